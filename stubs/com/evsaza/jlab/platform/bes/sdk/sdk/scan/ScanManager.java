// Stand-in for the BES SDK's scan manager interface and its listener, as the tree's BesScanManager implements them.
package com.evsaza.jlab.platform.bes.sdk.sdk.scan;

import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol;

import java.util.Collection;

public interface ScanManager {
    void startScan(Collection<DeviceProtocol> protocols, ScanListener listener, ScanFilter filter);

    void startScan(Collection<DeviceProtocol> protocols, ScanListener listener, ScanFilter filter, BleBroadCastParser parser);

    void stopAllScan();

    void stopScan(Collection<DeviceProtocol> protocols);

    boolean isScanInProgress(DeviceProtocol protocol);

    Collection<HmDevice> getDeviceList();

    interface ScanListener {
        void onScanResult(HmDevice device);

        void onScanFailed(String message);
    }
}
