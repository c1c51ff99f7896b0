/*
 * Keeps a list of global listeners and fans each device result out to them. The register and
 * unregister methods add or remove entries, and onGlobalChanged and onGlobalRead log the status,
 * then call onChanged or onRead on each listener in registration order. All four methods lock on
 * the list itself, and subclasses supply execFlow.
 */
package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelBaseControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import java.util.LinkedList;

public abstract class SDKBaseControl implements LorvevelBaseControl {

    String TAG = "SDKBaseControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    /**
     * Protected, so subclasses can reach the list directly. Code that touches it outside these
     * methods should lock on the list as they do, or the loops here may see a concurrent change.
     */
    protected LinkedList<LorvevelDeviceListener> gDeviceListenerList = new LinkedList<>();

    public final void onGlobalChanged(LorvevelStatusCode code,
                                      @Nullable LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = onGlobalChanged");
        synchronized (gDeviceListenerList) {
            // code is dereferenced without a check, so it must not be null, while msg may be.
            gLogger.d(TAG, "variable = code: " + code.getDescription());
            if (msg != null) {
                gLogger.d(TAG, "variable = msg: " + msg.getMsgID().getCmdName());
                gLogger.d(TAG, "variable = isPush: " + msg.isPush());
            }
            // Listeners run with the lock held, so a slow one delays registration on other
            // threads. One that registers or unregisters from inside onChanged re-enters the same
            // monitor on its own thread and changes the list mid-loop, and the LinkedList iterator
            // can then throw ConcurrentModificationException.
            for (LorvevelDeviceListener listener : gDeviceListenerList) {
                listener.onChanged(code, msg);
            }
        }
    }

    public final void onGlobalRead(LorvevelStatusCode code,
                                   @Nullable LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = onGlobalRead");
        synchronized (gDeviceListenerList) {
            gLogger.d(TAG, "variable = code: " + code.getDescription());
            if (msg != null) {
                gLogger.d(TAG, "variable = msg: " + msg.getMsgID().getCmdName());
            }
            for (LorvevelDeviceListener listener : gDeviceListenerList) {
                listener.onRead(code, msg);
            }
        }
    }

    /**
     * Abstract hook that each subclass implements to run a FlowObj; nothing in this class calls
     * it.
     */
    public abstract boolean execFlow(final FlowObj mFlowObj);


    @Override
    public final void registerGlobalListener(LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = registerGlobalListener");
        synchronized (gDeviceListenerList) {
            // contains compares with equals, so registering the same listener twice keeps one
            // entry, and that listener receives each event once.
            if (!gDeviceListenerList.contains(listener)) {
                gLogger.d(TAG, "state = gDeviceListenerList.add()");
                gDeviceListenerList.add(listener);
                gLogger.d(TAG, "variable = gDeviceListenerList size: " + gDeviceListenerList.size());
            }
        }
    }

    @Override
    public final void unregisterGlobalListener(LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = unregisterGlobalListener");
        synchronized (gDeviceListenerList) {
            // Because registration refuses duplicates, remove drops the only matching entry. An
            // unknown listener is ignored.
            if (gDeviceListenerList.contains(listener)) {
                gLogger.d(TAG, "state = gDeviceListenerList.remove()");
                gDeviceListenerList.remove(listener);
                gLogger.d(TAG, "variable = gDeviceListenerList size: " + gDeviceListenerList.size());
            }
        }
    }
}
