/*
 * Handles the reply to the reset command: on status 0 it asks the device for its EQ info again so
 * the registered event callback can redraw the panel, and errors are only logged.
 */
package com.evsaza.jlab.widget.eq

import android.bluetooth.BluetoothDevice
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback

class UndoCallback : RcspCommandCallback {
    override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
        LogUtils.v("undoChanges onCommandResponse:${cmd.status}")
        if (cmd.status == 0) {
            RCSPController.getInstance().getEqInfo(device, null)
        }
    }

    override fun onErrCode(device: BluetoothDevice, error: BaseError) {
        LogUtils.v("undoChanges error:${error.message}")
    }
}
