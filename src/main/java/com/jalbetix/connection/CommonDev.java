/*
 * Process-wide singleton that owns the one active device link. connecting tears down any earlier
 * link, then builds either an SPP device object or a BLE connection with its device object, wraps
 * the result in a DevObjHA and notifies the registered listener. For BLE, connectionSecondary then
 * scans for a companion device, blocking until it is found or 30 seconds pass, and switchRole
 * swaps which of the two is primary. Disconnect events arrive through IConnectionListener and are
 * passed on to the registered listener and to the primary DevObjHA's notify listener.
 */
package com.jalbetix.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import com.jalbetix.connection.ble.BLEConnection;
import com.jalbetix.connection.ha.DevObjHA;
import com.jalbetix.connection.spp.DevObjSPP;
import com.jalbetix.connection.spp.IConnectionListener;
import com.jalbetix.ota.DevObjOTA;
import com.jalbetix.ota.util.Utils;

import java.util.List;

@SuppressLint("MissingPermission")
public class CommonDev implements IConnectionListener
{
	static String TAG="JALBETIX_RD";

	/**
	 * Created eagerly, and the private constructor keeps it the only instance, so every caller
	 * shares the same connection state.
	 */
	private static final CommonDev _commonDevObj=new CommonDev();
	
	private BluetoothDevice _bd;
	private DevObjOTA _devOTA;
	private BLEConnection _bleConnection;
	private boolean _isSPP;
	/**
	 * for BLE, the secondary connection, found by scanning after the primary connection is made, see connectionSecondary()
	 */
	private volatile BLEConnection _bleConnection2;
	/**
	 * Set through setISPPConnect; close leaves it in place, so it survives reconnections.
	 */
	private IConnectionListener _sppc=null;
	private DevObjHA _devHA;
	private DevObjHA _devHA2;
	
	/**
	 * Fetched lazily by connectionSecondary and kept for later scans; that lookup needs _context,
	 * which connecting sets.
	 */
	BluetoothAdapter _adapter;
	Context _context;
	
	private CommonDev(){
	}
	
	public static CommonDev getCommonDev()
	{
		return _commonDevObj;
	}
	
	/**
	 * Best-effort teardown where exceptions are logged, not thrown. Only a DevObjSPP device object
	 * is closed here; BLE links are ended through their connections. _context, _adapter, _sppc and
	 * _isSPP are kept.
	 */
	public void close(){
		try{
			Log.d(TAG, "CommonDev.closing");
			
			try{
				if(_devOTA!=null){
					if(_devOTA instanceof DevObjSPP){
						((DevObjSPP)_devOTA).close();
						Log.d(TAG, "CommonDev.DevObjSPP.close");
					}
				}
			}catch(Exception ex){
				Log.e(TAG, ex.getMessage(), ex);
			}
			
			if(_bleConnection!=null){
				_bleConnection.disconnect();
				Log.d(TAG, "CommonDev._bleConnection.disconnect");
			}
			
			if(_bleConnection2!=null){
				_bleConnection2.disconnect();
				Log.d(TAG, "CommonDev._bleConnection2.disconnect");
			}

			// Clearing these makes isConnected return false and connectionSecondary return null
			// until the next connecting call.
			_bd=null;
			_devOTA=null;
			_bleConnection=null;
			_bleConnection2=null;
			_devHA=null;
			_devHA2=null;
			
			Log.d(TAG, "CommonDev.closed");
		}catch(Exception ex2){
			Log.e(TAG, ex2.getMessage(), ex2);
		}
	}
	
	@Override
	public void connected(){
		Log.e(TAG, "CommonDev.connected() but do nothing");
	}
	
	/**
	 * Synchronized so two callers cannot interleave teardown and setup. An exception from the
	 * device constructors propagates after the earlier link is already closed; an exception from
	 * the listener is only logged.
	 */
	public synchronized void connecting(Context context,boolean isSPP, BluetoothDevice bd)throws Exception{
		close();
		
		Log.d(TAG, "connecting, isSPP="+isSPP +","+bd.getAddress());
		
		_context=context;
		_isSPP=isSPP;
		_bd=bd;
		
		if(_isSPP){
			_devOTA=new DevObjSPP(bd, this,true);
		}else{
			// The last argument is 0 here and 1 for the secondary built in the scan callback.
			// Taking the device object from the connection keeps _devOTA and _bleConnection
			// paired.
			_bleConnection=new BLEConnection(_context,this, bd,0);
			_devOTA=_bleConnection.getDeviceObj();
		}
		
		_devHA=new DevObjHA(_devOTA,bd);

		Log.d(TAG, "connected, isSPP="+isSPP +","+bd.getAddress());

		try{
			if(_sppc!=null){
				_sppc.connected();
			}
		}catch(Exception ex){
			Log.e(TAG,ex.getMessage(),ex);
		}
	}
	
