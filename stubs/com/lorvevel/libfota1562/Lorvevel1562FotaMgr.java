// Stand-in for the Lorvevel SDK's 1562 FOTA engine (libfota1562): reads each bud's FOTA state,
// runs the update steps (start, erase, write, check) on the agent and then the partner, commits,
// and after the device's reboot reconnects and finishes. The tree's LorvevelFotaMgrEx1562 decides
// the actions. The steps talk to the device stand-in.
package com.lorvevel.libfota1562;

import android.content.Context;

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
import com.lorvevel.libfota1562.stage.forTws.FotaStage_01_StartTranscationRelay;
import com.lorvevel.libfota1562.stage.forTws.FotaStage_04_CheckIntegrityStorageRelay;
import com.lorvevel.libfota1562.stage.forTws.FotaStage_21_EraseFlashPartitionRelay;
import com.lorvevel.libfota1562.stage.forTws.FotaStage_22_WriteFlashRelay;
import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.standin.LorvevelDeviceStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Lorvevel1562FotaMgr {
    public static final int STATE_IDLE = 257;
    public static final int STATE_SINGLE_TRANSFERRED = 529;
    public static final int STATE_TWS_TRANSFERRED = 785;

    public static class SingleSettings {
        public int batteryThreshold;
        public FotaSingleActionEnum actionEnum = FotaSingleActionEnum.UNKNOWN;
    }

    public static class DualSettings {
        public int batteryThreshold;
        public FotaDualActionEnum actionEnum = FotaDualActionEnum.UNKNOWN;
    }

    /** Hands engine events to every Lorvevel1562FotaListener. */
    public class ListenerMgr {
        public void notifySingleAction(FotaSingleActionEnum action) {
            for (Lorvevel1562FotaListener l : mListeners.values()) l.onAvailableSingleActionUpdated(action);
        }

        public void notifyDualAction(FotaDualActionEnum action) {
            for (Lorvevel1562FotaListener l : mListeners.values()) l.onAvailableDualActionUpdated(action);
        }
    }

    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();
    protected Context mCtx;
    protected LorvevelLinker mLorvevelLinker;
    protected String mBdAddr;
    protected boolean mIsTws;
    protected boolean mIsAgentRightSide;
    protected volatile boolean gIsStarting;
    protected volatile boolean mIsBusy;
    protected volatile boolean mIsReOpen;
    protected boolean mIsNeedToUpdateFileSystem;
    protected boolean mIsFlashOperationAllowed = true;
    protected int mAgentFotaState;
    protected int mPartnerFotaState;
    protected AgentPartnerEnum mProgressRoleIndex = AgentPartnerEnum.AGENT;
    protected AbstractHost mAbstractHost;
    protected final SingleSettings mFotaSingleSettings = new SingleSettings();
    protected final DualSettings mFotaDualSettings = new DualSettings();
    protected final Queue<ILorvevelFotaStage> mStagesQueue = new ConcurrentLinkedQueue<>();
    protected final ListenerMgr gLorvevel1562FotaListenerMgr = new ListenerMgr();
    private final Map<String, Lorvevel1562FotaListener> mListeners = new ConcurrentHashMap<>();
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final byte[][] mImages = new byte[2][];
    private boolean mBackgroundMode;

    protected HostStateListener mHostStateListener = new HostStateListener() {
        @Override
        public void onHostConnected() {
            if (mIsReOpen && mAbstractHost != null) mAbstractHost.init();
        }

        @Override
        public void onHostInitialized() {
            queryAfterConnected();
        }

        /** After a commit the headset reboots: the link is opened again once it has dropped. */
        @Override
        public void onHostDisconnected() {
            if (mIsReOpen && mAbstractHost != null) {
                mAbstractHost.reopen();
            } else if (mIsBusy && !FotaStage.gIsDoingCommit) {
                for (Lorvevel1562FotaListener l : mListeners.values()) l.notifyInterrupted("disconnected");
            }
        }
    };

    protected HostDataListener mHostDataListener = new HostDataListener() {
    };

    public Lorvevel1562FotaMgr(Context ctx) {
        mCtx = ctx;
    }

    /** The control hands in its device's address, so queries work before start(). */
    public Lorvevel1562FotaMgr(String bdAddr, LorvevelLinker linker) {
        mBdAddr = bdAddr;
        mLorvevelLinker = linker;
        mCtx = linker.getContext();
    }

    public final String getBdAddress() {
        return mBdAddr;
    }

    public final byte[] getImage(AgentPartnerEnum role) {
        return mImages[role.getId() & 1];
    }

    public final void addListener(String tag, Lorvevel1562FotaListener l) {
        mListeners.put(tag, l);
    }

    public final void setBackgroundMode(boolean background) {
        mBackgroundMode = background;
    }

    public final boolean isBackgroundMode() {
        return mBackgroundMode;
    }

    public final void renewStageQueue() {
        mStagesQueue.clear();
    }

    private LorvevelDeviceStandIn device() {
        return LorvevelDeviceStandIn.find(mBdAddr);
    }

    /** Reads both buds' FOTA state and lets the owner decide the next action. */
    public final void queryAfterConnected() {
        mWorker.execute(() -> {
            LorvevelDeviceStandIn device = device();
            if (device == null) {
                notifyError(FotaErrorEnum.INTERRUPTED, 0, "device not reachable");
                return;
            }
            mIsAgentRightSide = device.isAgentRight();
            mAgentFotaState = device.fotaState(AgentPartnerEnum.AGENT);
            mPartnerFotaState = device.fotaState(AgentPartnerEnum.PARTNER);
            if (mIsTws) {
                FotaDualInfo info = new FotaDualInfo();
                info.agentFotaState = stateText(mAgentFotaState);
                info.partnerFotaState = stateText(mPartnerFotaState);
                info.agentAudioChannelSetting = mIsAgentRightSide ? 2 : 1;
                info.agentVersion = device.getFwVersion(AgentPartnerEnum.AGENT);
                info.partnerVersion = device.getFwVersion(AgentPartnerEnum.PARTNER);
                for (Lorvevel1562FotaListener l : mListeners.values()) l.onDualFotaInfoUpdated(info);
                handleTwsQueriedStates();
            } else {
                FotaSingleInfo info = new FotaSingleInfo();
                info.agentFotaState = stateText(mAgentFotaState);
                info.agentAudioChannelSetting = mIsAgentRightSide ? 2 : 1;
                info.agentVersion = device.getFwVersion(AgentPartnerEnum.AGENT);
                for (Lorvevel1562FotaListener l : mListeners.values()) l.onSingleFotaInfoUpdated(info);
                handleQueriedStates(mAgentFotaState);
            }
            runStages();
            mIsReOpen = false;
        });
    }

    /** A state as the device reports it: its two bytes in hex, e.g. 785 is "03 11". */
    private static String stateText(int state) {
        return String.format("%02X %02X", (state >> 8) & 0xFF, state & 0xFF);
    }

    public final void querySingleFotaInfo() {
        mIsTws = false;
        queryAfterConnected();
    }

    public final void queryDualFotaInfo() {
        mIsTws = true;
        queryAfterConnected();
    }

    /** Reports each asked bud's firmware version through onFileSystemVersionReceived. */
    public final void getRofsVersion(AgentPartnerEnum role) {
        mWorker.execute(() -> {
            LorvevelDeviceStandIn device = device();
            if (device == null) return;
            if (role != AgentPartnerEnum.PARTNER) {
                for (Lorvevel1562FotaListener l : mListeners.values())
                    l.onFileSystemVersionReceived(AgentPartnerEnum.AGENT, device.getFwVersion(AgentPartnerEnum.AGENT));
            }
            if (role != AgentPartnerEnum.AGENT) {
                for (Lorvevel1562FotaListener l : mListeners.values())
                    l.onFileSystemVersionReceived(AgentPartnerEnum.PARTNER, device.getFwVersion(AgentPartnerEnum.PARTNER));
            }
        });
    }

    protected final void startSingleFota(String filePath, SingleSettings settings, byte role) {
        mWorker.execute(() -> {
            if (!loadImage(AgentPartnerEnum.AGENT, filePath) || !batteryOk(settings.batteryThreshold)) return;
            gIsStarting = false;
            mStagesQueue.offer(new FotaStage_01_StartTranscation(this));
            mStagesQueue.offer(new FotaStage_11_EraseFlashPartition(this));
            mStagesQueue.offer(new FotaStage_12_WriteFlash(this));
            mStagesQueue.offer(new FotaStage_04_CheckIntegrityStorage(this));
            if (runStages()) queryAfterConnected();
        });
    }

    protected final void startDualFota(String agentFilePath, String partnerFilePath, DualSettings settings) {
        mWorker.execute(() -> {
            if (!loadImage(AgentPartnerEnum.AGENT, agentFilePath)
                    || !loadImage(AgentPartnerEnum.PARTNER, partnerFilePath)
                    || !batteryOk(settings.batteryThreshold)) return;
            gIsStarting = false;
            mStagesQueue.offer(new FotaStage_01_StartTranscation(this));
            mStagesQueue.offer(new FotaStage_11_EraseFlashPartition(this));
            mStagesQueue.offer(new FotaStage_12_WriteFlash(this));
            mStagesQueue.offer(new FotaStage_04_CheckIntegrityStorage(this));
            mStagesQueue.offer(new FotaStage_01_StartTranscationRelay(this));
            mStagesQueue.offer(new FotaStage_21_EraseFlashPartitionRelay(this));
            mStagesQueue.offer(new FotaStage_22_WriteFlashRelay(this));
            mStagesQueue.offer(new FotaStage_04_CheckIntegrityStorageRelay(this));
            if (runStages()) queryAfterConnected();
        });
    }

    private boolean loadImage(AgentPartnerEnum role, String path) {
        try {
            byte[] image = Files.readAllBytes(new File(path).toPath());
            mImages[role.getId() & 1] = image;
            FotaStage.planImage(role, image.length);
            return true;
        } catch (Exception e) {
            gLogger.e(e);
            notifyError(FotaErrorEnum.FILE_NOT_FOUND, 0, path);
            return false;
        }
    }

    private boolean batteryOk(int threshold) {
        LorvevelDeviceStandIn device = device();
        if (device != null && device.getBattery(AgentPartnerEnum.AGENT) >= threshold
                && (!mIsTws || device.getBattery(AgentPartnerEnum.PARTNER) >= threshold)) {
            return true;
        }
        notifyError(FotaErrorEnum.BATTERY_LOW, 0, "battery below " + threshold);
        return false;
    }

    /** Runs the queued steps; after the last one the listeners hear notifyCompleted. */
    private boolean runStages() {
        if (mStagesQueue.isEmpty()) return true;
        ILorvevelFotaStage stage;
        while ((stage = mStagesQueue.poll()) != null) {
            if (!stage.run()) {
                mStagesQueue.clear();
                notifyError(FotaErrorEnum.INTERRUPTED, 0, stage.getClass().getSimpleName());
                return false;
            }
        }
        for (Lorvevel1562FotaListener l : mListeners.values()) l.notifyCompleted("Lorvevel1562FotaMgr");
        return true;
    }

    private void notifyError(FotaErrorEnum error, int code, String message) {
        for (Lorvevel1562FotaListener l : mListeners.values()) l.notifyError(error.ordinal(), error.getStatus(), message);
    }

    public final void cancelSingleFota() {
        cancel();
    }

    public final void cancelDualFota() {
        cancel();
    }

    private void cancel() {
        mStagesQueue.clear();
        mWorker.execute(() -> {
            LorvevelDeviceStandIn device = device();
            if (device != null) device.fotaCancel();
            for (Lorvevel1562FotaListener l : mListeners.values()) l.notifyCompleted("cancel");
        });
    }

    public final void startTwsCommit(int batteryThrd) {
        commit(batteryThrd);
    }

    public final void startTwsCommit() {
        commit(0);
    }

    public final void startSingleCommit(int batteryThrd) {
        commit(batteryThrd);
    }

    public final void startSingleCommit() {
        commit(0);
    }

    public final void startTwsReset(int batteryThrd) {
        reset();
    }

    public final void startTwsReset() {
        reset();
    }

    public final void startSingleReset(int batteryThrd) {
        reset();
    }

    public final void startSingleReset() {
        reset();
    }

    /** The device applies the written image and reboots; the link is then opened again. */
    private void commit(int batteryThrd) {
        mWorker.execute(() -> {
            if (batteryThrd > 0 && !batteryOk(batteryThrd)) return;
            LorvevelDeviceStandIn device = device();
            if (device == null) return;
            FotaStage.gIsDoingCommit = true;
            mIsReOpen = true;
            mAbstractHost = mLorvevelLinker.getHost(mBdAddr);
            if (mAbstractHost != null) mAbstractHost.addHostStateListener("Lorvevel1562FotaMgr", mHostStateListener);
            device.fotaCommit();
            notifyCommitComplete();
        });
    }

    private void reset() {
        mWorker.execute(() -> {
            LorvevelDeviceStandIn device = device();
            if (device != null) device.fotaCancel();
            queryAfterConnected();
        });
    }

    public void notifyAppListenerProgress(AgentPartnerEnum role, ILorvevelFotaStage stage, int current, int total) {
    }

    public void notifyCommitComplete() {
    }

    public void handleQueriedStates(int state) {
    }

    public void handleTwsQueriedStates() {
    }
}
