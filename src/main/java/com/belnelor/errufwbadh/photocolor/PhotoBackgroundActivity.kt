/*
 * Lets the user pick a background colour for a photo and saves a copy cropped and sized to a
 * chosen photo spec. initView reads the image path and ImageSize from the launching intent, fills
 * a colour list and wires the colour grid and save button. Tapping a colour updates the shared
 * colorList selection, selectedColor and the preview background. The save button, once storage
 * permission is granted, runs saveImage. saveImage reads imagePath, imageSize and selectedColor,
 * composites the photo over that colour, crops and scales it to the spec, writes it to disk and
 * registers it in the media store.
 */
package com.belnelor.errufwbadh.photocolor

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.photostudio.app.base.BaseActivity3
import com.belnelor.idphoto.photocolor.bean.ColorBean
import com.belnelor.idphoto.photocolor.bean.ImageSize
import com.lxbc.friendship.photo.R

import java.io.IOException

import common.permission.core.PermissionUtils
import common.util.view.TitleBarHelper
import common.util.view.BitmapUtils.saveBitmap
import app.ui.dialog.popup.ResultDialog
import common.util.view.ClickHelper
import app.common.rx.ToastUtils

class PhotoBackgroundActivity : BaseActivity3() {

    override val layoutId: Int
        get() = R.layout.activity_photo_background


    override fun initView(savedInstanceState: Bundle?) {

        TitleBarHelper.fitTitleBar(
            this,
            findViewById(R.id.ry_title)
        )
        // The path is kept in imagePath because saveImage decodes the full image from it later;
        // Glide only loads the on-screen preview.
        var strImgPath = intent.getStringExtra("path")
        this.imagePath = strImgPath

        if (strImgPath != null) {
            Glide.with(this).load(strImgPath).into(findViewById<ImageView>(R.id.iv_photo))
        }

        PermissionUtils.runWithPermission(this) {
        }
        findViewById<View>(R.id.iv_close).setOnClickListener { finish() }

        // init colors
        initColors()
        val size = intent.getParcelableExtra<ImageSize>("size")
        imageSize = size
        // With no size extra, the label keeps its layout text and imageSize stays null, so
        // saveImage does nothing.
        if (size != null) {
            findViewById<TextView>(R.id.tv_size).text = size.getName() + "(" + size.getSpec() + ")"
        }
        findViewById<RecyclerView>(R.id.ry_color).adapter = colorAdapter
        // initColors runs just before this, so the list already holds the six entries and any
        // preselection from the caller.
        colorAdapter.setList(colorList)
        // A tap clears every entry's selected flag, then marks one, so only one colour is shown as
        // selected. selectedColor is the hex string saveImage later paints behind the photo.
        colorAdapter.setOnItemClickListener { _, _, position ->
            PermissionUtils.runWithPermission(this) {
                // 先移除原先已选择的item，再选择自己
                for (i in colorList.indices) {
                    colorList[i].setSelected(false)
                }
                colorList[position].setSelected(true)
                colorAdapter.notifyDataSetChanged()
                selectedColor = colorList[position].getColor()
                findViewById<ImageView>(R.id.iv_photo).setBackgroundColor(Color.parseColor(colorList[position].getColor()))
            }
        }
        // The save button first asks for the storage permissions with request code 2, then calls
        // saveImage inside runWithPermission.
        ClickHelper.setOnClick(
            findViewById(R.id.tv_sure),
            object : ClickHelper.OnClickCallback {
                override fun onClick() {
                    // 保存图片
                    PermissionUtils.request(
                            this@PhotoBackgroundActivity,
                            PermissionUtils.storagePermissions(),
                            2
                    ) {
                        PermissionUtils.runWithPermission(
                                this@PhotoBackgroundActivity
                        ) { saveImage() }
                    }
                }
            })
    }

