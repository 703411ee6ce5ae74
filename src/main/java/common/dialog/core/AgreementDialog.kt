/*
 * Turns ChoiceDialog into the revoke-agreement question.
 */
package common.dialog.core

import android.app.Activity

/** Asks whether to revoke the user agreement and privacy policy; revoking calls [OnCancelListener.onCancel]. */
class AgreementDialog(activity: Activity) : ChoiceDialog(
    activity, "撤销协议",
    "撤销后，您将不再同意《用户协议》和《隐私协议》，应用会清除登录信息并退出。确定撤销吗？", "撤销", "再想想"
) {
    interface OnCancelListener {
        fun onCancel()
    }

    /**
     * Overloads Dialog's own setOnCancelListener by parameter type; this one is for the revoke
     * button, not for closing the dialog with back.
     */
    fun setOnCancelListener(listener: OnCancelListener) {
        onOk = { dismiss(); listener.onCancel() }
    }
}
