/*
 * Defines four callbacks for crash events. Each one is reached through a final dispatch method
 * that catches and prints anything the callback throws, so a failing subclass cannot break out of
 * the crash handler's loop, which calls these methods.
 */
package com.realsil.sdk.bbpro.crash;

/**
 * 闪退监听
 */
public abstract class CrashListener {
    public abstract void onException(Throwable e);

    public abstract void onJank(Throwable e);

    public abstract void onStart();

    public abstract void onUncaught(Thread thread, Throwable e);

    /**
     * The dispatch methods are final, so subclasses cannot remove this protection.
     */
    public final void dispatchStart() {
        try {
            onStart();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void dispatchException(Throwable e) {
        try {
            onException(e);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    public final void dispatchJank(Throwable e) {
        try {
            onJank(e);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    public final void dispatchUncaught(Thread thread, Throwable e) {
        try {
            onUncaught(thread, e);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }
}
