/*
 * Holds named HostDataListener instances and delivers host data events to them. Received packets
 * go to the listeners until one consumes them, and schedule timeouts go to all of them. Names are
 * unique, so the first listener added under a name stays until it is removed.
 */
package com.lorvevel.liblinker.host;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class HostDataListenerMgr {
    static final String TAG = "HostDataListenerMgr";
    private LorvevelLogger gLogger;
    /**
     * A concurrent map, so onHostPacketReceived can iterate without the lock that guards add,
     * remove and clear.
     */
    private ConcurrentHashMap<String, HostDataListener> mNameListenerMap;

    public HostDataListenerMgr() {
        gLogger = LorvevelLogger.getInstance();
        mNameListenerMap = new ConcurrentHashMap<>();
    }

    public final void setLogger(LorvevelLogger logger) {
        gLogger = logger;
    }

    /**
     * A null name or listener, or a name already in use, returns false; an existing entry is never
     * replaced.
     */
    public final boolean addListener(String name, HostDataListener l) {
        synchronized (this) {
            if (name == null || l == null) {
                return false;
            }

            if (!mNameListenerMap.containsKey(name)) {
                mNameListenerMap.put(name, l);
                gLogger.d(TAG, "state = Listener added: " + name);
                return true;
            }
            return false;
        }
    }

    /**
     * False for a null name or an unregistered name; true only when an entry was removed.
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

    /**
     * ConcurrentHashMap iteration order is unspecified, so listeners are tried in no fixed order
     * until one returns true. "LorvevelMmiMgr" is skipped in that loop (matched ignoring case). It
     * receives the packet only if nobody consumed it, and then by exact-case lookup.
     */
    public final void onHostPacketReceived(byte[] packet) {
        // Runs without the lock, and ConcurrentHashMap iterators are weakly consistent, so a
        // listener added or removed during delivery may or may not be seen. An exception from any
        // listener stops delivery to the rest and is only logged.
        try {
            for (Map.Entry<String, HostDataListener> entry : mNameListenerMap.entrySet()) {
                if (entry.getKey().equalsIgnoreCase("LorvevelMmiMgr")) {
                    continue;
                }

                boolean isConsumed = entry.getValue().onHostPacketReceived(packet);
                if (isConsumed) {
                    return;
                }
            }

            if (mNameListenerMap.containsKey("LorvevelMmiMgr")) {
                mNameListenerMap.get("LorvevelMmiMgr").onHostPacketReceived(packet);
            }
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * Every listener is called and none can stop the others. Unlike packet delivery, this runs
     * under the lock and does not catch listener exceptions.
     */
    public final void onHostScheduleTimeout(TxScheduler.ITxScheduledData data) {
        gLogger.d(TAG, "function = onHostScheduleTimeout()");

        synchronized (this) {
            for (Map.Entry<String, HostDataListener> entry : mNameListenerMap.entrySet()) {
                entry.getValue().onHostScheduleTimeout(data);
            }
        }
    }
}
