package common.web.core.helper

import android.app.Activity
import common.network.core.ApiFactory

/** Opens an agreement page, or any page, on the in-app web screen. */
object AgreementHelper {
    /** [mode] 0: [keyOrUrl] is an agreement key, a page of the app's server; 1: it is the page's URL. */
    fun openWeb(activity: Activity, keyOrUrl: String, title: String, mode: Int) {
        val url = if (mode == 1) keyOrUrl else ApiFactory.baseUrl() + "agreement/" + keyOrUrl
        // TODO(issue 7): open url on issue 3's web screen once it is merged.
    }

    fun openAgreement(activity: Activity, key: String, title: String) = openWeb(activity, key, title, 0)
}
