// Stand-in for the BES SDK's service listener (OTA and TOTA messages).
package com.evsaza.jlab.platform.bes.sdk.bessdk.service.base;

import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;

public interface BesServiceListener {
    void onTotaConnectState(boolean state, HmDevice device);

    void onErrorMessage(int msg, HmDevice device);

    void onStateChangedMessage(int msg, String msgStr, HmDevice device);

    void onSuccessMessage(int msg, HmDevice device);
}
