package com.evsaza.jlab.platform.lorvevel

import com.evsaza.jlab.data.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// One polling round: runs a single device info query on the IO dispatcher.
fun LorvevelManager.deviceInfoQueryTask(deviceInfo: DeviceInfo?): suspend () -> Unit = {
    withContext(Dispatchers.IO) {
        // The step stops polling and destroys control when the current device is disconnected.
        deviceInfoQueryStep(deviceInfo)
    }
}
