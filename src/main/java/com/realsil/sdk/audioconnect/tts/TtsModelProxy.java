/*
 * Keeps one process-wide registry of TtsModelClient objects keyed by device address. initialize
 * creates the single instance once from the application context and a TtsConfig; before that,
 * getInstance logs a warning and returns null. getModelClient creates, configures and attaches a
 * client for an address on first request and reuses it afterwards. removeModelClient closes a
 * client and drops it.
 */
package com.realsil.sdk.audioconnect.tts;

import android.content.Context;

import androidx.annotation.NonNull;

import com.realsil.sdk.audioconnect.tts.params.TtsConfig;
import com.realsil.sdk.bbpro.MultiPeripheralConnectionManager;
import com.realsil.sdk.core.logger.ZLogger;

import java.util.concurrent.ConcurrentHashMap;

public final class TtsModelProxy {
    public static volatile TtsModelProxy mInstance;
    public static final Object lock = new Object();

    public Context mContext;
    public TtsConfig mConfig;

    public final ConcurrentHashMap modelClients;

    public TtsModelProxy(Context context, TtsConfig config) {
        mContext = context;
        mConfig = config;
        modelClients = new ConcurrentHashMap();
    }

    public static TtsModelProxy getInstance() {
        // The lock guards only the null check and warning; the return reads the volatile field
        // outside it.
        synchronized (lock) {
            if (mInstance == null) {
                ZLogger.w("please call TtsModelProxy.initialize(Context) first");
            }
        }
        return mInstance;
    }

    public static void initialize(@NonNull Context context, @NonNull TtsConfig config) {
        // Double-checked locking: the volatile field lets this unsynchronized check skip the lock
        // once set, and later calls with another config are ignored.
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    // Keeps the application context, so the static instance does not hold on to an
                    // Activity.
                    mInstance = new TtsModelProxy(context.getApplicationContext(), config);
                }
            }
        }
    }

    public TtsModelClient addModelClient(String address) {
        TtsModelClient modelClient = new TtsModelClient(mContext, address);
        // configure runs before setup, so the config is applied before the client is attached to
        // the address's peripheral connection manager.
        modelClient.configure(mConfig);
        modelClient.setup(MultiPeripheralConnectionManager.getInstance(mContext).getPeripheralConnectionManager(address));
        // ConcurrentHashMap rejects null keys, so the address must not be null.
        modelClients.put(address, modelClient);
        return modelClient;
    }

    public TtsModelClient getModelClient(String address) {
        if (modelClients.containsKey(address)) {
            return (TtsModelClient) modelClients.get(address);
        } else {
            return addModelClient(address);
        }
    }

    public void removeModelClient(String address) {
        if (modelClients.containsKey(address)) {
            TtsModelClient modelClient = (TtsModelClient) modelClients.get(address);
            if (modelClient != null) {
                modelClient.close();
            }
        }
        // Runs even when no client is stored; removing an absent key has no effect.
        modelClients.remove(address);
    }
}
