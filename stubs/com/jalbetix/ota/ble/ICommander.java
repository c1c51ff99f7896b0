// Stands in for the Awha (com.jalbetix) SDK's BLE writer interface.
package com.jalbetix.ota.ble;

public interface ICommander {
    boolean write(byte[] data, String label, int id) throws Exception;

    void requestConnectionPriority_BALANCED();

    void requestConnectionPriority_HIGH();

    void requestConnectionPriority_LOW_POWER();
}
