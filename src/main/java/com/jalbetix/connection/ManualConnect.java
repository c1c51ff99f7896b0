/*
 * Connects the shared CommonDev to a device given by its address. The constructor returns early
 * when a link already exists and checks that the adapter is on. It then either looks the address
 * up among bonded devices for SPP, or runs a BLE scan that connects when the address is seen. The
 * BLE path blocks the calling thread for up to about 30 seconds, while scan callbacks set the two
 * volatile flags that the wait loop checks.
 */
package com.jalbetix.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

@SuppressLint("MissingPermission")
public class ManualConnect {
	
	static String TAG="JALBETIX";
	BluetoothAdapter _bluetoothAdapter;
	
	/**
	 * A null activity or an existing link returns without connecting and without any exception;
	 * only a disabled adapter throws.
	 */
	public ManualConnect(Activity activity,boolean _isSPP,String addr) throws Exception{
		if(CommonDev.getCommonDev().isConnected()){
			Log.d(TAG, "already_connected");
			return;
		}
		
		if(activity==null){
			return;
		}
		
		_bluetoothAdapter = ((BluetoothManager)activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if(!_bluetoothAdapter.isEnabled()){
			throw new Exception("BluetoothAdapter not enabled");
		}
		
		if(_isSPP) {
			this.connectSPP(activity,addr);
		} else {
			this.connectBLE(activity,addr);
		}
	}
	
	/**
	 * The location check and the scan run inside a catch that only logs, so BLE failures never
	 * reach the caller despite the throws clause.
	 */
	public void connectBLE(Activity activity,String addr) throws Exception{	
		if(activity==null){
			return;
		}
		
		try{
			if(!BtUtils.is_gps_enabled(activity)){
				throw new Exception("LOCATION_SERVICE not enable");
			}
			
			this.startBLEScan(activity,addr);
		}catch(Exception e){
			Log.e(TAG,e.getMessage(),e);
		}
	}
	
	public void connectSPP(Activity activity,String addr) throws Exception{
		if(activity==null){
			return;
		}
		
		// The address match is exact, case-sensitive string equality. If no bonded device matches,
		// the method returns without connecting or throwing.
		for(DeviceInfo di:BtUtils.getBoundDevice(activity,_bluetoothAdapter)){
			BluetoothDevice d=di.getBluetoothDevice();
			if(d==null){
				continue;
			}
			
			if(d.getAddress().equals(addr)){
				CommonDev.getCommonDev().connecting(activity,true,d);
				break;
			}
		}
	}
	
	ScanCallback _scanCallback;
	/**
	 * _isConnecting keeps the wait loop alive while connecting runs on the callback thread.
	 * _isScanning is cleared once a match is taken or the scan is stopped.
	 */
	volatile boolean _isConnecting=false;
	volatile boolean _isScanning=false;
	
	public void startBLEScan(Activity act,String addr) throws Exception{
		if(act==null){
			return;
		}
		
		_scanCallback=new ScanCallback(){

			@SuppressLint("MissingPermission")
			@Override
			public void onScanResult(int callbackType, ScanResult result){
				try{
					if(!_isScanning){
						return;//already done connection processing!
					}
					
					BluetoothDevice device=result.getDevice();
					if(device==null){
						return;
					}
					
					Log.d(TAG, "onScanResult="+device.getAddress()+",getRssi="+result.getRssi());
					Log.d(TAG, "\tgetDeviceName()="+device.getName());
					
					if(device.getAddress().equals(addr)) {
						// Setting _isConnecting first keeps the wait loop alive; clearing _isScanning
						// then makes concurrent results skip.
						_isConnecting=true;
						_isScanning=false;
						try{
							CommonDev.getCommonDev().connecting(act,false,device);
							stopBLEScan();
						}catch (Exception ex) {
							// Because connecting threw before stopBLEScan ran, the scan is still
							// active, and setting the flag back lets a later result for the same
							// address retry.
							_isScanning=true;
							Log.d(TAG, ex.getMessage(), ex);
						}finally{
							_isConnecting=false;
						}
					}
				}catch(Exception e){
					Log.e(TAG,e.getMessage(),e);
				}
			}
		};
		
		_isScanning=true;
		_isConnecting=false;
		
		long start=System.currentTimeMillis();
		_bluetoothAdapter.getBluetoothLeScanner().startScan(_scanCallback);
		Log.d(TAG, "startScan...");
		try {
			while(_isScanning || _isConnecting){
				long end=System.currentTimeMillis();
				// Elapsed time in whole seconds by integer division: 29,999 ms gives 29 and keeps
				// waiting, while 30,000 ms gives 30 and ends the wait, even in the middle of a
				// connect.
				long t=(end-start)/1000L;
				if(t<30){
					Thread.sleep(100L);
				}else {
					break;
				}
			}
			Log.d(TAG, "end_wait,_isScanning="+_isScanning+",_isConnecting="+_isConnecting);
		}catch (Exception e){
			Log.e(TAG,e.getMessage(),e);
		}finally {
			// Reached on every exit, including a timeout and a stop the callback already did;
			// stopBLEScan returns early once _scanCallback is null.
			stopBLEScan();
		}
	}
	
	/**
	 * _isScanning is cleared first so that the wait loop and the callbacks see the stop even if
	 * the adapter checks below throw. Those exceptions are only logged.
	 */
	public void stopBLEScan(){
		try{
			_isScanning=false;
			if(_scanCallback==null){
				return;
			}
			
			if(_bluetoothAdapter==null){
				throw new Exception("Bluetooth Adapter not found");
			}
			if(!_bluetoothAdapter.isEnabled()){
				throw new Exception("Bluetooth Adapter not enabled");
			}
			
			_bluetoothAdapter.getBluetoothLeScanner().stopScan(_scanCallback);
			_scanCallback=null;
			Log.d(TAG, "stopScan...");
		}catch(Exception e){
			Log.e(TAG,e.getMessage(),e);
		}
	}
}
