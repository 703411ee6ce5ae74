/*
 * Collects a feedback text, an 11-digit phone number and a feedback type from a radio group, then
 * builds a FeedbackRequest and passes it to FeedbackViewModel.submitFeedback. The result comes
 * back only through the observer set up in observeViewModel, which shows the message and closes
 * the screen. initView wires all listeners, reads the stored night flag before any colour update,
 * and may preselect the complaint type from the launching intent. The feedbackType field is shared
 * by initView, the radio listener and the commit handler. A contact dialog is created lazily and
 * reused across opens.
 */
package com.app.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.app.module.base.BaseActivity2
import com.data.bean.FeedbackRequest
import com.lxbc.friendship.photo.R
import com.app.ui.FeedbackViewModel

import app.common.ads.PhoneUtils
import common.util.core.AppInfo
import app.common.rx.DeviceUtils
import app.common.rx.KeyValueCache
import app.common.rx.CameraPreferences
import app.common.rx.ToastUtils
import app.core.rx.WindowUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel
import lib.widget.color.ColorUtils

class FeedbackActivity : BaseActivity2<FeedbackViewModel>() {
    /**
     * Created on the first showFeedbackDialog call and kept for later opens.
     */
    var dialog: Dialog? = null
    /**
     * Stays 1 until the radio listener or a jubao_type of 11 changes it, and is copied unchanged
     * into the request on commit.
     */
    private var feedbackType=1 //反馈类型  1: 建议  2:投诉  3:故障  99:其他
    /**
     * Set once in initView from the "isNight" preference; every later colour branch reads it
     * through getNightMode.
     */
    private var nightMode:Boolean=false

    /**
     * Runs for every value the result observer emits, so any message closes the screen, not only a
     * success.
     */
    private fun showMessageAndFinish(message: String) {
        ToastUtils.showToast(message)
        finish()
    }

