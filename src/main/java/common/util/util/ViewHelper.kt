/*
 * Sets a view's visibility through one call.
 */
package common.util.util

import android.view.View

object ViewHelper {
    /** visibility is View.VISIBLE, View.INVISIBLE or View.GONE. */
    fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }
}
