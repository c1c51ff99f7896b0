/*
 * Starts an SPP connection to a paired device. If the SDK already reports the device connected, it
 * first disconnects and waits 500 ms. Any error while checking the connection ends the call
 * without connecting.
 */
package com.evsaza.jlab.platform.realtek

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.realsil.sdk.bbpro.core.transportlayer.SppTransportLayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun connectPairedDevice(device: BluetoothDevice, edrAddress: String) {
    val isConnected = try {
        withContext(Dispatchers.IO){ SppTransportLayer.getInstance().isConnected(device) }
    } catch (e: Throwable) {
        return
    }
    LogUtils.d("当前SDK是否已SPP连接了:" + edrAddress+",isConnected:"+isConnected)
    if (!isConnected) {
        RealtekManager.connectSpp(edrAddress)
    } else {
        // The disconnect uses the device's own address, while the reconnect uses edrAddress.
        RealtekManager.connectionManager(device.address).disconnect()
        delay(500)
        RealtekManager.connectSpp(edrAddress)
    }
}
