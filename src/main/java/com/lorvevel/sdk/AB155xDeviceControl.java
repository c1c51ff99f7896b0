/*
 * Drives an AB155x headset or earbud pair through LorvevelMmiMgr requests and turns the manager's
 * replies into SDK results. Public calls only store their arguments in a parameter map and queue a
 * flow. Nothing reaches the device until execFlow runs that flow, and the flow ends when a
 * callback calls updateResult (directly or through updateFailResult or updateCancelResult), which
 * also starts the next flow. Callbacks know what they are answering only through
 * mLorvevelSDK.mRunningFlow. State kept across flows includes the partner and agent-side flags,
 * the ANC cache mSdkAncSettings, the find-me values and KeyActionInfo's static gesture lists;
 * unsolicited notifications go to updateGlobalResult instead.
 */
package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.libmmi.model.KeyActionInfo;
import com.lorvevel.libmmi.stage.MmiStageFindMe;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceName;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceNameRelay;
import com.lorvevel.libmmi.stage.MmiStage_WriteNV;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.LorvevelSDK.FLOW_ENUM;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncSettings.UI_ANC_FILTER;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.AudioChannel;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Device control for AB155x. Each supported API call hands a FlowObj to mLorvevelSDK.addFlow. When
 * the flow runs, execFlow dispatches it to a do* method that sends MMI requests. The MMI listener
 * callbacks below then complete it through updateResult.
 */
public class AB155xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener {
    /**
     * Used both as the log tag and as the key under which the constructor registers this object
     * with the MMI manager.
     */
    protected String TAG = AB155xDeviceControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
	
    // Key
    private final String KEY_DEVICE_NAME = "DEVICE_NAME";
    private final String KEY_DEVICE_CHANNEL = "DEVICE_CHANNEL";
    private final String KEY_BEHAVIOR = "BEHAVIOR";
    private final String KEY_MULTI_AI = "MULTIAI";
    private final String KEY_GESTURE = "GESTURE";
    private final String KEY_GESTURE_LIST = "GESTURELIST";
    private final String KEY_RESET_GESTURE = "RESET_GESTURE";
    /**
     * The five ANC keys carry one setAncSetting call. doSetAncSettings unboxes them as int,
     * double, boolean, int and int, and OnAncTurnOff reads ANC_PASSTHRU_FILTER again with an int
     * cast, so the values stored must unbox to exactly those types or the casts throw
     * ClassCastException.
     */
    private final String ANC_PASSTHRU_FILTER = "ANC_PASSTHRU_FILTER";
    private final String ANC_PASSTHRU_GAIN = "ANC_PASSTHRU_GAIN";
    private final String ANC_SAVE_OR_NOT = "ANC_SAVE_OR_NOT";
    private final String ANC_FILTER_MODE = "ANC_FILTER_MODE";
    private final String ANC_SYNC_MODE = "ANC_SYNC_MODE";
    private final String KEY_AUTO_PAUSE_ONOFF = "AUTO_PAUSE_ONOFF";
    private final String KEY_AUTO_POWER_OFF_INTERVAL = "AUTO_POWER_OFF_INTERVAL";
    private final String SMART_SWITCH_STATUS = "SMART_SWITCH_STATUS";
    private final String SEND_CUSTOM_CMD = "SEND_CUSTOM_CMD";
    private final String RESP_CUSTOM_TYPE = "RESP_CUSTOM_TYPE";
    private final String SHARE_MODE_ONOFF = "SHARE_MODE_ONOFF";

    // Device
    LorvevelSDK mLorvevelSDK;
    LorvevelConnector mLorvevelConnector;
    LorvevelDevice mLorvevelDevice;
    /**
     * Built here rather than taken from the connector: it starts empty and is filled only from
     * partner-role replies (name, firmware, VID/PID, battery, channel), while doGetDeviceInfo
     * gives it the agent's address as its MAC.
     */
    LorvevelDevice mLorvevelDevicePartner;
    /**
     * GATT for BLE and LE Audio connections, SPP for everything else; chosen once in the
     * constructor and handed to the MMI manager.
     */
    LinkParam mLinkParam;
    //
    String mTargetAddr;
    AbstractHost mAbstractHost;

    /**
     * Created in the constructor; every device request in this class goes through it, and its
     * replies come back to the listener methods further down.
     */
    LorvevelMmiMgr mLorvevelMmiMgr;
 
    /**
     * Working copy of the ANC state shared by the ANC flows: notifyAncStatus and
     * notifyGetPassThruGain fill it on reads, queryLorvevelFilterAndSetSetting updates it before a
     * write, notifyReadAncNv stores the raw NV bytes in it, and this same object is placed in ANC
     * result messages.
     */
    LorvevelAncSettings mSdkAncSettings = new LorvevelAncSettings();
    volatile byte mAncOnOffStatus;
    volatile short mAncPassThruGain;
    volatile byte mAncIndex;
    /**
     * Last find-me channel and behavior, written by OnRespSuccess after a find-me request succeeds
     * and returned by doGetFindMyBuds without asking the device; both stay 0 until the first
     * successful set.
     */
    volatile int mFindMeChannel = 0;
    volatile int mFindMeState = 0;
    /**
     * Which side the agent is on, set by notifyAgentIsRight and false until its first call. The
     * gesture parity checks and the left/right mapping of sealing results depend on it.
     */
    volatile boolean mIsAgentRight = false;
    /**
     * Whether the second earbud is connected, updated by notifyPartnerIsExisting and by TWS_STATUS
     * pushes in updateGlobalResult. execFlow copies it into each flow as the flow starts, while
     * most do* methods and callbacks read this live value.
     */
    volatile boolean mIsPartnerExisting = false;
    /**
     * Set only when the partner confirms its NV reload during SET_MULTI_AI_STATUS; the agent's
     * later reload reply succeeds only if this is true or no partner exists. doSetMultiAiStatus
     * clears it before each request.
     */
    volatile boolean mIsSetPartnerMultiAi = false;
    /**
     * mSetAiIndex is the requested index, echoed back as the result of a set; mGetAiIndex keeps
     * the agent's reply during GET_MULTI_AI_STATUS so that the partner's reply can be compared
     * with it.
     */
    volatile int mSetAiIndex = 0;
    volatile int mGetAiIndex = 0;

    /**
     * Device filter indices. queryLorvevelFilterAndSetSetting and queryCustomFilter convert between
     * these and UI_ANC_FILTER ordinals.
     */
    public class AB155x_ANC_INDEX{
        /**
         * 0 is off, 1 to 4 the ANC filters and 5 to 7 the pass-through filters; the same number
         * goes to the device in turnAncOn and into byte 1 of the NV record built by
         * generateWriteBackAncData.
         */
        final public static int ANC_OFF = 0x00;
        final public static int ANC_FILTER_1 = 0x01;
        final public static int ANC_FILTER_2 = 0x02;
        final public static int ANC_FILTER_3 = 0x03;
        final public static int ANC_FILTER_4 = 0x04;
        final public static int PASSTHRU_FILTER_1 = 0x05;
        final public static int PASSTHRU_FILTER_2 = 0x06;
        final public static int PASSTHRU_FILTER_3 = 0x07;

        /**
         * Holds constants only, so it is never instantiated.
         */
        private AB155x_ANC_INDEX() {}
    }

    /**
     * Order matters: the device, its address and the host must be read from the connector before
     * the link parameter and the MMI manager are built from them.
     */
    public AB155xDeviceControl(LorvevelSDK lorvevelSDK, LorvevelConnector lorvevelConnector) {
        this.mLorvevelSDK = lorvevelSDK;
        this.mLorvevelConnector = lorvevelConnector;
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mTargetAddr = mLorvevelDevice.getTargetAddr();
        mAbstractHost = mLorvevelConnector.getLorvevelLinker().getHost(mTargetAddr);
        mLorvevelDevicePartner = new LorvevelDevice();
        mLorvevelDevicePartner.setPreferredProtocol(mLorvevelDevice.getPreferredProtocol());
        // BLE and LE Audio links use GATT with the related device address attached; every other
        // protocol falls back to SPP.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            mLinkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            ((GattLinkParam)mLinkParam).setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        } else {
            mLinkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }
        mLorvevelMmiMgr = new LorvevelMmiMgr(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelMmiMgr.addListener(TAG, this);
        // Turns on the manager's stop-when-fail option; onStopped reports a stop as a FAIL result
        // for whatever flow is running.
        mLorvevelMmiMgr.setMgrStopWhenFail(true);
    }

    public LorvevelDevice getDevice() {
        return mLorvevelDevice;
    }

    @Override
    public void getMultiAIStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = getMultiAIStatus-begin");

