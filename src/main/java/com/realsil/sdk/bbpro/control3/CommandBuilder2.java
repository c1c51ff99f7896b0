/*
 * Builds byte arrays for commands sent to a device, each ending in a two-byte trailer and a
 * one-byte checksum. Most setters and several requests go through buildCommandFrame, which writes
 * a fixed three-byte start, the command code, the payload length and a zero before the payload.
 * The other builders assemble their frames by hand: a few write that header inline, and many have
 * no header at all. Every path appends trailer and then the checksum of everything before it. The
 * static block sets trailer before any builder can run, and each builder returns a newly built
 * array, since ArraysKt.plus never changes its inputs.
 */
package com.realsil.sdk.bbpro.control3;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommandBuilder2 {

    /**
     * Single shared instance; the constructor is private, so callers reach the builders through
     * this field.
     */
    @NotNull
    public static final CommandBuilder2 instance;
    /**
     * Appended after the header and payload of every frame and before its checksum, so these two
     * bytes also count toward that checksum.
     */
    @NotNull
    public static final byte[] trailer;

    /**
     * The frame is only the trailer plus its checksum: 1 + 0 = 1 gives {1, 0, 1}. requestEnable,
     * requestLevel, requestDeviceId, requestFeature, requestReset, requestBattery, requestBuild,
     * requestConfig, requestFirmware, requestOtaState, requestInfo, requestLinkState and
     * requestVersion build the same three bytes.
     */
    @NotNull
    public final byte[] requestCodec() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestEnable() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * One code byte with no C0 FF 00 header goes before the trailer: 6, 1, 0 sum to 7, giving {6,
     * 1, 0, 7}.
     */
    @NotNull
    public final byte[] requestMode() {
        byte[] base = new byte[0];
        byte code = 6;
        byte[] frame = ArraysKt.plus(base, code);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * The value becomes a one-byte payload, so the header's length byte is 1.
     */
    @NotNull
    public final byte[] sendSingleByte(byte value) {
        return buildCommandFrame((byte) 108, new byte[]{value});
    }

    @NotNull
    public final byte[] requestLevel() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestDeviceId() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestFeature() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestReset() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * Same layout as requestMode with code 3, giving {3, 1, 0, 4}.
     */
    @NotNull
    public final byte[] requestSettings() {
        byte[] base = new byte[0];
        byte code = 3;
        byte[] frame = ArraysKt.plus(base, code);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * Same layout as requestMode with code 4, giving {4, 1, 0, 5}.
     */
    @NotNull
    public final byte[] requestSerial() {
        byte[] base = new byte[0];
        byte code = 4;
        byte[] frame = ArraysKt.plus(base, code);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * With no payload the frame is C0 FF 00 66 00 00 01 00. The unsigned sum 192 + 255 + 102 + 1 =
     * 550 wraps to 550 - 512 = 38, which becomes the last byte.
     */
    @NotNull
    public final byte[] requestTypeInfo() {
        return buildCommandFrame((byte) 102, null);
    }

    /**
     * Same layout as buildCommandFrame, except that the length byte is taken from length as given
     * and not from the payload's size. An int above 255 keeps only its low byte, so 260 becomes 4.
     * A null or empty payload leaves just the six-byte header before the trailer.
     */
    @NotNull
    public final byte[] buildPayloadFrame(byte command, int length, @Nullable byte[] payload) {
        byte[] header = new byte[]{-64, -1, 0, command, (byte) length, 0};
        byte[] frame;
        if (payload != null && payload.length != 0) {
            frame = ArraysKt.plus(header, payload);
        } else {
            frame = header;
        }
        byte[] framed = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(framed, checksum(framed));
    }

    @NotNull
    public final byte[] setLedMode(byte mode) {
        return buildCommandFrame((byte) 119, new byte[]{mode});
    }

    @NotNull
    public final byte[] setPairing(byte command) {
        return buildCommandFrame((byte) 116, new byte[]{command});
    }

    /**
     * The whole range array becomes the payload, so its size sets the length byte. A null array
     * throws before any bytes are built.
     */
    @NotNull
    public final byte[] setRange(@NotNull byte[] range) {
        Intrinsics.checkNotNullParameter(range, "range");
        return buildCommandFrame((byte) -121, range);
    }

    /**
     * Writes the header inline with command 70 and length 3, followed by three data bytes from the
     * int arguments, each cut down to its low byte.
     */
    @NotNull
    public final byte[] buildTimerFrame(int hour1, int minute) {
        byte[] header = new byte[]{-64, -1, 0, 70, 3, 0, (byte) hour1, (byte) minute, (byte) minute};
        byte[] framed = ArraysKt.plus(header, trailer);
        return ArraysKt.plus(framed, checksum(framed));
    }

    /**
     * No header or command byte is written: the name bytes come first, then the trailer and
     * checksum. An empty name yields {1, 0, 1}.
     */
    @NotNull
    public final byte[] setName(@NotNull byte[] newName) {
        Intrinsics.checkNotNullParameter(newName, "newName");
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, newName);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestAmbient() {
        return buildCommandFrame((byte) 121, null);
    }

    @NotNull
    public final byte[] requestVolumeState() {
        return buildCommandFrame((byte) -103, null);
    }

    @NotNull
    public final byte[] requestAnc() {
        return buildCommandFrame((byte) 122, null);
    }

    @NotNull
    public final byte[] requestBattery() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * Frame layout: C0 FF 00, command, payload length, 00, payload, trailer, checksum.
     */
    @NotNull
    public final byte[] buildCommandFrame(byte command, @Nullable byte[] payload) {
        // The payload size is cast to a byte, so 200 bytes read back as -56 (unsigned 200) and 256
        // bytes wrap to 0. Null and empty payloads both give 0 and skip the payload append.
        byte length = payload != null ? (byte) payload.length : 0;
        byte[] header = new byte[]{-64, -1, 0, command, length, 0};
        byte[] frame;
        if (payload != null && payload.length != 0) {
            frame = ArraysKt.plus(header, payload);
        } else {
            frame = header;
        }
        // The checksum covers the header, payload and trailer, and it is appended last so that it
        // never includes itself.
        byte[] framed = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(framed, checksum(framed));
    }

    @NotNull
    public final byte[] requestSleep() {
        return buildCommandFrame((byte) 118, null);
    }

    @NotNull
    public final byte[] requestBuild() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestConfig() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestStatus() {
        return buildCommandFrame((byte) -115, null);
    }

    @NotNull
    public final byte[] requestFirmware() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * Writes three raw bytes in argument order and no header. For example, (1, 2, 3) gives {1, 2,
     * 3, 1, 0, 7}; buildMixFrame and buildEqualizerFrame use the same layout.
     */
    @NotNull
    public final byte[] buildRoutingFrame(byte inMode, byte outMode, byte ancMode) {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, inMode);
        frame = ArraysKt.plus(frame, outMode);
        frame = ArraysKt.plus(frame, ancMode);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * Inline header with command 66 and length 2. start and end keep only their low byte, so 300
     * is sent as 44.
     */
    @NotNull
    public final byte[] buildRangeFrame(int start, int end) {
        byte[] header = new byte[]{-64, -1, 0, 66, 2, 0, (byte) start, (byte) end};
        byte[] framed = ArraysKt.plus(header, trailer);
        return ArraysKt.plus(framed, checksum(framed));
    }

    /**
     * One raw byte with no header: value 5 gives {5, 1, 0, 6}. buildDelayFrame, buildSetFrame and
     * buildSingleByteFrame produce the same layout.
     */
    @NotNull
    public final byte[] buildByteFrame(byte value) {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, value);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] buildDelayFrame(byte deviceDelay) {
        byte[] base = new byte[0];
        base = ArraysKt.plus(base, deviceDelay);
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] buildMixFrame(byte roleA, byte roleB, byte roleC) {
        byte[] frame = new byte[0];
        frame = ArraysKt.plus(frame, roleA);
        frame = ArraysKt.plus(frame, roleB);
        frame = ArraysKt.plus(frame, roleC);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] buildSetFrame(byte value) {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, value);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * Sends three payload bytes when btnRight is null and four otherwise, so the header's length
     * byte is 3 or 4. btnRight is unboxed only in the non-null branch.
     */
    @NotNull
    public final byte[] buildThreeByteFrame(byte backLeft, byte backRight, byte btnLeft, @Nullable Byte btnRight) {
        byte[] frame = btnRight == null ?
                buildCommandFrame((byte) 124, new byte[]{backLeft, backRight, btnLeft})
                : buildCommandFrame((byte) 124, new byte[]{backLeft, backRight, btnLeft, btnRight});
        return frame;
    }

    @NotNull
    public final byte[] setLockMode(byte lockMode) {
        return buildCommandFrame((byte) -114, new byte[]{lockMode});
    }

    /**
     * command goes first as a plain byte with no header, followed by the gain bytes, the trailer
     * and the checksum. A null gain throws before anything is built.
     */
    @NotNull
    public final byte[] setGain(byte command, @NotNull byte[] gain) {
        Intrinsics.checkNotNullParameter(gain, "gain");
        byte[] base = new byte[0];
        base = ArraysKt.plus(base, command);
        byte[] frame = ArraysKt.plus(base, gain);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] buildEqualizerFrame(byte value0, byte value1, byte value2) {
        byte[] frame = new byte[0];
        frame = ArraysKt.plus(frame, value0);
        frame = ArraysKt.plus(frame, value1);
        frame = ArraysKt.plus(frame, value2);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    /**
     * level is cast to a byte before it becomes the one-byte payload, so 300 arrives as 44 and -1
     * as 0xFF.
     */
    @NotNull
    public final byte[] setVolumeLevel(int level) {
        return buildCommandFrame((byte) -104, new byte[]{(byte) level});
    }

    /**
     * Sum of all bytes taken as unsigned values, truncated to one byte.
     */
    public final byte checksum(byte[] bytes) {
        // Masking with 0xff turns negative bytes into 128..255, so -64 adds 192. Even if the int
        // total overflowed, only its low eight bits are kept, and those are unaffected by
        // wrapping. An empty array gives 0.
        int sum = 0;
        for (byte value : bytes) {
            sum += value & 0xff;
        }
        return (byte) sum;
    }

    @NotNull
    public final byte[] requestOtaState() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestEq() {
        return buildCommandFrame((byte) -116, null);
    }

    @NotNull
    public final byte[] requestInfo() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] setPlayMode(byte mode) {
        return buildCommandFrame((byte) 104, new byte[]{mode});
    }

    @NotNull
    public final byte[] requestLinkState() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestVersion() {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] buildSingleByteFrame(byte value) {
        byte[] base = new byte[0];
        byte[] frame = ArraysKt.plus(base, value);
        frame = ArraysKt.plus(frame, trailer);
        return ArraysKt.plus(frame, this.checksum(frame));
    }

    @NotNull
    public final byte[] requestTone() {
        return buildCommandFrame((byte) 126, null);
    }

    private CommandBuilder2() {
    }

    static {
        // Both fields are set when the class initialises, before any builder can read trailer.
        instance = new CommandBuilder2();
        trailer = new byte[]{1, 0};
    }
}
