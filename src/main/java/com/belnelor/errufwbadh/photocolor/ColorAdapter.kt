/*
 * Binds each ColorBean to a circle, a name and a selection background.
 */
package com.belnelor.errufwbadh.photocolor

import com.belnelor.idphoto.photocolor.bean.ColorBean
import com.belnelor.idphoto.photocolor.widget.CircleColorView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxbc.friendship.photo.R

/**
 * The background colours as circles with their names; the selected one sits on a light blue ground.
 */
class ColorAdapter : BaseQuickAdapter<ColorBean, BaseViewHolder>(R.layout.item_photo_color) {
    override fun convert(holder: BaseViewHolder, item: ColorBean) {
        // Color.parseColor throws IllegalArgumentException for a malformed string.
        holder.getView<CircleColorView>(R.id.cv_color).setCircleColor(item.color)
        holder.setText(R.id.tv_name, item.name)
        // Both branches set a colour because rows are recycled; 0 is transparent.
        holder.itemView.setBackgroundColor(if (item.isSelected) 0xFFD6E6FF.toInt() else 0)
    }
}
