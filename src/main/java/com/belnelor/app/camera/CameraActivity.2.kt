package com.belnelor.app.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import app.common.rx.MediaScanHelper
import app.common.rx.ToastUtils
import app.watermark.dialog.WatermarkPopup
import camera.provider.CameraProvider
import com.bramerel.app.base.BaseActivity
import com.lxbc.friendship.photo.R
import watermark.camera.controller.CameraController
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

open class CameraActivity : BaseActivity() {
    private val filePathLazy = lazy {
        val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
        packageManager.getApplicationLabel(applicationInfo) as String
    }

    private var isCapturing = false
    private var isProcessing = false
    private var cameraSelector: CameraSelector? = null

    private lateinit var cameraBinding: CameraProvider
    private lateinit var previewSize: Size
    private var previewLayoutParams: FrameLayout.LayoutParams? = null
    private var imageCapture: ImageCapture? = null

    private var cameraHelper: WatermarkPopup? = null
    private var displayHeight = 0
    private var cameraController: CameraController? = null
    private lateinit var eventListener: StickerPickerDialog
    private lateinit var locationState: CameraCallback
    /**
     * Lazy, so getSystemService runs only on first use, after the activity's context is attached.
     */
    private val displayManager = lazy { getSystemService(Context.DISPLAY_SERVICE) as DisplayManager }
    private fun getDisplayManager(): DisplayManager {
        return displayManager.value
    }

    private var aspectRatio = 0.0
    private var aspectRatio2 = 0.0
    private var flowStep = 0
    private var captureMode = 0
    private var displayId = 0
    private var continuousCount = 0

    private fun initWatermarkPopup() {
        cameraHelper = WatermarkPopup(this)
        cameraHelper!!.setCallback(object : WatermarkPopup.WatermarkPopupCallback {
            @SuppressLint("UseCompatLoadingForDrawables")
            override fun onSelected(position: Int) {
                displayHeight = position
                takePhoto()
                // List of drawables for the corresponding position
                val drawableResources = listOf(
                    2131492910,
                    2131492911,
                    2131492912,
                    2131492913,
                    2131492914,
                    2131492915
                )
                // Check if the position corresponds to one of the drawable resources
                if (position in 1..6) {
                    // setCompoundDrawables uses the drawable's current bounds, so they are set
                    // here to its minimum size; without bounds the icon is not drawn. Positions 1
                    // to 6 map to list indexes 0 to 5, and any other position leaves the existing
                    // icon in place.
                    val drawable: Drawable =
                        resources.getDrawable(drawableResources[position - 1], null).apply {
                            setBounds(0, 0, minimumWidth, minimumHeight)
                        }
                    findViewById<TextView>(R.id.home_camera_image_palaces)
                        .setCompoundDrawables(null, drawable, null, null)
                }
            }
        })
    }

    private fun saveWatermarkedImage(overlayUri: Uri?, gdView: View?) {
        try {
            // 创建位图对象，从视图中绘制内容
            val bitmap: Bitmap = Bitmap.createBitmap(
                gdView?.width ?: 0, gdView?.height
                    ?: 0, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            gdView?.draw(canvas)

            // 检查是否存在 home_camera_mark 视图并其可见性
            val homeCamarkView = findViewById<FrameLayout>(R.id.home_camera_mark)
            // The mark layer is drawn into a bitmap the size of gdView and placed at 0,0, so any
            // part of it beyond those bounds is cut off.
            if (homeCamarkView.visibility == View.VISIBLE) {
                // 如果 home_camera_mark 可见，则绘制其内容到 Bitmap 上
                val homeCamarkBitmap = Bitmap.createBitmap(
                    gdView?.width ?: 0, gdView?.height ?: 0,
                    Bitmap.Config.ARGB_8888
                )
                val homeCamarkCanvas = Canvas(homeCamarkBitmap)
                val layoutImage = findViewById<FrameLayout>(R.id.home_camera_mark)
                layoutImage?.draw(homeCamarkCanvas)
                canvas.drawBitmap(
                    homeCamarkBitmap,
                    0F,
                    0F,
                    null
                )
            }
            // 保存水印后的图片到相册或指定位置
            bitmap?.let { bitmap1 ->
                try {
                    val packageManager = packageManager
                    val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                    val applicationName =
                        packageManager.getApplicationLabel(applicationInfo) as String

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // 适用于 Android 9 及以下版本
                        saveBitmapLegacy(applicationName, bitmap1)
                    } else {
                        // Android 10 及以上版本
                        saveImage(this, applicationName, bitmap1)
                    }

                    // 确保 bitmap 被回收以释放内存
                    if (!bitmap1.isRecycled) {
                        bitmap1.recycle()
                    }
                    System.gc()  // 向系统建议进行垃圾回收
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            ToastUtils.showMessage("已保存到相册")
            applyPreviewLayout()
            initHomeCameraView()
        } catch (e: Exception) {
        }
    }

    fun saveBitmapLegacy(applicationName: String, bitmap: Bitmap) {
        val filePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() +
                    File.separator + applicationName

        val dir = File(filePath)
        // Saving goes ahead when the folder already exists or is created now; if mkdirs fails,
        // nothing is written.
        if (dir.exists() && dir.isDirectory || dir.mkdirs()) {
            try {
                // createTempFile gives each image a unique "IMG_…png" name, so earlier saves are
                // never overwritten.
                val file = File.createTempFile("IMG_", ".png", dir)
                val fos = FileOutputStream(file)
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()

                // 用户可见的，需要使用媒体扫描器告知系统新增了数据
                MediaScanHelper.scanFile(this.applicationContext, file)
            } catch (e: IOException) {
            }
        }
    }
}
