/*
 * Queues one command write to a characteristic on the SERVICE_UUID service, and treats two queued
 * commands as the same when they share device, characteristic and command byte. process broadcasts
 * the outgoing bytes as "DataSend" first, then writes them and calls onComplete when the write
 * answers.
 */
package com.renmeza.qcylibrary.request;

import android.content.Intent;

import com.inuker_qcy.bluetooth.library.BluetoothClient;
import com.inuker_qcy.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker_qcy.bluetooth.library.utils.BluetoothUtils;
import com.renmeza.qcylibrary.worker.IWorkerListener;

import java.util.Arrays;
import java.util.UUID;

public class BLECMDWriteRequest extends BLERequest {
    byte[] requestData;

    public BLECMDWriteRequest(String Mac, BluetoothClient mClient, String uuidString, byte[] requestData) {
        super(Mac, mClient, uuidString);
        this.requestData = requestData;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;
            BLECMDWriteRequest request = (BLECMDWriteRequest) o;
            // A request with no payload equals only itself, through the identity check above.
            if (requestData == null) return false;
            // Commands other than 0xfe are matched by their command byte alone
            if (requestData.length > 3 && (requestData[2] & 0xff) != 0xfe
                    && request.requestData != null && request.requestData.length > 3
            ){
                // Example: {0x01,0x02,0x05,0x00} equals {0x09,0x09,0x05,0x07,0x01} for the same
                // device and characteristic, since both hold 0x05 at index 2. If either array has
                // three or fewer bytes, or this one holds 0xfe there, the whole arrays must match.
                return requestData[2] == request.requestData[2];
            }
            return Arrays.equals(requestData, request.requestData);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Follows the same branch as equals, with the signed command byte as the hash: 0x05 at
        // index 2 gives 5, and 0xfe commands use the whole-array hash.
        if (requestData != null && requestData.length > 3 && (requestData[2] & 0xff) != 0xfe) {
            return requestData[2];
        }
        return Arrays.hashCode(requestData);
    }

    @Override
    public void process(IWorkerListener iWorkerListener) {
        super.process(iWorkerListener);
        try{
            // The write runs only when the status is 2. Any other status, or an exception such as
            // UUID.fromString rejecting a malformed string, still reaches onComplete.
            if (mClient.getConnectStatus(Mac) == 2){
                Intent intent = new Intent("DataSend");
                intent.putExtra("data",requestData);
                BluetoothUtils.sendBroadcast(intent);
                mClient.write(Mac, SERVICE_UUID, UUID.fromString(uuidString),
                        requestData, new BleWriteResponse() {
                            @Override
                            public void onResponse(int code) {
                                onComplete();
                            }
                        });
            }else {
                onComplete();
            }
        } catch (Exception e) {
            onComplete();
        }
    }
}
