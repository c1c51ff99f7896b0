/*
 * Parses a list of EQ settings that share one parameter size: the first byte is the size, then
 * each setting is an id byte followed by size parameter bytes.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.sdk.data.RemoteEqSetting;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RemoteEqSettingsPayloadHandler extends PayloadHandler<List<RemoteEqSetting>> {
    public RemoteEqSettingsPayloadHandler(@NonNull byte[] payload) {
        super(payload);
    }

    @Override
    public List<RemoteEqSetting> call() throws Exception {
        List<RemoteEqSetting> value = null;
        byte[] payload;
        if ((payload = getPayload()).length > 1) {
            value = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.wrap(payload);
            byte size = buffer.get();
            // {2, 1, a, b, 3, c, d} gives settings 1 and 3; trailing bytes too few for a whole
            // setting are ignored.
            while (buffer.remaining() >= size + 1) {
                byte current = buffer.get();
                byte[] params = new byte[size];
                buffer.get(params);
                value.add(new RemoteEqSetting(current, params));
            }
        }
        return value;
    }
}
