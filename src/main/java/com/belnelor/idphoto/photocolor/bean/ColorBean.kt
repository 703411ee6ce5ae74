/*
 * A parcelable colour entry that exposes its fields both directly and through getters.
 */
package com.belnelor.idphoto.photocolor.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A background colour ("#RRGGBB") and its name. It goes from screen to screen as a Parcelable extra; the
 * callers use both the field and the getter forms.
 */
class ColorBean(@JvmField var color: String, @JvmField var name: String, @JvmField var isSelected: Boolean) : Parcelable {
    fun getColor(): String = color

    fun getName(): String = name

    fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel: color, name, then the
     * selected flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(color)
        dest.writeString(name)
        // The boolean is written as 1 or 0 and read back as == 1.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorBean> {
            override fun createFromParcel(source: Parcel) =
                ColorBean(source.readString()!!, source.readString()!!, source.readInt() == 1)

            override fun newArray(size: Int) = arrayOfNulls<ColorBean>(size)
        }
    }
}
