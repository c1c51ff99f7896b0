/*
 * Describes an OTA version record whose fields (language, left, right and system URLs, product id,
 * version and tip) are filled by Gson from the serialized names and are all nullable strings. The
 * record travels through a Parcel as seven strings written in declaration order.
 * OldOtaVersionDataCreator rebuilds it by reading the same seven strings positionally into the
 * constructor, so both sides must list the fields in matching order.
 */
package com.evsaza.jlab.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OldOtaVersionData(
    @SerializedName("language") val language: String?,
    @SerializedName("leftUrl") val leftUrl: String?,
    @SerializedName("pId") val pId: String?,
    @SerializedName("rightUrl") val rightUrl: String?,
    @SerializedName("systemUrl") val systemUrl: String?,
    @SerializedName("version") val version: String?,
    @SerializedName("tip") val tip: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OldOtaVersionData> = OldOtaVersionDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order matches constructor parameter order, which is what lets createFromParcel
     * pass reads straight through.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.language)
        dest.writeString(this.leftUrl)
        dest.writeString(this.pId)
        dest.writeString(this.rightUrl)
        dest.writeString(this.systemUrl)
        dest.writeString(this.version)
        dest.writeString(this.tip)
    }

    class OldOtaVersionDataCreator : Parcelable.Creator<OldOtaVersionData> {
        override fun createFromParcel(parcel: Parcel): OldOtaVersionData {
            // Each readString fills the next constructor parameter, from language through tip. A
            // mismatch in order would silently swap values such as the URLs.
            return OldOtaVersionData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<OldOtaVersionData?> {
            return arrayOfNulls(size)
        }
    }
}
