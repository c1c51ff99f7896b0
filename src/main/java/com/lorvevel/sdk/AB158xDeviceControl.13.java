package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import java.util.HashMap;
import java.util.List;

/**
 * Public requests build a FlowObj, queue it on mLorvevelSDK and return at once. None of them waits
 * for the device, and the listener may be null.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl,
        LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {

    /**
     * Not final, so a subclass may replace the tag used in these log lines.
     */
    protected String TAG = AB158xDeviceControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    LorvevelSDK mLorvevelSDK;
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelAncSettings mSdkAncSettings;

    /**
     * Volatile so that a value written by another thread is seen by saveAncSettingToNv.
     */
    volatile boolean mIsPartnerExisting;

    /**
     * Maps a UI_ANC_FILTER ordinal to the device filter index, stores the gain in mSdkAncSettings
     * and returns the index. Only the gain that matches the filter family is replaced; the other
     * is read back and written again unchanged. Example: PassThrough2 with gain 0.5 gives index 10
     * and passthruGain 0.5, and ancGain keeps its old value.
     */
    public final int queryLorvevelFilterAndSetSetting(int settingFilter, double gain) {
        double ancGain = mSdkAncSettings.getAncGain();
        double passthruGain = mSdkAncSettings.getPassthruGain();
        int outFilterIndex = 0;

        // settingFilter must be a valid ordinal of UI_ANC_FILTER. A negative or too large value
        // throws ArrayIndexOutOfBoundsException before any setting is changed.
        switch (LorvevelAncSettings.UI_ANC_FILTER.values()[settingFilter]) {
            // The indices are not in enum order: ANC 1-4, hybrid pass-through 5-7, pass-through
            // 9-11, vivid pass-through 12-14. Index 8 is never produced.
            case ANC1:
                outFilterIndex = 1;
                ancGain = gain;
                break;
            case ANC2:
                outFilterIndex = 2;
                ancGain = gain;
                break;
            case ANC3:
                outFilterIndex = 3;
                ancGain = gain;
                break;
            case ANC4:
                outFilterIndex = 4;
                ancGain = gain;
                break;
            case PassThrough1:
                outFilterIndex = 9;
                passthruGain = gain;
                break;
            case PassThrough2:
                outFilterIndex = 10;
                passthruGain = gain;
                break;
            case PassThrough3:
                outFilterIndex = 11;
                passthruGain = gain;
                break;
            case VividPassThrough1:
                outFilterIndex = 12;
                passthruGain = gain;
                break;
            case VividPassThrough2:
                outFilterIndex = 13;
                passthruGain = gain;
                break;
            case VividPassThrough3:
                outFilterIndex = 14;
                passthruGain = gain;
                break;
            case HybridPassThrough1:
                outFilterIndex = 5;
                passthruGain = gain;
                break;
            case HybridPassThrough2:
                outFilterIndex = 6;
                passthruGain = gain;
                break;
            case HybridPassThrough3:
                outFilterIndex = 7;
                passthruGain = gain;
                break;
            // Any other filter leaves the index at 0 and keeps both stored gains.
            default:
                break;
        }
        // All five setters run even for the default case, so an unmatched filter still overwrites
        // the filter index with 0 and stores gain and settingFilter.
        mSdkAncSettings.setAncGain(ancGain);
        mSdkAncSettings.setPassthruGain(passthruGain);
        mSdkAncSettings.setAncPassthruFilter(outFilterIndex);
        mSdkAncSettings.setGain(gain);
        mSdkAncSettings.setFilter(settingFilter);
        return outFilterIndex;
    }

    /**
     * Reading goes through mLorvevelMmiMgr1568 while saveAncSettingToNv writes through
     * mLorvevelMmiMgr, so both managers must be set before the two are used together.
     */
    public final void readAncNV() {
        gLogger.d(TAG, "function = readAncNV");
        mLorvevelMmiMgr1568.getAncData();
    }

    /**
     * Shares GESTURE_STATUS with setGestureStatus. RESET_GESTURE_STATUS selects the reset
     * behaviour.
     */
    @Override
    public final void resetGestureStatus(int resetGesture, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("RESET_GESTURE", resetGesture);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Unlike the plain flows, this one carries its own execution step and reports through
     * performChangedResult. The LE Audio, conversation denoising and dynamic L/R requests follow
     * the same pattern.
     */
    @Override
    public final void resetLeAudioBis(@Nullable final LorvevelDeviceListener listener) {
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_BIS, LorvevelMessageID.LEAUDIO_BIS_RESET, listener);
        flowObj.setExecution(this::doResetLeAudioBisFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Uses the same message ID as setEarCanalCompensationStatus. Only the flow enum tells the two
     * apart.
     */
    @Override
    public final void restoreAncUserTriggerCoef(@Nullable final LorvevelDeviceListener listener) {
        gLogger.d(TAG, "restoreAncUserTriggerCoef-begin");
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESTORE_ANC_USER_TRIGGER_COEF, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "restoreAncUserTriggerCoef-end");
    }

    @Override
    public void resumeDsp(boolean isLeftRole, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_DSP_RESUME_LEFT_ROLE", isLeftRole);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESUME_DSP, LorvevelMessageID.DSP_RESUME, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Reverses the array in place. An empty or one-element array is left as it is, a null array
     * throws NullPointerException, and {1, 2, 3} becomes {3, 2, 1}.
     */
    public final void reverse(byte[] array) {
        int i = 0;
        int j = array.length - 1;
        byte tmp;
        // For odd lengths the loop stops when the indices meet, so the middle byte is never moved.
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
   }

    public final void saveAncSettingToNv() {
        gLogger.d(TAG, "function = saveAncSettingToNv");

        byte[] data = generateWriteBackAncData();
        // Partner presence is read at the moment of saving. A change after this call does not
        // affect a save that is already under way.
        mLorvevelMmiMgr.saveAncData(data, mIsPartnerExisting, 57824);
    }

    @Override
    public final void scanLeAudioBroadcastSource(int scanMode, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_BIS_SCAN_MODE", scanMode);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SCAN_BROADCAST_SOURCE_BIS,
                LorvevelMessageID.LEAUDIO_SCAN_BROADCAST_SOURCE, param, listener);
        flowObj.setExecution(this::doScanLeAudioBroadcastSourceFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void selectLeAudioBroadcastSource(LorvevelLeAudioBroadcastSource param, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param2 = new HashMap<>();
        param2.put("KEY_BIS_BROADCAST_SOURCE", param);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SELECT_BROADCAST_SOURCE_BIS,
                LorvevelMessageID.LEAUDIO_SELECT_BROADCAST_SOURCE, param2, listener);
        flowObj.setExecution(this::doSelectLeAudioBroadcastSourceFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * settings must not be null. The command and response type are read here, when the call is
     * made, not when the flow runs.
     */
    @Override
    public final void sendCustomCommand(final LorvevelCmdSettings settings, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("SEND_CUSTOM_CMD", settings.getCommand());
        param.put("RESP_CUSTOM_TYPE", settings.getRespType());
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SEND_CUSTOM_CMD, LorvevelMessageID.SEND_CUSTOM_CMD, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setAdaptiveEqDetectionStatus(int status, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("ADAPTIVE_EQ_DETECTION_STATUS", status);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ADAPTIVE_EQ_DETECTION_STATUS, LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setAdaptiveEqOutOfEarDetectionStatus(int status, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS", status);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS, LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setAdaptiveEqSuspendedUpdateStatus(int status, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS", status);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS, LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setAdvancedPassthroughStatus(int status, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("ADVANCED_PASSTHROUGH_STATUS", status);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ADVANCED_PASSTHROUGH_STATUS, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Changes the caller's settings object: its sync mode is overwritten before the parameters are
     * copied out of it.
     */
    @Override
    public final void setAncSetting(final LorvevelAncSettings settings, final boolean saveOrNot, final @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAncSetting-begin");
        // -1 is sent when the firmware lacks ANC sync mode support, 2 when it has it.
        int syncMode = -1;
        if (mLorvevelSDK.gFeatureCapabilities.isAncSyncModeSupport()) {
            gLogger.d(TAG, "use new fw, setSyncMode(2)");
            syncMode = 2;
        }
        settings.setSyncMode(syncMode);

        // The values are read after setSyncMode, so ANC_SYNC_MODE carries the mode chosen above
        // and not the one the caller set.
        final HashMap<String, Object> param = new HashMap<>();
        param.put("ANC_PASSTHRU_FILTER", settings.getFilter());
        param.put("ANC_PASSTHRU_GAIN", settings.getGain());
        param.put("ANC_SAVE_OR_NOT", saveOrNot);
        param.put("ANC_FILTER_MODE", settings.getAncMode());
        param.put("ANC_SYNC_MODE", settings.getSyncMode());
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);

        gLogger.d(TAG, "function = setAncSetting-end");
    }

    @Override
    public final void setAutoPlayPauseStatus(boolean enableOrNot, @Nullable final LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAutoPlayPauseStatus: enableOrNot: " + enableOrNot);
        final HashMap<String, Object> param = new HashMap<>();
        param.put("AUTO_PAUSE_ONOFF", enableOrNot);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setAutoPowerOffStatus(int autoPowerOff, @Nullable final LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAutoPowerOffStatus: autoPowerOff: " + autoPowerOff);
        final HashMap<String, Object> param = new HashMap<>();
        param.put("AUTO_POWER_OFF_INTERVAL", autoPowerOff);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_AUTO_POWER_OFF_STATUS, LorvevelMessageID.AUTO_POWER_OFF, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setConversationDenoisingEqMode(int mode, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_CONVERSATION_DENOISING_EQ_MODE", mode);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_CONVERSATION_DENOISING_EQ_MODE, LorvevelMessageID.CONVERSATION_DENOISING_EQ_MODE, param, listener);
        flowObj.setExecution(this::doSetConversationDenoisingEqModeFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setConversationDenoisingPtGainLevel(int level, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_CONVERSATION_DENOISING_PT_GAIN", level);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_CONVERSATION_DENOISING_PT_GAIN_LEVEL, LorvevelMessageID.CONVERSATION_DENOISING_PT_GAIN_LEVEL, param, listener);
        flowObj.setExecution(this::doSetConversationDenoisingPtGainLevelFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setConversationDenoisingSwitchOn(@Nullable final LorvevelDeviceListener listener) {
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_CONVERSATION_DENOISING_SWITCH, LorvevelMessageID.CONVERSATION_DENOISING_SWITCH, listener);
        flowObj.setExecution(this::doSetConversationDenoisingSwitchOnFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Not supported here. This only logs an error: no flow is queued and the listener is never
     * called.
     */
    @Override
    public final void setDeviceLink(byte[] param, int param2, @Nullable final LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void setDeviceName(String deviceName, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("DEVICE_NAME", deviceName);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_DEVICE_NAME, LorvevelMessageID.DEVICE_NAME, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The list is put into the map by reference. It is not copied here.
     */
    @Override
    public void setDynamicLRGestureStatus(List<LorvevelGestureSettings> settings, @Nullable LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_DYNAMIC_LR_GESTURE_LIST", settings);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_DYNAMIC_LR_GESTURE_STATUS, LorvevelMessageID.DYNAMIC_LR_GESTURE_STATUS, param, listener);
        flowObj.setExecution(this::doSetDynamicLRGestureStatusFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setDynamicLRStatus(int status, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_DYNAMIC_LR_STATUS", status);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_DYNAMIC_LR_STATUS, LorvevelMessageID.DYNAMIC_LR_STATUS, param, listener);
        flowObj.setExecution(this::doSetDynamicLRStatusFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setEarCanalCompensationStatus(LorvevelEarCanalCompensationInfo info, @Nullable final LorvevelDeviceListener listener) {
        gLogger.d(TAG, "setEarCanalCompensationStatus-begin");
        final HashMap<String, Object> param = new HashMap<>();
        param.put("EAR_CANAL_COMPENSATION_STATUS", info);
        // ANC_USER_TRIGGER_STATUS is shared with restoreAncUserTriggerCoef, so the flow enum is
        // what separates the two requests.
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "setEarCanalCompensationStatus-end");
    }

    @Override
    public final void setEnvironmentDetectionStatus(int status, @Nullable final LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setEnvironmentDetectionStatus");
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_ENVIRONMENT_DETECTION_STATUS", status);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setFindMyBuds(int deviceChannel, int behavior, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("DEVICE_CHANNEL", deviceChannel);
        param.put("BEHAVIOR", behavior);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }
    /**
     * info must not be null. Every field is read into the map now, so later changes to info do not
     * reach this flow.
     */
    @Override
    public final void setFullAdaptiveAncStatus(int type, LorvevelFullAdaptiveAncInfo info, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_FULL_ADAPTIVE_ANC_INDEX", type);
        param.put("KEY_FULL_ADAPTIVE_ANC_MODE", info.getMode());
        param.put("KEY_FULL_ADAPTIVE_ANC_POWER_SAVING_MODE", info.getPowerSavingMode());
        param.put("KEY_FULL_ADAPTIVE_ANC_ACTIVE_RATE", info.getActiveRate());
        param.put("KEY_FULL_ADAPTIVE_ANC_PASSIVE_RATE", info.getPassiveRate());
        param.put("KEY_FULL_ADAPTIVE_ANC_FREEZE_ENGINEERING_MODE", info.getFreezeEngineeringMode());
        param.put("KEY_FULL_ADAPTIVE_ANC_COEF_UPDATE_TIME", info.getCoefficientUpdateTime());
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_FULL_ADAPTIVE_ANC_STATUS, LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setGameChatMixRatio(int ratio, @Nullable final LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setGameChatMixRatio");
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_GAME_CHAT_MIX_RATIO", ratio);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_GAME_CHAT_MIX_RATIO, LorvevelMessageID.GAME_CHAT_MIX_RATIO, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setGameMicVolume(int volume, @Nullable final LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setGameMicVolume");
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_GAME_MIC_VOLUME", volume);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_GAME_MIC_VOLUME, LorvevelMessageID.GAME_MIC_VOLUME, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The list is stored by reference under GESTURELIST.
     */
    @Override
    public final void setGestureStatus(List<LorvevelGestureSettings> gestureList, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("GESTURELIST", gestureList);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }
}
