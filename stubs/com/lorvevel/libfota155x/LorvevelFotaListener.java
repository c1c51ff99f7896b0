// Stand-in for the Lorvevel SDK's com.lorvevel.libfota155x.LorvevelFotaListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota155x;

public interface LorvevelFotaListener {
    default void notifyBatterLevelLow() { }
    default void notifyCompleted(String p0) { }
    default void notifyInterrupted(String p0) { }
    default void notifyPartnerTransferComplete() { }
    default void notifyStateEnum(byte p0, String p1, int p2) { }
    default void notifyStatus(String p0) { }
    default void onAgentChannelReceived(boolean p0) { }
    default void onAvailableDualActionUpdated(com.lorvevel.libfota155x.constant.FotaDualActionEnum p0) { }
    default void onAvailableSingleActionUpdated(com.lorvevel.libfota155x.constant.FotaSingleActionEnum p0) { }
    default void onBatteryStatusReceived(byte p0, int p1) { }
    default void onModelNameReceived(String p0) { }
    default void onProgressUpdated(String p0, int p1, int p2, int p3, int p4, int p5) { }
    default void onRhoNotification(int p0) { }
    default void onVersionReceived(byte p0, String p1) { }
    default void notifyError(com.lorvevel.libfota1562.constant.FotaErrorEnum p0, int p1, String p2) { }
    default void notifyError(int p0, int p1, String p2) { }
}
