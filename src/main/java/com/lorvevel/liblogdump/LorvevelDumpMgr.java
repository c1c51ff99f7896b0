/*
 * Drives a connected device through log-dump command flows by running queued stages one at a time
 * and routing incoming host packets to them. Public request methods build ILorvevelDumpStage or
 * named DumpStage objects, offer them to mStagesQueue and call startPollStageQueue, which starts
 * the head of the queue only when no stage is current. sendCommand arms a response timer for
 * packets that need a reply. onHostPacketReceived stops that timer when the current stage accepts
 * a packet, lets the stage handle it, then retries, stops or moves on to the next stage, while
 * RspTimeoutTask retries or abandons the stage when no reply arrives. Log-output events skip the
 * queue and go straight to the raw logger or the two-mic line builder. mCurrentStage, the queue
 * and the timer are shared between host callbacks, the timer thread and callers, and are guarded
 * by the queue's monitor and mUnfairFlowLocker.
 */
package com.lorvevel.liblogdump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorvevel.libbase.RaceCommand.packet.RacePacket;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.host.TxScheduler;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.transport.AbstractTransport;
import com.lorvevel.liblogdump.ancdump.StageAncDump;
import com.lorvevel.liblogdump.cpufilter.StageSaveCpuFilterRelay;
import com.lorvevel.liblogdump.cpufilter.StageSetCpuFilterInfoRelay;
import com.lorvevel.liblogdump.minidump.StageGetDumpAddress;
import com.lorvevel.liblogdump.minidump.StageQueryMinidumpStatus1562;
import com.lorvevel.liblogdump.minidump.StageSetMinidumpStatus;
import com.lorvevel.liblogdump.minidump.StageSetMinidumpStatus1562;
import com.lorvevel.liblogdump.offlinedump.DumpTypeEnum;
import com.lorvevel.liblogdump.offlinedump.StageGetExceptionLogAddress;
import com.lorvevel.liblogdump.offlinedump.StageReset;
import com.lorvevel.liblogdump.offlinedump.StageReset1562;
import com.lorvevel.liblogdump.offlinedump.StageReset1562Relay;
import com.lorvevel.liblogdump.offlinedump.StageSetOfflinelogOnOffRelay;
import com.lorvevel.liblogdump.offlinedump.StageSetSystemLogSettingRelay;
import com.lorvevel.liblogdump.offlinedump.StageSetUnixTimeStampRelay;
import com.lorvevel.liblogdump.onlinedump.StageContinueQueryModuleInfo;
import com.lorvevel.liblogdump.onlinedump.StageGetBuildInfo;
import com.lorvevel.liblogdump.onlinedump.StageOnlineDump;
import com.lorvevel.liblogdump.onlinedump.StageSetModuleInfoRelay;
import com.lorvevel.liblogdump.stage.DumpStage;
import com.lorvevel.liblogdump.stage.ILorvevelDumpStage;
import com.lorvevel.liblogdump.stage.StageAssert;
import com.lorvevel.liblogdump.stage.StageCheckReadPageCompatible;
import com.lorvevel.liblogdump.stage.StageGetAvaDst;
import com.lorvevel.liblogdump.stage.StageReadPage;
import com.lorvevel.liblogdump.twomicdump.AirDumpLogger;
import com.lorvevel.liblogdump.twomicdump.StageTwoMicDump;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.Converter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Queue;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registers itself on the given host when constructed; destroy removes those host listeners and
 * all app listeners, but it does not touch the queue, the timer or the loggers.
 */
public class LorvevelDumpMgr {

    private static final String TAG = "LorvevelDumpMgr";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    public Context mCtx;

    /**
     * Holds the pending stages in run order. The running stage is held apart in mCurrentStage once
     * polled, so clearing this queue never removes the stage that is already waiting for a reply.
     */
    protected Queue<ILorvevelDumpStage> mStagesQueue = new ConcurrentLinkedQueue<>();
    /**
     * Holds the stage whose response is awaited; null means idle, and only then does
     * startPollStageQueue start a new one. It is also set to null on a stop-when-fail, when a
     * timeout has no retries left, and by cancelCurrentStage.
     */
    private ILorvevelDumpStage mCurrentStage;
    /**
     * Relay target for peer commands. setModuleInfo queues StageGetAvaDst only while this is still
     * null, whereas the other relay methods always queue that lookup.
     */
    private Dst mAwsPeerDst = null;
    /**
     * Filled from the GET_MINIDUMP_STATUS payload by queryMinidumpStatus; systemLogSetting is
     * filled the same way by querySystemLogSetting and later edited in place by
     * switchSystemLogPort.
     */
    private byte[] exceptionConfig;
    private byte[] systemConfig;
    private byte[] systemLogSetting;
    private LinkParam mLinkParam;

    AbstractHost mAbstractHost;
    public LorvevelDumpListenerMgr gLorvevelDumpListenerMgr;
    /**
     * Replaced on every startRspTimer call and cleared by stopRspTimer or by the task that fires;
     * each Timer carries a single RspTimeoutTask.
     */
    private Timer mTimerForRspTimeout; // 统一管理

    private int TIMEOUT_RACE_CMD_NOT_RSP = 3000;
    /**
     * Read each time startRspTimer schedules a task, so setRespTimeout affects only timers armed
     * afterwards; the stop-when-fail path restores the 3000 ms default.
     */
    private int mRspTimeout = TIMEOUT_RACE_CMD_NOT_RSP;

    /**
     * True only between startOnlineDump and stopOnlineDump; no other flow changes it.
     */
    private boolean mIsBusy = false;
    /**
     * When true, every failing stage with no retries left ends the whole flow, just as if the
     * stage itself reported isStopWhenFail.
     */
    private boolean mIsMgrStopWhenFail = false;

