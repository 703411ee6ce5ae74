// Stand-in for the ad helper (ads are not rebuilt): it loads and prepares nothing.
package common.utils.helper

import android.app.Activity
import android.widget.RelativeLayout

object AdHelper {
    fun loadAd(activity: Activity, container: RelativeLayout) {}

    fun prepare(activity: Activity) {}
}
