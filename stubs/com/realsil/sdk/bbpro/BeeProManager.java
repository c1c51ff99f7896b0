// Stand-in for the Realtek BBPro SDK's single-device facade: the device whose connection was started last.
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.realsil.sdk.bbpro.vendor.VendorModelClient;

public final class BeeProManager {
    private static final BeeProManager INSTANCE = new BeeProManager();

    public static BeeProManager getInstance(Context context) {
        return INSTANCE;
    }

    private PeripheralConnectionManager manager() {
        PeripheralConnectionManager active = MultiPeripheralConnectionManager.getActive();
        return active != null ? active : MultiPeripheralConnectionManager.getInstance(null).getPeripheralConnectionManager("");
    }

    public BluetoothDevice getCurDevice() {
        PeripheralConnectionManager active = MultiPeripheralConnectionManager.getActive();
        return active == null ? null : active.getConnectedDevice();
    }

    public BluetoothDevice getConnectedDevice() {
        BluetoothDevice device = getCurDevice();
        return device != null && manager().isConnected() ? device : null;
    }

    public VendorModelClient getVendorClient() {
        return manager().getVendorClient();
    }
}
