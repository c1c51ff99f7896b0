/*
 * Parcelable pair of a text and an optional highlight string. writeToParcel writes content then
 * highLight, and the creator reads them back in that same order, so both must change together.
 */
package com.evsaza.jlab.platform.awha.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ContentData(val content: String, val highLight: String? = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(highLight)
    }

    class ContentDataCreator : Parcelable.Creator<ContentData> {
        override fun createFromParcel(parcel: Parcel): ContentData {
            // content must not be null when written; highLight may come back null.
            return ContentData(parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<ContentData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentData> = ContentDataCreator()
    }
}
