/*
 * Handles the sticker picker's outcomes. A chosen mode goes to AdLoader.showAd with a
 * ModeSelectDismissAction, which stores the mode, lays out the mark view and dismisses the picker.
 * Clearing resets the activity's mark state directly.
 */
package com.belnelor.app.camera

import android.widget.FrameLayout
import com.lxbc.friendship.photo.R
import base.ad.loader.AdLoader

class CameraModeSelectListener(private val activity: CameraActivity) :
    StickerPickerDialog.OnStickerSelectListener {
    override fun onSelected(mode: MarkMode) {
        AdLoader.showAd(activity, ModeSelectDismissAction(activity, mode))
    }

    /**
     * Clearing drops the mark mode and empties the mark container.
     */
    override fun onCleared() {
        activity.markMode = null
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }
}
