// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.control.LorvevelBaseControl: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.control;

public interface LorvevelBaseControl {
    default void registerGlobalListener(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void unregisterGlobalListener(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
}
