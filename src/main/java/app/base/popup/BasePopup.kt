/*
 * Wraps a plain Dialog with lazy, one-time content set-up. The first show() sets the layout and a
 * transparent background, then calls onCreate. Every show() resizes the window and starts the open
 * animator. The created flag is the only shared state, and it ties the onCreate hook to the first
 * show.
 */
package app.base.popup

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup

/**
 * A centred popup over a Dialog. [context] stays the Activity it was given; [onCreate] runs once per
 * instance, when the popup is first shown.
 */
abstract class BasePopup(val context: Context) {
    /**
     * The Dialog is built at construction, but its content stays empty until the first show().
     */
    private val dialog = Dialog(context)
    /**
     * This stays true for the instance's life, so onCreate never runs a second time even after a
     * dismiss.
     */
    private var created = false

    abstract fun getLayoutId(): Int
    abstract fun getOpenAnimator(): AnimatorSet?
    abstract fun getCloseAnimator(): AnimatorSet?
    abstract fun onCreate()
    open fun getWidthRatio(): Float = 0.8F

    val isShowing: Boolean
        get() = dialog.isShowing

    fun <T : View> findViewById(id: Int): T = dialog.findViewById(id)

    fun show() {
        if (!created) {
            dialog.setContentView(getLayoutId())
            // The transparent window background lets the layout's own background and shape define
            // the popup's look.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            created = true
            onCreate()
        }
        dialog.show()
        // The width is recomputed on each show and applied after dialog.show(); for example, 1080
        // px times 0.8 gives 864 px.
        val width = (context.resources.displayMetrics.widthPixels * getWidthRatio()).toInt()
        dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A null animator means the popup appears without animation.
        getOpenAnimator()?.start()
    }

    fun dismiss() {
        getCloseAnimator()?.start()
        dialog.dismiss()
    }
}
