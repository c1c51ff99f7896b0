/*
 * Builds one request from a command format loaded by name, sends it through the host's transmit
 * scheduler, and decodes the matching response against a response format. The request is encoded
 * from the format's slices plus values set with the setRequest methods; partner-role requests are
 * wrapped inside a relay command. The scheduler pulls bytes through getData after start or a poll
 * registers the stage. handleResp then extracts the status, parses the reply into named hex
 * strings and marks the stored packet Success or Error. Callers read fields through the
 * getResponse methods only after a reply has parsed.
 */
package com.lorvevel.libmmi158x.stage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorvevel.libbase.RaceCommand.packet.PacketStatusEnum;
import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.RaceCommand.xml.CommandFactory;
import com.lorvevel.libbase.RaceCommand.xml.SlicePackFormat;
import com.lorvevel.libbase.RaceCommand.xml.SliceProperty;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.libbase.relay.RaceCmdRelayPass;
import com.lorvevel.libbase.relay.RelayRespExtracter;
import com.lorvevel.liblinker.constant.TxSchedulePriority;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi158x.LorvevelMmiListenerMgr;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libutils.BitConverter;
import com.lorvevel.libutils.Converter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MmiStage implements ILorvevelMmiStage, TxScheduler.ITxScheduledData {
    /**
     * Static, so one setting covers every stage. It is the number of scheduler registrations
     * prePoolCmdQueue makes when two or more packets are queued.
     */
    private static int PRE_POLL_SIZE = 4;
    /**
     * Static sleep in milliseconds before each pollCmdQueue registration; zero or less skips the
     * sleep.
     */
    private static int DELAY_POLL_TIME = 0;
    protected String TAG = "AirohaMmiStage158x";
    public LorvevelLogger gLogger = LorvevelLogger.getInstance();
    private boolean mIsStopped = false;
    protected boolean mIsErrorOccurred = false;
    protected boolean mFlagStopWhenFail = false;
    protected int mMaxRetry = 0;
    protected int mRetryCount = 0;
    /**
     * Set from the response's status byte, then overwritten with 0 or -1 by
     * parsePayloadAndCheckCompeted. -1 also stands for no reply yet.
     */
    protected byte mStatusCode = -1;
    /**
     * Outer race id and response type matched by isExpectedResp and handleResp. For a partner role
     * they hold the relay command's values, and the inner ones sit in mRelayRaceId and
     * mRelayRaceRespType.
     */
    protected int mRaceId = 0;
    protected byte mRaceRespType = 0x5B;
    /**
     * Volatile because the response path writes it and isRespStatusSuccess may read it from
     * another thread.
     */
    protected volatile boolean mIsRespSuccess;
    protected Queue<RacePacket> mCmdPacketQueue;
    /**
     * Keyed by TAG, so each genRacePackets call replaces the single entry. isCompleted and
     * isRetryUpToLimit iterate this map, not the queue.
     */
    protected Map<String, RacePacket> mCmdPacketMap;
    /**
     * Queue size captured at start and reported as the total task count.
     */
    private int mInitQueueSize = 0;
    private int mCompletedTaskCount = 0;
    protected String mStrErrorReason = "Unknown";
    protected TxSchedulePriority mTxSchedulePriority = TxSchedulePriority.High;
    public LorvevelMmiListenerMgr gLorvevelMmiListenerMgr;
    private boolean mIsWaitingResp = false;
    protected boolean mIsCustomizedStage = false;
    private AgentPartnerEnum mRole = AgentPartnerEnum.AGENT;
    protected LorvevelMmiMgr158x mMmiMgr;
    private Context mCtx;
    private SlicePackFormat mCommandFormat;
    private SlicePackFormat mCommandResponse;
    /**
     * Request values as hex strings keyed by slice name. genRacePacketWithFormat reads them for
     * slices whose format value is empty.
     */
    Map<String, String> mParameter = new HashMap<>();
    private Map<String, String> mResponse;
    /**
     * Overrides a response slice's expected value. A non-empty entry turns that slice from
     * captured into compared.
     */
    Map<String, String> mResponseFilter = new HashMap<>();
    /**
     * When false, a non-zero status byte is ignored, and success depends only on the response
     * parsing against its format.
     */
    private boolean mCheckStatusCode = true;
    protected boolean mIsRelay = false;
    protected int mRelayRaceId = 0x0D01;
    protected byte mRelayRaceRespType = 0x5D;
    private XmlCmdCompletion mCompletion;
    public static boolean gIsAgentRight = false;


    /**
     * Affects all stages created afterwards and any later prePoolCmdQueue call, since the field is
     * static.
     */
    public static void setPrePollSize(int size) {
        PRE_POLL_SIZE = size;
    }

    public static int getPrePollSize() {
        return PRE_POLL_SIZE;
    }

    /**
     * The sleep runs on whatever thread calls pollCmdQueue, including the main looper when doRetry
     * posts it.
     */
    public static void setDelayPollTime(int size) {
        DELAY_POLL_TIME = size;
    }

    public static int getDelayPollTime() {
        return DELAY_POLL_TIME;
    }

    /**
     * Sets up empty packet storage and uses the runtime class name as TAG. The XML constructor
     * later replaces that TAG, which also serves as the packet map key.
     */
    public MmiStage(LorvevelMmiMgr158x mmiMgr) {
        gLorvevelMmiListenerMgr = mmiMgr.gLorvevelMmiListenerMgr;
        mMmiMgr = mmiMgr;
        mCmdPacketQueue = new ConcurrentLinkedQueue<>();
        mCmdPacketMap = new LinkedHashMap<>();
        mRaceRespType = 0x5B;
        TAG = this.getClass().getSimpleName();
    }

    public MmiStage(LorvevelMmiMgr158x mmiMgr, Context ctx, String command) {
        this(mmiMgr, ctx, command, AgentPartnerEnum.AGENT);
    }

    public MmiStage(LorvevelMmiMgr158x mmiMgr, Context ctx, String command, AgentPartnerEnum role) {
        this(mmiMgr, ctx, command, role, true);
    }

    /**
     * Loads the request and response formats by command name from the default command factory,
     * then derives ids and types from their race_id and race_type slices. For example "0x5B"
     * becomes 0x5B after the prefix is stripped. Byte.parseByte accepts only up to 0x7F, so a
     * larger race_type string throws here.
     */
    public MmiStage(LorvevelMmiMgr158x mmiMgr, Context ctx, String command, AgentPartnerEnum role, boolean need_check_status) {
        this(mmiMgr);
        TAG = "Stage_CommonXml_" + command;
        mCtx = ctx;
        mCommandFormat = CommandFactory.getDefaultCommandFactory(mCtx).getCommand(command);
        mCommandResponse = CommandFactory.getDefaultCommandFactory(mCtx).getResponse(command);

        mRole = role;
        if (role == AgentPartnerEnum.AGENT) {
            // The agent role matches replies directly on the command's own id and response type.
            mRaceId = Integer.parseInt(getRequestFormatStringValue("race_id").replace("0x", ""), 16);
            mRaceRespType = Byte.parseByte(getResponseFormatStringValue("race_type").replace("0x", ""), 16);
        } else {
            // partner commands are wrapped in a relay command
            mRaceId = 0x0D01;
            mRaceRespType = (byte) 0x5D;
            mRelayRaceId = Integer.parseInt(getRequestFormatStringValue("race_id").replace("0x", ""), 16);
            mRelayRaceRespType = Byte.parseByte(getResponseFormatStringValue("race_type").replace("0x", ""), 16);
            mIsRelay = true;
        }

        mCheckStatusCode = need_check_status;
    }

    //------------------------------------------------------------------------------------------------------------
    // Callback
    //------------------------------------------------------------------------------------------------------------
    public interface XmlCmdCompletion {
        /**
         * Called only on a successful parse, always with status 0; a failed reply does not invoke
         * it.
         */
        void complete(byte status, MmiStage st);
    }

    /**
     * Only one completion is held; a later call replaces the earlier one.
     */
    public void onSendCompletion(XmlCmdCompletion completion) {
        mCompletion = completion;
    }

    /**
     * Returns null when the slice is absent, so the callers in the constructor would fail on
     * replace for a format lacking race_id or race_type.
     */
    private String getRequestFormatStringValue(String name) {
        if (mCommandFormat.getSlice(name) == null)
            return null;
        return mCommandFormat.getSlice(name).value;
    }

    private String getResponseFormatStringValue(String name) {
        if (mCommandResponse.getSlice(name) == null)
            return null;
        return mCommandResponse.getSlice(name).value;
    }

    /**
     * Encodes the payload in format order. The header slices are skipped because RacePacket is
     * built from race_type and race_id separately. Each remaining slice takes its fixed format
     * value if non-empty, else the parameter of the same name, parsed as base-16 with any "0x"
     * removed. A needed parameter that was never set makes parameter.get return null and the call
     * throws.
     */
    private RacePacket genRacePacketWithFormat(Map<String, String> parameter) {
        int race_id = Integer.parseInt(mCommandFormat.getSlice("race_id").value.replace("0x", ""), 16);
        byte race_type = Byte.parseByte(mCommandFormat.getSlice("race_type").value.replace("0x", ""), 16);

        ByteArrayOutputStream data = new ByteArrayOutputStream();

        // Slice order in format_list is byte order in the payload, so reordering the XML reorders
        // the bytes.
        for (SliceProperty sp : mCommandFormat.format_list) {
            if (sp.name.equalsIgnoreCase("packet_type")) {
                continue;
            } else if (sp.name.equalsIgnoreCase("race_type")) {
                continue;
            } else if (sp.name.equalsIgnoreCase("packet_len")) {
                continue;
            } else if (sp.name.equalsIgnoreCase("race_id")) {
                continue;
            }
            // An empty or missing format value marks the slice as caller-supplied.
            boolean value_from_parameter = (sp.value == null || sp.value.length() == 0);

            switch (sp.type) {
                case "uint8": {
                    // The & 0xFF keeps only the low byte, so "0x1FF" writes 0xFF.
                    if (value_from_parameter)
                        data.write((byte) (Integer.parseInt(parameter.get(sp.name).replace("0x", ""), 16) & 0xFF));
                    else
                        data.write((byte) (Integer.parseInt(sp.value.replace("0x", ""), 16) & 0xFF));
                    break;
                }
                case "uint16": {
                    // Masked to 16 bits and written as two bytes in the order
                    // Converter.shortToBytes returns.
                    int temp = (value_from_parameter ?
                            Integer.parseInt(parameter.get(sp.name).replace("0x", ""), 16) :
                            Integer.parseInt(sp.value.replace("0x", ""), 16)) & 0xFFFF;
                    byte[] bytes = Converter.shortToBytes((short) temp);
                    data.write(bytes[0]);
                    data.write(bytes[1]);
                    break;
                }
                case "uint32": {
                    long temp = (value_from_parameter ?
                            Long.parseLong(parameter.get(sp.name).replace("0x", ""), 16) :
                            Long.parseLong(sp.value.replace("0x", ""), 16)) & 0xFFFFFFFFL;
                    byte[] bytes = Converter.intToBytes((int) temp);
                    data.write(bytes[0]);
                    data.write(bytes[1]);
                    data.write(bytes[2]);
                    data.write(bytes[3]);
                    break;
                }
                case "uint8_array": {
                    // Arrays always come from parameters, even if the format has a value, and
                    // their length is whatever the hex string holds.
                    byte[] bytes = Converter.hexStringToByteArray(parameter.get(sp.name).replace("0x", ""));
                    for (byte b : bytes) {
                        data.write(b);
                    }
                    break;
                }
                // Unknown slice types write nothing and are skipped silently.
                default:
                    continue;
            }
        }
        byte[] payload = data.toByteArray();
        RacePacket pkt = new RacePacket(race_type, race_id, payload);
        return pkt;
    }

    /**
     * Walks the response format over the raw bytes, keeping total_len as the read offset. Slices
     * with an expected value are compared, and the rest are captured as "0x"-prefixed hex strings
     * keyed by slice name. Any mismatch or decode error returns null, which
     * parsePayloadAndCheckCompeted treats as failure. Compared slices are not in the returned map.
     */
    private Map<String, String> genResponseWithFormat(byte[] packet) {
        Map<String, String> filter = new HashMap<>();

        // Offset into packet. For example, a uint8 slice, then packet_len, then a uint16 slice
        // read byte 0, skip bytes 1 and 2, and read bytes 3 and 4.
        int total_len = 0;

        for (SliceProperty slice : mCommandResponse.format_list) {
            boolean isMisMatch = false;
            // packet_len advances the offset by two but is never read or checked.
            if (slice.name.equalsIgnoreCase("packet_len")) {
                total_len += 2;
                continue;
            }
            boolean need_compare = false;
            String need_compare_value = slice.value;
            // A filter from setResponseUInt16 or setResponseUInt32 wins over the format's fixed
            // value for the same slice.
            if (mResponseFilter.containsKey(slice.name)) {
                need_compare_value = mResponseFilter.get(slice.name);
            }

            if (need_compare_value == null)
                need_compare_value = "";
            // Any "0x" prefix is dropped so the string can go straight to base-16 parsing.
            need_compare = !need_compare_value.isEmpty();
            if (need_compare) {
                if (need_compare_value.toLowerCase().startsWith("0x"))
                    need_compare_value = need_compare_value.substring(2);
            }
            try {
                switch (slice.type) {
                    case "uint8": {
                        int len = 1;
                        if (need_compare) {
                            // The byte is masked to 0..255 before comparing, so an expected "FF"
                            // matches byte -1.
                            isMisMatch = (packet[total_len] & 0xFF) != Integer.parseInt(need_compare_value, 16);
                        } else {
                            filter.put(slice.name, "0x" + Converter.byte2HexStr(packet[total_len]));
                        }
                        total_len += len;
                        break;
                    }
                    case "uint16": {
                        int len = 2;
                        if (need_compare) {
                            // Passes the byte at total_len+1 first. When capturing, the bytes are
                            // likewise swapped, so bytes 0x34 then 0x12 produce "0x" plus the hex
                            // of {0x12, 0x34}.
                            isMisMatch = Converter.bytesToU16(packet[total_len + 1], packet[total_len]) != Integer.parseInt(need_compare_value, 16);
                        } else {
                            filter.put(slice.name, "0x" + Converter.byte2HexStr(
                                    new byte[]{
                                            packet[total_len + 1],
                                            packet[total_len],
                                    }
                            ));
                        }
                        total_len += len;
                        break;
                    }
                    case "uint32": {
                        int len = 4;
                        if (need_compare) {
                            // The expected value is parsed as a long and cast to int so values
                            // above 0x7FFFFFFF still compare to a signed 32-bit result.
                            isMisMatch = Converter.bytesToInt32(new byte[]{packet[total_len],
                                    packet[total_len + 1],
                                    packet[total_len + 2],
                                    packet[total_len + 3]}) != (int) Long.parseLong(need_compare_value, 16);
                        } else {
                            filter.put(slice.name, "0x" + Converter.byte2HexStr(
                                    new byte[]{
                                            packet[total_len + 3],
                                            packet[total_len + 2],
                                            packet[total_len + 1],
                                            packet[total_len],
                                    }
                            ));
                        }
                        total_len += len;
                        break;
                    }
                    case "uint8_array": {
                        int len = 0;
                        // "*" takes the rest of the packet; for example a 12-byte packet at offset
                        // 8 yields 4 bytes. Other lengths are base-16, so "10" means 16 bytes.
                        if (slice.array_length.equalsIgnoreCase("*"))
                            len = packet.length - total_len;
                        else
                            len = Integer.parseInt(slice.array_length.replace("0x", ""), 16);
                        byte[] repeat_bytes = new byte[len];
                        System.arraycopy(packet, total_len, repeat_bytes, 0, len);

                        filter.put(slice.name, "0x" + Converter.byte2HexStr(repeat_bytes));
                        total_len += len;
                        break;
                    }
                }

            } catch (Exception e) {
                // A packet shorter than the format raises an index exception, and a bad hex value
                // raises a number format exception; both land here and yield null.
                gLogger.d(TAG, "Warning = Response is mismatched. packet: " + Converter.byte2HexStr(packet));
                gLogger.d(TAG, "slice.name: " + slice.name + ", slice.type: " + slice.type + ", slice.value: " + slice.value + ", slice.array_length: " + slice.array_length);
                gLogger.e(e);
                return null;
            }
            // The first mismatching slice stops parsing, so later slices are never captured.
            if (isMisMatch) {
                gLogger.d(TAG, "isMisMatch = true");
                return null;
            }

        }
        return filter;
    }

    /**
     * Builds the request and, for any non-agent role, encodes it as the race_cmd_payload of a
     * RELAY_RACE stage. The inner RELAY_RACE stage is agent-role, so the wrapping happens once.
     */
    private RacePacket produceRacePackets() {
        RacePacket racePacket = genRacePacketWithFormat(mParameter);
        if (mRole != AgentPartnerEnum.AGENT) {
            // The helper stage is used only to encode bytes; it is never started or scheduled.
            MmiStage stage = new MmiStage(mMmiMgr, mCtx, "RELAY_RACE", AgentPartnerEnum.AGENT);
            int partner_relay_id = 0;
            // relay_id comes from the peer destination's Id and Type when getAwsPeerDst() returns
            // one. Otherwise a Dst with fixed Type and Id is used.
            if (mMmiMgr.getAwsPeerDst() != null)
                partner_relay_id = Converter.bytesToU16(mMmiMgr.getAwsPeerDst().Id, mMmiMgr.getAwsPeerDst().Type);
            else {
                Dst dst = new Dst();
                dst.Type = (byte) 0x06;
                dst.Id = -1;
                partner_relay_id = Converter.bytesToU16(dst.Id, dst.Type);
            }
            // The relay stage's parameters must be set before its produceRacePackets call, since
            // encoding reads them at that point.
            stage.setRequestUInt16("relay_id", (short) partner_relay_id);
            stage.setRequestArray("race_cmd_payload", racePacket.getRaw());
            racePacket = stage.produceRacePackets();
        }
        return racePacket;
    }

    public void placeCmd(RacePacket pkt) {
        return;
    }

    public void placeCmd(RacePacket pkt, String key) {
        return;
    }

    /**
     * Registers this stage with the host scheduler once. The scheduler later pulls bytes through
     * getData, so each registration corresponds to one packet pulled.
     */
    private void poolCmdToSend() {
        gLogger.d(TAG, "pollCmdQueue: sendToScheduler");
        mMmiMgr.getHost().sendToScheduler(this);
    }

    /**
     * Generates the packet, records the total task count, then schedules sending. A stage that was
     * stopped never sends again, since mIsStopped is not reset in this class.
     */
    @Override
    public final void start() {
        if (mIsStopped) {
            gLogger.d(TAG, "mIsStopped = true");
            return;
        }
        // Packets must exist before prePoolCmdQueue, which does nothing on an empty queue.
        genRacePackets();
        mInitQueueSize = mCmdPacketQueue.size();
        gLogger.d(TAG, "mInitQueueSize: " + mInitQueueSize);

        // For this class the queue holds one packet, so this registers once.
        prePoolCmdQueue();
    }

    /**
     * Each call queues one freshly encoded packet and replaces the map entry under TAG, so status
     * tracking follows the newest packet.
     */
    public void genRacePackets() {
        RacePacket racePacket = produceRacePackets();
        mCmdPacketQueue.offer(racePacket);
        mCmdPacketMap.put(TAG, racePacket);
    }

    /**
     * Wraps a packet in RaceCmdRelayPass aimed at the peer destination, falling back to the same
     * fixed Dst that produceRacePackets uses.
     */
    final public RacePacket createWrappedRelayPacket(RacePacket racePacket) {
        RaceCmdRelayPass raceCmdRelayPass = null;
        if (mMmiMgr.getAwsPeerDst() != null)
            raceCmdRelayPass = new RaceCmdRelayPass(mMmiMgr.getAwsPeerDst(), racePacket);
        else {
            Dst dst = new Dst();
            dst.Type = (byte) 0x06;
            dst.Id = -1;
            raceCmdRelayPass = new RaceCmdRelayPass(dst, racePacket);
        }
        return raceCmdRelayPass;
    }

    /**
     * With two or more packets it registers PRE_POLL_SIZE times so several packets are ready at
     * once. With one packet it registers once, and an empty queue registers nothing.
     */
    @Override
    final public void prePoolCmdQueue() {
        if (mCmdPacketQueue.size() != 0) {
            if (mCmdPacketQueue.size() >= 2) {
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
     * Registers one more send if packets remain; a scheduler-side caller typically uses it to
     * advance to the next packet.
     */
    @Override
    final public void pollCmdQueue() {
        gLogger.d(TAG, " pollCmdQueue mCmdPacketQueue.size() = " + mCmdPacketQueue.size());
        if (mCmdPacketQueue.size() != 0) {
            // Thread.sleep blocks the calling thread; an interrupt is logged and sending proceeds
            // anyway.
            if (DELAY_POLL_TIME > 0) {
                try {
                    Thread.sleep(DELAY_POLL_TIME);
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
            poolCmdToSend();
        }
    }

    /**
     * Drops pending packets but leaves the packet map, so isCompleted and getStatus still report
     * the last result.
     */
    @Override
    public final void stop() {
        if (mCmdPacketQueue != null) {
            mCmdPacketQueue.clear();
        }
        mIsStopped = true;
    }

    /**
     * Also retargets mRaceId and mRaceRespType, so afterwards isExpectedResp and handleResp match
     * replies to this packet rather than to the XML command. target needs at least two bytes.
     */
    public final RacePacket genReadNvKeyPacket(byte[] target) {
        mRaceId = 0x0A00;
        mRaceRespType = 0x5B;
        RacePacket packet = new RacePacket((byte) 0x00, (byte) 0x5A, mRaceId);
        // The payload is the two target bytes followed by the two bytes of shortToBytes((short)
        // 1000).
        packet.setPayload(new byte[]{target[0], target[1], Converter.shortToBytes((short) 1000)[0], Converter.shortToBytes((short) 1000)[1]});
        return packet;
    }


    /**
     * For a relay stage the outer arguments are ignored and the decision rests on the unwrapped
     * inner type and id. Any exception during extraction counts as not expected.
     */
    @Override
    public final boolean isExpectedResp(int race_id, int packet_type, byte[] raw_data) {
        try {
            if (mIsRelay) {
                // too short to carry a relayed response
                if (raw_data.length < 9)
                    return false;
                // Each extract call works on the inner packet returned here, not on raw_data.
                byte[] relay_race_pkt = RelayRespExtracter.extractRelayRespPacket(raw_data);
                byte relay_race_type = RelayRespExtracter.extractRaceType(relay_race_pkt);
                int relay_race_id = RelayRespExtracter.extractRaceId(relay_race_pkt);
                return relay_race_type == mRelayRaceRespType && relay_race_id == mRelayRaceId;
            } else
                return (packet_type == mRaceRespType && race_id == mRaceId);
        } catch (Exception e) {
            gLogger.e(e);
            return false;
        }
    }

    /**
     * Checks the outer id and type, unwraps relayed replies and checks the inner id and type, then
     * reads the status byte and hands everything to parsePayloadAndCheckCompeted. Success and the
     * completed count depend on the mStatusCode left after that call.
     */
    @Override
    public final void handleResp(int race_id, byte[] data, int packet_type) {

        gLogger.d(TAG, "Rx packet: " + Converter.byte2HexStr(data));
        // A reply for another command is ignored and leaves all state unchanged.
        if (race_id != mRaceId || packet_type != mRaceRespType)
            return;
        mIsRespSuccess = false;
        if (mIsRelay) {
            // From here data holds only the inner packet, so the response format is applied to the
            // relayed command's bytes.
            data = RelayRespExtracter.extractRelayRespPacket(data);
            packet_type = RelayRespExtracter.extractRaceType(data);
            race_id = RelayRespExtracter.extractRaceId(data);
            if (packet_type != mRelayRaceRespType || race_id != mRelayRaceId)
                return;
            // For relayed replies the status position is left to RelayRespExtracter.
            mStatusCode = RelayRespExtracter.extractStatus(race_id, data);
        } else {
            // The status byte sits at index 8 for these two ids and at index 6 for all others.
            if (race_id == 0x900 || race_id == 0x901)
                mStatusCode = data[8];
            else
                mStatusCode = data[6];
        }
        // This call rewrites mStatusCode to 0 or -1, which is what the check below sees.
        parsePayloadAndCheckCompeted(race_id, data, mStatusCode, packet_type);

        // The completed count rises once per successful reply, including replies to retried
        // packets.
        if (mStatusCode == 0) {
            mIsRespSuccess = true;
            mCompletedTaskCount++;
        } else {
            mIsRespSuccess = false;
        }
        gLogger.d(TAG, "mStatusCode =" + mStatusCode);
        gLogger.d(TAG, "mIsRespSuccess =" + mIsRespSuccess);
    }

    /**
     * Parses the reply against the response format and sets the stored packet's status. On success
     * it keeps the parsed map and notifies the completion. A non-zero status with checking on
     * fails without parsing results being kept.
     */
    public void parsePayloadAndCheckCompeted(int race_id, byte[] raw_data, byte status, int packet_type) {
        gLogger.d(TAG, "resp packet: " + Converter.byte2HexStr(raw_data));
        RacePacket pkt = mCmdPacketMap.get(TAG);
        Map<String, String> resp = genResponseWithFormat(raw_data);
        // Forcing status to 0 makes the parse result alone decide the outcome.
        if (!mCheckStatusCode) {
            status = 0;
        } else if (status != 0) {
            pkt.setPacketStatusEnum(PacketStatusEnum.Error);
            mStatusCode = -1;
            return;
        }

        // resp is null on any mismatch or decode error, which also fails the packet.
        if (resp != null) {
            mResponse = resp;
            pkt.setPacketStatusEnum(PacketStatusEnum.Success);
            mIsRespSuccess = true;
            mStatusCode = 0;
            // Runs synchronously on the response path, before handleResp updates mIsRespSuccess
            // and the completed count.
            if (mCompletion != null)
                mCompletion.complete((byte) 0, this);
        } else {
            pkt.setPacketStatusEnum(PacketStatusEnum.Error);
            mStatusCode = -1;
        }
    }

    @Override
    public final String getSimpleName() {
        return TAG;
    }

    @Override
    public final TxSchedulePriority getPriority() {
        return mTxSchedulePriority;
    }

    /**
     * Called by the scheduler once per registration. Each call removes one packet, so the number
     * of registrations must match the packets queued; extra ones return null.
     */
    @Override
    public final byte[] getData() {
        gLogger.d(TAG, "getData()");
        RacePacket pkt = mCmdPacketQueue.poll();
        if (pkt != null) {
            // The response timer starts only for packets that expect a reply, and mIsWaitingResp
            // is never cleared in this class.
            if (pkt.isNeedResp()) {
                mIsWaitingResp = true;
                mMmiMgr.startRspTimer();
            }
            return pkt.getRaw();
        } else {
            gLogger.d(TAG, "getData(): cmd is null");
        }
        return null;

    }

    @Override
    public final byte getRespType() {
        return mRaceRespType;
    }

    @Override
    public final boolean isCmdQueueEmpty() {
        return mCmdPacketQueue.isEmpty();
    }

    /**
     * Fixed at start, so packets added later by doRetry or isRetryUpToLimit do not change it.
     */
    @Override
    public final int getTotalTaskCount() {
        return mInitQueueSize;
    }

    @Override
    public final int getCompletedTaskCount() {
        return mCompletedTaskCount;
    }

    @Override
    public final boolean isWaitingResp() {
        return mIsWaitingResp;
    }

    /**
     * Returns true only when every stored packet is Success; an empty map also yields true.
     */
    @Override
    public final boolean isCompleted() {

        for (RacePacket p : mCmdPacketMap.values()) {
            if (p.getPacketStatusEnum() != PacketStatusEnum.Success) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final byte getStatus() {
        return mStatusCode;
    }

    @Override
    public final String getLockerKey() {
        return "AirohaMMI158x";
    }

    @Override
    public final boolean isRespStatusSuccess() {
        return mIsRespSuccess;
    }

    @Override
    public final boolean isStopWhenFail() {
        return mFlagStopWhenFail;
    }

    @Override
    public final boolean isStopped() {
        return mIsStopped;
    }

    @Override
    public final boolean isErrorOccurred() {
        return mIsErrorOccurred;
    }

    @Override
    public final String getErrorReason() {
        return mStrErrorReason;
    }

    /**
     * Retries up to mMaxRetry times, counting each call, so with the default of 0 the first call
     * already returns false. The next send is posted to the main looper and not run on the
     * caller's thread.
     */
    @Override
    public final boolean doRetry() {
        if ((++this.mRetryCount) <= mMaxRetry) {
            // The queue may still hold the packet if it was never pulled; a new one is generated
            // only when it is empty, to avoid sending twice.
            if (isCmdQueueEmpty()) {
                genRacePackets();
            }
            gLogger.d(TAG, "start to retry");
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pollCmdQueue();
                }
            });
            return true;

        } else {
            return false;
        }
    }

    /**
     * Despite the query-like name, this rebuilds the queue: it clears it, requeues every NotSend
     * packet with its retry counter increased, and returns true as soon as any packet has reached
     * its retry limit.
     */
    @Override
    public final boolean isRetryUpToLimit() {
        mCmdPacketQueue.clear();
        for (RacePacket p : mCmdPacketMap.values()) {
            if (p.isRetryUpperLimit()) {
                gLogger.d(TAG, "retry reach upper limit: " + p.toHexString());
                return true;
            }
            // Packets already marked Success or Error are not resent.
            if (p.getPacketStatusEnum() == PacketStatusEnum.NotSend) {
                p.increaseRetryCounter();
                mCmdPacketQueue.offer(p);
            }
        }
        return false;
    }

    /**
     * Every setter stores a hex string that genRacePacketWithFormat later parses as base-16, so
     * they must run before start.
     */
    public void setRequestUInt8(String name, byte value) {
        mParameter.put(name, Converter.byte2HexStr(value));
    }

    public void setRequestUInt16(String name, short value) {
        mParameter.put(name, Converter.shortToHexStr(value));
    }

    public void setRequestUInt32(String name, int value) {
        // reverse the byte order before putting it in the request
        byte[] bytes = BitConverter.GetBytes(value);
        // Reverses the four bytes from BitConverter.GetBytes before formatting them as hex.
        byte[] bytes_lb_first = new byte[]{bytes[3], bytes[2], bytes[1], bytes[0]};
        mParameter.put(name, BitConverter.ToString(bytes_lb_first));
    }

    public void setRequestArray(String name, byte[] value) {
        mParameter.put(name, Converter.byteArrayToHexString(value));
    }

    /**
     * Response setters register expected values that genResponseWithFormat parses as base-16 and
     * compares; a mismatch makes the whole reply fail.
     */
    public void setResponseUInt16(String name, short value) {
        byte[] bytes = BitConverter.GetBytes(value);
        bytes = new byte[]{bytes[1], bytes[0]};
        mResponseFilter.put(name, BitConverter.ToString(bytes));
    }


    /**
     * Same reversal as setRequestUInt32; the comparison side parses this string as a long and
     * casts it to int.
     */
    public void setResponseUInt32(String name, int value) {
        byte[] bytes = BitConverter.GetBytes(value);
        bytes = new byte[]{bytes[3], bytes[2], bytes[1], bytes[0]};
        mResponseFilter.put(name, BitConverter.ToString(bytes));
    }

    /**
     * Reads a captured field first. For slices that were compared rather than captured, it falls
     * back to the format's fixed value. It throws only when neither exists. mResponse is set by
     * the first successful parse, so call this afterwards.
     */
    public long getResponseUInt32(String name) throws Exception {
        String value = mResponse.get(name);
        if (value != null)
            return Long.parseLong(value.replace("0x", ""), 16);
        // This fallback returns the XML value even when a response filter replaced it for
        // comparison.
        value = getResponseFormatStringValue(name);
        if (value == null)
            throw new Exception("response value not found : " + name);
        return Long.parseLong(value.replace("0x", ""), 16);
    }

    public int getResponseUInt16(String name) throws Exception {
        String value = mResponse.get(name);
        if (value != null)
            return Integer.parseInt(value.replace("0x", ""), 16);
        value = getResponseFormatStringValue(name);
        if (value == null)
            throw new Exception("response value not found : " + name);
        return Integer.parseInt(value.replace("0x", ""), 16);
    }

    public short getResponseUInt8(String name) throws Exception {
        String value = mResponse.get(name);
        if (value != null)
            return Short.parseShort(value.replace("0x", ""), 16);
        value = getResponseFormatStringValue(name);
        if (value == null)
            throw new Exception("response value not found : " + name);
        return Short.parseShort(value.replace("0x", ""), 16);
    }

    /**
     * Captured arrays come back as the exact bytes copied from the reply, in packet order.
     */
    public byte[] getResponseArray(String name) throws Exception {
        String value = mResponse.get(name);
        if (value != null)
            return Converter.hexStrToBytes(value.replace("0x", ""));
        value = getResponseFormatStringValue(name);
        if (value == null)
            throw new Exception("response value not found : " + name);
        return Converter.hexStrToBytes(value.replace("0x", ""));

    }
}
