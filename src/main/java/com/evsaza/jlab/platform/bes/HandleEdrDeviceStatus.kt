/*
 * Waits 300 ms, then adds and switches to the classic device on the IO dispatcher. Its address is
 * passed for both address arguments, together with BesManager.targetScanDevicePid.
 */
package com.evsaza.jlab.platform.bes

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun handleEdrDeviceStatus(edrDevice: BluetoothDevice) {
    delay(300)
    runCatching {
        LogUtils.e("============processAutoConnect============${BesManager.autoAddDeviceListener}")
        withContext(Dispatchers.IO) {
            BesManager.addDeviceAndSwitchIt(
                edrDevice.name,
                edrDevice.address,
                BesManager.targetScanDevicePid,
                edrDevice.address,
            )
        }
    }.onSuccess { deviceInfo ->
        BesManager.autoAddDeviceListener?.onAutoAddDeviceOK(deviceInfo)
        // The listener is cleared only after success, so it is told once. On failure runCatching
        // swallows the error and the listener stays set.
        BesManager.autoAddDeviceListener = null
    }
}
