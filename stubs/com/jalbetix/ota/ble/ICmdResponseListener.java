// Stands in for the Awha (com.jalbetix) SDK's BLE receive interface.
package com.jalbetix.ota.ble;

public interface ICmdResponseListener {
    void onBleDataReceived(byte[] data);
}
