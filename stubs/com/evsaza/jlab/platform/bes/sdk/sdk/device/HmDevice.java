// Stand-in for the BES SDK's device record: the addresses, name and link kind the app sets and reads.
package com.evsaza.jlab.platform.bes.sdk.sdk.device;

import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol;

public class HmDevice {
    private String deviceMAC;
    private String bleAddress;
    private String deviceName;
    private DeviceProtocol preferredProtocol;
    private String devicePid;
    private String deviceVid;
    private int rssi;

    public String getDeviceMAC() { return deviceMAC; }
    public void setDeviceMAC(String deviceMAC) { this.deviceMAC = deviceMAC; }
    public String getBleAddress() { return bleAddress; }
    public void setBleAddress(String bleAddress) { this.bleAddress = bleAddress; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public DeviceProtocol getPreferredProtocol() { return preferredProtocol; }
    public void setPreferredProtocol(DeviceProtocol preferredProtocol) { this.preferredProtocol = preferredProtocol; }
    public String getDevicePid() { return devicePid; }
    public void setDevicePid(String devicePid) { this.devicePid = devicePid; }
    public String getDeviceVid() { return deviceVid; }
    public void setDeviceVid(String deviceVid) { this.deviceVid = deviceVid; }
    public int getRssi() { return rssi; }
    public void setRssi(int rssi) { this.rssi = rssi; }
}
