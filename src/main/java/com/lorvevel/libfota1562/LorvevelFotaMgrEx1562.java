/*
 * Drives a firmware-over-the-air update for one device or a left/right pair, on top of the base
 * 1562 manager. start() connects, or reuses a connection, and the base class then reports the
 * device states it queried. handleQueriedStates or handleTwsQueriedStates turn those states into a
 * single or dual action. notifySingleAction or notifyDualAction then start the transfer of the
 * right/left image or the file system image one second later on the main looper.
 * mActingSingleAction and mActingDualAction record the action in flight, and the inner listener,
 * the progress mapper and the commit callbacks read them to decide what to report. Callers set
 * paths and listeners first, call start(), call startCommitProcess() once the transfer is reported
 * complete, and call close() at the end.
 */
package com.lorvevel.libfota1562;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libfota1562.constant.FotaDualActionEnum;
import com.lorvevel.libfota1562.constant.FotaDualInfo;
import com.lorvevel.libfota1562.constant.FotaErrorEnum;
import com.lorvevel.libfota1562.constant.FotaSingleActionEnum;
import com.lorvevel.libfota1562.constant.FotaSingleInfo;
import com.lorvevel.libfota1562.stage.FotaStage;
import com.lorvevel.libfota1562.stage.ILorvevelFotaStage;
import com.lorvevel.libfota1562.stage.forSingle.FotaStage_01_StartTranscation;
import com.lorvevel.libfota1562.stage.forSingle.FotaStage_04_CheckIntegrityStorage;
import com.lorvevel.libfota1562.stage.forSingle.FotaStage_11_EraseFlashPartition;
import com.lorvevel.libfota1562.stage.forSingle.FotaStage_12_WriteFlash;
import com.lorvevel.libfota1562.stage.forSingle.FotaStage_15_ComparePartitionFS;
import com.lorvevel.libfota1562.stage.forTws.FotaStage_01_StartTranscationRelay;
import com.lorvevel.libfota1562.stage.forTws.FotaStage_04_CheckIntegrityStorageRelay;
import com.lorvevel.libfota1562.stage.forTws.FotaStage_21_EraseFlashPartitionRelay;
import com.lorvevel.libfota1562.stage.forTws.FotaStage_22_WriteFlashRelay;
import com.lorvevel.libfota1562.stage.forTws.FotaStage_25_ComparePartitionFSRelay;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;

import java.util.HashMap;

/**
 * Adds a simplified app-facing layer to Lorvevel1562FotaMgr and reports to listeners held in
 * gLorvevelFotaExListenerMgr instead of the base listener set.
 */
public class LorvevelFotaMgrEx1562 extends Lorvevel1562FotaMgr {
    final private static String TAG = "AirohaFotaMgrEx1562";

    /**
     * The three image paths are read when the delayed runnables run, not when they are posted.
     * Once the right path is nulled, a RestoreNewFileSystem action sends mFileSystemPath instead
     * of the firmware image.
     */
    private String mFileSystemPath;
    private String mRightFilePath;
    private String mLeftFilePath;

    /**
     * Both trackers start as UNKNOWN and go back to UNKNOWN after a start, a completion or a
     * cancel. The callbacks below treat UNKNOWN as "no action in flight".
     */
    private FotaDualActionEnum mActingDualAction = FotaDualActionEnum.UNKNOWN;
    private FotaSingleActionEnum mActingSingleAction = FotaSingleActionEnum.UNKNOWN;

