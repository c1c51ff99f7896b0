// Stand-in for the Lorvevel SDK's SPP physical link (liblinker.physical.spp). There is no RFCOMM
// socket here: the bonded device (Robolectric's adapter shadow) must have a LorvevelDeviceStandIn
// registered for its address; bytes written go to it and its answers come back as received data.
package com.lorvevel.liblinker.physical.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.standin.LorvevelDeviceStandIn;

import java.util.LinkedHashMap;
import java.util.Map;

public class SppController extends AbstractPhysical implements LorvevelDeviceStandIn.Link {
    private final Map<String, SppListener> mListeners = new LinkedHashMap<>();
    private LorvevelDeviceStandIn mDevice;
    private boolean mIsOpened;
    private volatile boolean mChecking;

    public SppController(Context ctx) {
    }

    public final void addSppStateListener(String tag, SppListener listener) {
        mListeners.put(tag, listener);
    }

    @Override
    public int open(LinkParam linkParam) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return 3003;
        }
        String address = linkParam.getLinkAddress();
        boolean bonded = BluetoothAdapter.checkBluetoothAddress(address)
                && adapter.getRemoteDevice(address).getBondState() == BluetoothDevice.BOND_BONDED;
        mDevice = bonded ? LorvevelDeviceStandIn.find(address) : null;
        if (mDevice == null || !mDevice.attach(this)) {
            for (SppListener l : mListeners.values()) l.onSppError(3001);
            return 3001;
        }
        mIsOpened = true;
        for (SppListener l : mListeners.values()) l.onSppConnected();
        return 0;
    }

    @Override
    public int close() {
        if (mDevice != null) mDevice.detach(this);
        onLinkLost();
        return 0;
    }

    @Override
    public int init() {
        for (SppListener l : mListeners.values()) l.onSppInitialized();
        return 0;
    }

    @Override
    public int write(byte[] data) {
        if (!mIsOpened) return -1;
        mDevice.receive(data);
        return 0;
    }

    @Override
    public boolean isOpened() {
        return mIsOpened;
    }

    @Override
    public void destroy() {
        close();
        mListeners.clear();
    }

    /** Waits for the headset to take a link again (after its reboot), then asks for a reconnect. */
    @Override
    public void startCheckConnectable() {
        mChecking = true;
        for (SppListener l : mListeners.values()) l.onSppWaitingReady();
        new Thread(() -> {
            while (mChecking) {
                if (mDevice != null && mDevice.isPoweredOn()) {
                    mChecking = false;
                    for (SppListener l : mListeners.values()) l.onSppReadyToReconnect();
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "SppCheckConnectable").start();
    }

    @Override
    public void stopCheckConnectable() {
        mChecking = false;
    }

    @Override
    public void onLinkData(byte[] data) {
        for (SppListener l : mListeners.values()) l.onSppDataReceived(data);
    }

    @Override
    public void onLinkLost() {
        if (!mIsOpened) return;
        mIsOpened = false;
        for (SppListener l : mListeners.values()) l.onSppDisconnected();
    }
}
