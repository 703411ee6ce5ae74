package com.belnelor.app.camera

import androidx.appcompat.app.AppCompatDialog

class ModeSelectDismissAction(
    private val activity: CameraActivity,
    private val mode: CameraCallback
) : () -> Unit {
    override fun invoke() {
        // The callback is stored before updateModeUi runs, and the dialog is dismissed last.
        activity.setStateCallback(mode)
        activity.updateModeUi()
        val dialog: AppCompatDialog? = activity.getDisplayManager()
        if (dialog != null) {
            dialog.dismiss()
        }
    }

}
