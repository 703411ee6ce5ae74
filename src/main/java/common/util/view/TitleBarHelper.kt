/*
 * Pads a title bar so it sits below the status bar.
 */
package common.util.view

import android.app.Activity
import android.view.View
import app.util.common.WindowUtils

/**
 * Delegates to app.util.common.WindowUtils, not to common.util.helper.WindowUtils.
 */
object TitleBarHelper {
    /** Pads the title bar [view] by the status bar's height. */
    fun fitTitleBar(activity: Activity, view: View) = WindowUtils.fitStatusBar(activity, view)
}