    /**
     * Registered with the base manager under TAG in both constructors. It forwards only side
     * detection, completion, errors, interruptions and available single actions. The other
     * callbacks are deliberately empty.
     */
    Lorvevel1562FotaListener mLorvevel1562FotaListener = new Lorvevel1562FotaListener() {
        @Override
        public void onSingleFotaInfoUpdated(FotaSingleInfo info) {
            // Only an agentAudioChannelSetting of 2 counts as the right side. Any other value
            // makes the agent the left side, and this decides which path notifyDualAction hands
            // over as the agent image.
            boolean isAgentRightSide = info.agentAudioChannelSetting == 2;
            gLorvevelFotaExListenerMgr.notifyAgentIsRight(isAgentRightSide);
        }

        @Override
        public void notifyCompleted(String tag) {
            gLogger.d(TAG, "mActingSingleAction= " + mActingSingleAction);
            gLogger.d(TAG, "mActingDualAction= " + mActingDualAction);

            // The dual FotaComplete check comes first, so it wins if both trackers hold
            // FotaComplete. FotaComplete is only recorded by notifyXxxAction, and this callback is
            // where that recorded reset finishes and the app hears about the reboot.
            if (FotaDualActionEnum.FotaComplete == mActingDualAction) {
                // TWS, L/R devices are reconnected
                mIsBusy = false;

                mRightFilePath = null;
                mLeftFilePath = null;
                mFileSystemPath = null;
                // gIsDoingCommit is a static on FotaStage, so clearing it here affects every
                // manager instance.
                FotaStage.gIsDoingCommit = false;
                mActingDualAction = FotaDualActionEnum.UNKNOWN;
                gLorvevelFotaExListenerMgr.notifyAppListenerRebooted();
                gLogger.d(TAG, "mActingDualAction= " + mActingDualAction);
            } else if (FotaSingleActionEnum.FotaComplete == mActingSingleAction) {
                // single, device is reconnected
                mIsBusy = false;
                mRightFilePath = null;
                mLeftFilePath = null;
                mFileSystemPath = null;
                FotaStage.gIsDoingCommit = false;
                mActingSingleAction = FotaSingleActionEnum.UNKNOWN;
                gLorvevelFotaExListenerMgr.notifyAppListenerRebooted();
                gLogger.d(TAG, "mActingSingleAction= " + mActingSingleAction);
            } else if (FotaSingleActionEnum.Cancel == mActingSingleAction || FotaDualActionEnum.Cancel == mActingDualAction) {
                mIsBusy = false;
                mRightFilePath = null;
                mLeftFilePath = null;
                mFileSystemPath = null;
                mActingSingleAction = FotaSingleActionEnum.UNKNOWN;
                mActingDualAction = FotaDualActionEnum.UNKNOWN;

                gLorvevelFotaExListenerMgr.notifyError(FotaErrorEnum.USER_CANCELLED);
            }
        }

        @Override
        public void notifyError(int errorType, int errorCode, String message) {
            // The message text is dropped. App listeners receive only the type and code.
            gLorvevelFotaExListenerMgr.notifyError(errorType, errorCode);
        }

        @Override
        public void notifyInterrupted(String message) {
            gLorvevelFotaExListenerMgr.notifyError(FotaErrorEnum.INTERRUPTED);
        }

        @Override
        public void onDualFotaInfoUpdated(FotaDualInfo info) {
            boolean isAgentRightSide = info.agentAudioChannelSetting == 2;
            gLorvevelFotaExListenerMgr.notifyAgentIsRight(isAgentRightSide);
        }

        @Override
        public void notifyStatus(String status) {
            // not used
        }

        @Override
        public void onAvailableSingleActionUpdated(FotaSingleActionEnum actionEnum) {
            // Actions the base manager offers for a single device go through the same path as
            // queried states, so they can start a transfer as well.
            notifySingleAction(actionEnum);
        }

        @Override
        public void onAvailableDualActionUpdated(FotaDualActionEnum actionEnum) {
            // not used
        }

        @Override
        public void onProgressUpdated(String partnerRoleName, int progress, int totalProgress,
                                      int bitrate, int remainingSeconds) {
            // not used
        }

        @Override
        public void onFileSystemTypeReceived(boolean isDataFlashRegion) {
            // not used
        }

        @Override
        public void onFileSystemVersionReceived(AgentPartnerEnum agent_partner, String moduleVersionString) {
            // not used
        }

        @Override
        public void onBatteryStatusReceived(byte left_battery, int right_battery) {
            // not used
        }
    };


    /**
     * Holds the link parameters. It stays null after the Context constructor until setLinkParam()
     * or start() supplies them.
     */
    private LinkParam mLinkParam;
    /**
     * Each instance has its own app listener registry, and close() empties it.
     */
    private LorvevelFotaExListenerMgr gLorvevelFotaExListenerMgr = new LorvevelFotaExListenerMgr();



    /**
     * Builds a private LorvevelLinker from the context that the base constructor stored.
     */
    public LorvevelFotaMgrEx1562(Context context) {
        super(context);
        gLogger.d(TAG, "LorvevelFotaMgrEx constructor");

        mLorvevelLinker = new LorvevelLinker(mCtx);

        addListener(TAG, mLorvevel1562FotaListener);
    }
    /**
     * Shares a caller-owned linker and takes the link parameters up front.
     */
    public LorvevelFotaMgrEx1562(String listenerName, LorvevelLinker lorvevelLinker, LinkParam linkParam) {
        super(listenerName, lorvevelLinker);

        mLinkParam = linkParam;
        addListener(TAG, mLorvevel1562FotaListener);
    }


