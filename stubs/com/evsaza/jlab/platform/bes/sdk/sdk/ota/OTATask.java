// Stand-in for the BES SDK's OTA task interface and its progress listener.
package com.evsaza.jlab.platform.bes.sdk.sdk.ota;

import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.OTAStatus;

public interface OTATask {
    RemoteOTAConfig getOtaConfig();

    void setOtaConfig(RemoteOTAConfig config);

    boolean startDataTransfer(OTADfuInfo info, StatusListener listener);

    boolean stopDataTransfer();

    interface StatusListener {
        void onOTAStatusChanged(OTAStatus status, HmDevice device);

        void onOTAProgressChanged(float progress, HmDevice device);
    }
}
