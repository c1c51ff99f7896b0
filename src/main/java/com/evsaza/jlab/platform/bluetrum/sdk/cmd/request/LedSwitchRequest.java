/*
 * Boolean request on command byte 46, a one-byte flag of 1 or 0.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

public final class LedSwitchRequest extends BooleanRequest {
    public LedSwitchRequest(boolean enable) {
        super((byte) 46, enable);
    }
}
