/*
 * Controls one connected device, and its partner when one is present, through a queue of flows.
 * Each public request packs its arguments into a keyed parameter map, wraps them in a FlowObj with
 * a flow type and message ID, and passes it to the SDK's addFlow. When the SDK runs a flow it
 * calls execFlow, which hands it to a do* method that sends commands through the MMI or ANC
 * manager. Replies arrive later in the two listener objects, which check mLorvevelSDK.mRunningFlow
 * to decide which flow a reply ends and then call updateResult. Some notifications that arrive
 * while no flow runs are pushed out through updateGlobalResult instead.
 */
package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.libanc.model.EnvironmentDetectionInfo;
import com.lorvevel.libanc.model.FullAdaptiveAncInfo;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi1562.LorvevelMmiListener;
import com.lorvevel.libmmi1562.LorvevelMmiMgr;
import com.lorvevel.libmmi1562.model.A2dpInfo;
import com.lorvevel.libmmi1562.model.AntennaInfo;
import com.lorvevel.libmmi1562.model.FieldTrialRelatedNV;
import com.lorvevel.libmmi1562.model.KeyActionInfo;
import com.lorvevel.libmmi1562.stage.MmiStageFindMe;
import com.lorvevel.libmmi1562.stage.MmiStageSetClassicDeviceName;
import com.lorvevel.libmmi1562.stage.MmiStageSetClassicDeviceNameRelay;
import com.lorvevel.libmmi1562.stage.MmiStage_WriteNV;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelLinkDeviceStatus;
import com.lorvevel.sdk.api.message.LorvevelLinkHistoryInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelDeviceOperationNotifyType;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.AudioChannel;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AB1562DeviceControl extends SDKBaseControl implements LorvevelDeviceControl {
    String TAG = AB1562DeviceControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    LorvevelSDK mLorvevelSDK;
    LorvevelConnector mLorvevelConnector;
    /**
     * Agent-side record returned by getDevice. doGetDeviceInfo and the notify callbacks fill in
     * its name, firmware, IDs, channel, role and battery.
     */
    LorvevelDevice mLorvevelDevice;
    /**
     * Taken from the device at construction and used both as the managers' address and as the key
     * for looking up the linker host.
     */
    String mTargetAddr;
    AbstractHost mAbstractHost;

    /**
     * Locally built record for the partner side. Callbacks whose role is not the agent write into
     * it, and doGetDeviceInfo gives it the agent's target address as its MAC, because the pair is
     * reached through that one link.
     */
    LorvevelDevice mLorvevelDevicePartner;
    /**
     * Single ANC state object shared by doSetAncSettings, the ANC notify callbacks and the NV
     * write-back. The same instance is put into each LorvevelAncStatusMsg built in this class,
     * apart from the notifyUpdateDeviceStatus push.
     */
    LorvevelAncSettings mSdkAncSettings;

    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelAncMgr mLorvevelAncMgr;

    /**
     * The last find-me channel and behaviour, recorded only when MmiStageFindMe reports success.
     * doGetFindMyBuds answers from these two values without asking the device, so both read 0
     * until a find-me request has succeeded.
     */
    volatile int mFindMeChannel = 0;
    volatile int mFindMeState = 0;
    /**
     * Set by notifyAgentIsRight. It decides the gesture-id parity that counts as the agent's side,
     * and which side the sealing and environment-noise values are assigned to.
     */
    volatile boolean mIsAgentRight = false;
    /**
     * Set by notifyPartnerIsExisting and by TWS_STATUS pushes. When it is false, partner queries
     * are skipped or partner-only requests are cancelled, and callbacks treat the agent's reply as
     * the last one expected.
     */
    volatile boolean mIsPartnerExisting = false;
    volatile boolean mIsSetPartnerMultiAi = false;
    volatile int mSetAiIndex = 0;
    /**
     * Agent's voice-assistant index from notifyGetVaIndex, kept so that the partner's later reply
     * can be compared against it.
     */
    volatile int mGetAiIndex = 0;
    /**
     * Null until notifyLinkHistory runs; while it is null, notifyLinkDeviceStatus reports changes
     * but records nothing.
     */
    List<LorvevelLinkDeviceStatus> mLinkHistoryList = null;

    /**
     * Keys for FlowObj parameter maps. The request method that puts a value and the do* method
     * that reads it must use the same key, and the stored value must unbox to the primitive type
     * the do* method casts to, or the cast throws.
     */
    private final String KEY_DEVICE_NAME = "DEVICE_NAME";
    private final String KEY_DEVICE_CHANNEL = "DEVICE_CHANNEL";
    private final String KEY_BEHAVIOR = "BEHAVIOR";
    private final String KEY_MULTI_AI = "MULTIAI";
    private final String KEY_GESTURE = "GESTURE";
    private final String KEY_GESTURE_LIST = "GESTURELIST";
    private final String KEY_RESET_GESTURE = "RESET_GESTURE";

    private final String ANC_PASSTHRU_FILTER = "ANC_PASSTHRU_FILTER";
    private final String ANC_PASSTHRU_GAIN = "ANC_PASSTHRU_GAIN";
    private final String ANC_SAVE_OR_NOT = "ANC_SAVE_OR_NOT";
    private final String ANC_FILTER_MODE = "ANC_FILTER_MODE";
    private final String KEY_AUTO_PAUSE_ONOFF = "AUTO_PAUSE_ONOFF";
    private final String SEND_CUSTOM_CMD = "SEND_CUSTOM_CMD";
    private final String RESP_CUSTOM_TYPE = "RESP_CUSTOM_TYPE";
    private final String SMART_SWITCH_STATUS = "SMART_SWITCH_STATUS";
    protected final String SHARE_MODE_ONOFF = "SHARE_MODE_ONOFF";
    protected final String PAIRING_MODE_ONOFF = "PAIRING_MODE_ONOFF";
    protected final String DEVICE_OPERATION_ADDRESS = "DEVICE_OPERATION_ADDRESS";
    protected final String DEVICE_OPERATION_ACTION = "DEVICE_OPERATION_ACTION";
    private final String KEY_ENVIRONMENT_DETECTION_STATUS = "KEY_ENVIRONMENT_DETECTION_STATUS";
    private final String TOUCH_STATUS = "TOUCH_STATUS";
    volatile short mAncPassThruGain;
    /**
     * Written by OnAncTurnOn and OnPassThrough with the filter byte the device reported.
     */
    volatile byte mAncOnOffStatus;
    volatile byte mAncIndex;
    /**
     * Last share-mode state the device reported. doSetShareMode compares the requested mode
     * against it to decide whether to send anything.
     */
    volatile byte mShareModeState;
    /**
     * Last pairing-mode state from notifyPairingModeState. Unlike share mode, setPairingModeState
     * does not queue a fresh read first, so the comparison uses whatever state was last received.
     */
    volatile byte mPairingModeState;


    /**
     * The connector must already hold a device with a target address, because the host, the
     * partner record and both managers are all derived from it here.
     */
    public AB1562DeviceControl(LorvevelSDK lorvevelSDK, LorvevelConnector lorvevelConnector) {
        this.mLorvevelSDK = lorvevelSDK;
        this.mLorvevelConnector = lorvevelConnector;
        this.mLorvevelDevice = mLorvevelConnector.getDevice();
        this.mTargetAddr = mLorvevelDevice.getTargetAddr();
        this.mAbstractHost = mLorvevelConnector.getLorvevelLinker().getHost(mTargetAddr);

        mLorvevelDevicePartner = new LorvevelDevice();
        // The partner record copies the agent's preferred protocol, since both are reached over
        // the same link.
        mLorvevelDevicePartner.setPreferredProtocol(mLorvevelDevice.getPreferredProtocol());

        mSdkAncSettings = new LorvevelAncSettings();

        LinkParam linkParam = null;
        // BLE and LE Audio devices are reached over GATT and also carry the related device's MAC;
        // every other protocol falls back to an SPP link on the target address.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            linkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            linkParam.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        } else {
            linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }
        // Both managers share the host and the link parameters and register under the same TAG.
        // With stop-on-fail set, a failing stage reaches the listeners' onStopped, which ends the
        // running flow with STATUS_FAIL.
        this.mLorvevelMmiMgr = new LorvevelMmiMgr(mTargetAddr, mAbstractHost, linkParam);
        this.mLorvevelMmiMgr.addListener(TAG, mLorvevelMmiListener);
        this.mLorvevelMmiMgr.setMgrStopWhenFail(true);

        this.mLorvevelAncMgr = new LorvevelAncMgr(mTargetAddr, mAbstractHost, linkParam);
        this.mLorvevelAncMgr.addListener(TAG, mLorvevelAncListener);
        this.mLorvevelAncMgr.setMgrStopWhenFail(true);
    }


    public final LorvevelDevice getDevice() {
        return this.mLorvevelDevice;
    }

    /**
     * Unsupported here, like several other interface methods below: it only logs, queues no flow
     * and never calls the listener.
     */
    @Override
    public final void getAudioFeatureCapability(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setSidetoneState(@Nullable LorvevelSidetoneInfo lorvevelSidetoneInfo, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public final void getSidetoneState(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public final void getAdvancedPassthroughStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public final void setAdvancedPassthroughStatus(int enable, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public final void getWindInfo(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }


    /**
     * The reply is built in notifyFwInfo. It is sent after the agent's firmware info when there is
     * no partner, or after the partner's when there is one.
     */
    @Override
    public final void getDeviceInfo(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_DEVICE_INFO, LorvevelMessageID.DEVICE_INFO, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setAutoPowerOffStatus(int enable, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public final void getAutoPowerOffStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }


    /**
     * doSetDeviceName reads the name back under KEY_DEVICE_NAME, and OnRespSuccess later echoes it
     * from the running flow as the reply content.
     */
    @Override
    public final void setDeviceName(String deviceName, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(KEY_DEVICE_NAME, deviceName);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_DEVICE_NAME, LorvevelMessageID.DEVICE_NAME, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * doGetAncSettings reads the ANC status and then the pass-through gain; the reply is sent only
     * from notifyGetPassThruGain.
     */
    @Override
    public final void getAncSetting(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getAncSetting-begin");
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "function = getAncSetting-end");
    }

    /**
     * doSetAncSettings unboxes these four entries as int, double, boolean and int, so the settings
     * getters must return values that box to those types.
     */
    @Override
    public final void setAncSetting(LorvevelAncSettings settings, boolean saveOrNot, @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAncSetting-begin");
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(ANC_PASSTHRU_FILTER, settings.getFilter());
        parameter.put(ANC_PASSTHRU_GAIN, settings.getGain());
        parameter.put(ANC_SAVE_OR_NOT, saveOrNot);
        parameter.put(ANC_FILTER_MODE, settings.getAncMode());
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "function = setAncSetting-end");
    }

    @Override
    public final void setPureAncGain(double gain, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * notifyGetKeyMap decides what to return from gestureId. 0xFF returns every cached gesture,
     * 0xFE returns even ids, 0xFD returns odd ids, and any other value returns that single
     * gesture.
     */
    @Override
    public final void getGestureStatus(int gestureId, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(KEY_GESTURE, gestureId);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getEarCanalCompensationStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setEarCanalCompensationStatus(LorvevelEarCanalCompensationInfo info, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final LorvevelMmiMgr getLorvevelMmiMgr() {
        return this.mLorvevelMmiMgr;
    }

    public final LorvevelAncMgr getLorvevelAncMgr() {
        return this.mLorvevelAncMgr;
    }

    @Override
    public final void getBatteryInfo(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_BATTERY_INFO, LorvevelMessageID.BATTERY_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getGameChatMixRatio(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void setGameChatMixRatio(int ratio, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void getGameMicVolume(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void setGameMicVolume(int volume, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void getMultiAIStatus(@Nullable LorvevelDeviceListener listener) {

    }

    @Override
    public void getFindMyBuds(@Nullable LorvevelDeviceListener listener) {

    }

    /**
     * The list is stored as given. doSetGestureStatus later merges it with the gestures read last,
     * so gestures not named here keep their current actions.
     */
    @Override
    public final void setGestureStatus(List<LorvevelGestureSettings> gestureList, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(KEY_GESTURE_LIST, gestureList);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * doSetSmartSwitchStatus maps 1 to game mode off and 2 to game mode on. Any other value sends
     * no command.
     */
    @Override
    public final void setSmartSwitchStatus(int enableOrNot, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(SMART_SWITCH_STATUS, enableOrNot);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSmartSwitchStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * In doResetGestureStatus, 0xFF clears the pending list. Any other id selects which gesture-id
     * parity is dropped before the key map is rewritten.
     */
    @Override
    public final void resetGestureStatus(int gestureId, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(KEY_RESET_GESTURE, gestureId);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Also queued with a null listener by notifyUpdateDeviceStatus whenever the device reports a
     * change in its link to the partner.
     */
    @Override
    public final void getTwsConnectStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TWS_CONNECT_STATUS, LorvevelMessageID.TWS_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getAutoPlayPauseStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getAutoPlayPauseStatus");
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setAutoPlayPauseStatus(boolean enableOrNot, @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAutoPlayPauseStatus: enableOrNot:" + enableOrNot);
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(KEY_AUTO_PAUSE_ONOFF, enableOrNot);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getLinkHistory(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_LINK_HISTORY, LorvevelMessageID.LINK_HISTORY, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getShareModeState(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SHARE_MODE_STATE, LorvevelMessageID.SHARE_MODE_STATE, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * A read of the share-mode state with no listener is queued ahead of the set. Run in the order
     * added, it refreshes mShareModeState, so doSetShareMode compares against the device's current
     * state.
     */
    @Override
    public final void setShareMode(byte onOff, @Nullable LorvevelDeviceListener listener) {
        FlowObj tempFlowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SHARE_MODE_STATE, LorvevelMessageID.SHARE_MODE_STATE, null);
        mLorvevelSDK.addFlow(tempFlowObj);

        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(SHARE_MODE_ONOFF, onOff);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SHARE_MODE, LorvevelMessageID.SHARE_MODE_STATE, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSealingStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SEALING_STATUS, LorvevelMessageID.SEALING_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSealingStatusWithMusic(String filePath, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    /**
     * The reply comes from mLorvevelSDK.gFotaStatus with no device traffic; doGetRunningOTAInfo
     * only checks for the partner first.
     */
    @Override
    public final void getRunningOTAInfo(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_RUNNING_OTA_INFO, LorvevelMessageID.FOTA_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setLeAudioBroadcastCode(byte[] broadcastCode, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void startAncUserTrigger(LorvevelAncUserTriggerSettings ancUserTriggerSettings, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void stopAncUserTrigger(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings ancUserTriggerSettings, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void restoreAncUserTriggerCoef(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getFullAdaptiveAncStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setFullAdaptiveAncStatus(int status, LorvevelFullAdaptiveAncInfo info, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getFullAdaptiveAncPerformance(int startIndex, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqDetectionStatus(int status, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqDetectionStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqDetectionRuntimeStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqOutOfEarDetectionStatus(int status, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqOutOfEarDetectionStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqInfo(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqSuspendedUpdateStatus(int status, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqSuspendUpdateStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getPairingModeState(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_PAIRING_MODE_STATE, LorvevelMessageID.PAIRING_MODE_STATE, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * doSetPairingMode sends true for any non-zero value. If the value equals the last reported
     * state, no command is sent and the flow ends with STATUS_CANCEL.
     */
    @Override
    public final void setPairingModeState(int enableOrNot, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(PAIRING_MODE_ONOFF, enableOrNot);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_PAIRING_MODE_STATE, LorvevelMessageID.PAIRING_MODE_STATE, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getTouchStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * doSetTouchStatus acts only on 0 (off) and 1 (on); other values send no command.
     */
    @Override
    public final void setTouchStatus(int status, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(TOUCH_STATUS, status);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * doSetDeviceLink narrows action to a byte, so only its low eight bits reach the device.
     */
    @Override
    public final void setDeviceLink(byte[] targetAddr, int action, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(DEVICE_OPERATION_ADDRESS, targetAddr);
        parameter.put(DEVICE_OPERATION_ACTION, action);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_DEVICE_LINK, LorvevelMessageID.LINK_DEVICE_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * doSendCustomCommand casts the response type straight to byte, so getRespType must box to a
     * Byte. The device's answer returns through notifyCustomResp.
     */
    @Override
    public final void sendCustomCommand(LorvevelCmdSettings settings, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(SEND_CUSTOM_CMD, settings.getCommand());
        parameter.put(RESP_CUSTOM_TYPE, settings.getRespType());
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SEND_CUSTOM_CMD, LorvevelMessageID.SEND_CUSTOM_CMD, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getEnvironmentDetectionInfo(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getEnvironmentDetectionInfo");
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO, LorvevelMessageID.ENVIRONMENT_DETECTION_INFO, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getEnvironmentDetectionStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getEnvironmentDetectionStatus");
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * doSetEnvironmentDetectionStatus acts only on 0 and 1; the reply comes from
     * notifyEnvironmentDetectionStatus.
     */
    @Override
    public final void setEnvironmentDetectionStatus(int status, @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setEnvironmentDetectionStatus");
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put(KEY_ENVIRONMENT_DETECTION_STATUS, status);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setGroupChatInfoActiveSwitch(int groupId, int status, @Nullable LorvevelDeviceListener listener) {

    }

    @Override
    public void deleteGroupChatInfo(int groupId, @Nullable LorvevelDeviceListener listener) {

    }

    @Override
    public void getGroupChatContextInfo(int groupId, @Nullable LorvevelDeviceListener listener) {

    }

    @Override
    public void addGroupChatInfo(int groupId, int contextId, LorvevelGroupChatContextInfo info, @Nullable LorvevelDeviceListener listener) {

    }

    @Override
    public void getGroupChatListInfo(@Nullable LorvevelDeviceListener listener) {

    }

    @Override
    public void setNvkeyInfo(LorvevelNvkeyInfo info, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getNvkeyInfo(boolean isSingleKey, short singleKey, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void resumeDsp(boolean type, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void suspendDsp(boolean type, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setFindMyBuds(int channel, int behavior, @Nullable LorvevelDeviceListener listener) {

    }

    @Override
    public void setMultiAIStatus(int index, @Nullable LorvevelDeviceListener listener) {

    }

    @Override
    public final void scanLeAudioBroadcastSource(int timeout, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void selectLeAudioBroadcastSource(LorvevelLeAudioBroadcastSource broadcastSource, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void resetLeAudioBis(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getLeAudioBisState(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void playLeAudioBisSubGroup(int index, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void stopLeAudioBis(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup subGroup, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getDynamicLRStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void setDynamicLRStatus(int status, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public void getDynamicLRGestureStatus(int side, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void setDynamicLRGestureStatus(List<LorvevelGestureSettings> gestureList, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void getConversationDenoisingSetting(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingSwitchOn(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingPtGainLevel(int level, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingEqMode(int mode, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getWindDetectionStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setWindDetectionStatus(int status, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * Builds a log string only. Two gestures (1,5) and (2,6) give "<GestureID,ActionID> <1,5>
     * <2,6> ", and a null or empty list gives "null".
     */
    private String getGestureInfoListString(List<LorvevelGestureInfo> gestureInfoList) {
        String gestureDetailString = "";
        if (gestureInfoList == null || gestureInfoList.size() == 0) {
            gestureDetailString = "null";
        } else {
            gestureDetailString = gestureDetailString + "<GestureID,ActionID> ";
            for (LorvevelGestureInfo gestureInfo : gestureInfoList) {
                gestureDetailString = gestureDetailString + "<" + gestureInfo.getGestureId() + "," + gestureInfo.getActionId() + "> ";
            }
        }
        return gestureDetailString;
    }

    /**
     * These two converters copy the gesture id and action id pair by pair in list order. A null
     * list throws.
     */
    private List<LorvevelGestureInfo> ConvertToGestureInfo(List<LorvevelGestureSettings> list) {
        List<LorvevelGestureInfo> returnList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            returnList.add(new LorvevelGestureInfo(list.get(i).getGestureId(), list.get(i).getActionId()));
        }
        return returnList;
    }

    private List<LorvevelGestureSettings> ConvertToGestureSettings(List<LorvevelGestureInfo> list) {
        List<LorvevelGestureSettings> returnList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            returnList.add(new LorvevelGestureSettings(list.get(i).getGestureId(), list.get(i).getActionId()));
        }
        return returnList;
    }

    /**
     * Returns true when every gesture belongs to the agent's side by id parity: even ids for a
     * right agent, odd ids for a left one. With a right agent, ids [2,4] give true and [2,3] give
     * false. An empty list gives true.
     */
    private boolean IsSetGestureToExistChannel(List<LorvevelGestureInfo> list) {
        if (this.mIsAgentRight) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getGestureId() % 2 == 1) {
                    return false;
                }
            }
            return true;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getGestureId() % 2 == 0) {
                    return false;
                }
            }
            return true;
        }
    }

    public final void doGetBatteryInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doGetBatteryInfo-begin");
        // The agent is always asked. The partner is asked only when known to exist, and OnBattery
        // sends the reply on whichever of these is the last answer.
        this.mLorvevelMmiMgr.getBattery(AgentPartnerEnum.AGENT.getId());
        if (this.mIsPartnerExisting) {
            this.mLorvevelMmiMgr.getBattery(AgentPartnerEnum.PARTNER.getId());
        }
        gLogger.d(TAG, "function = " + "doGetBatteryInfo-end");
    }

    public final void doGetDeviceInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doGetDeviceInfo-begin");
        // The agent's channel is checked first so that notifyAgentIsRight can set both records'
        // channels before the firmware info that ends the flow arrives.
        this.mLorvevelMmiMgr.checkAgentChannel();
        this.mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.AGENT);
        this.mLorvevelDevice.setDeviceMAC(this.mLorvevelDevice.getTargetAddr());
        // Firmware info is requested after the name and version for each role, because
        // notifyFwInfo is the callback that sends the reply.
        this.mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.AGENT);
        this.mLorvevelMmiMgr.getFwInfo(AgentPartnerEnum.AGENT);
        if (this.mIsPartnerExisting) {
            this.mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.PARTNER);
            this.mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
            this.mLorvevelMmiMgr.getFwInfo(AgentPartnerEnum.PARTNER);
            this.mLorvevelDevice.setRole(DeviceRole.TWS_MASTER);
            this.mLorvevelDevice.setConnectable(true);

            // The partner shares the agent's address and is marked not connectable, because it is
            // reached only through the agent.
            this.mLorvevelDevicePartner.setDeviceMAC(this.mLorvevelDevice.getTargetAddr());
            this.mLorvevelDevicePartner.setRole(DeviceRole.TWS_SLAVE);
            this.mLorvevelDevicePartner.setConnectable(false);
        } else {
            this.mLorvevelDevice.setRole(DeviceRole.MASTER);
            this.mLorvevelDevice.setConnectable(true);
        }
        gLogger.d(TAG, "function = " + "doGetDeviceInfo-end");
    }

    public final void doGetGestureStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGestureStatus-begin");
        // The cached read list is cleared first, so notifyGetKeyMap answers only from what this
        // read produces and not from earlier results.
        KeyActionInfo.clearGotGestureSetting();
        gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
        this.mLorvevelMmiMgr.getKeyMap(true, this.mIsPartnerExisting);
        gLogger.d(TAG, "function = doGetGestureStatus-end");
    }

    public final void doGetAncSettings(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAncSettings-begin");
        // Status comes before gain. notifyAncStatus stores the device filter and ANC gain, and
        // notifyGetPassThruGain then translates them into the reply.
        this.mLorvevelMmiMgr.getAncStatus();
        this.mLorvevelMmiMgr.getPassThruGain();
        gLogger.d(TAG, "function = doGetAncSettings-end");

    }

    public final void doGetShareModeState(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetShareModeState-begin");
        this.mLorvevelMmiMgr.getShareModeState();
        gLogger.d(TAG, "function = doGetShareModeState-end");
    }

    public final void doGetSealingStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetSealingStatus-begin");
        // The result arrives in notifyLeakageDetectionStatus, which ends the flow only on a role-0
        // answer with valid data or on an error.
        this.mLorvevelMmiMgr.doLeakageDetection(true);
        gLogger.d(TAG, "function = doGetSealingStatus-end");
    }

    public final void doGetTwsConnectStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetTwsConnectStatus-begin");
        // The reply is sent by notifyPartnerIsExisting when the running flow is
        // GET_TWS_CONNECT_STATUS.
        this.mLorvevelMmiMgr.checkAgentChannel();
        this.mLorvevelMmiMgr.checkPartnerExistence();
        gLogger.d(TAG, "function = doGetTwsConnectStatus-end");
    }

    public final void doGetSmartSwitchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetSmartSwitchStatus-begin");
        // The answer arrives as 1 (off) or 2 (on) through OnGameModeStateChanged or
        // notifyGameModeState.
        this.mLorvevelMmiMgr.getGameModeState();
        gLogger.d(TAG, "function = doGetSmartSwitchStatus-end");
    }

    public final void doGetFindMyBuds(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetFindMyBuds-begin");
        // Answers at once from the cached find-me values without any device command.
        LorvevelMyBudsInfo myBudsInfo = new LorvevelMyBudsInfo();
        myBudsInfo.setTargetDeviceChannel(this.mFindMeChannel);
        myBudsInfo.setBehavior(this.mFindMeState);
        LorvevelMyBudsMsg myBudsMsg = new LorvevelMyBudsMsg(myBudsInfo);
        myBudsMsg.setMsgContent(myBudsInfo);
        this.updateResult(
                LorvevelStatusCode.STATUS_SUCCESS,
                myBudsMsg
        );
        gLogger.d(TAG, "function = doGetFindMyBuds-end");
    }

    public final void doGetAutoPlayPauseStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAutoPlayPauseStatus-begin");
        this.mLorvevelMmiMgr.getAutoPlayPauseStatus();
        gLogger.d(TAG, "function = doGetAutoPlayPauseStatus-end");
    }

    public final void doGetMultiAiStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetMultiAiStatus-begin");
        // Cancelled without a partner. Otherwise notifyGetVaIndex compares the agent's and the
        // partner's indexes before replying.
        if (!this.mIsPartnerExisting) {
            String reason = "Partner is not found.";
            updateCancelResult(flowObj, reason);
            gLogger.d(TAG, "error = doGetMultiAiStatus: " + reason);
            gLogger.d(TAG, "function = doGetMultiAiStatus-end");
            return;
        }
        this.mLorvevelMmiMgr.getVaIndex(true, true);
        gLogger.d(TAG, "function = doGetMultiAiStatus-end");
    }

    public final void doSendCustomCommand(FlowObj flowObj) {
        // The command bytes are forwarded unchanged, and the response id tells the manager which
        // reply to match.
        byte[] commandArray = (byte[]) flowObj.getParameter().get(SEND_CUSTOM_CMD);
        byte responseId = (byte) flowObj.getParameter().get(RESP_CUSTOM_TYPE);
        this.mLorvevelMmiMgr.sendCustomCommand(commandArray, responseId);
    }

    public final void doGetLinkHistory(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetLinkHistory-begin");
        this.mLorvevelMmiMgr.getLinkHistory();
        gLogger.d(TAG, "function = doGetLinkHistory-end");
    }

    public final void doGetPairingModeState(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetPairingModeState-begin");
        this.mLorvevelMmiMgr.getPairingModeState();
        gLogger.d(TAG, "function = doGetPairingModeState-end");
    }

    public final void doGetRunningOTAInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetRunningOTAInfo-begin");
        // For earbuds the status is reported only when the partner is present; otherwise the flow
        // is cancelled.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && !this.mIsPartnerExisting) {
            String reason = "Partner is not found.";
            updateCancelResult(flowObj, reason);
            gLogger.d(TAG, "error = doGetRunningOTAInfo: " + reason);
            gLogger.d(TAG, "function = doGetRunningOTAInfo-end");
            return;
        }
        LorvevelOTAInfo foundMMIInfo = new LorvevelOTAInfo();
        foundMMIInfo.setFotaStatus(this.mLorvevelSDK.gFotaStatus);
        LorvevelOTAInfoMsg foundMMIInfoMsg = new LorvevelOTAInfoMsg(foundMMIInfo);
        this.updateResult(
                LorvevelStatusCode.STATUS_SUCCESS,
                foundMMIInfoMsg
        );
        gLogger.d(TAG, "function = doGetRunningOTAInfo-end");
    }

    public final void doGetEnvironmentDetectionInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-begin");
        // Status is read before info. notifyEnvironmentDetectionStatus ends this flow only on an
        // error, and otherwise notifyEnvironmentDetectionInfo supplies the reply.
        mLorvevelAncMgr.getEnvironmentDetectionStatus();
        mLorvevelAncMgr.getEnvironmentDetectionInfo1562();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-end");
    }

    public final void doGetEnvironmentDetectionStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-begin");
        this.mLorvevelAncMgr.getEnvironmentDetectionStatus();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-end");
    }

    public void doGetTouchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetTouchStatus-begin");
        this.mLorvevelMmiMgr.getTouchStatus();
        gLogger.d(TAG, "function = doGetTouchStatus-end");
    }

    public final void doSetDeviceName(FlowObj flowObj) {
        gLogger.d(TAG, "function = setDeviceName-begin");
        // Earbuds without a partner are cancelled. Otherwise the name is written with the partner
        // flag, and OnRespSuccess waits for the plain stage or the relay stage to match that flag.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && !this.mIsPartnerExisting) {
            String reason = "Partner is not found.";
            updateCancelResult(flowObj, reason);
            gLogger.e(TAG, "error = setDeviceName: " + reason);
        } else {
            String deviceName = (String) flowObj.getParameter().get(KEY_DEVICE_NAME);
            this.mLorvevelMmiMgr.setClassicDeviceName(deviceName, this.mIsPartnerExisting);
        }
        gLogger.d(TAG, "function = setDeviceName-end");
    }

    public final void doSetAncSettings(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAncSettings-begin");
        // These casts rely on setAncSetting having stored the values under the matching keys; a
        // missing key or another boxed type throws here.
        int inputFilter = (int) flowObj.getParameter().get(ANC_PASSTHRU_FILTER);
        double inputGain = (double) flowObj.getParameter().get(ANC_PASSTHRU_GAIN);
        boolean isSaveParameterToNv = (boolean) flowObj.getParameter().get(ANC_SAVE_OR_NOT);
        int ancFilterMode = (int) flowObj.getParameter().get(ANC_FILTER_MODE);
        mSdkAncSettings.setSaveOrNot(isSaveParameterToNv);
        mSdkAncSettings.setAncMode(ancFilterMode);
        // Translates the SDK filter to the device index and updates the stored gains. For example,
        // an SDK pass-through filter updates only the pass-through gain and keeps the ANC gain.
        int ancFilterIndex = queryLorvevelFilterAndSetSetting(inputFilter, inputGain);
        // OFF turns ANC off, zeroes the gain and returns without saving to NV even when saving was
        // requested. OnAncTurnOff then replies if the requested filter value is 0.
        if (ancFilterIndex == AB1562_ANC_INDEX.ANC_OFF) {
            this.mLorvevelMmiMgr.turnAncOff();
            this.mLorvevelMmiMgr.setAncPassThruGain((short) 0);
            return;
        }

        // When saving, the current ANC NV data is read before switching, and notifyReadAncNv
        // stores it in the settings object.
        if (isSaveParameterToNv) {
            this.mLorvevelMmiMgr.getAncData();
        }
        switch (ancFilterIndex) {
            case AB1562_ANC_INDEX.PASSTHRU_FILTER_1:
            case AB1562_ANC_INDEX.PASSTHRU_FILTER_2:
            case AB1562_ANC_INDEX.PASSTHRU_FILTER_3:
                // Pass-through indices are sent with mode byte 4, and the caller's ancFilterMode
                // is used only for the ANC indices.
                byte passthruFilterMode = 4;
                this.mLorvevelMmiMgr.turnAncOn((byte) ancFilterIndex, passthruFilterMode);
                break;
            default:
                this.mLorvevelMmiMgr.turnAncOn((byte) ancFilterIndex, (byte) ancFilterMode);
                break;
        }
        // Gain goes to the device in hundredths, truncated: 0.5 gives 50 and 0.567 gives 56.
        // Values above 327.67 wrap when narrowed to short, for example 400.0 gives 40000, which
        // becomes -25536.
        short ancPassThruGain = (short) (inputGain * (double) 100);
        this.mLorvevelMmiMgr.setAncPassThruGain(ancPassThruGain);
        // When saving, the reply waits for the NV write (OnRespSuccess for MmiStage_WriteNV).
        // Otherwise notifySetAncPassThruGain sends it.
        if (isSaveParameterToNv) {
            this.saveAncSettingToNv();
        }
        gLogger.d(TAG, "function = doSetAncSettings-end");

    }

    public final void doSetMultiAiStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetMultiAiStatus-begin");
        // The index is stored before the partner check, so mSetAiIndex changes even when the flow
        // is cancelled.
        this.mSetAiIndex = (int) flowObj.getParameter().get(KEY_MULTI_AI);
        gLogger.d(TAG, "variable = doSetMultiAiStatus: Ai index: " + this.mSetAiIndex);

        if (!this.mIsPartnerExisting) {
            String reason = "Partner is not found.";
            updateCancelResult(flowObj, reason);
            gLogger.d(TAG, "error = doSetMultiAiStatus: " + reason);
            gLogger.d(TAG, "function = doSetMultiAiStatus-end");
            return;
        }

        this.mIsSetPartnerMultiAi = false;
        this.mLorvevelMmiMgr.setVaIndex((byte) mSetAiIndex, true);
        gLogger.d(TAG, "function = doSetMultiAiStatus-end");
    }

    public final void doSetAutoPlayPauseStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-begin");
        // notifyIrOnOff replies with the resulting state, or with a failure when the device
        // reports 0xFF.
        boolean enableOrNot = (boolean) flowObj.getParameter().get(KEY_AUTO_PAUSE_ONOFF);
        this.mLorvevelMmiMgr.setAutoPlayPauseStatus(enableOrNot);
        gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-end");

    }

    public final void doSetFindMyBuds(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetFindMyBuds-begin");
        int myBudsChannel = (int) flowObj.getParameter().get(KEY_DEVICE_CHANNEL);
        int behavior = (int) flowObj.getParameter().get(KEY_BEHAVIOR);
        byte ledOn = 0;
        byte buzzerOn = 0;
        byte myBudsChannelCode = 0;
        // map the requested channel to the device's channel code
        if (myBudsChannel == 0) {
            myBudsChannelCode = 2;
        } else if (myBudsChannel == 1) {
            myBudsChannelCode = 1;
        } else if (myBudsChannel == 3) {
            myBudsChannelCode = 2;
        } else {
            myBudsChannelCode = 0;
        }
        // Behaviour 1 is buzzer only, 2 is LED only, and 3 is both. Any other behaviour leaves
        // both at 0.
        if (behavior == 1) {
            ledOn = 0;
            buzzerOn = 1;
        } else if (behavior == 2) {
            ledOn = 1;
            buzzerOn = 0;
        } else if (behavior == 3) {
            ledOn = 1;
            buzzerOn = 1;
        }
        // Success is reported through OnRespSuccess for MmiStageFindMe, which caches this flow's
        // channel and behaviour for doGetFindMyBuds.
        this.mLorvevelMmiMgr.findMe(ledOn, buzzerOn, myBudsChannelCode);
        gLogger.d(TAG, "function = doSetFindMyBuds-end");
    }

    public final void doSetGestureStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetGestureStatus-begin");
        // The list is taken exactly as setGestureStatus stored it; a null list throws inside
        // ConvertToGestureInfo.
        List<LorvevelGestureSettings> toSetGestureList = (List<LorvevelGestureSettings>) flowObj.getParameter().get(KEY_GESTURE_LIST);

        gLogger.d(TAG, "variable = From API: gesture info: " + getGestureInfoListString(ConvertToGestureInfo(toSetGestureList)));
        gLogger.d(TAG, "variable = Got Before: gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));

        // The pending list starts as the caller's gestures, and the partner-side check and the
        // merge below both work on it.
        KeyActionInfo.setToSetGestureSetting(ConvertToGestureInfo(toSetGestureList));
        // Without a partner, a request that touches the partner's gesture ids is cancelled before
        // anything is sent.
        if (!this.mIsPartnerExisting) {
            if (!IsSetGestureToExistChannel(KeyActionInfo.getToSetGestureSetting())) {
                String reason = "SetGestureInfo to partner; but partner does not exist.";
                gLogger.d(TAG, "error = SetGestureStatus: " + reason);
                updateCancelResult(flowObj, reason);
                return;
            }
        }

        // Appends each previously read gesture whose id the caller did not name. With read
        // [<1,10>,<2,20>,<3,30>] and request [<2,99>], the pending list becomes
        // [<2,99>,<1,10>,<3,30>].
        for (int gotGestureIndex = 0; gotGestureIndex < KeyActionInfo.getGotGestureSetting().size(); gotGestureIndex++) {
            int toSetGestureIndex = 0;
            for (toSetGestureIndex = 0; toSetGestureIndex < toSetGestureList.size(); toSetGestureIndex++) {
                if (toSetGestureList.get(toSetGestureIndex).getGestureId() == KeyActionInfo.getGotGestureSetting().get(gotGestureIndex).getGestureId()) {
                    break;
                }
            }
            // The inner loop reaching the end means no requested gesture has this id.
            if (toSetGestureIndex == toSetGestureList.size()) {
                KeyActionInfo.addToSetGestureSetting(KeyActionInfo.getGotGestureSetting().get(gotGestureIndex));
            }
        }

        gLogger.d(TAG, "state = To set after Combined: gesture info: " + getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));
        gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
        // notifyReloadNv finishes this flow: on success it copies the pending list into the read
        // list and returns it.
        this.mLorvevelMmiMgr.setKeyMap(true, this.mIsPartnerExisting);
        gLogger.d(TAG, "function = doSetGestureStatus-end");

    }

    public final void doSetSmartSwitchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSmartSwitchStatus-begin");
        int mode = (int) flowObj.getParameter().get(SMART_SWITCH_STATUS);
        // 1 turns game mode off and 2 turns it on. Other values send nothing, so no reply follows.
        if (mode == 1) {
            this.mLorvevelMmiMgr.setGameModeState(false);
        } else if (mode == 2) {
            this.mLorvevelMmiMgr.setGameModeState(true);
        }
        gLogger.d(TAG, "function = doSetSmartSwitchStatus-end");

    }

    public final void doResetGestureStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doResetGestureStatus-begin");

        int resetGestureId = (int) flowObj.getParameter().get(KEY_RESET_GESTURE);

        // 0xFF clears the pending list, so the key map is rewritten with no entries.
        if (resetGestureId == 0xFF) {
            KeyActionInfo.clearToSetGestureSetting();
        } else {
            gLogger.d(TAG, "variable = mIsAgentRight: " + mIsAgentRight);

            // Without a partner, a right agent cannot reset 0xFD and a left agent cannot reset
            // 0xFE. Both target the side IsSetGestureToExistChannel treats as the partner's.
            if (((mIsPartnerExisting == false && mIsAgentRight == true) && (resetGestureId == 0xFD)) ||
                    ((mIsPartnerExisting == false && mIsAgentRight == false) && (resetGestureId == 0xFE))) {
                String reason = "ResetGestureInfo to partner; but partner does not exist.";
                gLogger.d(TAG, "error = flowObj: " + reason);
                updateCancelResult(flowObj, reason);
                return;
            }

            // gestures whose id parity matches this value are reset
            int secondReservedGestureBase = 0;
            // Only 0xFE gives base 0; 0xFD and any other id give base 1.
            if (resetGestureId == 0xFE) {
                secondReservedGestureBase = 0;
            } else {
                secondReservedGestureBase = 1;
            }
            gLogger.d(TAG, "variable = Reset gesture ID: " + resetGestureId);
            gLogger.d(TAG, "variable = Got Before: gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
            List<LorvevelGestureInfo> needSetList = new ArrayList<>();
            for (int gotGestureIndex = 0; gotGestureIndex < KeyActionInfo.getGotGestureSetting().size(); gotGestureIndex++) {
                // Keeps gestures whose parity differs from the base. With read ids [1,2,3,4] and
                // 0xFE, ids 1 and 3 are kept and 2 and 4 are left out of the write.
                if (KeyActionInfo.getGotGestureSetting().get(gotGestureIndex).getGestureId() % 2 != secondReservedGestureBase) {
                    needSetList.add(KeyActionInfo.getGotGestureSetting().get(gotGestureIndex));
                }
            }
            KeyActionInfo.setToSetGestureSetting(needSetList);
        }

        gLogger.d(TAG, "variable = To set after Combined: gesture info: " + getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));
        gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
        // As in doSetGestureStatus, notifyReloadNv ends the flow and commits the pending list.
        this.mLorvevelMmiMgr.setKeyMap(true, this.mIsPartnerExisting);

        gLogger.d(TAG, "function = doResetGestureStatus-end");

    }

    public final void doSetShareMode(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetShareMode-begin");
        byte shareMode = (byte) flowObj.getParameter().get(SHARE_MODE_ONOFF);
        boolean isTargetedDevice = false;

        // A request equal to the cached state sends nothing and ends the flow with STATUS_CANCEL,
        // carrying the current state.
        if (shareMode != mShareModeState) {
            // The flag is true when entering mode 2 or leaving mode 2 for 0. Current 2 with
            // request 0 gives true; current 1 with request 0 gives false; current 0 with request 1
            // gives false.
            if (shareMode == 2 ||
                    (shareMode == 0 && mShareModeState == 2)) {
                isTargetedDevice = true;
            }
            this.mLorvevelMmiMgr.setShareMode(isTargetedDevice);

        } else {
            LorvevelShareModeInfo cancelShareMode = new LorvevelShareModeInfo(mShareModeState);
            LorvevelBaseMsg cancelMsg = new LorvevelBaseMsg();
            cancelMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
            cancelMsg.setMsgContent(cancelShareMode);
            this.updateResult(
                    LorvevelStatusCode.STATUS_CANCEL,
                    cancelMsg
            );
            return;
        }
        gLogger.d(TAG, "function = doSetShareMode-end");
    }

    public final void doSetPairingMode(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetPairingMode-begin");
        int enable = (int) flowObj.getParameter().get(PAIRING_MODE_ONOFF);

        // The byte state widens to int for the comparison. A request of 1 against a cached 1 is
        // cancelled, and any other value sends enable != 0.
        if (enable != mPairingModeState) {
            this.mLorvevelMmiMgr.setPairingModeState(enable != 0);
        } else {
            // The cancel message wraps the pairing state in a LorvevelShareModeInfo and carries
            // the pairing-mode message ID.
            LorvevelShareModeInfo cancelShareMode = new LorvevelShareModeInfo(mPairingModeState);
            LorvevelBaseMsg cancelMsg = new LorvevelBaseMsg();
            cancelMsg.setMessageId(LorvevelMessageID.PAIRING_MODE_STATE);
            cancelMsg.setMsgContent(cancelShareMode);
            this.updateResult(
                    LorvevelStatusCode.STATUS_CANCEL,
                    cancelMsg
            );
            return;
        }
        gLogger.d(TAG, "function = doSetPairingMode-end");
    }

    public final void doSetDeviceLink(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetDeviceLink-begin");
        byte[] targetAddr = (byte[]) flowObj.getParameter().get(DEVICE_OPERATION_ADDRESS);
        int action = (int) flowObj.getParameter().get(DEVICE_OPERATION_ACTION);

        // The action goes first and the address second, in the reverse order from setDeviceLink's
        // parameters.
        this.mLorvevelMmiMgr.setDeviceLink((byte) action, targetAddr);
        gLogger.d(TAG, "function = doSetDeviceLink-end");
    }

    /**
     * Every result path ends here. It delivers the result to the flow running at this moment and
     * then starts the next flow.
     */
    public final void updateResult(LorvevelStatusCode status, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = updateResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(msg));
        try {
            // Takes the SDK's shared lock at once if free, or waits up to 3000 ms. If the wait
            // runs out, no callback is made, but the next flow still starts.
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000L, TimeUnit.MILLISECONDS)) {
                // The running flow is read while the lock is held, so the callback goes to the
                // flow current at delivery and not the flow that issued the command.
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                if (resultFlowObj != null) {
                    doCallbackByThread(resultFlowObj, status, msg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            // Unlocks only if this thread got the lock, because a timed-out wait or an exception
            // before locking leaves nothing to release.
            if (mLorvevelSDK.gFairLocker.isHeldByCurrentThread()) mLorvevelSDK.gFairLocker.unlock();
        }
        // Runs outside the lock and even when no flow was running, so every call advances the
        // queue.
        mLorvevelSDK.runNextFlow();
    }

    /**
     * Fail and cancel results reuse the flow's message ID and prefix the reason with "FAIL: " or
     * "CANCEL: ". Callers pass mRunningFlow, so the flow must not be null.
     */
    public final void updateFailResult(FlowObj flowObj, String reason) {
        LorvevelBaseMsg failMsg = new LorvevelBaseMsg();
        failMsg.setMessageId(flowObj.getMsgID());
        failMsg.setMsgContent("FAIL: " + reason);
        this.updateResult(
                LorvevelStatusCode.STATUS_FAIL,
                failMsg
        );
    }

    public final void updateCancelResult(FlowObj flowObj, String reason) {
        LorvevelBaseMsg cancelMsg = new LorvevelBaseMsg();
        cancelMsg.setMessageId(flowObj.getMsgID());
        cancelMsg.setMsgContent("CANCEL: " + reason);
        this.updateResult(LorvevelStatusCode.STATUS_CANCEL, cancelMsg);
    }

    /**
     * Pushes device-initiated changes that no flow asked for. Message IDs outside the listed cases
     * are dropped silently.
     */
    private void updateGlobalResult(LorvevelStatusCode status, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = updateGlobalResult");
        switch (msg.getMsgID()) {
            case TWS_STATUS:
                // The TWS push updates the partner flag here and in the SDK before falling through
                // to the common push.
                mIsPartnerExisting = (boolean) msg.getMsgContent();
                mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);
                gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
                // fall through
            case ANC_STATUS:
            case BATTERY_STATUS:
            case SHARE_MODE_STATE:
            case LINK_DEVICE_STATUS:
            case PAIRING_MODE_STATE:
            case ENVIRONMENT_DETECTION_INFO:
            case UNKNOWN_NOTIFY_FROM_DEVICE:
                gLogger.d(TAG, "result = " + new Gson().toJson(msg));
                // Marked as a push so receivers can tell it from a reply to a request.
                msg.setPush(true);
                onGlobalChanged(status, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Each result gets its own thread. Two results delivered close together may therefore reach
     * listeners in either order, and a slow listener does not hold the lock or the queue.
     */
    private void doCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode status, LorvevelBaseMsg msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read flows go to onGlobalRead and the listener's onRead, and write flows to
                    // onGlobalChanged and onChanged. Flow types in neither list produce no
                    // callback, and a null listener gets only the global call.
                    switch (resultFlowObj.getFlowEnum()) {
                        case GET_DEVICE_INFO:
                        case GET_ANC_SETTINGS:
                        case GET_AUTO_PLAY_PAUSE_STATUS:
                        case GET_MULTI_AI_STATUS:
                        case GET_FIND_MY_BUDS:
                        case GET_GESTURE_STATUS:
                        case GET_RUNNING_OTA_INFO:
                        case GET_TWS_CONNECT_STATUS:
                        case GET_SEALING_STATUS:
                        case GET_BATTERY_INFO:
                        case GET_SMART_SWITCH_STATUS:
                        case GET_SHARE_MODE_STATE:
                        case GET_PAIRING_MODE_STATE:
                        case GET_LINK_HISTORY:
                        case SEND_CUSTOM_CMD:
                        case GET_ENVIRONMENT_DETECTION_INFO:
                        case GET_ENVIRONMENT_DETECTION_STATUS:
                        case GET_TOUCH_STATUS:
                            onGlobalRead(status, msg);
                            if (resultFlowObj.getListener() != null) {
                                gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                                resultFlowObj.getListener().onRead(status, msg);
                            }
                            break;
                        case SET_DEVICE_NAME:
                        case SET_ANC_SETTINGS:
                        case SET_AUTO_PLAY_PAUSE_STATUS:
                        case SET_MULTI_AI_STATUS:
                        case SET_FIND_MY_BUDS:
                        case SET_GESTURE_STATUS:
                        case SET_SMART_SWITCH_STATUS:
                        case RESET_GESTURE_STATUS:
                        case SYNC_CRC_WITH_DEVICE:
                        case SET_SHARE_MODE:
                        case SET_PAIRING_MODE_STATE:
                        case SET_DEVICE_LINK:
                        case SET_ENVIRONMENT_DETECTION_STATUS:
                        case SET_TOUCH_STATUS:
                            onGlobalChanged(status, msg);
                            if (resultFlowObj.getListener() != null) {
                                gLogger.d(TAG, "state = updateOnChanged: " + resultFlowObj.getFlowEnum());

                                resultFlowObj.getListener().onChanged(status, msg);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
        }).start();
    }

    /**
     * Called by the SDK when it runs a queued flow. It returns false for flow types with no case
     * here; nothing is sent then.
     */
    @Override
    public final boolean execFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = execFlow");
        gLogger.d(TAG, "variable = " + new Gson().toJson(flowObj));

        boolean isMatchRequest = true;
        switch (flowObj.getFlowEnum()) {
            case GET_DEVICE_INFO:
                this.doGetDeviceInfo(flowObj);
                break;
            case GET_ANC_SETTINGS:
                this.doGetAncSettings(flowObj);
                break;
            case GET_AUTO_PLAY_PAUSE_STATUS:
                this.doGetAutoPlayPauseStatus(flowObj);
                break;
            case GET_MULTI_AI_STATUS:
                this.doGetMultiAiStatus(flowObj);
                break;
            case GET_FIND_MY_BUDS:
                this.doGetFindMyBuds(flowObj);
                break;
            case GET_GESTURE_STATUS:
                this.doGetGestureStatus(flowObj);
                break;
            case GET_RUNNING_OTA_INFO:
                this.doGetRunningOTAInfo(flowObj);
                break;
            case GET_TWS_CONNECT_STATUS:
                this.doGetTwsConnectStatus(flowObj);
                break;
            case GET_SEALING_STATUS:
                this.doGetSealingStatus(flowObj);
                break;
            case GET_BATTERY_INFO:
                this.doGetBatteryInfo(flowObj);
                break;
            case GET_SMART_SWITCH_STATUS:
                this.doGetSmartSwitchStatus(flowObj);
                break;
            case SET_DEVICE_NAME:
                this.doSetDeviceName(flowObj);
                break;
            case SET_ANC_SETTINGS:
                this.doSetAncSettings(flowObj);
                break;
            case SET_AUTO_PLAY_PAUSE_STATUS:
                this.doSetAutoPlayPauseStatus(flowObj);
                break;
            case SET_MULTI_AI_STATUS:
                this.doSetMultiAiStatus(flowObj);
                break;
            case SET_FIND_MY_BUDS:
                this.doSetFindMyBuds(flowObj);
                break;
            case SET_GESTURE_STATUS:
                this.doSetGestureStatus(flowObj);
                break;
            case SET_SMART_SWITCH_STATUS:
                this.doSetSmartSwitchStatus(flowObj);
                break;
            case RESET_GESTURE_STATUS:
                this.doResetGestureStatus(flowObj);
                break;
            case GET_SHARE_MODE_STATE:
                this.doGetShareModeState(flowObj);
                break;
            case SET_SHARE_MODE:
                this.doSetShareMode(flowObj);
                break;
            case GET_LINK_HISTORY:
                this.doGetLinkHistory(flowObj);
                break;
            case GET_PAIRING_MODE_STATE:
                this.doGetPairingModeState(flowObj);
                break;
            case SET_PAIRING_MODE_STATE:
                this.doSetPairingMode(flowObj);
                break;
            case SET_DEVICE_LINK:
                this.doSetDeviceLink(flowObj);
                break;
            case SEND_CUSTOM_CMD:
                this.doSendCustomCommand(flowObj);
                break;
            case GET_ENVIRONMENT_DETECTION_INFO:
                this.doGetEnvironmentDetectionInfo(flowObj);
                break;
            case GET_ENVIRONMENT_DETECTION_STATUS:
                this.doGetEnvironmentDetectionStatus(flowObj);
                break;
            case SET_ENVIRONMENT_DETECTION_STATUS:
                this.doSetEnvironmentDetectionStatus(flowObj);
                break;
            case GET_TOUCH_STATUS:
                this.doGetTouchStatus(flowObj);
                break;
            case SET_TOUCH_STATUS:
                this.doSetTouchStatus(flowObj);
                break;
            default:
                isMatchRequest = false;
                break;
        }

        return isMatchRequest;
    }

    public final void doSetEnvironmentDetectionStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetEnvironmentDetectionStatus-begin");
        // Only 0 and 1 send a command. Other values leave the flow waiting for a reply that is not
        // requested.
        int status = (int) flowObj.getParameter().get(KEY_ENVIRONMENT_DETECTION_STATUS);
        if (status == 0) {
            this.mLorvevelAncMgr.setEnvironmentDetectionStatus(false);
        } else if (status == 1) {
            this.mLorvevelAncMgr.setEnvironmentDetectionStatus(true);
        }
        gLogger.d(TAG, "function = doSetEnvironmentDetectionStatus-end");
    }

    public void doSetTouchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "doSetTouchStatus-begin");
        // Only 0 and 1 reach the device. notifyTouchOnOff reports the result.
        int status = (int) flowObj.getParameter().get(TOUCH_STATUS);
        if (status == 0) {
            this.mLorvevelMmiMgr.setTouchStatus(false);
        } else if (status == 1) {
            this.mLorvevelMmiMgr.setTouchStatus(true);
        }
        gLogger.d(TAG, "doSetTouchStatus-end");
    }

    /*Callback and Listener Region Begin*/
    public LorvevelMmiListener mLorvevelMmiListener = new LorvevelMmiListener() {

        // Matches the completed stage by class simple name. Find-me, device-name and NV-write
        // completions end the running flow, and other stages are ignored.
        @Override
        public void OnRespSuccess(String actionName) {

            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            if (actionName.equals(MmiStageFindMe.class.getSimpleName())) {
                gLogger.d(TAG, "OnRespSuccess - MmiStageFindMe");
                LorvevelMyBudsInfo myBudsInfo = new LorvevelMyBudsInfo();
                if (mLorvevelSDK.mRunningFlow != null) {
                    mFindMeChannel = (int) mLorvevelSDK.mRunningFlow.getParameter().get(KEY_DEVICE_CHANNEL);
                    mFindMeState = (int) mLorvevelSDK.mRunningFlow.getParameter().get(KEY_BEHAVIOR);
                    myBudsInfo.setTargetDeviceChannel(mFindMeChannel);
                    myBudsInfo.setBehavior(mFindMeState);
                }

                LorvevelMyBudsMsg myBudsMsg = new LorvevelMyBudsMsg(myBudsInfo);
                updateResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        myBudsMsg
                );

            } else if (actionName.equals(MmiStageSetClassicDeviceName.class.getSimpleName()) && !mIsPartnerExisting) {
                gLogger.d(TAG, "OnRespSuccess - SetClassicDeviceName");
                LorvevelBaseMsg setDeviceNameMsg = new LorvevelBaseMsg();
                setDeviceNameMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                if (mLorvevelSDK.mRunningFlow != null) {
                    String deviceName = (String) mLorvevelSDK.mRunningFlow.getParameter().get(KEY_DEVICE_NAME);
                    setDeviceNameMsg.setMsgContent(deviceName);
                }
                updateResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        setDeviceNameMsg
                );
            } else if (actionName.equals(MmiStageSetClassicDeviceNameRelay.class.getSimpleName()) && mIsPartnerExisting) {
                gLogger.d(TAG, "OnRespSuccess - SetClassicDeviceNameRelay");
                LorvevelBaseMsg setDeviceNameMsg = new LorvevelBaseMsg();
                setDeviceNameMsg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                if (mLorvevelSDK.mRunningFlow != null) {
                    String deviceName = (String) mLorvevelSDK.mRunningFlow.getParameter().get(KEY_DEVICE_NAME);
                    setDeviceNameMsg.setMsgContent(deviceName);
                }
                updateResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        setDeviceNameMsg
                );
            } else if (actionName.equals(MmiStage_WriteNV.class.getSimpleName())) {
                gLogger.d(TAG, "OnRespSuccess - MmiStage_WriteNV");
                // An NV write ends only SET_ANC_SETTINGS, returning mSdkAncSettings as updated by
                // doSetAncSettings.
                if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS) {
                    LinkedList<LorvevelAncSettings> lorvevelAncSettings = new LinkedList<>();
                    lorvevelAncSettings.add(mSdkAncSettings);
                    LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(lorvevelAncSettings);
                    updateResult(
                            LorvevelStatusCode.STATUS_SUCCESS,
                            ancStatusMsg
                    );
                }
            }


        }

        @Override
        public void OnAncTurnOn(byte ancFilter) {
            // Records the filter only. The set flow is finished later by the gain or NV-write
            // reply.
            mAncOnOffStatus = ancFilter;
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
        }

        @Override
        public void OnAncTurnOff(byte ancPassthruFilter) {
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // Replies only when the running flow asked for SDK filter value 0; other flows see a
            // turn-off without a reply here.
            if ((int) resultFlowObj.getParameter().get(ANC_PASSTHRU_FILTER) == 0) {
                LinkedList<LorvevelAncSettings> lorvevelAncSettings = new LinkedList<>();
                lorvevelAncSettings.add(mSdkAncSettings);
                LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(lorvevelAncSettings);
                updateResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        ancStatusMsg
                );
            }
        }

        @Override
        public void OnPassThrough(byte ancFilter) {
            mAncOnOffStatus = ancFilter;
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
        }

        @Override
        public void OnGameModeStateChanged(boolean on) {
            gLogger.d(TAG, "onGameModeStateChanged");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            LorvevelBaseMsg smartSwitchMsg = new LorvevelBaseMsg();
            smartSwitchMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
            // On maps to 2 and off to 1, the same scheme doSetSmartSwitchStatus uses for requests.
            if (on) {
                smartSwitchMsg.setMsgContent(2);
            } else {
                smartSwitchMsg.setMsgContent(1);
            }

            updateResult(LorvevelStatusCode.STATUS_SUCCESS, smartSwitchMsg);
        }

        @Override
        public void OnBattery(byte role, byte level) {

            gLogger.d(TAG, "function = OnBattery, variable = role: " + role + "; level: " + level);
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            boolean isPartnerRole = false;
            // isPartnerRole marks the last expected answer: the partner's, or the agent's when no
            // partner exists.
            if (role == AgentPartnerEnum.AGENT.getId()) {
                isPartnerRole = !mIsPartnerExisting;
            } else if (role == AgentPartnerEnum.PARTNER.getId()) {
                isPartnerRole = true;
            }

            // Each answer is stored on its record whatever the running flow is. Any non-agent role
            // lands on the partner record.
            if (role == AgentPartnerEnum.AGENT.getId()) {
                mLorvevelDevice.setBatteryInfo(level);
            } else {
                mLorvevelDevicePartner.setBatteryInfo(level);
            }
            // The reply is built only for GET_BATTERY_INFO. With a partner, agent 80 then partner
            // 70 gives master 80 and slave 70 on the second answer. Without one, the slave level
            // is whatever the partner record already holds.
            if (isPartnerRole && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_BATTERY_INFO) {
                LorvevelBatteryInfo info = new LorvevelBatteryInfo();
                info.setMasterLevel(mLorvevelDevice.getBatteryInfo());
                info.setSlaveLevel(mLorvevelDevicePartner.getBatteryInfo());
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
                msg.setMsgContent(info);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }

        }

        @Override
        public void notifyAgentIsRight(boolean isAgentRight) {
            gLogger.d(TAG, "function = notifyAgentIsRight: " + isAgentRight);
            // The side flags are updated even with no running flow, but channels are assigned only
            // while a flow runs.
            mIsAgentRight = isAgentRight;
            mLorvevelSDK.gIsAgentRightSideDevice = isAgentRight;
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            if (isAgentRight) {
                mLorvevelDevice.setChannel(AudioChannel.STEREO_RIGHT);
                mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_LEFT);
            } else {
                mLorvevelDevice.setChannel(AudioChannel.STEREO_LEFT);
                mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_RIGHT);
            }
        }

        @Override
        public void notifyAncStatus(byte filter, short gain) {
            gLogger.d(TAG, "function = notifyAncStatus");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // The gain arrives in hundredths: 150 becomes 1.5. The filter is stored as the device
            // index, which queryCustomFilter later translates.
            mSdkAncSettings.setAncGain(gain / 100.0);
            mSdkAncSettings.setAncPassthruFilter(filter);
        }

        @Override
        public void notifyCustomResp(byte[] resp) {
            // No running-flow check is needed here, because updateResult skips the callback when
            // no flow is running.
            LorvevelBaseMsg customRespMsg = new LorvevelBaseMsg();
            customRespMsg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
            customRespMsg.setMsgContent(resp);
            updateResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    customRespMsg
            );
        }

        @Override
        public void notifyDeviceName(byte role, boolean status, boolean isDefault, String deviceName) {
            gLogger.d(TAG, "function = notifyDeviceName, variable = role: " + role + "; deviceName: " + deviceName + "; isDefault: " + isDefault);

            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            // An empty name that is not the default is ignored, so a blank reply does not
            // overwrite a name already stored.
            if(deviceName.length()==0&&!isDefault){
                return;
            }

            if (role == AgentPartnerEnum.AGENT.getId()) {
                mLorvevelDevice.setDeviceName(deviceName);
            } else {
                mLorvevelDevicePartner.setDeviceName(deviceName);
            }
        }

        @Override
        public void notifyFwInfo(byte role, String vid, String pid) {
            gLogger.d(TAG, "function = notifyFwInfo, variable = role: " + role);
            // The agent's PID is also stored as its MID.
            if (role == AgentPartnerEnum.AGENT.getId()) {
                mLorvevelDevice.setDeviceVid(vid);
                mLorvevelDevice.setDevicePid(pid);
                mLorvevelDevice.setDeviceMid(pid);
                // Ends GET_DEVICE_INFO here only when there is no partner; otherwise the partner's
                // info below sends both records.
                if (!mIsPartnerExisting) {
                    LinkedList<LorvevelDevice> deviceList = new LinkedList<>();
                    deviceList.add(mLorvevelDevice);
                    LorvevelDeviceInfoMsg deviceInfoMsg = new LorvevelDeviceInfoMsg(deviceList);
                    updateResult(
                            LorvevelStatusCode.STATUS_SUCCESS,
                            deviceInfoMsg
                    );
                }
            } else {
                mLorvevelDevicePartner.setDeviceVid(vid);
                mLorvevelDevicePartner.setDevicePid(pid);
                mLorvevelDevicePartner.setDeviceMid(pid);
                LinkedList<LorvevelDevice> deviceList = new LinkedList<>();
                deviceList.add(mLorvevelDevice);
                deviceList.add(mLorvevelDevicePartner);
                LorvevelDeviceInfoMsg deviceInfoMsg = new LorvevelDeviceInfoMsg(deviceList);
                updateResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        deviceInfoMsg
                );
            }
        }

        @Override
        public void notifyFieldTrialRelatedNV(byte role, FieldTrialRelatedNV value) {

        }

        @Override
        public void notifyFwVersion(byte role, String fwVersion) {

            // Stores the version only, because the flow is ended by notifyFwInfo, which
            // doGetDeviceInfo requests after the version.
            gLogger.d(TAG, "function = notifyFwInfo, variable = role: " + role);
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            if (role == AgentPartnerEnum.AGENT.getId()) {
                mLorvevelDevice.setFirmwareVer(fwVersion);
            } else {
                mLorvevelDevicePartner.setFirmwareVer(fwVersion);
            }


        }

        @Override
        public void notifyGameModeState(byte modeState) {
            gLogger.d(TAG, "function = notifyGameModeState");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            LorvevelBaseMsg smartSwitchMsg = new LorvevelBaseMsg();
            smartSwitchMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
            // Shifted into the 1/2 scheme used for smart switch: 0 becomes 1 and 1 becomes 2.
            smartSwitchMsg.setMsgContent(modeState + 1);

            updateResult(LorvevelStatusCode.STATUS_SUCCESS, smartSwitchMsg);
        }

        @Override
        public void notifyGetKeyMap(byte role, boolean singleOrDouble, List<LorvevelGestureInfo> list) {

            gLogger.d(TAG, "function = notifyGetKeyMap");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // Only GET_GESTURE_STATUS is answered, and only on the last expected role's reply,
            // found the same way as in OnBattery.
            if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS) {
                boolean isPartnerRole = false;
                if (role == AgentPartnerEnum.AGENT.getId()) {
                    isPartnerRole = mIsPartnerExisting ? false : true;
                } else if (role == AgentPartnerEnum.PARTNER.getId()) {
                    isPartnerRole = true;
                }

                // A false singleOrDouble on the final reply fails the flow instead of returning
                // gestures.
                if (isPartnerRole && !singleOrDouble) {
                    String reason = "GetGestureInfo has wrong status = " + singleOrDouble;
                    gLogger.d(TAG, "notifyGetGestureInfo: " + reason);
                    updateFailResult(mLorvevelSDK.mRunningFlow, reason);
                    return;
                }

                // The requested id is read back from the running flow's parameters to choose which
                // cached gestures to return.
                int receivedGestureId = (int) mLorvevelSDK.mRunningFlow.getParameter().get(KEY_GESTURE);
                List<LorvevelGestureInfo> gestureList = new ArrayList<>();
                if (receivedGestureId == 0xFF) {
                    if (isPartnerRole) {
                        gLogger.d(TAG, "GetGestureInfo: return all gesture info = " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                        LorvevelGestureMsg getGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(KeyActionInfo.getGotGestureSetting()));
                        updateResult(
                                LorvevelStatusCode.STATUS_SUCCESS,
                                getGestureMsg
                        );
                    }
                } else if (receivedGestureId == 0xFE || receivedGestureId == 0xFD) {
                    if (isPartnerRole) {
                        // 0xFE selects even ids (remainder 0) and 0xFD odd ids (remainder 1). With
                        // cached ids [1,2,3], 0xFE returns [2], and an empty selection fails the
                        // flow.
                        int combineGestureIndex = (receivedGestureId == 0XFE) ? 0 : 1;

                        for (LorvevelGestureInfo gestureInfo : KeyActionInfo.getGotGestureSetting()) {
                            if (gestureInfo.getGestureId() % 2 == combineGestureIndex) {
                                LorvevelGestureInfo gotGestureInfo = new LorvevelGestureInfo();
                                gotGestureInfo.setGestureId(gestureInfo.getGestureId());
                                gotGestureInfo.setActionId(gestureInfo.getActionId());
                                gestureList.add(gotGestureInfo);
                            }
                        }
                        if (gestureList.size() > 0) {
                            gLogger.d(TAG, "GetGestureInfo: total gesture info = " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                            gLogger.d(TAG, "GetGestureInfo: returned gesture info = " + getGestureInfoListString(gestureList));
                            LorvevelGestureMsg getGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(gestureList));
                            updateResult(
                                    LorvevelStatusCode.STATUS_SUCCESS,
                                    getGestureMsg
                            );
                        } else {
                            String reason = "It can't get corresponding gesture action id.";
                            gLogger.d(TAG, "notifyGetGestureInfo: " + reason);
                            updateFailResult(mLorvevelSDK.mRunningFlow, reason);
                            return;
                        }
                    }
                } else {
                    if (isPartnerRole) {
                        boolean gestureFoundFlag = false;
                        // Returns the first cached gesture with the exact id, or fails the flow
                        // when none matches.
                        for (LorvevelGestureInfo gestureInfo : KeyActionInfo.getGotGestureSetting()) {
                            if (gestureInfo.getGestureId() == receivedGestureId) {
                                LorvevelGestureInfo gotGestureInfo = new LorvevelGestureInfo();
                                gotGestureInfo.setGestureId(gestureInfo.getGestureId());
                                gotGestureInfo.setActionId(gestureInfo.getActionId());
                                gestureList.add(gotGestureInfo);
                                gestureFoundFlag = true;
                                break;
                            }
                        }
                        if (gestureFoundFlag == true) {
                            gLogger.d(TAG, "GetGestureInfo: total gesture info = " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                            gLogger.d(TAG, "GetGestureInfo: returned gesture info = " + getGestureInfoListString(gestureList));
                            LorvevelGestureMsg getGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(gestureList));
                            updateResult(
                                    LorvevelStatusCode.STATUS_SUCCESS,
                                    getGestureMsg
                            );
                        } else {
                            String reason = "It can't get corresponding gesture action id.";
                            gLogger.d(TAG, "notifyGetGestureInfo: " + reason);
                            updateFailResult(mLorvevelSDK.mRunningFlow, reason);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void notifyIrOnOff(byte onOff) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.AUTO_PAUSE);
            // 0xFF is treated as a failure and sent with no content. Any other value is reported
            // as enabled when non-zero.
            if (onOff == (byte) 0xFF) {
                updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
            } else {
                msg.setMsgContent(onOff != 0);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
        }

        @Override
        public void notifyLeakageDetectionStatus(byte role, byte status, byte[] info, AgentPartnerEnum leakageStatus) {
            gLogger.d(TAG, "function = notifyLeakageDetectionStatus");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            // A non-zero status fails the flow before the data is looked at.
            if (status != 0x00) {
                String reason = "Status is wrong: " + status;
                gLogger.d(TAG, "notifyLeakageDetectionStatus: " + reason);
                updateFailResult(mLorvevelSDK.mRunningFlow, reason);
                return;
            }

            // Only role-0 answers end the flow; other roles are ignored.
            if (role == 0) {
                if (info == null) {
                    gLogger.d(TAG, "notifyLeakageDetectionStatus: " + "Responsed data is invaid.");
                    updateFailResult(mLorvevelSDK.mRunningFlow, "Responsed data is invaid.");
                    return;
                }
                // Data other than three bytes starting with 0x01 is ignored without a reply.
                if (info[0] != 0x01 || info.length != 3) {
                    return;
                }

                LorvevelSealingInfo sealingInfo = new LorvevelSealingInfo();
                // Byte 1 belongs to the agent and byte 2 to the partner, so which of them is right
                // or left depends on the agent's side.
                if (mIsAgentRight) {
                    sealingInfo.setRightSealing(info[1] == 0 ? 0 : info[1]);
                    sealingInfo.setLeftSealing(info[2] == 0 ? 0 : info[2]);
                } else {
                    sealingInfo.setLeftSealing(info[1] == 0 ? 0 : info[1]);
                    sealingInfo.setRightSealing(info[2] == 0 ? 0 : info[2]);
                }
                LorvevelBaseMsg leakageDetectionMsg = new LorvevelBaseMsg();
                leakageDetectionMsg.setMessageId(LorvevelMessageID.SEALING_STATUS);
                leakageDetectionMsg.setMsgContent(sealingInfo);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, leakageDetectionMsg);
            }


        }

        @Override
        public void notifyLinkDeviceStatus(byte oldStatus, byte newStatus, byte[] btConnectionAddress, byte[] deviceNameStringBytes) {
            gLogger.d(TAG, "function = notifyLinkDeviceStatus: oldStatus: " + Converter.byte2HexStr(oldStatus) + "; newStatus: " + Converter.byte2HexStr(newStatus));

            LorvevelLinkDeviceStatus newLinkDevice = null;
            LorvevelLinkDeviceStatus updateLinkDevice = null;


            if (mLinkHistoryList != null) {
                for (int i = 0; i < mLinkHistoryList.size(); i++) {
                    updateLinkDevice = mLinkHistoryList.get(i);
                    // Matches the history entry by address content. The stored entry's statuses
                    // are updated in place, and the reported message takes the new name or, when
                    // none is given, the stored one.
                    if (Arrays.equals(updateLinkDevice.getAddress(), btConnectionAddress)) {
                        if (deviceNameStringBytes == null) {
                            newLinkDevice = new LorvevelLinkDeviceStatus(oldStatus, newStatus, btConnectionAddress, mLinkHistoryList.get(i).getName());
                        } else {
                            newLinkDevice = new LorvevelLinkDeviceStatus(oldStatus, newStatus, btConnectionAddress, deviceNameStringBytes);
                        }
                        updateLinkDevice.setOldStatus(oldStatus);
                        updateLinkDevice.setNewStatus(newStatus);
                        break;
                    }
                }
            }


            // An unknown address is still reported. It is added to the history only when a history
            // has been read.
            if (newLinkDevice == null) {
                newLinkDevice = new LorvevelLinkDeviceStatus(oldStatus, newStatus, btConnectionAddress, deviceNameStringBytes);

                if (mLinkHistoryList != null) {
                    // A separate object is added, so later in-place status updates do not change
                    // the message already sent.
                    mLinkHistoryList.add(new LorvevelLinkDeviceStatus(oldStatus, newStatus, btConnectionAddress, deviceNameStringBytes));
                }
            }
            LorvevelBaseMsg linkDeviceStatusMsg = new LorvevelBaseMsg();
            linkDeviceStatusMsg.setMessageId(LorvevelMessageID.LINK_DEVICE_STATUS);
            linkDeviceStatusMsg.setMsgContent(newLinkDevice);

            // With no flow running the change is pushed globally; otherwise it is delivered as the
            // running flow's result.
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, linkDeviceStatusMsg);
                return;
            }

            updateResult(LorvevelStatusCode.STATUS_SUCCESS, linkDeviceStatusMsg);
        }

        @Override
        public void notifyLinkHistory(int deviceNum, List<byte[]> dataList) {
            gLogger.d(TAG, "function = notifyLinkHistory: count: " + deviceNum);
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            LorvevelLinkDeviceStatus lorvevelLinkDeviceStatus;
            // Replaces the whole history on each read.
            mLinkHistoryList = new ArrayList<>();
            for (byte[] rawData : dataList) {
                // Each record is read as byte 0 status, bytes 1 to 6 address and bytes 7 to 36 a
                // 30-byte name. A record shorter than 37 bytes has its name zero-padded by
                // copyOfRange, and one shorter than 7 bytes throws.
                byte status = rawData[0];
                byte[] address = Arrays.copyOfRange(rawData, 1, 1 + 6);
                byte[] deviceName = Arrays.copyOfRange(rawData, 7, 37);
                // The old and new status both take the recorded value, because no change has
                // occurred yet.
                lorvevelLinkDeviceStatus = new LorvevelLinkDeviceStatus(status, status, address, deviceName);

                mLinkHistoryList.add(lorvevelLinkDeviceStatus);
            }

            LorvevelLinkHistoryInfo linkHistoryInfo = new LorvevelLinkHistoryInfo(mLinkHistoryList);
            LorvevelBaseMsg linkHistoryMsg = new LorvevelBaseMsg();
            linkHistoryMsg.setMessageId(LorvevelMessageID.LINK_HISTORY);
            linkHistoryMsg.setMsgContent(linkHistoryInfo);
            updateResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    linkHistoryMsg
            );

        }

        @Override
        public void notifyPairingModeState(byte state) {
            gLogger.d(TAG, "function = notifyPairingModeState: state: " + Converter.byte2HexStr(state));
            // The state is cached before the flow check, so doSetPairingMode compares against it
            // even when it arrives as a push.
            mPairingModeState = state;
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                LorvevelBaseMsg changedMsg = new LorvevelBaseMsg();
                changedMsg.setMessageId(LorvevelMessageID.PAIRING_MODE_STATE);
                changedMsg.setMsgContent(mPairingModeState);
                updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, changedMsg);
                return;
            }


            LorvevelBaseMsg pairingModeMsg = new LorvevelBaseMsg();
            pairingModeMsg.setMessageId(LorvevelMessageID.PAIRING_MODE_STATE);
            pairingModeMsg.setMsgContent(mPairingModeState);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, pairingModeMsg);


        }

        @Override
        public void notifyReadAncNv(byte[] nvData) {

            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;

            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // Stores the raw NV block read before a saving ANC set; no reply is sent here.
            mSdkAncSettings.setAncData(nvData);

        }

        @Override
        public void notifyPartnerIsExisting(boolean isPartnerExisting) {
            gLogger.d(TAG, "function = notifyPartnerIsExisting");
            // The partner flag is updated here and in the SDK even when no flow runs.
            mIsPartnerExisting = isPartnerExisting;
            mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            if (resultFlowObj != null) {
                // Only GET_TWS_CONNECT_STATUS is answered. Other flows, such as device info, just
                // see the updated flag.
                if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_TWS_CONNECT_STATUS) {
                    LorvevelBaseMsg twsConnectStatusMsg = new LorvevelBaseMsg();
                    twsConnectStatusMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
                    twsConnectStatusMsg.setMsgContent(mIsPartnerExisting);
                    updateResult(
                            LorvevelStatusCode.STATUS_SUCCESS,
                            twsConnectStatusMsg
                    );
                }
            }

        }

        @Override
        public void notifyReloadNv(byte role, boolean status) {
            gLogger.d(TAG, "function = notifyReloadNv");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            // Ends only SET_GESTURE_STATUS and RESET_GESTURE_STATUS flows, on the last expected
            // role's reload.
            if (resultFlowObj != null &&
                    ((resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_GESTURE_STATUS) ||
                            (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.RESET_GESTURE_STATUS))) {
                gLogger.d(TAG, "notifyReloadNv: SetGestureInfo status= " + status + ", role= " + Converter.byte2HexStr(role));
                boolean isPartnerRole = false;
                if (role == AgentPartnerEnum.AGENT.getId()) {
                    isPartnerRole = mIsPartnerExisting ? false : true;
                } else if (role == AgentPartnerEnum.PARTNER.getId()) {
                    isPartnerRole = true;
                }

                if (isPartnerRole) {
                    if (!status) {
                        String reason = "SetGestureInfo has wrong status =" + status;
                        gLogger.d(TAG, "notifySetGestureInfo: " + reason);
                        updateFailResult(mLorvevelSDK.mRunningFlow, reason);
                        return;
                    }
                    // On success the written list becomes the read list, so later merges and reads
                    // start from what the device now holds.
                    KeyActionInfo.setGotGestureSetting(KeyActionInfo.getToSetGestureSetting());
                    LorvevelGestureMsg gestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(KeyActionInfo.getToSetGestureSetting()));
                    updateResult(
                            LorvevelStatusCode.STATUS_SUCCESS,
                            gestureMsg
                    );
                }
            }

        }

        @Override
        public void notifySetAncPassThruGain(short result) {
            gLogger.d(TAG, "function = notifySetAncPassThruGain");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            // Replies only for a set without NV save; with save, the flow ends on the NV write
            // instead.
            if (!mSdkAncSettings.getSaveOrNot()) {
                LinkedList<LorvevelAncSettings> lorvevelAncSettings = new LinkedList<>();
                lorvevelAncSettings.add(mSdkAncSettings);
                LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(lorvevelAncSettings);
                updateResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        ancStatusMsg
                );
            }
        }

        @Override
        public void notifyGetPassThruGain(short result) {
            gLogger.d(TAG, "function = notifyGetPassThruGain");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            // Converts hundredths to a gain (50 becomes 0.5), maps the stored device filter to the
            // SDK filter, and takes that filter's gain from the settings object to fill the reply.
            mSdkAncSettings.setPassthruGain(result / 100.0);
            int getLorvevelFilter = queryCustomFilter();
            double getLorvevelGain = mSdkAncSettings.queryGain(getLorvevelFilter);
            mSdkAncSettings.setFilter(getLorvevelFilter);
            mSdkAncSettings.setGain(getLorvevelGain);
            LinkedList<LorvevelAncSettings> lorvevelAncSettings = new LinkedList<>();
            lorvevelAncSettings.add(mSdkAncSettings);
            LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(lorvevelAncSettings);
            updateResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    ancStatusMsg
            );
        }

        @Override
        public void notifyGetVaIndex(byte role, boolean existence, byte getAiIndex) {
            gLogger.d(TAG, "function = notifyGetVaIndex");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            // A missing agent setting returns without a reply. A single device replies straight
            // away, and with a partner the index is kept for the partner's answer.
            if (role == AgentPartnerEnum.AGENT.getId()) {
                if (!existence) {
                    gLogger.d(TAG, "notifyGetVaIndex: Agent doesn't exist AI setting.");
                    return;
                }
                if (!mIsPartnerExisting) {
                    LorvevelBaseMsg aiMsg = new LorvevelBaseMsg();
                    aiMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                    aiMsg.setMsgContent((int) getAiIndex);
                    updateResult(
                            LorvevelStatusCode.STATUS_SUCCESS,
                            aiMsg
                    );
                }
                mGetAiIndex = getAiIndex;

            } else if (role == AgentPartnerEnum.PARTNER.getId()) {
                if (!existence) {
                    String reason = "Partner doesn't exist AI setting.";
                    gLogger.d(TAG, "notifyGetVaIndex: " + reason);
                    updateFailResult(mLorvevelSDK.mRunningFlow, reason);
                    return;
                }
                // The flow succeeds only when both sides agree. Agent 2 and partner 2 report 2,
                // while agent 2 and partner 3 fail.
                if (getAiIndex == mGetAiIndex) {
                    LorvevelBaseMsg aiMsg = new LorvevelBaseMsg();
                    aiMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                    aiMsg.setMsgContent((int) getAiIndex);
                    updateResult(
                            LorvevelStatusCode.STATUS_SUCCESS,
                            aiMsg
                    );
                } else {
                    String reason = "Agent and Partner have the different AI setting.";
                    gLogger.d(TAG, "notifyGetVaIndex: " + reason);
                    updateFailResult(mLorvevelSDK.mRunningFlow, reason);
                    return;
                }
            }
        }

        @Override
        public void notifySetDeviceName(byte role, boolean result) {
            // No reply is sent here; SET_DEVICE_NAME ends in OnRespSuccess.
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
        }

        @Override
        public void notifySetKeyMap(byte role, boolean status) {
            // No reply is sent here; gesture writes end in notifyReloadNv.
            gLogger.d(TAG, "function = notifySetKeyMap");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
        }

        @Override
        public void notifySetShareModeStatus(byte status) {
            gLogger.d(TAG, "function = notifySetShareModeStatus: " + Converter.byte2HexStr(status));
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

            // A non-zero status fails the flow. Zero reports STATE_SET_SUCCESS rather than the new
            // mode.
            if (status != 0x00) {
                String reason = "Failed to set share mode: status= " + Converter.byte2HexStr(status);
                updateFailResult(resultFlowObj, reason);
                return;
            }

            LorvevelShareModeInfo shareMode = new LorvevelShareModeInfo(LorvevelShareModeInfo.ShareModeState.STATE_SET_SUCCESS);
            LorvevelBaseMsg shareModeMsg = new LorvevelBaseMsg();
            shareModeMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
            shareModeMsg.setMsgContent(shareMode);
            updateResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    shareModeMsg
            );

        }

        @Override
        public void notifyShareModeState(byte state) {
            gLogger.d(TAG, "function = notifyShareModeState: state: " + Converter.byte2HexStr(state));
            // Cached before the flow check so the next doSetShareMode compares against it. With no
            // flow running, the state is pushed globally.
            mShareModeState = state;
            LorvevelShareModeInfo shareModeInfo = new LorvevelShareModeInfo(state);
            LorvevelBaseMsg shareModeMsg = new LorvevelBaseMsg();
            shareModeMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
            shareModeMsg.setMsgContent(shareModeInfo);

            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, shareModeMsg);
                return;
            }

            updateResult(LorvevelStatusCode.STATUS_SUCCESS, shareModeMsg);
        }

        @Override
        public void notifySetVaIndex(byte role, boolean result) {
            gLogger.d(TAG, "function = notifySetVaIndex");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
        }

        @Override
        public void onResponseTimeout() {
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // The timeout message carries the running flow's message ID and "TIMEOUT: " followed
            // by its flow type.
            String reason = "TIMEOUT: " + resultFlowObj.getFlowEnum();
            LorvevelBaseMsg timeoutMsg = null;
            if (resultFlowObj != null) {
                gLogger.d(TAG, "onResponseTimeout: " + resultFlowObj.getFlowEnum());
                timeoutMsg = new LorvevelBaseMsg();
                timeoutMsg.setMessageId(resultFlowObj.getMsgID());
                timeoutMsg.setMsgContent(reason);
            }
            updateResult(
                    LorvevelStatusCode.STATUS_TIMEOUT,
                    timeoutMsg
            );
        }

        @Override
        public void notifyGetAntennaInfo(byte role, AntennaInfo antennaInfo) {

        }

        @Override
        public void notifyA2dpInfo(A2dpInfo a2dpInfo) {

        }

        @Override
        public void notifyDeviceType(boolean isHeadset) {

        }

        @Override
        public void onStopped(String reason) {
            gLogger.d(TAG, "onStopped: " + reason);
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // A manager stop fails the running flow, with the manager's reason after "FAIL: ".
            LorvevelBaseMsg failMsg = null;
            if (resultFlowObj != null) {
                gLogger.d(TAG, "onStopped: " + resultFlowObj.getFlowEnum());
                failMsg = new LorvevelBaseMsg();
                failMsg.setMessageId(resultFlowObj.getMsgID());
                failMsg.setMsgContent("FAIL: " + reason);
            }
            updateResult(
                    LorvevelStatusCode.STATUS_FAIL,
                    failMsg
            );
        }

        @Override
        public void notifyTouchOnOff(byte status) {
            try {
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.TOUCH_STATUS);
                // The byte widens with sign, so 0xFF is sent as -1 with STATUS_FAIL and 1 is sent
                // as 1.
                msg.setMsgContent((int) status);
                if (status == (byte) 0xFF) {
                    updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
                } else {
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
            } catch (Exception e) {
                gLogger.e(e);
                // Any exception while building the result fails the running flow instead.
                updateFailResult(mLorvevelSDK.mRunningFlow, "notifyTouchOnOff got exception");
            }
        }

        @Override
        public void notifyUpdateDeviceData(int notifyModuleId, Object value) {
            gLogger.d(TAG, "function = notifyUpdateDeviceData");
            try {
                // The value must be a byte array; any other type throws and is only logged.
                byte[] data = (byte[]) value;
                if (notifyModuleId == LorvevelDeviceOperationNotifyType.NOTIFY_PAIRING_MODE_STATE.getValue()) {
                    // Pairing-mode data uses its first byte as the state.
                    notifyPairingModeState(data[0]);
                } else if (notifyModuleId == LorvevelDeviceOperationNotifyType.NOTIFY_DEVICE_LINK_STATUS.getValue()) {
                    // Link-status data is read as byte 0 old status, byte 1 new status, bytes 2 to
                    // 7 address and bytes 8 to 37 name.
                    notifyLinkDeviceStatus(data[0], data[1], Arrays.copyOfRange(data, 2, 8), Arrays.copyOfRange(data, 8, 38));
                } else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_UNKNOWN.getValue()) {
                    // An unrecognised notification is pushed globally with its raw bytes.
                    LorvevelBaseMsg unknownRespMsg = new LorvevelBaseMsg();
                    unknownRespMsg.setMessageId(LorvevelMessageID.UNKNOWN_NOTIFY_FROM_DEVICE);
                    unknownRespMsg.setMsgContent((byte[]) value);
                    updateGlobalResult(
                            LorvevelStatusCode.STATUS_SUCCESS,
                            unknownRespMsg
                    );
                }
            } catch (Exception e) {
                gLogger.e(e);
            }


        }

        @Override
        public void notifyUpdateDeviceStatus(int notifyModuleId, int value) {
            gLogger.d(TAG, "function = notifyUpdateDeviceStatus");
            if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {

                // Device-pushed ANC changes update the shared filter, but the push carries a new
                // settings object holding only the SDK filter and one gain.
                mSdkAncSettings.setAncPassthruFilter(value);
                int getLorvevelFilter = queryCustomFilter();
                LinkedList<LorvevelAncSettings> lorvevelAncSettings = new LinkedList<>();
                LorvevelAncSettings notifyAncSettings = new LorvevelAncSettings();
                notifyAncSettings.setFilter(getLorvevelFilter);
                // ANC filters report the ANC gain, pass-through filters report the pass-through
                // gain, and OFF or an unmapped index reports 0.0.
                if (getLorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal() ||
                        getLorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal() ||
                        getLorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal() ||
                        getLorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
                    notifyAncSettings.setGain(mSdkAncSettings.getAncGain());
                } else if (getLorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal() ||
                        getLorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal() ||
                        getLorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal()) {
                    notifyAncSettings.setGain(mSdkAncSettings.getPassthruGain());
                } else {
                    notifyAncSettings.setGain(0.0);
                }
                lorvevelAncSettings.add(notifyAncSettings);
                LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(lorvevelAncSettings);
                updateGlobalResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        ancStatusMsg
                );
            } else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_AGENT_BATTERY.getValue()) {
                // Each battery push fills one level and sets the other two to -1, so receivers can
                // tell which side changed.
                LorvevelBatteryInfo info = new LorvevelBatteryInfo();
                info.setMasterLevel(value);
                info.setSlaveLevel(-1);
                info.setBoxLevel(-1);
                LorvevelBaseMsg batteryInfoMsg = new LorvevelBaseMsg();
                batteryInfoMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
                batteryInfoMsg.setMsgContent(info);
                updateGlobalResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        batteryInfoMsg
                );
            } else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_PARTNER_BATTERY.getValue()) {
                LorvevelBatteryInfo info = new LorvevelBatteryInfo();
                info.setMasterLevel(-1);
                info.setSlaveLevel(value);
                info.setBoxLevel(-1);
                LorvevelBaseMsg batteryInfoMsg = new LorvevelBaseMsg();
                batteryInfoMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
                batteryInfoMsg.setMsgContent(info);
                updateGlobalResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        batteryInfoMsg
                );
            } else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_BOX_BATTERY.getValue()) {
                LorvevelBatteryInfo info = new LorvevelBatteryInfo();
                info.setMasterLevel(-1);
                info.setSlaveLevel(-1);
                info.setBoxLevel(value);
                LorvevelBaseMsg batteryInfoMsg = new LorvevelBaseMsg();
                batteryInfoMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
                batteryInfoMsg.setMsgContent(info);
                updateGlobalResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        batteryInfoMsg
                );
            } else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_AWS_STATE.getValue()) {
                LorvevelBaseMsg AWSMsg = new LorvevelBaseMsg();
                AWSMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
                // The push is a boolean, and updateGlobalResult uses it to update the partner flag
                // before sending.
                AWSMsg.setMsgContent(value != 0);
                updateGlobalResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        AWSMsg
                );

                // A status read with no listener is queued so that notifyPartnerIsExisting
                // confirms the partner state.
                getTwsConnectStatus(null);

                // A value of 1 also asks the connector to re-check the device role.
                if (value == 1) {
                    mLorvevelSDK.getLorvevelDeviceConnector().checkDeviceRole();
                }

            } else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue()) {
                LorvevelBaseMsg touchStatusMsg = new LorvevelBaseMsg();
                touchStatusMsg.setMessageId(LorvevelMessageID.TOUCH_STATUS);
                touchStatusMsg.setMsgContent(value);
                updateGlobalResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        touchStatusMsg
                );
            }
        }
    };

    /**
     * Of these ANC callbacks, the environment-detection, timeout and stop callbacks send results;
     * the others are empty.
     */
    public LorvevelAncListener mLorvevelAncListener = new LorvevelAncListener() {
        @Override
        public void OnAncTurnOn(byte filterIndex) {

        }

        @Override
        public void OnRespSuccess(String actionName) {
            // Only checks for a running flow. ANC-manager stage successes end nothing here.
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }

        }

        @Override
        public void notifyAdaptiveEqDetectionRuntimeStatus(byte errorStatus, byte status) {

        }

        @Override
        public void notifyAdaptiveEqDetectionStatus(byte errorStatus, byte status) {

        }

        @Override
        public void notifyAdaptiveEqIndex(AgentPartnerEnum role, byte index) {

        }

        @Override
        public void notifyAdaptiveEqOutOfEarDetectionStatus(AgentPartnerEnum role, byte status) {

        }

        @Override
        public void notifyAdaptiveEqStatus(byte errorStatus, byte index) {

        }

        @Override
        public void notifyAdaptiveEqSuspendUpdateStatus(byte errorStatus, byte state) {

        }

        @Override
        public void notifyAncStatus(byte filter, short gain) {

        }

        @Override
        public void notifyAncUserTriggerResult(AncUserTriggerSettings ancUserTriggerSettings) {

        }

        @Override
        public void notifyAncUserTriggerState(String state) {

        }

        @Override
        public void notifyEarCanalCompensationStatus(byte status, byte leftStatus, byte rightStatus) {

        }

        @Override
        public void notifyEnvironmentDetectionInfo(EnvironmentDetectionInfo environmentDetectionInfo) {
            gLogger.d(TAG, "function = notifyEnvironmentDetectionInfo");
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj != null) {
                if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
                    LorvevelBaseMsg envDetectionInfoMsg = new LorvevelBaseMsg();
                    envDetectionInfoMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
                    // The noise values are swapped by side: a right agent passes the partner's
                    // noise then the agent's, and a left agent the reverse, so their order follows
                    // the side rather than the role.
                    envDetectionInfoMsg.setMsgContent(mIsAgentRight ?
                            new LorvevelEnvironmentDetectionInfo(environmentDetectionInfo.getLevel(), environmentDetectionInfo.getFFGain(), environmentDetectionInfo.getFBGain(), environmentDetectionInfo.getPartnerStationaryNoise(), environmentDetectionInfo.getAgentStationaryNoise()) :
                            new LorvevelEnvironmentDetectionInfo(environmentDetectionInfo.getLevel(), environmentDetectionInfo.getFFGain(), environmentDetectionInfo.getFBGain(), environmentDetectionInfo.getAgentStationaryNoise(), environmentDetectionInfo.getPartnerStationaryNoise()));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, envDetectionInfoMsg);
                }
            }
        }

        @Override
        public void notifyEnvironmentDetectionStatus(byte errorStatus, byte status) {
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj != null) {
                // Status reads and writes both end here, with the status as an int on success or
                // getEDErrorMsg text on failure.
                if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS ||
                        (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ENVIRONMENT_DETECTION_STATUS)) {
                    LorvevelBaseMsg envDetectionStatusMsg = new LorvevelBaseMsg();
                    envDetectionStatusMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);
                    if (errorStatus == 0x00) {
                        envDetectionStatusMsg.setMsgContent((int) status);
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, envDetectionStatusMsg);
                    } else {
                        envDetectionStatusMsg.setMsgContent(getEDErrorMsg(errorStatus));
                        updateResult(LorvevelStatusCode.STATUS_FAIL, envDetectionStatusMsg);
                    }
                } else if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
                    LorvevelBaseMsg envDetectionInfoMsg = new LorvevelBaseMsg();
                    envDetectionInfoMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
                    // For an info read, only an error ends the flow here; on success the flow
                    // waits for notifyEnvironmentDetectionInfo.
                    if (errorStatus != 0x00) {
                        envDetectionInfoMsg.setMsgContent(getEDErrorMsg(errorStatus));
                        updateResult(LorvevelStatusCode.STATUS_FAIL, envDetectionInfoMsg);
                    }

                }
            }
        }

        @Override
        public void notifyFullAdaptiveAncPerformanceData(AgentPartnerEnum role, byte index, byte[] performance) {

        }

        @Override
        public void notifyFullAdaptiveAncReport(byte state, byte[] report) {

        }

        @Override
        public void notifyFullAdaptiveAncStatus(byte state, FullAdaptiveAncInfo fullAdaptiveAncInfo) {

        }

        @Override
        public void notifySetAncPassThruGain(short result) {

        }

        @Override
        public void notifyUpdateDeviceData(int notifyModuleId, Object value) {
            // Device-pushed environment info is pushed globally with the same side-based noise
            // order used for reads.
            if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_INFO.getValue()) {
                LorvevelBaseMsg envDetectionInfoMsg = new LorvevelBaseMsg();
                envDetectionInfoMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
                EnvironmentDetectionInfo detectionInfo = (EnvironmentDetectionInfo) value;
                envDetectionInfoMsg.setMsgContent(mIsAgentRight ?
                        new LorvevelEnvironmentDetectionInfo(detectionInfo.getLevel(), detectionInfo.getFFGain(), detectionInfo.getFBGain(), detectionInfo.getPartnerStationaryNoise(), detectionInfo.getAgentStationaryNoise()) :
                        new LorvevelEnvironmentDetectionInfo(detectionInfo.getLevel(), detectionInfo.getFFGain(), detectionInfo.getFBGain(), detectionInfo.getAgentStationaryNoise(), detectionInfo.getPartnerStationaryNoise()));
                updateGlobalResult(
                        LorvevelStatusCode.STATUS_SUCCESS,
                        envDetectionInfoMsg
                );


            }
        }

        @Override
        public void notifyUpdateDeviceStatus(int notifyModuleId, int value) {

        }

        @Override
        public void notifyWindDetectionStatus(byte errorStatus, byte status) {
        }

        @Override
        public void notifyWindInfo(byte errorStatus, byte[] windInfo) {
        }

        @Override
        public void onResponseTimeout() {
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            String reason = "TIMEOUT: " + resultFlowObj.getFlowEnum();
            LorvevelBaseMsg timeoutMsg = null;
            if (resultFlowObj != null) {
                gLogger.d(TAG, "onResponseTimeout: " + resultFlowObj.getFlowEnum());
                timeoutMsg = new LorvevelBaseMsg();
                timeoutMsg.setMessageId(resultFlowObj.getMsgID());
                timeoutMsg.setMsgContent(reason);
            }
            updateResult(
                    LorvevelStatusCode.STATUS_TIMEOUT,
                    timeoutMsg
            );
        }

        @Override
        public void onStopped(String reason) {
            gLogger.d(TAG, "onStopped: " + reason);
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            LorvevelBaseMsg failMsg = null;
            if (resultFlowObj != null) {
                gLogger.d(TAG, "onStopped: " + resultFlowObj.getFlowEnum());
                failMsg = new LorvevelBaseMsg();
                failMsg.setMessageId(resultFlowObj.getMsgID());
                failMsg.setMsgContent("FAIL: " + reason);
            }
            updateResult(
                    LorvevelStatusCode.STATUS_FAIL,
                    failMsg
            );
        }
    };
    /*Callback and Listener Region End*/

    /*Utility Region Begin*/
    private byte[] generateWriteBackAncData() {
        // Builds the 12-byte ANC record written back to NV. Byte 0 is 1 for any non-zero filter,
        // byte 1 is the filter index, and bytes 2 and 3 stay zero.
        byte[] writeData = new byte[12];


        int filter = mSdkAncSettings.getAncPassthruFilter();
        double ancGain = mSdkAncSettings.getAncGain();
        double passThruGain = mSdkAncSettings.getPassthruGain();

        int ancFilterMode = mSdkAncSettings.getAncMode();
        if (filter != 0) {
            writeData[0] = 0x01;
        } else {
            writeData[0] = 0x00;
        }

        writeData[1] = (byte) filter;

        // Gains are stored as truncated hundredths: an ANC gain of 1.5 becomes 150 in bytes 4 and
        // 5, and a pass-through gain of 0.3 becomes 30 in bytes 6 and 7.
        short tempShort = (short) (ancGain * 100);
        byte[] tempByteArray = Converter.shortToBytes(tempShort);
        writeData[4] = tempByteArray[0];
        writeData[5] = tempByteArray[1];

        tempShort = (short) (passThruGain * 100);
        tempByteArray = Converter.shortToBytes(tempShort);
        writeData[6] = tempByteArray[0];
        writeData[7] = tempByteArray[1];

        // The filter mode fills bytes 8 to 11, in the byte order Converter.intToByteArray
        // produces.
        int tempInt = ancFilterMode;
        tempByteArray = Converter.intToByteArray(tempInt);
        writeData[8] = tempByteArray[0];
        writeData[9] = tempByteArray[1];
        writeData[10] = tempByteArray[2];
        writeData[11] = tempByteArray[3];

        return writeData;
    }

    /**
     * Starts from the stored gains and replaces only the gain of the chosen filter family, then
     * saves both gains, the device filter and the caller's filter and gain. A filter outside the
     * enum's range throws ArrayIndexOutOfBoundsException.
     */
    private int queryLorvevelFilterAndSetSetting(int sdkFilter, double sdkGain) {
        int dstFilter;
        double ancGain;
        double passthruGain;
        ancGain = mSdkAncSettings.getAncGain();
        passthruGain = mSdkAncSettings.getPassthruGain();
        switch (LorvevelAncSettings.UI_ANC_FILTER.values()[sdkFilter]) {
            case OFF:
                dstFilter = AB1562_ANC_INDEX.ANC_OFF;
                break;
            case ANC1:
                dstFilter = AB1562_ANC_INDEX.ANC_FILTER_1;
                ancGain = sdkGain;
                break;
            case ANC2:
                dstFilter = AB1562_ANC_INDEX.ANC_FILTER_2;
                ancGain = sdkGain;
                break;
            case ANC3:
                dstFilter = AB1562_ANC_INDEX.ANC_FILTER_3;
                ancGain = sdkGain;
                break;
            case ANC4:
                dstFilter = AB1562_ANC_INDEX.ANC_FILTER_4;
                ancGain = sdkGain;
                break;
            case PassThrough1:
                dstFilter = AB1562_ANC_INDEX.PASSTHRU_FILTER_1;
                passthruGain = sdkGain;
                break;
            case PassThrough2:
                dstFilter = AB1562_ANC_INDEX.PASSTHRU_FILTER_2;
                passthruGain = sdkGain;
                break;
            case PassThrough3:
                dstFilter = AB1562_ANC_INDEX.PASSTHRU_FILTER_3;
                passthruGain = sdkGain;
                break;
            // Enum constants not listed above map to device index 0, which is the same as OFF.
            default:
                dstFilter = 0;
                break;
        }

        mSdkAncSettings.setAncGain(ancGain);
        mSdkAncSettings.setPassthruGain(passthruGain);
        mSdkAncSettings.setAncPassthruFilter(dstFilter);
        mSdkAncSettings.setGain(sdkGain);
        mSdkAncSettings.setFilter(sdkFilter);

        return dstFilter;
    }

    private int queryCustomFilter() {
        // Inverse of the mapping above. Device indices 5 to 8, or any value not listed, map back
        // to OFF.
        int srcFilter = mSdkAncSettings.getAncPassthruFilter();
        int customFilter;
        switch (srcFilter) {
            case AB1562_ANC_INDEX.ANC_FILTER_1:
                customFilter = LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal();
                break;
            case AB1562_ANC_INDEX.ANC_FILTER_2:
                customFilter = LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal();
                break;
            case AB1562_ANC_INDEX.ANC_FILTER_3:
                customFilter = LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal();
                break;
            case AB1562_ANC_INDEX.ANC_FILTER_4:
                customFilter = LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal();
                break;
            case AB1562_ANC_INDEX.PASSTHRU_FILTER_1:
                customFilter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal();
                break;
            case AB1562_ANC_INDEX.PASSTHRU_FILTER_2:
                customFilter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal();
                break;
            case AB1562_ANC_INDEX.PASSTHRU_FILTER_3:
                customFilter = LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal();
                break;
            case AB1562_ANC_INDEX.ANC_OFF:
            default:
                customFilter = LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal();
                break;
        }

        return customFilter;
    }

    public final void saveAncSettingToNv() {
        gLogger.d(TAG, "function = saveAncSettingToNv");
        byte[] writeBack = generateWriteBackAncData();
        // The record is written with the partner flag, so the manager can write it to both sides.
        this.mLorvevelMmiMgr.saveAncData(writeBack, mIsPartnerExisting);
    }

    /**
     * Maps environment-detection error codes 1 to 4 to messages for the user; any other code gives
     * "unknown error".
     */
    private String getEDErrorMsg(byte errorStatus) {
        switch (errorStatus) {
            case 1:
                return "Please turn on ANC.";
            case 2:
                return "Please check partner status.";
            case 3:
                return "Please check feature enable status.";
            case 4:
                return "Please turn off PassThrough.";
        }
        return "unknown error";
    }

    /*Utility Region End*/

    public class AB1562_ANC_INDEX {
        private AB1562_ANC_INDEX() {

        }

        /**
         * Device-side filter indices: 0 is off, 1 to 4 are ANC filters and 9 to 11 are
         * pass-through filters. The gap between 4 and 9 has no mapping in either direction.
         */
        public static final int ANC_OFF = 0;
        public static final int ANC_FILTER_1 = 1;
        public static final int ANC_FILTER_2 = 2;
        public static final int ANC_FILTER_3 = 3;
        public static final int ANC_FILTER_4 = 4;
        public static final int PASSTHRU_FILTER_1 = 9;
        public static final int PASSTHRU_FILTER_2 = 10;
        public static final int PASSTHRU_FILTER_3 = 11;
    }

}
