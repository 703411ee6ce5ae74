/*
 * Turns ChoiceDialog into the update prompt.
 */
package common.dialog.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.lxbc.friendship.photo.R

/** A newer version and its notes; the update button opens [url]. A required update cannot be closed. */
class UpdateDialog(activity: Activity, version: String, body: String, url: String, mustUpdate: Boolean) :
    ChoiceDialog(activity, "发现新版本 V$version", body, "立即更新", "以后再说") {
    init {
        // A required update also cannot be closed with back or by touching outside the dialog.
        setCancelable(!mustUpdate)
        if (mustUpdate) findViewById<View>(R.id.tv_dialog_cancel).visibility = View.GONE
        // When the update is required, the dialog stays open after the URL is opened, so the
        // prompt is still there when the user comes back.
        onOk = {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            if (!mustUpdate) dismiss()
        }
    }
}
