/*
 * Popup whose texts and confirm action depend on type. Only type 1, the save-to-album case, sets a
 * title and message and notifies the listener. onCreate also has ContentLoader fill fy_rxmh_tip,
 * and the confirm text closes the popup for every type.
 */
package app.ui.dialog.popup

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.base.popup.BasePopup
import app.core.loader.ContentLoader
import com.lxbc.friendship.photo.R

/**
 *
 * @Description: 结果反馈弹窗
 * 使用场景 1:保存至相册成功
 */
class ResultDialog(context: Context, val type: Int) : BasePopup(context) {
    var listener : ConfirmListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_result
    }

    override fun getOpenAnimator(): AnimatorSet? {
        return null
    }

    override fun getCloseAnimator(): AnimatorSet? {
        return null
    }


    override fun onCreate() {
        // Any Context that is not an Activity makes this cast throw.
        val activity = context as Activity
        var fyRxmhTip: FrameLayout = findViewById(R.id.fy_rxmh_tip)

        ContentLoader.loadInto(activity, fyRxmhTip, 1)

        // For any other type value, the layout's own texts stay in place.
        when(type){
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "保存成功"
                findViewById<TextView>(R.id.tv_content).text = "已成功保存至相册"
            }
        }

        findViewById<TextView>(R.id.tv_rxrh_tip_sure).setOnClickListener {
             onConfirmClick(it)
        }

    }

    override fun getWidthRatio(): Float {
        return 0.8F
    }

    private fun onConfirmClick(view: View) {
        // listener is read at tap time, so it can be set after construction. For type values other
        // than 1, the listener is never called.
        when(type){
            1 -> {
                listener?.onConfirm()
            }
        }
        dismiss()
    }
    interface ConfirmListener {
        fun onConfirm()
    }
}
