/*
 * Adapts the generic OTA device object to a BLE link. Outgoing bytes are split into MTU-sized
 * packets and handed to an ICommander, tagged with this device's id. Incoming BLE data is passed
 * to the base class's receive handling.
 */
package com.jalbetix.ota.ble;

import com.jalbetix.ota.DevObjOTA;
import com.jalbetix.ota.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DeviceObjBLE extends DevObjOTA implements ICmdResponseListener {
	private static final String TAG = "AW_OTA";
	public int _MTU_Size = 20;
	public String Address = ""; public String Name = "";
	public int RSSI = -100;
	ICommander _ic;
	
	/**
	 * BLE defaults: logging on, buffering on, two frames pre-sent and 236-byte blocks.
	 */
	public DeviceObjBLE(ICommander ic,int id) {
		this._ic = ic;
		this._id = id;		
		this._isLogTxRx = true;
		this._is_using_buffer = true;
		this._pre_sent_count = 2;
		this._block_size = 236;
	}
	
	public ICommander getICommander() {
		return this._ic;
	}
	public int getId() {
		return this._id;
	}
	@Override
	public void onBleDataReceived(byte[] data) {
		this.onDataReceived(data);
	}

	@Override
	public void write(byte[] buffer,String label) throws Exception {
		// Without a commander, nothing is recorded or sent; the call throws instead.
		if(_ic != null) {
			setTransmission(buffer);
			
			if(this._isCountMoreFrame) {
				synchronized (_listFrameTrx) {
					_listFrameTrx.add(buffer);
				}
			}
			
			// Buffers longer than _MTU_Size go out as consecutive chunks. For example, a 236-byte
			// block with the default MTU of 20 is sent as eleven 20-byte packets and one 16-byte
			// tail.
			if(buffer.length <= _MTU_Size) {
				_ic.write(buffer,label, this._id);
			} else {
				List<Byte> list = new ArrayList<Byte>();
				
				for(byte b: buffer) {
					list.add(b);
					if(list.size() == this._MTU_Size) {
						//send one MTU-sized packet at a time
						byte[] data = Utils.toArray(list);
						_ic.write(data,label, this._id);
						list.clear();
					}
				}
				
				if(list.size() > 0) {
					byte[] data = Utils.toArray(list);
					_ic.write(data,label, this._id);
				}				
			}
			
			
		} else throw new Exception("No commander");
	}
}
