package com.belnelor.app.notebook

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.EditText
import app.base.popup.BasePopup
import com.lxbc.friendship.photo.R
import common.photo.data.model.NoteStore
import common.photo.data.model.PageContract
import common.photo.data.model.Photo

/**
 * Edits one notebook entry (a new one or a saved one); saving stores it and reports "add" to the page.
 */
class NoteEditor(activity: Activity, private val photo: Photo, private val contract: PageContract) : BasePopup(activity) {

    override fun getLayoutId() = R.layout.dialog_note_editor

    override fun getOpenAnimator(): AnimatorSet? = null

    override fun getCloseAnimator(): AnimatorSet? = null

    override fun getWidthRatio() = 0.9F

    override fun onCreate() {
        val title = findViewById<EditText>(R.id.et_note_title).apply { setText(photo.title) }
        val content = findViewById<EditText>(R.id.et_note_content).apply { setText(photo.content) }
        findViewById<View>(R.id.tv_note_save).setOnClickListener {
            photo.title = title.text.toString()
            photo.content = content.text.toString()
            NoteStore.save(photo)
            dismiss()
            contract.onStatus("add")
        }
    }

    companion object {
        fun open(activity: Activity, photo: Photo, contract: PageContract) = NoteEditor(activity, photo, contract).show()
    }
}
