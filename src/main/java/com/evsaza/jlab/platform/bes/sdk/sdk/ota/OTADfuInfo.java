/*
 * Immutable holder pairing a version string with a breakpoint integer, both fixed at construction;
 * toString prints each field on its own line for logging.
 */
package com.evsaza.jlab.platform.bes.sdk.sdk.ota;

public class OTADfuInfo {

    private String mVer;
    private int mBp;

    public OTADfuInfo(String version, int breakpoint) {
        this.mVer = version;
        this.mBp = breakpoint;
    }

    public int getBreakpoint() {
        return mBp;
    }

    public String getVersion() {
        return mVer;
    }


    @Override
    public String toString() {
        return "OTADfuInfo{" +
                "\nmVer='" + mVer + '\'' +
                "\nmBp=" + mBp +
                '}';
    }
}
