/*
 * Builds one RACE command from an XML slice format loaded through CommandFactory, queues it for
 * the dump manager's host scheduler, and checks the reply against the matching response format.
 * The XML constructor reads both formats and chooses which ids to expect. start() then builds the
 * packet into mCmdPacketQueue and mCmdPacketMap and hands the stage to the scheduler. The
 * scheduler pulls bytes through getData(). handleResp() filters the reply, unwraps relay replies
 * and calls parsePayloadAndCheckCompeted(), which fills mResponse, marks the packet and fires the
 * completion callback. Request values must be set before start(), and the getResponse* getters
 * only work after a successful reply.
 */
package com.lorvevel.liblogdump.stage;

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
import com.lorvevel.liblogdump.LorvevelDumpListenerMgr;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.BitConverter;
import com.lorvevel.libutils.Converter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Serves as both the dump-stage contract and the scheduled data source, so the scheduler calls
 * back into this same object for bytes and replies.
 */
public class DumpStage implements ILorvevelDumpStage, TxScheduler.ITxScheduledData {
    /**
     * The XML constructor replaces this name. It is also the key of the single entry in
     * mCmdPacketMap and the value returned by getSimpleName().
     */
    protected String TAG = this.getClass().getSimpleName();
    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();

    protected boolean mIsLongPacketMode = false;
    private boolean mIsStopped = false;
    protected int mWaitingRespCount = 0;

    /**
     * 0xFF means "no success yet". handleResp and parsePayloadAndCheckCompeted overwrite it, and
     * only 0 counts as success.
     */
    protected byte mStatusCode = (byte) 0xFF;
    protected int mRaceId = 0;
    /**
     * Expected reply type. For AGENT it comes from the XML race_type, for other roles it is fixed
     * at 93.
     */
    protected byte mRaceRespType = 91;
    protected LorvevelDumpListenerMgr gLorvevelDumpListenerMgr;
    /**
     * Packets waiting to be sent. getData() polls from it, and genRacePackets and isRetryUpToLimit
     * offer to it.
     */
    protected Queue<RacePacket> mCmdPacketQueue;    //包成RacePacket的指令
    /**
     * Keeps each packet after getData() has removed it from the queue, so its status can still be
     * read by isCompleted and isRetryUpToLimit. Entries are keyed by TAG, so a second put replaces
     * the first.
     */
    protected Map<String, RacePacket> mCmdPacketMap;
    /**
     * Queue size taken in start(), reported as the total task count.
     */
    private int mInitQueueSize = 0;
    private int mCompletedTaskCount = 0;
    protected LorvevelDumpMgr mDumpMgr;
    protected boolean mIsErrorOccurred = false;
    protected boolean mFlagStopWhenFail = false;
    protected int mRetryCount = 0;
    /**
     * doRetry increments mRetryCount before comparing. With mMaxRetry 0, the first call gives 1 >
     * 0 and returns false, so no retry happens.
     */
    protected int mMaxRetry = 0;
    protected String mStrErrorReason = "Unknown";
    protected volatile boolean mIsRespSuccess;
    protected TxSchedulePriority mTxSchedulePriority = TxSchedulePriority.High;
    private AgentPartnerEnum mRole = AgentPartnerEnum.AGENT;
    /**
     * Static, so a change applies to every stage instance.
     */
    private static int PRE_POLL_SIZE = 4;
    /**
     * Delay in milliseconds before each pollCmdQueue send. Zero skips the sleep.
     */
    private static int DELAY_POLL_TIME = 0;
    private Context mCtx;

    /**
     * Hex text keyed by slice name. genRacePacketWithFormat uses it for request slices whose XML
     * value is empty.
     */
    Map<String, String> mParameter = new HashMap<String, String>();

    /**
     * Expected response values that override the XML values in genResponseWithFormat, turning
     * those fields into checks instead of outputs.
     */
    Map<String, String> mResponseFilter = new HashMap<String, String>();
    /**
     * Assigned only after a successful parse. The getResponse* methods dereference it, so they
     * need a successful reply first.
     */
    private Map<String, String> mResponse;
    private SlicePackFormat mCommandFormat;
    private SlicePackFormat mCommandResponse;
    /**
     * When false, parsePayloadAndCheckCompeted treats any status as 0 and only the format match
     * decides success.
     */
    private boolean mCheckStatusCode = true;

