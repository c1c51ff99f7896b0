/*
 * Reads one characteristic of the SERVICE_UUID service and passes the bytes to an optional
 * listener. process broadcasts "DataRead" with the characteristic string and issues the read. On
 * the reply it broadcasts "DataReadBack" with the bytes, then notifies the listener set through
 * setDataListener.
 */
package com.renmeza.qcylibrary.request;

import android.content.Intent;

import com.inuker_qcy.bluetooth.library.BluetoothClient;
import com.inuker_qcy.bluetooth.library.connect.response.BleReadResponse;
import com.inuker_qcy.bluetooth.library.utils.BluetoothUtils;
import com.renmeza.qcylibrary.worker.IWorkerListener;

import java.util.UUID;

public class BLEReadRequest extends BLERequest {
    private BLEDataRead dataListener;

    public BLEReadRequest(String Mac, BluetoothClient mClient, String uuidString) {
        super(Mac, mClient, uuidString);
    }

    @Override
    public void process(IWorkerListener iWorkerListener) {
        super.process(iWorkerListener);
        try{
            // The read runs only when the status is 2. Any other status, or any exception, goes
            // straight to onComplete and sends no reply broadcast.
            if(mClient.getConnectStatus(Mac) == 2){
                Intent intent = new Intent("DataRead");
                intent.putExtra("uuid", uuidString);
                BluetoothUtils.sendBroadcast(intent);
                mClient.read(Mac, SERVICE_UUID, UUID.fromString(uuidString),
                        new BleReadResponse() {
                            @Override
                            public void onResponse(int code, byte[] data) {
                                Intent intent = new Intent("DataReadBack");
                                intent.putExtra("data",data);
                                BluetoothUtils.sendBroadcast(intent);
                                // onComplete runs before the listener, and the reply code is never
                                // checked. The listener is skipped when the reply has no data or
                                // no listener was set by then.
                                onComplete();
                                if (data != null && dataListener != null)
                                    dataListener.onRead(Mac, uuidString,data);
                            }
                        });
            }else {
                onComplete();
            }
        } catch (Exception e) {
            onComplete();
        }
    }

    public void setDataListener(BLEDataRead dataListener) {
        this.dataListener = dataListener;
    }

    public interface BLEDataRead{
        void onRead(String mac, String uuid, byte[] data);
    }
}
