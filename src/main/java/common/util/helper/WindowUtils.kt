/*
 * Lets a root view keep out from under the system bars.
 */
package common.util.helper

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat

object WindowUtils {
    /** Keeps the screen's root view clear of the status and navigation bars. */
    fun adjustLayout(activity: Activity, view: View) {
        view.fitsSystemWindows = true
        // Asks for the insets again, so the changed flag also applies to a view that is already
        // laid out.
        ViewCompat.requestApplyInsets(view)
    }
}
