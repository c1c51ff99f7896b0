// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.control.LorvevelDeviceListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.control;

public interface LorvevelDeviceListener {
    default void onChanged(com.lorvevel.sdk.api.utils.LorvevelStatusCode p0, com.lorvevel.sdk.api.message.LorvevelBaseMsg p1) { }
    default void onRead(com.lorvevel.sdk.api.utils.LorvevelStatusCode p0, com.lorvevel.sdk.api.message.LorvevelBaseMsg p1) { }
}
