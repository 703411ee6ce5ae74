package com.belnelor.app.camera

import android.content.Context
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import com.google.common.util.concurrent.ListenableFuture
import com.photoapp.main.base.BaseActivity
import com.lxbc.friendship.photo.R
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import capture.core.CameraProvider
import common.util.storage.AppDirs
import app.watermark.dialog.WatermarkPopup
import widget.timer.countdown.CountdownTimer

class CameraActivity : BaseActivity() {

    private var cameraCore: WatermarkPopup? = null
    private var isProcessing = false
    private var cameraCapture: CameraProvider? = null
    /**
     * -1 is Android's invalid display ID, so rotation events are ignored until onPreviewViewReady
     * records the real one.
     */
    private var displayId: Int = -1
    private lateinit var cameraExecutor: ExecutorService

    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * 1080x1440 is 3:4 (1440 / 1080 = 1.333) and is the target resolution for preview, capture and
     * analysis.
     */
    private var previewSize: Size = Size(1080, 1440)

    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(changingId: Int) {
            (findCachedView(R.id.home_camera_previewView) as PreviewView?)?.let { view ->
                try {
                    // Only rotation changes on the display that hosts the preview update the
                    // capture rotation; any exception here, such as from a detached view, is
                    // dropped.
                    if (changingId == displayId) {
                        Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                        imageCapture?.targetRotation = view.display.rotation
                    }
                } catch (e: Exception) {}
            }
        }
    }

    // Binds the preview, capture and analysis use cases once the camera provider is available.
    private fun onCameraProviderReady(future: ListenableFuture<ProcessCameraProvider>) {
        // On interruption or provider failure the method returns and no use cases are bound.
        cameraProvider = try {
            future.get()
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            return
        }

        DisplayMetrics().apply {
            (findCachedView(R.id.home_camera_previewView) as PreviewView).display.getRealMetrics(this)
        }.also {
            getAspectRatioType(it.widthPixels, it.heightPixels)
        }

        val rotation = (findCachedView(R.id.home_camera_previewView) as PreviewView).display.rotation
        val provider = checkNotNull(cameraProvider) { "Camera initialization failed." }

        preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(previewSize).build()
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(ImageCapture.FLASH_MODE_OFF)
            .setTargetRotation(rotation)
            .setTargetResolution(previewSize)
            .build()
        val analysis = ImageAnalysis.Builder()
            .setTargetResolution(previewSize)
            .setTargetRotation(rotation)
            .build()
        // The analyzer runs on cameraExecutor, off the main thread, so cameraExecutor must be set
        // before this method runs.
        analysis.setAnalyzer(cameraExecutor) { image -> logImageRotation(image) }

        // Clears earlier bindings so rebinding, for example after a change of cameraSelector,
        // starts from an empty set.
        provider.unbindAll()
        try {
            provider.bindToLifecycle(this, cameraSelector, preview, imageCapture, analysis)
            // The surface provider is attached only after binding succeeds; a failed bind leaves
            // the preview blank.
            preview?.setSurfaceProvider((findCachedView(R.id.home_camera_previewView) as PreviewView).surfaceProvider)
        } catch (error: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", error)
        }
        // Runs whether or not binding succeeded.
        layoutMarkView()
    }

    // Remembers the preview's display and starts the camera.
    private fun onPreviewViewReady() {
        // Recorded before startCamera so the display listener can match events to this display.
        displayId = (findCachedView(R.id.home_camera_previewView) as PreviewView).display.displayId
        startCamera()
    }

    private fun logImageRotation(image: ImageProxy) {
        image.imageInfo.rotationDegrees
    }

    private val filePathLazy: String by lazy {
        "${AppDirs.externalDir().path}/${resources.getString(com.umeng.umzid.R.string.app_name)}"
    }
    private var previewHolder: View? = null
    private var previewLayoutParams: FrameLayout.LayoutParams? = null
    private var displayWidth = 0
    private var displayHeight = 0
    private var capturedImage: Uri? = null
    private var continuousCount = 1
    private var listenerSticker: StickerPickerDialog? = null
    private var optionsDialog: OptionsDialog? = null
    private val mainHandler = Handler()
    private var locationOn = false
    private var captureMode = 0
    private var countdownTimer = CountdownTimer(5000L, 1000L)
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * 4:3 is about 1.333; aspectRatio2 is 16:9, about 1.778.
     */
    private var aspectRatio = 1.3333333333
    private var aspectRatio2 = 1.7777777777


}
