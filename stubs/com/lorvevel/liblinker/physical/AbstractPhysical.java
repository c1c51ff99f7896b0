// Stand-in for the Lorvevel SDK's physical-link base (liblinker.physical): the calls the state machine makes.
package com.lorvevel.liblinker.physical;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblogger.LorvevelLogger;

public abstract class AbstractPhysical {
    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();

    public abstract int open(LinkParam linkParam);

    public abstract int close();

    public abstract int init();

    public abstract int write(byte[] data);

    public abstract boolean isOpened();

    public abstract void destroy();

    public void setReconnectParam(int periodMS, int maxLoopCount, int reconnectDelayMS) {
    }

    public void startCheckConnectable() {
    }

    public void stopCheckConnectable() {
    }
}
