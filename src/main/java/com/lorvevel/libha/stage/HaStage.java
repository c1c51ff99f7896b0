/*
 * Builds one request from an XML-defined command format, sends it through the host's transmit
 * scheduler and parses the matching response back into named hex-string values. The request values
 * go into mParameter through the setRequest methods, and start() turns them into a RacePacket.
 * start() then queues the packet, records it in mCmdPacketMap under TAG and asks the scheduler to
 * pull it through getData(). For a non-agent role the request is wrapped inside a RELAY_RACE
 * packet, and the outer and inner race id and type are checked separately when a response arrives.
 * handleResp() reads the status and calls parsePayloadAndCheckCompeted(), which marks the tracked
 * packet Success or Error, fills mResponse and fires the optional completion callback.
 */
package com.lorvevel.libha.stage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.xml.CommandFactory;
import com.lorvevel.libbase.RaceCommand.xml.SlicePackFormat;
import com.lorvevel.libbase.RaceCommand.xml.SliceProperty;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.libbase.relay.RaceCmdRelayPass;
import com.lorvevel.libbase.relay.RelayRespExtracter;
import com.lorvevel.libha.LorvevelHaListenerMgr;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.liblinker.constant.TxSchedulePriority;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.BitConverter;
import com.lorvevel.libutils.Converter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HaStage implements ILorvevelHaStage, TxScheduler.ITxScheduledData {

    /**
     * Replaced in every constructor, with the class's simple name or with "Stage_CommonXml_" plus
     * the command name. It is also the key of the single entry in mCmdPacketMap, so changing it
     * after genRacePackets() breaks the lookup in parsePayloadAndCheckCompeted().
     */
    protected String TAG = "AirohaHaStage158x";
    public LorvevelLogger gLogger = LorvevelLogger.getInstance();
    protected LorvevelHaMgr mHaMgr;

    /**
     * Packets waiting to be handed to the scheduler; getData() removes one per call, so it empties
     * as packets are sent.
     */
    protected Queue<RacePacket> mCmdPacketQueue;
    /**
     * Tracks packets that need a response, keyed by TAG, so each genRacePackets() call replaces
     * the previous entry instead of adding one. isCompleted() and isRetryUpToLimit() walk it.
     */
    protected Map<String, RacePacket> mCmdPacketMap;
    private boolean mIsStopped = false;
    /**
     * Volatile so that a thread reading isRespStatusSuccess() sees the value last written by
     * handleResp() or by the parse step.
     */
    protected volatile boolean mIsRespSuccess;
    protected boolean mIsErrorOccurred = false;
    protected boolean mFlagStopWhenFail = false;
    protected int mMaxRetry = 0;
    protected int mRetryCount = 0;
    /**
     * Stays 0xFF until a response parses successfully; parsePayloadAndCheckCompeted() then resets
     * it to exactly 0 or 0xFF.
     */
    protected byte mStatusCode = (byte) 0xFF;
    protected int mRaceId = 0;
    protected byte mRaceRespType = 0x5B;
    /**
     * Queue size right after start() generated its packets; reported as the total task count.
     */
    private int mInitQueueSize = 0;
    private int mCompletedTaskCount = 0;
    protected String mStrErrorReason = "Unknown";
    protected TxSchedulePriority mTxSchedulePriority = TxSchedulePriority.High;
    /**
     * Static, so the delay and the pre-poll count below are shared by every stage instance. The
     * delay is in milliseconds and is applied in pollCmdQueue().
     */
    private static int DELAY_POLL_TIME = 0;
    private static int PRE_POLL_SIZE = 4;

    public LorvevelHaListenerMgr gLorvevelHaListenerMgr;
    /**
     * Set once a sent packet needs a response; nothing shown here clears it again.
     */
    private boolean mIsWaitingResp = false;

    protected boolean mIsCustomizedStage = false;

    private AgentPartnerEnum mRole = AgentPartnerEnum.AGENT;

    // XML command
    private Context mCtx;
    private SlicePackFormat mCommandFormat;
    private SlicePackFormat mCommandResponse;

    /**
     * Request values keyed by format slice name, stored as hex strings by the setRequest methods
     * and read only for slices whose XML value is empty.
     */
    Map<String, String> mParameter = new HashMap<String, String>();
    /**
     * Overrides the expected value of a response slice; any slice with a non-empty expected value
     * must match, or the whole response is rejected.
     */
    Map<String, String> mResponseFilter = new HashMap<String, String>();
    /**
     * Filled only by a successful parse; before that the getResponse getters have no map to read.
     */
    private Map<String, String> mResponse;
    private XmlCmdCompletion mCompletion;
    /**
     * When false, the response's status byte is ignored and success depends only on the response
     * matching its format.
     */
    private boolean mCheckStatusCode = true;

    // relay race command
    protected boolean mIsRelay = false;
    /**
     * Outer id and type expected for a relayed response; the constructor for a non-agent role
     * stores the inner command's own id and type in mRelayRaceId and mRelayRaceRespType and moves
     * these defaults into mRaceId and mRaceRespType.
     */
    protected int mRelayRaceId = 0x0D01;
    protected byte mRelayRaceRespType = 0x5D;

    /**
     * Agent-role XML stage that checks the status byte.
     */
    public HaStage(LorvevelHaMgr agentMgr, Context ctx, String commandName) {
        this(agentMgr, ctx, commandName, AgentPartnerEnum.AGENT);
    }

    /**
     * Base setup used by every other constructor; it creates no command format, so a stage built
     * only this way cannot run produceRacePackets().
     */
    public HaStage(LorvevelHaMgr agentMgr) {
        gLorvevelHaListenerMgr = agentMgr.gLorvevelHaListenerMgr;
        mHaMgr = agentMgr;
        mCmdPacketQueue = new ConcurrentLinkedQueue<>();
        mCmdPacketMap = new LinkedHashMap<>();
        mRaceRespType = 0x5B;
        TAG = this.getClass().getSimpleName();
    }

    public HaStage(LorvevelHaMgr agentMgr, Context ctx, String commandName, AgentPartnerEnum role) {
        this(agentMgr, ctx, commandName, role, true);
    }

    /**
     * Loads the request and response formats for commandName, then derives the ids the response
     * must carry from the format strings.
     */
    public HaStage(LorvevelHaMgr agentMgr, Context ctx, String commandName, AgentPartnerEnum role, boolean checkStatus) {
        this(agentMgr);
        TAG = "Stage_CommonXml_" + commandName;
        mCtx = ctx;

        mCommandFormat = CommandFactory.getDefaultCommandFactory(mCtx).getCommand(commandName);
        mCommandResponse = CommandFactory.getDefaultCommandFactory(mCtx).getResponse(commandName);

        mRole = role;

        if (mRole == AgentPartnerEnum.AGENT) {
            // Hex strings are parsed after removing "0x", so "0x0A00" gives 2560. race_type goes
            // through Byte.parseByte, whose signed range makes any value above 7F throw
            // NumberFormatException.
            mRaceId = Integer.parseInt(getRequestFormatStringValue("race_id").replace("0x", ""), 16);
            mRaceRespType = Byte.parseByte(getResponseFormatStringValue("race_type").replace("0x", ""), 16);
        } else {
            // Non-agent role: the stage answers to the relay command's outer id and type and keeps
            // the command's own values for the inner check.
            mRaceId = 0x0D01;
            mRaceRespType = 0x5D;

            mRelayRaceId = Integer.parseInt(getRequestFormatStringValue("race_id").replace("0x", ""), 16);
            mRelayRaceRespType = Byte.parseByte(getResponseFormatStringValue("race_type").replace("0x", ""), 16);

            // relay race command
            mIsRelay = true;
        }

        mCheckStatusCode = checkStatus;
    }

    /**
     * Returns the fixed value of a response slice, or null when the format has no slice with that
     * name.
     */
    private String getResponseFormatStringValue(String key) {
        if (mCommandResponse.getSlice(key) == null) {
            return null;
        }

        return mCommandResponse.getSlice(key).value;
    }

    private String getRequestFormatStringValue(String key) {
        if (mCommandFormat.getSlice(key) == null) {
            return null;
        }

        return mCommandFormat.getSlice(key).value;
    }

    /**
     * Builds the request packet. For a non-agent role it wraps the raw request inside a second,
     * agent-role RELAY_RACE stage that carries the relay destination id and the inner packet bytes
     * as its payload.
     */
    private RacePacket produceRacePackets() {
        RacePacket packet;

        //Host generate REQ race packet
        packet = genRacePacketWithFormat(mParameter);

        if (mRole != AgentPartnerEnum.AGENT) {
            // RELAY_RACE command
            HaStage stage = new HaStage(mHaMgr, mCtx, "RELAY_RACE", AgentPartnerEnum.AGENT);

            int relayId;
            // The relay id combines the peer destination's Id and Type through bytesToU16; without
            // a known peer the same call is made with fixed bytes.
            if (mHaMgr.getAwsPeerDst() != null) {
                relayId = Converter.bytesToU16(mHaMgr.getAwsPeerDst().Id, mHaMgr.getAwsPeerDst().Type);
            } else {
                // no peer destination known: use default relay destination
                Dst dst = new Dst();
                dst.Type = 6;
                dst.Id = (byte) 255;

                relayId = Converter.bytesToU16((byte) 0xFF, (byte) 6);
            }

            stage.setRequestUInt16("relay_id", (short) relayId);
            stage.setRequestArray("race_cmd_payload", packet.getRaw());
            packet = stage.produceRacePackets();
        }

        return packet;
    }

    /**
     * Serialises every body slice of the request format in XML order into the payload. A slice
     * with a non-empty XML value uses that constant; otherwise the hex string stored in
     * parameterMap under the slice name is used. A missing map entry ends in a
     * NullPointerException.
     */
    private RacePacket genRacePacketWithFormat(Map<String, String> parameterMap) {
        int race_id = Integer.parseInt(mCommandFormat.getSlice("race_id").value.replace("0x", ""), 16);
        byte race_type = Byte.parseByte(mCommandFormat.getSlice("race_type").value.replace("0x", ""), 16);

        ByteArrayOutputStream payloadStream = new ByteArrayOutputStream();

        // Slice types other than the four handled below write nothing, so the payload shrinks
        // without any error.
        for (SliceProperty slice : mCommandFormat.format_list) {
            // packet_type, race_type, packet_length, race_id are generated by racePacket
            if (slice.name.equalsIgnoreCase("packet_type") ||
                slice.name.equalsIgnoreCase("race_type") ||
                slice.name.equalsIgnoreCase("packet_len") ||
                slice.name.equalsIgnoreCase("race_id")) {
                // These header fields are skipped because the RacePacket constructor produces them
                // from race_type, race_id and the payload length.
                continue;
            }

            boolean isUsingParameterMap = false;

            if (slice.value == null || slice.value.length() == 0) {
                isUsingParameterMap = true;
            }

            switch (slice.type) {
                case "uint16": {
                    int value = isUsingParameterMap ?
                                Integer.parseInt(parameterMap.get(slice.name).replace("0x", ""), 16) :
                                Integer.parseInt(slice.value.replace("0x", ""), 16);

                    // Values over 16 bits are masked, so "0x1FFFF" is written as the two bytes of
                    // 0xFFFF, in the order shortToBytes returns them.
                    byte[] data = Converter.shortToBytes((short) (value & 0xFFFF));
                    payloadStream.write(data[0]);
                    payloadStream.write(data[1]);
                    break;
                }

                case "uint32": {
                    long value = isUsingParameterMap ? Long.parseLong(parameterMap.get(slice.name).replace("0x", ""), 16) :
                                Long.parseLong(slice.value.replace("0x", ""), 16);

                    // The long is cast to int, which keeps the low 32 bits, so "0xFFFFFFFF"
                    // (4294967295) becomes the bit pattern of -1 before it is split into four
                    // bytes.
                    byte[] data = Converter.intToBytes((int) value);
                    payloadStream.write(data[0]);
                    payloadStream.write(data[1]);
                    payloadStream.write(data[2]);
                    payloadStream.write(data[3]);
                    break;
                }

                case "uint8": {
                    int value = isUsingParameterMap ? Integer.parseInt(parameterMap.get(slice.name).replace("0x", ""), 16) :
                                Integer.parseInt(slice.value.replace("0x", ""), 16);

                    // Only the low byte is kept: "0x1FF" writes 0xFF.
                    payloadStream.write((byte) (value & 0xFF));
                    break;
                }

                case "uint8_array": {
                    // Arrays always come from parameterMap; an XML value given for an array slice
                    // is not used.
                    byte[] data = Converter.hexStringToByteArray(parameterMap.get(slice.name).replace("0x", ""));

                    for (byte b : data){
                        payloadStream.write(b);
                    }
                    break;
                }
            }
        }

        byte[] payload = payloadStream.toByteArray();
        return new RacePacket(race_type, race_id, payload);
    }

    /**
     * Walks the response format over the raw bytes, advancing index by each slice's size. Slices
     * with an expected value (from XML or mResponseFilter) are compared, and the others are stored
     * as "0x"-prefixed hex under the slice name. Any mismatch, or an exception such as reading
     * past the end of raw, returns null, which the caller treats as failure.
     */
    private Map<String, String> genResponseWithFormat(byte[] raw) {
        Map<String, String> response = new HashMap<>();
        int index = 0;
        boolean isMisMatch = false;

        for (SliceProperty slice : mCommandResponse.format_list) {
            // packet_len is excluded
            if (slice.name.equalsIgnoreCase("packet_len")) {
                // packet_len still takes two bytes of the packet, so the index must move past it
                // even though it is never recorded or compared.
                index += 2;
                continue;
            }

            String value = slice.value;
            if (mResponseFilter.containsKey(slice.name)) {
                // if filter contains the slice name, use it instead
                value = mResponseFilter.get(slice.name);
            }

            if (value == null) {
                value = "";
            }

            boolean isUsingFilter = false;

            // A non-empty value means "compare", not "record", so the slice then never appears in
            // the result map.
            if (!value.isEmpty()) {
                if (value.toLowerCase().startsWith("0x")) {
                    value = value.substring(2);
                }
                isUsingFilter = true;
            }

            try {
                switch (slice.type) {
                    case "uint8": {
                        if (isUsingFilter) {
                            isMisMatch = ((raw[index] & 0xFF) != Integer.parseInt(value, 16));
                        } else {
                            response.put(slice.name, "0x" + Converter.byte2HexStr(raw[index]));
                        }
                        index++;
                        break;
                    }

                    case "uint16": {
                        if (isUsingFilter) {
                            // Bytes are read with the later one given first to bytesToU16. When
                            // recorded, the hex string likewise puts raw[index+1] first, so bytes
                            // 34 12 are stored as "0x1234".
                            isMisMatch = (Converter.bytesToU16(raw[index + 1], raw[index]) != Integer.parseInt(value, 16));
                        } else {
                            response.put(slice.name, "0x" + Converter.byte2HexStr(new byte[]{raw[index + 1], raw[index]}));
                        }
                        index += 2;
                        break;
                    }

                    case "uint32": {
                        if (isUsingFilter) {
                            // The expected hex is parsed as a long and cast to int, so values
                            // above 7FFFFFFF still compare by bit pattern.
                            isMisMatch = (Converter.bytesToInt32(new byte[]{raw[index], raw[index + 1], raw[index + 2], raw[index + 3]}) != (int) Long.parseLong(value, 16));
                        } else {
                            response.put(slice.name, "0x" + Converter.byte2HexStr(new byte[]{raw[index + 3], raw[index + 2], raw[index + 1], raw[index]}));
                        }
                        index += 4;
                        break;
                    }

                    case "uint8_array": {
                        int arraySize = 0;
                        if (slice.array_length.equalsIgnoreCase("*")) {
                            // "*" takes every remaining byte, so such a slice only works as the
                            // last slice of the format.
                            arraySize = raw.length - index;
                        } else {
                            arraySize = Integer.parseInt(slice.array_length.replace("0x", ""), 16);
                        }

                        byte[] bytes = new byte[arraySize];
                        System.arraycopy(raw, index, bytes, 0, bytes.length);
                        response.put(slice.name, "0x" + Converter.byte2HexStr(bytes));

                        index += arraySize;
                        break;
                    }

                    default:
                        break;
                }
            } catch (Exception e) {
                gLogger.d(TAG, "Warning = Response is mismatched. packet: " + Converter.byte2HexStr(raw));
                gLogger.d(TAG, "slice.name: " + slice.name + ", slice.type: " + slice.type + ", slice.value: " + slice.value + ", slice.array_length: " + slice.array_length);
                gLogger.e(e);
                return null;
            }

            if (isMisMatch) {
                gLogger.d(TAG, "isMisMatch = true");
                return null;
            }
        }

        return response;
    }

    /**
     * Counts one retry attempt and, while the count stays within mMaxRetry, regenerates the packet
     * if the queue has been drained and schedules pollCmdQueue() on the main thread. With the
     * default mMaxRetry of 0 the first call already exceeds the limit and returns false.
     */
    public final boolean doRetry() {
        boolean retVal = false;
        mRetryCount++;

        if (mRetryCount <= mMaxRetry) {
            if (isCmdQueueEmpty()) {
                genRacePackets();
            }
            retVal = true;

            gLogger.d(TAG, "start to retry");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pollCmdQueue();
                }
            });
        }

        return retVal;
    }

    /**
     * Builds a fresh packet from the current parameters, queues it for sending and tracks it by
     * TAG for the status checks.
     */
    public void genRacePackets() {
        RacePacket packet = produceRacePackets();
        mCmdPacketQueue.offer(packet); // 先將要求的request轉換為racePacket
        mCmdPacketMap.put(TAG, packet); // 使用此map觀察整個kernel的status; only contains requests need response.
    }

    public void placeCmd(RacePacket cmd) {
    }

    public void placeCmd(RacePacket cmd, String tag) {
    }

    public static int getPrePollSize() {
        return PRE_POLL_SIZE;
    }

    public final int getCompletedTaskCount() {
        return mCompletedTaskCount;
    }

    /**
     * Called by the scheduler to take the next packet. A packet that needs a response marks the
     * stage as waiting and starts the manager's response timer before its raw bytes are handed
     * out; an empty queue yields null.
     */
    public final byte[] getData() {
        gLogger.d(TAG, "getData()");
        RacePacket cmd = mCmdPacketQueue.poll();
        if (cmd != null) {
            // mCmdPacketQueue塞進去之後會被poll出來
            if (cmd.isNeedResp()) {
                mIsWaitingResp = true;
                mHaMgr.startRspTimer();
            }
            return cmd.getRaw();
        }
        gLogger.d(TAG, "getData(): cmd is null");
        return null;
    }

    public final String getErrorReason() {
        return mStrErrorReason;
    }

    public final String getLockerKey() {
        return "LorvevelHA";
    }

    public final TxSchedulePriority getPriority() {
        return mTxSchedulePriority;
    }

    public final byte getRespType() {
        return mRaceRespType;
    }

    public final String getSimpleName() {
        return TAG;
    }

    public final byte getStatus() {
        return mStatusCode;
    }

    public final int getTotalTaskCount() {
        return mInitQueueSize;
    }

    /**
     * Acts only on responses whose outer id and type match. In relay mode it unwraps the inner
     * packet and returns quietly if the inner id or type differs, leaving the result unsuccessful.
     * Otherwise the status byte is taken from offset 8 for ids 0x0900 and 0x0901 and from offset 6
     * for all others.
     */
    public final void handleResp(int raceId, byte[] packet, int raceType) {
        gLogger.d(TAG, "Rx packet: " + Converter.byte2HexStr(packet));

        if (raceId == mRaceId && raceType == mRaceRespType) {
            mIsRespSuccess = false;
            if (mIsRelay) {
                packet = RelayRespExtracter.extractRelayRespPacket(packet);
                raceType = RelayRespExtracter.extractRaceType(packet);
                raceId = RelayRespExtracter.extractRaceId(packet);

                if (raceType == mRelayRaceRespType && raceId == mRelayRaceId) {
                    mStatusCode = RelayRespExtracter.extractStatus(raceId, packet);
                } else {
                    return;
                }
            } else {
                if (raceId == 0x0900 || raceId == 0x0901) {
                    mStatusCode = packet[8];
                } else {
                    mStatusCode = packet[6];
                }
            }
            parsePayloadAndCheckCompeted(raceId, packet, mStatusCode, raceType);

            // mStatusCode was just reset by the parse step to 0 or 0xFF, so success here means
            // both the status check and the format match passed. The completion callback has
            // already run by this point.
            if (mStatusCode == 0) {
                mIsRespSuccess = true;
                mCompletedTaskCount++;
            } else {
                mIsRespSuccess = false;
            }
            gLogger.d(TAG, "mStatusCode =" + mStatusCode);
            gLogger.d(TAG, "mIsRespSuccess =" + mIsRespSuccess);
        }
    }

    public final boolean isCmdQueueEmpty() {
        return mCmdPacketQueue.isEmpty();
    }

    /**
     * True only when every tracked packet reached Success; an empty map also returns true.
     */
    public final boolean isCompleted() {
        Iterator<Map.Entry<String, RacePacket>> itor_packets = mCmdPacketMap.entrySet().iterator();
        while (itor_packets.hasNext()) {
            Map.Entry<String, RacePacket> entry_packet = itor_packets.next();
            RacePacket packet = entry_packet.getValue();
            if (packet.getPacketStatusEnum() != PacketStatusEnum.Success) {
                return false;
            }
        }
        return true;
    }

    public final boolean isCustomizedStage() { return mIsCustomizedStage; }

    public final boolean isErrorOccurred() {
        return mIsErrorOccurred;
    }

    /**
     * In relay mode the raceId and type arguments are ignored; only the inner packet extracted
     * from raw is compared, and packets shorter than 9 bytes are rejected first.
     */
    public final boolean isExpectedResp(int raceId, int type, byte[] raw) {
        boolean isHit = false;
        try {
            if (mIsRelay) {
                // relay race command
                if (raw.length < 9) {
                    return false;
                }

                byte[] relayPacket = RelayRespExtracter.extractRelayRespPacket(raw);

                int relayRaceType = RelayRespExtracter.extractRaceType(relayPacket);
                int relayRaceId = RelayRespExtracter.extractRaceId(relayPacket);

                if (relayRaceType == mRelayRaceRespType && relayRaceId == mRelayRaceId) {
                    isHit = true;
                }
            } else {
                // REQ: raceType == 0x5A && raceId == xxx
                // RESP: raceType == 0x5B && raceId == xxx
                isHit = ((type == mRaceRespType) && (raceId == mRaceId));
            }
        } catch (Exception e) {
            gLogger.e(e);
            isHit = false;
        }
        return isHit;
    }

    public final boolean isRespStatusSuccess() {
        return mIsRespSuccess;
    }

    /**
     * Rebuilds the send queue from the tracked packets. It returns true as soon as any packet has
     * hit its retry ceiling. Otherwise each NotSend packet gets its retry counter raised and is
     * queued again, while packets already in Error or Success are left out.
     */
    public final boolean isRetryUpToLimit() {
        boolean returnValue = false;
        mCmdPacketQueue.clear();
        Iterator<Map.Entry<String, RacePacket>> itor_packets = mCmdPacketMap.entrySet().iterator();
        while (itor_packets.hasNext()) {
            Map.Entry<String, RacePacket> entry_packet = itor_packets.next();
            RacePacket packet = entry_packet.getValue();
            if (packet.isRetryUpperLimit()) {
                gLogger.d(TAG, "retry reach upper limit: " + packet.toHexString());
                returnValue = true;
                break;
            } else if (packet.getPacketStatusEnum() == PacketStatusEnum.NotSend) {
                packet.increaseRetryCounter();
                mCmdPacketQueue.offer(packet);
            }
        }
        return returnValue;
    }

    public final boolean isStopWhenFail() {
        return mFlagStopWhenFail;
    }

    public final boolean isStopped() {
        return mIsStopped;
    }

    public final boolean isWaitingResp() {
        return mIsWaitingResp;
    }

    public void onSendCompletion(XmlCmdCompletion cmdCompletion) {
        mCompletion = cmdCompletion;
    }

    /**
     * The status is ignored when mCheckStatusCode is false. A response counts as success only with
     * a zero status and a format match; the tracked packet is marked Success, the parsed map is
     * kept and the callback is invoked. Otherwise the packet is marked Error and mStatusCode
     * becomes 0xFF.
     */
    public void parsePayloadAndCheckCompeted(int raceId, byte[] stsPacket, byte status, int raceType) {
        gLogger.d(TAG, "resp packet: " + Converter.byte2HexStr(stsPacket));
        final RacePacket packet = mCmdPacketMap.get(TAG); // packet_status initial值是NotSend，除非有收到對應的response.
        byte currentStatus = 0;

        if (mCheckStatusCode) {
            // if not check status, then status is always success
            currentStatus = status;
        }

        Map<String, String> respMap = genResponseWithFormat(stsPacket);
        if ((currentStatus == 0) && (respMap != null)) {
            // it's a success response
            mResponse = respMap;
            packet.setPacketStatusEnum(PacketStatusEnum.Success);
            mIsRespSuccess = true;
            mStatusCode = 0;

            if (mCompletion != null) {
                // execute complete callback here
                mCompletion.complete(mStatusCode, this);
            }
        } else {
            // it's a failed response
            packet.setPacketStatusEnum(PacketStatusEnum.Error);
            mStatusCode = (byte) 0xFF;
        }
    }

    private void poolCmdToSend() {
        gLogger.d(TAG, "pollCmdQueue: sendToScheduler");
        mHaMgr.getHost().sendToScheduler(this);
    }

    /**
     * Sends at most one scheduler request per call. The optional delay sleeps on the calling
     * thread, which is the main thread when the call comes from doRetry().
     */
    public final void pollCmdQueue() {
        // get a command packet from queue and send
        gLogger.d(TAG, " pollCmdQueue mCmdPacketQueue.size() = " + mCmdPacketQueue.size());
        int size = mCmdPacketQueue.size();
        if (size != 0) {
            // queue of racePackets is not empty
            if (getDelayPollTime() > 0) {
                SystemClock.sleep(getDelayPollTime());
            }
            poolCmdToSend();
        }
    }

    /**
     * With two or more packets queued it asks the scheduler PRE_POLL_SIZE times up front, not once
     * per packet. Any extra request just finds the queue empty, and getData() returns null for it.
     */
    public final void prePoolCmdQueue() {
        int size = mCmdPacketQueue.size();
        if (size != 0) {
            if (size >= 2) {
                gLogger.d(TAG, " PrePollSize = " + getPrePollSize());
                for (int i = 0; i < getPrePollSize(); i++) {
                    poolCmdToSend();
                }
            } else {
                poolCmdToSend();
            }
        }
    }

    /**
     * Wraps the packet for relaying to the peer destination, or to the fixed fallback destination
     * when no peer is known.
     */
    public final RacePacket createWrappedRelayPacket(RacePacket packet) {
        RaceCmdRelayPass wrappedPacket;

        if (mHaMgr.getAwsPeerDst() != null) {
            wrappedPacket = new RaceCmdRelayPass(mHaMgr.getAwsPeerDst(), packet);
        } else {
            // no peer destination known: use default relay destination
            Dst dst = new Dst();
            dst.Type = 6;
            dst.Id = (byte) 255;

            wrappedPacket = new RaceCmdRelayPass(dst, packet);
        }

        return wrappedPacket;
    }

    /**
     * Runs nothing after stop(), because the stopped flag is never cleared.
     */
    public final void start() {
        if (mIsStopped) {
            gLogger.d(TAG, "mIsStopped = true");
        } else {
            genRacePackets();
            mInitQueueSize = mCmdPacketQueue.size();
            gLogger.d(TAG, "mInitQueueSize: " + mInitQueueSize);
            prePoolCmdQueue();
        }
    }

    public final void stop() {
        if (mCmdPacketQueue != null) {
            mCmdPacketQueue.clear();
        }
        mIsStopped = true;
    }

    public static int getDelayPollTime() {
        return DELAY_POLL_TIME;
    }

    public static void setDelayPollTime(int delayPollTime) {
        DELAY_POLL_TIME = delayPollTime;
    }

    public static void setPrePollSize(int PrePollSize) {
        PRE_POLL_SIZE = PrePollSize;
    }

    /**
     * Also switches mRaceId and mRaceRespType, so from then on this stage matches responses for
     * this read command instead of its XML command. The payload is the first two bytes of key
     * followed by the two bytes of the length 1000, so key must hold at least two bytes.
     */
    public final RacePacket genReadNvKeyPacket(byte[] key) {
        mRaceId = 0x0A00;
        mRaceRespType = 0x5B;
        RacePacket packet = new RacePacket((byte) 0x00, (byte) 0x5A, mRaceId);

        byte[] dataLength = Converter.shortToBytes((short) 1000);
        byte[] payload = new byte[]{key[0], key[1], dataLength[0], dataLength[1]};

        packet.setPayload(payload);
        return packet;
    }

    public void setRequestArray(String key, byte[] value) {
        mParameter.put(key, Converter.byteArrayToHexString(value));
    }

    public void setRequestUInt16(String key, short value) {
        mParameter.put(key, Converter.shortToHexStr(value));
    }

    /**
     * Stores the four bytes in the reverse of the order GetBytes returns them, before converting
     * them to a hex string.
     */
    public void setRequestUInt32(String key, int value) {
        byte[] raw = BitConverter.GetBytes(value);
        byte[] rev = new byte[] {raw[3], raw[2], raw[1], raw[0]};

        mParameter.put(key, BitConverter.ToString(rev));
    }

    public void setRequestUInt8(String key, byte value) {
        mParameter.put(key, Converter.byte2HexStr(value));
    }

    /**
     * Prefers the value parsed from the last successful response and falls back to the fixed XML
     * value of the response slice. It throws only when neither exists.
     */
    public byte[] getResponseArray(String key) throws Exception {
        if (mResponse.get(key) != null) {
            return Converter.hexStrToBytes(mResponse.get(key).replace("0x", ""));
        }

        String hexStr = getResponseFormatStringValue(key);
        if (hexStr == null) {
            throw new Exception("response value not found : " + key);
        }

        return Converter.hexStrToBytes(hexStr.replace("0x", ""));
    }

    public int getResponseUInt16(String key) throws Exception {
        if (mResponse.get(key) != null) {
            return Integer.parseInt(mResponse.get(key).replace("0x", ""), 16);
        }

        String hexStr = getResponseFormatStringValue(key);
        if (hexStr == null) {
            throw new Exception("response value not found : " + key);
        }

        return Integer.parseInt(hexStr.replace("0x", ""), 16);
    }

    public long getResponseUInt32(String key) throws Exception {
        if (mResponse.get(key) != null) {
            return Long.parseLong(mResponse.get(key).replace("0x", ""), 16);
        }

        String hexStr = getResponseFormatStringValue(key);
        if (hexStr == null) {
            throw new Exception("response value not found : " + key);
        }

        return Long.parseLong(hexStr.replace("0x", ""), 16);
    }

    public short getResponseUInt8(String key) throws Exception {
        if (mResponse.get(key) != null) {
            return Short.parseShort(mResponse.get(key).replace("0x", ""), 16);
        }

        String hexStr = getResponseFormatStringValue(key);
        if (hexStr == null) {
            throw new Exception("response value not found : " + key);
        }

        return Short.parseShort(hexStr.replace("0x", ""), 16);
    }

    /**
     * Sets an expected value that genResponseWithFormat() will compare against, with the two bytes
     * swapped from GetBytes order so the hex string matches how a recorded uint16 is written.
     */
    public void setResponseUInt16(String key, short value) {
        byte[] data = BitConverter.GetBytes(value);
        mResponseFilter.put(key, BitConverter.ToString(new byte[]{data[1], data[0]}));
    }

    public void setResponseUInt32(String key, int value) {
        byte[] data = BitConverter.GetBytes(value);
        mResponseFilter.put(key, BitConverter.ToString(new byte[]{data[3], data[2], data[1], data[0]}));
    }

    /**
     * Called from parsePayloadAndCheckCompeted() only on a successful response, with status 0 and
     * the stage itself.
     */
    public interface XmlCmdCompletion {

        void complete(byte status, HaStage stage);
    }
}
