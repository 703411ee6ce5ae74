/*
 * Turns ChoiceDialog into a confirm prompt with a fixed title and fixed OK and cancel labels.
 */
package common.photo.data.model

import android.app.Activity
import common.dialog.core.ChoiceDialog

/**
 * A yes/no dialog showing [message]; confirming closes it and calls [Callback.delete].
 */
class ConfirmDialog(activity: Activity, message: String) : ChoiceDialog(activity, "提示", message, "确定", "取消") {
    /**
     * Until this is called, OK does nothing.
     */
    fun setOnConfirm(callback: Callback) {
        onOk = { dismiss(); callback.delete() }
    }

    interface Callback {
        fun delete()
    }
}
