package com.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lxbc.friendship.photo.R

/**
 * Shows one string-resource message. Set messageResId before the view is created; null selects the
 * default text.
 */
class MessageDialog : DialogFragment() {

    val lock = Object()

    var messageResId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system recreates, e.g. after a rotation, shows the message it had.
        if (savedInstanceState?.containsKey("messageResId") == true) {
            messageResId = savedInstanceState.getInt("messageResId")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        messageResId?.let { outState.putInt("messageResId", it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_message, container, false)
    }

    override fun dismiss() {
        // Dismiss calls are serialized on lock, so threads dismissing together run one after
        // another.
        synchronized(lock) {
            // Dismissing after the state was saved may throw; that is ignored
            try {
                super.dismissAllowingStateLoss()
            } catch (e: Exception) {
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val tv = requireView().findViewById<TextView>(R.id.tvMessage)
        // Falls back to the default message text when no resource was given
        tv.text = getString(messageResId ?: R.string.app_name)
    }
}
