// Stand-in for the Lorvevel SDK's device description (sdk.api.device): the address the SDK links to,
// the protocol to use, and what the headset reported (name, ids, firmware, battery, role, channel).
package com.lorvevel.sdk.api.device;

public class LorvevelDevice {
    private String mTargetAddr;
    private String mRelatedDeviceMAC;
    private com.lorvevel.sdk.api.utils.ConnectionProtocol mPreferredProtocol = com.lorvevel.sdk.api.utils.ConnectionProtocol.PROTOCOL_SPP;
    private boolean mConnectable;
    private String mFirmwareVer;
    private String mDeviceVid;
    private String mDevicePid;
    private String mDeviceMid;
    private String mDeviceName;
    private String mDeviceMAC;
    private com.lorvevel.sdk.api.utils.DeviceRole mRole;
    private com.lorvevel.sdk.api.utils.AudioChannel mChannel;
    private ApiStrategy mApiStrategy;
    private int mBatteryInfo;

    public String getTargetAddr() {
        return mTargetAddr;
    }

    public void setTargetAddr(String value) {
        mTargetAddr = value;
    }

    public String getRelatedDeviceMAC() {
        return mRelatedDeviceMAC;
    }

    public void setRelatedDeviceMAC(String value) {
        mRelatedDeviceMAC = value;
    }

    public com.lorvevel.sdk.api.utils.ConnectionProtocol getPreferredProtocol() {
        return mPreferredProtocol;
    }

    public void setPreferredProtocol(com.lorvevel.sdk.api.utils.ConnectionProtocol value) {
        mPreferredProtocol = value;
    }

    public boolean isConnectable() {
        return mConnectable;
    }

    public void setConnectable(boolean value) {
        mConnectable = value;
    }

    public String getFirmwareVer() {
        return mFirmwareVer;
    }

    public void setFirmwareVer(String value) {
        mFirmwareVer = value;
    }

    public String getDeviceVid() {
        return mDeviceVid;
    }

    public void setDeviceVid(String value) {
        mDeviceVid = value;
    }

    public String getDevicePid() {
        return mDevicePid;
    }

    public void setDevicePid(String value) {
        mDevicePid = value;
    }

    public String getDeviceMid() {
        return mDeviceMid;
    }

    public void setDeviceMid(String value) {
        mDeviceMid = value;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String value) {
        mDeviceName = value;
    }

    public String getDeviceMAC() {
        return mDeviceMAC;
    }

    public void setDeviceMAC(String value) {
        mDeviceMAC = value;
    }

    public com.lorvevel.sdk.api.utils.DeviceRole getRole() {
        return mRole;
    }

    public void setRole(com.lorvevel.sdk.api.utils.DeviceRole value) {
        mRole = value;
    }

    public com.lorvevel.sdk.api.utils.AudioChannel getChannel() {
        return mChannel;
    }

    public void setChannel(com.lorvevel.sdk.api.utils.AudioChannel value) {
        mChannel = value;
    }

    public ApiStrategy getApiStrategy() {
        return mApiStrategy;
    }

    public void setApiStrategy(ApiStrategy value) {
        mApiStrategy = value;
    }

    public int getBatteryInfo() {
        return mBatteryInfo;
    }

    public void setBatteryInfo(int level) {
        mBatteryInfo = level;
    }
}
