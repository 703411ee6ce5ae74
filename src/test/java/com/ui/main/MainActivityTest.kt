/*
 * Starts MainActivity the way the launcher does: it builds SplashActivityZs from the package's
 * launch intent, checks that it finishes and starts MainActivity, then builds MainActivity from
 * that intent. The tests then check the first tab on start, that each tab click shows only its own
 * fragment and swaps its icon, and that back must be pressed twice to exit. tabFragments leaves
 * out fragments whose class is under com.gyf., so the counts and the single visible fragment cover
 * the tabs only.
 */
package com.ui.main

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.app.feedback.MineFragment
import com.belnelor.app.camera.TemplateListFragment
import com.belnelor.app.notebook.NotebookFragment
import com.belnelor.errufwbadh.photocolor.SizeSelectFragment
import com.lxbc.friendship.photo.R
import com.lxbc.friendship.photo.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Runs the tasks queued on the main looper, so the work that clicks post has happened before
     * the checks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startMain(): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java, launch).setup().get()
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get().also { idle() }
    }

    /** The tab fragments (ImmersionBar adds a fragment of its own). */
    private fun tabFragments(activity: MainActivity) =
        activity.supportFragmentManager.fragments.filterNot { it.javaClass.name.startsWith("com.gyf.") }

    private fun icon(activity: MainActivity, id: Int) = activity.findViewById<ImageView>(id).drawable

    @Test
    fun launcherOpensTheMainWindowOnTabOne() {
        val activity = startMain()
        val shown = tabFragments(activity).single()
        assertTrue(shown is SizeSelectFragment && shown.isVisible)
        assertTrue(activity.findViewById<android.view.View>(R.id.ll_one).isSelected)
        assertEquals(activity.getColor(R.color.colorPrimary), activity.findViewById<TextView>(R.id.tv_one).currentTextColor)
    }

    @Test
    fun eachTabShowsItsFragmentAndRestylesTheTabs() {
        val activity = startMain()
        val tabs = listOf(
            Triple(R.id.ll_two, R.id.iv_two, TemplateListFragment::class.java),
            Triple(R.id.ll_three, R.id.iv_three, MineFragment::class.java),
            Triple(R.id.ll_four, R.id.iv_four, NotebookFragment::class.java),
            Triple(R.id.ll_one, R.id.iv_one, SizeSelectFragment::class.java)
        )
        for ((tab, iconId, type) in tabs) {
            // The icon's bitmap is taken before the click; sameAs after the click must fail,
            // showing that the tab swapped in a different image.
            val before = (icon(activity, iconId) as BitmapDrawable).bitmap
            activity.findViewById<android.view.View>(tab).performClick()
            idle()
            val visible = tabFragments(activity).filter { it.isVisible }
            assertEquals(type, visible.single().javaClass)
            assertTrue(activity.findViewById<android.view.View>(tab).isSelected)
            assertFalse((icon(activity, iconId) as BitmapDrawable).bitmap.sameAs(before))
        }
        // Visiting all four tabs leaves exactly four tab fragments, so each is added once and
        // kept.
        assertEquals(4, tabFragments(activity).size)
        assertEquals(activity.getColor(R.color.tab_text_off), activity.findViewById<TextView>(R.id.tv_four).currentTextColor)

        // Returning to tab one must reuse the existing fragments: the list stays equal, and its
        // first entry is the activity's homeFragment.
        val current = tabFragments(activity)
        activity.findViewById<android.view.View>(R.id.ll_one).performClick()
        idle()
        assertSame(current.first(), activity.homeFragment)
        assertEquals(current, tabFragments(activity))
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val activity = startMain()
        // The first press only shows the exit toast; the second finishes the activity, and
        // lastBackPressTime then holds a nonzero time.
        activity.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertNotEquals(0L, activity.lastBackPressTime)
    }
}