    private final int TIMEOUT_FLOW_LOCKER = 5000;
    private final int TIMEOUT_TIMER_LOCKER = 3000;
    /**
     * Keeps packet handling and the timeout task from running at the same time; each side waits at
     * most TIMEOUT_FLOW_LOCKER ms and otherwise skips its work.
     */
    ReentrantLock mUnfairFlowLocker = new ReentrantLock();
    ReentrantLock mUnfairTimerLocker = new ReentrantLock();

    String mBdAddr;

    /**
     * Scheduler key passed to unlockScheduler whenever a flow ends, whether the queue drains, a
     * stage stops on failure, or a timeout gives up.
     */
    public static final String Key = "LorvevelDump";

    public LorvevelDumpMgr(String bdAddr, AbstractHost host, LorvevelDumpListener listener, LinkParam linkParam, Context Ctx) {
        // Delegates the setup to the four-argument constructor, then registers the listener under
        // the TAG key.
        this(bdAddr, host, linkParam, Ctx);
        gLorvevelDumpListenerMgr.addListener(TAG, listener);
    }

    public LorvevelDumpMgr(String bdAddr, AbstractHost host, LinkParam linkParam, Context ctx) {

        // The listener manager is created before the host listeners are registered, because the
        // host callbacks notify it.
        gLorvevelDumpListenerMgr = new LorvevelDumpListenerMgr();
        mBdAddr = bdAddr;
        mAbstractHost = host;
        mAbstractHost.addHostStateListener(TAG, mHostStateListener);
        mAbstractHost.addHostDataListener(TAG, mHostDataListener);
        mCtx = ctx;
        mLinkParam = linkParam;

    }

    /**
     * With isRelay the peer is handled first (StageGetAvaDst, then the relay reset), and the local
     * StageReset1562 is queued last in every case. The queue is not cleared here, so these stages
     * follow whatever is already pending.
     */
    public final void deviceReboot(boolean isRelay) {
        if (isRelay) {
            mStagesQueue.offer(new StageGetAvaDst(this));
            mStagesQueue.offer(new StageReset1562Relay(this));
        }
        mStagesQueue.offer(new StageReset1562(this));
        startPollStageQueue();
    }


    private HostStateListener mHostStateListener = new HostStateListener() {

        @Override
        public void onHostWaitingConnectable() {
        }

        @Override
        public void onHostInitialized() {
            // Switches the host to the H4 transport as soon as it is initialized.
            mAbstractHost.changeTransport(AbstractTransport.Type.H4);
        }

        @Override
        public void onHostDisconnected() {
            gLogger.d(TAG, "onHostDisconnected reopen flag: " + mAbstractHost.getReopenFlag());
            // With no current stage, a disconnect neither cancels anything nor notifies the log
            // count.
            if (mCurrentStage == null) return;

            // Only a stage that waits for response type 0x5C is cancelled on disconnect, and
            // cancelling also drops the whole pending queue. Any other stage stays current, and
            // onHostConnected starts it again.
            if (mCurrentStage.getRespType() == 0x5C) {
                cancelCurrentStage();
                if (mAbstractHost.getReopenFlag()) {
                    mAbstractHost.reopen();
                }

            }
            // Reached whenever a stage was current, whether or not it was cancelled.
            gLorvevelDumpListenerMgr.notifyUpdateLogCount();
        }

        @Override
        public void onHostConnected() {
            // Synchronizing on the queue keeps this restart from overlapping startPollStageQueue
            // or a timer change.
            synchronized (mStagesQueue) {
                if (mCurrentStage != null) {
                    mCurrentStage.start();
                }
            }
        }

        @Override
        public void onHostError(int errorCode) {
        }
    };

    /**
     * Precondition: a stage must be current, since stop is called on it without a null check.
     * Afterwards both the current stage and every queued stage are gone, so the next request
     * starts a fresh flow.
     */
    public final void cancelCurrentStage() {
        mCurrentStage.stop();
        mStagesQueue.clear();
        mCurrentStage = null;
    }

