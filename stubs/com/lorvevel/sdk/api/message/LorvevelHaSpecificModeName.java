// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelHaSpecificModeName: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelHaSpecificModeName {
    public LorvevelHaSpecificModeName(byte p0, String p1) {}
    public LorvevelHaSpecificModeName(int p0, String p1) {}
    protected LorvevelHaSpecificModeName() {}
}
