/*
 * Runs a ten-second countdown and, when it expires, reports an automatic add failure for the
 * current device with an empty string.
 */
package com.evsaza.jlab.platform.realtek

import android.os.CountDownTimer
import com.blankj.utilcode.util.LogUtils

class AddDeviceTimeoutTimer : CountDownTimer(10000, 1000) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {
        LogUtils.d("自动添加耳机过程中 超时")
        RealtekManager.autoAddDeviceListener?.onAutoAddDeviceFailed("",RealtekManager.currentDevice)
    }
}
