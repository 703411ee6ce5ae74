package com.belnelor.app.camera

import android.Manifest
import android.util.Size
import android.widget.TextView
import com.lxbc.friendship.photo.R
import base.permission.checker.PermissionChecker

class ProportionToggleAction(private val activity: CameraActivity) : () -> Unit {

    override fun invoke() {
        if (PermissionChecker(activity).hasPermission(Manifest.permission.CAMERA)) {
            val viewWidth = activity.getFlowStep()
            val height = activity.getDisplayId().height
            // Pick the next preview ratio from the current preview height
            if (height == (activity.cameraHelper * viewWidth).toInt()) {
                activity.setPreviewSize(Size(viewWidth, viewWidth))
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).setText("1:1")
            } else if (height == viewWidth) {
                activity.setPreviewSize(
                    Size(
                        viewWidth, (activity.getDisplayHeight() * viewWidth).toInt()
                    )
                )
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).setText("9:16")
            } else if (height == (activity.getDisplayHeight() * viewWidth).toInt()) {
                activity.setPreviewSize(
                    Size(
                        viewWidth, activity.getPreviewLayoutParams()
                    )
                )
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).setText("full")
            } else {
                // Any unmatched height, including full, resets to the cameraHelper ratio.
                activity.setPreviewSize(
                    Size(
                        viewWidth, (activity.cameraHelper * viewWidth).toInt()
                    )
                )
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).setText("3:4")
            }
            // Rotation is refreshed after the new size and before takePhoto.
            activity.refreshRotation()
            activity.takePhoto()
        } else {
            activity.requestPermission(0, true)
        }
    }

}
