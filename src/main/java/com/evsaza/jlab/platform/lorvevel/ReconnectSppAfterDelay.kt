/*
 * Waits 300 ms, logs the address, then asks the manager instance to connect the given Bluetooth
 * device.
 */
package com.evsaza.jlab.platform.lorvevel

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.delay

suspend fun reconnectSppAfterDelay(edrAddress: String, targetBluetoothDevice: BluetoothDevice) {

    delay(300)

    LogUtils.v("再进行连接：$edrAddress")

    LorvevelManager.instance.connectLorvevel(targetBluetoothDevice)

}
