// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.utils.LorvevelEQBandType: the band type the app writes
// into each EQ band; 2 is the type of every band in the app's default EQ tables.
package com.lorvevel.sdk.api.utils;

public enum LorvevelEQBandType {
    BAND_PASS(2);

    public final int value;

    LorvevelEQBandType(int value) {
        this.value = value;
    }
}
