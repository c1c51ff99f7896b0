/*
 * Lazily creates one cached thread pool on the first request and returns that same pool
 * afterwards; the method is synchronized, so concurrent first calls share one pool.
 */
package com.renmeza.qcylibrary.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared pool for blocking Bluetooth socket work. */
public class ThreadPoolManager {
    private static ExecutorService normalPool;

    public static synchronized ExecutorService getNormalThreadPoolProxy() {
        if (normalPool == null) normalPool = Executors.newCachedThreadPool();
        return normalPool;
    }
}
