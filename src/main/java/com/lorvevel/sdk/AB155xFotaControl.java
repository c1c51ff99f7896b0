/*
 * Connects the SDK's firmware-over-the-air control interface to a FOTA manager that updates either
 * one device or a left/right pair. The constructor builds a link parameter, creates the manager
 * and registers two listeners with it. Manager callbacks update shared SDK flags (gIsFotaRunning,
 * gIsRoleSwitching, gFotaStatus) and pass progress and status on to the per-transfer listener and
 * to every registered listener. Public calls run one at a time under mUnfairLocker; requestDFUInfo
 * then blocks on mFlowLock until onVersionReceived supplies the versions, and stopDataTransfer can
 * wake it early. mIsMCSyncFOTA selects dual or single mode and controls both version collection
 * and progress scaling.
 */
package com.lorvevel.sdk;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota155x.LorvevelFotaExListener;
import com.lorvevel.libfota155x.LorvevelFotaListener;
import com.lorvevel.libfota155x.LorvevelFotaMgrEx;
import com.lorvevel.libfota155x.constant.FotaDualActionEnum;
import com.lorvevel.libfota155x.constant.FotaSingleActionEnum;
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
import com.lorvevel.sdk.api.utils.FotaStatus;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class AB155xFotaControl implements LorvevelFOTAControl {

    protected String TAG = AB155xFotaControl.class.getSimpleName();
    LorvevelSDK mLorvevelSDK;
    /**
     * Lorvevel library functions
     */
    LorvevelFotaMgrEx mLorvevelFotaMgrEx;
    /**
     * Register listeners status
     */
    LorvevelFOTAControl.LorvevelFOTAStatusListener mLorvevelFOTAStatusListener;
    FotaInfo mFotaInfo;
    String mLeftVersion;
    String mRightVersion;
    LorvevelConnector mLorvevelConnector;
    LorvevelDevice mLorvevelDevice;
    LorvevelLinker mLorvevelLinker;
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    ReentrantLock mUnfairLocker = new ReentrantLock();
    ConcurrentLinkedQueue<LorvevelFOTAStatusListener> mFotaStatusListenerQueue;
    private final int API_TIMEOUT = 5000;
    /**
     * Set by onAgentChannelReceived. Tells whether the agent (the connected side) is the right
     * earbud, so that agent and partner versions can be mapped to left and right.
     */
    private boolean mAgentIsRightSide = false;
    /**
     * Last scaled progress value, returned by getCurrentProgress. It holds the value before the
     * minus-one adjustment that notifyFotaProgress receives.
     */
    private int mCurrentProgress = 0;
    /**
     * Set by notifyPartnerTransferComplete and cleared at each startDataTransfer. In dual mode it
     * moves progress into the upper half of the range.
     */
    private boolean mIsPartnerTransferComplete = false;
    /**
     * True for a synchronized dual-device update and false for a single device. It is set by
     * requestDFUInfo(target) or startDataTransfer, and the last caller wins.
     */
    private boolean mIsMCSyncFOTA = true;
    /**
     * Monitor used by requestDFUInfo to wait for version replies; onVersionReceived and
     * stopDataTransfer notify it.
     */
    private Object mFlowLock = new Object();
    private LorvevelFotaExListener mLorvevelFotaExListener = new LorvevelFotaExListener() {

        @Override
        public void onAgentChannelReceived(boolean isRightSide) {
            gLogger.d(TAG, "function = onAgentChannelReceived: isRightSide: " + isRightSide);
            mAgentIsRightSide = isRightSide;
        }

        @Override
        public void onCompleted() {
            gLogger.d(TAG, "function = onCompleted");
        }

        @Override
        public void onDeviceRebooted() {
            gLogger.d(TAG, "function = onDeviceRebooted");
            // A reboot after the transfer counts as the final success. Both flags are cleared
            // before the status is broadcast.
            mLorvevelSDK.gIsRoleSwitching = false;
            mLorvevelSDK.gIsFotaRunning = false;
            mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_SUCCEED;
            notifyFotaStatus(mLorvevelSDK.gFotaStatus);
        }

        @Override
        public void onFailed(int stageEnum, int errorEnum) {
            gLogger.d(TAG, "function = onFailed: stageEnum: " + stageEnum + "; errorEnum: " + errorEnum);
            mLorvevelSDK.gIsRoleSwitching = false;
            mLorvevelSDK.gIsFotaRunning = false;
            // Clears the file paths that startDataTransfer gave the manager. The error code is
            // mapped through FotaStatus.getEnum before it is broadcast.
            mLorvevelFotaMgrEx.setFilePath(null, null);
            mLorvevelSDK.gFotaStatus = FotaStatus.getEnum(errorEnum);
            notifyFotaStatus(mLorvevelSDK.gFotaStatus);
        }

        @Override
        public void onProgressChanged(int stageEnum, int progressPercentage) {
            mCurrentProgress = progressPercentage;
            // In dual mode each side fills half the bar. For example, 80% on the first side gives
            // 40; once the partner transfer is done, 80% gives 40 + 50 = 90.
            if (mIsMCSyncFOTA) {
                mCurrentProgress /= 2;
                if (mIsPartnerTransferComplete) {
                    mCurrentProgress += 50;
                }
            }
            // Values above 50 are reported one lower, so 90 becomes 89 and 100 becomes 99. This
            // keeps 100 for onTransferCompleted; values of 50 or less pass through unchanged.
            int progressInt = mCurrentProgress > 50 ? mCurrentProgress - 1 : mCurrentProgress;
            notifyFotaProgress(progressInt);
        }

        @Override
        public void onRhoNotification(int value) {
            gLogger.d(TAG, "function = onRhoNotification");
            // Role switching counts as active only when the value is 0; any other value clears the
            // flag.
            mLorvevelSDK.gIsRoleSwitching = (value == 0);
        }

        @Override
        public void onTransferCompleted() {
            gLogger.d(TAG, "function = onTransferCompleted");
            // The transfer is finished but the device has not yet applied the firmware, so the
            // status becomes REBOOT. STATUS_SUCCEED is set later in onDeviceRebooted.
            notifyFotaProgress(100);
            mLorvevelSDK.gIsFotaRunning = false;
            mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_REBOOT;
            notifyFotaStatus(mLorvevelSDK.gFotaStatus);
        }
    };

    /**
     * Only notifyPartnerTransferComplete and onVersionReceived act on events here; every other
     * callback is left empty.
     */
    private LorvevelFotaListener mLorvevelFotaListener = new LorvevelFotaListener() {

        @Override
        public void notifyBatterLevelLow() {

        }

        @Override
        public void notifyCompleted(String msg) {

        }

        @Override
        public void notifyError(int arg0, int arg1, String message) {

        }

        @Override
        public void notifyInterrupted(String reason) {

        }

        @Override
        public void notifyPartnerTransferComplete() {
            mIsPartnerTransferComplete = true;
        }

        @Override
        public void notifyStateEnum(byte agentOrPartnerEnum, String msg, int debugInfo) {

        }

        @Override
        public void notifyStatus(String msg) {

        }

        @Override
        public void onAgentChannelReceived(boolean isRightSide) {

        }

        @Override
        public void onAvailableDualActionUpdated(FotaDualActionEnum availableDualAction) {

        }

        @Override
        public void onAvailableSingleActionUpdated(FotaSingleActionEnum availableSingleAction) {

        }

        @Override
        public void onBatteryStatusReceived(byte whoseBattery, int batteryState) {

        }

        @Override
        public void onModelNameReceived(String majorLibVer) {

        }

        @Override
        public void onProgressUpdated(String stateEnum, int max, int dataSize, int state, int progressPercentage, int onGoingPartner) {

        }

        @Override
        public void onRhoNotification(int value) {

        }

        @Override
        public void onVersionReceived(byte whoseInfo, String version) {

            // Agent info belongs to the left side unless the agent is the right side, and partner
            // info is the reverse. Example: with the agent on the right, a PARTNER reply is stored
            // as the left version.
            if (whoseInfo == AgentPartnerEnum.AGENT.getId() && !mAgentIsRightSide
                    || whoseInfo == AgentPartnerEnum.PARTNER.getId() && mAgentIsRightSide) {
                mLeftVersion = version;
            } else {
                mRightVersion = version;
            }

            // In single mode the first reply is enough. FotaInfo gets that version and null, and
            // the waiting requestDFUInfo is woken.
            if (mIsMCSyncFOTA == false) {
                synchronized (mFlowLock) {
                    mFotaInfo = new FotaInfo(version, null);
                    gLogger.d(TAG, "state = notify FlowLock");
                    mFlowLock.notify();
                }
            } else {
                // In dual mode the waiter is woken only once both sides have replied. The agent's
                // version always goes first: (right, left) when the agent is the right side,
                // otherwise (left, right).
                if (mLeftVersion != null && mRightVersion != null)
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
    };

    /**
     * Requires a connector whose device and linker are already available. The protocol choice here
     * matches the one repeated in startDataTransfer.
     */
    public AB155xFotaControl(LorvevelSDK lorvevelSDK, LorvevelConnector lorvevelConnector) {
        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = lorvevelConnector;
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mLorvevelLinker = mLorvevelConnector.getLorvevelLinker();
        mFotaStatusListenerQueue = new ConcurrentLinkedQueue<>();
        LinkParam linkParam = null;
        // BLE and LE Audio use GATT, which also carries the related device's MAC for the second
        // earbud. Every other protocol uses SPP with the target address only.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE ||
                mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            linkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            ((GattLinkParam)linkParam).setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        } else {
            linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }
        mLorvevelFotaMgrEx = new LorvevelFotaMgrEx(mLorvevelDevice.getTargetAddr(), mLorvevelLinker, linkParam);
        mLorvevelFotaMgrEx.addLorvevelFotaListener(TAG, mLorvevelFotaExListener);
        mLorvevelFotaMgrEx.addListener(TAG, mLorvevelFotaListener);
    }

    /**
     * The per-transfer listener is called first, then each registered listener in the order it was
     * added. The queue monitor is held so that register and unregister calls cannot change the set
     * during delivery.
     */
    private void notifyFotaProgress(int progress) {
        if (mLorvevelFOTAStatusListener != null) {
            mLorvevelFOTAStatusListener.onFotaProgressChanged(progress);
        }
        synchronized (mFotaStatusListenerQueue) {
            Iterator<LorvevelFOTAStatusListener> iterator = mFotaStatusListenerQueue.iterator();
            while (iterator.hasNext()) {
                LorvevelFOTAStatusListener listener = iterator.next();
                listener.onFotaProgressChanged(progress);
            }
        }
    }

    private void notifyFotaStatus(FotaStatus status) {
        if (mLorvevelFOTAStatusListener != null) {
            mLorvevelFOTAStatusListener.onFotaStatusChanged(status);
        }
        synchronized (mFotaStatusListenerQueue) {
            Iterator<LorvevelFOTAStatusListener> iterator = mFotaStatusListenerQueue.iterator();
            while (iterator.hasNext()) {
                LorvevelFOTAStatusListener listener = iterator.next();
                listener.onFotaStatusChanged(status);
            }
        }
    }

    @Override
    public final boolean applyNewFirmware(int rebootTimeSec) {
        gLogger.d(TAG, "function = applyNewFirmware-begin");
        try {
            // Tries the lock immediately, then waits up to 10 s. If both attempts fail the commit
            // is skipped; an interrupt while waiting ends up in the catch block as EXCEPTION. The
            // method returns true in every case.
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10000, TimeUnit.MILLISECONDS)) {
                mLorvevelSDK.gIsFotaRunning = true;
                mLorvevelSDK.gIsRoleSwitching = false;
                mLorvevelFotaMgrEx.startCommitProcess(rebootTimeSec);
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            // Unlocks only when this thread holds the lock, because the body may have run without
            // getting it.
            if (mUnfairLocker.isHeldByCurrentThread()) mUnfairLocker.unlock();
        }
        gLogger.d(TAG, "function = applyNewFirmware-end");
        return true;
    }

    @Override
    public final void destroy() {
        gLogger.d(TAG, "function = destroy-begin");
        // Releases the manager; the listeners registered in the constructor are not removed here.
        mLorvevelFotaMgrEx.destroy();
        gLogger.d(TAG, "function = destroy-end");
    }

    @Override
    public final int getCurrentProgress() {
        return mCurrentProgress;
    }

    @Override
    public final LorvevelDevice getDevice() {
        return mLorvevelDevice;
    }

    @Override
    public final FotaStatus getOTAStatus() {
        return mLorvevelSDK.gFotaStatus;
    }

    @Override
    public final void registerOTAStatusListener(LorvevelFOTAStatusListener listener) {
        gLogger.d(TAG, "function = registerOTAStatusListener-begin");
        synchronized (mFotaStatusListenerQueue) {
            // Ignores duplicate registrations, so a listener is called at most once per event.
            if (!mFotaStatusListenerQueue.contains(listener)) {
                mFotaStatusListenerQueue.add(listener);
            }
        }
        gLogger.d(TAG, "function = registerOTAStatusListener-end");
    }

    @Override
    public final FotaInfo requestDFUInfo() {
        gLogger.d(TAG, "function = requestDFUInfo-begin");
        try {
            // Previous results are cleared and the request is sent while mFlowLock is held.
            // onVersionReceived has to take the same monitor to notify, so a fast reply cannot
            // arrive before wait() starts and get lost.
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10000, TimeUnit.MILLISECONDS)) {

                synchronized (mFlowLock) {
                    mFotaInfo = null;
                    mLeftVersion = null;
                    mRightVersion = null;
                    if (mIsMCSyncFOTA == true)
                        mLorvevelFotaMgrEx.getTwsFwVersion();
                    else
                        mLorvevelFotaMgrEx.getSingleFwVersion();
                    gLogger.d(TAG, "state = FlowLock with timeout 5s");
                    // wait() releases mFlowLock but mUnfairLocker stays held for up to API_TIMEOUT
                    // (5000 ms). A timeout, a stopDataTransfer notify or a spurious wakeup before
                    // all versions arrive leaves mFotaInfo null.
                    mFlowLock.wait(API_TIMEOUT);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread()) mUnfairLocker.unlock();
        }
        gLogger.d(TAG, "function = requestDFUInfo-end");
        // Returns null when no complete reply arrived, or when the lock could not be taken within
        // 10 s.
        return mFotaInfo;
    }

    @Override
    public final boolean startDataTransfer(FotaSettings settings, LorvevelFOTAControl.LorvevelFOTAStatusListener lorvevelFOTAStatusListener) {
        gLogger.d(TAG, "function = startDataTransfer-begin");
        gLogger.d(TAG, "variable = isBackgroundFOTA: " + settings.isBackgroundFOTA());
        gLogger.d(TAG, "variable = BatteryLevelThrd: " + settings.getBatteryLevelThrd());
        try {
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10000, TimeUnit.MILLISECONDS)) {
                mLorvevelSDK.gIsRoleSwitching = false;
                mIsPartnerTransferComplete = false;
                mLorvevelFOTAStatusListener = lorvevelFOTAStatusListener;
                // The manager takes the right image path first, then the left.
                mLorvevelFotaMgrEx.setFilePath(settings.getRightBinFilePath(), settings.getLeftBinFilePath());
                LinkParam linkParam = null;
                if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE ||
                        mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
                    // Same link choice as the constructor, but GATT links here also request
                    // balanced connection priority for the transfer.
                    linkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
                    ((GattLinkParam)linkParam).setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
                    ((GattLinkParam)linkParam).setConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
                } else {
                    linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
                }
                mIsMCSyncFOTA = (settings.getFotaTarget() == FotaSettings.FotaTargetEnum.Dual);
                mLorvevelFotaMgrEx.start(
                        linkParam,
                        settings.getBatteryLevelThrd(),
                        settings.isBackgroundFOTA(),
                        mIsMCSyncFOTA,
                        true);
                mLorvevelSDK.gIsFotaRunning = true;
                mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_STARTED;
                // STARTED is posted to the main looper, so listeners receive it on the main thread
                // after this call has released the lock.
                Handler handler = new Handler(mLorvevelConnector.getLorvevelLinker().getContext().getMainLooper());
                Runnable r = new Runnable() {
                    public void run() {
                        notifyFotaStatus(mLorvevelSDK.gFotaStatus);
                    }
                };
                handler.post(r);
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
            // A failed start clears the running flag, so the method returns false.
            mLorvevelSDK.gIsFotaRunning = false;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread()) mUnfairLocker.unlock();
        }
        gLogger.d(TAG, "function = startDataTransfer-end");
        // True after a start that did not throw. If the lock was never obtained, this returns
        // whatever running state was set earlier.
        return mLorvevelSDK.gIsFotaRunning;
    }

    @Override
    public final boolean stopDataTransfer() {
        gLogger.d(TAG, "function = stopDataTransfer-begin");
        boolean result = false;
        // Wakes any requestDFUInfo still waiting, because that call holds mUnfairLocker during its
        // wait and cancel needs the same lock.
        synchronized (mFlowLock) {
            gLogger.d(TAG, "state = notify FlowLock");
            mFlowLock.notify();
        }
        try {
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10000, TimeUnit.MILLISECONDS)) {
                mLorvevelFotaMgrEx.cancel();
                // Returns true only when the lock was obtained and cancel() returned without
                // throwing.
                result = true;
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread()) mUnfairLocker.unlock();
        }
        gLogger.d(TAG, "function = stopDataTransfer-end");
        return result;
    }

    @Override
    public final void unregisterOTAStatusListener(LorvevelFOTAControl.LorvevelFOTAStatusListener listener) {
        gLogger.d(TAG, "function = unregisterOTAStatusListener-begin");
        synchronized (mFotaStatusListenerQueue) {
            // Removing a listener that is not registered has no effect.
            if (mFotaStatusListenerQueue.contains(listener)) {
                mFotaStatusListenerQueue.remove(listener);
            }
        }
        gLogger.d(TAG, "function = unregisterOTAStatusListener-end");
    }

    /**
     * No preparation is needed before a transfer with this device family.
     */
    @Override
    public void preTransferInit() {
    }

    @Override
    public void postTransferCleanup() {
    }

    /**
     * ROFS information is not supported here, so this always returns null.
     */
    @Override
    public final RofsInfo requestROFSVersion(FotaSettings.FotaTargetEnum target) {
        return null;
    }

    @Override
    public final FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum target) {
        // The chosen mode stays in effect after this call and also controls progress scaling until
        // startDataTransfer sets it again. Any target other than Single counts as Dual.
        switch (target) {
            case Single:
                mIsMCSyncFOTA = false;
                break;
            case Dual:
            default:
                mIsMCSyncFOTA = true;
                break;
        }
        return requestDFUInfo();
    }

}