    public final void setLinkParam(LinkParam linkParam){mLinkParam = linkParam;}

    public final void setBdAddress(String bdAddress){mBdAddr = bdAddress;}

    public final void start(LinkParam linkParam, int batteryThrd, boolean isBackgroundMode, boolean isTwsMode, boolean isWearingDetection) {
        // Uses a default chunk size of 2048.
        start(linkParam,batteryThrd,isBackgroundMode,isTwsMode,isWearingDetection,2048);
    }
    public final void start(LinkParam linkParam, int batteryThrd, boolean isBackgroundMode, boolean isTwsMode, boolean isWearingDetection, int chunkSize) {
        gLogger.d(TAG,"start()");

        mLinkParam = linkParam;
        // mBdAddr is the key for the connection check below and for releaseResource() in close().
        mBdAddr = linkParam.getLinkAddress();
        mIsTws = isTwsMode;
        setBackgroundMode(isBackgroundMode);
        mFotaDualSettings.batteryThreshold = batteryThrd;
        mFotaSingleSettings.batteryThreshold = batteryThrd;

        // Clears any Complete or Cancel left over from an earlier run. Otherwise the first
        // notifyCompleted() or progress report would follow the old action.
        mActingDualAction = FotaDualActionEnum.UNKNOWN;
        mActingSingleAction = FotaSingleActionEnum.UNKNOWN;

        renewStageQueue();
        // gIsStarting lets the first queried state after start() resume or restore a transfer.
        // Without it, states 529/546/785/802 would be read as "transfer already finished".
        gIsStarting = true;
        mIsBusy = true;

        // With an existing connection the states are queried at once. Otherwise the query follows
        // once mHostStateListener sees the connection.
        if (mLorvevelLinker.isConnected(mBdAddr)) {
            queryAfterConnected();
        } else {
            HashMap<String, HostStateListener> listenerHashMap = new HashMap<>();
            listenerHashMap.put(TAG, mHostStateListener);

            //connect
            switch (mLinkParam.getLinkType()) {
                case SPP:
                    mAbstractHost = mLorvevelLinker.connect((SppLinkParam) mLinkParam, listenerHashMap);
                    break;

                case GATT_LE:
                    mAbstractHost = mLorvevelLinker.connect((GattLinkParam) mLinkParam, listenerHashMap);
                    break;
            }

            // The state and data listeners are added to the returned host, so replies from the
            // device reach the base manager.
            if (mAbstractHost != null) {
                mAbstractHost.addHostStateListener(TAG, mHostStateListener);
                mAbstractHost.addHostDataListener(TAG, mHostDataListener);
            }
        }

    }

    /**
     * The Cancel action is recorded before the base cancel runs, so the later notifyCompleted()
     * takes its cancel branch and reports USER_CANCELLED.
     */
    public final void cancel() {
        gLogger.d(TAG, "Cancel()");
        if (mIsTws) {
            mActingDualAction = FotaDualActionEnum.Cancel;
            cancelDualFota();
        } else {
            mActingSingleAction = FotaSingleActionEnum.Cancel;
            cancelSingleFota();
        }

    }

    /**
     * Only state 785 (dual) or 529 (single) leads to a commit, and any other agent state leads to
     * a reset. Nulling the firmware paths makes a later RestoreNewFileSystem action pick the file
     * system image. The progress role is then reset to AGENT.
     */
    public final void startCommitProcess(int batteryThrd) {
        gLogger.d(TAG, "startCommitProcess: batteryThrd= " + batteryThrd);
        gLogger.d(TAG, "mAgentFotaState: " + mAgentFotaState);

        if (mIsTws) {
            if (mAgentFotaState == 785) {
                mRightFilePath = null;
                mLeftFilePath = null;

                mActingDualAction = FotaDualActionEnum.TwsCommit;
                startTwsCommit(batteryThrd);
            } else {
                mActingDualAction = FotaDualActionEnum.Reset;
                startTwsReset(batteryThrd);
            }
        } else {
            if (mAgentFotaState == 529) {
                mRightFilePath = null;
                mLeftFilePath = null;

                mActingSingleAction = FotaSingleActionEnum.Commit;
                startSingleCommit(batteryThrd);
            } else {
                mActingSingleAction = FotaSingleActionEnum.Reset;
                startSingleReset(batteryThrd);
            }
        }
        mProgressRoleIndex = AgentPartnerEnum.AGENT;
    }

