/*
 * Lets the user pick one image from the device's shared image store, shrinks it, uploads it as
 * Base64 text and opens the background editor with the image the server sends back. The grid is
 * filled by queryImages, which runs only from the storage permission grant callback; that request
 * is made in initView and again after returning from the permission flow. Taps on an item's select
 * icon keep selectedPositions, selectedPaths and the adapter's checked state in step, holding at
 * most one choice. Confirming re-checks permission, then the chosen path goes through compression,
 * upload and navigation; each failure dismisses the loading dialog and shows the failure dialog.
 */
package com.belnelor.errufwbadh.zvbhkdk.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Base64
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.belnelor.app.base.BaseActivity3
import com.belnelor.errufwbadh.photocolor.PhotoBackgroundActivity
import com.lxbc.friendship.photo.R

import java.io.File

import compressor.image.core.ImageCompressor
import compressor.image.core.OnCompressListener

import com.util.tools.ClickUtils
import common.utils.tools.FileUtils
import com.util.tools.ImageUtils
import app.util.common.WindowUtils as StatusBarUtils
import app.common.rx.ToastUtils
import com.module.photo.api.ApiCallback
import com.module.photo.api.PhotoApi
import com.module.photo.api.bean.ImageBean
import app.ui.dialog.popup.LoadingDialog
import common.module.feature.photo.dialog.UploadFailedDialog
import com.permission.helper.PermissionHelper

import org.jetbrains.anko.internals.AnkoInternals

class PhotoPickerActivity : BaseActivity3() {
    /**
     * Read from the "type" extra in initView, defaulting to 1, and handed to the adapter; the
     * activity itself does not otherwise branch on it.
     */
    private var pickType = 1

    /**
     * Backing list shared with the adapter; queryImages refills it in place, so the adapter has to
     * be notified after each change.
     */
    private val items: MutableList<ImageBean> = mutableListOf()
    private var adapter: PhotoPickerAdapter? = null

    private var progressDialog: LoadingDialog? = null
    private var failureDialog: UploadFailedDialog? = null

    // 选中位置与目标路径（单选）
    private var selectedPositions: MutableMap<Int, Boolean> = mutableMapOf()
    /**
     * Both collections hold at most one entry, because every tap on a select icon clears them
     * before adding; confirmSelection reads only index 0.
     */
    private val selectedPaths: MutableList<String> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_picker
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.fitStatusBar(this, findViewById<LinearLayout>(R.id.rl))
        StatusBarUtils.setLightMode(this)

