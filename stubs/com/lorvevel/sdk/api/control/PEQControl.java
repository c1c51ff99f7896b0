// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.control.PEQControl: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.control;

public interface PEQControl {
    default com.lorvevel.libpeq.LorvevelPeqMgr getLorvevelPeqMgr() { return null; }
    default void getAllEQSettings(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void getRunningEQSetting(com.lorvevel.sdk.api.control.LorvevelDeviceListener p0) { }
    default void replaceEQSetting(int p0, int p1, com.lorvevel.sdk.api.control.LorvevelDeviceListener p2) { }
    default void resetEQSetting(int p0, com.lorvevel.sdk.api.control.LorvevelDeviceListener p1) { }
    default void setEQSetting(int p0, com.lorvevel.sdk.api.message.LorvevelEQPayload p1, boolean p2, com.lorvevel.sdk.api.control.LorvevelDeviceListener p3) { }
    default void OnActionCompleted(com.lorvevel.libpeq.LorvevelPeqMgr.Action p0) { }
    default void OnActionError(com.lorvevel.libpeq.LorvevelPeqMgr.Action p0) { }
    default void OnResponseTimeout(String p0) { }
    default void OnLoadPeqUiData(com.lorvevel.libpeq.model.PeqUiDataStru p0) { }
    default void OnLoadPeqUiExtData(com.lorvevel.libpeq.model.PeqUiExtDataStru p0) { }
    default void OnLoadBackupPeqSubContent() { }
}
