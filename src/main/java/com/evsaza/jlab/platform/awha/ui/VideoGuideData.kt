/*
 * Carries a guide's title, its list of ContentData steps and a video resource id through a Parcel.
 * writeToParcel writes the title, the step count, each step and then the id. Creator reads them
 * back in that same order, so the two sides must change together.
 */
package com.evsaza.jlab.platform.awha.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class VideoGuideData(
    val title: String,
    val content: List<ContentData>,
    val videoResId: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The count goes before the items so Creator knows how many ContentData records to read;
        // three steps write the int 3 and then three records.
        dest.writeInt(content.size)
        content.forEach { item ->
            item.writeToParcel(dest, flags)
        }
        dest.writeInt(videoResId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoGuideData> = Creator()
    }

    class Creator : Parcelable.Creator<VideoGuideData> {
        override fun createFromParcel(parcel: Parcel): VideoGuideData {
            // The title is written as non-null, so a null read here throws rather than building a
            // guide without a title.
            val title = parcel.readString()!!
            val size = parcel.readInt()
            val content = ArrayList<ContentData>(size)
            for (i in 0 until size) {
                content.add(ContentData.CREATOR.createFromParcel(parcel))
            }
            val res = parcel.readInt()
            return VideoGuideData(title, content, res)
        }

        override fun newArray(size: Int): Array<VideoGuideData?> {
            return arrayOfNulls(size)
        }
    }
}
