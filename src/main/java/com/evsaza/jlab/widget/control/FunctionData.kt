/*
 * Holds a key function's code, its name string resource and its drawable resource, and writes all
 * three to a Parcel as ints.
 */
package com.evsaza.jlab.widget.control

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep

@Keep
data class FunctionData(
    var functionCode: Int,
    var nameStringId: Int,
    @DrawableRes
    var drawableId: Int,
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(functionCode)
        dest.writeInt(nameStringId)
        dest.writeInt(drawableId)
    }

    companion object CREATOR: Parcelable.Creator<FunctionData> {
        /**
         * Reads the ints back in the same order writeToParcel writes them: code, name, drawable.
         * Changing one order without the other swaps fields.
         */
        override fun createFromParcel(source: Parcel) =
            FunctionData(
                source.readInt(),
                source.readInt(),
                source.readInt(),
            )

        override fun newArray(size: Int): Array<out FunctionData?> = arrayOfNulls(size)
    }
}
