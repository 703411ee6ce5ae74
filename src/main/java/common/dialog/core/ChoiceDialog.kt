/*
 * Builds a two-button dialog from dialog_choice; each subclass decides what OK does by assigning
 * onOk.
 */
package common.dialog.core

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.lxbc.friendship.photo.R

/** A title, a message and two buttons (dialog_choice): the cancel button closes, the other runs [onOk]. */
open class ChoiceDialog(activity: Activity, title: String, content: String, ok: String, cancel: String) : Dialog(activity) {
    /**
     * A no-op until it is set, so OK does nothing in a bare ChoiceDialog.
     */
    protected var onOk: () -> Unit = {}

    init {
        setContentView(R.layout.dialog_choice)
        findViewById<TextView>(R.id.tv_dialog_title).text = title
        findViewById<TextView>(R.id.tv_dialog_content).text = content
        // The listener reads onOk at click time, not at construction, so a subclass can assign it
        // after this init block has run.
        findViewById<TextView>(R.id.tv_dialog_ok).apply { text = ok; setOnClickListener { onOk() } }
        findViewById<TextView>(R.id.tv_dialog_cancel).apply { text = cancel; setOnClickListener { dismiss() } }
    }
}
