// Stand-in for the BES SDK's scan precondition check: Bluetooth on and the scan permission granted.
package com.evsaza.jlab.platform.bes.sdk.bessdk.scan;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BtPermission {
    private final Context context;

    public BtPermission(Context context) {
        this.context = context;
    }

    public boolean checkConditions() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null && manager.getAdapter() != null && manager.getAdapter().isEnabled()
                && context.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
    }
}
