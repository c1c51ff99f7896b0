/*
 * Waits 500 ms inside a coroutine, logs the address, then has LorvevelManager connect the device.
 */
package com.evsaza.jlab.platform.lorvevel

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.delay

internal suspend fun reconnectAfterDelay(device: BluetoothDevice) {
    delay(500)
    LogUtils.d("再进行连接："+device.address)
    LorvevelManager.connectLorvevel(device)
}
