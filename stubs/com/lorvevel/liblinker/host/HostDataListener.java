// Stand-in for the Lorvevel SDK's host data callbacks (liblinker.host).
package com.lorvevel.liblinker.host;

public interface HostDataListener {
    default boolean onHostPacketReceived(byte[] packet) {
        return false;
    }

    default void onHostScheduleTimeout(TxScheduler.ITxScheduledData data) {
    }
}
