// Stand-in for the template tab's ads (ads are not rebuilt): it loads no ad and runs each block at once, on the main thread.
package common.ad.core

import android.app.Activity
import android.widget.FrameLayout

object AdLoader {
    fun loadAd(activity: Activity, container: FrameLayout) {}

    fun showCategoryAd(activity: Activity, block: () -> Unit) = activity.runOnUiThread(block)

    fun showTemplateAd(activity: Activity, block: () -> Unit) = activity.runOnUiThread(block)
}
