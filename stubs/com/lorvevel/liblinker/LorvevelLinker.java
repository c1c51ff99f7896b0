// Stand-in for the Lorvevel SDK's link registry (liblinker): one GeneralHost per link address.
package com.lorvevel.liblinker;

import android.content.Context;

import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.GeneralHost;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.LinkParam;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LorvevelLinker {
    private final Context mCtx;
    private final Map<String, AbstractHost> mHosts = new ConcurrentHashMap<>();

    public LorvevelLinker(Context ctx) {
        mCtx = ctx;
    }

    public final Context getContext() {
        return mCtx;
    }

    public final AbstractHost getHost(String address) {
        return address == null ? null : mHosts.get(address);
    }

    public final AbstractHost connect(LinkParam linkParam, HashMap<String, HostStateListener> listeners) {
        AbstractHost host = mHosts.get(linkParam.getLinkAddress());
        if (host == null) {
            host = new GeneralHost(mCtx, linkParam);
            mHosts.put(linkParam.getLinkAddress(), host);
        }
        for (Map.Entry<String, HostStateListener> e : listeners.entrySet()) {
            host.addHostStateListener(e.getKey(), e.getValue());
        }
        host.openBus();
        return host;
    }

    public final boolean init(String address) {
        AbstractHost host = getHost(address);
        return host != null && host.init();
    }

    public final boolean isConnected(String address) {
        AbstractHost host = getHost(address);
        return host != null && host.isOpened();
    }

    public final boolean disconnect(String address) {
        AbstractHost host = getHost(address);
        return host != null && host.closeBus();
    }

    public final void releaseResource(String address) {
        AbstractHost host = address == null ? null : mHosts.remove(address);
        if (host != null) host.releaseResource();
    }

    public final void releaseAllResource() {
        for (AbstractHost host : mHosts.values()) {
            host.releaseResource();
        }
        mHosts.clear();
    }
}
