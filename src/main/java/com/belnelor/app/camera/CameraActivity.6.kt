package com.belnelor.app.camera

import android.Manifest
import android.annotation.SuppressLint
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import com.belnelor.app.base.BaseActivity
import com.lxbc.friendship.photo.R
import common.ads.helper.AdLoader
import common.permission.helper.PermissionHelper
import app.common.rx.KeyValueCache
import app.common.rx.RxClickHelper
import common.util.helper.WindowUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import qwofr.u317emntfeu317bu3187.u265u25bqu317eeu317du401vu419s

/**
 * The camera screen.
 */
class CameraActivity : BaseActivity() {
    private var previewLayoutParams: FrameLayout.LayoutParams? = null
    private var captureMode: Int = 0
    private lateinit var cameraExecutor: ExecutorService
    private var touchView: View? = null
    private var preview: Preview? = null
    private var markMode: MarkMode? = null
    private var imageCapture: ImageCapture? = null
    private var isProcessing = false
    private var isCapturing = false

    private var cameraSelector: CameraSelector? = null
    private var displayId: Int = 0

    private val mainHandler = Handler()
    private var continuousCount: Int = 0
    private var previewSize: Size? = null
    private var aspectRatio: Double = 0.0

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = Unit
        override fun onDisplayRemoved(displayId: Int) = Unit
        override fun onDisplayChanged(displayId: Int) = Unit
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView(savedInstanceState: Bundle?) {
        KeyValueCache.put("isedit", true)
        KeyValueCache.put("isFirst1", true)
        WindowUtils.adjustLayout(this, findViewById<RelativeLayout>(R.id.home_camera_ll_bg))
        markMode = intent.getParcelableExtra("markMode")
        val isTake = intent.getBooleanExtra("isTake", false)
        val type = intent.getIntExtra("type", 1)
        // Height is the screen width scaled by aspectRatio and truncated by toInt, e.g. 1080 wide
        // at 1.3333 gives 1439.
        previewSize = Size(
            getScreenWidth(), (aspectRatio * getScreenWidth()).toInt()
        )

        // One worker thread, so camera tasks handed to this executor run one at a time in
        // submission order.
        cameraExecutor = Executors.newSingleThreadExecutor()
        // A null handler makes the listener callbacks run on the calling thread's looper, here the
        // main thread.
        getDisplayManager().registerDisplayListener(displayListener, null)

        // View.post queues this until the PreviewView is attached and behind its pending layout
        // pass, so onViewCreated runs with the view's size known instead of the zero size it has
        // during initView.
        findViewById<PreviewView>(R.id.home_camera_previewView).post {
            onViewCreated(this)
        }

        setupViews()

        // The cast assumes the PreviewView's parent is a FrameLayout; any other parent type makes
        // this throw ClassCastException.
        previewLayoutParams =
            findViewById<PreviewView>(R.id.home_camera_previewView).layoutParams as FrameLayout.LayoutParams
        applyLayoutMode()

        RxClickHelper.debounceClicks(
            findViewById<ImageView>(R.id.home_camera_image_back),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    onBackPressed()
                }
            }
        )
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
        RxClickHelper.debounceClicks(
            findViewById<ImageView>(R.id.home_camera_image_switch),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    AdLoader.runAfterAd(this@CameraActivity, CameraSwitchAction(this@CameraActivity))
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
                    // jigsaw state reset to 0 before the photo is taken.
                    setJigsawMode(this@CameraActivity, !isJigsawMode(this@CameraActivity))
                    setShootingMode(this@CameraActivity, 1)
                    var drawables =
                        resources.getDrawable(2131492901, null) // 连拍模式
                    // setCompoundDrawables draws with the drawable's own bounds, so they must be
                    // set from its minimum size first or nothing is shown.
                    drawables.setBounds(0, 0, drawables.minimumWidth, drawables.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                        null,
                        drawables,
                        null,
                        null
                    )
                    findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility = View.GONE
                    findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""

                    setJigsawState(this@CameraActivity, 0)
                    drawables =
                        resources.getDrawable(2131492910, null) // 拼图模式
                    drawables.setBounds(0, 0, drawables.minimumWidth, drawables.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_jigsaw).setCompoundDrawables(
                        null,
                        drawables,
                        null,
                        null
                    )
                    findViewById<TextView>(R.id.home_camera_image_continuous).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.home_camera_image_palaces).visibility = View.GONE
                    findViewById<ImageView>(R.id.home_camera_jigsaw_return).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                    findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.VISIBLE

                    // Runs after all mode flags and views are reset, so the capture happens with
                    // the restored single-shot state.
                    takePhoto()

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
                    // No popup is shown when there is no target resolution; the current palaces
                    // mode is selected after showing it.
                    if (getTargetResolution() != null) {
                        getTargetResolution()?.showAt(findViewById<TextView>(R.id.home_camera_image_palaces))
                        getTargetResolution()?.select(getPalacesMode(this@CameraActivity))
                    }
                }
            })
        // 拍照按钮单击事件
        RxClickHelper.throttleClicks(
            findViewById<ImageView>(R.id.home_camera_image_take_picture),
            1000,
            object : RxClickHelper.ClickListener {
                override fun onClick() {

                    // Permission is checked on every tap; without CAMERA the tap only requests it
                    // and captures nothing.
                    if (PermissionHelper(this@CameraActivity)
                            .hasPermission(Manifest.permission.CAMERA)
                    ) {
                        // Only captureMode 1 takes a single shot; every other value starts
                        // continuous shooting.
                        if (captureMode == 1) {
                            captureSingle(this@CameraActivity)
                        } else {
                            // The capture state is set to 2 before the controls are hidden,
                            // leaving the cancel button as the only visible control until the
                            // burst is stopped.
                            setCaptureState(
                                this@CameraActivity,
                                2
                            )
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
                            getContinuousShooter().start()
                        }
                    } else {
                        // 去申请相机权限
                        requestCameraPermission(
                            this@CameraActivity,
                            0,
                            true
                        )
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
                override fun onClick() {
                    // 停 止 连 拍
                    getContinuousShooter().stop()
                    if (getContinuousJob() != null) {
                        getContinuousJob()?.cancel()
                    }
                    // A new scope is created on each tap and nothing here cancels it, so the save
                    // is not stopped when this activity finishes.
                    CoroutineScope(u265u25bqu317eeu317du401vu419s.ljɛdomㆈ()).launch {
                        saveContinuousPhotos()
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
                    AdLoader.runAfterAd(this@CameraActivity, ContinuousAction(this@CameraActivity))
                }
            }
        )

        /**
         * 连 拍 模 式 tip
         */
        RxClickHelper.debounceClicks(
            findViewById<ImageView>(R.id.home_camera_tip_close),
            object : RxClickHelper.ClickListener {
                override fun onClick() {
                    // Closing the tip drops back to shooting mode 1 and brings back the watermark,
                    // location and mark views.
                    setShootingMode(this@CameraActivity, 1)
                    val drawables =
                        resources.getDrawable(2131492901, null) // 连拍模式
                    drawables.setBounds(0, 0, drawables.minimumWidth, drawables.minimumHeight)
                    findViewById<TextView>(R.id.home_camera_image_continuous).setCompoundDrawables(
                        null,
                        drawables,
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
                    // initCamera is called before restartCamera for a retake.
                    initCamera()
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
                override fun onClick() {
                    AdLoader.runAfterPlacementAd(
                        this@CameraActivity, AdLoader.getPlacement(),
                        2, UploadAction(this@CameraActivity)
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
                    AdLoader.runAfterAd(this@CameraActivity, LocationAction(this@CameraActivity))

                }
            }
        )
    }
}
