// Stand-in for the Lorvevel SDK's FOTA app listener (libfota1562).
package com.lorvevel.libfota1562;

public interface LorvevelFotaExListener1562 {
    void onAgentChannelReceived(boolean isRightChannel);

    void onCompleted();

    void onDeviceRebooted();

    /** reason is a FotaStatus value. */
    void onFailed(int state, int reason);

    void onProgressChanged(int role, int progress);

    void onTransferCompleted();
}
