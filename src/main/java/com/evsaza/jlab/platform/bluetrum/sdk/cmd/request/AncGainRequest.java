/*
 * Builds the deprecated command 48 request, whose payload is the single gain byte, sent as given
 * with no range check.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

@Deprecated
public class AncGainRequest extends Request {
    public byte gain;

    public AncGainRequest(byte gain) {
        super((byte) 48);
        this.gain = gain;
    }

    @Override
    public byte[] getPayload() {
        return new byte[]{gain};
    }
}
