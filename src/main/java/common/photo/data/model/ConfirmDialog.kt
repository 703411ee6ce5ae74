package common.photo.data.model

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.base.popup.BasePopup
import com.lxbc.friendship.photo.R

/**
 * A yes/no dialog showing [message]; confirming closes it and calls [Callback.delete].
 */
class ConfirmDialog(activity: Activity, private val message: String) : BasePopup(activity) {
    private var callback: Callback? = null

    fun setOnConfirm(callback: Callback) {
        this.callback = callback
    }

    override fun getLayoutId() = R.layout.dialog_confirm

    override fun getOpenAnimator(): AnimatorSet? = null

    override fun getCloseAnimator(): AnimatorSet? = null

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_confirm_message).text = message
        findViewById<View>(R.id.tv_confirm_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_confirm_ok).setOnClickListener {
            dismiss()
            callback?.delete()
        }
    }

    interface Callback {
        fun delete()
    }
}