    /**
     * Maps the checked button id to a type code and recolours all four buttons. An id outside
     * these four leaves both the code and the colours unchanged. For example, tapping rb_gz sets
     * feedbackType to 3.
     */
    private fun onFeedbackTypeChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_jy -> {
                feedbackType=1
               if(getNightMode()){
                   ColorUtils.setTextColor(findViewById(R.id.rb_jy),resources.getColor(R.color.color_perfect_detail_item_text))
               }else{
                   ColorUtils.setTextColor(findViewById(R.id.rb_jy),resources.getColor(R.color.color_perfect_detail_item_text))
               }
               ColorUtils.setTextColor(findViewById(R.id.rb_ts),resources.getColor(R.color.color_perfect_detail_item_text))
               ColorUtils.setTextColor(findViewById(R.id.rb_gz),resources.getColor(R.color.color_perfect_detail_item_text))
               ColorUtils.setTextColor(findViewById(R.id.rb_qt),resources.getColor(R.color.color_perfect_detail_item_text))
            }
            R.id.rb_ts -> {
                feedbackType=2
                if(getNightMode()){
                    ColorUtils.setTextColor(findViewById(R.id.rb_ts),resources.getColor(R.color.color_perfect_detail_item_text))
                }else{
                    ColorUtils.setTextColor(findViewById(R.id.rb_ts),resources.getColor(R.color.color_perfect_detail_item_text))
                }
                ColorUtils.setTextColor(findViewById(R.id.rb_jy),resources.getColor(R.color.color_perfect_detail_item_text))
                ColorUtils.setTextColor(findViewById(R.id.rb_gz),resources.getColor(R.color.color_perfect_detail_item_text))
                ColorUtils.setTextColor(findViewById(R.id.rb_qt),resources.getColor(R.color.color_perfect_detail_item_text))
            }
            R.id.rb_gz -> {
                feedbackType=3
                if(getNightMode()){
                    ColorUtils.setTextColor(findViewById(R.id.rb_gz),resources.getColor(R.color.color_perfect_detail_item_text))
                }else{
                    ColorUtils.setTextColor(findViewById(R.id.rb_gz),resources
                        .getColor(R.color.color_perfect_detail_item_text))
                }
                ColorUtils.setTextColor(findViewById(R.id.rb_jy),resources.getColor(R.color.color_perfect_detail_item_text))
                ColorUtils.setTextColor(findViewById(R.id.rb_ts),resources.getColor(R.color.color_perfect_detail_item_text))
                ColorUtils.setTextColor(findViewById(R.id.rb_qt),resources.getColor(R.color.color_perfect_detail_item_text))
            }
            R.id.rb_qt -> {
                // "Other" uses code 99 rather than 4, matching the codes listed on the
                // feedbackType field.
                feedbackType=99
                if(getNightMode()){
                    ColorUtils.setTextColor(findViewById(R.id.rb_qt),resources.getColor(R.color.color_perfect_detail_item_text))
                }else{
                    ColorUtils.setTextColor(findViewById(R.id.rb_qt),resources.getColor(R.color.color_perfect_detail_item_text))
                }
                ColorUtils.setTextColor(findViewById(R.id.rb_ts),resources.getColor(R.color.color_perfect_detail_item_text))
                ColorUtils.setTextColor(findViewById(R.id.rb_jy),resources.getColor(R.color.color_perfect_detail_item_text))
                ColorUtils.setTextColor(findViewById(R.id.rb_gz),resources.getColor(R.color.color_perfect_detail_item_text))
            }
        }
    }

    private fun onContactClick(view: View) {
        showFeedbackDialog()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Two gates run in order: the phone check returns early with its own toast, and only then is
     * the content checked.
     */
    private fun onCommitClick(view: View) {
        // The length test runs on the raw, untrimmed text, so a stray leading or trailing space
        // fails it even when the 11 digits are right. PhoneUtils.isPhoneNumber must also accept the
        // text.
        if(findViewById<EditText>(R.id.et_phone).text.toString().length!=11||!PhoneUtils.isPhoneNumber(findViewById<EditText>(R.id.et_phone).text.toString())){
            ToastUtils.showToast("请输入正确的手机号码")
            return
        }
        // The trim drops every character up to and including the space character, so content made
        // only of spaces or newlines counts as empty. For example, "   " becomes "" and triggers
        // this toast.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || TextUtils.isEmpty(findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }) || findViewById<EditText>(R.id.et_phone).text.toString().length!=11) {
            ToastUtils.showToast("反馈内容或者联系人不能为空")
        } else {
            // Content and contact are sent trimmed. feedbackType is the code of the checked radio
            // button.
            val feedbackRequest = FeedbackRequest()
            // appSource is a fixed literal, while appVersion and deviceId are read from the app
            // and device helpers at the moment of submit.
            feedbackRequest.appSource="yyzjz"
            feedbackRequest.appVersion=AppInfo.versionName()
            feedbackRequest.deviceId=DeviceUtils.getDeviceId()
            feedbackRequest.content=findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
            feedbackRequest.contactInformation=findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            feedbackRequest.feedbackType=feedbackType
            // Nothing is returned here; the outcome arrives through getResult, which
            // observeViewModel turns into a toast and finish.
            getViewModel().submitFeedback(feedbackRequest)
        }
    }

    private fun onDialogCloseClick(view: View) {
        // This listener is attached only inside showFeedbackDialog after the dialog exists, so the
        // !! holds whenever it runs.
        dialog!!.dismiss()
    }

    /**
     * Puts a fixed plain-text value labelled "Label" on the system clipboard, then confirms with a
     * short toast on the application context.
     */
    private fun onCopyQqClick(view: View) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", "123456789")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * Nothing is loaded up front; all data on this screen comes from user input.
     */
    override fun initData() {}

    override val layoutId: Int
        get() = R.layout.activity_feedback

    override fun observeViewModel() {
        // The observer is bound to this activity's lifecycle, so no emissions are delivered after
        // it is destroyed.
        getViewModel().getResult().observe(this) { message -> showMessageAndFinish(message) }
    }

    /**
     * Koin's getViewModel returns the activity-scoped instance, so the later getViewModel() calls
     * in onCommitClick and observeViewModel reach this same view model.
     */
    override fun createViewModel(): FeedbackViewModel {
        return getViewModel<FeedbackViewModel>()
    }

    /**
     * Sets dark status-bar icons and a white navigation bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    fun getNightMode():Boolean{
        return nightMode
    }

    /**
     * The dialog object is reused, but its content view and both click listeners are set again on
     * every call, so the views they act on are always the current ones.
     */
    fun showFeedbackDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.FYNB_DialogTheme)
        }
        dialog!!.setContentView(R.layout.dialog_feedback)
        dialog!!.findViewById<View>(R.id.dialog_close).setOnClickListener { view: View -> onDialogCloseClick(view) }
        dialog!!.findViewById<View>(R.id.tv_copy_qq).setOnClickListener { view: View -> onCopyQqClick(view) }
        // Lets a tap outside the dialog dismiss it, as well as the close button.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    /**
     * The top padding is adjusted before full-screen mode is turned on. nightMode is read before
     * any colour update so that getNightMode returns the stored value.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val rlFeedbackTop=findViewById<ConstraintLayout>(R.id.rl_feedback_top)
        WindowUtils.adjustTopPadding(this,rlFeedbackTop)
        WindowUtils.setFullScreen(this, true)
        // If the "isNight" key is absent, the default of false applies.
        nightMode=CameraPreferences.getInstance().getBoolean("isNight", false)
        if(nightMode){
            ColorUtils.setTextColor(findViewById(R.id.rb_jy),resources.getColor(R.color.color_perfect_detail_item_text))
        }else{
            ColorUtils.setTextColor(findViewById(R.id.rb_jy),resources.getColor(R.color.color_perfect_detail_item_text))
        }

        // jubao_type 11 opens the page as a complaint report
        if (intent!=null){
            // A missing extra gives 0, which shows the normal feedback title. The value 11 checks
            // rb_ts and sets type 2 by hand, because the radio listener is only registered further
            // down and so does not fire for this preset.
            val type:Int =intent.getIntExtra("jubao_type",0)
            if(type==11){
                findViewById<TextView>(R.id.tv_title).setText("投诉举报")
                findViewById<RadioButton>(R.id.rb_ts).isChecked=true
                feedbackType=2
                if(getNightMode()){
                    ColorUtils.setTextColor(findViewById(R.id.rb_ts),resources
                        .getColor(R.color.color_perfect_detail_item_text))
                }else{
                    ColorUtils.setTextColor(findViewById(R.id.rb_ts),resources.getColor(R.color.color_perfect_detail_item_text))
                }
                ColorUtils.setTextColor(findViewById(R.id.rb_jy),resources.getColor(R.color.color_perfect_detail_item_text))
                ColorUtils.setTextColor(findViewById(R.id.rb_gz),resources.getColor(R.color.color_perfect_detail_item_text))
                ColorUtils.setTextColor(findViewById(R.id.rb_qt),resources.getColor(R.color.color_perfect_detail_item_text))
            }else{
                findViewById<TextView>(R.id.tv_title).setText("意见反馈")
            }
        }
        findViewById<ImageView>(R.id.iv_feedback_back).setOnClickListener { view: View -> onBackClick(view) }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //nothing
            }

            // The toast fires on every change while the length is 200 or more. It only warns; the
            // text is not cut here.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { //查看文本长度是否达到200
                if (findViewById<EditText>(R.id.et_idea).text.toString().length >= 200) { //弹出toast告知用户
                    ToastUtils.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {
                //nothing
            }
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                //nothing
            }

            // The phone field is watched but nothing happens on change; it is validated only on
            // commit.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                //nothing
            }
        })
        // Registered after the intent preset so that listener runs only for the user's own
        // selections.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            onFeedbackTypeChanged(
                group,
                checkedId
            )
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { view: View -> onCommitClick(view) }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { view: View -> onContactClick(view) }
    }

    /**
     * Every pause sets both cache keys to true, whether or not feedback was sent.
     */
    override fun onPause() {
        super.onPause()
        KeyValueCache.put("isFirst",true)
        KeyValueCache.put("isFirst4",true)
    }
}
