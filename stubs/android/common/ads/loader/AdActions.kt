// Stand-in for the ad service's Activity calls (ads are not rebuilt): no ad is shown, the block runs at once on the main thread.
package common.ads.loader

import android.app.Activity
import android.widget.FrameLayout

fun Activity.runWithAd(block: () -> Unit) = runOnUiThread(block)

fun Activity.loadBanner(container: FrameLayout) {}
