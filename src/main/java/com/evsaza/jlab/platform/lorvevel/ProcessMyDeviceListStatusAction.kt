/*
 * Resolves the SDK connector's target address to a Bluetooth device, returning silently if either
 * is null. After 300 ms it reports status 2 to the list listener and then calls
 * onRouting2ControlFragment.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.LorvevelSDK
import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.delay

/**
 * processMyDeviceListStatus 入口（供 LorvevelManager 调用）
 */
internal suspend fun processMyDeviceListStatusAction() {
    LogUtils.e("============processMyDeviceListStatus============")
    val addr = LorvevelSDK.getInst().lorvevelDeviceConnector?.device?.targetAddr ?: return
    val bluetoothDevice = LorvevelManager.mBluetoothAdapter.getRemoteDevice(addr) ?: return
    delay(300)
    LorvevelManager.deviceListStatusListener?.onDeviceStatusChanged(bluetoothDevice, 2)
    LorvevelManager.deviceListStatusListener?.onRouting2ControlFragment(bluetoothDevice)
}
