/*
 * Describes one device and flattens it to and from a Parcel: its addresses, name, ids, left, right
 * and box quantities, work model, version, language and key bindings. writeToParcel and
 * DeviceInfoCreator walk the fields in one fixed order. The nullable list and the nullable status
 * each get a 0 or 1 marker first, so the reader knows whether a value follows. KeySettings parcels
 * itself the same way and is nested inside that stream. createDefault gives a placeholder with
 * zero counts and "0" ids.
 */
package com.evsaza.jlab.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
class DeviceInfo(
    var edrAddress: String?,
    var bleAddress: String?,
    var deviceName: String?,
    var pid: String,
    var vid: String,
    var uid: String,
    var leftDeviceQuantity: Int,
    var rightDeviceQuantity: Int,
    var boxQuantity: Int,
    var workModel: Int,
    var versionName: String?,
    var versionCode: Int,
    var language: String?,
    var languageType: String?,
    var keySettings: List<KeySettings>? = null,
    var connectStatus: Int? = 0
) : Parcelable {

    /**
     * One key binding. keyNum and function can change, action cannot, and function is 0 when it is
     * not given.
     */
    @Keep
    data class KeySettings(
        var keyNum: Int, val action: Int, var function: Int = 0
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<KeySettings> = KeySettingsCreator()
        }

        override fun describeContents() = 0

        /**
         * Writes exactly three ints in keyNum, action, function order, and createFromParcel reads
         * them back in that order. DeviceInfo depends on this fixed width when it reads a list of
         * bindings.
         */
        override fun writeToParcel(dest: Parcel, flag: Int) {
            dest.writeInt(keyNum)
            dest.writeInt(action)
            dest.writeInt(function)
        }

        class KeySettingsCreator : Parcelable.Creator<KeySettings> {
            override fun createFromParcel(source: Parcel) = KeySettings(
                source.readInt(),
                source.readInt(),
                source.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<KeySettings>(size)

        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceInfo> = DeviceInfoCreator()


        /**
         * keySettings and connectStatus keep their defaults, null and 0. When parcelled, this
         * writes a 0 marker for the list, then 1 and 0 for the status.
         */
        fun createDefault(): DeviceInfo {
            return DeviceInfo(
                null,
                null,
                null,
                "0",
                "0",
                "0",
                0,
                0,
                0,
                0,
                null,
                0,
                null,
                null
            )
        }
    }


    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.let {
            it.writeString(edrAddress)
            it.writeString(bleAddress)
            it.writeString(deviceName)
            it.writeString(pid)
            it.writeString(vid)
            it.writeString(uid)
            it.writeInt(leftDeviceQuantity)
            it.writeInt(rightDeviceQuantity)
            it.writeInt(boxQuantity)
            it.writeInt(workModel)
            it.writeString(versionName)
            it.writeInt(versionCode)
            it.writeString(language)
            it.writeString(languageType)

            // A null list becomes a single 0. Otherwise the stream gets 1, the size and each
            // entry. Example: two bindings write 1, 2 and then six ints, eight ints in all.
            if (keySettings == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(keySettings!!.size)
                keySettings!!.forEach { ki ->
                    ki.writeToParcel(it, flag)
                }
            }
            if (connectStatus == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(connectStatus!!)
            }
        }
    }

    class DeviceInfoCreator : Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(source: Parcel): DeviceInfo {
            // pid, vid and uid are non-null types, so the writer always stores a string there, and
            // the !! reads depend on that.
            return DeviceInfo(
                source.readString(),  // edrAddress: String?
                source.readString(),  // bleAddress: String?
                source.readString(),  // deviceName: String?
                source.readString()!!,  // pid: String
                source.readString()!!,  // vid: String
                source.readString()!!,  // uid: String
                source.readInt(),      // leftDeviceQuantity: Int
                source.readInt(),      // rightDeviceQuantity: Int
                source.readInt(),      // boxQuantity: Int
                source.readInt(),      // workModel: Int
                source.readString(),  // versionName: String?
                source.readInt(),      // versionCode: Int
                source.readString(),  // language: String?
                source.readString(),  // languageType: String?
                if (source.readInt() == 0) null else {
                    // The list is sized to the count just read, then filled entry by entry from
                    // the same stream.
                    val size = source.readInt()
                    ArrayList<KeySettings>(size).apply {
                        repeat(size) { add(KeySettings.CREATOR.createFromParcel(source)) } // keySettings
                    }
                },
                if (source.readInt() == 0) null else source.readInt() // connectStatus
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<DeviceInfo?>(size)
    }
}
