package com.jieli.bluetooth.bean.device;

/** Stands in for the Jieli RCSP SDK's DeviceInfo: what the controller knows of a connected device. */
public class DeviceInfo {
    private String versionName;
    private String edrAddr;
    private String bleAddr;

    public DeviceInfo(String versionName, String edrAddr, String bleAddr) {
        this.versionName = versionName;
        this.edrAddr = edrAddr;
        this.bleAddr = bleAddr;
    }

    public String getVersionName() { return versionName; }

    public String getEdrAddr() { return edrAddr; }

    public String getBleAddr() { return bleAddr; }

    @Override
    public String toString() {
        return "DeviceInfo{versionName='" + versionName + "', edrAddr='" + edrAddr + "', bleAddr='" + bleAddr + "'}";
    }
}
