/*
 * Runs a camera screen that shows a live preview, takes a photo, adjusts and saves it, then
 * compresses and uploads it and opens PhotoBackgroundActivity with the image the upload returns.
 * Control starts in initData, which wires the buttons and posts onPreviewLaidOut. That method
 * stores the display id and calls startCamera, whose provider callback builds and binds the
 * preview, capture and analysis use cases. A shutter press runs takePhoto; its saved callback
 * passes the file to processPhoto, then uploadImage, then returnResult. The camera selector, flash
 * mode and live ImageCapture are shared state: switching cameras rebinds everything, while the
 * orientation and display listeners only change the capture's target rotation.
 */
package com.belnelor.errufwbadh.zvbhkdk.camera

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.belnelor.app.base.BaseActivity3
import com.belnelor.errufwbadh.photocolor.PhotoBackgroundActivity
import com.belnelor.idphoto.photocolor.bean.ColorBean
import com.belnelor.idphoto.photocolor.bean.ImageSize
import com.belnelor.idphoto.photocolor.widget.CircleColorView
import com.lxbc.friendship.photo.R
import com.util.tools.ImageUtils
import common.util.view.BitmapUtils
import common.module.feature.photo.ImageUploader
import common.module.feature.photo.UploadListener
import app.ui.dialog.popup.LoadingDialog
import common.module.feature.photo.dialog.UploadFailedDialog
import common.module.feature.photo.dialog.ShootingHelpDialog
import common.permission.core.PermissionUtils
import app.common.rx.CameraPreferences
import common.utils.tools.FileUtils
import app.common.rx.RxClickHelper
import app.common.rx.KeyValueCache as SpUtils
import compressor.image.core.CompressListener
import compressor.image.core.ImageCompressor
import org.jetbrains.anko.internals.AnkoInternals
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

/**
 * 漫画主页-相机界面
 */
