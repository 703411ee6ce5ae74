/*
 * Launches WebActivity with the URL and title passed as its extras, through Anko's startActivity.
 */
package app.ui.common.web

import android.app.Activity
import org.jetbrains.anko.startActivity

object WebHelper {
    /** Opens [url] in the app's web page screen under [title]; type 1 is a plain web address. */
    fun openUrl(activity: Activity, url: String, title: String, type: Int) {
        activity.startActivity<WebActivity>(WebActivity.EXTRA_URL to url, WebActivity.EXTRA_TITLE to title)
    }
}