    public static int getPrePollSize() {
        return PRE_POLL_SIZE;
    }

    public static int getDelayPollTime() {
        return DELAY_POLL_TIME;
    }

    /**
     * Updates the static value shared by all stages.
     */
    public static void setPrePollSize(int size) {
        PRE_POLL_SIZE = size;
    }

    public static void setDelayPollTime(int timeMillis) {
        DELAY_POLL_TIME = timeMillis;
    }

    /**
     * Leaves the command and response formats unset. The XML constructors fill them after chaining
     * here.
     */
    public DumpStage(LorvevelDumpMgr mgr) {
        this.gLorvevelDumpListenerMgr = mgr.gLorvevelDumpListenerMgr;
        this.mDumpMgr = mgr;
        this.mCmdPacketQueue = new ConcurrentLinkedQueue<RacePacket>();
        this.mCmdPacketMap = new LinkedHashMap<>();
        this.mRaceRespType = 91;
        this.TAG = this.getClass().getSimpleName();
    }

    /**
     * Uses the AGENT role by default.
     */
    public DumpStage(LorvevelDumpMgr mgr, Context ctx, String commandFileName){
        this(mgr,ctx,commandFileName, AgentPartnerEnum.AGENT);
    }

    /**
     * Turns the status-code check on by default.
     */
    public DumpStage(LorvevelDumpMgr mgr, Context ctx, String commandName,AgentPartnerEnum role){
            this(mgr,ctx,commandName,role,true);
    }

    public DumpStage(LorvevelDumpMgr mgr, Context ctx, String commandName,AgentPartnerEnum role, boolean checkStatusCode){
        this(mgr);

        TAG = "Stage_CommonXml_" + commandName;

        mCtx = ctx;
        // The request and response formats are looked up under the same command name.
        mCommandFormat = CommandFactory.getDefaultCommandFactory(ctx).getCommand(commandName);
        mCommandResponse = CommandFactory.getDefaultCommandFactory(mCtx).getResponse(commandName);
        mRole = role;
        // Parses the ids as hex after removing "0x". For example, "0x0A01" becomes
        // parseInt("0A01",16) = 2561. Byte.parseByte with radix 16 throws for race_type values
        // above 7F.
        if (role == AgentPartnerEnum.AGENT) {
            mRaceId = Integer.parseInt(getRequestFormatStringValue("race_id").replace("0x", ""), 16);
            mRaceRespType = Byte.parseByte(getResponseFormatStringValue("race_type").replace("0x", ""), 16);
        } else {
            // For non-AGENT roles the outer ids are fixed. The XML ids are kept as relay ids and
            // are matched later against the unwrapped inner reply.
            mRaceId = 3329;
            mRaceRespType = 93;
            mRelayRaceId = Integer.parseInt(getRequestFormatStringValue("race_id").replace("0x", ""), 16);
            mRelayRaceRespType = Byte.parseByte(getResponseFormatStringValue("race_type").replace("0x", ""), 16);
            mIsRelay = true;
        }
        mCheckStatusCode = checkStatusCode;
    }

    @Override
    public final boolean isExpectedResp(int raceId, int raceRespType, byte[] payload) {

        boolean isExpected = false;

        // A reply of type 93 is accepted on raceId alone. Any other type must match both
        // mRaceRespType and mRaceId.
        if(raceRespType == 93){
            if(raceId == mRaceId)
                isExpected = true;
        }else{
            if (raceRespType == mRaceRespType && raceId == mRaceId) {
                isExpected = true;
            }
        }

        return isExpected;

    }


