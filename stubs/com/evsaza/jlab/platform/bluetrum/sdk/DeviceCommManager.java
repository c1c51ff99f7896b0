// Stand-in for the Bluetrum SDK's command channel interface: requests out, device info, notifications and
// responses in, each decoded by the payload handler class registered for its id.
package com.evsaza.jlab.platform.bluetrum.sdk;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

import java.util.concurrent.Callable;

public interface DeviceCommManager {
    interface RequestCallback {
        void onComplete(Request request, Object result);

        void onTimeout(Request request);
    }

    interface DeviceInfoCallback<T> {
        void onReceiveInfo(T value);
    }

    interface NotificationCallback<T> {
        void onReceiveNotification(T value);
    }

    /** Told the status byte of each response that reports a failure. */
    interface DeviceResponseErrorHandler {
        void onError(int code);
    }

    /** The link that carries frames to the device. */
    interface CommDelegate {
        void sendData(byte[] frame);
    }

    void sendRequest(Request request);

    void sendRequest(Request request, RequestCallback callback);

    <T> void registerDeviceInfoCallback(byte id, Class<? extends Callable<T>> handler, DeviceInfoCallback<T> callback);

    void unregisterDeviceInfoCallback(byte id);

    <T> void registerNotificationCallback(byte id, Class<? extends Callable<T>> handler, NotificationCallback<T> callback);

    void unregisterNotificationCallback(byte id);

    void registerResponseCallable(byte command, Class<? extends Callable<?>> handler);

    void unregisterResponseCallable(byte command);

    int getMaxPayloadSize();
}
