// Stand-in for the BES SDK's SPP connector. The "air" it talks over is BesHeadset's table of
// stand-in headsets: connect opens a link to the headset with that MAC, write hands it the app's
// frames, and its answers come back on a reader thread as onDataReceived, as a socket's would.
package com.evsaza.jlab.platform.bes.sdk.bessdk.connect;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evsaza.jlab.platform.bes.sdk.bessdk.BesSdkConstants;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig;
import com.evsaza.jlab.platform.bes.sdk.sdk.connect.DeviceConnector;
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.message.BaseMessage;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol;
import com.evsaza.jlab.platform.bes.sdk.standin.BesHeadset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SppConnector implements DeviceConnector {
    private static SppConnector sConnector;
    private final Map<String, ConnectionListener> links = new ConcurrentHashMap<>();
    private final Map<String, HmDevice> devices = new ConcurrentHashMap<>();
    private final ExecutorService reader = Executors.newSingleThreadExecutor(r -> new Thread(r, "BES SPP reader"));

    public static synchronized SppConnector getsConnector(Context context, BesServiceConfig config) {
        if (sConnector == null) sConnector = new SppConnector();
        return sConnector;
    }

    @Override
    public List<DeviceProtocol> getSupportedProtocols() {
        return Collections.singletonList(DeviceProtocol.PROTOCOL_SPP);
    }

    @Override
    public boolean isProtocolSupported(DeviceProtocol protocol) {
        return protocol == DeviceProtocol.PROTOCOL_SPP;
    }

    @Override
    public void connect(HmDevice device) {
        connect(device, links.get(device.getDeviceMAC()));
    }

    /** The headset must be in range (a BesHeadset with this MAC is on); else the link fails with 444. */
    @Override
    public void connect(HmDevice device, ConnectionListener listener) {
        String mac = device.getDeviceMAC();
        BesHeadset headset = BesHeadset.find(mac);
        boolean ok = headset != null && listener != null;
        if (ok) {
            links.put(mac, listener);
            devices.put(mac, device);
            headset.attach(frames -> deliver(mac, frames));
        }
        reader.execute(() -> {
            if (listener != null) listener.onStatusChanged(device, ok ? 666 : 444, DeviceProtocol.PROTOCOL_SPP);
        });
    }

    @Override
    public void disconnect(HmDevice device) {
        if (device == null) return;
        String mac = device.getDeviceMAC();
        ConnectionListener listener = links.remove(mac);
        devices.remove(mac);
        BesHeadset headset = BesHeadset.find(mac);
        if (headset != null) headset.attach(null);
        if (listener != null) reader.execute(() -> listener.onStatusChanged(device, 444, DeviceProtocol.PROTOCOL_SPP));
    }

    /** Drops the link from the headset's side (powered off, out of range, rebooting). */
    public void linkLost(String mac) {
        HmDevice device = devices.get(mac);
        if (device != null) disconnect(device);
    }

    public boolean write(byte[] data, BluetoothDevice device) {
        String mac = device.getAddress();
        ConnectionListener listener = links.get(mac);
        BesHeadset headset = BesHeadset.find(mac);
        if (listener == null || headset == null) return false;
        reader.execute(() -> listener.notifyWrite(667));
        headset.receive(data);
        return true;
    }

    private void deliver(String mac, List<byte[]> frames) {
        ConnectionListener listener = links.get(mac);
        if (listener == null) return;
        for (byte[] frame : new ArrayList<>(frames)) {
            reader.execute(() -> {
                BaseMessage message = new BaseMessage();
                message.setPush(true);
                message.setMsgContent(frame);
                listener.onDataReceived(message);
            });
        }
    }

    public boolean isConnected(String mac) {
        return mac != null && links.containsKey(mac);
    }

    public BesSdkConstants.BesConnectState getDeviceConnectState(BesServiceConfig config) {
        if (config == null || config.getDevice() == null) return BesSdkConstants.BesConnectState.BES_CONFIG_ERROR;
        return isConnected(config.getDevice().getDeviceMAC())
                ? BesSdkConstants.BesConnectState.BES_CONNECT : BesSdkConstants.BesConnectState.BES_NO_CONNECT;
    }

    @Override
    public void registerConnectionListener(ConnectionListener listener) {
    }

    @Override
    public void unregisterConnectionListener(ConnectionListener listener) {
    }
}
