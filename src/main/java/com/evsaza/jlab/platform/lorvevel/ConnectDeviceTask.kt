/*
 * Looks up the locally stored device for the given classic Bluetooth address on the IO dispatcher,
 * then drives the connection. Once the lookup succeeds, any different device held by the SDK
 * connector is disconnected. This happens whether or not the store knows the target. A connection
 * is only started when the store returned a device.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.LorvevelSDK
import com.blankj.utilcode.util.LogUtils
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun connectDeviceTask(currentConnectingDeviceEdrAddress: String) {

    // An exception from the lookup is captured here. On failure nothing below runs: no disconnect
    // and no connect.
    runCatching {
        withContext(Dispatchers.IO) {
            DeviceStore.findDeviceByEdrAddress(
                currentConnectingDeviceEdrAddress
            )
        }
    }.apply {
        if (isSuccess) {

            val deviceCache = getOrNull()


            val deviceConnector = LorvevelSDK.getInst().lorvevelDeviceConnector
            val lorvevelDevice = deviceConnector?.device


            LogUtils.d("SDK已连接的设备:${lorvevelDevice?.targetAddr}")
            LogUtils.d("正要连接的设备:${currentConnectingDeviceEdrAddress}")
            // A null connector or device skips the disconnect, and so does the same address, since
            // the SDK already holds the target.
            if (lorvevelDevice != null && lorvevelDevice.targetAddr != currentConnectingDeviceEdrAddress) {
                //如果正连接的和已连接的不是同一个设备
                LogUtils.d("do disconnect...")

                LorvevelSDK.getInst().lorvevelDeviceConnector?.disconnect()
            }

            //连接判断
            if (deviceCache != null) {
                LogUtils.d("走到这一步，说明本地存在这个设备，并且没有被sdk连接，所以可以继续执行")
                //触发设备连接
                val connectingDevice =
                    LorvevelManager.mBluetoothAdapter.getRemoteDevice(currentConnectingDeviceEdrAddress)
                        ?: return

                // The connect runs in a fresh MainScope not tied to the caller, so this function
                // returns before connecting begins. The 100 ms delay puts it after any disconnect
                // issued above.
                MainScope().launch {
                    delay(100L)
                    LorvevelManager.connectLorvevel(connectingDevice)
                }

            } else {
                LogUtils.d("当前要连接的是:${currentConnectingDeviceEdrAddress}，但是APP本地不存在，无须理会")
            }
        }
    }
}
