package com.belnelor.app.camera

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.util.Log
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
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.belnelor.app.base.BaseActivity
import com.lxbc.friendship.photo.R
import app.common.rx.CameraPreferences
import app.common.rx.PathUtils
import app.common.rx.ToastUtils
import app.watermark.dialog.WatermarkPopup
import timer.countdown.core.CountDownHelper
import timer.countdown.core.CountDownListener
import java.io.File
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class CameraActivity : BaseActivity() {
    var imageCapture: ImageCapture? = null
    var previewHolder: View? = null
    val mainHandler = Handler()
    lateinit var cameraExecutor: ExecutorService
    lateinit var cameraHelper: WatermarkPopup
    var preview: Preview? = null
    var cameraSettings: CameraSettings? = null
    var captureMode: Int = 0

    var cameraSelector: CameraSelector? = null
    lateinit var cameraController: CountDownHelper
    var cameraProvider: ProcessCameraProvider? = null
    override fun getLayoutId(): Int = 2131427473

    override fun initData() {}

    var isCapturing: Boolean = false

    var viewCache = mutableMapOf<Int, View>()

    // Looks a view up once and keeps it for later calls
    open fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            // Only found views are cached, so an id that is absent is searched again on every
            // call.
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    fun takePhoto(position: Int) {
        // Fails fast if the camera has not been bound yet. Every capture needs this use case.
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        val metadata = ImageCapture.Metadata().apply {
            // The mirror setting is inverted into isReversedHorizontal. By default the back camera
            // saves unflipped and the front camera saves flipped.
            if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
                //后置
                isReversedHorizontal = !CameraPreferences.getInstance().getBoolean(
                    "camera_mirror", true
                )
            } else {
                //前置
                isReversedHorizontal = !CameraPreferences.getInstance().getBoolean(
                    "camera_mirror", false
                )
            }
        }
        // The folder is created first so the capture has a directory to write into.
        if (!File(getFilePath()).exists()) {
            File(getFilePath()).mkdirs()
        }
        val file = File(getFilePath(), "${System.currentTimeMillis()}.png")
        val options =
            ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()
        imageCapture.takePicture(
            options, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                }

                // This callback runs on cameraExecutor, not the main thread, so all view work
                // below is posted with runOnUiThread.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // If no saved Uri is reported, the Uri of the file that was written is used
                    // instead.
                    setImageUri(outputFileResults.savedUri ?: Uri.fromFile(file))
                    runOnUiThread {
                        (findCachedView(R.id.home_camera_previewView) as PreviewView).visibility =
                            View.INVISIBLE
                        Glide.with(this@CameraActivity).load(getImageUri())
                            .into(findCachedView(R.id.home_camera_image_show) as ImageView)
                    }
                    //刷新相册
                    val realPath = PathUtils.getPath(this@CameraActivity, getImageUri())
                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    val scannerIntent = Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + realPath)
                    )
                    sendBroadcast(scannerIntent)
                    // Only the capture at the last index restarts the camera, shows the toast and
                    // resets state. With captureMode 3, only position 2 does this.
                    if (position == captureMode - 1) {
                        runOnUiThread {
                            initCamera(this@CameraActivity)
                            ToastUtils.showToast("已保存到相册")
                            resetCaptureState(this@CameraActivity)
                        }
                    }
                }
            })
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        Log.e("startCamera", "....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so onCameraProviderReady is called on the UI
        // thread.
        cameraProviderFuture.addListener(
            { onCameraProviderReady(this, cameraProviderFuture) }, ContextCompat.getMainExecutor(this)
        )
    }

    fun startCountdown() {
        cameraController.start(object : CountDownListener() {
            override fun onFinish() {
                (findCachedView(R.id.home_camera_chronometer) as TextView).visibility = View.GONE
                //拍照-------------------------------------------------------------------------------
                setCameraBinding(this@CameraActivity, CoroutineScope(Dispatchers.Main).launch {
                    // Issues captureMode captures back to back. A value of 0 or less takes no
                    // photo.
                    for (position in 0 until captureMode) {
                        takePhoto(position)
                    }
                })
            }

            override fun onTick(millis: Long) {
                (findCachedView(R.id.home_camera_chronometer) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.home_camera_chronometer) as TextView).text =
                    (millis / 1000).toString()
            }

            override fun onCancel() {}
        })
    }

    fun initHomeCameraView() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            (findCachedView(R.id.home_camera_image_back) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.home_camera_image_proportion) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.home_camera_image_switch) as ImageView).visibility = View.VISIBLE
            (findCachedView(R.id.home_camera_left_all) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.home_camera_previewView) as PreviewView).visibility = View.VISIBLE
            (findCachedView(R.id.home_camera_complete_all) as RelativeLayout).visibility = View.GONE
            (findCachedView(R.id.home_camera_image_take_picture) as ImageView).visibility =
                View.VISIBLE

            // The watermark and location rows are shown only for style 0. Other styles leave them
            // as they are.
            if (getWatermarkStyle(this@CameraActivity) == 0) {
                (findCachedView(R.id.ll_shuiyin) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.ll_weizhi) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.home_camera_mark) as FrameLayout).visibility = View.VISIBLE
            }
        }
    }

}
