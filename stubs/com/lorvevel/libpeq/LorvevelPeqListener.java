// Stand-in for the Lorvevel SDK's com.lorvevel.libpeq.LorvevelPeqListener: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libpeq;

public interface LorvevelPeqListener {
    default void OnActionCompleted(com.lorvevel.libpeq.LorvevelPeqMgr.Action p0) { }
    default void OnActionError(com.lorvevel.libpeq.LorvevelPeqMgr.Action p0) { }
    default void OnResponseTimeout(String p0) { }
    default void OnLoadPeqUiData(com.lorvevel.libpeq.model.PeqUiDataStru p0) { }
    default void OnLoadPeqUiExtData(com.lorvevel.libpeq.model.PeqUiExtDataStru p0) { }
    default void OnLoadBackupPeqSubContent() { }
}
