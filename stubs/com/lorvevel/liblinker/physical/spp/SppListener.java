// Stand-in for the Lorvevel SDK's SPP link callbacks (liblinker.physical.spp).
package com.lorvevel.liblinker.physical.spp;

public interface SppListener {
    void onSppConnected();

    void onSppDisconnected();

    void onSppError(int error);

    void onSppWaitingReady();

    void onSppReadyToReconnect();

    void onSppDataReceived(byte[] data);

    void onSppInitialized();
}
