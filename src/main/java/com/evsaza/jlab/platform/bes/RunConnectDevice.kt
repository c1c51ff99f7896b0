/*
 * Looks up the classic address in DeviceStore on the IO dispatcher. If the device is known and
 * already connected, it reports it to the list listener. Otherwise it starts an SPP connection.
 */
package com.evsaza.jlab.platform.bes

import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP
import com.realsil.sdk.bbpro.ad.ConnectionChecker
import com.realsil.sdk.bbpro.ad.DeviceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun runConnectDevice(currentConnectingDeviceEdrAddress: String) {
    LogUtils.d("Start connect device operations...")
    // If the lookup throws, runCatching drops the error and no connection is attempted.
    runCatching {
        withContext(Dispatchers.IO) {
            DeviceStore.findDeviceByEdrAddress(currentConnectingDeviceEdrAddress)
        }
    }.onSuccess { device ->
        if (device == null) {
            LogUtils.d("当前要连接的是:${currentConnectingDeviceEdrAddress}，但是APP本地不存在，无须理会")
            // An address unknown to DeviceStore still gets an SPP connection attempt.
            BesManager.connectSpp(currentConnectingDeviceEdrAddress)
            return
        }

        LogUtils.d("本地存在这个设备")
        if (ConnectionChecker.instance.isDeviceConnected2(APP.appContext, device)) {
            BesManager.deviceListStatusListener?.onDeviceConnected(
                BesManager.getBluetoothAdapter().getRemoteDevice(currentConnectingDeviceEdrAddress),
            )
        } else {
            // For a known device that is not yet connected, it waits 100 ms before starting SPP.
            delay(100L)
            BesManager.connectSpp(currentConnectingDeviceEdrAddress)
        }
    }
}
