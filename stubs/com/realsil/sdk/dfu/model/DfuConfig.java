// Stand-in for the Realtek DFU SDK's update configuration (target address and image file; the other
// switches are kept but the stand-in update always runs the same way).
package com.realsil.sdk.dfu.model;

public class DfuConfig {
    private String address;
    private BinParameters binParameters;
    private boolean automaticActiveEnabled;
    private boolean batteryCheckEnabled;
    private boolean versionCheckEnabled;
    private int otaWorkMode;
    private int channelType;
    private int primaryMtuSize;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public BinParameters getBinParameters() { return binParameters; }
    public void setBinParameters(BinParameters binParameters) { this.binParameters = binParameters; }
    public void setAutomaticActiveEnabled(boolean enabled) { automaticActiveEnabled = enabled; }
    public void setBatteryCheckEnabled(boolean enabled) { batteryCheckEnabled = enabled; }
    public void setVersionCheckEnabled(boolean enabled) { versionCheckEnabled = enabled; }
    public void setOtaWorkMode(int mode) { otaWorkMode = mode; }
    public void setChannelType(int type) { channelType = type; }
    public void setPrimaryMtuSize(int size) { primaryMtuSize = size; }
}
