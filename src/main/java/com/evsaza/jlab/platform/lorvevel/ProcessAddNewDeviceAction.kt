/*
 * Waits 300 ms, logs, then runs requestAddNewDeviceInfo on the main dispatcher; runCatching
 * swallows anything that call throws, so callers never see its failures.
 */
package com.evsaza.jlab.platform.lorvevel

import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * processAddNewDevice 入口（供 LorvevelManager 调用）
 */
internal suspend fun processAddNewDeviceAction() {
    delay(300)
    runCatching {
        LogUtils.e("============processAddNewDevice============")
        withContext(Dispatchers.Main) {
            requestAddNewDeviceInfo()
        }
    }
}
