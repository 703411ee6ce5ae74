/*
 * Shows watermark templates in two linked lists: a horizontal strip of categories and a
 * three-column grid of the templates in the selected category. The `categories` list is the shared
 * state, and the `isEnabled` flag of its groups decides which templates the grid holds. `initData`
 * runs first: it sets the "isFirst1" flag, then builds the category adapter and then the grid
 * adapter. A tap on a category goes through `showCategoryAd` before the selection changes. A tap
 * on a template goes through `showTemplateAd` before `CameraActivity` opens with that template.
 * `onResume` loads the banner ad at most once per `initData` call.
 */
package com.belnelor.app.camera

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnelor.photo.base.BaseFragment
import com.lxbc.friendship.photo.R
import common.ad.core.AdLoader
import app.common.rx.KeyValueCache
import app.watermark.dialog.WatermarkGroup
import org.jetbrains.anko.internals.AnkoInternals

class TemplateListFragment : BaseFragment() {

    /**
     * Seven groups hold templates with ids 1 to 73, numbered with no gaps in list order. Some
     * display names repeat across entries (two "工程水印", two "生日快乐"), so the id and drawable, not
     * the name, tell those entries apart.
     */
    private val categories = mutableListOf<WatermarkGroup>().apply {
        // Only this group is built with `true`, so on first display the grid shows these 18
        // templates.
        add(WatermarkGroup("通用", true, mutableListOf(
            MarkMode(1, false, "好物种草",R.mipmap.wgs_hewu),
            MarkMode(2, false, "春意盎然",R.mipmap.wgs_calyxi),
            MarkMode(3, false, "客服小兔",R.mipmap.wgs_xiaotu),
            MarkMode(4, false, "文档记录",R.mipmap.wgs_wendang),
            MarkMode(5, false, "工作打卡",R.mipmap.wgs_dk),
            MarkMode(6, false, "小猫信封",R.mipmap.wgs_xiaomaoxinfeng),
            MarkMode(7, false, "元气满满",R.mipmap.wgs_yuanqimanman),
            MarkMode(8, false, "蓝色面板",R.mipmap.wgs_lanse),
            MarkMode(9, false, "未来可期",R.mipmap.wgs_weilai),
            MarkMode(10, false, "枫叶满地",R.mipmap.wgs_fengye),
            MarkMode(11, false, "世界环境日",R.mipmap.wgs_shijiehj),
            MarkMode(12, false, "科技风",R.mipmap.wgs_kejifeng),
            MarkMode(13, false, "黄色树叶",R.mipmap.wgs_shuye),
            MarkMode(14, false, "萌萌哒",R.mipmap.wgs_mengmengda),
            MarkMode(15, false, "读书日",R.mipmap.wgs_dushu),
            MarkMode(16, false, "嗨起来",R.mipmap.wgs_haiqilai),
            MarkMode(17, false, "粉色大眼框",R.mipmap.wgs_dayankuang),
            MarkMode(18, false, "可爱彩虹框",R.mipmap.wgs_caihongkuang)
        )))

        add(WatermarkGroup("工程记录", false, mutableListOf(
            MarkMode(19, false, "工程水印",R.mipmap.wgs_gongchengshuiyin1),
            MarkMode(20, false, "工程记录",R.mipmap.wgs_gongchengjilu),
            MarkMode(21, false, "现场拍照",R.mipmap.wgs_xianchangpaizhao),
            MarkMode(22, false, "工程水印",R.mipmap.wgs_gongchengshuiyin2),
            MarkMode(23, false, "建筑工程",R.mipmap.wgs_jianzhugongcheng),
            MarkMode(24, false, "施工中",R.mipmap.wgs_shigongzhong)
        )))

        add(WatermarkGroup("节日祝福", false, mutableListOf(
            MarkMode(25, false, "北极考察",R.mipmap.wgs_beijikaocha),
            MarkMode(26, false, "新春开门红",R.mipmap.wgs_xinchunhongbao),
            MarkMode(27, false, "3·8妇女节",R.mipmap.wgs_fugujie),
            MarkMode(28, false, "端午安康",R.mipmap.wgs_duanwu),
            MarkMode(29, false, "生日快乐",R.mipmap.wgs_shengrikuaile),
            MarkMode(30, false, "新年快乐",R.mipmap.wgs_xinnian),
            MarkMode(31, false, "粽享端午",R.mipmap.wgs_zongxiangduanwu),
            MarkMode(32, false, "月满中秋",R.mipmap.wgs_zhongqiu),
            MarkMode(33, false, "欢度国庆",R.mipmap.wgs_guoqing),
            MarkMode(34, false, "爱在七夕",R.mipmap.wgs_aiqixi),
            MarkMode(35, false, "万圣狂欢",R.mipmap.wgs_wanshengkuanghuan),
            MarkMode(36, false, "一起过圣诞",R.mipmap.wgs_sd),
            MarkMode(37, false, "中秋佳节",R.mipmap.wgs_zhongqiujiajie),
            MarkMode(38, false, "生日快乐",R.mipmap.wgs_sr),
            MarkMode(39, false, "喜闹元宵",R.mipmap.wgs_ys)
        )))

        add(WatermarkGroup("考勤打卡", false, mutableListOf(
            MarkMode(40, false, "考勤打卡1",R.mipmap.wgs_kaoqin1),
            MarkMode(41, false, "上班打卡",R.mipmap.wgs_shangban),
            MarkMode(42, false, "下班打卡",R.mipmap.wgs_xiaban),
            MarkMode(43, false, "考勤打卡2",R.mipmap.wgs_kaoqin2),
            MarkMode(44, false, "考勤打卡3",R.mipmap.wgs_kaoqin3),
            MarkMode(45, false, "考勤打卡4",R.mipmap.wgs_kaoqin4),
            MarkMode(46, false, "时钟打卡",R.mipmap.wgs_shizhong),
            MarkMode(47, false, "考勤打卡5",R.mipmap.wgs_kaoqin5),
            MarkMode(48, false, "外勤打卡",R.mipmap.wgs_waiqin)
        )))

        add(WatermarkGroup("物业管理", false, mutableListOf(
            MarkMode(49, false, "物业水印",R.mipmap.wgs_wuyeshuiyin),
            MarkMode(50, false, "物业执勤",R.mipmap.wgs_wuyezhiqin),
            MarkMode(51, false, "环卫记录",R.mipmap.wgs_huanwei),
            MarkMode(52, false, "智慧环卫",R.mipmap.wgs_zhihuihuanwei),
            MarkMode(53, false, "垃圾分类",R.mipmap.wgs_lajifenlei),
            MarkMode(54, false, "安心守护",R.mipmap.wgs_anxinshouhu),
            MarkMode(55, false, "家政服务",R.mipmap.wgs_jiazhengfuwu)
        )))

        add(WatermarkGroup("季节", false, mutableListOf(
            MarkMode(56, false, "浪漫樱花林",R.mipmap.wgs_yinghualin),
            MarkMode(57, false, "春暖花开",R.mipmap.wgs_qiangwei),
            MarkMode(58, false, "秋收农忙",R.mipmap.wgs_qiushounongmang),
            MarkMode(59, false, "梦幻小屋",R.mipmap.wgs_mengxiangxiaowu),
            MarkMode(60, false, "春日踏青",R.mipmap.wgs_chunritaqin),
            MarkMode(61, false, "冬日物语",R.mipmap.wgs_donghuwuyu),
            MarkMode(62, false, "夏日狂欢",R.mipmap.wgs_xiahuikuanghuan),
            MarkMode(63, false, "夏日清理",R.mipmap.wgs_xiaqiqingli),
            MarkMode(64, false, "拥抱春天",R.mipmap.wgs_yongbaochuntian)
        )))

        add(WatermarkGroup("餐饮", false, mutableListOf(
            MarkMode(65, false, "店长推荐",R.mipmap.wgs_dianzhangtuijian),
            MarkMode(66, false, "吃货达人",R.mipmap.wgs_chihuodaren),
            MarkMode(67, false, "美味汉堡",R.mipmap.wgs_meiwei),
            MarkMode(68, false, "有滋有味",R.mipmap.wgs_youzhiyouwei),
            MarkMode(69, false, "无美味不贪吃",R.mipmap.wgs_wumeiweibutanchi),
            MarkMode(70, false, "贪吃小鬼",R.mipmap.wgs_tanchixiaogui),
            MarkMode(71, false, "敲好吃",R.mipmap.wgs_qiaohaochi),
            MarkMode(72, false, "味你而来",R.mipmap.wgs_qunariwolai),
            MarkMode(73, false, "今日推荐",R.mipmap.wgs_jinritui)
        )))
    }

