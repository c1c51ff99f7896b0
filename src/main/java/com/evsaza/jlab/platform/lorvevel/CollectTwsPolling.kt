/*
 * Logs the start, then suspends collecting the TWS polling flow into DeviceListCollector.
 */
package com.evsaza.jlab.platform.lorvevel

import com.blankj.utilcode.util.LogUtils

suspend fun collectTwsPolling() {
    LogUtils.v("Start polling")
    LorvevelManager.getPollingTwsFlow().collect(DeviceListCollector)
}
