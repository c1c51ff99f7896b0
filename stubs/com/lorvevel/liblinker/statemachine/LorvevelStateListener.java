// Stand-in for the Lorvevel SDK's com.lorvevel.liblinker.statemachine.LorvevelStateListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblinker.statemachine;

public interface LorvevelStateListener {
    default void onDisconnected() { }
    default void onConnected() { }
    default void onInitialized() { }
    default void onFailed(int p0) { }
    default void onWaitingConnectable() { }
    default void onDataReceived(byte[] p0) { }
    default void onMtuChanged(int p0) { }
}
