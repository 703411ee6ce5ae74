package com.belnelor.app.camera

class ModeSelectDismissAction(
    private val activity: CameraActivity,
    private val mode: MarkMode
) : () -> Unit {
    override fun invoke() {
        // The mark mode is stored before layoutMarkView runs, and the dialog is dismissed last.
        activity.markMode = mode
        activity.layoutMarkView()
        activity.stickerPicker?.dismiss()
    }

}