    /**
     * Does the same as the overload above, without a battery threshold argument.
     */
    public final void startCommitProcess() {
        gLogger.d(TAG, "startCommitProcess()");
        gLogger.d(TAG, "mAgentFotaState: " + mAgentFotaState);
        gLogger.d(TAG, "mIsTws: " + mIsTws);

        if (mIsTws) {
            if (mAgentFotaState == 785) {
                mRightFilePath = null;
                mLeftFilePath = null;

                mActingDualAction = FotaDualActionEnum.TwsCommit;
                startTwsCommit();
            } else {
                mActingDualAction = FotaDualActionEnum.Reset;
                startTwsReset();
            }
        } else {
            if (mAgentFotaState == 529) {
                mRightFilePath = null;
                mLeftFilePath = null;

                mActingSingleAction = FotaSingleActionEnum.Commit;
                startSingleCommit();
            } else {
                mActingSingleAction = FotaSingleActionEnum.Reset;
                startSingleReset();
            }
        }
        mProgressRoleIndex = AgentPartnerEnum.AGENT;
    }

    /**
     * Sets the paths for the dual flow. Both firmware paths must be non-null for a StartFota
     * transfer to begin.
     */
    public final void setFilePath(String right, String left, String fileSystem) {
        gLogger.d(TAG, "setFilePath");
        gLogger.d(TAG, "rightFilePath = " + right);
        gLogger.d(TAG, "leftFilePath = " + left);
        gLogger.d(TAG, "fileSystemPath = " + fileSystem);
        mRightFilePath = right;
        mLeftFilePath = left;
        mFileSystemPath = fileSystem;
    }

    /**
     * Sets the paths for the single flow. The single image is stored as the right path, because
     * that is the field notifySingleAction sends.
     */
    public final void setFilePath(String binFilePath, String fileSystem) {
        gLogger.d(TAG, "setFilePath");
        gLogger.d(TAG, "binFilePath = " + binFilePath);
        gLogger.d(TAG, "fileSystemPath = " + fileSystem);
        mRightFilePath = binFilePath;
        mLeftFilePath = null;
        mFileSystemPath = fileSystem;
    }

    /**
     * Removes every app listener and releases the linker resource for mBdAddr.
     */
    public final void close() {
        gLorvevelFotaExListenerMgr.clearAllListener();
        mLorvevelLinker.releaseResource(mBdAddr);
    }

    /**
     * notify to all listener
     */
    @Override
    public final void notifyAppListenerProgress(AgentPartnerEnum deviceRole, ILorvevelFotaStage currentStage, int current, int total) {
        // The stage range comes from getStartPortion(). The erase and write stages scale by that
        // role's total command count rather than by total, so work done in earlier rounds is
        // counted. Example: 96 write commands, total 96, current 48, Start 4, width 95 gives 4 +
        // 0.5 × 95 = 51.5, truncated to 51.
        byte roleIndex = deviceRole.getId();
        StartPortion startPortion = getStartPortion(roleIndex, currentStage);


        // A Start of -1 marks a stage that has no progress range, so nothing is reported.
        if (startPortion.Start < 0)
            return;

        int finalProgress = 0;

        if (currentStage instanceof FotaStage_11_EraseFlashPartition ||
                currentStage instanceof FotaStage_21_EraseFlashPartitionRelay) {
            finalProgress = (int) (startPortion.Start + ((float)(FotaStage.getRealEraseCmdCount(roleIndex) -total + current) / (float)FotaStage.getRealEraseCmdCount(roleIndex)) * startPortion.TotalProgress);
        }
        else if (currentStage instanceof FotaStage_12_WriteFlash ||
                currentStage instanceof FotaStage_22_WriteFlashRelay) {
            finalProgress = (int) (startPortion.Start +
                    ((float)(FotaStage.getTotalWriteCmdCount(roleIndex) -total + current) / (float)FotaStage.getTotalWriteCmdCount(roleIndex)) * startPortion.TotalProgress);
        }
        else {
            finalProgress = (int) (startPortion.Start + ((float)current / total) * startPortion.TotalProgress);
        }

        // only for starting back up and storage region transfer.
        if (!((mActingDualAction == FotaDualActionEnum.StartFota) || (mActingDualAction == FotaDualActionEnum.RestoreNewFileSystem)
                || (mActingSingleAction == FotaSingleActionEnum.StartFota) || (mActingSingleAction == FotaSingleActionEnum.RestoreNewFileSystem))) {
            return;
        }

        // if need to transfer storage region, each transfer takes one half
        if (mIsNeedToUpdateFileSystem) {
            // When both firmware and file system are sent, each fills half the bar. The firmware
            // half applies while the right path is still set. Example: 51 halves to 25 for
            // firmware, or becomes 50 + 25 = 75 once the right path is null and only the file
            // system is being sent.
            if (mFileSystemPath != null || isBackgroundMode()) {
                finalProgress = finalProgress / 2;
                if (mRightFilePath != null || mFileSystemPath == null) {
                    // do nothing;
                } else {
                    // file system transfer is the second half
                    finalProgress = 50 + finalProgress;
                }
            }
        }

        gLogger.d(TAG, "role:"+deviceRole+", convertedProgress: " + finalProgress);
        gLorvevelFotaExListenerMgr.notifyProgressChanged(deviceRole, finalProgress);
    }
    @Override
    public final void notifyCommitComplete() {
        // App listeners hear about the finished commit before the trackers are reset.
        gLorvevelFotaExListenerMgr.notifyCompleted();

        // there's no stage to re-open, so need to clear flag
        if (!mIsReOpen) {
            mActingSingleAction = FotaSingleActionEnum.UNKNOWN;
            mActingDualAction = FotaDualActionEnum.UNKNOWN;
        }
    }

