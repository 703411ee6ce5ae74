package com.belnelor.app.camera

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import app.common.rx.CameraPreferences
import app.watermark.dialog.WatermarkPopup
import com.bumptech.glide.Glide
import com.belnelor.app.base.BaseActivity
import com.lxbc.friendship.photo.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutorService

// Taking a photo, placing it into the selected layout, and switching between cameras.
class CameraActivity : BaseActivity() {

    private var watermarkPopup: WatermarkPopup? = null
    private lateinit var cameraExecutor: ExecutorService
    private var layoutView: View? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var isActive = false

    private var cameraSelector: CameraSelector? = null
    private var selectedIndex = 0
    private val handler = Handler(Looper.getMainLooper())
    private var continuousCount = 0
    private var aspectRatio = 0.0

    /**
     * Captures one photo into the app's external cache and places it according to layoutMode.
     * Throws IllegalStateException if imageCapture has not been set yet. Returns without
     * capturing, and without any callback, when the cache directory is missing or the file cannot
     * be created.
     */
    fun takePicture() {
        // Copied into a local val so the null check below smart-casts it; the mutable property
        // itself cannot be smart-cast.
        val imageCapture = imageCapture
        if (imageCapture == null) {
            throw IllegalStateException("Camera initialization failed.")
        }
        var needReverseHorizontal = false
        // A null selector takes the else branch, so before any camera is chosen it is treated like
        // the front camera. With no saved "camera_mirror" value, the back camera saves the image
        // unflipped and the front camera saves it flipped. Setting the value to true never flips,
        // and false always flips, whichever camera is in use.
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            needReverseHorizontal = !CameraPreferences.getInstance().getBoolean("camera_mirror", true)
        } else {
            needReverseHorizontal = !CameraPreferences.getInstance().getBoolean("camera_mirror", false)
        }
        val metadata = ImageCapture.Metadata().apply {
            // Mirroring depends on the camera in use and the saved mirror setting
            isReversedHorizontal = needReverseHorizontal
        }

