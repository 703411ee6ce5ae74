// Stand-in for the ad SDK's Activity helpers: no ad is loaded or shown, and runAfterPrivacy runs its block at once.
package common.ad.core

import android.app.Activity
import android.widget.FrameLayout

fun Activity.loadAd(container: FrameLayout, type: Int) {}

fun Activity.showAd(container: FrameLayout) {}

fun Activity.runAfterPrivacy(block: () -> Unit) = block()
