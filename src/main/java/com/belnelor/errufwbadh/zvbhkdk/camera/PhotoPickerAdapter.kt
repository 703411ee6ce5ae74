/*
 * Shows images in a grid and keeps its own set of checked items. Glide loads each thumbnail, and
 * each mark is drawn from membership in that set. setChecked and clearSelection change only the
 * set, so rows show the change once they are rebound.
 */
package com.belnelor.errufwbadh.zvbhkdk.camera

import android.content.Context
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxbc.friendship.photo.R
import com.module.photo.api.bean.ImageBean

/**
 * The gallery grid over the caller's own list [data]: a thumbnail per image and its pick mark
 * (iv_select, reported through the item-child click listener).
 */
class PhotoPickerAdapter(context: Context, data: MutableList<ImageBean>, pickType: Int) :
    BaseMultiItemQuickAdapter<ImageBean, BaseViewHolder>(data) {
    /**
     * The Glide request manager is bound to the given context's lifecycle.
     */
    private val glide = Glide.with(context)
    /**
     * Membership here relies on ImageBean's equals and hashCode.
     */
    private val checked = mutableSetOf<ImageBean>()

    init {
        // Only item type 1 is registered, so every ImageBean must report that type.
        addItemType(1, R.layout.item_photo_pick)
        // Taps on iv_select go to the item-child click listener, not the item click listener.
        addChildClickViewIds(R.id.iv_select)
    }

    fun clearSelection() {
        checked.clear()
    }

    fun setChecked(position: Int, isChecked: Boolean) {
        // The position indexes data directly; an out-of-range position throws.
        if (isChecked) checked.add(data[position]) else checked.remove(data[position])
    }

    override fun convert(holder: BaseViewHolder, item: ImageBean) {
        glide.load(item.url).into(holder.getView(R.id.iv_photo))
        // The mark is chosen when the row is bound, from membership in checked.
        holder.setImageResource(R.id.iv_select, if (item in checked) R.mipmap.ic_idphoto_checked else R.mipmap.ic_idphoto_unchecked)
    }
}
