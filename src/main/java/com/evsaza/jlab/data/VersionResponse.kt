/*
 * Models the server's version-check reply, made of a status code, an optional VersionInfo payload
 * and a message, mapped by Gson and made Parcelable. The outer writeToParcel writes the code, then
 * a 0/1 flag for the payload, then the payload's three strings inline when present, then msg. The
 * outer CREATOR follows that same order and calls VersionInfo's CREATOR to read the nested
 * strings. Both classes depend on this strict sequence.
 */
package com.evsaza.jlab.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VersionResponse(
    @SerializedName("code") var code: Int,
    @SerializedName("data") var versionInfo: VersionInfo?,
    @SerializedName("msg") var msg: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<VersionResponse> {
        override fun createFromParcel(parcel: Parcel): VersionResponse {
            return VersionResponse(
                    parcel.readInt(),
                    parcel.readInt().takeIf { it != 0 }?.let { VersionInfo.createFromParcel(parcel) },
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VersionResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.run {
            writeInt(code)
            if (versionInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                versionInfo!!.writeToParcel(dest, flags)
            }
            writeString(msg)
        }
    }

    /**
     * Gson fills filePath from either "filePath" or "appName", and versions from either "versions"
     * or "version". Serializing uses only the primary names.
     */
    @Keep
    data class VersionInfo(
        @SerializedName(value = "filePath", alternate = ["appName"]) var filePath: String?,
        @SerializedName(value = "versions", alternate = ["version"]) var versions: String?,
        @SerializedName("content") var content: String?
    ) : Parcelable
    {
        companion object CREATOR : Parcelable.Creator<VersionInfo> {
            override fun createFromParcel(parcel: Parcel): VersionInfo {
                return VersionInfo(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<VersionInfo?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest?.run {
                writeString(filePath)
                writeString(versions)
                writeString(content)
            }
        }
    }
}
