package com.belnelor.app.camera

import android.view.View
import android.widget.FrameLayout
import com.lxbc.friendship.photo.R
import app.watermark.dialog.AdDialog
import base.ad.loader.AdLoader

class CameraMarkClickAction(private val activity: CameraActivity) : () -> Unit {
    override fun invoke() {
        // The permission request is made only when a main handler exists and the mark container is
        // visible; otherwise the dialog opens.
        if (activity.getMainHandler() != null && activity.findViewById<FrameLayout>(R.id.home_camera_mark).getVisibility() == View.VISIBLE) {
            AdLoader.requestPermissions(
                activity,
                AdLoader.cameraPermissions(),
                3,
                HideCameraMarkAction(activity)
            )
        } else {
            AdDialog(activity).show()
        }
    }

}
