// Stand-in for the Lorvevel SDK's firmware-update API (sdk.api.ota): what the app calls on the
// chip's FOTA control, and the status listener it hands in.
package com.lorvevel.sdk.api.ota;

import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.utils.FotaStatus;

public interface LorvevelFOTAControl {
    interface LorvevelFOTAStatusListener {
        void onFotaProgressChanged(int progress);

        void onFotaStatusChanged(FotaStatus status);
    }

    boolean applyNewFirmware(int batteryLevelThrd);

    void destroy();

    int getCurrentProgress();

    LorvevelDevice getDevice();

    FotaStatus getOTAStatus();

    void registerOTAStatusListener(LorvevelFOTAStatusListener listener);

    FotaInfo requestDFUInfo();

    boolean startDataTransfer(FotaSettings fotaSettings, LorvevelFOTAStatusListener listener);

    boolean stopDataTransfer();

    void unregisterOTAStatusListener(LorvevelFOTAStatusListener listener);

    void preTransferInit();

    void postTransferCleanup();

    RofsInfo requestROFSVersion(FotaSettings.FotaTargetEnum target);

    FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum target);
}
