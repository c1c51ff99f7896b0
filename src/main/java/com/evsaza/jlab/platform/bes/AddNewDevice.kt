package com.evsaza.jlab.platform.bes

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 添加新设备
 * @param device：新设备
 */
internal suspend fun addNewDevice(device: BluetoothDevice) {
    delay(300L)
    // Any exception from saving is swallowed. The add listener is told and the add flow finished
    // either way; routing to the control screen happens only when the save returns.
    kotlin.runCatching {
        LogUtils.e("============processAddNewDevice============${BesManager.newDeviceListener}")

        withContext(Dispatchers.IO) {
            addNewDeviceSave(device)
        }
    }.onSuccess {
        BesManager.newDeviceListener?.onComplete(BesManager.targetScanDeviceName)
        BesManager.deviceListStatusListener?.onRouting2ControlFragment(device)
        BesManager.finishAddNewDevice()
    }.onFailure {
        LogUtils.e("============processAddNewDevice failed============$it")
        BesManager.newDeviceListener?.onComplete(BesManager.targetScanDeviceName)
        BesManager.finishAddNewDevice()
    }
}
