package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.model.FullAdaptiveAncInfo;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AB1568DeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelAncListener {

    protected String TAG = "AB1568DeviceControl";

    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    private final String TOUCH_STATUS;
    private final String ADVANCED_PASSTHROUGH_STATUS;
    /**
     * Written from device notifications and read from other threads, so it is volatile. It is kept
     * in step with the SDK's copy.
     */
    volatile boolean mIsPartnerExisting;
    boolean mStopAncUserTriggerResult;
    LorvevelAncSettings mSdkAncSettings;
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;
    LorvevelSDK mLorvevelSDK;
    LorvevelMmiMgr mLorvevelMmiMgr;

    /**
     * The request is only queued. The result arrives later through deviceListener with
     * FIND_ME_STATUS.
     */
    @Override
    public final void setFindMyBuds(int deviceChannel, int behavior
            , @Nullable LorvevelDeviceListener deviceListener) {
        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("DEVICE_CHANNEL", deviceChannel);
        inputParameters.put("BEHAVIOR", behavior);

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_FIND_MY_BUDS,
                LorvevelMessageID.FIND_ME_STATUS,
                inputParameters,
                deviceListener
        );

        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setFullAdaptiveAncStatus(int ancType, LorvevelFullAdaptiveAncInfo lorvevelFullAdaptiveAncInfo, @Nullable LorvevelDeviceListener deviceListener) {
        // Not supported on this chip. Only an error is logged, and deviceListener is never called,
        // so callers get no result.
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setGameChatMixRatio(int mixRatio, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "function = setGameChatMixRatio");
        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("KEY_GAME_CHAT_MIX_RATIO", mixRatio);

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_GAME_CHAT_MIX_RATIO,
                LorvevelMessageID.GAME_CHAT_MIX_RATIO,
                inputParameters,
                deviceListener
        );

        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setGameMicVolume(int micVolume, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "function = setGameMicVolume");

        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("KEY_GAME_MIC_VOLUME", micVolume);

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_GAME_MIC_VOLUME,
                LorvevelMessageID.GAME_MIC_VOLUME,
                inputParameters,
                deviceListener
        );
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setGestureStatus(List<LorvevelGestureSettings> lorvevelGestureSettings
            , @Nullable LorvevelDeviceListener deviceListener) {
        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("GESTURELIST", lorvevelGestureSettings);

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_GESTURE_STATUS,
                LorvevelMessageID.GESTURE_STATUS,
                inputParameters,
                deviceListener
        );

        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setLeAudioBroadcastCode(byte[] broadcastCode
            , @Nullable LorvevelDeviceListener deviceListener) {

        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("KEY_BROADCAST_CODE", broadcastCode);

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_BROADCAST_CODE,
                LorvevelMessageID.LEAUDIO_SET_BROADCAST_CODE,
                inputParameters,
                deviceListener
        );

        // Unlike most setters here, this flow has its own execution step, and its updates are
        // routed through performChangedResult.
        flowObj.setExecution(this::doSetLeAudioBroadcastCodeFlow);
        flowObj.setUpdate((resultCode, resultObj) -> performChangedResult(resultCode, resultObj));

        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setMultiAIStatus(int multiAIEnabled
            , @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "function = setMultiAIStatus-begin");
        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("MULTIAI", multiAIEnabled);
        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_MULTI_AI_STATUS,
                LorvevelMessageID.MULTI_AI_STATUS,
                inputParameters,
                deviceListener
        );
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "function = setMultiAIStatus-end");
    }

    @Override
    public void setNvkeyInfo(LorvevelNvkeyInfo nvkeyInfo, @Nullable LorvevelDeviceListener deviceListener) {
        // Not supported. Only logged; no flow is queued and the listener is not called.
        gLogger.e(TAG,"Not Support");
    }

    @Override
    public final void setPairingModeState(int pairingMode, @Nullable LorvevelDeviceListener deviceListener) {
        // Not supported. Only logged; no flow is queued and the listener is not called.
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void setPureAncGain(double pureAncGain, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * The share mode byte is stored as given, and its range is not checked here.
     */
    @Override
    public final void setShareMode(byte shareMode, @Nullable LorvevelDeviceListener deviceListener) {
        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("SHARE_MODE_ONOFF", shareMode);
        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_SHARE_MODE,
                LorvevelMessageID.SHARE_MODE_STATE,
                inputParameters,
                deviceListener
        );
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setSidetoneState(@Nullable LorvevelSidetoneInfo sidetoneInfo, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "function = setSidetoneStatus: isOn: " + sidetoneInfo.isOn() + "; level: " + sidetoneInfo.getLevel());
        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("KEY_SIDETONE_INFO", sidetoneInfo);

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_SIDETONE_STATUS,
                LorvevelMessageID.SIDETONE_STATUS,
                inputParameters,
                deviceListener
        );


        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setSmartSwitchStatus(int enable, @Nullable LorvevelDeviceListener deviceListener) {
        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("SMART_SWITCH_STATUS", enable);

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_SMART_SWITCH_STATUS,
                LorvevelMessageID.SMART_SWITCH_STATUS,
                inputParameters,
                deviceListener
        );

        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setTouchStatus(int touchStatus, @Nullable LorvevelDeviceListener deviceListener) {
        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("TOUCH_STATUS", touchStatus);

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.SET_TOUCH_STATUS,
                LorvevelMessageID.TOUCH_STATUS,
                inputParameters,
                deviceListener
        );

        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void startAncUserTrigger(LorvevelAncUserTriggerSettings userTriggerSettings
            , @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "startAncUserTrigger-begin");
        HashMap<String, Object> inputParameters = new HashMap<>();
        // The paths are read when this is called, so later changes to userTriggerSettings do not
        // reach the queued flow. Null settings throw here, before anything is queued.
        inputParameters.put("ANC_USER_TRIGGER_INPUT_PATH", userTriggerSettings.getInputPath());
        inputParameters.put("ANC_USER_TRIGGER_OUTPUT_PATH", userTriggerSettings.getOutputPath());

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.START_ANC_USER_TRIGGER,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                inputParameters,
                deviceListener
        );

        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "startAncUserTrigger-end");
    }

    @Override
    public final void stopAncUserTrigger(@Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "stopAncUserTrigger-begin");
        // The ANC manager is reached through the SDK's current device control, which must be an
        // AB1568DeviceControl or this cast throws.
        AB1568DeviceControl deviceControl = (AB1568DeviceControl) mLorvevelSDK.getLorvevelDeviceControl();
        // The stop is sent right away, before the flow is queued, and its result is kept in
        // mStopAncUserTriggerResult. The queued flow has no input parameters.
        mStopAncUserTriggerResult = deviceControl.getLorvevelAncMgr().stopAncUserTrigger();

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.STOP_ANC_USER_TRIGGER,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                deviceListener
        );

        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "stopAncUserTrigger-end");
    }

    @Override
    public final void stopLeAudioBis(@Nullable LorvevelDeviceListener deviceListener) {
        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.STOP_BIS,
                LorvevelMessageID.LEAUDIO_STOP_BIS,
                deviceListener
        );

        // Custom execution and update handlers, as in the broadcast code and subgroup play flows.
        flowObj.setExecution(this::doStopLeAudioBisFlow);
        flowObj.setUpdate((resultCode, resultObj) -> performChangedResult(resultCode, resultObj));
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void suspendDsp(boolean suspend, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings userTriggerSettings
            , @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "updateAncUserTriggerCoef-begin");
        HashMap<String, Object> inputParameters = new HashMap<>();
        // The left and right ANC offsets go under the unaware threshold keys, and the ANC data
        // goes under the coefficient keys.
        inputParameters.put("LEFT_USER_UNAWARE_THRESHOLD", userTriggerSettings.getLeftAncOffset());
        inputParameters.put("RIGHT_USER_UNAWARE_THRESHOLD", userTriggerSettings.getRightAncOffset());
        inputParameters.put("LEFT_USER_TRIGGER_COEF", userTriggerSettings.getLeftAncData());
        inputParameters.put("RIGHT_USER_TRIGGER_COEF", userTriggerSettings.getRightAncData());

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.UPDATE_ANC_USER_TRIGGER_COEF,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                inputParameters,
                deviceListener
        );

        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "updateAncUserTriggerCoef-end");
    }

    /**
     * Reported through updateResult, so a cancelled flow still releases the queue and the next
     * flow starts.
     */
    public final void updateCancelResult(FlowObj resultFlowObj, String errorMsg) {
        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(resultFlowObj.getMsgID());
        resultMsg.setMsgContent("CANCEL: " + errorMsg);
        updateResult(LorvevelStatusCode.STATUS_CANCEL, resultMsg);
    }

    /**
     * Same path as a cancel, but with STATUS_FAIL and a "FAIL: " prefix on the message.
     */
    public final void updateFailResult(FlowObj resultFlowObj, String errorMsg) {
        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(resultFlowObj.getMsgID());
        resultMsg.setMsgContent("FAIL: " + errorMsg);
        updateResult(LorvevelStatusCode.STATUS_FAIL, resultMsg);
    }

    public final void updateGlobalResult(LorvevelStatusCode resultCode, LorvevelBaseMsg resultMsg) {
        gLogger.d(TAG, "function = updateGlobalResult");

        // Cases fall through. Every listed ID ends at the push below, and TWS_STATUS first updates
        // the partner flag. IDs not listed here are dropped with no callback.
        switch (resultMsg.getMsgID()) {
            case ANC_STATUS:
            case ADVANCED_PASSTHROUGH_STATUS:
            case TOUCH_STATUS:
            case TWS_STATUS:
                if (resultMsg.getMsgID() == LorvevelMessageID.TWS_STATUS) {
                    // TWS_STATUS content must be a Boolean, or this cast throws. The value is
                    // mirrored into the SDK so both hold the same partner state.
                    mIsPartnerExisting = ((boolean) resultMsg.getMsgContent());
                    mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);
                    gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
                }

            case BATTERY_STATUS:
            case SHARE_MODE_STATE:

            case ENVIRONMENT_DETECTION_INFO:
            case ADAPTIVE_EQ_INDEX:
            case ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
            case WIND_INFO:

            // LE AUDIO
            case LEAUDIO_BROADCAST_SOURCE:
            case LEAUDIO_SUBGROUP:
            case LEAUDIO_BIG_SYNC:
            case LEAUDIO_BIS_TERMINATED:
            case LEAUDIO_SET_BROADCAST_CODE:

            case ENVIRONMENT_DETECTION_STATUS:
            case WIND_DETECTION_STATUS:

            case UNKNOWN_NOTIFY_FROM_DEVICE:
                gLogger.d(TAG, "result = " + new Gson().toJson(resultMsg));
                // Every ID that reaches this point goes out as a push through onGlobalChanged, not
                // to the running flow.
                resultMsg.setPush(true);
                this.onGlobalChanged(resultCode, resultMsg);
                break;
        }
    }

    public final void updateResult(LorvevelStatusCode resultCode, LorvevelBaseMsg resultMsg) {
        gLogger.d(TAG, "function = updateResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(resultMsg));
        try {
            // Report to the running flow only once the flow lock is held
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                // The running flow is read under the lock so that the result goes to the flow that
                // is current at this moment.
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                if (resultFlowObj != null) {
                    doCallbackByThread(resultFlowObj, resultCode, resultMsg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mLorvevelSDK.gFairLocker.unlock();
        }
        // The next queued flow is started whatever happened above: lock timeout, no running flow
        // or an exception. So each result moves the queue on by one step.
        mLorvevelSDK.runNextFlow();
    }

    @Override
    public final LorvevelMmiMgr getLorvevelMmiMgr() {
        return mLorvevelMmiMgr;
    }

    @Override
    public final void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup lorvevelLeAudioSubGroup
            , @Nullable LorvevelDeviceListener deviceListener) {

        HashMap<String, Object> inputParameters = new HashMap<>();
        inputParameters.put("KEY_BIS_PLAY_SBUGROUP", lorvevelLeAudioSubGroup);

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.PLAY_SUBGROUP_BIS,
                LorvevelMessageID.LEAUDIO_PLAY_BIS,
                inputParameters,
                deviceListener
        );

        // The subgroup travels under the key spelled "KEY_BIS_PLAY_SBUGROUP". Whatever reads it
        // must use that exact spelling.
        flowObj.setExecution(this::doPlayLeAudioBisSubGroupFlow);
        flowObj.setUpdate((resultCode, resultObj) -> performChangedResult(resultCode, resultObj));
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Device status byte 0 means success, and any other value is reported as a failure.
     */
    private boolean performResult(FlowObj resultFlowObj, byte paraStatus, Object resultObj) {
        LorvevelStatusCode status = (paraStatus == 0) ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL;
        return performResult(resultFlowObj, status, resultObj);
    }

    /**
     * Filter index values as the device reports them. The numbers are not contiguous: 8 is
     * skipped. The private constructor leaves only the constants for use.
     */
    public class AB1568_ANC_INDEX {
        public static final int ANC_OFF = 0;
        public static final int ANC_FILTER_1 = 1;
        public static final int ANC_FILTER_2 = 2;
        public static final int ANC_FILTER_3 = 3;
        public static final int ANC_FILTER_4 = 4;
        public static final int HYBRID_PASSTHRU_FILTER_1 = 5;
        public static final int HYBRID_PASSTHRU_FILTER_2 = 6;
        public static final int HYBRID_PASSTHRU_FILTER_3 = 7;
        public static final int PASSTHRU_FILTER_1 = 9;
        public static final int PASSTHRU_FILTER_2 = 10;
        public static final int PASSTHRU_FILTER_3 = 11;

        private AB1568_ANC_INDEX() {
        }
    }

    @Override
    public void notifyAncStatus(byte status, short ancGain, byte ancFwd) {
        gLogger.d(TAG, "notifyAncStatus, status = " + status + ", gain = " + ancGain + ", mode = " + ancFwd);
        // The running flow decides how the fields are read. During an ear canal compensation query
        // only the filter is taken from status; otherwise status, gain and mode update the shared
        // ANC settings.
        FlowObj runningFlowObj = mLorvevelSDK.mRunningFlow;

        if (runningFlowObj != null && runningFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setFilter(queryCustomFilter(status));
        } else {
            // With no running flow the notification is ignored and the ANC settings keep their old
            // values.
            if (mLorvevelSDK.mRunningFlow == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // The device reports the gain in hundredths
            double lorvevelAncGain = ((double) ancGain) / 100;
            // On this path status is stored as the ANC/passthrough filter index, and ancFwd is
            // stored as the mode.
            byte lorvevelAncPassthruFilter = status;
            byte lorvevelAncMode = ancFwd;
            mSdkAncSettings.setAncGain(lorvevelAncGain);
            mSdkAncSettings.setAncPassthruFilter(lorvevelAncPassthruFilter);
            mSdkAncSettings.setAncMode(lorvevelAncMode);
        }
    }

    /**
     * These notifications are accepted and ignored on this chip.
     */
    @Override
    public void notifyGetAntennaInfo(byte status, AntennaInfo antennaInfo) {
    }

    @Override
    public void notifyRhoDone(boolean setDefaultParametr, int status) {
    }

    @Override
    public void notifyFullAdaptiveAncStatus(byte status, FullAdaptiveAncInfo fullAdaptiveAncInfo) {
    }

    @Override
    public void notifyFullAdaptiveAncReport(byte ancType, byte[] notifyData) {
    }

    @Override
    public void notifyFullAdaptiveAncPerformanceData(AgentPartnerEnum agentPartnerEnum, byte ancType, byte[] performanceData) {
    }

    /**
     * Maps the stored device filter index to the ordinal of the matching UI_ANC_FILTER entry.
     * Index 8 has no constant, so 8 and every other unmapped value return 0.
     */
    public final int queryCustomFilter() {
        switch (mSdkAncSettings.getAncPassthruFilter()) {
            case AB1568_ANC_INDEX.ANC_OFF:
                return LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal();
            case AB1568_ANC_INDEX.ANC_FILTER_1:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal();
            case AB1568_ANC_INDEX.ANC_FILTER_2:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal();
            case AB1568_ANC_INDEX.ANC_FILTER_3:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal();
            case AB1568_ANC_INDEX.ANC_FILTER_4:
                return LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal();
            case AB1568_ANC_INDEX.HYBRID_PASSTHRU_FILTER_1:
                return LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1.ordinal();
            case AB1568_ANC_INDEX.HYBRID_PASSTHRU_FILTER_2:
                return LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2.ordinal();
            case AB1568_ANC_INDEX.HYBRID_PASSTHRU_FILTER_3:
                return LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3.ordinal();
            case AB1568_ANC_INDEX.PASSTHRU_FILTER_1:
                return LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal();
            case AB1568_ANC_INDEX.PASSTHRU_FILTER_2:
                return LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal();
            case AB1568_ANC_INDEX.PASSTHRU_FILTER_3:
                return LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal();
            default:
                return 0;
        }
    }

    @Override
    public void notifyAncUserTriggerState(String ancUserTriggerState) {
    }

    @Override
    public void notifyWindDetectionStatus(byte i, byte wind_detection_state) {
    }

    @Override
    public void notifyWindInfo(byte i, byte[] wind_info) {
    }

    @Override
    public void notifyAdaptiveEqDetectionStatus(byte i, byte adaptive_eq_detection_state) {
    }

    @Override
    public void notifyAdaptiveEqDetectionRuntimeStatus(byte i, byte adaptive_eq_detection_runtime_state) {
    }

    @Override
    public void notifyAdaptiveEqSuspendUpdateStatus(byte i, byte adaptive_eq_suspend_update_state) {
    }

    @Override
    public void notifyAdaptiveEqStatus(byte i, byte adaptive_eq_state) {
    }

    @Override
    public void notifyAdaptiveEqIndex(AgentPartnerEnum agentPartnerEnum, byte adaptive_eq_index) {
    }

    @Override
    public void notifyAdaptiveEqOutOfEarDetectionStatus(AgentPartnerEnum agentPartnerEnum, byte ancSpeciFication) {
    }

    @Override
    public void notifyFieldTrialRelatedNV(byte i, FieldTrialRelatedNV fieldTrialRelatedNV) {

    }

    @Override
    public void notifyA2dpInfo(A2dpInfo a2dpInfo) {

    }

    @Override
    public void notifyLeAudioState(byte leAudioState) {

    }

    /**
     * These group chat and wind detection requests do nothing: nothing is queued and the listener
     * is never called.
     */
    @Override
    public void setGroupChatInfoActiveSwitch(int i, int i1, @Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void addGroupChatInfo(int channel, int groupID, LorvevelGroupChatContextInfo LorvevelGroupChatContextInfo, @Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void setWindDetectionStatus(int i, @Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void getWindDetectionStatus(@Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void getGroupChatContextInfo(int i, @Nullable LorvevelDeviceListener deviceListener) {
    }


    @Override
    public void getGroupChatListInfo(@Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void deleteGroupChatInfo(int i, @Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void onAudioPathChanged(byte audioPath) {

    }

    @Override
    public void notifySetAudioPath(byte status) {

    }

    /**
     * Each time the timer fires, the pending periodic advertising report is delivered through
     * callbackPaReport.
     */
    public class TimerTaskForLeAudioGroup extends TimerTask {

        private TimerTaskForLeAudioGroup() {
        }

        @Override
        public void run() {
            callbackPaReport();
        }
    }
}
