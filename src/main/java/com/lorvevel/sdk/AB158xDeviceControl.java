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

public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl,
        LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {
    /**
     * TAG is read when the constructor registers the listeners, so reassigning it later does not
     * change those registrations.
     */
    protected String TAG = "AB158xDeviceControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    MediaPlayer mPlayer = null;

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
     * volatile makes single reads and writes visible across threads, but read-modify-write
     * sequences on these fields are still not atomic.
     */
    volatile int mFindMeChannel = 0;
    volatile int mFindMeState = 0;

    volatile byte mAncOnOffStatus;
    volatile byte mAncIndex;
    volatile short mAncPassThruGain;

    volatile boolean mIsAgentRight = false;
    volatile boolean mIsPartnerExisting = false;
    volatile boolean mIsSetPartnerMultiAi = false;
    volatile int mSetAiIndex = 0;
    volatile int mGetAiIndex = 0;

    boolean mSidetoneIsOn = false;
    boolean mStopAncUserTriggerResult = false;

    /**
     * The agent and partner buffers are allocated at fixed sizes of 100 and 1200 bytes when the
     * object is created.
     */
    byte[] _agent_iir_ui_data = new byte[100];
    byte[] _agent_fir_coef_data = new byte[1200];
    byte[] _partner_iir_ui_data = new byte[100];
    byte[] _partner_fir_coef_data = new byte[1200];

    byte _adaptive_eq_status = 0;
    int mAgentAdaptiveEqIndex = -1;
    LorvevelAncSettings mSdkAncSettings = new LorvevelAncSettings();
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();

    List<LorvevelGestureInfo> mGotDynamicLRGestureSetting = new ArrayList<LorvevelGestureInfo>();
    List<LorvevelGestureInfo> mToSetDynamicLRGestureSetting = new ArrayList<LorvevelGestureInfo>();

    LorvevelSDK mLorvevelSDK;
    LorvevelConnector mLorvevelConnector;
    LorvevelDevice mLorvevelDevice;
    String mTargetAddr;
    AbstractHost mAbstractHost;
    LorvevelDevice mLorvevelDevicePartner;
    LinkParam mLinkParam;
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelMmiMgr158x mLorvevelMmiMgr158x;
    LorvevelAncMgr mLorvevelAncMgr;

    /**
     * The target address is read once from the connector's device and bound into the link
     * parameter and all four managers. Changing the device's address afterwards does not affect
     * this instance.
     */
    public AB158xDeviceControl(LorvevelSDK lorvevelSDK, LorvevelConnector connector){
        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = connector;
        mLorvevelDevice = connector.getDevice();
        mTargetAddr = mLorvevelDevice.getTargetAddr();
        mAbstractHost = mLorvevelConnector.getLorvevelLinker().getHost(mTargetAddr);

        // The partner device copies only the preferred protocol from the main device; its other
        // fields stay as created.
        mLorvevelDevicePartner = new LorvevelDevice();
        mLorvevelDevicePartner.setPreferredProtocol(mLorvevelDevice.getPreferredProtocol());

        // BLE and LE Audio both use a GATT link that also carries the related device address.
        // Every other protocol falls back to an SPP link.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE ||
                mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA){
            mLinkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            ((GattLinkParam)mLinkParam).setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        }else{
            mLinkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }

        // All four managers share the same address, host and link parameter. Each one registers
        // this object as its listener under TAG.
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
    private void callbackPaReport() {
        // The group is taken and cleared in one step so each report carries only what was
        // collected since the previous one. If nothing was collected, the reported content is
        // null.
        LorvevelLeAudioGroup returnValue = mLeAudioGroup;
        mLeAudioGroup = null;

        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.LEAUDIO_SUBGROUP);
        result.setMsgContent(returnValue);
        updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    LorvevelLeAudioGroup mLeAudioGroup;

    private Timer mTimerForLeAudioGroup;
    private TimerTask mTimerTaskForLeAudioGroup;

    /**
     * Sends a GROUP_CHAT_ADD_GROUP request built from the given flags and context. The reply is
     * handled only in the completion callback, with flowObj passed along so it is reported against
     * the calling flow.
     */
    private void doAddGroupChatInfoCmd(FlowObj flowObj, int infoActive, int infoRole, LorvevelGroupChatContextInfo context) {
        Context cont = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage mmiStage = new MmiStage(mLorvevelMmiMgr158x, cont, "GROUP_CHAT_ADD_GROUP");
        // The int arguments are cast to byte, so only the low 8 bits are sent; for example, 300
        // goes out as 44 (300 - 256).
        mmiStage.setRequestUInt8("info_active", (byte) infoActive);
        mmiStage.setRequestUInt8("info_role", (byte) infoRole);
        // context must not be null. Its getters are called here, so a null context throws
        // NullPointerException before anything is sent.
        mmiStage.setRequestUInt8("context_group_ida_type", (byte) context.getGroupIdaType());
        // The arrays are passed as returned by the context, and their lengths are not checked
        // here.
        mmiStage.setRequestArray("context_group_ida", context.getGroupIda());
        mmiStage.setRequestArray("context_giv", context.getGiv());
        mmiStage.setRequestArray("context_gskd", context.getGskd());
        mmiStage.setRequestArray("context_group_irk", context.getGroupIrk());
        mmiStage.setRequestArray("context_group_key", context.getGroupKey());
        mmiStage.setRequestUInt32("context_aa_prime", context.getAaPrime());
        mmiStage.setRequestArray("context_group_name", context.getGroupName());
        mmiStage.onSendCompletion((result, responseStage) ->
                _lambda$doAddGroupChatInfoCmd$20(flowObj, result, responseStage));

        // This call does not return the outcome; the callback set above receives it.
        mLorvevelMmiMgr158x.sendCmd(mmiStage);
    }

    private void doDeleteGroupChatInfoCmd(FlowObj flowObj, int index) {
        Context cont = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage mmiStage = new MmiStage(mLorvevelMmiMgr158x, cont, "GROUP_CHAT_DELETE_GROUP");
        // The index is truncated to its low 8 bits on the wire, while the full int index is handed
        // to the completion handler.
        mmiStage.setRequestUInt8("group_index", (byte) index);
        mmiStage.onSendCompletion((result, responseStage) ->
                _lambda$doDeleteGroupChatInfoCmd$22(flowObj, index, result, responseStage));

        mLorvevelMmiMgr158x.sendCmd(mmiStage);
    }

    private void doGetConversationDenoisingSettingCmd(FlowObj flowObj) {
        Context cont = mLorvevelConnector.getLorvevelLinker().getContext();

        // Every request field is a fixed constant, so each call sends the same request and takes
        // no input besides flowObj.
        MmiStage mmiStage = new MmiStage(mLorvevelMmiMgr158x, cont, "DSP_REALTIME_AMBIENT_CTRL");
        mmiStage.setRequestUInt32("ambient_event", 0x10);
        mmiStage.setRequestUInt8("ambient_type", (byte) 0x03);
        mmiStage.setRequestUInt8("scenario_submode", (byte) 0x00);
        mmiStage.setRequestUInt8("scenario_event", (byte) 0x0B);
        mmiStage.setRequestUInt32("value", 0x00);
        mmiStage.setRequestUInt16("param1", (short) 0x00);
        mmiStage.setRequestUInt8("param2", (byte) 0x00);

        mmiStage.onSendCompletion((result, responseStage) ->
                _lambda$doGetConversationDenoisingSettingCmd$6(flowObj, result, responseStage));

        mLorvevelMmiMgr158x.sendCmd(mmiStage);
    }
}
