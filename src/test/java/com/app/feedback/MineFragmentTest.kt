/*
 * Exercises the mine fragment inside a bare AppCompatActivity: its menu rows, the personalisation
 * switch, the pages that rows open, the update check and the two logout flows. openMine attaches a
 * new fragment and idles the looper. rows lays the RecyclerView out at a fixed size so that view
 * holders exist, and clickRow finds a row by its name in the adapter's data and clicks it. Tests
 * that need the network set ApiFactory.testBaseUrl first and poll with waitFor, because replies
 * arrive on other threads. signedIn seeds KeyValueCache and a cache file that the delayed logout
 * must clear.
 */
package com.app.feedback

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.common.web.WebActivity
import app.common.rx.KeyValueCache
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.lxbc.friendship.photo.R
import com.model.bean.MineItem
import common.dialog.core.UpdateDialog
import common.network.core.ApiFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    private val mockServer = MockWebServer()
    /**
     * A getter, so every use fetches the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() {
        ApiFactory.testBaseUrl = null
        mockServer.shutdown()
    }

    private fun openMine(): Pair<AppCompatActivity, MineFragment> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = MineFragment()
        // commitNow attaches the fragment synchronously, so its view exists before looper.idle
        // runs any posted work.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        looper.idle()
        return activity to fragment
    }

    private fun rows(fragment: MineFragment): RecyclerView =
        fragment.requireView().findViewById<RecyclerView>(R.id.rv_service).apply {
            // Without an explicit measure and layout no rows are bound, and
            // findViewHolderForAdapterPosition returns null; 480 by 2000 px is large enough for
            // the nine rows checked below.
            measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
            layout(0, 0, 480, 2000)
        }

    @Suppress("UNCHECKED_CAST")
    private fun clickRow(fragment: MineFragment, name: String) {
        val list = rows(fragment)
        // indexOfFirst gives -1 for an unknown name, and the holder lookup then fails on the !!
        // below.
        val position = (list.adapter as BaseQuickAdapter<MineItem, *>).data.indexOfFirst { it.name == name }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        looper.idle()
    }

    private fun okButton() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_ok)

    @Test
    fun menuListsRowsWithIconsAndLeavesOutCancelOnVivo() {
        val (_, fragment) = openMine()
        val list = rows(fragment)
        val names = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_name).text.toString()
        }
        // Nine rows in this order; the last one, at index 8, is the one whose icon is checked
        // next.
        assertEquals(listOf("用户协议", "隐私协议", "关于我们", "意见反馈", "第三方SDK", "个人信息", "检测更新", "撤销协议", "注销账号"), names)
        val icon = list.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<ImageView>(R.id.iv_icon)
        assertEquals(R.mipmap.logout, shadowOf(icon.drawable).createdFromResId)

        val app = RuntimeEnvironment.getApplication()
        // Writes a CHANNEL value into the package's metadata; a fragment opened afterwards reads
        // it and leaves out one row, so the count goes from 9 to 8.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.putString("CHANNEL", "vivo_store")
        val vivoRows = rows(openMine().second).adapter!!.itemCount
        assertEquals(8, vivoRows)
    }

    @Test
    fun personalisationSwitchKeepsItsState() {
        val (_, fragment) = openMine()
        val switch = fragment.requireView().findViewById<CheckBox>(R.id.cb_switch)
        // The switch starts unchecked. One click stores person_p as true, and a second fragment
        // must read that key back as checked.
        assertFalse(switch.isChecked)
        switch.performClick()
        assertTrue(KeyValueCache.get("person_p"))
        assertTrue(openMine().second.requireView().findViewById<CheckBox>(R.id.cb_switch).isChecked)
    }

    @Test
    fun aboutAndFeedbackRowsOpenTheirPages() {
        val (activity, fragment) = openMine()
        clickRow(fragment, "关于我们")
        val about = shadowOf(activity).nextStartedActivity
        assertEquals(AboutUsActivity::class.java.name, about.component!!.className)
        // Replays the started intent into a real AboutUsActivity to check that its version label
        // shows V1.0.0.
        val aboutPage = Robolectric.buildActivity(AboutUsActivity::class.java, about).setup().get()
        assertEquals("版本 V1.0.0", aboutPage.findViewById<TextView>(R.id.tv_about_version).text)
        clickRow(fragment, "意见反馈")
        assertEquals(FeedbackActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementRowsAndRecordLinkOpenTheWebScreenWithTheServersPage() {
        LocalServerProcess().use { server ->
            ApiFactory.testBaseUrl = server.baseUrl
            val (activity, fragment) = openMine()
            // Each row name maps to its agreement path segment and to the page title, which is
            // expected both in the title extra and in the served page's title tag.
            mapOf("用户协议" to ("user_agreement" to "用户协议"), "隐私协议" to ("privacy_agreement" to "隐私协议"),
                "第三方SDK" to ("sdk_list_agreement" to "第三方SDK列表"), "个人信息" to ("detailed_list_agreement" to "收集个人信息明示清单")
            ).forEach { (row, page) ->
                clickRow(fragment, row)
                val web = shadowOf(activity).nextStartedActivity
                assertEquals(WebActivity::class.java.name, web.component!!.className)
                assertEquals(page.second, web.getStringExtra(WebActivity.EXTRA_TITLE))
                val url = web.getStringExtra(WebActivity.EXTRA_URL)!!
                // The URL must be baseUrl plus agreement/ plus the segment; readText then fetches
                // it, so the local server must also serve that page.
                assertEquals(server.baseUrl + "agreement/" + page.first, url)
                assertTrue(URL(url).readText().contains("<title>${page.second}</title>"))
            }
            // The record link opens WebActivity with a fixed external address and does not go
            // through the server.
            fragment.requireView().findViewById<View>(R.id.ll_beian).performClick()
            val record = shadowOf(activity).nextStartedActivity
            assertEquals("备案", record.getStringExtra(WebActivity.EXTRA_TITLE))
            assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", record.getStringExtra(WebActivity.EXTRA_URL))
        }
    }

    /**
     * configValue is itself a JSON string, so the inner map is serialised first and nested as text
     * inside the outer body; mustUpdate true is why the dialog below must not be cancelable.
     */
    private fun versionAnswer(versionId: String) = MockResponse().setBody(Gson().toJson(mapOf("code" to 200, "message" to "success",
        "data" to mapOf("status" to 1, "configValue" to Gson().toJson(mapOf("versionId" to versionId,
            "versionBody" to "修复已知问题", "downloadUrl" to "https://example.com/photo.apk", "mustUpdate" to true))))))

    /**
     * Same polling as the feedback test: up to 500 rounds with a 20 ms sleep, then a failure.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            looper.idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("no answer shown")
    }

    @Test
    fun updateCheckShowsTheDialogOnlyForANewerVersion() {
        // Replies are served in order: a newer version than the app's 1.0.0, then an equal one,
        // then an older one, so only the first click may show the dialog.
        listOf("1.0.1", "1.0.0", "0.9.9").forEach { mockServer.enqueue(versionAnswer(it)) }
        mockServer.start()
        ApiFactory.testBaseUrl = mockServer.url("/").toString()
        val (activity, fragment) = openMine()

        clickRow(fragment, "检测更新")
        waitFor { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_dialog_title).text)
        assertEquals("修复已知问题", dialog.findViewById<TextView>(R.id.tv_dialog_content).text)
        assertFalse(shadowOf(dialog).isCancelable)
        okButton().performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/photo.apk", opened.dataString)
        // takeRequest returns the first recorded request; its JSON body must carry the version
        // config key and the official channel name.
        val request = mockServer.takeRequest().body.readUtf8()
        assertTrue(request, request.contains("\"configKey\":\"version_message_info\"") && request.contains("\"channelName\":\"official\""))

        repeat(2) {
            // Reset before each click, so waitFor sees only the toast that this click produced.
            ShadowToast.reset()
            clickRow(fragment, "检测更新")
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        }
        // Three clicks give three requests, so the answer is fetched again on every check.
        assertEquals(3, mockServer.requestCount)
    }

    /**
     * Puts every piece of signed-in state in place: the login flag, the token, person_p and a
     * user.tmp file in the cache directory, so that assertLoggedOutAndClosed can show each one is
     * cleared.
     */
    private fun signedIn() {
        KeyValueCache.put("is_login", true)
        KeyValueCache.put("login_token", "token")
        KeyValueCache.put("person_p", true)
        File(RuntimeEnvironment.getApplication().cacheDir, "user.tmp").writeText("x")
    }

    private fun assertLoggedOutAndClosed(activity: AppCompatActivity) {
        // Right after confirming, the screen is not finishing yet; idling three seconds of looper
        // time runs the delayed logout, after which the cleared state and the finish are checked.
        assertFalse(activity.isFinishing)
        looper.idleFor(Duration.ofSeconds(3))
        assertFalse(KeyValueCache.get("is_login"))
        assertEquals("", KeyValueCache.getString("login_token"))
        assertFalse(KeyValueCache.get("person_p"))
        assertFalse(File(activity.cacheDir, "user.tmp").exists())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun revokingTheAgreementLogsOutAndClosesAfterThreeSeconds() {
        signedIn()
        val (activity, fragment) = openMine()
        clickRow(fragment, "撤销协议")
        okButton().performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertLoggedOutAndClosed(activity)
    }

    @Test
    fun yesNoDialogIsWideEnoughForItsConfirmButton() {
        clickRow(openMine().second, "撤销协议")
        val ok = okButton() as TextView
        // The laid-out width of the OK button must cover its text width plus its left and right
        // compound padding, so the label is never cut off.
        assertTrue("${ok.width}", ok.width >= ok.paint.measureText(ok.text.toString()) + ok.totalPaddingLeft + ok.totalPaddingRight)
    }

    @Test
    fun cancellingTheAccountAsksTwiceThenLogsOut() {
        signedIn()
        val (activity, fragment) = openMine()
        clickRow(fragment, "注销账号")
        assertEquals("注销账号", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text)
        // The first OK opens a second confirmation dialog without any toast; only the second OK
        // logs out.
        okButton().performClick()
        assertEquals("确认注销", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_title).text)
        assertNull(ShadowToast.getTextOfLatestToast())
        okButton().performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        assertLoggedOutAndClosed(activity)
    }
}
