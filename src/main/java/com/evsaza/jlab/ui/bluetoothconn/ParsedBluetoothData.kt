/*
 * Carries one parsed device record and flattens it into a Parcel for passing between components.
 * Each of the two nullable ints is written as a presence flag, followed by its value only when the
 * value is present. The creator reads the fields in exactly the same order, so the writer and
 * reader must change together.
 */
package com.evsaza.jlab.ui.bluetoothconn

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ParsedBluetoothData(
        val totalLength: Int? = null,
        val type: Int? = null,
        val macAddress: String,
        val connectionState: Int,
        val bluetoothName: String,
        val deviceName: String
) : Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
                // A null totalLength writes a single 0, while a value such as 12 writes 1 and then
                // 12, so this field takes one or two slots.
                if (totalLength == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeInt(totalLength)
                }
                if (type == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeInt(type)
                }
                dest.writeString(macAddress)
                dest.writeInt(connectionState)
                dest.writeString(bluetoothName)
                dest.writeString(deviceName)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ParsedBluetoothData> = ParsedBluetoothDataCreator()
        }

        private class ParsedBluetoothDataCreator : Parcelable.Creator<ParsedBluetoothData> {
                override fun createFromParcel(parcel: Parcel): ParsedBluetoothData =
                        ParsedBluetoothData(
                                totalLength = if (parcel.readInt() == 0) null else parcel.readInt(),
                                type = if (parcel.readInt() == 0) null else parcel.readInt(),
                                macAddress = parcel.readString()!!,
                                connectionState = parcel.readInt(),
                                bluetoothName = parcel.readString()!!,
                                deviceName = parcel.readString()!!
                        )

                override fun newArray(size: Int): Array<ParsedBluetoothData?> = arrayOfNulls(size)
        }
}
