/*
 * Waits 500 ms, then asks BesManager for another SPP connection to the device's address.
 */
package com.evsaza.jlab.platform.bes

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.delay

internal suspend fun retryClassicConnect(device: BluetoothDevice) {
    delay(500L)
    LogUtils.d("再进行连接：${device.address}")
    BesManager.connectSpp(device.address)
}