        // Names files down to the millisecond, so captures in the same second still get distinct
        // names. The pattern uses the default locale.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
        // getExternalCacheDir can return null when external storage is unavailable. In that case,
        // and when the path is not a directory, nothing is captured and no UI state changes.
        val path = getExternalCacheDir()
        if (path != null) {
            if (path.exists() && path.isDirectory) {
                val pathStr= path.absolutePath + String.format("/%s.jpg", simpleDateFormat.format(System.currentTimeMillis()))
                val newFile = File(pathStr)
                // createNewFile returns false for a file that already exists, so only a file that
                // is still absent afterwards stops the capture. It can also throw an IOException,
                // which propagates out of takePicture.
                newFile.createNewFile()
                if (!newFile.exists()) {
                    return
                }
                val outputOptions =
                    ImageCapture.OutputFileOptions.Builder(newFile)
                        .setMetadata(metadata)
                        .build()
                // Set up image capture listener, which is triggered after photo has
                // been taken
                imageCapture.takePicture(
                    outputOptions,
                    cameraExecutor,
                    object : ImageCapture.OnImageSavedCallback {
                        // A failed capture only logs. continuousCount and the layout are left as
                        // they were, so the next successful shot fills the same slot.
                        override fun onError(exception: ImageCaptureException) {
                            exception.printStackTrace()
                        }

                        // Runs on cameraExecutor, not the main thread, so every view change below
                        // is posted with runOnUiThread.
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            // savedUri can be null for file-based output, so the URI is rebuilt
                            // from the file this method created.
                            val savedUri = outputFileResults.savedUri ?: Uri.fromFile(newFile)
                            imageUri = savedUri
                            runOnUiThread {
                                // Hidden in every mode, including layoutMode values that match no
                                // branch below.
                                findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                                    View.GONE
                                // Place the photo according to the selected layout
                                when (layoutMode) {
                                    // Single-photo mode: one shot fills the result view and the
                                    // capture controls and preview are hidden at once. viewState 1
                                    // distinguishes it from the multi-shot modes, which all use 3.
                                    0 -> {
                                        viewState = 1
                                        Glide.with(this@CameraActivity).load(imageUri)
                                            .into(findViewById<ImageView>(R.id.home_camera_image_show))
                                        findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                            View.GONE
                                        findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                            View.GONE
                                        findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                            View.GONE
                                        findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                            View.GONE
                                        findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                            View.GONE
                                        findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                            View.GONE
                                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                            View.GONE


                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                            View.VISIBLE
                                    }
                                    // Two stacked halves. Each branch fills the slot for the shot
                                    // just taken and moves the preview over the next empty slot.
                                    // continuousCount is the index of that slot and returns to 0
                                    // after the last one. Counts other than 0 and 1 match no
                                    // branch here, so only the size and the completion views
                                    // change.
                                    1 -> {
                                        viewState = 3
                                        // The preview size is set before the branch because every
                                        // slot in this layout has the same size. For example, a
                                        // 1080x1920 display gives a 1080x960 preview.
                                        previewLayoutParams?.width = displaySize.width //设置宽度
                                        previewLayoutParams?.height = displaySize.height / 2 //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (continuousCount == 0) {//已展示出 b1，第一张
                                            continuousCount = 1
                                            // Moves the preview into the bottom half, over the
                                            // second empty slot.
                                            previewLayoutParams?.topMargin = displaySize.height / 2
                                            // previewHolder must be non-null in every multi-shot
                                            // mode. A null from the safe call fails the cast to
                                            // ImageView.
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_vertical_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 1) {//已展示出 b2，第二张
                                            // The last slot is filled, so the count wraps to 0 for
                                            // the next round. All capture controls and the preview
                                            // are hidden, and upload is shown.
                                            continuousCount = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_vertical_blank_3) as ImageView)

                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                View.GONE
                                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                View.GONE
                                            findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.VISIBLE
                                            // Puts the preview back at the top so the next round
                                            // starts from the first slot.
                                            previewLayoutParams?.gravity = Gravity.TOP //相机预览恢复到最上方
                                            previewLayoutParams?.topMargin = 0
                                        }
                                    }
                                    // 2x2 grid of quarter-size slots filled in order: top-left,
                                    // top-right, bottom-left, bottom-right. On a 1080x1920 display
                                    // each slot and the preview are 540x960.
                                    2 -> {
                                        viewState = 3
                                        previewLayoutParams?.width = displaySize.width / 2 //设置宽度
                                        previewLayoutParams?.height = displaySize.height / 2 //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (continuousCount == 0) {//已展示出 c1，第一张
                                            continuousCount = 1
                                            // The second slot is top-right, so only the horizontal
                                            // side changes and topMargin stays 0.
                                            previewLayoutParams?.gravity = Gravity.TOP or Gravity.END//上、右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 1) {//已展示出 c2，第二张
                                            continuousCount = 2
                                            // The third slot is bottom-left. The margin of half
                                            // the display height (960 on a 1920 display) pushes
                                            // the preview into the lower row.
                                            previewLayoutParams?.topMargin = displaySize.height / 2
                                            //左下
                                            previewLayoutParams?.gravity = Gravity.START//左
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_blank_3) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 2) {//已展示出 c3，第三张
                                            // The fourth slot is bottom-right. Only the side
                                            // changes from the previous step, and the margin is
                                            // set again to the same value.
                                            continuousCount = 3
                                            //右下
                                            previewLayoutParams?.topMargin = displaySize.height / 2
                                            previewLayoutParams?.gravity = Gravity.END//右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_blank_4) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 3) {//已展示出 c4，第四张
                                            // Fourth photo placed, so the round is complete and
                                            // the preview is reset to the top-left slot.
                                            continuousCount = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_blank_5) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                View.GONE
                                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                View.GONE
                                            findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.VISIBLE
                                            previewLayoutParams?.gravity = Gravity.TOP or Gravity.START //相机预览恢复到最上方
                                            previewLayoutParams?.topMargin = 0
                                        }
                                    }
                                    // Two side-by-side full-height columns. The first shot fills
                                    // the left column, and the preview then moves to the right
                                    // one. On a 1080 wide display each column is 540 wide.
                                    3 -> {
                                        viewState = 3
                                        previewLayoutParams?.width = displaySize.width / 2 //设置宽度
                                        previewLayoutParams?.height = displaySize.height //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (continuousCount == 0) {//已展示出 w1，第一张
                                            continuousCount = 1
                                            previewLayoutParams?.gravity = Gravity.END //右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_horizontal_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 1) {//已展示出 w2，第二张
                                            // The count wraps after the second column. The gravity
                                            // change after this step puts the preview back on the
                                            // left for the next round.
                                            continuousCount = 0
                                            //右侧
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_horizontal_blank_3) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                View.GONE
                                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                View.GONE
                                            findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.VISIBLE
                                            previewLayoutParams?.gravity = Gravity.START //相机预览恢复到最上方
                                            previewLayoutParams?.topMargin = 0
                                        }
                                    }
                                    // Three full-width rows, each a third of the display height.
                                    // The preview steps down one row per shot.
                                    4 -> {
                                        viewState = 3
                                        previewLayoutParams?.width = displaySize.width //设置宽度
                                        previewLayoutParams?.height = displaySize.height / 3 //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (continuousCount == 0) {//已展示出 h1，第一张
                                            continuousCount = 1
                                            // One row down. On a 1920 high display this is 640.
                                            previewLayoutParams?.topMargin = displaySize.height / 3
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_horizontal_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 1) {//已展示出 h2，第二张
                                            continuousCount = 2
                                            // Divides before multiplying so the margin is exactly
                                            // two rows. For a height of 2000 this gives 666*2 =
                                            // 1332, which lines up with 666-pixel rows, while
                                            // 2*2000/3 would give 1333.
                                            previewLayoutParams?.topMargin = (displaySize.height / 3)  * 2
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_horizontal_blank_3) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                            // Sets only horizontal gravity, so the vertical
                                            // position comes from topMargin alone.
                                            previewLayoutParams?.gravity = Gravity.START
                                        } else if (continuousCount == 2) {//已展示出 h3，第三张
                                            // Third row filled, so the count wraps to 0 and the
                                            // preview returns to the top row.
                                            continuousCount = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_horizontal_blank_4) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                View.GONE
                                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                View.GONE
                                            findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.VISIBLE
                                            previewLayoutParams?.gravity = Gravity.TOP //相机预览恢复到最上方
                                            previewLayoutParams?.topMargin = 0
                                        }
                                    }
                                    // Three slots: a top half first, then bottom-left and
                                    // bottom-right quarters. Unlike the other modes, the size is
                                    // set inside each branch because the last step restores a
                                    // different size. Here the params are also reassigned to the
                                    // preview view, which requests a new layout.
                                    5 -> {
                                        viewState = 3
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (continuousCount == 0) {
                                            previewLayoutParams?.width = displaySize.width / 2 //设置宽度
                                            previewLayoutParams?.height = displaySize.height / 2 //设置高度
                                            // Assigned before the gravity and margin below are
                                            // changed. Those later changes reach the view only
                                            // when the same params object is assigned again or the
                                            // view is laid out again.
                                            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = previewLayoutParams
                                            continuousCount = 1
                                            previewLayoutParams?.gravity = Gravity.START //左
                                            // The bottom row starts at half the height, for
                                            // example 960 on a 1920 high display.
                                            previewLayoutParams?.topMargin = displaySize.height / 2
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_mar_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 1) {
                                            previewLayoutParams?.width = displaySize.width / 2 //设置宽度
                                            previewLayoutParams?.height = displaySize.height / 2 //设置高度
                                            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = previewLayoutParams
                                            continuousCount = 2
                                            previewLayoutParams?.gravity = Gravity.END //右
                                            previewLayoutParams?.topMargin = displaySize.height / 2
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_mar_blank_3) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 2) {
                                            // Third slot filled, so the round is complete.
                                            continuousCount = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_mar_blank_4) as ImageView)

                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                View.GONE
                                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                View.GONE
                                            findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.VISIBLE
                                            // Restores the full-width top-half preview so the next
                                            // round's first shot matches the first slot. On a
                                            // 1080x1920 display this is 1080x960.
                                            previewLayoutParams?.gravity = Gravity.TOP //相机预览恢复到最上方
                                            previewLayoutParams?.topMargin = 0
                                            previewLayoutParams?.width = displaySize.width //设置宽度
                                            previewLayoutParams?.height = displaySize.height / 2 //设置高度
                                            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = previewLayoutParams
                                        }
                                    }
                                    // 2 columns x 3 rows, six slots filled left to right, top to
                                    // bottom. On a 1080x1920 display each slot is 540x640.
                                    6 -> {
                                        viewState = 3
                                        previewLayoutParams?.width = displaySize.width / 2 //设置宽度
                                        previewLayoutParams?.height = displaySize.height / 3 //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (continuousCount == 0) {//已展示出 h1，第一张
                                            continuousCount = 1
                                            // The second slot is top-right, so topMargin stays 0
                                            // and only the side changes.
                                            previewLayoutParams?.gravity = Gravity.TOP or Gravity.END//上、右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_vertical_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 1) {//已展示出 h2，第二张
                                            continuousCount = 2
                                            // The second row starts one row height down, for
                                            // example 640 on a 1920 high display.
                                            previewLayoutParams?.topMargin = (displaySize.height / 3)
                                            previewLayoutParams?.gravity = Gravity.START//左
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_vertical_blank_3) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 2) {//已展示出 h3，第三张
                                            continuousCount = 3
                                            previewLayoutParams?.topMargin = (displaySize.height / 3)
                                            previewLayoutParams?.gravity = Gravity.END //右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_vertical_blank_4) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 3) {//已展示出 h4，第四张
                                            continuousCount = 4
                                            // The third row starts two row heights down, 1280 on a
                                            // 1920 high display. Dividing first keeps it a whole
                                            // number of rows.
                                            previewLayoutParams?.topMargin = (displaySize.height / 3) * 2
                                            previewLayoutParams?.gravity = Gravity.START//左
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_vertical_blank_5) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 4) {//已展示出 h5，第五张
                                            continuousCount = 5
                                            previewLayoutParams?.topMargin = (displaySize.height / 3) * 2
                                            previewLayoutParams?.gravity = Gravity.END//右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_vertical_blank_6) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (continuousCount == 5) {//已展示出 h6，第六张
                                            // Sixth photo placed, so the count wraps and the
                                            // preview goes back to the top-left slot.
                                            continuousCount = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(previewHolder?.findViewById(R.id.home_camera_image_double_vertical_blank_7) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility =
                                                View.GONE
                                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility =
                                                View.GONE
                                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                                                View.GONE
                                            findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.VISIBLE
                                            previewLayoutParams?.gravity = Gravity.TOP or Gravity.START //相机预览恢复到最上方
                                            previewLayoutParams?.topMargin = 0
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Toggles between the back and front cameras, then restarts the camera. A null selector is
     * treated as not-back, so the first switch from an unset state selects the back camera.
     */
    fun switchCamera() {
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

}
