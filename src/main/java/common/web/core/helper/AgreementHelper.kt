/*
 * Opens agreement pages and other pages through WebHelper.
 */
package common.web.core.helper

import android.app.Activity
import app.ui.common.web.WebHelper
import common.network.core.ApiFactory

/** Opens an agreement page, or any page, on the app's web page screen. */
object AgreementHelper {
    /** [mode] 0: [keyOrUrl] is an agreement key, a page of the app's server; 1: it is the page's URL. */
    fun openWeb(activity: Activity, keyOrUrl: String, title: String, mode: Int) {
        // Any mode but 1 means a key: a key k becomes baseUrl + agreement/k.
        val url = if (mode == 1) keyOrUrl else ApiFactory.baseUrl() + "agreement/" + keyOrUrl
        WebHelper.openUrl(activity, url, title, 1)
    }

    /**
     * Always uses mode 0, so key is treated as an agreement key.
     */
    fun openAgreement(activity: Activity, key: String, title: String) = openWeb(activity, key, title, 0)
}
