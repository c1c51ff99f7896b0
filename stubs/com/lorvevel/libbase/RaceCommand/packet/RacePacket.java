// Stand-in for the Lorvevel SDK's RACE packet (libbase.RaceCommand.packet). Raw layout, as the tree's
// H4Transport parses it: 0x05, race type, length (2 bytes LE, id + payload), race id (2 bytes LE),
// payload. Type 0x5A is a command that waits for a 0x5B response.
package com.lorvevel.libbase.RaceCommand.packet;

import com.lorvevel.libutils.Converter;

public class RacePacket {
    public static final byte START = 0x05;
    public static final byte TYPE_CMD = 0x5A;
    private static final int MAX_RETRY = 3;

    private final byte mRaceType;
    private final int mRaceId;
    private byte[] mPayload = new byte[0];
    private PacketStatusEnum mStatus = PacketStatusEnum.NotSend;
    private int mRetry;

    public RacePacket(byte raceType, int raceId) {
        mRaceType = raceType;
        mRaceId = raceId;
    }

    public RacePacket(byte raceType, int raceId, byte[] payload) {
        this(raceType, raceId);
        setPayload(payload);
    }

    public RacePacket(byte channel, byte raceType, int raceId) {
        this(raceType, raceId);
    }

    public final void setPayload(byte[] payload) {
        mPayload = payload == null ? new byte[0] : payload;
    }

    public final byte[] getPayload() {
        return mPayload;
    }

    public final int getRaceId() {
        return mRaceId;
    }

    public final byte getRaceType() {
        return mRaceType;
    }

    public final byte[] getRaw() {
        int len = mPayload.length + 2;
        byte[] raw = new byte[len + 4];
        raw[0] = START;
        raw[1] = mRaceType;
        raw[2] = (byte) len;
        raw[3] = (byte) (len >> 8);
        raw[4] = (byte) mRaceId;
        raw[5] = (byte) (mRaceId >> 8);
        System.arraycopy(mPayload, 0, raw, 6, mPayload.length);
        return raw;
    }

    public final boolean isNeedResp() {
        return mRaceType == TYPE_CMD;
    }

    public final PacketStatusEnum getPacketStatusEnum() {
        return mStatus;
    }

    public final void setPacketStatusEnum(PacketStatusEnum status) {
        mStatus = status;
    }

    public final void increaseRetryCounter() {
        mRetry++;
    }

    public final boolean isRetryUpperLimit() {
        return mRetry >= MAX_RETRY;
    }

    public final String toHexString() {
        return Converter.byte2HexStr(getRaw());
    }
}
