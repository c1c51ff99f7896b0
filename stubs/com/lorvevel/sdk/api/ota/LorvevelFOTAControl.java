// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.ota.LorvevelFOTAControl: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.ota;

public interface LorvevelFOTAControl {
    default void onAgentChannelReceived(boolean p0) { }
    default void onCompleted() { }
    default void onDeviceRebooted() { }
    default void onFailed(int p0, int p1) { }
    default void onProgressChanged(int p0, int p1) { }
    default void onRhoNotification(int p0) { }
    default void onTransferCompleted() { }
    default void notifyBatterLevelLow() { }
    default void notifyCompleted(String p0) { }
    default void notifyInterrupted(String p0) { }
    default void notifyPartnerTransferComplete() { }
    default void notifyStateEnum(byte p0, String p1, int p2) { }
    default void notifyStatus(String p0) { }
    default void onAvailableDualActionUpdated(com.lorvevel.libfota155x.constant.FotaDualActionEnum p0) { }
    default void onAvailableSingleActionUpdated(com.lorvevel.libfota155x.constant.FotaSingleActionEnum p0) { }
    default void onBatteryStatusReceived(byte p0, int p1) { }
    default void onModelNameReceived(String p0) { }
    default void onProgressUpdated(String p0, int p1, int p2, int p3, int p4, int p5) { }
    default void onVersionReceived(byte p0, String p1) { }
    default boolean applyNewFirmware(int p0) { return false; }
    default void destroy() { }
    default int getCurrentProgress() { return 0; }
    default com.lorvevel.sdk.api.device.LorvevelDevice getDevice() { return null; }
    default com.lorvevel.sdk.api.utils.FotaStatus getOTAStatus() { return null; }
    default void registerOTAStatusListener(com.lorvevel.sdk.api.ota.LorvevelFOTAControl.LorvevelFOTAStatusListener p0) { }
    default com.lorvevel.sdk.api.ota.FotaInfo requestDFUInfo() { return null; }
    default boolean startDataTransfer(com.lorvevel.sdk.api.ota.FotaSettings p0, com.lorvevel.sdk.api.ota.LorvevelFOTAControl.LorvevelFOTAStatusListener p1) { return false; }
    default boolean stopDataTransfer() { return false; }
    default void unregisterOTAStatusListener(com.lorvevel.sdk.api.ota.LorvevelFOTAControl.LorvevelFOTAStatusListener p0) { }
    default void preTransferInit() { }
    default void postTransferCleanup() { }
    default com.lorvevel.sdk.api.ota.RofsInfo requestROFSVersion(com.lorvevel.sdk.api.ota.FotaSettings.FotaTargetEnum p0) { return null; }
    default com.lorvevel.sdk.api.ota.FotaInfo requestDFUInfo(com.lorvevel.sdk.api.ota.FotaSettings.FotaTargetEnum p0) { return null; }
    default void onProgressUpdated(String p0, int p1, int p2, int p3, int p4) { }
    default void onAvailableDualActionUpdated(com.lorvevel.libfota1562.constant.FotaDualActionEnum p0) { }
    default void onAvailableSingleActionUpdated(com.lorvevel.libfota1562.constant.FotaSingleActionEnum p0) { }
    default void onDualFotaInfoUpdated(com.lorvevel.libfota1562.constant.FotaDualInfo p0) { }
    default void onSingleFotaInfoUpdated(com.lorvevel.libfota1562.constant.FotaSingleInfo p0) { }
    default void onFileSystemTypeReceived(boolean p0) { }
    default void onFileSystemVersionReceived(com.lorvevel.libbase.constant.AgentPartnerEnum p0, String p1) { }
    default void onStateUpdate(com.lorvevel.libfota1568.fota.actionEnum.LeaActionEnum p0) { }
    default void onRhoNotification() { }
    default void onRhoCompleted() { }
    default void onTransferStartNotification() { }
    default void onProgressChanged(int p0, com.lorvevel.libbase.constant.AgentPartnerEnum p1) { }
    default void onFailed(com.lorvevel.libfota1568.fota.LorvevelFotaErrorEnum p0) { }
    default void onFotaComplete() { }
    default void onDualFotaInfoUpdated(com.lorvevel.libfota1568.fota.fotaInfo.DualFotaInfo p0) { }
    default void onSingleFotaInfoUpdated(com.lorvevel.libfota1568.fota.fotaInfo.SingleFotaInfo p0) { }
    default void onAvailableDualActionUpdated(com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum p0) { }
    default void onAvailableSingleActionUpdated(com.lorvevel.libfota1568.fota.actionEnum.SingleActionEnum p0) { }
    default void onTransmitIntervalUpdated(byte p0, short p1) { }
    default void onRHO() { }
    default void notifyError(String p0) { }
    default void notifyClientExistence(boolean p0) { }
    default void notifyError(com.lorvevel.libfota1562.constant.FotaErrorEnum p0, int p1, String p2) { }
    public static interface LorvevelFOTAStatusListener {
        default void onFotaProgressChanged(int p0) { }
        default void onFotaStatusChanged(com.lorvevel.sdk.api.utils.FotaStatus p0) { }
    }
}
