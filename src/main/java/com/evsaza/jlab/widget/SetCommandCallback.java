/*
 * Result handler for set commands. It logs each reply's status and turns a null reply or any
 * non-zero status into a BaseError with code 12296 and op code 0xFF, which onErrCode then only
 * logs.
 */
package com.evsaza.jlab.widget;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;

public final class SetCommandCallback implements RcspCommandCallback {
    
    @Override
    public void onCommandResponse(BluetoothDevice bluetoothDevice, CommandBase<?, ?> commandBase) {
        LogUtils.v("setHearYourSelfCMD onCommandResponse:" + (commandBase == null ? null : commandBase.getStatus()));
        // Status 0 is the only accepted value, so a status of 1, for example, goes to onErrCode.
        if ((commandBase == null || commandBase.getStatus() != 0)) {
            BaseError baseError = new BaseError(12296, "Device response an bad status : " + (commandBase == null ? null : commandBase.getStatus()));
            baseError.setOpCode(0xFF);
            onErrCode(bluetoothDevice, baseError);
        }
    }
    
    @Override
    public void onErrCode(BluetoothDevice bluetoothDevice, BaseError baseError) {
        LogUtils.v("setHearYourSelfCMD error:" + baseError.getMessage());
    }
    
}