    @Override
    public final boolean doRetry() {
        // Pre-increment, so mMaxRetry is the number of retries allowed after the first send.
        if (++this.mRetryCount > this.mMaxRetry) {
            return false;
        } else {
            // Rebuilds the packet only when isRetryUpToLimit has not already requeued one.
            if(this.isCmdQueueEmpty()){
                this.genRacePackets();
            }
            gLogger.d(TAG, "start to retry");
            // The poll runs later on the main looper. Any pollCmdQueue sleep therefore happens on
            // that thread, and true only means a retry was scheduled.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pollCmdQueue();
                }
            });
            return true;
        }
    }

    @Override
    public final int getCompletedTaskCount() {
        return this.mCompletedTaskCount;
    }

    @Override
    public final byte[] getData() {
        // poll removes the packet. The response timer starts only for packets that expect a reply,
        // and an empty queue yields null.
        RacePacket pkt = mCmdPacketQueue.poll();
        if(pkt != null){
            if(pkt.isNeedResp())
                mDumpMgr.startRspTimer();
            return pkt.getRaw();
        }else{
            return null;
        }
    }

    @Override
    public final String getErrorReason() {
        return this.mStrErrorReason;
    }

    @Override
    public final String getLockerKey() {
        // Every stage returns the same key. handleResp releases the scheduler lock under this key.
        return "LorvevelMMI";
    }

    @Override
    public final TxSchedulePriority getPriority() {
        return this.mTxSchedulePriority;
    }

    @Override
    public final byte getRespType() {
        return mRaceRespType;
    }

    @Override
    public final String getSimpleName() {
        return this.TAG;
    }

    @Override
    public final byte getStatus() {
        return this.mStatusCode;
    }

    @Override
    public final int getTotalTaskCount() {
        return this.mInitQueueSize;
    }

    @Override
    public final void handleResp(int raceId, byte[] payload, int raceType) {
        // Returns before mIsRespSuccess is reset, so a reply for another id leaves the previous
        // result in place.
        if (raceId != mRaceId) {
            return;
        }

        this.gLogger.d(this.TAG, "Rx packet: " + Converter.byte2HexStr(payload));
        this.mIsRespSuccess = false;
        // Relay replies are unwrapped first. The inner type and id must match the relay ids, and
        // the status comes from the inner packet.
        if(mIsRelay){
            payload = RelayRespExtracter.extractRelayRespPacket(payload);
            raceType = RelayRespExtracter.extractRaceType(payload);
            raceId = RelayRespExtracter.extractRaceId(payload);
            if(raceType != mRelayRaceRespType || raceId != mRelayRaceId){
                return;
            }
            this.mStatusCode = RelayRespExtracter.extractStatus(raceId, payload);

        }else {
            // The status byte sits at offset 8 of the payload for ids 2304 and 2305, and at offset
            // 6 otherwise.
            if(raceId == 2304 || raceId == 2305){
                this.mStatusCode = payload[8];
            } else{
                this.mStatusCode = payload[6];
            }
            if (raceId != mRaceId && raceType != mRaceRespType) {
                return;
            }
        }

        // The parse can overwrite mStatusCode: 0 on success, including when the status check is
        // off, and 0xFF on failure. The test below sees that result.
        parsePayloadAndCheckCompeted(raceId, payload, mStatusCode, raceType);

        // The lock is released for both success and failure, but only for replies that passed the
        // filters above.
        mDumpMgr.getHost().unlockScheduler(getLockerKey());

        //非cmd只能有一条回复，可以直接判断这次是否成功
        if (this.mStatusCode == 0) {
            this.mIsRespSuccess = true;
            ++this.mCompletedTaskCount;

        } else {
            this.mIsRespSuccess = false;
        }

        this.gLogger.d(this.TAG, "mStatusCode =" + this.mStatusCode);
        this.gLogger.d(this.TAG, "mIsRespSuccess =" + this.mIsRespSuccess);
    }

    @Override
    public final boolean isCmdQueueEmpty() {
        return mCmdPacketQueue.isEmpty();
    }

    @Override
    public final boolean isCompleted() {

        for(RacePacket pkt : this.mCmdPacketMap.values()){
            if(pkt.getPacketStatusEnum() != PacketStatusEnum.Success){
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isErrorOccurred() {
        return this.mIsErrorOccurred;
    }

    @Override
    public final boolean isRespStatusSuccess() {
        return this.mIsRespSuccess;
    }

    @Override
    public final boolean isRetryUpToLimit() {
        // Clears the queue and then rebuilds it from the map, so this check also sets up the
        // retry.
        mCmdPacketQueue.clear();
        for(RacePacket p : this.mCmdPacketMap.values()){
            // Returns true at the first packet that has reached its retry limit. Any packets after
            // it are not requeued.
            if(p.isRetryUpperLimit()){
                gLogger.d(TAG,"retry reach upper limit: " + p.toHexString());
                return true;
            }
            //已经成功的指令，不用重发
            if(p.getPacketStatusEnum() != PacketStatusEnum.Success){
                // Sent or Error packets count one retry and go back to NotSend. Other non-success
                // states are requeued without counting, and Success packets are skipped.
                if(p.getPacketStatusEnum() == PacketStatusEnum.Sent ||
                        p.getPacketStatusEnum() == PacketStatusEnum.Error) {
                    gLogger.d(TAG,"retry cmd: " + p.toHexString());
                    p.increaseRetryCounter();
                    p.setPacketStatusEnum(PacketStatusEnum.NotSend);
                }
                mCmdPacketQueue.offer(p);
            }
        }
        return false;
    }

    @Override
    public final boolean isStopWhenFail() {
        return this.mFlagStopWhenFail;
    }

    @Override
    public final boolean isStopped() {
        return this.mIsStopped;
    }

    @Override
    public final void pollCmdQueue() {
        gLogger.d(TAG, " pollCmdQueue mCmdPacketQueue.size() = " + mCmdPacketQueue.size());

        if (this.mCmdPacketQueue.size() != 0) {
            // Sleeps the calling thread for DELAY_POLL_TIME milliseconds, and only when something
            // is queued.
            if(getDelayPollTime() > 0){
                try {
                    Thread.sleep(getDelayPollTime());
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
            poolCmdToSend();
        }
    }

    @Override
    public final void prePoolCmdQueue() {

        if (this.mCmdPacketQueue.size() != 0) {
            // With two or more packets queued, the stage is submitted PRE_POLL_SIZE times
            // regardless of queue size. For example, two packets and size 4 give four submissions,
            // and the extra getData calls return null. One packet gets a single submission.
            if (this.mCmdPacketQueue.size() >= 2) {
                gLogger.d(TAG, " PrePollSize = " + getPrePollSize());
                for (int i = 0; i < getPrePollSize(); ++i) {
                    poolCmdToSend();
                }
                return;
            }
            poolCmdToSend();
        }
    }

    @Override
    public final void start() {
        // Once stopped, the stage never starts again.
        if (this.isStopped()) {
            return;
        }

        this.genRacePackets();

        // genRacePackets adds one packet, so this is usually 1 unless earlier packets were still
        // queued.
        mInitQueueSize = mCmdPacketQueue.size();

        gLogger.d(TAG,"mInitQueueSize: " + mInitQueueSize);

        this.prePoolCmdQueue();
    }

    @Override
    public final void stop() {
        if(this.mCmdPacketQueue != null){
            // Clears only the queue. Packets in mCmdPacketMap keep their status.
            this.mCmdPacketQueue.clear();
        }
        this.mIsStopped = true;
    }

    private void poolCmdToSend() {
        // The scheduler later calls getData() on this stage to fetch the bytes.
        mDumpMgr.getHost().sendToScheduler(this);
    }

    public void genRacePackets(){
        // Each call adds one more packet to the queue but replaces the single map entry stored
        // under TAG.
        RacePacket racePkt = produceRacePackets();
        this.mCmdPacketQueue.offer(racePkt);
        this.mCmdPacketMap.put(this.TAG,racePkt) ;
    }

    /**
     * Defaults only. The non-AGENT constructor sets these from the XML and sets mIsRelay.
     */
    protected boolean mIsRelay = false;
    protected int mRelayRaceId = 3329;
    protected byte mRelayRaceRespType = 93;

    public final RacePacket genReadNvKeyPacket(byte[] nvkey) {
        // Payload is the first two nvkey bytes followed by 1000 as a short, in
        // Converter.shortToBytes byte order. nvkey needs at least two bytes.
        RacePacket racePkt = new RacePacket((byte) 0, (byte) 90, mRaceId);
        byte[] timeout_tmp = Converter.shortToBytes((short) 1000);
        byte[] payload = new byte[]{nvkey[0], nvkey[1], timeout_tmp[0], timeout_tmp[1]};
        racePkt.setPayload(payload);
        return racePkt;
    }

    public final RacePacket createWrappedRelayPacket(RacePacket racePkt) {
        RaceCmdRelayPass relayPkt = null;
        // 构建 Relay Packet
        if (mDumpMgr.getAwsPeerDst() != null) {
            relayPkt = new RaceCmdRelayPass(mDumpMgr.getAwsPeerDst(), racePkt);
        } else {
            Dst dst = new Dst();
            // dst 为接收端的Type, Id
            dst.Type = 6;
            dst.Id = -1;
            relayPkt = new RaceCmdRelayPass(dst, racePkt);
        }
        return relayPkt;
    }


    private RacePacket produceRacePackets() {
        // Builds the plain command first. For AGENT roles this packet is returned as is.
        RacePacket pkt = genRacePacketWithFormat(mParameter);

        // 若不为AGENT 表示本次命令不为终端命令，需转换为Relay Packet
        if (mRole != AgentPartnerEnum.AGENT) {
            // A temporary AGENT stage built from the "RELAY_RACE" format only serves to encode the
            // outer relay packet. Its own queue and map are never started.
            DumpStage stage = new DumpStage(mDumpMgr, mCtx, "RELAY_RACE", AgentPartnerEnum.AGENT);
            int relayId = -1;
            if (mDumpMgr.getAwsPeerDst() != null) {
                // Combines the destination Id and Type into the 16-bit relay_id, which is then
                // cast to short for setRequestUInt16.
                relayId = Converter.bytesToU16(mDumpMgr.getAwsPeerDst().Id, mDumpMgr.getAwsPeerDst().Type);
            } else {
                Dst dst = new Dst();
                // dst 为接收端的Type, Id
                dst.Type = 6;
                dst.Id = -1;
                relayId = Converter.bytesToU16(dst.Id, dst.Type);

            }
            stage.setRequestUInt16("relay_id",(short)relayId);
            // The full raw bytes of the inner packet become the race_cmd_payload array of the
            // outer packet.
            stage.setRequestArray("race_cmd_payload", pkt.getRaw());
            pkt = stage.produceRacePackets();
        }

        return pkt;
    }



    /*********************

        辅助函数

    *******************/

    public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte status,int raceType) {
          // Needs start() or genRacePackets to have run, so that mCmdPacketMap holds the packet
          // under TAG for the lookup below.
          gLogger.d(TAG, "resp packet: " + Converter.byte2HexStr(payload));

        RacePacket pkt = mCmdPacketMap.get(this.TAG);

        // 根据接收的Packet 来产生Response Map
        Map<String, String> response = genResponseWithFormat(payload);

        if (!mCheckStatusCode) { // 无需判断 StatusCode

            // With checking off, a reply that matches the format counts as success whatever its
            // status byte.
            status = 0;
        }
        // A null map means the format did not match. Success needs both status 0 and a matched
        // format, and only then are mResponse and the callback set.
        if(status == 0x00 && response != null){
            mResponse = response;
            pkt.setPacketStatusEnum(PacketStatusEnum.Success);
            mIsRespSuccess = true;
            mStatusCode = 0;
            if (mCompletion != null){
                mCompletion.complete(status, this);
            }
            return;
        }
        // Error status makes isRetryUpToLimit requeue the packet. Forcing 0xFF keeps handleResp
        // from counting a format mismatch as success even when the device status was 0.
        pkt.setPacketStatusEnum(PacketStatusEnum.Error);
        mStatusCode = (byte)0xFF;
    }

    public byte[] getResponseArray(String key) throws Exception {
        // Parsed fields are stored as "0x" text. A field that is missing from the reply, because
        // the XML fixed its value, falls back to that format value. The call throws when neither
        // exists.
        String value = mResponse.get(key);
        if (value == null) {
            value = getResponseFormatStringValue(key);
            if (value == null) {
                throw new Exception("response value not found : " + key);
            }else{
                value = value.replace("0x", "");
                return  Converter.hexStrToBytes(value);
            }
        } else {
            value = value.replace("0x", "");
            return  Converter.hexStrToBytes(value);
        }
    }

    /**
     * Same lookup as getResponseArray, read as hex. For example, "0x1234" gives 4660.
     */
    public int getResponseUInt16(String key) throws Exception{
        String value = mResponse.get(key);

        if (value == null) {
            //不在response中，默认返回response格式中的值
            value = getResponseFormatStringValue(key);
            if (value == null) {
                throw new Exception("response value not found : " + key);
            }else{
                value = value.replace("0x", "");
                return Integer.parseInt(value, 16);
            }
        } else {
            value = value.replace("0x", "");
            return Integer.parseInt(value, 16);
        }

    }

    /**
     * Returns a short so an unsigned byte fits. For example, "0xFF" gives 255.
     */
    public short getResponseUInt8(String key) throws Exception{
        String value = mResponse.get(key);

        if (value == null) {
            //不在response中，默认返回response格式中的值
            value = getResponseFormatStringValue(key);
            if (value == null) {
                throw new Exception("response value not found : " + key);
            }else{
                value = value.replace("0x", "");
                return Short.parseShort(value, 16);
            }
        } else {
            value = value.replace("0x", "");
            return Short.parseShort(value, 16);
        }

    }

    /**
     * Returns a long so the full unsigned range fits. For example, "0xFFFFFFFF" gives 4294967295.
     */
    public long getResponseUInt32(String key) throws Exception{
        String value = mResponse.get(key);

        if (value == null) {
            //不在response中，默认返回response格式中的值
            value = getResponseFormatStringValue(key);
            if (value == null) {
                throw new Exception("response value not found : " + key);
            }else{
                value = value.replace("0x", "");
                return  Long.parseLong(value, 16);
            }
        } else {
            value = value.replace("0x", "");
            return  Long.parseLong(value, 16);
        }

    }

    private String getRequestFormatStringValue(String name) {
        // Returns null when the format has no slice of that name.
        SliceProperty tmp = mCommandFormat.getSlice(name);
        if (tmp == null) {
            return null;
        }
        return tmp.value;
    }

    private String getResponseFormatStringValue(String name) {
        SliceProperty tmp = mCommandResponse.getSlice(name);
        if (tmp == null) {
            return null;
        }
        return tmp.value;
    }

    public void setRequestUInt8(String key,byte value){
        // Stored as hex text, which genRacePacketWithFormat later parses with radix 16.
        mParameter.put(key,Converter.byte2HexStr(value));
    }

    public void setRequestUInt16(String key,short value){
        mParameter.put(key, Converter.shortToHexStr(value));
    }

    public void setRequestUInt32(String key,int value){
        // Reverses the four bytes from BitConverter.GetBytes before turning them into text, and
        // the text is later parsed as hex.
        byte[] src = BitConverter.GetBytes(value);
        byte[] dst = {src[3],src[2],src[1],src[0]};
        mParameter.put(key,BitConverter.ToString(dst));
    }

    public void setRequestArray(String key,byte[] value){
        mParameter.put(key,Converter.byteArrayToHexString(value));
    }

    public void setResponseUInt16(String key,short value){
        // Filter values replace the XML expected value, so that field is compared instead of
        // returned.
        byte[] src = BitConverter.GetBytes(value);
        byte[] dst = {src[1],src[0]};
        mResponseFilter.put(key,BitConverter.ToString(dst));
    }

    public void setResponseUInt32(String key,int value){
        byte[] src = BitConverter.GetBytes(value);
        byte[] dst = {src[3],src[2],src[1],src[0]};
        mResponseFilter.put(key,BitConverter.ToString(dst));
    }

    private Map<String,String> genResponseWithFormat(byte[] data){
        // Walks the response slices in order with a running byte offset. Fields with an expected
        // value are checked, and fields without one are stored as "0x" hex text. Returns null on
        // the first mismatch or any exception.
        Map<String, String> responseMap = new HashMap<String, String>();
        int dataIndex = 0;
        boolean isMisMatch = false;
        for (SliceProperty slice : mCommandResponse.format_list) {
            if (slice.name.equalsIgnoreCase("packet_len")) {
                // packet_len is skipped as two bytes and never stored.
                dataIndex = dataIndex + 2;
                continue;
            }
            String expect_value = slice.value;
            if (mResponseFilter.containsKey(slice.name)) {
                expect_value = mResponseFilter.get(slice.name);
            }
            if (expect_value == null) {
                expect_value = "";
            }
            boolean isCheck = false;
            // An empty expected value means "read and store". Any other value means "compare",
            // with a "0x" prefix stripped in either case.
            if (!expect_value.isEmpty()) {
                isCheck = true;
                if(expect_value.toLowerCase().startsWith("0x")){
                    expect_value = expect_value.substring(2);
                }
            }
            try {
                switch (slice.type) {
                    case "uint8":
                        if (isCheck) {
                            // Masks with 0xff so a byte such as -1 compares as 255.
                            isMisMatch = (data[dataIndex] & 0xff) != Integer.parseInt(expect_value,16);
                        } else {
                            responseMap.put(slice.name,"0x" + Converter.byte2HexStr(data[dataIndex]));
                        }
                        dataIndex++;
                        break;
                    case "uint16":
                        if (isCheck) {
                            // Reads the two bytes little-endian. The stored text is reversed to
                            // high byte first, so the bytes 0x34 0x12 are stored as "0x1234".
                            isMisMatch =Converter.bytesToU16(data[dataIndex + 1],data[dataIndex]) != Integer.parseInt(expect_value,16);
                        }
                        else {
                            responseMap.put(slice.name,"0x" + Converter.byte2HexStr(new byte[] {data[dataIndex + 1],data[dataIndex]}));
                        }
                        dataIndex += 2;
                        break;
                    case "uint32":
                        if (isCheck) {
                            // The expected value is cast from long to int so large values line up.
                            // For example, "FFFFFFFF" is 4294967295, which becomes -1.
                            isMisMatch = Converter.bytesToInt32(new byte[] {data[dataIndex],data[dataIndex + 1],data[dataIndex + 2],data[dataIndex + 3]}) != (int) Long.parseLong(expect_value,16);
                        } else {
                            responseMap.put(slice.name,"0x" + Converter.byte2HexStr(new byte[] {data[dataIndex + 3],data[dataIndex + 2],data[dataIndex + 1],data[dataIndex]}));
                        }
                        dataIndex += 4;
                        break;
                    case "uint8_array":
                        int arrayLen = 0;
                        // "*" takes the rest of the payload. Any other length is hex, so "0x10"
                        // means 16 bytes.
                        if (slice.array_length.equalsIgnoreCase("*")) {
                            arrayLen = data.length - dataIndex;
                        } else {
                            arrayLen = Integer.parseInt(slice.array_length.replace("0x", ""), 16);
                        }
                        byte[] value = new byte[arrayLen];
                        // A payload shorter than the length throws here, and the catch below turns
                        // that into null.
                        System.arraycopy(data, dataIndex, value, 0, arrayLen);
                        responseMap.put(slice.name,"0x" + Converter.byte2HexStr(value));
                        dataIndex += arrayLen;
                        break;
                }
            } catch (Exception e) {
                // An index past the payload end or a bad hex value ends the parse here with a null
                // result.
                gLogger.d(TAG,"Warning = Response is mismatched." + " packet: " + Converter.byte2HexStr(data));
                gLogger.d(TAG,"slice.name: " + slice.name + ", slice.type: " + slice.type + ", slice.value: " + slice.value + ", slice.array_length: " + slice.array_length);
                gLogger.e(e);
                return null;
            }
            // Checked after every slice, so the first mismatching field stops the parse.
            if (isMisMatch) {
                gLogger.d(TAG, "isMisMatch = true");
                return null;
            }
        }
        return responseMap;
    }

    private RacePacket genRacePacketWithFormat(Map<String,String> param){
        // race_id and race_type are passed to the RacePacket constructor, so the loop below skips
        // them along with the other header slices.
        int raceId = Integer.parseInt(mCommandFormat.getSlice("race_id").value.replace("0x", ""), 16);
        byte raceType = Byte.parseByte(mCommandFormat.getSlice("race_type").value.replace("0x", ""), 16);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();

        for (SliceProperty slice : mCommandFormat.format_list) {
            if (slice.name.equalsIgnoreCase("packet_type") ||
                    slice.name.equalsIgnoreCase("race_type") ||
                    slice.name.equalsIgnoreCase("packet_len") ||
                    slice.name.equalsIgnoreCase("race_id") ) {
                continue;
            }
            boolean isChangedValue = false;
            // An empty XML value marks a slice to fill from param. Such a slice needs an entry
            // there, or param.get returns null and replace throws.
            if (slice.value == null || slice.value.length() == 0) {
                isChangedValue = true;
            }
            switch (slice.type) {
                case "uint8":
                    byte u8 = 0;
                    if(isChangedValue){
                        // Masks to one byte, so "1FF" is written as 0xFF.
                        u8 = (byte) (Integer.parseInt(param.get(slice.name).replace("0x", ""), 16) & 0xff);
                    } else {
                        u8 = (byte) (Integer.parseInt(slice.value.replace("0x", ""), 16) & 0xff);
                    }
                    raw.write(u8);
                    break;
                case "uint16":
                    byte[] u16 = null;
                    short u16_i = 0;
                    if(isChangedValue){
                        // Masked to 16 bits and written in Converter.shortToBytes byte order.
                        u16_i = (short) (Integer.parseInt(param.get(slice.name).replace("0x", ""), 16) & 0xffff);
                    } else {
                        u16_i = (short) (Integer.parseInt(slice.value.replace("0x", ""), 16) & 0xffff);
                    }
                    u16 = Converter.shortToBytes(u16_i);
                    raw.write(u16[0]);
                    raw.write(u16[1]);
                    break;
                case "uint32":
                    byte[] u32 = null;
                    int u32_i = 0;
                    if(isChangedValue){
                        // Parses as long so values up to FFFFFFFF are accepted, then casts to int.
                        u32_i = (int) (Long.parseLong(param.get(slice.name).replace("0x", ""), 16));
                    } else {
                        u32_i = (int) (Long.parseLong(slice.value.replace("0x", ""), 16));
                    }
                    u32 = Converter.intToBytes(u32_i);
                    raw.write(u32[0]);
                    raw.write(u32[1]);
                    raw.write(u32[2]);
                    raw.write(u32[3]);
                    break;
                case "uint8_array":
                    // Arrays always come from param, even when the XML gives a value.
                    byte[] array = Converter.hexStringToByteArray(param.get(slice.name).replace("0x", ""));
                    for(byte b : array){
                        raw.write(b);
                    }
                    break;
            }
        }

        byte[] payload_b = raw.toByteArray();
        // Only the body slices are in payload_b. The header fields are supplied by this
        // constructor.
        RacePacket packet = new RacePacket(raceType,raceId,payload_b);

        return packet;
    }



    /**
     * Called from parsePayloadAndCheckCompeted, and only for a successful reply.
     */
    private XmlCmdCompletion mCompletion;
    /**
     * Registers the callback that fires on a successful parsed reply, with status 0 and this
     * stage.
     */
    public void onSendCompletion( XmlCmdCompletion completion){
        mCompletion = completion;
    }

    /**
     * Receives the status code and the stage, so the caller can read the getResponse* values.
     */
    public interface XmlCmdCompletion{
        void complete(byte statusCode, DumpStage stage);
    }

}
