// Stand-in for the Bluetrum SDK's worker thread.
package com.evsaza.jlab.platform.bluetrum.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtils {
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Bluetrum SDK worker");
        thread.setDaemon(true);
        return thread;
    });

    public static void postOnBackgroundThread(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }
}
