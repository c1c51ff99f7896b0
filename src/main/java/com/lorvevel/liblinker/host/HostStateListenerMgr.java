/*
 * Holds named HostStateListener instances and passes each host state event to every one of them;
 * no listener can consume an event. GeneralHost calls these methods from its state machine
 * callbacks and from connect(), so they run on those callers' threads. Each broadcast holds the
 * lock for its whole loop, so adding, removing or clearing listeners waits until delivery ends.
 */
package com.lorvevel.liblinker.host;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HostStateListenerMgr {
    static final String TAG = "HostStateListenerMgr";
    private LorvevelLogger gLogger;
    /**
     * Names are unique keys. Iteration order, and so the order in which listeners hear an event,
     * is unspecified.
     */
    private ConcurrentHashMap<String, HostStateListener> mNameListenerMap;

    public HostStateListenerMgr() {
        gLogger = LorvevelLogger.getInstance();
        mNameListenerMap = new ConcurrentHashMap<>();
    }

    public final void setLogger(LorvevelLogger logger) {
        gLogger = logger;
    }

    /**
     * Rejects null arguments and names already present, so the first registration under a name is
     * kept; on success the new total is logged.
     */
    public final boolean addListener(String name, HostStateListener l) {
        synchronized (this) {
            if (name == null || l == null) {
                return false;
            }

            if (!mNameListenerMap.containsKey(name)) {
                mNameListenerMap.put(name, l);
                gLogger.d(TAG, "state = Listener added: " + name);
                gLogger.d(TAG, "state = Listener cnt: " + mNameListenerMap.entrySet().size());
                return true;
            }
            return false;
        }
    }

    /**
     * True only when an entry existed and was removed; a null name returns false.
     */
    public final boolean removeListener(String name) {
        synchronized (this) {
            if (name != null) {
                if (!mNameListenerMap.containsKey(name)) {
                    return false;
                }

                mNameListenerMap.remove(name);
                gLogger.d(TAG, "state = Listener removed: " + name);
                return true;
            }
            return false;
        }
    }

    public final boolean clearAllListener() {
        gLogger.d(TAG, "function = clearAllListener()");

        synchronized (this) {
            mNameListenerMap.clear();
            return true;
        }
    }

    public final void onHostInitialized() {
        gLogger.d(TAG, "function = onHostInitialized()");

        // Logged before the lock is taken, so the count can differ from the listeners actually
        // called.
        gLogger.d(TAG, "variable = mNameListenerMap count: " + mNameListenerMap.size());
        synchronized (this) {
            for (Map.Entry<String, HostStateListener> entry : mNameListenerMap.entrySet()) {
                gLogger.d(TAG, "variable = listener name: " + entry.getKey());
                entry.getValue().onHostInitialized();
            }
        }
    }

    public final void onHostConnected() {
        gLogger.d(TAG, "function = onHostConnected()");

        synchronized (this) {
            for (Map.Entry<String, HostStateListener> entry : mNameListenerMap.entrySet()) {
                entry.getValue().onHostConnected();
            }
        }
    }

    public final void onHostDisconnected() {
        gLogger.d(TAG, "function = onHostDisconnected()");

        synchronized (this) {
            for (Map.Entry<String, HostStateListener> entry : mNameListenerMap.entrySet()) {
                entry.getValue().onHostDisconnected();
            }
        }
    }

    /**
     * The code is passed on unchanged. GeneralHost sends 2002 when connect() throws, and other
     * codes arrive through the state machine's onFailed.
     */
    public final void onHostError(int absErrCode) {
        gLogger.d(TAG, "function = onHostError: " + absErrCode);

        synchronized (this) {
            // Listener exceptions are not caught here: one leaves the loop, reaches the caller,
            // and the listeners after it are not told.
            for (Map.Entry<String, HostStateListener> entry : mNameListenerMap.entrySet()) {
                entry.getValue().onHostError(absErrCode);
            }
        }
    }

    public final void onHostWaitingConnectable() {
        gLogger.d(TAG, "function = onHostWaitingConnectable()");

        synchronized (this) {
            for (Map.Entry<String, HostStateListener> entry : mNameListenerMap.entrySet()) {
                entry.getValue().onHostWaitingConnectable();
            }
        }
    }
}
