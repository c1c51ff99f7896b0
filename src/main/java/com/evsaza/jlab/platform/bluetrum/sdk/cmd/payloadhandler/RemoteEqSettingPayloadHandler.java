/*
 * Parses one EQ setting, laid out as a length byte, an id byte and then length content bytes, into
 * a RemoteEqSetting.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.sdk.data.RemoteEqSetting;

import java.nio.ByteBuffer;

public class RemoteEqSettingPayloadHandler extends PayloadHandler<RemoteEqSetting> {
    public RemoteEqSettingPayloadHandler(@NonNull byte[] payload) {
        super(payload);
    }

    @Override
    public RemoteEqSetting call() throws Exception {
        RemoteEqSetting value = null;
        byte[] payload;
        if ((payload = getPayload()).length > 2) {
            ByteBuffer buffer = ByteBuffer.wrap(payload);
            byte len = buffer.get();
            // The payload must match the length exactly: {2, 5, 0x0A, 0x0B} leaves three bytes
            // after the length and gives id 5 with content {0x0A, 0x0B}; extra or missing bytes
            // return null.
            if (buffer.remaining() == len + 1) {
                byte id = buffer.get();
                byte[] content = new byte[len];
                buffer.get(content);
                value = new RemoteEqSetting(id, content);
            }
        }
        return value;
    }
}
