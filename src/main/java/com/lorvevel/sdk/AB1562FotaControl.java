package com.lorvevel.sdk;

import android.os.Handler;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1562.Lorvevel1562FotaListener;
import com.lorvevel.libfota1562.LorvevelFotaExListener1562;
import com.lorvevel.libfota1562.LorvevelFotaMgrEx1562;
import com.lorvevel.libfota1562.constant.FotaDualActionEnum;
import com.lorvevel.libfota1562.constant.FotaDualInfo;
import com.lorvevel.libfota1562.constant.FotaSingleActionEnum;
import com.lorvevel.libfota1562.constant.FotaSingleInfo;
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
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.FotaStatus;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Drives 1562 FOTA through LorvevelFotaMgrEx1562. mUnfairLocker serialises the public calls, and
 * mFlowLock hands query results from callbacks to blocked request methods.
 */
public class AB1562FotaControl implements LorvevelFOTAControl {
    String TAG = "AB1562FotaControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    ReentrantLock mUnfairLocker = new ReentrantLock();
    /**
     * Milliseconds that each request method waits for its reply callback.
     */
    private final int API_TIMEOUT = 5000;

    LorvevelSDK mLorvevelSDK;
    LorvevelConnector mLorvevelConnector;
    LorvevelDevice mLorvevelDevice;
    LorvevelLinker mLorvevelLinker;

    ConcurrentLinkedQueue<LorvevelFOTAStatusListener> mFotaStatusListenerQueue;
    LorvevelFOTAStatusListener mLorvevelFOTAStatusListener;

    LorvevelFotaMgrEx1562 mLorvevelFotaMgrEx1562;

    private boolean mAgentIsRightSide = false;
    private int mCurrentProgress = 0;
    private FotaSettings mFotaSettings;
    private boolean mIsPartnerTransferComplete = false;
    private boolean mIsDoingFsUpdating = false;

    private boolean mIsFileSystemNeedToUpgrade = false;
    /**
     * Starts true. Each info report then sets it from the device's FOTA state.
     */
    private boolean mIsReadyToUpdateFileSystem = true;
    String mRightVersion;
    String mLeftVersion;
    String mRightFsVersion;
    String mLeftFsVersion;
    /**
     * Defaults to dual, so requestDFUInfo() with no target first queries both sides.
     */
    private boolean mIsMCSyncFOTA = true;
    private Object mFlowLock = new Object();
    FotaInfo mFotaInfo;
    RofsInfo mRofsInfo;
    private FotaSingleInfo mFotaSingleInfo;
    private FotaDualInfo mFotaDualInfo;

    public AB1562FotaControl(LorvevelSDK sdk, LorvevelConnector connector) {
        mLorvevelSDK = sdk;
        mLorvevelConnector = connector;
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mLorvevelLinker = mLorvevelConnector.getLorvevelLinker();

        mFotaStatusListenerQueue = new ConcurrentLinkedQueue<>();

        LinkParam linkParam;
        // BLE and LE audio use a GATT link with the related address, and any other protocol uses
        // SPP. startDataTransfer builds a fresh link the same way for each session.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            // GATT link for BLE and LE audio
            linkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            linkParam.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        } else {
            linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }

