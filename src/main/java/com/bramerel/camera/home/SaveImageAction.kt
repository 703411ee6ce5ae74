package com.bramerel.camera.home

import android.view.View
import android.widget.LinearLayout
import com.belnelor.app.camera.CameraActivity
import com.lxbc.friendship.photo.R

/**
 * 根据 layoutMode 选择要保存的视图
 */
internal class SaveImageAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        // Layout mode 0 saves the orientation view from the activity. Modes 1 to 6 save a watermark
        // layout from inflatedView. Other mode values save nothing.
        when (activity.layoutMode) {
            0 -> activity.saveWatermarkedImage(activity.imageUri, activity.findViewById<View>(R.id.home_camera_horizontal_vertical))
            // A null inflatedView or a missing view makes this cast throw instead of skipping
            // the save.
            1 -> activity.saveWatermarkedImage(activity.imageUri, activity.inflatedView?.findViewById<View>(R.id.home_camera_watertype_3) as LinearLayout)
            2 -> activity.saveWatermarkedImage(activity.imageUri, activity.inflatedView?.findViewById<View>(R.id.home_camera_watertype1_top) as LinearLayout)
            3 -> activity.saveWatermarkedImage(activity.imageUri, activity.inflatedView?.findViewById<View>(R.id.home_camera_watertype1_bottom) as LinearLayout)
            4 -> activity.saveWatermarkedImage(activity.imageUri, activity.inflatedView?.findViewById<View>(R.id.home_camera_watertype) as LinearLayout)
            5 -> activity.saveWatermarkedImage(activity.imageUri, activity.inflatedView?.findViewById<View>(R.id.home_camera_watertype2) as LinearLayout)
            6 -> activity.saveWatermarkedImage(activity.imageUri, activity.inflatedView?.findViewById<View>(R.id.home_camera_watertype4) as LinearLayout)
        }
    }
}
