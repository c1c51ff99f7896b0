/*
 * Builds command 47, which carries no payload; getPayload returns an empty array rather than null.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.request;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;

public final class ClearPairRecordRequest extends Request {
    public ClearPairRecordRequest() {
        super((byte) 47);
    }

    @Override
    public byte[] getPayload() {
        return new byte[0];
    }
}
