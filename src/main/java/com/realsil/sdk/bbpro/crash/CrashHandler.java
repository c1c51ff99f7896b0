/*
 * Installs a process-wide default uncaught-exception handler that passes every uncaught throwable
 * to the registered CrashListener. When the dying thread is the main looper's thread, the handler
 * also checks the stack for a frame-rendering failure and then re-enters the main looper, so the
 * main thread keeps running. The static fields hold the one-time install flag, the listener, and
 * whether the main loop has been re-entered. install must run first: until then the listener is
 * null, so reporting does nothing.
 */
package com.realsil.sdk.bbpro.crash;

import android.content.Context;
import android.os.Looper;

/**
 * 崩溃处理
 */
public class CrashHandler {
    public static boolean initialized;
    public static CrashListener listener;
    public static boolean looping;

    public static CrashListener getListener() {
        return listener;
    }

    public static void notifyException(Throwable e) {
        reportFrameDrop(e);
    }

    public static void startMainLooper() {
        loopMainThreadSafely();
    }

    public static void install(Context context, CrashListener crashListener) {
        // A second call returns here, which keeps the first listener and sets the handler only
        // once.
        if (initialized) {
            return;
        }
        initialized = true;
        listener = crashListener;
        // This replaces any earlier default handler without calling it, and it runs on the thread
        // that died.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                if (CrashHandler.getListener() != null) {
                    CrashHandler.getListener().dispatchUncaught(thread, e);
                }
                // Only the main thread is revived. Other threads end after the listener has been
                // told.
                if (thread == Looper.getMainLooper().getThread()) {
                    CrashHandler.notifyException(e);
                    // This call never returns, because loopMainThreadSafely loops forever.
                    CrashHandler.startMainLooper();
                }
            }
        });
    }

    // Reports the error as jank when Choreographer.doFrame is among the last 20 frames of its stack.
    public static void reportFrameDrop(Throwable e) {
        CrashListener crashListener;
        // Nothing is reported unless there is both a throwable and an installed listener.
        if (e == null || (crashListener = listener) == null) {
            return;
        }
        StackTraceElement[] stackTrace = e.getStackTrace();
        if (stackTrace == null) {
            return;
        }
        // Scans from the outermost caller inward and stops after 20 entries. For example, with a
        // length of 30, index 9 gives 30 - 9 = 21 > 20, so only indices 29 down to 10 are checked.
        for (int index = stackTrace.length - 1; index > -1; index--) {
            if (stackTrace.length - index > 20) {
                return;
            }
            StackTraceElement stackTraceElement = stackTrace[index];
            // The class, file and method must all match. The first match dispatches once and ends
            // the scan.
            if ("android.view.Choreographer".equals(stackTraceElement.getClassName())
                    && "Choreographer.java".equals(stackTraceElement.getFileName()) && "doFrame".equals(stackTraceElement.getMethodName())) {
                crashListener.dispatchJank(e);
                return;
            }
        }
    }

    // Keeps the main thread alive by re-entering the looper after each crash.
    public static void loopMainThreadSafely() {
        looping = true;
        CrashListener crashListener = listener;
        if (crashListener != null) {
            crashListener.dispatchStart();
        }
        // Each time Looper.loop throws, the error is checked for jank and sent to the listener,
        // and then the loop restarts. The listener field is read again on every pass.
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                reportFrameDrop(e);
                if (listener != null) {
                    listener.dispatchException(e);
                }
            }
        }
    }
}
