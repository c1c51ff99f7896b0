package com.lorvevel.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libmmi158x.stage.MmiStage;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioGroup;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import com.lorvevel.libmmi158x.Utility.KeyActionUtility;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.message.LorvevelConversationDenoisingSetting;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import com.lorvevel.libanc.model.AncUserTriggerUtils;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libmmi.stage.MmiStageFindMe;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceName;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceNameRelay;
import com.lorvevel.libmmi.stage.MmiStage_WriteNV;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.lorvevel.libmmi158x.model.KeyActionInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import java.io.File;
import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelCodecConfig;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroupBisInfo;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import java.util.Arrays;
import com.lorvevel.sdk.api.message.LorvevelGroupChatInfo;
import com.lorvevel.sdk.api.message.LorvevelGroupChatListInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioMetadata;
import java.nio.charset.StandardCharsets;
import com.lorvevel.libanc.model.EnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelAdaptiveEqInfo;
import com.lorvevel.sdk.api.message.LorvevelFeatureCapabilities;
import com.lorvevel.sdk.api.message.LorvevelPBPInfo;
import com.lorvevel.sdk.api.utils.AudioChannel;
import com.lorvevel.libanc.model.FullAdaptiveAncInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncPerformanceInfo;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.message.LorvevelWindInfo;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import java.util.Map;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;


