// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.ota.RofsInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.ota;

public class RofsInfo {
    public RofsInfo(String p0, Object p1) {}
    public RofsInfo(String p0, String p1) {}
    protected RofsInfo() {}
}
