/*
 * Builds a SpatialAudioMode from the single byte of a one-byte reply, passed signed as it arrived;
 * any other length returns null.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import com.evsaza.jlab.platform.bluetrum.sdk.data.SpatialAudioMode;

public class SpatialAudioModePayloadHandler extends PayloadHandler<SpatialAudioMode> {
    public SpatialAudioModePayloadHandler(@NonNull byte[] payload) {
        super(payload);
    }

    @Override
    public SpatialAudioMode call() throws Exception {
        SpatialAudioMode value = null;
        byte[] payload;
        if ((payload = getPayload()).length == 1) {
            value = new SpatialAudioMode(payload[0]);
        }
        return value;
    }
}
