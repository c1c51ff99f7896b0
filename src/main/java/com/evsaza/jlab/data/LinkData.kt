/*
 * Holds a set of contact, home, register and support strings plus an optional list of device
 * links, filled by Gson from the serialized names. LinkData writes its own fields to a Parcel and
 * hands each entry to Link.writeToParcel, so the outer and nested records form one continuous
 * stream. LinkDataCreator reads that stream back in exactly the written order. Changing the order
 * of a field in writeToParcel without matching it in createFromParcel shifts every later read.
 */
package com.evsaza.jlab.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LinkData(
    @SerializedName("contact") var contact: String?,
    @SerializedName("home") val home: String?,
    @SerializedName("linkList") val linkList: List<Link>?,
    @SerializedName("Register") val register: String?,
    @SerializedName("support") val support: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LinkData> = LinkDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.contact)
        dest.writeString(this.home)
        // The list is copied to a local so that the null check and the loop see the same
        // reference.
        val linkList = this.linkList
        // 列表存在标记，之后是数量和各项
        if (linkList == null) {
            // A 0 flag marks a null list, while an empty list writes 1 and then a size of 0. The
            // two cases therefore stay distinct after the round trip.
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(linkList.size)
            // Each Link writes its four strings inline with no marker of its own. Two links
            // produce 1, 2, then eight strings before register.
            for (link in linkList) {
                link.writeToParcel(dest, flags)
            }
        }
        dest.writeString(this.register)
        dest.writeString(this.support)
    }

    @Keep
    data class Link(
        @SerializedName("deviceName") val deviceName: String?,
        @SerializedName("link") val link: String?,
        @SerializedName("pid") val pid: String?,
        @SerializedName("type") val type: String?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Link> = LinkCreator()
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes deviceName, link, pid and type in order. LinkCreator reads the same four
         * positions, and LinkDataCreator relies on each entry taking exactly four strings.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(this.deviceName)
            dest.writeString(this.link)
            dest.writeString(this.pid)
            dest.writeString(this.type)
        }

        class LinkCreator : Parcelable.Creator<Link> {
            override fun createFromParcel(parcel: Parcel): Link {
                return Link(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Link?> {
                return arrayOfNulls(size)
            }
        }
    }

    class LinkDataCreator : Parcelable.Creator<LinkData> {
        override fun createFromParcel(parcel: Parcel): LinkData {
            // Reads must follow writeToParcel: contact, home, the list block, register, support.
            val contact = parcel.readString()
            val home = parcel.readString()
            // 列表存在标记
            val hasLinkList = parcel.readInt() != 0
            // A nonzero flag means the list was present. The size that follows sets the list's
            // capacity and the number of Link records to read.
            val linkList = if (hasLinkList) {
                val size = parcel.readInt()
                val list = ArrayList<Link>(size)
                for (i in 0 until size) {
                    // Delegates to Link's creator, which consumes four strings per entry and
                    // advances the parcel to the next record.
                    list.add(Link.CREATOR.createFromParcel(parcel))
                }
                list
            } else null
            val register = parcel.readString()
            val support = parcel.readString()
            return LinkData(contact, home, linkList, register, support)
        }

        override fun newArray(size: Int): Array<LinkData?> {
            return arrayOfNulls(size)
        }
    }
}
