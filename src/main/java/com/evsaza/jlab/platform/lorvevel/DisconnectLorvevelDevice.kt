/*
 * Only tells the manager's device-list listener, if one is set, that the device is disconnected.
 * It issues no disconnect itself.
 */
package com.evsaza.jlab.platform.lorvevel

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

internal suspend fun disconnectLorvevelDevice(bluetoothDevice: BluetoothDevice) {

    LorvevelManager.deviceListStatusListener?.onDeviceStatusChanged(bluetoothDevice, BluetoothProfile.STATE_DISCONNECTED)

}
