/*
 * Handles the response to a custom device command, and only logs it. A response with status zero
 * is logged as success. Any other status is turned into a BaseError that carries the status in its
 * message, and this error is passed to onErrCode, which logs the error's message.
 */
package com.evsaza.jlab.widget.voiceprompts;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RcspCallback implements RcspCommandCallback {

    @Override
    public void onCommandResponse(@NotNull BluetoothDevice device, @NotNull CommandBase<?, ?> cmd) {
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(cmd, "cmd");
        LogUtils.d("setVoicePromptsEnableCmd onCommandResponse:" + cmd.getStatus());
        if (cmd.getStatus() != 0) {
            BaseError error = new BaseError(12296, "Device response an bad status : " + cmd.getStatus());
            error.setOpCode(255);
            // Routing the bad status through onErrCode means errors reported by the library and
            // bad statuses both end in the same log line.
            this.onErrCode(device, error);
        } else {
            LogUtils.d("setVoicePromptsEnableCmd success");
        }
    }

    @Override
    public void onErrCode(@NotNull BluetoothDevice device, @NotNull BaseError error) {
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(error, "error");
        LogUtils.d("setVoicePromptsEnableCmd error:" + error.getMessage());
    }
}
