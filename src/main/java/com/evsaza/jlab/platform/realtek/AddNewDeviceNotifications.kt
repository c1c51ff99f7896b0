/*
 * Forward the scanned device name to the selection listener. Selection reports completion on the
 * main thread, and removal reports connecting on the caller's thread.
 */
package com.evsaza.jlab.platform.realtek

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun notifyAddNewDeviceSelected() {
    withContext(Dispatchers.Main){
        RealtekManager.selectionListener?.onComplete(RealtekManager.scanDeviceName)
    }
}

fun notifyAddNewDeviceRemoved() {
    RealtekManager.selectionListener?.onConnecting(RealtekManager.scanDeviceName)
}
