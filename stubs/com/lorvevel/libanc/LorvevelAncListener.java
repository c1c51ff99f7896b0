// Stand-in for the Lorvevel SDK's com.lorvevel.libanc.LorvevelAncListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libanc;

public interface LorvevelAncListener {
    default void OnAncTurnOn(byte p0) { }
    default void OnRespSuccess(String p0) { }
    default void notifyAdaptiveEqDetectionRuntimeStatus(byte p0, byte p1) { }
    default void notifyAdaptiveEqDetectionStatus(byte p0, byte p1) { }
    default void notifyAdaptiveEqIndex(com.lorvevel.libbase.constant.AgentPartnerEnum p0, byte p1) { }
    default void notifyAdaptiveEqOutOfEarDetectionStatus(com.lorvevel.libbase.constant.AgentPartnerEnum p0, byte p1) { }
    default void notifyAdaptiveEqStatus(byte p0, byte p1) { }
    default void notifyAdaptiveEqSuspendUpdateStatus(byte p0, byte p1) { }
    default void notifyAncStatus(byte p0, short p1) { }
    default void notifyAncUserTriggerResult(com.lorvevel.libanc.model.AncUserTriggerSettings p0) { }
    default void notifyAncUserTriggerState(String p0) { }
    default void notifyEarCanalCompensationStatus(byte p0, byte p1, byte p2) { }
    default void notifyEnvironmentDetectionInfo(com.lorvevel.libanc.model.EnvironmentDetectionInfo p0) { }
    default void notifyEnvironmentDetectionStatus(byte p0, byte p1) { }
    default void notifyFullAdaptiveAncPerformanceData(com.lorvevel.libbase.constant.AgentPartnerEnum p0, byte p1, byte[] p2) { }
    default void notifyFullAdaptiveAncReport(byte p0, byte[] p1) { }
    default void notifyFullAdaptiveAncStatus(byte p0, com.lorvevel.libanc.model.FullAdaptiveAncInfo p1) { }
    default void notifySetAncPassThruGain(short p0) { }
    default void notifyUpdateDeviceData(int p0, Object p1) { }
    default void notifyUpdateDeviceStatus(int p0, int p1) { }
    default void notifyWindDetectionStatus(byte p0, byte p1) { }
    default void notifyWindInfo(byte p0, byte[] p1) { }
    default void onResponseTimeout() { }
    default void onStopped(String p0) { }
}
