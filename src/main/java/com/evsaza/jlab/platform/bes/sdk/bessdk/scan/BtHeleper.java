/*
 * Looks up the BluetoothManager system service for a context and returns its adapter, which is how
 * BesScanManager obtains mBluetoothAdapter.
 */
package com.evsaza.jlab.platform.bes.sdk.bessdk.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BtHeleper {
    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        return getBluetoothManager(context).getAdapter();
    }

    public static BluetoothManager getBluetoothManager(Context context) {
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
}
