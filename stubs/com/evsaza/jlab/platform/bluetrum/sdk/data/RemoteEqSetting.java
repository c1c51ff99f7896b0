// Stand-in for the Bluetrum SDK's EQ report: the mode (preset) byte and one gain byte per band.
package com.evsaza.jlab.platform.bluetrum.sdk.data;

public final class RemoteEqSetting {
    public final byte mode;
    public final byte[] gains;

    public RemoteEqSetting(byte mode, byte[] gains) {
        this.mode = mode;
        this.gains = gains;
    }
}
