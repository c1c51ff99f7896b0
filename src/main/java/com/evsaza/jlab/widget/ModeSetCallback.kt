/*
 * Handles the reply to a mode change: only a non-null result equal to 0 writes a log line, and an
 * error logs its message, or "null" when there is none.
 */
package com.evsaza.jlab.widget

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback

class ModeSetCallback : OnRcspActionCallback<Int> {
    override fun onSuccess(device: BluetoothDevice?, result: Int?) {
        if (result != null && result == 0) {
            LogUtils.v("设置模式成功")
        }
    }

    override fun onError(device: BluetoothDevice?, error: BaseError?) {
        LogUtils.v(error?.message.toString())
    }
}
