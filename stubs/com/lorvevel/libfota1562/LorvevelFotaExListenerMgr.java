// Stand-in for the Lorvevel SDK's FOTA app-listener registry (libfota1562): turns the engine's
// events into LorvevelFotaExListener1562 calls.
package com.lorvevel.libfota1562;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1562.constant.FotaErrorEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LorvevelFotaExListenerMgr {
    private final Map<String, LorvevelFotaExListener1562> mListeners = new ConcurrentHashMap<>();

    public void addListener(String tag, LorvevelFotaExListener1562 l) {
        mListeners.put(tag, l);
    }

    public void removeListener(String tag) {
        mListeners.remove(tag);
    }

    public void clearAllListener() {
        mListeners.clear();
    }

    public void notifyAgentIsRight(boolean isRight) {
        for (LorvevelFotaExListener1562 l : mListeners.values()) l.onAgentChannelReceived(isRight);
    }

    public void notifyProgressChanged(AgentPartnerEnum role, int progress) {
        for (LorvevelFotaExListener1562 l : mListeners.values()) l.onProgressChanged(role.getId(), progress);
    }

    public void notifyTransferCompleted() {
        for (LorvevelFotaExListener1562 l : mListeners.values()) l.onTransferCompleted();
    }

    public void notifyCompleted() {
        for (LorvevelFotaExListener1562 l : mListeners.values()) l.onCompleted();
    }

    public void notifyAppListenerRebooted() {
        for (LorvevelFotaExListener1562 l : mListeners.values()) l.onDeviceRebooted();
    }

    public void notifyError(FotaErrorEnum error) {
        notifyError(error.ordinal(), error.getStatus());
    }

    public void notifyError(int errorType, int errorCode) {
        for (LorvevelFotaExListener1562 l : mListeners.values()) l.onFailed(errorType, errorCode);
    }
}
