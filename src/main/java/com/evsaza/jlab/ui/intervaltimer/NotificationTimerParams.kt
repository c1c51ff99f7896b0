/*
 * Carries the interval timer's notification state across a Parcel. writeToParcel flattens each
 * field in declaration order, and ParamsCreator rebuilds the object by reading them back in that
 * same order, so the two must change together. The optional device is guarded by a presence flag,
 * and createDefault supplies a zeroed starting state.
 */
package com.evsaza.jlab.ui.intervaltimer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.evsaza.jlab.data.DeviceInfo

@Keep
data class NotificationTimerParams(
    var leftDuration: Long,
    var workMode: Int,
    var totalWorkDuration: Long,
    var totalRestDuration: Long,
    var curRepeatTimes: Int,
    var totalRepeatTimes: Int,
    var status: Int,
    var isAllComplete: Boolean = false,
    var completeTip: String = "",
    var idleContent: String = "",
    var preFillAngle: Float = 0f,
    var device: DeviceInfo? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(leftDuration)
            writeInt(workMode)
            writeLong(totalWorkDuration)
            writeLong(totalRestDuration)
            writeInt(curRepeatTimes)
            writeInt(totalRepeatTimes)
            writeInt(status)
            // The Boolean travels as an Int, 1 for true and 0 for false, and the reader treats any
            // nonzero value as true.
            writeInt(if (isAllComplete) 1 else 0)
            writeString(completeTip)
            writeString(idleContent)
            writeFloat(preFillAngle)
            // A leading 0 means no device follows, while 1 means the device's own parcel data
            // comes next; createFromParcel mirrors this with DeviceInfo.CREATOR.
            device.let {
                if (it == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    it.writeToParcel(this, flags)
                }
            }
        }
    }

    class ParamsCreator : Parcelable.Creator<NotificationTimerParams> {
        override fun createFromParcel(source: Parcel): NotificationTimerParams {
            return source.run {
                // The arguments must match the write order exactly. Both string reads are asserted
                // non-null because both strings are written from non-null fields.
                NotificationTimerParams(
                    readLong(),
                    readInt(),
                    readLong(),
                    readLong(),
                    readInt(),
                    readInt(),
                    readInt(),
                    readInt() != 0,
                    readString()!!,
                    readString()!!,
                    readFloat(),
                    if (readInt() == 0) null else
                        DeviceInfo.CREATOR.createFromParcel(this)
                )
            }
        }

        override fun newArray(size: Int): Array<NotificationTimerParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationTimerParams> = ParamsCreator()

        /**
         * All counts and durations are zero, status is 1, the strings are empty and device is
         * null.
         */
        fun createDefault() =
            NotificationTimerParams(0, 0, 0, 0, 0, 0, 1, false, "", "")
    }
}
