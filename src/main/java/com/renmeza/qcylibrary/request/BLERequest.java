/*
 * Base for queued BLE operations, holding the device address, the characteristic string and the
 * client. It defines identity so that two requests of the same concrete class on the same device
 * and characteristic are equal; subclasses add their payloads to that identity.
 */
package com.renmeza.qcylibrary.request;

import androidx.annotation.Nullable;

import com.inuker_qcy.bluetooth.library.BluetoothClient;
import com.renmeza.qcylibrary.worker.BaseWorker;

import java.util.Objects;
import java.util.UUID;

public class BLERequest extends BaseWorker {
    String Mac,uuidString;
    BluetoothClient mClient;
    static final UUID SERVICE_UUID = UUID.fromString("0000A001-0000-1000-8000-00805f9b34fb");

    public BLERequest(String Mac, BluetoothClient mClient, String uuidString)
    {
        this.Mac = Mac;
        this.mClient = mClient;
        this.uuidString = uuidString;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        try{
            if (o instanceof BLERequest) {
                BLERequest request = (BLERequest) o;
                // A null address or characteristic on the other request throws inside the try, and
                // the result is false.
                if (request.Mac.equals(Mac)
                        && request.uuidString.equals(uuidString)
                        && getClass().equals(request.getClass())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Mac, uuidString, getClass());
    }
}
