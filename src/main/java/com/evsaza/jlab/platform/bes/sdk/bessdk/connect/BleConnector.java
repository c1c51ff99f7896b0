/*
 * Manages GATT connections to one or more Bluetooth devices through one shared connector.
 * Per-device state is kept in static parallel lists, and a device's entries share the index found
 * by matching its address. getsConnector registers a device and its service config, and connect
 * then opens GATT. The callback then runs the setup chain: service discovery, lookup of the write
 * characteristic, a 512-byte MTU request, enabling notification through a descriptor write, and
 * finally telling the listener the device is connected. write and writeWithoutResponse send bytes
 * on the stored characteristic, and incoming notifications reach the listener as push
 * BaseMessages. Setup failures and disconnect go through close, which releases the GATT and clears
 * either the device's slots or, in the BLE OTA auto-test mode, all state.
 */
package com.evsaza.jlab.platform.bes.sdk.bessdk.connect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.evsaza.jlab.platform.bes.sdk.bessdk.BesSdkConstants;
import com.evsaza.jlab.platform.bes.sdk.bessdk.scan.BtHeleper;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesBaseConnectListener;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig;
import com.evsaza.jlab.platform.bes.sdk.bessdk.utils.ArrayUtil;
import com.evsaza.jlab.platform.bes.sdk.bessdk.utils.SPHelper;
import com.evsaza.jlab.platform.bes.sdk.sdk.connect.DeviceConnector;
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.message.BaseMessage;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 连接器
 * @see DeviceConnector , 它是该连接器的父类.
 */
public class BleConnector implements DeviceConnector {
    /**
     * Built from getClass, so a subclass logs under its own simple name rather than this class's.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Volatile so that the double-checked creation in getsConnector never hands another thread a
     * partly built instance.
     */
    private volatile static BleConnector mBleConnector;
    private static Context mContext;
    /**
     * Guards only the listener-list changes in registerConnectionListener and
     * unregisterConnectionListener; the other readers and writers of the lists do not take it.
     */
    private Object mListenerLock = new Object();
    /**
     * Set in onMtuChanged only when the MTU change succeeded and notification setup returned true.
     */
    private int mMtu = 0;
    /**
     * Cleared on every connection-state change and set when service discovery reports back;
     * volatile because the auto-test watchdog thread reads it.
     */
    private volatile boolean isDiscoverServices = false;
    /**
     * Holds the most recently started watchdog; an older watchdog sees it is no longer this
     * field's thread and does nothing.
     */
    private volatile Thread isDiscoverServicesThread;


    /**
     * 当前连接设备所用到的数据
     */
    private static List<BesServiceConfig> mServiceConfigs;
    /**
     * The lists from here down are parallel to mHmDevices: getsConnector grows all of them
     * together, and entry i of each belongs to the device at index i as found by getCurIndex.
     */
    private static List<BluetoothGatt> mBluetoothGattList;
    private static List<BluetoothGattCharacteristic> mCharacteristics;
    private static List<UUID> mDescriptors;
    private static List<HmDevice> mHmDevices;
    private static List<DeviceConnector.ConnectionListener> mConnectListeners;
    private static List<byte[]> mTotaAesKeys;


    /**
     * Stored by getsConnector whenever a non-null listener is passed in.
     */
    private static BesBaseConnectListener mBesBaseConnectListener;


