// Stand-in for an ad gate (ads are not rebuilt): it shows no ad and runs the action at once, on the main thread.
package base.ad.loader

import android.app.Activity

object AdLoader {
    fun showAd(activity: Activity, action: () -> Unit) = activity.runOnUiThread(action)
}
