/*
 * Builds command 36, which carries no payload; getPayload returns a new empty array on each call.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

public final class FactoryResetRequest extends Request {
    public FactoryResetRequest() {
        super((byte) 36);
    }

    @Override
    public byte[] getPayload() {
        return new byte[0];
    }
}
