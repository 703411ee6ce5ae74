/*
 * A parcelable ID-photo size entry that exposes its fields both directly and through getters.
 */
package com.belnelor.idphoto.photocolor.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * An ID-photo size: width and height in pixels, its name, its print size ("25*35mm") and pixel text. It goes
 * from screen to screen as a Parcelable extra; the callers use both the field and the getter forms.
 */
class ImageSize(
    @JvmField var width: Int,
    @JvmField var height: Int,
    @JvmField var name: String,
    @JvmField var spec: String,
    @JvmField var px: String,
    @JvmField var isSelected: Boolean
) : Parcelable {
    fun getWidth(): Int = width

    fun getHeight(): Int = height

    fun getName(): String = name

    fun getSpec(): String = spec

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order width, height, name, spec, px, selected must match createFromParcel exactly.
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(name)
        dest.writeString(spec)
        dest.writeString(px)
        // The boolean is written as 1 or 0 and read back as == 1.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSize> {
            // The arguments are read in constructor order, which is the same order writeToParcel
            // uses.
            override fun createFromParcel(source: Parcel) = ImageSize(
                source.readInt(), source.readInt(), source.readString()!!, source.readString()!!,
                source.readString()!!, source.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<ImageSize>(size)
        }
    }
}
