// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1568.fota.OnLorvevelFotaStatusClientAppListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1568.fota;

public interface OnLorvevelFotaStatusClientAppListener {
    default void onFotaComplete() { }
    default void onDualFotaInfoUpdated(com.lorvevel.libfota1568.fota.fotaInfo.DualFotaInfo p0) { }
    default void onSingleFotaInfoUpdated(com.lorvevel.libfota1568.fota.fotaInfo.SingleFotaInfo p0) { }
    default void onAvailableDualActionUpdated(com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum p0) { }
    default void onAvailableSingleActionUpdated(com.lorvevel.libfota1568.fota.actionEnum.SingleActionEnum p0) { }
    default void onTransmitIntervalUpdated(byte p0, short p1) { }
    default void onAgentChannelReceived(boolean p0) { }
    default void onRHO() { }
    default void onVersionReceived(byte p0, String p1) { }
    default void notifyStatus(String p0) { }
    default void notifyStateEnum(byte p0, String p1, int p2) { }
    default void notifyCompleted(String p0) { }
    default void notifyError(String p0) { }
    default void notifyInterrupted(String p0) { }
    default void onProgressUpdated(String p0, int p1, int p2, int p3, int p4) { }
    default void notifyClientExistence(boolean p0) { }
    default void notifyBatterLevelLow() { }
    default void onBatteryStatusReceived(byte p0, int p1) { }
}
