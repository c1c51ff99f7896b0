// Stands in for the Awha (com.jalbetix) SDK's SPP link. There is no RFCOMM socket: the link goes
// to the stand-in device (AwhaStandInDevice) registered under the Bluetooth address.
package com.jalbetix.connection.spp;

import android.bluetooth.BluetoothDevice;

import com.jalbetix.ota.DevObjOTA;
import com.jalbetix.standin.AwhaStandInDevice;

public class DevObjSPP extends DevObjOTA {
    private AwhaStandInDevice _device;
    private final IConnectionListener _listener;

    public DevObjSPP(BluetoothDevice bd, IConnectionListener listener, boolean isPrimary) throws Exception {
        _listener = listener;
        _device = AwhaStandInDevice.find(bd.getAddress());
        if (_device == null) throw new Exception("SPP connect fail " + bd.getAddress());
        _device.attach(this);
    }

    @Override
    public void write(byte[] buffer, String label) throws Exception {
        AwhaStandInDevice d = _device;
        if (d == null) throw new Exception("disconnected");
        setTransmission(buffer);
        d.receive(buffer);
    }

    public boolean isScoket() {
        return _device != null;
    }

    public void close() {
        AwhaStandInDevice d = _device;
        _device = null;
        if (d != null) d.detach(this);
    }

    /** The device dropped the link. */
    public void onLinkLost() {
        _device = null;
        if (_listener != null) _listener.disConnected();
    }
}
