// Shared part of the Lorvevel SDK replacement's managers: requests run one after another on a worker
// thread, each answered by the device stand-in at the manager's address through the listeners. With
// no reachable headset a request ends in onStopped / onResponseTimeout of the concrete manager.
package com.lorvevel.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public abstract class StandInMgr<L> {
    protected final String mAddress;
    protected final Map<String, L> mListeners = new ConcurrentHashMap<>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    protected boolean mStopWhenFail;

    protected StandInMgr(String address) {
        mAddress = address;
    }

    public void addListener(String tag, L listener) {
        mListeners.put(tag, listener);
    }

    public void removeListener(String tag) {
        mListeners.remove(tag);
    }

    public void setMgrStopWhenFail(boolean stop) {
        mStopWhenFail = stop;
    }

    public void destroy() {
        mListeners.clear();
        mWorker.shutdownNow();
    }

    protected final void notifyAll(Consumer<L> call) {
        for (L l : mListeners.values()) call.accept(l);
    }

    /** Runs the request against the headset; an unreachable headset gives onUnreachable. */
    protected final void request(String name, Consumer<LorvevelDeviceStandIn> answer) {
        if (mWorker.isShutdown()) return;
        mWorker.execute(() -> {
            LorvevelDeviceStandIn device = LorvevelDeviceStandIn.find(mAddress);
            if (device == null || !device.isAttached()) {
                onUnreachable(name);
                return;
            }
            answer.accept(device);
        });
    }

    protected abstract void onUnreachable(String requestName);
}