        pickType = intent.getIntExtra("type", 1)
        // Four columns; the span lookup below decides how many of them each item takes.
        val gridLayoutManager = GridLayoutManager(this, 4).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rv).itemAnimator = null
        adapter = PhotoPickerAdapter(this, items, pickType)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requestStoragePermission()

        adapter!!.apply {
            setGridSpanSizeLookup(object : GridSpanSizeLookup {
                override fun getSpanSize(
                    gridLayoutManager: GridLayoutManager,
                    viewType: Int,
                    position: Int
                ): Int {
                    // View type 1 takes one of the four columns and type 2 takes three, so one
                    // type 2 item and one type 1 item fill a row; unknown types fall back to one
                    // column.
                    return when (viewType) {
                        1 -> 1
                        2 -> 3
                        else -> 1
                    }
                }
            })

            // 单选逻辑：点击一个设置勾选，另外的全部设置为未选中
            setOnItemChildClickListener { adapter, view, position ->
                val bean = adapter.data[position] as ImageBean
                // The lambda's adapter parameter shadows the field, which is why the activity's
                // own adapter is reached through this@PhotoPickerActivity below.
                when (view.id) {
                    R.id.iv_select -> {
                        // Tapping the item that is already chosen unselects it and leaves nothing
                        // selected, so only that row needs a redraw.
                        if (selectedPositions.containsKey(position)) {
                            selectedPositions.clear()
                            this@PhotoPickerActivity.adapter!!.clearSelection()
                            selectedPaths.clear()
                            adapter.notifyItemChanged(position)
                        } else {
                            // A new choice clears the old one first; since the old position is no
                            // longer remembered, notifyDataSetChanged redraws every row so the
                            // previous check mark disappears. Example: with item 2 checked,
                            // tapping item 7 leaves only position 7 in the map and its url as the
                            // only path.
                            selectedPositions.clear()
                            this@PhotoPickerActivity.adapter!!.clearSelection()
                            selectedPaths.clear()
                            selectedPositions[position] = true
                            selectedPaths.add(bean.url)
                            this@PhotoPickerActivity.adapter!!.setChecked(position, true)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun setListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        ClickUtils.setOnSingleClickListener(findViewById<TextView>(R.id.tv_sure), object : ClickUtils.OnSingleClickListener {
            override fun onSingleClick() {
                // Confirmation goes ahead only inside the permission helper's callback.
                PermissionHelper.checkStoragePermission(this@PhotoPickerActivity) {
                    confirmSelection()
                }
            }
        })
    }

    private fun confirmSelection() {
        // Under the single-choice rule there is at most one path.
        if (selectedPaths.size > 0) {
            val path = selectedPaths[0]
            uploadImage(path)
        } else {
            ToastUtils.show("未选择照片")
        }
    }

    private fun uploadImage(path: String) {
        // The loading dialog stays up until one of three callbacks dismisses it: compression
        // error, upload success or upload error.
        showProgressDialog()
        val compressor = ImageCompressor.compress(this, FileUtils.toFile(path))
        compressor.setMaxSize(1024 * 5)
        compressor.putGear(4)
        compressor.launch(object : OnCompressListener() {
            override fun onStart() {
            }

            override fun onError(e: Throwable?) {
                // The callbacks post their work to runOnUiThread, so dialogs and navigation run on
                // the main thread whichever thread calls them.
                runOnUiThread {
                    dismissProgressDialog()
                    showFailureDialog()
                }
            }

            override fun onSuccess(file: File?) {
                val compressedPath = file?.absolutePath
                val imageBytes = FileUtils.readBytes(compressedPath)
                // The compressed file is read whole and sent as Base64; NO_WRAP keeps line breaks
                // out of the encoded text.
                PhotoApi().uploadPhoto(6, Base64.encodeToString(imageBytes, Base64.NO_WRAP), "", "", 0, "", object : ApiCallback {
                    override fun success(result: String?) {
                        runOnUiThread {
                            dismissProgressDialog()
                            // The result string is decoded into an image and saved through
                            // FileUtils; the editor receives this saved path together with the
                            // colorBean and size extras this activity was started with, not the
                            // originally selected file.
                            val localPath = FileUtils.saveImage(ImageUtils.decode(result), this@PhotoPickerActivity)
                            // 跳转到编辑页
                            AnkoInternals.internalStartActivity(this@PhotoPickerActivity, PhotoBackgroundActivity::class.java, arrayOf(
                                Pair("colorBean", intent.getParcelableExtra<Parcelable>("colorBean")),
                                Pair("size", intent.getParcelableExtra<Parcelable>("size")),
                                Pair("path", localPath)
                            ))
                            // The editor is started before the caller gets RESULT_OK with an empty
                            // Intent and this screen closes.
                            setResult(RESULT_OK, Intent())
                            finish()
                        }
                    }

                    override fun error() {
                        runOnUiThread {
                            dismissProgressDialog()
                            showFailureDialog()
                        }
                    }
                })
            }
        })
    }

    /**
     * Keeps image rows whose text after the last dot is jpg, png, jpeg or bmp in any letter case
     * and whose file still exists, then fills items in reverse query order. Example: a path ending
     * in .JPG yields "jpg" and is kept; a path with no dot compares its whole lowercased text and
     * is skipped. Returns the kept paths in query order, or null when the cursor is null or empty,
     * in which case items is only cleared.
     */
    fun queryImages(context: Context): List<String>? {
        items.clear()

        val paths = mutableListOf<String>()
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cr = context.contentResolver
        val cursor = cr.query(uri, null, null, null, null)
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                val index = path.lastIndexOf(".") // 获取最后一个 . 的位置
                val extension = path.substring(index + 1, path.length).lowercase()
                if (!(extension == "jpg"
                            || extension == "png"
                            || extension == "jpeg"
                            || extension == "bmp")
                ) continue
                val file = File(path)
                if (file.exists()) {
                    paths.add(path)
                }
            }
            // 倒序填充 items
            for (path in paths.reversed()) {
                items.add(ImageBean(path, 1))
            }
            adapter?.notifyDataSetChanged()
            cursor.close()
            return paths
        }
        cursor?.close()
        return null
    }

    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this)
        }
        // The dialog is created once and reused; showing a dialog for a finishing or destroyed
        // activity can fail with a window token error, so the show is skipped then.
        if (!isFinishing && !isDestroyed) {
            progressDialog?.show()
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog != null) {
            // Dismisses only a dialog that is showing, so a never-created or already hidden dialog
            // is left alone.
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    private fun showFailureDialog() {
        if (failureDialog == null) {
            failureDialog = UploadFailedDialog(this)
        }
        if (!isFinishing && !isDestroyed) {
            failureDialog?.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back with the storage request code asks for permission again and, once granted,
        // reloads the grid; other request codes only reach the superclass.
        if (requestCode == PermissionHelper.storageRequestCode) {
            // 返回后重新申请存储权限并加载图片
            requestStoragePermission()
        }
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermission() {
        PermissionHelper.requestPermissions(
            this,
            PermissionHelper.storagePermissions,
            PermissionHelper.storageRequestCode
        ) {
            queryImages(this)
        }
    }
}
