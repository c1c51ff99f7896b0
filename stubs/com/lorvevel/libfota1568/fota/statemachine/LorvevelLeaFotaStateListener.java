// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1568.fota.statemachine.LorvevelLeaFotaStateListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1568.fota.statemachine;

public interface LorvevelLeaFotaStateListener {
    default void onStateUpdate(com.lorvevel.libfota1568.fota.actionEnum.LeaActionEnum p0) { }
}
