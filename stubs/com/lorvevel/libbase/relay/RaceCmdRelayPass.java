// Stand-in for the Lorvevel SDK's relay wrapper (libbase.relay): race id 0x0D01 carrying the
// destination (type, id) and the inner packet's raw bytes, for the partner bud.
package com.lorvevel.libbase.relay;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;

public class RaceCmdRelayPass extends RacePacket {
    public static final int RACE_ID = 0x0D01;

    public RaceCmdRelayPass(Dst dst, RacePacket inner) {
        super(RacePacket.TYPE_CMD, RACE_ID);
        byte[] raw = inner.getRaw();
        byte[] payload = new byte[raw.length + 2];
        payload[0] = dst.Type;
        payload[1] = dst.Id;
        System.arraycopy(raw, 0, payload, 2, raw.length);
        setPayload(payload);
    }
}
