/*
 * Turns ChoiceDialog into the two steps of cancelling an account; any type other than 0 shows the
 * final-confirmation texts.
 */
package common.dialog.core

import android.app.Activity

/** Cancelling the account: [type] 0 is the first question, 1 the final confirmation. */
class ConfirmDialog(activity: Activity, type: Int) : ChoiceDialog(
    activity, if (type == 0) "注销账号" else "确认注销",
    if (type == 0) "注销后，您的账号信息将被清除且无法恢复，是否继续？" else "请再次确认是否注销账号，注销后应用将自动退出。",
    if (type == 0) "继续" else "确认注销", "取消"
) {
    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * OK then dismisses the dialog and calls onConfirm; the cancel button only closes it.
     */
    fun setOnConfirmListener(listener: OnConfirmListener) {
        onOk = { dismiss(); listener.onConfirm() }
    }
}
