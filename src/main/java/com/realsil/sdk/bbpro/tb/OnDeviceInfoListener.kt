package com.realsil.sdk.bbpro.tb

import android.bluetooth.BluetoothDevice
import com.evsaza.jlab.data.DeviceInfo

/**
 * What a platform manager tells the device list (link state, a device to open) and the
 * device-control screen (its device's info, battery and version, and a lost link).
 */
interface OnDeviceInfoListener {
    fun onDeviceStatusChanged(device: BluetoothDevice, status: Int) {}

    fun onRouting2ControlFragment(device: BluetoothDevice, mTargetChannelId: BluetoothDevice? = null, isBleConnect: Boolean? = null) {}

    fun onDeviceConnected(device: BluetoothDevice) {}

    fun onDeviceInfo(deviceInfo: DeviceInfo?) {}

    fun onQuantityChanged(deviceInfo: DeviceInfo?) {}

    fun onDeviceUpdated(deviceInfo: DeviceInfo?) {}

    fun onDisconnected() {}
}
