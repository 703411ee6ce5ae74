/*
 * Fills the shared result layout with the title and message given at construction; its button
 * closes the popup.
 */
package common.module.feature.photo.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.base.popup.BasePopup
import com.lxbc.friendship.photo.R

/**
 * A popup with a title, a message and a button that closes it, on the result dialog's layout.
 */
open class TextPopup(context: Context, private val title: String, private val message: String) : BasePopup(context) {
    override fun getLayoutId() = R.layout.dialog_result

    override fun getOpenAnimator(): AnimatorSet? = null

    override fun getCloseAnimator(): AnimatorSet? = null

    /**
     * title and message are kept as fields because the views are filled here, in onCreate, and not
     * in the constructor.
     */
    override fun onCreate() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = message
        findViewById<TextView>(R.id.tv_rxrh_tip_sure).setOnClickListener { dismiss() }
    }
}