    /**
     * Returns the single connector, creating it and all the state lists on first use. A non-null
     * context or base listener replaces the stored one. A config with a device that is not yet
     * known appends the device and config, plus a null to each of the other lists, so every list
     * keeps the same length. The config is then stored at the device's index, so calling again
     * with a known device replaces its config.
     */
    public static BleConnector getsConnector(Context context, BesBaseConnectListener besBaseConnectListener, BesServiceConfig serviceConfig) {

        if (mBleConnector == null) {

            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (BleConnector.class) {
                if (mBleConnector == null) {
                    mBleConnector = new BleConnector();
                    mServiceConfigs = new ArrayList<>();
                    mConnectListeners = new ArrayList<>();
                    mBluetoothGattList = new ArrayList<>();
                    mCharacteristics = new ArrayList<>();
                    mDescriptors = new ArrayList<>();
                    mHmDevices = new ArrayList<>();
                    mTotaAesKeys = new ArrayList<>();
                }
            }
        }
        if (context != null) {
            mContext = context;
        }


        if (besBaseConnectListener != null) {
            mBesBaseConnectListener = besBaseConnectListener;
        }

        if (serviceConfig != null) {
            if (serviceConfig.getDevice() != null) {

                if (mBleConnector.isNewDeviceWithConfig(serviceConfig)) {
                    mHmDevices.add(serviceConfig.getDevice());
                    mServiceConfigs.add(serviceConfig);

                    // Placeholders that keep the lists aligned; the real GATT, listener,
                    // characteristic, descriptor and key are filled in later during connect and
                    // setup.
                    mBluetoothGattList.add(null);
                    mConnectListeners.add(null);
                    mCharacteristics.add(null);
                    mDescriptors.add(null);


                    mTotaAesKeys.add(null);


                }
            }
        }


        if (serviceConfig != null && serviceConfig.getDevice() != null) {
            ArrayUtil.addObjectIndex(mServiceConfigs, serviceConfig, mBleConnector.getCurIndex(mBleConnector.getCurDevice(serviceConfig.getDevice())));
        }

        return mBleConnector;
    }

    /**
     * Returns false as soon as a stored device matches. The match uses the BLE address for
     * PROTOCOL_BLE configs and the device MAC for PROTOCOL_GATT_BR_EDR configs. For any other
     * protocol no comparison is made, so the device always counts as new.
     */
    private boolean isNewDeviceWithConfig(BesServiceConfig besServiceConfig) {
        boolean isNew = true;
        HmDevice hmDevice = besServiceConfig.getDevice();
        for (int i = 0; i < mHmDevices.size(); i++) {
            HmDevice device = mHmDevices.get(i);


            if (besServiceConfig.getDeviceProtocol() == DeviceProtocol.PROTOCOL_BLE) {
                if (hmDevice.getBleAddress() != null && hmDevice.getBleAddress().equals(device.getBleAddress())) {
                    isNew = false;
                    break;
                }

            } else if (besServiceConfig.getDeviceProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
                if (hmDevice.getDeviceMAC() != null && hmDevice.getDeviceMAC().equals(device.getDeviceMAC())) {
                    isNew = false;
                    break;
                }


            }
        }


        return isNew;

    }


    /**
     * Returns the live list object itself; after close in auto-test mode replaces the field, a
     * reference obtained earlier still points to the old list.
     */
    public static List getBluetoothGattList() {
        return mBluetoothGattList;
    }

