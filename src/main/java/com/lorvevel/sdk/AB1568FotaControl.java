/*
 * Runs firmware-over-the-air updates for one connected device through one of two managers: an LEA
 * manager driven by a state machine, or a 1568 manager. The choice depends on the device's
 * preferred protocol and the SDK device type. Constructors run preInit to pick link parameters and
 * timeouts, then doMgrInit to build and register the chosen manager. The public methods take a
 * ReentrantLock and forward to the doMgr helpers. Replies arrive through two listener objects:
 * version replies fill FotaInfo and wake requestDFUInfo through mFlowLock, while progress,
 * completion and failure update shared SDK flags and reach every status listener.
 */
package com.lorvevel.sdk;

import android.os.Handler;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1568.fota.LorvevelFotaErrorEnum;
import com.lorvevel.libfota1568.fota.LorvevelFotaListener;
import com.lorvevel.libfota1568.fota.LorvevelFotaMgr1568;
import com.lorvevel.libfota1568.fota.LorvevelLeaFotaMgr;
import com.lorvevel.libfota1568.fota.OnLorvevelFotaStatusClientAppListener;
import com.lorvevel.libfota1568.fota.actionEnum.DualActionEnum;
import com.lorvevel.libfota1568.fota.actionEnum.LeaActionEnum;
import com.lorvevel.libfota1568.fota.actionEnum.SingleActionEnum;
import com.lorvevel.libfota1568.fota.fotaInfo.DualFotaInfo;
import com.lorvevel.libfota1568.fota.fotaInfo.SingleFotaInfo;
import com.lorvevel.libfota1568.fota.statemachine.LorvevelLeaFotaStateListener;
import com.lorvevel.libfota1568.fota.statemachine.LorvevelLeaFotaStateMachine;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.ota.FotaInfo;
import com.lorvevel.sdk.api.ota.FotaSettings;
import com.lorvevel.sdk.api.ota.RofsInfo;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.lorvevel.sdk.api.utils.FotaStatus;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class AB1568FotaControl implements LorvevelFOTAControl {

    /** Members **/
    protected String TAG = AB1568FotaControl.class.getSimpleName();
    LorvevelSDK mLorvevelSDK;
    LorvevelConnector mLorvevelConnector;
    LorvevelDevice mLorvevelDevice;
    LorvevelLinker mLorvevelLinker;
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    /** Members <B>[BEGIN]</B> **/
    ReentrantLock mUnfairLocker = new ReentrantLock();

    /**
     * Wait limit in milliseconds for taking mUnfairLocker and for the version wait; preInit sets
     * it to 8000 for BLE or LEA and 5000 for SPP, and start, apply and stop wait twice as long for
     * the lock, e.g. 16000 ms on BLE.
     */
    private int API_TIMEOUT = 5000;
    /**
     * Set from the agent channel report; onVersionReceived uses it to map agent and partner role
     * ids to left and right.
     */
    private boolean mAgentIsRightSide = false;

    /**
     * Listener passed to startDataTransfer; notifyFotaStatus and notifyFotaProgress call it before
     * the registered queue, so a listener that is both passed and registered is called twice.
     */
    LorvevelFOTAControl.LorvevelFOTAStatusListener mLorvevelFOTAStatusListener;
    FotaInfo mFotaInfo;
    LorvevelFotaMgr1568 mLorvevelFotaMgr1568;
    /**
     * Percentage kept by updateProgress; in dual mode agent and partner each fill half of the 0 to
     * 100 range.
     */
    protected int mCurrentProgress = 0;

    String mLeftVersion;
    String mRightVersion;
    /**
     * True means both earbuds are updated together (TWS version query and dual start), false means
     * a single device; set by startDataTransfer and by requestDFUInfo(target).
     */
    protected boolean mIsMCSyncFOTA = true;

    /**
     * Extra status listeners; access is wrapped in synchronized blocks so the contains check and
     * the add or remove act as one step.
     */
    ConcurrentLinkedQueue<LorvevelFOTAControl.LorvevelFOTAStatusListener> mFotaStatusListenerQueue;

    /**
     * Monitor that requestDFUInfo waits on; onVersionReceived and stopDataTransfer notify it to
     * end the wait early.
     */
    private Object mFlowLock = new Object();

    protected LinkParam mLinkParam;
    /** Members <B>[END]</B> **/

    /** [Begin] Background MOD API **/
    protected int mCmdCount = 1;

    /**
     * Takes the command count passed to setBackgroundModCmdCount when a transfer starts; the other
     * constructor leaves it at 1. preInit must run before doMgrInit because the managers are built
     * from mLorvevelLinker and mLinkParam.
     */
    public AB1568FotaControl(LorvevelSDK lorvevelSDK, LorvevelConnector connector, int cmdCount){
        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = connector;
        mCmdCount = cmdCount;
        preInit();
        doMgrInit();
    }
    /** [End] Background MOD API **/

    /** Override functions <B>[BEGIN]</B> **/
    public AB1568FotaControl(LorvevelSDK lorvevelSDK, LorvevelConnector connector){
        // Same setup as the other constructor, with mCmdCount left at its default of 1.
        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = connector;
        preInit();

        doMgrInit();
    }

    @Override
    public final FotaInfo requestDFUInfo() {
        gLogger.d(TAG, "function = requestDFUInfo-begin");

        boolean gotLock = false;
        try{
            // Tries the lock without waiting first, then waits up to API_TIMEOUT; if both fail the
            // method returns the cleared or previous mFotaInfo without querying the device.
            if(mUnfairLocker.tryLock()) {
                gotLock = true;
            }else{
                if (mUnfairLocker.tryLock(API_TIMEOUT, TimeUnit.MILLISECONDS)) {
                    gotLock = true;
                }
            }
            if (gotLock) {
                synchronized (mFlowLock) {
                    // Clears earlier results so that, in dual mode, stale versions from a past
                    // query cannot complete the pair right away.
                    mFotaInfo = null;
                    mLeftVersion = null;
                    mRightVersion = null;
                    if (mLorvevelSDK.mDeviceType == DeviceType.DONGLE) {
                        gLogger.d(TAG, "function = requestDFUInfo: set battery level threshold as -1 for dongle");
                        if(isLeaFota()){
                            mLorvevelLeaFotaMgr.setBatteryThrd(-1);
                        }
                        else{
                            mLorvevelFotaMgr1568.setBatteryThrd(-1);
                        }
                    }

                    // The query is sent while this thread holds mFlowLock, so a reply handled on
                    // another thread can only set mFotaInfo and notify after wait releases the
                    // monitor.
                    doMgrGetFwVersion();
                    gLogger.d(TAG, "state = FlowLock with timeout 5s");
                    // Returns after the timeout even if no version arrived, in which case
                    // mFotaInfo stays null; an interrupt lands in the catch and sets the status to
                    // EXCEPTION.
                    mFlowLock.wait(API_TIMEOUT);
                }
            }
        }catch (Exception e){
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        }finally {
            if (gotLock) {
                mUnfairLocker.unlock();
            }
        }

        gLogger.d(TAG, "function = requestDFUInfo-end");
        // Holds FotaInfo built by onVersionReceived: in single mode the reported version with null
        // as the second value, in dual mode both versions with the agent's side first.
        return mFotaInfo;
    }

    @Override
    public final void registerOTAStatusListener(LorvevelFOTAControl.LorvevelFOTAStatusListener listener) {
        gLogger.d(TAG, "function = registerOTAStatusListener-begin");

        synchronized (mFotaStatusListenerQueue) {
            // Adds a listener at most once; registering it again is ignored.
            if (!mFotaStatusListenerQueue.contains(listener))
                mFotaStatusListenerQueue.add(listener);
        }

        gLogger.d(TAG, "function = registerOTAStatusListener-end");
    }

    @Override
    public final void unregisterOTAStatusListener(LorvevelFOTAControl.LorvevelFOTAStatusListener listener) {
        gLogger.d(TAG, "function = unregisterOTAStatusListener-begin");

        synchronized (mFotaStatusListenerQueue) {
            // Removing a listener that is not registered does nothing.
            if (mFotaStatusListenerQueue.contains(listener))
                mFotaStatusListenerQueue.remove(listener);
        }

        gLogger.d(TAG, "function = unregisterOTAStatusListener-end");
    }

    @Override
    public final boolean startDataTransfer(final FotaSettings settings, final LorvevelFOTAControl.LorvevelFOTAStatusListener fotaStatusListener) {
        gLogger.d(TAG, "function = startDataTransfer-begin");
        boolean Background = false;
        boolean Adaptive = false;

        gLogger.d(TAG, "variable = mLorvevelSDK.mDeviceType: " + mLorvevelSDK.mDeviceType.getName());

        if (mLorvevelSDK.mDeviceType == DeviceType.DONGLE) {
            gLogger.d(TAG, "function = startDataTransfer: set battery level threshold as -1 for dongle");
            // This changes the caller's settings object, and the -1 is later passed as the first
            // argument of doMgrStartFOTA.
            settings.setBatteryLevelThrd(-1);
        }
        gLogger.d(TAG, "variable = FotaMode: " + settings.getFotaMode());
        gLogger.d(TAG, "variable = BatteryLevelThrd: " + settings.getBatteryLevelThrd());
        gLogger.d(TAG, "variable = FotaTarget: " + settings.getFotaTarget().toString());


        boolean gotLock = false;
        try {
            if (mUnfairLocker.tryLock()) {
                gotLock = true;
            } else {
                if (mUnfairLocker.tryLock(API_TIMEOUT * 2, TimeUnit.MILLISECONDS)) {
                    gotLock = true;
                }
            }
            if (gotLock) {
                mLorvevelSDK.gIsRoleSwitching = false;
                mLorvevelFOTAStatusListener = fotaStatusListener;

                // Only the Dual target selects synced mode; any other target starts a
                // single-device transfer.
                mIsMCSyncFOTA = (settings.getFotaTarget() == FotaSettings.FotaTargetEnum.Dual);
                gLogger.d(TAG, "variable = mIsMCSyncFOTA: " + mIsMCSyncFOTA);

                // Background sets only the background flag, Adaptive sets both the background and
                // adaptive flags, and any other mode leaves both false.
                switch (settings.getFotaMode()) {
                    case Background:
                        Background = true;
                        break;
                    case Adaptive:
                        Background = true;
                        Adaptive = true;
                        break;
                    default:
                        break;
                }

                if (doMgrSetFilePath(settings)) {
                    doMgrStartFOTA(settings.getBatteryLevelThrd(), Background, Adaptive, settings.getPartialReadFlashLengthKB());
                    mLorvevelSDK.gIsFotaRunning = true;
                    mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_STARTED;
                } else {
                    mLorvevelSDK.gIsFotaRunning = false;
                    mLorvevelSDK.gFotaStatus = FotaStatus.FOTA_START_FAIL;
                }

                // Posting to the main looper delivers the start status on the app's main thread,
                // possibly after this method has returned.
                Handler handler = new Handler(mLorvevelConnector.getLorvevelLinker().getContext().getMainLooper());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFotaStatus(mLorvevelSDK.gFotaStatus);
                    }
                });
            }
        }catch (Exception e){
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
            mLorvevelSDK.gIsFotaRunning = false;
        }finally {
            if (gotLock) {
                mUnfairLocker.unlock();
            }
        }
        gLogger.d(TAG, "function = startDataTransfer-end");
        // If the lock could not be taken, this returns whatever running flag was already set.
        return mLorvevelSDK.gIsFotaRunning;
    }

    @Override
    public final boolean applyNewFirmware(int activeReboot) {
        gLogger.d(TAG, "function = applyNewFirmware-begin");
        boolean success = false;
        boolean gotLock = false;
        try{
            if (mUnfairLocker.tryLock()) {
                gotLock = true;
            } else {
                if (mUnfairLocker.tryLock(API_TIMEOUT * 2, TimeUnit.MILLISECONDS)) {
                    gotLock = true;
                }
            }

            if (gotLock) {
                mLorvevelSDK.gIsFotaRunning = true;
                mLorvevelSDK.gIsRoleSwitching = false;
                if (mLorvevelSDK.mDeviceType == DeviceType.DONGLE) {
                    gLogger.d(TAG, "function = applyNewFirmware: set battery level threshold as -1 for dongle");
                    // A dongle always commits with -1, whatever value the caller passed.
                    activeReboot = -1;
                }
                doMgrCommit(activeReboot);
                // True only when the lock was taken and the commit call did not throw; the commit
                // result itself arrives later through the listener.
                success = true;
            }
        }catch (Exception e){
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        }finally {
            if(gotLock) {
                mUnfairLocker.unlock();
            }
        }
        gLogger.d(TAG, "function = applyNewFirmware-end");
        return success;
    }

    @Override
    public final boolean stopDataTransfer() {
        gLogger.d(TAG, "function = stopDataTransfer-begin");
        boolean success = false;

        // The wake-up comes before taking mUnfairLocker because a running requestDFUInfo holds
        // that lock while it waits; waking it lets it return and release the lock instead of
        // running out its timeout.
        synchronized (mFlowLock){
            gLogger.d(TAG, "state = notify FlowLock");
            mFlowLock.notify();
        }

        boolean gotLock = false;
        try {
            if(mUnfairLocker.tryLock()) {
                gotLock = true;
            }else{
                if (mUnfairLocker.tryLock(API_TIMEOUT*2, TimeUnit.MILLISECONDS)) {
                    gotLock = true;
                }
            }
            if (gotLock) {
                doMgrCancelFOTA();
                success = true;
            }
        }catch (Exception e){
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        }finally {
            if (gotLock) {
                mUnfairLocker.unlock();
            }
        }
        gLogger.d(TAG, "function = stopDataTransfer-end");
        return success;
    }

    @Override
    public final RofsInfo requestROFSVersion(FotaSettings.FotaTargetEnum target) {
        return null;
    }

    @Override
    public void preTransferInit() {}

    @Override
    public void postTransferCleanup() {}

    @Override
    public final FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum target) {
        // Single turns synced mode off; Dual and every other value turn it on before the shared
        // query runs.
        switch (target){
            case Single:
                mIsMCSyncFOTA = false;
                break;
            case Dual:
            default:
                mIsMCSyncFOTA = true;
                break;
        }
        gLogger.d(TAG, "variable = mIsMCSyncFOTA: " + mIsMCSyncFOTA);
        return requestDFUInfo();
    }

    @Override
    public final void destroy() {
        gLogger.d(TAG, "function = destroy-begin");

        // Only one manager is created by doMgrInit, so the null checks skip the one that was never
        // built.
        if (mLorvevelFotaMgr1568 != null) {
            mLorvevelFotaMgr1568.destroy();
        }

        if (mLorvevelLeaFotaMgr != null){
            mLorvevelLeaFotaMgr.destroy();
        }

        if(mLeaFotaStateMachine!=null) {
            mLeaFotaStateMachine = null;
        }

        gLogger.d(TAG, "function = destroy-end");
    }

    @Override
    public final LorvevelDevice getDevice() {
        return mLorvevelDevice;
    }

    @Override
    public final int getCurrentProgress() {
        return mCurrentProgress;
    }

    @Override
    public final FotaStatus getOTAStatus() {
        return mLorvevelSDK.gFotaStatus;
    }

    // utilities
    private boolean isLeaFota(){
        // Reads the device type from the SDK singleton, not from mLorvevelSDK. Each doMgr helper
        // checks this again and uses the manager that doMgrInit built for the same answer.
        return (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) &&
                (LorvevelSDK.getInst().getDeviceType() == DeviceType.EARBUDS
                        || LorvevelSDK.getInst().getDeviceType() == DeviceType.HEADSET);
    }

    LorvevelLeaFotaMgr mLorvevelLeaFotaMgr;
    private LorvevelLeaFotaStateMachine mLeaFotaStateMachine;
    public final LorvevelLeaFotaStateMachine getLeaFotaStateMachine(){
        return mLeaFotaStateMachine;
    }

    /**  </B>Functions [BEGIN]<B> **/
    private void notifyFotaStatus(FotaStatus status) {
        // The start listener is told first, then each registered listener in queue order.
        if (mLorvevelFOTAStatusListener != null)
            mLorvevelFOTAStatusListener.onFotaStatusChanged(status);

        synchronized (mFotaStatusListenerQueue) {
            for (LorvevelFOTAControl.LorvevelFOTAStatusListener listener : mFotaStatusListenerQueue) {
                listener.onFotaStatusChanged(status);
            }
        }
    }

    public final void notifyFotaProgress(int percent) {
        if (mLorvevelFOTAStatusListener != null)
            mLorvevelFOTAStatusListener.onFotaProgressChanged(percent);

        synchronized (mFotaStatusListenerQueue) {
            for (LorvevelFOTAControl.LorvevelFOTAStatusListener listener : mFotaStatusListenerQueue) {
                listener.onFotaProgressChanged(percent);
            }
        }
    }

    public final void preInit(){
        // Reads the device and linker from the connector and builds the link parameters the
        // managers will use.
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mLorvevelLinker = mLorvevelConnector.getLorvevelLinker();
        mFotaStatusListenerQueue = new ConcurrentLinkedQueue<>();

        // BLE and LEA connect over GATT with the related device address attached and use the
        // longer timeout; any other protocol uses an SPP link.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE ||
                mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            API_TIMEOUT = 8000;
            GattLinkParam param = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            param.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
            param.setConnectionPriority(0);
            mLinkParam = param;
        } else {
            API_TIMEOUT = 5000;      //SPP
            mLinkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }
    }

    public final void doMgrInit(){
        // LEA builds a manager plus a state machine that knows whether a partner device exists;
        // otherwise a 1568 manager is bound to the target address. The same two listener objects
        // are registered in both cases.
        if(isLeaFota()){
            mLorvevelLeaFotaMgr = new LorvevelLeaFotaMgr(mLorvevelLinker, mLinkParam);
            mLorvevelLeaFotaMgr.registerLorvevelOtaListener(mLorvevelFotaListener);
            mLorvevelLeaFotaMgr.registerListener(mOnLorvevelFotaStatusClientAppListener);

            mLeaFotaStateMachine = new LorvevelLeaFotaStateMachine("LorvevelLeaFotaStateMachine", mLorvevelLeaFotaMgr);
            mLeaFotaStateMachine.setIsPartnerExisting(mLorvevelSDK.isPartnerExisting());
        }else {
            mLorvevelFotaMgr1568 = new LorvevelFotaMgr1568(mLorvevelLinker, mLinkParam);
            mLorvevelFotaMgr1568.setBdAdress(mLorvevelDevice.getTargetAddr());
            mLorvevelFotaMgr1568.registerLorvevelOtaListener(mLorvevelFotaListener);
            mLorvevelFotaMgr1568.registerListener(mOnLorvevelFotaStatusClientAppListener);
        }
    }

    public final LorvevelFotaMgr1568 getLorvevelFotaMgr1568(){
        return mLorvevelFotaMgr1568;
    }

    public final void doMgrCancelFOTA() {
        if(isLeaFota()){
            mLorvevelLeaFotaMgr.cancel();
        }
        else {
            mLorvevelFotaMgr1568.cancel();
        }
    }

    public final void doMgrCommit(int activeReboot) {
        if(isLeaFota()){
            mLorvevelLeaFotaMgr.startCommitProcess(activeReboot);
        }
        else {
            mLorvevelFotaMgr1568.startCommitProcess(activeReboot);
        }
    }

    public final void doMgrGetFwVersion() {
        if(isLeaFota()){
            // Synced mode asks for both earbuds' versions, so onVersionReceived waits for two
            // replies; single mode waits for one.
            if(mIsMCSyncFOTA){
                mLorvevelLeaFotaMgr.getTwsFwVersion();
            }
            else{
                mLorvevelLeaFotaMgr.getSingleFwVersion();
            }
        }
        else {
            if (mIsMCSyncFOTA) {
                mLorvevelFotaMgr1568.getTwsFwVersion();
            } else {
                mLorvevelFotaMgr1568.getSingleFwVersion();
            }
        }
    }

    /**
     * Sends only the right bin file path to the manager, or null when settings is null, and always
     * returns true.
     */
    public boolean doMgrSetFilePath(FotaSettings settings) {
        if (settings == null) {
            gLogger.d(TAG, "state = doMgrSetFilePath: fotaSettings is null");

            if(isLeaFota()){
                mLorvevelLeaFotaMgr.setFilePath(null);
            }
            else {
                mLorvevelFotaMgr1568.setFilePath(null);
            }
        } else {
            if(isLeaFota()){
                mLorvevelLeaFotaMgr.setFilePath(settings.getRightBinFilePath());
            }
            else {
                mLorvevelFotaMgr1568.setFilePath(settings.getRightBinFilePath());
            }
        }
        return true;
    }

    public void doMgrStartFOTA(int activeReboot, boolean isBackground, boolean isAdaptive, int partialReadFlashLengthKB) {
        // Progress is reset before starting so listeners do not see a value left over from an
        // earlier run.
        mCurrentProgress = 0;

        if(isLeaFota()){
            // The LEA path starts through the state machine and then gives it the current partner
            // existence again.
            mLeaFotaStateMachine.getMgr().setBackgroundModCmdCount(mCmdCount);
            mLeaFotaStateMachine.start(activeReboot, isBackground, mIsMCSyncFOTA, isAdaptive, partialReadFlashLengthKB );
            mLeaFotaStateMachine.setIsPartnerExisting(mLorvevelSDK.isPartnerExisting());
        }
        else {
            // The 1568 path binds the target address again before starting.
            mLorvevelFotaMgr1568.setBdAdress(mLorvevelDevice.getTargetAddr());
            mLorvevelFotaMgr1568.setBackgroundModCmdCount(mCmdCount);
            mLorvevelFotaMgr1568.start(activeReboot, isBackground, mIsMCSyncFOTA, isAdaptive, partialReadFlashLengthKB);
        }
    }

    private LorvevelLeaFotaStateListener mLorvevelLeaFotaStateListener = new LorvevelLeaFotaStateListener(){
        @Override
        public void onStateUpdate(LeaActionEnum leaAction) {

        }
    };


    /**
     * Example in synced mode: partner progress 60 becomes 30 + 50 = 80 and is reported as 79,
     * while agent progress 100 becomes 50 and is reported as 50. In single mode, 60 is stored as
     * 60 and reported as 59.
     */
    public final void updateProgress(int progress, AgentPartnerEnum ape) {
        mCurrentProgress = progress;
        if (mIsMCSyncFOTA) {
            mCurrentProgress = (progress / 2);
            if (ape == AgentPartnerEnum.PARTNER)
                mCurrentProgress += 50;
        }
        // Above 50 the reported value is one less than the stored progress
        notifyFotaProgress(mCurrentProgress > 50 ? mCurrentProgress - 1 : mCurrentProgress);
    }

    /** LorvevelFotaListener <B>[BEGIN]</B> **/
    protected LorvevelFotaListener mLorvevelFotaListener = new LorvevelFotaListener() {
        @Override
        public void onRhoNotification() {
            gLogger.d(TAG, "function = onRhoNotification");
            // Marks a role handover in progress; startDataTransfer, applyNewFirmware,
            // onDeviceRebooted and onFailed clear it.
            mLorvevelSDK.gIsRoleSwitching = true;
        }

        @Override
        public void onRhoCompleted() {
            gLogger.d(TAG, "function = onRhoCompleted");
        }

        @Override
        public void onTransferCompleted() {
            gLogger.d(TAG, "function = onTransferCompleted");
            // Reports 100 directly, bypassing updateProgress, and then moves the status to REBOOT
            // while the device restarts.
            notifyFotaProgress(100);
            mLorvevelSDK.gIsFotaRunning = false;
            notifyFotaStatus(mLorvevelSDK.gFotaStatus=FotaStatus.STATUS_REBOOT);
        }

        @Override
        public void onTransferStartNotification() {}

        @Override
        public void onCompleted() {
            gLogger.d(TAG, "function = onCompleted");
        }


        @Override
        public void onDeviceRebooted() {
            gLogger.d(TAG, "function = onDeviceRebooted");
            mLorvevelSDK.gIsRoleSwitching = false;
            mLorvevelSDK.gIsFotaRunning = false;
            // Final success: the running and role-switch flags are cleared before listeners hear
            // SUCCEED.
            notifyFotaStatus(mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_SUCCEED);
        }

        @Override
        public void onProgressChanged(int progress, AgentPartnerEnum ape) {

            updateProgress(progress, ape);
        }

        @Override
        public void onFailed( LorvevelFotaErrorEnum errorEnum) {
            gLogger.d(TAG, "function = onFailed: errorEnum: " + errorEnum);
            mLorvevelSDK.gIsRoleSwitching = false;
            mLorvevelSDK.gIsFotaRunning = false;

            // Clears the manager's file path so a new transfer must set it again through
            // startDataTransfer.
            doMgrSetFilePath(null);

            // The status is looked up by the error's ordinal, so this relies on the order of
            // LorvevelFotaErrorEnum matching FotaStatus.getEnum.
            mLorvevelSDK.gFotaStatus = FotaStatus.getEnum(errorEnum.ordinal());
            notifyFotaStatus(mLorvevelSDK.gFotaStatus);
        }
    };
    /** LorvevelFotaListener <B>[END]</B> **/

    /** OnLorvevelFotaStatusClientAppListener <B>[BEGIN]</B> **/
    protected OnLorvevelFotaStatusClientAppListener mOnLorvevelFotaStatusClientAppListener = new OnLorvevelFotaStatusClientAppListener() {
        @Override
        public void onFotaComplete() {
        }

        @Override public void onBatteryStatusReceived(byte roleId, int state) {

        }

        @Override
        public void onDualFotaInfoUpdated(DualFotaInfo dualFotaInfo) {
        }

        @Override
        public void onSingleFotaInfoUpdated(SingleFotaInfo singleFotaInfo) {
        }

        @Override
        public void onAvailableDualActionUpdated(DualActionEnum action) {
        }

        @Override
        public void onAvailableSingleActionUpdated(SingleActionEnum action) {
        }

        @Override
        public void onTransmitIntervalUpdated(byte roleId, short timeMs) {

        }

        @Override
        public void onAgentChannelReceived(boolean isRightSide) {
            gLogger.d(TAG, "function = onAgentChannelReceived: isRightSide: " + isRightSide);
            mAgentIsRightSide = isRightSide;
        }

        @Override
        public void onRHO() {

        }

        @Override
        public void onVersionReceived(byte roleId, String fwVersion) {
            // Agent reports map to left when the agent is not right-side, and partner reports map
            // to left when the agent is right-side. Every other report maps to right; e.g. with
            // the agent on the right, an agent report fills mRightVersion.
            if ((roleId == AgentPartnerEnum.AGENT.getId() && !mAgentIsRightSide) || (roleId == AgentPartnerEnum.PARTNER.getId() && mAgentIsRightSide)) {
                mLeftVersion = fwVersion;
            } else {
                mRightVersion = fwVersion;
            }
            // In single mode the first reported version completes the query at once.
            if (!mIsMCSyncFOTA) {
                synchronized (mFlowLock) {
                    mFotaInfo = new FotaInfo(fwVersion, null);
                    gLogger.d(TAG, "state = notify FlowLock");
                    mFlowLock.notify();
                }
            } else {
                // In synced mode the waiter is only woken once both sides have reported, and the
                // agent's side is placed first: with the agent on the right, FotaInfo gets the
                // right version, then the left.
                if (mLeftVersion != null && mRightVersion != null) {
                    synchronized (mFlowLock) {
                        if (mAgentIsRightSide) {
                            mFotaInfo = new FotaInfo(mRightVersion, mLeftVersion);
                        } else {
                            mFotaInfo = new FotaInfo(mLeftVersion, mRightVersion);
                        }


                        gLogger.d(TAG, "state = notify FlowLock");
                        mFlowLock.notify();
                    }

                }
            }
        }

        @Override
        public void notifyStatus(String status) {
        }

        @Override
        public void notifyStateEnum(byte messageType, String clazzName, int state) {
        }

        @Override
        public void notifyCompleted(String value) {
        }

        @Override
        public void notifyError(String value) {
        }

        @Override
        public void notifyInterrupted(String value) {
        }

        @Override
        public void onProgressUpdated(String progressType, int progress, int percent, int agentFwVer, int partnerFwVer) {
        }

        @Override
        public void notifyClientExistence(boolean result) {

        }

        @Override
        public void notifyBatterLevelLow() {

        }
    };
    /** OnLorvevelFotaStatusClientAppListener <B>[END]</B> **/
    /**  </B>Functions [END]<B> **/
}
