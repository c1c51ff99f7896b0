// Stand-in for the Lorvevel SDK's com.lorvevel.libha.LorvevelHaListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libha;

public interface LorvevelHaListener {
    default void notifyUpdateDeviceData(int p0, Object p1) { }
    default void notifyUpdateDeviceStatus(int p0, int p1) { }
    default void OnRespSuccess(String p0) { }
    default void onResponseTimeout() { }
    default void onStopped(String p0) { }
}
