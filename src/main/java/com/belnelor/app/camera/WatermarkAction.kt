/*
 * Builds a new sticker picker for every invocation, wires it to the camera's listener and shows
 * it.
 */
package com.belnelor.app.camera

/**
 * Opens the watermark picker with the current watermark marked. A choice or a clear goes to
 * CameraModeSelectListener; the dialog is kept in stickerPicker so that it can be refreshed and
 * dismissed.
 */
class WatermarkAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // The picker opens with the activity's current markMode marked.
        val dialog = StickerPickerDialog(activity, activity.markMode)
        dialog.setOnStickerSelectListener(CameraModeSelectListener(activity))
        // The dialog is stored before it is shown, so the listener can already refresh or dismiss
        // it.
        activity.stickerPicker = dialog
        dialog.show()
    }
}
