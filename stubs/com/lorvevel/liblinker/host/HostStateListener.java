// Stand-in for the Lorvevel SDK's host state callbacks (liblinker.host).
package com.lorvevel.liblinker.host;

public interface HostStateListener {
    default void onHostInitialized() {
    }

    default void onHostConnected() {
    }

    default void onHostDisconnected() {
    }

    default void onHostError(int errorCode) {
    }

    default void onHostWaitingConnectable() {
    }
}