	/**
	 * Returns the cached secondary when there is one, and null when there is no BLE primary, as
	 * after an SPP connect or close. Otherwise it calls open2ndadv on the primary, starts an LE
	 * scan with no filters and waits for the callback to set _bleConnection2.
	 */
	public DevObjHA connectionSecondary()throws Exception{
		if(_devHA2!=null){
			return _devHA2;
		}
		
		if(_bleConnection==null){
			return null;
		}
		
		_bleConnection.open2ndadv();
		
		if(_adapter==null){
			_adapter = ((BluetoothManager)_context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
			if(_adapter==null){
				throw new Exception("Bluetooth Adapter not found");
			}
		}
		if(!_adapter.isEnabled()){
			throw new Exception("Bluetooth Adapter not enabled");
		}
		try{
			_adapter.getBluetoothLeScanner().startScan(_LeScanCallback);
			long timeCurr=System.currentTimeMillis();
			while(true){
				// _bleConnection2 is volatile because the scan callback thread writes it while
				// this loop reads it. Polling every 200 ms, the wait throws once more than 30,000
				// ms have passed.
				if(_bleConnection2!=null){
					break;
				}
				Thread.sleep(200L);
				long timeSpend=System.currentTimeMillis()-timeCurr;
				if(timeSpend>(30L*1000L)){
					throw new Exception("connection_secondary_timeout");
				}
			}
			
			_devHA2=new DevObjHA(_bleConnection2.getDeviceObj(), _bleConnection2.getBluetoothDevice(),false);
			return _devHA2;
		}finally{
			// Runs on success, timeout and interrupt alike, so the scan does not outlive this
			// call, even if the callback has already stopped it.
			stopScanLeDevice();
		}
	}
	/**
	 * Logs instead of throwing, including when _adapter was never fetched.
	 */
	public void stopScanLeDevice(){
		try{
			_adapter.getBluetoothLeScanner().stopScan(_LeScanCallback);
			Log.i(TAG, "stopScan");
		}catch(Exception e){
			Log.e(TAG,e.getMessage(),e);
		}
	}
	
	/**
	 * One shared instance, because stopScan must receive the same callback object that startScan
	 * was given.
	 */
	private final ScanCallback _LeScanCallback=new ScanCallback(){
		@Override
		public void onBatchScanResults(List<ScanResult> results){
			Log.d(TAG, "onBatchScanResults="+results.size());
		}
		@Override
		public void onScanFailed(int errorCode){
			Log.d(TAG, "onScanFailed="+errorCode);
			try{
				if(errorCode==ScanCallback.SCAN_FAILED_INTERNAL_ERROR){
					Log.e(TAG, "SCAN_FAILED_INTERNAL_ERROR");
				}else if(errorCode==ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED){
					Log.e(TAG, "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED");
				}else if(errorCode==ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED){
					Log.e(TAG, "SCAN_FAILED_FEATURE_UNSUPPORTED");
				}
			}catch(Exception e){
				Log.e(TAG,e.getMessage(),e);
			}
		}
		
		@Override
		public void onScanResult(int callbackType, ScanResult result){
			try{
				Log.d(TAG, "onScanResult="+result.getDevice().getAddress()+",getRssi="+result.getRssi());
				Log.d(TAG, "\tgetDeviceName()="+result.getScanRecord().getDeviceName());
				
				if(_bleConnection2!=null){
					return;//already found
				}
				
				// Both addresses go through Utils.convertAddrToLong; taking the absolute
				// difference makes the match independent of which device has the higher address.
				long delta=Math.abs(Utils.convertAddrToLong(result.getDevice().getAddress())-Utils.convertAddrToLong(_bleConnection.getBluetoothDevice().getAddress()));
				Log.d(TAG, "delta=0x"+Long.toHexString(delta));
				
				//the secondary device's address is expected to differ from the primary's by exactly 0x01000000
				if(delta==0x01000000l)
				{
					// Unlike the primary, which passes this, the secondary connection is given a
					// null listener.
					_bleConnection2=new BLEConnection(_context,null, result.getDevice(),1);
					stopScanLeDevice();
				}
			}catch(Exception e){
				Log.e(TAG,e.getMessage(),e);
			}
		}
	};
	
	@Override
	public void disConnected(){
		try{
			if(_sppc!=null){
				_sppc.disConnected();
			}
		}catch(Exception ex){
			Log.e(TAG,ex.getMessage(),ex);
		}
		
		try{
			INotifyListener cl=_devHA.getINotifyListener();
			if(cl!=null){
				cl.disConnected();
			}
		}catch(Exception ex){
			Log.e(TAG,ex.getMessage(),ex);
		}	
	}
	
	public DevObjHA geDev(){
		return _devHA;
	}
	
	public BluetoothDevice getBluetoothDevice(){
		return _bd;
	}
	
	/**
	 * The cast relies on connecting creating a DevObjSPP whenever _isSPP is true.
	 */
	public boolean isConnected(){
		if(_devOTA==null){
			return false;
		}
		if(_isSPP){
			return ((DevObjSPP)_devOTA).isScoket();
		}else if(_bleConnection!=null){
			return _bleConnection.isConnected();
		}
		return false;
	}

	public boolean isSPP(){
		return _isSPP;
	}

	public void setISPPConnect(IConnectionListener sppc){
		_sppc=sppc;
	}

	/**
	 * for BLE, swaps the primary and secondary devices, the secondary one becomes the current device
	 */
	public void switchRole(){
		if(_devHA2==null){
			return;
		}
		DevObjHA devHA2=_devHA;
		_devHA=_devHA2;
		_devHA2=devHA2;
		_devOTA=_devHA.getOTADev();
		BLEConnection bleConnection2=_bleConnection;
		_bleConnection=_bleConnection2;
		_bleConnection2=bleConnection2;
		_bd=_bleConnection.getBluetoothDevice();
	}
}
