/*
 * Runs a singleton polling thread. While no SPP link exists, it looks for a bonded Bluetooth
 * device reported as connected and opens a DevObjSPP to it. The DevObjSPP is kept in a static
 * field read by closeSPP, isConnected and getDevObjSPP. The thread starts in the private
 * constructor when the class initializes; stopChecking ends it, and startChecking closes a stale
 * link and restarts it. IS_PAUSE suspends scanning without leaving the loop. Each new DevObjSPP
 * receives whatever listener setISPPConnect has stored at that moment.
 */
package com.jalbetix.connection.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Set;

@Deprecated
public class AutoConnectSPP implements Runnable {
    static String TAG = "AW_HA";
    private BluetoothAdapter _adapter;
    Thread _thread;
    /**
     * Starts true because the constructor launches the loop immediately.
     */
    private boolean _isChecking = true;
    IConnectionListener _sppc;
    /**
     * Incremented once per run() start and used only in log lines.
     */
    static int seq = 0;

    private static DevObjSPP _devObjSpp;

    /**
     * If close throws, the field is not cleared because the assignment is skipped.
     */
    public static void closeSPP() {
        try {
            if (_devObjSpp != null) {
                _devObjSpp.close();
                _devObjSpp = null;
                Log.i(TAG, "closeSPP");
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    public static boolean isConnected() {
        return (_devObjSpp != null) && (_devObjSpp.isScoket());
    }

    public static DevObjSPP getDevObjSPP() throws Exception {
        if (_devObjSpp != null)
            return _devObjSpp;
        throw new Exception("SPP disconnected");
    }

    /**
     * Created during static initialization, so the polling thread starts as soon as the class is
     * first used.
     */
    private static AutoConnectSPP _AutoConnectSPP = new AutoConnectSPP();

    public static AutoConnectSPP getDefault() {
        return _AutoConnectSPP;
    }

    private AutoConnectSPP() {
        _thread = new Thread(this);
        _thread.start();
        Log.i(TAG, "startChecking");

    }

    /**
     * Any disconnected DevObjSPP is closed first. If the loop is still flagged as running, no
     * second thread is started, since that loop will rescan on its next poll.
     */
    public void startChecking() {
        try {
            if (isConnected()) {
                Log.i(TAG, "SPP already connected");
                return;
            }
            if (_devObjSpp != null)
                _devObjSpp.close();
            _devObjSpp = null;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }

        if (_isChecking)
            return;
        _isChecking = true;
        _thread = new Thread(this);
        _thread.start();
        Log.i(TAG, "re_startChecking");
    }

    /**
     * interrupt wakes the thread from Thread.sleep, ending run() through its catch block, and join
     * waits at most 3000 ms for it to finish.
     */
    public void stopChecking() {
        _isChecking = false;
        if (_thread != null) {
            try {
                _thread.interrupt();
                _thread.join(3 * 1000);
                Log.i(TAG, "_thread_stop");
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
        _thread = null;
        Log.i(TAG, "stopChecking");
    }

    public static boolean IS_PAUSE = false;

    @Override
    public void run() {
        // fail_cnt counts consecutive polls without a link. A connected poll resets it and the
        // loop sleeps 2000 ms; otherwise it sleeps 500 ms. While IS_PAUSE is set, it sleeps 2000
        // ms without counting.
        int fail_cnt = 0;
        long wait = 2 * 1000;
        seq++;
        try {
            while (true) {
                wait = 2 * 1000;
                if (_isChecking == false)
                    break;
                if (isConnected()) {
                    fail_cnt = 0;
                } else {
                    if (IS_PAUSE) {
                        Thread.sleep(wait);
                        Log.d(TAG, "check_BT_state(IS_PAUSE)=" + fail_cnt);
                        continue;
                    }
                    fail_cnt++;
                    Log.d(TAG, "check_BT_state(" + seq + ")=" + fail_cnt);
                    findConnectedDevice();
                }
                // poll faster while no device is connected
                if (fail_cnt != 0)
                    wait = 500;
                Thread.sleep(wait);
            }
            Log.i(TAG, "exit check connection loop");
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * The device's isConnected is looked up and called by reflection. The first connected bonded
     * device whose DevObjSPP constructs without throwing is kept. A device whose constructor
     * throws is skipped silently and the next one is tried.
     */
    private void findConnectedDevice() {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // With the adapter off or not fully on, the method returns and the next poll tries
            // again.
            if (!adapter.isEnabled()) {
                Log.i(TAG, "adapter.isEnabled()=" + adapter.isEnabled());
                return;
            }
            if (adapter.getState() != BluetoothAdapter.STATE_ON) {
                Log.i(TAG, "adapter.getState()=" + adapter.getState());
                return;
            }

            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                if (!isConnected)
                    continue;
                device.getType();
                Log.i(TAG, "device_connected=" + device.getName() + "," + device.getAddress());
                try {
                    // Closes any previous object before the field is replaced.
                    closeSPP();
                    _devObjSpp = new DevObjSPP(device, _sppc, true);
                    break;
                } catch (Exception ex9) {

                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    public void setISPPConnect(IConnectionListener sppc) {
        _sppc = sppc;
    }
}
