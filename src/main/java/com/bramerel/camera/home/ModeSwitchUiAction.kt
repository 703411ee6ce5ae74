/*
 * Steps CameraActivity's capture mode through a fixed cycle of single shot, 5-shot burst and
 * 10-shot burst, and updates the view state to match. Each branch writes captureMode first and
 * then refreshes the shared views. The refreshed views are the top icon of
 * home_camera_image_continuous, the burst tip and its text, and the ll_shuiyin, ll_weizhi and
 * home_camera_mark layouts. Only the two burst branches call createBurstFolder.
 */
package com.bramerel.camera.home

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.belnelor.app.camera.CameraActivity
import com.lxbc.friendship.photo.R

/**
 * 在单张/5张连拍/10张连拍之间切换，并更新水印/位置显示
 */
internal class ModeSwitchUiAction(
    private val activity: CameraActivity
) : () -> Unit {
    override fun invoke() {
        // The cycle is 1 to 5 to 10 and back to 1. Any other captureMode value matches no branch,
        // so nothing changes and repeated switches stay stuck on that value.
        when (activity.captureMode) {
            1 -> {
                // captureMode is assigned before createBurstFolder runs, so the new count is
                // already set when that call happens.
                activity.captureMode = 5
                // createBurstFolder runs only when entering a burst mode; returning to single mode
                // skips it.
                activity.createBurstFolder()
                val drawable: Drawable = activity.resources.getDrawable(R.mipmap.camera_burst_5, null)
                // setCompoundDrawables draws a drawable using its own bounds, so they are set to
                // its minimum size first; without bounds the icon would not appear.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "5张连拍模式"
                // Both burst modes hide these three layouts. Only the branch back to single mode
                // makes them visible again.
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            }
            5 -> {
                activity.captureMode = 10
                activity.createBurstFolder()
                val drawable: Drawable = activity.resources.getDrawable(R.mipmap.camera_burst_10, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = "10张连拍模式"
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            }
            10 -> {
                // Going back to single mode clears the tip text and hides the tip, then restores
                // the three layouts hidden in burst mode.
                activity.captureMode = 1
                val drawable: Drawable = activity.resources.getDrawable(R.mipmap.camera_single, null)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(null, drawable, null, null)
                activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
            }
        }
    }
}
