/*
 * Value with an optional text, empty by default, that can be passed through a Parcel.
 * writeToParcel writes only that string, and CREATOR reads it back in the same order. If a field
 * is added, both must change together and keep that order.
 */
package cn.zennelia.base.event

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class SessionOutEvent(val content: String? = "") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
    }

    class ParcelCreator : Parcelable.Creator<SessionOutEvent> {
        override fun createFromParcel(parcel: Parcel): SessionOutEvent {
            return SessionOutEvent(parcel.readString())
        }

        override fun newArray(size: Int): Array<SessionOutEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SessionOutEvent> = ParcelCreator()
    }
}
