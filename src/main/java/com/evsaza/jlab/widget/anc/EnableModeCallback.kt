/*
 * Receives the device's reply to the custom command that writes which ANC modes are enabled, and
 * only logs it. A non-zero status is wrapped in a BaseError with op code 255 and passed to
 * onErrCode, which also only logs. A zero status logs the reply payload bytes. Nothing is fed back
 * to the view.
 */
package com.evsaza.jlab.widget.anc

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback

class EnableModeCallback : RcspCommandCallback {
    override fun onCommandResponse(
        device: BluetoothDevice?,
        cmd: CommandBase<*, *>?
    ) {
        LogUtils.d("enableModeCMD onCommandResponse:${(cmd?.status)}")
        // A null cmd also takes this branch, because a null status is not equal to 0.
        if (cmd?.status != 0) {
            val error = BaseError(
                12296,
                "Device response an bad status : ${cmd?.status}"
            )
            error.setOpCode(255)
            onErrCode(device, error)
            return
        }

        LogUtils.d("enableModeCMD success")
        // Assumes every successful reply is a CustomCmd; any other CommandBase subtype would throw
        // ClassCastException here.
        val responseByteArray = (cmd as CustomCmd).response.data
        val responseByteList = responseByteArray.toList()
        LogUtils.d("enableModeCMD:responseByteList:$responseByteList")
    }

    override fun onErrCode(
        device: BluetoothDevice?,
        error: BaseError?
    ) {
        LogUtils.e("enableModeCMD:onErrCode")
    }

}
