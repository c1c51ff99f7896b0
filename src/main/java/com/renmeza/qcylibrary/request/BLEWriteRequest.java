/*
 * Writes a payload to a characteristic on the SERVICE_UUID service. After each write answers, it
 * sends a "DataSend" broadcast carrying the bytes and the round-trip time in milliseconds. Unlike
 * the command variant, two requests match only when the whole payload is equal, so requests with
 * different payloads are never equal.
 */
package com.renmeza.qcylibrary.request;

import android.content.Intent;

import com.inuker_qcy.bluetooth.library.BluetoothClient;
import com.inuker_qcy.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker_qcy.bluetooth.library.utils.BluetoothUtils;
import com.renmeza.qcylibrary.worker.IWorkerListener;

import java.util.Arrays;
import java.util.UUID;

public class BLEWriteRequest extends BLERequest {
    byte[] requestData;
    public BLEWriteRequest(String Mac, BluetoothClient mClient, String uuidString, byte[] requestData) {
        super(Mac, mClient, uuidString);
        this.requestData = requestData;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;
            BLEWriteRequest request = (BLEWriteRequest) o;
            return Arrays.equals(requestData, request.requestData);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the payload; equal requests have equal arrays, so they share a hash.
        return Arrays.hashCode(requestData);
    }

    @Override
    public void process(IWorkerListener iWorkerListener) {
        super.process(iWorkerListener);
        try{
            if (mClient.getConnectStatus(Mac) == 2){
                // Captured before the write so the reply handler can compute useTime: sent at 1000
                // ms and answered at 1045 ms gives 45.
                long sendTime = System.currentTimeMillis();
                mClient.write(Mac, SERVICE_UUID, UUID.fromString(uuidString),
                        requestData, new BleWriteResponse() {
                            @Override
                            public void onResponse(int code) {
                                Intent intent = new Intent("DataSend");
                                intent.putExtra("data",requestData);
                                intent.putExtra("useTime",System.currentTimeMillis() - sendTime);
                                BluetoothUtils.sendBroadcast(intent);
                                onComplete();
                            }
                        });
            }else {
                // A status other than 2, or an exception such as a malformed characteristic
                // string, calls onComplete without writing or broadcasting.
                onComplete();
            }
        } catch (Exception e) {
            onComplete();
        }
    }
}
