// Stand-in for the Realtek BBPro SDK's connection-manager callback. States: 260 disconnected,
// 261 connecting, 262 disconnecting, 263 connected, 264 data ready; connection states 0/1/2.
package com.realsil.sdk.bbpro

import android.bluetooth.BluetoothDevice
import com.realsil.sdk.bbpro.core.peripheral.Peripheral
import com.realsil.sdk.bbpro.model.DeviceInfo

open class BumblebeeCallback {
    open fun onStateChanged(state: Int) {}
    open fun onConnectionStateChanged(peripheral: Peripheral?, state: Int) {}
    open fun onConnectionStateChanged(device: BluetoothDevice?, state: Int, profile: Int) {}
    open fun onDeviceInfoChanged(deviceInfo: DeviceInfo?, type: Int) {}
}
