/*
 * Carries four optional contact strings that Gson fills by their JSON names and that can also
 * travel through an Android Parcel. Parcel values are read back by position, so writeToParcel and
 * the creator must keep the same field order.
 */
package com.evsaza.jlab.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ContactConfigData(
    @SerializedName("email")
    val email: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("supportHours")
    val supportHours: String?,
    @SerializedName("vipPhone")
    val vipPhone: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null strings are written as they are, so any of the four fields can come back null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(id)
        dest.writeString(supportHours)
        dest.writeString(vipPhone)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactConfigData> = ContactConfigDataCreator()
    }

    class ContactConfigDataCreator : Parcelable.Creator<ContactConfigData> {
        /**
         * Reads in email, id, supportHours, vipPhone order, which matches the write order.
         */
        override fun createFromParcel(source: Parcel): ContactConfigData {
            return ContactConfigData(
                source.readString(), source.readString(), source.readString(), source.readString()
            )
        }

        override fun newArray(size: Int): Array<ContactConfigData?> {
            return arrayOfNulls(size)
        }
    }

}
