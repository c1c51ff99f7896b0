/*
 * Reports status 1 for the current device's address to the list listener, if one is set, then
 * tells the query listener it disconnected.
 */
package com.evsaza.jlab.platform.lorvevel

/**
 * queryDeviceInfo 入口（供 LorvevelManager 调用）
 */
internal fun queryDeviceInfoAction() {
    LorvevelManager.deviceListStatusListener?.let {
        val addr = LorvevelManager.currentDeviceInfo?.edrAddress
        val bluetoothDevice = LorvevelManager.mBluetoothAdapter.getRemoteDevice(addr)
        it.onDeviceStatusChanged(bluetoothDevice, 1)
    }
    LorvevelManager.queryListener?.onDisconnected()
}
