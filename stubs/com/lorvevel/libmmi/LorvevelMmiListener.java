// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi.LorvevelMmiListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi;

public interface LorvevelMmiListener extends com.lorvevel.libmmi1562.LorvevelMmiListener {
    default void OnFindMeState(byte p0) { }
    default void notifyAdaptiveEqDetectionRuntimeStatus(byte p0, byte p1) { }
    default void notifyAdaptiveEqDetectionStatus(byte p0, byte p1) { }
    default void notifyAdaptiveEqIndex(com.lorvevel.libbase.constant.AgentPartnerEnum p0, byte p1) { }
    default void notifyAdaptiveEqOutOfEarDetectionStatus(com.lorvevel.libbase.constant.AgentPartnerEnum p0, byte p1) { }
    default void notifyAdaptiveEqStatus(byte p0, byte p1) { }
    default void notifyAdaptiveEqSuspendUpdateStatus(byte p0, byte p1) { }
    default void notifyAdvancedPassthroughOnOff(byte p0) { }
    default void notifyAncUserTriggerResult(com.lorvevel.libanc.model.AncUserTriggerSettings p0) { }
    default void notifyAudioFeatureCapability(byte[] p0) { }
    default void notifyAutoPowerOffStatus(byte p0, int p1) { }
    default void notifyDeviceAddr(byte p0, boolean p1, String p2) { }
    default void notifyDynamicLRStatus(byte p0) { }
    default void notifyEarCanalCompensationStatus(byte p0, byte p1, byte p2) { }
    default void notifyEnvironmentDetectionInfo(com.lorvevel.libanc.model.EnvironmentDetectionInfo p0) { }
    default void notifyEnvironmentDetectionStatus(byte p0, byte p1) { }
    default void notifyFieldTrialRelatedNV(byte p0, com.lorvevel.libmmi.model.FieldTrialRelatedNV p1) { }
    default void notifyFullAdaptiveAncPerformanceData(com.lorvevel.libbase.constant.AgentPartnerEnum p0, byte p1, byte[] p2) { }
    default void notifyFullAdaptiveAncStatus(byte p0, com.lorvevel.libanc.model.FullAdaptiveAncInfo p1) { }
    default void notifyGameChatMixRatio(byte p0) { }
    default void notifyGameMicVolume(byte p0) { }
    default void notifyQueryVpLanguage(java.util.List<String> p0) { }
    default void notifyNvkeyInfo(byte p0, byte p1, short p2, byte[] p3) { }
    default void notifyResumeDsp(byte p0, byte p1) { }
    default void notifySuspendDsp(byte p0, byte p1) { }
    default void notifySdkVersion(String p0) { }
    default void notifySetAncPassThruPureGainOnly(short p0) { }
    default void notifySetVpIndex(boolean p0) { }
    default void notifySetAutoPowerOffStatus(byte p0) { }
    default void notifyGetVpIndex(byte p0) { }
    default void notifySidetoneState(byte p0) { }
    default void notifySidetoneLevel(short p0) { }
    default void notifyWindDetectionStatus(byte p0, byte p1) { }
    default void notifyWindInfo(byte p0, byte[] p1) { }
    default void onGameModeStateChanged(boolean p0) { }
    default com.lorvevel.libmmi.LorvevelMmiMgr getLorvevelMmiMgr() { return null; }
    default void notifyAncStatus(byte p0, short p1, byte p2) { }
    default void notifySetAudioPath(byte p0) { }
    default void notifyA2dpInfo(com.lorvevel.libmmi.model.A2dpInfo p0) { }
    default void notifyA2dpCodecInfo(byte[] p0) { }
    default void onAudioPathChanged(byte p0) { }
    default void notifyAncUserTriggerState(String p0) { }
    default void notifyGetAntennaInfo(byte p0, com.lorvevel.libmmi.model.AntennaInfo p1) { }
    default void notifyRhoDone(boolean p0, int p1) { }
    default void notifyFullAdaptiveAncReport(byte p0, byte[] p1) { }
    default void notifyLeAudioState(byte p0) { }
}
