/*
 * Edits a Note in a BasePopup. The fields are filled from the note on the first show. Saving
 * copies the text back into the same Note object, stores it through NoteStore, dismisses the popup
 * and reports "add" to the page contract.
 */
package com.belnelor.app.notebook

import android.animation.AnimatorSet
import android.app.Activity
import android.view.View
import android.widget.EditText
import app.base.popup.BasePopup
import com.lxbc.friendship.photo.R
import common.photo.data.model.Note
import common.photo.data.model.NoteStore
import common.photo.data.model.PageContract

/**
 * Edits one notebook entry (a new one or a saved one); saving stores it and reports "add" to the page.
 */
class NoteEditor(activity: Activity, private val note: Note, private val contract: PageContract) : BasePopup(activity) {

    override fun getLayoutId() = R.layout.dialog_note_editor

    /**
     * A null open animator means the popup appears without animation.
     */
    override fun getOpenAnimator(): AnimatorSet? = null

    override fun getCloseAnimator(): AnimatorSet? = null

    /**
     * For example, 90% of a 1080 px screen gives 972 px.
     */
    override fun getWidthRatio() = 0.9F

    override fun onCreate() {
        // This runs only on the first show, so the fields are filled from the note once per editor
        // instance.
        val title = findViewById<EditText>(R.id.et_note_title).apply { setText(note.title) }
        val content = findViewById<EditText>(R.id.et_note_content).apply { setText(note.content) }
        findViewById<View>(R.id.tv_note_save).setOnClickListener {
            // The passed Note is changed in place, so the caller's object shows the new text.
            note.title = title.text.toString()
            note.content = content.text.toString()
            NoteStore.save(note)
            dismiss()
            // The page is told only after the save and dismiss, so its refresh sees the stored
            // note.
            contract.onStatus("add")
        }
    }

    companion object {
        /**
         * Each call builds a new editor, so onCreate fills the fields from this note.
         */
        fun open(activity: Activity, note: Note, contract: PageContract) = NoteEditor(activity, note, contract).show()
    }
}
