/*
 * Defines one dump stage that sends a single command with id 7694 and no payload, then marks that
 * command Success or Error from the response status. mFlagStopWhenFail is set, so a failure here
 * stops the dump.
 */
package com.lorvevel.liblogdump.cpufilter;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogdump.stage.DumpStage;

public class StageSaveCpuFilter extends DumpStage {

    public StageSaveCpuFilter(LorvevelDumpMgr owner) {
        super(owner);
        mRaceId = 7694;
        mRaceRespType = 91;
        mFlagStopWhenFail = true;
    }

    @Override
    public final void genRacePackets() {

        RacePacket racePacket = new RacePacket((byte) 90, mRaceId);
        mCmdPacketQueue.offer(racePacket);
        // Stored under TAG so that the response handler finds the same packet.
        mCmdPacketMap.put(TAG, racePacket);

    }

    @Override
    public final void parsePayloadAndCheckCompeted(int mIndex, byte[] payload, byte state, int length) {

        gLogger.d(TAG, "RACE_ONLINE_LOG_SAVE_CPU_FILTER resp status: " + state);
        RacePacket packet = mCmdPacketMap.get(TAG);
        // Status 0 means success; the response payload is not read.
        if (state == 0) {
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
        } else {
            packet.setPacketStatusEnum(PacketStatusEnum.Error);
        }
    }
}
