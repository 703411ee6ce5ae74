package com.belnelor.app.camera

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.hardware.display.DisplayManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import app.common.rx.KeyValueCache
import app.common.rx.LocationHelper
import app.common.rx.ToastUtils
import capture.core.control.CameraController
import com.belnelor.app.base.BaseActivity
import com.location.model.CityInfo
import com.lxbc.friendship.photo.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.ExecutorService

class CameraActivity : BaseActivity() {

    // 拍摄线程池
    private lateinit var cameraExecutor: ExecutorService

    private var view: View? = null

    private var preview: Preview? = null

    private var cameraProvider: ProcessCameraProvider? = null

    private var eventListener: CameraEventListener? = null

    private var imageCapture: ImageCapture? = null

    /**
     * onPause 中解绑过相机后置为 true，onResume 时据此重新启动相机。
     */
    private var isCapturingFlow = false

    private var job: Job? = null

    private var flowStep = 0

    /**
     * 当前使用的摄像头选择器。
     */
    private var cameraSelector: CameraSelector? = null

    // 主线程的 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    private var continuousCount = 0

    private var cameraController = CameraController()

    /**
     * 监听当前屏幕转向信息。
     * 当前示例中没有额外使用 onDisplayAdded / onDisplayRemoved。
     */
    val displayManager by lazy { getSystemService(DISPLAY_SERVICE) as DisplayManager }
    private val displayListener = object : DisplayManager.DisplayListener {

        override fun onDisplayAdded(displayId: Int) {
            // 有新屏幕接入，空实现
        }

        override fun onDisplayRemoved(displayId: Int) {
            // 有屏幕移除，空实现
        }

        /**
         * 屏幕转向变化时调用
         */
        override fun onDisplayChanged(displayId: Int) {
            // The decor view has no display until it is attached to a window, so early callbacks
            // are dropped.
            val display = window.decorView.display ?: return
            // Only rotation changes on the display hosting this window update the capture target;
            // changes on other displays are ignored.
            if (display.displayId == displayId) {
                // 当系统布局切换（ex:旋转），更新imageCapture的旋转目标
                imageCapture?.targetRotation = display.rotation
            }
        }
    }

    /**
     * Only the GPS provider is checked, and network-based location is not considered.
     */
    fun isGpsEnabled(): Boolean {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(
            LocationManager.GPS_PROVIDER
        )
    }

    fun startLocating() {
        // The location row is hidden behind a spinner until a result arrives, and every result
        // restores it.
        findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.VISIBLE
        LocationHelper.getInstance().startLocation(object : LocationHelper.OnLocationListener {
            override fun onLocationResult(city: CityInfo) {
                findViewById<LinearLayout>(R.id.ll_weizhi_nom).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_weizhi_progress).visibility = View.GONE
                // state 为 1 表示定位成功
                if (city.state != null && city.state == 1) {
                    // With no aoiName, the district is used, giving "city·district".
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
                    KeyValueCache.put(
                        "location_city_latitude",
                        city.latitude.toString()
                    )
                    KeyValueCache.put(
                        "location_city_longitude",
                        city.longitude.toString()
                    )
                    updateLocation()
                    eventListener?.refresh()
                } else {
                    // With no network the user is asked to connect. With a network but no active
                    // binding, the user is asked to enable location.
                    if (isNetworkAvailable()) {
                        if (isBindingActive()) {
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
        if (isCapturingFlow) {
            startCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        KeyValueCache.put("isFirst", true)
        val provider = cameraProvider
        if (provider != null) {
            // The flag is set only when a provider existed to unbind, so onResume restarts the
            // camera only after a real unbind.
            isCapturingFlow = true
            provider.unbindAll()
        }
    }

    override fun onBackPressed() {
        // Every branch finishes the page. Steps 1 and 3 restore the preview layout first, and step
        // 2 tears down the capture controller.
        when (flowStep) {
            1 -> {
                applyPreviewLayout()
                initHomeCameraView()
                flowStep = 0
                finish()
            }

            2 -> {
                // The controller is unbound and the pending job cancelled before the camera is
                // re-initialised below.
                cameraController.unbind()
                job?.cancel()
                // Dispatchers.Main dispatches this block after onBackPressed returns, so finish()
                // runs first. The scope is not tied to the activity, so initCamera and exitCamera
                // still run about 500 ms after the page is finishing.
                CoroutineScope(Dispatchers.Main).launch {
                    initCamera()
                    delay(500L)
                    exitCamera()
                }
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
        cameraController.unbind()
        // 防止页面退出后，之前主线程里的定时任务继续执行。
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 将图片以 JPEG 格式保存到相册 DCIM 下的指定目录。
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveImageToGallery(activity: Activity, folder: String, bitmap: Bitmap) {
        val fileName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val values = ContentValues()
        // These raw keys are the MediaStore display name, MIME type and relative path columns. The
        // relative path needs API 29, hence the Q requirement.
        values.put("_display_name", fileName)
        values.put("mime_type", "image/jpeg")
        values.put("relative_path", "DCIM/" + folder)
        val contentResolver = activity.contentResolver
        // "mounted" is the external-storage-ready state. Otherwise the image goes to the internal
        // collection.
        val collectionUri: Uri = if (Environment.getExternalStorageState() == "mounted") {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Images.Media.INTERNAL_CONTENT_URI
        }
        // If the insert fails, nothing is written and the caller is not told.
        val imageUri = contentResolver.insert(collectionUri, values) ?: return
        try {
            val stream = contentResolver.openOutputStream(imageUri)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            if (stream != null) {
                stream.flush()
                stream.close()
            }
        } catch (e: IOException) {
            // Write errors are only logged, and the inserted entry is left as is.
            e.printStackTrace()
        }
    }
}
