// Stand-in for the BES SDK's OTA settings: the firmware file to send.
package com.evsaza.jlab.platform.bes.sdk.sdk.ota;

public class RemoteOTAConfig {
    private String localPath;

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
}
