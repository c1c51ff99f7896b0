/*
 * Parcelable hue, saturation and value triple. writeToParcel writes the three ints in that order
 * and CREATOR reads them back in the same order, so both sides must change together. Only value is
 * mutable, which lets brightness be rewritten in place.
 */
package com.evsaza.jlab.widget.lighting

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ColorData(
    val hue: Int,
    val saturation: Int,
    var value: Int
):Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(hue)
        dest.writeInt(saturation)
        dest.writeInt(value)
    }

    companion object CREATOR : Parcelable.Creator<ColorData> {
        override fun createFromParcel(parcel: Parcel): ColorData {
            return ColorData(hue = parcel.readInt(), saturation = parcel.readInt(), value = parcel.readInt())
        }

        override fun newArray(size: Int): Array<ColorData?> = arrayOfNulls(size)
    }
}
