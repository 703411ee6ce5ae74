/*
 * Shows a dialog built from dialog_ad at 0.8 of the width, with no header or footer. Setting up
 * its views makes the cancel button dismiss the dialog and passes the host activity, the
 * fl_container view and 1 to AdLoader.showAd.
 */
package app.watermark.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.TextView
import com.lxbc.friendship.photo.R
import app.base.dialog.BaseDialog
import app.ads.loader.AdLoader

class AdDialog(context: Activity) :
    BaseDialog(context){

    /**
     * Nullable, but only the constructor assigns it here; if it were cleared, no ad would be
     * requested.
     */
    var activity: Activity? = context

    @SuppressLint("SetTextI18n")
    override fun setUpViews() {
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener {
            dismiss()
        }

        // Construction always sets activity, so the ad is requested into fl_container every time
        // the views are set up.
        activity?.let {
            AdLoader.showAd(
                it,
                findViewById(R.id.fl_container), 1
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_ad
    }

    override fun getHeaderView(): Nothing? {
        return null
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }
}
