/*
 * Holds an IP and port pair that Gson fills from the JSON keys "IP" and "Port", both kept as
 * nullable strings, and carries it across a Parcel as two strings.
 */
package com.evsaza.jlab.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HostAndPort(
    @SerializedName("IP") val iP: String?,
    @SerializedName("Port") val port: String?,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HostAndPort> = HostAndPortCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the IP first and then the port; createFromParcel reads them back by position, so both
     * methods must keep the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iP)
        dest.writeString(port)
    }

    class HostAndPortCreator : Parcelable.Creator<HostAndPort> {
        override fun createFromParcel(parcel: Parcel): HostAndPort {
            return HostAndPort(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<HostAndPort?> {
            return arrayOfNulls(size)
        }
    }
}
