/*
 * Stores the new name in DeviceStore under the device's target address; RenameDeviceListener calls
 * it on IO.
 */
package com.evsaza.jlab.platform.lorvevel

import com.lorvevel.sdk.api.device.LorvevelDevice
import com.realsil.sdk.bbpro.ad.DeviceStore

suspend fun saveRenamedDevice(curConnectedLorvevelDevice: LorvevelDevice, newName: String) {
    val targetAddr = curConnectedLorvevelDevice.targetAddr
    DeviceStore.updateDeviceName(targetAddr, newName)
}
