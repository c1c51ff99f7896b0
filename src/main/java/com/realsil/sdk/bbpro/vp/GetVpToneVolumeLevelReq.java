/*
 * A request with no payload: encode() packs command id 530 with a null body and write type 2 and
 * tags it with event id 521. With the constructor private, Builder.build() is the only way to
 * create one.
 */
package com.realsil.sdk.bbpro.vp;

import androidx.annotation.NonNull;

import com.realsil.sdk.bbpro.core.transportlayer.Command;
import com.realsil.sdk.bbpro.profile.AppReq;

/**
 * Get VP tone volume level request.
 */
public final class GetVpToneVolumeLevelReq extends AppReq {

    public static class Builder {

        public GetVpToneVolumeLevelReq build() {
            return new GetVpToneVolumeLevelReq();
        }
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder b = new StringBuilder();

        // Command id 530 prints here as 0x0212.
        b.append(String.format("GetVpToneVolumeLevelReq(0x%04X) {", getCommandId()));

        b.append('\n').append('}');
        return b.toString();
    }

    private GetVpToneVolumeLevelReq() {
    }

    @Override
    public int getCommandId() {
        return 530;
    }

    @Override
    public int getEventId() {
        return 521;
    }

    @Override
    public Command encode() {
        return new Command.Builder().writeType(2).packet(getCommandId(), null)
                .eventId(getEventId())
                .build();
    }
}
