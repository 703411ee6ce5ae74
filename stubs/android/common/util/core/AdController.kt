// Stand-in for the ad SDK's banner controller: shows and refreshes nothing.
package common.util.core

import android.app.Activity
import android.widget.LinearLayout

object AdController {
    fun showTopBanner(activity: Activity, container: LinearLayout) {}

    fun refresh(activity: Activity, force: Boolean) {}
}
