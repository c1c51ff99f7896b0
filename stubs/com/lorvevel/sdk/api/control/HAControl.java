// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.control.HAControl: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.control;

public interface HAControl {
    default void notifyUpdateDeviceData(int p0, Object p1) { }
    default void notifyUpdateDeviceStatus(int p0, int p1) { }
    default void OnRespSuccess(String p0) { }
    default void onResponseTimeout() { }
    default void onStopped(String p0) { }
    default void calculateHearingAidCompensation(com.lorvevel.sdk.api.message.LorvevelHaAudiogramInfo p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default int[][] calculateHlcWithFakePrescription(int[] p0, double[] p1) { return null; }
    default void getAEASetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getWnrOnOff(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getMpoAdjustment(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getVolumeLevelSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getHearThroughMode(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getHearThroughSwitchOnOff(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getMixModeSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getHearingTestModeSwitchOnOff(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getHaUserEQSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getHaCoarseUserEQInfo(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getAfcSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getHaMicControlChannel(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getSpeakerRefTable(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getInearDetectionOnOff(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getBeamformingSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getAudiogramInfo(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getRunningSpecificModeSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getSpecificModeSetting(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void getInrSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getPuretoneGenerator(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getHowlingDetectionSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getHearingTuningModeStatus(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getTestModeStatus(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getSidetoneVolumeLevelSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getSidetoneWnrOnOff(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getSidetoneSwitchOnOff(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getSidetoneBeamformingSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getSidetoneAfcSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getSidetoneRunningSpecificModeSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getSidetoneSpecificModeSetting(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void getSpecificModeName(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void getVividPtAfcSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getVividPtGainTableMaxCount(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getVividPtGainTable(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getVividPtLdnrSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getVividPtMode(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default com.lorvevel.libha.LorvevelHaMgr getLorvevelHaMgr() { return null; }
    default void restoreHearingAidSetting(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void restoreSidetoneSetting(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void saveHearingAidCompensation(com.lorvevel.sdk.api.message.LorvevelHaCompensationInfo p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setAEASetting(com.lorvevel.sdk.api.message.LorvevelHaAEASetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setAfcSetting(com.lorvevel.sdk.api.message.LorvevelHaAfcSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setBeamformingSetting(com.lorvevel.sdk.api.message.LorvevelBeamformingSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setHaCoarseUserEQInfo(com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQInfo p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setHaEQUtilsFreqs(double[] p0, double[] p1) { }
    default void setHaMicControlChannel(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setHaUserEQSetting(com.lorvevel.sdk.api.message.LorvevelHaUserEQSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setHearThroughMode(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setHearThroughSwitchOnOff(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setHearingTestModeSwitchOnOff(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setHearingTuningModeStatus(com.lorvevel.sdk.api.message.LorvevelHaStatus p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setHowlingDetectionSetting(com.lorvevel.sdk.api.message.LorvevelHaHowlingDetectionSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setInearDetectionOnOff(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setInrSetting(com.lorvevel.sdk.api.message.LorvevelHaInrSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setMixModeSetting(com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setMpoAdjustment(com.lorvevel.sdk.api.message.LorvevelHaMpoAdjustmentSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setMuteStatus(com.lorvevel.sdk.api.message.LorvevelHaStatus p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setPuretoneGenerator(com.lorvevel.sdk.api.message.LorvevelHaPuretoneSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setSidetoneAfcSetting(com.lorvevel.sdk.api.message.LorvevelHaAfcSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setSidetoneBeamformingSetting(com.lorvevel.sdk.api.message.LorvevelBeamformingSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setSidetoneSpecificModeSetting(com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setSidetoneSwitchOnOff(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setSidetoneVolumeLevelSetting(com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setSidetoneWnrOnOff(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setSpecificModeSetting(com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setTestModeStatus(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setVividPtAfcSetting(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setVividPtGainTable(com.lorvevel.sdk.api.message.LorvevelVividPtGainTable p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setVividPtLdnrSetting(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setVividPtMode(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setVolumeLevelSetting(com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setWnrOnOff(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default byte[] transformHlcToNvKeyData(int[] p0, int[] p1) { return null; }
}
