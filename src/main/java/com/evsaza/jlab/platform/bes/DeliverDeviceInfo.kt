/*
 * Sends BesManager.deviceInfo to the listener as a quantity change and then as a full update.
 */
package com.evsaza.jlab.platform.bes

internal fun deliverDeviceInfo() {
    BesManager.onDeviceInfoListener?.onQuantityChanged(BesManager.deviceInfo)
    BesManager.onDeviceInfoListener?.onDeviceUpdated(BesManager.deviceInfo)
}
