/*
 * Boolean request on command byte 43, sent as a one-byte flag of 1 or 0.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

public final class AutoAnswerRequest extends BooleanRequest {
    public AutoAnswerRequest(boolean enable) {
        super((byte) 43, enable);
    }
}