class ComicCameraActivity : BaseActivity3() {
    /**
     * This is lazy because getSystemService needs the base context.
     */
    private val displayManager by lazy { this.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    /**
     * Dialogs are created on first use and kept for reuse, so each stays null until its first
     * show.
     */
    private var helpDialog: ShootingHelpDialog? = null
    private var progressDialog: LoadingDialog? = null
    private var failureDialog: UploadFailedDialog? = null
    /**
     * Set each time the provider future completes; the same provider is unbound and rebound on
     * every camera switch.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Replaced on every bind. Flash toggles and both rotation listeners write to whichever
     * instance is current, and takePhoto returns early while it is still null.
     */
    private var imageCapture: ImageCapture? = null
    private lateinit var cameraExecutor: ExecutorService
    private var preview: Preview? = null
    private var photoUri: Uri? = null
    /**
     * Starts on the front camera; switchCamera flips between the two defaults and rebinds.
     */
    private var cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
    /**
     * Stays NO_ID until the preview is laid out, so display changes reported before then never
     * match.
     */
    private var displayId: Int = View.NO_ID
    /**
     * The observer runs on every assignment, including one to the same value, and keeps the flash
     * icon in step with the mode. The initial value alone does not fire it, so initData assigns it
     * once.
     */
    private var flashMode: Int by Delegates.observable(ImageCapture.FLASH_MODE_OFF) { _, _, newValue ->
        findViewById<ImageView>(R.id.iv_light).setImageResource(if (newValue == ImageCapture.FLASH_MODE_ON) R.mipmap.ic_comic_flash_on else R.mipmap.ic_comic_flash_off)
    }
    /**
     * Captured photos go into a subfolder of the cache directory, named after the app name
     * resource.
     */
    private val cacheDirPath by lazy { "${FileUtils.cacheDir().path}/${resources.getString(R.string.app_name)}" }

    /**
     * Lazy because the listener needs the activity as its context; onStart enables it and onStop
     * disables it.
     */
    private val orientationListener by lazy { RotationListener() }

    /** 重力方向监听器 */
    private inner class RotationListener : OrientationEventListener(this@ComicCameraActivity) {
        /**
         * Maps the physical tilt of the device, in degrees, to a Surface rotation for the capture,
         * so photos come out upright even when the screen itself does not rotate.
         */
        override fun onOrientationChanged(orientation: Int) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat; the last rotation is kept
            // in that case.
            if (orientation == ORIENTATION_UNKNOWN) {
                return
            }
            // Each band is 90 degrees wide around a quarter turn, and device degrees map to the
            // opposite Surface rotation. For example, 90 falls in 45..134 and gives ROTATION_270,
            // while 10 or 350 falls to the else branch and gives ROTATION_0.
            val rotation = when (orientation) {
                in 45..134 -> Surface.ROTATION_270
                in 135..224 -> Surface.ROTATION_180
                in 225..314 -> Surface.ROTATION_90
                else -> Surface.ROTATION_0
            }
            // Nothing is stored while the camera is unbound; the next bind takes its rotation from
            // the display instead.
            if (imageCapture != null) {
                imageCapture!!.targetRotation = rotation
            }
        }
    }
    /** DisplayListener */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        // Reacts only to the display the preview sits on and copies that display's rotation into
        // the capture. It writes the same targetRotation as RotationListener, so the most recent
        // event from either one wins.
        override fun onDisplayChanged(displayId: Int) {
            findViewById<PreviewView>(R.id.previewView)?.let {
                if (displayId == this@ComicCameraActivity.displayId) {
                    Log.d(TAG, "Rotation changed: ${it.display.rotation}")
                    imageCapture?.targetRotation = it.display.rotation
                }
            }
        }
    }
    private val TAG = "ComicCameraActivity"
    override fun getLayoutId(): Int {
        return R.layout.activity_comic_camera
    }

    override fun initViews() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        // 处理返回
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            onBackClick()
        }
        // Initialize our background executor
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler means callbacks arrive on the looper of the calling thread, which is the
        // main thread here, so findViewById is safe inside the listener.
        displayManager.registerDisplayListener(displayListener, null)
        // Fires the observable once so the flash icon shows the off state from the start.
        flashMode = ImageCapture.FLASH_MODE_OFF
        // Wait for the views to be properly laid out
        findViewById<PreviewView>(R.id.previewView).post { onPreviewLaidOut() }
        // 处理闪光灯
        findViewById<ImageView>(R.id.iv_light).setOnClickListener { onFlashClick() }
        // 处理翻转摄像
        RxClickHelper.setOnClick(findViewById<TextView>(R.id.tv_switch_camera), object : RxClickHelper.OnClickCallback {
            override fun onClick() {
                onSwitchClick()
            }
        })
        // 处理什么是
        RxClickHelper.setOnClick(findViewById<ImageView>(R.id.iv_what), object : RxClickHelper.OnClickCallback {
            override fun onClick() {
                onWhatClick()
            }
        })
        // 处理拍摄
        RxClickHelper.setOnClick(findViewById<ImageView>(R.id.iv_take_picture), object : RxClickHelper.OnClickCallback {
            @SuppressLint("CheckResult")
            override fun onClick() {
                onTakePictureClick()
            }
        })
        // 处理相册
        RxClickHelper.setOnClick(findViewById<TextView>(R.id.tv_photo), object : RxClickHelper.OnClickCallback {
            override fun onClick() {
                onPhotoClick()
            }
        })

        // 圈圈颜色
        val colorBean = intent.getParcelableExtra<ColorBean?>("colorBean")
        // Both extras may be absent. The views then keep their layout defaults, but the values are
        // still forwarded later as null.
        if (colorBean != null) {
            findViewById<CircleColorView>(R.id.cv_circle).setCircleColor(colorBean.color)
        }
        // 大小
        val size = intent.getParcelableExtra<ImageSize?>("size")
        if (size != null) {
            findViewById<TextView>(R.id.tv_size).text = "${size.width}(${size.height})"
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 999 is the request code used in onPhotoClick. A successful pick means the flow went on
        // elsewhere, so this screen closes as well.
        if (requestCode == 999 && resultCode == RESULT_OK){
            finish()
        }
    }
    /**
     * setup camera preview
     */
    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // The listener runs on the main executor, so onCameraProviderReady can touch views and
        // bind to this activity's lifecycle.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            onCameraProviderReady(cameraProviderFuture)
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Shows the dialog used when saving, compressing or uploading the photo failed.
     */
    private fun showFailureDialog() {
        if (failureDialog == null) {
            failureDialog = UploadFailedDialog(this)
        }
        // Skips showing a window for an activity that is already going away; the dialog is still
        // created and kept.
        if (!isFinishing && !isDestroyed) {
            failureDialog!!.show()
        }
    }

    /**
     * switch between back and front camera
     */
    fun switchCamera() {
        // Any selector other than the default back camera is treated as front, so the switch
        // always ends on one of the two defaults.
        cameraSelector = if (cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }
        // Rebinding is done through the full provider path again, which unbinds the old use cases
        // and builds new ones with the current flash mode.
        startCamera()
    }

    /**
     * compress the photo and upload it
     */
    private fun uploadImage(path: String) {
        // The progress dialog stays up through compression and upload, and onUploadFailed or
        // returnResult closes it.
        showProgressDialog()
        ImageCompressor.with(this, FileUtils.toFile(path)).apply {
            setMaxSize(5 * 1024)
            setCompressLevel(4)
            launch(object : CompressListener {
                override fun onStart() {}
                // The compressed file is sent as Base64 with NO_WRAP, so the string has no line
                // breaks. A null result gives a null path to readBytes.
                override fun onSuccess(result: File?) {
                    val data = Base64.encodeToString(
                        FileUtils.readBytes(result?.absolutePath),
                        Base64.NO_WRAP
                    )
                    ImageUploader().upload(
                        6,
                        data,
                        "",
                        "",
                        0,
                        "",
                        object : UploadListener{
                        // Upload callbacks may arrive off the main thread, so every follow-up that
                        // touches dialogs or starts activities is posted to the UI thread.
                        override fun onSuccess(imageBase64: String?) {
                            this@ComicCameraActivity.runOnUiThread {
                                // 跳转
                                returnResult(this@ComicCameraActivity, imageBase64)
                            }

                        }
                        override fun error() {
                            this@ComicCameraActivity.runOnUiThread {
                                onUploadFailed()
                            }
                        }
                    })
                }
                // A compression failure ends the same way as an upload failure: progress is hidden
                // and the failure dialog is shown.
                override fun onError(error: Throwable?) {
                    this@ComicCameraActivity.runOnUiThread {
                        onUploadFailed()
                    }
                }
            })
        }
    }

    private fun dismissProgressDialog() {
        // Checks isShowing so it can be called even when the dialog was never created or shown, as
        // processPhoto does when a save fails.
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    override fun onPause() {
        super.onPause()
        // Both flags are written as true on every pause, whatever they held before.
        SpUtils.put("isFirst", true)
        SpUtils.put("isFirst1", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Shut down our background executor
        cameraExecutor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
    }

    override fun onStop() {
        super.onStop()
        // Enabled in onStart, so the listener runs only while the screen is shown.
        orientationListener.disable()
    }

    override fun onStart() {
        super.onStart()
        orientationListener.enable()
    }

    /**
     * Runs on cameraExecutor for every analysis frame.
     */
    private fun logImageRotation(image: ImageProxy) {
        val rotation = image.imageInfo.rotationDegrees
        // Closing hands the frame back, so the camera keeps delivering frames.
        image.close()
    }

    private fun onBackClick() {
        PermissionUtils.runWithPermission(this@ComicCameraActivity) {
            finish()
        }
    }

    private fun onUploadFailed() {
        dismissProgressDialog()
        showFailureDialog()
    }

    /**
     * Turns the uploaded result back into a file and forwards it with the original extras.
     * Finishing here removes the camera from the back stack.
     */
    private fun returnResult(activity: ComicCameraActivity, imageBase64: String?) {
        dismissProgressDialog()

        // The Base64 string from the server is decoded to an image before saving, so the next
        // screen gets a local path rather than the encoded data.
        val path = FileUtils.saveImage(ImageUtils.decode(imageBase64), activity)
        AnkoInternals.internalStartActivity(
            activity,
            PhotoBackgroundActivity::class.java,
            arrayOf(
                "colorBean" to activity.intent.getParcelableExtra<Parcelable>("colorBean"),
                "size" to activity.intent.getParcelableExtra<Parcelable>("size"),
                "path" to path
            )
        )
        activity.finish()
    }

    private fun onCameraProviderReady(future: ListenableFuture<ProcessCameraProvider>) {
        // future.get() does not block here, because the listener only runs after the future has
        // completed; the two catches cover cancellation-style and failure results.
        try {
            cameraProvider = future.get()
        } catch (e: InterruptedException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        } catch (e: ExecutionException) {
            Toast.makeText(this, "Error starting camera", Toast.LENGTH_SHORT).show()
            return
        }
        // Compute the screen aspect ratio
        val metrics = DisplayMetrics().also { findViewById<PreviewView>(R.id.previewView).display.getRealMetrics(it) }
        // Worked example: a 1080x2340 screen gives 2.1667, which is closer to 16:9.
        val screenAspectRatio = computeAspectRatio(metrics.widthPixels, metrics.heightPixels)
        val rotation = findViewById<PreviewView>(R.id.previewView).display.rotation
        // CameraProvider
        val cameraProvider = cameraProvider
            ?: throw IllegalStateException("Camera initialization failed.")
        // Preview
        preview = Preview.Builder()
            .setTargetRotation(rotation)
            // set the target resolution
            .setTargetResolution(Size(1080,1920))
            .build()
        // ImageCapture
        imageCapture = ImageCapture.Builder()
            // Used to capture the best quality photo possible when taking a picture.
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .setFlashMode(flashMode)
            .setTargetRotation(rotation)
            .setTargetResolution(Size(1080,1920))
            .build()
        // ImageAnalysis
        val imageAnalyzer = ImageAnalysis.Builder()
            // set the target resolution
            .setTargetResolution(Size(1080,1920))
            .setTargetRotation(rotation)
            .build()
        // Frames are only inspected and closed; closing each one is what keeps analysis from
        // stalling the pipeline.
        imageAnalyzer.setAnalyzer(cameraExecutor) { image -> logImageRotation(image) }
        // Unbind use cases before rebinding
        cameraProvider.unbindAll()
        // bindToLifecycle ties the camera to this activity, so it stops and starts with it. A bind
        // failure is only logged, which leaves a blank preview and a capture that was never bound.
        try {
            // binding camera
            cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageCapture, imageAnalyzer
            )
            // set preview source
            preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.previewView).surfaceProvider)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to bind use cases", e)
        }
    }

    /**
     * Must run after layout, because it reads the preview's display, which is null before the view
     * is attached.
     */
    private fun onPreviewLaidOut() {
        // Keep the display id to react to rotation changes of this display
        displayId = findViewById<PreviewView>(R.id.previewView).display.displayId

        // Set up the camera
        startCamera()

    }
    /**
     * Detects the most suitable ratio (4:3 or 16:9) for the given dimensions.
     *
     * @param width - preview width
     * @param height - preview height
     * @return suitable aspect ratio
     */
    private fun computeAspectRatio(width: Int, height: Int): Int {
        // Dividing the longer side by the shorter makes the result the same in portrait and
        // landscape.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        // 1.3333333333333333(4/3)
        // 1.7777777777777777(16/9)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    private fun onFlashClick() {
        // Request codes 1 and 2 are reused for camera and storage requests across the handlers.
        PermissionUtils.request(this@ComicCameraActivity, PermissionUtils.cameraPermissions(), 1) {
            PermissionUtils.runWithPermission(this) {
                flashMode = if (flashMode == ImageCapture.FLASH_MODE_OFF) {
                    ImageCapture.FLASH_MODE_ON
                } else {
                    ImageCapture.FLASH_MODE_OFF
                }
                // If the camera is not bound yet, only the field changes, and the next bind passes
                // it to the ImageCapture builder.
                imageCapture?.flashMode = flashMode
            }
        }
    }

    private fun onSwitchClick() {
        PermissionUtils.request(this, PermissionUtils.cameraPermissions(), 1) {
            PermissionUtils.runWithPermission(this@ComicCameraActivity) {
                switchCamera()
            }
        }
    }

    private fun onWhatClick() {
        PermissionUtils.runWithPermission(this@ComicCameraActivity) {
            if (helpDialog == null){
                helpDialog = ShootingHelpDialog(this)
            }
            helpDialog?.show()
        }
    }

    private fun onTakePictureClick() {
        // Camera permission is requested first, then storage inside its callback, so takePhoto
        // runs only after both requests have completed.
        PermissionUtils.request(this@ComicCameraActivity, PermissionUtils.cameraPermissions(), 1) {
            PermissionUtils.request(this, PermissionUtils.storagePermissions(), 2) {
                takePhoto()
            }
        }
    }

    private fun onPhotoClick() {
        PermissionUtils.request(this, PermissionUtils.storagePermissions(), 2) {
            PermissionUtils.runWithPermission(this) {
                // The picker gets the same colorBean and size extras, and request code 999 links
                // its result to onActivityResult.
                val pickerIntent = Intent(this@ComicCameraActivity, PhotoPickerActivity::class.java).apply {
                    putExtra("colorBean", this@ComicCameraActivity.intent.getParcelableExtra<Parcelable>("colorBean"))
                    putExtra("size", this@ComicCameraActivity.intent.getParcelableExtra<Parcelable>("size"))
                }
                this@ComicCameraActivity.startActivityForResult(pickerIntent, 999)
            }
        }
    }
    private fun takePhoto() {
        // Get a stable reference of the modifiable image capture use case
        val imageCaptureStable = imageCapture
                ?: return

        // Mirror setting of the photo
        val metadata = ImageCapture.Metadata().apply {
            // The stored camera_mirror preference is inverted. With nothing stored, the default is
            // true for the back camera and false for the front, so back photos are not flipped and
            // front photos are.
            isReversedHorizontal = !CameraPreferences.getInstance().getBoolean(
                    "camera_mirror", cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA)
        }

        // Create output options object which contains file + metadata
        val outputOptions: ImageCapture.OutputFileOptions
        // Create time-stamped output file to hold the photo
        val photoFile: File = if (File(cacheDirPath).exists()) {
            File(cacheDirPath, "${System.currentTimeMillis()}.png")
        } else {
            File(cacheDirPath).mkdirs()
              File(cacheDirPath, "${System.currentTimeMillis()}.png")
        }
        outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).setMetadata(metadata).build()
        // Setup image capture listener which is triggered after the photo has been taken
        imageCaptureStable.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(exc: ImageCaptureException) {
                Log.e(TAG, "Photo capture failed: ${exc.message}")
                exc.printStackTrace()
            }

            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // When the capture reports no URI, one is built from the file path so processPhoto
                // can always resolve a path.
                photoUri = if (output.savedUri == null) {
                    Uri.fromFile(photoFile)
                } else {
                    output.savedUri
                }
                runOnUiThread {
                    processPhoto(photoUri)
                }
            }
        })
    }

    /**
     * 处理完图片后回调
     *
     * @param uri 图片resource
     */
    private fun processPhoto(uri: Uri?) {
        // 图片路径
        val photoPath = FileUtils.pathOf(this , uri)
        // Picks the post-processing by manufacturer and SDK level. The first group of
        // manufacturers on API 29+ leaves the file as saved. Another manufacturer on API 28+
        // rotates and mirrors only back-camera shots. All remaining devices mirror only
        // front-camera shots.
        if ((android.os.Build.MANUFACTURER.toUpperCase() == "OPPO" && android.os.Build.VERSION.SDK_INT >= 29) || (android.os.Build.MANUFACTURER.toUpperCase() == "VIVO" && android.os.Build.VERSION.SDK_INT >= 29)) {
        } else if (android.os.Build.MANUFACTURER.toUpperCase() == "XIAOMI" && android.os.Build.VERSION.SDK_INT >= 28) {
            val imgBitmap = BitmapFactory.decodeFile(photoPath)
            if (cameraSelector ==  CameraSelector.DEFAULT_BACK_CAMERA) {
                // EXIF rotation is applied to the pixels before mirroring, so the saved PNG is
                // upright even without its EXIF tag.
                val degree = BitmapUtils.readDegrees(photoPath)
                val rotated = if (degree != 0) {
                    BitmapUtils.rotate(imgBitmap, degree)
                } else {
                    imgBitmap
                }
                val m = Matrix()
                m.postScale(-1f, 1f) // 镜像水平翻转

                // A -1 horizontal scale mirrors left to right; createBitmap with the matrix
                // returns a new bitmap of the same size.
                val mirrored = Bitmap.createBitmap(rotated, 0, 0, rotated.width, rotated.height, m, true)
                // The adjusted bitmap overwrites the captured file in place. If the write fails,
                // the upload is abandoned and the failure dialog is shown.
                if (!saveBitmap(photoPath, mirrored)) return onUploadFailed()
            }
        } else {
            if (cameraSelector ==  CameraSelector.DEFAULT_FRONT_CAMERA) {
                val imgBitmap = BitmapFactory.decodeFile(photoPath)
                val m = Matrix()
                m.postScale(-1f, 1f) // 镜像水平翻转
                val width = imgBitmap.width
                val height = imgBitmap.height
                val mirrored = Bitmap.createBitmap(imgBitmap, 0, 0, width, height, m, true)
                if (!saveBitmap(photoPath, mirrored)) return onUploadFailed()
            }
        }

        // Register the photo in the media store
        if (android.os.Build.MANUFACTURER.toUpperCase() != "OPPO" || Build.VERSION.SDK_INT < 29) {
            if (android.os.Build.MANUFACTURER.toUpperCase() != "XIAOMI" || Build.VERSION.SDK_INT < 29) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, photoPath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            }
        }
        this@ComicCameraActivity.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$photoPath")))

        // 上传图片获取路径
        uploadImage(photoPath)
    }

    /** Returns false when the bitmap could not be written whole, so the photo is not uploaded. */
    private fun saveBitmap(photoPath: String, bitmap: Bitmap?): Boolean {
        // Continues only when compress reports success. Any exception, including a null bitmap, is
        // swallowed and gives false.
        if (!File(photoPath).exists()) {
            File(photoPath).mkdirs()
        }
        val file = File(photoPath)
        try {
            FileOutputStream(file).use { bos ->
                if (bitmap!!.compress(Bitmap.CompressFormat.PNG, 90, bos)) {
                    bos.flush()
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }
    private fun showProgressDialog() {
        if (progressDialog == null){
            progressDialog = LoadingDialog(this)
        }
        // Same guard as showFailureDialog. When the activity is finishing, no progress is shown,
        // but the upload still continues.
        if (!isFinishing && !isDestroyed) {
            progressDialog!!.show()
        }
    }
}
