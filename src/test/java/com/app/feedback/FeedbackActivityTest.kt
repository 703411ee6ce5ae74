/*
 * Drives the feedback screen under Robolectric and checks what it refuses, what it sends and what
 * it shows. Each test opens the activity with open, fills both fields and taps commit with submit.
 * Refusals are checked at once, because validation runs on the main looper. Accepted feedback is
 * answered on another thread, so those tests poll with waitUntilFinishing until the screen closes.
 * ApiFactory.testBaseUrl points at a MockWebServer or a LocalServerProcess before any submit, and
 * tearDown clears it.
 */
package com.app.feedback

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lxbc.friendship.photo.R
import common.network.core.ApiFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    /**
     * JUnit creates a new test instance for every test, so each test that starts this server gets
     * a fresh response queue and request count.
     */
    private val mockServer = MockWebServer()

    @After
    fun tearDown() {
        // Cleared so that no later test sends requests to this test's server address; shutdown
        // also runs in tests that never started the server.
        ApiFactory.testBaseUrl = null
        mockServer.shutdown()
    }

    private fun open(intent: Intent? = null): FeedbackActivity {
        val controller = if (intent == null) Robolectric.buildActivity(FeedbackActivity::class.java)
        else Robolectric.buildActivity(FeedbackActivity::class.java, intent)
        // setup drives the activity through create, start and resume; idling the main looper
        // afterwards runs work posted during start-up, so the views are ready when returned.
        return controller.setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun submit(activity: FeedbackActivity, idea: String, phone: String) {
        activity.findViewById<EditText>(R.id.et_idea).setText(idea)
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<View>(R.id.tv_commit).performClick()
        // Idling runs posted work right away, so validation toasts exist when the caller asserts;
        // a network reply may still be pending.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitUntilFinishing(activity: FeedbackActivity) {
        // Polls up to 500 times with a 20 ms sleep between rounds, giving background threads about
        // ten seconds to post the reply that closes the page.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.isFinishing) return
            Thread.sleep(20)
        }
        throw AssertionError("the page did not close")
    }

    @Test
    fun invalidPhoneOrEmptyContentIsRefusedWithoutSending() {
        val activity = open()
        mockServer.start()
        // The server starts after the activity is open, but the URL is set before the first
        // submit, the only point where a request could be made.
        ApiFactory.testBaseUrl = mockServer.url("/").toString()
        submit(activity, "好用", "1380013800")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Both a ten-digit number and an eleven-digit one starting with 12 are expected to get the
        // phone-format toast; whitespace-only content gets the empty-field toast.
        submit(activity, "好用", "12345678901")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        submit(activity, "   ", "13800138000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // No recorded requests shows that every refusal happened before any network call.
        assertEquals(0, mockServer.requestCount)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun validFeedbackIsStoredByTheServerAndItsReplyShown() {
        // Uses the real stub server process, so the stored JSON line is what the app actually
        // serialised; use closes the process and deletes its folder.
        LocalServerProcess().use { server ->
            ApiFactory.testBaseUrl = server.baseUrl
            val activity = open()
            // Choosing rb_gz is what must yield feedbackType 3 in the stored record below.
            activity.findViewById<View>(R.id.rb_gz).performClick()
            // The content is padded with spaces here and is expected to be stored trimmed, as the
            // first contains check shows.
            submit(activity, " 保存后找不到照片 ", "13800138000")
            waitUntilFinishing(activity)
            assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast())
            val stored = server.storeDir.resolve("feedback.jsonl").readText()
            assertTrue(stored, stored.contains("\"content\":\"保存后找不到照片\""))
            assertTrue(stored, stored.contains("\"contactInformation\":\"13800138000\""))
            assertTrue(stored, stored.contains("\"feedbackType\":3"))
            assertTrue(stored, stored.contains("\"appVersion\":\"1.0.0\""))
        }
    }

    @Test
    fun serverErrorGivesAMessageAndCloses() {
        // Even a 500 reply ends with the screen closing; only the toast's prefix is asserted.
        mockServer.enqueue(MockResponse().setResponseCode(500))
        mockServer.start()
        ApiFactory.testBaseUrl = mockServer.url("/").toString()
        val activity = open()
        submit(activity, "闪退", "13800138000")
        waitUntilFinishing(activity)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败"))
    }

    @Test
    fun complaintPageSendsTypeComplaint() {
        // The message field of this body is the text the screen is expected to toast, in place of
        // the thank-you text seen in the stored-feedback test.
        mockServer.enqueue(MockResponse().setBody("{\"code\":200,\"message\":\"已收到\",\"data\":1}"))
        mockServer.start()
        ApiFactory.testBaseUrl = mockServer.url("/").toString()
        // A plain Activity supplies the Context for the explicit Intent; jubao_type 11 must change
        // the title and make the request carry feedbackType 2.
        val intent = Intent(Robolectric.setupActivity(android.app.Activity::class.java), FeedbackActivity::class.java)
        val activity = open(intent.putExtra("jubao_type", 11))
        assertEquals("投诉举报", activity.findViewById<TextView>(R.id.tv_title).text)
        submit(activity, "盗用图片", "13800138000")
        waitUntilFinishing(activity)
        // takeRequest returns the first recorded request, here the only one, so its body is the
        // JSON that the screen posted.
        assertTrue(mockServer.takeRequest().body.readUtf8().contains("\"feedbackType\":2"))
        assertEquals("已收到", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val activity = open()
        // No server is involved: the dialog and the clipboard work locally.
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_copy_qq).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text must be the dialog's fixed number, and copying must be followed by the
        // success toast.
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
