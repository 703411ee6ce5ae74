/*
 * Tests the app's popups under Robolectric on a real AppCompatActivity: the texts and buttons of
 * ResultDialog and LoadingDialog, the text of MessageDialog before and after recreation, and
 * RxClickHelper's throttling.
 */
package app.ui.dialog.popup

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.rx.RxClickHelper
import com.lxbc.friendship.photo.R
import com.widget.dialog.MessageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopupDialogsTest {
    /**
     * setup() takes the activity through create, start and resume, so dialogs can be shown on it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun resultDialogType1ShowsSavedTextsAndConfirmCallsListener() {
        // Type 1 is the saved-to-gallery result.
        val dialog = ResultDialog(activity, 1)
        var confirmed = 0
        dialog.listener = object : ResultDialog.ConfirmListener {
            override fun onConfirm() { confirmed++ }
        }
        dialog.show()
        assertEquals("保存成功", dialog.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("已成功保存至相册", dialog.findViewById<TextView>(R.id.tv_content).text)
        // The button both calls the listener once and dismisses the dialog.
        dialog.findViewById<View>(R.id.tv_rxrh_tip_sure).performClick()
        assertEquals(1, confirmed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loadingDialogCancelCloses() {
        val dialog = LoadingDialog(activity)
        dialog.show()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_cancle).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun messageDialogShowsTheDefaultText() {
        val dialog = MessageDialog()
        dialog.show(activity.supportFragmentManager, "message")
        // Runs the queued main-thread work, so the fragment transaction from show() commits and
        // the view exists.
        shadowOf(Looper.getMainLooper()).idle()
        val text = dialog.requireView().findViewById<TextView>(R.id.tvMessage).text
        // When no message is set, the dialog shows the app's name.
        assertEquals(activity.getString(R.string.app_name), text)
    }

    @Test
    fun messageDialogKeepsItsMessageWhenTheActivityIsRecreated() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // messageResId is set before show, and it must survive the fragment's re-creation.
        MessageDialog().apply { messageResId = android.R.string.ok }.show(controller.get().supportFragmentManager, "message")
        shadowOf(Looper.getMainLooper()).idle()
        // Recreating the activity destroys the fragment and rebuilds it from saved state.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment is looked up again by its tag, since the old instance is gone.
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("message") as MessageDialog
        assertEquals(controller.get().getString(android.R.string.ok), dialog.requireView().findViewById<TextView>(R.id.tvMessage).text)
    }

    @Test
    fun throttledClickLetsOneOfTwoQuickClicksThrough() {
        val view = View(activity)
        var clicks = 0
        // Both clicks come within the 1000 ms window, so only the first reaches the listener.
        RxClickHelper.throttleClicks(view, 1000, object : RxClickHelper.ClickListener {
            override fun onClick() { clicks++ }
        })
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
    }
}
