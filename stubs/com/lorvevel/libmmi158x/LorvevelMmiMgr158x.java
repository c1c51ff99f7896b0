// Stand-in for the Lorvevel SDK's 158x RACE command manager (libmmi158x): runs the tree's MmiStages
// one after another through the host's TX scheduler, hands each RACE answer from the host to the
// running stage, and ends a stage that gets no answer within the response timeout.
package com.lorvevel.libmmi158x;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libbase.interfaceMgr.LorvevelMgrInterface;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostDataListener;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.libmmi158x.stage.MmiStage;
import com.lorvevel.libutils.Converter;

import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LorvevelMmiMgr158x implements LorvevelMgrInterface {
    public static int TIMEOUT_RACE_CMD_NOT_RSP = 5000;
    public final LorvevelMmiListenerMgr gLorvevelMmiListenerMgr = new LorvevelMmiListenerMgr();
    private final AbstractHost mHost;
    private final Queue<MmiStage> mStages = new ConcurrentLinkedQueue<>();
    private volatile MmiStage mCurrent;
    private final Timer mTimer = new Timer("LorvevelMmiMgr158x", true);
    private TimerTask mRspTask;
    private int mRespTimeout = TIMEOUT_RACE_CMD_NOT_RSP;
    private boolean mStopWhenFail;
    private Dst mAwsPeerDst;
    private boolean mAgentIsRight;

    private final HostDataListener mDataListener = new HostDataListener() {
        @Override
        public boolean onHostPacketReceived(byte[] packet) {
            MmiStage stage = mCurrent;
            if (stage == null || packet.length < 6) return false;
            int raceType = packet[1];
            int raceId = Converter.bytesToU16(packet[5], packet[4]);
            if (!stage.isExpectedResp(raceId, raceType, packet)) return false;
            cancelRspTimer();
            stage.handleResp(raceId, packet, raceType);
            mHost.unlockScheduler(stage.getLockerKey());
            if (stage.isCmdQueueEmpty()) next();
            else stage.pollCmdQueue();
            return true;
        }
    };

    public LorvevelMmiMgr158x(String address, AbstractHost host, LinkParam linkParam) {
        mHost = host;
        host.addHostDataListener("LorvevelMmiMgr", mDataListener);
    }

    public final AbstractHost getHost() {
        return mHost;
    }

    public final Dst getAwsPeerDst() {
        return mAwsPeerDst;
    }

    public final void setAgentIsRight(boolean isRight) {
        mAgentIsRight = isRight;
        MmiStage.gIsAgentRight = isRight;
    }

    public final void addListener(String tag, LorvevelMmiListener158x l) {
        gLorvevelMmiListenerMgr.addListener(tag, l);
    }

    public final void setMgrStopWhenFail(boolean stop) {
        mStopWhenFail = stop;
    }

    public final void setRespTimeout(int ms) {
        mRespTimeout = ms;
    }

    public final synchronized void sendCmd(MmiStage stage) {
        mStages.offer(stage);
        if (mCurrent == null) next();
    }

    private synchronized void next() {
        mCurrent = mStages.poll();
        if (mCurrent != null) mCurrent.start();
    }

    public final synchronized void startRspTimer() {
        cancelRspTimer();
        mRspTask = new TimerTask() {
            @Override
            public void run() {
                onRspTimeout();
            }
        };
        mTimer.schedule(mRspTask, mRespTimeout);
    }

    private synchronized void cancelRspTimer() {
        if (mRspTask != null) mRspTask.cancel();
        mRspTask = null;
    }

    private void onRspTimeout() {
        MmiStage stage = mCurrent;
        if (stage == null) return;
        mHost.unlockScheduler(stage.getLockerKey());
        if (mStopWhenFail) {
            mStages.clear();
            gLorvevelMmiListenerMgr.notifyAll(l -> {
                if (l instanceof com.lorvevel.libmmi1562.LorvevelMmiListener)
                    ((com.lorvevel.libmmi1562.LorvevelMmiListener) l).onStopped(stage.getSimpleName() + " timeout");
            });
        } else {
            gLorvevelMmiListenerMgr.notifyAll(l -> {
                if (l instanceof com.lorvevel.libmmi1562.LorvevelMmiListener)
                    ((com.lorvevel.libmmi1562.LorvevelMmiListener) l).onResponseTimeout();
            });
        }
        next();
    }

    @Override
    public void destroy() {
        cancelRspTimer();
        mStages.clear();
        mCurrent = null;
        mTimer.cancel();
        mHost.removeHostDataListener("LorvevelMmiMgr");
    }

    private void sendXml(String command, AgentPartnerEnum role) {
        sendCmd(new MmiStage(this, mHost.getContext(), command, role));
    }

    public final void getAudioFeatureCapability() {
        sendXml("GET_AUDIO_FEATURE_CAPABILITY", AgentPartnerEnum.AGENT);
    }

    public final void getDynamicLRStatus() {
        sendXml("GET_DYNAMIC_LR_STATUS", AgentPartnerEnum.AGENT);
    }

    public final void getKeyMap(boolean first, boolean withPartner) {
        sendXml("GET_KEY_MAP", AgentPartnerEnum.AGENT);
        if (withPartner) sendXml("GET_KEY_MAP", AgentPartnerEnum.PARTNER);
    }

    public final void setKeyMap(boolean first, boolean withPartner) {
        sendXml("SET_KEY_MAP", AgentPartnerEnum.AGENT);
        if (withPartner) sendXml("SET_KEY_MAP", AgentPartnerEnum.PARTNER);
    }

    public final void suspendDsp(AgentPartnerEnum role) {
        sendXml("DSP_SUSPEND", role);
    }

    public final void resumeDsp(AgentPartnerEnum role) {
        sendXml("DSP_RESUME", role);
    }

    public final void getFwInfo(AgentPartnerEnum role) {
        sendXml("GET_FW_INFO", role);
    }

    public final void getNvkeyInfo(AgentPartnerEnum role, short nvkeyId) {
        MmiStage stage = new MmiStage(this, mHost.getContext(), "READ_NVKEY_RESP_NVID", role);
        stage.setRequestUInt16("nvkey_id", nvkeyId);
        sendCmd(stage);
    }

    public final void setNvkeyInfo(AgentPartnerEnum role, int nvkeyId, int value) {
        MmiStage stage = new MmiStage(this, mHost.getContext(), "UPDATE_NVKEY_RESP_NVID", role);
        stage.setRequestUInt16("nvkey_id", (short) nvkeyId);
        stage.setRequestUInt32("payload", value);
        sendCmd(stage);
    }
}
