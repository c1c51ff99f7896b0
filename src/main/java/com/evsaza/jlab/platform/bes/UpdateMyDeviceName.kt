/*
 * Writes the Bluetooth device's current name into the device store under the given address.
 */
package com.evsaza.jlab.platform.bes

import android.bluetooth.BluetoothDevice
import com.realsil.sdk.bbpro.ad.DeviceStore

/**
 * 更新设备名称
 */
internal fun updateMyDeviceName(edrAddress: String, device: BluetoothDevice) {
    DeviceStore.updateDeviceName(edrAddress, device.name)
}
