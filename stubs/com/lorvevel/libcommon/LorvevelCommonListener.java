// Stand-in for the Lorvevel SDK's common-info callbacks (libcommon).
package com.lorvevel.libcommon;

public interface LorvevelCommonListener {
    void OnRespSuccess(String reqName);

    void onResponseTimeout();

    void onStopped(String reason);

    void onNotifyReadChipName(boolean isSuccess, String chipName);

    void onNotifyReadDeviceType(byte btClassicRole, byte deviceVariant);

    void onNotifyReadNvdmVersion(boolean isSuccess, byte version);

    void onNotifyReadDeviceRole(boolean isSuccess, byte deviceRole);

    void onNotifyAvailableDstId(byte role, byte dstId);
}
