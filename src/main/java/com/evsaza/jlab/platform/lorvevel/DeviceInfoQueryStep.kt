/*
 * Runs one device-info polling round. If the manager's current device is not connected, it stops
 * polling on the main thread and tears down control. Otherwise it requests TWS connect status and
 * then device info, each tagged with a fresh timestamp as its sequence.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.LorvevelSDK
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deviceInfoQueryStep(deviceInfo: DeviceInfo?) {
    LogUtils.v("正在获取设备信息getDeviceInfo")
    // Connection is checked for LorvevelManager.currentDeviceInfo, not for the SDK connector's
    // device logged below.
    if (!LorvevelSDK.getInst().lorvevelDeviceConnector.lorvevelLinker.isConnected(LorvevelManager.currentDeviceInfo?.edrAddress)) {
        LogUtils.v("${LorvevelManager.currentDeviceInfo?.deviceName}未连接，停止轮询查询数据")
        // Only stopping the polling is switched to Main; destroy4Control then runs on the caller's
        // dispatcher.
        withContext(Dispatchers.Main) {
            LorvevelManager.stopDeviceInfoPolling()
        }
        LorvevelManager.instance.destroy4Control()
        return
    }
    LogUtils.v(
        "查哪个设备的数据:" + (LorvevelSDK.getInst().lorvevelDeviceConnector?.device?.deviceName ?: "")
                + ",address:" + (LorvevelSDK.getInst()?.lorvevelDeviceConnector?.device?.targetAddr ?: "")
                + "是否已连接:"
                + LorvevelSDK.getInst().lorvevelDeviceConnector.lorvevelLinker.isConnected(LorvevelSDK.getInst()?.lorvevelDeviceConnector?.device?.targetAddr)
    )
    var sequence = System.currentTimeMillis()
    LogUtils.v("=========getTwsConnectStatus=========")
    LorvevelSDK.getInst()?.lorvevelDeviceControl?.getTwsConnectStatus(
        TwsStatusListener(sequence)
    )
    sequence = System.currentTimeMillis()
    // A null deviceInfo returns before getDeviceInfo is called, after the TWS status request has
    // already been sent.
    LorvevelSDK.getInst().lorvevelDeviceControl?.getDeviceInfo(
        QueryDeviceInfoListener(
            sequence,
            deviceInfo ?: return
        )
    )
}
