/*
 * Holds one remembered device entry and writes it to a Parcel as type, then name, then enable and
 * using as the ints 1 or 0. The creator reads the fields back in that same order and treats any
 * non-zero int as true, so the writer and reader must change together.
 */
package com.evsaza.jlab.ui.bluetoothconn

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DeviceHistory(
    val type: Int,
    val name: String,
    val enable: Boolean,
    var using: Boolean
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(name)
        dest.writeInt(if (enable) 1 else 0)
        dest.writeInt(if (using) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceHistory> = DeviceHistoryCreator()
    }

    private class DeviceHistoryCreator : Parcelable.Creator<DeviceHistory> {
        override fun createFromParcel(parcel: Parcel): DeviceHistory = DeviceHistory(
            type = parcel.readInt(),
            name = parcel.readString()!!,
            enable = parcel.readInt() != 0,
            using = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<DeviceHistory?> = arrayOfNulls(size)
    }
}
