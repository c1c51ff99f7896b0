// Stand-in for the Lorvevel SDK's relay response reader (libbase.relay): a relay answer is
// 05 5D len(2) 01 0D dstType dstId followed by the partner's own raw packet.
package com.lorvevel.libbase.relay;

import com.lorvevel.libutils.Converter;

public class RelayRespExtracter {
    public static byte[] extractRelayRespPacket(byte[] relay) {
        byte[] inner = new byte[relay.length - 8];
        System.arraycopy(relay, 8, inner, 0, inner.length);
        return inner;
    }

    public static byte extractRaceType(byte[] packet) {
        return packet[1];
    }

    public static int extractRaceId(byte[] packet) {
        return Converter.bytesToU16(packet[5], packet[4]);
    }

    public static byte extractStatus(int raceId, byte[] packet) {
        return raceId == 0x0900 || raceId == 0x0901 ? packet[8] : packet[6];
    }
}
