/*
 * Presents six checkable watermark options in a popup window. Construction inflates the popup
 * layout, sets the window up as wrap-content and focusable with a background, and binds the six
 * CheckedTextViews to click handlers. A click first dismisses the popup and then passes that
 * option's number, 1 to 6, to the callback registered through setCallBack. selectOption only moves
 * the check mark and never calls the callback, so the host marks the current choice itself.
 * showAtAnchor opens the popup over a given view.
 */
package app.watermark.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.lxbc.friendship.photo.R

class WatermarkPopup(ctx: Context) : PopupWindow(ctx) {
    /**
     * Stays null until setCallBack runs; clicks before that still dismiss the popup but report
     * nothing.
     */
    private var callback: WatermarkPopupCallback? = null
    private var contentView: View? = null

    private var optionOne: CheckedTextView? = null
    private var optionTwo: CheckedTextView? = null
    private var optionThree: CheckedTextView? = null
    private var optionFour: CheckedTextView? = null
    private var optionFive: CheckedTextView? = null
    private var optionSix: CheckedTextView? = null

    /**
     * Dismisses before notifying, so the callback runs with the popup already closed; the other
     * five handlers differ only in the number they send.
     */
    private fun onOptionOneClick(p: WatermarkPopup, v: View) {
        p.dismiss()
        callback?.onSelected(1)
    }

    private fun onOptionTwoClick(p: WatermarkPopup, v: View) {
        p.dismiss()
        callback?.onSelected(2)
    }

    private fun onOptionThreeClick(p: WatermarkPopup, v: View) {
        p.dismiss()
        callback?.onSelected(3)
    }

    private fun onOptionFourClick(p: WatermarkPopup, v: View) {
        p.dismiss()
        callback?.onSelected(4)
    }

    private fun onOptionFiveClick(p: WatermarkPopup, v: View) {
        p.dismiss()
        callback?.onSelected(5)
    }

    private fun onOptionSixClick(p: WatermarkPopup, v: View) {
        p.dismiss()
        callback?.onSelected(6)
    }

    /**
     * Checks exactly one option and unchecks the rest; for example, 3 checks only optionThree,
     * while a value outside 1 to 6 leaves every check state as it was.
     */
    fun selectOption(num: Int) {
        when (num) {
            1 -> {
                optionOne?.isChecked = true
                optionTwo?.isChecked = false
                optionThree?.isChecked = false
                optionFour?.isChecked = false
                optionFive?.isChecked = false
                optionSix?.isChecked = false
            }
            2 -> {
                optionOne?.isChecked = false
                optionTwo?.isChecked = true
                optionThree?.isChecked = false
                optionFour?.isChecked = false
                optionFive?.isChecked = false
                optionSix?.isChecked = false
            }
            3 -> {
                optionOne?.isChecked = false
                optionTwo?.isChecked = false
                optionThree?.isChecked = true
                optionFour?.isChecked = false
                optionFive?.isChecked = false
                optionSix?.isChecked = false
            }
            4 -> {
                optionOne?.isChecked = false
                optionTwo?.isChecked = false
                optionThree?.isChecked = false
                optionFour?.isChecked = true
                optionFive?.isChecked = false
                optionSix?.isChecked = false
            }
            5 -> {
                optionOne?.isChecked = false
                optionTwo?.isChecked = false
                optionThree?.isChecked = false
                optionFour?.isChecked = false
                optionFive?.isChecked = true
                optionSix?.isChecked = false
            }
            6 -> {
                optionOne?.isChecked = false
                optionTwo?.isChecked = false
                optionThree?.isChecked = false
                optionFour?.isChecked = false
                optionFive?.isChecked = false
                optionSix?.isChecked = true
            }
        }
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    fun setCallBack(callBack: WatermarkPopupCallback) {
        callback = callBack
    }

    interface WatermarkPopupCallback {
        fun onSelected(option: Int)
    }

    /**
     * Kotlin runs initializers in declaration order, so this block sits after the fields; placed
     * above them, their null initializers would wipe out the views bound here.
     */
    init {
        initView(ctx)
    }

    fun initView(context: Context) {
        contentView = LayoutInflater.from(context).inflate(
            R.layout.dilaog_watermark_popup,
            null,
            false
        ).also { setContentView(it) }
        animationStyle = android.R.style.Animation_Dialog

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        isFocusable = true
        // With focusable and outside-touchable both set, a touch outside the popup dismisses it
        // instead of reaching the views beneath.
        isOutsideTouchable = true
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background))
        optionOne = contentView?.findViewById(R.id.ctv_watermark_option_1)
        optionTwo = contentView?.findViewById(R.id.ctv_watermark_option_2)
        optionThree = contentView?.findViewById(R.id.ctv_watermark_option_3)
        optionFour = contentView?.findViewById(R.id.ctv_watermark_option_4)
        optionFive = contentView?.findViewById(R.id.ctv_watermark_option_5)
        optionSix = contentView?.findViewById(R.id.ctv_watermark_option_6)

        // Inside each lambda, it is the clicked view and this is the popup, which the handler
        // dismisses.
        optionOne?.setOnClickListener { onOptionOneClick(this, it) }
        optionTwo?.setOnClickListener { onOptionTwoClick(this, it) }
        optionThree?.setOnClickListener { onOptionThreeClick(this, it) }
        optionFour?.setOnClickListener { onOptionFourClick(this, it) }
        optionFive?.setOnClickListener { onOptionFiveClick(this, it) }
        optionSix?.setOnClickListener { onOptionSixClick(this, it) }

    }

    // Shows the popup over the anchor, shifted up by its height
    fun showAtAnchor(parent: View) {
        // Skips the call while the popup is showing, so repeated taps don't show it twice. With an
        // anchor 120 px tall, the y offset is -130, which lifts the popup from the anchor's bottom
        // edge to 10 px above its top, and the x offset moves it 10 px left.
        if (!isShowing) {
            showAsDropDown(parent, -10, -(parent.height) - 10)
        }
    }
}
