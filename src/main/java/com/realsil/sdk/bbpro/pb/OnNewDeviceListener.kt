package com.realsil.sdk.bbpro.pb

/** Progress of adding a new device from the model list: connecting, done, or the pairing guide to show. */
interface OnNewDeviceListener {
    fun onConnecting(deviceName: String)

    fun onComplete(deviceName: String)

    fun onShowGuiding(deviceName: String, pid: String)
}
