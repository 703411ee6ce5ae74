/*
 * Toggles between jigsaw and normal shooting. With camera permission, it flips isJigsawMode and
 * sets captureMode to 1. It resets the continuous button to its single icon and hides that
 * button's tip. It then shows either the jigsaw controls or the normal controls with the watermark
 * rows, and finally calls applyLayoutMode. Without permission, nothing changes and
 * runWithPermission(0, true) runs instead.
 */
package com.belnelor.app.camera

import android.Manifest
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lxbc.friendship.photo.R
import common.permission.helper.PermissionHelper

class SwitchShootingModeAction(private val activity: CameraActivity) : () -> Unit {

    override fun invoke() {
        if (PermissionHelper(activity).hasPermission(Manifest.permission.CAMERA)) {
            // Must come first: every branch below reads the flipped jigsaw flag.
            activity.isJigsawMode = !activity.isJigsawMode
            // Camera mode is set to 1 whichever way jigsaw mode flipped.
            activity.captureMode = 1
            // setCompoundDrawables draws a drawable at the bounds it already has. The drawable
            // would have no size without setBounds, so its minimum size is applied first.
            val drawable =
                activity.getResources().getDrawable(R.mipmap.camera_single, null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                .setCompoundDrawables(null, drawable, null, null)
            // The tip is hidden and its text cleared in both directions, so a continuous-shooting
            // tip never carries over the switch.
            activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).setVisibility(View.GONE)
            activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).setText("")
            // Jigsaw mode on: layout mode 1, continuous hidden, palaces and return shown,
            // ll_shuiyin, ll_weizhi and the mark container hidden.
            if (activity.isJigsawMode) {
                // applyLayoutMode reads this value at the end of invoke.
                activity.layoutMode = 1
                val jigsawIcon =
                    activity.getResources().getDrawable(R.mipmap.camera_jigsaw_on, null)
                jigsawIcon.setBounds(
                    0,
                    0,
                    jigsawIcon.getMinimumWidth(),
                    jigsawIcon.getMinimumHeight()
                )
                activity.findViewById<TextView>(R.id.home_camera_image_jigsaw)
                    .setCompoundDrawables(null, jigsawIcon, null, null)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setVisibility(View.GONE)
                // Entering jigsaw mode always resets the palaces button to its camera_palaces_1
                // icon.
                val palacesIcon =
                    activity.getResources().getDrawable(R.mipmap.camera_palaces_1, null)
                palacesIcon.setBounds(
                    0,
                    0,
                    palacesIcon.getMinimumWidth(),
                    palacesIcon.getMinimumHeight()
                )
                activity.findViewById<TextView>(R.id.home_camera_image_palaces)
                    .setCompoundDrawables(null, palacesIcon, null, null)
                activity.findViewById<TextView>(R.id.home_camera_image_palaces).setVisibility(View.VISIBLE)
                activity.findViewById<ImageView>(R.id.home_camera_jigsaw_return).setVisibility(View.VISIBLE)
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.GONE)
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.GONE)
                // Hiding the mark container also makes CameraMarkClickAction open the dialog
                // rather than request permission, since it checks this container's visibility.
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.GONE)
            } else {
                // Jigsaw mode off: each view gets the opposite visibility to the branch above.
                activity.layoutMode = 0
                // When jigsaw mode is off, camera_palaces_1 serves as the jigsaw button's icon.
                val jigsawIcon =
                    activity.getResources().getDrawable(R.mipmap.camera_palaces_1, null)
                jigsawIcon.setBounds(
                    0,
                    0,
                    jigsawIcon.getMinimumWidth(),
                    jigsawIcon.getMinimumHeight()
                )
                activity.findViewById<TextView>(R.id.home_camera_image_jigsaw)
                    .setCompoundDrawables(null, jigsawIcon, null, null)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setVisibility(View.VISIBLE)
                activity.findViewById<TextView>(R.id.home_camera_image_palaces).setVisibility(View.GONE)
                activity.findViewById<ImageView>(R.id.home_camera_jigsaw_return).setVisibility(View.GONE)
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).setVisibility(View.VISIBLE)
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).setVisibility(View.VISIBLE)
                // Only visibility changes here. The container's children are not removed, so a
                // watermark placed earlier shows again.
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).setVisibility(View.VISIBLE)
            }
            // This runs after layoutMode is set in either branch, so the layout matches the new
            // mode.
            activity.applyLayoutMode()
        } else {
            activity.runWithPermission(0, true)
        }
    }

}