    @Override
    public final void handleQueriedStates(int state) {
        gLogger.d(TAG, "handleQueriedStates()");
        gLogger.d(TAG, "queryState= " + state);

        // Dual states are handled in handleTwsQueriedStates, so the single switch is skipped.
        if (mIsTws) {
            // no more work after queried states
            return;
        }

        switch (state) {
            // Checked in this order: file system restore first, then the reopen case, then a plain
            // start. On reopen the start-transaction stage is queued and FotaComplete is only
            // recorded, to wait for the device to reset.
            case 257:
                if (mIsNeedToUpdateFileSystem) {
                    // Base listeners are told about the available action, and the restore is also
                    // started locally.
                    gLorvevel1562FotaListenerMgr.notifySingleAction(FotaSingleActionEnum.RestoreNewFileSystem);
                    notifySingleAction(FotaSingleActionEnum.RestoreNewFileSystem);
                    break;
                }
                if (mIsReOpen) {
                    mStagesQueue.offer(new FotaStage_01_StartTranscation(this));
                    notifySingleAction(FotaSingleActionEnum.FotaComplete);
                    break;
                }
                notifySingleAction(FotaSingleActionEnum.StartFota);
                break;
            case 258:
                gLorvevelFotaExListenerMgr.notifyError(FotaErrorEnum.DEVICE_CANCELLED_FOTA_FAIL);
                break;
            case 529:
                // State 529 right after start() resumes the transfer. Later it means the image is
                // stored, so Commit is offered and the app is told the transfer completed.
                if (gIsStarting) {
                    gIsStarting = false;
                    notifySingleAction(FotaSingleActionEnum.StartFota);
                    break;
                }
                gLorvevel1562FotaListenerMgr.notifySingleAction(FotaSingleActionEnum.Commit);
                gLorvevelFotaExListenerMgr.notifyTransferCompleted();
                break;
            case 546:
                // State 546 mirrors 529. Right after start() it restores the file system. Later it
                // offers Reset and reports the transfer as completed.
                if (gIsStarting) {
                    gIsStarting = false;
                    notifySingleAction(FotaSingleActionEnum.RestoreNewFileSystem);
                    break;
                }
                gLorvevel1562FotaListenerMgr.notifySingleAction(FotaSingleActionEnum.Reset);
                gLorvevelFotaExListenerMgr.notifyTransferCompleted();
                break;
            case 65535:
                // State 65535 is ignored when idle with no action recorded. After a Reset it
                // records FotaComplete, and otherwise it starts a transfer.
                if (!mIsBusy && FotaSingleActionEnum.UNKNOWN == mActingSingleAction) {
                    break;
                }
                if (FotaSingleActionEnum.Reset == mActingSingleAction) {
                    notifySingleAction(FotaSingleActionEnum.FotaComplete);
                } else {
                    notifySingleAction(FotaSingleActionEnum.StartFota);
                }
                break;
            // Any state not listed starts a fresh transfer.
            default:
                notifySingleAction(FotaSingleActionEnum.StartFota);
                break;
        }
    }

