/*
 * Exercises the ID-photo size selection fragment hosted in a plain activity: its size list, the
 * colour picker behind the current-background circle, and the screens it starts. Each test
 * instance adds the fragment and lays its view out in init, so every test begins with a measured
 * view whose size list has bound its items. Starting the camera is checked on both sides, first
 * the intent's extras and then what the camera activity built from that intent shows.
 */
package com.belnelor.errufwbadh.photocolor

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.web.WebActivity
import com.belnelor.errufwbadh.centreColour
import com.belnelor.errufwbadh.idle
import com.belnelor.errufwbadh.layOut
import com.belnelor.errufwbadh.zvbhkdk.camera.ComicCameraActivity
import com.belnelor.idphoto.photocolor.bean.ColorBean
import com.belnelor.idphoto.photocolor.bean.ImageSize
import com.lxbc.friendship.photo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SizeSelectFragmentTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Assigned in init once the fragment's view exists.
     */
    private val view: View
    private val fragment = SizeSelectFragment()

    init {
        // Property initializers and init blocks run in declaration order, so fragment is already
        // constructed when this runs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        view = fragment.requireView()
        // Laid out at the default 1080 by 1920 so that the size list binds its view holders before
        // tapSize looks them up.
        layOut(view)
    }

    private fun sizes() = view.findViewById<RecyclerView>(R.id.ry_size)

    private fun selectedSizes() = (sizes().adapter as SizeAdapter).data.filter { it.isSelected }.map { it.name }

    private fun tapSize(position: Int) {
        sizes().findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun tappingASizeSelectsOnlyItAndShowsItsNameAndSpec() {
        // Nine sizes with exactly one selected by default; tapping position 3 moves that single
        // selection.
        assertEquals(9, sizes().adapter!!.itemCount)
        assertEquals(listOf("小一寸"), selectedSizes())
        tapSize(3)
        assertEquals(listOf("二寸"), selectedSizes())
        assertEquals("二寸(35*49mm)", view.findViewById<TextView>(R.id.tv_current_size).text)
    }

    @Test
    fun eachSizesMillimetresAndPixelsMatchItsSizeAt300Dpi() {
        (sizes().adapter as SizeAdapter).data.forEach {
            assertEquals("${it.width}*${it.height}px", it.px)
            // At 300 dots per inch a pixel is 25.4 / 300 mm. For 295 by 413 px that is
            // round(24.98) = 25 and round(34.97) = 35, so the spec must read 25*35mm.
            assertEquals("${Math.round(it.width * 25.4 / 300)}*${Math.round(it.height * 25.4 / 300)}mm", it.spec)
        }
    }

    @Test
    fun aRebuiltViewListsEachSizeOnce() {
        // Detaching destroys the fragment's view and attaching builds a new one, so the count
        // stays 9 only if the rebuilt list does not receive the sizes a second time.
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        idle()
        val rebuilt = fragment.requireView().findViewById<RecyclerView>(R.id.ry_size).adapter as SizeAdapter
        assertEquals(9, rebuilt.itemCount)
        assertEquals(listOf("小一寸"), rebuilt.data.filter { it.isSelected }.map { it.name })
    }

    @Test
    fun colourTappedInThePickerClosesItAndFillsTheCircle() {
        // Tapping the current-background circle opens the colour picker dialog.
        view.findViewById<View>(R.id.iv_current_bg).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val colours = dialog.findViewById<RecyclerView>(R.id.ry_colour_bg)
        // The dialog's recycler is laid out by hand so that position 2 has a view holder to click.
        layOut(colours, 800, 600)
        colours.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("红"), (colours.adapter as ColorAdapter).data.filter { it.isSelected }.map { it.name })
        // centreColour draws the circle, so this checks the colour actually painted rather than
        // only the stored selection.
        assertEquals(Color.parseColor("#E23838"), centreColour(view.findViewById(R.id.iv_current_bg)))
    }

    @Test
    fun startOpensTheCameraWithTheChosenSizeAndColour() {
        tapSize(0)
        view.findViewById<View>(R.id.tv_start_take).performClick()
        idle()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ComicCameraActivity::class.java.name, intent.component!!.className)
        assertEquals("#DDE1E7", intent.getParcelableExtra<ColorBean>("colorBean")!!.color)
        assertEquals("一寸", intent.getParcelableExtra<ImageSize>("size")!!.name)

        // The intent captured from the fragment is replayed into a real camera activity, which
        // shows the chosen size as width(height) in pixels and paints the circle with the chosen
        // colour.
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java, intent).setup().get()
        idle()
        assertEquals("295(413)", camera.findViewById<TextView>(R.id.tv_size).text)
        // The decor view needs a layout first, or the circle would have zero size and centreColour
        // could not draw it.
        layOut(camera.window.decorView)
        assertEquals(Color.parseColor("#DDE1E7"), centreColour(camera.findViewById(R.id.cv_circle)))
    }

    @Test
    fun recordLinkOpensTheWebPageScreen() {
        view.findViewById<View>(R.id.tv_ba).performClick()
        idle()
        // The record link starts the web screen, which takes its title and the page to load from
        // the intent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("备案", web.findViewById<TextView>(R.id.tv_web_title).text)
        assertEquals(
            "https://beian.miit.gov.cn/#/Integrated/recordQuery",
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
        )
    }
}
