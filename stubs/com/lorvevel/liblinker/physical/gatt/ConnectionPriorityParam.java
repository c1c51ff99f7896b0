// Stand-in for the Lorvevel SDK's GATT task parameter (liblinker.physical.gatt).
package com.lorvevel.liblinker.physical.gatt;

public class ConnectionPriorityParam {
    private final int mPriority;

    public ConnectionPriorityParam(int priority) {
        mPriority = priority;
    }

    public int getTargetConnectionPriority() {
        return mPriority;
    }
}
