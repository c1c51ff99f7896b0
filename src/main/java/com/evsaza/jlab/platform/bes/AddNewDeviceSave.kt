/*
 * Saves the scanned device with the scan target's pid and makes it the current device, returning
 * its stored info.
 */
package com.evsaza.jlab.platform.bes

import android.bluetooth.BluetoothDevice
import com.evsaza.jlab.data.DeviceInfo

/**
 * 保存新设备并切换为当前设备
 */
internal suspend fun addNewDeviceSave(device: BluetoothDevice): DeviceInfo {
    return BesManager.addDeviceAndSwitchIt(
        device.name,
        device.address,
        BesManager.targetScanDevicePid,
        device.address
    )
}
