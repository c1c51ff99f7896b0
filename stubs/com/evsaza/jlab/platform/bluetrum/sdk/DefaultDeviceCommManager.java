// Stand-in for the Bluetrum SDK's command channel. Frames are [type, command, seq, length lo, length hi,
// payload]; a device-info answer (command 39) and a notification carry [id, length, value] entries, each decoded
// by the handler class registered for its id. Callbacks run on the main thread.
package com.evsaza.jlab.platform.bluetrum.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.DeviceInfoPayloadHandler;
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.ResponsePayloadHandler;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class DefaultDeviceCommManager implements DeviceCommManager {
    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_NOTIFICATION = 3;
    public static final byte CMD_DEVICE_INFO = 39;
    public static final int HEADER_SIZE = 5;
    public static final long TIMEOUT_MS = 3000;

    private static final class Entry {
        final Class<? extends Callable<?>> handler;
        final Object callback;

        Entry(Class<? extends Callable<?>> handler, Object callback) {
            this.handler = handler;
            this.callback = callback;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Byte, Entry> infoCallbacks = new HashMap<>();
    private final Map<Byte, Entry> notificationCallbacks = new HashMap<>();
    private final Map<Byte, Class<? extends Callable<?>>> responseCallables = new HashMap<>();
    private final SparseArray<Object[]> pending = new SparseArray<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private CommDelegate commDelegate;
    private DeviceResponseErrorHandler errorHandler;
    private int maxPayloadSize = 20 - HEADER_SIZE;
    private int seq;

    public static byte[] frame(int type, byte command, int seq, byte[] payload) {
        byte[] bytes = new byte[HEADER_SIZE + payload.length];
        bytes[0] = (byte) type;
        bytes[1] = command;
        bytes[2] = (byte) seq;
        bytes[3] = (byte) payload.length;
        bytes[4] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, bytes, HEADER_SIZE, payload.length);
        return bytes;
    }

    public void setCommDelegate(CommDelegate commDelegate) {
        this.commDelegate = commDelegate;
    }

    public void setResponseErrorHandler(DeviceResponseErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setMaxPacketSize(int size) {
        maxPayloadSize = size - HEADER_SIZE;
    }

    @Override
    public int getMaxPayloadSize() {
        return maxPayloadSize;
    }

    @Override
    public void sendRequest(Request request) {
        sendRequest(request, null);
    }

    @Override
    public synchronized void sendRequest(Request request, RequestCallback callback) {
        CommDelegate delegate = commDelegate;
        if (delegate == null) return;
        int s = seq = (seq + 1) & 0xff;
        Runnable timeout = () -> {
            Object[] p;
            synchronized (this) {
                p = pending.get(s);
                pending.remove(s);
            }
            if (p != null && callback != null) callback.onTimeout(request);
        };
        pending.put(s, new Object[]{request, callback, timeout});
        handler.postDelayed(timeout, TIMEOUT_MS);
        delegate.sendData(frame(TYPE_REQUEST, request.getCommand(), s, request.getPayload()));
    }

    @Override
    public synchronized <T> void registerDeviceInfoCallback(byte id, Class<? extends Callable<T>> h, DeviceInfoCallback<T> callback) {
        infoCallbacks.put(id, new Entry(h, callback));
    }

    @Override
    public synchronized void unregisterDeviceInfoCallback(byte id) {
        infoCallbacks.remove(id);
    }

    @Override
    public synchronized <T> void registerNotificationCallback(byte id, Class<? extends Callable<T>> h, NotificationCallback<T> callback) {
        notificationCallbacks.put(id, new Entry(h, callback));
    }

    @Override
    public synchronized void unregisterNotificationCallback(byte id) {
        notificationCallbacks.remove(id);
    }

    @Override
    public synchronized void registerResponseCallable(byte command, Class<? extends Callable<?>> h) {
        responseCallables.put(command, h);
    }

    @Override
    public synchronized void unregisterResponseCallable(byte command) {
        responseCallables.remove(command);
    }

    /** Takes bytes as the link delivers them; each whole frame is handled on the main thread. */
    public synchronized void handleData(byte[] data) {
        if (data == null) return;
        received.write(data, 0, data.length);
        byte[] all = received.toByteArray();
        int at = 0;
        while (all.length - at >= HEADER_SIZE) {
            int len = (all[at + 3] & 0xff) | (all[at + 4] & 0xff) << 8;
            if (all.length - at - HEADER_SIZE < len) break;
            byte[] f = Arrays.copyOfRange(all, at, at + HEADER_SIZE + len);
            handler.post(() -> dispatch(f));
            at += HEADER_SIZE + len;
        }
        received.reset();
        received.write(all, at, all.length - at);
    }

    public synchronized void reset() {
        handler.removeCallbacksAndMessages(null);
        infoCallbacks.clear();
        notificationCallbacks.clear();
        responseCallables.clear();
        pending.clear();
        received.reset();
        commDelegate = null;
    }

    private void dispatch(byte[] f) {
        byte command = f[1];
        byte[] payload = Arrays.copyOfRange(f, HEADER_SIZE, f.length);
        if (f[0] == TYPE_NOTIFICATION) {
            deliverEntries(payload, notificationCallbacks, false);
            return;
        }
        if (f[0] != TYPE_RESPONSE) return;
        Object[] p;
        Class<? extends Callable<?>> callable;
        synchronized (this) {
            p = pending.get(f[2] & 0xff);
            pending.remove(f[2] & 0xff);
            callable = responseCallables.get(command);
        }
        if (p != null) handler.removeCallbacks((Runnable) p[2]);
        Object result;
        if (command == CMD_DEVICE_INFO) {
            deliverEntries(payload, infoCallbacks, true);
            result = call(DeviceInfoPayloadHandler.class, payload);
        } else {
            result = call(callable != null ? callable : ResponsePayloadHandler.class, payload);
            if (callable == null && Boolean.FALSE.equals(result) && errorHandler != null) {
                errorHandler.onError(payload[0] & 0xff);
            }
        }
        if (p != null && p[1] != null) ((RequestCallback) p[1]).onComplete((Request) p[0], result);
    }

    @SuppressWarnings("unchecked")
    private void deliverEntries(byte[] payload, Map<Byte, Entry> callbacks, boolean info) {
        int at = 0;
        while (payload.length - at >= 2) {
            byte id = payload[at];
            int len = payload[at + 1] & 0xff;
            byte[] value = Arrays.copyOfRange(payload, at + 2, Math.min(payload.length, at + 2 + len));
            at += 2 + len;
            Entry entry;
            synchronized (this) {
                entry = callbacks.get(id);
            }
            if (entry == null) continue;
            Object v = call(entry.handler, value);
            if (info) ((DeviceInfoCallback<Object>) entry.callback).onReceiveInfo(v);
            else ((NotificationCallback<Object>) entry.callback).onReceiveNotification(v);
        }
    }

    private static Object call(Class<? extends Callable<?>> h, byte[] payload) {
        try {
            return h.getConstructor(byte[].class).newInstance((Object) payload).call();
        } catch (Exception e) {
            Log.w("DeviceCommManager", "payload not decoded by " + h.getSimpleName(), e);
            return null;
        }
    }
}
