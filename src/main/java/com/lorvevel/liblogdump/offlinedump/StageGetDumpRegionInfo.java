/*
 * Defines a dump stage that asks the device for the address range of one dump region. The request
 * carries the ordinal of the region type as its only byte. A successful response yields start and
 * end positions, which are passed with the type to the listener manager, while a failure is
 * reported as an error.
 */
package com.lorvevel.liblogdump.offlinedump;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogdump.stage.DumpStage;
import com.lorvevel.libutils.Converter;

public class StageGetDumpRegionInfo extends DumpStage {
    String TAG = "StageGetDumpRegionInfo";
    public byte[] payload = new byte[1];
    private DumpTypeEnum mType;

    public StageGetDumpRegionInfo(LorvevelDumpMgr owner, DumpTypeEnum type) {
        super(owner);
        mRaceId = 7684;
        mRaceRespType = 91;
        // The ordinal is sent as one byte, e.g. a type at ordinal 2 gives the request payload {2}.
        payload[0] = (byte) type.ordinal();
        mType = type;
    }
    @Override
    public final void genRacePackets() {
        RacePacket racePacket = new RacePacket((byte) 90, mRaceId, payload);
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    @Override
    public final void parsePayloadAndCheckCompeted(int mIndex, byte[] payload, byte state, int length) {
        // The payload parameter here is the response and hides the request field of the same name.
        gLogger.d(TAG, "StageGetDumpRegionInfo resp status: " + state);
        RacePacket resPkt = mCmdPacketMap.get(TAG);
        if (state == 0) {
            resPkt.setPacketStatusEnum(PacketStatusEnum.Success);
            byte[] start_addr_byte = new byte[4];
            byte[] stop_addr_byte = new byte[4];
            // Start and end are read from bytes 8–11 and 12–15, so the response must hold at least
            // 16 bytes or arraycopy throws.
            System.arraycopy(payload, 8, start_addr_byte, 0, 4);
            System.arraycopy(payload, 12, stop_addr_byte, 0, 4);
            int start_position_int = Converter.bytesToInt32(start_addr_byte);
            int end_position_int = Converter.bytesToInt32(stop_addr_byte);
            gLorvevelDumpListenerMgr.notifyOfflineLogRegion(start_position_int, end_position_int, mType);
        } else {
            // The error names the region type through its string form.
            gLorvevelDumpListenerMgr.notifyRespError(TAG, "" + mType);
            resPkt.setPacketStatusEnum(PacketStatusEnum.Error);
        }
    }
}
