/*
 * Shows a bottom sheet grid of 73 fixed sticker entries and reports the user's pick, or a clear,
 * to a registered listener. The entry list is built in init, before onCreate runs. onCreate then
 * inflates the layout, wires the two buttons, marks entries matching the constructor's selection
 * and hands the list to a three-column grid adapter. Highlight state lives only in each entry's
 * mutable isSelected flag. Item clicks and the clear button rewrite those flags, then redraw the
 * whole grid.
 */
package com.belnelor.app.camera

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lxbc.friendship.photo.R

/**
 * selected only seeds the initial highlight; later clicks go to the listener and leave
 * selectedItem unchanged.
 */
class StickerPickerDialog(context: Context, selected: MarkMode?) :
    BottomSheetDialog(context, R.style.DialogNoTitle) {

    /**
     * Fixed catalogue whose isSelected flags drive every highlight shown in the grid.
     */
    private val items = mutableListOf<MarkMode>()
    /**
     * Null until onCreate runs, which is why refresh and onClearClick use safe calls.
     */
    private var gridAdapter: MultiItemAdapter? = null
    private var listener: OnStickerSelectListener? = null

    // 当前选择中的贴纸
    private var selectedItem: MarkMode? = selected

    /**
     * Entries get distinct leading numbers 1 to 73 in grid order, but titles repeat, e.g. 工程水印 at
     * 19 and 22 and 生日快乐 at 29 and 38, so a title alone cannot identify an entry.
     */
    init {
        // 初始化本地数据
        items.add(MarkMode(1, false, "好物种草", -1))
        items.add(MarkMode(2, false, "春意盎然", -1))
        items.add(MarkMode(3, false, "客服小兔", -1))
        items.add(MarkMode(4, false, "文档记录", -1))
        items.add(MarkMode(5, false, "工作打卡", -1))
        items.add(MarkMode(6, false, "小猫信封", -1))
        items.add(MarkMode(7, false, "元气满满", -1))
        items.add(MarkMode(8, false, "蓝色面板", -1))
        items.add(MarkMode(9, false, "未来可期", -1))
        items.add(MarkMode(10, false, "枫叶满地", -1))
        items.add(MarkMode(11, false, "世界环境日", -1))
        items.add(MarkMode(12, false, "科技风", -1))
        items.add(MarkMode(13, false, "黄色树叶", -1))
        items.add(MarkMode(14, false, "萌萌哒", -1))
        items.add(MarkMode(15, false, "读书日", -1))
        items.add(MarkMode(16, false, "嗨起来", -1))
        items.add(MarkMode(17, false, "粉色大眼框", -1))
        items.add(MarkMode(18, false, "可爱彩虹框", -1))
        items.add(MarkMode(19, false, "工程水印", -1))
        items.add(MarkMode(20, false, "工程记录", -1))
        items.add(MarkMode(21, false, "现场拍照", -1))
        items.add(MarkMode(22, false, "工程水印", -1))
        items.add(MarkMode(23, false, "建筑工程", -1))
        items.add(MarkMode(24, false, "施工中", -1))
        items.add(MarkMode(25, false, "北极考察", -1))
        items.add(MarkMode(26, false, "新春开门红", -1))
        items.add(MarkMode(27, false, "3·8妇女节", -1))
        items.add(MarkMode(28, false, "端午安康", -1))
        items.add(MarkMode(29, false, "生日快乐", -1))
        items.add(MarkMode(30, false, "新年快乐", -1))
        items.add(MarkMode(31, false, "粽享端午", -1))
        items.add(MarkMode(32, false, "月满中秋", -1))
        items.add(MarkMode(33, false, "欢度国庆", -1))
        items.add(MarkMode(34, false, "爱在七夕", -1))
        items.add(MarkMode(35, false, "万圣狂欢", -1))
        items.add(MarkMode(36, false, "一起过圣诞", -1))
        items.add(MarkMode(37, false, "中秋佳节", -1))
        items.add(MarkMode(38, false, "生日快乐", -1))
        items.add(MarkMode(39, false, "喜闹元宵", -1))
        items.add(MarkMode(40, false, "考勤打卡1", -1))
        items.add(MarkMode(41, false, "上班打卡", -1))
        items.add(MarkMode(42, false, "下班打卡", -1))
        items.add(MarkMode(43, false, "考勤打卡2", -1))
        items.add(MarkMode(44, false, "考勤打卡3", -1))
        items.add(MarkMode(45, false, "考勤打卡4", -1))
        items.add(MarkMode(46, false, "时钟打卡", -1))
        items.add(MarkMode(47, false, "考勤打卡5", -1))
        items.add(MarkMode(48, false, "外勤打卡", -1))
        items.add(MarkMode(49, false, "物业水印", -1))
        items.add(MarkMode(50, false, "物业执勤", -1))
        items.add(MarkMode(51, false, "环卫记录", -1))
        items.add(MarkMode(52, false, "智慧环卫", -1))
        items.add(MarkMode(53, false, "垃圾分类", -1))
        items.add(MarkMode(54, false, "安心守护", -1))
        items.add(MarkMode(55, false, "家政服务", -1))
        items.add(MarkMode(56, false, "浪漫樱花林", -1))
        items.add(MarkMode(57, false, "春暖花开", -1))
        items.add(MarkMode(58, false, "秋收农忙", -1))
        items.add(MarkMode(59, false, "梦幻小屋", -1))
        items.add(MarkMode(60, false, "春日踏青", -1))
        items.add(MarkMode(61, false, "冬日物语", -1))
        items.add(MarkMode(62, false, "夏日狂欢", -1))
        items.add(MarkMode(63, false, "夏日清凉", -1))
        items.add(MarkMode(64, false, "拥抱春天", -1))
        items.add(MarkMode(65, false, "店长推荐", -1))
        items.add(MarkMode(66, false, "吃货达人", -1))
        items.add(MarkMode(67, false, "美味汉堡", -1))
        items.add(MarkMode(68, false, "有滋有味", -1))
        items.add(MarkMode(69, false, "无美味不贪吃", -1))
        items.add(MarkMode(70, false, "贪吃小鬼", -1))
        items.add(MarkMode(71, false, "敲好吃", -1))
        items.add(MarkMode(72, false, "味你而来", -1))
        items.add(MarkMode(73, false, "今日推荐", -1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_sticker_picker)
        super.onCreate(savedInstanceState)

        // Back presses and outside taps are ignored, so the iv_off_down button is the only
        // dismissal path set up here.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // 清除
        findViewById<ImageView>(R.id.iv_off)!!.setOnClickListener { onClearClick(it) }
        // 关闭
        findViewById<ImageView>(R.id.iv_off_down)!!.setOnClickListener { onDismissClick(it) }

        // 设置RecyclerView的布局管理器和适配器
        val layoutManager = GridLayoutManager(context, 3)
        // Each findViewById result is force-unwrapped, so a layout missing one of these ids throws
        // when the dialog is created.
        findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = layoutManager
        gridAdapter = MultiItemAdapter(context)
        findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = gridAdapter

        // position indexes the adapter's data, which onItemClick reads as the MarkMode list.
        gridAdapter!!.setOnItemClickListener { adapter, view, position ->
            onItemClick(
                adapter,
                view,
                position
            )
        }

        items.forEach {
            // Every entry whose type equals the preselected type is marked; when selected is null,
            // only entries with a null type would match.
            if (it.type == selectedItem?.type) {
                it.isSelected = true
            }
        }

        // 初始化数据
        gridAdapter!!.setNewData(items)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and events before any call
     * are dropped.
     */
    fun setOnStickerSelectListener(listener: OnStickerSelectListener) {
        this.listener = listener
    }

    /**
     * Redraws every cell from the entries' current flags; it does nothing if called before
     * onCreate creates the adapter.
     */
    fun refresh() {
        gridAdapter?.notifyDataSetChanged()
    }

    /**
     * Keeps single selection: every flag is cleared, then the tapped entry is set. Example: with
     * entry 1 highlighted, tapping position 4 clears it, marks entry 5 (工作打卡) and passes that
     * entry to onSelected.
     */
    private fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        (adapter.data as MutableList<MarkMode>).forEach {
            it.isSelected = false
        }

        // The cast relies on the adapter data holding the MarkMode list set in onCreate.
        val entity = (adapter.data as MutableList<MarkMode>)[position]
        entity.isSelected = true
        // The listener is told before the grid redraws, and the dialog stays open after a pick.
        listener?.onSelected(selectedItem = entity)
        adapter.notifyDataSetChanged()
    }

    /**
     * Tells the listener first, then drops every highlight; the dialog stays open.
     */
    private fun onClearClick(view: View) {
        listener?.onCleared()
        gridAdapter?.data?.forEach {
            it.isSelected = false
        }
        gridAdapter?.notifyDataSetChanged()
    }

    /**
     * Closes without notifying the listener, so the last reported pick or clear stands.
     */
    private fun onDismissClick(view: View) {
        dismiss()
    }


    /**
     * Callbacks for the two user actions; onSelected receives the entry that was just marked.
     */
    interface OnStickerSelectListener {
        /**
         * 选中Item
         */
        fun onSelected(selectedItem: MarkMode)

        /**
         * 清除选中项
         */
        fun onCleared()
    }


}
