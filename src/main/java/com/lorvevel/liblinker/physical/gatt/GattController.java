/*
 * Runs one GATT link to one remote address as a serial task queue. Public calls such as open,
 * init, setMtu and writeCharacteristic wrap each request in a GattTask and queue it. runNextTask
 * takes one task at a time, and execTask starts it under a per-task timeout timer. The
 * BluetoothGattCallback methods then advance the queue on success, or retry and finally fail and
 * tear down on error, and mGattListenerMgr reports every outcome. A separate reconnect path scans
 * by address and, on API 33 and above, polls connected LE Audio devices, then reports
 * onGattReadyToReconnect after a delay; mUnfairFlowLocker guards the queue, the running task and
 * the timers.
 */
package com.lorvevel.liblinker.physical.gatt;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothLeAudio;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.lorvevel.liblinker.constant.UuidTable;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class GattController extends AbstractPhysical {
    /**
     * Replaced in open by this prefix plus "_" and the link address, so log lines from controllers
     * for different devices carry their own tag.
     */
    private String TAG = "LorvevelGATT";

    Context mContext;

    // For BluetoothManager
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Looked up once in each constructor from the context's system service; CheckProfileTask uses
     * it to count GATT-connected devices, and the adopting constructor uses it to read the
     * connection state.
     */
    BluetoothManager mBluetoothManager;

    // For BLE:
    BluetoothLeScanner mBluetoothLeScanner;

    // The link parameters
    GattLinkParam mGattLinkParam;

    // For LEA:
    BluetoothLeAudio mBluetoothProfileLEA = null;

    // For the Gatt connection:
    BluetoothGatt mGatt;
    /**
     * Set true only by the STATE_CONNECTED branch of onConnectionStateChange or by the adopting
     * constructor, and cleared on any disconnect or failing status; isOpened returns it, and every
     * public request method refuses to queue work while it is false. It is volatile because GATT
     * callbacks write it while caller threads read it.
     */
    volatile boolean mIsConnected = false;
    /**
     * True from the moment scanLE(true) is called, before the scan actually starts 100 ms later,
     * until scanLE(false) runs; the delayed start checks it again, so a stop inside that window
     * cancels the start.
     */
    volatile boolean mIsScaning = false;

    // For the multi thread control:
    private final int TIMEOUT_FLOW_LOCKER = 5 * 1000;
    /**
     * Every locking method first tries without waiting, then waits up to TIMEOUT_FLOW_LOCKER ms
     * (5000) and gives up silently on timeout. Reentrancy matters: GattTimeoutTask calls
     * runNextTask while holding the lock, and execTask can call closeGatt from inside runNextTask
     * or runTaskRetry, so the same thread takes the lock again.
     */
    ReentrantLock mUnfairFlowLocker = new ReentrantLock();

    //For the Handler:
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    // For BLE Scan
    BluetoothLeScanner mLeScanner;

    /**
     * Holds listeners under string keys and fans each GATT, scan and reconnect event out to them;
     * destroy clears it before tearing the link down.
     */
    private GattListenerMgr mGattListenerMgr = new GattListenerMgr();

    // For the GattTask:
    private ConcurrentLinkedQueue<GattTask> mTaskQueue = new ConcurrentLinkedQueue<>();
    /**
     * The task whose callback is awaited; null means the queue is idle, which is the only case in
     * which addTask starts work itself. Callbacks check its type so that a result only advances
     * the queue when it answers the running task.
     */
    private GattTask mRunningTask = null;
    /**
     * Timeout for the running task, armed in execTask and cancelled by runNextTask, closeGatt and
     * an exhausted runTaskRetry; when it fires, GattTimeoutTask runs on the timer's own thread.
     */
    private Timer mTaskTimer = null;
    private TimerTask mTaskTimerTask = null;

    /**
     * mScanTimer ends the whole reconnect scan after TIMEOUT_MS_OF_BLE_SCAN, and mScanLeaTimer
     * drives the periodic LE Audio polling; scanLE(false) cancels both.
     */
    private Timer mScanTimer = null;
    private Timer mScanLeaTimer = null;
    private TimerTask mScanTimerTask = null;
    private TimerTask mScanLeaTimerTask = null;

    /**
     * Total length of a reconnect scan, 240000 ms by default and periodMS * maxLoopCount after
     * setReconnectParam. It also bounds the LE Audio polls: 240000 / 3000 = 80 polls.
     */
    private int TIMEOUT_MS_OF_BLE_SCAN = 240000;

    /**
     * LE Audio polling starts 10000 ms after the scan begins and then repeats every
     * PERIOD_MS_OF_LEA_SCAN (3000) ms until the poll count reaches its bound.
     */
    private int DELAY_MS_OF_LEA_SCAN = 10000;
    private int PERIOD_MS_OF_LEA_SCAN = 3000; // Period of the LEA scan
    /**
     * Number of LE Audio polls done in the current scan; scanLE(false) sets it to the bound so
     * that a LEAScanTimeoutTask run already in flight takes its stop branch.
     */
    private int mCountLeaScan = 0;
    /**
     * Delay between finding the target device and telling listeners it is ready to reconnect;
     * setReconnectParam overwrites it.
     */
    private int DELAY_MS_TO_NOTIFY_CONNECTABLE = 2000;

    /**
     * CheckProfileTask first runs 6000 ms after startCheckLeaConnectedDevices and then every 6000
     * ms.
     */
    private int PERIOD_MS_TO_CHECK_PROFILE = 6 * 1000;
    /**
     * -1 means no baseline yet; the first CheckProfileTask run stores the current GATT-connected
     * count here, and later runs compare against it.
     */
    private int mGattDeviceCnt = -1;
    /**
     * Grows by one each time an LE Audio poll finds the target; its parity picks the direction in
     * which the connected-device list is searched.
     */
    private int mLeaReconnectCnt = 0;
    private Timer mTimerForCheckProfile;
    private TimerTask mTimerTaskForCheckProfile;
    LEAProfileServiceListener mLeaProfileServiceListener;

    // Tx/Rx Characteristic
    BluetoothGattCharacteristic mTxCharacteristic = null;
    /**
     * mTxCharacteristic and mRxCharacteristic are set by GattInitThread during the INITIALIZE_TXRX
     * task and stay null until then; write sends to Tx, and notifications are enabled on Rx.
     */
    BluetoothGattCharacteristic mRxCharacteristic = null;

    /**
     * Each callback first drops events whose device address differs, ignoring case, from
     * mGattLinkParam's link address, and then drives the task queue: on success it posts
     * runNextTask if the running task is of the matching type; on failure it calls runTaskRetry
     * and, once retries are spent, reports onGattFailed and usually closes the GATT.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // The last connection state this callback has seen; onConnectionStateChange compares
        // against it, so a repeated report of the same state is only logged.
        private int currentState = BluetoothProfile.STATE_DISCONNECTED;

        // Notifications from the remote side are not answers to a task, so this only forwards them
        // to listeners and never touches the queue.
        @Override
        synchronized public void onCharacteristicChanged(BluetoothGatt gatt,
                                                         BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            String addr = gatt.getDevice().getAddress();
            if (!addr.equalsIgnoreCase(GattController.this.mGattLinkParam.getLinkAddress())) {
                return;
            }

            String deviceName = gatt.getDevice().getName();
            gLogger.d(TAG, "function = " + deviceName + "(" + addr + "): onCharacteristicChanged: characteristic UUID: " + characteristic.getUuid().toString());
            gLogger.d(TAG, "recv = " + Converter.byte2HexStr(characteristic.getValue()));

            mGattListenerMgr.onGattCharacteristicChanged(gatt, characteristic);
        }

        @Override
        synchronized public void onCharacteristicRead(BluetoothGatt gatt,
                                                      BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);

            String addr = gatt.getDevice().getAddress();
            if (!addr.equalsIgnoreCase(GattController.this.mGattLinkParam.getLinkAddress())) {
                return;
            }

            String deviceName = gatt.getDevice().getName();
            gLogger.d(TAG, "function = " + deviceName + "(" + addr + "): onCharacteristicRead: status: " + status + "; characteristic UUID: " + characteristic.getUuid().toString());

            // A failed read re-executes the same task while retries remain; once they are spent,
            // listeners get the task type and raw status, and closeGatt drops the link and every
            // queued task.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null)
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    closeGatt();
                }
            } else {
                // Read data reaches listeners through the same onGattCharacteristicChanged path as
                // notifications, so a listener handles both alike.
                if (mRunningTask != null && mRunningTask.getType() == GattTask.TaskType.READ_CHARACTERISTIC) {
                    mGattListenerMgr.onGattCharacteristicChanged(gatt, characteristic);

                    // runNextTask is posted to the main looper, so the next GATT operation starts
                    // after this callback returns rather than inside it.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            runNextTask();
                        }
                    });
                }
            }
        }

        @Override
        synchronized public void onCharacteristicWrite(BluetoothGatt gatt,
                                                       BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            String addr = gatt.getDevice().getAddress();
            if (!addr.equalsIgnoreCase(GattController.this.mGattLinkParam.getLinkAddress())) {
                return;
            }

            String deviceName = gatt.getDevice().getName();
            gLogger.d(TAG, "function = " + deviceName + "(" + addr + "): onCharacteristicWrite: status: " + status + "; characteristic UUID: " + characteristic.getUuid().toString());

            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null)
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    closeGatt();
                }
            } else {
                // Only a running WRITE_CHARACTERISTIC task advances the queue, so a write
                // completion that arrives while another task is running does not skip that task.
                if (mRunningTask != null && mRunningTask.getType() == GattTask.TaskType.WRITE_CHARACTERISTIC) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            runNextTask();
                        }
                    });
                }
            }
        }

        @Override
        synchronized public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                                         int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            String addr = gatt.getDevice().getAddress();
            if (!addr.equalsIgnoreCase(GattController.this.mGattLinkParam.getLinkAddress())) {
                gLogger.d(TAG, "state = skip! target BDA: " + GattController.this.mGattLinkParam.getLinkAddress());
                return;
            }

            String deviceName = gatt.getDevice().getName();
            gLogger.d(TAG, "function = " + deviceName + "(" + addr + "): onConnectionStateChange: " + "status: " + status + "; newState: " + newState);

            // Status 0x15 is let through to the state handling below as if it were success. Any
            // other failing status marks the link down and records newState in currentState, so a
            // later callback that reports the same state again is only logged.
            if ((status != BluetoothGatt.GATT_SUCCESS) && (status != 0x15)) {
                gLogger.d(TAG, "state = status is not GATT_SUCCESS");
                currentState = newState;
                mIsConnected = false;
                // For a CONNECT task the retry goes back through doConnect, which closes the old
                // handle and calls connectGatt again.
                if (!runTaskRetry()) {
                    gLogger.d(TAG, "state = failed to retry");
                    if (mRunningTask != null)
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    closeGatt();
                    // Disconnect listeners are told only when the failing report itself says
                    // DISCONNECTED; other failing states produce just onGattFailed.
                    if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        mGattListenerMgr.onGattDisconnected(gatt);
                    }

                } else {
                    gLogger.d(TAG, "state = retry");
                }
                return;
            }

            if (currentState != newState) {
                currentState = newState;
                if (currentState == BluetoothProfile.STATE_DISCONNECTED) {
                    gLogger.d(TAG, "state = new State is STATE_DISCONNECTED");
                    mIsConnected = false;
                    // closeGatt also clears the queue, so tasks still waiting when the link drops
                    // are discarded without being reported one by one.
                    closeGatt();
                    mGattListenerMgr.onGattDisconnected(gatt);

                } else if (currentState == BluetoothProfile.STATE_CONNECTED) {
                    gLogger.d(TAG, "state = new State is STATE_CONNECTED");
                    mIsConnected = true;
                    mGattListenerMgr.onGattConnected(gatt);
                    // The CONNECT task is still mRunningTask here; posting runNextTask ends it,
                    // cancelling its timeout, and starts whatever was queued after it, such as the
                    // tasks added by init.
                    if (mRunningTask != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                runNextTask();
                            }
                        });
                    }
                }
            } else {
                gLogger.d(TAG, "state = currentState is newState");
            }
        }

        @Override
        synchronized public void onDescriptorWrite(BluetoothGatt gatt,
                                                   BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

            String addr = gatt.getDevice().getAddress();
            if (!addr.equalsIgnoreCase(GattController.this.mGattLinkParam.getLinkAddress())) {
                return;
            }
            String deviceName = gatt.getDevice().getName();
            gLogger.d(TAG, "function = " + deviceName + "(" + addr + "): onDescriptorWrite: status: " + status + "; descriptor UUID: " + descriptor.getUuid().toString());

            // Status 0x000d is handled like success here; every other non-success status goes to
            // the retry and failure path.
            if ((status != BluetoothGatt.GATT_SUCCESS) && (status != 0x000d)) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null)
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    closeGatt();
                }
            } else {
                if (mRunningTask != null) {
                    // The INITIALIZE_TXRX task's only descriptor write is the one GattInitThread
                    // makes to enable Rx notifications, so its completion is reported as the Tx/Rx
                    // link being ready.
                    if (mRunningTask.getType() == GattTask.TaskType.INITIALIZE_TXRX) {
                        mGattListenerMgr.onGattTxRxInitialized(gatt);
                    } else {
                        // For other running tasks the event is reported with the characteristic
                        // and the requested state taken from the task's NotificationParam, and
                        // with the raw status.
                        mGattListenerMgr.onGattNotificationStateChanged(gatt, mRunningTask.getNotificationParam().getTargetCharacteristic(), mRunningTask.getNotificationParam().getTargetState(), status);
                    }

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            runNextTask();
                        }
                    });
                }
            }
        }

        @Override
        synchronized public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);

            String addr = gatt.getDevice().getAddress();
            if (!addr.equalsIgnoreCase(GattController.this.mGattLinkParam.getLinkAddress())) {
                return;
            }

            String deviceName = gatt.getDevice().getName();
            gLogger.d(TAG, "function = " + deviceName + "(" + addr + "): onMtuChanged: status: " + status + "; mtu: " + mtu);

            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null)
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    closeGatt();
                }
            } else {
                // Listeners hear about every successful MTU change, even when the remote side
                // changes it unasked, but only a running SET_MTU task is advanced.
                mGattListenerMgr.onGattMtuChanged(gatt, mtu, status);
                if (mRunningTask != null && mRunningTask.getType() == GattTask.TaskType.SET_MTU) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            runNextTask();
                        }
                    });
                }
            }
        }

        // Unlike the other callbacks, this one is not synchronized, and once retries are spent it
        // reports the failure without closing the GATT, so the link stays up after a failed RSSI
        // read.
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);

            String addr = gatt.getDevice().getAddress();
            if (!addr.equalsIgnoreCase(GattController.this.mGattLinkParam.getLinkAddress())) {
                gLogger.d(TAG, "state = skip! target BDA: " + GattController.this.mGattLinkParam.getLinkAddress());
                return;
            }

            String deviceName = gatt.getDevice().getName();
            gLogger.d(TAG, "function = " + deviceName + "(" + addr + "): onReadRemoteRssi: status: " + status + "; rssi: " + rssi);

            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null)
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                }
            } else {
                mGattListenerMgr.onGattReadRemoteRssi(gatt, rssi, status);
                if (mRunningTask != null && mRunningTask.getType() == GattTask.TaskType.READ_REMOTE_RSSI) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            runNextTask();
                        }
                    });
                }
            }
        }

        @Override
        synchronized public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            String addr = gatt.getDevice().getAddress();
            if (!addr.equalsIgnoreCase(GattController.this.mGattLinkParam.getLinkAddress())) {
                return;
            }
            String deviceName = gatt.getDevice().getName();
            gLogger.d(TAG, "function = " + deviceName + "(" + addr + "): onServicesDiscovered: status: " + status);

            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (!runTaskRetry()) {
                    if (mRunningTask != null)
                        mGattListenerMgr.onGattFailed(gatt, mRunningTask.getType().toString(), status);
                    closeGatt();
                }
            } else {
                // Listeners are told about discovery first and the queue advances afterwards; an
                // INITIALIZE_TXRX task queued by init therefore starts only after services are
                // available.
                mGattListenerMgr.onGattServicesDiscovered(gatt, status);
                if (mRunningTask != null && mRunningTask.getType() == GattTask.TaskType.DISCOVER_SERVICES) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            runNextTask();
                        }
                    });
                }
            }
        }
    };

    /**
     * The callback that scanLE registers with the LE scanner; the scan filter already limits
     * results to the link address, and the exact-case check below is applied on top of it.
     */
    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            // Results are dropped without BLUETOOTH_CONNECT, since the device's name is read for
            // logging.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                gLogger.d(TAG, "onBatchScanResults checkSelfPermission fail");
                return;
            }
            for (ScanResult result : results) {
                gLogger.d(TAG, "Batch device found: " + result.getDevice().getName() + " - " + result.getDevice().getAddress());
            }
        }
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            gLogger.e(TAG, "Scan failed with error: " + errorCode);
        }
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                gLogger.d(TAG, "onScanResult checkSelfPermission fail");
                return;
            }
            gLogger.d(TAG, "Device found: " + result.getDevice().getName() + " - " + result.getDevice().getAddress());
            if (result.getDevice().getName() == null) {
                gLogger.d(TAG, "state = Scanned LE Device: Unknown device: " + result.getDevice().getAddress());
            } else {
                gLogger.d(TAG, "state = Scanned LE Device: " + result.getDevice().getName() + "; " + result.getDevice().getAddress());
            }

            // Compared with equals, so case matters here, unlike the equalsIgnoreCase check in the
            // GATT callbacks.
            if (result.getDevice().getAddress().equals(mGattLinkParam.getLinkAddress())) {
                gLogger.d(TAG, "onScanResult get");
                doDeviceFoundAction(result.getDevice());
            }
        }
    };

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (device.getName() == null) {
                        gLogger.d(TAG, "state = Scanned LE Device: Unknown device: " + device.getAddress());
                    } else {
                        gLogger.d(TAG, "state = Scanned LE Device: " + device.getName() + "; " + device.getAddress());
                    }
                    // A device counts as the target when its address matches exactly or its raw
                    // advertising record equals the stored scan record; Arrays.equals also treats
                    // two null arrays as equal.
                    if (device.getAddress().equals(mGattLinkParam.getLinkAddress()) ||
                            Arrays.equals(scanRecord, mGattLinkParam.getScanRecord())) {
                        doDeviceFoundAction(device);
                    }
                }
            };

    private ScanCallback mScanCallback =
            new ScanCallback() {
                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                    gLogger.e(TAG, "function = onScanFailed(): errorCode: " + errorCode);
                    mIsScaning = false;
                }

                @Override
                public void onScanResult(int callbackType, ScanResult scanResult) {
                    super.onScanResult(callbackType, scanResult);
                    gLogger.d(TAG, "function = onScanResult(): callbackType: " + callbackType);

                    // A MATCH_LOST report means the device went out of range, so only first-match
                    // and all-match reports can start the reconnect notice.
                    if (callbackType == ScanSettings.CALLBACK_TYPE_MATCH_LOST) {
                        return;
                    }
                    BluetoothDevice foundDevice = scanResult.getDevice();
                    if (foundDevice.getAddress().equals(mGattLinkParam.getLinkAddress())) {
                        doDeviceFoundAction(foundDevice);
                    }
                }
            };


    /**
     * Only stores the context and looks up the BluetoothManager; mGattLinkParam stays null until
     * open or setGattLinkParam, and most methods read it.
     */
    public GattController(Context context) {
        mContext = context;

        mBluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /**
     * Wraps a GATT handle made elsewhere; the link counts as opened only if the manager reports
     * the device as connected right now, otherwise isOpened stays false until a connection
     * callback arrives.
     */
    public GattController(Context context, BluetoothGatt gatt) {
        mContext = context;

        mBluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mGatt = gatt;

        // Adopt an already established GATT connection
        if (mBluetoothManager.getConnectionState(mGatt.getDevice(), BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
            mIsConnected = true;
        }
    }

    /**
     * Enqueues the task and starts it at once only when nothing is running; otherwise the
     * completion callback or the timeout of the running task will reach it. If the lock cannot be
     * had within 5000 ms the task is dropped without any report.
     */
    private void addTask(GattTask task) {
        try {
            if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                return;
            } else {
                mTaskQueue.offer(task);
                if (mRunningTask == null)
                    runNextTask();
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mUnfairFlowLocker.unlock();
        }
        return;
    }

    /**
     * Cancels the task timeout, disconnects and closes the handle, and forgets the running and
     * queued tasks; it reports nothing itself, so its callers send any onGattFailed or
     * onGattDisconnected events.
     */
    private void closeGatt() {
        gLogger.d(TAG, "function = closeGatt()");

        try {
            if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                return;
            } else {
                if (mTaskTimer != null) {
                    mTaskTimer.cancel();
                    mTaskTimer = null;
                }
                if (mTaskTimerTask != null) {
                    mTaskTimerTask.cancel();
                    mTaskTimerTask = null;
                }
                if (mGatt != null) {
                    mGatt.disconnect();
                    mGatt.close();
                    mGatt = null;
                }
                mRunningTask = null;
                mTaskQueue.clear();
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mUnfairFlowLocker.unlock();
        }
        return;
    }

    /**
     * Stops any reconnect scan and closes the previous handle so that only one client handle
     * exists, then connects directly (autoConnect false) over the requested transport. 0 means
     * only that connectGatt returned a handle; the result comes later in onConnectionStateChange,
     * and a null handle returns 3001.
     */
    private int doConnect(ConnectParam connectParam) {
        gLogger.d(TAG, "function = doConnect: " + connectParam.getTargetBtDevice().getAddress());

        gLogger.d(TAG, "Transport: " + connectParam.getTargetTransport());
        stopCheckConnectable();
        if (mGatt != null) {
            mGatt.close();
        }
        mGatt = connectParam.getTargetBtDevice().connectGatt(mContext, false, mGattCallback, connectParam.getTargetTransport());

        if (mGatt == null) {
            gLogger.e(TAG, "error = connectGatt return null");
            return 3001;
        }

        return 0;
    }

    /**
     * Only asks for a disconnect and always returns 0; the handle is closed later, when
     * onConnectionStateChange sees the disconnected state and calls closeGatt.
     */
    private int doDisconnect(BluetoothGatt gatt) {
        if (gatt != null) {
            gLogger.d(TAG, "state = Trying to disconnect gatt: " + gatt.getDevice().getAddress());
            gatt.disconnect();
        }
        return 0;
    }

    /**
     * Returns 3002 when there is no handle or the link is down, 3011 when the stack refuses to
     * start discovery, and 0 once discovery has started; the outcome arrives in
     * onServicesDiscovered.
     */
    private int doDiscoverServices() {
        gLogger.d(TAG, "function = doDiscoverServices()");
        if (mGatt != null) {
            if (!isOpened()) {
                gLogger.e(TAG, "error = gatt is not connected");
                return 3002;
            }
            gLogger.d(TAG, "state = discoverServices: " + mGatt.getDevice().getAddress());
            if (!mGatt.discoverServices())
                return 3011;
        } else {
            gLogger.e(TAG, "error = gatt is null");
            return 3002;
        }
        return 0;
    }

    /**
     * The passed gatt only gates the call; the services come from mGatt and are searched on a new
     * thread. It returns 0 even before that thread runs, so any failure is reported later by
     * GattInitThread and not by execTask.
     */
    private int doInitializeTxRx(BluetoothGatt gatt, GattLinkParam gattLinkParam) {
        gLogger.d(TAG, "function = doInitializeTxRx()");

        if (gatt != null) {
            gLogger.d(TAG, "variable = BDA: " + gatt.getDevice().getAddress());
            GattController.GattInitThread initThread = new GattController.GattInitThread(mGatt.getServices());
            initThread.start();
        }
        return 0;
    }

    /**
     * The return value only says whether the stack accepted the read; the data arrives in
     * onCharacteristicRead.
     */
    private boolean doReadCharacteristic(ReadCharacteristicParam param) {
        gLogger.d(TAG, "function = doReadCharacteristic()");

        if (!isOpened()) {
            gLogger.e(TAG, "error = GATT is not connected");
            return false;
        }

        BluetoothGattCharacteristic characteristic = param.getTargetCharacteristic();

        return mGatt.readCharacteristic(characteristic);
    }

    private boolean doReadRemoteRssi() {
        gLogger.d(TAG, "function = doReadRemoteRssi()");

        if (!isOpened()) {
            gLogger.e(TAG, "error = GATT is not connected");
            return false;
        }

        // The stack's return value is not checked, so this counts as started whenever the link is
        // up; a refused request surfaces only through the task timeout.
        mGatt.readRemoteRssi();
        return true;
    }

    /**
     * Connection priority has no completion callback, so this posts runNextTask itself right after
     * the request to move the queue on.
     */
    private boolean doSetConnectionPriority(ConnectionPriorityParam param) {
        gLogger.d(TAG, "function = doSetConnectionPriority()");

        if (!isOpened()) {
            gLogger.e(TAG, "error = GATT is not connected");
            return false;
        }

        mGatt.requestConnectionPriority(param.getTargetConnectionPriority());

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                runNextTask();
            }
        });
        return true;
    }

    private boolean doSetMTU(MtuParam param) {
        gLogger.d(TAG, "function = doSetMTU()");

        if (!isOpened()) {
            gLogger.e(TAG, "error = GATT is not connected");
            return false;
        }

        // Starting is taken as success whatever requestMtu returns; the negotiated size and the
        // move to the next task come through onMtuChanged.
        mGatt.requestMtu(param.getTargetMTU());
        return true;
    }

    /**
     * Enables the notification in two steps: first locally with setCharacteristicNotification,
     * then by writing the enable or disable value to the descriptor named by
     * UuidTable.SPEC_GATT_DESCRIPTOR_UUID. The remote side is switched only by that write, and its
     * completion in onDescriptorWrite advances the queue.
     */
    private boolean doSetNotification(NotificationParam param) {
        gLogger.d(TAG, "function = doSetNotification()");

        if (!isOpened()) {
            gLogger.e(TAG, "error = GATT is not connected");
            return false;
        }

        if (!mGatt.setCharacteristicNotification(param.getTargetCharacteristic(),
                param.getTargetState())) {
            gLogger.e(TAG, "error = setCharacteristicNotification return false");
            return false;
        }

        BluetoothGattDescriptor descriptor =
                param.getTargetCharacteristic().getDescriptor(UuidTable.SPEC_GATT_DESCRIPTOR_UUID);
        if (descriptor == null) {
            gLogger.e(TAG, "error = getDescriptor return null");
            return false;
        }

        descriptor.setValue(param.getTargetState() ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        BluetoothGattCharacteristic temp = descriptor.getCharacteristic();
        // The parent characteristic's write type is set to WRITE_TYPE_DEFAULT while the descriptor
        // write is queued and put back only after writeDescriptor has accepted it.
        int oldWriteType = temp.getWriteType();
        temp.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!mGatt.writeDescriptor(descriptor)) {
            gLogger.e(TAG, "error = writeDescriptor return false");
            return false;
        }
        temp.setWriteType(oldWriteType);

        return true;
    }

    private boolean doWriteCharacteristic(WriteCharacteristicParam param) {
        gLogger.d(TAG, "function = doWriteCharacteristic()");

        if (!isOpened()) {
            gLogger.e(TAG, "error = GATT is not connected");
            return false;
        }

        BluetoothGattCharacteristic characteristic = param.getTargetCharacteristic();

        // The value is stored on the characteristic object, and writeCharacteristic then sends it
        // with that characteristic's own write type; completion is signalled by
        // onCharacteristicWrite.
        if (!characteristic.setValue(param.getTargetData())) {
            gLogger.e(TAG, "error = characteristic.setValue return false");
            return false;
        }

        gLogger.d(TAG, "write = " + Converter.byte2HexStr(param.getTargetData()));
        if (!mGatt.writeCharacteristic(characteristic)) {
            return false;
        }
        return true;
    }

    private boolean doWriteDescriptor(WriteDescriptorParam param) {
        gLogger.d(TAG, "function = doWriteDescriptor()");

        if (!isOpened()) {
            gLogger.e(TAG, "error = GATT is not connected");
            return false;
        }

        // The descriptor is looked up by the task's UUID under the task's characteristic; if it is
        // absent, false is returned and nothing is sent.
        BluetoothGattDescriptor descriptor =
                param
                        .getTargetCharacteristic()
                        .getDescriptor(param.getTargetUuid());

        if (descriptor == null) {
            gLogger.e(TAG, "error = getDescriptor return null");
            return false;
        }


        descriptor.setValue(param.getTargetValue());
        BluetoothGattCharacteristic temp = descriptor.getCharacteristic();
        int oldWriteType = temp.getWriteType();
        temp.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (!mGatt.writeDescriptor(descriptor)) {
            gLogger.e(TAG, "error = writeDescriptor return false");
            return false;
        }
        temp.setWriteType(oldWriteType);


        return true;
    }

    /**
     * Arms a new timeout before dispatching, so even an operation that never calls back ends
     * through GattTimeoutTask. The result only says whether the operation was started. Any
     * exception is reported to listeners as code 3021 with the task type and tears the link down.
     */
    private boolean execTask(GattTask task) {
        boolean isSuccess = false;
        try {
            gLogger.d(TAG, "state = execTask: " + task.getType().name());

            if (mTaskTimer != null) {
                mTaskTimer.cancel();
                mTaskTimer = null;
            }
            if (mTaskTimerTask != null) {
                mTaskTimerTask.cancel();
                mTaskTimerTask = null;
            }

            mTaskTimer = new Timer();
            mTaskTimerTask = new GattController.GattTimeoutTask();
            // Each task carries its own timeout; open sets 10000 ms on the CONNECT task, and the
            // other tasks keep whatever value GattTask gives them.
            mTaskTimer.schedule(mTaskTimerTask, task.getTimeoutMs());

            switch (task.getType()) {
                case CONNECT: {
                    isSuccess = doConnect(task.getConnectParam()) == 0;
                    break;
                }
                case INITIALIZE_TXRX: {
                    isSuccess = doInitializeTxRx(task.getGatt(), task.getGattLinkParam()) == 0;
                    break;
                }
                case DISCONNECT: {
                    isSuccess = doDisconnect(task.getGatt()) == 0;
                    break;
                }
                case DISCOVER_SERVICES: {
                    isSuccess = doDiscoverServices() == 0;
                    break;
                }
                case SET_MTU: {
                    isSuccess = doSetMTU(task.getMtuParam());
                    break;
                }
                case SET_CONNECTION_PRIORITY: {
                    isSuccess = doSetConnectionPriority(task.getConnectionPriorityParam());
                    break;
                }
                case SET_NOTIFICATION: {
                    isSuccess = doSetNotification(task.getNotificationParam());
                    break;
                }
                case WRITE_CHARACTERISTIC: {
                    isSuccess = doWriteCharacteristic(task.getWriteCharacteristicParam());
                    break;
                }
                case READ_CHARACTERISTIC: {
                    isSuccess = doReadCharacteristic(task.getReadCharacteristicParam());
                    break;
                }
                case WRITE_DESCRIPTOR: {
                    isSuccess = doWriteDescriptor(task.getWriteDescriptorParam());
                    break;
                }
                case READ_REMOTE_RSSI: {
                    isSuccess = doReadRemoteRssi();
                    break;
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
            mGattListenerMgr.onGattFailed(mGatt, task.getType().name(), 3021);
            closeGatt();
        }
        return isSuccess;
    }

    /**
     * Cancels the previous task's timeout, then takes and starts the next task. If starting fails,
     * listeners get onGattTaskTimeout with -1, but the queue does not move here; the timeout armed
     * inside execTask still fires later and calls runNextTask again.
     */
    private void runNextTask() {
        gLogger.d(TAG, "function = runNextTask()");

        try {
            if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                return;
            } else {

                if (mTaskTimer != null) {
                    mTaskTimer.cancel();
                    mTaskTimer = null;
                }
                if (mTaskTimerTask != null) {
                    mTaskTimerTask.cancel();
                    mTaskTimerTask = null;
                }

                // poll returns null on an empty queue, which leaves mRunningTask null and so marks
                // the queue idle for the next addTask.
                mRunningTask = mTaskQueue.poll();

                if (mRunningTask != null) {
                    if (!execTask(mRunningTask)) {
                        gLogger.e(TAG, "error = Failed in execTask: " + mRunningTask.getType().name());
                        mGattListenerMgr.onGattTaskTimeout(mGatt, mRunningTask.getType().toString(), -1);
                    }
                } else {
                    gLogger.d(TAG, "state = TaskQueue is empty!");
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mUnfairFlowLocker.unlock();
        }
    }

    /**
     * Re-executes the running task while its retry count differs from its maximum. For a task that
     * starts at 0 with maximum 2, the first two failures re-run it with counts 1 and 2, and the
     * third returns false. Returning false also cancels the timeout, and the callbacks take that
     * as the signal to fail.
     */
    private boolean runTaskRetry() {
        boolean isSuccess = false;
        try {
            if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                return false;
            } else {

                if (mRunningTask != null &&
                        mRunningTask.getRetryCount() != mRunningTask.getMaxRetryCount()) {
                    mRunningTask.setRetryCount(mRunningTask.getRetryCount() + 1);
                    gLogger.d(TAG, "state = " + mRunningTask.getType().name() + " retry count= " + mRunningTask.getRetryCount());
                    // A retry whose restart fails also returns false, so the caller fails the task
                    // at once instead of waiting for the timeout.
                    isSuccess = execTask(mRunningTask);
                } else {
                    if (mTaskTimer != null) {
                        mTaskTimer.cancel();
                        mTaskTimer = null;
                    }
                    if (mTaskTimerTask != null) {
                        mTaskTimerTask.cancel();
                        mTaskTimerTask = null;
                    }
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
            return false;
        } finally {
            mUnfairFlowLocker.unlock();
        }
        return isSuccess;
    }

    /**
     * Starts or stops the reconnect scan; a call that matches the current state does nothing.
     * Starting flags mIsScaning at once and does the real work 100 ms later on the main looper. It
     * starts LE Audio polling on API 33 and above, a low-latency scan filtered to the link
     * address, and the overall scan timeout, then tells listeners it is waiting.
     */
    private void scanLE(final boolean enable) {
        if (enable && !mIsScaning) {
            mIsScaning = true;
            gLogger.d(TAG, "variable = TIMEOUT_MS_OF_BLE_SCAN: " + TIMEOUT_MS_OF_BLE_SCAN);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A stop that arrives during the 100 ms delay has already cleared the flag, so
                    // the delayed start gives up here.
                    if (!mIsScaning) {
                        return;
                    }

                    try {
                        // The LE Audio profile proxy used by LEAScanTimeoutTask exists only from
                        // API 33, so polling is set up only there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            gLogger.d(TAG, "state = getLEAProfile amd startLeScan");
                            mCountLeaScan = 0;
                            mScanLeaTimer = new Timer();
                            mScanLeaTimerTask = new LEAScanTimeoutTask();
                            mScanLeaTimer.schedule(mScanLeaTimerTask, DELAY_MS_OF_LEA_SCAN, PERIOD_MS_OF_LEA_SCAN);
                        }

                        gLogger.d(TAG, "state = startLeScan");

                        mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                        ScanFilter.Builder builder = new ScanFilter.Builder();
                        builder.setDeviceAddress(mGattLinkParam.getLinkAddress());
                        gLogger.d(TAG, "getLinkAddress = " + mGattLinkParam.getLinkAddress());
                        List<ScanFilter> filters = new ArrayList<>();
                        filters.add(builder.build());

                        ScanSettings.Builder settingsBuilder = new ScanSettings.Builder();
                        settingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
                        mLeScanner.startScan(filters,
                                settingsBuilder.build(), scanCallback);

                        // Sets a timeout to stop scanning.
                        mScanTimer = new Timer();
                        mScanTimerTask = new GattController.ScanTimeoutTask();
                        mScanTimer.schedule(mScanTimerTask, TIMEOUT_MS_OF_BLE_SCAN);

                        mGattListenerMgr.onGattWaitingReady();

                    } catch (Exception e) {
                        gLogger.e(e);
                    }
                }
            }, 100);
        } else if (!enable && mIsScaning) {
            mIsScaning = false;

            if (mScanTimer != null) {
                mScanTimer.cancel();
                mScanTimer = null;
            }
            if (mScanTimerTask != null) {
                mScanTimerTask.cancel();
                mScanTimerTask = null;
            }
            if (mScanLeaTimer != null) {
                mScanLeaTimer.cancel();
                mScanLeaTimer = null;
            }
            if (mScanLeaTimerTask != null) {
                mScanLeaTimerTask.cancel();
                mScanLeaTimerTask = null;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                gLogger.d(TAG, "state = stopLEAScan");
                // Sets the poll count to its bound, 240000 / 3000 = 80 by default, so a poll that
                // is already running stops instead of binding another proxy.
                mCountLeaScan = TIMEOUT_MS_OF_BLE_SCAN / PERIOD_MS_OF_LEA_SCAN;
            }

            gLogger.d(TAG, "state = stopLeScan");
            // mLeScanner is null when the stop comes before the delayed start ran, and then there
            // is no scan to stop.
            if (mLeScanner != null) {
                mLeScanner.stopScan(scanCallback);
            }
        }
    }

    public final void addGattStateListener(String key, GattListener listener) {
        mGattListenerMgr.addListener(key, listener);
    }

    /**
     * Returns 3002 when not connected; otherwise it only queues a DISCONNECT task, and the link is
     * closed when the disconnect callback arrives.
     */
    @Override
    public final int close() {
        gLogger.d(TAG, "function = close()");
        if (!isOpened()) {
            gLogger.d(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return 3002;
        }

        addTask(GattTask.createDisconnectTask(mGatt));

        return 0;
    }

    /**
     * Listeners are cleared first, so nothing done during teardown reaches them. A link that is
     * not open is closed at once, and the close call that follows then returns 3002; an open link
     * gets a queued disconnect.
     */
    @Override
    public final void destroy() {
        gLogger.d(TAG, "function = destroy()");

        mGattListenerMgr.clearListener();
        stopCheckConnectable();
        stopCheckLeaConnectedDevices();
        if (!isOpened()) {
            closeGatt();
        }
        close();
    }


    /**
     * Queues discovery and returns true; the result is delivered through onGattServicesDiscovered.
     */
    public final synchronized boolean discoverServices() {
        gLogger.d(TAG, "function = discoverServices()");
        if (!isOpened()) {
            gLogger.e(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        addTask(GattTask.createDiscoverServiceTask(mGatt));

        return true;
    }

    /**
     * Stops the scan, then after DELAY_MS_TO_NOTIFY_CONNECTABLE tells listeners the address can be
     * reconnected; it opens no connection itself, that is left to the listener.
     */
    public final void doDeviceFoundAction(BluetoothDevice device) {
        stopCheckConnectable();
        gLogger.d(TAG, "varibale = target bdAddr: " + device.getAddress());
        gLogger.d(TAG, "varibale = DELAY_MS_TO_NOTIFY_CONNECTABLE: " + DELAY_MS_TO_NOTIFY_CONNECTABLE);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mGattListenerMgr.onGattReadyToReconnect(device.getAddress());
            }
        }, DELAY_MS_TO_NOTIFY_CONNECTABLE);
    }

    public final BluetoothGatt getBluetoothGatt() {
        return mGatt;
    }

    /**
     * Matches the service UUID string ignoring case; if two services match, the last one wins. It
     * returns null when the link is down or no service matches, and UUID.fromString throws on a
     * malformed characteristic UUID.
     */
    public final synchronized BluetoothGattCharacteristic getCharacteristic(String serviceUUID, String characteristicUUID) {
        gLogger.d(TAG, "function = getCharacteristic: serviceUUID: " + serviceUUID + "; charUUID: " + characteristicUUID);
        if (!isOpened()) {
            gLogger.e(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return null;
        }

        BluetoothGattService targetService = null;
        List<BluetoothGattService> services = mGatt.getServices();
        for (BluetoothGattService service : services) {
            if (service != null && service.getUuid() != null && serviceUUID.equalsIgnoreCase(service.getUuid().toString())) {
                targetService = service;
            }
        }
        if (targetService == null) {
            gLogger.e(TAG, "error = targetService is null");
            return null;
        }

        return targetService.getCharacteristic(UUID.fromString(characteristicUUID));
    }

    /**
     * Null until GattInitThread has found the Rx characteristic during init.
     */
    public final BluetoothGattCharacteristic getRxCharacteristic() {
        return mRxCharacteristic;
    }

    /**
     * Returns the handle's current service list, which stays empty until discovery has finished.
     */
    public final synchronized List<BluetoothGattService> getSupportedGattServices() {
        gLogger.d(TAG, "function = getSupportedGattServices()");
        if (!isOpened()) {
            gLogger.e(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return null;
        }
        return mGatt.getServices();
    }

    /**
     * Null until GattInitThread has found the Tx characteristic, so write cannot send anything
     * useful before init has run.
     */
    public final BluetoothGattCharacteristic getTxCharacteristic() {
        return mTxCharacteristic;
    }
    /**
     * Queues, in this order, service discovery, an optional connection priority (only when it is
     * above 0), an MTU request for LE transport, and the Tx/Rx initialisation. Because the queue
     * runs one task at a time, initialisation sees the discovered services. Returns 3002 if not
     * connected, else 0, meaning the tasks are queued.
     */
    @Override
    public final int init() {

        gLogger.d(TAG, "function = init()");
        if (!isOpened()) {
            gLogger.d(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return 3002;
        }

        discoverServices();

        if (mGattLinkParam.getConnPriority() > 0) {
            setConnectionPriority(mGattLinkParam.getConnPriority());
        }

        if (mGattLinkParam.getTargetTransport() == GattLinkParam.TransportEnum.LE) {
            setMtu(mGattLinkParam.getMtu());
        }

        addTask(GattTask.createInitTxRxTask(mGatt, mGattLinkParam));

        return 0;
    }


    @Override
    public final boolean isOpened() {
        return mIsConnected;
    }

    /**
     * Returns 3001 for a null parameter, no adapter, a null address or an unknown device, and 3003
     * if this link is already connected; a stale handle that is not connected is closed first. 0
     * means only that the CONNECT task with a 10000 ms timeout is queued; linkParam must be a
     * GattLinkParam or the cast throws.
     */
    @Override
    public final int open(LinkParam linkParam) {
        gLogger.d(TAG, "function = open()");

        if (linkParam == null) {
            gLogger.e(TAG, "error = linkParam is invalid");
            return 3001;
        }

        mGattLinkParam = (GattLinkParam) linkParam;

        // The adapter is fetched again here, so the null check below reflects the adapter at open
        // time rather than at construction.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        String address = mGattLinkParam.getLinkAddress();

        TAG = "LorvevelGATT" + "_" + address;
        gLogger.d(TAG, "rename TAG");

        if (mBluetoothAdapter == null || address == null) {
            gLogger.e(TAG, "error = BluetoothAdapter not initialized or invalid parameter.");
            return 3001;
        }

        if (mGatt != null) {
            if (isOpened()) {
                gLogger.d(TAG, "state = " + address + " is already connected!");
                return 3003;
            }

            closeGatt();
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            gLogger.e(TAG, "error = Device not found.");
            return 3001;
        }

        GattTask task = GattTask.createConnectTask(device, mGattLinkParam.getTargetTransport().getValue());
        task.setTimeoutMs(10000);
        addTask(task);
        return 0;
    }

    /**
     * Queues the read; the value reaches listeners through onGattCharacteristicChanged once the
     * read completes.
     */
    public final synchronized boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
        gLogger.d(TAG, "function = readCharacteristic()");
        if (!isOpened()) {
            gLogger.e(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        addTask(GattTask.createReadCharacteristicTask(mGatt, characteristic));
        return true;
    }

    /**
     * Queues the RSSI read; the value reaches listeners through onGattReadRemoteRssi.
     */
    public final synchronized boolean readRemoteRssi() {
        gLogger.d(TAG, "function = readRemoteRssi()");
        if (!isOpened()) {
            gLogger.e(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        addTask(GattTask.createReadRemoteRssiTask(mGatt));
        return true;
    }

    public final void removeGattStateListener(String key) {
        mGattListenerMgr.removeListener(key);
    }

    /**
     * The priority value is passed on as given to requestConnectionPriority; this task advances by
     * itself because there is no callback for it.
     */
    public final synchronized boolean setConnectionPriority(int connPriority) {
        gLogger.d(TAG, "function = setConnectionPriority(): priority: " + connPriority);
        if (!isOpened()) {
            gLogger.e(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        addTask(GattTask.createSetConnectionPriorityTask(mGatt, connPriority));
        return true;
    }

    public final void setGattLinkParam(GattLinkParam gattLinkParam) {
        mGattLinkParam = gattLinkParam;
    }

    /**
     * Queues the request; the value the remote side grants may differ and is reported through
     * onGattMtuChanged.
     */
    public final synchronized boolean setMtu(int mtu) {
        gLogger.d(TAG, "function = setMtu(): mtu: " + mtu);
        if (!isOpened()) {
            gLogger.e(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        addTask(GattTask.createSetMtuTask(mGatt, mtu));
        return true;
    }

    /**
     * Characteristics without PROPERTY_NOTIFY are refused at once instead of being queued and
     * failing later.
     */
    public final synchronized boolean setNotification(BluetoothGattCharacteristic characteristic, boolean isEnabled) {
        gLogger.d(TAG, "function = setNotification(): charUUID: " + characteristic.getUuid().toString() + "; isEnabled: " + isEnabled);
        if (!isOpened()) {
            gLogger.e(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return false;
        }

        final int charaProp = characteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            addTask(GattTask.createSetNotificationTask(mGatt, characteristic, isEnabled));
        } else {
            gLogger.e(TAG, "error = Cannot find PROPERTY_NOTIFY");
            return false;
        }

        return true;
    }

    /**
     * Affects only the next scan, since running timers keep their schedule. For example, periodMS
     * 3000 and maxLoopCount 20 give a 60000 ms scan and, with the fixed 3000 ms LE Audio period,
     * 20 polls.
     */
    @Override
    public final void setReconnectParam(int periodMS, int maxLoopCount, int reconnectDelayMS) {
        gLogger.d(TAG, "function = setReconnectParam: periodMS: " + periodMS + "; maxLoopCount: " + maxLoopCount + "; reconnectDelayMS: " + reconnectDelayMS);

        TIMEOUT_MS_OF_BLE_SCAN = periodMS * maxLoopCount;
        DELAY_MS_TO_NOTIFY_CONNECTABLE = reconnectDelayMS;
    }

    /**
     * Switches from profile checking to scanning: the CheckProfileTask timer is cancelled before
     * the scan starts, so the two checks do not run at the same time here.
     */
    @Override
    public final void startCheckConnectable() {
        gLogger.d(TAG, "function = startCheckConnectable");

        try {
            if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                return;
            } else {

                if (mTimerForCheckProfile != null) {
                    mTimerForCheckProfile.cancel();
                    mTimerForCheckProfile = null;
                }
                if (mTimerTaskForCheckProfile != null) {
                    mTimerTaskForCheckProfile.cancel();
                    mTimerTaskForCheckProfile = null;
                }

                if (!mIsScaning) {
                    scanLE(true);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mUnfairFlowLocker.unlock();
        }
    }

    /**
     * Restarts the profile check from scratch; mGattDeviceCnt is not reset, so a baseline from an
     * earlier round is still used.
     */
    public final void startCheckLeaConnectedDevices() {
        gLogger.d(TAG, "function = startCheckLeaConnectedDevices");

        try {
            if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                return;
            } else {
                if (mTimerForCheckProfile != null) {
                    mTimerForCheckProfile.cancel();
                    mTimerForCheckProfile = null;
                }
                if (mTimerTaskForCheckProfile != null) {
                    mTimerTaskForCheckProfile.cancel();
                    mTimerTaskForCheckProfile = null;
                }

                mTimerTaskForCheckProfile = new CheckProfileTask();
                mTimerForCheckProfile = new Timer();
                mTimerForCheckProfile.schedule(mTimerTaskForCheckProfile, PERIOD_MS_TO_CHECK_PROFILE, PERIOD_MS_TO_CHECK_PROFILE);
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mUnfairFlowLocker.unlock();
        }
    }

    /**
     * Safe to call when no scan is running; doConnect and doDeviceFoundAction rely on this and
     * call it unconditionally.
     */
    @Override
    public final void stopCheckConnectable() {
        try {
            if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                return;
            } else {
                if (mIsScaning) {
                    scanLE(false);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mUnfairFlowLocker.unlock();
        }
    }


    public final void stopCheckLeaConnectedDevices() {
        try {
            if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                return;
            } else {

                if (mTimerForCheckProfile != null) {
                    mTimerForCheckProfile.cancel();
                    mTimerForCheckProfile = null;
                }
                if (mTimerTaskForCheckProfile != null) {
                    mTimerTaskForCheckProfile.cancel();
                    mTimerTaskForCheckProfile = null;
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mUnfairFlowLocker.unlock();
        }
    }

    /**
     * Sends through the Tx characteristic found during init, which means queuing a write task; a
     * return of 0 does not mean the data was sent.
     */
    @Override
    public final int write(byte[] data) {
        return writeCharacteristic(mTxCharacteristic, data);
    }

    /**
     * Returns 3002 when not connected; otherwise it queues the write and returns 0, and the
     * completion comes through onCharacteristicWrite.
     */
    public final synchronized int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        gLogger.d(TAG, "function = writeCharacteristic()");
        if (!isOpened()) {
            gLogger.e(TAG, "error = " + mGattLinkParam.getLinkAddress() + " is not connected!");
            return 3002;
        }

        addTask(GattTask.createWriteCharacteristicTask(mGatt, characteristic, data));
        return 0;
    }

    /**
     * Fires once after TIMEOUT_MS_OF_BLE_SCAN: it stops scanning and reports a SCAN failure with
     * code 3001 and no GATT handle.
     */
    public class ScanTimeoutTask extends TimerTask {

        public ScanTimeoutTask() {
        }

        @Override
        public final void run() {
            stopCheckConnectable();
            mGattListenerMgr.onGattFailed(null, "SCAN", 3001);
        }
    }

    /**
     * Each run binds a new LE Audio profile proxy, which LEAProfileServiceListener inspects and
     * closes; once the count reaches TIMEOUT_MS_OF_BLE_SCAN / PERIOD_MS_OF_LEA_SCAN it stops the
     * whole scan instead.
     */
    public class LEAScanTimeoutTask extends TimerTask {

        public LEAScanTimeoutTask() {
        }

        @Override
        public final void run() {
            if (mCountLeaScan < (TIMEOUT_MS_OF_BLE_SCAN / PERIOD_MS_OF_LEA_SCAN)) {
                mCountLeaScan++;
                mLeaProfileServiceListener = new LEAProfileServiceListener();
                mBluetoothAdapter.getProfileProxy(mContext, mLeaProfileServiceListener, BluetoothProfile.LE_AUDIO);
            } else {
                stopCheckConnectable();
            }

        }
    }

    /**
     * A CONNECT task that times out is fatal: it is reported as failure 3001 and the link is
     * closed, which also drops the queue. Any other task is reported as a timeout with its timeout
     * in ms, and the queue moves on to the next task.
     */
    public class GattTimeoutTask extends TimerTask {

        public GattTimeoutTask() {
        }

        @Override
        public final void run() {
            try {
                if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS)) {
                    return;
                } else {
                    if (mRunningTask != null) {
                        if (mRunningTask.getType() == GattTask.TaskType.CONNECT) {
                            mGattListenerMgr.onGattFailed(mRunningTask.getGatt(), mRunningTask.getType().toString(), 3001);
                            closeGatt();
                            return;
                        }

                        mGattListenerMgr.onGattTaskTimeout(mRunningTask.getGatt(), mRunningTask.getType().toString(), mRunningTask.getTimeoutMs());
                    }
                    runNextTask();
                }
            } catch (Exception e) {
                gLogger.e(e);
            } finally {
                mUnfairFlowLocker.unlock();
            }
        }
    }

    /**
     * Searches the discovered services for the Tx and Rx characteristics off the callback thread
     * and then enables Rx notifications through doSetNotification, whose descriptor write
     * completes the running INITIALIZE_TXRX task.
     */
    public class GattInitThread extends Thread {
        final List<BluetoothGattService> mGattServices;

        public GattInitThread(List<BluetoothGattService> services) {
            mGattServices = services;
        }

        /**
         * Both characteristics must be under the service whose UUID matches getServiceUUID; if the
         * Tx and Rx UUIDs are equal, only the Tx branch matches and the search fails. Fields are
         * assigned as they are found, even when the search fails as a whole.
         */
        private boolean isTxRxCharcFound(List<BluetoothGattService> mGattServices) {
            boolean isTxCharcFound = false;
            boolean isRxCharcFound = false;

            for (BluetoothGattService gattService : mGattServices) {
                if (gattService.getUuid().equals(mGattLinkParam.getServiceUUID())) {
                    List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristics) {
                        UUID uuid = characteristic.getUuid();

                        if (uuid.equals(mGattLinkParam.getTxUUID())) {
                            gLogger.d(TAG, "state = Tx Characteristic found");
                            mTxCharacteristic = characteristic;
                            isTxCharcFound = true;
                        } else if (uuid.equals(mGattLinkParam.getRxUUID())) {
                            gLogger.d(TAG, "state = Rx Characteristic found");
                            mRxCharacteristic = characteristic;
                            isRxCharcFound = true;
                        }
                    }
                }
            }
            return isTxCharcFound && isRxCharcFound;
        }

        /**
         * On success nothing is posted here, because onDescriptorWrite ends the task. A missing
         * characteristic reports 3010 and closes the link; a Rx without PROPERTY_NOTIFY or a
         * failed notification setup reports 3010 but leaves the link open. Every failure posts
         * runNextTask itself.
         */
        @Override
        public final void run() {

            gLogger.d(TAG, "state = GattInitThread is running");
            boolean isSucceed = isTxRxCharcFound(mGattServices);

            // enable notifications on the Rx characteristic
            if (isSucceed) {
                final BluetoothGattCharacteristic characteristic =
                        mRxCharacteristic;
                final int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    isSucceed = doSetNotification(new NotificationParam(mGatt, mRxCharacteristic, true));
                } else {
                    gLogger.e(TAG, "error = Cannot find PROPERTY_NOTIFY");
                    isSucceed = false;
                }

                if (!isSucceed) {
                    gLogger.e(TAG, "error = failed in setNotification");
                    mGattListenerMgr.onGattFailed(mGatt, null, 3010);
                }
            } else {
                gLogger.e(TAG, "error = failed in isTxRxCharcFound");
                mGattListenerMgr.onGattFailed(mGatt, null, 3010);
                closeGatt();
            }

            if (!isSucceed) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        runNextTask();
                    }
                });
            }
        }
    }

    /**
     * The first run only records how many devices are GATT-connected. Any later run that sees a
     * different count, up or down, stores it and reports failure 3031; for example a baseline of 2
     * followed by 1 reports once, and the next run at 1 is quiet.
     */
    public class CheckProfileTask extends TimerTask {
        @Override
        public final void run() {
            if (mBluetoothManager == null)
                return;

            int deviceCnt;
            gLogger.d(TAG, "variable = PERIOD_MS_TO_CHECK_PROFILE: " + PERIOD_MS_TO_CHECK_PROFILE);
            final List<BluetoothDevice> gattConnectedDevices = mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            deviceCnt = gattConnectedDevices.size();

            if (mGattDeviceCnt == -1) {
                gLogger.d(TAG, "variable = INITIAL_GATT_CONNECTED_DEVICE_CNT: " + deviceCnt);
                mGattDeviceCnt = deviceCnt;

                for (int i = 0; i < deviceCnt; i++) {
                    gLogger.d(TAG, "GATT_device = " + gattConnectedDevices.get(i).getName() + ", GATT_address=" + gattConnectedDevices.get(i).getAddress());
                }

            } else if (mGattDeviceCnt != deviceCnt) {
                gLogger.d(TAG, "variable = GATT_CONNECTED_DEVICE_CNT_CHANGED: " + deviceCnt);
                mGattDeviceCnt = deviceCnt;

                for (int i = 0; i < deviceCnt; i++) {
                    gLogger.d(TAG, "GATT_device = " + gattConnectedDevices.get(i).getName() + ", GATT_address=" + gattConnectedDevices.get(i).getAddress());
                }

                mGattListenerMgr.onGattFailed(mGatt, null, 3031);
            }
        }
    }


    /**
     * Receives the LE Audio proxy bound by each LEAScanTimeoutTask run, looks for the link address
     * or the related address among the connected LE Audio devices, and always closes the proxy
     * afterwards.
     */
    public class LEAProfileServiceListener implements BluetoothProfile.ServiceListener {

        private LEAProfileServiceListener() {
        }

        @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
        @Override
        public final void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.LE_AUDIO) {
                // Without BLUETOOTH_CONNECT the proxy is closed at once, so a denied permission
                // does not leave proxies open across polls.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter.closeProfileProxy(BluetoothProfile.LE_AUDIO, proxy);
                    return;
                }
                mBluetoothProfileLEA = (BluetoothLeAudio) proxy;

                List<BluetoothDevice> leaDevices = mBluetoothProfileLEA.getConnectedDevices();
                int devicesSize = leaDevices.size();
                gLogger.d(TAG, "variable = mBluetoothProfileLEA.getConnectedDevices(): " + devicesSize);
                gLogger.d(TAG, "variable = mLeaReconnectCnt: " + mLeaReconnectCnt);
                // Alternate the search direction on each reconnect attempt
                if (mLeaReconnectCnt % 2 == 0) {
                    for (int i = 0; i < devicesSize; i++) {
                        gLogger.d(TAG, "LEA_device = " + leaDevices.get(i).getName() + ", LEA_address=" + leaDevices.get(i).getAddress());
                        // The link address is compared case-sensitively, the related address
                        // ignoring case. The counter grows only on a match, so the search
                        // direction changes only after a device has been found.
                        if (leaDevices.get(i).getAddress().equals(mGattLinkParam.getLinkAddress())) {
                            doDeviceFoundAction(leaDevices.get(i));
                            mLeaReconnectCnt++;
                            break;
                        }
                        else if (mGattLinkParam.getRelatedAddress() != null) {
                            if (leaDevices.get(i).getAddress().equalsIgnoreCase(mGattLinkParam.getRelatedAddress())) {
                                doDeviceFoundAction(leaDevices.get(i));
                                mLeaReconnectCnt++;
                                break;
                            }
                        }
                    }
                }
                else {
                    for (int i = devicesSize - 1; i >= 0 ; i--) {
                        gLogger.d(TAG, "LEA_device = " + leaDevices.get(i).getName() + ", LEA_address=" + leaDevices.get(i).getAddress());
                        if (leaDevices.get(i).getAddress().equals(mGattLinkParam.getLinkAddress())) {
                            doDeviceFoundAction(leaDevices.get(i));
                            mLeaReconnectCnt++;
                            break;
                        }
                        else if (mGattLinkParam.getRelatedAddress() != null) {
                            if (leaDevices.get(i).getAddress().equalsIgnoreCase(mGattLinkParam.getRelatedAddress())) {
                                doDeviceFoundAction(leaDevices.get(i));
                                mLeaReconnectCnt++;
                                break;
                            }
                        }
                    }
                }

                // The proxy is closed after every poll, and a new one is bound on the next
                // LEAScanTimeoutTask run.
                mBluetoothAdapter.closeProfileProxy(BluetoothProfile.LE_AUDIO, proxy);
                mBluetoothProfileLEA = null;
            }
        }

        /**
         * Clears the cached proxy if the LE Audio service goes away before the proxy has been
         * closed.
         */
        @Override
        public final void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.LE_AUDIO) {
                mBluetoothProfileLEA = null;
            }
        }

    }

}
