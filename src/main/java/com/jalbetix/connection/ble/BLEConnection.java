/*
 * Opens a BLE GATT link to one device while the object is constructed, then serves it as a command
 * channel for the device object. The constructor runs blocking steps in a fixed order: connect
 * with retries, discover services and pick the write and notify characteristics by UUID, enable
 * notifications, and on API 26 and above request an MTU of 247. Each step starts an asynchronous
 * GATT call and then waits, with a timeout, on a WaitObject monitor that the matching callback
 * marks IS_OK and notifies. Incoming notifications reach the listener installed by getDeviceObj,
 * and outgoing data goes through write, which retries writeImp up to three times. A disconnect
 * seen after setup closes the gatt and is reported to the connection listener.
 */
package com.jalbetix.connection.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.jalbetix.connection.spp.IConnectionListener;
import com.jalbetix.ota.ble.DeviceObjBLE;
import com.jalbetix.ota.ble.ICmdResponseListener;
import com.jalbetix.ota.ble.ICommander;
import com.jalbetix.ota.util.Utils;

import java.util.List;
import java.util.UUID;

@SuppressLint({"MissingPermission", "NewApi"})
public class BLEConnection implements ICommander {
    private final static String TAG = "AW_BLE";
    // Released only by onCharacteristicWrite with status 0, so a failed write leaves writeImp
    // waiting its full 2000 ms.
    private final WaitObject _waitWriteCH = new WaitObject();
    private final WaitObject _waitMTUSize = new WaitObject();
    private final WaitObject _waitDescriptorWrite = new WaitObject();
    private final WaitObject _waitGattChar = new WaitObject();
    // A disconnect within this many milliseconds of connectGatt, before setup is done, counts as a
    // quick failure that step1_connect retries; the connect wait itself lasts this plus 3000 ms.
    private final int _create_connection_timeout = 5000;
    private final BluetoothDevice _bd;
    private final WaitObject _waitConnState = new WaitObject();
    private final IConnectionListener _ISPPConnectListener;
    // Copied into the device object only when getDeviceObj first builds it, so later changes to
    // this field are not seen there.
    public int RSSI = -100;
    // Set by onServicesDiscovered; write and the setup steps require this one and _notifyback,
    // while the two _awcs fields are optional.
    private BluetoothGattCharacteristic _writeto;
    private BluetoothGattCharacteristic _notifyback;
    private BluetoothGattCharacteristic _writeto_awcs;
    private BluetoothGattCharacteristic _notifyback_awcs;
    private BluetoothGatt _bluetoothGatt;
    private DeviceObjBLE _devObj = null;
    private ICmdResponseListener _cmdResponseListener = null;
    private int _id = 0;
    // Stays at 20 until onMtuChanged reports success, and is read once when getDeviceObj creates
    // the device object.
    private int _MTU_Size = 20;
    // Read on the callback thread to tell a failed connection attempt apart from losing a finished
    // link.
    private volatile boolean _setupDone = false;
    // Each handler sets IS_OK before taking the monitor and notifying, and each waiter checks
    // IS_OK inside the monitor before waiting, so a callback that arrives before wait() is reached
    // still counts.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {//連接狀態變化回調
            Log.i(TAG, "[" + _id + "]" + "onConnectionStateChange" + ", from " + status + " to " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "[" + _id + "]Connected to GATT server.");
                // Setting the flag first lets step1_connect return at once even if this notify
                // fires before it starts waiting.
                _waitConnState.IS_OK = true;
                synchronized (_waitConnState) {
                    _waitConnState.notify();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "[" + _id + "]Disconnected from GATT server.");
                // disconnected shortly after connectGatt: close the gatt and report the attempt as failed
                if (!_setupDone && (System.currentTimeMillis() - _waitConnState.START_TIME) < _create_connection_timeout) {
                    _bluetoothGatt.close();
                    _bluetoothGatt = null;
                    // Clearing the flag makes step1_connect compare elapsed time against the 5000
                    // ms window; for example a drop 300 ms after connectGatt is retried.
                    _waitConnState.IS_OK = false;
                    synchronized (_waitConnState) {
                        _waitConnState.notify();
                    }
                } else {
                    // Reached when the link drops after setup, or after the 5000 ms window; the
                    // gatt is released and the listener told, so isConnected turns false.
                    try {
                        if (_bluetoothGatt != null) {
                            _bluetoothGatt.disconnect();
                            _bluetoothGatt.close();
                        }
                        _bluetoothGatt = null;
                        if (_ISPPConnectListener != null) {
                            _ISPPConnectListener.disConnected();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, ex.getMessage(), ex);
                    }
                }

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "[" + _id + "]ACTION_GATT_SERVICES_DISCOVERED");
                // Every characteristic of every service is examined; a later match for the same
                // role overwrites an earlier one.
                for (BluetoothGattService gattService : gatt.getServices()) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                    Log.d(TAG, "[" + _id + "]" + "Service_UUID=" + gattService.getUuid().toString());
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        // 解析uuid
                        String uuid = gattCharacteristic.getUuid().toString();
                        Log.d(TAG, "[" + _id + "]" + "UUID=" + uuid.toString());
                        // Each prefix is a whole 36-character UUID string, so the match is by the
                        // full UUID; the write and notify roles each accept two UUIDs.
                        if (uuid.startsWith("0000b511-0000-1000-8000-00805f9b34fb") ||
                                uuid.startsWith("4157b511-d129-aeb5-859b-d547e30ffcb1")) {
                            _writeto = gattCharacteristic;
                        } else if (uuid.startsWith("0000b512-0000-1000-8000-00805f9b34fb") ||
                                uuid.startsWith("4157b512-d129-aeb5-859b-d547e30ffcb1")) {
                            _notifyback = gattCharacteristic;
                        } else if (uuid.startsWith("4157b611-d129-aeb5-859b-d547e30ffcb1")) {//AWCS
                            _writeto_awcs = gattCharacteristic;
                        } else if (uuid.startsWith("4157b612-d129-aeb5-859b-d547e30ffcb1")) {//AWCS
                            _notifyback_awcs = gattCharacteristic;
                        }
                    }
                }
                Log.i(TAG, "[" + _id + "]" + "writeto=" + _writeto);
                Log.i(TAG, "[" + _id + "]" + "notifyback=" + _notifyback);
                Log.i(TAG, "[" + _id + "]" + "writeto_awcs=" + _writeto_awcs);
                Log.i(TAG, "[" + _id + "]" + "notifyback_awcs=" + _notifyback_awcs);
                if (_writeto != null) {
                    _writeto.setWriteType(1);  //WRITE_TYPE_NO_RESPONSE = 0x01;
                }
                if (_writeto_awcs != null) {
                    _writeto_awcs.setWriteType(1);  //WRITE_TYPE_NO_RESPONSE = 0x01;
                }
                // The waiter is released even when no characteristic matched; step2_get_services
                // checks the fields itself.
                _waitGattChar.IS_OK = true;
                synchronized (_waitGattChar) {
                    _waitGattChar.notify();
                }
            } else {
                // No notify here, so step2_get_services waits its full 2000 ms before the next
                // round.
                Log.w(TAG, "[" + _id + "] onServicesDiscovered received: " + status);
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            // The listener stays null until getDeviceObj is called; before that, notification data
            // is only logged as hex.
            if (_cmdResponseListener != null) {
                _cmdResponseListener.onBleDataReceived(data);
            } else {
                Log.i(TAG, "[" + _id + "]" + "onCharacteristicChanged=" + Utils.toHexString(data, -1));
            }

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "[" + _id + "]" + "onCharacteristicRead");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // 0 is GATT_SUCCESS; any other status leaves the waiter to time out.
            if (status == 0) {
                _waitWriteCH.IS_OK = true;
                synchronized (_waitWriteCH) {
                    _waitWriteCH.notify();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "[" + _id + "]" + "onDescriptorWrite=" + descriptor.getUuid().toString() + ",status=" + status);
            // The flag is set whatever the status, and step3 does not look at the status.
            _waitDescriptorWrite.IS_OK = true;
            synchronized (_waitDescriptorWrite) {
                _waitDescriptorWrite.notify();
            }
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            Log.i(TAG, "[" + _id + "][onPhyUpdate]txPhy=" + txPhy + ", rxPhy=" + rxPhy + ", status=" + status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // On failure the previous size, 20 by default, is kept, but the waiter is still
            // released.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                _MTU_Size = mtu;
            }
            Log.i(TAG, "[" + _id + "] " + "onMtuChanged, mtu=" + mtu + ",_MTU_Size=" + _MTU_Size + ",status=" + status + "," + (status == BluetoothGatt.GATT_SUCCESS ? "OK" : "FAIL"));
            _waitMTUSize.IS_OK = true;
            synchronized (_waitMTUSize) {
                _waitMTUSize.notify();
            }
        }
    };

    @SuppressLint("NewApi")
    public BLEConnection(Context context, IConnectionListener ISPPConnectListener, BluetoothDevice bd, int id) throws Exception {
        try {
            _id = id;
            _bd = bd;
            _ISPPConnectListener = ISPPConnectListener;
            Log.i(TAG, "[" + _id + "]1. connectGatt");
            step1_connect(context, bd, id);
            step2_get_services(context, bd, id);
            step3_setCharacteristicNotification(bd, id);
            // For this second notify characteristic only local notification delivery is switched
            // on; no descriptor is written for it.
            if (_notifyback_awcs != null) {
                _bluetoothGatt.setCharacteristicNotification(_notifyback_awcs, true);
            }
            int SDK_INT = Build.VERSION.SDK_INT;
            Log.i(TAG, "Build.VERSION.SDK_INT=" + SDK_INT);
            // Below API 26 the MTU request is skipped and _MTU_Size stays at 20.
            if (SDK_INT < 26) {/*26=Android 8*/
                _setupDone = true;
                return;
            }
            step4_change_MTU_size();
            _setupDone = true;
        } catch (Exception ex) {
            if (_bluetoothGatt != null) {
                _bluetoothGatt.disconnect();
                Log.i(TAG, "[" + _id + "]" + "_bluetoothGatt.disconnect");
                _bluetoothGatt.close();
                Log.i(TAG, "[" + _id + "]" + "_bluetoothGatt.close");
                _bluetoothGatt = null;
            }
            throw ex;
        }
    }

    private void step1_connect(Context context, BluetoothDevice bd, int id) throws Exception {
        // Up to five attempts, one second apart. Trace: a drop at 300 ms gives IS_OK false with
        // 300 < 5000, so the loop retries; no callback within 8000 ms gives elapsed > 5000, so it
        // throws at once without further attempts.
        for (int retry_conn = 0; retry_conn < 5; retry_conn++) {
            if (retry_conn > 0) {
                Log.d(TAG, "retry_conn_" + retry_conn + "#################################################################");
                Thread.sleep(1000);//retry_interval 1s
            }
            _waitConnState.IS_OK = false;
            _waitConnState.START_TIME = System.currentTimeMillis();
            // Each attempt makes a new gatt, with autoConnect false and LE transport forced.
            _bluetoothGatt = bd.connectGatt(context, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
            synchronized (_waitConnState) {
                if (!_waitConnState.IS_OK) {
                    _waitConnState.wait(_create_connection_timeout + 3000);
                }
            }
            if (_waitConnState.IS_OK) {
                return;
            } else {
                // a quick disconnect is retried, a timeout is a failure
                if ((System.currentTimeMillis() - _waitConnState.START_TIME) > _create_connection_timeout) {
                    throw new Exception("connectGatt fail (device" + id + ")\r\n" + bd.getAddress());
                } else {
                    continue;
                }
            }
        }
        // Reached only after five quick disconnects in a row.
        throw new Exception("connectGatt fail (device" + id + ")\r\n" + bd.getAddress());
    }

    private void step2_get_services(Context context, BluetoothDevice bd, int id) throws Exception {
        Log.i(TAG, "[" + _id + "]2. discoverServices");
        // Up to five discovery rounds. Every round after the first tears the link down and
        // reconnects through step1_connect, which has its own retries and may throw.
        for (int retry_get_services = 0; retry_get_services < 5; retry_get_services++) {
            if (retry_get_services > 0) {
                Log.d(TAG, "retry_get_services_" + retry_get_services + "#################################################################");
                if (_bluetoothGatt != null) {
                    _bluetoothGatt.disconnect();
                }
                if (_bluetoothGatt != null) {
                    _bluetoothGatt.close();
                }
                Log.d(TAG, "retry_get_services_disconnect#################################################################");
                System.err.println("retry_get_services_disconnect#################################################################");
                step1_connect(context, bd, id);
            }
            // Cleared before the request so a completion left over from an earlier round is not
            // taken as this round's.
            _waitGattChar.IS_OK = false;
            boolean return_val = _bluetoothGatt.discoverServices();
            Log.i(TAG, "_bluetoothGatt.discoverServices()=" + return_val);
            // false means discovery could not be started; after 800 ms the next round reconnects.
            if (!return_val) {
                Thread.sleep(800);
            } else {
                synchronized (_waitGattChar) {
                    if (!_waitGattChar.IS_OK) {
                        _waitGattChar.wait(2000);
                    }
                }
                // Success needs both the write and notify characteristics; a completed discovery
                // without them goes on to another round.
                if (_writeto != null && _notifyback != null) {
                    return;
                }
            }

        }
        throw new Exception("get BluetoothGattCharacteristic fail (device" + id + ")\r\n" + bd.getAddress());
    }

    private void step3_setCharacteristicNotification(BluetoothDevice bd, int id) throws Exception {
        Log.i(TAG, "[" + _id + "]3. setCharacteristicNotification");
        _bluetoothGatt.setCharacteristicNotification(_notifyback, true);
        // 0x2902 is the standard Client Characteristic Configuration descriptor.
        // setCharacteristicNotification only enables delivery on the phone side, and writing
        // ENABLE_NOTIFICATION_VALUE here tells the peripheral to send notifications. If the
        // characteristic lacks this descriptor, descriptor is null and setValue throws, which the
        // constructor turns into a closed gatt and a rethrow.
        BluetoothGattDescriptor descriptor = _notifyback.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        _waitDescriptorWrite.IS_OK = false;
        boolean return_val = _bluetoothGatt.writeDescriptor(descriptor);
        Log.i(TAG, "[" + _id + "]" + "3. setCharacteristicNotification=" + return_val);
        // One immediate retry when the write could not be started.
        if (!return_val) {
            return_val = _bluetoothGatt.writeDescriptor(descriptor);
            Log.i(TAG, "[" + _id + "]" + "3. setCharacteristicNotification_retry=" + return_val);
        }
        if (!return_val) {
            throw new Exception("setCharacteristicNotification fail (device" + id + ")\r\n" + bd.getAddress());
        }
        synchronized (_waitDescriptorWrite) {
            if (!_waitDescriptorWrite.IS_OK) {
                // A timeout here does not throw; setup goes on whether or not the descriptor write
                // was confirmed.
                _waitDescriptorWrite.wait(3000);
            }
        }

    }

    private void step4_change_MTU_size() throws Exception {
        Log.i(TAG, "[" + _id + "]4. change MTU_size");
        _waitMTUSize.IS_OK = false;
        // The granted size arrives in onMtuChanged and may be smaller than 247; waiting is capped
        // at 1000 ms and a timeout or refusal does not stop setup.
        if (_bluetoothGatt.requestMtu(247)) {
            Log.i(TAG, "[" + _id + "]requestMtu_ok=" + 247);
            synchronized (_waitMTUSize) {
                if (!_waitMTUSize.IS_OK) {
                    _waitMTUSize.wait(1000);
                }
            }
        } else {
            Log.i(TAG, "[" + _id + "]requestMtu_fail=" + 247);
        }
    }

    // Sets the value, starts the write, then waits up to 2000 ms for onCharacteristicWrite. The
    // result is writeCharacteristic's own return value, so a write that was started but whose
    // callback never arrives still returns true after the wait.
    private boolean writeImp(byte[] data, String com_name, int id) throws Exception {
        _waitWriteCH.IS_OK = false;
        _writeto.setValue(data);
        boolean ok = _bluetoothGatt.writeCharacteristic(_writeto);
        Log.i(TAG, new StringBuilder().append("[").append(id).append("][TX]").append(ok ? "" : "[fail]").append(Utils.toHexString(data, -1)).append("[").append(com_name).append("]").toString());
        synchronized (_waitWriteCH) {
            if (!_waitWriteCH.IS_OK) {
                _waitWriteCH.wait(2000);
            }
        }
        return ok;
    }

    // Shared by the waiting setup code and the GATT callbacks; START_TIME is only used for the
    // connection-state window.
    public static class WaitObject {
        public long START_TIME = System.currentTimeMillis();
        public boolean IS_OK = false;
    }

    // Turns off local notification delivery and drops _notifyback before disconnecting and closing
    // the gatt; exceptions are logged, not thrown.
    public void disconnect() {
        try {
            Log.i(TAG, "[" + _id + "]" + "_bluetoothGatt_disconnect1");
            if (_notifyback != null && _bluetoothGatt != null) {
                _bluetoothGatt.setCharacteristicNotification(_notifyback, false);
                _notifyback = null;
            }
            if (_bluetoothGatt != null) {
                _bluetoothGatt.disconnect();
                _bluetoothGatt.close();
                _bluetoothGatt = null;
                Log.i(TAG, "[" + _id + "]" + "_bluetoothGatt_disconnect2");
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    public BluetoothDevice getBluetoothDevice() {
        return _bd;
    }

    // Asks the system BluetoothManager rather than this object's gatt; any other state value, or
    // an exception, yields "unknown".
    public String getConnectionState(Context context) {
        try {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            int state = manager.getConnectionState(_bd, BluetoothProfile.GATT);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                return "CONNECTED";
            } else if (state == BluetoothProfile.STATE_CONNECTING) {
                return "CONNECTING";
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                return "DISCONNECTED";
            } else if (state == BluetoothProfile.STATE_DISCONNECTING) {
                return "DISCONNECTING";
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
        return "unknown";
    }

    // Built lazily once; on creation it becomes the receiver of notifications and takes a snapshot
    // of MTU size, name, address and RSSI.
    public DeviceObjBLE getDeviceObj() {
        if (_devObj == null) {
            _devObj = new DeviceObjBLE(this, _id);
            _devObj._MTU_Size = this._MTU_Size;
            _devObj.Name = _bd.getName();
            _devObj.Address = _bd.getAddress();
            _devObj.RSSI = RSSI;
            _cmdResponseListener = _devObj;
            Log.i(TAG, "[" + _id + "]" + "_devObj._MTU_Size=" + _devObj._MTU_Size);
        }
        return _devObj;
    }

    // True only while a gatt object exists; it is nulled by disconnect, by a drop, or by a failed
    // setup.
    public boolean isConnected() {
        return _bluetoothGatt != null;
    }

    // Creates the device object if needed, which also installs it as the notification listener.
    public boolean isStereoOnly() throws Exception {
        return this.getDeviceObj().get_IS_Stereo();
    }

    // Sends a three-byte command on the optional second write characteristic without waiting for a
    // write callback; does nothing if that characteristic was not found.
    public void open2ndadv() {
        if (_writeto_awcs != null) {
            Log.i(TAG, "open_secondary_adv...");
            byte[] data = new byte[3];
            data[0] = -128;//0x80
            data[1] = -63;//0xC1
            data[2] = (byte) 0x00;
            _writeto_awcs.setValue(data);
            boolean ok = _bluetoothGatt.writeCharacteristic(_writeto_awcs);
            Log.i(TAG, new StringBuilder().append("[").append(_id).append("][AWCS_TX]").append(ok ? "" : "[fail]").append(Utils.toHexString(data, -1)).append("[open_secondary_adv").append("]").toString());
        }
    }

    @Override
    public void requestConnectionPriority_BALANCED() {
        try {
            Log.i(TAG, "[" + _id + "]" + "requestConnectionPriority_BALANCED");
            _bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void requestConnectionPriority_HIGH() {
        try {
            Log.i(TAG, "[" + _id + "]" + "requestConnectionPriority_HIGH");
            _bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void requestConnectionPriority_LOW_POWER() {
        try {
            Log.i(TAG, "[" + _id + "]" + "requestConnectionPriority_LOW_POWER");
            _bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public boolean write(byte[] data, String com_name, int id) throws Exception {
        if (_bluetoothGatt == null) {
            throw new Exception("disconnected");
        } else if (_writeto == null) {
            throw new Exception("no Characteristics to write");
        } else {
            if (writeImp(data, com_name, id)) {
                return true;
            }
            Thread.sleep(5);
            if (writeImp(data, com_name, id)) {
                return true;
            }
            Thread.sleep(10);
            if (writeImp(data, com_name, id)) {
                return true;
            }
            throw new Exception("[writeCharacteristic fail try again]" + com_name);
        }
    }
}