    /**
     * for tws action
     */
    @Override
    public final void handleTwsQueriedStates() {
        gLogger.d(TAG, "handleTwsQueriedStates()");
        gLogger.d(TAG, "mAgentFotaState= " + mAgentFotaState);
        gLogger.d(TAG, "mPartnerFotaState= " + mPartnerFotaState);
        gLogger.d(TAG, "mActingDualAction= " + mActingDualAction);

        // Each branch requires the agent and the partner to report the same state. A mismatch
        // falls to the final else and starts a transfer.
        if (257 == this.mAgentFotaState && 257 == this.mPartnerFotaState) {
            if (!mIsNeedToUpdateFileSystem) {
                if (mIsReOpen) {
                    mStagesQueue.offer(new FotaStage_01_StartTranscationRelay(this));
                    mStagesQueue.offer(new FotaStage_01_StartTranscation(this));
                    notifyDualAction(FotaDualActionEnum.FotaComplete);
                } else
                    notifyDualAction(FotaDualActionEnum.StartFota);
            } else {
                // When idle with no action recorded, StartFota is only recorded and nothing is
                // sent. When busy or acting, the file system restore is announced to base
                // listeners and started.
                if (mIsBusy || FotaDualActionEnum.UNKNOWN != mActingDualAction) {
                    gLorvevel1562FotaListenerMgr.notifyDualAction(FotaDualActionEnum.RestoreNewFileSystem);
                    notifyDualAction(FotaDualActionEnum.RestoreNewFileSystem);
                } else {
                    mActingDualAction = FotaDualActionEnum.StartFota;
                }
            }
        } else if (65535 == this.mAgentFotaState &&
                65535 == this.mPartnerFotaState) {
            // State 65535 on both sides acts only when busy or acting. After Reset it records
            // FotaComplete for notifyCompleted(); otherwise it starts a transfer.
            if (mIsBusy || FotaDualActionEnum.UNKNOWN != mActingDualAction) {
                if (FotaDualActionEnum.Reset == mActingDualAction) {
                    notifyDualAction(FotaDualActionEnum.FotaComplete);
                } else {
                    notifyDualAction(FotaDualActionEnum.StartFota);
                }
            }
        } else if (785 == this.mAgentFotaState &&
                785 == this.mPartnerFotaState) {
            // Right after start() this state resumes the firmware transfer. Later it marks the
            // firmware as done.
            if (gIsStarting) {
                gIsStarting = false;
                notifyDualAction(FotaDualActionEnum.StartFota);
            } else {
                // Since storage is going to transfer. Set it to 50%
                if (mIsNeedToUpdateFileSystem) {
                    // Reports 50 when the file system transfer still follows, otherwise 100. The
                    // progress is reported for the partner role.
                    gLorvevelFotaExListenerMgr.notifyProgressChanged(AgentPartnerEnum.PARTNER, 50);
                } else {
                    gLorvevelFotaExListenerMgr.notifyProgressChanged(AgentPartnerEnum.PARTNER, 100);
                }
                gLorvevelFotaExListenerMgr.notifyTransferCompleted();
            }
        } else if (802 == this.mAgentFotaState &&
                802 == this.mPartnerFotaState) {
            // Right after start() this state restores the file system. Later it means the file
            // system is done, so 100 and transfer completed are reported.
            if (gIsStarting) {
                gIsStarting = false;
                notifyDualAction(FotaDualActionEnum.RestoreNewFileSystem);
            } else {
                gLorvevelFotaExListenerMgr.notifyProgressChanged(AgentPartnerEnum.PARTNER, 100);
                gLorvevelFotaExListenerMgr.notifyTransferCompleted();
            }
        } else {
            notifyDualAction(FotaDualActionEnum.StartFota);
        }
    }

