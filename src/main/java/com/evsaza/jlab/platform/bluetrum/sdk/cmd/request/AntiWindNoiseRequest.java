/*
 * Boolean request on command byte -16, which is 0xF0 unsigned.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

public final class AntiWindNoiseRequest extends BooleanRequest {
    public AntiWindNoiseRequest(boolean enable) {
        super((byte) -16, enable);
    }
}
