/*
 * Keeps a Bluetooth peer connected by polling from a background thread, which the constructor
 * starts only when it is given a non-empty peer address. Each poll asks the shared CommonDev
 * whether it is connected. If it is not, connectDev fetches the adapter once and then tries either
 * the bonded-device path (connectSPP) or a blocking 30-second BLE scan (connectBLE, then
 * startBLEScan). Each successful hand-off to CommonDev.connecting is reported through the
 * listener's connected(). stopChecking ends the loop and any scan, and _isScanning and
 * _scanCallback are shared between the scan callback and the polling thread.
 */
package com.jalbetix.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import com.jalbetix.connection.spp.IConnectionListener;
import com.jalbetix.ota.util.Utils;

import java.util.List;

@SuppressLint({"MissingPermission", "NewApi"})
public class AutoConnect implements Runnable {

  static String TAG = "JALBETIX";
  Activity _act;
  IConnectionListener _connectionListener;

  BluetoothAdapter _bluetoothAdapter;
  String _bt_address = "";Thread _thread;

  // Chooses the path in connectDev: true uses bonded devices, false uses a BLE scan.
  boolean _is_spp;
  // Set by startBLEScan and cleared by stopBLEScan, which returns early when it is null.
  ScanCallback _scanCallback;
  // Counts starts of run() and is used only to tag its log lines.
  int seq = 0;
  // The scan callback drops results while this is false, so clearing it before connecting keeps a
  // second match from starting another connection.
  boolean _isScanning = false;
  // Loop condition for run(); it stays false when no address was given, because no thread is
  // started then.
  private boolean _isChecking;

  public AutoConnect(Activity act, boolean is_spp, String peer_mac_addr, IConnectionListener connectionListener) {
    _is_spp = is_spp;
    _bt_address = peer_mac_addr;_act = act;
    _connectionListener = connectionListener;

    // With a null or empty address no thread exists, so stopChecking only stops a scan and logs.
    if (_bt_address == null || _bt_address.length() == 0) {
      Log.i(TAG, "no_bt_address, no need to auto connect");
      return;
    }
    _isChecking = true;_thread = new Thread(this);
    _thread.start();

    Log.i(TAG, "AutoConnect.startCheckingAutoConnect");
  }

