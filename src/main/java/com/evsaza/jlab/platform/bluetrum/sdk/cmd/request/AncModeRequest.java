/*
 * Builds the deprecated command 44 request carrying one mode byte. The three constants give the
 * off, on and transparency values, but any byte is accepted and sent unchanged.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

/**
 * {@link AncRequest} 已拓展
 */
@Deprecated
public final class AncModeRequest extends Request {
    public static final byte ANC_MODE_OFF = 0;
    public static final byte ANC_MODE_ON = 1;
    public static final byte ANC_MODE_TRANSPARENCY = 2;

    public final byte mode;

    public AncModeRequest(byte mode) {
        super((byte) 44);
        this.mode = mode;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{mode};
    }
}