    /**
     * Finds the slot of a device by comparing its address with each stored device's BLE address,
     * when that device prefers BLE, or its MAC otherwise. When nothing matches, the result stays
     * 10000.
     */
    private int getCurIndex(BluetoothDevice bluetoothDevice) {
        int index = 10000;

        String mac = bluetoothDevice.getAddress();
        for (int i = 0; i < mHmDevices.size(); i++) {
            HmDevice device = mHmDevices.get(i);

            String address;
            if (device.getPreferredProtocol() == DeviceProtocol.PROTOCOL_BLE) {
                address = device.getBleAddress();
            } else {
                address = device.getDeviceMAC();
            }
            if (address.equals(mac)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private HmDevice getCurHmDevice(BluetoothDevice bluetoothDevice) {
        // Returns null only when the list is shorter than the index, as with the 10000 given for
        // an unknown device; the same check guards each getCur lookup below.
        if (mHmDevices.size() < getCurIndex(bluetoothDevice)) {
            return null;
        }
        return mHmDevices.get(getCurIndex(bluetoothDevice));
    }

    private BesServiceConfig getCurServiceConfig(BluetoothDevice bluetoothDevice) {
        if (mServiceConfigs.size() < getCurIndex(bluetoothDevice)) {
            return null;
        }
        return mServiceConfigs.get(getCurIndex(bluetoothDevice));
    }

    private BluetoothGattCharacteristic getCurCharacteristic(BluetoothDevice bluetoothDevice) {
        if (mCharacteristics.size() < getCurIndex(bluetoothDevice)) {
            return null;
        }
        return mCharacteristics.get(getCurIndex(bluetoothDevice));
    }

    private byte[] getCurTotaAesKey(BluetoothDevice bluetoothDevice) {
        if (mTotaAesKeys.size() < getCurIndex(bluetoothDevice)) {
            return null;
        }
        return mTotaAesKeys.get(getCurIndex(bluetoothDevice));
    }

    private BluetoothGatt getCurGatt(BluetoothDevice bluetoothDevice) {
        if (mBluetoothGattList.size() < getCurIndex(bluetoothDevice)) {
            return null;
        }
        return mBluetoothGattList.get(getCurIndex(bluetoothDevice));
    }

    /**
     * Picks the BLE address or the MAC by the device's preferred protocol and asks the adapter for
     * the matching BluetoothDevice; getRemoteDevice rejects a malformed address with
     * IllegalArgumentException.
     */
    private BluetoothDevice getCurDevice(HmDevice hmDevice) {
        String mac;
        if (hmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_BLE) {
            mac = hmDevice.getBleAddress();
        } else {
            mac = hmDevice.getDeviceMAC();
        }
        return BtHeleper.getBluetoothAdapter(mContext).getRemoteDevice(mac);
    }

    private DeviceConnector.ConnectionListener getCurListener(BluetoothDevice bluetoothDevice) {
        if (mConnectListeners.size() < getCurIndex(bluetoothDevice)) {
            return null;
        }
        return mConnectListeners.get(getCurIndex(bluetoothDevice));
    }

    public static Context getContext() {
        return mContext;

    }

    /**
     * The body is empty, so every LOG call in this class discards its message; only the Log.i
     * calls reach logcat.
     */
    public void LOG(String TAG, String MSG) {
    }


    /**
     * A listener registered without a device takes the slots of the known devices that have none,
     * and unregistering empties its slots, so the list stays parallel to mHmDevices.
     */
    @Override
    public void registerConnectionListener(ConnectionListener listener) {
        synchronized (mListenerLock) {
            if (!mConnectListeners.contains(listener)) {
                Collections.replaceAll(mConnectListeners, null, listener);
            }
        }
    }


    /**
     * Only an already registered listener is affected; each slot holding it becomes null again, so
     * a later registerConnectionListener can fill those slots.
     */
    @Override
    public void unregisterConnectionListener(ConnectionListener listener) {
        synchronized (mListenerLock) {
            if (mConnectListeners.contains(listener)) {
                Collections.replaceAll(mConnectListeners, listener, null);
            }
        }
    }


    /**
     * Turns on notifications for the configured characteristic. It calls
     * setCharacteristicNotification locally and then writes ENABLE_NOTIFICATION_VALUE to the given
     * descriptor. A true result only means the descriptor write was started; connection success is
     * reported later in onDescriptorWrite. Returns false when there is no GATT, or the service,
     * characteristic or descriptor is missing.
     */
    private boolean enableCharacteristicNotification(UUID serviceID, UUID characteristicID, UUID descriptorID, BluetoothDevice bluetoothDevice) {

        BluetoothGatt gatt = getCurGatt(bluetoothDevice);
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(serviceID);
            if (service == null) {
                return false;
            }

            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicID);
            if (characteristic == null) {
                return false;
            }
            // 不支持通知的特征直接视为连接成功
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                onStatusChanged(gatt.getDevice(), true);
                return true;
            }
            BluetoothGattDescriptor gattDescriptor = characteristic.getDescriptor(descriptorID);
            Log.i(TAG, "enableCharacteristicNotificationaaa: --------" + gattDescriptor);
            if (gattDescriptor == null) {
                return false;
            }
            if (!gatt.setCharacteristicNotification(characteristic, true)) {
                return false;
            }
            Log.i(TAG, "enableCharacteristicNotificationaaa000: --------");

            // If setting the value fails, the calling thread, usually the GATT callback thread,
            // blocks for 3 seconds before one more try; an interrupt during the wait is rethrown
            // as a RuntimeException.
            if (!gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                LOG(TAG, "gattDescriptor.ENABLE fail: --------");
                try {
                    Thread.sleep(3000);
                    if (!gattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        return false;
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

            }
            Log.i(TAG, "enableCharacteristicNotificationaaa11111: --------");

            // Records which descriptor was enabled for this device before the write is issued.
            ArrayUtil.addObjectIndex(mDescriptors, descriptorID, getCurIndex(bluetoothDevice));
            return gatt.writeDescriptor(gattDescriptor);
        }
        return false;
    }

    /**
     * Returns whether the MTU request was started; onServicesDiscovered uses a false result to
     * skip waiting for onMtuChanged.
     */
    private boolean requestMtu(int mtu, BluetoothDevice bluetoothDevice) {
        LOG(TAG, "requestMtu");
        BluetoothGatt gatt = getCurGatt(bluetoothDevice);
        if (gatt != null) {
            return gatt.requestMtu(mtu);
        }
        return false;
    }


    private BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            LOG(TAG, "onCharacteristicChanged: -----" + ArrayUtil.toHex(characteristic.getValue()));
            // The raw notification bytes go to notifyReceive, which passes them to this device's
            // listener.
            notifyReceive(characteristic.getValue(), gatt.getDevice());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (getCurListener(gatt.getDevice()) != null) {
                // The listener gets 667 when the write succeeded and 445 for any other GATT
                // status.
                getCurListener(gatt.getDevice()).notifyWrite(status == BluetoothGatt.GATT_SUCCESS ? 667 : 445);
            }

        }

        /**
         * 返回当前对应状态
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Runs for every connection-state change, both connects and drops.
            super.onConnectionStateChange(gatt, status, newState);

            // Stores the GATT at the device's index first, so close and the other lookups can find
            // it even when the state is a failure.
            ArrayUtil.addObjectIndex(mBluetoothGattList, gatt, getCurIndex(gatt.getDevice()));

            LOG(TAG, "onConnectionStateChange: --------------" + gatt.getDevice().getAddress());


            LOG(TAG, "onConnectionStateChange status-----" + status);
            LOG(TAG, "onConnectionStateChange newState-----" + newState);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (BtHeleper.getBluetoothAdapter(getContext()).isLe2MPhySupported()) {
                    gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                }
            }
            LOG(TAG, "onConnectionStateChange: -----" + status);
            // Clears the discovery flag so a watchdog started for this connection only sees
            // discovery reported after this point.
            setDiscoverServices(BleConnector.this, false);
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Only a successful status together with STATE_CONNECTED starts discovery; every
                // other combination reports a disconnect and closes.
                if (gatt.discoverServices()) {
                    boolean isOpenBleAutoTest = (boolean) SPHelper.getPreference(getContext(), "BES_BLE_OTA_AUTO_TEST", false);
                    // The BES_BLE_OTA_AUTO_TEST preference, false by default, enables a watchdog
                    // thread.
                    if (isOpenBleAutoTest) {
                       // 自动测试时, 10 秒内未发现服务则断开
                       isDiscoverServicesThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(10*1000);
                                    // The identity check makes a watchdog from an earlier
                                    // connection do nothing once a newer one has replaced the
                                    // field.
                                    if(Thread.currentThread() == isDiscoverServicesThread && !isDiscoverServices(BleConnector.this)){
                                        onStatusChanged(gatt.getDevice(),false);
                                        close(gatt.getDevice());
                                    }
                                } catch (InterruptedException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                       isDiscoverServicesThread.start();
                    }
                } else {
                    onStatusChanged(gatt.getDevice(), false);
                    close(gatt.getDevice());
                }
            } else {
                // onStatusChanged with false already calls close, so close runs twice on this
                // path.
                onStatusChanged(gatt.getDevice(), false);
                close(gatt.getDevice());
            }

            return;
        }


        // The write counts only if it was to the descriptor named in the device's config and it
        // succeeded; otherwise the device is reported disconnected and closed.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            LOG(TAG, "onDescriptorWrite: -----" + gatt.getDevice().getAddress());

            if (!(descriptor.getUuid().equals(getCurServiceConfig(gatt.getDevice()).getDescriptorUUID()))
                    || status != BluetoothGatt.GATT_SUCCESS) {
                LOG(TAG, "onDescriptorWrite wrong: -----" + status);
                onStatusChanged(gatt.getDevice(), false);
                close(gatt.getDevice());
            } else {


                onStatusChanged(gatt.getDevice(), true);
            }
        }


        /**
         * 1.发现服务
         * 2.设为可连
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int state) {
            super.onServicesDiscovered(gatt, state);
            // Setting the flag here is what keeps the auto-test watchdog from closing the
            // connection.
            setDiscoverServices(BleConnector.this, true);
            LOG(TAG, "onServicesDiscovered status: -----" + state);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if (BtHeleper.getBluetoothAdapter(getContext()).isLe2MPhySupported()) {
                    gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                }
            }

            BesServiceConfig besServiceConfig = getCurServiceConfig(gatt.getDevice());
            // Writes go to the config's TX characteristic when one is set, else to the main
            // characteristic; notifications always use the main characteristic. A failed discovery
            // or a missing write characteristic ends the connection.
            if (state != BluetoothGatt.GATT_SUCCESS || !setWriteCharacteristic(besServiceConfig.getServiceUUID(),
                    besServiceConfig.getCharacteristicsTX() == null ?
                            besServiceConfig.getCharacteristicsUUID() :
                            besServiceConfig.getCharacteristicsTX(),
                    gatt.getDevice())) {

                onStatusChanged(gatt.getDevice(), false);
                close(gatt.getDevice());

            } else {
                //setWriteCharacteristic 成功之后需要进行的操作,下发最大 mtu
                if (!requestMtu(512, gatt.getDevice())) {
                    // When the MTU request cannot be started, notification setup runs at once
                    // instead of waiting for onMtuChanged.
                    enableCharacteristicNotification(
                            besServiceConfig.getServiceUUID(),
                            besServiceConfig.getCharacteristicsUUID(),
                            besServiceConfig.getDescriptorUUID(), gatt.getDevice());
                }
            }

        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            LOG(TAG, "onMtuChanged: -----" + mtu + " status:" + status);
            // Notification setup runs whatever the MTU status is, so a rejected MTU change does
            // not stop the connection; the new size is stored only when both steps succeed.
            if (enableCharacteristicNotification(getCurServiceConfig(gatt.getDevice()).getServiceUUID(), getCurServiceConfig(gatt.getDevice()).getCharacteristicsUUID(),
                    getCurServiceConfig(gatt.getDevice()).getDescriptorUUID(), gatt.getDevice())) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mMtu = mtu;
                }
            }
        }

    };

    /**
     * Static forwarder that lets callers holding a connector instance reach the private
     * notifyReceive.
     */
    public static void notifyReceive2(BleConnector bleConnector, byte[] value, BluetoothDevice bluetoothDevice) {
        bleConnector.notifyReceive(value, bluetoothDevice);
    }

    public byte[] getTotaAesKey(BluetoothDevice bluetoothDevice) {
        return getCurTotaAesKey(bluetoothDevice);
    }

    /**
     * Stores the key at the device's slot; for configs with getTotaConnect set,
     * getCurConnectDevices and getDeviceConnectState treat the device as connected only once this
     * key exists.
     */
    public void saveTotaAesKey(byte[] aesKey, BluetoothDevice bluetoothDevice) {
        ArrayUtil.addObjectIndex(mTotaAesKeys, aesKey, getCurIndex(bluetoothDevice));
    }

    /**
     * Static forwarder to the private onStatusChanged.
     */
    public static void onStatusChanged2(BleConnector bleConnector, BluetoothDevice bluetoothDevice, boolean isConnect) {
        bleConnector.onStatusChanged(bluetoothDevice, isConnect);
    }

    /**
     * Wraps the bytes in a BaseMessage flagged as a push; the data is dropped when the device has
     * no listener.
     */
    private void notifyReceive(byte[] value, BluetoothDevice bluetoothDevice) {
        LOG(TAG, "notifyReceive: ------" + bluetoothDevice.getAddress());
        BaseMessage baseMessage = new BaseMessage();
        baseMessage.setPush(true);
        baseMessage.setMsgContent(value);
        if (getCurListener(bluetoothDevice) != null) {
            getCurListener(bluetoothDevice).onDataReceived(baseMessage);
        }
    }

    /**
     * The listener gets 666 for connected here, always tagged PROTOCOL_BLE, even for BR/EDR
     * devices. A disconnect closes the device, and close reports 444.
     */
    private void onStatusChanged(BluetoothDevice bluetoothDevice, boolean isConnect) {

        // With isConnect false the listener hears nothing from this method; the report comes from
        // close.
        LOG(TAG, "onStatusChanged---" + bluetoothDevice + "---" + isConnect);
        if (isConnect && getCurListener(bluetoothDevice) != null) {
            getCurListener(bluetoothDevice).onStatusChanged(getCurHmDevice(bluetoothDevice), isConnect ? 666 : 444
                    , DeviceProtocol.PROTOCOL_BLE);
        }
        if (!isConnect) {
            close(bluetoothDevice);
        }
    }

    /**
     * Builds a new list on each call, and its only entry is PROTOCOL_BLE.
     */
    @Override
    public List<DeviceProtocol> getSupportedProtocols() {
        List<DeviceProtocol> list = new ArrayList<>();
        list.add(DeviceProtocol.PROTOCOL_BLE);
        return list;
    }

    /**
     * Answers true only for PROTOCOL_BLE, although startConnect also opens BR/EDR GATT
     * connections.
     */
    @Override
    public boolean isProtocolSupported(DeviceProtocol deviceProtocol) {
        if (deviceProtocol == DeviceProtocol.PROTOCOL_BLE) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the characteristic through the GATT and service and stores it at the device's slot.
     * The stored characteristic is what write and writeWithoutResponse send on, and a non-null
     * entry is what getCurConnectDevices treats as connected.
     */
    private boolean setWriteCharacteristic(UUID serviceID, UUID characteristicID, BluetoothDevice boBluetoothDevice) {
        LOG(TAG, "setWriteCharacteristic service----- " + serviceID.toString() + "; characteristic " + characteristicID.toString());
        BluetoothGatt gatt = getCurGatt(boBluetoothDevice);
        if (gatt == null) {
            return false;
        } else {
            BluetoothGattService service = gatt.getService(serviceID);
            if (service == null) {
                return false;
            } else {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicID);
                if (characteristic == null) {
                    return false;
                } else {
                    ArrayUtil.addObjectIndex(mCharacteristics, characteristic, getCurIndex(boBluetoothDevice));
                    return true;
                }
            }
        }
    }

    /**
     * Passes a null listener, which startConnect stores in the device's slot;
     * registerConnectionListener can later fill that null slot.
     */
    @Override
    public void connect(HmDevice hmDevice) {
        if (hmDevice != null && mContext != null) {
            startConnect(null, hmDevice);
        }
    }

    /**
     * The device must already be registered through getsConnector, because the GATT and listener
     * are stored at the index getCurIndex finds for it.
     */
    @SuppressLint("MissingPermission")
    private void startConnect(ConnectionListener connectionListener, HmDevice hmDevice) {
        BluetoothDevice bluetoothDevice = getCurDevice(hmDevice);
        BluetoothGatt gatt;
        if (hmDevice.getPreferredProtocol() == DeviceProtocol.PROTOCOL_GATT_BR_EDR) {
            // BR/EDR devices connect with autoConnect true over TRANSPORT_BREDR; the LE branches
            // below all use autoConnect false.
            gatt = bluetoothDevice.connectGatt(mContext, true, mBluetoothGattCallback, BluetoothDevice.TRANSPORT_BREDR);
        } else {
            // BES_USE_NORMAL_CONNECT, false by default, picks the plain connectGatt with no
            // transport or PHY. Otherwise the 2M PHY is used only when the API level is 26 or
            // higher, the adapter supports it and BES_USE_PHY_2M is set, which it is by default.
            boolean useNormalConnect = (boolean) SPHelper.getPreference(mContext, "BES_USE_NORMAL_CONNECT", false);
            boolean use2M = (boolean) SPHelper.getPreference(mContext, "BES_USE_PHY_2M", true);
            if (useNormalConnect) {
                LOG(TAG,"startConnect: ------useNormalConnect-NO_MASK");

                gatt = bluetoothDevice.connectGatt(mContext, false, mBluetoothGattCallback);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                    && BtHeleper.getBluetoothAdapter(mContext).isLe2MPhySupported() && use2M) {
                gatt = bluetoothDevice.connectGatt(mContext, false, mBluetoothGattCallback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_2M_MASK, null);
                gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
            } else {
                LOG(TAG,"startConnect: -------PHY_LE_1M_MASK");
                gatt = bluetoothDevice.connectGatt(mContext, false, mBluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
            }
        }
        // connectGatt returns before any callback, and onConnectionStateChange stores the same
        // GATT again at this index.
        ArrayUtil.addObjectIndex(mBluetoothGattList, gatt, getCurIndex(bluetoothDevice));
        ArrayUtil.addObjectIndex(mConnectListeners, connectionListener, getCurIndex(bluetoothDevice));

    }

    /**
     * Unlike the one-argument connect, this does nothing when the listener is null.
     */
    @Override
    public void connect(HmDevice device, ConnectionListener connectionListener) {
        if (device != null && connectionListener != null && mContext != null) {
            startConnect(connectionListener, device);

        }
    }

    @Override
    public void disconnect(HmDevice hmDevice) {
        LOG(TAG, "disconnect: -------");
        // close runs first and notifies the listener. onStatusChanged with false then calls close
        // a second time.
        close(getCurDevice(hmDevice));
        onStatusChanged(getCurDevice(hmDevice), false);
    }

    /**
     * Uses the characteristic's current write type. A true result only means the request was
     * queued, because Android allows one outstanding GATT operation at a time; the outcome arrives
     * in onCharacteristicWrite. Returns false before setup has stored a characteristic.
     */
    public boolean write(byte[] value, BluetoothDevice bluetoothDevice) {
        LOG(TAG, "write: ------" + ArrayUtil.toHex(value));
        LOG(TAG, "write: ------" + bluetoothDevice.getAddress());
        BluetoothGatt gatt = getCurGatt(bluetoothDevice);
        BluetoothGattCharacteristic characteristic = getCurCharacteristic(bluetoothDevice);
        if (gatt != null && characteristic != null) {
            characteristic.setValue(value);
            boolean isSuccess = gatt.writeCharacteristic(characteristic);
            LOG(TAG, "write: ---------" + bluetoothDevice.getAddress()+ "-----"+isSuccess);
            return isSuccess;
        } else {
            return false;
        }
    }

    public boolean writeWithoutResponse(byte[] value, BluetoothDevice bluetoothDevice) {
        LOG(TAG, "write: ------" + ArrayUtil.toHex(value));
        BluetoothGatt gatt = getCurGatt(bluetoothDevice);
        BluetoothGattCharacteristic characteristic = getCurCharacteristic(bluetoothDevice);
        if (gatt != null && characteristic != null) {
            // The write type is set on the shared characteristic object only for this call and is
            // then restored, so later write() calls keep the characteristic's own type.
            int writeType = characteristic.getWriteType();
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            characteristic.setValue(value);
            boolean isSuccess = gatt.writeCharacteristic(characteristic);
            characteristic.setWriteType(writeType);
            LOG(TAG, "write: ---------" + bluetoothDevice.getAddress()+ "-----"+isSuccess);
            return isSuccess;
        } else {
            return false;
        }
    }

    /**
     * A device is listed when its characteristic slot is set and it has a config. A config with
     * getTotaConnect set also needs a key saved through saveTotaAesKey.
     */
    public ArrayList<HmDevice> getCurConnectDevices() {
        ArrayList<HmDevice> devices = new ArrayList<>();
        for (int i = 0; i < mHmDevices.size(); i++) {

            BesServiceConfig serviceConfig = mServiceConfigs.get(i);
            if (mCharacteristics.get(i) != null && serviceConfig != null) {
                if (!serviceConfig.getTotaConnect()) {
                    devices.add(mHmDevices.get(i));
                } else {
                    if (mTotaAesKeys.get(i) != null) {
                        devices.add(mHmDevices.get(i));
                    }
                }


            }
        }
        return devices;
    }

    /**
     * Static accessors for the discovery flag and the watchdog thread of the given connector.
     */
    public static boolean isDiscoverServices(BleConnector bleConnector) {
        return bleConnector.isDiscoverServices;
    }

    public static void setDiscoverServices(BleConnector bleConnector, boolean discoverServices) {
        bleConnector.isDiscoverServices = discoverServices;
    }

    public static Thread getIsDiscoverServicesThread(BleConnector bleConnector) {
        return bleConnector.isDiscoverServicesThread;
    }

    /**
     * Returns BES_CONFIG_ERROR when the device or any of the three UUIDs is missing. It returns
     * BES_NO_CONNECT when the device is unknown, has no characteristic or stored config, or is a
     * TOTA config without a key. BES_CONNECT means all three UUIDs equal the stored config's.
     * Otherwise it returns BES_CONNECT_TOTA or BES_CONNECT_NOTOTA according to the stored config's
     * TOTA flag.
     */
    public BesSdkConstants.BesConnectState getDeviceConnectState(BesServiceConfig besServiceConfig) {
        if (besServiceConfig.getDevice() == null || besServiceConfig.getServiceUUID() == null ||
                besServiceConfig.getCharacteristicsUUID() == null || besServiceConfig.getDescriptorUUID() == null) {
            return BesSdkConstants.BesConnectState.BES_CONFIG_ERROR;
        } else {
            BluetoothDevice bluetoothDevice = getCurDevice(besServiceConfig.getDevice());
            BesServiceConfig curSeviceConfig = getCurServiceConfig(bluetoothDevice);
            if (isNewDeviceWithConfig(besServiceConfig) || getCurCharacteristic(bluetoothDevice) == null
                    || curSeviceConfig == null
                    || (curSeviceConfig.getTotaConnect()
                    && getCurTotaAesKey(bluetoothDevice) == null)) {
                return BesSdkConstants.BesConnectState.BES_NO_CONNECT;
            } else {
                if (besServiceConfig.getServiceUUID().toString().equals(curSeviceConfig.getServiceUUID().toString()) &&
                        besServiceConfig.getCharacteristicsUUID().toString().equals(curSeviceConfig.getCharacteristicsUUID().toString()) &&
                        besServiceConfig.getDescriptorUUID().toString().equals(curSeviceConfig.getDescriptorUUID().toString())) {
                    return BesSdkConstants.BesConnectState.BES_CONNECT;
                } else {
                    if (curSeviceConfig.getTotaConnect()) {
                        return BesSdkConstants.BesConnectState.BES_CONNECT_TOTA;
                    } else {
                        return BesSdkConstants.BesConnectState.BES_CONNECT_NOTOTA;
                    }
                }
            }
        }
    }

    /**
     * Puts the given listener in the device's slot, replacing whatever listener was there.
     */
    public void refreshConnectListener(ConnectionListener connectionListener, BluetoothDevice bluetoothDevice) {
        ArrayUtil.addObjectIndex(mConnectListeners, connectionListener, getCurIndex(bluetoothDevice));
    }

    /**
     * Disconnects and closes the device's GATT when one is stored.
     */
    public void close(BluetoothDevice bluetoothDevice) {
        LOG(TAG, "close: ----" + bluetoothDevice.getAddress());
        BluetoothGatt gatt = getCurGatt(bluetoothDevice);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        boolean isOpenBleAutoTest = (boolean) SPHelper.getPreference(getContext(), "BES_BLE_OTA_AUTO_TEST", false);
        // In auto-test mode the listener gets 444 even when no GATT was found. It must be told
        // before the lists are replaced, because afterwards the device has no slot and
        // getCurListener returns null.
        if (isOpenBleAutoTest) {
            if (getCurListener(bluetoothDevice) != null) {
                getCurListener(bluetoothDevice).onStatusChanged(getCurHmDevice(bluetoothDevice), 444, DeviceProtocol.PROTOCOL_BLE);
            }

            // Fresh empty lists drop every device, not only this one, while the singleton itself
            // stays.
            mServiceConfigs = new ArrayList<>();
            mConnectListeners = new ArrayList<>();
            mBluetoothGattList = new ArrayList<>();
            mCharacteristics = new ArrayList<>();
            mDescriptors = new ArrayList<>();
            mHmDevices = new ArrayList<>();
            mTotaAesKeys = new ArrayList<>();

        } else {
            // Only the config, GATT, characteristic and descriptor slots are reset; the device,
            // listener and AES key stay, which is why getCurHmDevice and getCurListener still work
            // for the report below.
            ArrayUtil.resetObjectAtIndex(mServiceConfigs, getCurIndex(bluetoothDevice));
            ArrayUtil.resetObjectAtIndex(mBluetoothGattList, getCurIndex(bluetoothDevice));
            ArrayUtil.resetObjectAtIndex(mCharacteristics, getCurIndex(bluetoothDevice));
            ArrayUtil.resetObjectAtIndex(mDescriptors, getCurIndex(bluetoothDevice));
            // The listener is told only when a GATT was found at the start of this call.
            if (gatt != null && getCurListener(bluetoothDevice) != null) {
                getCurListener(bluetoothDevice).onStatusChanged(getCurHmDevice(bluetoothDevice), 444, DeviceProtocol.PROTOCOL_BLE);
            }
        }
    }

}
