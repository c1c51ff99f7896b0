// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelEQSettings: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelEQSettings {
    public void setCategoryId(int p0) { }
    public void setStatus(int p0) { }
    public void setEqPayload(com.lorvevel.sdk.api.message.LorvevelEQPayload p0) { }
    public int getCategoryId() { return 0; }
    public int getStatus() { return 0; }
    public com.lorvevel.sdk.api.message.LorvevelEQPayload getEqPayload() { return null; }
}
