/*
 * Runs a CameraX screen that takes single photos, bursts started after a countdown, or grid
 * collages of 2 to 6 cells, with a mark overlay laid over the preview. initView sizes the preview
 * from the screen width, builds the overlay for layoutMode and wires the buttons, and the camera
 * is bound on the main thread once the PreviewView is attached. After each saved shot, takePicture
 * fills a grid cell and uses gridSlot to move the preview over the next empty one, while flowStep
 * records the screen state that the back handler must undo. Every resize and move goes through the
 * one shared previewLayoutParams object.
 */
package com.belnelor.app.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import app.common.rx.CameraPreferences
import app.common.rx.KeyValueCache
import app.common.rx.LocationHelper
import app.common.rx.MediaScanHelper
import app.common.rx.PathUtils
import app.common.rx.RxClickHelper
import app.common.rx.ToastUtils
import app.watermark.dialog.WatermarkPopup
import com.belnelor.app.base.BaseActivity
import com.bramerel.camera.home.ModeSwitchAction
import com.bramerel.camera.home.SaveDispatchAction
import com.bramerel.camera.home.SwitchCameraAction
import com.bramerel.camera.home.runCountDown
import com.bumptech.glide.Glide
import com.core.app.App
import com.data.model.CityInfo
import com.google.common.util.concurrent.ListenableFuture
import com.lxbc.friendship.photo.R
import common.ads.helper.AdLoader
import common.permission.helper.PermissionHelper
import common.util.core.util.DensityUtils
import common.util.helper.WindowUtils
import common.util.storage.AppDirs
import common.util.util.ViewHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timer.countdown.core.CountDownListener
import widget.timer.countdown.CountdownTimer

/**
 * The camera screen. Its preview overlays and preview placement follow the selected layout mode.
 *
 * The class is open, so subclasses inherit createMarkView and markMode. They also use the
 * inflater built from this activity's context, which is where the inflated layouts take their
 * theme.
 */
open class CameraActivity : BaseActivity() {

    /**
     * Flipped by the jigsaw return button on each tap. That handler also resets captureMode and
     * layoutMode, so this flag alone does not decide which layout is active.
     */
    var isJigsawMode = false
    /**
     * Id of the display the PreviewView sits on, read in onPreviewViewReady. Until then it stays
     * -1, so displayListener ignores every change event that arrives first.
     */
    private var displayId: Int = -1
    /**
     * Single-thread executor shared by the analysis analyzer and both capture callbacks, so those
     * callbacks run off the main thread and one at a time. It is created in initView and shut down
     * in onDestroy, and because it is lateinit, any use before initView throws.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Preview use case from the latest start. Each run of onCameraProviderReady builds a new
     * instance before unbinding the old ones, then attaches the PreviewView surface to it.
     */
    private var preview: Preview? = null
    /**
     * Capture use case from the latest start, null until the first camera start gets a provider.
     * takePicture returns silently while it is null and takePhoto throws instead. displayListener
     * updates its target rotation when the screen turns.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Kept after the first successful future.get so that onPause can unbind everything. A failed
     * get returns before the assignment, so the earlier value stays.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Starts on the front camera. switchCamera toggles between the two default selectors, and both
     * capture methods read the mirror setting according to which one is active at the moment of
     * the shot.
     */
    var cameraSelector: CameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Pixel size of the full preview area, from which every layout mode derives its preview and
     * cell sizes. initView replaces this default with the screen width and that width times
     * aspectRatio: a 1080-pixel width gives 1.3333333333 × 1080, just under 1440, which truncates
     * to 1439. It is also the target resolution of all three use cases.
     */
    var previewSize: Size = Size(1080, 1440)

    /**
     * Keeps the capture rotation in step with the screen, so a shot uses the orientation the
     * device has when the shutter fires. It is registered in initView with a null handler, so
     * callbacks arrive on the registering thread's looper, and it is removed in onDestroy.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        // Adding or removing displays needs no action. Only a change on the preview's own display
        // matters here.
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        override fun onDisplayChanged(changingId: Int) {
            (findCachedView(R.id.home_camera_previewView) as PreviewView?)?.let { view ->
                try {
                    // Events for other displays are skipped. Before onPreviewViewReady has run,
                    // displayId is -1, which matches no real display.
                    if (changingId == displayId) {
                        Log.d("ComicCameraActivity", "Rotation changed: ${view.display.rotation}")
                        // Only the capture use case is updated. Preview and analysis keep the
                        // rotation they were built with until the next startCamera. The
                        // surrounding try also absorbs the exception raised when the view has been
                        // detached and has no display.
                        imageCapture?.targetRotation = view.display.rotation
                    }
                } catch (e: Exception) {}
            }
        }
    }

    // Binds the preview, capture and analysis use cases once the camera provider is available.
    private fun onCameraProviderReady(future: ListenableFuture<ProcessCameraProvider>) {
        // The listener runs only after the future has completed, so get returns at once and does
        // not block the main thread. On either failure the method returns before the assignment,
        // which leaves cameraProvider and any existing binding as they were.
        cameraProvider = try {
            future.get()
        } catch (e: InterruptedException) {
            return
        } catch (e: ExecutionException) {
            return
        }

        // Reads the full physical size of the display that holds the preview, including areas
        // outside the app window.
        DisplayMetrics().apply {
            (findCachedView(R.id.home_camera_previewView) as PreviewView).display.getRealMetrics(this)
        }.also {
            getAspectRatioType(it.widthPixels, it.heightPixels)
        }

        // One rotation value is read here and given to all three use cases, so their outputs agree
        // on orientation at the moment of binding.
        val rotation = (findCachedView(R.id.home_camera_previewView) as PreviewView).display.rotation
        // cameraProvider was assigned from a successful get just above. This check turns a null
        // into an IllegalStateException with a clear message instead of a null dereference inside
        // the builders.
        val provider = checkNotNull(cameraProvider) { "Camera initialization failed." }

        // All three use cases request previewSize as their target resolution. CameraX picks the
        // closest size the device supports, so the actual stream size can differ from previewSize.
        preview = Preview.Builder().setTargetRotation(rotation).setTargetResolution(previewSize).build()
        // Capture favours image quality over shutter latency and starts with the flash off. Its
        // rotation and resolution match the preview, so the saved photo lines up with what the
        // user framed.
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
        // Frames are analysed on cameraExecutor, the same single thread that runs the capture
        // callbacks, so a slow analyzer would hold those callbacks back.
        analysis.setAnalyzer(cameraExecutor) { image -> logImageRotation(image) }

        // Clears whatever an earlier start, a camera switch or a resume after onPause left bound,
        // so the provider holds only the use cases built in this call.
        provider.unbindAll()
        try {
            // Binding to this activity's lifecycle lets CameraX open and close the camera as the
            // activity starts and stops. If no camera matches the selector or the combination is
            // unsupported, the exception is only logged and the preview stays blank.
            provider.bindToLifecycle(this, cameraSelector, preview, imageCapture, analysis)
            // The surface is attached only after binding has succeeded. If bindToLifecycle throws,
            // this line is skipped.
            preview?.setSurfaceProvider((findCachedView(R.id.home_camera_previewView) as PreviewView).surfaceProvider)
        } catch (error: Exception) {
            Log.e("ComicCameraActivity", "Failed to bind use cases", error)
        }
        // Runs whether or not binding succeeded, so the mark overlay is rebuilt to the preview's
        // current layout size on every camera start.
        layoutMarkView()
    }

    // Remembers the preview's display and starts the camera.
    private fun onPreviewViewReady() {
        // Reached through the View.post in initView, once the view is attached. Reading display
        // any earlier could return null.
        displayId = (findCachedView(R.id.home_camera_previewView) as PreviewView).display.displayId
        // The camera start waits until this point, so onCameraProviderReady can read the preview's
        // display metrics and rotation.
        startCamera()
    }

    private fun logImageRotation(image: ImageProxy) {
        image.imageInfo.rotationDegrees
        // Closing hands the frame back, so the camera keeps delivering frames.
        image.close()
    }

    /**
     * Burst folder path: the app's external directory with the app_name string as a subfolder.
     * Only the lazy filePath reads it, so resources are ready by the time it runs.
     */
    private fun getDataFile(): String =
        "${AppDirs.externalDir().path}/${resources.getString(R.string.app_name)}"

