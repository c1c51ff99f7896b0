/*
 * Waits briefly, then asks the connected device for its connection status and device info. It
 * either adds the first reported device as paired or disconnects the current device when the info
 * read fails. The SDK requests are sent on the IO dispatcher, and the reply arrives through the
 * onRead callback, which hands the add step to a main-scope coroutine.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.LorvevelSDK
import com.lorvevel.sdk.api.control.LorvevelDeviceListener
import com.lorvevel.sdk.api.device.LorvevelDevice
import com.lorvevel.sdk.api.message.LorvevelBaseMsg
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg
import com.lorvevel.sdk.api.utils.LorvevelStatusCode
import com.blankj.utilcode.util.LogUtils
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun processAddAndConnectPairedDeviceWhenHaveNoDeviceInLocal() {
    // Suspends for 300 ms before any SDK request is sent.
    delay(300)
    try {
        LogUtils.e("============processAddAndConnectPairedDeviceWhenHaveNoDeviceInLocal============")
        withContext(Dispatchers.IO) {
            // The TWS status request passes no listener, so its result is never read here.
            LorvevelSDK.getInst().lorvevelDeviceControl?.getTwsConnectStatus(null)
            LorvevelSDK.getInst().lorvevelDeviceControl?.getDeviceInfo(object : LorvevelDeviceListener {
                override fun onRead(code: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                    if (code == LorvevelStatusCode.STATUS_SUCCESS && msg != null && msg is LorvevelDeviceInfoMsg) {
                        LogUtils.d("获取设备数据成功")
                        val devices = msg.msgContent

                        // Only the first entry of msgContent is used. It must be a LinkedList
                        // whose head is an LorvevelDevice, or the casts throw.
                        val firstDevice = ((devices) as LinkedList<*>)[0] as LorvevelDevice

                        // 这里有设备信息了，连接设备
                        MainScope().launch {
                            addPairedLorvevelDevice(firstDevice)
                        }
                    } else {
                        LogUtils.d("获取洛达设备数据失败，断开这个设备")
                        // Disconnects the address of the connector's current device; a missing
                        // connector or device leaves the address null.
                        LorvevelManager.disconnectDevice(LorvevelSDK.getInst().lorvevelDeviceConnector?.getDevice()?.targetAddr)
                    }
                }

                override fun onChanged(code: LorvevelStatusCode?, msg: LorvevelBaseMsg?) {
                }

            })
        }
    } catch (e: Throwable) {
        // failures are ignored
    }
}
