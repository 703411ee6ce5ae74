/*
 * A watermark style that serves both as a picker list item and as a Parcelable intent extra.
 * itemType exposes the type, so a multi-type adapter can choose the cell. The parcel carries all
 * six values in a fixed order.
 */
package com.belnelor.app.camera

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One watermark style. The type (1 to 73) picks its picker cell and its mark layout; x and y hold
 * the mark's saved position on the preview, -1 while it has none. It travels as the "markMode" extra.
 */
class MarkMode(val type: Int, var isSelected: Boolean, val title: String, val bgResId: Int) :
    MultiItemEntity, Parcelable {
    /**
     * The value -1 marks that no position has been saved; writeToParcel keeps this value.
     */
    var x = -1
    var y = -1

    // The picker cells read the same selection mark as isChecked.
    var isChecked by this::isSelected

    /**
     * BaseMultiItemQuickAdapter picks the cell layout from this value.
     */
    override val itemType: Int
        get() = type

    /**
     * The write order here must match the read order in createFromParcel field for field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeString(title)
        dest.writeInt(bgResId)
        dest.writeInt(x)
        dest.writeInt(y)
    }

    override fun describeContents() = 0

    /**
     * A companion named CREATOR gives Java the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<MarkMode> {
        override fun createFromParcel(source: Parcel) =
            MarkMode(source.readInt(), source.readInt() != 0, source.readString()!!, source.readInt()).apply {
                x = source.readInt()
                y = source.readInt()
            }

        override fun newArray(size: Int) = arrayOfNulls<MarkMode>(size)
    }
}
