// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.device.LorvevelDevice: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.device;

public class LorvevelDevice {
    public com.lorvevel.sdk.api.utils.ConnectionProtocol getPreferredProtocol() { return null; }
    public String getTargetAddr() { return null; }
    public String getRelatedDeviceMAC() { return null; }
    public void setConnectable(boolean p0) { }
    public void setFirmwareVer(String p0) { }
    public void setDeviceVid(String p0) { }
    public void setDevicePid(String p0) { }
    public void setDeviceMid(String p0) { }
    public void setDeviceName(String p0) { }
    public void setBatteryInfo(byte p0) { }
    public void setBatteryInfo(int p0) { }
    public byte getBatteryInfo() { return (byte) 0; }
    public void setPreferredProtocol(com.lorvevel.sdk.api.utils.ConnectionProtocol p0) { }
    public void setDeviceMAC(String p0) { }
    public void setRole(com.lorvevel.sdk.api.utils.DeviceRole p0) { }
    public void setChannel(com.lorvevel.sdk.api.utils.AudioChannel p0) { }
}
