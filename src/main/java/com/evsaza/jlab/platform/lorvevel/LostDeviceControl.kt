/*
 * Reports a lost device as disconnected to the device-list listener. If it is also the device
 * being controlled, the query listener is told as well. Nothing happens while the app ignores
 * connection changes.
 */
package com.evsaza.jlab.platform.lorvevel

import android.bluetooth.BluetoothProfile
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.APP

internal suspend fun handleLostDevice(losingDeviceMac: String, currentControlDeviceMac: String) {

    if (!APP.shouldIgnoreConnectionChanges()) {


        val bluetoothDevice = LorvevelManager.mBluetoothAdapter.getRemoteDevice(
            losingDeviceMac
        )
            ?: return


        LorvevelManager.deviceListStatusListener?.onDeviceStatusChanged(
            bluetoothDevice,
            BluetoothProfile.STATE_DISCONNECTED
        )


        // This is a plain string comparison, so both addresses must share case and format to
        // match.
        if (currentControlDeviceMac == losingDeviceMac) {

            //如果当前正在控制的设备断开连接
            LogUtils.e("onLostCurrentDeviceControl")

            LorvevelManager.queryListener?.onDisconnected()
        }
    }
}