    /**
     * Both adapters stay null until the init methods assign them. The `?.` calls on them do
     * nothing while they are null.
     */
    private var subAdapter: SubTitleAdapter? = null
    private var markAdapter: StickerAdapter? = null

    /**
     * This layout must contain `fl_ad_1_home`, `rcv_sub` and `rcv_water_mark`, because the code
     * below looks each of them up with `requireView().findViewById` and uses the result without a
     * null check.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_two_screen_frame
    }

    override fun onResume() {
        super.onResume()
        // The ad container is made visible on every resume, even on resumes where no new ad is
        // loaded.
        val flAd = requireView().findViewById<FrameLayout>(R.id.fl_ad_1_home)
        flAd.visibility = View.VISIBLE
        // The ad is loaded only on the first resume after initData set the flag
        if (KeyValueCache.getBoolean("isFirst1")) {
            // The flag is cleared before `loadAd` is called, so a failed load is not retried on
            // later resumes until `initData` sets the flag again.
            KeyValueCache.put("isFirst1", false)
            AdLoader.loadAd(requireActivity(), flAd)
        }
    }

    override fun initData() {
        // The flag is kept in `KeyValueCache` under a plain string key rather than in the
        // fragment. Any other code that uses "isFirst1" shares the same value.
        KeyValueCache.put("isFirst1", true)
        initSubAdapter()
        initMarkAdapter()
    }

    /**
     * Empty, so an empty-data signal changes nothing on screen.
     */
    override fun onDataEmpty() {

    }

