package com.lorvevel.sdk;
import android.media.MediaPlayer;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.model.AncUserTriggerUtils;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.stage.MmiStageFindMe;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceName;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceNameRelay;
import com.lorvevel.libmmi.stage.MmiStage_WriteNV;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl , LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {

    protected String TAG = AB158xDeviceControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelSDK mLorvevelSDK = null;
    LorvevelDevice mLorvevelDevice = null;
    LorvevelDevice mLorvevelDevicePartner = null;
    volatile boolean mIsPartnerExisting=false;
    volatile boolean mIsAgentRight;
    volatile int mFindMeState;
    volatile int mFindMeChannel;
    volatile byte mAncOnOffStatus;
    private TimerTask mTimerTaskForLeAudioGroup;
    private Timer mTimerForLeAudioGroup;
    MediaPlayer mPlayer = null;
    LorvevelAncSettings mSdkAncSettings;
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;
    /**
     * Maps a device filter index to a UI_ANC_FILTER ordinal. Indices 5 to 8, and any value not
     * listed, return 0.
     */
    private int queryCustomFilter(int i) {

        switch (i) {
            case 0:
                return LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal();
            case 1:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal();
            case 2:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal();
            case 3:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal();
            case 4:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal();
            case 9:
                return LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal();
            case 10:
                return LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal();
            case 11:
                return LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal();
            default:
                return 0;
        }
    }
    /**
     * Callbacks run on a new thread, so the device listener thread never blocks on app code. The
     * global callback runs before the flow's own listener, and a flow with no listener gets only
     * the global one.
     */
    private void performChangedCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode code, LorvevelBaseMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AB158xDeviceControl.this.onGlobalChanged(code, msg);
                gLogger.d(TAG, "state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                if (resultFlowObj.getListener() != null)
                    resultFlowObj.getListener().onChanged(code, msg);
            }
        }).start();
    }
    private void performChangedResult(LorvevelStatusCode code, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = performChangedResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(msg));
        try {
            // Tries once without waiting, then waits up to 3000 ms for the fair lock before
            // reading the running flow.
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                // The running flow is read under the lock and handed to the callback thread. The
                // listener therefore belongs to the flow that produced this result, even if the
                // queue has moved on before the thread runs.
                FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
                if (runningFlow != null) {
                    performChangedCallbackByThread(runningFlow, code, msg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mLorvevelSDK.gFairLocker.unlock();
        }
        // The next queued flow is started whether or not a callback was dispatched, so one result
        // always advances the queue by one step.
        mLorvevelSDK.runNextFlow();
    }
    private void performReadCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode code, LorvevelBaseMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AB158xDeviceControl.this.onGlobalRead(code, msg);
                gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                if (resultFlowObj.getListener() != null)
                    resultFlowObj.getListener().onRead(code, msg);
            }
        }).start();
    }
    /**
     * Same sequence as performChangedResult, but it reports through onRead instead of onChanged.
     */
    private void performReadResult(LorvevelStatusCode code, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = performReadResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(msg));
        try {
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
                if (runningFlow != null) {
                    performReadCallbackByThread(runningFlow, code, msg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mLorvevelSDK.gFairLocker.unlock();
        }
        mLorvevelSDK.runNextFlow();
    }
    /**
     * The message ID comes from the flow itself. Returns false when the flow has no update
     * handler, and the caller then has to report the result another way.
     */
    private boolean performResult(FlowObj obj, LorvevelStatusCode code, Object object) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(obj.getMsgID());
        msg.setMsgContent(object);
        if (obj.performUpdate(code, msg)) return true;

        gLogger.i(TAG, "ResultUpdate is null, it is old architecture flow.");
        return false;
    }
    /**
     * One-shot task. It reports the LE Audio group once, when the 500 ms delay in
     * startTimerForLeAudioGroup has passed.
     */
    public class TimerTaskForLeAudioGroup extends TimerTask {
        private TimerTaskForLeAudioGroup() {}

        @Override
        public void run() {
            callbackPaReport();
        }
    }
    private void startTimerForLeAudioGroup() {
        // Cancels any pending report first, so at most one group report is scheduled, and
        // restarting the delay postpones it.
        stopTimerForLeAudioGroup();
        mTimerForLeAudioGroup = new Timer();
        mTimerTaskForLeAudioGroup = new AB158xDeviceControl.TimerTaskForLeAudioGroup();
        mTimerForLeAudioGroup.schedule(mTimerTaskForLeAudioGroup, 500);
    }
    /**
     * Both the Timer and its task are cancelled and cleared, so a stopped timer cannot fire later.
     */
    private void stopTimerForLeAudioGroup() {
        if (mTimerForLeAudioGroup != null) {
            mTimerForLeAudioGroup.cancel();
            mTimerForLeAudioGroup = null;
        }
        if (mTimerTaskForLeAudioGroup != null) {
            mTimerTaskForLeAudioGroup.cancel();
            mTimerTaskForLeAudioGroup = null;
        }
    }
    /**
     * Playback is set up on a new thread because MediaPlayer.prepare() blocks until the file is
     * ready. Errors are only logged.
     */
    private void playMusic(final String filepath) {
        new Thread(new Runnable() {
            @RequiresApi(api = 26)
            @Override
            public void run() {
                try {
                    // An existing player is stopped and released here only while it is playing.
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            mPlayer.stop();
                            mPlayer.release();
                            mPlayer = null;
                        }
                    }

                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(filepath);
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
        }).start();
    }
    /**
     * Runs on its own thread, like playMusic. When no player exists it does nothing.
     */
    private void stopPlayMusic() {
        new Thread(new Runnable() {
            @RequiresApi(api = 26)
            @Override
            public void run() {
                try {
                    if (mPlayer != null) {
                        gLogger.d(TAG, "state = Music for sealing status is playing: " + mPlayer.isPlaying());
                        mPlayer.pause();
                        mPlayer.stop();
                        mPlayer.release();
                        mPlayer = null;
                        gLogger.d(TAG, "state = stop music for sealing status");
                    }
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
        }).start();
    }
    @Override
    public void addGroupChatInfo(int active, int role, LorvevelGroupChatContextInfo contextInfo, @Nullable LorvevelDeviceListener controlFlowListener) {
        HashMap<String, Object> oParam = new HashMap<String, Object>();
        oParam.put("KEY_GROUP_CHAT_ADD_INFO_ACTIVE", active);
        oParam.put("KEY_GROUP_CHAT_ADD_INFO_ROLE", role);
        oParam.put("KEY_GROUP_CHAT_ADD_INFO_CONTEXT_INFO", contextInfo);
        // The request is only queued here. The result arrives through the update handler, and
        // performChangedResult then starts the next flow.
        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.ADD_GROUP_CHAT_INFO, LorvevelMessageID.GROUP_CHAT_ADD_INFO, oParam, controlFlowListener);
        obj.setExecution(this::doAddGroupChatInfoFlow);
        obj.setUpdate((code, msg) -> {
            performChangedResult(code, msg);
        });
        mLorvevelSDK.addFlow(obj);
    }

    /**
     * When the agent is the right earbud, any odd gesture ID fails the check. Otherwise any even
     * ID fails it. An empty list returns true.
     */
    public final boolean IsSetGestureToExistChannel(List<LorvevelGestureInfo> gestures) {
        if (mIsAgentRight) {
            for (int i = 0; i < gestures.size(); i++) {
                if (gestures.get(i).getGestureId() % 2 == 1) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < gestures.size(); i++) {
                if (gestures.get(i).getGestureId() % 2 == 0) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Converts element by element and keeps the order. An empty list gives an empty list.
     */
    public final List<LorvevelGestureSettings> ConvertToGestureSettings(List<LorvevelGestureInfo> gestureInfolist) {
        List<LorvevelGestureSettings> gestureSettingsList = new ArrayList<LorvevelGestureSettings>();
        for (int i = 0; i < gestureInfolist.size(); i++) {
            gestureSettingsList.add(new LorvevelGestureSettings(gestureInfolist.get(i).getGestureId(), gestureInfolist.get(i).getActionId()));
        }
        return gestureSettingsList;
    }
    public final List<LorvevelGestureInfo> ConvertToGestureInfo(List<LorvevelGestureSettings> gestureSettingsList) {
        List<LorvevelGestureInfo> gestureInfolist = new ArrayList<LorvevelGestureInfo>();
        for (int i = 0; i < gestureSettingsList.size(); i++) {
            gestureInfolist.add(new LorvevelGestureInfo(gestureSettingsList.get(i).getGestureId(), gestureSettingsList.get(i).getActionId()));
        }
        return gestureInfolist;
    }
    /**
     * Battery levels are ignored unless a flow is running.
     */
    @Override
    public final void OnBattery(byte role, byte battery) {
        gLogger.d(TAG, "function = OnBattery: role: " + role + "; level: " + battery);
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        // A result is sent once the partner has reported. When the flow has no partner, the
        // agent's report alone completes it. With a partner present, the agent's level is only
        // stored until the partner reports.
        boolean checkPartnerBattery = false;
        if (role == AgentPartnerEnum.AGENT.getId()) {
            checkPartnerBattery = !mLorvevelSDK.mRunningFlow.isPartnerExisting();
        } else if (role == AgentPartnerEnum.PARTNER.getId()) {
            checkPartnerBattery = true;
        }
        if (role == AgentPartnerEnum.AGENT.getId()) {
            mLorvevelDevice.setBatteryInfo(battery);
            if (checkPartnerBattery) {
                // Without a partner, its level is set to -1 so the result does not carry a stale
                // value.
                mLorvevelDevicePartner.setBatteryInfo(-1);
            }
        }
        else {
            mLorvevelDevicePartner.setBatteryInfo(battery);
        }
        if (checkPartnerBattery) {
            // Only a GET_BATTERY_INFO flow gets the combined result. Other flows just keep the
            // stored levels.
            if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_BATTERY_INFO) {
                LorvevelBatteryInfo lorvevelBatteryInfo = new LorvevelBatteryInfo();
                lorvevelBatteryInfo.setMasterLevel(mLorvevelDevice.getBatteryInfo());
                lorvevelBatteryInfo.setSlaveLevel(mLorvevelDevicePartner.getBatteryInfo());
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
                msg.setMsgContent(lorvevelBatteryInfo);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
        }
    }

    @Override
    public final void OnAncTurnOn(byte paramByte) {
        gLogger.d(TAG, "OnAncTurnOn");
        // What the ANC-on event means depends on the running flow. Restoring user-trigger
        // coefficients reports status 1, updating them reports status 0.
        if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.RESTORE_ANC_USER_TRIGGER_COEF) {
            LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings = new LorvevelAncUserTriggerSettings();
            lorvevelAncUserTriggerSettings.setStatus(1);
            lorvevelAncUserTriggerSettings.setFilter(AncUserTriggerUtils.gAncUserTriggerFilterIndex);
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
            lorvevelBaseMsg.setMsgContent(lorvevelAncUserTriggerSettings);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.UPDATE_ANC_USER_TRIGGER_COEF) {
            LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings = new LorvevelAncUserTriggerSettings();
            lorvevelAncUserTriggerSettings.setStatus(0);
            lorvevelAncUserTriggerSettings.setFilter(AncUserTriggerUtils.gAncUserTriggerFilterIndex);
            // The update flow must carry these four parameters. The thresholds are cast to Integer
            // and the coefficients to byte[].
            lorvevelAncUserTriggerSettings.setLeftAncOffset((Integer) mLorvevelSDK.mRunningFlow.getParameter().get("LEFT_USER_UNAWARE_THRESHOLD"));
            lorvevelAncUserTriggerSettings.setRightAncOffset((Integer) mLorvevelSDK.mRunningFlow.getParameter().get("RIGHT_USER_UNAWARE_THRESHOLD"));
            lorvevelAncUserTriggerSettings.setLeftAncData((byte[]) mLorvevelSDK.mRunningFlow.getParameter().get("LEFT_USER_TRIGGER_COEF"));
            lorvevelAncUserTriggerSettings.setRightAncData((byte[]) mLorvevelSDK.mRunningFlow.getParameter().get("RIGHT_USER_TRIGGER_COEF"));
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
            lorvevelBaseMsg.setMsgContent(lorvevelAncUserTriggerSettings);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS) {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
            int defaultFilter;
            // When compensation is on (1), its own filter is reported. Otherwise the default
            // filter is reported.
            if (mEarCanalCompensationInfo.getEarCanalCompensationOnOff() == 1) {
                defaultFilter = mEarCanalCompensationInfo.getEarCanalCompensationFilter();
            } else {
                defaultFilter = mEarCanalCompensationInfo.getDefaultFilter();
            }
            mEarCanalCompensationInfo.setFilter(defaultFilter);
            lorvevelBaseMsg.setMsgContent(mEarCanalCompensationInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            // With no matching flow, the event only records the ANC status.
            mAncOnOffStatus=paramByte;
            if (mLorvevelSDK.mRunningFlow == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
            }
        }
    }

    @Override
    public final void OnAncTurnOff(byte paramByte) {
        gLogger.d(TAG, "OnAncTurnOff");
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        // The running flow must carry ANC_PASSTHRU_FILTER. A missing value fails when it is
        // unboxed. A result is sent only when the value is 0.
        if ((Integer) mLorvevelSDK.mRunningFlow.getParameter().get("ANC_PASSTHRU_FILTER") == 0) {
            LinkedList<LorvevelAncSettings> stagectx = new LinkedList<>();
            stagectx.add(mSdkAncSettings);
            LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(stagectx);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    @Override
    public final void OnFindMeState(byte paramByte) {
        gLogger.d(TAG, "function = OnFindMeState");
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    @Override
    public final void OnPassThrough(byte paramByte) {
        // The status is stored before the flow check, so it is updated even when no flow is
        // running.
        mAncOnOffStatus = paramByte;
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

    }

    @Override
    public final void OnRespSuccess(String paramString) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        if (paramString.equals(MmiStageFindMe.class.getSimpleName())) {
            gLogger.d(TAG, "state = OnRespSuccess - MmiStageFindMe");
            LorvevelMyBudsInfo lorvevelMyBudsInfo = new LorvevelMyBudsInfo();
            if (mLorvevelSDK.mRunningFlow != null) {
                // The find-me flow must carry DEVICE_CHANNEL and BEHAVIOR as Integer values. They
                // are kept in fields as well as returned.
                mFindMeChannel = (Integer) mLorvevelSDK.mRunningFlow.getParameter().get("DEVICE_CHANNEL");
                mFindMeState = (Integer) mLorvevelSDK.mRunningFlow.getParameter().get("BEHAVIOR");
                lorvevelMyBudsInfo.setTargetDeviceChannel(mFindMeChannel);
                lorvevelMyBudsInfo.setBehavior(mFindMeState);
            }
            LorvevelMyBudsMsg lorvevelMyBudsMsg = new LorvevelMyBudsMsg(lorvevelMyBudsInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMyBudsMsg);
        } else if (!mIsPartnerExisting && paramString.equals(MmiStageSetClassicDeviceName.class.getSimpleName())) {
            gLogger.d(TAG, "state = OnRespSuccess - SetClassicDeviceName");
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);
            if (mLorvevelSDK.mRunningFlow != null) {
                String deviceName = (String) mLorvevelSDK.mRunningFlow.getParameter().get("DEVICE_NAME");
                lorvevelBaseMsg.setMsgContent(deviceName);
            }
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else if (mIsPartnerExisting && paramString.equals(MmiStageSetClassicDeviceNameRelay.class.getSimpleName())) {
            gLogger.d(TAG, "state = OnRespSuccess - SetClassicDeviceNameRelay");
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);
            if (mLorvevelSDK.mRunningFlow != null) {
                String deviceName = (String) mLorvevelSDK.mRunningFlow.getParameter().get("DEVICE_NAME");
                lorvevelBaseMsg.setMsgContent(deviceName);
            }
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else if (paramString.equals(MmiStage_WriteNV.class.getSimpleName())) {
            gLogger.d(TAG, "state = OnRespSuccess - MmiStage_WriteNV");
            // A WriteNV success completes only a SET_ANC_SETTINGS flow. It reports the stored
            // mSdkAncSettings as the result.
            if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS) {
                LinkedList<LorvevelAncSettings> stagectx = new LinkedList<>();
                stagectx.add(mSdkAncSettings);
                LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(stagectx);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
        }
    }
}
