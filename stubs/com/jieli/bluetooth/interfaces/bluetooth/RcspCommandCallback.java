package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

/** Stands in for the Jieli RCSP SDK's RcspCommandCallback: the device's answer to one command, or why none came. */
public interface RcspCommandCallback {
    void onCommandResponse(BluetoothDevice device, CommandBase<?, ?> cmd);

    void onErrCode(BluetoothDevice device, BaseError error);
}