        mLorvevelFotaMgrEx1562 = new LorvevelFotaMgrEx1562(mLorvevelDevice.getTargetAddr(), mLorvevelLinker, linkParam);
        // Both listeners are registered under TAG as their key.
        mLorvevelFotaMgrEx1562.addLorvevelFotaListener(TAG, mLorvevelFotaExListener1562);
        mLorvevelFotaMgrEx1562.addListener(TAG, mLorvevel1562FotaListener);
    }

    @Override
    public final void registerOTAStatusListener(LorvevelFOTAStatusListener listener) {
        gLogger.d(TAG, "function = registerOTAStatusListener-begin");
        // Holding the queue's monitor makes the contains check and the add one step, so a listener
        // is never queued twice.
        synchronized (mFotaStatusListenerQueue) {
            if (!mFotaStatusListenerQueue.contains(listener)) {
                mFotaStatusListenerQueue.add(listener);
            }
        }
        gLogger.d(TAG, "function = registerOTAStatusListener-end");
    }

    @Override
    public final void unregisterOTAStatusListener(LorvevelFOTAStatusListener listener) {
        gLogger.d(TAG, "function = unregisterOTAStatusListener-begin");
        synchronized (mFotaStatusListenerQueue) {
            if (mFotaStatusListenerQueue.contains(listener)) {
                mFotaStatusListenerQueue.remove(listener);
            }
        }
        gLogger.d(TAG, "function = unregisterOTAStatusListener-end");
    }

    @Override
    public final LorvevelDevice getDevice() {
        return mLorvevelDevice;
    }

    /**
     * Start to update the new firmware.
     */
    @Override
    public final boolean applyNewFirmware(int batteryLevelThrd) {
        gLogger.d(TAG, "function = applyNewFirmware-begin");

        try {
            // The untimed tryLock takes a free lock at once. Otherwise this waits up to 10 s. The
            // method returns true whatever happens, and errors show only in gFotaStatus.
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10 * 1000, TimeUnit.MILLISECONDS)) {
                mLorvevelSDK.gIsFotaRunning = true;
                mLorvevelSDK.gIsRoleSwitching = false;
                mLorvevelFotaMgrEx1562.startCommitProcess(batteryLevelThrd);
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread()) {
                mUnfairLocker.unlock();
            }
        }

        gLogger.d(TAG, "function = applyNewFirmware-end");
        return true;
    }

    /**
     * Starts data transferring from host to device
     *
     * @param fotaSettings               - the settings of this fota session
     * @param lorvevelFOTAStatusListener - callback interface used to receive the status of FOTA
     * @return True for successfully start fota, False fail to start fota
     */
    @Override
    public final boolean startDataTransfer(FotaSettings fotaSettings, LorvevelFOTAStatusListener lorvevelFOTAStatusListener) {
        gLogger.d(TAG, "function = startDataTransfer-begin");
        gLogger.d(TAG, "variable = isBackgroundFOTA: " + fotaSettings.isBackgroundFOTA());
        gLogger.d(TAG, "variable = BatteryLevelThrd: " + fotaSettings.getBatteryLevelThrd());
        gLogger.d(TAG, "variable = mIsFileSystemNeedToUpgrade: " + mIsFileSystemNeedToUpgrade);
        try {
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10 * 1000, TimeUnit.MILLISECONDS)) {
                mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_UNKNOWN;
                mLorvevelSDK.gIsRoleSwitching = false;
                mIsPartnerTransferComplete = false;
                mFotaSettings = fotaSettings;
                mLorvevelFOTAStatusListener = lorvevelFOTAStatusListener;
                String fileSystemImagePath = null;

                if (mIsFileSystemNeedToUpgrade) {
                    // The file system image path is derived from the left package path. For
                    // example, ".../FotaPackage.bin" becomes ".../FileSystemImage.bin". Every
                    // occurrence of "FotaPackage" is replaced.
                    fileSystemImagePath = fotaSettings.getLeftBinFilePath().replace("FotaPackage", "FileSystemImage");

                    File fileSystemImageFile = new File(fileSystemImagePath);
                    if (!fileSystemImageFile.exists()) {
                        mLorvevelSDK.gFotaStatus = FotaStatus.FOTA_BIN_FILE_NOT_FOUND;
                        throw new Exception("Cannot find the File System img file: " + fileSystemImagePath);
                    }
                }

                mIsDoingFsUpdating = false;

                // SpecialUpgrade sends only the file system image. Its progress is mapped as the
                // file system stage from the start.
                switch (mFotaSettings.getFotaType()) {
                    case Typical:
                        if (fotaSettings.getFotaTarget() == FotaSettings.FotaTargetEnum.Single) {
                            // Single-wear FOTA
                            mLorvevelFotaMgrEx1562.setFilePath(mFotaSettings.getLeftBinFilePath(), fileSystemImagePath);
                        } else {
                            // Dual-wear FOTA
                            mLorvevelFotaMgrEx1562.setFilePath(mFotaSettings.getRightBinFilePath(), mFotaSettings.getLeftBinFilePath(), fileSystemImagePath);
                        }
                        break;
                    case SpecialUpgrade:
                        mIsDoingFsUpdating = true;
                        mLorvevelFotaMgrEx1562.setFilePath(null, null, fileSystemImagePath);
                        break;
                    default:
                        break;
                }

                LinkParam linkParam;
                if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
                    // GATT link for BLE and LE audio
                    linkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
                    linkParam.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
                    ((GattLinkParam) linkParam).setConnectionPriority(0);
                } else {
                    linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
                }

                // This flag selects single or dual info queries and progress mapping until it is
                // changed again, here or by a request method.
                mIsMCSyncFOTA = (fotaSettings.getFotaTarget() == FotaSettings.FotaTargetEnum.Dual);

                mLorvevelFotaMgrEx1562.start(linkParam, fotaSettings.getBatteryLevelThrd(), fotaSettings.isBackgroundFOTA(), mIsMCSyncFOTA, true);

                mLorvevelSDK.gIsFotaRunning = true;
                mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_STARTED;
            }
        } catch (Exception e) {
            gLogger.e(e);
            // A more specific status set before the throw, such as FOTA_BIN_FILE_NOT_FOUND, is
            // kept. Only an unset status becomes EXCEPTION.
            if (mLorvevelSDK.gFotaStatus == FotaStatus.STATUS_UNKNOWN) {
                mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
            }
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread()) {
                mUnfairLocker.unlock();
            }
        }

        gLogger.d(TAG, "function = startDataTransfer-end");

        // Posted to the main looper so listeners always get the resulting status, including on
        // failure. gFotaStatus is read when the runnable runs, not when it is posted.
        new Handler(mLorvevelConnector.getLorvevelLinker().getContext().getMainLooper())
                .post(new Runnable() {
                          @Override
                          public void run() {
                              // Force notify UI update at here
                              notifyFotaStatus(mLorvevelSDK.gFotaStatus);
                          }
                      }
                );

        return mLorvevelSDK.gIsFotaRunning;
    }

    /**
     * Stops the current data transfer process
     *
     * @return True for fota command successfully sent, False for fail to stop fota
     */
    @Override
    public final boolean stopDataTransfer() {
        gLogger.d(TAG, "function = stopDataTransfer-begin");

        boolean result = false;
        // A caller blocked in requestDFUInfo, requestROFSVersion or getRofsVersion waits on
        // mFlowLock while still holding mUnfairLocker. Waking it first lets it return and release
        // the lock within the 10 s tryLock below. notify wakes one waiter only.
        synchronized (mFlowLock) {
            gLogger.d(TAG, "state = notify FlowLock");
            mFlowLock.notify();
        }
        try {
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(10 * 1000, TimeUnit.MILLISECONDS)) {
                mLorvevelFotaMgrEx1562.cancel();
                result = true;
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread()) {
                mUnfairLocker.unlock();
            }
        }

        gLogger.d(TAG, "function = stopDataTransfer-end");

        return result;
    }

    @Override
    public void preTransferInit() {

    }

    @Override
    public void postTransferCleanup() {

    }

    @Override
    public final FotaStatus getOTAStatus() {
        return mLorvevelSDK.gFotaStatus;
    }

    /**
     * Get the progress of firmware upgrade in percentage
     */
    @Override
    public final int getCurrentProgress() {
        return mCurrentProgress;
    }

    /**
     * Get the DFU information of all roles saved in device
     */
    @Override
    public final FotaInfo requestDFUInfo() {
        gLogger.d(TAG, "function = requestDFUInfo-begin");

        try {
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(5 * 1000, TimeUnit.MILLISECONDS)) {
                // The query is sent while holding mFlowLock, so the reply callback cannot notify
                // before this thread is waiting. Clearing mFotaInfo first means a missing reply
                // returns null after API_TIMEOUT. wait releases mFlowLock but not mUnfairLocker.
                synchronized (mFlowLock) {
                    mFotaInfo = null;
                    mLeftVersion = null;
                    mRightVersion = null;
                    if (!mIsMCSyncFOTA) {
                        mLorvevelFotaMgrEx1562.querySingleFotaInfo();
                    } else {
                        mLorvevelFotaMgrEx1562.queryDualFotaInfo();
                    }
                    gLogger.d(TAG, "state = FlowLock with timeout " + API_TIMEOUT / 1000 + "s");
                    mFlowLock.wait(API_TIMEOUT);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread()) {
                mUnfairLocker.unlock();
            }
        }

        gLogger.d(TAG, "function = requestDFUInfo-end");
        return mFotaInfo;
    }

    @Override
    public final FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum fotaTargetEnum) {
        // The choice persists in mIsMCSyncFOTA and also steers later callbacks and progress
        // mapping.
        switch (fotaTargetEnum) {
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

    /**
     * Get the ROFS(File System) information of all roles saved in device
     */
    @Override
    public final RofsInfo requestROFSVersion(FotaSettings.FotaTargetEnum fotaTargetEnum) {
        gLogger.d(TAG, "function = requestROFSVersion-begin");

        switch (fotaTargetEnum) {
            case Single:
                mIsMCSyncFOTA = false;
                break;
            case Dual:
            default:
                mIsMCSyncFOTA = true;
                break;
        }

        try {
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(5 * 1000, TimeUnit.MILLISECONDS)) {
                // The dual reply is sorted into left and right by mFotaDualInfo, so without a dual
                // info report yet, it is queried first.
                if (mIsMCSyncFOTA && mFotaDualInfo == null) {
                    requestDFUInfo();
                }
                synchronized (mFlowLock) {
                    mRofsInfo = null;
                    mLeftFsVersion = null;
                    mRightFsVersion = null;
                    if (!mIsMCSyncFOTA) {
                        mLorvevelFotaMgrEx1562.getRofsVersion(AgentPartnerEnum.AGENT);
                    } else {
                        mLorvevelFotaMgrEx1562.getRofsVersion(AgentPartnerEnum.BOTH);
                    }
                    gLogger.d(TAG, "state = FlowLock with timeout " + API_TIMEOUT / 1000 + "s");
                    mFlowLock.wait(API_TIMEOUT);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread()) {
                mUnfairLocker.unlock();
            }
        }

        gLogger.d(TAG, "function = requestROFSVersion-end");
        return mRofsInfo;
    }

    public final RofsInfo getRofsVersion(DeviceRole deviceRole) {
        gLogger.d(TAG, "function = getRofsVersion-begin");

        try {
            if (mUnfairLocker.tryLock() || mUnfairLocker.tryLock(5 * 1000, TimeUnit.MILLISECONDS)) {
                synchronized (mFlowLock) {
                    mRofsInfo = null;

                    AgentPartnerEnum apRole;
                    // Master roles map to AGENT, slave roles map to PARTNER, and any other role
                    // queries BOTH.
                    switch (deviceRole) {
                        case MASTER:
                        case TWS_MASTER:
                            apRole = AgentPartnerEnum.AGENT;
                            break;
                        case SLAVE:
                        case TWS_SLAVE:
                            apRole = AgentPartnerEnum.PARTNER;
                            break;
                        default:
                            apRole = AgentPartnerEnum.BOTH;
                            break;
                    }

                    mLeftFsVersion = null;
                    mRightFsVersion = null;

                    mLorvevelFotaMgrEx1562.getRofsVersion(apRole);
                    gLogger.d(TAG, "state = FlowLock with timeout " + API_TIMEOUT / 1000 + "s");
                    mFlowLock.wait(API_TIMEOUT);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
            mLorvevelSDK.gFotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (mUnfairLocker.isHeldByCurrentThread()) {
                mUnfairLocker.unlock();
            }
        }

        gLogger.d(TAG, "function = getRofsVersion-end");
        return mRofsInfo;
    }

    /**
     * Get access to the underlying FOTA data controller
     */
    @Override
    public final void destroy() {
        gLogger.d(TAG, "function = destroy-begin");
        mLorvevelFotaMgrEx1562.close();
        gLogger.d(TAG, "function = destroy-end");
    }

    public final LorvevelFotaMgrEx1562 getLorvevelFotaMgrEx1562() {
        return mLorvevelFotaMgrEx1562;
    }

    private LorvevelFotaExListener1562 mLorvevelFotaExListener1562 = new LorvevelFotaExListener1562() {
        @Override
        public void onAgentChannelReceived(boolean isRightChannel) {
            gLogger.d(TAG, "function = onAgentChannelReceived: isRightSide: " + isRightChannel);
            // Decides which side gets the agent's version in FotaInfo and RofsInfo.
            mAgentIsRightSide = isRightChannel;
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
            mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_SUCCEED;

            notifyFotaStatus(mLorvevelSDK.gFotaStatus);
        }

        @Override
        public void onFailed(int state, int reason) {
            gLogger.d(TAG, "function = onFailed: stageEnum: " + state + "; errorEnum: " + reason);
            mLorvevelSDK.gIsRoleSwitching = false;
            mLorvevelSDK.gIsFotaRunning = false;
            mLorvevelFotaMgrEx1562.setFilePath(null, null);
            // The device's failure reason is mapped directly onto a FotaStatus value.
            mLorvevelSDK.gFotaStatus = FotaStatus.getEnum(reason);

            notifyFotaStatus(mLorvevelSDK.gFotaStatus);
        }

        @Override
        public void onProgressChanged(int role, int progress) {
            gLogger.d(TAG, "function = onProgressChanged: role: " + role + "; progress: " + progress);

            // 0 and 100 are never forwarded here; 100 is reported only from onTransferCompleted. A
            // null mFotaSettings means no transfer has been started.
            if (progress == 0 || progress == 100 || mFotaSettings == null) {
                gLogger.d(TAG, "state = skip this progress update!");
                return;
            }

            // In background mode, 50 is dropped because it falls on a stage boundary.
            if (mFotaSettings.isBackgroundFOTA() && progress == 50) {
                // Background FOTA skips the 50% report
                return;
            }

            if (!mIsMCSyncFOTA) {
                mCurrentProgress = progress;
                notifyFotaProgress(mCurrentProgress);
                return;
            }

            if (mIsFileSystemNeedToUpgrade) {
                if (mIsDoingFsUpdating) {
                    if (role == AgentPartnerEnum.PARTNER.getId()) {
                        if (progress == 50) {
                            mCurrentProgress = 75;
                        } else {
                            // The file system stage maps 50..100 into the upper half. Partner 80
                            // gives 75 + 30 / 2 = 90. Agent 80 gives 50 + 30 / 2 = 65. Integer
                            // division rounds toward zero.
                            mCurrentProgress = 75 + (progress - 50) / 2;
                        }
                    } else {
                        if (progress == 50) {
                            mCurrentProgress = 50;
                        } else {
                            mCurrentProgress = 50 + ((progress - 50) / 2);
                        }
                    }
                } else {
                    // Firmware stage with a file system still to come. The agent fills 0..25 and
                    // the partner 25..50. For example, partner 40 gives 25 + 20 = 45. Once the
                    // total reaches exactly 50 it is held there until the file system stage
                    // starts.
                    if (mCurrentProgress != 50) {
                        mCurrentProgress = progress / 2;
                        if (role == AgentPartnerEnum.PARTNER.getId()) {
                            mCurrentProgress = 25 + mCurrentProgress;
                        }
                    }
                }
            } else {
                // Without a file system stage, the agent fills 0..50 and the partner fills
                // 50..100. Progress 40 gives 20 for the agent and 70 for the partner.
                mCurrentProgress = progress / 2;
                if (role == AgentPartnerEnum.PARTNER.getId()) {
                    mCurrentProgress = 50 + mCurrentProgress;
                }
            }

            notifyFotaProgress(mCurrentProgress);
        }

        @Override
        public void onTransferCompleted() {
            gLogger.d(TAG, "function = onTransferCompleted");

            if (mFotaSettings == null) {
                return;
            }

            if (!mLorvevelSDK.gIsFotaRunning) {
                return;
            }

            // With a file system stage pending, only the completion state ("03 22" on both sides
            // for dual, "02 22" for single) reports 100. Any other state reports 50, the end of
            // the firmware half.
            if (mIsFileSystemNeedToUpgrade) {
                if (mIsMCSyncFOTA) {
                    if (mFotaDualInfo.agentFotaState.equals("03 22")
                            && mFotaDualInfo.partnerFotaState.equals("03 22")) {
                        notifyFotaProgress(100);
                    } else {
                        notifyFotaProgress(50);
                    }
                } else {
                    if (mFotaSingleInfo.agentFotaState.equals("02 22")) {
                        notifyFotaProgress(100);
                    } else {
                        notifyFotaProgress(50);
                    }
                }
            } else {
                notifyFotaProgress(100);
            }

            // Ending in STATUS_REBOOT needs no file system stage, a file system that is already
            // ready, or background mode. Otherwise the file system commit starts automatically.
            if (!mIsFileSystemNeedToUpgrade || mIsReadyToUpdateFileSystem || mFotaSettings.isBackgroundFOTA()) {
                mLorvevelSDK.gIsFotaRunning = false;
                mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_REBOOT;

                notifyFotaStatus(mLorvevelSDK.gFotaStatus);
            } else {
                // Runs off the callback thread because applyNewFirmware can block up to 10 s on
                // mUnfairLocker. The 1 s sleep lets the AUTO_REBOOT status reach listeners before
                // the commit. mIsDoingFsUpdating is set afterwards so later progress maps into the
                // 50..100 range.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mLorvevelSDK.gIsRoleSwitching = false;
                            mLorvevelSDK.gIsFotaRunning = false;
                            mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_AUTO_REBOOT;

                            notifyFotaStatus(mLorvevelSDK.gFotaStatus);

                            Thread.sleep(1000);

                            applyNewFirmware(mFotaSettings.getBatteryLevelThrd());
                            mIsDoingFsUpdating = true;
                        } catch (Exception e) {
                            gLogger.e(e);
                        }
                    }
                }).start();
            }
        }
    };

    private Lorvevel1562FotaListener mLorvevel1562FotaListener = new Lorvevel1562FotaListener() {
        @Override
        public void notifyStatus(String message) {

        }

        @Override
        public void notifyError(int i, int i1, String message) {

        }

        @Override
        public void notifyInterrupted(String reason) {

        }

        @Override
        public void notifyCompleted(String message) {

        }

        @Override
        public void onProgressUpdated(String binPath, int total, int offset, int agentProgress, int partnerProgress) {

        }

        @Override
        public void onBatteryStatusReceived(byte batteryLevel, int batteryStatus) {

        }

        @Override
        public void onAvailableDualActionUpdated(FotaDualActionEnum mAvailableDualActionEnum) {
            gLogger.d(TAG, "function = onAvailableDualActionUpdated: " + mAvailableDualActionEnum);
            if (mAvailableDualActionEnum == FotaDualActionEnum.RestoreNewFileSystem) {
                mIsReadyToUpdateFileSystem = true;
                mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_READY_TO_UPDATE_FILESYSTEM;

                notifyFotaStatus(mLorvevelSDK.gFotaStatus);
            }
        }

        @Override
        public void onAvailableSingleActionUpdated(FotaSingleActionEnum mAvailableSingleActionEnum) {
            gLogger.d(TAG, "function = onAvailableSingleActionUpdated: " + mAvailableSingleActionEnum);
            if (mAvailableSingleActionEnum == FotaSingleActionEnum.RestoreNewFileSystem) {
                mIsReadyToUpdateFileSystem = true;
                mLorvevelSDK.gFotaStatus = FotaStatus.STATUS_READY_TO_UPDATE_FILESYSTEM;

                notifyFotaStatus(mLorvevelSDK.gFotaStatus);
            }
        }

        @Override
        public void onDualFotaInfoUpdated(FotaDualInfo fotaDualInfo) {
            mFotaDualInfo = fotaDualInfo;
            if (mFotaDualInfo.agentAudioChannelSetting == 2) { // Agent is Right Channel
                mRightVersion = mFotaDualInfo.agentVersion;
                mLeftVersion = mFotaDualInfo.partnerVersion;
            } else {
                mRightVersion = mFotaDualInfo.partnerVersion;
                mLeftVersion = mFotaDualInfo.agentVersion;
            }

            // Both versions must be known before mFotaInfo is built and the waiter notified.
            // Otherwise the requester waits out API_TIMEOUT and gets null.
            if (mLeftVersion != null && mRightVersion != null) {
                gLogger.d(TAG, "variable = mLeftVersion: " + mLeftVersion);
                gLogger.d(TAG, "variable = mRightVersion: " + mRightVersion);
                gLogger.d(TAG, "variable = agentFotaState: " + mFotaDualInfo.agentFotaState);
                gLogger.d(TAG, "variable = partnerFotaState: " + mFotaDualInfo.partnerFotaState);
                gLogger.d(TAG, "variable = FotaStatus: " + mLorvevelSDK.getFotaStatus());

                FotaInfo.FlashSizeEnum flashSizeEnum;

                if (mIsFileSystemNeedToUpgrade) {
                    flashSizeEnum = FotaInfo.FlashSizeEnum.FLASH_2M;
                    // && binds tighter than ||, so this holds when both sides report "01 01" or
                    // both report "03 22".
                    if (mFotaDualInfo.agentFotaState.equals("01 01")
                            && mFotaDualInfo.partnerFotaState.equals("01 01")
                            || (mFotaDualInfo.agentFotaState.equals("03 22")
                            && mFotaDualInfo.partnerFotaState.equals("03 22"))
                    ) {
                        mIsReadyToUpdateFileSystem = true;

                        // Replace the major number of the agent's version with 0
                        try {
                            // Only the agent's version has its first dot-separated field replaced.
                            // For example, "1.2.3" becomes "0.2.3", and "5" with no dot becomes
                            // "0". mAgentIsRightSide picks which field holds the agent's version.
                            String[] version = ((mAgentIsRightSide) ? mRightVersion : mLeftVersion).split("\\.");
                            version[0] = "0";

                            String versionResult = "";
                            for (int index = 0; index < version.length; index++) {
                                versionResult = versionResult + version[index];
                                if (index != version.length - 1) {
                                    versionResult += ".";
                                }
                            }

                            if (mAgentIsRightSide) {
                                mRightVersion = versionResult;
                            } else {
                                mLeftVersion = versionResult;
                            }
                        } catch (Exception e) {
                            gLogger.e(e);
                        }
                    } else {
                        mIsReadyToUpdateFileSystem = false;
                    }
                } else {
                    flashSizeEnum = FotaInfo.FlashSizeEnum.FLASH_4M;
                    mIsReadyToUpdateFileSystem = false;
                }

                synchronized (mFlowLock) {
                    if (mAgentIsRightSide) {
                        // FotaInfo always takes the agent's version first, whichever side the
                        // agent is on.
                        mFotaInfo = new FotaInfo(mRightVersion, mLeftVersion, flashSizeEnum, mIsReadyToUpdateFileSystem);
                    } else {
                        mFotaInfo = new FotaInfo(mLeftVersion, mRightVersion, flashSizeEnum, mIsReadyToUpdateFileSystem);
                    }

                    gLogger.d(TAG, "state = notify FlowLock");
                    mFlowLock.notify();
                }
            }
        }

        @Override
        public void onSingleFotaInfoUpdated(FotaSingleInfo fotaSingleInfo) {
            mFotaSingleInfo = fotaSingleInfo;
            mLeftVersion = mFotaSingleInfo.agentVersion;
            // No notify on a null version, so requestDFUInfo times out and returns null.
            if (mLeftVersion == null) {
                gLogger.d(TAG, "state = mLeftVersion is null");
                return;
            }

            gLogger.d(TAG, "variable = mLeftVersion: " + mLeftVersion);
            gLogger.d(TAG, "variable = agentFotaState: " + mFotaSingleInfo.agentFotaState);
            gLogger.d(TAG, "variable = FotaStatus: " + mLorvevelSDK.getFotaStatus());

            FotaInfo.FlashSizeEnum flashSizeEnum;

            if (mIsFileSystemNeedToUpgrade) {
                flashSizeEnum = FotaInfo.FlashSizeEnum.FLASH_2M;
                if (mFotaSingleInfo.agentFotaState.equals("01 01")
                        || mFotaSingleInfo.agentFotaState.equals("02 22")
                ) {
                    mIsReadyToUpdateFileSystem = true;

                    // Replace the major number of the version with 0
                    try {
                        String[] version = mLeftVersion.split("\\.");
                        version[0] = "0";

                        String versionResult = "";
                        for (int index = 0; index < version.length; index++) {
                            versionResult = versionResult + version[index];
                            if (index != version.length - 1) {
                                versionResult += ".";
                            }
                        }

                        mLeftVersion = versionResult;
                    } catch (Exception e) {
                        gLogger.e(e);
                    }
                } else {
                    mIsReadyToUpdateFileSystem = false;
                }
            } else {
                flashSizeEnum = FotaInfo.FlashSizeEnum.FLASH_4M;
                mIsReadyToUpdateFileSystem = false;
            }

            synchronized (mFlowLock) {
                mFotaInfo = new FotaInfo(mLeftVersion, null, flashSizeEnum, mIsReadyToUpdateFileSystem);

                gLogger.d(TAG, "state = notify FlowLock");
                mFlowLock.notify();
            }
        }

        @Override
        public void onFileSystemTypeReceived(boolean isNeedToUpgradeFileSystem) {
            gLogger.d(TAG, "function = onFileSystemTypeReceived: " + isNeedToUpgradeFileSystem);
            mIsFileSystemNeedToUpgrade = isNeedToUpgradeFileSystem;
        }

        @Override
        public void onFileSystemVersionReceived(AgentPartnerEnum agentPartnerEnum, String version) {
            gLogger.d(TAG, "function = onFileSystemVersionReceived: role: " + agentPartnerEnum + "; version: " + version);

            if (mIsMCSyncFOTA) {
                // Channel setting 2 means the agent is the right earbud. The XOR is 1 exactly when
                // one of "agent is right" and "reporter is agent" holds, and then the reporter is
                // the left side. For example, agent right and partner reporting gives 1 ^ 0 = 1,
                // so left. This dual branch reads mFotaDualInfo, which requestROFSVersion first
                // queries when no dual info report has arrived yet.
                if (((mFotaDualInfo.agentAudioChannelSetting == 2 ? 1 : 0) ^ (agentPartnerEnum == AgentPartnerEnum.AGENT ? 1 : 0)) != 0) { // Reporting role is on the left side
                    mLeftFsVersion = version;
                } else { // Reporting role is on the right side
                    mRightFsVersion = version;
                }
            }

            // In single mode any report completes the request, with no right-side version.
            if (!mIsMCSyncFOTA) {
                // Single side
                synchronized (mFlowLock) {
                    mRofsInfo = new RofsInfo(version, null);
                    gLogger.d(TAG, "state = notify FlowLock");
                    mFlowLock.notify();
                }
            } else {
                // Dual side
                if (mLeftFsVersion != null && mRightFsVersion != null) {
                    synchronized (mFlowLock) {
                        if (mAgentIsRightSide) {
                            mRofsInfo = new RofsInfo(mRightFsVersion, mLeftFsVersion);
                        } else {
                            mRofsInfo = new RofsInfo(mLeftFsVersion, mRightFsVersion);
                        }
                        gLogger.d(TAG, "state = notify FlowLock");
                        mFlowLock.notify();
                    }
                }
            }
        }

    };

    /**
     * The session listener from startDataTransfer is called first, then every registered listener.
     * A listener in both places is called twice.
     */
    private void notifyFotaStatus(FotaStatus fotaStatus) {
        if (null != mLorvevelFOTAStatusListener) {
            mLorvevelFOTAStatusListener.onFotaStatusChanged(fotaStatus);
        }

        synchronized (mFotaStatusListenerQueue) {
            // Callback to high-level API
            for (LorvevelFOTAStatusListener listener : mFotaStatusListenerQueue) {
                listener.onFotaStatusChanged(fotaStatus);
            }
        }
    }

    private void notifyFotaProgress(int progress) {
        gLogger.d(TAG, "function = notifyFotaProgress: progress: " + progress);

        if (null != mLorvevelFOTAStatusListener) {
            mLorvevelFOTAStatusListener.onFotaProgressChanged(progress);
        }

        synchronized (mFotaStatusListenerQueue) {
            // Callback to high-level API
            for (LorvevelFOTAStatusListener listener : mFotaStatusListenerQueue) {
                listener.onFotaProgressChanged(progress);
            }
        }
    }
}
