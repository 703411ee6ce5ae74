/*
 * Drives the sticker picker dialog under Robolectric and checks its grid, how it marks the chosen
 * entry, what it reports to its listener, and how MarkMode survives a parcel. Each dialog test
 * starts through open. It registers a listener that appends the selected type to reported, or 0
 * when the selection is cleared, then shows the dialog and drains the main looper. grid lays the
 * recycler out at a fixed size so its cells have view holders, and marked reads back which
 * positions carry the marking colour. The last three tests check the adapter, the layout resources
 * and the parcel on their own, without a dialog.
 */
package com.belnelor.app.camera

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.rx.KeyValueCache
import com.lxbc.friendship.photo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WatermarkPickerTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val reported = mutableListOf<Int>() // selected types, 0 for a clear

    /**
     * Runs every task queued on the paused main looper, so posted clicks, adapter updates and
     * show() take effect before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(selected: MarkMode?) = StickerPickerDialog(activity, selected).apply {
        setOnStickerSelectListener(object : StickerPickerDialog.OnStickerSelectListener {
            override fun onSelected(selectedItem: MarkMode) { reported += selectedItem.type }
            override fun onCleared() { reported += 0 }
        })
        show()
        idle()
    }

    private fun layOut(rv: RecyclerView) = rv.apply {
        // Exact measure and layout are needed because a RecyclerView that was never laid out binds
        // no view holders; the tests below rely on every position up to 72 being bound at 600 by
        // 4000.
        measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        layout(0, 0, 600, 4000)
    }

    private fun grid(dialog: StickerPickerDialog) = layOut(dialog.findViewById(R.id.recycler_view)!!)

    /**
     * The !! throws if the position was not bound by the last layout, so a missing cell fails
     * loudly instead of being skipped.
     */
    private fun cell(rv: RecyclerView, position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView

    private fun marked(dialog: StickerPickerDialog) = grid(dialog).let { rv ->
        (0 until 73).filter { (cell(rv, it).background as? ColorDrawable)?.color == 0xFF4286F4.toInt() }
    }

    @Test
    fun opensAThreeColumnGridOf73WithTheGivenTypeMarked() {
        // Types start at 1 and positions at 0, so opening with type 5 must mark position 4 and
        // nothing else.
        val dialog = open(MarkMode(5, false, "工作打卡", -1))
        val rv = grid(dialog)
        assertTrue(dialog.isShowing)
        assertEquals(3, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(73, rv.adapter!!.itemCount)
        assertEquals(listOf(4), marked(dialog))
    }

    @Test
    fun tappingAnEntryMarksOnlyThatOneAndHandsItOn() {
        val dialog = open(MarkMode(5, false, "工作打卡", -1))
        // Position 10 holds type 11, so the listener must report 11 and the mark must move from
        // position 4 to position 10.
        cell(grid(dialog), 10).performClick()
        idle()
        assertEquals(listOf(11), reported)
        assertEquals(listOf(10), marked(dialog))
    }

    @Test
    fun clearUnmarksEveryEntryAndStaysOpenWhileCloseDismisses() {
        val dialog = open(MarkMode(5, false, "工作打卡", -1))
        // iv_off only clears: the listener's onCleared is recorded as 0, every mark is removed and
        // the dialog stays showing. Dismissing is left to iv_off_down.
        dialog.findViewById<View>(R.id.iv_off)!!.performClick()
        idle()
        assertEquals(listOf(0), reported)
        assertEquals(emptyList<Int>(), marked(dialog))
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.iv_off_down)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun cellsShowTitlesAndTheCachedCityOnRefresh() {
        val dialog = open(null)
        // mapNotNull drops cells whose layout has no tvSubTitle, so only the 35 cells that show a
        // subtitle are counted.
        fun subtitles() = grid(dialog).let { rv -> (0 until 73).mapNotNull { cell(rv, it).findViewById<TextView>(R.id.tvSubTitle)?.text?.toString() } }
        val rv = grid(dialog)
        assertEquals("好物种草", cell(rv, 0).findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("今日推荐", cell(rv, 72).findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(List(35) { "我在这里" }, subtitles())
        // The city written into the shared cache under this key shows up in every subtitle cell
        // only after refresh and a looper drain.
        KeyValueCache.put("location_city_aoiname", "杭州·西湖")
        dialog.refresh()
        idle()
        assertEquals(List(35) { "杭州·西湖" }, subtitles())
    }

    @Test
    fun templateCellDrawsItsThumbnailAndTitle() {
        val adapter = StickerAdapter()
        // The grid layout manager must be set before layOut, or no cell would be bound for the
        // lookup below.
        val rv = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 3); this.adapter = adapter }
        adapter.setList(listOf(MarkMode(73, false, "今日推荐", R.mipmap.wgs_jinritui)))
        val item = cell(layOut(rv), 0)
        assertTrue(item.findViewById<View>(R.id.sticker_frame).background is BitmapDrawable)
        assertEquals("今日推荐", item.findViewById<TextView>(R.id.tv_title).text)
    }

    @Test
    fun eachMarkIdInflatesItsTypesLayoutWithTvLocationWhereTheCityIsWritten() {
        // The 35 types whose layouts contain tv_location, the same count as the subtitles checked
        // in the refresh test.
        val located = setOf(2, 3, 5, 10, 12, 19, 20, 21, 22, 23, 26, 30, 32, 34, 37, 40, 41, 42, 43, 44, 45, 46, 47, 48,
            49, 50, 54, 55, 56, 63, 66, 67, 69, 70, 73)
        // The ids follow the types sorted as text: 1, 10..19, 2, 20..29, ...
        (1..73).map { it.toString() }.sorted().forEachIndexed { i, type ->
            val id = R.layout.layout_watermark_1 + i
            // With i = 2 the sorted strings give "11", so the id two past layout_watermark_1 must
            // carry the entry name layout_watermark_11.
            assertEquals("layout_watermark_$type", activity.resources.getResourceEntryName(id))
            val view = LayoutInflater.from(activity).inflate(id, null)
            // The type string is the assertion message, so a failure names the layout that
            // disagrees.
            assertEquals(type, type.toInt() in located, view.findViewById<TextView>(R.id.tv_location) != null)
        }
    }

    @Test
    fun markModeSurvivesAParcelWithItsPosition() {
        val parcel = Parcel.obtain()
        // x and y are set after construction, so the read-back proves they travel through the
        // parcel along with the constructor fields.
        parcel.writeParcelable(MarkMode(9, true, "未来可期", -1).apply { x = 20; y = 300 }, 0)
        // Rewinds to the start so that the read sees the bytes just written.
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<MarkMode>(MarkMode::class.java.classLoader)!!
        // isChecked is turned into 1 or 0 so that all the numeric fields fit one list comparison.
        assertEquals(listOf(9, 1, -1, 20, 300), listOf(copy.type, if (copy.isChecked) 1 else 0, copy.bgResId, copy.x, copy.y))
        assertEquals("未来可期", copy.title)
    }
}
