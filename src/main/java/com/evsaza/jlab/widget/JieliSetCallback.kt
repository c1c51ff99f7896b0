/*
 * Handles the device's reply to a Jieli RCSP set command by writing it to the verbose log; no
 * result is passed back to whoever sent the command.
 */
package com.evsaza.jlab.widget

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback

class JieliSetCallback : RcspCommandCallback {
    override fun onCommandResponse(device: BluetoothDevice, commandBase: CommandBase<*, *>) {
        LogUtils.v("getLightIsEnableCMD onCommandResponse:" + commandBase.status)
        // A non-zero status is wrapped in a BaseError with a fixed code and opCode and routed to
        // onErrCode below, which only logs its message.
        if (commandBase.status != 0) {
            val error = BaseError(
                12296,
                "Device response an bad status : " + commandBase.status
            )
            error.opCode = 255
            onErrCode(device, error)
        } else {
            LogUtils.v("setLightEnableCmd success")
        }
    }

    override fun onErrCode(device: BluetoothDevice, error: BaseError) {
        LogUtils.v("undoChanges error:" + error.message)
    }
}
