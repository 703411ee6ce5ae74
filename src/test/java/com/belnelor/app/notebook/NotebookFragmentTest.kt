/*
 * Tests the notebook fragment end to end against NoteStore: listing saved notes, adding and
 * editing through the note dialog, toggling edit mode, checking entries and deleting them. open
 * saves the given titles into the store before the fragment is added, so the list is built from
 * what the store already holds. Every interaction goes through click. It drains the main looper,
 * then moves on the TestScheduler that setUp installs as the Rx computation scheduler. tearDown
 * removes that hook after each test.
 */
package com.belnelor.app.notebook

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lxbc.friendship.photo.R
import common.photo.data.model.Note
import common.photo.data.model.NoteStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotebookFragmentTest {
    // The debounced clicks take their clock from here, so a test can click the same view twice.
    private val clock = TestScheduler()
    /**
     * Reassigned by every open call; view, row and the property getters always read from the
     * fragment that was opened last.
     */
    private lateinit var fragment: NotebookFragment

    @Before
    fun setUp() {
        // Installed before any fragment is created, so the click streams built during creation
        // pick up the test clock instead of real time.
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After
    fun tearDown() = RxJavaHooks.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(vararg titles: String) {
        titles.forEach { NoteStore.save(Note(title = it, content = "$it text")) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = NotebookFragment()
        // commitNow attaches the fragment synchronously, so requireView works as soon as this
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
    }

    private fun openInEditMode() {
        open("a", "b")
        // Edit mode shows the per-row check marks and the delete and select-all controls that the
        // selection tests use.
        click(view(R.id.iv_notebook_edit))
    }

    /**
     * The expected view type comes from the call site, as in view<TextView>(...).
     */
    private fun <T : View> view(id: Int): T = fragment.requireView().findViewById(id)

    private fun click(view: View) {
        view.performClick()
        idle()
        // Moving the test clock two seconds on lets the click handlers accept the next tap, which
        // tests that click the same view twice depend on.
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
    }

    private fun row(position: Int): View {
        val rv = view<RecyclerView>(R.id.recycler_notebook)
        // Laid out again before each lookup because adapter changes only produce view holders
        // during layout.
        rv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * A getter, so each access re-reads the recycler's current adapter rather than one captured
     * earlier.
     */
    private val adapter get() = view<RecyclerView>(R.id.recycler_notebook).adapter as NotebookAdapter
    private val label get() = view<TextView>(R.id.tv_selector_number).text.toString()
    /**
     * createdFromResId gives the mipmap the select-all icon was loaded from, so tests compare
     * resource ids rather than pixels.
     */
    private val allIcon get() = shadowOf(view<ImageView>(R.id.iv_all_selector).drawable).createdFromResId

    private fun editAndSave(title: String?, content: String) {
        val dialog = ShadowDialog.getLatestDialog()
        // A null title leaves the title field as the dialog filled it, which is how the edit test
        // keeps the existing title.
        title?.let { dialog.findViewById<EditText>(R.id.et_note_title).setText(it) }
        dialog.findViewById<EditText>(R.id.et_note_content).setText(content)
        // Uses the latest dialog, so it must be called right after the click that opened the note
        // dialog.
        click(dialog.findViewById(R.id.tv_note_save))
    }

    @Test
    fun opensWithTheSavedEntries() {
        open("a", "b")
        assertEquals(listOf("a", "b"), adapter.data.map { it.title })
        assertEquals("a", row(0).findViewById<TextView>(R.id.tv_notebook_title).text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.iv_notebook_edit).visibility)
    }

    @Test
    fun opensEmptyWithTheEmptyViewAndNoEditButton() {
        open()
        // With no notes the adapter shows its empty view and the edit button is hidden.
        assertTrue(adapter.hasEmptyView())
        assertEquals(View.GONE, view<View>(R.id.iv_notebook_edit).visibility)
    }

    @Test
    fun addSavesEachNewEntryAndListsIt() {
        open()
        click(view(R.id.iv_notebook_add))
        editAndSave("first", "one")
        click(view(R.id.iv_notebook_add))
        editAndSave("second", "two")
        // Store and adapter both hold the two notes in creation order, so each save is persisted
        // and listed without reopening the fragment.
        assertEquals(listOf("first", "second"), NoteStore.loadAll().map { it.title })
        assertEquals(listOf("first", "second"), adapter.data.map { it.title })
        assertEquals(View.VISIBLE, view<View>(R.id.iv_notebook_edit).visibility)
    }

    @Test
    fun tappingAnEntryEditsIt() {
        open("a")
        click(row(0))
        // Tapping a row opens the note dialog already filled with that note's title.
        assertEquals("a", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_note_title).text.toString())
        editAndSave(null, "changed")
        // The store still holds one note with title "a" and the new content, so saving an edit
        // updates the note rather than adding a second one.
        assertEquals(listOf("a" to "changed"), NoteStore.loadAll().map { it.title to it.content })
        assertEquals("changed", row(0).findViewById<TextView>(R.id.tv_notebook_content).text.toString())
    }

    @Test
    fun editTogglesEditMode() {
        open("a")
        click(view(R.id.iv_notebook_edit))
        // The edit button's text switches between two labels, and the edit panel and per-row check
        // marks appear and disappear with it.
        assertEquals("取消", view<TextView>(R.id.iv_notebook_edit).text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.ly_edit_funciton).visibility)
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.iv_is_re).visibility)
        click(view(R.id.iv_notebook_edit))
        assertEquals("编辑", view<TextView>(R.id.iv_notebook_edit).text.toString())
        assertEquals(View.GONE, view<View>(R.id.ly_edit_funciton).visibility)
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.iv_is_re).visibility)
    }

    @Test
    fun checkMarkTogglesAndTheCountFollows() {
        openInEditMode()
        click(row(0).findViewById(R.id.iv_is_re))
        // Worked counts with two notes: one checked gives a count of 1, enables delete and keeps
        // the select-all icon unchecked. Two checked switch the icon to checked, and unchecking
        // both brings the count to 0 and disables delete.
        assertEquals("已选1个", label)
        assertTrue(view<View>(R.id.tv_delete).isEnabled)
        assertEquals(R.mipmap.notebook_unchecked, allIcon)
        click(row(1).findViewById(R.id.iv_is_re))
        assertEquals("已选2个", label)
        assertEquals(R.mipmap.notebook_checked, allIcon)
        click(row(0).findViewById(R.id.iv_is_re))
        click(row(1).findViewById(R.id.iv_is_re))
        assertEquals("已选0个", label)
        assertFalse(view<View>(R.id.tv_delete).isEnabled)
        assertEquals(R.mipmap.notebook_unchecked, allIcon)
    }

    @Test
    fun selectAllChecksEveryEntry() {
        openInEditMode()
        click(view(R.id.iv_all_selector))
        // Select-all sets the checked flag on every note in the adapter's data, not just on the
        // visible rows.
        assertTrue(adapter.data.all { it.checked })
        assertEquals("已选2个", label)
        assertEquals(R.mipmap.notebook_checked, allIcon)
    }

    @Test
    fun deleteAsksForASelectionThenRemovesTheCheckedEntriesOnConfirm() {
        openInEditMode()
        // With nothing checked, delete shows only a toast; the confirmation dialog appears once
        // row 0 is checked.
        click(view(R.id.tv_delete))
        assertEquals("请选择要删除的照相", ShadowToast.getTextOfLatestToast())
        click(row(0).findViewById(R.id.iv_is_re))
        click(view(R.id.tv_delete))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("是否删除照相", dialog.findViewById<TextView>(R.id.tv_dialog_content).text.toString())
        click(dialog.findViewById(R.id.tv_dialog_ok))
        // Confirming removes note "a" from both the store and the list, and the fragment drops
        // back out of edit mode.
        assertEquals(listOf("b"), NoteStore.loadAll().map { it.title })
        assertEquals(listOf("b"), adapter.data.map { it.title })
        assertEquals("编辑", view<TextView>(R.id.iv_notebook_edit).text.toString())
    }
}
