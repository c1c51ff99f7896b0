// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelEarCanalCompensationInfo {
    public int getEarCanalCompensationOnOff() { return 0; }
    public int getEarCanalCompensationFilter() { return 0; }
    public int getDefaultFilter() { return 0; }
    public void setFilter(int p0) { }
    public void setEarCanalCompensationStatus(byte p0) { }
    public void setEarCanalCompensationFilter(int p0) { }
    public void setDefaultFilter(int p0) { }
    public int getFilter() { return 0; }
    public void setEarCanalCompensationOnOff(int p0) { }
}