    /**
     * Records the single action and, unless it is held back, starts the single transfer one second
     * later on the main looper.
     */
    public final void notifySingleAction(FotaSingleActionEnum actionEnum) {
        gLogger.d(TAG, "actionEnum= " + actionEnum);
        gLogger.d(TAG, "mActingSingleAction= " + mActingSingleAction);

        // FotaComplete starts nothing. It stays recorded until notifyCompleted() clears it after
        // the device reconnects.
        if (FotaSingleActionEnum.FotaComplete == actionEnum) {
            mActingSingleAction = actionEnum;
            gLogger.d(TAG, "wait for reset FOTA state");
            return;
        }

        // In background mode a Commit waits for startCommitProcess(), and the recorded action is
        // left unchanged.
        if (FotaSingleActionEnum.Commit == actionEnum && isBackgroundMode()) {
            // wait for the user to trigger UI
            gLogger.d(TAG, "wait for user trigger commit");
            return;
        }

        mActingSingleAction = actionEnum;

        gLogger.d(TAG, "mIsFlashOperationAllowed= " + mIsFlashOperationAllowed);
        // The action is recorded before this check, so a later notifyCompleted() still sees it
        // even though INTERRUPTED was reported.
        if (!mIsFlashOperationAllowed) {
            // abort fota operation immediately
            gLorvevelFotaExListenerMgr.notifyError(FotaErrorEnum.INTERRUPTED);
            return;
        }

        mFotaSingleSettings.actionEnum = mActingSingleAction;

        // Posting with a 1000 ms delay on the main looper means the runnable reads the paths and
        // the action as they stand when it runs.
        Handler handler = new Handler(mLorvevelLinker.getContext().getMainLooper());
        handler.postDelayed(new Runnable(){
            public void run(){
                String filePath;
                 // The file system image is sent only for RestoreNewFileSystem once the right path
                 // is null. Otherwise the action is rewritten to StartFota and the right path is
                 // sent.
                 if (mRightFilePath == null && FotaSingleActionEnum.RestoreNewFileSystem == mActingSingleAction) {
                    mLeftFilePath = null;
                    filePath = mFileSystemPath;
                } else {
                    mActingSingleAction = FotaSingleActionEnum.StartFota;
                    mFotaSingleSettings.actionEnum = mActingSingleAction;

                    filePath = mRightFilePath;
                }

                if (filePath != null) {
                    // The single transfer always targets the agent role id.
                    startSingleFota(filePath, mFotaSingleSettings, AgentPartnerEnum.AGENT.getId());
                } else {
                    gLogger.d(TAG, "FOTA file path is null!");
                }
            }
        }, 1000);
    }
    /**
     * Records the dual action and, unless it is held back, starts the two-sided transfer one
     * second later on the main looper.
     */
    public final void notifyDualAction(FotaDualActionEnum actionEnum) {
        gLogger.d(TAG, "notifyDualAction");
        gLogger.d(TAG, "actionEnum= " + actionEnum);
        gLogger.d(TAG, "mActingDualAction= " + mActingDualAction);
        gLogger.d(TAG, "gIsDoingCommit= " + FotaStage.gIsDoingCommit);

        // FotaComplete is only recorded, as in notifySingleAction.
        if (FotaDualActionEnum.FotaComplete == actionEnum) {
            mActingDualAction = actionEnum;
            gLogger.d(TAG, "wait for reset FOTA state");
            return;
        }

        // In background mode TwsCommit waits for startCommitProcess().
        if (FotaDualActionEnum.TwsCommit == actionEnum && isBackgroundMode()) {
            // wait for the user to trigger UI
            gLogger.d(TAG, "wait for user trigger commit");
            return;
        }


        mActingDualAction = actionEnum;

        gLogger.d(TAG, "mIsFlashOperationAllowed= " + mIsFlashOperationAllowed);
        if (!mIsFlashOperationAllowed) {
            // abort fota operation immediately
            gLorvevelFotaExListenerMgr.notifyError(FotaErrorEnum.INTERRUPTED);
            return;
        }

        // The dual settings carry the action. The runnable below starts a transfer only for
        // StartFota or a recorded RestoreNewFileSystem.
        mFotaDualSettings.actionEnum = mActingDualAction;

        Handler handler = new Handler(mLorvevelLinker.getContext().getMainLooper());
        handler.postDelayed(new Runnable(){
            public void run(){
                // Tests the actionEnum passed in and the recorded action as it stands when the
                // runnable runs.
                if (FotaDualActionEnum.StartFota == actionEnum || FotaDualActionEnum.RestoreNewFileSystem == mActingDualAction) {
                    gLogger.d(TAG, "mIsAgentRightSide = " + mIsAgentRightSide);
                    gLogger.d(TAG, "mActingDualAction = " + mActingDualAction);

                    String filePath_R;
                    String filePath_L;
                    // A file system restore sends the same file system image to both sides.
                    if (mRightFilePath == null && FotaDualActionEnum.RestoreNewFileSystem == mActingDualAction) {
                        mLeftFilePath = null;
                        filePath_R = mFileSystemPath;
                        filePath_L = mFileSystemPath;
                    }
                    else {
                        mActingDualAction = FotaDualActionEnum.StartFota;
                        mFotaDualSettings.actionEnum = mActingDualAction;

                        filePath_R = mRightFilePath;
                        filePath_L = mLeftFilePath;
                    }

                    gLogger.d(TAG, "filePath_R = " + filePath_R);
                    gLogger.d(TAG, "filePath_L = " + filePath_L);

                    // A missing path on either side stops the transfer. A restore during a commit
                    // counts as the end of the update: the state is cleared and the app is told
                    // about the reboot.
                    if (null == filePath_R || null == filePath_L) {
                        gLogger.d(TAG, "Error: FilePath is null");
                        if (FotaDualActionEnum.RestoreNewFileSystem == mActingDualAction && FotaStage.gIsDoingCommit) {
                            mActingDualAction = FotaDualActionEnum.UNKNOWN;
                            FotaStage.gIsDoingCommit = false;
                            gLorvevelFotaExListenerMgr.notifyAppListenerRebooted();
                            gLogger.d(TAG, "mActingDualAction= " + mActingDualAction);
                        }

                        return;
                    }

                    // The commit flag is cleared before the transfer starts.
                    FotaStage.gIsDoingCommit = false;
                    // startDualFota takes the agent image first. With the agent on the left, the
                    // left path goes first.
                    if(mIsAgentRightSide) {
                        startDualFota(filePath_R, filePath_L, mFotaDualSettings);
                    } else {
                        startDualFota(filePath_L, filePath_R, mFotaDualSettings);
                    }
                }
            }
        }, 1000);
    }

