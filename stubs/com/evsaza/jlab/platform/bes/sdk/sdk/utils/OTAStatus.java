// Stand-in for the BES SDK's OTA task states.
package com.evsaza.jlab.platform.bes.sdk.sdk.utils;

public enum OTAStatus {
    STATUS_STARTED(1), STATUS_UPDATING(2), STATUS_SUCCEED(3), STATUS_CANCELED(4), STATUS_FAILED(5);

    public final int value;

    OTAStatus(int value) {
        this.value = value;
    }
}
