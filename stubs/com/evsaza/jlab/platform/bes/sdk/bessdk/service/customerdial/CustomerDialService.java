// Stand-in for the BES SDK's resource (dial) transfer service: sends one resource to the stand-in
// headset in blocks, reporting progress (774, percent) and the finished item (772), as the tree's
// BesOtaManager reads them; with no headset in range it reports 444. As over the air, the link state
// comes after the caller on the main thread holds the new service.
package com.evsaza.jlab.platform.bes.sdk.bessdk.service.customerdial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceListener;
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset;

import java.util.Arrays;

public class CustomerDialService {
    private final BesServiceListener listener;
    private final HmDevice device;
    private volatile boolean stopped;

    public CustomerDialService(BesServiceConfig config, BesServiceListener listener, Context context) {
        this.listener = listener;
        this.device = config.getDevice();
        BesHeadset headset = device == null ? null : BesHeadset.find(device.getDeviceMAC());
        new Handler(Looper.getMainLooper()).post(() -> listener.onTotaConnectState(headset != null, device));
    }

    public void startTransfer(Object old, byte[] bytes, int type, int offset, byte[] param) {
        stopped = false;
        new Thread(() -> {
            BesHeadset headset = device == null ? null : BesHeadset.find(device.getDeviceMAC());
            if (headset == null) {
                listener.onStateChangedMessage(444, "", device);
                return;
            }
            headset.received.add(Arrays.copyOf(bytes, Math.min(bytes.length, 16)));
            for (int off = offset; off < bytes.length && !stopped; off += 4096) {
                float percent = Math.min(bytes.length, off + 4096) * 100f / bytes.length;
                listener.onStateChangedMessage(774, String.valueOf(percent), device);
            }
            if (!stopped) listener.onStateChangedMessage(772, "", device);
        }, "BES dial transfer").start();
    }

    public void disconnected() {
        stopped = true;
    }
}
