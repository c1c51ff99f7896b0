package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;

import java.util.List;

/**
 * Stands in for the Jieli RCSP SDK's BTRcspEventCallback: the events the controller raises.
 * Connection status: 0 disconnected, 1 connected, 2 failed, 3 connecting. A2DP status: 0 down, 2 up.
 */
public class BTRcspEventCallback {
    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onA2dpStatus(BluetoothDevice device, int status) {
    }

    public void onBondStatus(BluetoothDevice device, int state) {
    }

    public void onDiscoveryStatus(boolean isBle, boolean isStart) {
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage message) {
    }

    public void onDeviceCommand(BluetoothDevice device, CommandBase<?, ?> command) {
    }

    public void onDeviceRequestOp(BluetoothDevice device, int op) {
    }

    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> modes) {
    }

    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode mode) {
    }

    public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
    }

    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo eqPresetInfo) {
    }

    public void onError(BaseError error) {
    }
}
