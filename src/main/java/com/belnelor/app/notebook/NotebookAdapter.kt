/*
 * Binds each Note's text and its edit-mode check mark into a row.
 */
package com.belnelor.app.notebook

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxbc.friendship.photo.R
import common.photo.data.model.Note

/**
 * The notebook list: each row shows an entry, and its check mark while in edit mode.
 */
class NotebookAdapter : BaseQuickAdapter<Note, BaseViewHolder>(R.layout.item_notebook) {
    override fun convert(holder: BaseViewHolder, item: Note) {
        holder.setText(R.id.tv_notebook_title, item.title)
        holder.setText(R.id.tv_notebook_content, item.content)
        holder.getView<ImageView>(R.id.iv_is_re).apply {
            // GONE frees the mark's space outside edit mode.
            visibility = if (item.editMode) View.VISIBLE else View.GONE
            // The image is set even while hidden, so the right mark appears as soon as edit mode
            // turns on.
            setImageResource(if (item.checked) R.mipmap.notebook_checked else R.mipmap.notebook_unchecked)
        }
    }
}
