/*
 * Bundles a platform code, a saved Bluetooth device record and an advertisement response for one
 * device, and passes them through a Parcel. The two Parcelable members are written with
 * writeParcelable and read back using this class's class loader.
 */
package com.evsaza.jlab.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice
import com.jieli.bluetooth.bean.response.ADVInfoResponse

@Keep
data class DeviceWrapper(
    var mPlatform: Int? = 0,
    var mHistoryBluetoothDevice: HistoryBluetoothDevice? = null,
    var mADVInfo: ADVInfoResponse? = null
) : Parcelable {

    /**
     * These body properties are not parcelled and are not part of the data-class equals. After
     * unparcelling they reset to 0 and false.
     */
    var connectStatus: Int = 0
    var isChecked = false

    fun setAvdInfo(ADVInfo: ADVInfoResponse) {
        mADVInfo = ADVInfo
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceWrapper> = DeviceWrapperCreator()

    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.let {
            // A null platform is written as a single 0, otherwise 1 followed by the value
            it.writeInt(
                if (mPlatform == null) {
                    0
                } else {
                    // This runs while the outer call's argument is being evaluated, so the 1
                    // marker lands before the value.
                    it.writeInt(1)
                    mPlatform!!
                }
            )
            it.writeParcelable(mHistoryBluetoothDevice, flag)
            it.writeParcelable(mADVInfo, flag)
        }
    }

    class DeviceWrapperCreator : Parcelable.Creator<DeviceWrapper> {
        override fun createFromParcel(source: Parcel): DeviceWrapper {
            return DeviceWrapper(
                if (source.readInt() == 0) null else source.readInt(),  // platform
                source.readParcelable(
                    DeviceWrapper::class.java.classLoader
                ),  // historyBluetoothDevice
                source.readParcelable(
                    DeviceWrapper::class.java.classLoader
                ),  // advInfo
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<DeviceWrapper?>(size)

    }
}
