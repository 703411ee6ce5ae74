/*
 * Binds each ImageSize's three text fields and colours them by selection.
 */
package com.belnelor.errufwbadh.photocolor

import android.graphics.Color
import com.belnelor.idphoto.photocolor.bean.ImageSize
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxbc.friendship.photo.R

/**
 * The ID-photo sizes; the selected one is drawn in the app colour.
 */
class SizeAdapter : BaseQuickAdapter<ImageSize, BaseViewHolder>(R.layout.item_photo_size) {
    override fun convert(holder: BaseViewHolder, item: ImageSize) {
        // The same colour applies to all three texts, so a selected row reads as one block.
        val textColor = if (item.isSelected) Color.WHITE else Color.DKGRAY
        holder.setText(R.id.tv_name, item.name).setTextColor(R.id.tv_name, textColor)
            .setText(R.id.tv_spec, item.spec).setTextColor(R.id.tv_spec, textColor)
            .setText(R.id.tv_px, item.px).setTextColor(R.id.tv_px, textColor)
        // Both branches set a colour because rows are recycled.
        holder.itemView.setBackgroundColor(if (item.isSelected) 0xFF2F7CF6.toInt() else 0xFFF2F4F7.toInt())
    }
}
