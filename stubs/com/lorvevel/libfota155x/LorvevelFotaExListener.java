// Stand-in for the Lorvevel SDK's com.lorvevel.libfota155x.LorvevelFotaExListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota155x;

public interface LorvevelFotaExListener {
    default void onAgentChannelReceived(boolean p0) { }
    default void onCompleted() { }
    default void onDeviceRebooted() { }
    default void onFailed(int p0, int p1) { }
    default void onProgressChanged(int p0, int p1) { }
    default void onRhoNotification(int p0) { }
    default void onTransferCompleted() { }
}
