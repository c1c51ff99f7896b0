// Stand-in for the Bluetrum SDK's earbuds link. The SPP socket is replaced by an in-process link to the
// StandInHeadset registered under the device's address; callbacks and received data arrive on the main thread.
package com.evsaza.jlab.platform.bluetrum.models;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evsaza.jlab.platform.bluetrum.ABDevice;
import com.evsaza.jlab.platform.bluetrum.DeviceBeacon;
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager;

public class ABEarbuds extends ABDevice implements DeviceCommManager.CommDelegate {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ConnectionStateCallback connectionStateCallback;
    private volatile DataDelegate dataDelegate;
    private volatile StandInHeadset headset;
    private int sppSendInterval;
    private long nextWriteAt;

    public ABEarbuds(DeviceBeacon beacon) {
        super(beacon.getDevice());
    }

    public void setConnectionStateCallback(ConnectionStateCallback callback) {
        connectionStateCallback = callback;
    }

    public void setDataDelegate(DataDelegate delegate) {
        dataDelegate = delegate;
    }

    public int getSppSendInterval() {
        return sppSendInterval;
    }

    /** Milliseconds kept between two writes. */
    public void setSppSendInterval(int interval) {
        sppSendInterval = interval;
    }

    public void connect() {
        StandInHeadset found = StandInHeadset.find(getAddress());
        handler.post(() -> {
            ConnectionStateCallback callback = connectionStateCallback;
            if (found != null && found.link(this)) {
                headset = found;
                if (callback != null) callback.onConnected(device);
            } else if (callback != null) {
                callback.onDisconnected();
            }
        });
    }

    public void release() {
        StandInHeadset h = headset;
        if (h == null) return;
        h.unlink(this);
        linkLost();
    }

    @Override
    public void sendData(byte[] frame) {
        StandInHeadset h = headset;
        if (h == null) return;
        DataDelegate delegate = dataDelegate;
        if (delegate != null) delegate.onWriteData(frame);
        long at = Math.max(SystemClock.uptimeMillis(), nextWriteAt);
        nextWriteAt = at + sppSendInterval;
        handler.postAtTime(() -> h.receive(this, frame), at);
    }

    /** Bytes from the device. */
    void deliver(byte[] bytes) {
        handler.post(() -> {
            DataDelegate delegate = dataDelegate;
            if (headset != null && delegate != null) delegate.onReceiveData(bytes);
        });
    }

    void linkLost() {
        headset = null;
        handler.post(() -> {
            ConnectionStateCallback callback = connectionStateCallback;
            if (callback != null) callback.onDisconnected();
        });
    }
}
