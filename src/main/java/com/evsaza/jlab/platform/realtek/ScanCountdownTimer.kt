/*
 * Limits a BLE scan to ten seconds and logs the remaining whole seconds on each tick.
 */
package com.evsaza.jlab.platform.realtek

import android.os.CountDownTimer
import com.blankj.utilcode.util.LogUtils

class ScanCountdownTimer : CountDownTimer(10000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates the value, so 9500 ms logs 9.
        LogUtils.d("BLE设备扫描中，倒计时:" + millisUntilFinished / 1000)
    }

    /**
     * When time runs out, the scan stops and the listener receives completion and then a guiding
     * request, with an empty pid if none is set.
     */
    override fun onFinish() {
        RealtekManager.stopScan() //10s 结束后结束搜索
        LogUtils.d("扫描完毕")
        RealtekManager.selectionListener?.onComplete(RealtekManager.scanDeviceName)
        RealtekManager.selectionListener
            ?.onShowGuiding(RealtekManager.scanDeviceName, RealtekManager.currentPid ?: "")
    }
}
