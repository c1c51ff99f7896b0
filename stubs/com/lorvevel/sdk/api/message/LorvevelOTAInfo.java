// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelOTAInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelOTAInfo {
    private com.lorvevel.sdk.api.utils.FotaStatus mFotaStatus;
    public void setFotaStatus(com.lorvevel.sdk.api.utils.FotaStatus p0) { mFotaStatus = p0; }
}
