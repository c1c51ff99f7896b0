// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi1562.LorvevelMmiListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi1562;

public interface LorvevelMmiListener {
    default void OnRespSuccess(String p0) { }
    default void OnAncTurnOn(byte p0) { }
    default void OnAncTurnOff(byte p0) { }
    default void OnPassThrough(byte p0) { }
    default void OnGameModeStateChanged(boolean p0) { }
    default void OnBattery(byte p0, byte p1) { }
    default void notifyAgentIsRight(boolean p0) { }
    default void notifyAncStatus(byte p0, short p1) { }
    default void notifyCustomResp(byte[] p0) { }
    default void notifyDeviceName(byte p0, boolean p1, boolean p2, String p3) { }
    default void notifyFwInfo(byte p0, String p1, String p2) { }
    default void notifyFieldTrialRelatedNV(byte p0, com.lorvevel.libmmi1562.model.FieldTrialRelatedNV p1) { }
    default void notifyFwVersion(byte p0, String p1) { }
    default void notifyGameModeState(byte p0) { }
    default void notifyGetKeyMap(byte p0, boolean p1, java.util.List<com.lorvevel.libutils.Common.LorvevelGestureInfo> p2) { }
    default void notifyIrOnOff(byte p0) { }
    default void notifyLeakageDetectionStatus(byte p0, byte p1, byte[] p2, com.lorvevel.libbase.constant.AgentPartnerEnum p3) { }
    default void notifyLinkDeviceStatus(byte p0, byte p1, byte[] p2, byte[] p3) { }
    default void notifyLinkHistory(int p0, java.util.List<byte[]> p1) { }
    default void notifyPairingModeState(byte p0) { }
    default void notifyReadAncNv(byte[] p0) { }
    default void notifyPartnerIsExisting(boolean p0) { }
    default void notifyReloadNv(byte p0, boolean p1) { }
    default void notifySetAncPassThruGain(short p0) { }
    default void notifyGetPassThruGain(short p0) { }
    default void notifyGetVaIndex(byte p0, boolean p1, byte p2) { }
    default void notifySetDeviceName(byte p0, boolean p1) { }
    default void notifySetKeyMap(byte p0, boolean p1) { }
    default void notifySetShareModeStatus(byte p0) { }
    default void notifyShareModeState(byte p0) { }
    default void notifySetVaIndex(byte p0, boolean p1) { }
    default void onResponseTimeout() { }
    default void notifyGetAntennaInfo(byte p0, com.lorvevel.libmmi1562.model.AntennaInfo p1) { }
    default void notifyA2dpInfo(com.lorvevel.libmmi1562.model.A2dpInfo p0) { }
    default void notifyDeviceType(boolean p0) { }
    default void onStopped(String p0) { }
    default void notifyTouchOnOff(byte p0) { }
    default void notifyUpdateDeviceData(int p0, Object p1) { }
    default void notifyUpdateDeviceStatus(int p0, int p1) { }
}