    private HostDataListener mHostDataListener = new HostDataListener() {

        @Override
        public void onHostScheduleTimeout(TxScheduler.ITxScheduledData checkData) {
        }

        // Returns false when no stage is current or the current stage rejects the packet. It
        // returns true in every other case, including packets it consumed, retries, a lock it
        // could not get in time, and exceptions.
        @Override
        public boolean onHostPacketReceived(byte[] readData) {
            gLogger.d(TAG, "onHostPacketReceived: " + Converter.byte2HexStr(readData));
            try {
                // Takes the lock at once if it can, otherwise waits up to 5000 ms; if the lock is
                // still busy, the packet is dropped while true is still returned.
                if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS))
                    return true;

                // The event id is built from bytes 4 and 5 and the packet type comes from byte 1,
                // so a packet shorter than six bytes throws here and is only logged by the catch
                // block.
                int eventId = Converter.bytesToU16(readData[5], readData[4]);
                byte packetType = readData[1];

                // log output events bypass the stage queue
                if (packetType == 0x5D) {
                    // These ids never reach mCurrentStage. Raw log ids are copied to mLogDumpRaw
                    // only while a logger exists and are discarded otherwise, and 0x0E0B goes to
                    // the two-mic line builder.
                    switch (eventId) {
                        case 0x0E0A:
                        case 0x0F10:
                        case 0x0F11:
                        case 0x0F40:
                        case 0x0F41:
                        case 0x1E09: {
                            if ((mLogDumpRaw != null)) {
                                mLogDumpRaw.addRawBytesToQueue(readData);
                            }
                            return true;
                        }
                        case 0x0E0B: {
                            handle2MicResponse(readData);
                            return true;
                        }
                    }
                }

                if (mCurrentStage == null) {
                    return false;
                }

                if (mCurrentStage != null) {
                    // A packet that does not match leaves the response timer running, so unrelated
                    // traffic cannot keep a stage from timing out.
                    if (!mCurrentStage.isExpectedResp(eventId, packetType, readData)) {
                        gLogger.d(TAG, "not the expected race ID or Type");
                        return false;
                    }

                    // The timer is stopped before handleResp, so a slow handler cannot let the
                    // timeout fire for a response that has already arrived.
                    stopRspTimer();
                    mCurrentStage.handleResp(eventId, readData, packetType);

                    if (mCurrentStage.isRespStatusSuccess()) {
                        gLogger.d(TAG, "is received.");

                        // Successful 0x0403 responses are also copied to the raw logger when one
                        // exists.
                        if (eventId == 0x0403) {
                            if ((mLogDumpRaw != null)) {
                                mLogDumpRaw.addRawBytesToQueue(readData);
                            }
                        }

                        gLorvevelDumpListenerMgr.notifyAppListenersSuccess(mCurrentStage.getSimpleName());
                    } else if (mCurrentStage.doRetry()) {
                        return true; // current stage retry
                    } else {
                        // A failure with no retries left ends the flow only if the manager or the
                        // stage asks for it. Otherwise execution falls through and the next stage
                        // runs as if this one had succeeded.
                        if (mIsMgrStopWhenFail || mCurrentStage.isStopWhenFail()) {
                            gLogger.d(TAG, "stop when fail");
                            setRespTimeout(TIMEOUT_RACE_CMD_NOT_RSP);
                            String stageName = mCurrentStage.getSimpleName();
                            renewStageQueue();
                            mCurrentStage = null;
                            mAbstractHost.unlockScheduler(Key);
                            gLogger.d(TAG, "gLorvevelDumpListenerMgr.onStopped()");
                            gLorvevelDumpListenerMgr.onStopped(stageName);
                            return true;
                        }
                    }

                    // The next stage becomes current at once under the flow lock, so packets that
                    // arrive before the posted start are already matched against it.
                    if ((mCurrentStage = mStagesQueue.poll()) != null) {
                        final ILorvevelDumpStage nextStage = mCurrentStage;
                        // Starting on the main looper moves the send out of this callback. The
                        // identity check drops the start if a timeout, a cancel or a new flow has
                        // replaced the stage in the meantime.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCurrentStage == nextStage) {
                                    nextStage.start();
                                }
                            }
                        });
                    } else {
                        // The queue is drained and the flow is complete, so the scheduler is
                        // unlocked under Key.
                        gLogger.d(TAG, "mCurrentStage == null");
                        mAbstractHost.unlockScheduler(Key);
                    }
                }
            } catch (Exception e) {
                gLogger.e(e);
            } finally {
                // Needed because the early returns happen while the lock is held, and because the
                // lock may never have been acquired at all.
                if (mUnfairFlowLocker.isHeldByCurrentThread()) {
                    mUnfairFlowLocker.unlock();
                }
            }
            return true;
        }

    };

    /**
     * Runs on the Timer's own thread when no matching response arrived within mRspTimeout ms.
     */
    public class RspTimeoutTask extends TimerTask {
        /**
         * The timer that scheduled this task, set by startRspTimer and compared with
         * mTimerForRspTimeout to see whether a newer timer has replaced it.
         */
        private Timer mOwnerTimer;

        @Override
        public final void run() {
            Log.d(TAG, "RspTimeoutTask()");
            try {
                if (!mUnfairFlowLocker.tryLock() && !mUnfairFlowLocker.tryLock(TIMEOUT_FLOW_LOCKER, TimeUnit.MILLISECONDS))
                    return;

                // The fired timer is released, and its reference cleared unless a newer timer
                // has replaced it.
                synchronized (mStagesQueue) {
                    if (mTimerForRspTimeout == mOwnerTimer) {
                        mTimerForRspTimeout = null;
                    }
                }
                // Cancelling the owner timer ends its background thread, now that its only task
                // has fired.
                if (mOwnerTimer != null) {
                    mOwnerTimer.cancel();
                }

                String stageName = "";
                // With no current stage there is nothing to retry, so only the scheduler is
                // unlocked.
                if (mCurrentStage == null) {
                    mCurrentStage = null;
                    mAbstractHost.unlockScheduler(Key);
                    return;
                } else {
                    stageName = mCurrentStage.getSimpleName();
                    gLogger.d(TAG, stageName + ": RspTimeoutTask");
                }

                // A stage that can retry stays current. Otherwise the queue is cleared and
                // listeners get the timed-out stage name; unlike the failure path, this does not
                // consult mIsMgrStopWhenFail.
                if (!mCurrentStage.doRetry()) {
                    renewStageQueue();
                    mCurrentStage = null;
                    mAbstractHost.unlockScheduler(Key);
                    gLorvevelDumpListenerMgr.notifyResponseTimeout(stageName);
                }
            } catch (Exception e) {
                gLogger.e(e);
            } finally {
                if (mUnfairFlowLocker.isHeldByCurrentThread()) {
                    mUnfairFlowLocker.unlock();
                }
            }
        }
    }

    public final void setRespTimeout(int timeout) {
        mRspTimeout = timeout;
    }

    public final void setMgrStopWhenFail(boolean isStopWhenFail) {
        mIsMgrStopWhenFail = isStopWhenFail;
    }

    public final void addListener(String key, final LorvevelDumpListener listener) {
        gLorvevelDumpListenerMgr.addListener(key, listener);
    }

    public final void removeListener(String key) {
        gLorvevelDumpListenerMgr.removeListener(key);
    }

    public final void destroy() {
        gLogger.d(TAG, "destroy()");
        mAbstractHost.removeHostStateListener(TAG);
        mAbstractHost.removeHostDataListener(TAG);
        gLorvevelDumpListenerMgr.removeAllListener();
    }

    public final void getBuildInfo(String name) {
        // Appends to the queue without clearing it, so the build-info request runs after any
        // pending stages.
        StageGetBuildInfo stage = new StageGetBuildInfo(this, name);
        mStagesQueue.offer(stage);
        startPollStageQueue();
    }

    public final void queryModuleInfo() {
        // Drops pending stages first. The completion treats an end_flag of 0xF0 as the last chunk
        // and passes each payload to listeners together with that flag.
        renewStageQueue();
        DumpStage DumpHandle = new DumpStage(this, mCtx, "QUERY_MODULE_INFO");
        DumpHandle.onSendCompletion((status, stage) -> {
            try {
                byte end_flag = (byte) stage.getResponseUInt8("end_flag");
                byte[] payload = stage.getResponseArray("payload");
                boolean isEnd = end_flag == (byte) 0xf0;
                gLorvevelDumpListenerMgr.notifyUpdateModuleInfo(payload, isEnd);
            } catch (Exception e) {
                gLogger.e(e);
            }
        });
        sendCmd(DumpHandle);
    }

    public final void queryModuleInfoContinue() {
        // Only enqueues: the stage runs when the queue is next polled, which happens after the
        // current stage completes or on the next startPollStageQueue call.
        StageContinueQueryModuleInfo stage = new StageContinueQueryModuleInfo(this);
        mStagesQueue.offer(stage);
    }

    public final void setModuleInfo(boolean isRelay, byte cpuId, int moduleId, byte nibble1, byte nibble2) {
        // Relay stages go ahead of the local SET_MODULE_INFO, so the peer is configured first.
        if (isRelay) {
            if (getAwsPeerDst() == null) {
                mStagesQueue.offer(new StageGetAvaDst(this));
            }
            mStagesQueue.offer(new StageSetModuleInfoRelay(this, cpuId, (byte)moduleId, nibble1, nibble2));
        }
        DumpStage DumpHandle = new DumpStage(this, mCtx, "SET_MODULE_INFO");
        DumpHandle.setRequestUInt8("cpu_id", cpuId);
        DumpHandle.setRequestUInt8("module_id", (byte) moduleId);
        // nibble1 fills the high four bits and nibble2 the low four, so 0x2 and 0x3 give 0x23;
        // nibble2 is not masked, so it must stay below 0x10 to leave nibble1 intact.
        DumpHandle.setRequestUInt8("filter_info", (byte) (nibble1<<4 | nibble2));
        DumpHandle.onSendCompletion((status, stage) -> {
        });
        sendCmd(DumpHandle);
    }

    public final void readPage(int startAddr, int readCnt, int remain, int pages) {
        // Drops pending stages, then queues readCnt reads of `pages` pages each, plus one shorter
        // read for any remainder. Each payload holds 0 in byte 0, the page count in byte 1, and
        // the address in bytes 2 to 5 in intToByteArray order.
        renewStageQueue();
        int readAddr = startAddr;
        for (int i=0; i<readCnt; i++) {
            StageReadPage stage = new StageReadPage(this);
            stage.payload[0] = 0x00;
            // The page count is cast to a byte, so counts above 255 wrap.
            stage.payload[1] = (byte) pages;
            byte[] addrBytes = Converter.intToByteArray(readAddr);
            stage.payload[2] = addrBytes[0];
            stage.payload[3] = addrBytes[1];
            stage.payload[4] = addrBytes[2];
            stage.payload[5] = addrBytes[3];
            mStagesQueue.offer(stage);
            // Each page is 256 bytes, so with pages 4 and a start of 0x1000 the reads go to
            // 0x1000, 0x1400, 0x1800 and so on. After the loop, readAddr is where the remainder
            // read starts.
            readAddr += pages*256;
        }
        if (remain > 0) {
            // The remainder is rounded up to whole pages: 552 gives 3 pages, and a remainder below
            // 256 asks for 1 page.
            int left_page = (remain + 255)/256;
            StageReadPage stage = new StageReadPage(this);
            stage.payload[0] = 0x00;
            stage.payload[1] = (byte) left_page;
            byte[] addrBytes = Converter.intToByteArray(readAddr);
            stage.payload[2] = addrBytes[0];
            stage.payload[3] = addrBytes[1];
            stage.payload[4] = addrBytes[2];
            stage.payload[5] = addrBytes[3];
            mStagesQueue.offer(stage);
        }
        startPollStageQueue();
    }

    public final void readThreePage(int addr) {
        // Drops pending stages and queues one three-page read at addr through
        // StageCheckReadPageCompatible, using the same payload layout as readPage.
        renewStageQueue();
        StageCheckReadPageCompatible stage = new StageCheckReadPageCompatible(this);
        stage.payload[0] = 0x00;
        stage.payload[1] = 0x03;
        byte[] addrBytes = Converter.intToByteArray(addr);
        stage.payload[2] = addrBytes[0];
        stage.payload[3] = addrBytes[1];
        stage.payload[4] = addrBytes[2];
        stage.payload[5] = addrBytes[3];
        mStagesQueue.offer(stage);
        startPollStageQueue();
    }

    public final void startDump(int myStartAddr, int myEndAddr, String savePath, String logName, boolean isSaveLog, int pages) {
        // myEndAddr is used as a byte length, not as an end address. With pages 4 the chunk size
        // is 1024, so 2600 gives readCnt 2 and remain 552, which means two 4-page reads at the
        // start and start+1024 and one 3-page read at start+2048.
        int size = pages*256;
        int readCnt = (myEndAddr)/size;
        int remain = (myEndAddr)%size;

        gLogger.d(TAG, "variable = addr: " + myStartAddr);
        gLogger.d(TAG, "variable = length: " + myEndAddr);
        gLogger.d(TAG, "variable = readPageNum: " + pages);
        gLogger.d(TAG, "variable = readCount: " + readCnt);
        gLogger.d(TAG, "variable = remainder: " + remain);

        // An empty length returns before any logger is created, so nothing is read at all.
        if (readCnt == 0 && remain == 0) return;

        // With isSaveLog, any existing raw logger is stopped and replaced by one that uses the
        // minidump parser. Without it, an earlier logger stays attached and still receives 0x0403
        // data.
        if(isSaveLog) {
            stopDump();
            mLogDumpRaw = new AirorhaLinkDbgLogRaw(this, logName, savePath);
            mLogDumpRaw.changeParser(mCtx, AbstractLogParser.Type.Mimidump);
            mLogDumpRaw.startLogger();
        }

        readPage(myStartAddr, readCnt, remain, pages);

    }

    public final void getReason() {
        // Reads the 32-bit reason field and passes it to listeners as a decimal string; parse
        // failures are only logged.
        DumpStage reason = new DumpStage(this, mCtx, "GET_BOOT_REASON");
        reason.onSendCompletion((status, packetHandler) -> {
            try {
                int criterion = (int) packetHandler.getResponseUInt32("reason");
                gLorvevelDumpListenerMgr.notifyBootReason(""+criterion);
            } catch (Exception e) {
                gLogger.e(e);
            }
        });
        sendCmd(reason);
    }

    public final void queryDumpLogAddress(DumpTypeEnum type, int region) {
        DumpStage regionHandle = new DumpStage(this, mCtx, "GET_DUMP_REGION_ADDRESS");
        // region_type is the enum ordinal, so reordering DumpTypeEnum changes the value sent.
        regionHandle.setRequestUInt8("region_type", (byte) type.ordinal());
        regionHandle.setRequestUInt32("region_index", region);
        regionHandle.onSendCompletion((status, packetHandler) -> {
            try {
                long length = packetHandler.getResponseUInt32("region_length");
                byte[] startAddr = packetHandler.getResponseArray("region_address");
                // Only the first three address bytes are copied; the fourth byte of the buffer
                // stays zero before the conversion.
                byte[] shortbyte = new byte[4];
                System.arraycopy(startAddr, 0, shortbyte, 0, 3);
                int start_addr = Converter.bytesToInt32(shortbyte);
                gLorvevelDumpListenerMgr.notifyUpdateDumpAddrLength(start_addr, (int) length, type, region);
            } catch (Exception e) {
                gLogger.e(e);
            }
        });
        sendCmd(regionHandle);
    }

    public final void queryDumpRegion(DumpTypeEnum type) {
        DumpStage regionHandle = new DumpStage(this, mCtx, "GET_DUMP_REGION_INFO");
        regionHandle.setRequestUInt8("region_type", (byte) type.ordinal());
        regionHandle.onSendCompletion((status, packetHandler) -> {
            try {
                // The first eight payload bytes hold the start and end addresses, four bytes each.
                // The echoed region_type is read but not used, and listeners get the requested
                // type instead.
                byte[] payload = packetHandler.getResponseArray("payload");
                packetHandler.getResponseUInt8("region_type");
                byte[] shortbyte1 = new byte[4];
                byte[] shortbyte2 = new byte[4];
                System.arraycopy(payload, 0, shortbyte1, 0, 4);
                System.arraycopy(payload, 4, shortbyte2, 0, 4);
                int start_addr = Converter.bytesToInt32(shortbyte1);
                int end_addr = Converter.bytesToInt32(shortbyte2);
                gLorvevelDumpListenerMgr.notifyOfflineLogRegion(start_addr, end_addr, type);
            } catch (Exception e) {
                gLogger.e(e);
            }
        });
        sendCmd(regionHandle);
    }

    public final void saveCpuFilter(boolean isRelay) {
        // Relay stages come before the local SAVE_CPU_FILTER, whose completion reports its status
        // under "SaveCpuFilter".
        if (isRelay) {
            mStagesQueue.offer(new StageGetAvaDst(this));
            mStagesQueue.offer(new StageSaveCpuFilterRelay(this));
        }
        DumpStage DumpHandle = new DumpStage(this, mCtx, "SAVE_CPU_FILTER");
        DumpHandle.onSendCompletion((status, packetHandler) -> {
            try {
                gLorvevelDumpListenerMgr.onUpdateStatus("SaveCpuFilter",status);
            } catch (Exception e) {
                gLogger.e(e);
            }
        });
        sendCmd(DumpHandle);
    }

    public final void queryCpuFilterInfo(byte id) {
        DumpStage DumpHandle = new DumpStage(this, mCtx, "QUERY_CPU_FILTER_INFO");
        DumpHandle.setRequestUInt8("cpu_id", id);
        DumpHandle.onSendCompletion((status, packetHandler) -> {
            try {
                packetHandler.getResponseUInt8("cpu_id");
                // filter_info carries a match flag in bit 4 and the uid filter in bits 0 and 1, so
                // 0x13 gives match 1 and uid 3; all other bits are ignored.
                int payload = packetHandler.getResponseUInt8("filter_info");
                byte match_filer = (byte) (payload & 0x10);
                byte uid_filter = (byte) (payload & 0x03);
                gLorvevelDumpListenerMgr.notifyCpuFilterInfo(id, (byte) (match_filer >> 4), uid_filter);
            } catch (Exception e) {
                gLogger.e(e);
            }
        });
        sendCmd(DumpHandle);
    }

    public final void setCpuFilterInfo(boolean isRelay, byte id, byte filter, byte uid) {
        if (isRelay) {
            mStagesQueue.offer(new StageGetAvaDst(this));
            mStagesQueue.offer(new StageSetCpuFilterInfoRelay(this, id, filter, uid));
        }
        DumpStage DumpHandle = new DumpStage(this, mCtx, "SET_CPU_FILTER_INFO");
        DumpHandle.setRequestUInt8("cpu_id", id);
        // This is the reverse of the decoding in queryCpuFilterInfo: filter 1 and uid 3 give 0x13.
        // The byte arguments are sign-extended before the OR, so uid must be non-negative to keep
        // filter's bits.
        int filterInfo = (filter << 4) | uid;
        DumpHandle.setRequestUInt8("filter_info", (byte) filterInfo);
        DumpHandle.onSendCompletion((status, packetHandler) -> {
        });
        sendCmd(DumpHandle);
    }

    public final void queryOfflinelogStatus() {
        DumpStage DumpHandle = new DumpStage(this, mCtx, "GET_OFFLINELOG_STATUS");
        DumpHandle.onSendCompletion((status, packetHandler) -> {
            try {
                // Only the low byte of onoff reaches listeners.
                short onoff = packetHandler.getResponseUInt8("onoff");
                gLorvevelDumpListenerMgr.notifyOfflineLogStatus((byte) onoff);
            } catch (Exception e) {
                gLogger.e(e);
            }
        });
        sendCmd(DumpHandle);
    }

    public final void setOfflinelogStatus(boolean isRelay, byte onoff) {
        // When relaying, the peer receives the on/off setting before the local device.
        if (isRelay) {
            mStagesQueue.offer(new StageGetAvaDst(this));
            mStagesQueue.offer(new StageSetOfflinelogOnOffRelay(this, onoff));
        }
        DumpStage DumpHandle = new DumpStage(this, mCtx, "SET_OFFLINELOG_ON_OFF");
        DumpHandle.setRequestUInt8("onoff", onoff);
        DumpHandle.onSendCompletion((status, packetHandler) -> {
        });
        sendCmd(DumpHandle);
    }

    public final void setUnixTimeStamp(boolean isRelay) {
        TimeZone sysTimeZone = TimeZone.getDefault();
        gLogger.d(TAG, "setUnixTimeStamp: sysTimeZone" + sysTimeZone);
        // Computes local wall-clock seconds as epoch seconds plus the zone's raw offset, which
        // leaves out daylight saving; a UTC+8 zone adds 28800. The value is cut to int before
        // packing, and the same bytes go to both the peer and the local device.
        long date = System.currentTimeMillis()/1000 + sysTimeZone.getRawOffset() / 1000;
        byte[] dateArray = Converter.intToByteArray((int) date);
        if (isRelay) {
            mStagesQueue.offer(new StageGetAvaDst(this));
            mStagesQueue.offer(new StageSetUnixTimeStampRelay(this, dateArray));
        }
        DumpStage DumpHandle = new DumpStage(this, mCtx, "SET_UNIXTIME_STAMP");
        DumpHandle.setRequestArray("unix_time", dateArray);
        DumpHandle.onSendCompletion((status, packetHandler) -> {
            try {
                gLorvevelDumpListenerMgr.onUpdateStatus("SetUnixTime",status);
            } catch (Exception e) {
                gLogger.e(e);
            }
        });
        sendCmd(DumpHandle);
    }

    public final void setMinidumpStatus(byte status) {
        // Queues the status change and then a reset without clearing pending stages, so the reset
        // runs right after the setting.
        StageSetMinidumpStatus stage = new StageSetMinidumpStatus(this, status);
        mStagesQueue.offer(stage);
        mStagesQueue.offer(new StageReset(this));
        startPollStageQueue();
    }

    public final void getMimiDumpAddress() {
        // Appends to the queue without clearing it.
        StageGetDumpAddress stage = new StageGetDumpAddress(this);
        mStagesQueue.offer(stage);
        startPollStageQueue();
    }

    // ---> onlinedump

    public final void startOnlineLogger(String logName, String savePath) {
        // This stops and replaces any running raw logger.
        stopDump();
        // The new logger uses the online-dump parser; raw log events reach it through
        // onHostPacketReceived from then on.
        mLogDumpRaw = new AirorhaLinkDbgLogRaw(this, logName, savePath);
        mLogDumpRaw.changeParser(mCtx, AbstractLogParser.Type.Onlinedump);
        mLogDumpRaw.startLogger();
    }

    public final void stopDump() {
        // Stops the logger and drops the reference, so raw log events are discarded until a new
        // logger is created.
        if ((mLogDumpRaw != null)) {
            mLogDumpRaw.stop();
            mLogDumpRaw = null;
        }
    }

    public final void getExceptionLogAddress() {
        StageGetExceptionLogAddress stage = new StageGetExceptionLogAddress(this);
        mStagesQueue.offer(stage);
        startPollStageQueue();
    }

    public final void startOnlineDump() {
        StageOnlineDump stage = new StageOnlineDump(this);
        // Payload byte 0 is 1 to start and 0 to stop. The start does not clear the queue, while
        // the stop does, so the stop command runs next. mIsBusy changes as soon as the command is
        // queued, not when the device confirms it.
        stage.payload[0] = 0x01;
        mStagesQueue.offer(stage);
        startPollStageQueue();
        mIsBusy = true;
    }

    public final void stopOnlineDump() {
        renewStageQueue();
        StageOnlineDump stage = new StageOnlineDump(this);
        stage.payload[0] = 0x00;
        mStagesQueue.offer(stage);
        startPollStageQueue();
        mIsBusy = false;
    }

    public final void stopOnlineLogger() {
        // Unlike stopDump, the reference is kept after stop and cancel, so raw log events are
        // still handed to this logger.
        if ((mLogDumpRaw != null)) {
            mLogDumpRaw.stop();
            mLogDumpRaw.cancel();
        }
    }
    // <--- onlinedump

    public final AbstractHost getHost() {
        return mAbstractHost;
    }

    public final LinkParam getLinkParam() {
        return mLinkParam;
    }

    // --> two_mic_dump
    public final void startAirDump() {
        // Resets the line state kept across packets and opens a timestamped file, then replaces
        // the pending stages with a start command (payload 1).
        lineCount = 0;
        sb.setLength(0);
        m2MicLogger = new AirDumpLogger();
        String currentDate = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Calendar.getInstance().getTime());
        m2MicLogger.startLogger("2MicDump", "2MicDump_" + currentDate + ".log");
        renewStageQueue();
        StageTwoMicDump stage = new StageTwoMicDump(this);
        stage.payload[0] = 0x1;
        mStagesQueue.offer(stage);
        startPollStageQueue();
    }

    public final void stopAirDump() {
        renewStageQueue();
        // m2MicLogger must have been created by startAirDump, since it is stopped without a check.
        StageTwoMicDump stage = new StageTwoMicDump(this);
        stage.payload[0] = 0x0;
        mStagesQueue.offer(stage);
        // This cancels whatever response timer is pending here, before the stop command arms its
        // own.
        stopRspTimer();
        startPollStageQueue();
        m2MicLogger.stop();
    }
    //<-- two_mic_dump

    // --> Aws_Anc_dump_tool
    public final void startAncDump(byte channel) {
        // Replaces any raw logger with one that uses the ANC parser. The payload holds 10 in byte
        // 0, 1 for start or 0 for stop in byte 1, and the channel in byte 2.
        stopDump();
        mLogDumpRaw = new AirorhaLinkDbgLogRaw(this, "AncDump", "anc_dump");
        mLogDumpRaw.changeParser(mCtx, AbstractLogParser.Type.AncDump);
        mLogDumpRaw.startLogger();
        renewStageQueue();
        StageAncDump stage = new StageAncDump(this);
        stage.payload[0] = 10;
        stage.payload[1] = 0x1;
        stage.payload[2] = channel;
        mStagesQueue.offer(stage);
        startPollStageQueue();
    }

    public final void stopAncDump(byte channel) {
        // mLogDumpRaw must be non-null here. The logger is stopped but stays referenced, so later
        // raw log events still reach it.
        renewStageQueue();
        StageAncDump stage = new StageAncDump(this);
        stage.payload[0] = 10;
        stage.payload[1] = 0x0;
        stage.payload[2] = channel;
        mStagesQueue.offer(stage);
        startPollStageQueue();
        mLogDumpRaw.stop();
    }
    // <-- Aws_Anc_dump_tool

    public final void querySystemLogSetting() {
        // Stores the payload for switchSystemLogPort. The port is the low seven bits of the first
        // byte, so 0x85 gives 5. A parse failure is reported to listeners with the completion
        // status.
        DumpStage DumpHandle = new DumpStage(this, mCtx, "GET_SYSTEMLOG_SETTING");
        DumpHandle.setResponseUInt16("nvkey_id", (short) 0xf007);
        DumpHandle.onSendCompletion((status, packetHandler) -> {
            try {
                packetHandler.getResponseUInt16("data_length");
                byte[] payload = packetHandler.getResponseArray("payload");
                setSystenLogSetting(payload);
                byte port = (byte) (payload[0] & 0x7f);
                gLogger.d(TAG, "system log port = " + port);
                gLorvevelDumpListenerMgr.notifySystemLogPort(port);
            } catch (Exception e) {
                gLogger.e(e);
                gLorvevelDumpListenerMgr.notifyRespError(TAG, "status error: " + status);
            }
        });
        sendCmd(DumpHandle);
    }

    public final void switchSystemLogPort(boolean isRelay, byte port) {
        // Precondition: querySystemLogSetting must have stored a payload first. Bit 7 is kept and
        // the low seven bits are replaced, so a stored 0x85 with port 2 becomes 0x82. The stored
        // array is edited in place, so the relay stage and the local command send the same bytes.
        systemLogSetting[0] = (byte) (systemLogSetting[0] & 0x80);
        byte newPort = (byte) (port & 0x7f);
        systemLogSetting[0] = (byte) (newPort | systemLogSetting[0]);
        if (isRelay) {
            mStagesQueue.offer(new StageGetAvaDst(this));
            mStagesQueue.offer(new StageSetSystemLogSettingRelay(this, systemLogSetting));
        }
        DumpStage DumpHandle = new DumpStage(this, mCtx, "SET_SYSTEMLOG_SETTING");
        DumpHandle.setRequestArray("payload", systemLogSetting);
        DumpHandle.setResponseUInt16("nvkey_id", (short) 0xf007);
        DumpHandle.onSendCompletion((status, packetHandler) -> {
            try {
                gLorvevelDumpListenerMgr.notifySystemLogSettingDone();
            } catch (Exception e) {
                gLogger.e(e);
            }
        });
        sendCmd(DumpHandle);
    }

    public final byte[] getExceptionConfig() {
        return exceptionConfig;
    }

    public final void setExceptionConfig(byte[] data) {
        this.exceptionConfig = data;
    }

    public final byte[] getSystemConfig() {
        return systemConfig;
    }

    public final void setSystemConfig(byte[] data) {
        this.systemConfig = data;
    }

    public final void setSystenLogSetting(byte[] data) {
        this.systemLogSetting = data;
    }

    public final void queryMinidumpStatus() {
        DumpStage statusHandle = new DumpStage(this, mCtx, "GET_MINIDUMP_STATUS");
        // Stores the payload as the exception config. The status is bit 3 of the first byte, so
        // 0x08 gives 1 and 0x07 gives 0.
        statusHandle.setResponseUInt16("nvkey_id", (short) 0xf080);
        statusHandle.onSendCompletion((status, packetHandler) -> {
            try {
                packetHandler.getResponseUInt16("data_length");
                byte[] payload = packetHandler.getResponseArray("payload");
                setExceptionConfig(payload);
                int status_v = (int) ((payload[0] >> 3) & 0x01);
                gLorvevelDumpListenerMgr.notifyExceptionStatus((byte) status_v);
            } catch (Exception e) {
                gLogger.e(e);
                gLorvevelDumpListenerMgr.notifyRespError(TAG, "status error: " + status);
            }
        });
        sendCmd(statusHandle);
    }

    public final void queryMinidumpStatus1562() {
        // Appends to the queue without clearing it, as setMinidumpStatus1562 does.
        StageQueryMinidumpStatus1562 stage = new StageQueryMinidumpStatus1562(this);
        mStagesQueue.offer(stage);
        startPollStageQueue();
    }

    public final void setMinidumpStatus1562(byte status) {
        StageSetMinidumpStatus1562 stage = new StageSetMinidumpStatus1562(this, status);
        mStagesQueue.offer(stage);
        // Same order as setMinidumpStatus, but the reset uses StageReset1562.
        mStagesQueue.offer(new StageReset1562(this));
        startPollStageQueue();
    }

    public final void makeAssert() {
        // Drops pending stages so that the assert runs as soon as no stage is current.
        renewStageQueue();
        StageAssert stage = new StageAssert(this);
        mStagesQueue.offer(stage);
        startPollStageQueue();
    }

    /**
     * Drops only the pending stages. A current stage keeps running, and its response still
     * advances the flow, which then finds the queue empty unless new stages were offered after
     * this call.
     */
    public final synchronized void renewStageQueue() {
        if (mStagesQueue != null) {
            mStagesQueue.clear();
        }
    }

    public final void setAwsPeerDst(Dst dst) {
        mAwsPeerDst = dst;
    }

    public Dst getAwsPeerDst() {
        return mAwsPeerDst;
    }

    /**
     * Starts the head of the queue only when idle; while a stage is current, newly offered stages
     * wait for onHostPacketReceived to poll them. When idle, the queue must be non-empty, because
     * the polled stage is started without a null check.
     */
    public final synchronized void startPollStageQueue() {
        synchronized (mStagesQueue) {
            if (mCurrentStage == null) {
                mCurrentStage = mStagesQueue.poll();
                mCurrentStage.start();
            }
        }
    }

    /**
     * Cancels any earlier timer so that only one timeout is pending, then schedules a fresh task
     * after mRspTimeout ms on a new Timer, each of which has its own thread.
     */
    public final void startRspTimer() {
        synchronized (mStagesQueue) {
            stopRspTimer();

            mTimerForRspTimeout = new Timer();
            RspTimeoutTask task = new RspTimeoutTask();
            task.mOwnerTimer = mTimerForRspTimeout;
            mTimerForRspTimeout.schedule(task, mRspTimeout);
        }
    }

    /**
     * Does nothing when no timer is armed.
     */
    private void stopRspTimer() {
        synchronized (mStagesQueue) {
            if (mTimerForRspTimeout != null) {
                mTimerForRspTimeout.cancel();
                mTimerForRspTimeout = null;
            }
        }
    }

    /**
     * Receives raw log events and successful 0x0403 responses while non-null. startDump,
     * startOnlineLogger and startAncDump replace it, and only stopDump clears it.
     */
    public AirorhaLinkDbgLogRaw mLogDumpRaw;
    private AirDumpLogger m2MicLogger;

    public final String getNewLogFileName() {
        // Requires a raw logger to exist, as renameLogFile also does.
        return mLogDumpRaw.getNewLogFileName();
    }

    public final void renameLogFile(String oldName, String newName) {
        mLogDumpRaw.renameLogFileByLogHeader(oldName, newName);
    }

    public final boolean isBusy() {
        return mIsBusy;
    }

    public final boolean sendCommand(RacePacket racePacket) {
        // The timer is armed before sending, so a reply that arrives before send returns still
        // finds a timer to stop; the host's send result is returned.
        if (racePacket.isNeedResp()) {
            startRspTimer();
        }

        return mAbstractHost.send(racePacket.getRaw());
    }

    public final void sendCmd(DumpStage stage) {
        // Named commands share the stage queue, so they wait behind any pending stage.
        mStagesQueue.offer(stage);
        startPollStageQueue();
    }

    /**
     * Both persist across packets and are reset when a dump session starts.
     */
    private int lineCount = 0;
    private StringBuilder sb = new StringBuilder();

    private void handle2MicResponse(byte[] readData) {
        // The payload length is the 16-bit field at bytes 2 and 3 minus 2, and it must fit in the
        // bytes after the six-byte header; otherwise the packet is skipped.
        int length = Converter.bytesToShort(readData[3], readData[2]) - 2;
        if (length < 0 || length > readData.length - 6) {
            gLogger.d(TAG, "invalid 2mic payload length: " + length);
            return;
        }
        // Samples per line are chosen once per session from the first valid packet, and later
        // matches override earlier ones, so 216 bytes (divisible by 18, 24 and 27) gives 27. If
        // none divides the length, lineCount stays 0, no line is emitted, and the next packet
        // chooses again.
        if (lineCount == 0) {
            if (length % 17 == 0)
                lineCount = 17;
            if (length % 18 == 0)
                lineCount = 18;
            if (length % 24 == 0)
                lineCount = 24;
            if (length % 27 == 0)
                lineCount = 27;
        }

        byte[] content = new byte[length];
        System.arraycopy(readData, 6, content, 0, length);

        int samplesInLine = 0;
        // Samples are taken from 16-bit byte pairs, and an odd trailing byte is ignored.
        // samplesInLine restarts at zero with each packet, while sb keeps its text between
        // packets.
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = Converter.bytesToShort(content[i+1], content[i]);
            samplesInLine++;
            sb.append(sample).append(' ');
            // Each full line goes to listeners and to the two-mic file as a type-2 event, and then
            // the builder is emptied.
            if (samplesInLine == lineCount) {
                LogEvent logEvent = new LogEvent();
                logEvent.logType = 2;
                logEvent.logStr = sb.toString().trim() + "\n";
                gLorvevelDumpListenerMgr.notifyUpdateLog(logEvent.logStr);
                m2MicLogger.addEventToQueue(logEvent);
                sb.setLength(0);
                samplesInLine = 0;
            }
        }

    }
}
