// Stand-in for the BES SDK's connector interface and its listener, as the tree's connectors implement and call them.
package com.evsaza.jlab.platform.bes.sdk.sdk.connect;

import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.message.BaseMessage;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol;

import java.util.List;

public interface DeviceConnector {
    List<DeviceProtocol> getSupportedProtocols();

    boolean isProtocolSupported(DeviceProtocol protocol);

    void connect(HmDevice device);

    void connect(HmDevice device, ConnectionListener listener);

    void disconnect(HmDevice device);

    void registerConnectionListener(ConnectionListener listener);

    void unregisterConnectionListener(ConnectionListener listener);

    /** status 666 = connected, 444 = disconnected. */
    interface ConnectionListener {
        void onStatusChanged(HmDevice device, int status, DeviceProtocol protocol);

        void onDataReceived(BaseMessage message);

        void notifyWrite(int state);
    }
}
