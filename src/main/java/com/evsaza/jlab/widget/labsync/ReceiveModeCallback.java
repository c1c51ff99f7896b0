/*
 * Logs the result of the receive-mode custom command sent by ReceiveModeView. A response that
 * isCustomReply accepts logs its response bytes both as a list and as a hex string. Any other
 * response, or an error code, logs a failure line instead.
 */
package com.evsaza.jlab.widget.labsync;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.realsil.sdk.bbpro.fc.JieliHelper;

import kotlin.collections.ArraysKt;

public final class ReceiveModeCallback implements RcspCommandCallback {
    @Override
    public void onCommandResponse(@org.jetbrains.annotations.NotNull BluetoothDevice device, @org.jetbrains.annotations.NotNull CommandBase<?, ?> cmd) {
        // The cast to CustomCmd happens only in this branch, after isCustomReply has accepted the
        // command, so other command types never reach it.
        if (JieliHelper.Companion.isCustomReply(cmd, 27, 5)) {
            LogUtils.v(new Object[]{"enableReceiveMode success:responseByteList:" + ArraysKt.toList(((CustomCmd) cmd).getResponse().getData()) + "," + ConvertUtils.bytes2HexString(((CustomCmd) cmd).getResponse().getData())});
        } else {
            LogUtils.v(new Object[]{"enableReceiveMode error"});
        }
    }

    @Override
    public void onErrCode(@org.jetbrains.annotations.NotNull BluetoothDevice device, @org.jetbrains.annotations.NotNull BaseError error) {
        LogUtils.v(new Object[]{"enableReceiveMode error:" + error.getMessage()});
    }
}