    private fun initSubAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rcv_sub).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        subAdapter = SubTitleAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_sub).adapter = subAdapter
        // The click handler below reads the group list back through `adapter.data` and sets
        // `isEnabled` on those objects.
        subAdapter?.setList(categories)
        subAdapter?.setOnItemClickListener { adapter, view, position ->
            val activity = requireActivity()
            // The selection changes only inside this callback, so it depends on `AdLoader`
            // invoking it. If the callback never runs, the tab and the grid stay as they were.
            AdLoader.showCategoryAd(activity) {
                val data = adapter.data as MutableList<WatermarkGroup>
                // Tapping the group that is already enabled returns early: the tabs are not
                // rebound and the grid keeps its scroll position.
                if (data[position].isEnabled) return@showCategoryAd

                // Clearing every flag and then setting one leaves exactly one group enabled. For
                // example, tapping position 2 while group 0 is enabled sets 0 to false and 2 to
                // true, and the grid then shows the 15 templates with ids 25 to 39.
                data.forEach { it.isEnabled = false }
                data[position].isEnabled = true
                // Every tab is rebound, so both the old and the new tab redraw from their flags.
                adapter.notifyDataSetChanged()

                markAdapter?.setList(data[position].watermarks)
                // Without this call the grid would keep the scroll offset it had in the previous
                // category.
                requireView().findViewById<RecyclerView>(R.id.rcv_water_mark).scrollToPosition(0)
            }
        }
    }

    private fun initMarkAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rcv_water_mark).layoutManager =
            GridLayoutManager(requireContext(), 3, GridLayoutManager.VERTICAL, false)
        markAdapter = StickerAdapter()
        requireView().findViewById<RecyclerView>(R.id.rcv_water_mark).adapter = markAdapter

        // `find` returns the first enabled group. If no group is enabled, null is passed to
        // `setList`.
        val enabledGroup = categories.find { it.isEnabled }
        markAdapter?.setList(enabledGroup?.watermarks)
        markAdapter?.setOnItemClickListener { adapter, view, position ->
            val activity = requireActivity()
            AdLoader.showTemplateAd(activity) {
                // The item is read by the tapped position when the callback runs. It reaches
                // CameraActivity under the key "markMode".
                val markMode = markAdapter!!.data[position]
                // Anko puts the pair into an `Intent` extra, so `MarkMode` must be a type Anko can
                // put into an extra, such as `Serializable` or `Parcelable`, for this call to
                // work.
                AnkoInternals.internalStartActivity(
                    requireActivity(),
                    CameraActivity::class.java,
                    arrayOf("markMode" to markMode)
                )
            }
        }
    }
}
