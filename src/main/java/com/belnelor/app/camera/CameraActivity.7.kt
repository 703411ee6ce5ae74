package com.belnelor.app.camera

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import com.belnelor.app.base.BaseActivity
import com.xnlx.app.App
import common.core.core.AdLoader
import common.util.core.util.DensityUtils
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_camera.*

class CameraActivity : BaseActivity() {

    /**
     * 拍照图片的 Uri
     */
    var imageUri: Uri? = null

    /**
     * 连拍数量
     */
    private var continuousCount = 0

    /**
     * 水印样式与位置
     */
    private var locationState: CameraCallback? = null

    /**
     * 拍照用例
     */
    private var imageCapture: ImageCapture? = null

    /**
     * 摄像头
     */
    private var cameraSelector: CameraSelector? = null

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            // No active network gives null capabilities, so this returns false. Other transports,
            // such as a VPN alone, also count as unavailable.
            return networkCapabilities?.let { capabilities ->
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } == true
        } else {
            // Ethernet is not counted on this older path.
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
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            val screenH = dm.heightPixels
            home_camera_top_all.measure(0, 0)
            // bottom comes from the last layout pass, not from measure(). Before the first layout
            // it is 0, so the full screen height is returned.
            return screenH - home_camera_top_all.bottom
        }

    /**
     * 获取屏幕宽度
     */
    val screenWidth: Int
        get() {
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            return dm.widthPixels
        }

    /**
     * 根据宽高获取比例类型，0-4:3，1-16:9
     */
    fun getAspectRatioType(width: Int, height: Int): Int { val previewRatio = Math.max(width, height) / Math.min(width, height).toDouble()
        // Using max/min makes the ratio the same in either orientation. 1920x1080 gives 1.78, so
        // 1; 1440x1080 gives 1.33, so 0. A tie goes to 0.
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) { 0
        } else { 1 }
    }


    /**
     * 申请权限，授权后继续
     */
    @SuppressLint("CheckResult")
    fun runWithPermission(requestCode: Int, flag: Boolean) {
        AdLoader.requestPermission(this, AdLoader.getPermissions(), 1) {
            onPermissionGranted()
        }
    }

    //region 水印样式设置
    /**
     * 自定义位置margin样式
     */
    fun layoutMarkView() {
        if (locationState == null) return
        // Clearing first keeps only one mark view in the container.
        home_camera_mark.removeAllViews()
        val width = Ref.IntRef()
        width.element =
            home_camera_previewView.layoutParams.width
        val height = Ref.IntRef()
        height.element =
            home_camera_previewView.layoutParams.height
        // This assigns the preview's own params instance, so the mark overlay matches the
        // preview's size and position.
        home_camera_mark.layoutParams =
            home_camera_previewView.layoutParams as FrameLayout.LayoutParams
        //获取默认样式
        val location = createLocationView()
        // Measuring unconstrained gives the mark's natural height, which is needed for clamping y.
        location.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val padding = DensityUtils.dp2px(this, 20)
        var x = 0
        var y: Int
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams(
                if (locationState!!.type == 9 || locationState!!.type == 13) {
                    //类型9和13铺满宽度
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                },
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        //已保存的纵向位置未超出预览区域时使用它，否则贴底
        y = if (locationState!!.y != -1 && locationState!!.y <= height.element - location.measuredHeight) locationState!!.y
        else height.element - location.measuredHeight
        // -1 means no saved x. Types 9 and 13 fill the width, so they keep x = 0 instead of the
        // 20dp inset.
        if (locationState!!.x != -1) x = locationState!!.x
        else if (locationState!!.type != 9 && locationState!!.type != 13) {
            x = padding
        }
        // Example: with a preview height of 1600 and a mark height of 200, a saved y of 1500
        // exceeds 1400, so y becomes 1400 and the mark sits on the bottom edge. An unsaved y (-1)
        // also gives 1400. If the mark is taller than the preview, y goes negative.
        params.topMargin = y

        params.leftMargin = x
        /*保存当前位置*/
        locationState!!.x = x
        locationState!!.y = params.topMargin
        location.layoutParams = FrameLayout.LayoutParams(params)
        location.setOnTouchListener(MarkTouchListener(width, height, this))
        home_camera_mark.addView(location)
    }
    //endregion

    fun showCaptureUi(){
        //显示返回
        home_camera_image_back.visibility = View.VISIBLE
        // 显示比例
        home_camera_image_proportion.visibility = View.VISIBLE
        // 显示切换摄像头
        home_camera_image_switch.visibility = View.VISIBLE

        home_camera_image_back.visibility = View.VISIBLE
        // 显示比例
        home_camera_image_proportion.visibility = View.VISIBLE
        // 显示切换摄像头
        home_camera_image_switch.visibility = View.VISIBLE
        // 显示左侧按钮栏
        home_camera_left_all.visibility = View.VISIBLE
        // 显示取景界面
        home_camera_previewView.visibility = View.VISIBLE
        // 隐藏计时
        home_camera_chronometer.visibility = View.GONE
        // 显示拍照按钮
        home_camera_image_take_picture.visibility = View.VISIBLE
        // 隐藏拍摄完成栏
        home_camera_complete_all.visibility = View.GONE
        // 连拍时显示连拍提示
        if (continuousCount > 1) {
            // In continuous mode, the watermark controls and the mark keep whatever visibility
            // they already had.
            home_camera_tip_continuous.visibility = View.VISIBLE
        } else {
            home_camera_tip_continuous.visibility = View.GONE

            //显示水印设置
            ll_shuiyin.visibility = View.VISIBLE
            //显示位置信息
            ll_weizhi.visibility = View.VISIBLE
            home_camera_mark.visibility = View.VISIBLE
        }

        //隐藏取消按钮
        home_camera_image_cancel.visibility = View.GONE
    }
}
