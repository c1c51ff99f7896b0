// Stand-in for the Lorvevel SDK's queued GATT operation (liblinker.physical.gatt): its type, target
// gatt, parameters, timeout and retry count, as GattController reads them.
package com.lorvevel.liblinker.physical.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.lorvevel.liblinker.model.GattLinkParam;

public class GattTask {
    public enum TaskType {
        CONNECT, DISCONNECT, DISCOVER_SERVICES, INITIALIZE_TXRX, READ_CHARACTERISTIC, READ_REMOTE_RSSI,
        SET_CONNECTION_PRIORITY, SET_MTU, SET_NOTIFICATION, WRITE_CHARACTERISTIC, WRITE_DESCRIPTOR
    }

    private final TaskType mType;
    private final BluetoothGatt mGatt;
    private Object mParam;
    private GattLinkParam mGattLinkParam;
    private int mTimeoutMs = 3000;
    private int mRetryCount;

    private GattTask(TaskType type, BluetoothGatt gatt, Object param) {
        mType = type;
        mGatt = gatt;
        mParam = param;
    }

    public static GattTask createConnectTask(BluetoothDevice device, int transport) {
        return new GattTask(TaskType.CONNECT, null, new ConnectParam(device, transport));
    }

    public static GattTask createDisconnectTask(BluetoothGatt gatt) {
        return new GattTask(TaskType.DISCONNECT, gatt, null);
    }

    public static GattTask createDiscoverServiceTask(BluetoothGatt gatt) {
        return new GattTask(TaskType.DISCOVER_SERVICES, gatt, null);
    }

    public static GattTask createInitTxRxTask(BluetoothGatt gatt, GattLinkParam linkParam) {
        GattTask task = new GattTask(TaskType.INITIALIZE_TXRX, gatt, null);
        task.mGattLinkParam = linkParam;
        return task;
    }

    public static GattTask createReadCharacteristicTask(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        return new GattTask(TaskType.READ_CHARACTERISTIC, gatt, new ReadCharacteristicParam(c));
    }

    public static GattTask createReadRemoteRssiTask(BluetoothGatt gatt) {
        return new GattTask(TaskType.READ_REMOTE_RSSI, gatt, null);
    }

    public static GattTask createSetConnectionPriorityTask(BluetoothGatt gatt, int priority) {
        return new GattTask(TaskType.SET_CONNECTION_PRIORITY, gatt, new ConnectionPriorityParam(priority));
    }

    public static GattTask createSetMtuTask(BluetoothGatt gatt, int mtu) {
        return new GattTask(TaskType.SET_MTU, gatt, new MtuParam(mtu));
    }

    public static GattTask createSetNotificationTask(BluetoothGatt gatt, BluetoothGattCharacteristic c, boolean enable) {
        return new GattTask(TaskType.SET_NOTIFICATION, gatt, new NotificationParam(gatt, c, enable));
    }

    public static GattTask createWriteCharacteristicTask(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] data) {
        return new GattTask(TaskType.WRITE_CHARACTERISTIC, gatt, new WriteCharacteristicParam(c, data));
    }

    public TaskType getType() {
        return mType;
    }

    public BluetoothGatt getGatt() {
        return mGatt;
    }

    public GattLinkParam getGattLinkParam() {
        return mGattLinkParam;
    }

    public ConnectParam getConnectParam() {
        return (ConnectParam) mParam;
    }

    public MtuParam getMtuParam() {
        return (MtuParam) mParam;
    }

    public ConnectionPriorityParam getConnectionPriorityParam() {
        return (ConnectionPriorityParam) mParam;
    }

    public NotificationParam getNotificationParam() {
        return (NotificationParam) mParam;
    }

    public ReadCharacteristicParam getReadCharacteristicParam() {
        return (ReadCharacteristicParam) mParam;
    }

    public WriteCharacteristicParam getWriteCharacteristicParam() {
        return (WriteCharacteristicParam) mParam;
    }

    public WriteDescriptorParam getWriteDescriptorParam() {
        return (WriteDescriptorParam) mParam;
    }

    public int getTimeoutMs() {
        return mTimeoutMs;
    }

    public void setTimeoutMs(int ms) {
        mTimeoutMs = ms;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setRetryCount(int count) {
        mRetryCount = count;
    }

    public int getMaxRetryCount() {
        return 3;
    }
}