/**
 * Implements the listener interfaces of all four managers, so this one object receives every reply
 * the constructor subscribes it to. Callbacks that matter to no flow here keep empty bodies, and a
 * reply that arrives while an unrelated flow is running is mostly ignored by checks on the running
 * flow's enum.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl,
        LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {
    /**
     * Besides tagging log lines, TAG is the key under which the constructor registers this object
     * as listener with each of the four managers.
     */
    protected String TAG = "AB158xDeviceControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    /**
     * The player for the sealing test music. It is created, replaced and released only inside
     * blocks that hold mPlayerLock, each on its own worker thread started by playMusic or
     * stopPlayMusic.
     */
    MediaPlayer mPlayer = null;
    private final Object mPlayerLock = new Object();

    /**
     * Names of keys in the FlowObj parameter maps. Requests, do... methods and notify callbacks
     * spell these same strings as literals, so a key has to match in every place it is written and
     * read, including the callbacks that read it back from mRunningFlow.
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
    private final String ANC_SYNC_MODE = "ANC_SYNC_MODE";
    private final String KEY_AUTO_PAUSE_ONOFF = "AUTO_PAUSE_ONOFF";
    private final String KEY_AUTO_POWER_OFF_INTERVAL = "AUTO_POWER_OFF_INTERVAL";
    private final String SMART_SWITCH_STATUS = "SMART_SWITCH_STATUS";
    private final String SEND_CUSTOM_CMD = "SEND_CUSTOM_CMD";
    private final String RESP_CUSTOM_TYPE = "RESP_CUSTOM_TYPE";
    private final String SHARE_MODE_ONOFF = "SHARE_MODE_ONOFF";
    private final String TOUCH_STATUS = "TOUCH_STATUS";
    private final String ADVANCED_PASSTHROUGH_STATUS = "ADVANCED_PASSTHROUGH_STATUS";
    private final String KEY_SIDETONE_INFO = "KEY_SIDETONE_INFO";
    private final String KEY_GAME_CHAT_MIX_RATIO = "KEY_GAME_CHAT_MIX_RATIO";
    private final String KEY_GAME_MIC_VOLUME = "KEY_GAME_MIC_VOLUME";
    private final String KEY_ENVIRONMENT_DETECTION_STATUS = "KEY_ENVIRONMENT_DETECTION_STATUS";
    private final String KEY_WIND_DETECTION_STATUS = "KEY_WIND_DETECTION_STATUS";

    private final String ANC_USER_TRIGGER_INPUT_PATH = "ANC_USER_TRIGGER_INPUT_PATH";
    private final String ANC_USER_TRIGGER_OUTPUT_PATH = "ANC_USER_TRIGGER_OUTPUT_PATH";
    private final String LEFT_USER_UNAWARE_THRESHOLD = "LEFT_USER_UNAWARE_THRESHOLD";
    private final String RIGHT_USER_UNAWARE_THRESHOLD = "RIGHT_USER_UNAWARE_THRESHOLD";
    private final String LEFT_USER_TRIGGER_COEF = "LEFT_USER_TRIGGER_COEF";
    private final String RIGHT_USER_TRIGGER_COEF = "RIGHT_USER_TRIGGER_COEF";

    private final String EAR_CANAL_COMPENSATION_STATUS = "EAR_CANAL_COMPENSATION_STATUS";
    private final String KEY_ANC_STREAM_STATUS = "KEY_ANC_STREAM_STATUS";
    private final String KEY_SEALING_MUSIC_PATH = "SEALING_MUSIC_PATH";
    private final String ADAPTIVE_EQ_DETECTION_STATUS = "ADAPTIVE_EQ_DETECTION_STATUS";
    private final String ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS = "ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS";
    private final String ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS = "ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS";
    private final String PARTNER_EXIST = "PARTNER_EXIST";
    private final String KEY_FULL_ADAPTIVE_ANC_INDEX = "KEY_FULL_ADAPTIVE_ANC_INDEX";
    private final String KEY_FULL_ADAPTIVE_ANC_MODE = "KEY_FULL_ADAPTIVE_ANC_MODE";
    private final String KEY_FULL_ADAPTIVE_ANC_POWER_SAVING_MODE = "KEY_FULL_ADAPTIVE_ANC_POWER_SAVING_MODE";
    private final String KEY_FULL_ADAPTIVE_ANC_ACTIVE_RATE = "KEY_FULL_ADAPTIVE_ANC_ACTIVE_RATE";
    private final String KEY_FULL_ADAPTIVE_ANC_PASSIVE_RATE = "KEY_FULL_ADAPTIVE_ANC_PASSIVE_RATE";
    private final String KEY_FULL_ADAPTIVE_ANC_FREEZE_ENGINEERING_MODE = "KEY_FULL_ADAPTIVE_ANC_FREEZE_ENGINEERING_MODE";
    private final String KEY_FULL_ADAPTIVE_ANC_COEF_UPDATE_TIME = "KEY_FULL_ADAPTIVE_ANC_COEF_UPDATE_TIME";

    private final String KEY_BIS_SCAN_MODE = "KEY_BIS_SCAN_MODE";
    private final String KEY_BIS_BROADCAST_SOURCE = "KEY_BIS_BROADCAST_SOURCE";
    private final String KEY_BIS_PLAY_SBUGROUP = "KEY_BIS_PLAY_SBUGROUP";
    private final String KEY_BIS_PLAY_INDEX = "KEY_BIS_PLAY_INDEX";
    private final String KEY_BROADCAST_CODE = "KEY_BROADCAST_CODE";

    private final String KEY_GROUP_CHAT_GET_CONTEXT_INFO_GROUP_INDEX = "KEY_GROUP_CHAT_GET_CONTEXT_INFO_GROUP_INDEX";
    private final String KEY_GROUP_CHAT_ADD_INFO_ACTIVE = "KEY_GROUP_CHAT_ADD_INFO_ACTIVE";
    private final String KEY_GROUP_CHAT_ADD_INFO_ROLE = "KEY_GROUP_CHAT_ADD_INFO_ROLE";
    private final String KEY_GROUP_CHAT_ADD_INFO_CONTEXT_INFO = "KEY_GROUP_CHAT_ADD_INFO_CONTEXT_INFO";
    private final String KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_GROUP_INDEX = "KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_GROUP_INDEX";
    private final String KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_ON_OFF = "KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_ON_OFF";

    private final String KEY_GROUP_CHAT_DELETE_INFO_GROUP_INDEX = "KEY_GROUP_CHAT_DELETE_INFO_GROUP_INDEX";

    private final String KEY_NVKEY_RESP_NVID_INFO = "KEY_NVKEY_RESP_NVID_INFO";
    private final String KEY_NVKEY_RESP_NVID_LEFT_ROLE = "KEY_NVKEY_RESP_NVID_LEFT_ROLE";
    private final String KEY_NVKEY_RESP_NVID_ID = "KEY_NVKEY_RESP_NVID_ID";

    private final String KEY_DSP_SUSPEND_LEFT_ROLE = "KEY_DSP_SUSPEND_LEFT_ROLE";
    private final String KEY_DSP_RESUME_LEFT_ROLE = "KEY_DSP_RESUME_LEFT_ROLE";
    private final String KEY_DYNAMIC_LR_STATUS = "KEY_DYNAMIC_LR_STATUS";
    private final String KEY_DYNAMIC_LR_GESTURE = "KEY_DYNAMIC_LR_GESTURE";
    private final String KEY_DYNAMIC_LR_GESTURE_LIST = "KEY_DYNAMIC_LR_GESTURE_LIST";

    // Conversation Denoising
    private final String KEY_CONVERSATION_DENOISING_PT_GAIN = "KEY_CONVERSATION_DENOISING_PT_GAIN";
    private final String KEY_CONVERSATION_DENOISING_EQ_MODE = "KEY_CONVERSATION_DENOISING_EQ_MODE";

    /**
     * Find-me channel and behavior copied from the running flow when OnRespSuccess sees
     * MmiStageFindMe complete. doGetFindMyBuds answers from these cached values without asking the
     * device, so both read 0 until a find-me request has succeeded.
     */
    volatile int mFindMeChannel = 0;
    volatile int mFindMeState = 0;

    /**
     * Written by OnPassThrough and by the fallback branch of OnAncTurnOn with the byte the manager
     * passes.
     */
    volatile byte mAncOnOffStatus;
    volatile byte mAncIndex;
    volatile short mAncPassThruGain;

    /**
     * Set by notifyAgentIsRight; false until the device reports. Every left/right mapping in this
     * class flips on it: adaptive EQ indexes, sealing values, stationary noise, ANC performance
     * sides, NVKEY/DSP role selection and gesture id parity.
     */
    volatile boolean mIsAgentRight;

    /**
     * Whether the TWS partner is connected. It is written by notifyPartnerIsExisting and by a
     * TWS_STATUS push in updateGlobalResult, mirrored into the SDK, and stamped onto each flow in
     * execFlow; many do... methods cancel the request when it is false.
     */
    volatile boolean mIsPartnerExisting;
    /**
     * Set when the partner's NV reload succeeds during SET_MULTI_AI_STATUS and cleared by
     * doSetMultiAiStatus before sending. notifyReloadNv only reports the agent's success once this
     * is true or no partner exists.
     */
    volatile boolean mIsSetPartnerMultiAi;
    /**
     * AI index requested by doSetMultiAiStatus; reported back by notifyReloadNv once both reloads
     * succeed.
     */
    volatile int mSetAiIndex;
    /**
     * The agent's AI index from notifyGetVaIndex, kept so the partner's reply can be compared with
     * it; equal values succeed, different values fail the flow.
     */
    volatile int mGetAiIndex;
    /**
     * Stored by notifySidetoneState and paired with the level in notifySidetoneLevel, which sends
     * the report. doGetSidetoneStatus requests the state before the level so this is current when
     * the level arrives.
     */
    boolean mSidetoneIsOn;
    /**
     * Outcome of the stop call made directly in stopAncUserTrigger before its flow is queued;
     * doStopAncUserTrigger only reports this stored value.
     */
    boolean mStopAncUserTriggerResult = false;
    /**
     * Buffers for notifyFullAdaptiveAncPerformanceData. IIR UI data is a 100-byte block per side
     * taken from the offset 0 packet; FIR data is 1200 bytes, 300 groups of four, filled as 640
     * bytes from offset 1 and 560 from offset 2. The agent's IIR buffer stays null until its first
     * offset 0 packet.
     */
    byte[] _agent_iir_ui_data;
    byte[] _agent_fir_coef_data = new byte[1200];
    byte[] _partner_iir_ui_data = new byte[100];
    byte[] _partner_fir_coef_data = new byte[1200];

    /**
     * Last content byte from a successful notifyAdaptiveEqStatus; a value other than 0x01 is
     * logged as a warning there.
     */
    byte _adaptive_eq_status = 0;
    /**
     * Agent's adaptive EQ index from the last AGENT notification, -1 until one arrives.
     * notifyAdaptiveEqIndex pairs it with the PARTNER reply, so the agent reply has to come first
     * or the partner report carries -1 or an older value.
     */
    int mAgentAdaptiveEqIndex = -1;
    /**
     * The single copy of ANC state shared by all ANC flows. AncPassthruFilter holds the device
     * filter index and Filter the UI ordinal; gains are in the device value divided by 100. It is
     * filled by notifyAncStatus, notifyGetPassThruGain, notifyReadAncNv and
     * queryLorvevelFilterAndSetSetting, and is the object sent in every ANC status report.
     */
    LorvevelAncSettings mSdkAncSettings = new LorvevelAncSettings();
    /**
     * Shared between the get and set ear canal compensation flows. doGetEarCanalCompensationStatus
     * replaces it with a fresh object; doSetEarCanalCompensationStatus only changes its OnOff, so
     * filters from the previous get stay until the device reply overwrites them.
     */
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();

    /**
     * Dynamic left/right gestures as read from both NVKEYs. Cleared at the start of each get flow,
     * appended by the left and right read callbacks, and replaced with the written list after a
     * successful set.
     */
    List<LorvevelGestureInfo> mGotDynamicLRGestureSetting = new ArrayList<>();

    /**
     * Merged list being written by doSetDynamicLRGestureStatusFlow. Both NVKEY payloads and the
     * final report are generated from it, so it must stay unchanged until the last reload
     * completes.
     */
    List<LorvevelGestureInfo> mToSetDynamicLRGestureSetting = new ArrayList<>();
    LorvevelSDK mLorvevelSDK = null;
    LorvevelConnector mLorvevelConnector;
    String mTargetAddr;
    /**
     * The linker host for mTargetAddr; all four managers send through this one host.
     */
    AbstractHost mAbstractHost;
    LorvevelDevice mLorvevelDevice, mLorvevelDevicePartner;
    /**
     * A GattLinkParam for BLE and LE Audio, an SppLinkParam otherwise; chosen once in the
     * constructor.
     */
    LinkParam mLinkParam;
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelMmiMgr158x mLorvevelMmiMgr158x;
    LorvevelAncMgr mLorvevelAncMgr;

    /**
     * Wires the control to the connector's device: resolves the host, builds the link parameters,
     * and creates the four managers. Each manager gets the same address, host and LinkParam,
     * registers this object as listener under TAG, and is set to stop when a command fails.
     */
    public AB158xDeviceControl(LorvevelSDK lorvevelSDK, LorvevelConnector connector){
        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = connector;
        mLorvevelDevice = connector.getDevice();
        mTargetAddr = mLorvevelDevice.getTargetAddr();
        mAbstractHost = mLorvevelConnector.getLorvevelLinker().getHost(mTargetAddr);

        // The partner has no connection of its own. It is a plain record filled from partner-role
        // replies (battery, name, firmware) and reported next to the agent, with the agent's
        // preferred protocol copied over.
        mLorvevelDevicePartner = new LorvevelDevice();
        mLorvevelDevicePartner.setPreferredProtocol(mLorvevelDevice.getPreferredProtocol());

        // BLE and LE Audio need a GATT link and carry the related device address of the pair. Any
        // other preferred protocol, including an unset one, falls to SPP.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE ||
                mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA){
            mLinkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            ((GattLinkParam)mLinkParam).setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        }else{
            mLinkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }

        mLorvevelMmiMgr = new LorvevelMmiMgr(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelMmiMgr.addListener(TAG, this);
        mLorvevelMmiMgr.setMgrStopWhenFail(true);

        mLorvevelMmiMgr1568 = new LorvevelMmiMgr1568(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelMmiMgr1568.addListener(TAG, this);
        mLorvevelMmiMgr1568.setMgrStopWhenFail(true);

        mLorvevelMmiMgr158x = new LorvevelMmiMgr158x(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelMmiMgr158x.addListener(TAG, this);
        mLorvevelMmiMgr158x.setMgrStopWhenFail(true);

        mLorvevelAncMgr = new LorvevelAncMgr(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelAncMgr.addListener(TAG, this);
        mLorvevelAncMgr.setMgrStopWhenFail(true);
    }

    // Reports the collected LE Audio group and clears it
    private synchronized void callbackPaReport() {
        // Runs under the object's monitor, the same lock the 8714 metadata branch of
        // notifyUpdateDeviceData holds. The pending group is therefore read and cleared in one
        // step, and a metadata message arriving later finds null and returns.
        LorvevelLeAudioGroup returnValue = mLeAudioGroup;
        mLeAudioGroup = null;

        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.LEAUDIO_SUBGROUP);
        result.setMsgContent(returnValue);
        // Goes through updateGlobalResult, so the group is pushed to the global listener with
        // LEAUDIO_SUBGROUP; no queued flow is completed by it.
        updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }
    /**
     * Group parsed from the 8705 notification and waiting for its metadata; null when nothing is
     * pending.
     */
    LorvevelLeAudioGroup mLeAudioGroup;

    /**
     * One-shot timer that reports the pending group after 500 ms when no metadata notification
     * arrives to complete it first.
     */
    private Timer mTimerForLeAudioGroup;
    private TimerTask mTimerTaskForLeAudioGroup;

    /**
     * Builds a GROUP_CHAT_ADD_GROUP stage from the context fields and sends it on the 158x
     * manager. The completion lambda captures flowObj so the reply finishes the flow that asked.
     * The int arguments are narrowed by a byte cast, so 257 is sent as 1 and 255 as 0xFF.
     */
    private void doAddGroupChatInfoCmd(FlowObj flowObj, int infoActive, int infoRole, LorvevelGroupChatContextInfo context) {
        Context cont = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage mmiStage = new MmiStage(mLorvevelMmiMgr158x, cont, "GROUP_CHAT_ADD_GROUP");
        mmiStage.setRequestUInt8("info_active", (byte) infoActive);
        mmiStage.setRequestUInt8("info_role", (byte) infoRole);
        mmiStage.setRequestUInt8("context_group_ida_type", (byte) context.getGroupIdaType());
        mmiStage.setRequestArray("context_group_ida", context.getGroupIda());
        mmiStage.setRequestArray("context_giv", context.getGiv());
        mmiStage.setRequestArray("context_gskd", context.getGskd());
        mmiStage.setRequestArray("context_group_irk", context.getGroupIrk());
        mmiStage.setRequestArray("context_group_key", context.getGroupKey());
        mmiStage.setRequestUInt32("context_aa_prime", context.getAaPrime());
        mmiStage.setRequestArray("context_group_name", context.getGroupName());
        mmiStage.onSendCompletion((result, responseStage) ->
                onAddGroupChatInfoCmdCompleted(flowObj, result, responseStage));

        mLorvevelMmiMgr158x.sendCmd(mmiStage);
    }

    /**
     * Sends GROUP_CHAT_DELETE_GROUP for one index; the completion echoes that same index back as
     * the result content, not anything read from the reply.
     */
    private void doDeleteGroupChatInfoCmd(FlowObj flowObj, int index) {
        Context cont = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage mmiStage = new MmiStage(mLorvevelMmiMgr158x, cont, "GROUP_CHAT_DELETE_GROUP");
        mmiStage.setRequestUInt8("group_index", (byte) index);
        mmiStage.onSendCompletion((result, responseStage) ->
                onDeleteGroupChatInfoCmdCompleted(flowObj, index, result, responseStage));

        mLorvevelMmiMgr158x.sendCmd(mmiStage);
    }

    /**
     * Reads the conversation denoising state with DSP_REALTIME_AMBIENT_CTRL. The fixed fields
     * match the set commands below (ambient_event 16, type 3, submode 0, zero params) except
     * scenario_event, which is 0x0B here, 12 for the EQ mode and 9 for the pass-through gain, and
     * value, which is zero for this read.
     */
    private void doGetConversationDenoisingSettingCmd(FlowObj flowObj) {
        Context cont = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage mmiStage = new MmiStage(mLorvevelMmiMgr158x, cont, "DSP_REALTIME_AMBIENT_CTRL");
        mmiStage.setRequestUInt32("ambient_event", 0x10);
        mmiStage.setRequestUInt8("ambient_type", (byte) 0x03);
        mmiStage.setRequestUInt8("scenario_submode", (byte) 0x00);
        mmiStage.setRequestUInt8("scenario_event", (byte) 0x0B);
        mmiStage.setRequestUInt32("value", 0x00);
        mmiStage.setRequestUInt16("param1", (short) 0x00);
        mmiStage.setRequestUInt8("param2", (byte) 0x00);

        mmiStage.onSendCompletion((result, responseStage) ->
                onGetConversationDenoisingSettingCmdCompleted(flowObj, result, responseStage));

        mLorvevelMmiMgr158x.sendCmd(mmiStage);
    }

    /**
     * Asks for one group's context; the completion receives groupIndex so the result can carry the
     * requested index, which the reply does not supply.
     */
    private void doGetGroupChatContextInfoCmd(FlowObj obj, int groupIndex) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "GROUP_CHAT_GET_GROUP_CONTEXT");
        stage.setRequestUInt8("group_index", (byte) groupIndex);
        stage.onSendCompletion((status, stage1) -> onGetGroupChatContextInfoCmdCompleted(groupIndex, obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * The response timeout is set on the shared 158x manager, so any command sent on it before
     * this completion arrives also gets 500 ms. onGetGroupChatListInfoCmdCompleted restores
     * TIMEOUT_RACE_CMD_NOT_RSP.
     */
    private void doGetGroupChatListInfoCmd(FlowObj obj) {
        mLorvevelMmiMgr158x.setRespTimeout(500);
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "GROUP_CHAT_CAPABILITY");
        stage.onSendCompletion((status, stage1) -> onGetGroupChatListInfoCmdCompleted(obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Reads the BIS state; the completion reports the stateType field of the reply as an int.
     */
    private void doGetLeAudioBisStateCmd(FlowObj obj) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_GET_BIS_STATE");
        stage.onSendCompletion((status, stage1) -> onGetLeAudioBisStateCmdCompleted(obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * The index is sent as a 32-bit field and echoed back as the result content on completion.
     */
    private void doPlayLeAudioBisIndexCmd(FlowObj obj, int index) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_PLAY_BIS_BY_INDEX");
        stage.setRequestUInt32("bis_index", index);
        stage.onSendCompletion((status, stage1) -> onPlayLeAudioBisIndexCmdCompleted(obj, index, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Only subGroup.index is sent, narrowed to a byte; the whole subgroup object is handed back as
     * the result content.
     */
    private void doPlayLeAudioBisSubGroupCmd(FlowObj obj, LorvevelLeAudioSubGroup subGroup) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_PLAY_BIS");
        stage.setRequestUInt8("sub_group_idx", (byte) subGroup.index);
        stage.onSendCompletion((status, stage1) -> onPlayLeAudioBisSubGroupCmdCompleted(obj, subGroup, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doResetLeAudioBisCmd(FlowObj obj) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_BIS_RESET");
        stage.onSendCompletion((status, stage1) -> onResetLeAudioBisCmdCompleted(obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * The mode goes out as one byte and is echoed back on completion; discovered sources arrive
     * later as 8704 notifications.
     */
    private void doScanLeAudioBroadcastSourceBisCmd(FlowObj obj, int mode) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_SCAN_BROADCAST_SOURCE");
        stage.setRequestUInt8("scan_mode", (byte) mode);
        stage.onSendCompletion((status, stage1) -> onScanLeAudioBroadcastSourceBisCmdCompleted(obj, mode, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Sends the chosen source's address, address type and advertising SID. Indexes 0 to 5 of
     * getAddr() are read, so a shorter array throws on the calling thread before anything is sent.
     * A source built by genBisBroadcastSource already had its address reversed, so reversing again
     * here returns the bytes to the order the device sent.
     */
    private void doSelectLeAudioBroadcastSourceCmd(FlowObj obj, LorvevelLeAudioBroadcastSource source) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_SELECT_BROADCAST_SOURCE");
        // the device expects the address bytes in reverse order
        stage.setRequestUInt8("source_bd_addr_0", source.getAddr()[5]);
        stage.setRequestUInt8("source_bd_addr_1", source.getAddr()[4]);
        stage.setRequestUInt8("source_bd_addr_2", source.getAddr()[3]);
        stage.setRequestUInt8("source_bd_addr_3", source.getAddr()[2]);
        stage.setRequestUInt8("source_bd_addr_4", source.getAddr()[1]);
        stage.setRequestUInt8("source_bd_addr_5", source.getAddr()[0]);
        stage.setRequestUInt8("source_addr_type", (byte) source.getAddrType());
        stage.setRequestUInt8("source_adv_sid", (byte) source.getAdvertisingSid());
        stage.onSendCompletion((status, stage1) -> onSelectLeAudioBroadcastSourceCmdCompleted(obj, source, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Switches one group on or off; both ints narrowed to bytes, groupIndex echoed on completion.
     */
    private void doSetGroupChatInfoActiveSwitchCmd(FlowObj obj, int groupIndex, int switchVal) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "GROUP_CHAT_SET_ACTIVE");
        stage.setRequestUInt8("group_index", (byte) groupIndex);
        stage.setRequestUInt8("active", (byte) switchVal);
        stage.onSendCompletion((status, stage1) -> onSetGroupChatInfoActiveSwitchCmdCompleted(obj, groupIndex, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * The code array is sent unchanged with no length check here, and the same array is echoed as
     * the result content.
     */
    private void doSetLeAudioBroadcastCodeCmd(FlowObj obj, byte[] code) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_SET_BROADCAST_CODE");
        stage.setRequestArray("data", code);
        stage.onSendCompletion((status, stage1) -> onSetLeAudioBroadcastCodeCmdCompleted(obj, code, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doStopLeAudioBisCmd(FlowObj obj) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_STOP_BIS");
        stage.onSendCompletion((status, stage1) -> onStopLeAudioBisCmdCompleted(obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Maps a nonzero adaptive EQ status byte to a hint for the user. 1 to 4 have texts; any other
     * value, 0 included, gives "unknown error". Callers attach it only when the matching SET flow
     * is running.
     */
    private String getAdaptiveEqErrorMsg(byte status) {
        String errorMsg = "";
        switch (status) {
            case 1:
                errorMsg = "Please turn on Adaptive EQ.";
                break;

            case 2:
                errorMsg = "Please turn off ANC.";
                break;
            case 3:
                errorMsg = "Please check partner status.";
                break;

            case 4:
                errorMsg = "Please check feature enable status.";
                break;

            default:
                errorMsg = "unknown error";
                break;
        }

        return errorMsg;
    }

    /**
     * Status 0x00 gives content true and, through the byte overload of performResult,
     * STATUS_SUCCESS; any other status gives false with STATUS_FAIL. If delivering the result
     * throws, the catch sends a fail result carrying the exception text to the same flow.
     */
    private void onAddGroupChatInfoCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        Boolean result = false;
        if (status == 0x00) {
            result = true;
        }
        try {
            performResult(obj, status, result);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * The deleted index is the result content whatever the status; the status byte only picks
     * success or failure.
     */
    private void onDeleteGroupChatInfoCmdCompleted(FlowObj obj, int groupIndex, byte status, MmiStage stage) {
        try {
            performResult(obj, status, groupIndex);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * The reply array holds the switch in byte 0 (0x01 means on, any other value off), a status in
     * byte 1 and the level in byte 2. A reply shorter than three bytes, or without that field,
     * throws and the catch ends the flow with a fail result instead.
     */
    private void onGetConversationDenoisingSettingCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        try {
            byte[] ConversationDenoisingSetting = stage.getResponseArray("dsp_realtime_ambient_ctrl_dynamic_resp");

            boolean switchOn = (ConversationDenoisingSetting[0] == 0x01);
            byte status1 = ConversationDenoisingSetting[1];
            byte level = ConversationDenoisingSetting[2];

            LorvevelConversationDenoisingSetting lorvevelConversationDenoisingSetting = new LorvevelConversationDenoisingSetting(switchOn, status1, level);
            performResult(obj, status, lorvevelConversationDenoisingSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * First of the two read callbacks queued by doGetDynamicLRGestureStatusFlow. It only appends
     * the left NVKEY's gestures to the shared cache and sends nothing on success; the right-side
     * callback filters the combined list and reports, so the left stage has to complete before the
     * right one.
     */
    private void onGetDynamicLGestureStatusCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        try {
            byte[] payload = stage.getResponseArray("payload");

            // The second flag chooses the left (false) or right (true) layout. The call is static
            // on KeyActionUtility, so the setting is shared and has to be made right before each
            // parse or generate call.
            KeyActionUtility.setParam(false, false);

            List<LorvevelGestureInfo> result = new ArrayList<>();

            // An empty NVKEY payload is replaced by KeyActionUtility's default list rather than
            // reported as empty.
            if (payload.length == 0) {
                result = KeyActionUtility.genDefaultResult();
            } else {
                result = KeyActionUtility.parseKeyMap(Converter.bytes2HexStrWithoutSeparator(payload));
            }

            for (LorvevelGestureInfo gestureInfo : result) {
                mGotDynamicLRGestureSetting.add(gestureInfo);
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * Second read callback: appends the right NVKEY's gestures, then filters the combined cache by
     * the selector given to getDynamicLRGestureStatus and reports. A failed selection sends a fail
     * result and returns before the success report.
     */
    private void onGetDynamicRGestureStatusCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        try {
            byte[] payload = stage.getResponseArray("payload");

            KeyActionUtility.setParam(false, true);

            List<LorvevelGestureInfo> result = new ArrayList<>();

            if (payload.length == 0) {
                result = KeyActionUtility.genDefaultResult();
            } else {
                result = KeyActionUtility.parseKeyMap(Converter.bytes2HexStrWithoutSeparator(payload));
            }

            for (LorvevelGestureInfo gestureInfo : result) {
                mGotDynamicLRGestureSetting.add(gestureInfo);
            }

            // The selector is read from the SDK's running flow, not from obj; it is the packId
            // stored under this key by getDynamicLRGestureStatus. A missing value throws on
            // unboxing and ends in the catch below.
            int checkLRGestureValue = (Integer) mLorvevelSDK.mRunningFlow.getParameter().get("KEY_DYNAMIC_LR_GESTURE");
            List<LorvevelGestureInfo> slectedGestureSetting = new ArrayList<>();
            LorvevelGestureMsg lorvevelGestureMsg = new LorvevelGestureMsg(null);
            // 255: all gestures, 254: even gesture ids, 253: odd gesture ids, otherwise a single gesture id
            if (checkLRGestureValue == 255) {
                gLogger.d(TAG, "state = GetDynamicLRGestureInfo: return all gesture info: " + getGestureInfoListString(mGotDynamicLRGestureSetting));
                lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(mGotDynamicLRGestureSetting));
            } else if (checkLRGestureValue == 254 || checkLRGestureValue == 253) {
                // Copies matching entries rather than sharing them. Example: cached ids {1, 2, 4}
                // give {2, 4} for 254 and {1} for 253. A negative id yields -1 from Java's %, so
                // it matches neither parity.
                boolean matchEven = checkLRGestureValue == 254;
                for (LorvevelGestureInfo gestureInfo : mGotDynamicLRGestureSetting) {
                    if (gestureInfo.getGestureId() % 2 == ((matchEven) ? 0 : 1)) {
                        LorvevelGestureInfo newGesture = new LorvevelGestureInfo();
                        newGesture.setGestureId(gestureInfo.getGestureId());
                        newGesture.setActionId(gestureInfo.getActionId());
                        slectedGestureSetting.add(newGesture);
                    }
                }

                // An empty selection fails the flow instead of returning an empty gesture list.
                if (slectedGestureSetting.size() > 0) {
                    gLogger.d(TAG, "state = GetDynamicLRGestureInfo: total gesture info: " +
                                   getGestureInfoListString(mGotDynamicLRGestureSetting));
                    gLogger.d(TAG, "state = GetDynamicLRGestureInfo: returned gesture info: " +
                                   getGestureInfoListString(slectedGestureSetting));
                    lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(slectedGestureSetting));
                } else {
                    String errorMsg = "It can't get corresponding dynamic LR gesture action id.";
                    gLogger.d(TAG, "error = " + errorMsg);
                    performFailResult(obj, errorMsg);
                    return;
                }
            } else {
                // Only the first entry with the requested id is returned; later duplicates in the
                // cache are ignored.
                boolean isFound = false;
                for (LorvevelGestureInfo gestureInfo : mGotDynamicLRGestureSetting) {
                    if (gestureInfo.getGestureId() == checkLRGestureValue) {
                        isFound = true;
                        LorvevelGestureInfo newGesture = new LorvevelGestureInfo();
                        newGesture.setGestureId(gestureInfo.getGestureId());
                        newGesture.setActionId(gestureInfo.getActionId());
                        slectedGestureSetting.add(newGesture);
                        gLogger.d(TAG, "state = GetDynamicLRGestureInfo: total gesture info: " +
                                       getGestureInfoListString(mGotDynamicLRGestureSetting));
                        gLogger.d(TAG, "state = GetDynamicLRGestureInfo: returned gesture info: " +
                                       getGestureInfoListString(slectedGestureSetting));
                        lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(slectedGestureSetting));
                        break;
                    }
                }
                if (!isFound) {
                    String errorMsg = "It can't get corresponding gesture action id.";
                    gLogger.d(TAG, "error = " + errorMsg);
                    performFailResult(obj, errorMsg);
                    return;
                }
            }

            // Sent through obj.performUpdate, so it reaches the flow's update callback
            // (performReadResult for the get request) with STATUS_SUCCESS.
            lorvevelGestureMsg.setMessageId(LorvevelMessageID.DYNAMIC_LR_GESTURE_STATUS);
            if (!obj.performUpdate(LorvevelStatusCode.STATUS_SUCCESS, lorvevelGestureMsg)) {
                gLogger.i(TAG, "ResultUpdate is null, it is old architecture flow.");
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * Builds the context from the reply fields with the requested groupIndex. aaPrime arrives as
     * an unsigned 32-bit value in a long and is cast to int, so a value above 0x7FFFFFFF becomes
     * negative.
     */
    private void onGetGroupChatContextInfoCmdCompleted(int groupIndex, FlowObj obj, byte status, MmiStage stage) {
        try {
            short idaType = stage.getResponseUInt8("context_group_ida_type");
            byte[] ida = stage.getResponseArray("context_group_ida");
            byte[] giv = stage.getResponseArray("context_giv");
            byte[] gskd = stage.getResponseArray("context_gskd");
            byte[] gatIRK = stage.getResponseArray("context_group_irk");
            byte[] gatGroupKey = stage.getResponseArray("context_group_key");
            long aaPrime = stage.getResponseUInt32("context_aa_prime");
            byte[] name = stage.getResponseArray("context_group_name");
            LorvevelGroupChatContextInfo result = new LorvevelGroupChatContextInfo(groupIndex, idaType, ida, giv, gskd, gatIRK, gatGroupKey, (int) aaPrime, name);
            performResult(obj, status, result);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * Restores the normal timeout first, before any exception can skip it. No reply field is read:
     * a zero status alone means group chat is enabled, so any other status gives false with
     * STATUS_FAIL.
     */
    private void onGetGroupChatListInfoCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        mLorvevelMmiMgr158x.setRespTimeout(LorvevelMmiMgr158x.TIMEOUT_RACE_CMD_NOT_RSP);
        Boolean isGroupChatEnabled = status == 0x00;
        try {
            performResult(obj, status, isGroupChatEnabled);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * stateType is read from the reply even when the status byte reports failure; a missing field
     * throws into the catch.
     */
    private void onGetLeAudioBisStateCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        try {
            int stateType = stage.getResponseUInt8("stateType");
            performResult(obj, status, stateType);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void onPlayLeAudioBisIndexCmdCompleted(FlowObj obj, int index, byte status, MmiStage stage) {
        try {
            performResult(obj, status, index);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void onPlayLeAudioBisSubGroupCmdCompleted(FlowObj obj, LorvevelLeAudioSubGroup subGroup, byte status,
            MmiStage stage) {
        try {
            performResult(obj, status, subGroup);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * doSetDynamicLRGestureStatusFlow queues four reloads and only the last passes isSetState
     * true, so the first three completions do nothing here. On the last, the written list becomes
     * the cached list and is reported as DYNAMIC_LR_GESTURE_STATUS with STATUS_SUCCESS.
     */
    private void onReloadDynamicGestureStatusCmdCompleted(boolean isSetState, FlowObj obj, byte status, MmiStage stage) {
        try {
            if (isSetState) {
                mGotDynamicLRGestureSetting.clear();

                // Entries are copied one by one instead of assigning the list reference, so the
                // clear() at the start of the next set flow empties only the old to-set list, not
                // this cache.
                for (int i = 0; i < mToSetDynamicLRGestureSetting.size(); i++) {
                    mGotDynamicLRGestureSetting.add(mToSetDynamicLRGestureSetting.get(i));
                }
                LorvevelGestureMsg lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(mToSetDynamicLRGestureSetting));
                lorvevelGestureMsg.setMessageId(LorvevelMessageID.DYNAMIC_LR_GESTURE_STATUS);
                if (!obj.performUpdate(LorvevelStatusCode.STATUS_SUCCESS, lorvevelGestureMsg)) {
                    gLogger.i(TAG, "ResultUpdate is null, it is old architecture flow.");
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * Status 0x00 yields content true and success; any other status yields false with STATUS_FAIL.
     */
    private void onResetLeAudioBisCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        Boolean isLastBisUsed = status == 0x00;
        try {
            performResult(obj, status, isLastBisUsed);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void onScanLeAudioBroadcastSourceBisCmdCompleted(FlowObj obj, int mode, byte status, MmiStage stage) {
        try {
            performResult(obj, status, mode);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void onSelectLeAudioBroadcastSourceCmdCompleted(FlowObj obj, LorvevelLeAudioBroadcastSource source, byte status,
            MmiStage stage) {
        try {
            performResult(obj, status, source);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * The requested mode is the result content; only the status byte decides between success and
     * failure.
     */
    private void onSetConversationDenoisingEqModeCmdCompleted(FlowObj obj, int eqMode, byte status, MmiStage stage) {
        try {
            performResult(obj, status, eqMode);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void onSetConversationDenoisingPtGainLevelCmdCompleted(FlowObj obj, int gainLevel, byte status, MmiStage stage) {
        try {
            performResult(obj, status, gainLevel);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * Content is always true; the status byte alone chooses STATUS_SUCCESS or STATUS_FAIL.
     */
    private void onSetConversationDenoisingSwitchOnCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        try {
            performResult(obj, status, true);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * The written key is reported by the final reload of doSetDynamicLRGestureStatusFlow, so only a
     * failed write ends the flow here.
     */
    private void onSetDynamicLGestureStatusCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        if (status != 0x00) {
            performFailResult(obj, "SetDynamicLGestureStatus failed: " + status);
        }
    }

    /**
     * Same as the left handler: a successful write sends nothing and the final reload reports,
     * while a failed write ends the flow with a fail result naming the status.
     */
    private void onSetDynamicRGestureStatusCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        if (status != 0x00) {
            performFailResult(obj, "SetDynamicRGestureStatus failed: " + status);
        }
    }

    /**
     * The requested on/off value is echoed as content; the status byte picks the status code.
     */
    private void onSetDynamicLRStatusCmdCompleted(FlowObj obj, int enable, byte status, MmiStage stage) {
        try {
            performResult(obj, status, enable);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void onSetGroupChatInfoActiveSwitchCmdCompleted(FlowObj obj, int groupIndex, byte status, MmiStage stage) {
        try {
            performResult(obj, status, groupIndex);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void onSetLeAudioBroadcastCodeCmdCompleted(FlowObj obj, byte[] code, byte status, MmiStage stage) {
        try {
            performResult(obj, status, code);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void onStopLeAudioBisCmdCompleted(FlowObj obj, byte status, MmiStage stage) {
        Boolean isStopSuccess = status == 0x00;
        try {
            performResult(obj, status, isStopSuccess);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }
    /**
     * Maps a device filter index to a UI_ANC_FILTER ordinal for the ear canal compensation info.
     * Only 0 to 4 and 9 to 11 are mapped; any other index, hybrid 5 to 7 or vivid 12 to 14
     * included, returns 0. The no-argument queryCustomFilter below also maps hybrid and vivid
     * indexes.
     */
    private int queryCustomFilter(int filterIndex) {

        switch (filterIndex) {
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
     * Runs the change callbacks on a new thread: onGlobalChanged first, then the flow's own
     * listener when it has one, so listener code never runs on the thread that delivered the
     * reply.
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
    /**
     * Update callback for the newer SET-style flows. It looks up the running flow under
     * gFairLocker and delivers the result to it on a new thread. If the lock cannot be had within
     * 3 seconds, or no flow is running, the result is only logged; runNextFlow is called in every
     * case, after the lock is released.
     */
    private void performChangedResult(LorvevelStatusCode code, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = performChangedResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(msg));
        boolean locked = false;
        try {
            // tryLock() succeeds at once when the lock is free; otherwise the timed call waits up
            // to 3000 ms. An interrupt during the wait lands in the catch with locked still false.
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                locked = true;
                FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
                if (runningFlow != null) {
                    performChangedCallbackByThread(runningFlow, code, msg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            // Unlocks only when this call took the lock, so a failed tryLock never releases a lock
            // held by another thread.
            if (locked) {
                mLorvevelSDK.gFairLocker.unlock();
            }
        }
        mLorvevelSDK.runNextFlow();
    }
    /**
     * Same as performChangedCallbackByThread for read results: onGlobalRead, then the listener's
     * onRead.
     */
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
     * Update callback for the newer GET-style flows; identical locking and queue behavior to
     * performChangedResult, but delivered through the read callbacks.
     */
    private void performReadResult(LorvevelStatusCode code, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = performReadResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(msg));
        boolean locked = false;
        try {
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                locked = true;
                FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
                if (runningFlow != null) {
                    performReadCallbackByThread(runningFlow, code, msg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (locked) {
                mLorvevelSDK.gFairLocker.unlock();
            }
        }
        mLorvevelSDK.runNextFlow();
    }
    /**
     * Wraps the content in a message tagged with the flow's own message id and passes it to the
     * flow's update callback. Returns false for older flows built without setUpdate;
     * onResponseTimeout and onStopped then fall back to updateResult.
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
     * Task scheduled by startTimerForLeAudioGroup; when it fires, the pending group is reported
     * without metadata.
     */
    public class TimerTaskForLeAudioGroup extends TimerTask {
        private TimerTaskForLeAudioGroup() {}

        @Override
        public void run() {
            callbackPaReport();
        }
    }
    /**
     * Cancels any pending timer first, so a second group notification restarts the 500 ms wait
     * instead of scheduling a second report. The new group has already replaced mLeAudioGroup, so
     * only the latest group is reported.
     */
    private void startTimerForLeAudioGroup() {
        stopTimerForLeAudioGroup();
        mTimerForLeAudioGroup = new Timer();
        mTimerTaskForLeAudioGroup = new AB158xDeviceControl.TimerTaskForLeAudioGroup();
        mTimerForLeAudioGroup.schedule(mTimerTaskForLeAudioGroup, 500);
    }
    /**
     * Cancels both the Timer thread and the scheduled task and clears the references; does nothing
     * when neither exists.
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
     * Starts the sealing test music on its own thread while holding mPlayerLock. prepare() blocks
     * only that worker. Failures in setDataSource, prepare or start are logged and do not stop
     * doGetSealingStatusWithMusic, which sends the leakage detection request regardless.
     */
    private void playMusic(final String filepath) {
        new Thread(new Runnable() {
            @RequiresApi(api = 26)
            @Override
            public void run() {
                synchronized (mPlayerLock) {
                    try {
                        // An existing player is stopped while it is playing and is always released here.
                        if (mPlayer != null) {
                            if (mPlayer.isPlaying()) {
                                mPlayer.pause();
                                mPlayer.stop();
                            }
                            mPlayer.release();
                            mPlayer = null;
                        }

                        // A new player for each call; the old one was released above, so at most
                        // one player exists under the lock.
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(filepath);
                        mPlayer.prepare();
                        mPlayer.start();
                    } catch (Exception e) {
                        gLogger.e(e);
                    }
                }
            }
        }).start();
    }
    /**
     * Stops and releases the player on a new thread under mPlayerLock. updateResult calls it
     * whenever a result is delivered while GET_SEALING_STATUS_WITH_MUSIC is running, whether that
     * result is a success, a failure or a cancel.
     */
    private void stopPlayMusic() {
        new Thread(new Runnable() {
            @RequiresApi(api = 26)
            @Override
            public void run() {
                synchronized (mPlayerLock) {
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
            }
        }).start();
    }
    /**
     * Queues an ADD_GROUP_CHAT_INFO flow whose execution is doAddGroupChatInfoFlow and whose
     * result goes through performChangedResult. The three arguments travel in the parameter map
     * under the literal keys read back there.
     */
    @Override
    public void addGroupChatInfo(int active, int role, LorvevelGroupChatContextInfo contextInfo, @Nullable LorvevelDeviceListener controlFlowListener) {
        HashMap<String, Object> oParam = new HashMap<String, Object>();
        oParam.put("KEY_GROUP_CHAT_ADD_INFO_ACTIVE", active);
        oParam.put("KEY_GROUP_CHAT_ADD_INFO_ROLE", role);
        oParam.put("KEY_GROUP_CHAT_ADD_INFO_CONTEXT_INFO", contextInfo);
        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.ADD_GROUP_CHAT_INFO, LorvevelMessageID.GROUP_CHAT_ADD_INFO, oParam, controlFlowListener);
        obj.setExecution(this::doAddGroupChatInfoFlow);
        obj.setUpdate((code, msg) -> {
            performChangedResult(code, msg);
        });
        mLorvevelSDK.addFlow(obj);
    }

    /**
     * Checks by parity that every gesture id belongs to the agent's side. With the agent on the
     * right, any odd id returns false; with it on the left, any even id does. An empty list
     * returns true. Example: agent right, {2, 4} gives true and {2, 3} false. A negative odd id
     * gives -1 from % and passes for either side.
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
     * Builds a new list of API settings from gesture infos, keeping order; a null list throws.
     */
    public final List<LorvevelGestureSettings> ConvertToGestureSettings(List<LorvevelGestureInfo> gestureInfolist) {
        List<LorvevelGestureSettings> gestureSettingsList = new ArrayList<LorvevelGestureSettings>();
        for (int i = 0; i < gestureInfolist.size(); i++) {
            gestureSettingsList.add(new LorvevelGestureSettings(gestureInfolist.get(i).getGestureId(), gestureInfolist.get(i).getActionId()));
        }
        return gestureSettingsList;
    }
    /**
     * Reverse of ConvertToGestureSettings, again into a new list.
     */
    public final List<LorvevelGestureInfo> ConvertToGestureInfo(List<LorvevelGestureSettings> gestureSettingsList) {
        List<LorvevelGestureInfo> gestureInfolist = new ArrayList<LorvevelGestureInfo>();
        for (int i = 0; i < gestureSettingsList.size(); i++) {
            gestureInfolist.add(new LorvevelGestureInfo(gestureSettingsList.get(i).getGestureId(), gestureSettingsList.get(i).getActionId()));
        }
        return gestureInfolist;
    }
    /**
     * Battery replies for GET_BATTERY_INFO. doGetBatteryInfo asks the agent, and the partner too
     * when the flow recorded one. The report goes out on the reply that completes the set: the
     * agent's when no partner exists (partner level forced to -1), otherwise the partner's.
     * Example: agent 80 then partner 75 reports master 80, slave 75 on the second reply.
     */
    @Override
    public final void OnBattery(byte role, byte battery) {
        gLogger.d(TAG, "function = OnBattery: role: " + role + "; level: " + battery);
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        boolean checkPartnerBattery = false;
        if (role == AgentPartnerEnum.AGENT.getId()) {
            // Uses the partner flag stamped on the flow in execFlow, so a partner that connects
            // mid-flow does not change which reply completes it.
            checkPartnerBattery = !mLorvevelSDK.mRunningFlow.isPartnerExisting();
        } else if (role == AgentPartnerEnum.PARTNER.getId()) {
            checkPartnerBattery = true;
        }
        // Any role other than the agent's id is stored as the partner's level, but only the
        // partner id itself triggers a report.
        if (role == AgentPartnerEnum.AGENT.getId()) {
            mLorvevelDevice.setBatteryInfo(battery);
            if (checkPartnerBattery) {
                mLorvevelDevicePartner.setBatteryInfo(-1);
            }
        }
        else {
            mLorvevelDevicePartner.setBatteryInfo(battery);
        }
        if (checkPartnerBattery) {
            // Levels are stored for any running flow but reported only for GET_BATTERY_INFO.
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

    /**
     * The ANC-on confirmation completes different flows. RESTORE_ANC_USER_TRIGGER_COEF reports
     * status 1 with the filter AncUserTriggerUtils holds; UPDATE_ANC_USER_TRIGGER_COEF reports
     * status 0 with the offsets and coefficients read back from the flow;
     * SET_EAR_CANAL_COMPENSATION_STATUS reports the compensation info. Any other flow, or none,
     * only records paramByte.
     */
    @Override
    public final void OnAncTurnOn(byte paramByte) {
        gLogger.d(TAG, "OnAncTurnOn");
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
            // Reports the filter that was applied: the compensation filter when the request turned
            // compensation on, otherwise the default filter, matching the setAncFilter choice made
            // in notifyEarCanalCompensationStatus.
            int defaultFilter;
            if (mEarCanalCompensationInfo.getEarCanalCompensationOnOff() == 1) {
                defaultFilter = mEarCanalCompensationInfo.getEarCanalCompensationFilter();
            } else {
                defaultFilter = mEarCanalCompensationInfo.getDefaultFilter();
            }
            mEarCanalCompensationInfo.setFilter(defaultFilter);
            lorvevelBaseMsg.setMsgContent(mEarCanalCompensationInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            mAncOnOffStatus=paramByte;
            if (mLorvevelSDK.mRunningFlow == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
            }
        }
    }

    /**
     * Completes SET_ANC_SETTINGS when the request turned ANC off; doSetAncSettings calls
     * turnAncOff only when the mapped device filter is 0. The flow's ANC_PASSTHRU_FILTER is the UI
     * ordinal, and a running flow without that key throws on unboxing.
     */
    @Override
    public final void OnAncTurnOff(byte paramByte) {
        gLogger.d(TAG, "OnAncTurnOff");
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        if ((Integer) mLorvevelSDK.mRunningFlow.getParameter().get("ANC_PASSTHRU_FILTER") == 0) {
            LinkedList<LorvevelAncSettings> stagectx = new LinkedList<>();
            stagectx.add(mSdkAncSettings);
            LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(stagectx);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    /**
     * Only logs; a find-me request is completed in OnRespSuccess when MmiStageFindMe succeeds.
     */
    @Override
    public final void OnFindMeState(byte paramByte) {
        gLogger.d(TAG, "function = OnFindMeState");
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Records the pass-through state byte in the same field OnAncTurnOn uses; no report is sent.
     */
    @Override
    public final void OnPassThrough(byte paramByte) {
        mAncOnOffStatus = paramByte;
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

    }

    /**
     * Generic success callback keyed by the stage class's simple name. It completes
     * SET_FIND_MY_BUDS, SET_DEVICE_NAME and the saving path of SET_ANC_SETTINGS. Without a partner
     * only MmiStageSetClassicDeviceName completes the name flow, with one only the Relay stage
     * does, so the other reply is ignored.
     */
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
                // Any flow that ends with MmiStageFindMe must carry DEVICE_CHANNEL and BEHAVIOR,
                // as SET_FIND_MY_BUDS does; the values are also cached for doGetFindMyBuds.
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
            // The NV write is the only completion of a saved ANC setting, because
            // notifySetAncPassThruGain stays silent when SaveOrNot is true.
            if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS) {
                LinkedList<LorvevelAncSettings> stagectx = new LinkedList<>();
                stagectx.add(mSdkAncSettings);
                LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(stagectx);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
        }
    }

    /**
     * Queues DELETE_GROUP_CHAT_INFO with its own execution; performChangedResult delivers the
     * result.
     */
    @Override
    public void deleteGroupChatInfo(int groupIndex, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("KEY_GROUP_CHAT_DELETE_INFO_GROUP_INDEX", groupIndex);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.DELETE_GROUP_CHAT_INFO,
                LorvevelMessageID.GROUP_CHAT_DELETE_INFO,
                paramMap,
                listener);
        flowObj.setExecution(this::doDeleteGroupChatInfoFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Rejects a group name longer than 32 bytes with a cancel result before any command is sent. A
     * 33-byte name is cancelled, a 32-byte name is sent as given.
     */
    public final void doAddGroupChatInfoFlow(final FlowObj flowObj) {
        gLogger.d(TAG, "doAddGroupChatInfo-begin");
        int type = (int) flowObj.getParameter().get("KEY_GROUP_CHAT_ADD_INFO_ACTIVE");
        int role = (int) flowObj.getParameter().get("KEY_GROUP_CHAT_ADD_INFO_ROLE");
        LorvevelGroupChatContextInfo info = (LorvevelGroupChatContextInfo) flowObj.getParameter().get("KEY_GROUP_CHAT_ADD_INFO_CONTEXT_INFO");
        if (info.getGroupName().length > 32) {
            performCancelResult(flowObj, "The length of the Group Name exceeds the maximum length of 31 bytes.");
            return;
        }
        doAddGroupChatInfoCmd(flowObj, type, role, info);
        gLogger.d(TAG, "doAddGroupChatInfo-end");
    }

    /**
     * Result delivery for older flows, called from updateResult. On a new thread, GET-style enums
     * go to onGlobalRead and the listener's onRead, SET-style enums to onGlobalChanged and
     * onChanged. An enum in neither group, such as the group chat or LE Audio flows, gets no
     * callback here; those flows report through performResult.
     */
    public final void doCallbackByThread(final FlowObj resultFlowObj, LorvevelStatusCode status, LorvevelBaseMsg msg) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    switch (resultFlowObj.getFlowEnum()) {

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
                        case SEND_CUSTOM_CMD:
                        case GET_SDK_VERSION:
                        case GET_SHARE_MODE_STATE:
                        case GET_SIDETONE_STATUS:
                        case GET_GAME_CHAT_MIX_RATIO:
                        case GET_GAME_MIC_VOLUME:
                        case GET_DYNAMIC_LR_STATUS:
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
                        case GET_NVKEY_RESP_NVID:
                        case GET_WIND_DETECTION_STATUS:
                            onGlobalRead(status, msg);
                            gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                            if (resultFlowObj.getListener() != null) {
                                resultFlowObj.getListener().onRead(status, msg);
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
                        case SET_GAME_CHAT_MIX_RATIO:
                        case SET_GAME_MIC_VOLUME:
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
                        case SET_NVKEY_RESP_NVID:
                        case SUSPEND_DSP:
                        case RESUME_DSP:
                        case SET_WIND_DETECTION_STATUS:
                        case SET_PURE_ANC_GAIN:
                            onGlobalChanged(status, msg);
                            gLogger.d(TAG, "state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                            if (resultFlowObj.getListener() != null) {
                                resultFlowObj.getListener().onChanged(status, msg);
                            }
                            break;
                    }
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
        };
        // A new thread per result, so listener code does not run under gFairLocker on the reply
        // thread.
        new Thread(runnable).start();
    }

    /**
     * Reads the index stored by deleteGroupChatInfo; a missing key throws on unboxing.
     */
    public final void doDeleteGroupChatInfoFlow(final FlowObj flowObj) {
        gLogger.d(TAG, "doDeleteGroupChatInfo-begin");
        int groupIndex = (int) flowObj.getParameter().get("KEY_GROUP_CHAT_DELETE_INFO_GROUP_INDEX");
        doDeleteGroupChatInfoCmd(flowObj, groupIndex);
        gLogger.d(TAG, "doDeleteGroupChatInfo-end");
    }

    public final void doGetAdaptiveEqDetectionRuntimeStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqDetectionRuntimeStatus-begin");
        mLorvevelAncMgr.getAdaptiveEqDetectionRuntimeStatus();
        gLogger.d(TAG, "doGetAdaptiveEqDetectionRuntimeStatus-end");
    }

    public final void doGetAdaptiveEqDetectionStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqDetectionStatus-begin");
        mLorvevelAncMgr.getAdaptiveEqDetectionStatus();
        gLogger.d(TAG, "doGetAdaptiveEqDetectionStatus-end");
    }

    /**
     * Records the live partner flag into the flow, replacing the one stored at request time.
     * notifyAdaptiveEqIndex reads PARTNER_EXIST back from the running flow to decide whether the
     * agent reply alone completes the request. Headsets use a single request whose reply packs
     * both sides into one byte.
     */
    public final void doGetAdaptiveEqInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqInfo-begin");
        gLogger.d(TAG, "mIsPartnerExisting = " + mIsPartnerExisting);
        flowObj.getParameter().put("PARTNER_EXIST", mIsPartnerExisting);
        if (LorvevelSDK.getInst().getDeviceType() == DeviceType.HEADSET) {
            mLorvevelAncMgr.getAdaptiveEqInfoForHeadset();
        } else {
            mLorvevelAncMgr.getAdaptiveEqInfo(mIsPartnerExisting);
        }
        gLogger.d(TAG, "doGetAdaptiveEqInfo-end");
    }

    public final void doGetAdaptiveEqOutOfEarDetectionStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqOutOfEarDetectionStatus-begin");
        mLorvevelAncMgr.getAdaptiveEqOutOfEarDectectionStatus();
        gLogger.d(TAG, "doGetAdaptiveEqOutOfEarDetectionStatus-end");
    }

    public final void doGetAdaptiveEqSuspendUpdateStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqSuspendUpdateStatus-begin");
        mLorvevelAncMgr.getAdaptiveEqSuspendUpdateStatus();
        gLogger.d(TAG, "doGetAdaptiveEqSuspendUpdateStatus-end");
    }

    public final void doGetAdvancedPassthroughStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAdvancedPassthroughStatus-begin");
        mLorvevelMmiMgr1568.getAdvancedPassthroughStatus();
        gLogger.d(TAG, "function = doGetAdvancedPassthroughStatus-end");
    }

    /**
     * Asks for the ANC status first and the pass-through gain second. notifyAncStatus only stores
     * into mSdkAncSettings; notifyGetPassThruGain builds and sends the report, so the gain reply
     * completes the flow using the filter stored by the first reply.
     */
    public final void doGetAncSettings(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAncSettings-begin");
        mLorvevelMmiMgr.getAncStatus();
        mLorvevelMmiMgr.getPassThruGain();
        gLogger.d(TAG, "function = doGetAncSettings-end");
    }

    public final void doGetAudioFeatureCapability(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAudioFeatureCapability-begin");
        mLorvevelMmiMgr158x.getAudioFeatureCapability();
        gLogger.d(TAG, "doGetAudioFeatureCapability-end");
    }

    public final void doGetAutoPlayPauseStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAutoPlayPauseStatus-begin");
        mLorvevelMmiMgr1568.getAutoPlayPauseStatus();
        gLogger.d(TAG, "function = doGetAutoPlayPauseStatus-end");
    }

    public final void doGetAutoPowerOffStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAutoPowerOffStatus-begin");
        mLorvevelMmiMgr1568.getAutoPowerOffStatus();
        gLogger.d(TAG, "function = doGetAutoPowerOffStatus-end");
    }

    /**
     * The partner is asked only when the flow recorded one in execFlow; OnBattery then waits for
     * that second reply.
     */
    public final void doGetBatteryInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetBatteryInfo-begin");
        mLorvevelMmiMgr.getBattery(AgentPartnerEnum.AGENT.getId());
        if (flowObj.isPartnerExisting()) {
            mLorvevelMmiMgr.getBattery(AgentPartnerEnum.PARTNER.getId());
        }
        gLogger.d(TAG, "function = doGetBatteryInfo-end");
    }

    /**
     * Newer-style flow: the completion reports through performReadResult.
     */
    public final void doGetConversationDenoisingSettingFlow(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetConversationDenoisingSettingFlow-begin");
        doGetConversationDenoisingSettingCmd(flowObj);
        gLogger.d(TAG, "function = doGetConversationDenoisingSettingFlow-end");
    }

    /**
     * Sends channel, name and firmware version requests; completion happens later in notifyFwInfo.
     * Without a partner the agent's version reply asks for agent firmware info; with one the
     * partner's version reply asks for both. Roles and connectability are set here before any
     * reply, and the partner record reuses the agent's MAC.
     */
    public final void doGetDeviceInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetDeviceInfo-begin");
        mLorvevelMmiMgr.checkAgentChannel();
        mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.AGENT);
        mLorvevelDevice.setDeviceMAC(mLorvevelDevice.getTargetAddr());
        mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.AGENT);
        if (mIsPartnerExisting) {
            mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.PARTNER);
            mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
            mLorvevelDevice.setRole(DeviceRole.TWS_MASTER);
            mLorvevelDevice.setConnectable(true);

            mLorvevelDevicePartner.setDeviceMAC(mLorvevelDevice.getTargetAddr());
            mLorvevelDevicePartner.setRole(DeviceRole.TWS_SLAVE);
            mLorvevelDevicePartner.setConnectable(false);
        } else {
            mLorvevelDevice.setRole(DeviceRole.MASTER);
            mLorvevelDevice.setConnectable(true);
        }
        gLogger.d(TAG, "function = doGetDeviceInfo-end");
    }

    // Reads the NVKEY holding the left-side dynamic gesture setting.
    public final void doGetDynamicLGestureStatusCmd(final FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context, "READ_NVKEY_RESP_NVID");
        // (short) -3345 is the same 16-bit value as (short) 0xF2EF, the key
        // doSetDynamicLGestureStatusCmd writes and reloads, so reads and writes address one key.
        // Up to 1000 bytes are requested.
        stage.setRequestUInt16("nvkey_id", (short) -3345);
        stage.setRequestUInt16("length_of_read_bytes", (short) 1000);
        // The first lambda argument is the stage's status byte, named readCnt here.
        stage.onSendCompletion((readCnt, mmiStage) ->
                onGetDynamicLGestureStatusCmdCompleted(flowObj, readCnt, mmiStage));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Clears the cache, then queues the left read and the right read. Both callbacks append to the
     * same list, and the right one filters and reports, so this relies on the manager completing
     * the two stages in the order sent.
     */
    public final void doGetDynamicLRGestureStatusFlow(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetDynamicLRGestureStatusFlow-begin");
        mGotDynamicLRGestureSetting.clear();
        doGetDynamicLGestureStatusCmd(flowObj);
        doGetDynamicRGestureStatusCmd(flowObj);
        gLogger.d(TAG, "doGetDynamicLRGestureStatusFlow-end");
    }

    public final void doGetDynamicLRStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetDynamicLRStatus-begin");
        mLorvevelMmiMgr158x.getDynamicLRStatus();
        gLogger.d(TAG, "function = doGetDynamicLRStatus-end");
    }

    // Reads the NVKEY holding the right-side dynamic gesture setting.
    public final void doGetDynamicRGestureStatusCmd(final FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context, "READ_NVKEY_RESP_NVID");
        // (short) -3370 is the same 16-bit value as (short) 0xF2D6, the right-side key written by
        // doSetDynamicRGestureStatusCmd.
        stage.setRequestUInt16("nvkey_id", (short) -3370);
        stage.setRequestUInt16("length_of_read_bytes", (short) 1000);
        stage.onSendCompletion((readCnt, mmiStage) ->
                onGetDynamicRGestureStatusCmdCompleted(flowObj, readCnt, mmiStage));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Starts from a fresh info object. notifyAncStatus, when it arrives during this flow, records
     * the current filter; notifyEarCanalCompensationStatus fills the rest and reports, comparing
     * the current filter with the compensation filter to set OnOff, so the filter reply has to
     * come first.
     */
    public final void doGetEarCanalCompensationStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetEarCanalCompensationStatus-begin");
        mEarCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();
        mLorvevelAncMgr.getEarCanalCompensationStatus(true);
        gLogger.d(TAG, "doGetEarCanalCompensationStatus-end");
    }

    /**
     * Status first, then info; notifyEnvironmentDetectionStatus only reports failures for this
     * flow, so a good status leaves notifyEnvironmentDetectionInfo to complete it.
     */
    public final void doGetEnvironmentDetectionInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-begin");
        mLorvevelAncMgr.getEnvironmentDetectionStatus();
        mLorvevelAncMgr.getEnvironmentDetectionInfo();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-end");
    }

    public final void doGetEnvironmentDetectionStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-begin");
        mLorvevelAncMgr.getEnvironmentDetectionStatus();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-end");
    }

    /**
     * Sends no command: answers at once from the values cached by the last successful
     * SET_FIND_MY_BUDS, 0 and 0 if there was none.
     */
    public final void doGetFindMyBuds(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetFindMyBuds-begin");
        LorvevelMyBudsInfo myBudsInfo = new LorvevelMyBudsInfo();
        myBudsInfo.setTargetDeviceChannel(mFindMeChannel);
        myBudsInfo.setBehavior(mFindMeState);
        LorvevelBaseMsg msg = new LorvevelMyBudsMsg(myBudsInfo);
        msg.setMsgContent(myBudsInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        gLogger.d(TAG, "function = doGetFindMyBuds-end");
    }

    /**
     * Maps the requested UI ANC ordinal to a 1-based index and requests performance data from the
     * agent and, when present, the partner. A value that is not one of the four ANC ordinals stays
     * as given, so it passes the range check only if it already lies between 1 and 4.
     */
    public final void doGetFullAdaptiveAncPerformance(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetFullAdaptiveAncPerformance-begin");
        int ancIndex = (int) flowObj.getParameter().get("KEY_FULL_ADAPTIVE_ANC_INDEX");
        // Map the UI filter position to the device's 1-based filter index.
        if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
            ancIndex = 1;
        } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
            ancIndex = 2;
        } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
            ancIndex = 3;
        } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
            ancIndex = 4;
        }
        gLogger.d(TAG, "mIsPartnerExisting = " + mIsPartnerExisting);
        // Stored before validation; notifyFullAdaptiveAncPerformanceData reads this to know
        // whether the partner's packets will follow.
        flowObj.getParameter().put("PARTNER_EXIST", mIsPartnerExisting);
        if (ancIndex > 4 || ancIndex < 1) {
            String errorMsg = "Unsupported ANC index = " + ancIndex;
            gLogger.d(TAG, "error = doGetFullAdaptiveAncPerformance: " + errorMsg);
            // This older-style flow has no update callback, so the cancel goes through
            // updateResult.
            updateCancelResult(flowObj, errorMsg);
            return;
        }
        mLorvevelAncMgr.getFullAdaptiveAncPerformanceData(ancIndex, true, mIsPartnerExisting);
        gLogger.d(TAG, "doGetFullAdaptiveAncPerformance-end");
    }

    public final void doGetFullAdaptiveAncStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetFullAdaptiveAncStatus-begin");
        mLorvevelAncMgr.getFullAdaptiveAncStatus();
        gLogger.d(TAG, "doGetFullAdaptiveAncStatus-end");
    }

    public final void doGetGameChatMixRatio(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGameChatMixRatio-begin");
        mLorvevelMmiMgr1568.getGameChatMixRatio();
        gLogger.d(TAG, "function = doGetGameChatMixRatio-end");
    }

    public final void doGetGameMicVolume(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGameMicVolume-begin");
        mLorvevelMmiMgr1568.getGameMicVolume();
        gLogger.d(TAG, "function = doGetGameMicVolume-end");
    }

	/**
	 * Both replies matter: the channel reply sets mIsAgentRight and the existence reply,
	 * notifyPartnerIsExisting, reports TWS_STATUS.
	 */
	public final void doGetTwsConnectStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetTwsConnectStatus-begin");
		this.mLorvevelMmiMgr.checkAgentChannel();
		this.mLorvevelMmiMgr.checkPartnerExistence();
		gLogger.d(TAG, "function = doGetTwsConnectStatus-end");
	}

	/**
	 * Only 0 and 1 send a command; any other value sends nothing, and nothing in this method ends
	 * the flow.
	 */
	public final void doSetAdvancedPassthroughStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-begin");
		int passthroughStatus = ((Integer) flowObj.getParameter().get("ADVANCED_PASSTHROUGH_STATUS")).intValue();
		if (passthroughStatus == 0) {
			this.mLorvevelMmiMgr1568.setAdvancedPassthroughStatus(false);
		} else if (passthroughStatus == 1) {
			this.mLorvevelMmiMgr1568.setAdvancedPassthroughStatus(true);
		}
		gLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-end");
	}

	public final void doGetTouchStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetTouchStatus-begin");
		this.mLorvevelMmiMgr1568.getTouchStatus();
		gLogger.d(TAG, "function = doGetTouchStatus-end");
	}

	/**
	 * The smart switch is the manager's game mode; notifyGameModeState reports it back as 1 or 2.
	 */
	public final void doGetSmartSwitchStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetSmartSwitchStatus-begin");
		this.mLorvevelMmiMgr.getGameModeState();
		gLogger.d(TAG, "function = doGetSmartSwitchStatus-end");
	}

	/**
	 * State before level: notifySidetoneLevel sends the report using the state stored by
	 * notifySidetoneState.
	 */
	public final void doGetSidetoneStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetSidetoneStatus-begin");
		this.mLorvevelMmiMgr1568.getSidetoneState();
		this.mLorvevelMmiMgr1568.getSidetoneLevel();
		gLogger.d(TAG, "function = doGetSidetoneStatus-end");
	}

	public final void doGetShareModeState(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetShareModeState-begin");
		this.mLorvevelMmiMgr1568.getShareModeState();
		gLogger.d(TAG, "function = doGetShareModeState-end");
	}

	public final void doSetAutoPlayPauseStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-begin");
		boolean autoPauseOn = ((Boolean) flowObj.getParameter().get("AUTO_PAUSE_ONOFF")).booleanValue();
		this.mLorvevelMmiMgr1568.setAutoPlayPauseStatus(autoPauseOn);
		gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-end");
	}

	public final void doSetAutoPowerOffStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doSetAutoPowerOffStatus-begin");
		// interval is given in minutes, the device expects seconds
		int intervalSeconds = ((Integer) flowObj.getParameter().get("AUTO_POWER_OFF_INTERVAL")).intValue() * 60;
		// Zero or a negative interval disables auto power off. Example: 5 minutes sends enabled
		// with 300 seconds; 0 sends disabled with 0. notifySetAutoPowerOffStatus reports the
		// original minutes from the flow.
		boolean enabled = intervalSeconds > 0;
		this.mLorvevelMmiMgr1568.setAutoPowerOffStatus(enabled, intervalSeconds);
		gLogger.d(TAG, "function = doSetAutoPowerOffStatus-end");
	}

	public final void doGetWindDetectionStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetWindDetectionStatus-begin");
		this.mLorvevelAncMgr.getWindDetectionStatus();
		gLogger.d(TAG, "function = doGetWindDetectionStatus-end");
	}

	/**
	 * Converts the UI filter to the device index and updates mSdkAncSettings, then turns ANC off
	 * or turns it on and sets the gain. Which callback finishes the flow: OnAncTurnOff for off,
	 * notifySetAncPassThruGain when not saving, OnRespSuccess for MmiStage_WriteNV when saving.
	 */
	public final void doSetAncSettings(FlowObj flowObj) {
		gLogger.d(TAG, "function = doSetAncSettings-begin");
		int filter = ((Integer) flowObj.getParameter().get("ANC_PASSTHRU_FILTER")).intValue();
		double gain = ((Double) flowObj.getParameter().get("ANC_PASSTHRU_GAIN")).doubleValue();
		boolean saveToNv = ((Boolean) flowObj.getParameter().get("ANC_SAVE_OR_NOT")).booleanValue();
		int filterMode = ((Integer) flowObj.getParameter().get("ANC_FILTER_MODE")).intValue();
		int syncMode = ((Integer) flowObj.getParameter().get("ANC_SYNC_MODE")).intValue();
		this.mSdkAncSettings.setSaveOrNot(saveToNv);
		this.mSdkAncSettings.setAncMode(filterMode);
		int lorvevelFilter = queryLorvevelFilterAndSetSetting(filter, gain);
		// -1 means no sync mode and goes out as byte -1 (0xFF); setAncSetting stores 2 when the
		// firmware reports sync support.
		byte syncModeByte = syncMode != -1 ? (byte) syncMode : (byte) -1;
		// 0 covers OFF and any UI filter queryLorvevelFilterAndSetSetting leaves unmapped. With
		// saving requested, this path writes no NV record.
		if (lorvevelFilter == 0) {
			this.mLorvevelMmiMgr.turnAncOff(syncModeByte);
			return;
		} else {
			if (saveToNv) {
				// The NV read is sent before the change; its answer arrives in notifyReadAncNv,
				// which stores it with setAncData.
				readAncNV();
			}
			this.mLorvevelMmiMgr.turnAncOn((byte) lorvevelFilter, (byte) filterMode, syncModeByte);
			// The gain is sent as hundredths, truncated toward zero: -3.5 becomes -350 and 1.239
			// becomes 123.
			this.mLorvevelMmiMgr.setAncPassThruGain((short) (gain * 100.0d), syncModeByte, false);
			if (saveToNv) {
				// The write-back record is built from mSdkAncSettings after
				// queryLorvevelFilterAndSetSetting updated it, so it holds the new filter and
				// gain.
				saveAncSettingToNv();
			}
		}
		gLogger.d(TAG, "function = doSetAncSettings-end");
	}

	public final void doSetAdaptiveEqDetectionStatus(FlowObj flowObj) {
		gLogger.d(TAG, "doSetAdaptiveEqDetectionStatus-begin");
		int detectionStatus = ((Integer) flowObj.getParameter().get("ADAPTIVE_EQ_DETECTION_STATUS")).intValue();
		this.mLorvevelAncMgr.setAdaptiveEqDetectionStatus(detectionStatus);
		gLogger.d(TAG, "doSetAdaptiveEqDetectionStatus-end");
	}

	/**
	 * Out-of-ear detection needs the partner; without one the flow is cancelled before any
	 * command.
	 */
	public final void doSetAdaptiveEqOutOfEarDetectionStatus(FlowObj flowObj) {
		gLogger.d(TAG, "doSetAdaptiveEqOutOfEarDetectionStatus-begin");
		if (!this.mIsPartnerExisting) {
			gLogger.d(TAG, "error = doSetAdaptiveEqOutOfEarDetectionStatus: " + "partner does not exist.");
			updateCancelResult(flowObj, "partner does not exist.");
			return;
		} else {
			// Only the value 1 turns detection on; any other value turns it off.
			this.mLorvevelAncMgr.setAdaptiveEqOutOfEarDectectionStatus(((Integer) flowObj.getParameter().get("ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS")).intValue() == 1);
		}
		gLogger.d(TAG, "doSetAdaptiveEqOutOfEarDetectionStatus-end");
	}

	public final void doSetAdaptiveEqSuspendUpdateStatus(FlowObj flowObj) {
		gLogger.d(TAG, "doSetAdaptiveEqSuspendUpdateStatus-begin");
		if (!this.mIsPartnerExisting) {
			gLogger.d(TAG, "error = doSetAdaptiveEqSuspendUpdateStatus: " + "partner does not exist.");
			updateCancelResult(flowObj, "partner does not exist.");
			return;
		} else {
			this.mLorvevelAncMgr.setAdaptiveEqSuspendUpdateStatus(((Integer) flowObj.getParameter().get("ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS")).intValue() == 1);
		}
		gLogger.d(TAG, "doSetAdaptiveEqSuspendUpdateStatus-end");
	}

	/**
	 * OnAncTurnOn reports the result for this flow once the device turns ANC back on.
	 */
	public final void doRestoreAncUserTriggerCoef(FlowObj flowObj) {
		gLogger.d(TAG, "doRestoreAncUserTriggerCoef-begin");
		this.mLorvevelAncMgr.updateAncUserTriggerResultAsFactory(this.mIsPartnerExisting);
		gLogger.d(TAG, "doRestoreAncUserTriggerCoef-end");
	}

	public final void doGetWindInfo(FlowObj flowObj) {
		gLogger.d(TAG, "doGetWindInfo-begin");
		this.mLorvevelAncMgr.getWindInfo();
		gLogger.d(TAG, "doGetWindInfo-end");
	}

	/**
	 * The command bytes and the response type come from sendCustomCommand; the reply arrives in
	 * notifyCustomResp.
	 */
	public final void doSendCustomCommand(FlowObj flowObj) {
		this.mLorvevelMmiMgr.sendCustomCommand((byte[]) flowObj.getParameter().get("SEND_CUSTOM_CMD"), ((Byte) flowObj.getParameter().get("RESP_CUSTOM_TYPE")).byteValue());
	}

	/**
	 * Needs both earbuds: without a partner, or on a headset, the flow is cancelled. The partner
	 * check comes first, so a headset without a partner gets the earbud message. The result
	 * arrives in notifyLeakageDetectionStatus.
	 */
	public final void doGetSealingStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetSealingStatus-begin");
		if (!this.mIsPartnerExisting) {
			gLogger.d(TAG, "error = doGetSealingStatus: " + "Please check both of earbuds exist.");
			updateCancelResult(flowObj, "Please check both of earbuds exist.");
			return;
		} else if (this.mLorvevelSDK.getDeviceType() == DeviceType.HEADSET) {
			gLogger.d(TAG, "error = doGetSealingStatus: " + "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
			updateCancelResult(flowObj, "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
			return;
		} else {
			this.mLorvevelMmiMgr.doLeakageDetection(true);
		}
		gLogger.d(TAG, "function = doGetSealingStatus-end");
	}

    /**
     * Like doGetSealingStatus, but checks the music file exists and starts it before requesting
     * leakage detection. updateResult stops the music when any result for this flow is delivered,
     * the cancels below included.
     */
    public final void doGetSealingStatusWithMusic(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetSealingStatus-begin");
		if (!this.mIsPartnerExisting) {
			gLogger.d(TAG, "error = doGetSealingStatusWithMusic: Please check both of earbuds exist.");
			updateCancelResult(flowObj, "Please check both of earbuds exist.");
			return;
		} else if (this.mLorvevelSDK.getDeviceType() == DeviceType.HEADSET) {
			gLogger.d(TAG, "error = doGetSealingStatusWithMusic: Headset doesn't support getSealingStatusWithMusic. Please use Earbuds instead.");
			updateCancelResult(flowObj, "Headset doesn't support getSealingStatusWithMusic. Please use Earbuds instead.");
			return;
		} else {
			String musicPath = (String) flowObj.getParameter().get("SEALING_MUSIC_PATH");
			File file = new File(musicPath);
			if (!file.exists()) {
				String msg = "Music file is not found: " + musicPath;
				gLogger.d(TAG, "error = doGetSealingStatusWithMusic: " + msg);
				updateCancelResult(flowObj, msg);
				return;
			}
			// The path is read from the parameters a second time; it is the same value checked
			// above.
			playMusic((String) flowObj.getParameter().get("SEALING_MUSIC_PATH"));
			gLogger.d(TAG, "state = start music for sealing status: " + musicPath);
	        this.mLorvevelMmiMgr.doLeakageDetection(true);
		}
		gLogger.d(TAG, "function = doGetSealingStatus-end");

	}

	/**
	 * Clears the shared KeyActionInfo cache so notifyGetKeyMap filters only what this read
	 * returns.
	 */
	public final void doGetGestureStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetGestureStatus-begin");
		KeyActionInfo.clearGotGestureSetting();
		gLogger.d(TAG, "variable = mIsPartnerExisting: " + this.mIsPartnerExisting);
		this.mLorvevelMmiMgr158x.getKeyMap(true, this.mIsPartnerExisting);
		gLogger.d(TAG, "function = doGetGestureStatus-end");
	}

	/**
	 * 255 clears the to-set list, so setKeyMap writes an empty map. 254 and 253 keep the cached
	 * gestures of the other parity and write only those. Any other value is treated like 253,
	 * because droppedParity is 1 for everything but 254. Without a partner, the request is
	 * cancelled when it targets the parity IsSetGestureToExistChannel treats as the partner's.
	 */
	public final void doResetGestureStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doResetGestureStatus-begin");
		int resetGestureId = ((Integer) flowObj.getParameter().get("RESET_GESTURE")).intValue();
		if (resetGestureId != 255) {
			gLogger.d(TAG, "variable = mIsAgentRight: " + this.mIsAgentRight);
			if ((!this.mIsPartnerExisting && this.mIsAgentRight && resetGestureId == 253) || (!this.mIsPartnerExisting && !this.mIsAgentRight && resetGestureId == 254)) {
				gLogger.d(TAG, "error = flowObj: " + "ResetGestureInfo to partner; but partner does not exist.");
				updateCancelResult(flowObj, "ResetGestureInfo to partner; but partner does not exist.");
				return;
			}
			int droppedParity = resetGestureId == 254 ? 0 : 1;
			gLogger.d(TAG, "variable = Reset gesture ID: " + resetGestureId);
			gLogger.d(TAG, "variable = Got Before: gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
			List<LorvevelGestureInfo> toSetGestures = new ArrayList<>();
			for (int i = 0; i < KeyActionInfo.getGotGestureSetting().size(); i++) {
				// Only gestures whose id parity differs from droppedParity are kept. For 254, odd ids stay and
				// even ids are dropped; for 253, even ids stay. A negative id gives -1 in Java and
				// is kept in both cases.
				if (KeyActionInfo.getGotGestureSetting().get(i).getGestureId() % 2 != droppedParity) {
					// Entries are added by reference from the cache, not copied.
					toSetGestures.add(KeyActionInfo.getGotGestureSetting().get(i));
				}
			}
			KeyActionInfo.setToSetGestureSetting(toSetGestures);
		} else {
			KeyActionInfo.clearToSetGestureSetting();
		}
		gLogger.d(TAG, "variable = To set after Combined: gesture info: " + getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));
		gLogger.d(TAG, "variable = mIsPartnerExisting: " + this.mIsPartnerExisting);
		// Writes the to-set list to both sides when a partner exists; notifyReloadNv then copies
		// it into the cache and reports.
		this.mLorvevelMmiMgr158x.setKeyMap(true, this.mIsPartnerExisting);
		gLogger.d(TAG, "function = doResetGestureStatus-end");
	}

	public final void doReloadDynamicGestureStatusCmd(FlowObj flowObj, short nvkeyId, AgentPartnerEnum agentPartnerEnum, boolean isSetState) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		// The stage targets one side, so one reload per key and side is sent.
		MmiStage mmiStage = new MmiStage(this.mLorvevelMmiMgr158x, context, "RELOAD_NVKEY", agentPartnerEnum);
		mmiStage.setRequestUInt16("nvkey_id", nvkeyId);
		// The completion callback receives isSetState and flowObj so the result can be reported for this
		// flow.
		mmiStage.onSendCompletion((status, mmiStageSend) -> onReloadDynamicGestureStatusCmdCompleted(isSetState, flowObj, status, mmiStageSend));
		this.mLorvevelMmiMgr158x.sendCmd(mmiStage);
	}

	/**
	 * Non-earbud devices skip the partner requirement. notifyGetVaIndex assembles the result:
	 * without a partner the agent reply reports; with one the partner reply is compared with the
	 * agent's.
	 */
	public final void doGetMultiAiStatus(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetMultiAiStatus-begin");
		if (this.mLorvevelSDK.getDeviceType() != DeviceType.EARBUDS || this.mIsPartnerExisting) {
			this.mLorvevelMmiMgr.getVaIndex(true, this.mIsPartnerExisting);
		} else {
			updateCancelResult(flowObj, "Partner is not found.");
			gLogger.d(TAG, "error = doGetMultiAiStatus: " + "Partner is not found.");
		}
		gLogger.d(TAG, "function = doGetMultiAiStatus-end");
	}

	/**
	 * Sends no command; the OTA status the SDK keeps in gFotaStatus is reported at once.
	 */
	public final void doGetRunningOTAInfo(FlowObj flowObj) {
		gLogger.d(TAG, "function = doGetRunningOTAInfo-begin");
		if (this.mLorvevelSDK.getDeviceType() != DeviceType.EARBUDS || this.mIsPartnerExisting) {
			LorvevelOTAInfo lorvevelOTAInfo = new LorvevelOTAInfo();
			lorvevelOTAInfo.setFotaStatus(this.mLorvevelSDK.gFotaStatus);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, new LorvevelOTAInfoMsg(lorvevelOTAInfo));
		} else {
			updateCancelResult(flowObj, "Partner is not found.");
			gLogger.d(TAG, "error = doGetRunningOTAInfo: " + "Partner is not found.");
		}
		gLogger.d(TAG, "function = doGetRunningOTAInfo-end");
	}

	public final void doGetNvkeyInfo(FlowObj flowObj) {
		gLogger.d(TAG, "doGetNvkey-begin");
		// Picks the earbud to read: the agent when the requested left flag differs from
		// mIsAgentRight, the partner otherwise. Example: agent on the right and leftRole true
		// selects the partner; agent on the left and leftRole true selects the agent. doResumeDsp,
		// doSuspendDsp and doSetNvkeyInfo use the same rule.
		this.mLorvevelMmiMgr158x.getNvkeyInfo(((Boolean) flowObj.getParameter().get("KEY_NVKEY_RESP_NVID_LEFT_ROLE")).booleanValue() != this.mIsAgentRight ? AgentPartnerEnum.AGENT : AgentPartnerEnum.PARTNER, ((Short) flowObj.getParameter().get("KEY_NVKEY_RESP_NVID_ID")).shortValue());
		gLogger.d(TAG, "doGetNvkey-end");
	}

	public final void doGetGroupChatContextInfoFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doGetGroupChatContextInfo-begin");
		// The index comes from getGroupChatContextInfo; a missing key throws on unboxing.
		doGetGroupChatContextInfoCmd(flowObj, ((Integer) flowObj.getParameter().get("KEY_GROUP_CHAT_GET_CONTEXT_INFO_GROUP_INDEX")).intValue());
		gLogger.d(TAG, "doGetGroupChatContextInfo-end");
	}

	public final void doGetGroupChatListInfoFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doGetGroupChatListInfo-begin");
		doGetGroupChatListInfoCmd(flowObj);
		gLogger.d(TAG, "doGetGroupChatListInfo-end");
	}

	public final void doGetLeAudioBisStateFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doGetLeAudioBisState-begin");
		doGetLeAudioBisStateCmd(flowObj);
		gLogger.d(TAG, "doGetLeAudioBisState-end");
	}

	public final void doPlayLeAudioBisIndexFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doPlayLeAudioBisIndex-begin");
		// Reads the index stored by the int overload of playLeAudioBisSubGroup.
		doPlayLeAudioBisIndexCmd(flowObj, ((Integer) flowObj.getParameter().get("KEY_BIS_PLAY_INDEX")).intValue());
		gLogger.d(TAG, "doPlayLeAudioBisIndex-end");
	}

	public final void doPlayLeAudioBisSubGroupFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doPlayLeAudioBisSubGroup-begin");
		// The key is spelled "SBUGROUP" both here and in playLeAudioBisSubGroup, and the two must
		// stay identical.
		doPlayLeAudioBisSubGroupCmd(flowObj, (LorvevelLeAudioSubGroup) flowObj.getParameter().get("KEY_BIS_PLAY_SBUGROUP"));
		gLogger.d(TAG, "doPlayLeAudioBisSubGroup-end");
	}

	public final void doResetLeAudioBisFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doResetLeAudioBis-begin");
		doResetLeAudioBisCmd(flowObj);
		gLogger.d(TAG, "doResetLeAudioBis-end");
	}

	public final void doScanLeAudioBroadcastSourceFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doScanLeAudioBroadcastSource-begin");
		doScanLeAudioBroadcastSourceBisCmd(flowObj, ((Integer) flowObj.getParameter().get("KEY_BIS_SCAN_MODE")).intValue());
		gLogger.d(TAG, "doScanLeAudioBroadcastSource-end");
	}

	public final void doSelectLeAudioBroadcastSourceFlow(FlowObj flowObj) {
		gLogger.d(TAG, "doSelectLeAudioBroadcastSource-begin");
		// The source object is sent as stored by selectLeAudioBroadcastSource.
		doSelectLeAudioBroadcastSourceCmd(flowObj, (LorvevelLeAudioBroadcastSource) flowObj.getParameter().get("KEY_BIS_BROADCAST_SOURCE"));
		gLogger.d(TAG, "doSelectLeAudioBroadcastSource-end");
	}

	public final void doResumeDsp(FlowObj flowObj) {
		gLogger.d(TAG, "doResumeDsp-begin");
		// Same left/right role selection as doGetNvkeyInfo; the result arrives in notifyResumeDsp.
		this.mLorvevelMmiMgr158x.resumeDsp(((Boolean) flowObj.getParameter().get("KEY_DSP_RESUME_LEFT_ROLE")).booleanValue() != this.mIsAgentRight ? AgentPartnerEnum.AGENT : AgentPartnerEnum.PARTNER);
		gLogger.d(TAG, "doResumeDsp-end");
	}

	public final void doSetConversationDenoisingEqModeCmd(FlowObj flowObj, final int eqMode) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		MmiStage mmiStage = new MmiStage(this.mLorvevelMmiMgr158x, context, "DSP_REALTIME_AMBIENT_CTRL");
		// Every field is fixed except value, which carries the requested mode eqMode.
		mmiStage.setRequestUInt32("ambient_event", 16);
		mmiStage.setRequestUInt8("ambient_type", (byte) 3);
		mmiStage.setRequestUInt8("scenario_submode", (byte) 0);
		mmiStage.setRequestUInt8("scenario_event", (byte) 12);
		// eqMode is sent as a 32-bit value and echoed back as the result content on completion.
		mmiStage.setRequestUInt32("value", eqMode);
		mmiStage.setRequestUInt16("param1", (short) 0);
		mmiStage.setRequestUInt8("param2", (byte) 0);
		mmiStage.onSendCompletion((status, mmiStageSend) -> onSetConversationDenoisingEqModeCmdCompleted(flowObj, eqMode, status, mmiStageSend));
		this.mLorvevelMmiMgr158x.sendCmd(mmiStage);
	}


    public final void doSetGroupChatInfoActiveSwitchFlow(FlowObj flowObj) {

        gLogger.d(
                TAG,
                "doSetGroupChatInfoActiveSwitch-begin"
                );

        // Both values come from setGroupChatInfoActiveSwitch; missing keys throw on unboxing.
        int activeSwitchGroupIndex = (Integer) flowObj.getParameter()
                .get("KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_GROUP_INDEX");
        int activeSwitchOnOff = (Integer) flowObj.getParameter()
                .get("KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_ON_OFF");
        doSetGroupChatInfoActiveSwitchCmd(
                flowObj, activeSwitchGroupIndex, activeSwitchOnOff);
        gLogger.d(
                TAG,
                "doSetGroupChatInfoActiveSwitch-end"
                );
    }

    public final void doSetConversationDenoisingEqModeFlow(FlowObj flowObj) {
        gLogger.d(TAG,
                "doSetConversationDenoisingEqModeFlow-begin"
                );

        int eqMode = (Integer) flowObj.getParameter()
                .get("KEY_CONVERSATION_DENOISING_EQ_MODE");
        doSetConversationDenoisingEqModeCmd(
                flowObj, eqMode);
        gLogger.d(TAG,
                "doSetConversationDenoisingEqModeFlow-end"
                );
    }

    /**
     * Same ambient control stage as the EQ mode command, with scenario_event 9 and the gain level
     * as value; the level is echoed on completion.
     */
    public final void doSetConversationDenoisingPtGainLevelCmd(
            final FlowObj flowObj, int level) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context,
                "DSP_REALTIME_AMBIENT_CTRL");
        stage.setRequestUInt32("ambient_event", 16);

        stage.setRequestUInt8("ambient_type",
                (byte)3);

        stage.setRequestUInt8("scenario_submode", (byte)0);
        stage.setRequestUInt8("scenario_event",
                (byte)9);

        stage.setRequestUInt32("value", level);

        stage.setRequestUInt16("param1", (short)0);
        stage.setRequestUInt8("param2", (byte)0);
        stage.onSendCompletion((isSendSuc, stage2) ->
                onSetConversationDenoisingPtGainLevelCmdCompleted(flowObj, level, isSendSuc, stage2));
        mLorvevelMmiMgr158x.sendCmd(stage);

    }

    public final void doSetConversationDenoisingPtGainLevelFlow(FlowObj flowObj) {
        gLogger.d(TAG,
                "doSetConversationDenoisingPtGainLevelFlow-begin"
                );

        int ptGainLevel = (Integer) flowObj.getParameter()
                .get("KEY_CONVERSATION_DENOISING_PT_GAIN");
        doSetConversationDenoisingPtGainLevelCmd(
                flowObj, ptGainLevel);
        gLogger.d(TAG,
                "doSetConversationDenoisingPtGainLevelFlow-end"
                );
    }

    /**
     * Uses the DSP_REALTIME_ANC stage with a fixed five-byte parameter array; on completion the
     * content is true and the status byte decides success or failure.
     */
    public final void doSetConversationDenoisingSwitchOnCmd(
            final FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context,
                "DSP_REALTIME_ANC");

        byte anc_dynamic_param[] = {0, 10, 1, 11, 2};
        stage.setRequestArray("anc_dynamic_param", anc_dynamic_param);

        stage.onSendCompletion((isSendSuc, stage2) ->
                onSetConversationDenoisingSwitchOnCmdCompleted(flowObj, isSendSuc, stage2));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    public final void doSetConversationDenoisingSwitchOnFlow(FlowObj flowObj) {
        gLogger.d(TAG,
                "doSetConversationDenoisingSwitchOnFlow-begin"
                );

        doSetConversationDenoisingSwitchOnCmd(
                flowObj);
        gLogger.d(TAG,
                "doSetConversationDenoisingSwitchOnFlow-end"
                );
    }

    /**
     * Only 0 and 1 send a command; any other value sends nothing and nothing here ends the flow.
     */
    public final void doSetEnvironmentDetectionStatus(final FlowObj flowObj) {
        gLogger.d(
                TAG,
                "function = " + "doSetEnvironmentDetectionStatus" + "-begin"
                );

        int setting = (Integer) flowObj.getParameter()
                .get("KEY_ENVIRONMENT_DETECTION_STATUS");
        if (setting == 0) {
            mLorvevelAncMgr.setEnvironmentDetectionStatus(false);
        } else if (setting == 1) {
            mLorvevelAncMgr.setEnvironmentDetectionStatus(true);
        }
        gLogger.d(
                TAG,
                "function = " + "doSetEnvironmentDetectionStatus" + "-end"
                );
    }

    /**
     * Validates in order the index (1 to 4 after mapping), mode (0 to 2), power saving mode (0 to
     * 2) and freeze mode (0 to 3), cancelling with the first failing value. The rates and the
     * coefficient update time are passed on unchecked. SDK modes 0, 1, 2 become device modes 12,
     * 10, 11, the inverse of the mapping in notifyFullAdaptiveAncStatus.
     */
    public final void doSetFullAdaptiveAncStatus(final FlowObj flowObj) {
        gLogger.d(
                TAG,
                "doSetFullAdaptiveAncStatus-begin"
                );

        int setting = (Integer) flowObj.getParameter()
                .get("KEY_FULL_ADAPTIVE_ANC_INDEX");
        if (setting == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
            setting = 1;
        } else if (setting == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
            setting = 2;
        } else if (setting == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
            setting = 3;
        } else if (setting == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
            setting = 4;
        }
        // The values must have been boxed as Byte when setFullAdaptiveAncStatus put them into the
        // map, or these casts throw ClassCastException.
        byte mode = (Byte) flowObj.getParameter()
                .get("KEY_FULL_ADAPTIVE_ANC_MODE");
        byte runningMode =
                (Byte) flowObj.getParameter().get(
                        "KEY_FULL_ADAPTIVE_ANC_POWER_SAVING_MODE");
        byte activeRate =
                (Byte) flowObj.getParameter().get(
                        "KEY_FULL_ADAPTIVE_ANC_ACTIVE_RATE");
        byte passiveRate =
                (Byte) flowObj.getParameter().get(
                        "KEY_FULL_ADAPTIVE_ANC_PASSIVE_RATE");
        byte freezeMode =
                (Byte) flowObj.getParameter().get(
                        "KEY_FULL_ADAPTIVE_ANC_FREEZE_ENGINEERING_MODE");
        byte activationMode =
                (Byte) flowObj.getParameter().get(
                        "KEY_FULL_ADAPTIVE_ANC_COEF_UPDATE_TIME");

        if (setting <= 4 && setting >= 1) {
            if (mode <= 2 && mode >= 0) {
                if (runningMode <= 2 && runningMode >= 0) {
                    if (freezeMode <= 3 && freezeMode >= 0) {

                        byte adaptiveMode = 12;
                        switch (mode) {
                            case 0:
                                adaptiveMode = 12;
                                break;
                            case 1:
                                adaptiveMode = 10;
                                break;
                            case 2:
                                adaptiveMode = 11;
                                break;
                            default:
                                break;
                        }

                        int compensationMode = 1;
                        // The capability object is the one notifyAudioFeatureCapability stored in
                        // the SDK; firmware with sync mode gets compensation mode 2, other
                        // firmware 1.
                        if (mLorvevelSDK.gFeatureCapabilities.isAncSyncModeSupport()){
                            gLogger.d(TAG,"use new fw, setSyncMode(2)");
                            compensationMode = 2;
                        }else {
                            compensationMode = 1;
                        }
                        mLorvevelAncMgr.setFullAdaptiveAncStatus(
                                (byte) setting,
                                adaptiveMode,
                                (byte) compensationMode,
                                runningMode,
                                activeRate,
                                passiveRate,
                                freezeMode,
                                activationMode);
                        gLogger.d(
                                TAG,
                                "doSetFullAdaptiveAncStatus-end"
                                );
                    } else {
                        String cancelReason =
                                "Unsupported full adaptive ANC freeze engineering mode = "
                                        + freezeMode;
                        gLogger.d(
                                TAG,
                                "error = " + "doSetFullAdaptiveAncStatus" + ": "
                                        + cancelReason
                                        );

                        updateCancelResult(flowObj, cancelReason);
                    }
                } else {
                    String cancelReason =
                            "Unsupported full adaptive ANC operation mode = "
                                    + runningMode;
                    gLogger.d(
                            TAG,
                            "error = " + "doSetFullAdaptiveAncStatus" + ": "
                                    + cancelReason
                                    );

                    updateCancelResult(flowObj, cancelReason);
                }
            } else {
                String cancelReason = "Unsupported full adaptive ANC mode = " + mode;
                gLogger.d(
                        TAG,
                        "error = " + "doSetFullAdaptiveAncStatus" + ": "
                                + cancelReason
                                );

                updateCancelResult(flowObj, cancelReason);
            }
        } else {
            String cancelReason = "Unsupported ANC index = " + setting;
            gLogger.d(
                    TAG,
                    "error = " + "doSetFullAdaptiveAncStatus" + ": "
                            + cancelReason
                            );

            updateCancelResult(flowObj, cancelReason);
        }

    }

    /**
     * Stores only the requested OnOff, then re-reads the compensation status.
     * notifyEarCanalCompensationStatus, seeing this flow, either refuses (compensation asked for
     * while ecc_status is not 1) or applies the compensation or default filter, after which
     * OnAncTurnOn reports.
     */
    public final void doSetEarCanalCompensationStatus(final FlowObj flowObj) {
        gLogger.d(
                TAG,
                "doSetEarCanalCompensationStatus" + "-begin"
                );

        mEarCanalCompensationInfo.setEarCanalCompensationOnOff(
                ( (LorvevelEarCanalCompensationInfo) flowObj.getParameter().get(
                        "EAR_CANAL_COMPENSATION_STATUS")).
                getEarCanalCompensationOnOff());
        mLorvevelAncMgr.getEarCanalCompensationStatus(false);

        gLogger.d(
                TAG,
                "doSetEarCanalCompensationStatus" + "-end"
                );
    }

    /**
     * Writes the left gesture struct to key 0xF2EF on the given side. The struct is generated from
     * the whole merged list with the left flag; the right writer uses the same list with the right
     * flag and key 0xF2D6.
     */
    public final void doSetDynamicLGestureStatusCmd(final FlowObj flowObj, AgentPartnerEnum partnerAgentSide) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context,
                "UPDATE_NVKEY_RESP_NVID", partnerAgentSide);
        stage.setRequestUInt16("nvkey_id", (short)0xF2EF);

        KeyActionUtility.setParam(false, false);

        byte[] uartKeyStruct = KeyActionUtility.genKeyStruct(mToSetDynamicLRGestureSetting);

        stage.setRequestArray("payload", uartKeyStruct);
        stage.onSendCompletion((isSendSuc, stage2) ->
                onSetDynamicLGestureStatusCmdCompleted(flowObj, isSendSuc, stage2));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Merges the requested gestures with the cached ones, writes both keys to the partner then the
     * agent, and reloads them in the same order. Only the last reload, agent 0xF2D6, passes true
     * and reports. The partner requirement uses mLorvevelSDK.isPartnerExisting(), not this
     * object's flag. The merge keeps only what the last get flow cached, so a get beforehand
     * preserves unrequested gestures.
     */
    public final void doSetDynamicLRGestureStatusFlow(final FlowObj flowObj) {

        gLogger.d(
                TAG,
                "doSetDynamicLRGestureStatusFlow-begin"
                );

        // Empties the previous to-set list object; the cache is unaffected because the reload
        // callback copied entries into it rather than sharing the list.
        mToSetDynamicLRGestureSetting.clear();

        List<LorvevelGestureSettings> gestureList =
                (List<LorvevelGestureSettings>) flowObj.getParameter()
                .get("KEY_DYNAMIC_LR_GESTURE_LIST");

        gLogger.d(TAG, "variable = From API: gesture info: " + getGestureInfoListString(ConvertToGestureInfo(gestureList)));
        gLogger.d(TAG, "variable = Got Before: gesture info: " +
                getGestureInfoListString(mGotDynamicLRGestureSetting));

        // Requested gestures come first, then cached gestures whose id was not requested. Example:
        // cache {1→a, 2→b, 3→c} and request {2→x} give {2→x, 1→a, 3→c}.
        mToSetDynamicLRGestureSetting = ConvertToGestureInfo(gestureList);

        if (!mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "error = " + "SetDynamicLRGestureStatus to partner; but partner does not exist.");
            // The cancel comes after the list is built, so mToSetDynamicLRGestureSetting holds the
            // rejected request until the next set flow clears it.
            performCancelResult(flowObj, "SetDynamicLRGestureStatus to partner; but partner does not exist.");
            return;
        }

        for (int i = 0; i < mGotDynamicLRGestureSetting.size(); i++) {
            boolean isExist = false;
            for (int j = 0; j < gestureList.size(); j++) {
                if (gestureList.get(j).getGestureId() ==
                        mGotDynamicLRGestureSetting.get(i).getGestureId()) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                mToSetDynamicLRGestureSetting.add(mGotDynamicLRGestureSetting.get(i));
            }
        }

        gLogger.d(TAG, "variable = To set after Combined: gesture info: " +
                getGestureInfoListString(mToSetDynamicLRGestureSetting));

        // Writes are queued before reloads, so the manager runs all four writes ahead of the
        // reloads; a failed write ends the flow through its own completion handler.
        doSetDynamicLGestureStatusCmd(flowObj, AgentPartnerEnum.PARTNER);

        doSetDynamicLGestureStatusCmd(flowObj, AgentPartnerEnum.AGENT);

        doSetDynamicRGestureStatusCmd(flowObj, AgentPartnerEnum.PARTNER);

        doSetDynamicRGestureStatusCmd(flowObj, AgentPartnerEnum.AGENT);

        doReloadDynamicGestureStatusCmd(
                flowObj, (short)0xF2EF, AgentPartnerEnum.PARTNER, false);

        doReloadDynamicGestureStatusCmd(
                flowObj, (short)0xF2EF, AgentPartnerEnum.AGENT, false);

        doReloadDynamicGestureStatusCmd(
                flowObj, (short)0xF2D6, AgentPartnerEnum.PARTNER, false);

        doReloadDynamicGestureStatusCmd(
                flowObj, (short)0xF2D6, AgentPartnerEnum.AGENT, true);

        gLogger.d(
                TAG,
                "doSetDynamicLRGestureStatusFlow-end"
                );
    }

    /**
     * Right-side counterpart of doSetDynamicLGestureStatusCmd: key 0xF2D6 and the right layout
     * flag.
     */
    public final void doSetDynamicRGestureStatusCmd(final FlowObj flowObj, AgentPartnerEnum partnerAgentSide) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context,
                "UPDATE_NVKEY_RESP_NVID", partnerAgentSide);
        stage.setRequestUInt16("nvkey_id", (short)0xF2D6);

        KeyActionUtility.setParam(false, true);

        byte[] uartKeyStruct = KeyActionUtility.genKeyStruct(mToSetDynamicLRGestureSetting);

        stage.setRequestArray("payload", uartKeyStruct);

        stage.onSendCompletion((isSendSuc, stage2) ->
                onSetDynamicRGestureStatusCmdCompleted(flowObj, isSendSuc, stage2));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    public final void doSetDynamicLRStatusFlow(final FlowObj flowObj) {
        gLogger.d(TAG,
                "doSetDynamicLRStatus-begin"
                );

        int onoff = (Integer) flowObj.getParameter()
                .get("KEY_DYNAMIC_LR_STATUS");
        doSetDynamicLRStatusCmd(
                flowObj, onoff);

        gLogger.d(TAG,
                "doSetDynamicLRStatus-end"
                );
    }

    /**
     * The on/off int is narrowed to a byte and echoed as the result content.
     */
    public final void doSetDynamicLRStatusCmd(final FlowObj flowObj, int onoff) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context,
                "SET_DYNAMIC_LR_STATUS");
        stage.setRequestUInt8("onoff", (byte)onoff);

        stage.onSendCompletion((isSendSuc, stage2) ->
                onSetDynamicLRStatusCmdCompleted(flowObj, onoff, isSendSuc, stage2));

        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Accepts 0 to 100 inclusive; anything else cancels, e.g. 101 or -1. A missing key throws on
     * unboxing.
     */
    public final void doSetGameMicVolume(final FlowObj flowObj) {
        gLogger.d(TAG, "function = " +
                "doSetGameMicVolume" + "-begin");
        Integer volumeLevel =
                (Integer) flowObj.getParameter()
                .get("KEY_GAME_MIC_VOLUME");
        if (volumeLevel <= 100 && volumeLevel >= 0) {
            mLorvevelMmiMgr1568.setGameMicVolume(volumeLevel);
            gLogger.d(TAG, "function = " + "doSetGameMicVolume" + "-end");
        } else {
            String cancelReason = String.format(
                    "SetGameMicVolume: invalid value = %d.",
                    volumeLevel);
            gLogger.d(
                    TAG,
                    "error = " + cancelReason);
            updateCancelResult(flowObj, cancelReason);
        }
    }

    /**
     * Accepts 0 to 20 inclusive; 21 cancels with the value in the message.
     */
    public final void doSetGameChatMixRatio(final FlowObj flowObj) {
        gLogger.d(
                TAG,
                "function = " + "doSetGameChatMixRatio" + "-begin"
                );

        Integer mixRatio =
                (Integer) flowObj.getParameter()
                .get("KEY_GAME_CHAT_MIX_RATIO");
        if (mixRatio <= 20 && mixRatio >= 0) {
            mLorvevelMmiMgr1568.setGameChatMixRatio(mixRatio);
            gLogger.d(
                    TAG,
                    "function = " + "doSetGameChatMixRatio" + "-end"
                    );
        } else {
            String cancelReason = String.format(
                    "SetGameChatMixRatio: invalid value = %d.",
                    mixRatio);
            gLogger.d(
                    TAG,
                    "error = " + cancelReason
                    );
            updateCancelResult(flowObj, cancelReason);
        }
    }

    /**
     * Translates the SDK channel and behavior into the three bytes findMe takes. Channels 0 and 3
     * give side 2, channel 1 side 1, anything else side 0. Behavior 1 is vibration only, 2 buzzer
     * only, 3 both, anything else neither. Example: channel 1, behavior 3 gives findMe(1, 1, 1).
     * OnRespSuccess completes the flow.
     */
    public final void doSetFindMyBuds(final FlowObj flowObj) {
        gLogger.d(
                TAG,
                "function = " + "doSetFindMyBuds" + "-begin"
                );

        int deviceChannel = (Integer) flowObj.getParameter()
                .get("DEVICE_CHANNEL");
        int behavior = (Integer) flowObj.getParameter()
                .get("BEHAVIOR");

        int isBuzzerOn = 1;
        int isVibrationOn = 0;
        int side;
        if (deviceChannel == 0) {
            side = 2;
        } else if (deviceChannel == 1) {
            side = 1;
        } else if (deviceChannel == 3) {
            side = 2;
        } else {
            side = 0;
        }

        if (behavior == 1) {
            isVibrationOn = 1;
            isBuzzerOn = 0;
        } else if (behavior == 3) {
            isVibrationOn = 1;
        } else if (behavior != 2) {
            isBuzzerOn = 0;
        }

        mLorvevelMmiMgr.findMe((byte) isBuzzerOn, (byte) isVibrationOn, (byte) side);
        gLogger.d(
                TAG,
                "function = " + "doSetFindMyBuds" + "-end"
                );
    }

    public final void doSetLeAudioBroadcastCodeFlow(FlowObj flowObj) {

            gLogger.d(
                    TAG,
                    "doSetLeAudioBroadcastCode-begin"
                    );

            // The code array is passed as stored by setLeAudioBroadcastCode.
            byte[] broadcastCode = (byte[]) flowObj.getParameter()
                    .get("KEY_BROADCAST_CODE");
            doSetLeAudioBroadcastCodeCmd(flowObj, broadcastCode);
            gLogger.d(
                    TAG,
                    "doSetLeAudioBroadcastCode-end"
                    );
        }

    /**
     * Same merge as the dynamic LR set, on the static KeyActionInfo lists: requested gestures
     * first, then cached ones whose id was not requested. Without a partner, a request touching
     * the partner's parity is cancelled before anything is sent. notifyReloadNv completes the flow
     * and updates the cache.
     */
    public final void doSetGestureStatus(final FlowObj flowObj) {

        gLogger.d(TAG, "function = " +
                "doSetGestureStatus" + "-begin");

        List<LorvevelGestureSettings> gestureList =
                (List<LorvevelGestureSettings>) flowObj.getParameter()
                        .get("GESTURELIST");

        gLogger.d(TAG, "variable = From API: gesture info: " + getGestureInfoListString(ConvertToGestureInfo(gestureList)));
        gLogger.d(TAG, "variable = Got Before: gesture info: " +
                getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));

        KeyActionInfo.setToSetGestureSetting(ConvertToGestureInfo(gestureList));

        // The check runs on the request alone, before cached gestures are merged in, so gestures
        // for the other side already in the cache do not cause a cancel.
        if (!mIsPartnerExisting && !IsSetGestureToExistChannel(KeyActionInfo.getToSetGestureSetting())) {
            gLogger.d(TAG, "error = " + "SetGestureStatus" + ": " +
                    "SetGestureInfo to partner; but partner does not exist.");
            updateCancelResult(flowObj, "SetGestureInfo to partner; but partner does not exist.");
            return;
        }

        for (int i = 0; i < KeyActionInfo.getGotGestureSetting().size(); i++) {
            boolean isExist = false;
            for (int j = 0; j < gestureList.size(); j++) {
                if (gestureList.get(j).getGestureId() == ((LorvevelGestureInfo) KeyActionInfo.getGotGestureSetting().get(i)).getGestureId()) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                KeyActionInfo.addToSetGestureSetting((LorvevelGestureInfo) KeyActionInfo.getGotGestureSetting().get(i));
            }
        }

        gLogger.d(TAG, "variable = To set after Combined: gesture info: " +
                getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));


        gLogger.d(TAG, "variable = " + "mIsPartnerExisting: " + mIsPartnerExisting);

        mLorvevelMmiMgr158x.setKeyMap(true, mIsPartnerExisting);

        gLogger.d(TAG, "function = " + "doSetGestureStatus" + "-end");
    }

    /**
     * Earbuds need the partner; headsets and other types proceed alone. OnRespSuccess completes
     * the flow on the name stage chosen by the partner flag.
     */
    public final void doSetDeviceName(final FlowObj flowObj) {
        gLogger.d(TAG, "function = " +
                "setDeviceName" + "-begin");
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = " +
                    "setDeviceName" + ": " + "Partner is not found.");
        } else {
            String deviceName =
                    (String) flowObj.getParameter().get("DEVICE_NAME");
            mLorvevelMmiMgr.setClassicDeviceName(
                    deviceName, mIsPartnerExisting);
        }
        gLogger.d(TAG, "function = " +
                "setDeviceName" + "-end");
    }

    /**
     * The index is stored before the partner check and narrowed to a byte when sent;
     * notifyReloadNv reports it after the reloads succeed.
     */
    public final void doSetMultiAiStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = " +
                "doSetMultiAiStatus" + "-begin");

        mSetAiIndex = (Integer) flowObj.getParameter().get("MULTIAI");
        gLogger.d(TAG, "variable = Ai index: " + mSetAiIndex);
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = " +
                    "doSetMultiAiStatus" + ": " + "Partner is not found.");
        } else {
            mIsSetPartnerMultiAi = false;
            mLorvevelMmiMgr.setVaIndex((byte) mSetAiIndex, mIsPartnerExisting);
        }
        gLogger.d(TAG, "function = " +
                "doSetMultiAiStatus" + "-end");
    }

    /**
     * Entry point the SDK calls to run a queued flow. It stamps the current partner flag on the
     * flow, runs the flow's own execution if one was set, and otherwise dispatches by enum. An
     * enum with neither an execution nor a case does nothing here; true is returned on every path.
     */
    @Override
    public final boolean execFlow(FlowObj obj){
        gLogger.d(TAG, "function = execFlow");
        gLogger.d(TAG, "execFlow: " + obj.getFlowEnum());
        // FlowObj.isPartnerExisting(), read by doGetBatteryInfo and OnBattery, is this snapshot
        // rather than the live flag.
        obj.setPartnerExisting(mIsPartnerExisting);
        gLogger.d(TAG, "variable = " + new Gson().toJson(obj));
        if (obj.performExecution()) {
            return true;
        } else {
            gLogger.i(TAG, "FlowExecution is null, it is old architecture flow.");
        }
        switch (obj.getFlowEnum()) {
            case GET_DEVICE_INFO:
                doGetDeviceInfo(obj);
                break;
            case GET_ANC_SETTINGS:
                doGetAncSettings(obj);
                break;
            case GET_AUTO_PLAY_PAUSE_STATUS:
                doGetAutoPlayPauseStatus(obj);
                break;
            case GET_AUTO_POWER_OFF_STATUS:
                doGetAutoPowerOffStatus(obj);
                break;
            case GET_MULTI_AI_STATUS:
                doGetMultiAiStatus(obj);
                break;
            case GET_FIND_MY_BUDS:
                doGetFindMyBuds(obj);
                break;
            case GET_GESTURE_STATUS:
                doGetGestureStatus(obj);
                break;
            case GET_RUNNING_OTA_INFO:
                doGetRunningOTAInfo(obj);
                break;
            case GET_TWS_CONNECT_STATUS:
                doGetTwsConnectStatus(obj);
                break;
            case GET_SEALING_STATUS:
                doGetSealingStatus(obj);
                break;
            case GET_SEALING_STATUS_WITH_MUSIC:
                doGetSealingStatusWithMusic(obj);
                break;
            case GET_BATTERY_INFO:
                doGetBatteryInfo(obj);
                break;
            case GET_SMART_SWITCH_STATUS:
                doGetSmartSwitchStatus(obj);
                break;
            case GET_TOUCH_STATUS:
                doGetTouchStatus(obj);
                break;
            case SEND_CUSTOM_CMD:
                doSendCustomCommand(obj);
                break;
            case GET_SHARE_MODE_STATE:
                doGetShareModeState(obj);
                break;
            case GET_SIDETONE_STATUS:
                doGetSidetoneStatus(obj);
                break;
            case GET_GAME_CHAT_MIX_RATIO:
                doGetGameChatMixRatio(obj);
                break;
            case GET_GAME_MIC_VOLUME:
                doGetGameMicVolume(obj);
                break;
            case GET_DYNAMIC_LR_STATUS:
                doGetDynamicLRStatus(obj);
                break;
            case GET_ADVANCED_PASSTHROUGH_STATUS:
                doGetAdvancedPassthroughStatus(obj);
                break;
            case GET_ENVIRONMENT_DETECTION_INFO:
                doGetEnvironmentDetectionInfo(obj);
                break;
            case GET_ENVIRONMENT_DETECTION_STATUS:
                doGetEnvironmentDetectionStatus(obj);
                break;
            case GET_EAR_CANAL_COMPENSATION_STATUS:
                doGetEarCanalCompensationStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                doGetAdaptiveEqDetectionStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                doGetAdaptiveEqDetectionRuntimeStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_INDEX:
                doGetAdaptiveEqInfo(obj);
                break;
            case GET_FULL_ADAPTIVE_ANC_STATUS:
                doGetFullAdaptiveAncStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                doGetAdaptiveEqOutOfEarDetectionStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                doGetAdaptiveEqSuspendUpdateStatus(obj);
                break;
            case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                doGetFullAdaptiveAncPerformance(obj);
                break;
            case GET_WIND_INFO:
                doGetWindInfo(obj);
                break;
            case GET_AUDIO_FEATURE_CAPABILITY:
                doGetAudioFeatureCapability(obj);
                break;
            case GET_NVKEY_RESP_NVID:
                doGetNvkeyInfo(obj);
                break;
            case GET_WIND_DETECTION_STATUS:
                doGetWindDetectionStatus(obj);
                break;
            case SET_DEVICE_NAME:
                doSetDeviceName(obj);
                break;
            case SET_ANC_SETTINGS:
                doSetAncSettings(obj);
                break;
            case SET_AUTO_PLAY_PAUSE_STATUS:
                doSetAutoPlayPauseStatus(obj);
                break;
            case SET_AUTO_POWER_OFF_STATUS:
                doSetAutoPowerOffStatus(obj);
                break;
            case SET_MULTI_AI_STATUS:
                doSetMultiAiStatus(obj);
                break;
            case SET_FIND_MY_BUDS:
                doSetFindMyBuds(obj);
                break;
            case SET_GESTURE_STATUS:
                doSetGestureStatus(obj);
                break;
            case RESET_GESTURE_STATUS:
                doResetGestureStatus(obj);
                break;
            case SET_SMART_SWITCH_STATUS:
                doSetSmartSwitchStatus(obj);
                break;
            case SET_TOUCH_STATUS:
                doSetTouchStatus(obj);
                break;
            case SET_SHARE_MODE:
                doSetShareMode(obj);
                break;
            case SET_SIDETONE_STATUS:
                doSetSidetoneStatus(obj);
                break;
            case SET_GAME_CHAT_MIX_RATIO:
                doSetGameChatMixRatio(obj);
                break;
            case SET_GAME_MIC_VOLUME:
                doSetGameMicVolume(obj);
                break;
            case SET_ADVANCED_PASSTHROUGH_STATUS:
                doSetAdvancedPassthroughStatus(obj);
                break;
            case START_ANC_USER_TRIGGER:
                doStartAncUserTrigger(obj);
                break;
            case STOP_ANC_USER_TRIGGER:
                doStopAncUserTrigger(obj);
                break;
            case RESTORE_ANC_USER_TRIGGER_COEF:
                doRestoreAncUserTriggerCoef(obj);
                break;
            case UPDATE_ANC_USER_TRIGGER_COEF:
                doUpdateAncUserTriggerCoef(obj);
                break;
            case SET_ENVIRONMENT_DETECTION_STATUS:
                doSetEnvironmentDetectionStatus(obj);
                break;
            case SET_EAR_CANAL_COMPENSATION_STATUS:
                doSetEarCanalCompensationStatus(obj);
                break;
            case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                doSetAdaptiveEqDetectionStatus(obj);
                break;
            case SET_FULL_ADAPTIVE_ANC_STATUS:
                doSetFullAdaptiveAncStatus(obj);
                break;
            case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                doSetAdaptiveEqOutOfEarDetectionStatus(obj);
                break;
            case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                doSetAdaptiveEqSuspendUpdateStatus(obj);
                break;
            case SET_NVKEY_RESP_NVID:
                doSetNvkeyInfo(obj);
                break;
            case SUSPEND_DSP:
                doSuspendDsp(obj);
                break;
            case RESUME_DSP:
                doResumeDsp(obj);
                break;
            case SET_WIND_DETECTION_STATUS:
                doSetWindDetectionStatus(obj);
                break;
            case SET_PURE_ANC_GAIN:
                doSetPureAncGain(obj);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Parses a broadcast source notification with a fixed layout: byte 6 scan status, 7 address
     * type, 8 to 13 the address, 14 advertising SID, 15 RSSI, 16 length of trailing data, then PBP
     * data from 17. A read past the end throws inside the try, so short or null data returns a
     * source filled only up to the last field read.
     */
    public final LorvevelLeAudioBroadcastSource genBisBroadcastSource(byte[] data) {
        LorvevelLeAudioBroadcastSource src = new LorvevelLeAudioBroadcastSource();
        try {
            byte status = data[6];
            byte type = data[7];
            byte[] address = Arrays.copyOfRange(data, 8, 14);
            // Reversed into display order here; doSelectLeAudioBroadcastSourceCmd reverses again
            // when sending, so the device gets its original byte order back.
            reverse(address);
            src.scanStatus = status;
            gLogger.d(TAG, "scanStatus= " + src.scanStatus);
            src.addrType = type;
            gLogger.d(TAG, "addrType= " + src.addrType);
            src.addr = address;
            src.addrStr = Converter.byte2HexStr(src.addr, ":");
            gLogger.d(TAG, "addrStr= " + src.addrStr);
            byte sid = data[14];
            src.advertisingSid = sid;
            gLogger.d(TAG, "advertisingSid= " + src.advertisingSid);

            byte rssi = data[15];
            src.rssi = rssi;
            gLogger.d(TAG, "rssi= " + src.rssi);

            byte length = data[16];
            gLogger.d(TAG, "data length= " + length);
            // A length of 0, or one read as negative (0x80 and above), leaves pbpInfo null.
            // Otherwise every remaining byte is passed to getPBPInfo, whatever the length value
            // says.
            if (length > 0) {
                byte[] infoData = Arrays.copyOfRange(data, 17, data.length);
                gLogger.d(TAG, "data= " + Converter.byte2HexStr(infoData));
                src.pbpInfo = getPBPInfo(infoData);
            } else {
                src.pbpInfo = null;
            }
        } catch (Exception e) {
            gLogger.e(e);
        }

        return src;
    }

    /**
     * Walks length-type-value entries of a codec configuration. Types 1 and 2 take one value byte,
     * type 4 two bytes passed to Converter.bytesToU16 in reverse order; any other type ends the
     * walk. Only the type decides how many value bytes are consumed. An array of one byte throws
     * on codec[1], which genBisGroup's catch absorbs.
     */
    public final LorvevelCodecConfig genBisCodecConfig(byte[] codec) {
        LorvevelCodecConfig cc = new LorvevelCodecConfig();
        int length = codec[0];
        byte type = codec[1];
        for (int i = 2; i < codec.length; ) {
            byte[] value = null;
            switch (type) {
                case 1:
                    value = Arrays.copyOfRange(codec, i, i + 1);
                    cc.samplingRate = value[0];
                    i++;
                    break;
                case 2:
                    value = Arrays.copyOfRange(codec, i, i + 1);
                    cc.frameDuration = value[0];
                    i++;
                    break;
                case 4:
                    // Arrays.copyOfRange pads with zeros past the end, so a type 4 entry with one
                    // byte left reads a zero as its second byte instead of throwing.
                    value = Arrays.copyOfRange(codec, i, i + 2);
                    cc.frameSize = Converter.bytesToU16(value[1], value[0]);
                    i += 2;
                    break;
                default:
                    // Moving i past the end is how an unknown type stops the loop; value stays
                    // null, so no next header is read.
                    i = i + codec.length;
                    break;
            }
            // Reading the next header needs two bytes; when only one byte remains, codec[i + 1]
            // throws.
            if (value != null && i < codec.length) {
                length = codec[i];
                type = codec[i + 1];
                i += 2;
            }
        }
        return cc;
    }

    /**
     * Parses a BIG notification: byte 6 sync status, byte 7 the subgroup count, then per subgroup
     * its index, a five-byte codec id, a codec config length and config, a metadata length byte
     * and, when that byte is positive, a BIS count followed by index, length and data for each
     * BIS.
     */
    public final LorvevelLeAudioGroup genBisGroup(byte[] data) {
        LorvevelLeAudioGroup group = new LorvevelLeAudioGroup();
        try {
            byte status = data[6];
            group.syncStatus = status;
            byte index = data[7];
            // Counts are signed bytes, so values 0x80 and above are negative and the array
            // creation throws. The catch then returns group as built so far, and subgroups not reached
            // stay null in the array.
            group.subGroups = new LorvevelLeAudioSubGroup[index];
            // pos advances through variable-length parts, so one wrong length byte shifts every
            // later field.
            for (int i = 0, pos = 8; i < index; i++) {
                LorvevelLeAudioSubGroup sg = new LorvevelLeAudioSubGroup();
                byte sgIndex = data[pos];
                sg.index = sgIndex;
                byte codec_id[] = Arrays.copyOfRange(data, pos + 1, pos + 6);
                sg.codecId = codec_id;
                byte cc_length = data[pos + 6];
                pos = pos + 7;
                if (cc_length > 0) {
                    byte[] ccData = Arrays.copyOfRange(data, pos, pos + cc_length);
                    sg.codecConfig = genBisCodecConfig(ccData);
                    pos = pos + cc_length;
                }
                byte metadata_length = data[pos];
                pos = pos + 1;
                // BIS entries are only parsed when this byte is non-zero
                if (metadata_length > 0) {
                    byte biSubGroupCount = data[pos];
                    pos = pos + 1;
                    // The BIS count is a signed byte as well, so the same negative-count rule
                    // applies to this array.
                    sg.bisInfos = new LorvevelLeAudioSubGroupBisInfo[biSubGroupCount];
                    for (int j = 0; j < biSubGroupCount; j++) {
                        LorvevelLeAudioSubGroupBisInfo bi = new LorvevelLeAudioSubGroupBisInfo();
                        byte biIndex = data[pos];
                        bi.index = biIndex;
                        byte cc_l = data[pos + 1];
                        pos = pos + 2;
                        if (cc_l > 0) {
                            // copyOfRange pads past the end with zeros, so a truncated BIS data
                            // block is filled out rather than rejected; the next data[pos] read
                            // then throws.
                            byte[] infoData = Arrays.copyOfRange(data, pos, pos + cc_l);
                            bi.channelCodecData = infoData;
                            pos = pos + cc_l;
                        }
                        sg.bisInfos[j] = bi;
                    }
                }
                group.subGroups[i] = sg;
            }
        } catch (Exception e) {
            gLogger.e(e);
        }

        return group;
    }

    public final void doSetNvkeyInfo(FlowObj flowObj) {
        gLogger.d(TAG, "doSetNvkey-begin");
        LorvevelNvkeyInfo nvkeyInfo = (LorvevelNvkeyInfo) flowObj.getParameter().get("KEY_NVKEY_RESP_NVID_INFO");
        // Same left/right role selection as doGetNvkeyInfo, written as equality: a left flag equal
        // to mIsAgentRight selects the partner.
        AgentPartnerEnum agentPartnerEnum = nvkeyInfo.getIsLeftRole() == mIsAgentRight ? AgentPartnerEnum.PARTNER : AgentPartnerEnum.AGENT;
        mLorvevelMmiMgr158x.setNvkeyInfo(agentPartnerEnum, nvkeyInfo.getNvkeyId(), nvkeyInfo.getPayload());
        gLogger.d(TAG, "doSetNvkey-end");
    }

    /**
     * The gain is sent in hundredths, truncated toward zero; the last argument true differs from
     * the false doSetAncSettings passes. The result arrives in notifySetAncPassThruPureGainOnly.
     */
    public final void doSetPureAncGain(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetPureAncGain-begin");
        double db = (double) (flowObj.getParameter().get("ANC_PASSTHRU_GAIN"));
        int byteSyncOnOff = (int) (flowObj.getParameter().get("ANC_SYNC_MODE"));
        if (byteSyncOnOff != -1) {
            mLorvevelMmiMgr.setAncPassThruGain((short) (db * 100), (byte) byteSyncOnOff, true);
        } else {
            mLorvevelMmiMgr.setAncPassThruGain((short) (db * 100), (byte) -1, true);
        }
        gLogger.d(TAG, "function = doSetPureAncGain-end");
    }

    public final void doSetShareMode(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetShareMode-begin");
        // setShareMode stored a boxed Byte, which this cast unboxes; notifySetShareModeStatus
        // reports the outcome.
        byte byteOnOff = (byte) (flowObj.getParameter().get("SHARE_MODE_ONOFF"));
        mLorvevelMmiMgr1568.setShareMode(byteOnOff);
        gLogger.d(TAG, "function = doSetShareMode-end");
    }

    public final void doSetSidetoneStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneStatus-begin");
        LorvevelSidetoneInfo info = (LorvevelSidetoneInfo) flowObj.getParameter().get("KEY_SIDETONE_INFO");
        // State is sent before level; each goes out as its own command.
        mLorvevelMmiMgr1568.setSidetoneState(info.isOn());
        mLorvevelMmiMgr1568.setSidetoneLevel(info.getLevel());
        gLogger.d(TAG, "function = doSetSidetoneStatus-end");
    }

    public final void doSetSmartSwitchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSmartSwitchStatus-begin");
        // 1 turns game mode off and 2 turns it on; any other value sends nothing.
        int switchStatus = (int) (flowObj.getParameter().get("SMART_SWITCH_STATUS"));
        if (switchStatus == 0x01) {
            mLorvevelMmiMgr.setGameModeState(false);
        } else if (switchStatus == 0x02) {
            mLorvevelMmiMgr.setGameModeState(true);
        }
        gLogger.d(TAG, "function = doSetSmartSwitchStatus-end");
    }

    public final void doSetTouchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetTouchStatus-begin");
        // 0 disables and 1 enables touch; any other value sends nothing.
        int touchStatus = (int) (flowObj.getParameter().get("TOUCH_STATUS"));
        if (touchStatus == 0x00) {
            mLorvevelMmiMgr1568.setTouchStatus(false);
        } else if (touchStatus == 0x01) {
            mLorvevelMmiMgr1568.setTouchStatus(true);
        }
        gLogger.d(TAG, "function = doSetTouchStatus-end");
    }

    public final void doSetWindDetectionStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetWindDetectionStatus-begin");
        // 0 disables and 1 enables wind detection; any other value sends nothing.
        int windDetectionStatus = (int) flowObj.getParameter().get("KEY_WIND_DETECTION_STATUS");
        if (windDetectionStatus == 0x00) {
            mLorvevelAncMgr.setWindDetectionStatus(false);
        } else if (windDetectionStatus == 0x01) {
            mLorvevelAncMgr.setWindDetectionStatus(true);
        }
        gLogger.d(TAG, "function = doSetWindDetectionStatus-end");
    }

    /**
     * Three checks may cancel the flow: a partner the ANC manager requires but the SDK lacks,
     * AncUserTriggerUtils.init failing on the input or output path (its error text is appended),
     * and checkInputParaFile returning 1 or 2. Any other result starts the trigger;
     * notifyAncUserTriggerResult reports.
     */
    public final void doStartAncUserTrigger(FlowObj flowObj) {
        gLogger.d(TAG, "doStartAncUserTrigger-begin");
        String input_path = (String) flowObj.getParameter().get("ANC_USER_TRIGGER_INPUT_PATH");
        String output_path = (String) flowObj.getParameter().get("ANC_USER_TRIGGER_OUTPUT_PATH");

        if (getLorvevelAncMgr().checkPartnerStatusBeforeAncUserTrigger() && !mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "StartAncUserTrigger: " + "ANC user trigger init fail, please check partner is connected.");
            updateCancelResult(flowObj, "ANC user trigger init fail, please check partner is connected.");
            return;
        } else {
            if (AncUserTriggerUtils.init(input_path, output_path) == false) {
                StringBuilder sb = new StringBuilder();
                sb.append("ANC user trigger init fail, ");
                sb.append(AncUserTriggerUtils.gAncUserTriggerErrorMsg);
                gLogger.d(TAG, "StartAncUserTrigger: " + sb.toString());
                updateCancelResult(flowObj, sb.toString());
                return;
            } else {
                // The library version is only logged; the variable is then reused for the file
                // check result.
                int result = AncUserTriggerUtils.getLibVersion();
                gLogger.d(TAG, "lib_version = " + result);
                result = AncUserTriggerUtils.checkInputParaFile();
                gLogger.d(TAG, "check_file_status = " + result);
                if (result == 1) {
                    updateCancelResult(flowObj, "ANC user trigger init fail, parameters error in ut_para.txt file.");
                    return;
                } else if (result == 2) {
                    updateCancelResult(flowObj, "ANC user trigger init fail, version error in ut_para.txt file.");
                    return;
                }
            }
        }

        mLorvevelAncMgr.startAncUserTrigger(mIsPartnerExisting, mIsAgentRight);
        gLogger.d(TAG, "doStartAncUserTrigger-end");
    }

    /**
     * The stop already ran when stopAncUserTrigger queued this flow; this only reports the stored
     * outcome, content true on success and a cancel otherwise.
     */
    public final void doStopAncUserTrigger(FlowObj flowObj) {
        gLogger.d(TAG, "doStopAncUserTrigger-begin");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);

        if (mStopAncUserTriggerResult) {
            msg.setMsgContent(true);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            updateCancelResult(flowObj, "ANC user trigger isn't running.");
        }

        gLogger.d(TAG, "doStopAncUserTrigger-end");
    }

    public final void doStopLeAudioBisFlow(FlowObj flowObj){
        gLogger.d(TAG, "doStopLeAudioBis-begin");
        doStopLeAudioBisCmd(flowObj);
        gLogger.d(TAG, "doStopLeAudioBis-end");
    }


    public final void doSuspendDsp(FlowObj flowObj) {
        gLogger.d(TAG, "doSuspendDsp-begin");
        // The boolean passed to suspendDsp is stored under this key and used here as the left-side
        // flag.
        boolean isLeftRole = (boolean) flowObj.getParameter().get("KEY_DSP_SUSPEND_LEFT_ROLE");
        AgentPartnerEnum agentPartnerEnum = isLeftRole == mIsAgentRight ? AgentPartnerEnum.PARTNER : AgentPartnerEnum.AGENT;
        mLorvevelMmiMgr158x.suspendDsp(agentPartnerEnum);
        gLogger.d(TAG, "doSuspendDsp-end");
    }

    /**
     * Builds the library settings from the four parameters; OnAncTurnOn later reads the same
     * parameters back to build the report.
     */
    public final void doUpdateAncUserTriggerCoef(FlowObj flowObj) {
        gLogger.d(TAG, "doUpdateAncUserTriggerCoef-begin");

        AncUserTriggerSettings ancUserTriggerSettings = new AncUserTriggerSettings();
        ancUserTriggerSettings.setLeftAncOffset((int) flowObj.getParameter().get("LEFT_USER_UNAWARE_THRESHOLD"));
        ancUserTriggerSettings.setRightAncOffset((int) flowObj.getParameter().get("RIGHT_USER_UNAWARE_THRESHOLD"));
        ancUserTriggerSettings.setLeftAncData((byte[]) flowObj.getParameter().get("LEFT_USER_TRIGGER_COEF"));
        ancUserTriggerSettings.setRightAncData((byte[]) flowObj.getParameter().get("RIGHT_USER_TRIGGER_COEF"));

        mLorvevelAncMgr.updateAncUserTriggerCoef(mIsPartnerExisting, ancUserTriggerSettings);

        gLogger.d(TAG, "doUpdateAncUserTriggerCoef-end");
    }

    public final LorvevelMmiMgr1568 getLorvevelMmiMgr1568() {
        return this.mLorvevelMmiMgr1568;
    }

    public final LorvevelMmiMgr158x getLorvevelMmiMgr158x() {
        return this.mLorvevelMmiMgr158x;
    }

    public final LorvevelAncMgr getLorvevelAncMgr() {
        return this.mLorvevelAncMgr;
    }

    /**
     * Parses a group chat list reply into header counts plus one LorvevelGroupChatInfo per 49-byte
     * record.
     */
    public final LorvevelGroupChatListInfo genGroupChatListInfo(byte[] msgData) {

        LorvevelGroupChatListInfo groupChatListInfo = new LorvevelGroupChatListInfo();

        try {
            byte[] msgDataPayload = msgData;
            // Cursor starts at byte 6: two header counts, then fixed 49-byte records of role,
            // index, packed and state (one byte each), two 4-byte ids, max speaker, 4 reserved
            // bytes and a 32-byte name.
            int msgDataPayloadIndex = 6;

            byte maxGroupNum = msgDataPayload[msgDataPayloadIndex++];
            gLogger.d(TAG, "maxGroupNum = " + maxGroupNum);

            byte currentGroupNum = msgDataPayload[msgDataPayloadIndex++];
            gLogger.d(TAG, "currentGroupNum = " + currentGroupNum);

            List<LorvevelGroupChatInfo> groupChatInfoList = new ArrayList<>();
            // Records are read until the bytes run out, not by currentGroupNum. A trailing partial
            // record either reads zeros padded by copyOfRange or throws on a single-byte read;
            // after a throw the catch returns the empty info built at the start, dropping all
            // records.
            while (msgDataPayloadIndex < msgData.length) {
                byte role = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "role = " + role);

                byte groupIndex = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "groupIndex = " + groupIndex);

                byte packed = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "packed = " + packed);

                byte state = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "state = " + state);

                // The compound assignment inside the call advances the cursor by four and supplies
                // the end bound, because Java evaluates the from argument before it.
                int localGcid = Converter.bytesToInt32(Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex+=4));
                gLogger.d(TAG, "localGcid = " +localGcid);

                int gchGcid = Converter.bytesToInt32(Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex+=4));
                gLogger.d(TAG, "gchGcid = " +gchGcid);

                byte maxSpeaker = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "maxSpeaker = " + maxSpeaker);

                byte[] reservedByteArray = Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex+=4);
                String reservedHex = Converter.bytes2HexStrWithoutSeparator(reservedByteArray);
                gLogger.d(TAG, "reservedHex = " + reservedHex);

                byte[] groupNameHexByteArray = Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex+=32);
                String groupNameHex = Converter.bytes2HexStrWithoutSeparator(groupNameHexByteArray);
                gLogger.d(TAG, "groupNameHex = " + groupNameHex);
                // All 32 bytes are decoded, so trailing zero bytes of a shorter name become NUL
                // characters in the string.
                String groupNameString = new String(groupNameHexByteArray, StandardCharsets.UTF_8);
                gLogger.d(TAG, "groupNameString = " + groupNameString);

                LorvevelGroupChatInfo groupChatInfo = new LorvevelGroupChatInfo(
                        role,
                        groupIndex,
                        packed,
                        state,
                        localGcid,
                        gchGcid,
                        maxSpeaker,
                        reservedByteArray,
                        groupNameHexByteArray);

                groupChatInfoList.add(groupChatInfo);
            }

            groupChatListInfo = new LorvevelGroupChatListInfo(maxGroupNum, currentGroupNum, groupChatInfoList);
        } catch (Exception e) {
            gLogger.e(e);
        }
        return groupChatListInfo;
    }

    /**
     * Parses LE Audio metadata entries starting at offset 7 into one LorvevelLeAudioMetadata per
     * entry.
     */
    public final LorvevelLeAudioMetadata[] genMetadata(byte[] msgData) {
        byte[] msgDataPayload = msgData;
        int msgDataPayloadIndex = 7;

        // Null or data with nothing past the header gives an empty array rather than null.
        if (msgDataPayload == null || msgDataPayload.length <= msgDataPayloadIndex) {
            return new LorvevelLeAudioMetadata[0];
        }

        // The count is read unsigned, so 0xFF allows up to 255 entries.
        int length = msgDataPayload[msgDataPayloadIndex++] & 0xFF;
        LorvevelLeAudioMetadata[] metadataArray = new LorvevelLeAudioMetadata[length];

        for (int i = 0; i < length; i++) {
            // Truncated data returns only the entries parsed so far. Example: a count of 2 with
            // bytes for one entry gives an array of length 1.
            if (msgDataPayloadIndex + 2 > msgDataPayload.length) {
                return Arrays.copyOf(metadataArray, i);
            }
            byte groupEventId = msgDataPayload[msgDataPayloadIndex++];
            int dataLength = msgDataPayload[msgDataPayloadIndex++] & 0xFF;
            if (msgDataPayloadIndex + dataLength > msgDataPayload.length) {
                return Arrays.copyOf(metadataArray, i);
            }
            HashMap<Integer, byte[]> valueMap = new HashMap<>();
            if (dataLength > 0) {
                byte[] dataArray = Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex += dataLength);
                // The entry's bytes are copied out first and the cursor already passed them, so a
                // malformed inner entry cannot desynchronize the next outer entry.
                for (int index = 0; index + 1 < dataArray.length; ) {
                    int l = dataArray[index++] & 0xFF;
                    byte t = dataArray[index++];
                    // A zero length, or one that runs past the entry, stops the inner walk and
                    // keeps the values found so far.
                    if (l < 1 || index + l - 1 > dataArray.length) {
                        break;
                    }
                    // L counts the type byte, so the value holds L - 1 bytes
                    byte[] v = Arrays.copyOfRange(dataArray, index, index += l - 1);

                    // The type byte is sign-extended, so type 0xFF is stored under key -1; a
                    // repeated type overwrites the earlier value.
                    valueMap.put((int) t, v);
                    gLogger.d(TAG, "L= " + l);
                    gLogger.d(TAG, "T= " + Converter.byte2HexStr(t));
                    gLogger.d(TAG, "V= " + Converter.byte2HexStr(v));
                }
            }
            LorvevelLeAudioMetadata metadata = new LorvevelLeAudioMetadata(groupEventId, valueMap);
            metadataArray[i] = metadata;
        }
        return metadataArray;
    }

    /**
     * Builds the 12-byte NV record for saveAncSettingToNv: byte 0 is 1 when a device filter is set
     * and 0 for off, byte 1 the device filter index, bytes 2 and 3 stay zero, 4-5 the ANC gain in
     * hundredths, 6-7 the pass-through gain in hundredths, 8-11 the ANC mode. Example:
     * pass-through gain -2.5 gives -250 in bytes 6-7, in Converter's byte order.
     */
    public final byte[] generateWriteBackAncData() {
        byte[] msgPost = new byte[12];

        int ancFilter = mSdkAncSettings.getAncPassthruFilter();
        double ancGain = mSdkAncSettings.getAncGain();
        double passThruGain = mSdkAncSettings.getPassthruGain();
        int mode = mSdkAncSettings.getAncMode();

        if (ancFilter != 0)
            msgPost[0] = 0x01;
        else
            msgPost[0] = 0x00;
        msgPost[1] = (byte) (ancFilter);
        msgPost[4] = Converter.shortToBytes((short) (ancGain * 100))[0];
        msgPost[5] = Converter.shortToBytes((short) (ancGain * 100))[1];
        msgPost[6] = Converter.shortToBytes((short) (passThruGain * 100))[0];
        msgPost[7] = Converter.shortToBytes((short) (passThruGain * 100))[1];
        msgPost[8] = Converter.intToByteArray(mode)[0];
        msgPost[9] = Converter.intToByteArray(mode)[1];
        msgPost[10] = Converter.intToByteArray(mode)[2];
        msgPost[11] = Converter.intToByteArray(mode)[3];
        return msgPost;
    }

    /**
     * Older-style request with no execution or update: execFlow dispatches it by enum and the
     * manager callback completes it through updateResult.
     */
    @Override
    public final void getAdaptiveEqDetectionRuntimeStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAdaptiveEqDetectionRuntimeStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqDetectionRuntimeStatusFlowObj);
    }

    @Override
    public final void getAdaptiveEqDetectionStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAdaptiveEqDetectionStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_DETECTION_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqDetectionStatusFlowObj);
    }

    /**
     * PARTNER_EXIST stored here is overwritten when doGetAdaptiveEqInfo runs, so the flag at
     * execution time is the one used.
     */
    @Override
    public final void getAdaptiveEqInfo(@Nullable LorvevelDeviceListener callback) {
        HashMap param = new HashMap();
        param.put("PARTNER_EXIST", mIsPartnerExisting);

        FlowObj getAdaptiveEqInfoFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_INDEX,
                LorvevelMessageID.ADAPTIVE_EQ_INDEX,
                param,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqInfoFlowObj);
    }

    @Override
    public final void getAdaptiveEqOutOfEarDetectionStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAdaptiveEqOutOfEarDetectionStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqOutOfEarDetectionStatusFlowObj);

    }

    @Override
    public final void getAdaptiveEqSuspendUpdateStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAdaptiveEqSuspendUpdateStatusObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqSuspendUpdateStatusObj);
    }

    @Override
    public final void getAdvancedPassthroughStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADVANCED_PASSTHROUGH_STATUS,
                LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS,
                callback
        );
        mLorvevelSDK.addFlow(flowObj);

    }

    @Override
    public final void getAncSetting(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getAncSetting-begin");
        FlowObj getAncSettingFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ANC_SETTINGS,
                LorvevelMessageID.ANC_STATUS,
                callback);

        mLorvevelSDK.addFlow(getAncSettingFlowObj);
        gLogger.d(TAG, "function = getAncSetting-end");
    }

    @Override
    public final void getAudioFeatureCapability(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAudioFeatureCapabilityFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_AUDIO_FEATURE_CAPABILITY,
                LorvevelMessageID.LORVEVEL_FEATURE_CAPABILITIES,
                callback);
        mLorvevelSDK.addFlow(getAudioFeatureCapabilityFlowObj);
    }

    @Override
    public final void getAutoPlayPauseStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getAutoPlayPauseStatus");
        FlowObj getAutoPlayPauseStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_AUTO_PLAY_PAUSE_STATUS,
                LorvevelMessageID.AUTO_PAUSE,
                callback);

        mLorvevelSDK.addFlow(getAutoPlayPauseStatusFlowObj);
    }

    @Override
    public final void getAutoPowerOffStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getAutoPowerOffStatus");
        FlowObj getAutoPowerOffStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_AUTO_POWER_OFF_STATUS,
                LorvevelMessageID.AUTO_POWER_OFF,
                callback);

        mLorvevelSDK.addFlow(getAutoPowerOffStatusFlowObj);
    }

    @Override
    public final void getBatteryInfo(@Nullable LorvevelDeviceListener callback) {
        FlowObj getBatteryInfoFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_BATTERY_INFO,
                LorvevelMessageID.BATTERY_STATUS,
                callback);
        mLorvevelSDK.addFlow(getBatteryInfoFlowObj);
    }

    /**
     * Newer-style request: execFlow runs doGetConversationDenoisingSettingFlow and the completion
     * reports through performReadResult.
     */
    @Override
    public void getConversationDenoisingSetting(@Nullable LorvevelDeviceListener callback) {

        FlowObj<Object> flowObjGetConversationDenoisingSetting = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_CONVERSATION_DENOISING_SETTING,
                LorvevelMessageID.CONVERSATION_DENOISING_SETTING,
                callback);
        flowObjGetConversationDenoisingSetting.setExecution(this::doGetConversationDenoisingSettingFlow);
        flowObjGetConversationDenoisingSetting.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(flowObjGetConversationDenoisingSetting);
    }

    public final LorvevelDevice getDevice() {
        return this.mLorvevelDevice;
    }

    @Override
    public final void getDeviceInfo(@Nullable LorvevelDeviceListener callback) {
        FlowObj getDeviceInfoFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_DEVICE_INFO,
                LorvevelMessageID.DEVICE_INFO,
                callback);
        mLorvevelSDK.addFlow(getDeviceInfoFlowObj);
    }

    /**
     * packId is the gesture selector: 255 for all, 254 even ids, 253 odd ids, any other value a
     * single gesture id.
     */
    @Override
    public void getDynamicLRGestureStatus(int packId, @Nullable LorvevelDeviceListener callback) {

        HashMap param = new HashMap();
        param.put("KEY_DYNAMIC_LR_GESTURE", packId);
        FlowObj<Object> getDynamicLRGestureStatusFlowObj = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_DYNAMIC_LR_GESTURE_STATUS,
                LorvevelMessageID.DYNAMIC_LR_GESTURE_STATUS,
                param,
                callback);
        getDynamicLRGestureStatusFlowObj.setExecution(this::doGetDynamicLRGestureStatusFlow);
        getDynamicLRGestureStatusFlowObj.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(getDynamicLRGestureStatusFlowObj);
    }

    @Override
    public void getDynamicLRStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getDynamicLRStatus");
        FlowObj getDynamicLRStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_DYNAMIC_LR_STATUS,
                LorvevelMessageID.DYNAMIC_LR_STATUS,
                callback);

        mLorvevelSDK.addFlow(getDynamicLRStatusFlowObj);
    }

    /**
     * Maps a nonzero status byte to a hint; 1 to 4 have texts and anything else gives "unknown
     * error". Used for environment detection and wind failures.
     */
    public final String getEDErrorMsg(byte errorCode) {
        String errorMsg = "unknown error";
        switch (errorCode) {
            case 1:
                errorMsg = "Please turn on ANC.";
                break;
            case 2:
                errorMsg = "Please check partner status.";
                break;
            case 3:
                errorMsg = "Please check feature enable status.";
                break;
            case 4:
                errorMsg = "Please turn off PassThrough.";
                break;
            default:
                errorMsg = "unknown error";
        }
        return errorMsg;
    }

    /**
     * The flow's message id, ANC_USER_TRIGGER_STATUS, is what this class uses for cancel, fail and
     * timeout messages; the success report sets EAR_CANAL_COMPENSATION_STATUS itself.
     */
    @Override
    public final void getEarCanalCompensationStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "getEarCanalCompensationStatus-begin");
        FlowObj getEarCanalCompensationStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                callback);

        mLorvevelSDK.addFlow(getEarCanalCompensationStatusFlowObj);
        gLogger.d(TAG, "getEarCanalCompensationStatus-end");
    }

    @Override
    public final void getEnvironmentDetectionInfo(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getEnvironmentDetectionInfo");
        FlowObj getEnvironmentDetectionInfoFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO,
                LorvevelMessageID.ENVIRONMENT_DETECTION_INFO,
                callback);

        mLorvevelSDK.addFlow(getEnvironmentDetectionInfoFlowObj);
    }

    @Override
    public final void getEnvironmentDetectionStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getEnvironmentDetectionStatus");
        FlowObj getEnvironmentDetectionStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS,
                LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS,
                callback);

        mLorvevelSDK.addFlow(getEnvironmentDetectionStatusFlowObj);
    }

    @Override
    public final void getFindMyBuds(@Nullable LorvevelDeviceListener callback) {
        FlowObj getFindMyBudsFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_FIND_MY_BUDS,
                LorvevelMessageID.FIND_ME_STATUS,
                callback);
        mLorvevelSDK.addFlow(getFindMyBudsFlowObj);
    }

    /**
     * featureMask is stored as the UI ANC ordinal that doGetFullAdaptiveAncPerformance maps to 1
     * to 4 and notifyFullAdaptiveAncPerformanceData maps to 0 to 3.
     */
    @Override
    public final void getFullAdaptiveAncPerformance(int featureMask, @Nullable LorvevelDeviceListener callback) {
        HashMap fullAdaptiveAncInfo = new HashMap();
        fullAdaptiveAncInfo.put("KEY_FULL_ADAPTIVE_ANC_INDEX", featureMask);

        FlowObj getFullAdaptiveAncPerformanceFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_FULL_ADAPTIVE_ANC_PERFORMANCE,
                LorvevelMessageID.FULL_ADAPTIVE_ANC_PERFORMANCE,
                fullAdaptiveAncInfo,
                callback);
        mLorvevelSDK.addFlow(getFullAdaptiveAncPerformanceFlowObj);
    }

    @Override
    public final void getFullAdaptiveAncStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getFullAdaptiveAncStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_FULL_ADAPTIVE_ANC_STATUS,
                LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS,
                callback);
        mLorvevelSDK.addFlow(getFullAdaptiveAncStatusFlowObj);

    }

    @Override
    public void getGameChatMixRatio(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getGameChatMixRatio");
        FlowObj getGameChatMixRatioFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_GAME_CHAT_MIX_RATIO,
                LorvevelMessageID.GAME_CHAT_MIX_RATIO,
                callback);

        mLorvevelSDK.addFlow(getGameChatMixRatioFlowObj);
    }

    @Override
    public void getGameMicVolume(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getGameMicVolume");
        FlowObj getGameMicVolumeFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_GAME_MIC_VOLUME,
                LorvevelMessageID.GAME_MIC_VOLUME,
                callback);

        mLorvevelSDK.addFlow(getGameMicVolumeFlowObj);
    }

    /**
     * Formats gestures for logs. Null or empty gives the text "null"; gestures (1,2) and (3,4)
     * give "<GestureID,ActionID> <1,2> <3,4> " with a trailing space.
     */
    public final String getGestureInfoListString(List<LorvevelGestureInfo> gestureInfoList) {
        if (gestureInfoList == null || gestureInfoList.size() == 0) {
            return "null";
        }
        String gestureInfoListString = "";
        gestureInfoListString += "<GestureID,ActionID> ";
        for (LorvevelGestureInfo lorvevelGestureInfo : gestureInfoList) {
            gestureInfoListString += "<" + lorvevelGestureInfo.getGestureId() + "," + lorvevelGestureInfo.getActionId() + "> ";
        }

        return gestureInfoListString;
    }

    /**
     * deviceRole is stored under "GESTURE" and read by notifyGetKeyMap as the selector: 0xFF all,
     * 0xFE even ids, 0xFD odd ids, otherwise one gesture id.
     */
    @Override
    public final void getGestureStatus(int deviceRole, @Nullable LorvevelDeviceListener callback) {
        HashMap param = new HashMap();
        param.put("GESTURE", deviceRole);
        FlowObj getGestureStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS,
                LorvevelMessageID.GESTURE_STATUS,
                param,
                callback);
        mLorvevelSDK.addFlow(getGestureStatusFlowObj);
    }

    /**
     * Newer-style request reporting through performReadResult with the requested index in the
     * result.
     */
    @Override
    public void getGroupChatContextInfo(int groupChatIndex, @Nullable LorvevelDeviceListener callback) {

        HashMap param = new HashMap();
        param.put("KEY_GROUP_CHAT_GET_CONTEXT_INFO_GROUP_INDEX", groupChatIndex);
        FlowObj<Object> flowObjGetGroupChatContextInfo = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_GROUP_CHAT_CONTEXT_INFO,
                LorvevelMessageID.GROUP_CHAT_GET_CONTEXT_INFO,
                param,
                callback);
        flowObjGetGroupChatContextInfo.setExecution(this::doGetGroupChatContextInfoFlow);
        flowObjGetGroupChatContextInfo.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(flowObjGetGroupChatContextInfo);
    }

    @Override
    public void getGroupChatListInfo(@Nullable LorvevelDeviceListener callback) {
        FlowObj<Object> flowObjGetGroupChatListInfo = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_GROUP_CHAT_LIST_INFO,
                LorvevelMessageID.GROUP_CHAT_GET_LIST_INFO,
                callback);
        flowObjGetGroupChatListInfo.setExecution(this::doGetGroupChatListInfoFlow);
        flowObjGetGroupChatListInfo.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(flowObjGetGroupChatListInfo);
    }

    @Override
    public void getLeAudioBisState(@Nullable LorvevelDeviceListener callback) {

        FlowObj<Object> flowObjGetLeAudioBisState = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_BIS_STATE,
                LorvevelMessageID.LEAUDIO_GET_BIS_STATE,
                callback);
        flowObjGetLeAudioBisState.setExecution(this::doGetLeAudioBisStateFlow);
        flowObjGetLeAudioBisState.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(flowObjGetLeAudioBisState);
    }

    /**
     * Logs only; the callback is never invoked.
     */
    @Override
    public final void getLinkHistory(@Nullable LorvevelDeviceListener callback) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void getMultiAIStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getMultiAIStatus-begin");
        FlowObj getMultiAIStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_MULTI_AI_STATUS,
                LorvevelMessageID.MULTI_AI_STATUS,
                callback);

        mLorvevelSDK.addFlow(getMultiAIStatusFlowObj);
        gLogger.d(TAG, "function = getMultiAIStatus-end");
    }

    /**
     * leftRole picks the earbud through the rule in doGetNvkeyInfo; the reply arrives in
     * notifyNvkeyInfo.
     */
    @Override
    public final void getNvkeyInfo(boolean leftRole, short nvKeyId, @Nullable LorvevelDeviceListener callback) {
        HashMap map = new HashMap();
        map.put("KEY_NVKEY_RESP_NVID_LEFT_ROLE", leftRole);
        map.put("KEY_NVKEY_RESP_NVID_ID", nvKeyId);
        FlowObj getNvkeyRespNvidFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_NVKEY_RESP_NVID,
                LorvevelMessageID.NVKEY_RESP_NVID,
                map,
                callback
        );
        mLorvevelSDK.addFlow(getNvkeyRespNvidFlowObj);
    }
    /**
     * Walks length-type-value entries where the length counts the type byte, so an entry occupies
     * length + 1 bytes. Type 0x16 entries are matched on their first two value bytes to fill id or
     * encrypted; type 0x30 fills the name. An invalid length stops the walk; fewer than two bytes
     * returns an empty info.
     */
    public final LorvevelPBPInfo getPBPInfo(byte[] byteArrayData) {
        LorvevelPBPInfo pbpInfo = new LorvevelPBPInfo();
        if (byteArrayData == null || byteArrayData.length < 2) {
            return pbpInfo;
        }
        byte Llen = byteArrayData[0], Ltype = byteArrayData[1];

        // Length-type-value entries; the length counts the type byte and the value
        int i = 1;
        // i points at the current type byte; the value spans i + 1 to i + Llen - 1. Example: {3,
        // 0x30, 'A', 'B', ...} gives the name "AB" and moves i to 4, the next length byte.
        while (i < byteArrayData.length) {
            if (Llen < 1 || i + Llen > byteArrayData.length) {
                gLogger.e(TAG, "error = invalid length: " + Llen);
                break;
            }
            byte[] Lvalue = Arrays.copyOfRange(byteArrayData, i + 1, i + Llen);
            gLogger.d(TAG, "L= " + Llen);
            gLogger.d(TAG, "T= " + Converter.byte2HexStr(Ltype));
            gLogger.d(TAG, "V= " + Converter.byte2HexStr(Lvalue));

            i = i + Llen;

            switch (Ltype) {
                case (byte) 0x16:
                    if (Lvalue.length < 2) {
                        break;
                    }
                    if (Lvalue[0] == (byte) 0x52 && Lvalue[1] == 0x18 && Llen == 6 && Lvalue.length >= 5) {
                        // The three id bytes are taken from value positions 4, 3, 2, reversing
                        // them.
                        pbpInfo.id = new byte[]{Lvalue[4], Lvalue[3], Lvalue[2]};
                        gLogger.d(TAG, "pbpInfo.id= "+Converter.byte2HexStr(pbpInfo.id));
                    }
                    else if (Lvalue[0] == (byte) 0x56 && Lvalue[1] == 0x18 && Lvalue.length >= 3) {
                        pbpInfo.encrypted = (Lvalue[2] & 0x01) != 0x00;
                        gLogger.d(TAG, "pbpInfo.encrypted= "+pbpInfo.encrypted);
                    }
                    break;
                case (byte) 0x30:
                    //Device Name TL
                    pbpInfo.name = new String(Lvalue, StandardCharsets.UTF_8);
                    break;
                default:
                    break;
            }
            if (Lvalue != null && i < byteArrayData.length) {
                // The next header needs a length and a type byte; with fewer than two bytes left
                // the walk ends.
                if (i + 1 >= byteArrayData.length) {
                    break;
                }
                Llen = byteArrayData[i];

                i++;
                Ltype = byteArrayData[i];
            }
        }

        return pbpInfo;
    }

    /**
     * Logs only; the listener is never invoked.
     */
    @Override
    public final void getPairingModeState(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not Support");
    }

    /**
     * Answered immediately by doGetRunningOTAInfo from the SDK's cached OTA status.
     */
    @Override
    public final void getRunningOTAInfo(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_RUNNING_OTA_INFO, LorvevelMessageID.FOTA_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSealingStatus(@Nullable LorvevelDeviceListener listener) { //业务触发类型，异步处理，结果会在回调函数中返回
        // Completed by notifyLeakageDetectionStatus after doGetSealingStatus starts leakage
        // detection.
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SEALING_STATUS, LorvevelMessageID.SEALING_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The path is checked for existence only when the flow runs, not here.
     */
    @Override
    public final void getSealingStatusWithMusic(String wavPath, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("SEALING_MUSIC_PATH", wavPath);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SEALING_STATUS_WITH_MUSIC, LorvevelMessageID.SEALING_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getShareModeState(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SHARE_MODE_STATE, LorvevelMessageID.SHARE_MODE_STATE, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSidetoneState(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getSidetoneStatus");
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSmartSwitchStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getTouchStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Also queued internally with a null listener when notifyUpdateDeviceStatus sees the AWS state
     * change.
     */
    @Override
    public final void getTwsConnectStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TWS_CONNECT_STATUS, LorvevelMessageID.TWS_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getWindDetectionStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getWindDetectionStatus");
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_WIND_DETECTION_STATUS, LorvevelMessageID.WIND_DETECTION_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getWindInfo(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_WIND_INFO, LorvevelMessageID.WIND_INFO, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Status 0 reports progress as an int from a signed byte, so 0x80 and above become negative;
     * any other status fails with no content.
     */
    @Override
    public final void notifyAdaptiveEqDetectionRuntimeStatus(byte status, byte progress) {
        gLogger.d(TAG, "notifyAdaptiveEqDetectionRuntimeStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS);

        if (status == 0) {
            lorvevelBaseMsg.setMsgContent((int) progress);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    /**
     * The error text is attached only for SET_ADAPTIVE_EQ_DETECTION_STATUS; a failed GET reports
     * STATUS_FAIL with empty content.
     */
    @Override
    public final void notifyAdaptiveEqDetectionStatus(byte status, byte content) {
        gLogger.d(TAG, "notifyAdaptiveEqDetectionStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS);

        if (status == 0) {
            lorvevelBaseMsg.setMsgContent((int) content);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ADAPTIVE_EQ_DETECTION_STATUS) {
                lorvevelBaseMsg.setMsgContent(getAdaptiveEqErrorMsg(status));
            }
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    /**
     * Headsets: one byte, low nibble left and high nibble right. Earbuds without a partner,
     * according to PARTNER_EXIST in the running flow: the agent reply alone reports and the
     * missing side is -1. With a partner: the agent index is cached and the partner reply reports
     * both sides placed by mIsAgentRight. PARTNER_EXIST is unboxed first, so a running flow
     * without it throws even for headsets.
     */
    @Override
    public final void notifyAdaptiveEqIndex(AgentPartnerEnum device, byte content) {
        gLogger.d(TAG, "notifyAdaptiveEqIndex");

        FlowObj mRunningFlow = mLorvevelSDK.mRunningFlow;
        if (mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        boolean partnerExist = (Boolean) mRunningFlow.getParameter().get("PARTNER_EXIST");
        if (device == AgentPartnerEnum.AGENT) {
            if (LorvevelSDK.getInst().getDeviceType() == DeviceType.HEADSET) {
                // The mask keeps the sign-extended byte within 0 to 15 per nibble. Example: 0x32
                // gives left 2 and right 3; 0xA5 gives left 5 and right 10.
                int mAdaptiveEqIndexLeft = content & 0x0F;
                int mAdaptiveEqIndexRight = (content & 0xF0) >> 4;
                LorvevelAdaptiveEqInfo info = new LorvevelAdaptiveEqInfo(mAdaptiveEqIndexLeft, mAdaptiveEqIndexRight);
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
                lorvevelBaseMsg.setMsgContent(info);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            } else if (!partnerExist) {
                // Non-headset content is used as a signed byte, so 0xF5 becomes -11.
                int mAdaptiveEqIndexLeft = mIsAgentRight ? -1 : content;
                int mAdaptiveEqIndexRight = mIsAgentRight ? content : -1;
                LorvevelAdaptiveEqInfo info = new LorvevelAdaptiveEqInfo(mAdaptiveEqIndexLeft, mAdaptiveEqIndexRight);
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
                lorvevelBaseMsg.setMsgContent(info);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            }
            mAgentAdaptiveEqIndex = content;
        } else if (device == AgentPartnerEnum.PARTNER) {
            int mAdaptiveEqIndexLeft = mIsAgentRight ? content : mAgentAdaptiveEqIndex;
            int mAdaptiveEqIndexRight = mIsAgentRight ? mAgentAdaptiveEqIndex : content;
            LorvevelAdaptiveEqInfo info = new LorvevelAdaptiveEqInfo(mAdaptiveEqIndexLeft, mAdaptiveEqIndexRight);
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
            lorvevelBaseMsg.setMsgContent(info);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * For SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS only the partner's reply reports; for the
     * GET flow any reply does. Other flows are ignored.
     */
    @Override
    public final void notifyAdaptiveEqOutOfEarDetectionStatus(AgentPartnerEnum device, byte status) {
        gLogger.d(TAG, "notifyAdaptiveEqOutOfEarDetectionStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS);

        if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS) {
            if (device == AgentPartnerEnum.PARTNER) {
                lorvevelBaseMsg.setMsgContent((int) status);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            }
        } else if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS) {
            lorvevelBaseMsg.setMsgContent((int) status);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * Records the adaptive EQ state only; no report is sent, and failed statuses are dropped.
     */
    @Override
    public final void notifyAdaptiveEqStatus(byte status, byte content) {
        gLogger.d(TAG, "notifyAdaptiveEqStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (status != 0) {
            return;
        }

        _adaptive_eq_status = content;
        if (_adaptive_eq_status != 0x01) {
            gLogger.e(TAG, "warning = adaptive EQ status is not on (0x01).");
        }
    }

    /**
     * Same pattern as notifyAdaptiveEqDetectionStatus: status 0 reports the content, other
     * statuses fail with a hint only for the SET flow.
     */
    @Override
    public final void notifyAdaptiveEqSuspendUpdateStatus(byte status, byte content) {
        gLogger.d(TAG, "notifyAdaptiveEqSuspendUpdateStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS);

        if (status == 0) {
            lorvevelBaseMsg.setMsgContent((int) content);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS) {
                lorvevelBaseMsg.setMsgContent(getAdaptiveEqErrorMsg(status));
            }
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    /**
     * 0 and 1 succeed; any other byte fails but still carries the raw value as content.
     */
    @Override
    public final void notifyAdvancedPassthroughOnOff(byte onoff) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS);
        lorvevelBaseMsg.setMsgContent((int) onoff);

        if (onoff == 0x00 || onoff == 0x01) {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    /**
     * The side is stored and forwarded to the 158x manager and the SDK before the running-flow
     * check, so unsolicited reports update it too; only the audio channels of the two device
     * records wait for a running flow.
     */
    @Override
    public final void notifyAgentIsRight(boolean right) {
        gLogger.d(TAG, "function = notifyAgentIsRight: " + right);
        mIsAgentRight = right;
        mLorvevelMmiMgr158x.setAgentIsRight(right);

        mLorvevelSDK.gIsAgentRightSideDevice = right;

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (right == true) {
            mLorvevelDevice.setChannel(AudioChannel.STEREO_RIGHT);
            mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_LEFT);
        } else {
            mLorvevelDevice.setChannel(AudioChannel.STEREO_LEFT);
            mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_RIGHT);
        }

    }

    /**
     * During GET_EAR_CANAL_COMPENSATION_STATUS only the current filter is recorded, as a UI
     * ordinal, for the later comparison. Otherwise the gain in hundredths (350 gives 3.5) and the
     * raw device filter go into mSdkAncSettings, and nothing is reported.
     */
    @Override
    public final void notifyAncStatus(byte filter, short gain) {

        gLogger.d(TAG, "notifyAncStatus");

        FlowObj mRunningFlow = mLorvevelSDK.mRunningFlow;
        if (mRunningFlow != null && mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setFilter(queryCustomFilter(filter));
            return;
        }

        gLogger.d(TAG, "function = notifyAncStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        mSdkAncSettings.setAncGain((gain / 100.0));

        mSdkAncSettings.setAncPassthruFilter(filter);
    }

    /**
     * Only the START_ANC_USER_TRIGGER flow is answered: the library settings are copied into the
     * SDK type and reported. Afterwards an EnvironmentDetectionInfo built from fixed values is
     * pushed through the ANC listener manager with module id 300.
     */
    @Override
    public final void notifyAncUserTriggerResult(AncUserTriggerSettings settings) {

        FlowObj mRunningFlow = mLorvevelSDK.mRunningFlow;
        if (mRunningFlow != null && mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.START_ANC_USER_TRIGGER) {

            LorvevelAncUserTriggerSettings setting = new LorvevelAncUserTriggerSettings();
            setting.setStatus(settings.getStatus());
            setting.setFilter(settings.getFilter());
            setting.setLeftAncOffset(settings.getLeftAncOffset());
            setting.setLeftAncData(settings.getLeftAncData());
            setting.setRightAncOffset(settings.getRightAncOffset());
            setting.setRightAncData(settings.getRightAncData());

            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
            lorvevelBaseMsg.setMsgContent(setting);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);

            double LeftSceneDetectionGain = (Converter.bytesToShort((byte) 0x00, (byte) 0x00) / 100.0);
            double RightSceneDetectionGain = (Converter.bytesToShort((byte) 0x00, (byte) 0x00) / 100.0);
            short LeftSceneDetectionOffset = Converter.bytesToShort((byte) 0x00, (byte) 0x00);
            short RightSceneDetectionOffset = Converter.bytesToShort((byte) 0x20, (byte) 0xAC);
            EnvironmentDetectionInfo environmentDetectionInfo = new EnvironmentDetectionInfo(0x00, LeftSceneDetectionGain, RightSceneDetectionGain, LeftSceneDetectionOffset, RightSceneDetectionOffset);
            gLogger.d(TAG, "notifyUpdateDeviceData: module id = 300");
            mLorvevelAncMgr.gLorvevelAncListenerMgr.notifyUpdateDeviceData(300, environmentDetectionInfo);
        }
    }

    /**
     * Ignored when no flow is running. Otherwise the capabilities are stored in the SDK, where
     * setAncSetting, setPureAncGain and doSetFullAdaptiveAncStatus read the sync mode support, and
     * then reported.
     */
    @Override
    public final void notifyAudioFeatureCapability(byte[] lorvevelFeatureCapabilitie) {

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelFeatureCapabilities mLorvevelFeatureCapabilities = new LorvevelFeatureCapabilities(lorvevelFeatureCapabilitie);
        mLorvevelSDK.gFeatureCapabilities = mLorvevelFeatureCapabilities;
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.LORVEVEL_FEATURE_CAPABILITIES);
        lorvevelBaseMsg.setMsgContent(mLorvevelFeatureCapabilities);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    /**
     * Reports whole minutes by integer division: 90 seconds gives 1 and 59 gives 0. The enable
     * byte is not part of the report.
     */
    @Override
    public final void notifyAutoPowerOffStatus(byte enable, int sec) {
        gLogger.d(TAG, "function = notifyAutoPowerOffStatus");

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
        lorvevelBaseMsg.setMsgContent(sec / 60);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    @Override
    public final void notifyCustomResp(byte[] data) {

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
        lorvevelBaseMsg.setMsgContent(data);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    /**
     * Logs only; the address is not stored.
     */
    @Override
    public final void notifyDeviceAddr(byte tmp_role, boolean support_dual, String addr) {
        gLogger.d(TAG, "function = notifyDeviceAddr: role: " + tmp_role + "; deviceAddr:" + addr);
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    /**
     * An empty name is ignored when support_name_device is false. The agent id stores to the agent
     * record and any other role to the partner's. No report here; device info completes in
     * notifyFwInfo.
     */
    @Override
    public final void notifyDeviceName(byte tmp_role, boolean support_double_device, boolean support_name_device, String deviceName) {
        gLogger.d(TAG, "function = notifyDeviceName: role: " + tmp_role + "; deviceName: " + deviceName + "; isDefault: " + support_name_device);

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if ((deviceName.length() == 0) && !support_name_device) {
            return;
        }

        if (tmp_role == AgentPartnerEnum.AGENT.getId()) {
            mLorvevelDevice.setDeviceName(deviceName);
        } else {
            mLorvevelDevicePartner.setDeviceName(deviceName);
        }
    }

    @Override
    public void notifyDynamicLRStatus(byte enable) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.DYNAMIC_LR_STATUS);
        msg.setMsgContent((int) enable);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    /**
     * GET flow: OnOff becomes 1 only when the current filter from notifyAncStatus equals the
     * mapped compensation filter and ecc_status is 1; e.g. current ANC2, compensation filter 2 and
     * status 1 give 1. Unmapped indexes all map to 0, so two different unmapped filters compare
     * equal. SET flow: refuses when compensation is requested while ecc_status is not 1, otherwise
     * applies the compensation or default filter.
     */
    @Override
    public final void notifyEarCanalCompensationStatus(byte ecc_status, byte ecc_filter_id, byte default_filter_id) {
        gLogger.d(TAG, "notifyEarCanalCompensationStatus");

        if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setEarCanalCompensationStatus(ecc_status);

            mEarCanalCompensationInfo.setEarCanalCompensationFilter(queryCustomFilter(ecc_filter_id));
            mEarCanalCompensationInfo.setDefaultFilter(queryCustomFilter(default_filter_id));

            if (mEarCanalCompensationInfo.getFilter() == queryCustomFilter(ecc_filter_id)
                    && ecc_status == 1) {
                mEarCanalCompensationInfo.setEarCanalCompensationOnOff(1);
            } else {
                mEarCanalCompensationInfo.setEarCanalCompensationOnOff(0);
            }

            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
            lorvevelBaseMsg.setMsgContent(mEarCanalCompensationInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);

        } else if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setEarCanalCompensationStatus(ecc_status);
            mEarCanalCompensationInfo.setEarCanalCompensationFilter(queryCustomFilter(ecc_filter_id));

            mEarCanalCompensationInfo.setDefaultFilter(queryCustomFilter(default_filter_id));

            if (mEarCanalCompensationInfo.getEarCanalCompensationOnOff() == 1 &&  ecc_status != 1) {
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
                lorvevelBaseMsg.setMsgContent("Please do ear canal testing first.");
                updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
            }else{

                if (mEarCanalCompensationInfo.getEarCanalCompensationOnOff() == 1) {
                    // The raw device filter ids go to the ANC manager, not the mapped UI ordinals;
                    // OnAncTurnOn then reports the applied filter.
                    mLorvevelAncMgr.setAncFilter(ecc_filter_id);
                } else {
                    mLorvevelAncMgr.setAncFilter(default_filter_id);
                }
            }
        }
    }

    /**
     * Only GET_ENVIRONMENT_DETECTION_INFO is answered. Agent and partner stationary noise are
     * swapped when the agent is on the right, so the fourth constructor argument is always the
     * left earbud's noise and the fifth the right's.
     */
    @Override
    public final void notifyEnvironmentDetectionInfo(
            EnvironmentDetectionInfo environmentDetectionInfo) {
        gLogger.d(TAG, "function = notifyEnvironmentDetectionInfo");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if (flowObj == null || flowObj.getFlowEnum() != LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
        LorvevelEnvironmentDetectionInfo lorvevelEnvironmentDetectionInfo = null;
        if (mIsAgentRight) {
            lorvevelEnvironmentDetectionInfo = new LorvevelEnvironmentDetectionInfo(environmentDetectionInfo.getLevel(),
                    environmentDetectionInfo.getFFGain(), environmentDetectionInfo.getFBGain(),
                    environmentDetectionInfo.getPartnerStationaryNoise(),
                    environmentDetectionInfo.getAgentStationaryNoise());
        } else {
            lorvevelEnvironmentDetectionInfo = new LorvevelEnvironmentDetectionInfo(environmentDetectionInfo.getLevel(),
                    environmentDetectionInfo.getFFGain(), environmentDetectionInfo.getFBGain(),
                    environmentDetectionInfo.getAgentStationaryNoise(),
                    environmentDetectionInfo.getPartnerStationaryNoise());
        }
        msg.setMsgContent(lorvevelEnvironmentDetectionInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    /**
     * For the get and set status flows, 0 reports on_off and any other status fails with a hint.
     * For the info flow only a failure ends it here; a good status leaves
     * notifyEnvironmentDetectionInfo to report.
     */
    @Override
    public final void notifyEnvironmentDetectionStatus(byte ed_status, byte on_off) {
        if (mLorvevelSDK.mRunningFlow != null && (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS
                || mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ENVIRONMENT_DETECTION_STATUS)) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);
            if (ed_status == 0) {
                msg.setMsgContent((int) on_off);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            } else {
                msg.setMsgContent(getEDErrorMsg(ed_status));
                updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
            }
        } else if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
            if (ed_status != 0) {
                msg.setMsgContent(getEDErrorMsg(ed_status));
                updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
            }
        }
    }

    @Override
    public void notifyFieldTrialRelatedNV(byte role, FieldTrialRelatedNV fieldTrialRelatedNV) {

    }

    /**
     * Collects three packets per earbud (offsets 0, 1, 2) and computes when the last expected one
     * arrives: the agent's offset 2 without a partner, the partner's offset 2 with one. The ANC
     * ordinal, mapped to 0 to 3, selects which 100-byte block of the offset 0 packet is kept; ANC3
     * gives mode 2 and bytes 213 to 312.
     */
    @Override
    public final void notifyFullAdaptiveAncPerformanceData(AgentPartnerEnum agentPartnerEnum, byte offset, byte[] data) {
        gLogger.d(TAG, "notifyFullAdaptiveAncPerformanceData");

        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
        if (runningFlow == null || runningFlow.getFlowEnum() != LorvevelSDK.FLOW_ENUM.GET_FULL_ADAPTIVE_ANC_PERFORMANCE) {
            gLogger.d(TAG, "state = no full adaptive ANC performance flow is running");
            return;
        }
        int ancMode = (int) runningFlow.getParameter().get("KEY_FULL_ADAPTIVE_ANC_INDEX");
        boolean isPartnerExisting = (boolean) runningFlow.getParameter().get("PARTNER_EXIST");
        if (ancMode == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
            ancMode = 0;
        } else if (ancMode == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
            ancMode = 1;
        } else if (ancMode == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
            ancMode = 2;
        } else if (ancMode == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
            ancMode = 3;
        }

        // With a partner, the partner's offset 2 packet triggers the computation, so the agent's
        // packets must already have arrived; otherwise the agent buffers still hold an earlier
        // run's data, or null IIR data.
        boolean isAllData = false;

        // offset 0 carries the IIR UI data, offsets 1 and 2 carry the two halves of the FIR coefficients
        if (agentPartnerEnum == AgentPartnerEnum.AGENT) {
            if (offset == 0) {
                _agent_iir_ui_data = Arrays.copyOfRange(data, 7 + ancMode * 103, 107 + ancMode * 103);

            } else if (offset == 1) {
                // Each FIR packet contributes the 640 bytes after a 4-byte header, padded with
                // zeros if short; offset 2 copies only its first 560 to complete 1200 bytes.
                byte[] data32Bit = Arrays.copyOfRange(data, 4, 4 + 640);
                System.arraycopy(data32Bit, 0, _agent_fir_coef_data, 0, 640);

            } else if (offset == 2) {
                byte[] data32Bit = Arrays.copyOfRange(data, 4, 4 + 640);
                System.arraycopy(data32Bit, 0, _agent_fir_coef_data, 640, 560);


                if(!isPartnerExisting) {
                    isAllData = true;
                }
            }

        } else if (agentPartnerEnum == AgentPartnerEnum.PARTNER) {
            if (offset == 0) {
                _partner_iir_ui_data = Arrays.copyOfRange(data, 7 + ancMode * 103, 107 + ancMode * 103);

            } else if (offset == 1) {
                byte[] data32Bit = Arrays.copyOfRange(data, 4, 4 + 640);
                System.arraycopy(data32Bit, 0, _partner_fir_coef_data, 0, 640);

            } else if (offset == 2) {
                byte[] data32Bit = Arrays.copyOfRange(data, 4, 4 + 640);
                System.arraycopy(data32Bit, 0, _partner_fir_coef_data, 640, 560);


                isAllData = true;
            }
        }

        if (isAllData) {

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.FULL_ADAPTIVE_ANC_PERFORMANCE);

            byte[] agentIIRData = this._agent_iir_ui_data ;
            double[] agentFIRGroup = new double[300];
            // 300 values per side, each passed to Converter.bytesToInt32BE with its four stored
            // bytes in reverse order.
            for(int counter = 0; counter < agentFIRGroup.length; counter++){
                byte[] firData = this._agent_fir_coef_data;
                agentFIRGroup[counter] = Converter.bytesToInt32BE(
                        firData[counter * 4 + 3],firData[counter * 4 + 2],firData[counter * 4 + 1],firData[counter * 4]) ;
            }
            // The three result arrays are passed to the info in reverse index order, left side
            // first: the partner's results lead when the agent is on the right.
            Object[] rt_agent = mLorvevelAncMgr.calculateFullAdaptiveAncPerformance(agentIIRData, agentFIRGroup) ;

            LorvevelFullAdaptiveAncPerformanceInfo performanceInfo;
            if(isPartnerExisting) {

                byte[] partnerIIRData = this._partner_iir_ui_data;
                double[] partnerFIRGroup = new double[300];
                for (int counter = 0; counter < partnerFIRGroup.length; counter++) {
                    byte[] firData = this._partner_fir_coef_data;
                    partnerFIRGroup[counter] = Converter.bytesToInt32BE(
                            firData[counter * 4 + 3], firData[counter * 4 + 2], firData[counter * 4 + 1], firData[counter * 4]);
                }
                Object[] rt_partner = mLorvevelAncMgr.calculateFullAdaptiveAncPerformance(partnerIIRData, partnerFIRGroup);

                if(mIsAgentRight){
                    performanceInfo = new LorvevelFullAdaptiveAncPerformanceInfo(
                            true,
                            (double[]) rt_partner[2],
                            (double[]) rt_partner[1],
                            (double[]) rt_partner[0],
                            (double[]) rt_agent[2],
                            (double[]) rt_agent[1],
                            (double[]) rt_agent[0]);
                }else{
                    performanceInfo = new LorvevelFullAdaptiveAncPerformanceInfo(
                            true,
                            (double[]) rt_agent[2],
                            (double[]) rt_agent[1],
                            (double[]) rt_agent[0],
                            (double[]) rt_partner[2],
                            (double[]) rt_partner[1],
                            (double[]) rt_partner[0]);
                }
            }else{
                if(mIsAgentRight){
                    performanceInfo = new LorvevelFullAdaptiveAncPerformanceInfo(
                            false,
                            null,
                            null,
                            null,
                            (double[]) rt_agent[2],
                            (double[]) rt_agent[1],
                            (double[]) rt_agent[0]);
                }else{
                    performanceInfo = new LorvevelFullAdaptiveAncPerformanceInfo(
                            false,
                            (double[]) rt_agent[2],
                            (double[]) rt_agent[1],
                            (double[]) rt_agent[0],
                            null,
                            null,
                            null);
                }
            }
            msg.setMsgContent(performanceInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);

        }
    }

    /**
     * Answers the get and set full adaptive ANC flows. Device modes 10, 11, 12 become SDK modes 1,
     * 2, 0; any other mode is passed unchanged. A failure carries no content.
     */
    @Override
    public final void notifyFullAdaptiveAncStatus(byte status, FullAdaptiveAncInfo fullAdaptiveAncInfo) {
        gLogger.d(TAG, "notifyFullAdaptiveAncStatus");

        if (mLorvevelSDK.mRunningFlow != null && (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_FULL_ADAPTIVE_ANC_STATUS
                || mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_FULL_ADAPTIVE_ANC_STATUS)) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS);
            if (status == 0) {

                // map the device's mode id to the SDK's mode id
                byte mode = fullAdaptiveAncInfo.getMode() ;
                switch (mode){
                    case 10:{
                        mode = 1;
                        break;
                    }
                    case 11:{
                        mode = 2;
                        break;
                    }
                    case 12:{
                        mode = 0;
                        break;
                    }
                }

                LorvevelFullAdaptiveAncInfo info = new LorvevelFullAdaptiveAncInfo(
                        mode,
                        fullAdaptiveAncInfo.getPowerSavingMode(),
                        fullAdaptiveAncInfo.getActiveRate(),
                        fullAdaptiveAncInfo.getPassiveRate(),
                        fullAdaptiveAncInfo.getFreezeEngineeringMode(),
                        fullAdaptiveAncInfo.getCoefficientUpdateTime());
                msg.setMsgContent(info);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            } else {
                updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
            }
        }
    }

    /**
     * The pid is stored as both pid and mid. Without a partner the agent's reply reports the
     * single device; otherwise the partner's reply reports both records.
     */
    @Override
    public final void notifyFwInfo(byte role, String vid, String pid) {

        gLogger.d(TAG, "function = notifyFwInfo: role: " + role);

        if (role == AgentPartnerEnum.AGENT.getId()) {
            mLorvevelDevice.setDeviceVid(vid);
            mLorvevelDevice.setDevicePid(pid);
            mLorvevelDevice.setDeviceMid(pid);

            if (!mIsPartnerExisting) {
                LinkedList<LorvevelDevice> deviceInfoList = new LinkedList<LorvevelDevice>();
                deviceInfoList.add(mLorvevelDevice);
                LorvevelDeviceInfoMsg msg = new LorvevelDeviceInfoMsg(deviceInfoList);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
        } else {
            mLorvevelDevicePartner.setDeviceVid(vid);
            mLorvevelDevicePartner.setDevicePid(pid);
            mLorvevelDevicePartner.setDeviceMid(pid);

            LinkedList<LorvevelDevice> deviceInfoList = new LinkedList<LorvevelDevice>();
            deviceInfoList.add(mLorvevelDevice);
            deviceInfoList.add(mLorvevelDevicePartner);
            LorvevelDeviceInfoMsg msg = new LorvevelDeviceInfoMsg(deviceInfoList);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    /**
     * Stores the version and requests firmware info: without a partner on the agent's reply, with
     * one on the partner's reply for both sides. notifyFwInfo then completes GET_DEVICE_INFO.
     */
    @Override
    public final void notifyFwVersion(byte role, String version) {

        gLogger.d(TAG, "function = notifyFwVersion: role: " + role + "; version: " + version);

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = " + "mRunningFlow is null");
            return;
        }

        if (role == AgentPartnerEnum.AGENT.getId()) {
            mLorvevelDevice.setFirmwareVer(version);
            if ((!mIsPartnerExisting)) {
                mLorvevelMmiMgr158x.getFwInfo(AgentPartnerEnum.AGENT);
            }
        } else {
            mLorvevelDevicePartner.setFirmwareVer(version);

            if(mIsPartnerExisting) {
                mLorvevelMmiMgr158x.getFwInfo(AgentPartnerEnum.AGENT);
                mLorvevelMmiMgr158x.getFwInfo(AgentPartnerEnum.PARTNER);
            }
        }
    }

    @Override
    public void notifyGameChatMixRatio(byte chat_volume) {
        gLogger.d(TAG, "function = notifyGameChatMixRatio");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.GAME_CHAT_MIX_RATIO);
        msg.setMsgContent((int) chat_volume);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public void notifyGameMicVolume(byte mic_volume) {
        gLogger.d(TAG, "function = notifyGameMicVolume");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.GAME_MIC_VOLUME);
        msg.setMsgContent((int) mic_volume);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    /**
     * Reports state + 1, so 0 becomes 1 (off) and 1 becomes 2 (on), matching
     * doSetSmartSwitchStatus and onGameModeStateChanged.
     */
    @Override
    public final void notifyGameModeState(byte state) {

        gLogger.d(TAG, "function = notifyGameModeState");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = " + "mRunningFlow is null");
            return;
        }


        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        msg.setMsgContent(state+1);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    /**
     * Only GET_GESTURE_STATUS is answered. isRightRole means this is the last expected reply, from
     * the partner or from the agent when no partner exists, not the right earbud. Earlier replies
     * send nothing, even with a bad status. Filtering uses the KeyActionInfo cache the manager
     * filled.
     */
    @Override
    public final void notifyGetKeyMap(byte role, boolean status, List<LorvevelGestureInfo> gestureInfoList) {
        gLogger.d(TAG, "function = notifyGetKeyMap");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = " + "mRunningFlow is null");
            return;
        }

        if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS) {
            boolean isRightRole = false;

            if (role == AgentPartnerEnum.AGENT.getId() && !mIsPartnerExisting) {
                isRightRole = true;
            } else if (role == AgentPartnerEnum.PARTNER.getId()) {
                isRightRole = true;
            }


            if (isRightRole && !status) {
                String errMsg = "GetGestureInfo has wrong status: " + status;
                gLogger.d(TAG, "error = notifyGetGestureInfo: " + errMsg);
                updateFailResult(mLorvevelSDK.mRunningFlow, errMsg);
                return;
            } else {

                int gestureId = (int) mLorvevelSDK.mRunningFlow.getParameter().get("GESTURE");

                List<LorvevelGestureInfo> currentActionIdList = new ArrayList<LorvevelGestureInfo>();
                // 0xFF asks for all gestures, 0xFE and 0xFD for the even or odd gesture ids
                if (gestureId == 0xFF) {
                    if (isRightRole) {
                        gLogger.d(TAG, "state = GetGestureInfo: return all gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                        LorvevelGestureMsg msg = new LorvevelGestureMsg(ConvertToGestureSettings(KeyActionInfo.getGotGestureSetting()));
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    }

                } else if (gestureId == 0xFE || gestureId == 0xFD) {
                    if (isRightRole) {
                        boolean isRightLeg = gestureId == 0xFE;
                        for (LorvevelGestureInfo item : KeyActionInfo.getGotGestureSetting()) {
                            // Example: cached ids {1, 2, 3} give {2} for 0xFE and {1, 3} for 0xFD;
                            // an empty selection fails the flow.
                            if (item.getGestureId() % 2 == (isRightLeg ? 0 : 1)) {
                                LorvevelGestureInfo copyItem = new LorvevelGestureInfo();
                                copyItem.setGestureId(item.getGestureId());
                                copyItem.setActionId(item.getActionId());

                                currentActionIdList.add(copyItem);
                            }
                        }

                        if (currentActionIdList.size() > 0) {
                            gLogger.d(TAG, "state = GetGestureInfo: total gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                            gLogger.d(TAG, "state = GetGestureInfo: returned gesture info: " + getGestureInfoListString(currentActionIdList));
                            LorvevelGestureMsg msg = new LorvevelGestureMsg(ConvertToGestureSettings(currentActionIdList));
                            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                        } else {
                            String errMsg = "It can't get corresponding gesture action id.";
                            gLogger.d(TAG, "error = notifyGetGestureInfo: " + errMsg);
                            updateFailResult(mLorvevelSDK.mRunningFlow, errMsg);
                        }
                    }

                } else {
                    if (isRightRole) {
                        boolean hasFound = false;
                        for (LorvevelGestureInfo item : KeyActionInfo.getGotGestureSetting()) {
                            if (item.getGestureId() == gestureId) {
                                LorvevelGestureInfo copyItem = new LorvevelGestureInfo();
                                copyItem.setGestureId(item.getGestureId());
                                copyItem.setActionId(item.getActionId());

                                currentActionIdList.add(copyItem);
                                hasFound = true;
                                break;
                            }
                        }

                        if (hasFound) {
                            gLogger.d(TAG, "state = GetGestureInfo: total gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                            gLogger.d(TAG, "state = GetGestureInfo: returned gesture info: " + getGestureInfoListString(currentActionIdList));
                            LorvevelGestureMsg msg = new LorvevelGestureMsg(ConvertToGestureSettings(currentActionIdList));
                            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                        } else {
                            String errMsg = "It can't get corresponding gesture action id.";
                            gLogger.d(TAG, "error = notifyGetGestureInfo: " + errMsg);
                            updateFailResult(mLorvevelSDK.mRunningFlow, errMsg);
                        }

                    }
                }
            }
        }
    }

    /**
     * Reports AUTO_PAUSE: 0xFF fails, 0 gives false, any other byte true.
     */
    @Override
    public final void notifyIrOnOff(byte status) {
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.AUTO_PAUSE);

        if (status == (byte) 0xFF) {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelMsg);
            return;
        }

        boolean irOnOff = status != (byte) 0x00;
        lorvevelMsg.setMsgContent(irOnOff);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    /**
     * 0 and 1 succeed; any other byte fails with the raw value as content.
     */
    @Override
    public final void notifyTouchOnOff(byte status) {
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.TOUCH_STATUS);
        lorvevelMsg.setMsgContent((int)status);

        if(status == 0x00 || status == 0x01) {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelMsg);
        }
    }

    @Override
    public final void notifyQueryVpLanguage(List<String> list) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    /**
     * Stores the raw NV record requested by readAncNV; no report is sent.
     */
    @Override
    public final void notifyReadAncNv(byte[] data) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        mSdkAncSettings.setAncData(data);
    }

    /**
     * A nonzero status fails the flow. Only role 0 replies are handled. Data must be exactly three
     * bytes starting with 0x01: byte 1 is the agent's sealing value and byte 2 the partner's,
     * placed left or right by mIsAgentRight. Other non-null shapes send no result, and an empty
     * array throws on data[0] before the length test.
     */
    @Override
    public final void notifyLeakageDetectionStatus(byte role, byte status, byte[] data, AgentPartnerEnum partner) {
        gLogger.d(TAG, "function = notifyLeakageDetectionStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (status != (byte) 0x00) {
            String errorInfo = "Status is wrong: " + status;
            gLogger.d(TAG, "error = notifyLeakageDetectionStatus: " + errorInfo);
            updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);

            return;
        }

        if (role == 0x00) {
            if (data != null) {
                if (data[0] == 0x01 && data.length == 3) {
                    LorvevelSealingInfo lorvevelSealingInfo = new LorvevelSealingInfo();

                    if (mIsAgentRight) {
                        lorvevelSealingInfo.setRightSealing((data[1] == (byte)0x00) ? 0 : data[1]);
                        lorvevelSealingInfo.setLeftSealing((data[2] == (byte)0x00) ? 0 : data[2]);
                    } else {
                        lorvevelSealingInfo.setLeftSealing((data[1] == (byte)0x00) ? 0 : data[1]);
                        lorvevelSealingInfo.setRightSealing((data[2] == (byte)0x00) ? 0 : data[2]);
                    }
                    LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
                    lorvevelMsg.setMessageId(LorvevelMessageID.SEALING_STATUS);
                    lorvevelMsg.setMsgContent(lorvevelSealingInfo);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
                }
            } else {
                gLogger.d(TAG, "error = notifyLeakageDetectionStatus: " + "Response data is invalid.");
                updateFailResult(mLorvevelSDK.mRunningFlow, "Response data is invalid.");
            }
        }
    }

    /**
     * The first constructor argument is true when the replying earbud is the left one: the agent
     * when it is not on the right, the partner when the agent is. Status 0 succeeds, anything else
     * fails with the same content.
     */
    @Override
    public void notifyNvkeyInfo(byte role, byte status, short nvID, byte[] nvBuffer) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.NVKEY_RESP_NVID);

        boolean isLocal = role == AgentPartnerEnum.AGENT.getId() ?
                !mIsAgentRight : mIsAgentRight;
        LorvevelNvkeyInfo lorvevelNvkeyInfo = new LorvevelNvkeyInfo(isLocal, nvID, nvBuffer);

        msg.setMsgContent(lorvevelNvkeyInfo);
        updateResult(status == (byte) 0x00 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
    }

    /**
     * Always stores and mirrors the flag, even without a running flow; only GET_TWS_CONNECT_STATUS
     * is answered.
     */
    @Override
    public final void notifyPartnerIsExisting(boolean isPartnerExisting) {
        gLogger.d(TAG, "function = notifyPartnerIsExisting");
        mIsPartnerExisting = isPartnerExisting;
        mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);

        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
        if (runningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (runningFlow != null &&
                runningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_TWS_CONNECT_STATUS) {
            LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
            lorvevelMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
            lorvevelMsg.setMsgContent(mIsPartnerExisting);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
        }
    }

    /**
     * Gesture flows: the last expected reply (partner, or agent without partner) fails on error or
     * copies the to-set list into the cache and reports. Multi-AI: a partner success sets the
     * flag; an agent success reports when no partner exists or the partner succeeded first;
     * anything else fails, including an agent success that arrives before the partner's.
     */
    @Override
    public final void notifyReloadNv(byte role, boolean success) {
        gLogger.d(TAG, "function = notifyReloadNv");

        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;

        if (runningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (runningFlow != null &&
                (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_GESTURE_STATUS
                || mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.RESET_GESTURE_STATUS)) {
            gLogger.d(TAG, "function = notifyReloadNv: " + "SetGestureInfo status: " + success
                    + "; role: " + Converter.byte2HexStr(role));
            if (role == AgentPartnerEnum.AGENT.getId() ? !mIsPartnerExisting :
                    role == AgentPartnerEnum.PARTNER.getId()) {
                if (!success) {
                    String errorInfo = "SetGestureInfo has wrong status:" + success;
                    gLogger.d(TAG, "error = notifySetGestureInfo: " + errorInfo);
                    updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);
                } else {
                    KeyActionInfo.setGotGestureSetting(KeyActionInfo.getToSetGestureSetting());

                    LorvevelGestureMsg msg = new LorvevelGestureMsg(
                            ConvertToGestureSettings(KeyActionInfo.getToSetGestureSetting()));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
            }
        } else if (runningFlow != null &&
                mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_MULTI_AI_STATUS) {
            if (role == AgentPartnerEnum.PARTNER.getId() && success) {
                mIsSetPartnerMultiAi = true;
            } else if (role == AgentPartnerEnum.AGENT.getId() && success
                    && (!mIsPartnerExisting || mIsSetPartnerMultiAi)) {
                LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
                lorvevelMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                lorvevelMsg.setMsgContent(mSetAiIndex);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
            } else {
                gLogger.d(TAG, "error = notifyReloadNv: " + "Set AI setting then reload Nv failed.");
                updateFailResult(mLorvevelSDK.mRunningFlow, "Set AI setting then reload Nv failed.");
            }
        }
    }

    /**
     * Same left-side flag rule as notifyNvkeyInfo; status 0 succeeds.
     */
    @Override
    public void notifyResumeDsp(byte role, byte status) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.DSP_RESUME);
        boolean isLocal = role == AgentPartnerEnum.AGENT.getId() ?
                !mIsAgentRight : mIsAgentRight;
        lorvevelMsg.setMsgContent(isLocal);
        updateResult(status == (byte) 0x00 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, lorvevelMsg);
    }

    @Override
    public void notifySuspendDsp(byte role, byte status) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.DSP_SUSPEND);
        boolean isLocal = role == AgentPartnerEnum.AGENT.getId() ?
                !mIsAgentRight : mIsAgentRight;
        lorvevelMsg.setMsgContent(isLocal);
        updateResult(status == (byte) 0x00 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, lorvevelMsg);
    }

    @Override
    public final void notifySdkVersion(String version) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.SDK_INFO);
        lorvevelMsg.setMsgContent(version);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    /**
     * Completes an unsaved SET_ANC_SETTINGS by reporting mSdkAncSettings; with saving, the NV
     * write completion reports instead. The gain argument is not part of the report.
     */
    @Override
    public final void notifySetAncPassThruGain(short gain) {
        gLogger.d(TAG, "function = notifySetAncPassThruGain");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (!mSdkAncSettings.getSaveOrNot()) {
            List<LorvevelAncSettings> ancList = new LinkedList<>();
            ancList.add(mSdkAncSettings);
            LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(ancList);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
        }
    }

    /**
     * Reports the raw gain value in hundredths as content.
     */
    @Override
    public void notifySetAncPassThruPureGainOnly(short gain) {
        gLogger.d(TAG, "function = notifySetAncPassThruPureGainOnly");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.PURE_ANC_GAIN);
        lorvevelMsg.setMsgContent(gain);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    /**
     * Completes GET_ANC_SETTINGS: stores the pass-through gain (250 gives 2.5), derives the UI
     * filter from the device filter stored by notifyAncStatus, and reports the gain queryGain
     * returns for it.
     */
    @Override
    public final void notifyGetPassThruGain(short gain) {
        gLogger.d(TAG, "function = notifyGetPassThruGain");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        double passThruGain = (double) gain / 100.0;
        mSdkAncSettings.setPassthruGain(passThruGain);
        int index = queryCustomFilter();
        double ancGain = mSdkAncSettings.queryGain(index);
        mSdkAncSettings.setFilter(index);
        mSdkAncSettings.setGain(ancGain);
        List<LorvevelAncSettings> ancList = new LinkedList<>();
        ancList.add(mSdkAncSettings);
        LorvevelAncStatusMsg ancStatusMsgForGetGain = new LorvevelAncStatusMsg(ancList);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsgForGetGain);
    }

    /**
     * Reported through the queue when a flow is running, otherwise pushed globally, so unsolicited
     * share mode changes still reach listeners.
     */
    @Override
    public final void notifyShareModeState(byte state) {
        gLogger.d(TAG, "function = notifyShareModeState: " + Converter.byte2HexStr(state));
        LorvevelShareModeInfo lorvevelShareModeInfo = new LorvevelShareModeInfo(state);
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
        lorvevelMsg.setMsgContent(lorvevelShareModeInfo);

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "error = mRunningFlow is null");
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
        }
    }

    /**
     * A nonzero status fails the flow with the status in hex; success reports STATE_SET_SUCCESS.
     */
    @Override
    public final void notifySetShareModeStatus(byte status) {
        gLogger.d(TAG, "function = notifySetShareModeStatus: " + Converter.byte2HexStr(status));
        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;

        if (runningFlow == null) {
            gLogger.d(TAG, "error = mRunningFlow is null");
            return;
        }

        if (status != (byte) 0x00) {
            updateFailResult(runningFlow, "Failed to set share mode: status= " +
                    Converter.byte2HexStr(status));
            return;
        }

        LorvevelShareModeInfo lorvevelShareModeInfo = new LorvevelShareModeInfo(LorvevelShareModeInfo.ShareModeState.STATE_SET_SUCCESS);
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
        lorvevelMsg.setMsgContent(lorvevelShareModeInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    @Override
    public final void notifySetVaIndex(byte role, boolean success) {
        gLogger.d(TAG, "function = notifySetVaIndex");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    @Override
    public final void notifySetVpIndex(boolean success) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Only logs; notifyReloadNv completes the gesture flows after the write.
     */
    @Override
    public final void notifySetKeyMap(byte role, boolean success) {
        gLogger.d(TAG, "function = notifySetKeyMap");

        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
        if (runningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    /**
     * Reports the minutes requested in the flow, not a value read from the device; the running
     * flow must carry AUTO_POWER_OFF_INTERVAL.
     */
    @Override
    public final void notifySetAutoPowerOffStatus(byte role) {
        gLogger.d(TAG, "function = notifySetAutoPowerOffStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "error = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);

        Object parameter = mLorvevelSDK.mRunningFlow.getParameter().get("AUTO_POWER_OFF_INTERVAL");
        int timeInMinute = (int) parameter;
        lorvevelMsg.setMsgContent(Integer.valueOf(timeInMinute));
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    @Override
    public final void notifySetDeviceName(byte role, boolean success) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    /**
     * Agent reply: without a partner a missing setting fails, otherwise the index is reported.
     * With a partner a missing agent setting is only logged, and the index is cached either way.
     * Partner reply: a missing setting fails; an index equal to the agent's succeeds, a different
     * one fails, so the agent reply has to arrive first.
     */
    @Override
    public final void notifyGetVaIndex(byte role, boolean hasAiSetting, byte index) {
        gLogger.d(TAG, "function = notifyGetVaIndex");

        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;

        if (runningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (role == AgentPartnerEnum.AGENT.getId()) {
            if (!hasAiSetting) {
                String errorInfo = "Agent doesn't exist AI setting.";
                gLogger.d(TAG, "error = notifyGetVaIndex: " + errorInfo);

                if (!mIsPartnerExisting) {
                    updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);
                    return;
                }
            }

            if (!mIsPartnerExisting) {
                LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
                lorvevelMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                lorvevelMsg.setMsgContent((int)index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
            }

            mGetAiIndex = index;
        } else if (role == AgentPartnerEnum.PARTNER.getId()) {
            if (!hasAiSetting) {
                String errorInfo = "Partner doesn't exist AI setting.";
                gLogger.d(TAG, "error = notifyGetVaIndex: " + errorInfo);
                updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);
                return;
            }

            if (index == mGetAiIndex) {
                LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
                lorvevelMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                lorvevelMsg.setMsgContent((int)index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
            } else {
                String errorInfo = "Agent and Partner have the different AI setting.";
                gLogger.d(TAG, "error = notifyGetVaIndex: " + errorInfo);
                updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);
            }
        }
    }

    @Override
    public final void notifyGetVpIndex(byte role) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    @Override
    public final void notifySidetoneState(byte state) {
        gLogger.d(TAG, "function = notifySidetoneState");
        mSidetoneIsOn = state != (byte) 0x00;
    }

    /**
     * Reports the level with the state stored by notifySidetoneState; a level without a preceding
     * state reply reports the older state.
     */
    @Override
    public final void notifySidetoneLevel(short levelInDb) {
        gLogger.d(TAG, "function = notifySidetoneLevel");
        LorvevelSidetoneInfo lorvevelSidetoneInfo = new LorvevelSidetoneInfo(mSidetoneIsOn, levelInDb);
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.SIDETONE_STATUS);
        lorvevelMsg.setMsgContent(lorvevelSidetoneInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    /**
     * Dispatches unsolicited device data by module id and pushes each result through
     * updateGlobalResult; none of these branches completes a queued flow.
     */
    @Override
    public final void notifyUpdateDeviceData(int notifyModuleId, Object updateInfo) {
        if(notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            // Assumes at least 4 bytes: payload[0] is the filter and payload[3] the ANC mode. A shorter array
            // throws rather than returning early like the other branches.
            byte[] payload = (byte[])updateInfo;
            // The pushed filter updates the shared settings, so later ANC reports use it. The gain
            // is chosen by filter family: ANC filters use the stored ANC gain, the pass-through
            // families the pass-through gain, anything else 0.0.
            mSdkAncSettings.setAncPassthruFilter(payload[0]);
            int sdkFilter = queryCustomFilter();
            List<LorvevelAncSettings> rList = new LinkedList<>();
            LorvevelAncSettings settings = new LorvevelAncSettings();
            settings.setFilter(sdkFilter);
            settings.setAncMode(payload[3]);
            if (sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {


                settings.setGain(mSdkAncSettings.getAncGain());


            }
            else if (sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough1.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough2.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough3.ordinal()) {


                settings.setGain(mSdkAncSettings.getPassthruGain());


            }
            else {

                settings.setGain(0.0);
            }

            rList.add(settings);
            LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(rList);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if(notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_INFO.getValue()) {
            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);

            EnvironmentDetectionInfo info = (EnvironmentDetectionInfo) updateInfo;

            LorvevelEnvironmentDetectionInfo sdkInfo = null;
            if (mIsAgentRight) {
                // agent is the right side: swap the agent and partner stationary noise
                int ANCGainIdx = info.getLevel();
                int PassthrouthGainIdx = info.getFFGain();
                int FBGainIdx = info.getFBGain();
                int StationaryNoiseAgent = info.getPartnerStationaryNoise();
                int StationaryNoisePartner = info.getAgentStationaryNoise();
                sdkInfo = new LorvevelEnvironmentDetectionInfo(ANCGainIdx, PassthrouthGainIdx, FBGainIdx, StationaryNoiseAgent, StationaryNoisePartner);
            } else {

                int ANCGainIdx = info.getLevel();
                int PassthrouthGainIdx = info.getFFGain();
                int FBGainIdx = info.getFBGain();
                int StationaryNoiseAgent = info.getAgentStationaryNoise();
                int StationaryNoisePartner = info.getPartnerStationaryNoise();
                sdkInfo = new LorvevelEnvironmentDetectionInfo(ANCGainIdx, PassthrouthGainIdx, FBGainIdx, StationaryNoiseAgent, StationaryNoisePartner);
            }


            baseMsg.setMsgContent(sdkInfo);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
        else if(notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ADAPTIVE_EQ_INDEX.getValue()) {
            // Two bytes, left first. Headsets use them as sent; earbuds swap them when the agent
            // is on the right. Fewer than two bytes are ignored.
            byte[] payload = (byte[])updateInfo;

            if (payload.length < 2) {
                return;
            }
            LorvevelAdaptiveEqInfo info;

            if (LorvevelSDK.getInst().getDeviceType() == DeviceType.HEADSET) {
                info = new LorvevelAdaptiveEqInfo(payload[0], payload[1]);
            } else {
                if (!mIsAgentRight) {
                    info = new LorvevelAdaptiveEqInfo(payload[0], payload[1]);
                } else {
                    info = new LorvevelAdaptiveEqInfo(payload[1], payload[0]);
                }
            }

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
            msg.setMsgContent(info);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_WIND_INFO.getValue()) {
            byte[] payload = (byte[])updateInfo;

            if (payload.length < 3) {
                return;
            }

            // payload[1] is passed as the first byte and payload[0] as the second. Java's short is signed, so
            // a raw value above 32767 becomes a negative speed.
            short speed = Converter.bytesToShort(payload[1], payload[0]);
            // Hundredths to a decimal value: a raw 1234 becomes 12.34.
            double speedInKph = speed / 100.0;
            byte level = payload[2];

            LorvevelWindInfo info = new LorvevelWindInfo(speedInKph, level);

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.WIND_INFO);
            msg.setMsgContent(info);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        // LE audio broadcast source
        else if (notifyModuleId == 8704) {
            // Null or short data yields a partly filled source rather than an exception, because
            // genBisBroadcastSource catches its own errors.
            byte[] data = (byte[]) updateInfo;

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_BROADCAST_SOURCE);
            msg.setMsgContent(genBisBroadcastSource(data));

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        // LE audio broadcast group; its metadata follows in a later notification
        else if (notifyModuleId == 8705) {
            byte[] data = (byte[]) updateInfo;

            // Replaces any group still pending and restarts the 500 ms timer; the metadata
            // notification or the timer reports it.
            mLeAudioGroup = genBisGroup(data);

            startTimerForLeAudioGroup();
        }
        // LE audio sub group metadata
        else if (notifyModuleId == 8714) {
            // Ignored when no group is pending, e.g. after the timer already reported it. Metadata
            // entries are matched to subgroups by position and copied only when the ids agree;
            // then the group is reported and cleared.
            synchronized (this) {
                if (mLeAudioGroup == null) {
                    return;
                }

                stopTimerForLeAudioGroup();

                byte[] data = (byte[]) updateInfo;

                LorvevelLeAudioMetadata[] metadata = genMetadata(data);

                if (metadata == null || mLeAudioGroup.subGroups == null) {
                    return;
                }

                // Example: two subgroups and three metadata entries compare only the first two
                // positions; the third entry is dropped.
                for (int i=0; i<metadata.length && i<mLeAudioGroup.subGroups.length; i++) {
                    LorvevelLeAudioSubGroup sg = mLeAudioGroup.subGroups[i];
                    if (sg.index == metadata[i].subGroupId) {
                        sg.metadata = metadata[i].metadata;
                    }
                }

                callbackPaReport();
            }
        }
        // LE audio BIG sync
        else if (notifyModuleId == 8706) {
            // Byte 7 is reported as an int; shorter data is ignored.
            byte[] data = (byte[]) updateInfo;

            if (data == null || data.length < 8) {
                return;
            }

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_SYNC);
            msg.setMsgContent((int) data[7]);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        // LE audio BIS terminated
        else if (notifyModuleId == 8707) {
            // Byte 6 is reported as an int; shorter data is ignored.
            byte[] data = (byte[]) updateInfo;

            if (data == null || data.length < 7) {
                return;
            }

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_BIS_TERMINATED);
            msg.setMsgContent((int) data[6]);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }


        // LE audio BIG info
        else if (notifyModuleId == 8713) {
            // Byte 6 nonzero reports true, zero false.
            byte[] data = (byte[]) updateInfo;

            if (data == null || data.length < 7) {
                return;
            }

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_INFO);
            msg.setMsgContent(data[6] != 0);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        // group chat list info
        else if (notifyModuleId == 8965) {
            // Parsed with genGroupChatListInfo, which returns an empty info on malformed data
            // rather than throwing.
            byte[] data = (byte[]) updateInfo;

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.GROUP_CHAT_NOTIFY_LIST_INFO);
            msg.setMsgContent(genGroupChatListInfo(data));

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_UNKNOWN.getValue()){
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.UNKNOWN_NOTIFY_FROM_DEVICE);
            msg.setMsgContent((byte[]) updateInfo);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    /**
     * Status counterpart of notifyUpdateDeviceData. Battery pushes fill only the reporting slot
     * and set the others to -1; the ANC branch applies the same gain choice by filter family.
     */
    @Override
    public final void notifyUpdateDeviceStatus(int notifyModuleId, int updateStatus) {
        if(notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            mSdkAncSettings.setAncPassthruFilter( updateStatus );
            int sdkFilter = queryCustomFilter();

            List<LorvevelAncSettings> rList = new LinkedList<>();
            LorvevelAncSettings settings = new LorvevelAncSettings();
            settings.setFilter(sdkFilter);

            if (sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {


                settings.setGain(mSdkAncSettings.getAncGain());


            }
            else if (sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough1.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough2.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.HybridPassThrough3.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough1.ordinal() || sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough2.ordinal() ||
                    sdkFilter == LorvevelAncSettings.UI_ANC_FILTER.VividPassThrough3.ordinal()) {


                settings.setGain(mSdkAncSettings.getPassthruGain());


            }
            else {

                settings.setGain(0.0);
            }

            rList.add(settings);
            LorvevelAncStatusMsg msg = new LorvevelAncStatusMsg(rList);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if( notifyModuleId == LorvevelNotifyModuleId.NOTIFY_AGENT_BATTERY.getValue() ) {
            LorvevelBatteryInfo info = new LorvevelBatteryInfo();
            info.setMasterLevel( updateStatus );
            info.setSlaveLevel(-1);
            info.setBoxLevel(-1);

            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            baseMsg.setMsgContent(info);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
        else if( notifyModuleId == LorvevelNotifyModuleId.NOTIFY_PARTNER_BATTERY.getValue() ) {

            LorvevelBatteryInfo info = new LorvevelBatteryInfo();
            info.setMasterLevel(-1);
            info.setSlaveLevel( updateStatus );
            info.setBoxLevel(-1);

            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            baseMsg.setMsgContent(info);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
        else if( notifyModuleId == LorvevelNotifyModuleId.NOTIFY_BOX_BATTERY.getValue() ) {

            LorvevelBatteryInfo info = new LorvevelBatteryInfo();
            info.setMasterLevel( -1 );
            info.setSlaveLevel(-1);
            info.setBoxLevel( updateStatus );

            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            baseMsg.setMsgContent(info);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
        else if( notifyModuleId == LorvevelNotifyModuleId.NOTIFY_AWS_STATE.getValue() ) {

            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
            // Any nonzero state means the partner is connected; updateGlobalResult stores this
            // into mIsPartnerExisting before pushing.
            baseMsg.setMsgContent( updateStatus != 0 );

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);

            // Queues a TWS status flow with no listener, so the agent channel and the SDK's
            // partner flag are refreshed from the device.
            getTwsConnectStatus(null);

            if (updateStatus == 1) {

                // On state 1 only, the connector re-checks the device role.
                mLorvevelSDK.getLorvevelDeviceConnector().checkDeviceRole();
            }
        }
        else if( notifyModuleId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue() ) {
            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.TOUCH_STATUS);
            baseMsg.setMsgContent(updateStatus);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
        else if( notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ADVANCED_PASSTHROUGH.getValue() ) {

            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS);
            baseMsg.setMsgContent(updateStatus);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }


        else if( notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS.getValue() ) {

            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS);
            baseMsg.setMsgContent(updateStatus);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
        else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_STATUS.getValue()) {
            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);
            baseMsg.setMsgContent(updateStatus);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }
        else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_WIND_DETECTION_STATUS.getValue()) {
            LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
            baseMsg.setMessageId(LorvevelMessageID.WIND_DETECTION_STATUS);
            baseMsg.setMsgContent(updateStatus);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
        }


    }

    /**
     * Unlike most handlers there is no running-flow check; updateResult skips the callback when no
     * flow runs but still calls runNextFlow.
     */
    @Override
    public final void notifyWindDetectionStatus(byte code, byte info) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        // Results are reported under the wind detection status ID. A code of 0 means
        // success and the info byte is the value; any other code becomes an error message.
        msg.setMessageId(LorvevelMessageID.WIND_DETECTION_STATUS);

        if (code == 0) {
            msg.setMsgContent((int) info);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            msg.setMsgContent(getEDErrorMsg(code));
            updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    /**
     * Same layout as the wind push: bytes 1 and 0 form the speed in hundredths, byte 2 the level.
     * There is no length check here, so info shorter than three bytes throws.
     */
    @Override
    public final void notifyWindInfo(byte code, byte[] info) {
        gLogger.d(TAG, "notifyWindInfo");
        if (this.mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.WIND_INFO);

        if (code == 0) {
            short speed = Converter.bytesToShort(info[1], info[0]);
            double speedInKph = speed / 100.0;
            byte level = info[2];
            LorvevelWindInfo windInfo = new LorvevelWindInfo(speedInKph, level);

            msg.setMsgContent(windInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            msg.setMsgContent(getEDErrorMsg(code));
            updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    @Override
    public final void onGameModeStateChanged(boolean gameMode) {
        gLogger.d(TAG, "function = onGameModeStateChanged");
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        // 2 = game mode on, 1 = game mode off
        int val = 1;
        if (gameMode) {
            val = 2;
        }
        msg.setMsgContent(val);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    /**
     * Tries the running flow's update callback with a TIMEOUT message. Older flows without one get
     * STATUS_TIMEOUT through updateResult, with the flow enum as text.
     */
    @Override
    public final void onResponseTimeout() {

        FlowObj currentFlowObj = mLorvevelSDK.mRunningFlow;
        if (currentFlowObj == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (!performTimeoutResult(currentFlowObj, "" + mLorvevelSDK.mRunningFlow.getFlowEnum())) {

            LorvevelBaseMsg msg = null;
            if (mLorvevelSDK.mRunningFlow != null) {
                gLogger.d(TAG, "error = onResponseTimeout: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
                msg = new LorvevelBaseMsg();
                msg.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                msg.setMsgContent("TIMEOUT: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
            }

            updateResult(LorvevelStatusCode.STATUS_TIMEOUT, msg);
        }
    }

    /**
     * Same fallback as onResponseTimeout for a manager that stopped: newer flows get a fail
     * through performResult, older ones STATUS_FAIL with the error through updateResult.
     */
    @Override
    public final void onStopped(String error) {

        gLogger.d(TAG, "function = onStopped: " + error);

        FlowObj currentFlowObj = mLorvevelSDK.mRunningFlow;
        if (currentFlowObj == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (!performFailResult(currentFlowObj, error)) {

            LorvevelBaseMsg msg = null;
            if (mLorvevelSDK.mRunningFlow != null) {

                gLogger.d(TAG, "onStopped: " + mLorvevelSDK.mRunningFlow.getFlowEnum());

                msg = new LorvevelBaseMsg();
                msg.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                msg.setMsgContent("FAIL: " + error);
            }

            updateResult(LorvevelStatusCode.STATUS_FAIL, msg);

        }
    }

    /**
     * These three prefix the text with the outcome and deliver through the flow's update callback;
     * they return false for older flows without one.
     */
    public final boolean performCancelResult(FlowObj currentFlowObj, String error) {
        return performResult(currentFlowObj, LorvevelStatusCode.STATUS_CANCEL, "CANCEL: " + error);
    }

    public final boolean performFailResult(FlowObj currentFlowObj, String error) {
        return performResult(currentFlowObj, LorvevelStatusCode.STATUS_FAIL, "FAIL: " + error);
    }

    public final boolean performTimeoutResult(FlowObj currentFlowObj, String error) {
        return performResult(currentFlowObj, LorvevelStatusCode.STATUS_TIMEOUT, "TIMEOUT: " + error);
    }

    /**
     * Queues PLAY_SUBGROUP_BIS with the subgroup object; the int overload below uses the same enum
     * and message but a different execution.
     */
    @Override
    public final void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup subGroup, @Nullable LorvevelDeviceListener listenerCallback) {
        Map<String, Object> parames = new HashMap<>();
        parames.put("KEY_BIS_PLAY_SBUGROUP", subGroup);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.PLAY_SUBGROUP_BIS, LorvevelMessageID.LEAUDIO_PLAY_BIS, parames, listenerCallback);
        flow.setExecution( (f) -> doPlayLeAudioBisSubGroupFlow(f) );
        flow.setUpdate( (code, msg) -> performChangedResult(code, msg) );
        mLorvevelSDK.addFlow(flow);
    }

    /**
     * Maps a UI filter ordinal to the device index and stores the new gain in the matching slot:
     * ANC1 to ANC4 give 1 to 4 and set ancGain; PassThrough 1-3 give 9 to 11, Vivid 12 to 14 and
     * Hybrid 5 to 7, all setting passthruGain. Any other filter gives 0 and keeps both gains. An
     * ordinal outside the enum throws from values(). Example: PassThrough2 with 3.0 returns 10.
     */
    public final int queryLorvevelFilterAndSetSetting(int settingFilter, double gain) {
        double ancGain = mSdkAncSettings.getAncGain();
        double passthruGain = mSdkAncSettings.getPassthruGain();
        int outFilterIndex = 0;

        switch (LorvevelAncSettings.UI_ANC_FILTER.values()[settingFilter]) {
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
            default:
                break;
        }
        // Both the device view (gains and device filter) and the UI view (gain and ordinal) are
        // written, so later reports and the NV write-back agree.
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
     * 255 resets all gestures, 254 the even ids and 253 the odd ids, per doResetGestureStatus.
     */
    @Override
    public final void resetGestureStatus(int resetGesture, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("RESET_GESTURE", resetGesture);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void resetLeAudioBis(@Nullable final LorvevelDeviceListener listener) {
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_BIS, LorvevelMessageID.LEAUDIO_BIS_RESET, listener);
        flowObj.setExecution(this::doResetLeAudioBisFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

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
     * Reverses in place by swapping inward; {1, 2, 3} becomes {3, 2, 1}, and an empty or one-byte
     * array is left as is.
     */
    public final void reverse(byte[] array) {
        int i = 0;
        int j = array.length - 1;
        byte tmp;
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
   }

    /**
     * Writes the record from generateWriteBackAncData through the MMI manager with the partner
     * flag; OnRespSuccess for MmiStage_WriteNV finishes the saved SET_ANC_SETTINGS flow.
     */
    public final void saveAncSettingToNv() {
        gLogger.d(TAG, "function = saveAncSettingToNv");

        byte[] data = generateWriteBackAncData();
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
    public final void selectLeAudioBroadcastSource(LorvevelLeAudioBroadcastSource source, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("KEY_BIS_BROADCAST_SOURCE", source);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SELECT_BROADCAST_SOURCE_BIS,
                LorvevelMessageID.LEAUDIO_SELECT_BROADCAST_SOURCE, param, listener);
        flowObj.setExecution(this::doSelectLeAudioBroadcastSourceFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The command bytes and response type are read from settings now, so later changes to settings
     * do not affect the queued flow.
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
     * Changes the caller's settings object: its sync mode becomes 2 when the firmware reports sync
     * support, otherwise -1, and the parameters are copied from it afterwards.
     */
    @Override
    public final void setAncSetting(final LorvevelAncSettings settings, final boolean saveOrNot, final @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAncSetting-begin");
        int syncMode = -1;
        if (mLorvevelSDK.gFeatureCapabilities.isAncSyncModeSupport()) {
            gLogger.d(TAG, "use new fw, setSyncMode(2)");
            syncMode = 2;
        }
        settings.setSyncMode(syncMode);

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

    /**
     * autoPowerOff is in minutes; doSetAutoPowerOffStatus converts it to seconds.
     */
    @Override
    public final void setAutoPowerOffStatus(int autoPowerOff, @Nullable final LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAutoPowerOffStatus: autoPowerOff: " + autoPowerOff);
        final HashMap<String, Object> param = new HashMap<>();
        param.put("AUTO_POWER_OFF_INTERVAL", autoPowerOff);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_AUTO_POWER_OFF_STATUS, LorvevelMessageID.AUTO_POWER_OFF, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Newer-style request; the mode reaches doSetConversationDenoisingEqModeCmd and is echoed in
     * the result.
     */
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
     * Logs only; the listener is never invoked.
     */
    @Override
    public final void setDeviceLink(byte[] addr, int mode, @Nullable final LorvevelDeviceListener listener) {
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
     * Newer-style request; for the merge to keep unrequested gestures, getDynamicLRGestureStatus
     * should have filled the cache first.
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

    /**
     * Uses the same message id as the get request; the success report carries
     * EAR_CANAL_COMPENSATION_STATUS.
     */
    @Override
    public final void setEarCanalCompensationStatus(LorvevelEarCanalCompensationInfo info, @Nullable final LorvevelDeviceListener listener) {
        gLogger.d(TAG, "setEarCanalCompensationStatus-begin");
        final HashMap<String, Object> param = new HashMap<>();
        param.put("EAR_CANAL_COMPENSATION_STATUS", info);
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

    /**
     * The channel and behavior mapping to findMe bytes is in doSetFindMyBuds.
     */
    @Override
    public final void setFindMyBuds(int deviceChannel, int behavior, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("DEVICE_CHANNEL", deviceChannel);
        param.put("BEHAVIOR", behavior);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }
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

    /**
     * The ratio is checked against 0 to 20 only when the flow runs.
     */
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

    @Override
    public final void setGestureStatus(List<LorvevelGestureSettings> gestureList, @Nullable final LorvevelDeviceListener listener) {
        final HashMap<String, Object> param = new HashMap<>();
        param.put("GESTURELIST", gestureList);
        final FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Device filter indexes for the 158x family; queryCustomFilter uses the vivid values from
     * here. No index 8 appears in either table, so it maps to 0.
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
     * Same indexes as the 158x table without the vivid filters; queryCustomFilter takes 0 to 11
     * from here.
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
     * Completion path for older flows and most manager callbacks. Under gFairLocker it hands the
     * result to doCallbackByThread and stops the sealing music when that flow is running.
     * runNextFlow is called after the lock in every case. With no running flow, or no lock within
     * 3 seconds, the result is only logged.
     */
    public final void updateResult(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        gLogger.d(TAG, "function = updateResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(lorvevelBaseMsg));

        boolean locked = false;
        try {
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                locked = true;
                FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
                if (runningFlow != null) {
                    doCallbackByThread(runningFlow, lorvevelStatusCode, lorvevelBaseMsg);

                    if (mLorvevelSDK.mRunningFlow.getFlowEnum() != null
                            && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_SEALING_STATUS_WITH_MUSIC) {

                        stopPlayMusic();
                    }
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (locked) {
                mLorvevelSDK.gFairLocker.unlock();
            }
        }
        mLorvevelSDK.runNextFlow();
    }

    /**
     * Push path for unsolicited data. A TWS_STATUS message first updates the partner flag here and
     * in the SDK, then falls through like the other listed ids to onGlobalChanged with push set.
     * Any id not listed is dropped silently; no flow completes and runNextFlow is not called.
     */
    public final void updateGlobalResult(LorvevelStatusCode lorvevelStatusCode, LorvevelBaseMsg lorvevelBaseMsg) {
        gLogger.d(TAG, "function = updateGlobalResult");

        switch (lorvevelBaseMsg.getMsgID()) {
            case TWS_STATUS: {
                mIsPartnerExisting = (boolean) lorvevelBaseMsg.getMsgContent();
                mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);
                gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
            }
            // falls through: the TWS status is pushed to the listeners as well
            case ANC_STATUS:
            case BATTERY_STATUS:
            case SHARE_MODE_STATE:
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
                lorvevelBaseMsg.setPush(true);
                onGlobalChanged(lorvevelStatusCode, lorvevelBaseMsg);
            }
        }
    }

    /**
     * Uses the given flow's message id and prefixes the text, then delivers through updateResult,
     * so the queue advances.
     */
    public final void updateCancelResult(FlowObj runningFlowObj, String customizeMessage) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(runningFlowObj.getMsgID());
        lorvevelBaseMsg.setMsgContent("CANCEL: " + customizeMessage);

        updateResult(LorvevelStatusCode.STATUS_CANCEL, lorvevelBaseMsg);
    }

    public final void updateFailResult(FlowObj runningFlowObj, String customizeMessage) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(runningFlowObj.getMsgID());
        lorvevelBaseMsg.setMsgContent("FAIL: " + customizeMessage);

        updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
    }

    /**
     * Status byte 0 maps to STATUS_SUCCESS and any other value, such as 0x05, to STATUS_FAIL.
     */
    private boolean performResult(FlowObj obj, byte status_code, Object aux) {
        return this.performResult(obj, status_code == 0 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, aux);
    }

    /**
     * Maps the device filter stored in mSdkAncSettings to its UI ordinal, hybrid and vivid indexes
     * included; an unknown index such as 8 gives 0.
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

    /**
     * Same handling as the two-argument notifyAncStatus, plus the ANC mode, which
     * generateWriteBackAncData later writes into bytes 8 to 11.
     */
    @Override
    public void notifyAncStatus(byte pass_through_filter_id, short anc_gain, byte anc_mode) {
        gLogger.d(TAG, "notifyAncStatus, status = " + pass_through_filter_id + ", gain = " + anc_gain + ", mode = " + anc_mode);

        if (mLorvevelSDK.mRunningFlow != null &&
                mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {

            mEarCanalCompensationInfo.setFilter(queryCustomFilter(pass_through_filter_id));

            return;
        }

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        mSdkAncSettings.setAncGain((double) anc_gain / (double) 100.0);
        mSdkAncSettings.setAncPassthruFilter(pass_through_filter_id);
        mSdkAncSettings.setAncMode(anc_mode);
    }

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

    /**
     * The four values are read back by doUpdateAncUserTriggerCoef to send and by OnAncTurnOn to
     * report.
     */
    @Override
    public final void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings, LorvevelDeviceListener listener) {
        gLogger.d(TAG, "updateAncUserTriggerCoef-begin");
        HashMap param = new HashMap();
        param.put("LEFT_USER_UNAWARE_THRESHOLD", lorvevelAncUserTriggerSettings.getLeftAncOffset());
        param.put("RIGHT_USER_UNAWARE_THRESHOLD", lorvevelAncUserTriggerSettings.getRightAncOffset());
        param.put("LEFT_USER_TRIGGER_COEF", lorvevelAncUserTriggerSettings.getLeftAncData());
        param.put("RIGHT_USER_TRIGGER_COEF", lorvevelAncUserTriggerSettings.getRightAncData());
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.UPDATE_ANC_USER_TRIGGER_COEF, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, param, listener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "updateAncUserTriggerCoef-end");
    }

    /**
     * Same enum and message id as the subgroup overload; this one sends the index through
     * LEAUDIO_PLAY_BIS_BY_INDEX.
     */
    @Override
    public void playLeAudioBisSubGroup(int subGroupIndex, @Nullable LorvevelDeviceListener callback) {
        HashMap param = new HashMap();
        param.put("KEY_BIS_PLAY_INDEX", subGroupIndex);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.PLAY_SUBGROUP_BIS, LorvevelMessageID.LEAUDIO_PLAY_BIS, param, callback);
        flowObj.setExecution(obj -> doPlayLeAudioBisIndexFlow(obj));
        flowObj.setUpdate((status, content) -> performChangedResult(status, content));
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setLeAudioBroadcastCode(byte[] array, @Nullable LorvevelDeviceListener callback) {
        HashMap param = new HashMap();
        param.put("KEY_BROADCAST_CODE", array);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_BROADCAST_CODE, LorvevelMessageID.LEAUDIO_SET_BROADCAST_CODE, param, callback);
        flowObj.setExecution(obj -> doSetLeAudioBroadcastCodeFlow(obj));
        flowObj.setUpdate((status, content) -> performChangedResult(status, content));
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The paths are checked by AncUserTriggerUtils.init only when the flow runs.
     */
    @Override
    public final void startAncUserTrigger(LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings, LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "startAncUserTrigger-begin");
        HashMap param = new HashMap();
        param.put("ANC_USER_TRIGGER_INPUT_PATH", lorvevelAncUserTriggerSettings.getInputPath());
        param.put("ANC_USER_TRIGGER_OUTPUT_PATH", lorvevelAncUserTriggerSettings.getOutputPath());
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.START_ANC_USER_TRIGGER, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, param, lorvevelDeviceListener);

        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "startAncUserTrigger-end");
    }

    /**
     * Stops at once on the calling thread through the ANC manager of the SDK's current device
     * control, before the flow is queued; the flow only reports the stored result.
     */
    @Override
    public final void stopAncUserTrigger(LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "stopAncUserTrigger-begin");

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

    /**
     * 1 turns the smart switch off and 2 on; other values send nothing when the flow runs.
     */
    @Override
    public final void setSmartSwitchStatus(int switchOn, LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap param = new HashMap();
        param.put("SMART_SWITCH_STATUS", switchOn);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, param, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setNvkeyInfo(LorvevelNvkeyInfo lorvevelNvkeyInfo, LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap param = new HashMap();
        param.put("KEY_NVKEY_RESP_NVID_INFO", lorvevelNvkeyInfo);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_NVKEY_RESP_NVID, LorvevelMessageID.NVKEY_RESP_NVID, param, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setMultiAIStatus(int multiAIStatus, LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setMultiAIStatus-begin");
        HashMap param = new HashMap();
        param.put("MULTIAI", multiAIStatus);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, param, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "function = setMultiAIStatus-end");
    }

    @Override
    public final void setTouchStatus(int touchStatus, LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap param = new HashMap();
        param.put("TOUCH_STATUS", touchStatus);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, param, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setShareMode(byte shareModeStatus, LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap param = new HashMap();
        param.put("SHARE_MODE_ONOFF", shareModeStatus);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SHARE_MODE, LorvevelMessageID.SHARE_MODE_STATE, param, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Sync mode is 2 when the firmware supports it, otherwise -1.
     */
    @Override
    public final void setPureAncGain(double gain, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setPureAncGain-begin");
        int ancSyncMode;
        if (mLorvevelSDK.gFeatureCapabilities.isAncSyncModeSupport()) {
            gLogger.d(TAG, "use new fw, setSyncMode(2)");
            ancSyncMode = 2;
        } else {
            ancSyncMode = -1;
        }
        HashMap param = new HashMap();
        param.put("ANC_PASSTHRU_GAIN", gain);
        param.put("ANC_SYNC_MODE", ancSyncMode);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_PURE_ANC_GAIN, LorvevelMessageID.PURE_ANC_GAIN, param, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "function = setPureAncGain-end");
    }

    @Override
    public final void setSidetoneState(@Nullable LorvevelSidetoneInfo sidetoneInfo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setSidetoneStatus: isOn: " + sidetoneInfo.isOn() + "; level: " + (int) sidetoneInfo.getLevel());
        HashMap param = new HashMap();
        param.put("KEY_SIDETONE_INFO", sidetoneInfo);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, param, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setWindDetectionStatus(int windDetectionStatus, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "function = setWindDetectionStatus");
        HashMap param = new HashMap();
        param.put("KEY_WIND_DETECTION_STATUS", windDetectionStatus);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_WIND_DETECTION_STATUS, LorvevelMessageID.WIND_DETECTION_STATUS, param, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setGroupChatInfoActiveSwitch(final int groupIndex, final int onOff, @Nullable final LorvevelDeviceListener lorvevelDeviceListener) {
        final HashMap param = new HashMap();
        param.put("KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_GROUP_INDEX", groupIndex);
        param.put("KEY_GROUP_CHAT_SET_INFO_ACTIVE_SWITCH_ON_OFF", onOff);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_GROUP_CHAT_ACTIVE_SWITCH, LorvevelMessageID.GROUP_CHAT_SET_INFO_ACTIVE_SWITCH, param, lorvevelDeviceListener);
        flowObj.setExecution(obj -> doSetGroupChatInfoActiveSwitchFlow(obj));
        flowObj.setUpdate((status, content) -> performChangedResult(status, content));
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * isSuspendOn is stored as the left-side flag that doSuspendDsp uses to pick the agent or
     * partner.
     */
    @Override
    public void suspendDsp(boolean isSuspendOn, @Nullable LorvevelDeviceListener callback) {
        HashMap param = new HashMap();
        param.put("KEY_DSP_SUSPEND_LEFT_ROLE", isSuspendOn);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SUSPEND_DSP, LorvevelMessageID.DSP_SUSPEND, param, callback);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Newer-style request; status 0 reports true and any other status false with STATUS_FAIL.
     */
    @Override
    public final void stopLeAudioBis(@Nullable LorvevelDeviceListener callback){
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.STOP_BIS, LorvevelMessageID.LEAUDIO_STOP_BIS, callback);
        flowObj.setExecution(obj -> doStopLeAudioBisFlow(obj));
        flowObj.setUpdate((status, content) -> performChangedResult(status, content));
        mLorvevelSDK.addFlow(flowObj);
    }
}
