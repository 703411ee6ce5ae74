/*
 * Adjusts a window to draw beneath the status bar and offsets content out from under it.
 */
package app.core.rx

import android.app.Activity
import android.graphics.Color
import android.view.View

object WindowUtils {
    /** Moves [view]'s content below the status bar, for a window that draws under it. */
    fun adjustTopPadding(activity: Activity, view: View) {
        // The platform status_bar_height dimension is looked up by name; an id of 0 means it was
        // not found, and no padding is added.
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        // The height is added to the existing top padding, so calling this twice pads twice.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Lets the window draw under a transparent status bar (or stops it). */
    fun setFullScreen(activity: Activity, fullScreen: Boolean) {
        val decor = activity.window.decorView
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Only the two layout flags are set or cleared; other system UI visibility bits are left
        // unchanged.
        decor.systemUiVisibility = if (fullScreen) decor.systemUiVisibility or flags else decor.systemUiVisibility and flags.inv()
        // The colour is set only when entering full screen; leaving does not restore the previous
        // colour.
        if (fullScreen) activity.window.statusBarColor = Color.TRANSPARENT
    }
}
