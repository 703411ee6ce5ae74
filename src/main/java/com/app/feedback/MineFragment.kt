/*
 * Builds the "mine" screen: it loads an ad and a top banner, binds a personalization checkbox to a
 * cached flag, fills a menu list and opens a record-query page from the footer link. Each menu tap
 * waits for runAfterPrivacy and is then dispatched on the item's display name to agreement pages,
 * activities, confirm dialogs or a coroutine version check. The "isFirst4" flag is set in
 * initViews and cleared in onResume, so the ad is shown once after each view setup. Account
 * cancellation and agreement revocation both post exitRunnable to exitHandler, and logout then
 * clears the login, privacy and cache state after 3 seconds.
 */
package com.app.feedback

import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.lxbc.friendship.photo.R
import com.model.bean.MineItem
import com.model.bean.VersionInfo
import com.model.bean.VersionRequest
import common.ad.core.loadAd
import common.ad.core.runAfterPrivacy
import common.ad.core.showAd
import common.dialog.core.AgreementDialog
import common.dialog.core.ConfirmDialog
import common.dialog.core.UpdateDialog
import common.network.core.ApiFactory
import common.privacy.core.PrivacyConfig
import common.util.core.AdController
import common.util.core.AppInfo
import common.util.core.CacheUtils
import common.util.core.ChannelUtils
import app.common.rx.KeyValueCache
import common.util.core.LoginManager
import app.common.rx.RxClickHelper
import app.common.rx.ToastUtils
import app.common.rx.VersionComparator
import common.web.core.helper.AgreementHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment() {
    /**
     * Assigned in initViews before initMenuItems runs, so calling initMenuItems earlier would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MineAdapter
    /**
     * Kept as one list that is cleared and refilled on every initMenuItems call, so entries are
     * never duplicated.
     */
    private var menuItems: MutableList<MineItem> = ArrayList()

    /**
     * Each dialog is created on first use and then reused, and its listener is replaced every time
     * it is shown.
     */
    private var agreementDialog: AgreementDialog? = null
    private var logoutDialog: ConfirmDialog? = null
    private var cancelAccountDialog: ConfirmDialog? = null

    private var updateDialog: UpdateDialog? = null
    /**
     * Holds only the latest version-check coroutine, which onDestroy cancels.
     */
    private var updateJob: Job? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    // Runs the delayed logout after the account is cancelled or the agreement is revoked
    private var exitHandler = Handler(Looper.getMainLooper())
    /**
     * Both exit flows post this same instance, so one removeCallbacksAndMessages call drops every
     * pending copy.
     */
    private val exitRunnable = Runnable { logout() }

    /**
     * Runs at most once per burst: confirming twice within 3 s posts two copies, and the first run
     * removes the second before resetting the login keys, turning personalization off in both
     * PrivacyConfig and "person_p", and clearing the cache.
     */
    private fun logout() {
        exitHandler.removeCallbacksAndMessages(null)
        KeyValueCache.put("permission", 0L)
        KeyValueCache.put("is_login", false)
        KeyValueCache.put("login_token", "")
        KeyValueCache.put("login_phone", "")
        PrivacyConfig.setPersonalized(false)
        KeyValueCache.put("person_p", false)
        CacheUtils.instance().clear()
        LoginManager.getInstance().onLogout()
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initViews() {
        // Set before the ad loads so that the onResume that follows shows the ad loaded into
        // fl_container here.
        KeyValueCache.put("isFirst4", true)
        requireActivity().loadAd(requireView().findViewById<FrameLayout>(R.id.fl_container), 1)

        AdController.showTopBanner(requireActivity(), requireView().findViewById<LinearLayout>(R.id.rl_pro_top))
        AdController.refresh(requireActivity(), false)

        requireView().findViewById<AppCompatTextView>(R.id.tv_pro).visibility = View.GONE

        // The stored state is applied before the listener is attached, so the initial check does
        // not write back to the cache.
        requireView().findViewById<CheckBox>(R.id.cb_switch).isChecked = KeyValueCache.get("person_p")
        requireView().findViewById<CheckBox>(R.id.cb_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            onPersonalSwitchChanged(buttonView, isChecked)
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_pro).setOnClickListener {
            onProClick(it)
        }

        // The adapter is attached to the RecyclerView before initMenuItems fills it, so setList
        // reaches a visible list.
        adapter = MineAdapter().also {
            requireView().findViewById<RecyclerView>(R.id.rv_service).adapter = it
        }
        initMenuItems()

        // Underline is added to the paint's existing flags, so anti-aliasing stays.
        requireView().findViewById<TextView>(R.id.tv_beian).paint.let { it.flags = it.flags or Paint.UNDERLINE_TEXT_FLAG }
        // Taps anywhere on the ll_beian row go through RxClickHelper, and the page opens only once
        // runAfterPrivacy lets it.
        RxClickHelper.debounceClicks(requireView().findViewById<LinearLayout>(R.id.ll_beian), object : RxClickHelper.ClickListener {
            override fun onClick() {
                requireActivity().runAfterPrivacy {
                    // Here the second argument is a full URL with mode 1, while the menu entries
                    // pass agreement keys with mode 0.
                    AgreementHelper.openWeb(requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
                }
            }
        })
    }

    private fun onProClick(itemView: View) {
    }

    private fun onPersonalSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Only the cached key changes here; within this class PrivacyConfig.setPersonalized is
        // called only from logout.
        KeyValueCache.put("person_p", isChecked)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onPrepared() = Unit

    override fun onResume() {
        super.onResume()

        // The flag is cleared before showing, so later resumes skip the ad until initViews sets it
        // again.
        if (KeyValueCache.get("isFirst4")) {
            KeyValueCache.put("isFirst4", false)
            requireActivity().showAd(requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    /**
     * The list order is the display order. Example: a channel such as "vivo_store" contains "vivo"
     * and yields 8 items, while any other channel adds "注销账号" as a ninth. The check is
     * case-sensitive, so "VIVO" still gets the ninth item.
     */
    fun initMenuItems() {
        menuItems.clear()
        menuItems.add(MineItem("用户协议", R.mipmap.mine_010))
        menuItems.add(MineItem("隐私协议", R.mipmap.mine_030))
        menuItems.add(MineItem("关于我们", R.mipmap.mine_020))
        menuItems.add(MineItem("意见反馈", R.mipmap.mine_000))
        menuItems.add(MineItem("第三方SDK", R.mipmap.mine_100))
        menuItems.add(MineItem("个人信息", R.mipmap.mine_090))
        menuItems.add(MineItem("检测更新", R.mipmap.mine_110))
        menuItems.add(MineItem("撤销协议", R.mipmap.exit_person))

        val channel = ChannelUtils.getChannel(requireActivity())
        if (!channel.contains("vivo")) {
            menuItems.add(MineItem("注销账号", R.mipmap.logout))
        }

        adapter.setList(menuItems)
        adapter.notifyDataSetChanged()
    }

    /**
     * Only the version-check job is cancelled here; a logout already posted to exitHandler still
     * runs after 3 s.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacksAndMessages(null)
        updateJob?.cancel()
    }

    /**
     * This is the second step of account cancellation and is reached only from the logoutDialog
     * confirm; only this step schedules the logout.
     */
    fun showCancelAccountDialog() {
        cancelAccountDialog = cancelAccountDialog ?: ConfirmDialog(requireActivity(), 1)

        cancelAccountDialog?.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                Toast.makeText(requireActivity(), "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // The 3000 ms delay matches the "3s" in the toast.
                exitHandler.postDelayed(exitRunnable, 3000)
            }
        })
        cancelAccountDialog?.show()
    }

    /**
     * An inner class, so rows can reach the fragment's dialogs, handler and update job.
     */
    inner class MineAdapter : BaseQuickAdapter<MineItem, BaseViewHolder>(R.layout.delegate_third) {
        override fun convert(holder: BaseViewHolder, item: MineItem) {
            holder.setText(R.id.tv_name, item.name)
            holder.setImageResource(R.id.iv_icon, item.img)
            // The listener is set on every bind and replaces the one on a recycled view, so a tap
            // always uses the row's current item.
            holder.itemView.setOnClickListener { mineItemClick(this@MineFragment, item, it) }
        }

        /**
         * The branch is picked by exact name match against the strings added in initMenuItems; a
         * name with no branch does nothing.
         */
        private fun mineItemClick(fragment: MineFragment, item: MineItem, view: View) {
            fragment.requireActivity().runAfterPrivacy {
                when (item.name) {
                    "第三方SDK" -> {
                        AgreementHelper.openAgreement(fragment.requireActivity(), "sdk_list_agreement", "第三方SDK列表")
                    }
                    "个人信息" -> {
                        AgreementHelper.openAgreement(fragment.requireActivity(), "detailed_list_agreement", "收集个人信息明示清单")
                    }
                    "关于我们" -> {
                        fragment.startActivity<AboutUsActivity>()
                    }
                    "意见反馈" -> {
                        fragment.startActivity<FeedbackActivity>()
                    }
                    "撤销协议" -> {
                        // Confirming the revocation dialog's cancel action schedules the same
                        // delayed logout as account cancellation.
                        fragment.agreementDialog = fragment.agreementDialog ?: AgreementDialog(fragment.requireActivity())
                        fragment.agreementDialog?.setOnCancelListener(object : AgreementDialog.OnCancelListener {
                            override fun onCancel() {
                                Toast.makeText(fragment.requireActivity(), "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                                fragment.exitHandler.postDelayed(fragment.exitRunnable, 3000)
                            }
                        })
                        fragment.agreementDialog?.show()
                    }
                    "检测更新" -> {
                        val request = VersionRequest()
                        request.appSource = "yyzjz"
                        request.channelName = ChannelUtils.getChannel(fragment.requireActivity())
                        request.configKey = "version_message_info"

                        // This scope is not tied to the fragment's lifecycle; keeping the Job in
                        // updateJob lets onDestroy cancel it.
                        fragment.updateJob = CoroutineScope(Dispatchers.Main).launch {
                            try {
                                val response = ApiFactory(1).createService().checkVersion(request)
                                val data = response.data
                                // A code other than 200, null data, an empty configValue or a status
                                // other than 1 all end in the same "latest version" toast; a thrown
                                // exception says the check failed.
                                if (response.code == 200 && data != null && !data.configValue.isNullOrEmpty()) {
                                    // fromJson returns null for a JSON "null", and the safe call
                                    // on the next check handles that case.
                                    val versionObj = Gson().fromJson(data.configValue, VersionInfo::class.java)
                                    if (data.status == 1) {
                                        // A missing versionId ends the check with no toast at all.
                                        val versionId = versionObj?.versionId ?: return@launch
                                        // The installed version name is the first argument and the
                                        // remote versionId the second; the dialog opens only when
                                        // isGreaterThan returns true for that order.
                                        if (VersionComparator.isGreaterThan(AppInfo.versionName(), versionId)) {
                                            // A null versionBody, downloadUrl or mustUpdate throws
                                            // NullPointerException here, and the catch below turns
                                            // it into the "检测更新失败" toast.
                                            fragment.updateDialog = UpdateDialog(
                                                fragment.requireActivity(),
                                                versionId,
                                                versionObj.versionBody!!,
                                                versionObj.downloadUrl!!,
                                                versionObj.mustUpdate!!
                                            )
                                            fragment.updateDialog?.show()
                                        } else {
                                            ToastUtils.show("您已是最新版本")
                                        }
                                    } else {
                                        ToastUtils.show("您已是最新版本")
                                    }
                                } else {
                                    ToastUtils.show("您已是最新版本")
                                }
                            } catch (e: Exception) {
                                ToastUtils.show("检测更新失败")
                            }
                        }
                    }
                    "注销账号" -> {
                        // This is the first of two confirmations: its confirm only opens the
                        // cancel-account dialog.
                        fragment.logoutDialog = fragment.logoutDialog ?: ConfirmDialog(fragment.requireActivity(), 0)
                        fragment.logoutDialog?.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                            override fun onConfirm() {
                                fragment.showCancelAccountDialog()
                            }
                        })
                        fragment.logoutDialog?.show()
                    }
                    "用户协议" -> {
                        AgreementHelper.openWeb(fragment.requireActivity(), "user_agreement", "用户协议", 0)
                    }
                    "隐私协议" -> {
                        AgreementHelper.openWeb(fragment.requireActivity(), "privacy_agreement", "隐私协议", 0)
                    }
                }
            }
        }
    }
}
