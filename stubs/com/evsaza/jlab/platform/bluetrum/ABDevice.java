// Stand-in for the Bluetrum SDK's device base: the phone-side end of one device's SPP link and its callbacks.
package com.evsaza.jlab.platform.bluetrum;

import android.bluetooth.BluetoothDevice;

public abstract class ABDevice {
    public interface ConnectionStateCallback {
        void onConnected(BluetoothDevice device);

        void onDisconnected();

        void onReceiveAuthResult(ABDevice device, boolean passed);
    }

    public interface DataDelegate {
        void onReceiveData(byte[] data);

        void onWriteData(byte[] data);
    }

    protected final BluetoothDevice device;

    protected ABDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
