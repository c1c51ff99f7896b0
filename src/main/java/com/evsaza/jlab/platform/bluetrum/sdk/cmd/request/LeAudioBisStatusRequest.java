/*
 * Boolean request on command byte 55, a one-byte flag of 1 or 0.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

public final class LeAudioBisStatusRequest extends BooleanRequest {

    public LeAudioBisStatusRequest(boolean enable) {
        super((byte) 55, enable);
    }
}
