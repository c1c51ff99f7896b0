/*
 * Builds a request whose payload is the single aptType byte. Instances come only through the
 * nested Builder, because the constructor is private. encode wraps that byte in a Command and uses
 * the same id, 0xC3E, for both the command and the event it waits for.
 */
package com.realsil.sdk.bbpro.apt;

import com.realsil.sdk.bbpro.core.transportlayer.Command;
import com.realsil.sdk.bbpro.profile.AppReq;

public final class AssignAptTypeReq extends AppReq {

    public byte aptType;

    private AssignAptTypeReq(byte aptType) {
        this.aptType = aptType;
    }

    @Override
    public Command encode() {
        return new Command.Builder()
                .writeType(2)
                .packet(getCommandId(), new byte[]{aptType})
                .eventId(getEventId())
                .build();
    }

    @Override
    public int getCommandId() {
        return 0xC3E;
    }

    @Override
    public int getEventId() {
        return 0xC3E;
    }

    @Override
    public String toString() {
        final String format = String.format("AssignAptTypeReq(0x%04X) {", getCommandId());
        return format +
                String.format("\n\taptType=0x%02X", aptType) +
                "\n}";
    }

    public static class Builder {
        public byte aptType;

        /**
         * Keeps only the low 8 bits, so 0x1FF becomes the byte 0xFF, which toString prints as
         * aptType=0xFF.
         */
        public Builder(int aptType) {
            this.aptType = (byte) (aptType & 0xff);
        }

        public AssignAptTypeReq build() {
            return new AssignAptTypeReq(aptType);
        }
    }
}
