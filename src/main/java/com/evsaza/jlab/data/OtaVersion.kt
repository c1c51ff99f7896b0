/*
 * Holds one OTA version record as Gson maps it from JSON, and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the eleven strings in declaration order, then
 * versionCode as a presence flag plus its value. The CREATOR reads them back in exactly the same
 * order, so adding, removing or reordering a field means changing both sides together. @Keep keeps
 * the class and its members through code shrinking, so the Gson field names survive.
 */
package com.evsaza.jlab.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OtaVersion(
    @SerializedName("addTime") val addTime: String?,
    @SerializedName("id") val id: String?,
    @SerializedName("lab") val lab: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("odm") val odm: String?,
    @SerializedName("pId") val pId: String?,
    @SerializedName("path") val path: String?,
    @SerializedName("uId") val uId: String?,
    @SerializedName("upExplain") val upExplain: String?,
    @SerializedName("vId") val vId: String?,
    @SerializedName("version") val version: String?,
    @SerializedName("versionCode") val versionCode: Int?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<OtaVersion> {
        override fun createFromParcel(parcel: Parcel): OtaVersion {
            // Reads the fields by position, in the order writeToParcel wrote them. For
            // versionCode, a leading 0 yields null; any other flag means the next int is the
            // value, so a code of 42 travels as 1 followed by 42.
            return OtaVersion(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        /**
         * Allocates an all-null array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<OtaVersion?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.run {
            writeString(addTime)
            writeString(id)
            writeString(lab)
            writeString(model)
            writeString(odm)
            writeString(pId)
            writeString(path)
            writeString(uId)
            writeString(upExplain)
            writeString(vId)
            writeString(version)
            // presence flag, followed by the value when present
            if (versionCode == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(versionCode)
            }
        }
    }
}