        // This three-argument form passes no parameter map, and doGetMultiAiStatus never reads
        // one.
        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);

        gLogger.d(TAG, "function = getMultiAIStatus-end");
    }

    @Override
    public void setMultiAIStatus(int aiIndex, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setMultiAIStatus-begin");

        Map<String, Object> parameter = new HashMap<>();
        // Boxed as Integer here and unboxed with an int cast in doSetMultiAiStatus; it is then
        // narrowed to a byte for the device, so only the low 8 bits are sent.
        parameter.put(KEY_MULTI_AI, aiIndex);

        FlowObj flowObj = new FlowObj(FLOW_ENUM.SET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);

        gLogger.d(TAG, "function = setMultiAIStatus-end");
    }

    @Override
    public void getAudioFeatureCapability(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // Unsupported calls in this class only log: no flow is queued and the listener is never
        // called, so a caller waiting for an answer gets none.
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getDeviceInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // Completed by notifyFwInfo, not by the first reply; see doGetDeviceInfo.
        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_DEVICE_INFO, LorvevelMessageID.DEVICE_INFO, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setDeviceName(String deviceName, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put(KEY_DEVICE_NAME, deviceName);

        // Which stage completes this flow depends on whether a partner exists when it runs; see
        // OnRespSuccess.
        FlowObj flowObj = new FlowObj(FLOW_ENUM.SET_DEVICE_NAME, LorvevelMessageID.DEVICE_NAME, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getFindMyBuds(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // Answered from cached values by doGetFindMyBuds; the device is not queried.
        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setFindMyBuds(int deviceChannel, int behavior, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        Map<String, Object> parameter = new HashMap<>();
        // Both values are stored as given: doSetFindMyBuds turns them into the device's channel,
        // action and volume-pattern bytes, and OnRespSuccess caches them unchanged for later gets.
        parameter.put(KEY_DEVICE_CHANNEL, deviceChannel);
        parameter.put(KEY_BEHAVIOR, behavior);

        FlowObj flowObj = new FlowObj(FLOW_ENUM.SET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getAncSetting(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = getAncSetting-begin");

        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);

        gLogger.d(TAG, "function = getAncSetting-end");
    }

    @Override
    public void getDynamicLRStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setDynamicLRStatus(int dynamicLrStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getDynamicLRGestureStatus(int gestureId, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void setDynamicLRGestureStatus(List<LorvevelGestureSettings> lorvevelGestureSettings, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void getGestureStatus(int gestureId, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        Map<String, Object> parameter = new HashMap<>();
        // 255 asks for all gestures, 254 and 253 for one side's gestures by ID parity, any other
        // value for that single gesture; notifyGetKeyMap applies this selection once the last
        // key-map reply is in.
        parameter.put(KEY_GESTURE, gestureId);

        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setGestureStatus(List<LorvevelGestureSettings> lorvevelGestureSettings, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        Map<String, Object> parameter = new HashMap<>();
        // The caller's list object itself goes into the map and is read only when the flow runs,
        // so changing the list before then changes what gets written.
        parameter.put(KEY_GESTURE_LIST, lorvevelGestureSettings);

        FlowObj flowObj = new FlowObj(FLOW_ENUM.SET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void resetGestureStatus(int AudioChannel, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        Map<String, Object> parameter = new HashMap<>();
        // 255 clears all gestures, 254 removes the even IDs and any other value removes the odd
        // IDs; see doResetGestureStatus.
        parameter.put(KEY_RESET_GESTURE, AudioChannel);

        FlowObj flowObj = new FlowObj(FLOW_ENUM.RESET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setAncSetting(LorvevelAncSettings lorvevelAncSettings, boolean saveOrNot, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setAncSetting-begin");

        Map<String, Object> parameter = new HashMap<>();
        parameter.put(ANC_PASSTHRU_FILTER, lorvevelAncSettings.getFilter());
        parameter.put(ANC_PASSTHRU_GAIN, lorvevelAncSettings.getGain());
        parameter.put(ANC_SAVE_OR_NOT, saveOrNot);
        parameter.put(ANC_FILTER_MODE, lorvevelAncSettings.getAncMode());
        parameter.put(ANC_SYNC_MODE, lorvevelAncSettings.getSyncMode());

        // With saveOrNot true the flow ends on the NV write instead of the gain reply; see
        // doSetAncSettings.
        FlowObj flowObj = new FlowObj(FLOW_ENUM.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);

        gLogger.d(TAG, "function = setAncSetting-end");
    }

    @Override
    public void setPureAncGain(double pureAncGain, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getConversationDenoisingSetting(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingSwitchOn(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingEqMode(int eqMode, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingPtGainLevel(int ptGainLevel, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getWindDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setWindDetectionStatus(int windDetectionStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getWindInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setGameMicVolume(int micVolume, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getGameMicVolume(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getGameChatMixRatio(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setGameChatMixRatio(int chatMixRatio, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getAutoPlayPauseStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = getAutoPlayPauseStatus");

        // Answered through notifyIrOnOff.
        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setAutoPlayPauseStatus(boolean enable, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setAutoPlayPauseStatus: enableOrNot:" + enable);

        Map<String, Object> parameter = new HashMap<>();
        // Boxed as Boolean and read back with a boolean cast in doSetAutoPlayPauseStatus.
        parameter.put(KEY_AUTO_PAUSE_ONOFF, enable);

        FlowObj flowObj = new FlowObj(FLOW_ENUM.SET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getAutoPowerOffStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setAutoPowerOffStatus(int interval, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getLinkHistory(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getBatteryInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // Whether the partner is also asked is decided from the partner flag copied into the flow
        // when it starts, not from its value at queue time.
        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_BATTERY_INFO, LorvevelMessageID.BATTERY_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getTwsConnectStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // Completed by notifyPartnerIsExisting, which also refreshes the partner flag that later
        // flows use.
        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_TWS_CONNECT_STATUS, LorvevelMessageID.TWS_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getRunningOTAInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_RUNNING_OTA_INFO, LorvevelMessageID.FOTA_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getSealingStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // doGetSealingStatus cancels this flow unless both earbuds are connected.
        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_SEALING_STATUS, LorvevelMessageID.SEALING_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getSealingStatusWithMusic(String musicPath, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getSmartSwitchStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj flowObj = new FlowObj(FLOW_ENUM.GET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setSmartSwitchStatus(int smartSwitchSwitchStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        Map<String, Object> parameter = new HashMap<>();
        // Only 1 and 2 lead to a device request in doSetSmartSwitchStatus; reads report the same
        // 1/2 scale.
        parameter.put(SMART_SWITCH_STATUS, smartSwitchSwitchStatus);

        FlowObj flowObj = new FlowObj(FLOW_ENUM.SET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getTouchStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setTouchStatus(int touchStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getPairingModeState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setPairingModeState(int pairingModeStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setDeviceLink(byte[] deviceData, int connDeviceNo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void sendCustomCommand(LorvevelCmdSettings lorvevelCmdSettings, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        Map<String, Object> parameter = new HashMap<>();
        // The command bytes are sent as given; the device's reply arrives in notifyCustomResp as a
        // raw byte array.
        parameter.put(SEND_CUSTOM_CMD, lorvevelCmdSettings.getCommand());
        parameter.put(RESP_CUSTOM_TYPE, lorvevelCmdSettings.getRespType());

        FlowObj flowObj = new FlowObj(FLOW_ENUM.SEND_CUSTOM_CMD, LorvevelMessageID.SEND_CUSTOM_CMD, parameter, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getShareModeState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setShareMode(byte shareModeSwitchStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getSidetoneState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setSidetoneState(@Nullable LorvevelSidetoneInfo lorvevelSidetoneInfo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getAdvancedPassthroughStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setAdvancedPassthroughStatus(int advancedPassthroughStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void startAncUserTrigger(LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void stopAncUserTrigger(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void restoreAncUserTriggerCoef(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getAdaptiveEqInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getEnvironmentDetectionInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setEarCanalCompensationStatus(LorvevelEarCanalCompensationInfo lorvevelEarCanalCompensationInfo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getEarCanalCompensationStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getAdaptiveEqDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setAdaptiveEqDetectionStatus(int status, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getAdaptiveEqDetectionRuntimeStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getEnvironmentDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setEnvironmentDetectionStatus(int envirStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getAdaptiveEqOutOfEarDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setAdaptiveEqOutOfEarDetectionStatus(int status, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getAdaptiveEqSuspendUpdateStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setAdaptiveEqSuspendedUpdateStatus(int status, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getFullAdaptiveAncStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setFullAdaptiveAncStatus(int status, LorvevelFullAdaptiveAncInfo lorvevelFullAdaptiveAncInfo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getFullAdaptiveAncPerformance(int status, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getLeAudioBisState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getNvkeyInfo(boolean needsync, short rkeyID, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setNvkeyInfo(LorvevelNvkeyInfo lorvevelNvkeyInfo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setLeAudioBroadcastCode(byte[] broadcastCode, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void resetLeAudioBis(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void stopLeAudioBis(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void scanLeAudioBroadcastSource(int searchingTime, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup lorvevelLeAudioSubGroup, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void playLeAudioBisSubGroup(int subGroupIndex, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void selectLeAudioBroadcastSource(LorvevelLeAudioBroadcastSource lorvevelLeAudioBroadcastSource, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
    	gLogger.e(TAG, "Not Support");
    }

    @Override
    public void suspendDsp(boolean suspend, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void resumeDsp(boolean resum, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }
    
    /**
     * Runs when the SDK's queue reaches this flow. Returns false only for flow kinds without a
     * case here; true means a request was started or the flow was already answered or cancelled,
     * not that the device accepted anything.
     */
    @Override
    public boolean execFlow(FlowObj inputFlowObj) {
        gLogger.d(TAG, "function = execFlow");
        gLogger.d(TAG, "execFlow: " + inputFlowObj.getFlowEnum());

        // Snapshot of partner presence at start: doGetBatteryInfo and OnBattery use this copy, so
        // the agent and partner replies are judged against the same value even if the live flag
        // changes during the flow.
        inputFlowObj.setPartnerExisting(mIsPartnerExisting);
        gLogger.d(TAG, "variable = " + new Gson().toJson(inputFlowObj));

        boolean ret = true;

        switch (inputFlowObj.getFlowEnum()) {
            case GET_DEVICE_INFO:
                // Get Device Info (MMI)
                doGetDeviceInfo(inputFlowObj);
                break;
            case SET_DEVICE_NAME:
                // Set Device Name of Agent and Partner. (MMI)
                doSetDeviceName(inputFlowObj);
                break;
            case GET_FIND_MY_BUDS:
                doGetFindMyBuds(inputFlowObj);
                break;
            case SET_FIND_MY_BUDS:
                // Send Find Me (MMI)
                doSetFindMyBuds(inputFlowObj);
                break;
            case GET_ANC_SETTINGS:
                // Get ANC Status (MMI)
                doGetAncSettings(inputFlowObj);
                break;
            case SET_ANC_SETTINGS:
                // To set ANC data to NV via MMI protocol and turn ANC ON. (MMI)
                doSetAncSettings(inputFlowObj);
                break;
            case GET_AUTO_PLAY_PAUSE_STATUS:
                // Get Auto Play/Pause On/Off Status.
                doGetAutoPlayPauseStatus(inputFlowObj);
                break;
            case SET_AUTO_PLAY_PAUSE_STATUS:
                // Set Auto Play/Pause Enable or not.
                doSetAutoPlayPauseStatus(inputFlowObj);
                break;
            case GET_MULTI_AI_STATUS:
                // To get AI setting of Agent and Partner.
                doGetMultiAiStatus(inputFlowObj);
                break;
            case SET_MULTI_AI_STATUS:
                // To set AI setting of Agent and Partner.
                doSetMultiAiStatus(inputFlowObj);
                break;
            case GET_BATTERY_INFO:
                // Get Battery Info
                doGetBatteryInfo(inputFlowObj);
                break;
            case GET_RUNNING_OTA_INFO:
                // Get FOTA Status
                doGetRunningOTAInfo(inputFlowObj);
                break;
            case GET_TWS_CONNECT_STATUS:
                // Get TWS Connection Status
                doGetTwsConnectStatus(inputFlowObj);
                break;
            case GET_SEALING_STATUS:
                // Get Sealing Status
                doGetSealingStatus(inputFlowObj);
                break;
            case GET_GESTURE_STATUS:
                // Get Gesture Status
                doGetGestureStatus(inputFlowObj);
                break;
            case SET_GESTURE_STATUS:
                // Set Gesture Status
                doSetGestureStatus(inputFlowObj);
                break;
            case GET_SMART_SWITCH_STATUS:
                //Get smart switch status.
                doGetSmartSwitchStatus(inputFlowObj);
                break;
            case SET_SMART_SWITCH_STATUS:
                //Set smart switch status.
                doSetSmartSwitchStatus(inputFlowObj);
                break;
            case RESET_GESTURE_STATUS:
                doResetGestureStatus(inputFlowObj);
                break;
            case SEND_CUSTOM_CMD:
                doSendCustomCommand(inputFlowObj);
                break;
            // Any flow kind without a case, for example GET_AUTO_POWER_OFF_STATUS, is reported as
            // unhandled by returning false.
            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * These group-chat methods have empty bodies: calls are accepted, nothing is queued, and the
     * listener is never called back.
     */
    public void getGroupChatListInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {}

    public void addGroupChatInfo(int groupId, int activeSwitch, LorvevelGroupChatContextInfo lorvevelGroupChatContextInfo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {}

    public void deleteGroupChatInfo(int index, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {}

    public void setGroupChatInfoActiveSwitch(int groupId, int activeSwitch, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {}

    public void getGroupChatContextInfo(int groupId, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {}

    /**
     * These device notifications are ignored: nothing is cached and nothing is reported.
     */
    public void notifySetAudioPath(byte audioPath) {}

    public void notifyA2dpInfo(A2dpInfo a2dpInfo) {}

    public void notifyGetAntennaInfo(byte status, AntennaInfo antennaInfo) {}

    public void notifyFieldTrialRelatedNV(byte role, FieldTrialRelatedNV fieldTrialRelatedNV) {}

    public void notifyTouchOnOff(byte status) {}

    public void notifyRhoDone(boolean isMaster, int rhoDrop) {}

    @Override
    public LorvevelMmiMgr getLorvevelMmiMgr() {
        return mLorvevelMmiMgr;
    }

    public void onAudioPathChanged(byte audioPath){}

    /**
     * Turns API gesture settings into the MMI layer's gesture info, keeping order and only the
     * gesture and action IDs; an empty list gives an empty list and a null list throws
     * NullPointerException.
     */
    public List<LorvevelGestureInfo> ConvertToGestureInfo(List<LorvevelGestureSettings> lorvevelGestureSettings) {
        List<LorvevelGestureInfo> gestureInfoTmp = new ArrayList<>();

        for (int gestureIdx = 0; gestureIdx < lorvevelGestureSettings.size(); gestureIdx++) {
            gestureInfoTmp.add(new LorvevelGestureInfo(lorvevelGestureSettings.get(gestureIdx).getGestureId(), lorvevelGestureSettings.get(gestureIdx).getActionId()));
        }

        return gestureInfoTmp;
    }

    /**
     * Reverse of ConvertToGestureInfo, used to put the device's gesture lists into
     * LorvevelGestureMsg results.
     */
    public List<LorvevelGestureSettings> ConvertToGestureSettings(List<LorvevelGestureInfo> gestureInfo) {
        List<LorvevelGestureSettings> lorvevelGestureSettings = new ArrayList<>();

        for (int gestureIdx = 0; gestureIdx < gestureInfo.size(); gestureIdx++) {
            lorvevelGestureSettings.add(new LorvevelGestureSettings(gestureInfo.get(gestureIdx).getGestureId(), gestureInfo.get(gestureIdx).getActionId()));
        }

        return lorvevelGestureSettings;
    }

    /**
     * Tells whether every requested gesture belongs to the connected side, by ID parity: with the
     * agent on the right any odd ID fails, otherwise any even ID fails, so even IDs are treated as
     * right-side and odd IDs as left-side gestures. Example: agent left, IDs [1,3] gives true and
     * [1,2] gives false. An empty list gives true. Only consulted when no partner exists.
     */
    public boolean IsSetGestureToExistChannel(List<LorvevelGestureInfo> toSetGestureSetting) {
        boolean IsSetSuc = true;

        if (mIsAgentRight) {

            for (int i = 0; i < toSetGestureSetting.size(); i++) {

                if (toSetGestureSetting.get(i).getGestureId() % 2 == 1) {
                    IsSetSuc = false;
                    break;
                }
            }
        } else {

            for (int i = 0; i < toSetGestureSetting.size(); i++) {

                if (toSetGestureSetting.get(i).getGestureId() % 2 == 0) {
                    IsSetSuc = false;
                    break;
                }
            }
        }

        return IsSetSuc;
    }

    /**
     * Writes the record from generateWriteBackAncData through the manager, passing the live
     * partner flag. Reached only from notifyReadAncNv during a saving SET_ANC_SETTINGS flow;
     * success is reported by OnRespSuccess on the NV write stage.
     */
    public void saveAncSettingToNv() {
        gLogger.d(TAG, "function = saveAncSettingToNv");
        mLorvevelMmiMgr.saveAncData(generateWriteBackAncData(), mIsPartnerExisting, 57740);
    }

    /**
     * Builds the 6-byte NV record from the cache: byte 0 is the first byte of the NV data read
     * earlier, with bit 0 set when the filter index is non-zero and cleared when it is 0; byte 1
     * is the index; bytes 2-3 and 4-5 are the ANC and pass-through gains times 100 as shorts from
     * Converter.shortToBytes. Example: index 5, ANC gain 0.8, pass-through gain 1.5 gives byte 1 =
     * 5 and shorts 80 and 150. setAncData must have run first.
     */
    public byte[] generateWriteBackAncData() {
        int mode = mSdkAncSettings.getAncPassthruFilter();
        double ANC1gain = mSdkAncSettings.getAncGain();
        double Ptgain = mSdkAncSettings.getPassthruGain();

        byte[] ancData = mSdkAncSettings.getAncData();
        byte[] mPostWriteCoef = new byte[6];
        if (mode != 0){//anc on
            mPostWriteCoef[0] = (byte) (ancData[0] | 1);
        }else{// anc off
            mPostWriteCoef[0] = (byte) (ancData[0] & ~1);
        }
        mPostWriteCoef[1] =(byte) mode;
        // The double-to-short cast truncates toward zero, so 0.805 becomes 80 rather than 81.
        byte[] ANC1Gain  = Converter.shortToBytes((short) (ANC1gain * 100.0));
        mPostWriteCoef[2] = ANC1Gain[0];
        mPostWriteCoef[3] = ANC1Gain[1];
        byte[] PTGain = Converter.shortToBytes((short) (Ptgain * 100.0));
        mPostWriteCoef[4] = PTGain[0];
        mPostWriteCoef[5] = PTGain[1];

        return mPostWriteCoef;
    }

    /**
     * Converts a UI_ANC_FILTER ordinal to the device index and records the request in
     * mSdkAncSettings. The gain goes into the ANC gain for ANC1-4 and into the pass-through gain
     * for PassThrough1-3, leaving the other gain as cached; OFF changes neither. Example:
     * PassThrough2 with gain 0.6 returns 6, sets the pass-through gain to 0.6 and keeps the ANC
     * gain.
     */
    public int queryLorvevelFilterAndSetSetting(int mFilterIndex, double mGain) {
        int mLorvevelFilterIndex = 0;
        // The argument must be a valid ordinal or values()[index] throws
        // ArrayIndexOutOfBoundsException; an enum constant without a case below leaves the index
        // at 0.
        UI_ANC_FILTER curFilter = UI_ANC_FILTER.values()[mFilterIndex];
        double ANC1gain = mSdkAncSettings.getAncGain();
        double Ptgain = mSdkAncSettings.getPassthruGain();

        switch (curFilter) {
            case OFF:
                mLorvevelFilterIndex = 0;
                break;

            case ANC1:
                mLorvevelFilterIndex = 1;
                ANC1gain = mGain;
                break;

            case ANC2:
                mLorvevelFilterIndex = 2;
                ANC1gain = mGain;
                break;

            case ANC3:
                mLorvevelFilterIndex = 3;
                ANC1gain = mGain;
                break;

            case ANC4:
                mLorvevelFilterIndex = 4;
                ANC1gain = mGain;
                break;

            case PassThrough1:
                mLorvevelFilterIndex = 5;
                Ptgain = mGain;
                break;

            case PassThrough2:
                mLorvevelFilterIndex = 6;
                Ptgain = mGain;
                break;

            case PassThrough3:
                mLorvevelFilterIndex = 7;
                Ptgain = mGain;
                break;
        }

        // Both gains are written back so that the NV record built later holds the new gain next to
        // the unchanged one; filter and gain are also kept in UI terms for the result message.
        mSdkAncSettings.setAncGain(ANC1gain);
        mSdkAncSettings.setPassthruGain(Ptgain);
        mSdkAncSettings.setAncPassthruFilter(mLorvevelFilterIndex);
        mSdkAncSettings.setGain(mGain);
        mSdkAncSettings.setFilter(mFilterIndex);

        return mLorvevelFilterIndex;
    }

    /**
     * Reverse of queryLorvevelFilterAndSetSetting: turns the cached device index 0-7 into a
     * UI_ANC_FILTER ordinal. Any other index gives 0.
     */
    public int queryCustomFilter() {
        // The device index comes from notifyAncStatus, notifyUpdateDeviceStatus or
        // queryLorvevelFilterAndSetSetting, whichever ran last.
        int filterIndex = mSdkAncSettings.getAncPassthruFilter();
        int mCustomFilter = 0;

        switch (filterIndex) {
            case AB155x_ANC_INDEX.ANC_OFF:
                mCustomFilter = UI_ANC_FILTER.OFF.ordinal();
                break;
            case AB155x_ANC_INDEX.ANC_FILTER_1:
                mCustomFilter = UI_ANC_FILTER.ANC1.ordinal();
                break;
            case AB155x_ANC_INDEX.ANC_FILTER_2:
                mCustomFilter = UI_ANC_FILTER.ANC2.ordinal();
                break;
            case AB155x_ANC_INDEX.ANC_FILTER_3:
                mCustomFilter = UI_ANC_FILTER.ANC3.ordinal();
                break;
            case AB155x_ANC_INDEX.ANC_FILTER_4:
                mCustomFilter = UI_ANC_FILTER.ANC4.ordinal();
                break;
            case AB155x_ANC_INDEX.PASSTHRU_FILTER_1:
                mCustomFilter = UI_ANC_FILTER.PassThrough1.ordinal();
                break;
            case AB155x_ANC_INDEX.PASSTHRU_FILTER_2:
                mCustomFilter = UI_ANC_FILTER.PassThrough2.ordinal();
                break;
            case AB155x_ANC_INDEX.PASSTHRU_FILTER_3:
                mCustomFilter = UI_ANC_FILTER.PassThrough3.ordinal();
                break;
            default:
                mCustomFilter = 0;
                break;
        }

        return mCustomFilter;
    }

    /**
     * Ends the running flow: its listener is called on a separate thread by doCallbackByThread,
     * then runNextFlow starts the next flow. The fair lock is tried at once and then for up to 3
     * seconds, and is held only while reading mRunningFlow and starting that thread. If the lock
     * cannot be taken or no flow is running, no callback is made, but the next flow is still
     * started.
     */
    public void updateResult(LorvevelStatusCode status, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = updateResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(msg));

        try {
            if ((mLorvevelSDK.gFairLocker.tryLock()) ||
                    (mLorvevelSDK.gFairLocker.tryLock(3000L, TimeUnit.MILLISECONDS))) {
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                try {
                    if ((resultFlowObj != null)) {
                        doCallbackByThread(resultFlowObj, status, msg);
                    }
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            // Unlocks only if this thread got the lock, since a failed or interrupted tryLock
            // leaves it unowned and unlock would then throw IllegalMonitorStateException.
            if (mLorvevelSDK.gFairLocker.isHeldByCurrentThread()) mLorvevelSDK.gFairLocker.unlock();
        }

        // Reached on every path after the lock is released, including when no callback was made.
        mLorvevelSDK.runNextFlow();
    }

    /**
     * Pushes an unsolicited device change to global listeners through onGlobalChanged, marked as a
     * push. Only the listed message IDs are forwarded; any other is dropped without a log. A
     * TWS_STATUS message first updates the partner flag here and in the SDK, then falls through to
     * the same push path.
     */
    public void updateGlobalResult(LorvevelStatusCode status, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = updateGlobalResult");

        switch (msg.getMsgID()) {
            case TWS_STATUS:
                // The content must be a Boolean, as notifyUpdateDeviceStatus builds it; another
                // type throws ClassCastException and the push is not delivered.
                mIsPartnerExisting = (Boolean) msg.getMsgContent();
                mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);
                gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
            case ANC_STATUS:
            case BATTERY_STATUS:
            case TOUCH_STATUS:
            case SHARE_MODE_STATE:
            case ADVANCED_PASSTHROUGH_STATUS:
            case ENVIRONMENT_DETECTION_INFO:
            case ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
            case ADAPTIVE_EQ_INDEX:
            case WIND_INFO:
            case LEAUDIO_BROADCAST_SOURCE:
            case LEAUDIO_SET_BROADCAST_CODE:
            case LEAUDIO_SUBGROUP:
            case LEAUDIO_BIG_SYNC:
            case LEAUDIO_BIS_TERMINATED:
            case UNKNOWN_NOTIFY_FROM_DEVICE:
                gLogger.d(TAG, "result = " + new Gson().toJson(msg));

                msg.setPush(true);
                onGlobalChanged(status, msg);
                break;
        }
    }

    /**
     * Completes the running flow with STATUS_FAIL and the text "FAIL: " plus the reason, tagged
     * with the message ID of the flow passed in.
     */
    public void updateFailResult(FlowObj flowObj, String content) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(flowObj.getMsgID());
        lorvevelBaseMsg.setMsgContent("FAIL: " + content);
        updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
    }

    /**
     * Same as updateFailResult but with STATUS_CANCEL; used when a precondition fails before
     * anything is sent to the device.
     */
    public void updateCancelResult(FlowObj flowObj, String content) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(flowObj.getMsgID());
        lorvevelBaseMsg.setMsgContent("CANCEL: " + content);
        updateResult(LorvevelStatusCode.STATUS_CANCEL, lorvevelBaseMsg);
    }

    /**
     * The NV data arrives in notifyReadAncNv, which stores it and, for a saving SET_ANC_SETTINGS
     * flow, starts the write.
     */
    public void readAncNV() {
        gLogger.d(TAG, "function = readAncNV");
        mLorvevelMmiMgr.getAncData();
    }

    /**
     * Formats a gesture list for logs. Example: [(1,5),(2,7)] gives "<GestureID,ActionID> <1,5>
     * <2,7> "; null or empty gives "null".
     */
    public String getGestureInfoListString(List<LorvevelGestureInfo> lorvevelGestureInfoList) {
        String gestureInfoString = "";

        if (lorvevelGestureInfoList == null || lorvevelGestureInfoList.size() == 0) {
            gestureInfoString = "null";
        } else {
            gestureInfoString += "<GestureID,ActionID> ";

            for (LorvevelGestureInfo lorvevelGestureInfo : lorvevelGestureInfoList) {
                gestureInfoString += ("<" + lorvevelGestureInfo.getGestureId() + "," + lorvevelGestureInfo.getActionId() + "> ");
            }
        }

        return gestureInfoString;
    }

    /**
     * Delivers the result on a new thread, so listener code runs without the SDK lock and does not
     * hold up the MMI callback. Read-type flows go to onGlobalRead and the listener's onRead,
     * set-type flows to onGlobalChanged and onChanged; a flow kind in neither list gets no
     * callback at all. Exceptions from listeners are logged and go no further.
     */
    public void doCallbackByThread(final FlowObj resultFlowObj, final LorvevelStatusCode statusCode, final LorvevelBaseMsg message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (resultFlowObj.getFlowEnum()) {
                        // Global callback.
                        case GET_DEVICE_INFO:
                        case GET_ANC_SETTINGS:
                        case GET_AUTO_PLAY_PAUSE_STATUS:
                        case GET_AUTO_POWER_OFF_STATUS:
                        case GET_MULTI_AI_STATUS:
                        case GET_FIND_MY_BUDS:
                        case GET_GESTURE_STATUS:
                        case GET_RUNNING_OTA_INFO:
                        case GET_TWS_CONNECT_STATUS:
                        case GET_SEALING_STATUS:
                        case GET_SEALING_STATUS_WITH_MUSIC:
                        case GET_BATTERY_INFO:
                        case GET_SMART_SWITCH_STATUS:
                        case GET_TOUCH_STATUS:
                        // A custom command counts as a read, so its reply reaches onRead.
                        case SEND_CUSTOM_CMD:
                        case GET_SDK_VERSION:
                        case GET_SHARE_MODE_STATE:
                        case GET_SIDETONE_STATUS:
                        case GET_ADVANCED_PASSTHROUGH_STATUS:
                        case GET_ENVIRONMENT_DETECTION_INFO:
                        case GET_ENVIRONMENT_DETECTION_STATUS:
                        case GET_EAR_CANAL_COMPENSATION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                        case GET_ADAPTIVE_EQ_INDEX:
                        case GET_FULL_ADAPTIVE_ANC_STATUS:
                        case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                        case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                        case GET_WIND_INFO:
                        case GET_AUDIO_FEATURE_CAPABILITY:
                            // The global read callback runs before the flow's own listener.
                            onGlobalRead(statusCode, message);

                            gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());

                            if (resultFlowObj.getListener() != null) {
                                resultFlowObj.getListener().onRead(statusCode, message);
                            }
                            break;
                        case SET_DEVICE_NAME:
                        case SET_ANC_SETTINGS:
                        case SET_AUTO_PLAY_PAUSE_STATUS:
                        case SET_AUTO_POWER_OFF_STATUS:
                        case SET_MULTI_AI_STATUS:
                        case SET_FIND_MY_BUDS:
                        case SET_GESTURE_STATUS:
                        case RESET_GESTURE_STATUS:
                        case SYNC_CRC_WITH_DEVICE:
                        case SET_SMART_SWITCH_STATUS:
                        case SET_TOUCH_STATUS:
                        case SET_SHARE_MODE:
                        case SET_SIDETONE_STATUS:
                        case SET_ADVANCED_PASSTHROUGH_STATUS:
                        case START_ANC_USER_TRIGGER:
                        case STOP_ANC_USER_TRIGGER:
                        case RESTORE_ANC_USER_TRIGGER_COEF:
                        case UPDATE_ANC_USER_TRIGGER_COEF:
                        case SET_ENVIRONMENT_DETECTION_STATUS:
                        case SET_EAR_CANAL_COMPENSATION_STATUS:
                        case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case SET_FULL_ADAPTIVE_ANC_STATUS:
                        case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                            onGlobalChanged(statusCode, message);

                            gLogger.d(TAG, "state = updateOnChanged: " + resultFlowObj.getFlowEnum());

                            if (resultFlowObj.getListener() != null) {
                                resultFlowObj.getListener().onChanged(statusCode, message);
                            }
                            break;
                    }
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
        }).start();
}

    // Do Calls
    public void doGetDeviceInfo(final FlowObj flowObj) {
        // Queues agent requests and, with a partner, the same requests for the partner; replies
        // land in notifyAgentIsRight, notifyDeviceName, notifyFwVersion and notifyFwInfo. The flow
        // completes in notifyFwInfo: on the agent's reply without a partner, otherwise on the
        // partner's, with both devices in the result. Roles and connectable flags are set here
        // from the live partner flag before any reply arrives.
        gLogger.d(TAG, "function = doGetDeviceInfo-begin");

        mLorvevelMmiMgr.checkAgentChannel();
        mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.AGENT);
        // The device MAC is taken from the target address, not from a reply.
        this.mLorvevelDevice.setDeviceMAC(this.mLorvevelDevice.getTargetAddr());
        mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.AGENT);
        mLorvevelMmiMgr.getFwInfo(AgentPartnerEnum.AGENT);

        if(mIsPartnerExisting) {
            mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.PARTNER);
            mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
            mLorvevelMmiMgr.getFwInfo(AgentPartnerEnum.PARTNER);
            mLorvevelDevice.setRole(DeviceRole.TWS_MASTER);
            mLorvevelDevice.setConnectable(true);
            // The partner gets the agent's address as its MAC, since only the agent is connected,
            // and is marked not connectable.
            mLorvevelDevicePartner.setDeviceMAC(mLorvevelDevice.getTargetAddr());
            mLorvevelDevicePartner.setRole(DeviceRole.TWS_SLAVE);
            mLorvevelDevicePartner.setConnectable(false);
        } else {
            mLorvevelDevice.setRole(DeviceRole.MASTER);
            mLorvevelDevice.setConnectable(true);
        }

        gLogger.d(TAG, "function = doGetDeviceInfo-end");
    }

    /**
     * Earbuds need a partner, so without one the flow is cancelled before anything is sent.
     * Otherwise the name goes to the device with the partner flag, and OnRespSuccess completes the
     * flow on the stage that matches that flag.
     */
    public void doSetDeviceName(final FlowObj flowObj) {
        gLogger.d(TAG, "function = setDeviceName-begin");

        // Using earbuds should check next flow is satisfied or not.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS &&
                !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = setDeviceName: " + "Partner is not found.");
        } else {
            String deviceName = (String)flowObj.getParameter().get(KEY_DEVICE_NAME);
            mLorvevelMmiMgr.setClassicDeviceName(deviceName, mIsPartnerExisting);
        }

        gLogger.d(TAG, "function = setDeviceName-end");
    }

    /**
     * Answers straight away from the values OnRespSuccess cached at the last successful set, so it
     * reports what was last requested rather than the device's state; before any set both values
     * are 0.
     */
    public void doGetFindMyBuds(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetFindMyBuds-begin");

        LorvevelMyBudsInfo mLorvevelMyBudsInfo = new LorvevelMyBudsInfo();
        mLorvevelMyBudsInfo.setTargetDeviceChannel(mFindMeChannel);
        mLorvevelMyBudsInfo.setBehavior(mFindMeState);

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelMyBudsMsg(mLorvevelMyBudsInfo);
        lorvevelBaseMsg.setMsgContent(mLorvevelMyBudsInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);

        gLogger.d(TAG, "function = doGetFindMyBuds-end");
    }

    /**
     * Maps API values to MMI bytes: channel 1 gives target 1, channels 0 and 3 give 2, anything
     * else 0; behavior 1 gives action 0 with volume pattern 1, 2 gives action 1 with pattern 0, 3
     * gives action 1 with pattern 1, anything else action 0 with pattern 0. Example: channel 3,
     * behavior 3 sends findMe(1, 1, 2). OnRespSuccess completes the flow.
     */
    public void doSetFindMyBuds(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetFindMyBuds-begin");

        byte TargetChannel;
        byte Action = 1;
        byte VolumePattern = 0;
        // The values must be boxed Integers, as setFindMyBuds stores them; a missing key throws
        // NullPointerException on unboxing.
        int targetDeviceChannel = (int)flowObj.getParameter().get(KEY_DEVICE_CHANNEL);
        int behavior = (int)flowObj.getParameter().get(KEY_BEHAVIOR);

        switch (targetDeviceChannel) {
            case 0:
                TargetChannel = 2;
                break;
            case 1:
                TargetChannel = 1;
                break;
            case 3:
                TargetChannel = 2;
                break;
            default:
                TargetChannel = 0;
                break;
        }
        switch (behavior) {
            case 1:
                Action = 0;
                VolumePattern = 1;
                break;
            case 2:
                break;
            case 3:
                VolumePattern = 1;
                break;
            default:
                Action = 0;
                break;
        }

        mLorvevelMmiMgr.findMe(Action, VolumePattern, TargetChannel);

        gLogger.d(TAG, "function = doSetFindMyBuds-end");
    }

    /**
     * Two requests in this order: notifyAncStatus caches the device index and ANC gain, then
     * notifyGetPassThruGain caches the pass-through gain and completes the flow using that cached
     * index. If the gain reply came first, the result would carry an older filter index.
     */
    public void doGetAncSettings(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAncSettings-begin");

        mLorvevelMmiMgr.getAncStatus();
        mLorvevelMmiMgr.getPassThruGain();

        gLogger.d(TAG, "function = doGetAncSettings-end");
    }

    /**
     * Stores the save flag and mode, converts the UI filter through
     * queryLorvevelFilterAndSetSetting, then either turns ANC off, which OnAncTurnOff completes,
     * or turns the filter on and sets the gain. Without saving, notifySetAncPassThruGain completes
     * the flow.
     */
    public void doSetAncSettings(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAncSettings-begin");

        // 1. Query filter which I can set to Lorvevel.
        int lorvevelFliter = 0;
        int mIndex = (int)flowObj.getParameter().get(ANC_PASSTHRU_FILTER);
        double mGain = (double)flowObj.getParameter().get(ANC_PASSTHRU_GAIN);
        boolean mSave = (boolean)flowObj.getParameter().get(ANC_SAVE_OR_NOT);
        int mMode = (int)flowObj.getParameter().get(ANC_FILTER_MODE);
        int mSyncMode = (int)flowObj.getParameter().get(ANC_SYNC_MODE);

        // Set before any request goes out, because notifySetAncPassThruGain and notifyReadAncNv
        // read the save flag to decide which reply ends the flow.
        mSdkAncSettings.setSaveOrNot(mSave);
        mSdkAncSettings.setAncMode(mMode);

        lorvevelFliter = queryLorvevelFilterAndSetSetting(mIndex, mGain);

        // -1 passes through unchanged; any other sync mode is narrowed to a byte.
        byte MMISyncMode = -1;
        if(mSyncMode != -1) {
        	MMISyncMode = (byte)mSyncMode;
        }

        // Turning off sends only the off request: no gain and no NV save, even when saving was
        // asked for.
        if(lorvevelFliter == AB155x_ANC_INDEX.ANC_OFF) {
        	mLorvevelMmiMgr.turnAncOff(MMISyncMode);
        	return;
        }else {
	        // With mSave, the NV read is issued before the on and gain requests, and the save is
	        // issued by notifyReadAncNv once the read reply has arrived. The flow then completes
	        // when the NV write stage succeeds in OnRespSuccess, not
	        // on the gain reply.
	        if(mSave)
	    		readAncNV();
	
	        mLorvevelMmiMgr.turnAncOn((byte) lorvevelFliter, (byte) mMode, MMISyncMode);
	        // The gain is sent times 100 and truncated, so 1.25 becomes 125.
	        mLorvevelMmiMgr.setAncPassThruGain((short) (mGain * 100.0), MMISyncMode, false);
	
        }

        gLogger.d(TAG, "function = doSetAncSettings-end");
    }

    public void doGetAutoPlayPauseStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAutoPlayPauseStatus-begin");

        mLorvevelMmiMgr.getAutoPlayPauseStatus();

        gLogger.d(TAG, "function = doGetAutoPlayPauseStatus-end");
    }

    public void doSetAutoPlayPauseStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-begin");

        boolean flag = (boolean)flowObj.getParameter().get(KEY_AUTO_PAUSE_ONOFF);
        mLorvevelMmiMgr.setAutoPlayPauseStatus(flag);

        gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-end");
    }

    /**
     * Earbuds without a partner are cancelled up front. Otherwise both sides are asked when a
     * partner exists, and notifyGetVaIndex completes the flow after comparing the two indices.
     */
    public void doGetMultiAiStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetMultiAiStatus-begin");

        // Using earbuds should check next flow is satisfied or not.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS &&
                !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = doGetMultiAiStatus: " + "Partner is not found.");
        } else {
            mLorvevelMmiMgr.getVaIndex(true, mIsPartnerExisting);
        }

        gLogger.d(TAG, "function = doGetMultiAiStatus-end");
    }

    /**
     * Stores the requested index before the partner check, so even a cancelled request overwrites
     * mSetAiIndex. notifyReloadNv completes the flow; with two earbuds the partner's successful
     * reload must be reported before the agent's.
     */
    public void doSetMultiAiStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetMultiAiStatus-begin");

        // 1. Get AI Index from UI
        mSetAiIndex = (int) flowObj.getParameter().get(KEY_MULTI_AI);
        gLogger.d(TAG, "variable = Ai index: " + mSetAiIndex);

        // Using earbuds should check next flow is satisfied or not.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS &&
                !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = doSetMultiAiStatus: " + "Partner is not found.");
        } else {
            // 2. Partner's reload result is tracked in notifyReloadNv.
            mIsSetPartnerMultiAi = false;
            // Narrowed to a byte; the value reported back later is the int kept in mSetAiIndex.
            mLorvevelMmiMgr.setVaIndex((byte)mSetAiIndex, mIsPartnerExisting);
        }

        gLogger.d(TAG, "function = doSetMultiAiStatus-end");
    }

    /**
     * Uses the flow's snapshot of partner presence, the same value OnBattery uses to decide which
     * reply completes the flow.
     */
    public void doGetBatteryInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetBatteryInfo-begin");

        mLorvevelMmiMgr.getBattery(AgentPartnerEnum.AGENT.getId());
        if (flowObj.isPartnerExisting())
        	mLorvevelMmiMgr.getBattery(AgentPartnerEnum.PARTNER.getId());

        gLogger.d(TAG, "function = doGetBatteryInfo-end");
    }

    /**
     * Answers at once from mLorvevelSDK.gFotaStatus; no device request is sent.
     */
    public void doGetRunningOTAInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetRunningOTAInfo-begin");

        // Using earbuds should check next flow is satisfied or not.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS &&
                !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = doGetRunningOTAInfo: " + "Partner is not found.");
        } else {
	        // The status is read from the SDK-wide field at the moment the flow runs.
	        LorvevelOTAInfo lorvevelOTAInfo = new LorvevelOTAInfo();
	        lorvevelOTAInfo.setFotaStatus(mLorvevelSDK.gFotaStatus);
	        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelOTAInfoMsg(lorvevelOTAInfo);
	        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }

        gLogger.d(TAG, "function = doGetRunningOTAInfo-end");
    }

    /**
     * checkAgentChannel leads to notifyAgentIsRight, which updates the side flag and channels;
     * checkPartnerExistence leads to notifyPartnerIsExisting, which completes the flow.
     */
    public void doGetTwsConnectStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetTwsConnectStatus-begin");

        mLorvevelMmiMgr.checkAgentChannel();
        mLorvevelMmiMgr.checkPartnerExistence();

        gLogger.d(TAG, "function = doGetTwsConnectStatus-end");
    }

    /**
     * The partner check comes first, so a headset reporting no partner gets the "both of earbuds"
     * message rather than the headset one. The result arrives in notifyLeakageDetectionStatus.
     */
    public void doGetSealingStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetSealingStatus-begin");

        // Using earbuds should check next flow is satisfied or not.
        if (mIsPartnerExisting == false) {
            gLogger.d(TAG, "error = doGetSealingStatus: " + "Please check both of earbuds exist.");
            updateCancelResult(flowObj, "Please check both of earbuds exist.");
            return;
        } else if (mLorvevelSDK.getDeviceType() == DeviceType.HEADSET) {
            gLogger.d(TAG, "error = doGetSealingStatus: " + "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
            updateCancelResult(flowObj, "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
            return;
        } else {
            mLorvevelMmiMgr.doLeakageDetection(true);
        }

        gLogger.d(TAG, "function = doGetSealingStatus-end");
    }

    public void doGetGestureStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGestureStatus-begin");

        // Empties the static list of gestures read earlier before asking again; notifyGetKeyMap
        // selects from that list after the last reply.
        KeyActionInfo.clearGotGestureSetting();
        gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
        mLorvevelMmiMgr.getKeyMap(true, mIsPartnerExisting);

        gLogger.d(TAG, "function = doGetGestureStatus-end");
    }

    /**
     * Writes the full key map, not only the changes: requested gestures are checked, every gesture
     * read earlier that the request does not mention is appended, and setKeyMap sends the combined
     * list. notifyReloadNv completes the flow. The merge uses whatever the last read left in
     * KeyActionInfo, so without a prior getGestureStatus only the requested gestures are sent.
     */
    public void doSetGestureStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetGestureStatus-begin");

        List<LorvevelGestureSettings> originalGestureSetting = (List<LorvevelGestureSettings>)flowObj.getParameter().get(KEY_GESTURE_LIST);
        gLogger.d(TAG, "variable = From API: gesture info: "+ getGestureInfoListString(ConvertToGestureInfo(originalGestureSetting)));
        gLogger.d(TAG, "variable = Got Before: gesture info: "+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));

        KeyActionInfo.setToSetGestureSetting(ConvertToGestureInfo(originalGestureSetting));

        // If partner exists or the gestures only target the agent side; go next.
        if(mIsPartnerExisting == true || IsSetGestureToExistChannel(KeyActionInfo.getToSetGestureSetting())) {

            // The first offending gesture in list order decides the cancel message, and nothing is
            // sent to the device.
            String errorMsg = "";

            // 3-1. Check set gesture is valid.
            for (int i = 0; i < KeyActionInfo.getToSetGestureSetting().size(); i++) {

                // Deny "DLONG"
                if (KeyActionInfo.getToSetGestureSetting().get(i).getGestureId() == 9 ||
                        KeyActionInfo.getToSetGestureSetting().get(i).getGestureId() == 10){
                    errorMsg = "AB155x doesn't support gesture (DLONG)";
                }
                // Deny "SHARE_MODE_SWITCH" & "SHARE_MODE_FOLLOWER_SWITCH"
                else if (KeyActionInfo.getToSetGestureSetting().get(i).getActionId() == 210 ||
                        KeyActionInfo.getToSetGestureSetting().get(i).getActionId() == 211) {
                    errorMsg = "AB155x doesn't support gesture action (SHARE_MODE_SWITCH/SHARE_MODE_FOLLOWER_SWITCH)";
                }

                if(errorMsg != "") {
                    gLogger.d(TAG, "error = SetGestureStatus: " + errorMsg);
                    updateCancelResult(flowObj, errorMsg);
                    return;
                }
            }

            // 3-2. Combine original gesture info to this time setting for setting.
            for (int i = 0; i < KeyActionInfo.getGotGestureSetting().size(); i++) {
                // Example: read {1:A, 2:B, 3:C} and request {2:X} give to-set {2:X, 1:A, 3:C};
                // gesture 2 is not appended again because the request names it.
                boolean isSetStatus = false;

                for (int j = 0; j < originalGestureSetting.size(); j++) {

                    if(originalGestureSetting.get(j).getGestureId() == KeyActionInfo.getGotGestureSetting().get(i).getGestureId()){
                        isSetStatus = true;
                        break;
                    }
                }

                if(isSetStatus == false) {
                    KeyActionInfo.addToSetGestureSetting(KeyActionInfo.getGotGestureSetting().get(i));
                }
            }

            gLogger.d(TAG, "state = To set after Combined: gesture info: "+ getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));
            gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
            mLorvevelMmiMgr.setKeyMap(true, mIsPartnerExisting);
        } else {
            gLogger.d(TAG, "error = SetGestureStatus: " + "SetGestureInfo to partner; but partner does not exist.");
            updateCancelResult(flowObj, "SetGestureInfo to partner; but partner does not exist.");
            return;
        }

        gLogger.d(TAG, "function = doSetGestureStatus-end");
    }

    /**
     * Builds the list to write from the gestures read earlier: 255 writes an empty list, 254 keeps
     * only odd IDs, any other value keeps only even IDs. Example: read IDs 1, 2, 3 and 4 with 254
     * leaves 1 and 3. Resetting the side of a missing partner is cancelled. Completion comes
     * through notifyReloadNv, as for a set.
     */
    public void doResetGestureStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doResetGestureStatus-begin");

        int mGestureId = (int)flowObj.getParameter().get(KEY_RESET_GESTURE);
        // 0xFF: all gestures
        if(mGestureId == 255){
            KeyActionInfo.clearToSetGestureSetting();
        } else {
            gLogger.d(TAG, "variable = mIsAgentRight: " + mIsAgentRight);

            // Resetting the missing partner's side is not possible.
            if((!mIsPartnerExisting && mIsAgentRight && mGestureId == 253) ||
                    (!mIsPartnerExisting && !mIsAgentRight && mGestureId == 254)){
                gLogger.d(TAG, "error = flowObj: " + "ResetGestureInfo to partner; but partner does not exist.");
                updateCancelResult(flowObj, "ResetGestureInfo to partner; but partner does not exist.");
                return;
            }

            // Only 254 selects the even IDs for removal; 253 and any value other than 254 or 255
            // remove the odd IDs.
            int oddEven = mGestureId == 254 ? 0 : 1;
            gLogger.d(TAG, "variable = Reset gesture ID: " +  mGestureId);
            gLogger.d(TAG, "variable = Got Before: gesture info: "+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
            List<LorvevelGestureInfo> toSetGestureSetting = new ArrayList<>();

            for (int i = 0; i < KeyActionInfo.getGotGestureSetting().size(); i++) {

                if(KeyActionInfo.getGotGestureSetting().get(i).getGestureId() % 2 != oddEven) {
                    toSetGestureSetting.add(KeyActionInfo.getGotGestureSetting().get(i));
                }
            }

            KeyActionInfo.setToSetGestureSetting(toSetGestureSetting);
        }

        gLogger.d(TAG, "variable = To set after Combined: gesture info: "+ getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));
        gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
        mLorvevelMmiMgr.setKeyMap(true, mIsPartnerExisting);

        gLogger.d(TAG, "function = doResetGestureStatus-end");
    }

    public void doGetSmartSwitchStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetSmartSwitchStatus-begin");
        
        // The reply is notifyGameModeState, which turns the device's 0/1 into the API's 1/2.
        mLorvevelMmiMgr.getGameModeState();

        gLogger.d(TAG, "function = doGetSmartSwitchStatus-end");
    }

    public void doSetSmartSwitchStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSmartSwitchStatus-begin");

        int smartSwitchStatus = (int)flowObj.getParameter().get(SMART_SWITCH_STATUS);

        // 1: game mode off, 2: game mode on; other values are ignored.
        if(smartSwitchStatus == 1) {
            mLorvevelMmiMgr.setGameModeState(false);
        } else if(smartSwitchStatus == 2) {
            mLorvevelMmiMgr.setGameModeState(true);
        }

        gLogger.d(TAG, "function = doSetSmartSwitchStatus-end");
    }

    public void doSendCustomCommand(final FlowObj flowObj) {
        // The response type is read with a byte cast, so it must be stored as a Byte;
        // notifyCustomResp completes the flow with the device's raw reply.
        byte[] cmds = (byte[] )flowObj.getParameter().get(SEND_CUSTOM_CMD);
        byte RespType = (byte)flowObj.getParameter().get(RESP_CUSTOM_TYPE);

        mLorvevelMmiMgr.sendCustomCommand(cmds, RespType);
    }

    // notify Call Back
    public void notifySetVpIndex(boolean status) {
        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * This and the other reply handlers that only log leave their flows to other callbacks:
     * multi-AI sets and gesture writes end in notifyReloadNv.
     */
    public void notifySetVaIndex(byte role, boolean status) {
        gLogger.d(TAG, "function = notifySetVaIndex");

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    public void notifySetKeyMap(byte role, boolean status) {
        gLogger.d(TAG, "function = notifySetKeyMap");

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Reply for auto play/pause gets and sets: 0xff is reported as failure, 0 as disabled and any
     * other value as enabled. The message ends whatever flow is running.
     */
    public void notifyIrOnOff(byte onOff) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.AUTO_PAUSE);

        if (onOff == (byte)0xff) {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        } else {
            boolean enable = (onOff != 0x0);
            lorvevelBaseMsg.setMsgContent(enable);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * Completes GET_SEALING_STATUS. A non-zero type fails the flow. Only role 0 is handled: a null
     * result fails it, a 3-byte result starting with 1 completes it, and any other role-0 reply is
     * ignored while the flow keeps waiting.
     */
    public void notifyLeakageDetectionStatus(byte role, byte type, byte[] result, AgentPartnerEnum agentPartner) {
        gLogger.d(TAG, "function = notifyLeakageDetectionStatus");

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
        else if((int)type != 0) {
            String errorMsg = "Status is wrong: " + (int)type;
            gLogger.d(TAG, "error = notifyLeakageDetectionStatus: " + errorMsg);
            updateFailResult(mLorvevelSDK.mRunningFlow, errorMsg);
        } else {
            if(role == 0) {
                if(result != null) {
                    // Other responses are ignored until the detection result arrives.
                    if(result[0] == (byte)0x01 && result.length == 3) {
                        LorvevelSealingInfo sealingInfo = new LorvevelSealingInfo();

                        // Byte 1 is the agent's value and byte 2 the partner's, so the agent's
                        // side decides which is right and which is left. Example: agent right,
                        // result {1, 40, 55} gives right 40 and left 55.
                        if(mIsAgentRight) { // Right
                            sealingInfo.setRightSealing((int) ((result[1] == 0) ? 0 : result[1]));
                            sealingInfo.setLeftSealing((int) ((result[2] == 0) ? 0 : result[2]));
                        } else {// Left
                            sealingInfo.setLeftSealing((int) ((result[1] == 0) ? 0 : result[1]));
                            sealingInfo.setRightSealing((int) ((result[2] == 0) ? 0 : result[2]));
                        }

                        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                        lorvevelBaseMsg.setMessageId(LorvevelMessageID.SEALING_STATUS);
                        lorvevelBaseMsg.setMsgContent(sealingInfo);
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                    }
                } else {
                    gLogger.d(TAG, "error = notifyLeakageDetectionStatus: " + "Response data is invalid.");
                    updateFailResult(mLorvevelSDK.mRunningFlow, "Response data is invalid.");
                }
            }
        }
    }

    public void notifyQueryVpLanguage(List<String> vpList) {
        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Completes gesture set/reset and multi-AI set flows from NV reload replies; other running
     * flows ignore it. For gestures only the last expected reply counts: the agent's when no
     * partner exists, otherwise the partner's. For multi-AI a successful partner reply sets a flag
     * that the agent's later success requires, and any failed reply fails the flow.
     */
    public void notifyReloadNv(byte role, boolean status) {
        gLogger.d(TAG, "function = notifyReloadNv");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else if (mLorvevelSDK.mRunningFlow != null &&
                (mLorvevelSDK.mRunningFlow.getFlowEnum() == FLOW_ENUM.SET_GESTURE_STATUS ||
                mLorvevelSDK.mRunningFlow.getFlowEnum() == FLOW_ENUM.RESET_GESTURE_STATUS)) {
            gLogger.d(TAG, "function = notifyReloadNv: SetGestureInfo status: " + status + "; role: " + Converter.byte2HexStr(role));
            boolean isOnlyAgent = (role == AgentPartnerEnum.AGENT.getId() && !mIsPartnerExisting) ? true : false;
            boolean isPartner = (role == AgentPartnerEnum.PARTNER.getId()) ? true : false;
            // Earbuds; partner exist; just get partner response.
            if((isOnlyAgent || isPartner)) {
                if(status) {
                    // Stores what was written as the new read state, so the next set merges
                    // against it without another read.
                    KeyActionInfo.setGotGestureSetting(KeyActionInfo.getToSetGestureSetting());
                    LorvevelGestureMsg lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(KeyActionInfo.getToSetGestureSetting()));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelGestureMsg);
                } else {
                    String errorMsg = "SetGestureInfo has wrong status =" + status;
                    gLogger.d(TAG, "error = notifySetGestureInfo: " + errorMsg);
                    updateFailResult(mLorvevelSDK.mRunningFlow, errorMsg);
                }
            }
        } else if(mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == FLOW_ENUM.SET_MULTI_AI_STATUS) {
            if(role == AgentPartnerEnum.PARTNER.getId() && status) {
                mIsSetPartnerMultiAi = true;
            } else if(role == AgentPartnerEnum.AGENT.getId() && status) {
                if(mIsPartnerExisting && mIsSetPartnerMultiAi == false) {
                    gLogger.d(TAG, "error = notifyReloadNv: " + "Set AI setting then reload Nv failed.");
                    updateFailResult(mLorvevelSDK.mRunningFlow, "Set AI setting then reload Nv failed.");
                } else {
                    LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                    lorvevelBaseMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                    lorvevelBaseMsg.setMsgContent(mSetAiIndex);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                }
            } else {
                gLogger.d(TAG, "error = notifyReloadNv: " + "Set AI setting then reload Nv failed.");
                updateFailResult(mLorvevelSDK.mRunningFlow, "Set AI setting then reload Nv failed.");
            }
        }
    }

    /**
     * Stores the NV bytes whenever a flow is running, so generateWriteBackAncData has its byte 0;
     * the save itself starts only for a SET_ANC_SETTINGS flow that asked to save.
     */
    public void notifyReadAncNv(byte[] result) {
        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            mSdkAncSettings.setAncData(result);
            if (mLorvevelSDK.mRunningFlow.getFlowEnum() == FLOW_ENUM.SET_ANC_SETTINGS && mSdkAncSettings.getSaveOrNot())
                saveAncSettingToNv();
        }
    }

    /**
     * Last reply of GET_ANC_SETTINGS: stores the pass-through gain as device value / 100 (150
     * becomes 1.5), derives the UI filter from the cached device index, takes that filter's gain
     * from queryGain and returns the cache. Example: a cached index of 6 reports PassThrough2.
     */
    public void notifyGetPassThruGain(short gain) {
        gLogger.d(TAG, "function = notifyGetPassThruGain");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            mSdkAncSettings.setPassthruGain((double)gain / 100.0);

            int customFilter = queryCustomFilter();
            double customGain = mSdkAncSettings.queryGain(customFilter);
            mSdkAncSettings.setFilter(customFilter);
            mSdkAncSettings.setGain(customGain);

            LinkedList<LorvevelAncSettings> settings = new LinkedList<LorvevelAncSettings>();
            settings.add(mSdkAncSettings);
            LorvevelBaseMsg msg = new LorvevelAncStatusMsg(settings);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    /**
     * Agent reply: without a partner it completes the flow, failing on a false status; with a
     * partner it only remembers the index, even after a false status. Partner reply: fails on a
     * false status, succeeds if its index equals the agent's and fails otherwise. Example: agent 2
     * and partner 2 report 2; agent 2 and partner 3 fail. mGetAiIndex keeps its value from earlier
     * flows, so the agent's reply must come first.
     */
    public void notifyGetVaIndex(byte role, boolean status, byte Index) {//aiIndex
        gLogger.d(TAG, "function = notifyGetVaIndex");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {

            if(role == AgentPartnerEnum.AGENT.getId()) {
                if(status == false) {
                    gLogger.d(TAG, "error = notifyGetVaIndex: " + "Agent doesn't exist AI setting.");

                    if (!mIsPartnerExisting) {
                        updateFailResult(mLorvevelSDK.mRunningFlow, "Agent doesn't exist AI setting.");
                        return;
                    }
                }

                if(!mIsPartnerExisting) {
                    // Get Agent AiIndex
                    LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                    lorvevelBaseMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                    lorvevelBaseMsg.setMsgContent((int) Index);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                }

                // Save Agent AiIndex
                mGetAiIndex = Index;
            } else if(role == AgentPartnerEnum.PARTNER.getId()) {
                if(status == false) {
                    gLogger.d(TAG, "error = notifyGetVaIndex: " + "Partner doesn't exist AI setting.");
                    updateFailResult(mLorvevelSDK.mRunningFlow, "Partner doesn't exist AI setting.");
                } else {
                    if(Index == mGetAiIndex) {
                        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                        lorvevelBaseMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                        lorvevelBaseMsg.setMsgContent((int) Index);
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                    } else {
                        gLogger.d(TAG, "error = notifyGetVaIndex: " + "Agent and Partner have the different AI setting.");
                        updateFailResult(mLorvevelSDK.mRunningFlow, "Agent and Partner have the different AI setting.");
                    }
                }
            }
        }
    }

    public void notifyGetVpIndex(byte Index) {

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Any role other than the agent's is treated as the partner. Stored only; the device-info
     * result is sent later by notifyFwInfo.
     */
    public void notifyFwVersion(byte role, String fw) {
        gLogger.d(TAG, "function = notifyFwVersion: role: " + role + "; version: " +fw);

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            if(role == AgentPartnerEnum.AGENT.getId()) {
                mLorvevelDevice.setFirmwareVer(fw);
            } else {
                mLorvevelDevicePartner.setFirmwareVer(fw);
            }
        }
    }

    /**
     * Last reply of GET_DEVICE_INFO. The agent's reply completes it only without a partner; any
     * other role fills the partner and completes it with both devices. The MID is set to the PID.
     * There is no running-flow check here; with none running, updateResult makes no callback and
     * only starts the next flow.
     */
    public void notifyFwInfo(byte role, String vid, String pid) {
        gLogger.d(TAG, "function = notifyFwInfo: role: " + role);

        if(role == AgentPartnerEnum.AGENT.getId()) {
            mLorvevelDevice.setDeviceVid(vid);
            mLorvevelDevice.setDevicePid(pid);
            mLorvevelDevice.setDeviceMid(pid);

            if(!mIsPartnerExisting) {
                LinkedList<LorvevelDevice> lorvevelDeviceList = new LinkedList<>();
                lorvevelDeviceList.add(mLorvevelDevice);
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelDeviceInfoMsg(lorvevelDeviceList);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            }
        } else {
            mLorvevelDevicePartner.setDeviceVid(vid);
            mLorvevelDevicePartner.setDevicePid(pid);
            mLorvevelDevicePartner.setDeviceMid(pid);

            LinkedList<LorvevelDevice> lorvevelDeviceList = new LinkedList<>();
            lorvevelDeviceList.add(mLorvevelDevice);
            lorvevelDeviceList.add(mLorvevelDevicePartner);
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelDeviceInfoMsg(lorvevelDeviceList);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * Stores the name for the device-info result; an empty name is kept only when flagged as the
     * default.
     */
    public void notifyDeviceName(byte role, boolean status, boolean isDefault, String name) {
        gLogger.d(TAG, "function = notifyDeviceName: role: " + role + "; deviceName: " + name + "; isDefault: " + isDefault);

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
        // Skip an empty name unless it is the default one.
        else if(name.length() != 0 || isDefault) {
            if(role == AgentPartnerEnum.AGENT.getId()) {
                mLorvevelDevice.setDeviceName(name);
            } else {
                mLorvevelDevicePartner.setDeviceName(name);
            }
        }
    }

    public void notifySetDeviceName(byte role, boolean status) {
        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    public void notifyDeviceAddr(byte role, boolean status, String address) {
        gLogger.d(TAG, "function = notifyDeviceAddr: role: " + role + "; deviceAddr:" +address);

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Completes GET_GESTURE_STATUS on the last expected reply, the agent's when no partner exists
     * and otherwise the partner's; earlier replies do nothing. The gesture ID stored with the flow
     * selects what is returned from KeyActionInfo's read list, and gestures 9 and 10 are left out
     * of the all and side selections.
     */
    public void notifyGetKeyMap(byte role, boolean status, List<LorvevelGestureInfo> gestureInfoList) {
        gLogger.d(TAG, "function = notifyGetKeyMap");

        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;

        if(resultFlowObj == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
        else if (resultFlowObj != null && resultFlowObj.getFlowEnum() == FLOW_ENUM.GET_GESTURE_STATUS) {
            String errorMsg = "";
            // Only the last expected response (agent alone, or partner) completes the flow.
            boolean isPartner = (role == AgentPartnerEnum.AGENT.getId()) ? !mIsPartnerExisting :
                    (role == AgentPartnerEnum.PARTNER.getId());

            // A failed final reply fails the flow and skips the selection below.
            if(isPartner && !status) {
                errorMsg = "GetGestureInfo has wrong status = " + status;
                gLogger.d(TAG, "error = notifyGetGestureInfo: " + errorMsg);
                updateFailResult(resultFlowObj, errorMsg);
            }

            if(errorMsg == "") {
                int gestureID = (int) resultFlowObj.getParameter().get(KEY_GESTURE);

                if(gestureID == 255) {
                    List<LorvevelGestureInfo> toGetGestureSettingTmp = new ArrayList<>();

                    if(isPartner){
                        for (int i = 0; i < KeyActionInfo.getGotGestureSetting().size(); i++) {

                            // Not handle DLONG Support.
                            // Need to filter out it when response to SDK message.
                            if(KeyActionInfo.getGotGestureSetting().get(i).getGestureId() != 9 &&
                                    KeyActionInfo.getGotGestureSetting().get(i).getGestureId() != 10)
                                toGetGestureSettingTmp.add(KeyActionInfo.getGotGestureSetting().get(i));
                        }

                        gLogger.d(TAG, "state = GetGestureInfo: return all gesture info: "+ getGestureInfoListString(toGetGestureSettingTmp));
                        LorvevelGestureMsg lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(toGetGestureSettingTmp));
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelGestureMsg);
                    }
                }
                // 0xFE & 0xFD
                else if(gestureID == 254 || gestureID == 253) {
                    List<LorvevelGestureInfo> toGetGestureSettingTmp = new ArrayList<>();

                    if(isPartner){
                        // 254 returns the even IDs and 253 the odd ones. Example: read IDs 1 to 8
                        // with 253 returns 1, 3, 5 and 7; an empty selection fails the flow.
                        int oddEven = gestureID == 254 ? 0 : 1;

                        for (LorvevelGestureInfo gestureInfoTmp : KeyActionInfo.getGotGestureSetting()) {
                            // Not handle DLONG Support.
                            // Need to filter out it when response to SDK message.
                            if(gestureInfoTmp.getGestureId() != 9 &&
                                    gestureInfoTmp.getGestureId() != 10) {
                                if (gestureInfoTmp.getGestureId() % 2 == oddEven) {
                                    LorvevelGestureInfo gestureInfo = new LorvevelGestureInfo();
                                    gestureInfo.setGestureId(gestureInfoTmp.getGestureId());
                                    gestureInfo.setActionId(gestureInfoTmp.getActionId());
                                    toGetGestureSettingTmp.add(gestureInfo);
                                }
                            }
                        }

                        if(toGetGestureSettingTmp.size() > 0) {
                            gLogger.d(TAG, "variable = GetGestureInfo: total gesture info: "+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                            gLogger.d(TAG, "variable = GetGestureInfo: returned gesture info: "+ getGestureInfoListString(toGetGestureSettingTmp));
                            LorvevelGestureMsg lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(toGetGestureSettingTmp));
                            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelGestureMsg);
                        } else {
                            gLogger.d(TAG, "error = notifyGetGestureInfo: " + "It can't get corresponding gesture action id.");
                            updateFailResult(resultFlowObj, "It can't get corresponding gesture action id.");
                        }
                    }
                } else {
                    List<LorvevelGestureInfo> toGetGestureSettingTmp = new ArrayList<>();

                    if(isPartner) {
                        for (LorvevelGestureInfo gestureInfo : KeyActionInfo.getGotGestureSetting()) {

                            // The first entry with the requested ID completes the flow; if none
                            // matches, the flow fails after the loop.
                            if (gestureInfo.getGestureId() == gestureID) {
                                LorvevelGestureInfo resultGestureInfo = new LorvevelGestureInfo();
                                resultGestureInfo.setGestureId(gestureInfo.getGestureId());
                                resultGestureInfo.setActionId(gestureInfo.getActionId());
                                toGetGestureSettingTmp.add(resultGestureInfo);
                                gLogger.d(TAG, "variable = GetGestureInfo: total gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                                gLogger.d(TAG, "variable = GetGestureInfo: returned gesture info: " + getGestureInfoListString(toGetGestureSettingTmp));
                                LorvevelGestureMsg lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(toGetGestureSettingTmp));
                                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelGestureMsg);
                                return;
                            }
                        }

                        gLogger.d(TAG, "error = notifyGetGestureInfo: " + "It can't get corresponding gesture action id.");
                        updateFailResult(resultFlowObj, "It can't get corresponding gesture action id.");
                    }
                }
            }
        }
    }

    /**
     * Without saving, this gain reply ends SET_ANC_SETTINGS with the cached settings; with saving
     * it is ignored and the NV write ends the flow.
     */
    public void notifySetAncPassThruGain(short gain) {
        gLogger.d(TAG, "function = notifySetAncPassThruGain");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // When saving, the result is reported after the NV write.
        if(!mSdkAncSettings.getSaveOrNot()) {
	        LinkedList<LorvevelAncSettings> settings = new LinkedList<LorvevelAncSettings>();
	        settings.add(mSdkAncSettings);
	        LorvevelBaseMsg msg = new LorvevelAncStatusMsg(settings);
	        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    /**
     * Reports the raw short gain as received, without dividing by 100.
     */
    public void notifySetAncPassThruPureGainOnly(short gain) {
        gLogger.d(TAG, "function = notifySetAncPassThruPureGainOnly");

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.PURE_ANC_GAIN);
            lorvevelBaseMsg.setMsgContent(gain);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * No running-flow check; with none running, updateResult makes no callback and only starts the
     * next flow.
     */
    public void notifyCustomResp(byte[] cmds) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
        lorvevelBaseMsg.setMsgContent(cmds);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    public void notifySdkVersion(String version) {
        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.SDK_INFO);
            lorvevelBaseMsg.setMsgContent(version);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * The side flag is stored here and in the SDK on every call, even with no running flow, but
     * the audio channels of both devices are set only while a flow runs.
     */
    public void notifyAgentIsRight(boolean isAgentRight) {
        gLogger.d(TAG, "function = notifyAgentIsRight: " + isAgentRight);
        mIsAgentRight = isAgentRight;
        mLorvevelSDK.gIsAgentRightSideDevice = mIsAgentRight;

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            if(isAgentRight) {
                mLorvevelDevice.setChannel(AudioChannel.STEREO_RIGHT);
                mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_LEFT);
            } else {
                mLorvevelDevice.setChannel(AudioChannel.STEREO_LEFT);
                mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_RIGHT);
            }
        }
    }

    /**
     * Only caches the device index and the ANC gain as device value / 100; notifyGetPassThruGain
     * completes the flow.
     */
    public void notifyAncStatus(byte data1, short data2) {
        gLogger.d(TAG, "function = notifyAncStatus");

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            mSdkAncSettings.setAncGain((double)data2 / 100.0);
            mSdkAncSettings.setAncPassthruFilter(data1);
        }
    }

    /**
     * Same caching as the two-argument form; the mode byte is not used.
     */
    public void notifyAncStatus(byte status, short gain, byte mode) {
        gLogger.d(TAG, "function = notifyAncStatus(byte status, short gain, byte mode)");

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            mSdkAncSettings.setAncGain((double)gain / 100.0);
            mSdkAncSettings.setAncPassthruFilter(status);
        }
    }

    /**
     * Updates the partner flag here and in the SDK whether or not a flow is running, and completes
     * the flow only if it is GET_TWS_CONNECT_STATUS.
     */
    public void notifyPartnerIsExisting(boolean partnerIsExist) {
        gLogger.d(TAG, "function = notifyPartnerIsExisting");
        mIsPartnerExisting = partnerIsExist;
        mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);

        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;

        if(resultFlowObj == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else if (resultFlowObj != null && resultFlowObj.getFlowEnum() == FLOW_ENUM.GET_TWS_CONNECT_STATUS) {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
            lorvevelBaseMsg.setMsgContent(mIsPartnerExisting);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    public void notifyGameModeState(byte smartSwitchStatus) { //Game mode : true =(1)  Music Mode : false =(0)
        gLogger.d(TAG, "function = notifyGameModeState");

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
            // Device 0 becomes 1 and 1 becomes 2, the scale doSetSmartSwitchStatus takes.
            lorvevelBaseMsg.setMsgContent((int)smartSwitchStatus + 1);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * Ends whatever flow is running, whatever its kind, with 2 for game mode and 1 otherwise.
     */
    public void onGameModeStateChanged(boolean isGameMode){
        gLogger.d(TAG, "function = onGameModeStateChanged");

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
            lorvevelBaseMsg.setMsgContent(isGameMode ? 2 : 1);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }
    
    /**
     * Only the unknown-module ID is handled: the object must be a byte array and is pushed raw as
     * UNKNOWN_NOTIFY_FROM_DEVICE. Other module IDs are ignored.
     */
    public void notifyUpdateDeviceData(int moduleId, Object object) {
        if (moduleId == LorvevelNotifyModuleId.NOTIFY_UNKNOWN.getValue()) {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.UNKNOWN_NOTIFY_FROM_DEVICE);
            lorvevelBaseMsg.setMsgContent((byte[])object);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }


    /**
     * Turns pushed status changes into global messages; none of these end the running flow.
     * Battery pushes fill only the reporting level and set the other two to -1.
     */
    public void notifyUpdateDeviceStatus(int moduleId, int result) {
        gLogger.d(TAG, "function = notifyUpdateDeviceStatus");

        if (moduleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            // The cached device index is updated first, so queryCustomFilter converts the new
            // value.
            mSdkAncSettings.setAncPassthruFilter(result);

            int customFilter = queryCustomFilter();
            LinkedList<LorvevelAncSettings> settings = new LinkedList<LorvevelAncSettings>();

            // A fresh settings object carries only filter and gain: the cached ANC gain for
            // ANC1-4, the cached pass-through gain for PassThrough1-3 and 0.0 otherwise.
            LorvevelAncSettings ancSettings = new LorvevelAncSettings();
            ancSettings.setFilter(customFilter);

            if (customFilter == UI_ANC_FILTER.ANC1.ordinal() ||
                    customFilter == UI_ANC_FILTER.ANC2.ordinal() ||
                    customFilter == UI_ANC_FILTER.ANC3.ordinal() ||
                    customFilter == UI_ANC_FILTER.ANC4.ordinal()) {
                ancSettings.setGain(mSdkAncSettings.getAncGain());
            } else
            if (customFilter == UI_ANC_FILTER.PassThrough1.ordinal() ||
                    customFilter == UI_ANC_FILTER.PassThrough2.ordinal() ||
                    customFilter == UI_ANC_FILTER.PassThrough3.ordinal()) {
                ancSettings.setGain(mSdkAncSettings.getPassthruGain());
            } else {
                ancSettings.setGain(0.0);
            }

            settings.add(ancSettings);
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelAncStatusMsg(settings);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AGENT_BATTERY.getValue()) { //Master battery
            LorvevelBatteryInfo lorvevelBatteryInfo = new LorvevelBatteryInfo();
            lorvevelBatteryInfo.setMasterLevel(result);
            lorvevelBatteryInfo.setSlaveLevel(-1);
            lorvevelBatteryInfo.setBoxLevel(-1);

            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            lorvevelBaseMsg.setMsgContent(lorvevelBatteryInfo);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_PARTNER_BATTERY.getValue()) { //Partner battery
            LorvevelBatteryInfo lorvevelBatteryInfo = new LorvevelBatteryInfo();
            lorvevelBatteryInfo.setMasterLevel(-1);
            lorvevelBatteryInfo.setSlaveLevel(result);
            lorvevelBatteryInfo.setBoxLevel(-1);

            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            lorvevelBaseMsg.setMsgContent(lorvevelBatteryInfo);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_BOX_BATTERY.getValue()) { //box battry
            LorvevelBatteryInfo lorvevelBatteryInfo = new LorvevelBatteryInfo();
            lorvevelBatteryInfo.setMasterLevel(-1);
            lorvevelBatteryInfo.setSlaveLevel(-1);
            lorvevelBatteryInfo.setBoxLevel(result);

                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
                lorvevelBaseMsg.setMsgContent(lorvevelBatteryInfo);
                updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AWS_STATE.getValue()) {
            // updateGlobalResult already sets the partner flag from this value; the queued
            // getTwsConnectStatus then asks the device again and refreshes it through
            // notifyPartnerIsExisting, and a result of 1 also asks the connector to recheck the
            // device role.
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
            lorvevelBaseMsg.setMsgContent(result != 0);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            getTwsConnectStatus(null);
            if(result == 1) {
                mLorvevelSDK.getLorvevelDeviceConnector().checkDeviceRole();
            }
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue()) {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.TOUCH_STATUS);
            lorvevelBaseMsg.setMsgContent(result);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
           }
    }

    /**
     * Fails the running flow with STATUS_TIMEOUT and a text naming the flow kind.
     */
    public void onResponseTimeout() {
    	FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
    	
        if(resultFlowObj == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }else {
	    LorvevelBaseMsg lorvevelBaseMsg = null;
	    
	        if (resultFlowObj != null) {
	            gLogger.d(TAG, "error = onResponseTimeout: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
	            lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                lorvevelBaseMsg.setMsgContent("TIMEOUT: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
	        }
	        
	        updateResult(LorvevelStatusCode.STATUS_TIMEOUT, lorvevelBaseMsg);
        }
    }

    /**
     * Ends the running flow with STATUS_FAIL and the manager's message.
     */
    public void onStopped(String msg) {
        gLogger.d(TAG, "function = onStopped: " + msg);
    	FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
    	
        if(resultFlowObj == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
	        LorvevelBaseMsg lorvevelBaseMsg = null;
	    
	        if (resultFlowObj != null) {
	            gLogger.d(TAG, "onStopped: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
	            lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                lorvevelBaseMsg.setMsgContent("FAIL: " + msg);
	        }
	      
	        updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    /**
     * Stores each level on the matching device, taking any non-agent role as the partner. Only the
     * last expected reply completes GET_BATTERY_INFO: the agent's when the flow started without a
     * partner, with the partner level then set to -1, otherwise the partner's. Example: started
     * with a partner, agent 80 then partner 70 report master 80 and slave 70.
     */
    public void OnBattery(byte brole, byte battery) {
    	gLogger.d(TAG, "function = OnBattery: role: " + brole + "; level: " + battery);

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
        	// Only the last expected response (agent alone, or partner) completes the flow.
        	boolean isLastResponse = (brole == AgentPartnerEnum.AGENT.getId()) ? !mLorvevelSDK.mRunningFlow.isPartnerExisting() :
        							(brole == AgentPartnerEnum.PARTNER.getId()) ? true : false;

	        if(brole == AgentPartnerEnum.AGENT.getId()) {
	        	mLorvevelDevice.setBatteryInfo(battery);

                if(isLastResponse == true) {
                	mLorvevelDevicePartner.setBatteryInfo(-1);
                }
	        }
	        else {
	        	mLorvevelDevicePartner.setBatteryInfo(battery);
	        }

            if(isLastResponse && mLorvevelSDK.mRunningFlow.getFlowEnum() == FLOW_ENUM.GET_BATTERY_INFO) {
    	        LorvevelBatteryInfo lorvevelBatteryInfo = new LorvevelBatteryInfo();
    	        lorvevelBatteryInfo.setMasterLevel(mLorvevelDevice.getBatteryInfo());
    	        lorvevelBatteryInfo.setSlaveLevel(mLorvevelDevicePartner.getBatteryInfo());

    	        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
    	        lorvevelBaseMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
    	        lorvevelBaseMsg.setMsgContent(lorvevelBatteryInfo);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            }
    	}
	}

    /**
     * Only records the status; no result is sent from here.
     */
    public void OnPassThrough(final byte status)
    {
        mAncOnOffStatus = status;

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Logs only; the find-me set flow ends in OnRespSuccess.
     */
    public void OnFindMeState(byte state) {
    	gLogger.d(TAG, "function = OnFindMeState");

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    public void OnAncTurnOn(final byte type)
    {
        mAncOnOffStatus = type;

        if(mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Completes SET_ANC_SETTINGS when the requested UI filter was 0; the filter byte from the
     * device is not used. The running flow must carry the ANC parameter map, because the value is
     * read with an int cast.
     */
    public void OnAncTurnOff(byte ancFilter)
    {
    	FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
    	
        if(resultFlowObj == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else if ((int) resultFlowObj.getParameter().get(ANC_PASSTHRU_FILTER) == 0){
            LinkedList<LorvevelAncSettings> settings = new LinkedList<LorvevelAncSettings>();
            settings.add(mSdkAncSettings);
            LorvevelBaseMsg lorvevelAncStatusMsg = new LorvevelAncStatusMsg(settings);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelAncStatusMsg);
        }
    }

    /**
     * Matches the finished MMI stage by class simple name. Find-me success caches the requested
     * channel and behavior for later reads; the device-name stages complete SET_DEVICE_NAME, the
     * plain stage without a partner and the relay stage with one; the NV write stage completes
     * SET_ANC_SETTINGS. Other stages are ignored.
     */
    public void OnRespSuccess(String stageName) {

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        } else {
            if (stageName.equals(MmiStageFindMe.class.getSimpleName())) {
                gLogger.d(TAG, "state = OnRespSuccess - MmiStageFindMe");
                LorvevelMyBudsInfo myBudsInfo = new LorvevelMyBudsInfo();

                if(mLorvevelSDK.mRunningFlow != null) {
                    // These are the API values, not the bytes doSetFindMyBuds sent.
                    mFindMeChannel = (int)mLorvevelSDK.mRunningFlow.getParameter().get(KEY_DEVICE_CHANNEL);
                    mFindMeState = (int)mLorvevelSDK.mRunningFlow.getParameter().get(KEY_BEHAVIOR);
                    myBudsInfo.setTargetDeviceChannel(mFindMeChannel);
                    myBudsInfo.setBehavior(mFindMeState);
                }

                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelMyBudsMsg(myBudsInfo);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            } else if (!mIsPartnerExisting && stageName.equals(MmiStageSetClassicDeviceName.class.getSimpleName())) {
                gLogger.d(TAG, "state = OnRespSuccess - SetClassicDeviceName");
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);

                if(mLorvevelSDK.mRunningFlow != null) {
                    String deviceName = (String)mLorvevelSDK.mRunningFlow.getParameter().get(KEY_DEVICE_NAME);
                    lorvevelBaseMsg.setMsgContent(deviceName);
                }

                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            } else if (mIsPartnerExisting && stageName.equals(MmiStageSetClassicDeviceNameRelay.class.getSimpleName())) {
                gLogger.d(TAG, "state = OnRespSuccess - SetClassicDeviceNameRelay");
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);

                if(mLorvevelSDK.mRunningFlow != null) {
                    String deviceName = (String)mLorvevelSDK.mRunningFlow.getParameter().get(KEY_DEVICE_NAME);
                    lorvevelBaseMsg.setMsgContent(deviceName);
                }
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            } else if (stageName.equals(MmiStage_WriteNV.class.getSimpleName())) {
                gLogger.d(TAG, "state = OnRespSuccess - MmiStage_WriteNV");
                // An NV write stage finishing during any other flow does not complete it here.
                if(mLorvevelSDK.mRunningFlow.getFlowEnum() == FLOW_ENUM.SET_ANC_SETTINGS) {
                	LinkedList<LorvevelAncSettings> settings = new LinkedList<LorvevelAncSettings>();
                	settings.add(mSdkAncSettings);
                    LorvevelBaseMsg lorvevelAncStatusMsg = new LorvevelAncStatusMsg(settings);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelAncStatusMsg);
                }
            }
        }
    }
}
