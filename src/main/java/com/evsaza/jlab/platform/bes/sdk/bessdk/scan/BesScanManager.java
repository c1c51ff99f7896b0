/*
 * Finds Bluetooth devices over either BLE or SPP and reports each one to a single ScanListener as
 * an HmDevice. startScan first queries devices already connected through the headset, A2DP or
 * health profile, which are reported only in SPP mode. It then starts classic discovery, whose
 * ACTION_FOUND broadcasts are filtered by the current protocol. In BLE mode it also starts an LE
 * scan two seconds later, plus a timer that restarts that scan until three named results have
 * arrived. curDeviceProtocol, set by startScan, decides how broadcast and profile results are
 * mapped; the receiver registered in the constructor is unregistered by stopScan, which also drops
 * the adapter and context.
 */
package com.evsaza.jlab.platform.bes.sdk.bessdk.scan;

import static android.content.ContentValues.TAG;
import static com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol.PROTOCOL_BLE;
import static com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol.PROTOCOL_SPP;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.scan.BleBroadCastParser;
import com.evsaza.jlab.platform.bes.sdk.sdk.scan.ScanFilter;
import com.evsaza.jlab.platform.bes.sdk.sdk.scan.ScanManager;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol;

import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BesScanManager implements ScanManager {
    /**
     * Number of named LE results since the last startTimer; the timer task stops restarting the
     * scan once it reaches 3.
     */
    private int searchDevices = 0;
    /**
     * Separate from mBluetoothAdapter: getConnectBt fills it lazily from the default adapter and
     * getConnectBtDetails then uses it, so getConnectBt must run first, as it does when its result
     * is passed as the argument.
     */
    private BluetoothAdapter bluetoothAdapter;
    private Context mContext;
    private BluetoothLeScanner mLeScanner;
    private ScanListener mCallBack;
    private BluetoothAdapter mBluetoothAdapter;
    private Timer timer;
    /**
     * Protocol of the running scan; both ACTION_FOUND handling and profile-proxy results branch on
     * it.
     */
    private DeviceProtocol curDeviceProtocol;
    private TimerTask task;


    /**
     * The discovery receiver is registered right away, but broadcasts that arrive before startScan
     * sets curDeviceProtocol fall into the final else and are ignored.
     */
    public BesScanManager(Context mContext) {
        this.mContext = mContext;
        mBluetoothAdapter = BtHeleper.getBluetoothAdapter(mContext);
        initReceiver();
    }

    /**
     * Returns the profile id of the first connected profile, checked in the order HEADSET, A2DP,
     * HEALTH. Returns -1 if none of them is connected.
     */
    @SuppressLint("MissingPermission")
    private int getConnectBt() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        int isHeadset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int isA2DP = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        int connectBt = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);


        if (isHeadset == BluetoothProfile.STATE_CONNECTED) {
            return BluetoothProfile.HEADSET;

        } else {
            if (isA2DP == BluetoothProfile.STATE_CONNECTED) {
                return BluetoothProfile.A2DP;
            } else {
                if (connectBt == BluetoothProfile.STATE_CONNECTED) {
                    return BluetoothProfile.HEALTH;
                }
            }
        }
        return -1;
    }

    /**
     * Requests a proxy for the given profile. Once it is bound, each connected device is reported
     * as an SPP HmDevice with its MAC address, but only while the scan is in SPP mode. The
     * callback is asynchronous, so these results can arrive after discovery results.
     */
    @SuppressLint("MissingPermission")
    private void getConnectBtDetails(int headset) {

        bluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                List<BluetoothDevice> devices = proxy.getConnectedDevices();


                if (devices != null && devices.size() > 0) {
                    if (curDeviceProtocol == DeviceProtocol.PROTOCOL_SPP) {
                        for (BluetoothDevice bluetoothDevice : devices) {

                            HmDevice device = new HmDevice();
                            device.setDeviceName(bluetoothDevice.getName());
                            device.setPreferredProtocol(DeviceProtocol.PROTOCOL_SPP);
                            device.setDeviceMAC(bluetoothDevice.getAddress());

                            if (mCallBack != null) {
                                mCallBack.onScanResult(device);
                            }
                        }

                    }

                }

                // The proxy is closed in both modes, releasing the binding obtained for this one
                // query.
                bluetoothAdapter.closeProfileProxy(profile, proxy);
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, headset);

    }


    /**
     * Only ACTION_FOUND is acted on in mReceiver; the started and finished actions reach the
     * default branch.
     */
    private void initReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mFilter.addAction(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mReceiver, mFilter);
    }

    @SuppressLint("MissingPermission")
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothDevice.ACTION_FOUND:

                    BluetoothDevice JLDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.i(TAG, "onScanResult spp: --------" + JLDevice + JLDevice.getName());
                    // Unnamed devices are skipped before any HmDevice is built.
                    if (JLDevice.getName() == null) {
                        return;
                    }
                    HmDevice device = new HmDevice();


                    device.setDeviceName(JLDevice.getName());


                    // A device is kept only if its type matches the current protocol: in BLE mode
                    // it needs the LE bit and gets a BLE address, in SPP mode the CLASSIC bit and
                    // gets a MAC. A dual-mode device, type DUAL (3) with both CLASSIC (1) and LE
                    // (2) bits, passes in either mode.
                    if (curDeviceProtocol == DeviceProtocol.PROTOCOL_BLE && (JLDevice.getType() & BluetoothDevice.DEVICE_TYPE_LE) != 0) {

                        device.setPreferredProtocol(DeviceProtocol.PROTOCOL_BLE);
                        device.setBleAddress(JLDevice.getAddress());

                    } else if (curDeviceProtocol == DeviceProtocol.PROTOCOL_SPP && (JLDevice.getType() & BluetoothDevice.DEVICE_TYPE_CLASSIC) != 0) {

                        device.setPreferredProtocol(DeviceProtocol.PROTOCOL_SPP);
                        device.setDeviceMAC(JLDevice.getAddress());
                    } else {
                        return;
                    }


                    // RSSI defaults to -100 when the broadcast carries none.
                    device.setRssi(intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -100));

                    if (null != mCallBack)
                        mCallBack.onScanResult(device);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("MissingPermission")
    private ScanCallback mLeScanCallBack = new ScanCallback() {
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);

            Log.i(TAG, "onScanFailed: -----" + errorCode);
            if (mCallBack != null) {
                mCallBack.onScanFailed(errorCode + "");
            }

        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Log.i(TAG, "onScanResult ble: --------" + result.getDevice() + result.getDevice().getName());
            HmDevice besDevice = new HmDevice();
            // Results without a name are dropped and not counted, so only named devices move
            // searchDevices toward the timer's limit of 3. With all-matches callbacks the same
            // device can be reported and counted again on later advertisements.
            if (result.getDevice().getName() == null) {
                return;
            }
            searchDevices += 1;
            besDevice.setDeviceName(result.getDevice().getName());
            besDevice.setPreferredProtocol(DeviceProtocol.PROTOCOL_BLE);
            besDevice.setBleAddress(result.getDevice().getAddress());
            besDevice.setRssi(result.getRssi());

            if (null != mCallBack)
                mCallBack.onScanResult(besDevice);

        }
    };

    /**
     * Resets the counter, cancels any earlier timer, and schedules a task that runs first after
     * 3000 ms and then every 2000 ms. Each run with fewer than three counted results stops and
     * restarts the LE scan with plain low-latency settings. Once the count reaches 3 the task
     * cancels its own timer. For example, two results by the 3 s run trigger a restart, and a
     * third by the 5 s run ends the timer.
     */
    @SuppressLint("MissingPermission")
    private void startTimer() {
        searchDevices = 0;
        if (timer != null) {

            timer.cancel();
            timer = null;
        }
        // curTimer is captured so the task cancels the timer it belongs to, and clears the field
        // only if a later startTimer has not already replaced it.
        final Timer curTimer = new Timer();
        timer = curTimer;
        // restart the LE scan periodically until at least three named devices were found
        task = new TimerTask() {
            @Override
            public void run() {
                if (searchDevices < 3) {


                    mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    if (mLeScanner != null) {
                        mLeScanner.stopScan(mLeScanCallBack);
                        mLeScanner.startScan(null, new ScanSettings.Builder().
                                setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mLeScanCallBack);
                    }
                } else {
                    curTimer.cancel();
                    if (timer == curTimer) {
                        timer = null;
                    }
                }

            }
        };
        timer.schedule(task, 3000, 2000);


    }


    /**
     * Does nothing without a callback or when BtPermission's conditions are not met. In both modes
     * it sets curDeviceProtocol, runs the profile query and starts classic discovery. BLE mode
     * also starts the LE scan on a new thread.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void startScan(@NonNull Collection<DeviceProtocol> protocols, @NonNull ScanListener callback, @Nullable ScanFilter scanFilter) {
        if (callback == null) {
            return;
        }
        mCallBack = callback;
        if (null != mLeScanner) {
            mLeScanner = null;
        }
        if (new BtPermission(mContext).checkConditions()) {
            if (mCallBack != null) {
                // BLE takes precedence when both protocols are in the collection, so classic
                // results are then filtered for the LE bit.
                if (protocols.contains(PROTOCOL_BLE)) {
                    curDeviceProtocol = PROTOCOL_BLE;
                    getConnectBtDetails(getConnectBt());

                    mBluetoothAdapter.startDiscovery();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {


                            try {
                                // The timer and LE scan start 2 s after discovery, on this
                                // separate thread, so startScan itself returns at once.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            int sdk = Build.VERSION.SDK_INT;

                            if (mBluetoothAdapter != null) {
                                startTimer();
                                mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                                if (mLeScanner != null) {
                                    ScanSettings settings = new ScanSettings.Builder()
                                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                            .build();

                                    // From Android O the settings add extended advertisements
                                    // (setLegacy false), all supported PHYs, all-matches callbacks
                                    // and aggressive matching; older versions keep the plain
                                    // low-latency settings built above.
                                    if (sdk >= Build.VERSION_CODES.O) {
                                        settings = new ScanSettings.Builder()
                                                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                                                .setLegacy(false)
                                                .setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED)
                                                .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                                                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                                                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                                                .build();
                                    }


                                    mLeScanner.startScan(null, settings, mLeScanCallBack);

                                } else {
                                    // Without an LE scanner the system Bluetooth settings screen
                                    // is opened instead.
                                    Intent mIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                    mContext.startActivity(mIntent);
                                }
                            }
                        }
                    }).start();
                } else if (protocols.contains(PROTOCOL_SPP)) {
                    curDeviceProtocol = PROTOCOL_SPP;
                    getConnectBtDetails(getConnectBt());
                    mBluetoothAdapter.startDiscovery();
                }


            }
        }
    }

    @Override
    public void startScan(@NonNull Collection<DeviceProtocol> collection, @NonNull ScanListener scanListener, @Nullable ScanFilter scanFilter, @Nullable BleBroadCastParser bleBroadCastParser) {

        if (collection.contains(PROTOCOL_BLE)) {

        } else if (collection.contains(PROTOCOL_SPP)) {

        }

    }

    @Override
    public void stopAllScan() {

    }

    /**
     * Stops the LE scan only when BLE is listed and a scanner is held, also nulling
     * mLeScanCallBack. Discovery cancellation, receiver unregistration, dropping the adapter and
     * context, and timer cancellation happen whatever protocols are passed.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void stopScan(@NonNull Collection<DeviceProtocol> collection) {
        if (collection.contains(PROTOCOL_BLE) && mLeScanner != null) {
            mLeScanner.stopScan(mLeScanCallBack);
            mLeScanner = null;
            mLeScanCallBack = null;
        }
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.cancelDiscovery();
        mBluetoothAdapter = null;
        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        mContext = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    public boolean isScanInProgress(@NonNull DeviceProtocol protocol) {
        return false;
    }

    @Override
    public Collection<HmDevice> getDeviceList() {
        return null;
    }


}
