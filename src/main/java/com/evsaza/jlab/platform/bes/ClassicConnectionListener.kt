/*
 * Handles classic Bluetooth callbacks. A connection starts an SPP link through BesManager. A
 * disconnect reports status 0 for that device and disconnects it, and it tells the device-info
 * listener only when the address matches the current device.
 */
package com.evsaza.jlab.platform.bes

import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.platform.BesClassicDeviceConnectReceiver

/**
 * 经典蓝牙连接监听器。
 */
class ClassicConnectionListener : BesClassicDeviceConnectReceiver.ClassicDeviceConnectionCallback {
    override fun onClassicBluetoothBond(edrAddress: String) {
        LogUtils.d("经典蓝牙配对成功:$edrAddress")
    }

    override fun onClassicBluetoothConnected(edrAddress: String) {
        LogUtils.d("经典蓝牙连接成功:edrAddress:$edrAddress")
        LogUtils.d("开始进行SPP连接")
        BesManager.connectSpp(edrAddress)
    }

    override fun onClassicBluetoothDisconnected(deviceInfo: DeviceInfo) {
        LogUtils.d("经典蓝牙已断开:edrAddress:${deviceInfo.edrAddress}")
        // When this lookup gives null, no listener is told and the disconnect does not run.
        val classicDevice = BesManager.getBluetoothAdapter().getRemoteDevice(deviceInfo.edrAddress) ?: return
        BesManager.deviceListStatusListener?.onDeviceStatusChanged(classicDevice, 0)
        BesManager.disconnect(deviceInfo.edrAddress)
        // Other devices get only the list status update above.
        if (BesManager.deviceInfo?.edrAddress == deviceInfo.edrAddress) {
            BesManager.onDeviceInfoListener?.onDisconnected()
        }
    }
}
