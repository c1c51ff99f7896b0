package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Device control for AB158x devices. Each request is queued as a FlowObj on mLorvevelSDK, and the
 * flows run one at a time. Device notifications come back through the MMI and ANC listener
 * methods.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {
    protected String TAG = AB158xDeviceControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;

    /**
     * Device filter indices. 8 is not used, so the pass-through group starts at 9.
     */
    public class AB158x_ANC_INDEX {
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
        public static final int VIVID_PASSTHRU_FILTER_1 = 12;
        public static final int VIVID_PASSTHRU_FILTER_2 = 13;
        public static final int VIVID_PASSTHRU_FILTER_3 = 14;

        private AB158x_ANC_INDEX() {
        }
    }

    /**
     * The same numbering as AB158x_ANC_INDEX, without the vivid pass-through filters 12 to 14.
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

    /**
     * Runs on the Timer's thread, not the caller's, when the scheduled delay expires.
     */
    public class TimerTaskForLeAudioGroup extends TimerTask {

        private TimerTaskForLeAudioGroup() {
        }

        @Override
        public void run() {
            callbackPaReport();
        }
    }

    private final String TOUCH_STATUS;
    private final String ADVANCED_PASSTHROUGH_STATUS;

    LorvevelSDK mLorvevelSDK;
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelAncSettings mSdkAncSettings;
    boolean mStopAncUserTriggerResult;

    /**
     * volatile, so threads other than the writer see the latest TWS partner state.
     */
    volatile boolean mIsPartnerExisting;

    /**
     * Delivers the result of the running flow under the SDK lock, then starts the next queued
     * flow.
     */
    public final void updateResult(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        gLogger.d(TAG, "function = updateResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(lorvevelBaseMsg));

        try {
            // An immediate attempt comes first, then a wait of up to 3000 ms for the lock. If
            // neither succeeds, no callback is delivered.
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                // The running flow is read once, so the callback goes to the flow that was current
                // when the lock was taken.
                FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
                if (runningFlow != null) {
                    doCallbackByThread(runningFlow, lorvevelStatusCode, lorvevelBaseMsg);

                    if (mLorvevelSDK.mRunningFlow.getFlowEnum() != null
                            && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_SEALING_STATUS_WITH_MUSIC) {

                        // A sealing check that plays music stops the music only after its result
                        // has reached the caller.
                        stopPlayMusic();
                    }
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mLorvevelSDK.gFairLocker.unlock();
        }
        // This runs outside the lock and after the exception handler, so the queue advances even
        // when the callback was skipped or threw.
        mLorvevelSDK.runNextFlow();
    }

    /**
     * Handles notifications the device sends on its own. Unlike updateResult, it takes no lock and
     * never advances the flow queue.
     */
    public final void updateGlobalResult(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        gLogger.d(TAG, "function = updateGlobalResult");

        // Message IDs not listed here fall out of the switch with no default, so they are neither
        // logged nor pushed.
        switch (lorvevelBaseMsg.getMsgID()) {
            case TWS_STATUS: {
                // The content must be a Boolean. Anything else throws ClassCastException, and null
                // throws NullPointerException on unboxing.
                mIsPartnerExisting = (boolean) lorvevelBaseMsg.getMsgContent();
                mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);
                gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
            }
            // falls through: the TWS status is pushed to the listeners as well
            case ANC_STATUS:
            case BATTERY_STATUS:
            case SHARE_MODE_STATE:
            // In a switch on an enum, case labels name enum constants. So TOUCH_STATUS and
            // ADVANCED_PASSTHROUGH_STATUS here are message IDs, not the String fields of the same
            // name.
            case TOUCH_STATUS:
            case ADVANCED_PASSTHROUGH_STATUS:
            case ENVIRONMENT_DETECTION_INFO:
            case ADAPTIVE_EQ_INDEX:
            case ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
            case WIND_INFO:
            case LEAUDIO_BROADCAST_SOURCE:
            case LEAUDIO_SUBGROUP:
            case LEAUDIO_BIG_SYNC:
            case LEAUDIO_BIS_TERMINATED:
            case LEAUDIO_BIG_INFO:
            case GROUP_CHAT_NOTIFY_LIST_INFO:
            case ENVIRONMENT_DETECTION_STATUS:
            case WIND_DETECTION_STATUS:
            case UNKNOWN_NOTIFY_FROM_DEVICE: {
                gLogger.d(TAG, "result = " + new Gson().toJson(lorvevelBaseMsg));
                // Marked as a push so listeners can tell it from the reply to a request.
                lorvevelBaseMsg.setPush(true);
                onGlobalChanged(lorvevelStatusCode, lorvevelBaseMsg);
            }
        }
    }

    /**
     * Builds a result under the running flow's message ID with a "CANCEL: " prefix. Going through
     * updateResult ends the flow and starts the next one.
     */
    public final void updateCancelResult(FlowObj runningFlowObj, String customizeMessage) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(runningFlowObj.getMsgID());
        lorvevelBaseMsg.setMsgContent("CANCEL: " + customizeMessage);

        updateResult(LorvevelStatusCode.STATUS_CANCEL, lorvevelBaseMsg);
    }

    /**
     * The same as updateCancelResult, with a "FAIL: " prefix and STATUS_FAIL.
     */
    public final void updateFailResult(FlowObj runningFlowObj, String customizeMessage) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(runningFlowObj.getMsgID());
        lorvevelBaseMsg.setMsgContent("FAIL: " + customizeMessage);

        updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
    }

    private boolean performResult(FlowObj obj, byte status_code, Object aux) {
        // A device status byte of 0 means success, and every other value means failure.
        return this.performResult(obj, status_code == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, aux);
    }

    /**
     * Maps the device filter index held in mSdkAncSettings to a UI_ANC_FILTER ordinal. Indices 0
     * to 11 use the AB1568 table, and 12 to 14 use the vivid entries from the AB158x table. Index
     * 8 and any unknown value leave filterID at 0.
     */
    public final int queryCustomFilter() {
        int filterID = 0;
        switch (mSdkAncSettings.getAncPassthruFilter()) {
            case AB1568_ANC_INDEX.ANC_OFF:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal();
                break;
            case AB1568_ANC_INDEX.ANC_FILTER_1:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal();
                break;
            case AB1568_ANC_INDEX.ANC_FILTER_2:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal();
                break;
            case AB1568_ANC_INDEX.ANC_FILTER_3:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal();
                break;
            case AB1568_ANC_INDEX.ANC_FILTER_4:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal();
                break;
            case AB1568_ANC_INDEX.HYBRID_PASSTHRU_FILTER_1:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1.ordinal();
                break;
            case AB1568_ANC_INDEX.HYBRID_PASSTHRU_FILTER_2:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2.ordinal();
                break;
            case AB1568_ANC_INDEX.HYBRID_PASSTHRU_FILTER_3:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3.ordinal();
                break;
            case AB1568_ANC_INDEX.PASSTHRU_FILTER_1:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal();
                break;
            case AB1568_ANC_INDEX.PASSTHRU_FILTER_2:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal();
                break;
            case AB1568_ANC_INDEX.PASSTHRU_FILTER_3:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal();
                break;
            case AB158x_ANC_INDEX.VIVID_PASSTHRU_FILTER_1:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough1.ordinal();
                break;
            case AB158x_ANC_INDEX.VIVID_PASSTHRU_FILTER_2:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough2.ordinal();
                break;
            case AB158x_ANC_INDEX.VIVID_PASSTHRU_FILTER_3:
                filterID = LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough3.ordinal();
                break;
        }
        return filterID;
    }

    @Override
    public final LorvevelMmiMgr getLorvevelMmiMgr() {
        return mLorvevelMmiMgr;
    }

    @Override
    public void notifyAncStatus(byte pass_through_filter_id, short anc_gain, byte anc_mode) {
        gLogger.d(TAG, "notifyAncStatus, status = " + pass_through_filter_id + ", gain = " + anc_gain + ", mode = " + anc_mode);

        // During the ear canal compensation flow, the reported filter goes only into
        // mEarCanalCompensationInfo, and the ANC settings are left as they were.
        if (mLorvevelSDK.mRunningFlow != null &&
                mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {

            mEarCanalCompensationInfo.setFilter(queryCustomFilter(pass_through_filter_id));

            return;
        }

        // Status with no running flow is dropped, so mSdkAncSettings only changes while some flow
        // is in progress.
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // Gain arrives in hundredths: 150 becomes 1.5 and -300 becomes -3.0.
        mSdkAncSettings.setAncGain((double) anc_gain / (double) 100.0);
        mSdkAncSettings.setAncPassthruFilter(pass_through_filter_id);
        mSdkAncSettings.setAncMode(anc_mode);
    }

    /**
     * The notifications from here on are accepted and ignored.
     */
    @Override
    public void notifySetAudioPath(byte audioPath) {
    }

    @Override
    public void notifyA2dpInfo(A2dpInfo a2dpInfo) {
    }

    @Override
    public void notifyA2dpCodecInfo(byte[] bytes) {
    }

    @Override
    public void onAudioPathChanged(byte sinkAudioPath) {
    }

    @Override
    public void notifyFieldTrialRelatedNV(byte sinkAudioPath, com.lorvevel.libmmi158x.model.FieldTrialRelatedNV fieldTrialRelatedNV) {
    }

    @Override
    public void notifyAncUserTriggerState(String msg) {

    }

    @Override
    public void notifyGetAntennaInfo(byte status, AntennaInfo antennaInfo) {

    }

    @Override
    public void notifyRhoDone(boolean isMaster, int rho_drop) {

    }

    @Override
    public void notifyFullAdaptiveAncReport(byte index, byte[] content) {

    }

    @Override
    public final void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings, LorvevelDeviceListener listener) {
        gLogger.d(TAG, "updateAncUserTriggerCoef-begin");
        HashMap hashMap = new HashMap();
        hashMap.put("LEFT_USER_UNAWARE_THRESHOLD", lorvevelAncUserTriggerSettings.getLeftAncOffset());
        hashMap.put("RIGHT_USER_UNAWARE_THRESHOLD", lorvevelAncUserTriggerSettings.getRightAncOffset());
        hashMap.put("LEFT_USER_TRIGGER_COEF", lorvevelAncUserTriggerSettings.getLeftAncData());
        hashMap.put("RIGHT_USER_TRIGGER_COEF", lorvevelAncUserTriggerSettings.getRightAncData());
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.UPDATE_ANC_USER_TRIGGER_COEF, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, hashMap, listener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "updateAncUserTriggerCoef-end");
    }

    @Override
    public void playLeAudioBisSubGroup(int subGroupIndex, @Nullable LorvevelDeviceListener callback) {
        HashMap hashMap = new HashMap();
        hashMap.put("KEY_BIS_PLAY_INDEX", subGroupIndex);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.PLAY_SUBGROUP_BIS, LorvevelMessageID.LEAUDIO_PLAY_BIS, hashMap, callback);
        // This flow carries its own execution step, and its result is reported through
        // performChangedResult.
        flowObj.setExecution(obj -> doPlayLeAudioBisIndexFlow(obj));
        flowObj.setUpdate((status, content) -> performChangedResult(status, content));
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setLeAudioBroadcastCode(byte[] array, @Nullable LorvevelDeviceListener callback) {
        HashMap hashMap = new HashMap();
        hashMap.put("KEY_BROADCAST_CODE", array);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_BROADCAST_CODE, LorvevelMessageID.LEAUDIO_SET_BROADCAST_CODE, hashMap, callback);
        flowObj.setExecution(obj -> doSetLeAudioBroadcastCodeFlow(obj));
        flowObj.setUpdate((status, content) -> performChangedResult(status, content));
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void startAncUserTrigger(LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings, LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "startAncUserTrigger-begin");
        HashMap hashMap = new HashMap();
        hashMap.put("ANC_USER_TRIGGER_INPUT_PATH", lorvevelAncUserTriggerSettings.getInputPath());
        hashMap.put("ANC_USER_TRIGGER_OUTPUT_PATH", lorvevelAncUserTriggerSettings.getOutputPath());
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.START_ANC_USER_TRIGGER, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, hashMap, lorvevelDeviceListener);

        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "startAncUserTrigger-end");
    }

    @Override
    public final void stopAncUserTrigger(LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "stopAncUserTrigger-begin");

        // The stop command is sent at once, before the flow is queued, and its result is kept in
        // mStopAncUserTriggerResult. The current device control must be an AB1568DeviceControl, or
        // the cast throws.
        mStopAncUserTriggerResult = ((AB1568DeviceControl) mLorvevelSDK.getLorvevelDeviceControl()).getLorvevelAncMgr().stopAncUserTrigger();
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.STOP_ANC_USER_TRIGGER, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, lorvevelDeviceListener);

        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "stopAncUserTrigger-end");
    }

    @Override
    public void notifyLeAudioState(byte state) {
    }

    @Override
    public final void setPairingModeState(int state, LorvevelDeviceListener lorvevelDeviceListener) {
        // Not Support
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void setSmartSwitchStatus(int switchOn, LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap hashMap = new HashMap();
        hashMap.put("SMART_SWITCH_STATUS", switchOn);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, hashMap, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setNvkeyInfo(LorvevelNvkeyInfo lorvevelNvkeyInfo, LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap hashMap = new HashMap();
        hashMap.put("KEY_NVKEY_RESP_NVID_INFO", lorvevelNvkeyInfo);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_NVKEY_RESP_NVID, LorvevelMessageID.NVKEY_RESP_NVID, hashMap, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setMultiAIStatus(int multiAIStatus, LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setMultiAIStatus-begin");
        HashMap hashMap = new HashMap();
        hashMap.put("MULTIAI", multiAIStatus);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, hashMap, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "function = setMultiAIStatus-end");
    }

    @Override
    public final void setTouchStatus(int touchStatus, LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap hashMap = new HashMap();
        hashMap.put("TOUCH_STATUS", touchStatus);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, hashMap, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setShareMode(byte shareModeStatus, LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap hashMap = new HashMap();
        hashMap.put("SHARE_MODE_ONOFF", shareModeStatus);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SHARE_MODE, LorvevelMessageID.SHARE_MODE_STATE, hashMap, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setPureAncGain(double gain, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setPureAncGain-begin");
        int ancSyncMode;
        // Firmware that supports ANC sync mode gets mode 2. For the rest, -1 is passed.
        if (mLorvevelSDK.gFeatureCapabilities.isAncSyncModeSupport()) {
            gLogger.d(TAG, "use new fw, setSyncMode(2)");
            ancSyncMode = 2;
        } else {
            ancSyncMode = -1;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("ANC_PASSTHRU_GAIN", gain);
        hashMap.put("ANC_SYNC_MODE", ancSyncMode);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_PURE_ANC_GAIN, LorvevelMessageID.PURE_ANC_GAIN, hashMap, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "function = setPureAncGain-end");
    }

    @Override
    public final void setSidetoneState(@Nullable LorvevelSidetoneInfo sidetoneInfo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setSidetoneStatus: isOn: " + sidetoneInfo.isOn() + "; level: " + (int) sidetoneInfo.getLevel());
        HashMap hashMap = new HashMap();
        hashMap.put("KEY_SIDETONE_INFO", sidetoneInfo);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, hashMap, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setWindDetectionStatus(int windDetectionStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setWindDetectionStatus");
        HashMap hashMap = new HashMap();
        hashMap.put("KEY_WIND_DETECTION_STATUS", windDetectionStatus);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_WIND_DETECTION_STATUS, LorvevelMessageID.WIND_DETECTION_STATUS, hashMap, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setGroupChatInfoActiveSwitch(final int groupIndex, final int onOff, @Nullable final LorvevelDeviceListener lorvevelDeviceListener) {
        final HashMap hashMap = new HashMap();
        hashMap.put("KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_GROUP_INDEX", groupIndex);
        hashMap.put("KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_ON_OFF", onOff);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_GROUP_CHAT_ACTIVE_SWITCH, LorvevelMessageID.GROUP_CHAT_SET_INFO_ACTIVE_SWITCH, hashMap, lorvevelDeviceListener);
        flowObj.setExecution(obj -> doSetGroupChatInfoActiveSwitchFlow(obj));
        flowObj.setUpdate((status, content) -> performChangedResult(status, content));
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void suspendDsp(boolean isSuspendOn, @Nullable LorvevelDeviceListener callback) {
        HashMap hashMap = new HashMap();
        hashMap.put("KEY_DSP_SUSPEND_LEFT_ROLE", isSuspendOn);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SUSPEND_DSP, LorvevelMessageID.DSP_SUSPEND, hashMap, callback);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void stopLeAudioBis(@Nullable LorvevelDeviceListener callback){
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.STOP_BIS, LorvevelMessageID.LEAUDIO_STOP_BIS, callback);
        flowObj.setExecution(obj -> doStopLeAudioBisFlow(obj));
        flowObj.setUpdate((status, content) -> performChangedResult(status, content));
        mLorvevelSDK.addFlow(flowObj);
    }
}