  public void connectBLE() {
    try {

      // Location must be on first; otherwise the exception is only logged, no scan starts and the
      // next poll tries again.
      if (!BtUtils.is_gps_enabled(_act)) {
        throw new Exception("LOCATION_SERVICE not enable");
      }

      // Relies on _bluetoothAdapter having been set by connectDev; if it is still null,
      // startBLEScan throws and the exception is logged here.
      startBLEScan(_bt_address);
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void connectDev() {

    try {
      CommonDev dev = CommonDev.getCommonDev();
      if (!dev.isConnected()) {if (_bt_address == null) {
          return;}

        // The adapter is fetched once and cached for connectSPP and the scan methods.
        if (_bluetoothAdapter == null) {
          BluetoothManager _manager = (BluetoothManager) _act.getSystemService(Context.BLUETOOTH_SERVICE);
          _bluetoothAdapter = _manager.getAdapter();
        }

        if (_bluetoothAdapter.isEnabled() == false) {
          Log.e(TAG, "BluetoothAdapter not enabled");
          return;
        }

        if (_is_spp) {
          connectSPP();
        } else {
          connectBLE();
        }
      } else {
        // The device can become connected between the check in run and this one, so the listener
        // is told here and no attempt is made.
        if (_connectionListener != null) {
          _connectionListener.connected();
        }
      }

    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }

  }

  public void connectSPP() {

    try {
      // Only bonded devices that BtUtils classifies as audio headsets or headphones are
      // candidates; if none match, the device stays unconnected until the next poll.
      List<DeviceInfo> working_bt_list = BtUtils.getBoundDevice(_act, _bluetoothAdapter);
      for (DeviceInfo info : working_bt_list) {
        BluetoothDevice dev = info.getBluetoothDevice();
        if (dev == null) {
          continue;
        }

        String dev_addr = dev.getAddress();

        // Exact, case-sensitive string match, so the stored address must be in the same form that
        // getAddress returns.
        boolean is_target_device = dev_addr.equals(_bt_address);

        if (is_target_device == false) {
          continue;
        }

        { // found target device
          // The first match goes to CommonDev with true as the second argument (the scan path
          // passes false), then the listener is told and the search stops.
          CommonDev.getCommonDev().connecting(_act, true, dev);

          if (_connectionListener != null) {
            _connectionListener.connected();
          }
          return;
        }

      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void run() {

    seq++;
    try {
      int count_down = 0;
      CommonDev dev = CommonDev.getCommonDev();
      while (_isChecking) {
        if (!dev.isConnected()) {
          ++count_down;
          Log.d(TAG, "check_BT_state(" + seq + ")=" + count_down);
          connectDev();
        } else {
          count_down = 0;
        }

        // Polls every 1 s while disconnected and every 3 s once a poll sees a connection; e.g. two
        // failed polls give count_down 2 and 1 s sleeps, and a connected poll resets it to 0.
        int sleep_time_ms = (count_down == 0) ? 3000 : 1000;
        // The interrupt from stopChecking cuts a pending sleep short with InterruptedException,
        // which ends the thread.
        Thread.sleep(sleep_time_ms);
      }

    } catch (InterruptedException ie) {
      Log.e(TAG, "AutoConnect.run.InterruptedException");
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    } finally {
      Log.d(TAG, "AutoConnect.auto_connect_thread_stop");
    }
  }

  public void startBLEScan(final String peer_mac_addr) throws Exception {

    _scanCallback = new ScanCallback() {
      @SuppressLint("MissingPermission")
      @Override
      public void onScanResult(int callbackType, ScanResult result) {

        try {
          // Results that arrive after a match, or after stopBLEScan, are ignored.
          if (_isScanning == false) {
            return;
          }

          BluetoothDevice device = result.getDevice();
          if (device == null) {
            return;
          }

          Log.d(TAG, "onScanResult=" + device.getAddress() + ",getRssi=" + result.getRssi());
          Log.d(TAG, "\tgetDeviceName()=" + device.getName());

          long peer_addr_long = Utils.convertAddrToLong(result.getDevice().getAddress());
          long peer_mac2 = Utils.convertAddrToLong(peer_mac_addr);
          long delta = Math.abs(peer_addr_long - peer_mac2);

          Log.d(TAG, "\tdelta=0x" + Long.toHexString(delta));

          boolean is_target_device = device.getAddress().equals(peer_mac_addr);
          // A device also counts when its address, as converted by Utils.convertAddrToLong,
          // differs from the given one by exactly 0x1000000.
          boolean is_peer_device = (delta == 0x1000000);
          Log.d(TAG, "\tis_target_device=" + is_target_device);
          Log.d(TAG, "\tis_peer_device=" + is_peer_device);

          if (is_target_device || is_peer_device) {
            // Cleared before connecting so that further results are ignored; it is restored on
            // failure so later results can still match.
            _isScanning = false;
            try {
              CommonDev.getCommonDev().connecting(_act, false, device);
              // stopBLEScan nulls _scanCallback, so the stopBLEScan after the 30-second wait then
              // returns early.
              stopBLEScan();
              if (_connectionListener != null) {
                _connectionListener.connected();
              }
            } catch (Exception e) {
              Log.d(TAG, e.getMessage(), e);
              _isScanning = true;
            }
          }
        } catch (Exception e) {
          Log.e(TAG, e.getMessage(), e);
        }
      }
    };

    _isScanning = true;

    long execFinishBeginTime = System.currentTimeMillis();

    BluetoothLeScanner bLEScanner = _bluetoothAdapter.getBluetoothLeScanner();
    bLEScanner.startScan(_scanCallback);
    Log.d(TAG, "startScan...");

    // scan for a fixed 30 seconds
    while (true) {
      // Waits by reading the clock, so the calling thread (the polling thread when reached from
      // run) stays busy for the full 30 s even if a match stopped the scan earlier; interrupts are
      // not checked here.
      long execFinishEndTime = System.currentTimeMillis();

      long diff = execFinishEndTime - execFinishBeginTime;
      if (diff >= 30000) {
        break;
      }
    }

    stopBLEScan();
  }

  public void stopBLEScan() {

    try {
      _isScanning = false;
      // Either no scan was started or an earlier call already stopped it.
      if (_scanCallback == null) {
        return;
      }

      BluetoothLeScanner bLEScanner = _bluetoothAdapter.getBluetoothLeScanner();
      bLEScanner.stopScan(_scanCallback);
      _scanCallback = null;

      Log.d(TAG, "stopScan...");

    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void stopChecking() {

    // The loop ends at its next check; an interrupt during the scan wait is seen only when the
    // thread reaches its next sleep.
    _isChecking = false;
    if (_thread != null) {
      try {
        _thread.interrupt();
      } catch (Exception e) {
        Log.e(TAG, e.getMessage(), e);
      }
    }

    stopBLEScan();

    _thread = null;

    Log.d(TAG, "AutoConnect.stopCheckingAutoConnect");
  }
}
