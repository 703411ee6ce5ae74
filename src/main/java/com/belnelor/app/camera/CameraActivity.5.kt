package com.belnelor.app.camera

import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import com.belnelor.app.base.BaseActivity
import com.lxbc.friendship.photo.R
import common.view.util.ViewUtils

// Camera screen: holds the preview and frame layout state and sizes the preview and frame views
// for the current display mode.
class CameraActivity : BaseActivity() {
    /**
     * Selects the frame mode, 0 to 6. Any other value matches no branch, so only the image view
     * state is reset and the current overlay and preview size stay as they are.
     */
    var displayHeight = 0
    var imageCapture: ImageCapture? = null
    /**
     * Must be set before applyLayoutMode runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var previewSize: Size

    /**
     * Holds the overlay inflated by the last framed mode. Mode 0 removes the overlay from the
     * screen but does not clear this field.
     */
    var inflatedView: View? = null

    /**
     * One params object is mutated in place and reassigned to the preview in every mode. While it
     * is null, the width and height writes are skipped.
     */
    var previewLayoutParams: FrameLayout.LayoutParams? = null

    /**
     * Sizes the preview to one cell of the selected frame layout and swaps in the matching
     * overlay. Every branch derives from previewSize with integer division, so odd dimensions drop
     * a pixel (1081 / 2 = 540).
     */
    fun applyLayoutMode() {
        val imageShow = findCachedView(R.id.home_camera_image_show) as ImageView
        ViewUtils.setViewState(imageShow, 0)
        // Each mode inflates its own frame overlay and sizes the preview and overlay cells to match.
        when (displayHeight) {
            // Mode 0 has no overlay. The preview and the captured image view both take the full
            // preview size.
            0 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                layoutMarkView()
                val layoutParams = (findCachedView(R.id.home_camera_image_show) as ImageView).layoutParams
                layoutParams.width = previewSize.width
                layoutParams.height = previewSize.height
                (findCachedView(R.id.home_camera_image_show) as ImageView).layoutParams = layoutParams
            }
            1 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                // Inflating with a null root means the overlay's root layout attributes from XML
                // are not applied. It gets the frame container's default params when added.
                inflatedView = LayoutInflater.from(this).inflate(R.layout.shield_scan_layout_2, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(inflatedView)
                previewLayoutParams?.width = previewSize.width
                // The preview covers one of two stacked halves. For example, 1080x1920 gives
                // 1080x960.
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                // These cells get fresh LinearLayout params, so any margins or weights set in XML
                // are replaced.
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_2_line_1)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_2_line_2)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
            }
            2 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                inflatedView = LayoutInflater.from(this).inflate(R.layout.shield_scan_layout_3, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(inflatedView)
                // Here each cell is a quarter of the preview. For example, 1080x1920 gives cells
                // of 540x960.
                previewLayoutParams?.width = previewSize.width / 2
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_3_line_1)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_3_line_2)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_3_line_3)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_3_line_4)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
            }
            3 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                inflatedView = LayoutInflater.from(this).inflate(R.layout.shield_scan_layout_4, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(inflatedView)
                // Two side-by-side halves at full height. For example, 1080x1920 gives 540x1920.
                previewLayoutParams?.width = previewSize.width / 2
                previewLayoutParams?.height = previewSize.height
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_4_line_1)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_4_line_2)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height)
            }
            4 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                inflatedView = LayoutInflater.from(this).inflate(R.layout.shield_scan_layout_1, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(inflatedView)
                previewLayoutParams?.width = previewSize.width
                // Three stacked thirds. For example, 1920 / 3 = 640, and any remainder is lost.
                previewLayoutParams?.height = previewSize.height / 3
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_1_line_1)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width, previewSize.height / 3)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_1_line_2)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width, previewSize.height / 3)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_1_line_3)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width, previewSize.height / 3)
            }
            5 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                inflatedView = LayoutInflater.from(this).inflate(R.layout.shield_scan_layout_5, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(inflatedView)
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_5_line_1)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
                // Mode 5 mixes cell sizes. One full-width half sits with two half-width cells,
                // while the preview matches the full-width cell.
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_5_line_2)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_5_line_3)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
            }
            6 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                inflatedView = LayoutInflater.from(this).inflate(R.layout.shield_scan_layout_6, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(inflatedView)
                // Six cells of half width and a third of the height. For example, 1080x1920 gives
                // 540x640.
                previewLayoutParams?.width = previewSize.width / 2
                previewLayoutParams?.height = previewSize.height / 3
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_6_line_1)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_6_line_2)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_6_line_3)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_6_line_4)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_6_line_5)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_6_line_6)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 3)
            }
        }
    }

}
