/*
 * Shows a list of ID photo sizes and a background color, lets the user choose each, and opens the
 * camera activity with both choices. initView sets a first-run flag, wires every click, fills
 * sizeList and binds it to the adapter. Size taps run only after an ad and mark one entry
 * selected. The start button reads sizeList and selectedColor when it is pressed, so it always
 * sends the latest choices. onResume depends on the flag that initView sets.
 */
package com.belnelor.errufwbadh.photocolor

import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.belnelor.idphoto.base.BaseFragment
import com.belnelor.errufwbadh.zvbhkdk.camera.ComicCameraActivity
import com.belnelor.idphoto.photocolor.widget.CircleColorView
import com.belnelor.idphoto.photocolor.bean.ColorBean
import com.belnelor.idphoto.photocolor.bean.ImageSize
import com.lxbc.friendship.photo.R

import app.common.ad.AdLoader
import app.common.rx.RxClickHelper
import app.common.rx.KeyValueCache as SpUtils
import app.util.common.WindowUtils
import app.ui.dialog.popup.ColorPickerDialog
import app.ui.common.web.WebHelper

import org.jetbrains.anko.startActivity

class SizeSelectFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.home_page_fragment

    private val adapter by lazy {
        SizeAdapter()
    }

    override fun onResume() {
        super.onResume()
        // The banner is only loaded on the first resume after initView
        if (SpUtils.getBoolean("isFirst1")){
            SpUtils.put("isFirst1",false)
            AdLoader.showBanner(requireActivity(), requireView().findViewById(R.id.fl_container))

        }

    }
    private fun initSizeList() {
        // Cleared first: a rebuilt view (the fragment kept) lists each size once again.
        sizeList.clear()
        // Only the 260*378 entry is built with true as its last argument, so it is the size used
        // if the user never taps one.
        sizeList.add(ImageSize(295, 413, "一寸", "25*35mm", "295*413px", false))
        sizeList.add(ImageSize(260, 378, "小一寸", "22*32mm", "260*378px", true))
        sizeList.add(ImageSize(390, 567, "大一寸", "33*48mm", "390*567px", false))
        sizeList.add(ImageSize(413, 579, "二寸", "35*49mm", "413*579px", false))
        sizeList.add(ImageSize(413, 531, "小二寸", "35*45mm", "413*531px", false))
        sizeList.add(ImageSize(413, 626, "大二寸", "35*53mm", "413*626px", false))
        sizeList.add(ImageSize(650, 992, "三寸", "55*84mm", "650*992px", false))
        sizeList.add(ImageSize(898, 1205, "四寸", "76*102mm", "898*1205px", false))
        sizeList.add(ImageSize(1051, 1500, "五寸", "89*127mm", "1051*1500px", false))
    }


    var colorPickerDialog: ColorPickerDialog? = null
    override fun initView() {
        // initView runs before onResume, so setting this to true makes the next onResume load the
        // banner exactly once.
        SpUtils.put("isFirst1",true)
        WindowUtils.fitStatusBar(requireActivity(), requireView().findViewById(R.id.rl_home_top))


        requireView().findViewById<AppCompatTextView>(R.id.tv_ba).apply {
            // OR-ing the flag adds the underline and keeps the paint's other flags.
            paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
        }
        RxClickHelper.debounceClicks(requireView().findViewById(R.id.tv_ba), object : RxClickHelper.ClickListener {
            override fun onClick() {

                AdLoader.runAfterAd(requireActivity()){
                    WebHelper.openUrl(requireActivity(),"https://beian.miit.gov.cn/#/Integrated/recordQuery","备案",1)
                }
            }

        })


        initSizeList()

        adapter.apply {

            requireView().findViewById<RecyclerView>(R.id.ry_size).adapter = this
            setList(sizeList)
            setOnItemClickListener { adapter, view, position ->
                onSizeItemClick(adapter, view, position)
            }
        }





        RxClickHelper.debounceClicks(requireView().findViewById<TextView>(R.id.tv_start_take), object : RxClickHelper.ClickListener {
            override fun onClick() {
                AdLoader.runAfterCaptureAd(requireActivity()) {
                    // This is null if no entry is selected. The list as built always has one
                    // selected entry.
                    val size = sizeList.firstOrNull { it.isSelected }
                    (requireActivity()).startActivity<ComicCameraActivity>(
                        "colorBean" to selectedColor,"size" to size
                    )
                }

            }

        })
        RxClickHelper.debounceClicks(requireView().findViewById(R.id.iv_current_bg), object : RxClickHelper.ClickListener {
            override fun onClick() {
                AdLoader.runAfterAd(requireActivity()) {
                    // The dialog is built on the first click and reused on later clicks.
                    if (colorPickerDialog == null) {
                        colorPickerDialog = ColorPickerDialog(requireActivity())
                    }
                    // The ad may finish after the activity has started closing, and showing a
                    // dialog on it then would fail.
                    if (requireActivity().isFinishing || requireActivity().isDestroyed) {
                        return@runAfterAd
                    }
                    colorPickerDialog!!.show()
                    // Picking a color updates selectedColor, which the start button reads later,
                    // and repaints the circle so the two stay in sync.
                    colorPickerDialog!!.setColorSelectListener(object : ColorPickerDialog.ColorSelectListener {
                        override fun onColorSelected(colorBean: ColorBean) {
                            selectedColor = colorBean
                            requireView().findViewById<CircleColorView>(R.id.iv_current_bg).setCircleColor(colorBean.color)
                        }
                    })
                }
            }

        })
        // The circle starts with selectedColor's default until a pick replaces it.
        requireView().findViewById<CircleColorView>(R.id.iv_current_bg).setCircleColor(selectedColor.color)
    }

    fun setCurrentSizeText(sizeText: String) {
        requireView().findViewById<TextView>(R.id.tv_current_size).text = sizeText
    }

    override fun onLazyLoad() {

    }

    /**
     * Property initializers run when the fragment is built, so this default exists before initView
     * reads it at the circle setup.
     */
    var selectedColor = ColorBean("#DDE1E7", "灰白", true)
    private fun onSizeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {


        AdLoader.runAfterAd(requireActivity()){

            // Clearing every flag before setting one keeps a single selection. For example,
            // tapping position 3 while position 1 is selected leaves only 3 true.
            for (i in 0 until sizeList.size) {
                sizeList[i].isSelected = false
            }
            sizeList[position].isSelected = true
            // Two rows change, the old one and the new one, so the whole list is redrawn.
            this.adapter.notifyDataSetChanged()
            setCurrentSizeText("${sizeList[position].name}(${sizeList[position].spec})")
        }


    }

    /**
     * This list is filled by initSizeList, changed by size taps, and read by the start button.
     */
    private val sizeList = ArrayList<ImageSize>()
}
