// Stand-in for the Lorvevel SDK's GATT listener registry (liblinker.physical.gatt): hands each GATT
// event to every registered listener.
package com.lorvevel.liblinker.physical.gatt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GattListenerMgr {
    private final Map<String, GattListener> mListeners = new ConcurrentHashMap<>();

    public void addListener(String name, GattListener l) {
        mListeners.put(name, l);
    }

    public void removeListener(String name) {
        mListeners.remove(name);
    }

    public void clearListener() {
        mListeners.clear();
    }

    public void onGattCharacteristicChanged(android.bluetooth.BluetoothGatt p0, android.bluetooth.BluetoothGattCharacteristic p1) {
        for (GattListener l : mListeners.values()) l.onGattCharacteristicChanged(p0, p1);
    }

    public void onGattDisconnected(android.bluetooth.BluetoothGatt p0) {
        for (GattListener l : mListeners.values()) l.onGattDisconnected(p0);
    }

    public void onGattConnected(android.bluetooth.BluetoothGatt p0) {
        for (GattListener l : mListeners.values()) l.onGattConnected(p0);
    }

    public void onGattTxRxInitialized(android.bluetooth.BluetoothGatt p0) {
        for (GattListener l : mListeners.values()) l.onGattTxRxInitialized(p0);
    }

    public void onGattMtuChanged(android.bluetooth.BluetoothGatt p0, int p1, int p2) {
        for (GattListener l : mListeners.values()) l.onGattMtuChanged(p0, p1, p2);
    }

    public void onGattReadRemoteRssi(android.bluetooth.BluetoothGatt p0, int p1, int p2) {
        for (GattListener l : mListeners.values()) l.onGattReadRemoteRssi(p0, p1, p2);
    }

    public void onGattServicesDiscovered(android.bluetooth.BluetoothGatt p0, int p1) {
        for (GattListener l : mListeners.values()) l.onGattServicesDiscovered(p0, p1);
    }

    public void onGattWaitingReady() {
        for (GattListener l : mListeners.values()) l.onGattWaitingReady();
    }

    public void onGattReadyToReconnect(String p0) {
        for (GattListener l : mListeners.values()) l.onGattReadyToReconnect(p0);
    }

    public void onGattTaskTimeout(android.bluetooth.BluetoothGatt p0, String p1, int p2) {
        for (GattListener l : mListeners.values()) l.onGattTaskTimeout(p0, p1, p2);
    }

    public void onGattNotificationStateChanged(android.bluetooth.BluetoothGatt p0, android.bluetooth.BluetoothGattCharacteristic p1, boolean p2, int p3) {
        for (GattListener l : mListeners.values()) l.onGattNotificationStateChanged(p0, p1, p2, p3);
    }

    public void onGattFailed(android.bluetooth.BluetoothGatt p0, String p1, int p2) {
        for (GattListener l : mListeners.values()) l.onGattFailed(p0, p1, p2);
    }
}
