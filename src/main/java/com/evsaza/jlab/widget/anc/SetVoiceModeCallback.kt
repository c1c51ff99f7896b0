/*
 * Callback for the setCurrentVoiceMode requests that the noise control view sends. Both the
 * Boolean success result and any error are only written to the debug log, with no UI change or
 * retry.
 */
package com.evsaza.jlab.widget.anc

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback

class SetVoiceModeCallback : OnRcspActionCallback<Boolean> {
    override fun onSuccess(device: BluetoothDevice?, message: Boolean?) {
        LogUtils.d("setCurrentVoiceMode onSuccess:$message")
    }

    override fun onError(device: BluetoothDevice?, error: BaseError?) {
        LogUtils.d("setCurrentVoiceMode onError:$error")
    }
}