    /**
     * Registers an app listener under a tag. removeLorvevelFotaListener() uses the same tag.
     */
    public final void addLorvevelFotaListener(String tag, LorvevelFotaExListener1562 listener) {
        gLorvevelFotaExListenerMgr.addListener(tag, listener);
    }

    public final void removeLorvevelFotaListener(String tag) {
        gLorvevelFotaExListenerMgr.removeListener(tag);
    }

    /**
     * Splits 0–99 between erase and write by command counts, with 99–100 kept for the check and
     * compare stages. Example: 4 erase and 96 write commands give an offset of 4/100 × 100 = 4, so
     * erase covers 0–4 and write covers 4–99. With at most one erase command the offset is 0, and
     * an erase stage gets (-1, 0) and is not reported.
     */
    public final StartPortion getStartPortion(int role ,ILorvevelFotaStage currentStage) {
        int updateFileSystemOffset = 0;
        if (FotaStage.getRealEraseCmdCount(role) > 1) {
            updateFileSystemOffset = (int) (
                    (float) FotaStage.getRealEraseCmdCount(role) /
                            (FotaStage.getTotalWriteCmdCount(role) +
                                    FotaStage.getRealEraseCmdCount(role)) * 100);
        } else {
            // do not update
        }

        if ((currentStage instanceof FotaStage_11_EraseFlashPartition) && (FotaStage.getRealEraseCmdCount(role) > 1)) {
            return new StartPortion(0, updateFileSystemOffset);
        } else if (currentStage instanceof FotaStage_12_WriteFlash) {
            return new StartPortion(updateFileSystemOffset,
                    (99 - updateFileSystemOffset));
        } else if ((currentStage instanceof FotaStage_21_EraseFlashPartitionRelay) && (FotaStage.getRealEraseCmdCount(role) > 1)) {
            return new StartPortion(0, updateFileSystemOffset);
        } else if (currentStage instanceof FotaStage_22_WriteFlashRelay) {
            return new StartPortion(updateFileSystemOffset,
                    (99 - updateFileSystemOffset));
        } else if (currentStage instanceof FotaStage_04_CheckIntegrityStorage) {
            return new StartPortion(99, 1);
        } else if (currentStage instanceof FotaStage_04_CheckIntegrityStorageRelay) {
            return new StartPortion(99, 1);
        } else if (currentStage instanceof FotaStage_15_ComparePartitionFS) {
            return new StartPortion(99, 1);
        } else if (currentStage instanceof FotaStage_25_ComparePartitionFSRelay) {
            return new StartPortion(99, 1);
        } else {
            return new StartPortion(-1, 0);
        }
    }

    /**
     * Start is the base percentage of a stage, and TotalProgress is the width it may add on top.
     */
    public class StartPortion {
        int Start;
        int TotalProgress;
        public StartPortion(int start, int totalProgress) {
            Start = start;
            TotalProgress = totalProgress;
        }
    }
}
