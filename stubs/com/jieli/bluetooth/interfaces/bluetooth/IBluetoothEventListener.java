package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

/** Stands in for the Jieli RCSP SDK's IBluetoothEventListener: the low-level Bluetooth events of the SDK. */
public interface IBluetoothEventListener {
    void onA2dpStatus(BluetoothDevice device, int status);

    void onAdapterStatus(boolean bEnabled, boolean isBLE);

    void onBondStatus(BluetoothDevice device, int status);

    void onConnection(BluetoothDevice device, int status);

    void onDeviceCommand(BluetoothDevice device, CommandBase cmd);

    void onDeviceData(BluetoothDevice device, byte[] data);

    void onDeviceResponse(BluetoothDevice device, CommandBase response);

    void onDeviceVadEnd(BluetoothDevice device);

    void onDeviceVoiceData(BluetoothDevice device, byte[] data);

    void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData);

    void onDiscovery(BluetoothDevice device);

    void onDiscovery(BluetoothDevice device, BleScanMessage message);

    void onDiscoveryStatus(boolean bStart, boolean isBle);

    void onError(BaseError error);

    void onHfpStatus(BluetoothDevice device, int status);

    void onShowDialog(BluetoothDevice device, BleScanMessage message);

    void onSppStatus(BluetoothDevice device, int status);

    void onSwitchConnectedDevice(BluetoothDevice device);
}
