/*
 * Runs only when BesManager.resetDeviceName is non-empty. It renames the in-memory device and the
 * stored record, informs the list listener, then fires the reset listener.
 */
package com.evsaza.jlab.platform.bes

import com.realsil.sdk.bbpro.ad.DeviceStore

internal fun saveResetDeviceName() {
    if (BesManager.resetDeviceName.isNotEmpty()) {
        BesManager.deviceInfo?.run {
            this.deviceName = BesManager.resetDeviceName
        }
        // The !! requires deviceInfo to be non-null at this point, or this line throws.
        DeviceStore.updateDeviceName(
            BesManager.deviceInfo!!.edrAddress.orEmpty(),
            BesManager.resetDeviceName,
        )
        BesManager.deviceListStatusListener?.onDeviceInfo(BesManager.deviceInfo)
        BesManager.systemResetListener?.onReset()
        BesManager.systemResetListener = null // resetSystem only takes a listener when none is waiting
    }
}