    /**
     * Counts the shots taken in the current grid round. It is 0 before the first shot, takePicture
     * advances it after each saved shot and wraps it to 0 after the last cell, and
     * applyPreviewLayout resets it to 0 for modes 1 to 6. Each takePicture branch compares it to
     * decide which cell the new photo fills and where the preview moves next.
     */
    private var gridSlot = 0
    /**
     * Shots per shutter tap: 1 takes a single photo, 5 and 10 run a burst after the countdown.
     */
    var captureMode = 1
    /**
     * Five-second countdown that ticks every second, started by startCountdown before a burst. It
     * is stopped by the cancel button, by back during a burst, and in onDestroy.
     */
    var countdownTimer = CountdownTimer(5000L, 1000L)
    /**
     * Backing map for findCachedView, keyed by view id. Its entries live as long as the activity
     * does.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * 4:3 is about 1.333; aspectRatio16x9 is 16:9, about 1.778.
     */
    var aspectRatio = 1.3333333333
    var aspectRatio16x9 = 1.7777777777

    /**
     * Layout-mode chooser created in initWatermarkPopup, whose selection sets layoutMode. The
     * palaces click checks it for null before showing it.
     */
    private var gridPopup: WatermarkPopup? = null
    /**
     * Not assigned in this class. When it is set, startLocating refreshes it after a successful
     * location fix so that it picks up the newly cached city.
     */
    var stickerPicker: StickerPickerDialog? = null
    /**
     * Fetched lazily on first use, which is the registerDisplayListener call in initView, by which
     * time the activity has a working context.
     */
    private val displayManager by lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }

    /**
     * Builds the layout-mode chooser. A selection both rebuilds the preview layout and updates the
     * grid icon on the palaces button.
     */
    private fun initWatermarkPopup() {
        gridPopup = WatermarkPopup(this)
        gridPopup!!.setCallBack(object : WatermarkPopup.WatermarkPopupCallback {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onSelected(position: Int) {
                // layoutMode is set before applyLayoutMode runs because that method switches on it
                // to choose and inflate the overlay. In the other order, the old mode's overlay
                // would be built.
                layoutMode = position
                applyLayoutMode()
                // List of drawables for the corresponding position
                val drawableResources = listOf(
                    R.mipmap.camera_palaces_1,
                    R.mipmap.camera_palaces_2,
                    R.mipmap.camera_palaces_3,
                    R.mipmap.camera_palaces_4,
                    R.mipmap.camera_palaces_5,
                    R.mipmap.camera_palaces_6
                )
                // Check if the position corresponds to one of the drawable resources
                if (position in 1..6) {
                    // The position maps to the list by position - 1, so position 3 picks
                    // camera_palaces_3. Position 0 and anything outside 1 to 6 leave the current
                    // icon in place.
                    val drawable: Drawable =
                        resources.getDrawable(drawableResources[position - 1], null).apply {
                            // setCompoundDrawables draws a drawable at its bounds, and a drawable
                            // with no bounds set has zero size, so its minimum size is applied
                            // here first.
                            setBounds(0, 0, minimumWidth, minimumHeight)
                        }
                    // The icon goes in the top slot of the palaces button, above its text.
                    findViewById<TextView>(R.id.home_camera_image_palaces)
                        .setCompoundDrawables(null, drawable, null, null)
                }
            }
        })
    }

    /**
     * Flattens sourceView, plus the mark layer when it is visible, into one ARGB bitmap and saves
     * it to the gallery. It then resets the preview layout and brings back the shooting controls.
     */
    fun saveWatermarkedImage(overlayUri: Uri?, sourceView: View?) {
        // The outer try covers the whole flow. Any failure, such as a null or zero-sized
        // sourceView that makes createBitmap throw, skips the save, the toast and the screen reset
        // without any notice.
        try {
            // 创建位图对象，从视图中绘制内容
            val bitmap: Bitmap = Bitmap.createBitmap(
                sourceView?.width ?: 0, sourceView?.height
                    ?: 0, Bitmap.Config.ARGB_8888
            )
            // The canvas draws into the bitmap, so drawing sourceView records what it currently
            // displays at its own size.
            val canvas = Canvas(bitmap)
            sourceView?.draw(canvas)

            // 检查是否存在 home_camera_mark 视图并其可见性
            val markView = findViewById<FrameLayout>(R.id.home_camera_mark)
            // The mark layer is drawn into a bitmap the size of sourceView and placed at 0,0, so
            // any part of it beyond those bounds is cut off.
            if (markView.visibility == View.VISIBLE) {
                // 如果 home_camera_mark 可见，则绘制其内容到 Bitmap 上
                val markBitmap = Bitmap.createBitmap(
                    sourceView?.width ?: 0, sourceView?.height ?: 0,
                    Bitmap.Config.ARGB_8888
                )
                val markCanvas = Canvas(markBitmap)
                val layoutImage = findViewById<FrameLayout>(R.id.home_camera_mark)
                layoutImage?.draw(markCanvas)
                // The mark bitmap is drawn over the photo at the origin. ARGB_8888 keeps the alpha
                // channel, so the transparent parts of the mark layer leave the photo visible
                // underneath.
                canvas.drawBitmap(
                    markBitmap,
                    0F,
                    0F,
                    null
                )
            }
            // 保存水印后的图片到相册或指定位置
            try {
                // The gallery folder is named after the app's label, read from the package manager
                // rather than from resources.
                val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                val applicationName =
                    packageManager.getApplicationLabel(applicationInfo) as String

                // Below Android 10 the bitmap is written as a PNG file into the public DCIM folder
                // and then scanned. From Android 10 on it is inserted as a JPEG through
                // MediaStore, which needs no direct file path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // 适用于 Android 9 及以下版本
                    saveBitmapLegacy(applicationName, bitmap)
                } else {
                    // Android 10 及以上版本
                    saveImageToGallery(this, applicationName, bitmap)
                }

                // 确保 bitmap 被回收以释放内存
                if (!bitmap.isRecycled) {
                    // Recycled right after saving, because both save paths finish writing before
                    // they return. The bitmap must not be drawn again after this point.
                    bitmap.recycle()
                }
                System.gc()  // 向系统建议进行垃圾回收
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            ToastUtils.showMessage("已保存到相册")
            // applyPreviewLayout puts the preview back on the first cell and resets gridSlot.
            // initHomeCameraView then restores the shooting controls after its 200 ms delay.
            applyPreviewLayout()
            initHomeCameraView()
        } catch (e: Exception) {
        }
    }

    /**
     * Save path for versions before Android 10: writes a PNG into DCIM/applicationName on shared
     * storage and hands it to the media scan helper. Nothing is written if the folder can be
     * neither found nor created, and an IOException during writing is swallowed.
     */
    fun saveBitmapLegacy(applicationName: String, bitmap: Bitmap) {
        val filePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                    File.separator + applicationName

        val dir = File(filePath)
        // Proceeds when the folder already exists or mkdirs creates it. mkdirs is only tried when
        // the existence check fails.
        if (dir.exists() && dir.isDirectory || dir.mkdirs()) {
            try {
                // createTempFile puts a unique part between IMG_ and .png, so repeated saves get
                // distinct names. The file is kept and not deleted on exit.
                val file = File.createTempFile("IMG_", ".png", dir)
                val fos = FileOutputStream(file)
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                // The stream is closed before the file goes to MediaScanHelper, so the scan sees
                // the complete file.
                fos.close()

                // 用户可见的，需要使用媒体扫描器告知系统新增了数据
                MediaScanHelper.scanFile(this.applicationContext, file)
            } catch (e: IOException) {
            }
        }
    }

    // 预览视图的布局参数
    var previewLayoutParams: FrameLayout.LayoutParams? = null

    /**
     * Selected grid layout. Mode 0 is one full preview, and modes 1 to 6 split it into 2, 4, 2, 3,
     * 3 and 6 cells, per the sizes set in applyLayoutMode. It is set by the chooser and reset to 0
     * by the jigsaw return button.
     */
    var layoutMode = 0

    // 应用预览布局
    fun applyPreviewLayout() {
        // Overlays are only ever made visible, never hidden, so views shown by an earlier mode
        // stay visible. Modes 1 to 6 cast inflatedView lookups to ImageView without a null check,
        // so the mode's overlay must be inflated first. When previewLayoutParams is null, the
        // gravity and margin changes are skipped.
        when (layoutMode) {
            // Mode 0 leaves the grid slot and the preview layout params untouched.
            0 -> ViewHelper.setVisibility(
                findCachedView(R.id.home_camera_image_show) as ImageView,
                View.VISIBLE
            )
            1 -> {
                // Every mode from 1 to 6 goes back to the first grid slot.
                gridSlot = 0
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter1) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter2) as ImageView,
                    View.VISIBLE
                )

                // Both mode 1 cells are full width and stacked, so the preview only needs to sit
                // on the top edge with no margin.
                previewLayoutParams?.gravity = Gravity.TOP

                previewLayoutParams?.topMargin = 0
            }
            2 -> {
                gridSlot = 0
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_3_2_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_3_2_two) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_3_2_three) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_3_2_four) as ImageView,
                    View.VISIBLE
                )

                // Top-left corner, the first cell of the 2 by 2 grid.
                previewLayoutParams?.gravity = Gravity.START or Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }
            3 -> {
                gridSlot = 0
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_16_9_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_16_9_two) as ImageView,
                    View.VISIBLE
                )

                // Left column of the side-by-side pair. A topMargin of 0 keeps it at the top.
                previewLayoutParams?.gravity = Gravity.START
                previewLayoutParams?.topMargin = 0
            }
            4 -> {
                gridSlot = 0
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_4_3_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_4_3_two) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_4_3_three) as ImageView,
                    View.VISIBLE
                )

                previewLayoutParams?.gravity = Gravity.TOP

                previewLayoutParams?.topMargin = 0
            }
            5 -> {
                gridSlot = 0
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_1_1_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_1_1_two) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_1_1_three) as ImageView,
                    View.VISIBLE
                )

                previewLayoutParams?.gravity = Gravity.TOP

                previewLayoutParams?.topMargin = 0

                // Mode 5 is the only branch here that resizes the preview, because takePicture
                // shrinks it to a quarter for the lower cells. It goes back to the full-width top
                // cell, which is 1080 by 719 for a 1080 by 1439 preview.
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams =
                    previewLayoutParams
            }
            6 -> {
                gridSlot = 0
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_full_one) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_full_two) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_full_three) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_full_four) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_full_five) as ImageView,
                    View.VISIBLE
                )
                ViewHelper.setVisibility(
                    inflatedView?.findViewById<View>(R.id.home_camera_image_filter_full_six) as ImageView,
                    View.VISIBLE
                )

                // Top-left cell of the 2-column, 3-row grid.
                previewLayoutParams?.gravity = Gravity.START or Gravity.TOP
                previewLayoutParams?.topMargin = 0
            }
            else -> {
            }
        }
    }

    /**
     * onPause 中解绑过相机后置为 true，onResume 时据此重新启动相机。
     */
    private var cameraUnbound = false

    /**
     * The burst coroutine launched when the countdown finishes. It is cancelled by the cancel
     * button and by back during a burst.
     */
    private var job: Job? = null

    /**
     * 0 shooting, 1 a single photo shown, 2 a burst running, 3 a grid being filled.
     */
    var flowStep = 0

    // 主线程的 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Checks only the GPS provider, so network-based location being on does not count.
     * startLocating uses the result to word its failure toast.
     */
    fun isGpsEnabled(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(
            LocationManager.GPS_PROVIDER
        )
    }

    /**
     * Asks LocationHelper for the current city and swaps the location row for a spinner until the
     * callback returns. On success, the place text and coordinates are written to KeyValueCache
     * and the mark is rebuilt, so marks that show a location pick up the new text.
     */
    fun startLocating() {
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE
        LocationHelper.instance.locate(object : LocationHelper.Listener {
            // The spinner is hidden and the row restored first, on both success and failure.
            override fun onLocated(city: CityInfo?) {
                findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                // state 为 1 表示定位成功
                if (city?.state != null && city.state == 1) {
                    // The place label prefers aoiName and falls back to district when aoiName is
                    // null or empty. Either one is joined to the city with a middle dot, which is
                    // the text createMarkView reads from the cache.
                    if (city.aoiName.isNullOrEmpty()) {
                        KeyValueCache.put(
                            "location_city_aoiname",
                            "${city.city}·${city.district}"
                        )
                    } else {
                        KeyValueCache.put(
                            "location_city_aoiname",
                            "${city.city}·${city.aoiName}"
                        )
                    }
                    // Latitude and longitude are stored as their toString text under their own
                    // keys.
                    KeyValueCache.put(
                        "location_city_latitude",
                        city.latitude.toString()
                    )
                    KeyValueCache.put(
                        "location_city_longitude",
                        city.longitude.toString()
                    )
                    // The rebuild happens after the cache writes, so createMarkView reads the new
                    // location. A mark view built earlier would otherwise keep its old text.
                    layoutMarkView()
                    stickerPicker?.refresh()
                } else {
                    // With no network the user is asked to connect. With a network but GPS off,
                    // the user is asked to enable location.
                    if (isNetworkAvailable()) {
                        if (isGpsEnabled()) {
                            ToastUtils.show("定位失败")
                        } else {
                            ToastUtils.show("请打开系统定位开关")
                        }
                    } else {
                        ToastUtils.show("请连接网络")
                    }
                }
            }
        })
    }


    //====================================================================
    // 页面生命周期
    //====================================================================

    override fun onResume() {
        super.onResume()
        // onPause 中解绑过相机时，恢复后重新启动相机
        if (cameraUnbound) {
            startCamera()
        }
    }

    /**
     * Unbinds the camera so it is released while the activity is paused, and sets the flag that
     * makes onResume start it again. Nothing is unbound if the provider never became available.
     */
    override fun onPause() {
        super.onPause()
        KeyValueCache.put("isFirst", true)
        val provider = cameraProvider
        if (provider != null) {
            cameraUnbound = true
            provider.unbindAll()
        }
    }

    override fun onBackPressed() {
        // Every branch finishes the page. Steps 1 and 3 restore the preview layout first, and step
        // 2 stops the countdown timer.
        when (flowStep) {
            1 -> {
                applyPreviewLayout()
                initHomeCameraView()
                flowStep = 0
                finish()
            }

            2 -> {
                // The countdown is stopped and the pending job cancelled before the camera is
                // re-initialised below.
                countdownTimer.stop()
                job?.cancel()
                // Dispatchers.Main dispatches this block after onBackPressed returns, so finish()
                // runs first. The scope is not tied to the activity, so showCaptureUi and the
                // flowStep reset still run about 500 ms after the page is finishing.
                CoroutineScope(Dispatchers.Main).launch {
                    showCaptureUi()
                    delay(500L)
                    flowStep = 0
                }
                // flowStep is also reset here, right away, so anything that reads it while the
                // page finishes sees the shooting state without waiting for the coroutine.
                flowStep = 0
                finish()
            }

            3 -> {
                applyPreviewLayout()
                initHomeCameraView()
                flowStep = 0
                finish()
            }

            else -> {
                // Step 0, meaning shooting, and any other value just finish the page.
                finish()
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // 拍摄线程池释放
        cameraExecutor.shutdown()
        // 移除显示监听
        displayManager.unregisterDisplayListener(displayListener)
        // Stops the countdown that startCountdown began, whose onFinish would otherwise launch the
        // burst job.
        countdownTimer.stop()
        // 防止页面退出后，之前主线程里的定时任务继续执行。
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 将图片以 JPEG 格式保存到相册 DCIM 下的指定目录。
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveImageToGallery(activity: Activity, folder: String, bitmap: Bitmap) {
        // The name comes from the current epoch milliseconds, in the form IMG_ followed by the
        // milliseconds and .jpg.
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH places the file in a subfolder of DCIM named by folder.
        // saveWatermarkedImage passes the app label here.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + folder)
        val contentResolver = activity.contentResolver
        // MEDIA_MOUNTED is the external-storage-ready state. Otherwise the image goes to the
        // internal collection.
        val collectionUri: Uri = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }
        // insert returns null when MediaStore does not create the entry. The method then returns,
        // and nothing is written or reported.
        val imageUri = contentResolver.insert(collectionUri, values) ?: return
        try {
            val stream = contentResolver.openOutputStream(imageUri)
            // JPEG at quality 100, the highest setting. compress writes the whole image before the
            // stream is flushed and closed.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            if (stream != null) {
                stream.flush()
                stream.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
    /**
     * Root of the overlay inflated for the current mode and added to home_camera_frame_show.
     * applyPreviewLayout and takePicture find the grid cells through it.
     */
    var inflatedView: View? = null

    /**
     * Rebuilds the overlay and sizes for layoutMode. For a 1080 by 1439 preview: mode 1 gives two
     * 1080×719 cells, mode 2 four 540×719, mode 3 two 540×1439, mode 4 three 1080×479, mode 5 one
     * 1080×719 above two 540×719, and mode 6 six 540×479. Integer division drops remainders, and
     * the preview starts at the size of the first cell.
     */
    fun applyLayoutMode() {
        val imageShow = findCachedView(R.id.home_camera_image_show) as ImageView
        // home_camera_image_show is made visible in every mode. In mode 0 it is also sized to the
        // whole preview, and it later shows the single photo.
        ViewHelper.setVisibility(imageShow, View.VISIBLE)
        // Each mode inflates its own frame overlay and sizes the preview and overlay cells to match.
        when (layoutMode) {
            0 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                // Mode 0 clears the overlay and gives the preview the full previewSize.
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                // The mark is laid out again after the preview's params change, because
                // layoutMarkView reads them and clamps the mark to the new height.
                layoutMarkView()
                val layoutParams = (findCachedView(R.id.home_camera_image_show) as ImageView).layoutParams
                layoutParams.width = previewSize.width
                layoutParams.height = previewSize.height
                (findCachedView(R.id.home_camera_image_show) as ImageView).layoutParams = layoutParams
            }
            1 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                // Inflating with a null parent drops the layout_ attributes on the overlay's root.
                // It gets its parameters from the frame when it is added below.
                inflatedView = LayoutInflater.from(this).inflate(R.layout.shield_scan_layout_2, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(inflatedView)
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                // Each cell is given an exact pixel size, so the overlay lines up with the
                // preview's cells whatever sizes the layout file declares.
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_2_line_1)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_2_line_2)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
            }
            2 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                inflatedView = LayoutInflater.from(this).inflate(R.layout.shield_scan_layout_3, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(inflatedView)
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
                // Mode 3 splits the area vertically: the preview is half the width and the full
                // height.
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
                // Mode 5 starts with the preview over the full-width top cell. takePicture shrinks
                // it to a quarter for the two lower cells.
                previewLayoutParams?.width = previewSize.width
                previewLayoutParams?.height = previewSize.height / 2
                (findCachedView(R.id.home_camera_previewView) as PreviewView).layoutParams = previewLayoutParams
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_5_line_1)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width, previewSize.height / 2)
                // The two lower cells are half width and sit side by side under the top cell.
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_5_line_2)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
                inflatedView?.findViewById<ImageView>(R.id.shield_scan_layout_5_line_3)?.layoutParams =
                    LinearLayout.LayoutParams(previewSize.width / 2, previewSize.height / 2)
            }
            6 -> {
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).removeAllViews()
                inflatedView = LayoutInflater.from(this).inflate(R.layout.shield_scan_layout_6, null)
                (findCachedView(R.id.home_camera_frame_show) as FrameLayout).addView(inflatedView)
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

    /**
     * Setup order matters here: previewSize before any sizing, the executor and display listener
     * before the camera starts, and previewLayoutParams before applyLayoutMode. The camera itself
     * starts only when the posted onPreviewViewReady runs.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView(savedInstanceState: Bundle?) {
        KeyValueCache.put("isedit", true)
        KeyValueCache.put("isFirst1", true)
        WindowUtils.adjustLayout(this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))
        // markMode comes from a parcelable extra on the launching intent. Without it,
        // layoutMarkView returns early and no mark is drawn.
        markMode = intent.getParcelableExtra("markMode")
        // The width is the screen width and the height is that width times aspectRatio, both
        // computed here before applyLayoutMode reads them below.
        previewSize = Size(
            screenWidth, (aspectRatio * screenWidth).toInt()
        )

        // The executor has to exist before the camera binds, because the analyzer and the capture
        // callbacks run on it.
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManager.registerDisplayListener(displayListener, null)

        // View.post queues this until the PreviewView is attached and behind its pending layout
        // pass, so onPreviewViewReady runs with the view's size known instead of the zero size it
        // has during initView.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            onPreviewViewReady()
        }

        // The chooser is built here, before any tap on the palaces button can reach it.
        initWatermarkPopup()

        // Every later resize and move writes to this object, so it has to be taken from the view
        // before applyLayoutMode runs. The cast assumes the PreviewView's parent gives it
        // FrameLayout params.
        previewLayoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        // On a fresh activity layoutMode is 0 here, so this sizes the preview to previewSize and
        // lays out the mark.
        applyLayoutMode()

        // The on-screen back button goes through onBackPressed, so the restore steps that depend
        // on flowStep apply to it as well.
        RxClickHelper.debounceClicks(
            findViewById<ImageView>(R.id.home_camera_image_back),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    onBackPressed()
                }
            }
        )
        // Throttled with an interval of 100, and the ratio toggle is handed to AdLoader.runAfterAd
        // as a ProportionToggleAction instead of being run directly.
        RxClickHelper.throttleClicks(
            findViewById<TextView>(R.id.home_camera_image_proportion),
            100,
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    AdLoader.runAfterAd(
                        this@CameraActivity,
                        ProportionToggleAction(this@CameraActivity)
                    )
                }
            }
        )
        // Switching the camera is also passed through AdLoader.runAfterAd, wrapped in a
        // SwitchCameraAction for this activity.
        RxClickHelper.debounceClicks(
            findViewById<ImageView>(R.id.home_camera_image_switch),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    AdLoader.runAfterAd(this@CameraActivity, SwitchCameraAction(this@CameraActivity))
                }
            }
        )
        RxClickHelper.throttleClicks(
            findViewById<TextView>(R.id.home_camera_image_jigsaw),
            500,
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    AdLoader.runAfterAd(
                        this@CameraActivity,
                        SwitchShootingModeAction(this@CameraActivity)
                    )
                }
            }
        )

        RxClickHelper.debounceClicks(
            findViewById<ImageView>(R.id.home_camera_jigsaw_return),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    // Leaving jigsaw mode also forces shooting mode back to 1 and clears the
                    // continuous tip, giving the same view state as closing that tip, with the
                    // layout mode reset to 0 before the layout is re-applied.
                    isJigsawMode = !isJigsawMode
                    captureMode = 1
                    var drawable =
                        resources.getDrawable(R.mipmap.camera_single, null)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                        null,
                        drawable,
                        null,
                        null
                    )
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

                    layoutMode = 0
                    drawable =
                        resources.getDrawable(R.mipmap.camera_palaces_1, null)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                        null,
                        drawable,
                        null,
                        null
                    )
                    // The continuous-shot button comes back, and the palaces button and the return
                    // arrow are hidden.
                    findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                    findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

                    // Runs after all mode flags and views are reset, so the layout is re-applied
                    // with the restored single-shot state.
                    applyLayoutMode()

                }
            }
        )
        /**
         * ++++ 拼 图 模 式 设 置 ++++
         */
        RxClickHelper.debounceClicks(
            findViewById<TextView>(R.id.home_camera_image_palaces),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    // No popup is shown when there is no grid popup; the current layout mode is
                    // selected after showing it.
                    if (gridPopup != null) {
                        gridPopup?.showAtAnchor(findViewById<TextView>(R.id.home_camera_image_palaces))
                        gridPopup?.selectOption(layoutMode)
                    }
                }
            })
        // 拍照按钮单击事件
        RxClickHelper.throttleClicks(
            findViewById<ImageView>(R.id.home_camera_image_take_picture),
            1000,
            object : RxClickHelper.ClickListener {
                override fun onClick() {

                    // Camera permission is checked again on every tap. Without it, the tap asks
                    // for permission and takes no photo.
                    if (PermissionHelper(this@CameraActivity)
                            .hasPermission(Manifest.permission.CAMERA)
                    ) {
                        // captureMode 1 shoots at once. Any other value hides every control except
                        // cancel and runs the five-second countdown first.
                        if (captureMode == 1) {
                            takePicture()
                        } else {
                            // flowStep 2 marks a running burst, which onBackPressed checks so that
                            // it can stop the timer and the job.
                            flowStep = 2
                            findViewById<ImageView>(R.id.home_camera_image_back).visibility = View.GONE
                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility = View.GONE
                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.home_camera_left_all).visibility = View.GONE
                            findViewById<ImageView>(R.id.home_camera_image_take_picture).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE

                            findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                            findViewById<ImageView>(R.id.home_camera_image_cancel).visibility = View.VISIBLE
                            // The burst itself begins only when the countdown finishes, in the
                            // onFinish of startCountdown.
                            startCountdown()
                        }
                    } else {
                        // 去申请相机权限
                        runWithPermission(0, true)
                    }
                }
            }
        )

        /**
         * 取 消
         */
        RxClickHelper.debounceClicks(
            findViewById<ImageView>(R.id.home_camera_image_cancel),
            object : RxClickHelper.ClickListener {
                // Stops the burst in order: first the countdown, whose finish would launch a job,
                // then the job itself. After that, saveAlbumCoroutine runs on the main thread.
                override fun onClick() {
                    // 停 止 连 拍
                    countdownTimer.stop()
                    if (job != null) {
                        job?.cancel()
                    }
                    CoroutineScope(Dispatchers.Main).launch {
                        saveAlbumCoroutine()
                    }
                }
            }
        )

        /**
         * 连 拍 模 式
         */
        RxClickHelper.throttleClicks(
            findViewById<TextView>(R.id.home_camera_image_continuous),
            500,
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    AdLoader.runAfterAd(this@CameraActivity, ModeSwitchAction(this@CameraActivity))
                }
            }
        )

        /**
         * 连 拍 模 式 tip
         */
        RxClickHelper.debounceClicks(
            findViewById<ImageView>(R.id.home_camera_tip_close),
            object : RxClickHelper.ClickListener {
                // Closing the continuous tip drops back to single-shot capture, restores the
                // single icon and shows the mark and location controls again.
                override fun onClick() {
                    captureMode = 1
                    val drawable =
                        resources.getDrawable(R.mipmap.camera_single, null)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                        null,
                        drawable,
                        null,
                        null
                    )
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                    //有水印显示
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE
                }
            }
        )

        /**
         * 重 拍
         */
        RxClickHelper.debounceClicks(
            findViewById<TextView>(R.id.home_camera_image_return),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    // showCaptureUi is called before restartCamera for a retake.
                    showCaptureUi()
                    restartCamera()
                }
            }
        )

        /**
         * 上 传
         */
        RxClickHelper.debounceClicks(
            findViewById<ImageView>(R.id.home_camera_image_upload),
            object : RxClickHelper.ClickListener {
                // Saving is passed to AdLoader.runAfterPlacementAd together with the placement and
                // a SaveDispatchAction, so this handler does not save anything itself.
                override fun onClick() {
                    AdLoader.runAfterPlacementAd(
                        this@CameraActivity, AdLoader.getPlacement(),
                        2, SaveDispatchAction(this@CameraActivity)
                    )
                }
            }
        )

        /**
         * 水 印 选 择
         */
        RxClickHelper.debounceClicks(
            findViewById<LinearLayout>(R.id.ll_shuiyin),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    AdLoader.runAfterAd(this@CameraActivity, WatermarkAction(this@CameraActivity))

                }
            }
        )

        /**
         * 定 位 选 择
         */
        RxClickHelper.debounceClicks(
            findViewById<LinearLayout>(R.id.ll_weizhi_nom),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    AdLoader.runAfterAd(this@CameraActivity, CameraMarkClickAction(this@CameraActivity))

                }
            }
        )
    }

    /**
     * 拍照图片的 Uri
     */
    var imageUri: Uri? = null

    /**
     * 拍照图片的保存路径
     */
    val filePath: String by lazy { getDataFile() }

    /**
     * 是否有可用网络链接
     */
    fun isNetworkAvailable(): Boolean {
        // 得到连接管理器对象
        val connectivityManager = App.instance.getAppContext().getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager? ?: return false
        // From API 23 on, the active network's capabilities are checked. Older versions fall back
        // to the NetworkInfo type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // True only when the active network has a Wi-Fi, cellular or Ethernet transport. With
            // no active network the capabilities are null, and the result is false.
            return networkCapabilities?.let { capabilities ->
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } == true
        } else {
            // Only the Wi-Fi and mobile types count here. Ethernet counts only on the newer path.
            return connectivityManager.activeNetworkInfo?.run {
                type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE
            } == true
        }
    }

    /**
     * 获取顶部栏以下的屏幕高度
     */
    val previewBottomSpace: Int
        get() {
            // Screen height from the default display metrics, minus the bottom edge of the top
            // bar. For example, a height of 2340 with a top bar ending at 200 leaves 2140.
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            val screenH = dm.heightPixels
            // measure does not move the view, so bottom still comes from the last layout pass.
            // Before the first layout it is 0, and the whole height is returned.
            findViewById<View>(R.id.home_camera_top_all).measure(0, 0)
            return screenH - findViewById<View>(R.id.home_camera_top_all).bottom
        }

    /**
     * 获取屏幕宽度
     */
    val screenWidth: Int
        get() {
            // Width from the default display's current metrics, used in initView for previewSize.
            // Rotating the device changes which side this reports.
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            return dm.widthPixels
        }

    /**
     * 根据宽高获取比例类型，0-4:3，1-16:9
     */
    fun getAspectRatioType(width: Int, height: Int): Int { val previewRatio = Math.max(width, height) / Math.min(width, height).toDouble()
        // The longer side is divided by the shorter, so orientation does not matter, and the
        // nearer ratio wins, with ties going to 4:3. For 1080 by 2400 the ratio is about 2.222,
        // which is 0.889 from 4:3 and 0.444 from 16:9, so the result is 1. For 1080 by 1440 the
        // ratio is 1.333, so the result is 0.
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) { 0
        } else { 1 }
    }


    /**
     * 申请权限，授权后继续
     */
    @SuppressLint("CheckResult")
    fun runWithPermission(requestCode: Int, flag: Boolean) {
        // Requests AdLoader's permission list with request code 1 and passes a callback that
        // starts the camera, so the preview comes up without the page being reopened.
        AdLoader.requestPermission(this, AdLoader.getPermissions(), 1) {
            startCamera()
        }
    }

    //region 水印样式设置
    /**
     * 自定义位置margin样式
     */
    fun layoutMarkView() {
        // Without a mark mode there is nothing to place, and any mark views already in the frame
        // are left as they are.
        if (markMode == null) return
        // Only one mark view is kept: earlier views are removed before the new one is added.
        findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
        // Width and height are boxed in IntRef holders that the touch listener receives. They hold
        // the preview's layout-param size at the moment of this call, such as 1080 by 1439 in mode
        // 0.
        val width = Ref.IntRef()
        width.element =
            findViewById<View>(R.id.home_camera_previewView).layoutParams.width
        val height = Ref.IntRef()
        height.element =
            findViewById<View>(R.id.home_camera_previewView).layoutParams.height
        // The mark frame takes the preview's layout params, so it has the same size, gravity and
        // margins as the preview.
        findViewById<View>(R.id.home_camera_mark).layoutParams =
            findViewById<View>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        //获取默认样式
        val markView = createMarkView()
        // Measuring without constraints gives the mark its natural size, which is needed below to
        // keep it inside the preview's height.
        markView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // 20 dp converted to pixels, which is 60 px at density 3, used as the default left inset.
        val padding = DensityUtils.dp2px(this, 20)
        var x = 0
        var y: Int
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams(
                if (markMode!!.type == 9 || markMode!!.type == 13) {
                    //类型9和13铺满宽度
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                },
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        //已保存的纵向位置未超出预览区域时使用它，否则贴底
        y = if (markMode!!.y != -1 && markMode!!.y <= height.element - markView.measuredHeight) markMode!!.y
        else height.element - markView.measuredHeight
        // A saved x is reused as it is. Otherwise every type except 9 and 13 gets the padding
        // inset, while 9 and 13 stay at 0 because they already span the full width.
        if (markMode!!.x != -1) x = markMode!!.x
        else if (markMode!!.type != 9 && markMode!!.type != 13) {
            x = padding
        }
        // With a height of 1439 and a 200-pixel mark, the limit is 1239. A saved y of -1 or 1300
        // both become 1239, while a saved 500 stays at 500.
        params.topMargin = y

        params.leftMargin = x
        /*保存当前位置*/
        markMode!!.x = x
        // Writing the position back lets the next layoutMarkView call, after a mode change or a
        // location update, keep the mark where it was, clamped again to the new height.
        markMode!!.y = params.topMargin
        markView.layoutParams = FrameLayout.LayoutParams(params)
        // The touch listener receives the two size holders filled above and this activity.
        markView.setOnTouchListener(DragTouchListener(width, height, this))
        findViewById<FrameLayout>(R.id.home_camera_mark).addView(markView)
    }
    //endregion

    fun showCaptureUi(){
        //显示返回
        findViewById<View>(R.id.home_camera_image_back).visibility = View.VISIBLE
        // 显示比例
        findViewById<View>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        // 显示切换摄像头
        findViewById<View>(R.id.home_camera_image_switch).visibility = View.VISIBLE

        findViewById<View>(R.id.home_camera_image_back).visibility = View.VISIBLE
        // 显示比例
        findViewById<View>(R.id.home_camera_image_proportion).visibility = View.VISIBLE
        // 显示切换摄像头
        findViewById<View>(R.id.home_camera_image_switch).visibility = View.VISIBLE
        // 显示左侧按钮栏
        findViewById<View>(R.id.home_camera_left_all).visibility = View.VISIBLE
        // 显示取景界面
        findViewById<View>(R.id.home_camera_previewView).visibility = View.VISIBLE
        // 隐藏计时
        findViewById<View>(R.id.home_camera_chronometer).visibility = View.GONE
        // 显示拍照按钮
        findViewById<View>(R.id.home_camera_image_take_picture).visibility = View.VISIBLE
        // 隐藏拍摄完成栏
        findViewById<View>(R.id.home_camera_complete_all).visibility = View.GONE
        // 连拍时显示连拍提示
        if (captureMode > 1) {
            // During bursts, the continuous tip is shown and the mark and location rows are left
            // alone. In single-shot mode the tip is hidden and those rows come back.
            findViewById<View>(R.id.home_camera_tip_continuous).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.home_camera_tip_continuous).visibility = View.GONE

            //显示水印设置
            findViewById<View>(R.id.ll_shuiyin).visibility = View.VISIBLE
            //显示位置信息
            findViewById<View>(R.id.ll_weizhi).visibility = View.VISIBLE
            findViewById<View>(R.id.home_camera_mark).visibility = View.VISIBLE
        }

        //隐藏取消按钮
        findViewById<View>(R.id.home_camera_image_cancel).visibility = View.GONE
    }

    /**
     * Captures one photo into the app's external cache and places it according to layoutMode.
     * Returns without capturing, and without any callback, before imageCapture is set, when the
     * cache directory is missing or the file cannot be created.
     */
    fun takePicture() {
        // Read into a local so that the null check holds for the rest of the method.
        val imageCapture = imageCapture
        if (imageCapture == null) {
            return
        }
        // With no camera_mirror value saved, the back camera reads true and is not flipped, while
        // the front camera reads false and is flipped. A saved value applies the same inversion to
        // both cameras.
        var needReverseHorizontal = false
        if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            needReverseHorizontal = !CameraPreferences.getInstance().getBoolean("camera_mirror", true)
        } else {
            needReverseHorizontal = !CameraPreferences.getInstance().getBoolean("camera_mirror", false)
        }
        val metadata = ImageCapture.Metadata().apply {
            // Mirroring depends on the camera in use and the saved mirror setting
            isReversedHorizontal = needReverseHorizontal
        }

        // The file name follows the pattern year-month-day-hour-minute-second-millisecond, in
        // local time, with a .jpg extension.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS")
        // Uses the app-specific external cache directory. It is null when shared storage is
        // unavailable, and then nothing is captured.
        val path = getExternalCacheDir()
        if (path != null) {
            if (path.exists() && path.isDirectory) {
                val pathStr= path.absolutePath + String.format("/%s.jpg", simpleDateFormat.format(System.currentTimeMillis()))
                val newFile = File(pathStr)
                // The file is created in advance. If it still does not exist afterwards, the
                // capture is skipped without a callback.
                newFile.createNewFile()
                if (!newFile.exists()) {
                    return
                }
                // The metadata carries the mirror flag, so CameraX flips the saved image when
                // asked to.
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
                        // A failed capture only logs. gridSlot and the layout are left as
                        // they were, so the next successful shot fills the same slot.
                        override fun onError(exception: ImageCaptureException) {
                            exception.printStackTrace()
                        }

                        // Runs on cameraExecutor, which is why all the view work below is posted
                        // with runOnUiThread. When the result carries no savedUri, the Uri of the
                        // target file is used instead.
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            val savedUri = outputFileResults.savedUri ?: Uri.fromFile(newFile)
                            imageUri = savedUri
                            runOnUiThread {
                                // The left button bar is hidden after every saved shot, in every
                                // mode.
                                findViewById<LinearLayout>(R.id.home_camera_left_all).visibility =
                                    View.GONE
                                // Place the photo according to the selected layout
                                when (layoutMode) {
                                    // Single-photo mode: one shot fills the result view and the
                                    // capture controls and preview are hidden at once. flowStep 1
                                    // distinguishes it from the multi-shot modes, which all use 3.
                                    0 -> {
                                        flowStep = 1
                                        // Glide loads asynchronously, so the photo can appear
                                        // after the controls below have already changed.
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
                                        // The preview hides so that home_camera_image_show,
                                        // already sized to the full preview in mode 0, shows the
                                        // photo in its place.
                                        findViewById<PreviewView>(R.id.home_camera_previewView).visibility =
                                            View.GONE


                                        // The completion bar offers retake and upload. Retake
                                        // calls showCaptureUi and restartCamera.
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                            View.VISIBLE
                                    }
                                    // Two stacked halves. Each branch fills the slot for the shot
                                    // just taken and moves the preview over the next empty slot.
                                    // gridSlot is the index of that slot and returns to 0
                                    // after the last one. Slots other than 0 and 1 match no
                                    // branch here, so only the size and the completion views
                                    // change.
                                    1 -> {
                                        flowStep = 3
                                        previewLayoutParams?.width = previewSize.width //设置宽度
                                        previewLayoutParams?.height = previewSize.height / 2 //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (gridSlot == 0) {//已展示出 b1，第一张
                                            gridSlot = 1
                                            // The preview drops to the lower half, with a
                                            // topMargin of 719 for a 1439-pixel preview, to frame
                                            // the second shot.
                                            previewLayoutParams?.topMargin = previewSize.height / 2
                                            // inflatedView must be non-null in every multi-shot
                                            // mode. A null from the safe call fails the cast to
                                            // ImageView.
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_vertical_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            // Switch stays visible between shots so the camera can
                                            // change partway through a grid. Back, ratio and
                                            // upload stay hidden until the grid is complete.
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 1) {//已展示出 b2，第二张
                                            // The last slot is filled, so gridSlot wraps to 0 for
                                            // the next round. All capture controls and the preview
                                            // are hidden, and upload is shown.
                                            gridSlot = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_vertical_blank_3) as ImageView)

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
                                    2 -> {
                                        flowStep = 3
                                        previewLayoutParams?.width = previewSize.width / 2 //设置宽度
                                        previewLayoutParams?.height = previewSize.height / 2 //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (gridSlot == 0) {//已展示出 c1，第一张
                                            gridSlot = 1
                                            // The second cell is the top-right quarter. The margin
                                            // stays at 0 from the first cell.
                                            previewLayoutParams?.gravity = Gravity.TOP or Gravity.END//上、右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 1) {//已展示出 c2，第二张
                                            gridSlot = 2
                                            // The third cell is the bottom-left quarter, with a
                                            // topMargin of half the height, which is 719 for a
                                            // 1439-pixel preview.
                                            previewLayoutParams?.topMargin = previewSize.height / 2
                                            //左下
                                            previewLayoutParams?.gravity = Gravity.START//左
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_blank_3) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 2) {//已展示出 c3，第三张
                                            gridSlot = 3
                                            //右下
                                            previewLayoutParams?.topMargin = previewSize.height / 2
                                            previewLayoutParams?.gravity = Gravity.END//右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_blank_4) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 3) {//已展示出 c4，第四张
                                            // The fourth shot ends the round: gridSlot wraps to 0,
                                            // the preview and the capture controls hide, and the
                                            // preview goes back to the top-left corner for the
                                            // next grid.
                                            gridSlot = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_blank_5) as ImageView)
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
                                    3 -> {
                                        flowStep = 3
                                        previewLayoutParams?.width = previewSize.width / 2 //设置宽度
                                        previewLayoutParams?.height = previewSize.height //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (gridSlot == 0) {//已展示出 w1，第一张
                                            gridSlot = 1
                                            // For the second column, the preview moves to the
                                            // right half at full height.
                                            previewLayoutParams?.gravity = Gravity.END //右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_horizontal_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 1) {//已展示出 w2，第二张
                                            // gridSlot wraps after the second column. The gravity
                                            // change after this step puts the preview back on the
                                            // left for the next round.
                                            gridSlot = 0
                                            //右侧
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_horizontal_blank_3) as ImageView)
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
                                    4 -> {
                                        flowStep = 3
                                        previewLayoutParams?.width = previewSize.width //设置宽度
                                        previewLayoutParams?.height = previewSize.height / 3 //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        if (gridSlot == 0) {//已展示出 h1，第一张
                                            gridSlot = 1
                                            // The second row starts one third of the way down, at
                                            // 479 for a 1439-pixel preview. The third row uses
                                            // twice that, 958.
                                            previewLayoutParams?.topMargin = previewSize.height / 3
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_horizontal_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 1) {//已展示出 h2，第二张
                                            gridSlot = 2
                                            previewLayoutParams?.topMargin = (previewSize.height / 3)  * 2
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_horizontal_blank_3) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                            // Gravity START keeps the preview on the left edge for
                                            // the last row.
                                            previewLayoutParams?.gravity = Gravity.START
                                        } else if (gridSlot == 2) {//已展示出 h3，第三张
                                            // Third row filled, so gridSlot wraps to 0 and the
                                            // preview returns to the top row.
                                            gridSlot = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_horizontal_blank_4) as ImageView)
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
                                    5 -> {
                                        flowStep = 3
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        // Mode 5's first shot fills the full-width top cell. The
                                        // preview then shrinks to a quarter and moves to the
                                        // bottom-left cell.
                                        if (gridSlot == 0) {
                                            previewLayoutParams?.width = previewSize.width / 2 //设置宽度
                                            previewLayoutParams?.height = previewSize.height / 2 //设置高度
                                            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = previewLayoutParams
                                            gridSlot = 1
                                            previewLayoutParams?.gravity = Gravity.START //左
                                            previewLayoutParams?.topMargin = previewSize.height / 2
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_mar_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 1) {
                                            // The size is set again to the same quarter as the
                                            // step before, then the preview moves to the
                                            // bottom-right cell.
                                            previewLayoutParams?.width = previewSize.width / 2 //设置宽度
                                            previewLayoutParams?.height = previewSize.height / 2 //设置高度
                                            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = previewLayoutParams
                                            gridSlot = 2
                                            previewLayoutParams?.gravity = Gravity.END //右
                                            previewLayoutParams?.topMargin = previewSize.height / 2
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_mar_blank_3) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 2) {
                                            gridSlot = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_mar_blank_4) as ImageView)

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
                                            // Unlike the other modes, mode 5 also restores full
                                            // width and half height here, because the preview was
                                            // a quarter for the lower cells.
                                            previewLayoutParams?.width = previewSize.width //设置宽度
                                            previewLayoutParams?.height = previewSize.height / 2 //设置高度
                                            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams = previewLayoutParams
                                        }
                                    }
                                    6 -> {
                                        flowStep = 3
                                        previewLayoutParams?.width = previewSize.width / 2 //设置宽度
                                        previewLayoutParams?.height = previewSize.height / 3 //设置高度
                                        findViewById<RelativeLayout>(R.id.home_camera_complete_all).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.home_camera_image_return).visibility =
                                            View.VISIBLE
                                        // Mode 6 walks the 2-by-3 grid row by row, left then
                                        // right: top right, middle left at one third, middle
                                        // right, bottom left at two thirds, then bottom right. For
                                        // a 1439-pixel preview the margins are 479 and 958.
                                        if (gridSlot == 0) {//已展示出 h1，第一张
                                            gridSlot = 1
                                            previewLayoutParams?.gravity = Gravity.TOP or Gravity.END//上、右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_vertical_blank_2) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 1) {//已展示出 h2，第二张
                                            gridSlot = 2
                                            previewLayoutParams?.topMargin = (previewSize.height / 3)
                                            previewLayoutParams?.gravity = Gravity.START//左
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_vertical_blank_3) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 2) {//已展示出 h3，第三张
                                            gridSlot = 3
                                            previewLayoutParams?.topMargin = (previewSize.height / 3)
                                            previewLayoutParams?.gravity = Gravity.END //右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_vertical_blank_4) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 3) {//已展示出 h4，第四张
                                            gridSlot = 4
                                            previewLayoutParams?.topMargin = (previewSize.height / 3) * 2
                                            previewLayoutParams?.gravity = Gravity.START//左
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_vertical_blank_5) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 4) {//已展示出 h5，第五张
                                            gridSlot = 5
                                            previewLayoutParams?.topMargin = (previewSize.height / 3) * 2
                                            previewLayoutParams?.gravity = Gravity.END//右
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_vertical_blank_6) as ImageView)
                                            findViewById<ImageView>(R.id.home_camera_image_back).visibility =
                                                View.GONE
                                            findViewById<TextView>(R.id.home_camera_image_proportion).visibility =
                                                View.GONE
                                            findViewById<ImageView>(R.id.home_camera_image_switch).visibility =
                                                View.VISIBLE
                                            findViewById<ImageView>(R.id.home_camera_image_upload).visibility =
                                                View.GONE
                                        } else if (gridSlot == 5) {//已展示出 h6，第六张
                                            // Sixth photo placed, so gridSlot wraps and the
                                            // preview goes back to the top-left slot.
                                            gridSlot = 0
                                            Glide.with(this@CameraActivity).load(imageUri)
                                                .into(inflatedView?.findViewById(R.id.home_camera_image_double_vertical_blank_7) as ImageView)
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
     * Only the two default selectors are produced, and any value other than the back camera
     * switches to the back camera. startCamera then unbinds and binds again with the new selector.
     */
    fun switchCamera() {
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        startCamera()
    }

    /**
     * 水印样式与位置
     */
    @JvmField
    var markMode: MarkMode? = null

    // Picks the mark layout by the type of the current mark mode;
    // some layouts also show the cached city name.
    fun createMarkView(): View {
        // The city is read from the cache once per call, before the branch is chosen. It is read
        // even for types whose layout doesn't show it. A city cached after this call isn't
        // reflected in a view already built; createMarkView has to run again to pick it up.
        val loc = KeyValueCache.getString("location_city_aoiname")
        // The types that show a location are 2, 3, 5, 10, 12, 19 to 23, 26, 30, 32, 34, 37, 40 to
        // 50, 54 to 56, 63, 66, 67, 69, 70 and 73. Each of their layouts needs a TextView with the
        // id tv_location, because the lookup result is used without a null check. Every other type
        // only inflates its numbered layout.
        return when (markMode?.type) {
            1 -> {
                // Each inflate passes a null parent, so the root's layout_ attributes are dropped.
                // layoutMarkView sets the layout params afterwards.
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_1, null
                )
            }
            2 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_2, null
                ).apply {
                    // Inside apply, findViewById runs on the inflated view rather than the
                    // activity, so it finds the mark's own text field. An empty or missing cached
                    // city shows a fixed placeholder instead.
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            3 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_3, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            4 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_4, null
                )
            }
            5 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_5, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            6 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_6, null
                )
            }
            7 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_7, null
                )
            }
            8 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_8, null
                )
            }
            // Type 9 is one of the two types that layoutMarkView stretches to full width and
            // leaves at x 0 by default.
            9 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_9, null
                )
            }
            10 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_10, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            11 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_11, null
                )
            }
            12 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_12, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            // Type 13 gets the same full-width placement as type 9 in layoutMarkView.
            13 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_13, null
                )
            }
            14 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_14, null
                )
            }
            15 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_15, null
                )
            }
            16 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_16, null
                )
            }
            17 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_17, null
                )
            }
            18 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_18, null
                )
            }
            19 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_19, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            20 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_20, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            21 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_21, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            22 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_22, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            23 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_23, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            24 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_24, null
                )
            }
            25 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_25, null
                )
            }
            26 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_26, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            27 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_27, null
                )
            }
            28 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_28, null
                )
            }
            29 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_29, null
                )
            }
            30 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_30, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            31 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_31, null
                )
            }
            32 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_32, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            33 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_33, null
                )
            }
            34 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_34, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            35 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_35, null
                )
            }
            36 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_36, null
                )
            }
            37 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_37, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            38 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_38, null
                )
            }
            39 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_39, null
                )
            }
            40 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_40, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            41 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_41, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            42 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_42, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            43 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_43, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            44 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_44, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            45 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_45, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            46 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_46, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            47 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_47, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            48 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_48, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            49 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_49, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            50 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_50, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            51 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_51, null
                )
            }
            52 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_52, null
                )
            }
            53 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_53, null
                )
            }
            54 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_54, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            55 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_55, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            56 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_56, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            57 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_57, null
                )
            }
            58 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_58, null
                )
            }
            59 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_59, null
                )
            }
            60 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_60, null
                )
            }
            61 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_61, null
                )
            }
            62 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_62, null
                )
            }
            63 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_63, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            64 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_64, null
                )
            }
            65 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_65, null
                )
            }
            66 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_66, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            67 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_67, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            68 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_68, null
                )
            }
            69 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_69, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            70 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_70, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            71 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_71, null
                )
            }
            72 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_72, null
                )
            }
            // 73 is the highest type with its own layout. Higher values fall through to the else
            // branch.
            73 -> {
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_73, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            else -> {
                // This branch runs when markMode is null, which makes type null through the
                // safe call. It also runs for any type outside 1–73, including zero and negative
                // values. Both cases get the same layout as type 1, so the method always returns a
                // view and never throws for an unknown type.
                LayoutInflater.from(this).inflate(
                    R.layout.layout_watermark_1, null
                )
            }
        }
    }
    /**
     * Layout resource for this screen, given to BaseActivity through this override. It must
     * contain every view id that this class looks up directly.
     */
    override fun getLayoutId(): Int = R.layout.activity_camera

    override fun initData() {}

    /**
     * A retake: back to shooting, with the camera bound again.
     */
    private fun restartCamera() {
        // flowStep returns to the shooting state before the camera binds again, so a back press
        // afterwards just finishes the page.
        flowStep = 0
        startCamera()
    }

    /**
     * Makes sure the burst folder exists before a burst mode is chosen.
     */
    fun createBurstFolder() {
        // mkdirs returns false without an error when the folder already exists, and its result is
        // not checked here.
        File(filePath).mkdirs()
    }

    var isCapturing: Boolean = false

    // Looks a view up once and keeps it for later calls
    open fun findCachedView(viewId: Int): View? {
        // A cache hit returns the stored view. A miss looks the id up in the activity and stores
        // only non-null results, so an id that is not found is looked up again on every call.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Burst capture for shot number position, counted from 0. Unlike takePicture, it throws when
     * the capture use case is missing and saves to filePath instead of the cache directory. The
     * shot whose position equals captureMode - 1, which is 4 when captureMode is 5, restores the
     * shooting screen.
     */
    fun takePhoto(position: Int) {
        val imageCapture =
            imageCapture ?: throw IllegalStateException("Camera initialization failed.")
        // Same mirror rule as takePicture: by default the front camera is flipped and the back
        // camera is not.
        val metadata = ImageCapture.Metadata().apply {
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
        // The folder is created again if it was removed since the last shot.
        if (!File(filePath).exists()) {
            File(filePath).mkdirs()
        }
        // Named by epoch milliseconds with a .png extension.
        val file = File(filePath, "${System.currentTimeMillis()}.png")
        val options =
            ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()
        imageCapture.takePicture(
            options, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                }

                // Runs on cameraExecutor. View changes are posted to the main thread, while the
                // scan broadcast is sent from this thread.
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    imageUri = outputFileResults.savedUri ?: Uri.fromFile(file)
                    // The preview becomes INVISIBLE, which keeps its layout space, while the
                    // latest shot shows in home_camera_image_show.
                    runOnUiThread {
                        (findCachedView(R.id.home_camera_previewView) as PreviewView).visibility =
                            View.INVISIBLE
                        Glide.with(this@CameraActivity).load(imageUri)
                            .into(findCachedView(R.id.home_camera_image_show) as ImageView)
                    }
                    //刷新相册
                    val realPath = PathUtils.getPath(this@CameraActivity, imageUri)
                    // The broadcast asks the media scanner to index the new file, using a file URI
                    // built from the path that PathUtils resolves.
                    val scannerIntent = Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + realPath)
                    )
                    sendBroadcast(scannerIntent)
                    // Only the last shot of the burst restores the controls, shows the toast and
                    // returns flowStep to 0. Earlier shots only update the displayed image.
                    if (position == captureMode - 1) {
                        runOnUiThread {
                            showCaptureUi()
                            ToastUtils.showToast("已保存到相册")
                            flowStep = 0
                        }
                    }
                }
            })
    }

    /**
     * Called at first start, on resume after an unbind, on camera switch, on retake and from the
     * permission callback. Each call registers a fresh listener, and onCameraProviderReady unbinds
     * before it binds. The listener runs on the main executor, where CameraX binding has to
     * happen.
     */
    @SuppressLint("UnsafeOptInUsageError")
    fun startCamera() {
        Log.e("startCamera", "....")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            { onCameraProviderReady(cameraProviderFuture) }, ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * Each tick shows the remaining whole seconds, and since millis / 1000 truncates, 4500 ms
     * shows 4. When the countdown finishes, the counter hides and the burst job starts on the main
     * thread. The job is kept in job so that cancel and back can stop it.
     */
    fun startCountdown() {
        countdownTimer.start(object : CountDownListener() {
            override fun onFinish() {
                (findCachedView(R.id.home_camera_chronometer) as TextView).visibility = View.GONE
                //拍照-------------------------------------------------------------------------------
                job = CoroutineScope(Dispatchers.Main).launch {
                    // captureMode captures, one a second, so each gets its own file name and a
                    // cancel stops the rest.
                    runCountDown()
                }
            }

            override fun onTick(millis: Long) {
                (findCachedView(R.id.home_camera_chronometer) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.home_camera_chronometer) as TextView).text =
                    (millis / 1000).toString()
            }

            // A cancelled countdown needs no extra work here.
            override fun onCancel() {}
        })
    }

    /**
     * Restores the shooting controls after a 200 ms pause on the main thread. The coroutine's
     * scope is not tied to the activity, so it still runs if the page finishes within those 200
     * ms, which happens in the back handler's steps 1 and 3.
     */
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

            // The watermark and location rows are shown only for layout mode 0. Other modes leave
            // them as they are.
            if (layoutMode == 0) {
                (findCachedView(R.id.ll_shuiyin) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.ll_weizhi) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.home_camera_mark) as FrameLayout).visibility = View.VISIBLE
            }
        }
    }

}
