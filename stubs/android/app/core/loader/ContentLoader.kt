// Stand-in for an ad slot loader (ads are not rebuilt): it loads nothing and leaves the container empty.
package app.core.loader

import android.app.Activity
import android.widget.FrameLayout

object ContentLoader {
    fun loadInto(activity: Activity, container: FrameLayout, type: Int) {}
}
