/*
 * Builds command 35 carrying a single shutdown-delay byte, passed through with no range check, so
 * values above 127 must be given as negative bytes.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

public final class AutoShutdownRequest extends Request {
    public final byte shutdownDelay;

    public AutoShutdownRequest(byte shutdownDelay) {
        super((byte) 35);
        this.shutdownDelay = shutdownDelay;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{shutdownDelay};
    }
}