    private fun saveImage() {
        // Without a path or a spec size, saving silently does nothing.
        if (!imagePath.isNullOrEmpty() && imageSize != null) {
            val oldBitmap = BitmapFactory.decodeFile(imagePath)
            val imageHeight = oldBitmap.height
            val imageWidth = oldBitmap.width

            // 创建一个和原始图片大小相同的位图
            val newBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)

            // 创建一个以此位图为画板的画布
            val canvas = Canvas(newBitmap)

            // 创建画笔
            val paint = Paint()
            // The canvas is filled with the selected colour first, so any transparent pixels in
            // the original show that colour in the output.
            paint.color = Color.parseColor(selectedColor)
            paint.style = Paint.Style.FILL

            // 在位图区域绘制一个和位图大小相同的矩形背景色
            canvas.drawRect(0f, 0f, imageWidth.toFloat(), imageHeight.toFloat(), paint)

            // 在背景色上布上原始图片
            val src = Rect(0, 0, imageWidth, imageHeight)
            val dst = Rect(0, 0, imageWidth, imageHeight)
            canvas.drawBitmap(oldBitmap, src, dst, paint)

            val width = newBitmap.width
            val height = newBitmap.height

            try {
                val specHeight = imageSize!!.getHeight().toFloat()
                val specWidth = imageSize!!.getWidth().toFloat()
                // scale is the ratio of the image to the spec on its tighter side, so a region
                // with the spec's aspect ratio, scaled by it, fits inside the image. For a
                // 1000x1200 image and a 200x300 spec, scale = min(1200/300, 1000/200) = 4.
                val scale = Math.min(newBitmap.height / specHeight, newBitmap.width / specWidth)
                // Below 1 the image is smaller than the spec on at least one side, so it is
                // enlarged before cropping; otherwise it is cropped first and then shrunk.
                val dstPath = if (scale < 1) {
                    val matrix = Matrix()
                    // Enlarging by 1/scale brings the tighter side up to the spec exactly. For a
                    // 100x200 image and a 200x300 spec, scale is 0.5, so tempBitmap is 200x400.
                    matrix.postScale(1 / scale, 1 / scale)
                    val tempBitmap = Bitmap.createBitmap(
                            newBitmap, 0, 0,
                            newBitmap.width, newBitmap.height, matrix, true
                    )
                    // saveBitmap writes the bitmap to a file, and the region decoder reads the
                    // crop back from that file.
                    val decoder =
                            BitmapRegionDecoder.newInstance(saveBitmap(tempBitmap, this), true)
                    // The enlarged photo covers the spec, so the crop is the spec itself,
                    // specWidth x specHeight, centred in tempBitmap's own coordinates.
                    val targetWidth = specWidth
                    val targetHeight = specHeight
                    // In the 200x400 example, the 200x300 region sits at x = 0, y = 50.
                    val x = Math.round((tempBitmap.width - targetWidth) / 2f)
                    val y = Math.round((tempBitmap.height - targetHeight) / 2f)
                    val region = Rect(0, 0, Math.round(targetWidth), Math.round(targetHeight))
                    region.offsetTo(x, y)
                    val options = BitmapFactory.Options()
                    val targetBitmap = decoder.decodeRegion(region, options)
                    decoder.recycle()
                    // The last expression of each branch, the saveBitmap result, becomes dstPath.
                    saveBitmap(targetBitmap, this)
                } else {
                    val decoder =
                            BitmapRegionDecoder.newInstance(saveBitmap(newBitmap, this), true)
                    // The crop is the spec enlarged by scale: 800x1200 in the 1000x1200 example.
                    // One side then equals the image side, and the other fits inside it.
                    val targetWidth = specWidth * scale
                    val targetHeight = specHeight * scale

                    // width and height are the composited bitmap's size, so the crop is centred: x
                    // = round(200 / 2) = 100, y = 0 in the example.
                    val x = Math.round((width - targetWidth) / 2f)
                    val y = Math.round((height - targetHeight) / 2f)
                    val region = Rect(0, 0, Math.round(targetWidth), Math.round(targetHeight))
                    region.offsetTo(x, y)
                    val options = BitmapFactory.Options()
                    val targetBitmap = decoder.decodeRegion(region, options)
                    decoder.recycle()
                    val matrix = Matrix()
                    // This scales the crop to exactly specWidth x specHeight pixels, 295x413 in the
                    // example.
                    matrix.postScale(specWidth / targetBitmap.width, specHeight / targetBitmap.height)
                    val scaledBitmap = Bitmap.createBitmap(
                            targetBitmap, 0, 0, targetBitmap.width, targetBitmap.height, matrix, true
                    )

                    saveBitmap(scaledBitmap, this)
                }
                // The saved file is recorded as a PNG at dstPath in external images. The scan
                // broadcast then asks the media scanner to index the same path.
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.Media.DATA, dstPath)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                // 保存在系统图片中
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
                sendBroadcast(
                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$dstPath"))
                )
                // The dialog is created once and reused on later saves.
                if (successDialog == null) {
                    successDialog = ResultDialog(this, 1)
                }
                // Showing a dialog on a finishing or destroyed activity is skipped.
                if (!this.isFinishing && !this.isDestroyed) {
                    successDialog!!.show()
                }
            } catch (ioe: IOException) {
                ioe.printStackTrace()
                ToastUtils.show("保存失败")
            }
        }
    }

    override fun initData() {
    }

    private var successDialog: ResultDialog? = null
    private var imageSize: ImageSize? = null
    private var imagePath: String? = null
    private val colorAdapter: ColorAdapter by lazy { ColorAdapter() }
    private val colorList = ArrayList<ColorBean>()
    /**
     * The default matches the first entry's colour, so saving works even if the user never taps a
     * colour.
     */
    private var selectedColor = "#4F98FF"

    /**
     * Builds the six fixed colour entries, none selected. If the caller passed a colorBean, the
     * entry with the same name is marked selected. The bean's own colour becomes selectedColor and
     * the preview background.
     */
    private fun initColors() {
        colorList.add(ColorBean("#4F98FF", "蓝", false))
        colorList.add(ColorBean("#FFFFFF", "白", false))
        colorList.add(ColorBean("#E23838", "红", false))
        colorList.add(ColorBean("#0C71FF", "深蓝", false))
        colorList.add(ColorBean("#DDE1E7", "灰白", false))
        colorList.add(ColorBean("#9ED7FF", "蓝白", false))
        val colorBean = intent.getParcelableExtra<ColorBean>("colorBean")
        if (colorBean != null) {
            // 从上个页面过来
            val value: String? = colorBean.getName()
            selectedColor = colorBean.getColor()
            val find = colorList.find { it.getName().equals(value) }
            find?.setSelected(true)
            findViewById<ImageView>(R.id.iv_photo).setBackgroundColor(Color.parseColor(colorBean.getColor()))
        }
    }
}
