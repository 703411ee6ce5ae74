// Stand-in for the ad loader of the ID-photo tab (ads are not rebuilt): shows no ad and runs each block at once.
package app.common.ad

import android.app.Activity
import android.widget.FrameLayout

object AdLoader {
    fun showBanner(activity: Activity, container: FrameLayout) {}

    fun runAfterAd(activity: Activity, block: () -> Unit) = block()

    fun runAfterCaptureAd(activity: Activity, block: () -> Unit) = block()
}
