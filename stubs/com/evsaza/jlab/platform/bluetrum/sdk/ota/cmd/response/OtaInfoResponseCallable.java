// Stand-in for the Bluetrum SDK's OTA info response decoder: one status byte, 0 = the device allows the update.
package com.evsaza.jlab.platform.bluetrum.sdk.ota.cmd.response;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.PayloadHandler;

public class OtaInfoResponseCallable extends PayloadHandler<Boolean> {
    public OtaInfoResponseCallable(byte[] payload) {
        super(payload);
    }

    @Override
    public Boolean call() {
        return getPayload().length == 1 && getPayload()[0] == 0;
    }
}
