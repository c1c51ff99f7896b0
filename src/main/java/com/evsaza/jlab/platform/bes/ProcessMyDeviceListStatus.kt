/*
 * Handles a connected headset: resolves its device by address, copies its name into the shared
 * device info, then notifies the list listener and updates the stored name on the IO dispatcher.
 */
package com.evsaza.jlab.platform.bes

import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 已连接耳机，处理从耳机获取的连接情况
 * @param edrAddress ear蓝牙地址
 */
internal suspend fun processMyDeviceListStatus(edrAddress: String) {
    LogUtils.e("============processMyDeviceListStatus============")
    val device = BesManager.getBluetoothAdapter().getRemoteDevice(edrAddress) ?: return
    // With no device info held, the name copy is skipped, but the listeners are still notified.
    BesManager.deviceInfo?.deviceName = device.name
    //设置基本信息
    BesManager.deviceListStatusListener?.onDeviceInfo(BesManager.deviceInfo)
    //连接成功
    BesManager.deviceListStatusListener?.onDeviceStatusChanged(device, 2)
    BesManager.deviceListStatusListener?.onRouting2ControlFragment(device)
    withContext(Dispatchers.IO) {
        updateMyDeviceName(edrAddress, device)
    }
}
