/*
 * Binds each watermark group's title and highlight into a quick-adapter cell.
 */
package com.belnelor.app.camera

import app.watermark.dialog.WatermarkGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxbc.friendship.photo.R

/**
 * The category strip above the template grid: one cell per group, the enabled group highlighted.
 */
class SubTitleAdapter : BaseQuickAdapter<WatermarkGroup, BaseViewHolder>(R.layout.item_sub_title) {
    override fun convert(holder: BaseViewHolder, item: WatermarkGroup) {
        holder.setText(R.id.tv_sub_title, item.title)
        // The background resource 0 clears the highlight, so a recycled cell does not keep a
        // previous group's colour.
        holder.setBackgroundResource(R.id.tv_sub_title, if (item.isEnabled) R.color.C4286F4 else 0)
    }
}
