package com.evsaza.jlab.platform.realtek

/**
 * Reports the scan result to the listener.
 */
internal fun notifyScanResult() {
    // currentPid may be null here, since it is reset after an automatic add.
    RealtekManager.platformConvertListener?.onPlatformConvert(RealtekManager.currentPid ?: "", "5")
}
