package app.util.common

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/**
 * Status bar fitting through ImmersionBar.
 */
object WindowUtils {
    /** Pads [view], a screen's top bar, by the status bar's height. */
    fun fitStatusBar(activity: Activity, view: View) = ImmersionBar.setTitleBar(activity, view)

    /** A transparent status bar with dark icons. */
    fun setLightMode(activity: Activity) = ImmersionBar.with(activity).statusBarDarkFont(true).init()
}
