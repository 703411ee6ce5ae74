package com.belnelor.app.camera

import android.util.Size
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import com.belnelor.app.base.BaseActivity
import com.lxbc.friendship.photo.R
import common.util.util.ViewHelper

 /**
  * Camera screen whose preview overlays and preview placement follow the selected layout mode.
  */
 class CameraActivity : BaseActivity() {

    // 预览视图的布局参数
    var previewLayoutParams: FrameLayout.LayoutParams? = null

    var captureMode = 0

    /**
     * Layout mode read by applyPreviewLayout: 0 to 6 are handled, and any other value changes
     * nothing.
     */
    var displayHeight = 0
    var rootView: View? = null


    var imageCapture: ImageCapture? = null

    /**
     * Read only by mode 5, so it must be initialized before that mode is applied, or access
     * throws.
     */
    lateinit var previewSize: Size

    // 应用预览布局
    fun applyPreviewLayout() {
        // Overlays are only ever made visible, never hidden, so views shown by an earlier mode
        // stay visible. Modes 1 to 6 cast rootView lookups to ImageView without a null check, so
        // rootView must be set first. When previewLayoutParams is null, the gravity and margin
        // changes are skipped.
        when (displayHeight) {
            // Mode 0 leaves captureMode and the preview layout params untouched.
            0 -> ViewHelper.setVisibility(
                findCachedViewById(R.id.home_camera_image_show) as ImageView,
                View.VISIBLE
            )
            1 -> {
                // Every mode from 1 to 6 resets captureMode to 0.
                captureMode = 0
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter1) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter2) as ImageView,
                    View.VISIBLE
                )

                previewLayoutParams?.gravity = Gravity.TOP

                previewLayoutParams?.topMargin = 0
            }
            2 -> {
                captureMode = 0
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_3_2_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_3_2_two) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_3_2_three) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_3_2_four) as ImageView,
                    View.VISIBLE
                )

                previewLayoutParams?.gravity = Gravity.START or Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }
            3 -> {
                captureMode = 0
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_16_9_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_16_9_two) as ImageView,
                    View.VISIBLE
                )

                previewLayoutParams?.gravity = Gravity.START
                previewLayoutParams?.topMargin = 0
            }
            4 -> {
                captureMode = 0
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_4_3_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_4_3_two) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_4_3_three) as ImageView,
                    View.VISIBLE
                )

                previewLayoutParams?.gravity = Gravity.TOP

                previewLayoutParams?.topMargin = 0
            }
            5 -> {
                captureMode = 0
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_1_1_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_1_1_two) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_1_1_three) as ImageView,
                    View.VISIBLE
                )

                previewLayoutParams?.gravity = Gravity.TOP

                previewLayoutParams?.topMargin = 0

                // Full width and half height, so a 1080x1920 preview size gives 1080x960. Only
                // this branch reassigns the preview view's layoutParams, which requests a new
                // layout. The other branches only change fields on the params object. A null
                // previewLayoutParams would reach View.setLayoutParams, which rejects null.
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedViewById(R.id.home_camera_previewView) as PreviewView).layoutParams =
                    previewLayoutParams
            }
            6 -> {
                captureMode = 0
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_full_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_full_two) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_full_three) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_full_four) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_full_five) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    rootView?.findViewById<View>(R.id.home_camera_image_filter_full_six) as ImageView,
                    View.VISIBLE
                )

                previewLayoutParams?.gravity = Gravity.START or Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }
            else -> {
            }
        }
    }

}
