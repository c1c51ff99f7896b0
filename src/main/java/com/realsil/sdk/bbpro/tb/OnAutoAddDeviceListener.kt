package com.realsil.sdk.bbpro.tb

import android.bluetooth.BluetoothDevice
import com.evsaza.jlab.data.DeviceInfo

/** Result of adding a device that was found connected: added (and made the device in use), or failed. */
interface OnAutoAddDeviceListener {
    fun onAutoAddDeviceOK(deviceInfo: DeviceInfo)

    fun onAutoAddDeviceFailed(message: String, deviceInfo: BluetoothDevice?)

    fun notifyOnlyMyDevicePairedOnly() {}
}
