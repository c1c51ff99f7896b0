// Stand-in for the Bluetrum SDK's OTA engine: asks the device whether it takes an image of this size (0xA0),
// sends it in offset-tagged packets (0xA1), ends it (0xA2) and waits for the device's state notification (0xA3).
// A packet that times out is sent again up to three times, with the retry callback run before each.
package com.evsaza.jlab.platform.bluetrum.sdk.ota;

import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OtaManager implements DeviceCommManager.NotificationCallback<Integer> {
    public interface RequestDelegate {
        void sendRequest(Request request);

        void sendRequest(Request request, DeviceCommManager.RequestCallback callback);
    }

    public interface EventListener {
        void onOtaError(int error);

        void onOtaStart();

        void onOtaFinish();

        void onOtaContinue();

        void onOtaPause();

        void onOtaProgress(int progress);

        void onOtaAllowUpdate(boolean allowUpdate);
    }

    public interface RetryCallback {
        void beforeRetryCallback();
    }

    public static final int ERROR_NO_DATA = 1;
    public static final int ERROR_REFUSED = 2;
    public static final int ERROR_TIMEOUT = 3;
    private static final int MAX_RETRIES = 3;

    static final class OtaRequest extends Request {
        private final byte[] payload;

        OtaRequest(int command, byte[] payload) {
            super((byte) command);
            this.payload = payload;
        }

        @Override
        public byte[] getPayload() {
            return payload;
        }
    }

    private final RequestDelegate requestDelegate;
    private final EventListener eventListener;
    private RetryCallback retryCallback;
    private byte[] data;
    private int packetSize = 20;
    private int offset;
    private int retries;
    private boolean running;

    public OtaManager(RequestDelegate requestDelegate, EventListener eventListener) {
        this.requestDelegate = requestDelegate;
        this.eventListener = eventListener;
    }

    public void setRetryCallback(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
    }

    public void setOtaData(byte[] data) {
        if (data == null || data.length == 0) throw new IllegalArgumentException("empty firmware");
        this.data = data;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public void prepareToUpdate() {
        if (data == null) {
            eventListener.onOtaError(ERROR_NO_DATA);
            return;
        }
        byte[] size = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).array();
        requestDelegate.sendRequest(new OtaRequest(0xA0, size), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object result) {
                eventListener.onOtaAllowUpdate(Boolean.TRUE.equals(result));
            }

            @Override
            public void onTimeout(Request request) {
                eventListener.onOtaError(ERROR_TIMEOUT);
            }
        });
    }

    public void startOTA() {
        running = true;
        offset = 0;
        retries = 0;
        eventListener.onOtaStart();
        sendNext();
    }

    public void reset() {
        running = false;
        data = null;
    }

    private void sendNext() {
        if (!running) return;
        boolean last = offset >= data.length;
        int n = Math.min(Math.max(1, packetSize - 4), data.length - offset);
        Request request = last ? new OtaRequest(0xA2, new byte[0])
                : new OtaRequest(0xA1, ByteBuffer.allocate(4 + n).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(offset).put(data, offset, n).array());
        requestDelegate.sendRequest(request, new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request r, Object result) {
                if (!running || last) return;
                if (!Boolean.TRUE.equals(result)) {
                    fail(ERROR_REFUSED);
                    return;
                }
                retries = 0;
                offset += n;
                eventListener.onOtaProgress(offset * 100 / data.length);
                sendNext();
            }

            @Override
            public void onTimeout(Request r) {
                if (!running) return;
                if (retries++ >= MAX_RETRIES) {
                    fail(ERROR_TIMEOUT);
                    return;
                }
                eventListener.onOtaPause();
                if (retryCallback != null) retryCallback.beforeRetryCallback();
                eventListener.onOtaContinue();
                sendNext();
            }
        });
    }

    private void fail(int error) {
        running = false;
        eventListener.onOtaError(error);
    }

    /** The device's verdict on the whole image: 0 taken, anything else refused. */
    @Override
    public void onReceiveNotification(Integer state) {
        if (!running) return;
        running = false;
        if (state != null && state == 0) eventListener.onOtaFinish();
        else eventListener.onOtaError(state == null ? ERROR_REFUSED : state);
    }
}
