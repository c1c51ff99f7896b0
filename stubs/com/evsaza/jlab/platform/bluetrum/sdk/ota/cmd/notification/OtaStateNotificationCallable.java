// Stand-in for the Bluetrum SDK's OTA state notification decoder: one state byte, 0 = image accepted.
package com.evsaza.jlab.platform.bluetrum.sdk.ota.cmd.notification;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.PayloadHandler;

public class OtaStateNotificationCallable extends PayloadHandler<Integer> {
    public OtaStateNotificationCallable(byte[] payload) {
        super(payload);
    }

    @Override
    public Integer call() {
        return getPayload().length == 1 ? getPayload()[0] & 0xff : null;
    }
}
