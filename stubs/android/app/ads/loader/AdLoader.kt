// Stand-in for an ad slot loader (ads are not rebuilt): it loads nothing and leaves the container empty.
package app.ads.loader

import android.app.Activity
import android.view.ViewGroup

object AdLoader {
    fun showAd(activity: Activity, container: ViewGroup, type: Int) {}
}
