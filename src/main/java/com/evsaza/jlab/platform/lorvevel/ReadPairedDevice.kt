/*
 * Registers a paired SDK device with the manager on the IO dispatcher and reports the outcome to
 * the auto-add listener. A non-null result counts as success only when the adapter also yields a
 * remote device. A null result means the device is incompatible, so failure is reported and the
 * device is disconnected. An exception skips everything.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.api.device.LorvevelDevice
import com.jlab.app.R
import com.evsaza.jlab.APP
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addPairedLorvevelDevice(lorvevelDeviceInfo: LorvevelDevice) {

    runCatching {
        withContext(Dispatchers.IO) {
                LorvevelManager.addDeviceAndSwitch(
                    lorvevelDeviceInfo.deviceName,
                    lorvevelDeviceInfo.targetAddr,
                    lorvevelDeviceInfo.devicePid
                )
        }
    }.apply {
        if (isSuccess) {


            // Inside this block, this is the value returned by addDeviceAndSwitch, which is passed
            // to the listener.
            getOrNull()?.apply {

                val remoteDevice =
                    LorvevelManager.mBluetoothAdapter.getRemoteDevice(
                        lorvevelDeviceInfo.targetAddr
                    )
                if (remoteDevice != null) {
                    LorvevelManager.autoAddListener?.onAutoAddDeviceOK(this)
                    LorvevelManager.notifyFinishAdding()
                }



            } ?: run {
                //APP不兼容的设备，就断开这个设备
                LorvevelManager.autoAddListener?.onAutoAddDeviceFailed(APP.getContext().getString(R.string.not_compatible_with_your_device), null)
                LorvevelManager.disconnectDevice(lorvevelDeviceInfo.targetAddr)
            }
            // The listener is cleared after either outcome, so later results reach it only if it
            // is set again.
            LorvevelManager.autoAddListener = null

        }
    }


}
