/*
 * Binds each MarkMode to one item_sticker cell, setting the sticker_frame background from bgResId
 * and the tv_title text from title.
 */
package com.belnelor.app.camera

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxbc.friendship.photo.R

class StickerAdapter : BaseQuickAdapter<MarkMode, BaseViewHolder>(R.layout.item_sticker) {
    override fun convert(holder: BaseViewHolder, item: MarkMode) {
        holder.setBackgroundResource(R.id.sticker_frame, item.bgResId)
        holder.setText(R.id.tv_title, item.title)
    }
}
