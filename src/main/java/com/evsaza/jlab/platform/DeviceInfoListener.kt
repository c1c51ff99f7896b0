package com.evsaza.jlab.platform

import android.bluetooth.BluetoothDevice
import com.evsaza.jlab.data.DeviceInfo

/** What a classic-link manager tells the device list and the device-control screen. */
interface DeviceInfoListener {
    fun onDeviceInfo(deviceInfo: DeviceInfo?) {}
    fun onQuantityChanged(deviceInfo: DeviceInfo?) {}
    fun onDeviceUpdated(deviceInfo: DeviceInfo?) {}
    fun onDeviceConnected(device: BluetoothDevice) {}
    fun onDeviceStatus(device: BluetoothDevice, status: Int) {}
    fun onDisconnected() {}
    fun refreshDevices() {}
}
