// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1568.fota.LorvevelFotaListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1568.fota;

public interface LorvevelFotaListener {
    default void onRhoNotification() { }
    default void onRhoCompleted() { }
    default void onTransferCompleted() { }
    default void onTransferStartNotification() { }
    default void onCompleted() { }
    default void onDeviceRebooted() { }
    default void onProgressChanged(int p0, com.lorvevel.libbase.constant.AgentPartnerEnum p1) { }
    default void onFailed(com.lorvevel.libfota1568.fota.LorvevelFotaErrorEnum p0) { }
}
