/*
 * Fans QCY headset events out to every registered HeadsetListenerAdapter. Each on... method
 * forwards its arguments unchanged to each listener in registration order, with no filtering by
 * address, so each listener must check the mac itself.
 */
package com.realsil.sdk.bbpro.jc;

import com.evsaza.jlab.platform.headset.HeadsetListenerAdapter;
import com.renmeza.qcylibrary.dataBean.EQDataBean;
import com.renmeza.qcylibrary.dataBean.LanguageDataBean;
import com.renmeza.qcylibrary.dataBean.PairnameDataBean;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** QcyManager's fan-out: each event of the bound device goes to every card's listener. */
public final class QcyCallbackManager {
    /**
     * Copy-on-write, so a listener can add or remove itself during a dispatch without breaking the
     * loop; that loop keeps working on the list as it was when it began.
     */
    private final CopyOnWriteArrayList<HeadsetListenerAdapter> callbacks = new CopyOnWriteArrayList<>();

    public void addQcyCallback(HeadsetListenerAdapter callback) {
        // A listener already present is not added again, so one listener isn't called twice per
        // event.
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeQcyCallback(HeadsetListenerAdapter callback) {
        // Removing a listener that isn't registered changes nothing.
        callbacks.remove(callback);
    }

    public void onANCSenceValueChange(String mac, int value, int lr, int level, int mode, int elevation, int code) {
        // An exception from a listener stops the loop, and the later listeners miss this event.
        for (HeadsetListenerAdapter l : callbacks) l.onANCSenceValueChange(mac, value, lr, level, mode, elevation, code);
    }

    public void onButtonFunctionChange(String mac, HashMap<String, Integer> map) {
        for (HeadsetListenerAdapter l : callbacks) l.onButtonFunctionChange(mac, map);
    }

    public void onSafeVolumeResult(String mac, int value) {
        for (HeadsetListenerAdapter l : callbacks) l.onSafeVolumeResult(mac, value);
    }

    public void onDiyanshiChangeChange(String mac, boolean on) {
        for (HeadsetListenerAdapter l : callbacks) l.onDiyanshiChangeChange(mac, on);
    }

    public void onLanguageNameResult(String mac, LanguageDataBean bean) {
        for (HeadsetListenerAdapter l : callbacks) l.onLanguageNameResult(mac, bean);
    }

    public void onPairNameResult(String mac, PairnameDataBean bean) {
        for (HeadsetListenerAdapter l : callbacks) l.onPairNameResult(mac, bean);
    }

    public void onEQDataChange(String mac, EQDataBean bean) {
        for (HeadsetListenerAdapter l : callbacks) l.onEQDataChange(mac, bean);
    }

    public void onVersionReceive(String mac, String hardVersion, String softVersion) {
        for (HeadsetListenerAdapter l : callbacks) l.onVersionReceive(mac, hardVersion, softVersion);
    }

    public void onSleepChange(String mac, boolean on) {
        for (HeadsetListenerAdapter l : callbacks) l.onSleepChange(mac, on);
    }
}
