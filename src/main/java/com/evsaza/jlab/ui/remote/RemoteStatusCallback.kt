/*
 * Logs the outcome of an RCSP command, with a success line for status 0 and the message of any
 * error.
 */
package com.evsaza.jlab.ui.remote

import android.bluetooth.BluetoothDevice

import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback

class RemoteStatusCallback : RcspCommandCallback {
  override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
      LogUtils.v("getRemoteCMD istCMD onCommandResponse:${cmd.status}")
      // A nonzero status gets no second log line.
      if (cmd.status == 0) {
          LogUtils.v("getRemoteCMD success")
      }
  }
    /**
     * Errors are only logged and the command is not retried.
     */
    override fun onErrCode(device: BluetoothDevice, error: BaseError) {
        LogUtils.v("getRemoteCMD error:"+error.message)
    }

}
