// Stand-in for the Lorvevel SDK's com.lorvevel.liblinker.physical.gatt.GattListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblinker.physical.gatt;

public interface GattListener {
    default void onGattConnected(android.bluetooth.BluetoothGatt p0) { }
    default void onGattWaitingReady() { }
    default void onGattServicesDiscovered(android.bluetooth.BluetoothGatt p0, int p1) { }
    default void onGattTxRxInitialized(android.bluetooth.BluetoothGatt p0) { }
    default void onGattDisconnected(android.bluetooth.BluetoothGatt p0) { }
    default void onGattFailed(android.bluetooth.BluetoothGatt p0, String p1, int p2) { }
    default void onGattTaskTimeout(android.bluetooth.BluetoothGatt p0, String p1, int p2) { }
    default void onGattCharacteristicChanged(android.bluetooth.BluetoothGatt p0, android.bluetooth.BluetoothGattCharacteristic p1) { }
    default void onGattNotificationStateChanged(android.bluetooth.BluetoothGatt p0, android.bluetooth.BluetoothGattCharacteristic p1, boolean p2, int p3) { }
    default void onGattReadyToReconnect(String p0) { }
    default void onGattReadRemoteRssi(android.bluetooth.BluetoothGatt p0, int p1, int p2) { }
    default void onGattMtuChanged(android.bluetooth.BluetoothGatt p0, int p1, int p2) { }
}
