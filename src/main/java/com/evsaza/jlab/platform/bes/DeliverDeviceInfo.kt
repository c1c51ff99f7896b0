package com.evsaza.jlab.platform.bes

/**
 * Sends the current device info, which may be null, to both callbacks in this order.
 */
internal fun deliverDeviceInfo() {
    BesManager.onDeviceInfoListener?.q(BesManager.deviceInfo)
    BesManager.onDeviceInfoListener?.n(BesManager.deviceInfo)
}
