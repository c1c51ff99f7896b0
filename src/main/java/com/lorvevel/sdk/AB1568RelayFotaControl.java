/*
 * Drives over-the-air firmware updates of an agent and partner device through a
 * LorvevelFotaMgr1568Relay, turning its callbacks into FotaStatus values and a combined 0–100
 * progress for SDK listeners. Each constructor first derives an SPP or GATT link parameter from
 * the device's preferred protocol in preInit, then builds the relay manager and registers two
 * listener objects in doMgrInit, so preInit must run first. The public API calls serialize on
 * mUnfairLocker. requestDFUInfo also blocks on mFlowLock until onVersionReceived has collected the
 * versions it needs. Run flags and gFotaStatus are kept on the shared LorvevelSDK object rather
 * than in this class.
 */
package com.lorvevel.sdk;

import android.os.Handler;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1568.fota.LorvevelFotaErrorEnum;
import com.lorvevel.libfota1568.fota.LorvevelFotaListener;
import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568Relay;
import com.lorvevel.libfota1568.fota.OnLorvevelFotaStatusClientAppListener;
import com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum;
import com.lorvevel.libfota1568.fota.actionEnum.SingleActionEnum;
import com.lorvevel.libfota1568.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.libfota1568.fota.fotaInfo.SingleFotaInfo;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.ota.FotaInfo;
import com.lorvevel.sdk.api.ota.FotaSettings;
import com.lorvevel.sdk.api.ota.RofsInfo;
import com.lorvevel.sdk.api.utils.ChipType;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.FotaStatus;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class AB1568RelayFotaControl implements LorvevelFOTAControl {
    protected String TAG = "AB1568RelayFotaControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelSDK mLorvevelSDK;

    /**
     * Wait limit in milliseconds used by requestDFUInfo, both for taking mUnfairLocker and for
     * waiting on mFlowLock; the other API methods use a fixed 10 s instead.
     */
    private final int API_TIMEOUT = 5 * 1000;
    LorvevelDevice mLorvevelDevice;
    LorvevelConnector mLorvevelConnector;
    LorvevelLinker mLorvevelLinker;
    LorvevelFotaMgr1568 mLorvevelFotaMgr1568;
    LorvevelFotaMgr1568Relay mLorvevelFotaMgr1568Relay;

    /**
     * Listener passed to the latest startDataTransfer; it is notified before the queued listeners,
     * so one that is also registered in the queue hears each event twice.
     */
    LorvevelFOTAStatusListener mLorvevelFOTAStatusListener;
    ConcurrentLinkedQueue<LorvevelFOTAStatusListener> mFotaStatusListenerQueue;
    FotaInfo mFotaInfo;
    /**
     * Serializes the public API calls: each caller tries a barging tryLock first, then a timed
     * one, and skips its work entirely if neither succeeds.
     */
    ReentrantLock mUnfairLocker = new ReentrantLock();
    /**
     * Filled by onVersionReceived and cleared by requestDFUInfo, so a synchronized request waits
     * for two fresh replies rather than reusing old ones.
     */
    String mLeftVersion, mRightVersion;
    /**
     * Set by onAgentChannelReceived; decides whether the agent's version is stored as left or
     * right.
     */
    private boolean mAgentIsRightSide = false;
    /**
     * Combined agent/partner progress from updateProgress, reset to 0 by doMgrStartFOTA.
     */
    protected int mCurrentProgress = 0;
    /**
     * True for a dual-target update, where requestDFUInfo waits for both versions;
     * requestDFUInfo(target) clears it, and only startDataTransfer sets it again from the
     * settings.
     */
    protected boolean mIsMCSyncFOTA = true;
    protected LinkParam mLinkParam;
    /**
     * Monitor that requestDFUInfo waits on and that onVersionReceived and stopDataTransfer notify.
     */
    private Object mFlowLock = new Object();

    /**
     * Passed to setBackgroundModCmdCount on each start; stays 1 unless the three-argument
     * constructor supplies another value.
     */
    protected int mCmdCount = 1;

    public AB1568RelayFotaControl(LorvevelSDK lorvevelSDK, LorvevelConnector connector, int cmdCount) {
        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = connector;
        mCmdCount = cmdCount;
        // preInit must come first because doMgrInit reads the linker and link parameter that
        // preInit sets.
        preInit();
        doMgrInit();
    }

    public AB1568RelayFotaControl(LorvevelSDK lorvevelSDK, LorvevelConnector connector) {
        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = connector;
        preInit();
        doMgrInit();
    }

    /**
     * Transfer-level callbacks from the relay manager; they update the shared SDK flags and
     * forward status and progress to both kinds of listener.
     */
    protected LorvevelFotaListener mLorvevelFotaListener = new LorvevelFotaListener() {

        @Override
        public void onTransferStartNotification() {
        }

        @Override
        public void onRhoCompleted() {
            gLogger.d(TAG, "function = onRhoCompleted");
        }

        @Override
        public void onRhoNotification() {
            gLogger.d(TAG, "function = onRhoNotification");
            // Stays true until onDeviceRebooted or onFailed clears it, or startDataTransfer or
            // applyNewFirmware resets it.
            mLorvevelSDK.gIsRoleSwitching = true;
        }

        @Override
        public void onCompleted() {
            gLogger.d(TAG, "function = onCompleted");
        }

        @Override
        public void onDeviceRebooted() {
            gLogger.d(TAG, "function = onDeviceRebooted");
            mLorvevelSDK.gIsRoleSwitching = false;
            mLorvevelSDK.gIsFotaRunning = false;
            // A reboot reported by the manager is treated as the successful end of the whole
            // update.
            mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_SUCCEED;
            notifyFotaStatus(mLorvevelSDK.gFotaStatus);
        }

        @Override
        public void onFailed(LorvevelFotaErrorEnum errorEnum) {
            gLogger.d(TAG, "function = onFailed: errorEnum: " + errorEnum);
            mLorvevelSDK.gIsRoleSwitching = false;
            mLorvevelSDK.gIsFotaRunning = false;
            // Passing null skips the header check and clears the manager's file paths, so a failed
            // run leaves no paths set.
            doMgrSetFilePath(null);
            // Maps the error by ordinal. Reordering LorvevelFotaErrorEnum changes which FotaStatus
            // is reported.
            mLorvevelSDK.gFotaStatus = FotaStatus.getEnum(errorEnum.ordinal());
            notifyFotaStatus(mLorvevelSDK.gFotaStatus);
        }

        @Override
        public void onProgressChanged(int progress, AgentPartnerEnum target) {
            updateProgress(progress, target);
        }

        @Override
        public void onTransferCompleted() {
            gLogger.d(TAG, "function = onTransferCompleted");
            // Pushes 100 to the listeners without changing mCurrentProgress, then reports
            // STATUS_REBOOT and clears gIsFotaRunning; applyNewFirmware sets the flag again for
            // the commit step.
            notifyFotaProgress(100);
            mLorvevelSDK.gIsFotaRunning = false;
            mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_REBOOT;
            notifyFotaStatus(mLorvevelSDK.gFotaStatus);
        }
    };

    /**
     * Client-app callbacks from the manager; only the agent-side and version callbacks do any
     * work, the rest are empty.
     */
    protected OnLorvevelFotaStatusClientAppListener mOnLorvevelFotaStatusClientAppListener = new OnLorvevelFotaStatusClientAppListener() {
        @Override
        public void onTransmitIntervalUpdated(byte ConnectionType, short ConnectionInterval) {

        }

        @Override
        public void notifyStateEnum(byte expectedStateId, String stateName, int timeout) {

        }

        @Override
        public void notifyInterrupted(String reason) {

        }

        @Override
        public void notifyBatterLevelLow() {

        }

        @Override
        public void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo) {
        }

        @Override
        public void onAvailableSingleActionUpdated(SingleActionEnum singleActionEnum) {
        }

        @Override
        public void onFotaComplete() {

        }

        @Override
        public void onAvailableDualActionUpdated(DualActionEnum dualActionEnum) {

        }

        @Override
        public void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo) {

        }

        @Override
        public void onRHO() {

        }

        @Override
        public void notifyCompleted(String message) {

        }

        @Override
        public void onProgressUpdated(String targetId, int currentIndex, int totalSize, int currentProgress, int totalProgress) {

        }

        @Override
        public void notifyStatus(String status) {
        }

        @Override
        public void notifyClientExistence(boolean isClientInfoPkt) {

        }

        @Override
        public void notifyError(String error) {

        }

        @Override
        public void onAgentChannelReceived(boolean isRightSide) {
            gLogger.d(TAG, "function = onAgentChannelReceived: isRightSide: " + isRightSide);
            mAgentIsRightSide = isRightSide;
        }

        @Override
        public void onVersionReceived(byte channel, String version) {
            // The agent's reply goes to left unless the agent is the right side, and the partner's
            // reply goes to left only when it is; any other channel value lands in right. Example:
            // agent on the right and channel AGENT gives mRightVersion.
            if ((channel == AgentPartnerEnum.AGENT.getId() && !mAgentIsRightSide) || (channel == AgentPartnerEnum.PARTNER.getId() && mAgentIsRightSide))
                mLeftVersion = version;
            else
                mRightVersion = version;

            // Single-target request: the first version received completes it, with no partner
            // version.
            if (!mIsMCSyncFOTA) {
                synchronized (mFlowLock) {
                    mFotaInfo = new FotaInfo(version, null);
                    gLogger.d(TAG, "state = notify FlowLock");
                    mFlowLock.notify();
                }
            } else if (mLeftVersion != null && mRightVersion != null) {
                synchronized (mFlowLock) {
                    if (mAgentIsRightSide)
                        mFotaInfo = new FotaInfo(mRightVersion, mLeftVersion);
                    else
                        mFotaInfo = new FotaInfo(mLeftVersion, mRightVersion);
                    gLogger.d(TAG, "state = notify FlowLock");
                    mFlowLock.notify();
                }
            }
        }

        @Override
        public void onBatteryStatusReceived(byte channel, int level) {

        }
    };

    /**
     * Caches the device and linker from the connector and picks the link parameter: SPP for
     * PROTOCOL_SPP and for any protocol not listed, GATT for BLE and LEA with the related device
     * MAC attached and connection priority 0.
     */
    public final void preInit() {
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mLorvevelLinker = mLorvevelConnector.getLorvevelLinker();
        mFotaStatusListenerQueue = new ConcurrentLinkedQueue<LorvevelFOTAStatusListener>();

        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_SPP) {
            mLinkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        } else if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE ||
                mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            GattLinkParam gattLinkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            gattLinkParam.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
            gattLinkParam.setConnectionPriority(0);
            mLinkParam = gattLinkParam;
        } else {
            mLinkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }
    }

    /**
     * Builds the relay manager over the linker and link parameter and registers both listener
     * objects, so callbacks are wired before any request is sent.
     */
    public final void doMgrInit() {
        mLorvevelFotaMgr1568Relay = new LorvevelFotaMgr1568Relay(mLorvevelLinker, mLinkParam);
        mLorvevelFotaMgr1568Relay.setBdAdress(mLorvevelDevice.getTargetAddr());
        mLorvevelFotaMgr1568Relay.registerLorvevelOtaListener(mLorvevelFotaListener);
        mLorvevelFotaMgr1568Relay.registerListener(mOnLorvevelFotaStatusClientAppListener);
    }

    public final void doMgrDestroy() {
        mLorvevelFotaMgr1568Relay.destroy();
    }

    public final void doMgrGetFwVersion() {
        mLorvevelFotaMgr1568Relay.getSingleFwVersion();
    }

    public final void doMgrCommit(int mode) {
        mLorvevelFotaMgr1568Relay.startCommitProcess(mode);
    }

    public final void doMgrCancelFOTA() {
        mLorvevelFotaMgr1568Relay.cancel();
    }

    /**
     * Hands the left and right image paths to the manager and checks their headers. It returns
     * false only when a header is read and lacks the expected names. A null settings object just
     * clears the paths and returns true.
     */
    public final boolean doMgrSetFilePath(FotaSettings fotaSettings) {
        boolean returnvalue = true;
        if (fotaSettings == null) {
            gLogger.d(TAG, "state = doMgrSetFilePath: fotaSettings is null");
            mLorvevelFotaMgr1568Relay.setFilePath(null, null);
        } else {
            String path1, path2;
            path1 = fotaSettings.getLeftBinFilePath();
            path2 = fotaSettings.getRightBinFilePath();
            String productCategory = mLorvevelSDK.mProductCategory;
            ChipType chipType = mLorvevelSDK.mChipType;
            String chipCategory1;
            String chipCategory2;
            // The chip type chooses the IC-name fragments expected in each image; any chip type
            // other than the two listed falls back to the AB1565/AB1568 pair.
            if (chipType == ChipType.AB158x_DUAL) {
                chipCategory1 = "DUAL_CHIP_BT";
                chipCategory2 = "DUAL_CHIP_ULL";
            } else if (chipType == ChipType.AB157x_DUAL) {
                chipCategory1 = "DUAL_CHIP_SLAVE";
                chipCategory2 = "DUAL_CHIP_MASTER";
            } else {
                chipCategory1 = "AB1565_DUAL_CHIP";
                chipCategory2 = "AB1568_DUAL_CHIP";
            }

            mLorvevelFotaMgr1568Relay.setFilePath(path1, path2);

            // checkProductCategory returns 0 only when an IC name is found and lacks the fragment,
            // so an unreadable file or missing IC name (-1) never causes rejection. The left image
            // fails when its IC name holds neither the product category nor chipCategory1. The
            // right image fails when it holds none of DUAL_CHIP, chipCategory2 and chipCategory1.
            // Example: AB157x_DUAL with a right IC name "XYZ" gives 0 for all three, so false.
            if ((checkProductCategory(path1, productCategory) == 0 && checkProductCategory(path1, chipCategory1) == 0)
                    ||
                    (checkProductCategory(path2, "DUAL_CHIP") == 0 && checkProductCategory(path2, chipCategory2) == 0 && checkProductCategory(path2, chipCategory1) == 0)) {
                returnvalue = false;
            } else {
                mLorvevelFotaMgr1568Relay.setFilePath(path1, path2);
                returnvalue = true;
            }
        }
        return returnvalue;
    }

    /**
     * Resetting progress to 0 lets updateProgress's agent-100 guard and its agent/partner split
     * start fresh; mIsMCSyncFOTA is passed on as the sync flag.
     */
    public final void doMgrStartFOTA(int levelThrd, boolean enableBackground, boolean enableAdaptive, int partialReadFlashLength) {
        mCurrentProgress = 0;
        mLorvevelFotaMgr1568Relay.setBdAdress(mLorvevelDevice.getTargetAddr());
        mLorvevelFotaMgr1568Relay.setBackgroundModCmdCount(mCmdCount);
        mLorvevelFotaMgr1568Relay.start(levelThrd, enableBackground, mIsMCSyncFOTA, enableAdaptive, partialReadFlashLength);
    }

    /* ---------------------------------------------------------------------------
     *  Public Interface
     *
     *---------------------------------------------------------------------------
     */
    public final LorvevelFotaMgr1568Relay getLorvevelFotaMgr1568Realy() {
        return mLorvevelFotaMgr1568Relay;
    }

    @Override
    public final LorvevelDevice getDevice() {
        return mLorvevelDevice;
    }


    @Override
    public final FotaInfo requestDFUInfo() {
        gLogger.d(TAG, "function = requestDFUInfo-begin");
        try {
            // tryLock() barges in if the lock is free, otherwise the call waits up to 5 s; if
            // neither works, nothing is requested and the previous mFotaInfo is returned
            // unchanged.
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(API_TIMEOUT, TimeUnit.MILLISECONDS)) {
                // The version request is sent while mFlowLock is held, so a reply on another
                // thread cannot notify until wait releases the monitor, and the notify is not
                // lost.
                synchronized (mFlowLock) {
                    mFotaInfo = null;
                    mLeftVersion = null;
                    mRightVersion = null;
                    doMgrGetFwVersion();
                    gLogger.d(TAG, "state = FlowLock with timeout 5s");
                    // Returns on notify or after 5 s; on timeout mFotaInfo is still null, for
                    // example when a synchronized request got a reply from only one side.
                    mFlowLock.wait(API_TIMEOUT);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread())
                mUnfairLocker.unlock();
        }
        gLogger.d(TAG, "function = requestDFUInfo-end");
        return mFotaInfo;
    }

    @Override
    public final FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum fotaTargetEnum) {
        // Switches to single-target mode, which stays in force for later calls until
        // startDataTransfer sets it from the settings; the target argument itself is not read.
        mIsMCSyncFOTA = false;
        return requestDFUInfo();
    }

    @Override
    public final RofsInfo requestROFSVersion(FotaSettings.FotaTargetEnum fotaTargetEnum) {
        return null;
    }

    @Override
    public final boolean applyNewFirmware(int commitMode) {
        gLogger.d(TAG, "function = applyNewFirmware-begin");
        try {
            // Uses a 10 s lock wait, marks the run active and clears role switching before
            // starting the commit with the given mode.
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10 * 1000, TimeUnit.MILLISECONDS)) {
                mLorvevelSDK.gIsFotaRunning = true;
                mLorvevelSDK.gIsRoleSwitching = false;
                doMgrCommit(commitMode);
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread())
                mUnfairLocker.unlock();
        }

        gLogger.d(TAG, "function = applyNewFirmware-end");
        return false;
    }

    @Override
    public void preTransferInit() {

    }

    @Override
    public void postTransferCleanup() {

    }

    @Override
    public final boolean startDataTransfer(FotaSettings fotaSettings, LorvevelFOTAStatusListener listener) {
        gLogger.d(TAG, "function = startDataTransfer-begin");
        gLogger.d(TAG, "variable = FotaMode: " + fotaSettings.getFotaMode());
        gLogger.d(TAG, "variable = BatteryLevelThrd: " + fotaSettings.getBatteryLevelThrd());
        try {
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10 * 1000, TimeUnit.MILLISECONDS)) {
                mLorvevelSDK.gIsRoleSwitching = false;

                mLorvevelFOTAStatusListener = listener;
                boolean enableBackground, enableAdaptive;
                // Only the Dual target selects synchronized FOTA. The mode then maps Background to
                // background only, Adaptive to both flags, and anything else to neither.
                mIsMCSyncFOTA = fotaSettings.getFotaTarget() == FotaSettings.FotaTargetEnum.Dual ? true : false;
                switch (fotaSettings.getFotaMode()) {
                    case Background:
                        enableBackground = true;
                        enableAdaptive = false;
                        break;
                    case Adaptive:
                        enableAdaptive = enableBackground = true;
                        break;
                    default:
                        enableAdaptive = enableBackground = false;
                        break;

                }
                // The manager is started only if the header check passes; otherwise gIsFotaRunning
                // is false and FOTA_START_FAIL is reported.
                if (doMgrSetFilePath(fotaSettings)) {
                    doMgrStartFOTA(fotaSettings.getBatteryLevelThrd(), enableBackground, enableAdaptive, fotaSettings.getPartialReadFlashLengthKB());
                    mLorvevelSDK.gIsFotaRunning = true;
                    mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_STARTED;
                } else {
                    mLorvevelSDK.gIsFotaRunning = false;
                    mLorvevelSDK.gFotaStatus = FotaStatus.FOTA_START_FAIL;
                }

                // The start status is delivered on the main looper's thread rather than on the
                // caller's thread.
                new Handler(mLorvevelConnector.getLorvevelLinker().getContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFotaStatus(mLorvevelSDK.gFotaStatus);
                    }
                });
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
            mLorvevelSDK.gIsFotaRunning = false;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread())
                mUnfairLocker.unlock();
        }

        gLogger.d(TAG, "function = startDataTransfer-end");
        // Returns gIsFotaRunning as it stands, which reflects an earlier run if the lock could not
        // be taken.
        return mLorvevelSDK.gIsFotaRunning;
    }

    @Override
    public final boolean stopDataTransfer() {
        gLogger.d(TAG, "function = stopDataTransfer-begin");
        boolean returnValue = false;
        // Wakes a requestDFUInfo blocked on mFlowLock first, since that call holds mUnfairLocker
        // during its wait and would otherwise hold up the lock below for up to 5 s.
        synchronized (mFlowLock) {
            gLogger.d(TAG, "state = notify FlowLock");
            mFlowLock.notify();
        }
        try {
            // Returns true once cancel was issued; false if the lock was not obtained within 10 s
            // or an exception occurred.
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10 * 1000, TimeUnit.MILLISECONDS)) {
                doMgrCancelFOTA();
                returnValue = true;
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread())
                mUnfairLocker.unlock();
        }

        gLogger.d(TAG, "function = stopDataTransfer-end");
        return returnValue;
    }

    @Override
    public final int getCurrentProgress() {
        return mCurrentProgress;
    }

    @Override
    public final FotaStatus getOTAStatus() {
        return mLorvevelSDK.gFotaStatus;
    }

    @Override
    public final void registerOTAStatusListener(LorvevelFOTAStatusListener listener) {
        gLogger.d(TAG, "function = registerOTAStatusListener-begin");
        // The contains check and the add run under one monitor, so concurrent registrations cannot
        // add the same listener twice.
        synchronized (mFotaStatusListenerQueue) {
            if (!mFotaStatusListenerQueue.contains(listener))
                mFotaStatusListenerQueue.add(listener);
        }
        gLogger.d(TAG, "function = registerOTAStatusListener-end");
    }

    @Override
    public final void unregisterOTAStatusListener(LorvevelFOTAStatusListener listener) {
        gLogger.d(TAG, "function = unregisterOTAStatusListener-begin");
        synchronized (mFotaStatusListenerQueue) {
            if (mFotaStatusListenerQueue.contains(listener))
                mFotaStatusListenerQueue.remove(listener);
        }
        gLogger.d(TAG, "function = unregisterOTAStatusListener-end");
    }

    @Override
    public final void destroy() {
        gLogger.d(TAG, "function = destroy-begin");
        mLorvevelFotaMgr1568Relay.destroy();
        gLogger.d(TAG, "function = destroy-end");
    }

    /**
     * Calls the transfer's own listener first, then each registered one, all on the calling
     * thread.
     */
    private void notifyFotaStatus(FotaStatus status) {
        if (mLorvevelFOTAStatusListener != null) {
            mLorvevelFOTAStatusListener.onFotaStatusChanged(status);
        }
        synchronized (mFotaStatusListenerQueue) {
            for (LorvevelFOTAStatusListener listener : mFotaStatusListenerQueue) {
                listener.onFotaStatusChanged(status);
            }
        }
    }

    public final void updateProgress(int progress, AgentPartnerEnum target) {
        /*
         * Agent progress is mapped to 0..50 and partner progress to 50..100.
         * An agent report of 100 while the total is still 0 is skipped.
         */
        if (mCurrentProgress == 100) {
            gLogger.d(TAG, "state = TotalProgress is 100 so skip");
            return;
        }

        if (target == AgentPartnerEnum.AGENT && mCurrentProgress == 0 && progress == 100)
            return;
        // Integer halving plus the partner offset. Example: partner 40 gives 20 + 50 = 70; agent
        // 60 gives 30; agent 41 gives 20. A partner report of 100 gives 100, after which every
        // later report is ignored until doMgrStartFOTA resets it.
        mCurrentProgress = progress / 2;
        if (target == AgentPartnerEnum.PARTNER) {
            mCurrentProgress += 50;
        }
        notifyFotaProgress(mCurrentProgress);
    }

    /**
     * Same fan-out order as notifyFotaStatus; it does not touch mCurrentProgress, so
     * getCurrentProgress can lag the 100 sent by onTransferCompleted.
     */
    public final void notifyFotaProgress(int progress) {
        if (mLorvevelFOTAStatusListener != null)
            mLorvevelFOTAStatusListener.onFotaProgressChanged(progress);
        synchronized (mFotaStatusListenerQueue) {
            for (LorvevelFOTAStatusListener listener : mFotaStatusListenerQueue) {
                listener.onFotaProgressChanged(progress);
            }
        }
    }

    /**
     * Scans the TLV records of an image header for the IC name. It returns 1 if the uppercased
     * name contains productCategory and 0 if not. It returns -1 when no IC name is reached, the
     * scan hits an unknown type, or the file cannot be read.
     */
    public final int checkProductCategory(String path, String productCategory) {
        int returnValue = -1;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            // Only the first 4096 bytes are examined and records start at offset 256; a short read
            // leaves the rest zero, and a zero type byte ends the scan as an unknown type.
            byte[] header = new byte[4096];
            int pos = 256;

            fis.read(header);

            while (pos < 4096) {
                // Each record is a two-byte type, of which only the first byte is compared,
                // followed by a two-byte length. Example: type 0x11 with length 16 at offset 256
                // moves pos to 256 + 4 + 16 = 276.
                byte[] Tlv_Type_array = Arrays.copyOfRange(header, pos, pos + 2);
                pos += Tlv_Type_array.length;
                byte[] Tlv_Length_array = Arrays.copyOfRange(header, pos, pos + 2);
                pos += Tlv_Length_array.length;

                short Tlv_Length = (short) Converter.bytesToShort(Tlv_Length_array[1], Tlv_Length_array[0]);

                if (FOTAHeaderType.PackageInfo.getValue() == Tlv_Type_array[0] || FOTAHeaderType.VersionInfo.getValue() == Tlv_Type_array[0]) {
                    pos += Tlv_Length;
                } else if (FOTAHeaderType.MoverInfo.getValue() == Tlv_Type_array[0]) {
                    // Mover records are skipped by a 4-byte entry count that follows the header
                    // rather than by the length field: 12 bytes per MoverInfo entry and 32 per
                    // MoverSHA entry.
                    byte[] subVal = Arrays.copyOfRange(header, pos, pos + 4);
                    pos += subVal.length;
                    pos += Converter.bytesToInt32(subVal) * 12;
                } else if (FOTAHeaderType.MoverSHA.getValue() == Tlv_Type_array[0]) {
                    byte[] subVal = Arrays.copyOfRange(header, pos, pos + 4);
                    pos += subVal.length;
                    pos += Converter.bytesToInt32(subVal) * 32;
                } else if (FOTAHeaderType.IC_name.getValue() == Tlv_Type_array[0] || FOTAHeaderType.FW_name.getValue() == Tlv_Type_array[0]) {

                    // Only IC_name (0x20) is matched; FW_name records fall through and are skipped
                    // by their length.
                    if (Tlv_Type_array[0] == 32) {
                        byte[] value = Arrays.copyOfRange(header, pos, pos + Tlv_Length);
                        // Only the header text is uppercased, so productCategory must already be
                        // uppercase to match. Because contains is used, a fragment such as
                        // DUAL_CHIP matches any longer name that holds it.
                        String icName = Converter.hexToAsciiString(value, (byte) 0).toUpperCase();
                        if (icName.contains(productCategory))
                            returnValue = 1;
                        else
                            returnValue = 0;
                        break;
                    }
                    pos += Tlv_Length;
                } else {
                    break;
                }
            }
            fis.close();
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
        }
        return returnValue;
    }

    /**
     * Record type values compared against the first type byte in checkProductCategory; any type
     * not listed here ends the scan.
     */
    public enum FOTAHeaderType {
        PackageInfo(0x11),
        MoverInfo(0x12),
        VersionInfo(0x13),
        MoverSHA(0x14),
        IC_name(0x20),
        FW_name(0x20 + 1);

        private int value;

        FOTAHeaderType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
