package com.jalbetix.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * Pairs a Bluetooth device with the scan result it came from, if any, plus a connection-status
 * label that starts as a single space.
 */
public class DeviceInfo{
	public BluetoothDevice _bd;
	public ScanResult _sr;
	public String _conn_status=" ";
	public DeviceInfo(BluetoothDevice bd){
		_bd=bd;
	}
	public BluetoothDevice getBluetoothDevice(){
		return _bd;
	}
	public ScanResult getScanResult(){
		return _sr;
	}
	public DeviceInfo(BluetoothDevice bd,ScanResult sr){
		_bd=bd;
		_sr=sr;
	}
}
