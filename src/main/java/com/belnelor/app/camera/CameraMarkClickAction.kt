package com.belnelor.app.camera

import android.view.View
import android.widget.FrameLayout
import com.lxbc.friendship.photo.R
import app.watermark.dialog.AdDialog
import common.ads.helper.AdLoader

class CameraMarkClickAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // The permission request is made only when a watermark is chosen and the mark container is
        // visible; otherwise the dialog opens.
        if (activity.markMode != null && activity.findViewById<FrameLayout>(R.id.home_camera_mark).getVisibility() == View.VISIBLE) {
            AdLoader.requestPermission(
                activity,
                AdLoader.cameraPermissions(),
                3,
                StartLocatingAction(activity)
            )
        } else {
            AdDialog(activity).show()
        }
    }

}
