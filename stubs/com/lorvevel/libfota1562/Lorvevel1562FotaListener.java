// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1562.Lorvevel1562FotaListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1562;

public interface Lorvevel1562FotaListener {
    default void notifyStatus(String p0) { }
    default void notifyInterrupted(String p0) { }
    default void notifyCompleted(String p0) { }
    default void onProgressUpdated(String p0, int p1, int p2, int p3, int p4) { }
    default void onBatteryStatusReceived(byte p0, int p1) { }
    default void onAvailableDualActionUpdated(com.lorvevel.libfota1562.constant.FotaDualActionEnum p0) { }
    default void onAvailableSingleActionUpdated(com.lorvevel.libfota1562.constant.FotaSingleActionEnum p0) { }
    default void onDualFotaInfoUpdated(com.lorvevel.libfota1562.constant.FotaDualInfo p0) { }
    default void onSingleFotaInfoUpdated(com.lorvevel.libfota1562.constant.FotaSingleInfo p0) { }
    default void onFileSystemTypeReceived(boolean p0) { }
    default void onFileSystemVersionReceived(com.lorvevel.libbase.constant.AgentPartnerEnum p0, String p1) { }
    default void notifyError(com.lorvevel.libfota1562.constant.FotaErrorEnum p0, int p1, String p2) { }
    default void notifyError(int p0, int p1, String p2) { }
}
