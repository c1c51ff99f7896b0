/*
 * Base for single-flag commands: subclasses supply the command byte, and the payload is one byte,
 * 0x01 when enabled and 0x00 otherwise.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

public abstract class BooleanRequest extends Request {
    public final boolean enabled;

    public BooleanRequest(byte command, boolean enabled) {
        super(command);
        this.enabled = enabled;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{enabled ? (byte) 0x01 : 0x00};
    }
}
