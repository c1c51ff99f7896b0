package com.evsaza.jlab.widget.lighting

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class RGBModeData(
    val mode: Int,
    var speed: Int,
    val rhythm: Int,
    var colors: MutableList<ColorData>):Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mode)
        dest.writeInt(speed)
        dest.writeInt(rhythm)
        // The count precedes the colors so createFromParcel knows how many ColorData records to
        // read. Each color is written inline, without a class name.
        dest.writeInt(colors.size)
        colors.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RGBModeData> {
        override fun createFromParcel(parcel: Parcel): RGBModeData {
            val mode = parcel.readInt()
            val speed = parcel.readInt()
            val rhythm = parcel.readInt()
            val size = parcel.readInt()
            val colors = mutableListOf<ColorData>()
            // A zero count yields an empty colors list.
            for (i in 0..<size) {
                colors.add(ColorData.CREATOR.createFromParcel(parcel))
            }
            return RGBModeData(mode = mode, speed = speed, rhythm = rhythm, colors = colors)
        }

        override fun newArray(size: Int): Array<RGBModeData?> {
            return arrayOfNulls(size)
        }
    }
}
