/*
 * Cycles the preview through 3:4, 1:1, 9:16 and full. It picks the next ratio by comparing the
 * current preview height with heights derived from screenWidth. It then updates the label,
 * restarts the camera and reapplies the layout. Without camera permission, it calls
 * runWithPermission instead.
 */
package com.belnelor.app.camera

import android.Manifest
import android.util.Size
import android.widget.TextView
import com.lxbc.friendship.photo.R
import common.permission.helper.PermissionHelper

class ProportionToggleAction(private val activity: CameraActivity) : () -> Unit {

    override fun invoke() {
        if (PermissionHelper(activity).hasPermission(Manifest.permission.CAMERA)) {
            val viewWidth = activity.screenWidth
            val height = activity.previewSize.height
            // Pick the next preview ratio from the current preview height
            if (height == (activity.aspectRatio * viewWidth).toInt()) {
                activity.previewSize = Size(viewWidth, viewWidth)
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).setText("1:1")
            } else if (height == viewWidth) {
                activity.previewSize = Size(
                    viewWidth, (activity.aspectRatio16x9 * viewWidth).toInt()
                )
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).setText("9:16")
            } else if (height == (activity.aspectRatio16x9 * viewWidth).toInt()) {
                // The full step takes its height from previewBottomSpace rather than from a
                // multiple of the width.
                activity.previewSize = Size(
                    viewWidth, activity.previewBottomSpace
                )
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).setText("full")
            } else {
                // Any unmatched height, including full, resets to the aspectRatio (3:4) ratio.
                activity.previewSize = Size(
                    viewWidth, (activity.aspectRatio * viewWidth).toInt()
                )
                activity.findViewById<TextView>(R.id.home_camera_image_proportion).setText("3:4")
            }
            // The camera is rebound at the new size before the preview is laid out again.
            activity.startCamera()
            activity.applyLayoutMode()
        } else {
            // Nothing changes in the preview or the label when camera permission is missing.
            activity.runWithPermission(0, true)
        }
    }

}
