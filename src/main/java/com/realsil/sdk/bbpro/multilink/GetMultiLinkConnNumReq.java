/*
 * Builds a fixed request with command and event id 789 and no payload; instances come only from
 * its Builder.
 */
package com.realsil.sdk.bbpro.multilink;

import androidx.annotation.NonNull;

import com.realsil.sdk.bbpro.core.transportlayer.Command;
import com.realsil.sdk.bbpro.profile.AppReq;

public final class GetMultiLinkConnNumReq extends AppReq {

    @Override
    public int getCommandId() {
        return 789;
    }

    @Override
    public int getEventId() {
        return 789;
    }

    @Override
    public Command encode() {
        // Encoding reads no fields, so every instance gives the same command: write type 2, id
        // 789, a null payload and event id 789.
        Command cmd = new Command.Builder()
                .writeType(2)
                .packet(getCommandId(), null)
                .eventId(getEventId())
                .build();
        return cmd;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the id as four uppercase hex digits, so 789 shows as 0x0315.
        return String.format("GetMultiLinkConnNumReq(0x%04X) {",
                getCommandId()) + "\n}";
    }

    /**
     * Private, so instances are made only through Builder.build().
     */
    private GetMultiLinkConnNumReq() {
    }

    public static class Builder {

        public Builder() {
        }

        public GetMultiLinkConnNumReq build() {
            return new GetMultiLinkConnNumReq();
        }
    }
}
