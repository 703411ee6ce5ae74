package com.belnelor.app.camera

import androidx.appcompat.app.AppCompatDialog

class ModeSelectDismissAction(
    private val activity: CameraActivity,
    private val mode: MarkMode
) : () -> Unit {
    override fun invoke() {
        // The mark mode is stored before layoutMarkView runs, and the dialog is dismissed last.
        activity.markMode = mode
        activity.layoutMarkView()
        val dialog: AppCompatDialog? = activity.stickerPicker
        if (dialog != null) {
            dialog.dismiss()
        }
    }

}
