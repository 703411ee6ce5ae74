/*
 * Popup that lists six fixed colours in a RecyclerView through ColorAdapter. onCreate fills the
 * colour list, binds it to the adapter, and wires up the close button and item taps. Tapping a
 * colour makes it the only selected entry and refreshes the list. It then passes that ColorBean to
 * the listener registered with setColorSelectListener and closes the popup. The listener may be
 * null, in which case the tap only updates the selection and closes.
 */
package app.ui.dialog.popup

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.base.popup.BasePopup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belnelor.errufwbadh.photocolor.ColorAdapter
import com.belnelor.idphoto.photocolor.bean.ColorBean
import com.lxbc.friendship.photo.R

/**
 *
 * @Description: 颜色选择弹窗
 */
class ColorPickerDialog(context: Context) : BasePopup(context) {
    private val adapter by lazy { ColorAdapter() }
    private  var  colors:MutableList<ColorBean> = mutableListOf()
    private var listener: ColorSelectListener? = null

    fun setColorSelectListener(listener: ColorSelectListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
       return R.layout.dialog_color_picker
    }

    override fun getOpenAnimator(): AnimatorSet? {
        return null
    }

    override fun getCloseAnimator(): AnimatorSet? {
        return null
    }

    override fun onCreate() {
        // initColors appends to colors without clearing it, and it runs before setList hands the
        // list to the adapter.
        initColors()
        //关闭弹窗
        findViewById<ImageView>(R.id.iv_close).setOnClickListener{
            onCloseClick(it)
        }
        //颜色选择
        findViewById<RecyclerView>(R.id.ry_colour_bg).adapter =adapter
        adapter.setList(colors)
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
    }
    private fun onCloseClick(view: View) {
        dismiss()
    }
    private fun onItemClick( adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clears every flag first, so exactly one ColorBean is selected after the tap.
        for (i in 0 until colors.size){
            colors[i].isSelected = false
        }
        colors[position].isSelected = true
        // this.adapter is the ColorAdapter field; the adapter parameter shadows that name here.
        this.adapter.notifyDataSetChanged()
        listener?.onColorSelected(colors[position])
        dismiss()
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }
    fun initColors(){
        colors.add(ColorBean("#4F98FF","蓝",false))
        colors.add(ColorBean("#FFFFFF","白",false))
        colors.add(ColorBean("#E23838","红",false))
        colors.add(ColorBean("#0C71FF","深蓝",false))
        // 灰白 starts selected, so it is the highlighted choice before any tap.
        colors.add(ColorBean("#DDE1E7","灰白",true))
        colors.add(ColorBean("#9ED7FF","蓝白",false))
    }
    interface ColorSelectListener {
        fun onColorSelected(color: ColorBean)
    }

}
