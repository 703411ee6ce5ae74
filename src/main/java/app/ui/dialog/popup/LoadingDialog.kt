/*
 * Popup whose onCreate asks ContentLoader to fill the fy_load FrameLayout, passing the Activity
 * and 1, and makes the cancel text close the popup. It sets no open or close animators.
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

class LoadingDialog(context: Context) : BasePopup(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun getOpenAnimator(): AnimatorSet? {
        return null
    }

    override fun getCloseAnimator(): AnimatorSet? {
        return null
    }

    override fun onCreate() {
        // The cast throws ClassCastException unless the popup was built with an Activity context.
        val activity = context as Activity
        var fyload: FrameLayout = findViewById(R.id.fy_load)

        ContentLoader.loadInto(activity, fyload, 1)

        findViewById<TextView>(R.id.tv_cancle).setOnClickListener{
            onCancelClick(it)
        }

    }

    private fun onCancelClick(view: View){
        dismiss()
    }
    override fun getWidthRatio(): Float {
        return 0.8F
    }

}
