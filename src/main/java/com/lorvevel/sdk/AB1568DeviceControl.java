/*
 * Drives one connected device for the SDK. API calls pack their arguments into a FlowObj under
 * string keys and queue it. execFlow later runs the flow's own execution handler, or a do* method
 * chosen by flow type, and that method sends commands through the general MMI, chip MMI or ANC
 * manager. Replies come back as listener callbacks that read mLorvevelSDK.mRunningFlow, build a
 * LorvevelBaseMsg and finish that flow, and each finish ends in runNextFlow. Unsolicited device
 * events go out through updateGlobalResult without touching the running flow. Senders and
 * callbacks share the partner and side flags, cached ANC and ear canal state, KeyActionInfo
 * gesture lists and a pending LE Audio group.
 */
package com.lorvevel.sdk;

import android.content.Context;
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
import com.lorvevel.libmmi1568.stage.MmiStage;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.google.gson.Gson;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import com.lorvevel.libanc.model.AncUserTriggerUtils;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libmmi.stage.MmiStageFindMe;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceName;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceNameRelay;
import com.lorvevel.libmmi.stage.MmiStage_WriteNV;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import com.lorvevel.libmmi.model.KeyActionInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.message.LorvevelCodecConfig;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroupBisInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import java.util.Arrays;
import androidx.annotation.Nullable;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelLeAudioMetadata;
import com.lorvevel.sdk.api.message.LorvevelPBPInfo;
import com.lorvevel.sdk.api.utils.AudioChannel;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import com.lorvevel.libanc.model.EnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.libanc.model.FullAdaptiveAncInfo;
import com.lorvevel.libmmi.model.A2dpInfo;
import com.lorvevel.libmmi.model.AntennaInfo;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;


/**
 * Implements the device-control API and the three manager listener interfaces. This lets the
 * constructor register this one object with every manager under TAG and receive their replies and
 * notifications through the methods below.
 */
public class AB1568DeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelAncListener {

    /**
     * Serves both as the log tag and as the key under which this object is added to each manager's
     * listener list in the constructor.
     */
    protected String TAG = AB1568DeviceControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    /**
     * Parameter keys for FlowObj maps. The methods below build and read those maps with string
     * literals of the same text, so a value changed here must also be changed at each of those
     * call sites.
     */
    private final String KEY_DEVICE_NAME = "DEVICE_NAME";
    private final String KEY_DEVICE_CHANNEL = "DEVICE_CHANNEL";
    private final String KEY_BEHAVIOR = "BEHAVIOR";
    private final String KEY_MULTI_AI = "MULTIAI";
    private final String KEY_GESTURE = "GESTURE";
    private final String KEY_GESTURE_LIST = "GESTURELIST";
    private final String KEY_RESET_GESTURE = "RESET_GESTURE";

    /**
     * Keys for the ANC set flow. setAncSetting stores all five, doSetAncSettings reads them back,
     * and OnAncTurnOff reads the filter key from whatever flow is running when ANC turns off.
     */
    private final String ANC_PASSTHRU_FILTER = "ANC_PASSTHRU_FILTER";
    private final String ANC_PASSTHRU_GAIN = "ANC_PASSTHRU_GAIN";
    private final String ANC_SAVE_OR_NOT = "ANC_SAVE_OR_NOT";
    private final String ANC_FILTER_MODE = "ANC_FILTER_MODE";
    private final String ANC_SYNC_MODE = "ANC_SYNC_MODE";

    /**
     * Keys for single-setting flows. Each is written by one public set method and read by the
     * matching do* method; AUTO_POWER_OFF_INTERVAL is also read by notifySetAutoPowerOffStatus to
     * echo the requested minutes back to the caller.
     */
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
    /**
     * Keys for the ANC user trigger flows. The two paths feed AncUserTriggerUtils.init. The four
     * threshold and coefficient keys are read by doUpdateAncUserTriggerCoef when sending, and
     * again by OnAncTurnOn when echoing the result.
     */
    private final String ANC_USER_TRIGGER_INPUT_PATH = "ANC_USER_TRIGGER_INPUT_PATH";
    private final String ANC_USER_TRIGGER_OUTPUT_PATH = "ANC_USER_TRIGGER_OUTPUT_PATH";
    private final String LEFT_USER_UNAWARE_THRESHOLD = "LEFT_USER_UNAWARE_THRESHOLD";
    private final String RIGHT_USER_UNAWARE_THRESHOLD = "RIGHT_USER_UNAWARE_THRESHOLD";
    private final String LEFT_USER_TRIGGER_COEF = "LEFT_USER_TRIGGER_COEF";
    private final String RIGHT_USER_TRIGGER_COEF = "RIGHT_USER_TRIGGER_COEF";
    /**
     * Holds the caller's LorvevelEarCanalCompensationInfo, of which
     * doSetEarCanalCompensationStatus takes only the on/off value.
     */
    private final String EAR_CANAL_COMPENSATION_STATUS = "EAR_CANAL_COMPENSATION_STATUS";

    /**
     * Keys for the LE Audio flows that use execution handlers; each one is read back by the
     * matching do*Flow method when the flow runs.
     */
    private final String KEY_ANC_STREAM_STATUS = "KEY_ANC_STREAM_STATUS";
    private final String KEY_BIS_SCAN_MODE = "KEY_BIS_SCAN_MODE";
    private final String KEY_BIS_BROADCAST_SOURCE = "KEY_BIS_BROADCAST_SOURCE";
    private final String KEY_BIS_PLAY_SBUGROUP = "KEY_BIS_PLAY_SBUGROUP";
    private final String KEY_BROADCAST_CODE = "KEY_BROADCAST_CODE";

    //////////////////////////////////////////////////////////////
    //-----------------SDK Object
    LorvevelSDK mLorvevelSDK;

    /**
     * Supplies the target device, the linker and, through the linker, the host and the Android
     * Context that every LE Audio stage is built with.
     */
    LorvevelConnector mLorvevelConnector;
    //////////////////////////////////////////////////////////////
    //-----------------Object member
    volatile int mFindMeChannel;
    /**
     * This field and mFindMeChannel are filled from the running flow's parameters when the find-me
     * stage succeeds. doGetFindMyBuds reads them back without asking the device, so both report 0
     * until one find-me has succeeded.
     */
    volatile int mFindMeState = 0;
    /**
     * Set by notifyAgentIsRight. Decides which raw value counts as left or right in sealing and
     * environment reports, and which gesture id parity belongs to the agent in the gesture checks.
     */
    volatile boolean mIsAgentRight;
    /**
     * Updated by notifyPartnerIsExisting and by TWS_STATUS messages passing through
     * updateGlobalResult. execFlow copies it into each flow before running it, and most do*
     * methods use it to decide whether the partner is addressed too.
     */
    volatile boolean mIsPartnerExisting;
    /**
     * Reset by doSetMultiAiStatus before sending, and set by notifyReloadNv when the partner's
     * reload succeeds, so that the agent's later success can complete the flow.
     */
    volatile boolean mIsSetPartnerMultiAi = false;

    /**
     * mSetAiIndex is the requested AI index, reported back on success; mGetAiIndex keeps the
     * agent's reported index so it can be compared with the partner's reply.
     */
    volatile int mSetAiIndex = 0;
    volatile int mGetAiIndex = 0;
    /**
     * Written by OnAncTurnOn and OnPassThrough with the raw on/off byte from the device.
     */
    volatile byte mAncOnOffStatus;
    volatile byte mAncIndex;
    volatile short mAncPassThruGain;

    /**
     * Set by notifySidetoneState and read by notifySidetoneLevel, which pairs it with the level;
     * doGetSidetoneStatus therefore asks for the state before the level.
     */
    boolean mSidetoneIsOn = false;

    /**
     * Address of the connected device, used both to look up the host and to create each manager.
     */
    String mTargetAddr;

    /**
     * Group parsed from the last group report, waiting for its metadata report. It is taken and
     * cleared by takeLeAudioGroup, so each stored group is reported at most once.
     */
    LorvevelLeAudioGroup mLeAudioGroup;
    /**
     * Captured when stopAncUserTrigger is called, before its flow is queued. doStopAncUserTrigger
     * later reports success or cancels based only on this stored value.
     */
    boolean mStopAncUserTriggerResult = false;
    /**
     * Host for mTargetAddr from the linker, shared by all three managers.
     */
    AbstractHost mAbstractHost;

    /**
     * The partner object is created locally instead of coming from the connector. It gets its
     * protocol in the constructor, and its name, firmware, battery, channel and role from the
     * partner-side callbacks and doGetDeviceInfo.
     */
    LorvevelDevice mLorvevelDevice, mLorvevelDevicePartner;
    /**
     * Cached ANC state, shared by queryLorvevelFilterAndSetSetting and the ANC status notification.
     * It starts as an empty settings object.
     */
    LorvevelAncSettings mSdkAncSettings = new LorvevelAncSettings();
    /**
     * Shared by the ear canal get and set flows. doGetEarCanalCompensationStatus replaces it with
     * a fresh object, doSetEarCanalCompensationStatus writes the requested on/off into it, and the
     * ANC callbacks fill in the filters before it is reported.
     */
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();

    /**
     * One-shot timer and its task, which report the pending LE Audio group if no metadata report
     * arrives within 500 ms. Both are replaced on each restart and cleared on stop.
     */
    private Timer mTimerForLeAudioGroup;
    private TimerTask mTimerTaskForLeAudioGroup;

    /**
     * GATT parameters for BLE or LE Audio connections and SPP parameters otherwise, chosen once in
     * the constructor and passed to all three managers.
     */
    LinkParam mLinkParam;
    /**
     * mLorvevelMmiMgr carries general commands such as key maps, names, battery and ANC on/off.
     * mLorvevelMmiMgr1568 carries chip-specific settings and the LE Audio stages. mLorvevelAncMgr
     * carries environment detection, ear canal compensation and ANC user trigger commands.
     */
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelAncMgr mLorvevelAncMgr;

    /**
     * The steps run in this order because each uses the one before: the device comes from the
     * connector, its target address selects the host, and its protocol selects the link parameter
     * that all three managers receive.
     */
    public AB1568DeviceControl(LorvevelSDK lorvevelSDK, LorvevelConnector connector) {

        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = connector;
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mTargetAddr = mLorvevelDevice.getTargetAddr();
        mAbstractHost = mLorvevelConnector.getLorvevelLinker().getHost(mTargetAddr);
        mLorvevelDevicePartner = new LorvevelDevice();
        // Copied from the agent device so that both device objects report the same protocol.
        mLorvevelDevicePartner.setPreferredProtocol(mLorvevelDevice.getPreferredProtocol());

        // BLE and LE Audio use a GattLinkParam that also carries the related device address; every
        // other protocol falls through to SppLinkParam with only the target address.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            mLinkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            ((GattLinkParam) mLinkParam).setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        }
        else {
            mLinkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }

        // Each manager is registered with this object under TAG and has stop-on-fail enabled.
        // onStopped below handles such a stop by failing the running flow with the last opcode.
        mLorvevelMmiMgr = new LorvevelMmiMgr(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelMmiMgr.addListener(TAG, this);
        mLorvevelMmiMgr.setMgrStopWhenFail(true);

        mLorvevelMmiMgr1568 = new LorvevelMmiMgr1568(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelMmiMgr1568.addListener(TAG, this);
        mLorvevelMmiMgr1568.setMgrStopWhenFail(true);

        mLorvevelAncMgr = new LorvevelAncMgr(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelAncMgr.addListener(TAG, this);
        mLorvevelAncMgr.setMgrStopWhenFail(true);
    }

    /**
     * Fallback report, run by TimerTaskForLeAudioGroup 500 ms after a group report if no metadata
     * report has taken the group first. The group is pushed without metadata, under the same
     * LEAUDIO_SUBGROUP id that the metadata path uses, so listeners handle one message kind.
     */
    private void callbackPaReport() {
        // The group is taken and the field cleared before reporting, so the next report starts
        // from an empty group. If the group was already taken, nothing is reported.
        LorvevelLeAudioGroup leAudioGroup = takeLeAudioGroup();
        if (leAudioGroup == null) {
            return;
        }
        // Goes through updateGlobalResult, not the running flow, because group reports are
        // unsolicited events.
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.LEAUDIO_SUBGROUP);
        result.setMsgContent(leAudioGroup);
        updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    /**
     * Synchronized so that the timer thread and the notification thread cannot both get the same
     * group. Whichever calls first gets it and clears the field; the other sees null and reports
     * nothing.
     */
    private synchronized LorvevelLeAudioGroup takeLeAudioGroup() {
        LorvevelLeAudioGroup leAudioGroup = mLeAudioGroup;
        mLeAudioGroup = null;
        return leAudioGroup;
    }

    /**
     * Sends the BIS state query as a named stage on the chip manager. The completion callback
     * reads the unsigned 8-bit stateType field, widens it to int and passes it with the error code
     * to performResult, so error code 0 gives success with that state as content.
     */
    private void doGetLeAudioBisStateCmd(FlowObj resultFlowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_GET_BIS_STATE");

        // Runs when the manager finishes the stage, not when sendCmd returns. Any exception thrown
        // while reading the response becomes a fail result that carries the exception message.
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                performResult(resultFlowObj, errorCode,
                        (int) mmiStage1568.getResponseUInt8("stateType"));
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        // The flow stays running after this call; it ends when the completion callback reports
        // through the flow's update handler.
        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    /**
     * Sends the play command with the sub-group index narrowed to a byte. On completion the same
     * sub-group object comes back as the result content, so the caller can match the answer to its
     * request.
     */
    private void doPlayLeAudioBisSubGroupCmd(FlowObj resultFlowObj, LorvevelLeAudioSubGroup subGrpInfo) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_PLAY_BIS");
        stage.setRequestUInt8("sub_group_idx", (byte) subGrpInfo.index);
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                performResult(resultFlowObj, errorCode, subGrpInfo);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    /**
     * Reports a Boolean that is true only for error code 0; the status code chosen by the byte
     * overload of performResult carries the same information.
     */
    private void doResetLeAudioBisCmd(FlowObj resultFlowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_BIS_RESET");

        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                boolean isSuccess = errorCode == 0;
                performResult(resultFlowObj, errorCode, isSuccess);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    /**
     * The scan mode is narrowed to a byte, so only the low 8 bits of the caller's bitmask reach
     * the device; for example 0x103 is sent as 0x03. The unnarrowed mode is echoed back as the
     * result content.
     */
    private void doScanLeAudioBroadcastSourceBisCmd(FlowObj resultFlowObj, int mode) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_SCAN_BROADCAST_SOURCE");
        stage.setRequestUInt8("scan_mode", (byte) mode);
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                performResult(resultFlowObj, errorCode, mode);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    /**
     * The source address must have at least 6 bytes. genBisBroadcastSource reverses the received
     * address into display order, and this method reverses it again, so a source taken from a scan
     * report goes back in the byte order the device sent. For address bytes 11 22 33 44 55 66,
     * source_bd_addr_0 gets 66.
     */
    private void doSelectLeAudioBroadcastSourceCmd(FlowObj resultFlowObj, LorvevelLeAudioBroadcastSource broadcastSource) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_SELECT_BROADCAST_SOURCE");
        // address bytes are sent in reverse order
        stage.setRequestUInt8("source_bd_addr_0", broadcastSource.getAddr()[5]);
        stage.setRequestUInt8("source_bd_addr_1", broadcastSource.getAddr()[4]);
        stage.setRequestUInt8("source_bd_addr_2", broadcastSource.getAddr()[3]);
        stage.setRequestUInt8("source_bd_addr_3", broadcastSource.getAddr()[2]);
        stage.setRequestUInt8("source_bd_addr_4", broadcastSource.getAddr()[1]);
        stage.setRequestUInt8("source_bd_addr_5", broadcastSource.getAddr()[0]);
        // Address type and advertising SID are each narrowed to a single byte.
        stage.setRequestUInt8("source_addr_type", (byte) broadcastSource.getAddrType());
        stage.setRequestUInt8("source_adv_sid", (byte) broadcastSource.getAdvertisingSid());
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                performResult(resultFlowObj, errorCode, broadcastSource);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    /**
     * The code array is sent unchanged as the "data" field and echoed back as the result content.
     */
    private void doSetLeAudioBroadcastCodeCmd(FlowObj resultFlowObj, byte[] broadcastCode) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_SET_BROADCAST_CODE");
        stage.setRequestArray("data", broadcastCode);
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                performResult(resultFlowObj, errorCode, broadcastCode);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    /**
     * Same shape as doResetLeAudioBisCmd: the completion reports true only when the error code is
     * 0.
     */
    private void doStopLeAudioBisCmd(FlowObj resultFlowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_STOP_BIS");
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                boolean isSuccess = errorCode == 0;
                performResult(resultFlowObj, errorCode, isSuccess);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    /**
     * Runs the global changed callback and then the flow's own listener on a new thread, so the
     * caller returns without waiting for application code. A flow without a listener gets only the
     * global callback.
     */
    private void performChangedCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode code, LorvevelBaseMsg result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onGlobalChanged(code, result);
                gLogger.d(TAG, "state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                if (resultFlowObj.getListener() != null)
                    resultFlowObj.getListener().onChanged(code, result);
            }
        }).start();
    }

    /**
     * Update handler for the LE Audio change flows. It takes the SDK's fair lock, and only with
     * the lock held does it read mRunningFlow and start the callback thread. If the lock is not
     * obtained no callback is made, but runNextFlow still runs afterwards.
     */
    private void performChangedResult(LorvevelStatusCode code, LorvevelBaseMsg result) {
        gLogger.d(TAG, "function = performChangedResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(result));
        boolean locked = false;
        try {
            // The untimed tryLock succeeds at once when the lock is free; only when it fails does
            // the timed call wait up to 3000 ms.
            locked = mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS);
            if (locked) {
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                if (resultFlowObj != null) {

                    performChangedCallbackByThread(resultFlowObj, code, result);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (locked) {
                mLorvevelSDK.gFairLocker.unlock();
            }
        }
        // Runs after the lock is released, even when reporting failed or the lock was never taken,
        // so the queue moves on in every case.
        mLorvevelSDK.runNextFlow();
    }

    /**
     * Read counterpart of performChangedCallbackByThread: it calls onGlobalRead and then the flow
     * listener's onRead on a new thread.
     */
    private void performReadCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode code, LorvevelBaseMsg result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onGlobalRead(code, result);
                gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                if (resultFlowObj.getListener() != null)
                    resultFlowObj.getListener().onRead(code, result);
            }
        }).start();
    }

    /**
     * Read counterpart of performChangedResult, used as the update handler of getLeAudioBisState;
     * the lock, callback and runNextFlow steps are the same.
     */
    private void performReadResult(LorvevelStatusCode code, LorvevelBaseMsg result) {
        gLogger.d(TAG, "function = performReadResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(result));
        boolean locked = false;
        try {
            locked = mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS);
            if (locked) {
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                if (resultFlowObj != null) {

                    performReadCallbackByThread(resultFlowObj, code, result);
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
     * Wraps the content in a message whose id comes from the flow and passes it to the flow's
     * update handler. Returns false when the flow has no update handler, which is how onStopped
     * and onResponseTimeout know to fall back to updateResult.
     */
    private boolean performResult(FlowObj resultFlowObj, LorvevelStatusCode code, Object content) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(resultFlowObj.getMsgID());
        result.setMsgContent(content);

        if (resultFlowObj.performUpdate(code, result))
            return true;
        else {
            gLogger.i(TAG, "ResultUpdate is null, it is old architecture flow.");
            return false;
        }

    }

    /**
     * One-shot task scheduled by startTimerForLeAudioGroup. It runs on the Timer's own thread and
     * only calls callbackPaReport.
     */
    public class TimerTaskForLeAudioGroup extends TimerTask {
        private TimerTaskForLeAudioGroup() {
        }

        @Override
        public void run() {
            callbackPaReport();
        }
    }

    /**
     * Converts a device filter index from the ear canal callbacks into a UI filter ordinal. Only 0
     * to 4 and 9 to 11 are mapped. Any other index returns 0, including the hybrid indices 5 to 7
     * that the no-argument overload does map. For example 10 gives PassThrough2.ordinal().
     */
    private int queryCustomFilter(int modeIndex) {
        int ret = 0;
        switch (modeIndex) {
            case 0:
                ret = LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal();
                break;
            case 1:
                ret = LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal();
                break;
            case 2:
                ret = LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal();
                break;
            case 3:
                ret = LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal();
                break;
            case 4:
                ret = LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal();
                break;
            //=============PassThru modes -start =================================
            case 9:
                ret = LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal();
                break;
            case 10:
                ret = LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal();
                break;
            case 11:
                ret = LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal();
                break;
            // =============PassThru modes =  end ==================================
        }
        return ret;
    }

    /**
     * Cancels any earlier timer first, so a new group report restarts the 500 ms window instead of
     * leaving a second report pending.
     */
    private void startTimerForLeAudioGroup() {
        stopTimerForLeAudioGroup();
        mTimerForLeAudioGroup = new Timer();
        mTimerTaskForLeAudioGroup = new TimerTaskForLeAudioGroup();
        mTimerForLeAudioGroup.schedule(mTimerTaskForLeAudioGroup, 500);
    }

    /**
     * Cancelling both the timer and the task and clearing the fields lets the next start create
     * fresh ones; Timer.cancel also ends the timer's background thread.
     */
    private void stopTimerForLeAudioGroup() {
        if (mTimerForLeAudioGroup != null) {
            mTimerForLeAudioGroup.cancel();
            mTimerForLeAudioGroup = null;
        }
        if(mTimerTaskForLeAudioGroup != null){
            mTimerTaskForLeAudioGroup.cancel();
            mTimerTaskForLeAudioGroup = null;
        }
    }

    //Support friendly UI
    public final  List<LorvevelGestureInfo> ConvertToGestureInfo(List<LorvevelGestureSettings> gestureSettings){
        List<LorvevelGestureInfo> 	gestureInfos	= 	new ArrayList<LorvevelGestureInfo>();
        for(int i=0;i< gestureSettings.size();i++){
            gestureInfos.add(
                    new LorvevelGestureInfo(
                            gestureSettings.get(i).getGestureId(),
                            gestureSettings.get(i).getActionId()
                    )
            );
        }
        return gestureInfos;
    }
    /**
     * Reverse of ConvertToGestureInfo, used when gesture lists held in KeyActionInfo are returned
     * to callers as API settings.
     */
    public final  List<LorvevelGestureSettings> ConvertToGestureSettings(List<LorvevelGestureInfo> gestureInfos){
        List<LorvevelGestureSettings> 	gestureSettings	= 	new ArrayList<LorvevelGestureSettings>();
        for(int i=0;i< gestureInfos.size();i++){
            gestureSettings.add(
                    new LorvevelGestureSettings(
                            gestureInfos.get(i).getGestureId(),gestureInfos.get(i).getActionId()
                    )
            );
        }
        return gestureSettings;
    }

    /**
     * Returns true when every gesture id is on the agent's side by parity: with the agent on the
     * right all ids must be even, otherwise all must be odd. Agent right with ids 2 and 4 gives
     * true; with 2 and 3 it gives false. An empty list gives true. doSetGestureStatus uses this to
     * refuse writes to a missing partner.
     */
    public final boolean IsSetGestureToExistChannel(List<LorvevelGestureInfo> LorvevelGestureInfos){
        if(mIsAgentRight){
            for(int i=0;i<LorvevelGestureInfos.size();i++){
                if(LorvevelGestureInfos.get(i).getGestureId() % 2 == 1){
                    return false;
                }
            }
            return true;
        }
        for(int i=0;i<LorvevelGestureInfos.size();i++){
            if(LorvevelGestureInfos.get(i).getGestureId() % 2 == 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Completes the ANC set flow when ANC turns off. It answers with the cached settings only if
     * the running flow's ANC_PASSTHRU_FILTER parameter is 0. It expects that key in the running
     * flow, as SET_ANC_SETTINGS flows carry it.
     */
    @Override
    public final void OnAncTurnOff(byte nfb_onoff)
    {
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
            return;
        }else {
            int ancFilter = ((Integer)resultFlowObj.getParameter().get("ANC_PASSTHRU_FILTER")).intValue();
            if(ancFilter  == 0) {
                LinkedList<LorvevelAncSettings> ancInfoList = new LinkedList<LorvevelAncSettings>();
                ancInfoList.add(mSdkAncSettings);

                LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(ancInfoList);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
            }
        }
        return;
    }

    /**
     * Completes one of three flows, checked in this order. Restoring trigger coefficients reports
     * status 1 with the library's current filter index. Updating them reports status 0 and echoes
     * the thresholds and coefficients from the flow. Setting ear canal compensation reports the
     * chosen filter. For any other flow it only records the on/off byte.
     */
    @Override
    public final void OnAncTurnOn(byte nfb_onoff)
    {
        gLogger.d(TAG,"OnAncTurnOn");
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj != null) {
            if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.RESTORE_ANC_USER_TRIGGER_COEF) {
                LorvevelAncUserTriggerSettings settings = new LorvevelAncUserTriggerSettings();
                settings.setStatus(1);
                settings.setFilter(AncUserTriggerUtils.gAncUserTriggerFilterIndex);

                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
                msg.setMsgContent(settings);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                return;
            }
        }
        resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj != null) {
            if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.UPDATE_ANC_USER_TRIGGER_COEF) {
                LorvevelAncUserTriggerSettings settings = new LorvevelAncUserTriggerSettings();
                settings.setStatus(0);
                settings.setFilter(AncUserTriggerUtils.gAncUserTriggerFilterIndex);
                settings.setLeftAncOffset(((Integer)mLorvevelSDK.mRunningFlow.getParameter().get("LEFT_USER_UNAWARE_THRESHOLD")).intValue());
                settings.setRightAncOffset(((Integer)mLorvevelSDK.mRunningFlow.getParameter().get("RIGHT_USER_UNAWARE_THRESHOLD")).intValue());
                settings.setLeftAncData((byte[])(mLorvevelSDK.mRunningFlow.getParameter().get("LEFT_USER_TRIGGER_COEF")));
                settings.setRightAncData((byte[])(mLorvevelSDK.mRunningFlow.getParameter().get("RIGHT_USER_TRIGGER_COEF")));

                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
                msg.setMsgContent(settings);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                return;
            }
        }
        resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj != null) {
            if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS) {
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
                int filter;
                // With compensation on, the reported filter is the compensation filter, otherwise
                // the default filter; for example on/off 1 with compensation filter ANC2 reports
                // ANC2.
                if(mEarCanalCompensationInfo.getEarCanalCompensationOnOff() == 1) {
                    filter = mEarCanalCompensationInfo.getEarCanalCompensationFilter();
                }
                else {
                    filter= mEarCanalCompensationInfo.getDefaultFilter();
                }
                mEarCanalCompensationInfo.setFilter(filter);
                msg.setMsgContent(mEarCanalCompensationInfo);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                return;
            }
        }

        mAncOnOffStatus = nfb_onoff;
        resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
        }
    }

    /**
     * Battery replies arrive one per role. With a partner, the agent's reply only stores its
     * level, and the partner's reply completes the flow with both levels. Without one, the agent's
     * reply completes it at once with the partner level set to -1. A role that is neither agent
     * nor partner is stored as the partner's level but never completes the flow.
     */
    @Override
    public final void OnBattery(byte role, byte percent)
    {
        int isUpdate = 0;
        gLogger.d(TAG,"function = OnBattery: role: " + role + "; level: " + percent);
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
            return;
        }

        // with a partner, the agent's report waits for the partner's one
        if (role == AgentPartnerEnum.AGENT.getId())
            isUpdate = ((resultFlowObj.isPartnerExisting()) ?  0 : 1 );
        else if(role == AgentPartnerEnum.PARTNER.getId())
            isUpdate = 1;

        if (role == AgentPartnerEnum.AGENT.getId()){
            mLorvevelDevice.setBatteryInfo(percent);
            if(isUpdate == 1){
                mLorvevelDevicePartner.setBatteryInfo(-1);
            }
        }else{
            mLorvevelDevicePartner.setBatteryInfo(percent);
        }

        // During other flows, battery replies only update the stored levels.
        if(  isUpdate == 1 &&  resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_BATTERY_INFO){

            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(mLorvevelDevice.getBatteryInfo());
            batteryInfo.setSlaveLevel(mLorvevelDevicePartner.getBatteryInfo());

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            msg.setMsgContent(batteryInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);

        }
    }

    /**
     * Only checks for a running flow; the find-me flow is completed in OnRespSuccess when its
     * stage succeeds.
     */
    @Override
    public final void OnFindMeState(byte state)
    {
        gLogger.d(TAG,"function = OnFindMeState");
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
            return;
        }
    }

    /**
     * Records the pass-through on/off byte; no flow is completed here.
     */
    @Override
    public final void OnPassThrough(byte nfb_onoff)
    {
        mAncOnOffStatus =  nfb_onoff;
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
            return;
        }

    }
    /**
     * Matches the finished stage by class simple name. A find-me success caches and reports the
     * requested channel and behavior. A name write counts only from the plain stage without a
     * partner and from the relay stage with one, so the flow completes once. An NV write success
     * completes SET_ANC_SETTINGS with the cached settings, which is how the saving path of
     * doSetAncSettings finishes.
     */
    @Override
    public final void  OnRespSuccess(String stageName){
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
        }else{
            if( stageName.equals(MmiStageFindMe.class.getSimpleName()) ){
                gLogger.d(TAG,"state = OnRespSuccess - MmiStageFindMe");
                LorvevelMyBudsInfo buds = new LorvevelMyBudsInfo();
                if(resultFlowObj != null){
                    mFindMeChannel = ((Integer)resultFlowObj.getParameter().get("DEVICE_CHANNEL"));
                    mFindMeState = ((Integer)mLorvevelSDK.mRunningFlow.getParameter().get("BEHAVIOR"));
                    buds.setTargetDeviceChannel(mFindMeChannel);
                    buds.setBehavior(mFindMeState);
                }
                LorvevelMyBudsMsg msg = new LorvevelMyBudsMsg(buds);

                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }else if(!mIsPartnerExisting  &&  stageName.equals(MmiStageSetClassicDeviceName.class.getSimpleName()) ){
                gLogger.d(TAG,"state = OnRespSuccess - SetClassicDeviceName");
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                if(resultFlowObj != null){
                    msg.setMsgContent((String) resultFlowObj.getParameter().get("DEVICE_NAME"));
                }
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }else if(mIsPartnerExisting  &&  stageName.equals(MmiStageSetClassicDeviceNameRelay.class.getSimpleName()) ){
                gLogger.d(TAG,"state = OnRespSuccess - SetClassicDeviceNameRelay");
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                if(resultFlowObj != null){
                    msg.setMsgContent((String) resultFlowObj.getParameter().get("DEVICE_NAME"));
                }
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }else if( stageName.equals(MmiStage_WriteNV.class.getSimpleName()) ){
                gLogger.d(TAG,"state = OnRespSuccess - MmiStage_WriteNV");
                if(mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS){
                    LinkedList<LorvevelAncSettings> ancInfoList = new LinkedList<LorvevelAncSettings>();
                    ancInfoList.add(mSdkAncSettings);

                    LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(ancInfoList);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
                }
            }
        }

    }

    /**
     * Delivers a result on a new thread, first to the global listener and then to the flow's own
     * listener. The flow type decides the callback: queries, including SEND_CUSTOM_CMD and
     * GET_SDK_VERSION, go to onRead, while settings and actions go to onChanged. A type missing
     * from the switch gets no callback at all, and an exception from a listener is only logged.
     */
    public final void doCallbackByThread(final FlowObj resultFlowObj , final LorvevelStatusCode code, final LorvevelBaseMsg msg ) {

        final Thread mAppThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                // A flow type that finishes through updateResult must be listed here, or neither
                // its listener nor the global listener is ever called.
                switch (resultFlowObj.getFlowEnum()) {
                    case GET_DEVICE_INFO:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_DEVICE_NAME: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case SET_ANC_SETTINGS: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_ANC_SETTINGS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_AUTO_PLAY_PAUSE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case SET_AUTO_POWER_OFF_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case SET_MULTI_AI_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case SET_FIND_MY_BUDS: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_GESTURE_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_GESTURE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case RESET_GESTURE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_RUNNING_OTA_INFO:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_TWS_CONNECT_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_AUTO_PLAY_PAUSE_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_AUTO_POWER_OFF_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_MULTI_AI_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_FIND_MY_BUDS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SYNC_CRC_WITH_DEVICE:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_SEALING_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_SEALING_STATUS_WITH_MUSIC:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_BATTERY_INFO:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_SMART_SWITCH_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_SMART_SWITCH_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_TOUCH_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_TOUCH_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    // Reported as a read because the device's reply bytes, delivered by
                    // notifyCustomResp, are the result.
                    case SEND_CUSTOM_CMD:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_SDK_VERSION:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_SHARE_MODE:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_SHARE_MODE_STATE:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_SIDETONE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_SIDETONE_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_GAME_CHAT_MIX_RATIO:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }

                    case SET_GAME_CHAT_MIX_RATIO:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_GAME_MIC_VOLUME:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }

                    case SET_GAME_MIC_VOLUME:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_ADVANCED_PASSTHROUGH_STATUS : {
                        onGlobalRead(code, msg);
                        gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if (resultFlowObj.getListener() != null) {
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }

                    case SET_ADVANCED_PASSTHROUGH_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }


                    case START_ANC_USER_TRIGGER: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case STOP_ANC_USER_TRIGGER: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case RESTORE_ANC_USER_TRIGGER_COEF: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case UPDATE_ANC_USER_TRIGGER_COEF: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    // Several of these cases belong to features this control logs as not
                    // supported, so their flows are never queued from this class.
                    case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                    case GET_WIND_INFO:
                    case GET_AUDIO_FEATURE_CAPABILITY:
                    case GET_FULL_ADAPTIVE_ANC_STATUS:
                    case GET_ADAPTIVE_EQ_INDEX:
                    case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                    case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                    case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                    case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS: {
                        onGlobalRead(code, msg);
                        gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if (resultFlowObj.getListener() != null) {
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_FULL_ADAPTIVE_ANC_STATUS:
                    case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                    case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                    case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_ENVIRONMENT_DETECTION_INFO:
                    case GET_ENVIRONMENT_DETECTION_STATUS:
                    case GET_EAR_CANAL_COMPENSATION_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_ENVIRONMENT_DETECTION_STATUS:
                    case SET_EAR_CANAL_COMPENSATION_STATUS: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                }
            }catch(Exception e){
                    gLogger.e(e);
                }
            }

        });
        mAppThread.start();
    }

    /*****************************************************
     [RACE 1568 GET]
     *****************************************************/
    public final void doGetAdvancedPassthroughStatus(FlowObj resultFlowObj) {
        gLogger.d(TAG,"function = doGetAdvancedPassthroughStatus-begin");
        mLorvevelMmiMgr1568.getAdvancedPassthroughStatus();
        gLogger.d(TAG,"function = doGetAdvancedPassthroughStatus-end");
    }

    /**
     * The pass-through gain reply completes the flow in notifyGetPassThruGain, using the device
     * filter that notifyAncStatus cached from the status reply. That is why the status query is
     * sent first.
     */
    public final void doGetAncSettings(FlowObj resultFlowObj) {
        gLogger.d(TAG,"function = doGetAncSettings-begin");

        //取得 ANC 的 ON/OFF
        mLorvevelMmiMgr.getAncStatus();
        //取得 getPassThruGain
        mLorvevelMmiMgr.getPassThruGain();
        gLogger.d(TAG,"function = doGetAncSettings-end");
    }

    /**
     * Queries for this chip go through mLorvevelMmiMgr1568, while the ANC queries above go through
     * mLorvevelMmiMgr.
     */
    public final void doGetAutoPlayPauseStatus(FlowObj resultFlowObj) {
        gLogger.d(TAG,"function = doGetAutoPlayPauseStatus-begin");
        // notifyIrOnOff completes the flow with a Boolean, or with a failure when the device
        // reports 0xFF.
        mLorvevelMmiMgr1568.getAutoPlayPauseStatus();
        gLogger.d(TAG,"function = doGetAutoPlayPauseStatus-end");
    }

    public final void doGetAutoPowerOffStatus(FlowObj resultFlowObj) {
        gLogger.d(TAG,"function = doGetAutoPowerOffStatus-begin");
        // notifyAutoPowerOffStatus converts the reply from seconds to whole minutes before
        // reporting.
        mLorvevelMmiMgr1568.getAutoPowerOffStatus();
        gLogger.d(TAG,"function = doGetAutoPowerOffStatus-end");
    }


    /**
     * Queries the partner only when the flow's partner flag is set. OnBattery reads the same flag
     * to decide whether to wait for the partner, so both agree on how many replies end the flow.
     */
    public final void doGetBatteryInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetBatteryInfo-begin");
        mLorvevelMmiMgr.getBattery(AgentPartnerEnum.AGENT.getId());
        if (flowObj.isPartnerExisting()) {
            mLorvevelMmiMgr.getBattery(AgentPartnerEnum.PARTNER.getId());
        }
        gLogger.d(TAG, "function = doGetBatteryInfo-end");
    }

    /**
     * Sets roles, connectability and addresses locally right away, then sends name, firmware
     * version and firmware info queries for the agent and, with a partner, for the partner.
     * notifyFwInfo completes the flow: the agent's reply when there is no partner, otherwise the
     * partner's reply with both devices. The partner's MAC is set to the agent's target address.
     */
    public final void doGetDeviceInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetDeviceInfo-begin");
        mLorvevelMmiMgr.checkAgentChannel();
        mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.AGENT);
        mLorvevelDevice.setDeviceMAC(mLorvevelDevice.getTargetAddr());
        mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.AGENT);
        mLorvevelMmiMgr.getFwInfo(AgentPartnerEnum.AGENT);
        if (mIsPartnerExisting) {
            mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.PARTNER);
            mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
            mLorvevelMmiMgr.getFwInfo(AgentPartnerEnum.PARTNER);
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

    /**
     * The fresh info object drops flags from earlier flows. During this flow notifyAncStatus
     * stores the current filter, and notifyEarCanalCompensationStatus compares it with the presets
     * and completes the flow.
     */
    public final void doGetEarCanalCompensationStatus(FlowObj flowObj) {
        gLogger.d(TAG, "doGetEarCanalCompensationStatus-begin");
        mEarCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();
        mLorvevelAncMgr.getEarCanalCompensationStatus(true);
        gLogger.d(TAG, "doGetEarCanalCompensationStatus-end");
    }

    /**
     * Both queries are sent. During this flow a non-zero status reply fails it with a hint, and
     * otherwise the info reply completes it.
     */
    public final void doGetEnvironmentDetectionInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-begin");
        mLorvevelAncMgr.getEnvironmentDetectionStatus();
        mLorvevelAncMgr.getEnvironmentDetectionInfo();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-end");
    }

    /**
     * Completed by notifyEnvironmentDetectionStatus with either the enable status or a failure
     * hint.
     */
    public final void doGetEnvironmentDetectionStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-begin");
        mLorvevelAncMgr.getEnvironmentDetectionStatus();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-end");
    }

    /**
     * Answers from the values cached by the last successful find-me stage without any device
     * command, so it reports 0 and 0 until one has succeeded.
     */
    public final void doGetFindMyBuds(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetFindMyBuds-begin");
        LorvevelMyBudsInfo myBudsInfo = new LorvevelMyBudsInfo();
        myBudsInfo.setTargetDeviceChannel(mFindMeChannel);
        myBudsInfo.setBehavior(mFindMeState);
        LorvevelBaseMsg msg = new LorvevelMyBudsMsg(myBudsInfo);
        msg.setMsgContent(myBudsInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        gLogger.d(TAG, "function = doGetFindMyBuds-end");
    }

    // Requests the game mic volume from the device
    public final void doGetGameMicVolume(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGameMicVolume-begin");
        // notifyGameMicVolume reports the value to whatever flow is running when the reply
        // arrives.
        mLorvevelMmiMgr1568.getGameMicVolume();
        gLogger.d(TAG, "function = doGetGameMicVolume-end");
    }

    // Requests the game-chat mix ratio from the device
    public final void doGetGameChatMixRatio(FlowObj flowObj){
        gLogger.d(TAG, "function = doGetGameChatMixRatio-begin");
        // notifyGameChatMixRatio reports the ratio as an int to whatever flow is running.
        mLorvevelMmiMgr1568.getGameChatMixRatio();
        gLogger.d(TAG, "function = doGetGameChatMixRatio-end");
    }

    // Requests the share mode state from the device
    public final void doGetShareModeState(FlowObj flowObj){
        gLogger.d(TAG, "function = doGetShareModeState-begin");
        // notifyShareModeState completes this flow, or pushes globally when no flow runs.
        mLorvevelMmiMgr1568.getShareModeState();
        gLogger.d(TAG, "function = doGetShareModeState-end");
    }

    /**
     * Clears the shared list of read gestures, then asks for the key map with the current partner
     * flag. notifyGetKeyMap later filters that shared list by the requested gesture id.
     */
    public final void doGetGestureStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGestureStatus-begin");

        KeyActionInfo.clearGotGestureSetting();
        gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);

        mLorvevelMmiMgr.getKeyMap(true, mIsPartnerExisting);

        gLogger.d(TAG, "function = doGetGestureStatus-end");
    }

    /**
     * Execution handler for GET_BIS_STATE; performReadResult reports the outcome through onRead.
     */
    public final void doGetLeAudioBisStateFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doGetLeAudioBisState-begin");
        doGetLeAudioBisStateCmd(flowObj);
        gLogger.d(TAG, "doGetLeAudioBisState-end");
    }

    /**
     * Earbuds without a partner are cancelled before any query, while headsets go straight on.
     * notifyGetVaIndex compares the agent and partner replies.
     */
    public final void doGetMultiAiStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetMultiAiStatus-begin");
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS) {
            if (!mIsPartnerExisting) {
                updateCancelResult(flowObj, "Partner is not found.");
                gLogger.d(TAG, "error = doGetMultiAiStatus: " + "Partner is not found.");
                gLogger.d(TAG, "function = doGetMultiAiStatus-end");
                return;
            }
        }
        mLorvevelMmiMgr.getVaIndex(true, mIsPartnerExisting);
        gLogger.d(TAG, "function = doGetMultiAiStatus-end");
    }

    /**
     * Reports the SDK's stored FOTA status without a device command; earbuds without a partner are
     * cancelled first.
     */
    public final void doGetRunningOTAInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetRunningOTAInfo-begin");

        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS) {
            if (!mIsPartnerExisting) {
                updateCancelResult(flowObj, "Partner is not found.");
                gLogger.d(TAG, "error = doGetRunningOTAInfo: " + "Partner is not found.");
                gLogger.d(TAG, "function = doGetRunningOTAInfo-end");
                return;
            }
        }

        LorvevelOTAInfo info = new LorvevelOTAInfo();
        info.setFotaStatus(mLorvevelSDK.gFotaStatus);
        LorvevelOTAInfoMsg msg = new LorvevelOTAInfoMsg(info);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        gLogger.d(TAG, "function = doGetRunningOTAInfo-end");
    }

    /**
     * The partner check runs before the device type check, so a headset without a partner is
     * cancelled with the partner message. notifyLeakageDetectionStatus completes the flow.
     */
    public final void doGetSealingStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetSealingStatus-begin");
        if (!mIsPartnerExisting) {
            gLogger.d(TAG, "error = doGetSealingStatus: " + "Please check both of earbuds exist.");
            updateCancelResult(flowObj, "Please check both of earbuds exist.");
            return;
        }
        if (mLorvevelSDK.getDeviceType() == DeviceType.HEADSET) {
            gLogger.d(TAG, "error = doGetSealingStatus: " + "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
            updateCancelResult(flowObj, "Headset doesn't support getSealingStatus. Please use Earbuds instead.");
            return;
        }

        mLorvevelMmiMgr.doLeakageDetection(true);
        gLogger.d(TAG, "function = doGetSealingStatus-end");
    }

    // Requests the sidetone state and level from the device
    public final void doGetSidetoneStatus(FlowObj flowObj){
        gLogger.d(TAG, "function = doGetSidetoneStatus-begin");
        // notifySidetoneState only stores the state and notifySidetoneLevel reports it, so the
        // state query goes first.
        mLorvevelMmiMgr1568.getSidetoneState();
        mLorvevelMmiMgr1568.getSidetoneLevel();
        gLogger.d(TAG, "function = doGetSidetoneStatus-end");
    }

    /**
     * The smart switch is the game mode state; notifyGameModeState reports it as 1 for off and 2
     * for on.
     */
    public final void doGetSmartSwitchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetSmartSwitchStatus-begin");
        mLorvevelMmiMgr.getGameModeState();
        gLogger.d(TAG, "function = doGetSmartSwitchStatus-end");
    }

    // Requests the touch status from the device
    public final void doGetTouchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetTouchStatus-begin");
        mLorvevelMmiMgr1568.getTouchStatus();
        gLogger.d(TAG, "function = doGetTouchStatus-end");
    }

    /**
     * notifyPartnerIsExisting completes the flow with the partner flag as a Boolean.
     */
    public final void doGetTwsConnectStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetTwsConnectStatus-begin");
        mLorvevelMmiMgr.checkAgentChannel();
        mLorvevelMmiMgr.checkPartnerExistence();
        gLogger.d(TAG, "function = doGetTwsConnectStatus-end");
    }

    /**
     * Execution handler for PLAY_SUBGROUP_BIS; the stored parameter must be a
     * LorvevelLeAudioSubGroup.
     */
    public final void doPlayLeAudioBisSubGroupFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doPlayLeAudioBisSubGroup-begin");
        doPlayLeAudioBisSubGroupCmd(flowObj, (LorvevelLeAudioSubGroup) flowObj.getParameter().get("KEY_BIS_PLAY_SBUGROUP"));
        gLogger.d(TAG, "doPlayLeAudioBisSubGroup-end");
    }

    /**
     * Builds the list to write from the gestures last read. Id 255 clears the whole list.
     * Otherwise 254 removes even ids and any other id removes odd ids from the copy, and removing
     * the partner's side without a partner is cancelled. For example, read gestures 1, 2 and 3
     * with id 254 leave 1 and 3 to be written.
     */
    public final void doResetGestureStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doResetGestureStatus-begin");
        int resetId = (int) flowObj.getParameter().get("RESET_GESTURE");

        if (resetId == 255) {
            KeyActionInfo.clearToSetGestureSetting();
        } else {
            gLogger.d(TAG, "variable = mIsAgentRight: " + mIsAgentRight);
            // The partner's side is the odd ids when the agent is on the right and the even ids
            // when it is on the left, matching IsSetGestureToExistChannel.
            if ((!mIsPartnerExisting && mIsAgentRight && resetId == 253) ||
                (!mIsPartnerExisting && !mIsAgentRight && resetId == 254)) {
                gLogger.d(TAG, "error = flowObj: " + "ResetGestureInfo to partner; but partner does not exist.");
                updateCancelResult(flowObj, "ResetGestureInfo to partner; but partner does not exist.");
                return;
            }

            byte oddEven = (resetId == 254) ? (byte)0 : (byte)1;

            gLogger.d(TAG, "variable = Reset gesture ID: " + resetId);
            gLogger.d(TAG, "variable = Got Before: gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));

            List<LorvevelGestureInfo> tmp = new ArrayList<>();

            for (int i = 0; i < KeyActionInfo.getGotGestureSetting().size(); ++i) {
                if ((((LorvevelGestureInfo) KeyActionInfo.getGotGestureSetting().get(i)).getGestureId() % 2) != oddEven) {
                    tmp.add((LorvevelGestureInfo) KeyActionInfo.getGotGestureSetting().get(i));
                }
            }

            KeyActionInfo.setToSetGestureSetting(tmp);
        }

        gLogger.d(TAG, "variable = To set after Combined: gesture info: " + getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));
        gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);
        // notifyReloadNv completes the flow and, on success, makes the written list the new read
        // list.
        mLorvevelMmiMgr.setKeyMap(true, mIsPartnerExisting);
        gLogger.d(TAG, "function = doResetGestureStatus-end");
    }

    /**
     * Execution handler for RESET_BIS.
     */
    public final void doResetLeAudioBisFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doResetLeAudioBis-begin");
        doResetLeAudioBisCmd(flowObj);
        gLogger.d(TAG, "doResetLeAudioBis-end");
    }

    /**
     * OnAncTurnOn completes this flow with status 1 and the library's filter index.
     */
    public final void doRestoreAncUserTriggerCoef(FlowObj flowObj) {
        gLogger.d(TAG, "doRestoreAncUserTriggerCoef-begin");
        mLorvevelAncMgr.updateAncUserTriggerResultAsFactory(mIsPartnerExisting);
        gLogger.d(TAG, "doRestoreAncUserTriggerCoef-end");
    }

    /**
     * The scan mode is stored as an Integer and unboxed here, so a missing key throws
     * NullPointerException.
     */
    public final void doScanLeAudioBroadcastSourceFlow(FlowObj flowObj){
        gLogger.d(TAG, "doScanLeAudioBroadcastSource-begin");
        doScanLeAudioBroadcastSourceBisCmd(flowObj, (int) flowObj.getParameter().get("KEY_BIS_SCAN_MODE"));
        gLogger.d(TAG, "doScanLeAudioBroadcastSource-end");
    }

    /**
     * Execution handler for SELECT_BROADCAST_SOURCE_BIS; the stored parameter must be a
     * LorvevelLeAudioBroadcastSource.
     */
    public final void doSelectLeAudioBroadcastSourceFlow(FlowObj flowObj){
        gLogger.d(TAG, "doSelectLeAudioBroadcastSource-begin");
        doSelectLeAudioBroadcastSourceCmd(flowObj, (LorvevelLeAudioBroadcastSource) flowObj.getParameter().get("KEY_BIS_BROADCAST_SOURCE"));
        gLogger.d(TAG, "doSelectLeAudioBroadcastSource-end");
    }

    /**
     * notifyCustomResp completes the flow with the device's reply bytes. The response type is cast
     * straight to byte, so it must be stored as a Byte.
     */
    public final void doSendCustomCommand(FlowObj flowObj){
        byte customCmd[] = (byte[])flowObj.getParameter().get("SEND_CUSTOM_CMD");
        byte respType = (byte)flowObj.getParameter().get("RESP_CUSTOM_TYPE");
        mLorvevelMmiMgr.sendCustomCommand(customCmd, respType);
    }

    /**
     * Only 0 and 1 send a command; any other value sends nothing.
     */
    public final void doSetAdvancedPassthroughStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-begin");
        int statusInt = (int)flowObj.getParameter().get("ADVANCED_PASSTHROUGH_STATUS");

        if (statusInt == 0) {
            mLorvevelMmiMgr1568.setAdvancedPassthroughStatus(false); //false means OFF status
        } else if (statusInt == 1) {
            mLorvevelMmiMgr1568.setAdvancedPassthroughStatus(true); //true means ON status
        }
        gLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-end");
    }

    /**
     * Caches the save flag and ANC mode, then maps the UI filter to a device index, which also
     * caches the gain. Index 0 turns ANC off and OnAncTurnOff reports. Otherwise ANC is turned on
     * and the gain set in hundredths. When saving, the NV block is read before and written after,
     * and the NV write success completes the flow; without saving, notifySetAncPassThruGain
     * completes it.
     */
    public final void doSetAncSettings(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAncSettings-begin");

        int filter = (int) flowObj.getParameter().get("ANC_PASSTHRU_FILTER");
        double gain = (double) flowObj.getParameter().get("ANC_PASSTHRU_GAIN");
        boolean saveOrNot = (boolean) flowObj.getParameter().get("ANC_SAVE_OR_NOT");
        int ancAncMode = (int) flowObj.getParameter().get("ANC_FILTER_MODE");
        int ancMode = (int) flowObj.getParameter().get("ANC_SYNC_MODE");

        mSdkAncSettings.setSaveOrNot(saveOrNot);
        mSdkAncSettings.setAncMode(ancAncMode);

        int mappedFilter = queryLorvevelFilterAndSetSetting(filter, gain);
        // The sync mode goes to the device as one byte, and -1 stays -1.
        byte wayStage = (ancMode == -1) ? (byte)-1 : (byte)ancMode;

        // a mapped filter of 0 means ANC off
        if (mappedFilter == 0) {
            mLorvevelMmiMgr.turnAncOff(wayStage);
            return;
        } else {
            if (saveOrNot) {
                // notifyReadAncNV stores the read block in the cached settings before the write
                // that follows.
                readAncNV();
            }
            mLorvevelMmiMgr.turnAncOn((byte) mappedFilter, (byte) ancAncMode, wayStage);
            // The cast truncates, so a gain of 1.239 is sent as 123.
            mLorvevelMmiMgr.setAncPassThruGain((short) (gain * 100), wayStage, false);
            if (saveOrNot) {
                saveAncSettingToNv();
            }
        }

        gLogger.d(TAG, "function = doSetAncSettings-end");
    }

    public final void doSetAutoPlayPauseStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-begin");

        // notifyIrOnOff completes the flow with the state the device reports.
        boolean statusInt = (boolean)flowObj.getParameter().get("AUTO_PAUSE_ONOFF");
        mLorvevelMmiMgr1568.setAutoPlayPauseStatus(statusInt);

        gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-end");
    }

    public final void doSetAutoPowerOffStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAutoPowerOffStatus-begin");

        // Minutes become seconds: 5 gives 300 and enables auto power off, while 0 or a negative
        // value disables it. notifySetAutoPowerOffStatus echoes the requested minutes.
        int timeIndex = (int)flowObj.getParameter().get("AUTO_POWER_OFF_INTERVAL") * 60; //Minute conversion to second
        boolean statusInt = (timeIndex > 0) ? true : false;
        mLorvevelMmiMgr1568.setAutoPowerOffStatus(statusInt, timeIndex);

        gLogger.d(TAG, "function = doSetAutoPowerOffStatus-end");
    }

    /**
     * Earbuds need the partner present. OnRespSuccess completes the flow from the stage that
     * matches the partner flag.
     */
    public final void doSetDeviceName(FlowObj flowObj) {
        gLogger.d(TAG, "function = setDeviceName-begin");

        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = setDeviceName: " + "Partner is not found.");
        } else {
            String deviceName = (String) flowObj.getParameter().get("DEVICE_NAME");
            mLorvevelMmiMgr.setClassicDeviceName(deviceName, mIsPartnerExisting);
        }

        gLogger.d(TAG, "function = setDeviceName-end");
    }

    /**
     * Only the requested on/off is taken from the caller. notifyEarCanalCompensationStatus then
     * checks the reply and sets the filter, after which OnAncTurnOn completes the flow.
     */
    public final void doSetEarCanalCompensationStatus(FlowObj flowObj) {
        gLogger.d(TAG, "doSetEarCanalCompensationStatus-begin");
        LorvevelEarCanalCompensationInfo info = (LorvevelEarCanalCompensationInfo) flowObj.getParameter().get("EAR_CANAL_COMPENSATION_STATUS");
        mEarCanalCompensationInfo.setEarCanalCompensationOnOff(info.getEarCanalCompensationOnOff());
        mLorvevelAncMgr.getEarCanalCompensationStatus(false);
        gLogger.d(TAG, "doSetEarCanalCompensationStatus-end");
    }

    /**
     * Only 0 and 1 send a command; other values send nothing.
     */
    public final void doSetEnvironmentDetectionStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetEnvironmentDetectionStatus-begin");

        int statusInt = (int)flowObj.getParameter().get("KEY_ENVIRONMENT_DETECTION_STATUS");

        if (statusInt == 0) {
            mLorvevelAncMgr.setEnvironmentDetectionStatus(false);
        } else if (statusInt == 1) {
            mLorvevelAncMgr.setEnvironmentDetectionStatus(true);
        }

        gLogger.d(TAG, "function = doSetEnvironmentDetectionStatus-end");
    }

    /**
     * Maps the API channel to a device side (0 and 3 to 2, 1 to 1, 2 to 0) and the behavior to two
     * flags (1 to 0 and on, 2 to 1 and off, 3 to 1 and on). Unlisted values leave 0. OnRespSuccess
     * completes the flow.
     */
    public final void doSetFindMyBuds(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetFindMyBuds-begin");

        int targetDeviceChannel = (int) flowObj.getParameter().get("DEVICE_CHANNEL");
        int behavior = (int) flowObj.getParameter().get("BEHAVIOR");

        byte onoff = 0;
        byte soundOrLight = 0;
        byte deviceSide = 0;

        if (targetDeviceChannel == 0) {
            deviceSide = 2;
        } else if (targetDeviceChannel == 1) {
            deviceSide = 1;
        } else if (targetDeviceChannel == 2) {
            deviceSide = 0;
        } else if (targetDeviceChannel == 3) {
            deviceSide = 2;
        }

        if (behavior == 1) {
            soundOrLight = 0;
            onoff = 1;
        } else if (behavior == 2) {
            soundOrLight = 1;
            onoff = 0;
        } else if (behavior == 3) {
            soundOrLight = 1;
            onoff = 1;
        }
        mLorvevelMmiMgr.findMe(soundOrLight, onoff, deviceSide);
        gLogger.d(TAG, "function = doSetFindMyBuds-end");
    }

    /**
     * Stamps the current partner flag on the flow first, so its do* method and its callbacks share
     * one snapshot. A flow with its own execution handler stops there; otherwise the switch picks
     * a do* method. Unknown types do nothing, and the method returns true in every case.
     */
    @Override
    public final boolean execFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "execFlow");
        gLogger.d(TAG, "execFlow: " + flowObj.getFlowEnum());
        flowObj.setPartnerExisting(mIsPartnerExisting);
        gLogger.d(TAG, "variable = " + new Gson().toJson(flowObj));
        // performExecution returns false when no execution handler was set.
        if (flowObj.performExecution()) return true;

        gLogger.i(TAG, "FlowExecution is null, it is old architecture flow.");
        switch (flowObj.getFlowEnum()) {
            case GET_DEVICE_INFO:
                doGetDeviceInfo(flowObj);
                break;
            case GET_ANC_SETTINGS:
                doGetAncSettings(flowObj);
                break;
            case GET_AUTO_PLAY_PAUSE_STATUS:
                doGetAutoPlayPauseStatus(flowObj);
                break;
            case GET_AUTO_POWER_OFF_STATUS:
                doGetAutoPowerOffStatus(flowObj);
                break;
            case GET_MULTI_AI_STATUS:
                doGetMultiAiStatus(flowObj);
                break;
            case GET_FIND_MY_BUDS:
                doGetFindMyBuds(flowObj);
                break;
            case GET_GESTURE_STATUS:
                doGetGestureStatus(flowObj);
                break;
            case GET_RUNNING_OTA_INFO:
                doGetRunningOTAInfo(flowObj);
                break;
            case GET_TWS_CONNECT_STATUS:
                doGetTwsConnectStatus(flowObj);
                break;
            case GET_SEALING_STATUS:
                doGetSealingStatus(flowObj);
                break;
            case GET_BATTERY_INFO:
                doGetBatteryInfo(flowObj);
                break;
            case GET_SMART_SWITCH_STATUS:
                doGetSmartSwitchStatus(flowObj);
                break;
            case GET_TOUCH_STATUS:
                doGetTouchStatus(flowObj);
                break;
            case SEND_CUSTOM_CMD:
                doSendCustomCommand(flowObj);
                break;
            case GET_SHARE_MODE_STATE:
                doGetShareModeState(flowObj);
                break;
            case GET_SIDETONE_STATUS:
                doGetSidetoneStatus(flowObj);
                break;
            case GET_GAME_CHAT_MIX_RATIO:
                doGetGameChatMixRatio(flowObj);
                break;
            case GET_GAME_MIC_VOLUME:
                doGetGameMicVolume(flowObj);
                break;
            case GET_ADVANCED_PASSTHROUGH_STATUS:
                doGetAdvancedPassthroughStatus(flowObj);
                break;
            case GET_ENVIRONMENT_DETECTION_INFO:
                doGetEnvironmentDetectionInfo(flowObj);
                break;
            case GET_ENVIRONMENT_DETECTION_STATUS:
                doGetEnvironmentDetectionStatus(flowObj);
                break;
            case GET_EAR_CANAL_COMPENSATION_STATUS:
                doGetEarCanalCompensationStatus(flowObj);
                break;

            case SET_DEVICE_NAME:
                doSetDeviceName(flowObj);
                break;
            case SET_ANC_SETTINGS:
                doSetAncSettings(flowObj);
                break;
            case SET_AUTO_PLAY_PAUSE_STATUS:
                doSetAutoPlayPauseStatus(flowObj);
                break;
            case SET_AUTO_POWER_OFF_STATUS:
                doSetAutoPowerOffStatus(flowObj);
                break;
            case SET_MULTI_AI_STATUS:
                doSetMultiAiStatus(flowObj);
                break;
            case SET_FIND_MY_BUDS:
                doSetFindMyBuds(flowObj);
                break;
            case SET_GESTURE_STATUS:
                doSetGestureStatus(flowObj);
                break;
            case RESET_GESTURE_STATUS:
                doResetGestureStatus(flowObj);
                break;
            case SET_SMART_SWITCH_STATUS:
                doSetSmartSwitchStatus(flowObj);
                break;
            case SET_TOUCH_STATUS:
                doSetTouchStatus(flowObj);
                break;
            case SET_SHARE_MODE:
                doSetShareMode(flowObj);
                break;
            case SET_SIDETONE_STATUS:
                doSetSidetoneStatus(flowObj);
                break;
            case SET_GAME_CHAT_MIX_RATIO:
                doSetGameChatMixRatio(flowObj);
                break;
            case SET_GAME_MIC_VOLUME:
                doSetGameMicVolume(flowObj);
                break;
            case SET_ADVANCED_PASSTHROUGH_STATUS:
                doSetAdvancedPassthroughStatus(flowObj);
                break;
            case START_ANC_USER_TRIGGER:
                doStartAncUserTrigger(flowObj);
                break;
            case STOP_ANC_USER_TRIGGER:
                doStopAncUserTrigger(flowObj);
                break;
            case RESTORE_ANC_USER_TRIGGER_COEF:
                doRestoreAncUserTriggerCoef(flowObj);
                break;
            case UPDATE_ANC_USER_TRIGGER_COEF:
                doUpdateAncUserTriggerCoef(flowObj);
                break;
            case SET_ENVIRONMENT_DETECTION_STATUS:
                doSetEnvironmentDetectionStatus(flowObj);
                break;
            case SET_EAR_CANAL_COMPENSATION_STATUS:
                doSetEarCanalCompensationStatus(flowObj);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The caller's list becomes the list to write. Without a partner, a list that touches the
     * partner's side is cancelled. Gestures read earlier and not named by the caller are then
     * appended, so one call changes only the named gestures. For example, read 0, 1 and 2 with a
     * request for 2 writes the new 2, then the old 0 and 1.
     */
    public final void doSetGestureStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetGestureStatus-begin");
        final List<LorvevelGestureSettings> gestureSettings = (List) flowObj.getParameter().get("GESTURELIST");
        gLogger.d(TAG, "state = " + "From API: gesture info: " + getGestureInfoListString(ConvertToGestureInfo(gestureSettings)));
        gLogger.d(TAG, "state = " + "Got Before: gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));

        KeyActionInfo.setToSetGestureSetting(ConvertToGestureInfo(gestureSettings));
        if (!mIsPartnerExisting && !IsSetGestureToExistChannel(KeyActionInfo.getToSetGestureSetting())) {
            gLogger.d(TAG, "error = " + "SetGestureStatus: SetGestureInfo to partner; but partner does not exist.");
            updateCancelResult(flowObj, "SetGestureInfo to partner; but partner does not exist.");
            return;
        }

        // keep the previously read gestures that the caller did not override
        for (int i = 0; i < KeyActionInfo.getGotGestureSetting().size(); i++) {
            boolean contains = false;
            for (int j = 0; j < gestureSettings.size(); j++) {
                if (gestureSettings.get(j).getGestureId() == KeyActionInfo.getGotGestureSetting().get(i).getGestureId()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                KeyActionInfo.addToSetGestureSetting(KeyActionInfo.getGotGestureSetting().get(i));
            }
        }
        gLogger.d(TAG, "state = " + "To set after Combined: gesture info: " + getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));
        gLogger.d(TAG, "state = " + "mIsPartnerExisting: " + mIsPartnerExisting);
        mLorvevelMmiMgr.setKeyMap(true, mIsPartnerExisting);
        gLogger.d(TAG, "function = " + "doSetGestureStatus-end");
    }

    /**
     * Only 0 and 1 send a command; notifyTouchOnOff reports the result.
     */
    public final void doSetTouchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetTouchStatus-begin");
        int status = (int) flowObj.getParameter().get("TOUCH_STATUS");
        switch (status) {
            case 0:
                mLorvevelMmiMgr1568.setTouchStatus(false);
                break;
            case 1:
                mLorvevelMmiMgr1568.setTouchStatus(true);
                break;
        }
        gLogger.d(TAG, "function = " + "doSetTouchStatus-end");

    }

    /**
     * The value must be stored as a Byte; notifySetShareModeStatus completes the flow.
     */
    public final void doSetShareMode(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetShareMode-begin");
        byte status = (byte) flowObj.getParameter().get("SHARE_MODE_ONOFF");
        mLorvevelMmiMgr1568.setShareMode(status);
        gLogger.d(TAG, "function = " + "doSetShareMode-end");

    }

    /**
     * Accepts 0 to 20 inclusive; 21 or -1, for example, cancels the flow without sending.
     */
    public final void doSetGameChatMixRatio(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetGameChatMixRatio-begin");
        int ratio = (int) flowObj.getParameter().get("KEY_GAME_CHAT_MIX_RATIO");
        if ((ratio > 20) || (ratio < 0)) {
            String errorMsg = String.format("SetGameChatMixRatio: invalid value = %d.", ratio);
            gLogger.d(TAG, "error = " + errorMsg);
            updateCancelResult(flowObj, errorMsg);
            return;
        }
        mLorvevelMmiMgr1568.setGameChatMixRatio(ratio);
        gLogger.d(TAG, "function = " + "doSetGameChatMixRatio-end");
    }

    /**
     * Accepts 0 to 100 inclusive; values outside that range cancel before sending.
     */
    public final void doSetGameMicVolume(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetGameMicVolume-begin");
        int vol = (int) flowObj.getParameter().get("KEY_GAME_MIC_VOLUME");
        if ((vol > 100) || (vol < 0)) {
            String errorMsg = String.format("SetGameMicVolume: invalid value = %d.", vol);
            gLogger.d(TAG, "error = " + errorMsg);
            updateCancelResult(flowObj, errorMsg);
            return;
        }
        mLorvevelMmiMgr1568.setGameMicVolume(vol);
        gLogger.d(TAG, "function = " + "doSetGameMicVolume-end");
    }


    /**
     * 1 and 2 are the values that notifyGameModeState and onGameModeStateChanged report for off
     * and on; any other value sends nothing.
     */
    public final void doSetSmartSwitchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetSmartSwitchStatus-begin");
        int status = (int) flowObj.getParameter().get("SMART_SWITCH_STATUS");

        if (status == 1) {
            mLorvevelMmiMgr.setGameModeState(false);
        } else if (status == 2) {
            mLorvevelMmiMgr.setGameModeState(true);
        }

        gLogger.d(TAG, "function = " + "doSetSmartSwitchStatus-end");
    }



    /**
     * Checks in this order: the partner, when the ANC manager asks for it; library initialisation
     * with the two paths; then the input file check, where 1 is a parameter error and 2 a version
     * error. Any failure cancels before the device is touched. Results come through
     * notifyAncUserTriggerResult.
     */
    public final void doStartAncUserTrigger(FlowObj flowObj) {
        gLogger.d(TAG, "doStartAncUserTrigger-begin");
        String inputParaPath = (String) flowObj.getParameter().get("ANC_USER_TRIGGER_INPUT_PATH");
        String outDataPath = (String) flowObj.getParameter().get("ANC_USER_TRIGGER_OUTPUT_PATH");

        if (getLorvevelAncMgr().checkPartnerStatusBeforeAncUserTrigger() && !mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "StartAncUserTrigger: ANC user trigger init fail, please check partner is connected.");
            updateCancelResult(flowObj, "ANC user trigger init fail, please check partner is connected.");
            return;
        }
        boolean init_result = AncUserTriggerUtils.init(inputParaPath, outDataPath);
        if (!init_result) {
            String errorMsg = "ANC user trigger init fail, " + AncUserTriggerUtils.gAncUserTriggerErrorMsg;
            gLogger.d(TAG, "StartAncUserTrigger: " + errorMsg);
            updateCancelResult(flowObj, errorMsg);
            return;
        }
        // The library version is only logged.
        int version = AncUserTriggerUtils.getLibVersion();
        gLogger.d(TAG, "lib_version = " + version);
        int check_file_status = AncUserTriggerUtils.checkInputParaFile();
        gLogger.d(TAG, "check_file_status = " + check_file_status);
        if (check_file_status == 1) {
            updateCancelResult(flowObj, "ANC user trigger init fail, parameters error in ut_para.txt file.");
            return;
        } else if (check_file_status == 2) {
            updateCancelResult(flowObj, "ANC user trigger init fail, version error in ut_para.txt file.");
            return;
        }
        mLorvevelAncMgr.startAncUserTrigger(mIsPartnerExisting, mIsAgentRight);
        gLogger.d(TAG, "doStartAncUserTrigger-end");
    }

    /**
     * OnAncTurnOn completes this flow by echoing the same thresholds and coefficients from the
     * flow parameters.
     */
    public final void doUpdateAncUserTriggerCoef(FlowObj flowObj) {
        gLogger.d(TAG, "doUpdateAncUserTriggerCoef-begin");
        AncUserTriggerSettings settings = new AncUserTriggerSettings();
        settings.setLeftAncOffset((int) flowObj.getParameter().get("LEFT_USER_UNAWARE_THRESHOLD"));
        settings.setRightAncOffset((int) flowObj.getParameter().get("RIGHT_USER_UNAWARE_THRESHOLD"));
        settings.setLeftAncData((byte[]) flowObj.getParameter().get("LEFT_USER_TRIGGER_COEF"));
        settings.setRightAncData((byte[]) flowObj.getParameter().get("RIGHT_USER_TRIGGER_COEF"));
        mLorvevelAncMgr.updateAncUserTriggerCoef(mIsPartnerExisting, settings);
        gLogger.d(TAG, "doUpdateAncUserTriggerCoef-end");
    }

    /**
     * Sends nothing. The stop already happened in stopAncUserTrigger, and this only reports the
     * outcome stored then.
     */
    public final void doStopAncUserTrigger(FlowObj flowObj) {
        gLogger.d(TAG, "doStopAncUserTrigger-begin");

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
        if (mStopAncUserTriggerResult) {
            lorvevelBaseMsg.setMsgContent(true);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            updateCancelResult(flowObj, "ANC user trigger isn't running.");
        }
        gLogger.d(TAG, "doStopAncUserTrigger-end");
    }


    /**
     * The index is stored before the partner check so that notifyReloadNv can report it. The
     * partner success flag is reset so that a success from an earlier attempt does not count.
     */
    public final void doSetMultiAiStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetMultiAiStatus-begin");
        mSetAiIndex = (int) flowObj.getParameter().get("MULTIAI");  //set ai index
        gLogger.d(TAG, "variable = " + "Ai index: " + mSetAiIndex);
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS &&
                !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = " + "doSetMultiAiStatus: Partner is not found.");
            gLogger.d(TAG, "function = " + "doSetMultiAiStatus-end");
            return;
        }

        mIsSetPartnerMultiAi = false;
        this.mLorvevelMmiMgr.setVaIndex((byte) mSetAiIndex, mIsPartnerExisting);
        gLogger.d(TAG, "function = " + "doSetMultiAiStatus-end");
    }

    /**
     * The state and the level are sent as two commands, in that order.
     */
    public final void doSetSidetoneStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetSidetoneStatus-begin");
        LorvevelSidetoneInfo sidetoneInfo = (LorvevelSidetoneInfo) flowObj.getParameter().get("KEY_SIDETONE_INFO");
        mLorvevelMmiMgr1568.setSidetoneState(sidetoneInfo.isOn());
        mLorvevelMmiMgr1568.setSidetoneLevel(sidetoneInfo.getLevel());
        gLogger.d(TAG, "function = " + "doSetSidetoneStatus-end");
    }

    /**
     * The code bytes are passed through unchanged.
     */
    public final void doSetLeAudioBroadcastCodeFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doSetLeAudioBroadcastCode-begin");
        byte[] codeBytes = (byte[]) flowObj.getParameter().get("KEY_BROADCAST_CODE");
        doSetLeAudioBroadcastCodeCmd(flowObj, codeBytes);
        gLogger.d(TAG, "doSetLeAudioBroadcastCode-end");
    }

    public final void doStopLeAudioBisFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doStopLeAudioBis-begin");
        doStopLeAudioBisCmd(flowObj);
        gLogger.d(TAG, "doStopLeAudioBis-end");
    }

    /**
     * Parses a broadcast source report: byte 6 status, 7 address type, 8 to 13 address (reversed
     * into display order and also kept as a colon-joined hex string), 14 SID, 15 RSSI and 16 a
     * length. When the length is positive, all bytes from 17 to the end are parsed as PBP
     * metadata. A short array throws inside the try, which logs it and returns the partly filled
     * source.
     */
    public final LorvevelLeAudioBroadcastSource genBisBroadcastSource(byte[] data) {
        LorvevelLeAudioBroadcastSource broadcastSource = new LorvevelLeAudioBroadcastSource();
        try {
            byte status = data[6];
            byte addrType = data[7];
            byte[] addrByte = Arrays.copyOfRange(data, 8, 14);//reverse
            reverse(addrByte);
            broadcastSource.scanStatus = status;
            gLogger.d(TAG, "scanStatus= " + broadcastSource.scanStatus);
            broadcastSource.addrType = addrType;
            gLogger.d(TAG, "addrType= " + broadcastSource.addrType);
            broadcastSource.addr = addrByte;
            broadcastSource.addrStr = Converter.byte2HexStr(addrByte, ":");
            gLogger.d(TAG, "addrStr= " + broadcastSource.addrStr);
            byte sid = data[14];
            broadcastSource.advertisingSid = sid;
            gLogger.d(TAG, "advertisingSid= " + broadcastSource.advertisingSid);
            byte rssi = data[15];
            broadcastSource.rssi = rssi;
            gLogger.d(TAG, "rssi= " + broadcastSource.rssi);
            // The length byte is signed, so 0x80 and above read as negative and produce no PBP
            // info.
            int len1 = data[16];
            gLogger.d(TAG, "data length= " + len1);
            if (len1 > 0) {
                byte[] pbpData = Arrays.copyOfRange(data, 17, data.length);
                gLogger.d(TAG, "data= " + Converter.byte2HexStr(pbpData));
                broadcastSource.pbpInfo = getPBPInfo(pbpData);
            } else {
                broadcastSource.pbpInfo = null;
            }
        } catch (Exception e) {
            gLogger.e(e);
        }
        return broadcastSource;
    }


    /**
     * Parses a group report: byte 6 sync status, byte 7 sub-group count, then per sub-group an
     * index, a 5-byte codec id, a config length and config, and a metadata length used only as a
     * flag. When the flag is positive, a BIS count follows, and each BIS has an index, a length
     * and codec data. Count 1 with bytes index 2, five codec bytes, 0, 0 yields sub-group 2 with
     * no config or BIS infos.
     */
    public final LorvevelLeAudioGroup genBisGroup(byte[] data) {
        LorvevelLeAudioGroup group = new LorvevelLeAudioGroup();
        try {
            byte status = data[6];
            group.syncStatus = status;
            byte subGroupCnt = data[7];
            group.subGroups = new LorvevelLeAudioSubGroup[subGroupCnt];
            int idx = 8;
            for (int i = 0; i < subGroupCnt; i++) {
                LorvevelLeAudioSubGroup subGroup = new LorvevelLeAudioSubGroup();
                byte bisIdx = data[idx];
                subGroup.index = bisIdx;
                subGroup.codecId = Arrays.copyOfRange(data, idx + 1, idx + 6);
                byte cfgLen = data[idx + 6];
                idx += 7;
                if (cfgLen > 0) {
                    subGroup.codecConfig = genBisCodecConfig(Arrays.copyOfRange(data, idx, idx + cfgLen));
                    idx += cfgLen;
                }
                byte metaDataLen = data[idx];
                idx += 1;

                if (metaDataLen > 0) {
                    byte bisCnt = data[idx];
                    idx += 1;
                    subGroup.bisInfos = new LorvevelLeAudioSubGroupBisInfo[bisCnt];
                    for (int j = 0; j < bisCnt; j++) {
                        LorvevelLeAudioSubGroupBisInfo bisInfo = new LorvevelLeAudioSubGroupBisInfo();
                        bisInfo.index = data[idx];
                        byte bisDataLen = data[idx + 1];
                        idx += 2;
                        if (bisDataLen > 0) {
                            bisInfo.channelCodecData = Arrays.copyOfRange(data, idx, idx + bisDataLen);
                            idx += bisDataLen;
                        }
                        subGroup.bisInfos[j] = bisInfo;
                    }
                }
                group.subGroups[i] = subGroup;
            }

        } catch (Exception e) {
            // The partly built group is returned; sub-groups not yet reached stay null.
            gLogger.e(e);
        }
        return group;

    }

    /**
     * Reads a length-type-value codec configuration. The length bytes are skipped, and each type's
     * value size comes from its case: 1 byte for sampling rate and frame duration, 2 for frame
     * size. Bytes 2 1 8, 2 2 1, 3 4 40 0 set sampling rate 8, frame duration 1 and frame size from
     * bytes 40 and 0. An unknown type ends the loop.
     */
    public final LorvevelCodecConfig genBisCodecConfig(byte[] data) {
        LorvevelCodecConfig codecConfig = new LorvevelCodecConfig();

        // each entry is a length byte, a type byte and the value
        int type = data[1];
        for (int i = 2; i < data.length; ) {
            byte[] byteArry = null;
            switch (type) {
                case 1://Sampling Rate
                    byteArry = Arrays.copyOfRange(data, i, i + 1);
                    codecConfig.samplingRate = byteArry[0];
                    i = i + 1;
                    break;
                case 2: //Frame Duration
                    byteArry = Arrays.copyOfRange(data, i, i + 1);
                    codecConfig.frameDuration = byteArry[0];
                    i = i + 1;
                    break;
                case 4://Frame Size
                    byteArry = Arrays.copyOfRange(data, i, i + 2);
                    // The second value byte is passed first to bytesToU16.
                    codecConfig.frameSize = Converter.bytesToU16(byteArry[1], byteArry[0]);
                    i = i + 2;
                    break;
                default:
                    // Pushes i past the end so the loop stops at the first unknown type.
                    i = i + data.length;
                    break;
            }
            if (byteArry != null) {
                if (i < data.length) {
                    type = data[i + 1];
                    i = i + 2;
                }
            }
        }
        return codecConfig;
    }

    /**
     * Parses a metadata report: byte 7 is the record count, and each record from byte 8 holds a
     * sub-group id, a length and that many payload bytes of length-type-value entries, collected
     * into a map by type. A record that runs past the end returns only the records already read.
     * Count 1 with bytes 3, 4, 3, 2, x, y gives sub-group 3 with type 2 mapped to x, y.
     */
    public final LorvevelLeAudioMetadata[] genMetadata(byte[] data) {
        // A null array, one shorter than 8 bytes or a negative count yields an empty array.
        if (data == null || data.length < 8 || data[7] < 0) {
            return new LorvevelLeAudioMetadata[0];
        }
        byte count = data[7];
        LorvevelLeAudioMetadata[] records = new LorvevelLeAudioMetadata[count];
        int offset = 8;
        for (int li = 0; li < count; li++) {
            if (offset + 1 >= data.length) {
                return Arrays.copyOf(records, li);
            }
            byte idVal = data[offset];
            byte lengVal = data[offset + 1];
            offset += 2;
            // Keys are the signed type byte widened to int, so type 0xFF is stored under -1.
            HashMap valuesByType = new HashMap();
            // The length is a signed byte, so 0x80..0xFF read as negative and count as no payload.
            // Then offset is not advanced past any entry bytes, and the next record is read right after
            // the length byte.
            if (lengVal > 0) {
                int end = offset + lengVal;
                if (end > data.length) {
                    return Arrays.copyOf(records, li);
                }
                byte[] payload = Arrays.copyOfRange(data, offset, end);
                // each entry: length (covering type and value), type, value
                int j = 0;
                while (j + 1 < payload.length) {
                    byte tempLength = payload[j];
                    byte tempType = payload[j + 1];
                    int next = j + 1 + tempLength;
                    // An entry with length below 1, or one extending past the payload, ends
                    // parsing of this record; entries already read are kept.
                    if (tempLength < 1 || next > payload.length) {
                        break;
                    }
                    byte[] value = Arrays.copyOfRange(payload, j + 2, next);
                    valuesByType.put((int) tempType, value);
                    gLogger.d(TAG, "L= " + (int) tempLength);
                    gLogger.d(TAG, "T= " + Converter.byte2HexStr(tempType));
                    gLogger.d(TAG, "V= " + Converter.byte2HexStr(value));
                    j = next;
                }
                offset = end;
            }
            // A record with no payload still gets an empty map.
            records[li] = new LorvevelLeAudioMetadata(idVal, valuesByType);
        }
        return records;
    }

    /**
     * Builds the 12-byte block written by saveAncSettingToNv. Byte 0 is 1 when the device filter
     * is not 0, byte 1 is the filter, and bytes 2 and 3 stay 0. Bytes 4 and 5 hold the ANC gain
     * and bytes 6 and 7 the pass-through gain, both in hundredths; bytes 8 to 11 hold the mode. An
     * ANC gain of 0.5 is stored as 50. Byte order follows Converter.
     */
    public final byte[] generateWriteBackAncData() {
        byte[] wantData = new byte[12];
        byte[] b2s;
        int filter = (int) mSdkAncSettings.getAncPassthruFilter();
        double gain = mSdkAncSettings.getAncGain();
        double ptgain = mSdkAncSettings.getPassthruGain();
        int mode = mSdkAncSettings.getAncMode();
        if (filter != 0) {
            wantData[0] = 1;
        } else {
            wantData[0] = 0;
        }
        wantData[1] = (byte) filter;
        //gain
        b2s = Converter.shortToBytes((short) (gain * 100));
        wantData[4] = b2s[0];
        wantData[5] = b2s[1];
        //ptgain
        b2s = Converter.shortToBytes((short) (ptgain * 100));
        wantData[6] = b2s[0];
        wantData[7] = b2s[1];
        //mode
        wantData[8] = Converter.intToByteArray(mode)[0];
        wantData[9] = Converter.intToByteArray(mode)[1];
        wantData[10] = Converter.intToByteArray(mode)[2];
        wantData[11] = Converter.intToByteArray(mode)[3];
        return wantData;
    }

    /**
     * Unsupported on this device: it only logs an error, queues no flow and never calls the
     * listener.
     */
    @Override
    public final void getAdaptiveEqDetectionRuntimeStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqOutOfEarDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqSuspendUpdateStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * Queues a flow with no parameters; execFlow later dispatches it to
     * doGetAdvancedPassthroughStatus.
     */
    @Override
    public final void getAdvancedPassthroughStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ADVANCED_PASSTHROUGH_STATUS, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * Used by stopAncUserTrigger, through the control the SDK returns, to stop the trigger at call
     * time.
     */
    public final LorvevelAncMgr getLorvevelAncMgr() {
        return this.mLorvevelAncMgr;
    }

    public final LorvevelMmiMgr1568 getLorvevelMmiMgr1568() {
        return this.mLorvevelMmiMgr1568;
    }

    /**
     * Queues GET_ANC_SETTINGS; its result is the cached settings once both ANC replies have
     * arrived.
     */
    @Override
    public final void getAncSetting(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getAncSetting-begin");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
        this.gLogger.d(TAG, "function = getAncSetting-end");
    }

    @Override
    public final void getAudioFeatureCapability(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAutoPlayPauseStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getAutoPlayPauseStatus");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getAutoPowerOffStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getAutoPowerOffStatus");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_AUTO_POWER_OFF_STATUS, LorvevelMessageID.AUTO_POWER_OFF, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * Queues GET_BATTERY_INFO; OnBattery decides when enough replies have arrived.
     */
    @Override
    public final void getBatteryInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_BATTERY_INFO, LorvevelMessageID.BATTERY_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public void getConversationDenoisingSetting(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    public final LorvevelDevice getDevice() {
        return this.mLorvevelDevice;
    }

    /**
     * notifyFwInfo completes this flow with one or two devices.
     */
    @Override
    public final void getDeviceInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_DEVICE_INFO, LorvevelMessageID.DEVICE_INFO, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public void getDynamicLRGestureStatus(int gestureID, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.e(this.TAG, "error = Not support");
    }

    @Override
    public void getDynamicLRStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.e(this.TAG, "error = Not Support");
    }

    /**
     * Turns an environment detection status code into the hint used in failure messages: 1 to 4
     * have texts, and any other code gives "unknown error".
     */
    public final String getEDErrorMsg(byte status) {
        switch (status) {
            case 1:
                return "Please turn on ANC.";
            case 2:
                return "Please check partner status.";
            case 3:
                return "Please check feature enable status.";
            case 4:
                return "Please turn off PassThrough.";
            default:
                return "unknown error";
        }
    }

    /**
     * The flow carries ANC_USER_TRIGGER_STATUS as its id, which appears only on fail, cancel and
     * timeout messages; success messages set EAR_CANAL_COMPENSATION_STATUS themselves.
     */
    @Override
    public final void getEarCanalCompensationStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "getEarCanalCompensationStatus-begin");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(lorvevelFlow);
        gLogger.d(TAG, "getEarCanalCompensationStatus-end");
    }

    /**
     * A failing status reply ends this flow early; otherwise the info reply ends it.
     */
    @Override
    public final void getEnvironmentDetectionInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getEnvironmentDetectionInfo");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO, LorvevelMessageID.ENVIRONMENT_DETECTION_INFO, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * Completed by notifyEnvironmentDetectionStatus.
     */
    @Override
    public final void getEnvironmentDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getEnvironmentDetectionStatus");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * Answered from cached values by doGetFindMyBuds, with no device command.
     */
    @Override
    public final void getFindMyBuds(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getFullAdaptiveAncPerformance(int test, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getFullAdaptiveAncStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * notifyGameChatMixRatio completes the flow with the ratio as an int.
     */
    @Override
    public void getGameChatMixRatio(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getGameChatMixRatio");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_GAME_CHAT_MIX_RATIO, LorvevelMessageID.GAME_CHAT_MIX_RATIO, listener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public void getGameMicVolume(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getGameMicVolume");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_GAME_MIC_VOLUME, LorvevelMessageID.GAME_MIC_VOLUME, listener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * Builds a log string, returning "null" for a null or empty list. For ids 1 to 2 and 3 to 4 it
     * gives "<GestureID,ActionID> <1,2> <3,4> " with a trailing space.
     */
    public final String getGestureInfoListString(List<LorvevelGestureInfo> gestureInfoList) {
        String gestureInfoString = "";
        if (gestureInfoList == null || gestureInfoList.size() == 0)
            return "null";

        gestureInfoString += "<GestureID,ActionID> ";
        for (LorvevelGestureInfo gestureInfo : gestureInfoList) {
            int gestureId = gestureInfo.getGestureId();
            int actionId = gestureInfo.getActionId();
            gestureInfoString += "<" + gestureId + "," + actionId + "> ";
        }

        return gestureInfoString;
    }

    /**
     * The id chooses which read gestures notifyGetKeyMap returns: 0xFF all, 0xFE even ids, 0xFD
     * odd ids, anything else that exact id. The device query itself does not use it.
     */
    @Override
    public final void getGestureStatus(int gestureId, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("GESTURE", gestureId);
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, param, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
        return;
    }

    /**
     * Sets an execution handler and performReadResult as update handler, so execFlow returns early
     * and the result reaches the listener's onRead.
     */
    @Override
    public void getLeAudioBisState(@Nullable LorvevelDeviceListener listener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_BIS_STATE, LorvevelMessageID.LEAUDIO_GET_BIS_STATE, listener);
        lorvevelFlow.setExecution(this::doGetLeAudioBisStateFlow);
        lorvevelFlow.setUpdate(this::performReadResult);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * Unsupported here; only logs.
     */
    @Override
    public final void getLinkHistory(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void getMultiAIStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getMultiAIStatus-begin");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
        this.gLogger.d(TAG, "function = getMultiAIStatus-end");
    }

    @Override
    public void getNvkeyInfo(boolean isVariation, short nvkeyId, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * Reads the PBP fields out of length-type-value metadata. Input under 2 bytes returns an empty
     * LorvevelPBPInfo.
     */
    public final LorvevelPBPInfo getPBPInfo(byte[] metadata) {
        LorvevelPBPInfo lorvevelPBPInfo = new LorvevelPBPInfo();
        if (metadata == null || metadata.length < 2) {
            return lorvevelPBPInfo;
        }
        // Bytes 3, 48, x, y hold one entry of length 3 and type 48, so x and y are decoded as
        // UTF-8 into the name; with no bytes after it the loop stops.
        byte leng = metadata[0];
        byte type = metadata[1];
        // nextIdx points at the type byte of the current entry; leng covers type and value
        int nextIdx = 1;
        byte[] v;
        while (nextIdx < metadata.length) {
            if (leng < 1) {
                break;
            }
            int valueStart = nextIdx + 1;
            nextIdx += leng;
            // The copy is clamped to the array end, so a length that overshoots gives a shorter
            // value instead of an exception.
            v = Arrays.copyOfRange(metadata, valueStart, Math.min(nextIdx, metadata.length));
            gLogger.d(TAG, "L= " + ((int) leng));
            gLogger.d(TAG, "T= " + Converter.byte2HexStr(type));
            gLogger.d(TAG, "V= " + Converter.byte2HexStr(v));
            switch (type) {
                case 22:
                    if (v.length < 2) {
                        break;
                    }
                    // Type 22 values are told apart by their first two bytes. The id is taken only
                    // when the length is exactly 6, from value bytes 4, 3 and 2 in that order.
                    if (v[0] == 82 && v[1] == 24 && leng == 6 && v.length >= 5) {
                        lorvevelPBPInfo.id = new byte[]{v[4], v[3], v[2]};
                        gLogger.d(TAG, "pbpInfo.id= " + Converter.byte2HexStr(lorvevelPBPInfo.id));
                    } else if (v[0] == 86 && v[1] == 24 && v.length >= 3) {
                        // Only the lowest bit of the third value byte sets encrypted.
                        lorvevelPBPInfo.encrypted = (v[2] & (byte) 0x01) != 0;
                        gLogger.d(TAG, "pbpInfo.encrypted= " + lorvevelPBPInfo.encrypted);
                    }
                    break;
                case 48:
                    lorvevelPBPInfo.name = new String(v, StandardCharsets.UTF_8);
                    break;
            }
            // nextIdx now points at the next entry's length byte, and the type byte follows it.
            if(v!= null && nextIdx + 1 < metadata.length){
                leng = metadata[nextIdx];
                nextIdx++;
                type = metadata[nextIdx];
            } else {
                break;
            }
        }
        return lorvevelPBPInfo;
    }

    @Override
    public final void getPairingModeState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void getRunningOTAInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // Reports the FOTA status held by the SDK.
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_RUNNING_OTA_INFO, LorvevelMessageID.FOTA_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getSealingStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // doGetSealingStatus checks the partner and the device type before measuring.
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SEALING_STATUS, LorvevelMessageID.SEALING_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getSealingStatusWithMusic(String musicName, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    /**
     * notifyShareModeState completes this flow.
     */
    @Override
    public final void getShareModeState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SHARE_MODE_STATE, LorvevelMessageID.SHARE_MODE_STATE, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * The result pairs the stored state with the reported level.
     */
    @Override
    public final void getSidetoneState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getSidetoneStatus");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * Answered as 1 or 2 by notifyGameModeState.
     */
    @Override
    public final void getSmartSwitchStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * notifyTouchOnOff completes the flow.
     */
    @Override
    public final void getTouchStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * Completed by notifyPartnerIsExisting with the partner flag as a Boolean.
     */
    @Override
    public final void getTwsConnectStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TWS_CONNECT_STATUS, LorvevelMessageID.TWS_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getWindInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    /**
     * Values 0 and 1 succeed and anything else fails. The raw value is the content either way and
     * goes to whatever flow is running.
     */
    @Override
    public final void notifyAdvancedPassthroughOnOff(byte status) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS);
        lorvevelBaseMsg.setMsgContent((int) status);

        if (status == 0x00 || status == 0x01) {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    @Override
    public final void notifyAgentIsRight(boolean isRight) {
        gLogger.d(TAG, "function = notifyAgentIsRight: " + isRight);
        this.mIsAgentRight = isRight;
        // The SDK-wide copy is updated whether or not a flow runs.
        this.mLorvevelSDK.gIsAgentRightSideDevice = isRight;
        // Channels are assigned only while a flow is running. When one is, both mLorvevelDevice and
        // mLorvevelDevicePartner must be set.
        if (this.mLorvevelSDK.mRunningFlow == null) {
            this.gLogger.d(TAG, "state = mRunningFlow is null");
        } else if (isRight) {
            this.mLorvevelDevice.setChannel(AudioChannel.STEREO_RIGHT);
            this.mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_LEFT);
        } else {
            this.mLorvevelDevice.setChannel(AudioChannel.STEREO_LEFT);
            this.mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_RIGHT);
        }
    }

    /**
     * During the ear canal get flow only the current filter is stored, converted to a UI ordinal.
     * Otherwise, with a flow running, the gain is cached in units of 0.01 (volume 150 becomes 1.5)
     * together with the raw device filter index; notifyGetPassThruGain converts the index later.
     */
    @Override
    public final void notifyAncStatus(byte noise, short volume) {
        gLogger.d(TAG, "notifyAncStatus");
        if (this.mLorvevelSDK.mRunningFlow != null && this.mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setFilter(queryCustomFilter((int) noise));
        } else {
            this.gLogger.d(this.TAG, "function = notifyAncStatus");
            if (this.mLorvevelSDK.mRunningFlow == null) {
                this.gLogger.d(this.TAG, "state = mRunningFlow is null");
            } else {
                this.mSdkAncSettings.setAncGain(((double) volume) / 100.0d);
                this.mSdkAncSettings.setAncPassthruFilter(noise);
            }
        }
    }

	/**
	 * Both PID and MID are set from modelId. Without a partner, the agent's reply completes the
	 * flow with one device. Any non-agent role is treated as the partner, and its reply completes
	 * the flow with both devices.
	 */
	@Override
	public final void notifyFwInfo(byte role, String manufacturerId, String modelId) {
		gLogger.d(TAG, "function = notifyFwInfo: role: " + role);
		if (role == AgentPartnerEnum.AGENT.getId()) {
			mLorvevelDevice.setDeviceVid(manufacturerId);
			mLorvevelDevice.setDevicePid(modelId);
			mLorvevelDevice.setDeviceMid(modelId);

			// With a partner, the agent's reply only stores values and the partner's reply
			// completes the flow.
			if (!mIsPartnerExisting) {
				LinkedList<LorvevelDevice> tmpLorvevelDevice = new LinkedList<>();
				tmpLorvevelDevice.add(mLorvevelDevice);
				LorvevelDeviceInfoMsg deviceInfoMsg = new LorvevelDeviceInfoMsg(tmpLorvevelDevice);
				updateResult(LorvevelStatusCode.STATUS_SUCCESS, deviceInfoMsg);
			}
		} else {
			mLorvevelDevicePartner.setDeviceVid(manufacturerId);
			mLorvevelDevicePartner.setDevicePid(modelId);
			mLorvevelDevicePartner.setDeviceMid(modelId);

			LinkedList<LorvevelDevice> tmpLorvevelDevice = new LinkedList<>();
			tmpLorvevelDevice.add(mLorvevelDevice);
			tmpLorvevelDevice.add(mLorvevelDevicePartner);
			LorvevelDeviceInfoMsg deviceInfoMsg = new LorvevelDeviceInfoMsg(tmpLorvevelDevice);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, deviceInfoMsg);
		}
	}

	/**
	 * Stores the version only while a flow runs; it is reported later with the device info.
	 */
	@Override
	public final void notifyFwVersion(byte role, String version) {
		gLogger.d(TAG, "function = notifyFwVersion: role: "+role+"; version: "+version);
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}else {
			if (role == AgentPartnerEnum.AGENT.getId()) {
				mLorvevelDevice.setFirmwareVer(version);
			} else {
				mLorvevelDevicePartner.setFirmwareVer(version);
			}
		}
	}

	/**
	 * An empty name is ignored unless it is flagged as the default; an empty default name is
	 * stored.
	 */
	@Override
	public final void notifyDeviceName(byte role, boolean result, boolean isDefault, String devName) {
		gLogger.d(TAG, "function = notifyDeviceName: role: "+role+"; deviceName: "+devName+"; isDefault: "+isDefault);
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}else {
			if (devName.length()==0 && isDefault==false) {
				return;
			}
			if (role == AgentPartnerEnum.AGENT.getId()) {
				mLorvevelDevice.setDeviceName(devName);
			} else {
				mLorvevelDevicePartner.setDeviceName(devName);
			}
		}
	}

	@Override
	public final void notifyDeviceAddr(byte role, boolean result, String devAddr) {
		gLogger.d(TAG, "function = notifyDeviceAddr: role: "+role+"; deviceAddr:"+devAddr);
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}
	}

	/**
	 * Reported in whole minutes, so 90 seconds give 1.
	 */
	@Override
	public final void notifyAutoPowerOffStatus(byte role, int seconds) {
		gLogger.d(TAG, "function = notifyAutoPowerOffStatus");
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
		baseMsg.setMsgContent(seconds / 60);
		updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
	}

	/**
	 * The reply bytes are reported unchanged to whatever flow is running.
	 */
	@Override
	public final void notifyCustomResp(byte[] status) {
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
		baseMsg.setMsgContent(status);
		updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
	}

	/**
	 * With a partner: an agent reply of index 2 is stored, then a partner reply of 2 succeeds with
	 * 2, while 3 fails as a different setting. Without a partner, the agent's reply completes at
	 * once, failing if it has no AI setting. With a partner, the agent's index is stored even when
	 * it reports no setting.
	 */
	@Override
	public final void notifyGetVaIndex(byte role, boolean exist, byte vaIndex) {
		gLogger.d(TAG, "function = notifyGetVaIndex");
		if (mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
			return;
		}
		if (role == AgentPartnerEnum.AGENT.getId()) {
			if(!exist) {
				gLogger.d(TAG, "error = notifyGetVaIndex: Agent doesn't exist AI setting.");
				if(mIsPartnerExisting == false) {
					updateFailResult(mLorvevelSDK.mRunningFlow,
							"Agent doesn't exist AI setting.");
					return;
				}
			}
			if(mIsPartnerExisting == false) {
				LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
				baseMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
				baseMsg.setMsgContent((int) vaIndex);
				updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
			}
			mGetAiIndex = vaIndex;
		} else if (role == AgentPartnerEnum.PARTNER.getId()) {
			if(!exist) {
				gLogger.d(TAG, "error = notifyGetVaIndex: Partner doesn't exist AI setting.");
				updateFailResult(mLorvevelSDK.mRunningFlow,
						"Partner doesn't exist AI setting.");
				return;
			}
			if(vaIndex==mGetAiIndex) {
				LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
				baseMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
				baseMsg.setMsgContent((int) vaIndex);
				updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
			} else {
				gLogger.d(TAG, "error = notifyGetVaIndex: Agent and Partner have the different AI setting.");
                updateFailResult(mLorvevelSDK.mRunningFlow,
                        "Agent and Partner have the different AI setting.");
            }
		}
	}

	@Override
	public final void notifyGetVpIndex(byte vpIndex){
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}
	}

	@Override
	public final void notifyIrOnOff(byte  onOff) {
		// onOff: 0:Disable, 1:Enable
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.AUTO_PAUSE);

		// 0xFF marks a failure and carries no content.
		if(onOff == (byte)0xFF) {
			updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
		} else {
			baseMsg.setMsgContent(onOff != 0);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
		}
	}

	/**
	 * Acts only during START_ANC_USER_TRIGGER, copying each field of the library result into the
	 * API type and reporting it.
	 */
	@Override
	public final void notifyAncUserTriggerResult(final AncUserTriggerSettings ancUserTriggerSettings) {
		if ((mLorvevelSDK.mRunningFlow != null)
				&& (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.START_ANC_USER_TRIGGER)) {
			LorvevelAncUserTriggerSettings lorvevelAncUserTriggerSettings = new LorvevelAncUserTriggerSettings();
			lorvevelAncUserTriggerSettings.setStatus(ancUserTriggerSettings.getStatus());
			lorvevelAncUserTriggerSettings.setFilter(ancUserTriggerSettings.getFilter());
			lorvevelAncUserTriggerSettings.setLeftAncOffset(ancUserTriggerSettings.getLeftAncOffset());
			lorvevelAncUserTriggerSettings.setLeftAncData(ancUserTriggerSettings.getLeftAncData());
			lorvevelAncUserTriggerSettings.setRightAncOffset(ancUserTriggerSettings.getRightAncOffset());
			lorvevelAncUserTriggerSettings.setRightAncData(ancUserTriggerSettings.getRightAncData());
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
			baseMsg.setMsgContent(lorvevelAncUserTriggerSettings);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);

			double leftStationaryNoise = (double) com.lorvevel.libutils.Converter.bytesToShort((byte) 0, (byte) 0) /100;
			double rightStationaryNoise = (double) com.lorvevel.libutils.Converter.bytesToShort((byte) 0, (byte) 0) /100;
			short leftWindNoise = com.lorvevel.libutils.Converter.bytesToShort((byte) 0, (byte) 0);
			short rightWindNoise = com.lorvevel.libutils.Converter.bytesToShort((byte) 32, (byte) 172);

			EnvironmentDetectionInfo environmentDetectionInfo = new EnvironmentDetectionInfo(0, leftStationaryNoise, rightStationaryNoise, leftWindNoise, rightWindNoise);
			gLogger.d(TAG, "notifyUpdateDeviceData: module id = " + 300);
			mLorvevelAncMgr.gLorvevelAncListenerMgr.notifyUpdateDeviceData(300, environmentDetectionInfo);
		}
	}

	/**
	 * Completes GET_ANC_SETTINGS. The gain arrives in hundredths, so 80 becomes 0.8. The UI filter
	 * comes from the device index cached by notifyAncStatus, and the gain for that filter from
	 * queryGain, before the settings are reported.
	 */
	@Override
	public final void notifyGetPassThruGain(short gainValue) {
		gLogger.d(TAG, "function = notifyGetPassThruGain");
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}else {
			mSdkAncSettings.setPassthruGain((double)(gainValue / 100.0));
			int ancFilter = queryCustomFilter();
			double ancGain = mSdkAncSettings.queryGain(ancFilter);
			mSdkAncSettings.setFilter(ancFilter);
			mSdkAncSettings.setGain(ancGain);

			LinkedList<LorvevelAncSettings> tmpLorvevelANCSettings = new LinkedList<>();
			tmpLorvevelANCSettings.add(mSdkAncSettings);
			LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(tmpLorvevelANCSettings);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
		}
	}

	/**
	 * Acts only during the info flow. With the agent on the right, the partner's stationary noise
	 * is passed first, otherwise the agent's, so the pair order depends on the agent's side.
	 */
	@Override
	public final void notifyEnvironmentDetectionInfo(EnvironmentDetectionInfo info) {
		gLogger.d(TAG, "function = notifyEnvironmentDetectionInfo");
		if (mLorvevelSDK.mRunningFlow != null
				&& mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
			LorvevelEnvironmentDetectionInfo info1568 = null;
			if (mIsAgentRight)
				info1568 = new LorvevelEnvironmentDetectionInfo(info.getLevel(), info.getFFGain(), info.getFBGain(),
						info.getPartnerStationaryNoise(), info.getAgentStationaryNoise());
			else
				info1568 = new LorvevelEnvironmentDetectionInfo(info.getLevel(), info.getFFGain(), info.getFBGain(),
						info.getAgentStationaryNoise(), info.getPartnerStationaryNoise());
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
			baseMsg.setMsgContent(info1568);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
		}
	}

	/**
	 * In the get and set status flows, state 0 succeeds with the enable status and anything else
	 * fails with a hint. In the info flow only a failure is reported; success waits for
	 * notifyEnvironmentDetectionInfo.
	 */
	@Override
	public final void notifyEnvironmentDetectionStatus(byte edState, byte enableStatus) {
		if (mLorvevelSDK.mRunningFlow != null
				&& (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS
				|| mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ENVIRONMENT_DETECTION_STATUS)) {
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);

			if (edState == 0) {
				baseMsg.setMsgContent((int) enableStatus);
				updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
			} else {
				baseMsg.setMsgContent(getEDErrorMsg(edState));
				updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
			}
		} else if (mLorvevelSDK.mRunningFlow != null
				&& mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);

			if (edState != 0) {
				baseMsg.setMsgContent(getEDErrorMsg(edState));
				updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
			}
		}
	}

	/**
	 * In the get flow, compensation counts as on only when hwBuild is 1 and the current filter
	 * stored by notifyAncStatus equals the compensation preset, for example preset 2 with current
	 * filter ANC2. In the set flow, asking for on while hwBuild is not 1 fails; otherwise the
	 * compensation or OEM preset is applied, and OnAncTurnOn completes the flow.
	 */
	@Override
	public final void notifyEarCanalCompensationStatus(byte hwBuild, byte filterPreset, byte oemPreset){
		gLogger.d(TAG, "notifyEarCanalCompensationStatus");
		if(mLorvevelSDK.mRunningFlow!=null&&
				mLorvevelSDK.mRunningFlow.getFlowEnum()==LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
			mEarCanalCompensationInfo.setEarCanalCompensationStatus(hwBuild);
			mEarCanalCompensationInfo.setEarCanalCompensationFilter(queryCustomFilter(filterPreset));
			mEarCanalCompensationInfo.setDefaultFilter(queryCustomFilter(oemPreset));

			if(mEarCanalCompensationInfo.getFilter()==queryCustomFilter(filterPreset)&&hwBuild==1) {
				mEarCanalCompensationInfo.setEarCanalCompensationOnOff(1);
			} else {
				mEarCanalCompensationInfo.setEarCanalCompensationOnOff(0);
			}
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
			baseMsg.setMsgContent(mEarCanalCompensationInfo);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
		} else if(mLorvevelSDK.mRunningFlow!=null&&
				mLorvevelSDK.mRunningFlow.getFlowEnum()==LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS){
			mEarCanalCompensationInfo.setEarCanalCompensationStatus(hwBuild);
			mEarCanalCompensationInfo.setEarCanalCompensationFilter(queryCustomFilter(filterPreset));
			mEarCanalCompensationInfo.setDefaultFilter(queryCustomFilter(oemPreset));

			if(mEarCanalCompensationInfo.getEarCanalCompensationOnOff()==1&& hwBuild!=1) {
				LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
				baseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
				baseMsg.setMsgContent("Please do ear canal testing first.");
				updateResult(LorvevelStatusCode.STATUS_FAIL, baseMsg);
				return;
			}

			if(mEarCanalCompensationInfo.getEarCanalCompensationOnOff()==1) {
				mLorvevelAncMgr.setAncFilter(filterPreset);
			} else {
				mLorvevelAncMgr.setAncFilter(oemPreset);
			}
		}
	}

	@Override
	public final void notifyGameModeState(byte enabled) {
		gLogger.d(TAG, "function = notifyGameModeState");
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "state = mRunningFlow is null");
		}else {
			LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
			baseMsg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
			// Adding the byte to an int gives an int, so 0 reports 1 and 1 reports 2.
			baseMsg.setMsgContent(enabled+1);
			updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
		}
	}

	/**
	 * Reports to whatever flow is running. The signed byte becomes an int, so 0x80 and above
	 * arrive negative.
	 */
	@Override
	public void notifyGameMicVolume(byte game_mic_volume) {
		gLogger.d(TAG, "function = notifyGameMicVolume");
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.GAME_MIC_VOLUME);
		baseMsg.setMsgContent((int) game_mic_volume);
		updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
	}

	@Override
	public void notifyGameChatMixRatio(byte chat_mix_ratio) {
		gLogger.d(TAG, "function = notifyGameChatMixRatio");
		LorvevelBaseMsg baseMsg = new LorvevelBaseMsg();
		baseMsg.setMessageId(LorvevelMessageID.GAME_CHAT_MIX_RATIO);
		baseMsg.setMsgContent((int) chat_mix_ratio);
		updateResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);
	}

	/**
	 * Acts only during GET_GESTURE_STATUS. The agent's reply counts when there is no partner, and
	 * the partner's reply counts otherwise; a reply that does not count reports nothing. A counted
	 * reply filters the shared read list by the GESTURE parameter, and an empty selection fails
	 * the flow.
	 */
	@Override
	public final void notifyGetKeyMap(byte role, boolean result, List<LorvevelGestureInfo> actionsInfo) {
		gLogger.d(TAG, "function = notifyGetKeyMap");
		if(mLorvevelSDK.mRunningFlow == null) {
			gLogger.d(TAG, "error = mRunningFlow is null");
			return;
		}
		if(mLorvevelSDK.mRunningFlow != null
				&& mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS) {
			boolean roleFlag = role == AgentPartnerEnum.AGENT.getId() ? (!mIsPartnerExisting) :
					(role == AgentPartnerEnum.PARTNER.getId());

			if(roleFlag) {
				if(!result) {
					String msg = "GetGestureInfo has wrong status: " + result;
					gLogger.d(TAG, "error = notifyGetGestureInfo" + ": "+msg);
					updateFailResult(mLorvevelSDK.mRunningFlow, msg);
					return;
				}
			}
			int argum = (Integer) mLorvevelSDK.mRunningFlow.getParameter().get("GESTURE");
			List<LorvevelGestureInfo> actionsInfoForRet = new ArrayList<LorvevelGestureInfo>();
			if(argum == 0xFF) { // all key action
				if(roleFlag) {
					gLogger.d(TAG, "state = " + "GetGestureInfo" + ": return all gesture info: "
							+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
					LorvevelGestureMsg gestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(KeyActionInfo.getGotGestureSetting()));
					updateResult(LorvevelStatusCode.STATUS_SUCCESS, gestureMsg);
				}
			} else if(argum == 0xFE){ // gestures with even ids
				if(roleFlag) {
					for ( LorvevelGestureInfo getAction : KeyActionInfo.getGotGestureSetting() ) {
						if(getAction.getGestureId()%2 == 0) {
							LorvevelGestureInfo singleActionInfoForRet = new LorvevelGestureInfo();
							singleActionInfoForRet.setGestureId(getAction.getGestureId());
							singleActionInfoForRet.setActionId(getAction.getActionId());
							actionsInfoForRet.add(singleActionInfoForRet);
						}
					}
					if(actionsInfoForRet.size()>0) {
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": total gesture info: "
								+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": returned gesture info: "
								+ getGestureInfoListString(actionsInfoForRet));
						LorvevelGestureMsg gestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(actionsInfoForRet));
						updateResult(LorvevelStatusCode.STATUS_SUCCESS, gestureMsg);
					} else {
						String msg = "It can't get corresponding gesture action id.";
						gLogger.d(TAG, "error = " + "notifyGetGestureInfo" + ": "+msg);
						updateFailResult(mLorvevelSDK.mRunningFlow, msg);
					}
				}
			} else if(argum == 0xFD){ // gestures with odd ids
				if(roleFlag) {
					for ( LorvevelGestureInfo getAction : KeyActionInfo.getGotGestureSetting() ) {
						if(getAction.getGestureId()%2 == 1) {
							LorvevelGestureInfo singleActionInfoForRet = new LorvevelGestureInfo();
							singleActionInfoForRet.setGestureId(getAction.getGestureId());
							singleActionInfoForRet.setActionId(getAction.getActionId());
							actionsInfoForRet.add(singleActionInfoForRet);
						}
					}
					if(actionsInfoForRet.size()>0) {
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": total gesture info: "
								+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": returned gesture info: "
								+ getGestureInfoListString(actionsInfoForRet));
						LorvevelGestureMsg gestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(actionsInfoForRet));
						updateResult(LorvevelStatusCode.STATUS_SUCCESS, gestureMsg);
					} else {
						String msg = "It can't get corresponding gesture action id.";
						gLogger.d(TAG, "error = " + "notifyGetGestureInfo" + ": "+msg);
						updateFailResult(mLorvevelSDK.mRunningFlow, msg);
					}
				}
			} else { // one specific key action
				// The exact-id search stops at the first match.
				if(roleFlag) {
					for ( LorvevelGestureInfo getAction : KeyActionInfo.getGotGestureSetting() ) {
						if(getAction.getGestureId() == argum) {
							LorvevelGestureInfo singleActionInfoForRet = new LorvevelGestureInfo();
							singleActionInfoForRet.setGestureId(getAction.getGestureId());
							singleActionInfoForRet.setActionId(getAction.getActionId());
							actionsInfoForRet.add(singleActionInfoForRet);
							break;
						}
					}
					if(actionsInfoForRet.size()>0) {
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": total gesture info: "
								+ getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
						gLogger.d(TAG, "state = " + "GetGestureInfo" + ": returned gesture info: "
								+ getGestureInfoListString(actionsInfoForRet));
						LorvevelGestureMsg gestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(actionsInfoForRet));
						updateResult(LorvevelStatusCode.STATUS_SUCCESS, gestureMsg);
					} else {
						String msg = "It can't get corresponding gesture action id.";
						gLogger.d(TAG, "error = " + "notifyGetGestureInfo" + ": "+msg);
						updateFailResult(mLorvevelSDK.mRunningFlow, msg);
					}
				}
			}
		}
	}

    /**
     * For gesture writes, the completing reply follows the same role rule as notifyGetKeyMap, and
     * on success the written list becomes the read list. For multi-AI writes, a partner success
     * sets a flag, and an agent success completes the flow when there is no partner or the flag is
     * set. Every other combination fails, including an agent success that arrives before the
     * partner's.
     */
    @Override
    public final void notifyReloadNv(byte role, boolean status){
        gLogger.d(TAG, "function = notifyReloadNv");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){

            if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_GESTURE_STATUS
                    || mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.RESET_GESTURE_STATUS) {
                gLogger.d(TAG, "function = notifyReloadNv: SetGestureInfo status: " + status + "; role: " + Converter.byte2HexStr(role));

                // The agent's event completes the flow only when no partner is present
                boolean isPartnerEvent = false;
                if(role == AgentPartnerEnum.AGENT.getId()){
                    if(!mIsPartnerExisting){
                        isPartnerEvent = true;
                    }
                }else if(role == AgentPartnerEnum.PARTNER.getId()){
                    isPartnerEvent = true;
                }

                if(isPartnerEvent){
                    if (status == true) {
                        // Later gesture reads and writes start from this list.
                        KeyActionInfo.setGotGestureSetting(KeyActionInfo.getToSetGestureSetting());

                        LorvevelGestureMsg lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(KeyActionInfo.getToSetGestureSetting()));
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelGestureMsg);
                    } else {
                        String strFailMsg = "SetGestureInfo has wrong status =" + status;
                        gLogger.d(TAG, "error = notifySetGestureInfo: " + strFailMsg);

                        updateFailResult(mLorvevelSDK.mRunningFlow, strFailMsg);
                    }
                }

            }else if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_MULTI_AI_STATUS) {
                if(role == AgentPartnerEnum.PARTNER.getId() && status == true){
                    mIsSetPartnerMultiAi = true;


                }else if(role == AgentPartnerEnum.AGENT.getId() && status == true && (!mIsPartnerExisting || mIsSetPartnerMultiAi)){
                    LorvevelBaseMsg msg = new  LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                    msg.setMsgContent(mSetAiIndex);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }else{
                    String strFailMsg = "Set AI setting then reload Nv failed.";
                    gLogger.d(TAG, "error = notifyReloadNv: " + strFailMsg);
                    updateFailResult(mLorvevelSDK.mRunningFlow, strFailMsg);
                }
            }
        }
    }

    /**
     * Name writes complete in OnRespSuccess, so this only checks for a running flow.
     */
    @Override
    public final void notifySetDeviceName(byte role, boolean deviceNameRole){
        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    /**
     * Stores the raw NV block in the cached settings; doSetAncSettings requests it before saving.
     */
    @Override
    public final void notifyReadAncNv(byte[] readData) {
        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){
            mSdkAncSettings.setAncData(readData);
        }

    }

    @Override
    public final void notifySetKeyMap(byte role, boolean keymapRole) {
        gLogger.d(TAG, "function = notifySetKeyMap");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    /**
     * The status byte is not examined; the minutes requested in the running flow are echoed back.
     */
    @Override
    public final void notifySetAutoPowerOffStatus(byte status) {
        gLogger.d(TAG, "function = notifySetAutoPowerOffStatus");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "error = mRunningFlow is null");
            return;
        }else if(flowObj != null){
            LorvevelBaseMsg timeMsg = new LorvevelBaseMsg();
            timeMsg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);

            int pwOffTime = (Integer) mLorvevelSDK.mRunningFlow.getParameter().get("AUTO_POWER_OFF_INTERVAL");
            timeMsg.setMsgContent(pwOffTime);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, timeMsg);
        }
    }

    /**
     * Without a running flow the state is pushed to global listeners; with one, it completes that
     * flow.
     */
    @Override
    public final void notifyShareModeState(byte state) {
        gLogger.d(TAG, "function = notifyShareModeState: " + Converter.byte2HexStr(state));

        LorvevelShareModeInfo lorvevelShareModeInfo = new LorvevelShareModeInfo(state);

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
        lorvevelBaseMsg.setMsgContent(lorvevelShareModeInfo);

        if(mLorvevelSDK.mRunningFlow == null){
            gLogger.d(TAG, "error = mRunningFlow is null");
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }else{
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * A non-zero status fails with its hex value; zero reports STATE_SET_SUCCESS.
     */
    @Override
    public final void notifySetShareModeStatus(byte status){
        gLogger.d(TAG, "function = notifySetShareModeStatus: " + Converter.byte2HexStr(status));

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;


        if(flowObj == null){
            gLogger.d(TAG, "error = mRunningFlow is null");
        }else{
            if(status != 0){
                updateFailResult(flowObj, "Failed to set share mode: status= " + Converter.byte2HexStr(status));
            }else{
                LorvevelShareModeInfo lorvevelShareModeInfo = new LorvevelShareModeInfo(LorvevelShareModeInfo.ShareModeState.STATE_SET_SUCCESS);

                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
                lorvevelBaseMsg.setMsgContent(lorvevelShareModeInfo);

                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            }
        }
    }

    /**
     * Only stored; notifySidetoneLevel reports it.
     */
    @Override
    public final void notifySidetoneState(byte state) {
        gLogger.d(TAG, "function = notifySidetoneState");

        if(state == 0){
            mSidetoneIsOn = false;
        }else{
            mSidetoneIsOn = true;
        }
    }

    /**
     * Pairs the level with the state last stored by notifySidetoneState and reports both to the
     * running flow.
     */
    @Override
    public final void notifySidetoneLevel(short level) {
        gLogger.d(TAG, "function = notifySidetoneLevel");

        LorvevelSidetoneInfo lorvevelSidetoneInfo = new LorvevelSidetoneInfo(mSidetoneIsOn, level);

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.SIDETONE_STATUS);
        lorvevelBaseMsg.setMsgContent(lorvevelSidetoneInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    @Override
    public final void notifyQueryVpLanguage(List<String> languageList){
        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    /**
     * Same rule as notifyAdvancedPassthroughOnOff: 0 and 1 succeed, and anything else fails with
     * the raw value.
     */
    @Override
    public final void notifyTouchOnOff(byte state) {
        LorvevelBaseMsg touchMsg = new  LorvevelBaseMsg();
        touchMsg.setMessageId(LorvevelMessageID.TOUCH_STATUS);
        touchMsg.setMsgContent((int) state);

        if (state == (byte) 0x00 || state == (byte) 0x01) {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, touchMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_FAIL, touchMsg);
        }
    }

    @Override
    public final void notifySetVpIndex(boolean status) {
        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    @Override
    public final void notifySetVaIndex(byte role, boolean status) {
        gLogger.d(TAG, "function = notifySetVaIndex");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    /**
     * The flag and its SDK copy are updated before the flow check, so they stay current even with
     * no flow running. Only GET_TWS_CONNECT_STATUS is completed here.
     */
    @Override
    public final void notifyPartnerIsExisting(boolean status){
        gLogger.d(TAG, "function = notifyPartnerIsExisting");

        mIsPartnerExisting = status;
        mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);
        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){
            if (flowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_TWS_CONNECT_STATUS) {
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
                lorvevelBaseMsg.setMsgContent((boolean) mIsPartnerExisting);

                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            }
        }
    }

    /**
     * Completes the running flow with the version text.
     */
    @Override
    public final void notifySdkVersion(String sdkVerString){
        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.SDK_INFO);
            lorvevelBaseMsg.setMsgContent(sdkVerString);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * Completes the ANC set flow only when not saving; the saving path completes when the NV write
     * succeeds in OnRespSuccess.
     */
    @Override
    public final void notifySetAncPassThruGain(short ancPassTruGain){
        gLogger.d(TAG, "function = notifySetAncPassThruGain");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){
            if(mSdkAncSettings.getSaveOrNot() == false) {
                List<LorvevelAncSettings> berList = new LinkedList<>();
                berList.add(mSdkAncSettings);

                LorvevelAncStatusMsg lorvevelAncMsg = new LorvevelAncStatusMsg(berList);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelAncMsg);
            }
        }
    }

    /**
     * Reports the raw gain value under PURE_ANC_GAIN.
     */
    @Override
    public void notifySetAncPassThruPureGainOnly(short pureGain) {
        gLogger.d(TAG, "function = notifySetAncPassThruPureGainOnly");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){

            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.PURE_ANC_GAIN);
            lorvevelBaseMsg.setMsgContent(pureGain);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    /**
     * A non-zero status fails the flow. For sub-code 0, a 3-byte reply starting with 0x01 gives
     * two sealing values, the first for the agent's side. Other lengths and sub-codes report
     * nothing, and missing data fails.
     */
    @Override
    public final void notifyLeakageDetectionStatus(byte subCode, byte status, byte[] data, AgentPartnerEnum role) {
        gLogger.d(TAG, "function = notifyLeakageDetectionStatus");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){
            if(status != (byte) 0x00){
                String strFailMsg = "Status is wrong: " + status;
                gLogger.d(TAG, "error = notifyLeakageDetectionStatus: " + strFailMsg);

                updateFailResult(mLorvevelSDK.mRunningFlow, strFailMsg);

                return;
            }

            if(subCode == (byte)0x00){
                if(data != null){
                    if(data.length == 3 && data[0] == (byte)0x01){
                        LorvevelSealingInfo lorvevelSealingInfo = new LorvevelSealingInfo();

                        if(mIsAgentRight){
                            // With the agent on the right the first value is the right side; on
                            // the left the order flips.
                            lorvevelSealingInfo.setRightSealing(data[1] == (byte)0x00 ? 0 : data[1]);
                            lorvevelSealingInfo.setLeftSealing(data[2] == (byte)0x00 ? 0 : data[2]);
                        }else{
                            lorvevelSealingInfo.setLeftSealing(data[1] == (byte)0x00 ? 0 : data[1]);
                            lorvevelSealingInfo.setRightSealing(data[2] == (byte)0x00 ? 0 : data[2]);
                        }


                        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                        lorvevelBaseMsg.setMessageId(LorvevelMessageID.SEALING_STATUS);
                        lorvevelBaseMsg.setMsgContent(lorvevelSealingInfo);
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
                    }
                }else{
                    String strFailMsg = "Response data is invalid.";
                    gLogger.d(TAG, "error = notifyLeakageDetectionStatus: " + strFailMsg);

                    updateFailResult(mLorvevelSDK.mRunningFlow, strFailMsg);
                }
            }
        }
    }

    /**
     * Dispatches device events by id and pushes each through updateGlobalResult rather than to the
     * running flow. A group report is stored and waits up to 500 ms for its metadata report, which
     * attaches metadata and reports the group. The BIG sync, BIS terminated and BIG info events
     * report a single byte and are dropped when too short.
     */
    @Override
    public final void notifyUpdateDeviceData(int updateID, Object data) {
        if (updateID == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_INFO.getValue()) {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);

            EnvironmentDetectionInfo environmentDetectionInfo = (EnvironmentDetectionInfo) data;
            LorvevelEnvironmentDetectionInfo lorvevelEnvInfo = null;

            // Same side-dependent order as notifyEnvironmentDetectionInfo.
            if(mIsAgentRight){
                lorvevelEnvInfo = new LorvevelEnvironmentDetectionInfo(environmentDetectionInfo.getLevel(), environmentDetectionInfo.getFFGain(), environmentDetectionInfo.getFBGain(), environmentDetectionInfo.getPartnerStationaryNoise(), environmentDetectionInfo.getAgentStationaryNoise());
            }else{
                lorvevelEnvInfo = new LorvevelEnvironmentDetectionInfo(environmentDetectionInfo.getLevel(), environmentDetectionInfo.getFFGain(), environmentDetectionInfo.getFBGain(), environmentDetectionInfo.getAgentStationaryNoise(), environmentDetectionInfo.getPartnerStationaryNoise());
            }
            lorvevelBaseMsg.setMsgContent((Object) lorvevelEnvInfo);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }else if(updateID == 8704){
            // LE Audio broadcast source report
            byte[] eventData = (byte[])data;

            LorvevelBaseMsg leaudioMsg = new LorvevelBaseMsg();
            leaudioMsg.setMessageId(LorvevelMessageID.LEAUDIO_BROADCAST_SOURCE);
            leaudioMsg.setMsgContent(this.genBisBroadcastSource(eventData));
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, leaudioMsg);
        }else if(updateID == 8705){
            // LE Audio group report; completed later by its metadata report
            byte[] eventData = (byte[])data;

            // A second group report before the metadata replaces the first, which is then not
            // reported; the timer restart covers only the new group.
            mLeAudioGroup = this.genBisGroup(eventData);
            this.startTimerForLeAudioGroup();
        }else if(updateID == 8714){
            // LE Audio metadata report
            LorvevelLeAudioGroup leAudioGroup = takeLeAudioGroup();
            // A metadata report arriving after the timer already reported the group finds null
            // here and is dropped.
            if(leAudioGroup == null){
                return;
            }

            this.stopTimerForLeAudioGroup();
            byte[] eventData = (byte[])data;

            LorvevelLeAudioMetadata[] metadatas = this.genMetadata(eventData);
            // Records and sub-groups are paired by position, and metadata is attached only where
            // the record's sub-group id equals that sub-group's index.
            for(int i=0; i < metadatas.length && i < leAudioGroup.subGroups.length; ++i){
                LorvevelLeAudioSubGroup subGroup = leAudioGroup.subGroups[i];
                if(subGroup.index == metadatas[i].subGroupId){
                    subGroup.metadata = metadatas[i].metadata;
                }
            }

            LorvevelBaseMsg leaudioMsg = new LorvevelBaseMsg();
            leaudioMsg.setMessageId(LorvevelMessageID.LEAUDIO_SUBGROUP);
            leaudioMsg.setMsgContent(leAudioGroup);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, leaudioMsg);
        }else if(updateID == 8706){
            // LE Audio BIG sync
            byte[] eventData = (byte[])data;
            // Index 7 must exist, so arrays of 7 bytes or fewer are ignored.
            if(eventData == null || eventData.length <= 7){
                return;
            }

            LorvevelBaseMsg leaudioMsg = new LorvevelBaseMsg();
            leaudioMsg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_SYNC);
            leaudioMsg.setMsgContent((int) eventData[7]);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, leaudioMsg);
        }else if(updateID == 8707){
            // LE Audio BIS terminated
            byte[] eventData = (byte[])data;
            if(eventData == null || eventData.length <= 6){
                return;
            }

            LorvevelBaseMsg leaudioMsg = new LorvevelBaseMsg();
            leaudioMsg.setMessageId(LorvevelMessageID.LEAUDIO_BIS_TERMINATED);
            leaudioMsg.setMsgContent((int) eventData[6]);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, leaudioMsg);
        }else if(updateID == 8713){
            // LE Audio BIG info
            byte[] eventData = (byte[])data;
            if(eventData == null || eventData.length <= 6){
                return;
            }

            LorvevelBaseMsg leaudioMsg = new LorvevelBaseMsg();
            leaudioMsg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_INFO);
            boolean isSupportEncryption = false;
            // Any non-zero byte counts as encryption support.
            if(eventData[6] == 0){
                isSupportEncryption = false;
            }else{
                isSupportEncryption = true;
            }

            leaudioMsg.setMsgContent(isSupportEncryption);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, leaudioMsg);

        }else if(updateID == LorvevelNotifyModuleId.NOTIFY_UNKNOWN.getValue()){
            byte[] eventData = (byte[])data;

            LorvevelBaseMsg leaudioMsg = new LorvevelBaseMsg();
            leaudioMsg.setMessageId(LorvevelMessageID.UNKNOWN_NOTIFY_FROM_DEVICE);
            leaudioMsg.setMsgContent(eventData);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, leaudioMsg);
        }
    }



    /**
     * The interval is in minutes; doSetAutoPowerOffStatus converts it to seconds.
     */
    @Override
    public final void setAutoPowerOffStatus(int autoPowerOff, @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAutoPowerOffStatus: autoPowerOff: " + autoPowerOff);
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("AUTO_POWER_OFF_INTERVAL", autoPowerOff);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_AUTO_POWER_OFF_STATUS, LorvevelMessageID.AUTO_POWER_OFF,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }

    /**
     * Only 0 and 1 reach the device.
     */
    @Override
    public final void setAdvancedPassthroughStatus(int enable, @Nullable LorvevelDeviceListener listener){
        HashMap<String, Object> data = new HashMap<>();
        data.put("ADVANCED_PASSTHROUGH_STATUS", enable);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ADVANCED_PASSTHROUGH_STATUS, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS,
                data, listener);
        mLorvevelSDK.addFlow(flow);
    }


    /**
     * Completed by notifyIrOnOff.
     */
    @Override
    public final void setAutoPlayPauseStatus(boolean enableOrNot, @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAutoPlayPauseStatus: enableOrNot: " + enableOrNot);
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("AUTO_PAUSE_ONOFF", enableOrNot);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }


    /**
     * Only the on/off value of coefInfo is used; the presets are read from the device.
     */
    @Override
    public final void setEarCanalCompensationStatus(LorvevelEarCanalCompensationInfo coefInfo,
                                              @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "setEarCanalCompensationStatus-begin");
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("EAR_CANAL_COMPENSATION_STATUS", coefInfo);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS, LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
        gLogger.d(TAG, "setEarCanalCompensationStatus-end");
    }


    /**
     * OnAncTurnOn completes the flow with status 1.
     */
    @Override
    public final void restoreAncUserTriggerCoef(@Nullable LorvevelDeviceListener listener){
        gLogger.d(TAG, "restoreAncUserTriggerCoef-begin");
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.RESTORE_ANC_USER_TRIGGER_COEF, LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                 listener);
        mLorvevelSDK.addFlow(flow);
        gLogger.d(TAG, "restoreAncUserTriggerCoef-end");
    }

    /**
     * Only 0 and 1 reach the device.
     */
    @Override
    public final void setEnvironmentDetectionStatus(int enable, @Nullable LorvevelDeviceListener listener){
        gLogger.d(TAG, "function = setEnvironmentDetectionStatus");
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("KEY_ENVIRONMENT_DETECTION_STATUS", enable);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }


    /**
     * Both branches queue the same flow shape. saveOrNot only travels as ANC_SAVE_OR_NOT, and
     * doSetAncSettings uses it to decide whether NV is read and written.
     */
    @Override
    public final void setAncSetting(LorvevelAncSettings ancSetting, boolean saveOrNot, @Nullable LorvevelDeviceListener listener) {

        if(saveOrNot){
            gLogger.d(TAG, "function = setAncSetting-begin");
            HashMap<String, Object> dataToGo = new HashMap<>();
            dataToGo.put("ANC_PASSTHRU_FILTER", ancSetting.getFilter());
            dataToGo.put("ANC_PASSTHRU_GAIN", ancSetting.getGain());
            dataToGo.put("ANC_SAVE_OR_NOT", saveOrNot);
            dataToGo.put("ANC_FILTER_MODE", ancSetting.getAncMode());
            dataToGo.put("ANC_SYNC_MODE", ancSetting.getSyncMode());

            FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS,
                    dataToGo, listener);

            mLorvevelSDK.addFlow(flow);
            gLogger.d(TAG, "function = setAncSetting-end");
        }else{
            gLogger.d(TAG, "function = setAncSetting-begin");
            HashMap<String, Object> dataToGo = new HashMap<>();
            dataToGo.put("ANC_PASSTHRU_FILTER", ancSetting.getFilter());
            dataToGo.put("ANC_PASSTHRU_GAIN", ancSetting.getGain());
            dataToGo.put("ANC_SAVE_OR_NOT", saveOrNot);
            dataToGo.put("ANC_FILTER_MODE", ancSetting.getAncMode());
            dataToGo.put("ANC_SYNC_MODE", ancSetting.getSyncMode());


            FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS,
                    dataToGo, listener);
            mLorvevelSDK.addFlow(flow);
            gLogger.d(TAG, "function = setAncSetting-end");

        }
    }




    @Override
    public void setConversationDenoisingEqMode(int mode, @Nullable LorvevelDeviceListener listener){
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingPtGainLevel(int level, @Nullable LorvevelDeviceListener listener){
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingSwitchOn(@Nullable LorvevelDeviceListener listener){
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setDynamicLRGestureStatus(List<LorvevelGestureSettings> list, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void setDynamicLRStatus(int isEnabled, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not Support");
    }

    /**
     * Sets an execution handler and performChangedResult, so the result reaches onChanged through
     * the lock-guarded path.
     */
    @Override
    public final void scanLeAudioBroadcastSource(int broadcastSourceScanModeBitMask, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("KEY_BIS_SCAN_MODE", broadcastSourceScanModeBitMask);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SCAN_BROADCAST_SOURCE_BIS, LorvevelMessageID.LEAUDIO_SCAN_BROADCAST_SOURCE,
                dataToGo, listener);
        flow.setExecution(this::doScanLeAudioBroadcastSourceFlow);
        flow.setUpdate( (type, msg) -> performChangedResult(type, msg));
        mLorvevelSDK.addFlow(flow);
    }

    /**
     * The source's address is reversed again on sending, as described at
     * doSelectLeAudioBroadcastSourceCmd.
     */
    @Override
    public final void selectLeAudioBroadcastSource(LorvevelLeAudioBroadcastSource lorvevelLeAudioBroadcastSource, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("KEY_BIS_BROADCAST_SOURCE", lorvevelLeAudioBroadcastSource);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SELECT_BROADCAST_SOURCE_BIS, LorvevelMessageID.LEAUDIO_SELECT_BROADCAST_SOURCE,
                dataToGo, listener);
        flow.setExecution(this::doSelectLeAudioBroadcastSourceFlow);
        flow.setUpdate(((statusCode, lorvevelBaseMsg) -> performChangedResult(statusCode, lorvevelBaseMsg)));
        mLorvevelSDK.addFlow(flow);
    }

    /**
     * The completion reports true only for error code 0.
     */
    @Override
    public final void resetLeAudioBis(@Nullable LorvevelDeviceListener listener) {
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_BIS, LorvevelMessageID.LEAUDIO_BIS_RESET,
                listener);
        flow.setExecution(this::doResetLeAudioBisFlow);
        flow.setUpdate((statusCode, lorvevelBaseMsg) -> performChangedResult(statusCode, lorvevelBaseMsg));
        mLorvevelSDK.addFlow(flow);
    }

    @Override
    public void playLeAudioBisSubGroup(int bisSubGroup, @Nullable LorvevelDeviceListener listener) {
        // nothing to do on this device
    }

    @Override
    public void resumeDsp(boolean enableOrNot, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqDetectionStatus(int isEnabled, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqSuspendedUpdateStatus(int isEnabled, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqOutOfEarDetectionStatus(int isEnabled, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setDeviceLink(byte[] addrInfo, int enableOrNot, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not Support");
    }

    /**
     * Rejected for earbuds without a partner.
     */
    @Override
    public final void setDeviceName(String deviceName, @Nullable LorvevelDeviceListener listener){
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("DEVICE_NAME", deviceName);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_DEVICE_NAME, LorvevelMessageID.DEVICE_NAME,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }

    /**
     * The reply bytes come back through notifyCustomResp.
     */
    @Override
    public final void sendCustomCommand(LorvevelCmdSettings commmand, @Nullable LorvevelDeviceListener listener){
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("SEND_CUSTOM_CMD", commmand.getCommand());
        dataToGo.put("RESP_CUSTOM_TYPE", commmand.getRespType());
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SEND_CUSTOM_CMD, LorvevelMessageID.SEND_CUSTOM_CMD,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }

    /**
     * The argument is the reset id read by doResetGestureStatus: 255 resets all, 254 even ids, and
     * other values odd ids.
     */
    @Override
    public final void resetGestureStatus(int enable, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("RESET_GESTURE", enable);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }






    /**
     * For ANC status, the device index is cached, converted to a UI filter and pushed with the ANC
     * gain for ANC1 to ANC4, the pass-through gain for PassThrough1 to 3, and 0 otherwise, hybrid
     * modes included. Battery events fill only their own level and set the others to -1. An AWS
     * state change pushes the TWS flag, queues a status check and, for value 1, asks the connector
     * to recheck the device role.
     */
    @Override
    public final void notifyUpdateDeviceStatus(int moduleId, int value) {
        if (moduleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            mSdkAncSettings.setAncPassthruFilter(value);
            int lorvevelFilter = queryCustomFilter();
            LinkedList<LorvevelAncSettings> ancSettingsList = new LinkedList<>();
            LorvevelAncSettings newSetting = new LorvevelAncSettings();
            newSetting.setFilter(lorvevelFilter);

            if (lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal() ||
                lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal() ||
                lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal() ||
                lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()
            ){
                newSetting.setGain(mSdkAncSettings.getAncGain());
            }else if (lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal() ||
                    lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal() ||
                    lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal()
            ){
                newSetting.setGain(mSdkAncSettings.getPassthruGain());
            }else{
                newSetting.setGain(0.0);
            }

            ancSettingsList.add(newSetting);
            LorvevelAncStatusMsg ancMsg = new LorvevelAncStatusMsg(ancSettingsList);
            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    ancMsg
            );
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AGENT_BATTERY.getValue()) {

            LorvevelBatteryInfo info = new LorvevelBatteryInfo();
            info.setMasterLevel(value);
            info.setSlaveLevel(-1);
            info.setBoxLevel(-1);

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            mDefaultMgr.setMsgContent(info);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_PARTNER_BATTERY.getValue()) {

            LorvevelBatteryInfo info = new LorvevelBatteryInfo();
            info.setMasterLevel(-1);
            info.setSlaveLevel(value);
            info.setBoxLevel(-1);

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            mDefaultMgr.setMsgContent(info);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        }else if (moduleId == LorvevelNotifyModuleId.NOTIFY_BOX_BATTERY.getValue()) {

            LorvevelBatteryInfo info = new LorvevelBatteryInfo();
            info.setMasterLevel(-1);
            info.setSlaveLevel(-1);
            info.setBoxLevel(value);

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            mDefaultMgr.setMsgContent(info);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AWS_STATE.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.TWS_STATUS);
            mDefaultMgr.setMsgContent(value != 0);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

            // Queued with no listener, so only the global listeners and the partner flag see its
            // result.
            getTwsConnectStatus(null);
            if(value == 1){
                mLorvevelSDK.getLorvevelDeviceConnector().checkDeviceRole();
            }

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.TOUCH_STATUS);
            mDefaultMgr.setMsgContent(value);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ADVANCED_PASSTHROUGH.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS);
            mDefaultMgr.setMsgContent(value);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        }else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_STATUS.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);
            mDefaultMgr.setMsgContent(value);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_WIND_DETECTION_STATUS.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.WIND_DETECTION_STATUS);
            mDefaultMgr.setMsgContent(value);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        }

    }


    /**
     * Completes the running flow with the same values notifyGameModeState uses, and does nothing
     * without a flow.
     */
    @Override
    public final void onGameModeStateChanged(boolean isGameModeEnable) {
        gLogger.d(TAG, "function = onGameModeStateChanged");
        if(mLorvevelSDK.mRunningFlow == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
        mDefaultMgr.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        mDefaultMgr.setMsgContent(!isGameModeEnable ? 1 : 2); // 2: game mode on, 1: off

        updateResult(
                LorvevelStatusCode.STATUS_SUCCESS,
                mDefaultMgr
        );
    }


    /**
     * Reverses in place: {1, 2, 3} becomes {3, 2, 1}, and arrays of length 0 or 1 are left
     * unchanged.
     */
    public final void reverse(byte[] data) {
        int left = 0;
        int right = data.length - 1;
        while (left < right) {
            byte temp = data[left];
            data[left] = data[right];
            data[right] = temp;
            left++;
            right--;
        }
    }

    /**
     * Writes through mLorvevelMmiMgr, while readAncNV reads through mLorvevelMmiMgr1568. The partner
     * flag is read at call time.
     */
    public final void saveAncSettingToNv(){
        gLogger.d(TAG, "function = saveAncSettingToNv");
        byte[] ancData = generateWriteBackAncData();
        mLorvevelMmiMgr.saveAncData(ancData, mIsPartnerExisting, 0xe1e0);
    }

    /**
     * Fails the running flow with the last opcode, through its update handler when it has one,
     * otherwise through updateResult with a "FAIL: " message.
     */
    @Override
    public final void onStopped(String LastOpcode) {
        gLogger.d(TAG, "function = onStopped: " + LastOpcode);
        FlowObj flow = mLorvevelSDK.mRunningFlow;
        if(flow == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        if( !performFailResult(flow, LastOpcode) ) {
            LorvevelBaseMsg mDefaultMgr = null;
            if (mLorvevelSDK.mRunningFlow != null) {
                gLogger.d(TAG, "onStopped: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
                mDefaultMgr = new LorvevelBaseMsg();
                mDefaultMgr.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                mDefaultMgr.setMsgContent("FAIL: " + LastOpcode);
            }
            updateResult(
                    LorvevelStatusCode.STATUS_FAIL,
                    mDefaultMgr
            );
        }
    }

    /**
     * Same as onStopped, with a timeout status and the flow type as text.
     */
    @Override
    public final void onResponseTimeout() {
        FlowObj flow = mLorvevelSDK.mRunningFlow;
        if(flow == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        if( !performTimeoutResult(flow, mLorvevelSDK.mRunningFlow.getFlowEnum() + "") ) {
            LorvevelBaseMsg mDefaultMgr = null;
            if (mLorvevelSDK.mRunningFlow != null) {
                gLogger.d(TAG, "error = onResponseTimeout: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
                mDefaultMgr = new LorvevelBaseMsg();
                mDefaultMgr.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                mDefaultMgr.setMsgContent("TIMEOUT: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
            }
            updateResult(
                    LorvevelStatusCode.STATUS_TIMEOUT,
                    mDefaultMgr
            );
        }
    }

    /**
     * These helpers report only through a flow's update handler; false means the caller must fall
     * back to updateResult.
     */
    public final boolean performFailResult(FlowObj flow, String opcode){
       return performResult(flow, LorvevelStatusCode.STATUS_FAIL, "FAIL: " + opcode);
    }

    public final boolean performTimeoutResult(FlowObj flow, String opcode){
        return performResult(flow, LorvevelStatusCode.STATUS_TIMEOUT, "TIMEOUT: " + opcode);
    }

    public final boolean performCancelResult(FlowObj flow, String opcode){
        return performResult(flow, LorvevelStatusCode.STATUS_CANCEL, "CANCEL: " + opcode);
    }

    /**
     * Reads through the chip manager; notifyReadAncNV receives the block.
     */
    public final void readAncNV() {
        gLogger.d(TAG, "function = readAncNV");
        mLorvevelMmiMgr1568.getAncData();
    }

    /**
     * Maps a UI filter ordinal to the device index and stores the gain in the ANC or pass-through
     * slot, keeping the other slot's cached value. PassThrough1 with 0.6 returns 9, sets the
     * pass-through gain to 0.6 and leaves the ANC gain unchanged. OFF and unlisted filters return
     * 0 and change neither gain.
     */
    public final int queryLorvevelFilterAndSetSetting(int lorvevelFilter, double gain) {
        int result = 0;
        double ANCGain = mSdkAncSettings.getAncGain();
        double passthruGain = mSdkAncSettings.getPassthruGain();
        // An lorvevelFilter outside 0..values().length-1 throws ArrayIndexOutOfBoundsException here,
        // before any cached state is changed.
        switch (LorvevelAncSettings.UI_ANC_FILTER.values()[lorvevelFilter]) {
            case ANC1:{
                result = 1;
                ANCGain = gain;
                break;
            }
            case ANC2:{
                result = 2;
                ANCGain = gain;
                break;}
            case ANC3:{
                result = 3;
                ANCGain = gain;
                break;}
            case ANC4:{
                result = 4;
                ANCGain = gain;
                break;}
            case HybridPassThrough1:{
                result = 5;
                passthruGain = gain;
                break;}
            case HybridPassThrough2:{
                result = 6;
                passthruGain = gain;
                break;
            }
            case HybridPassThrough3:{
                result = 7;
                passthruGain = gain;
                break;
            }
            case PassThrough1:{
                result = 9;
                passthruGain = gain;
                break;
            }
            case PassThrough2:{
                result = 10;
                passthruGain = gain;
                break;
            }
            case PassThrough3:{
                result = 11;
                passthruGain = gain;
                break;
            }
            default:{
                result = 0;
                break;
            }
        }

        // The UI filter, the device filter and the requested gain are all cached, so the callbacks
        // can report them without a device read.
        mSdkAncSettings.setAncGain(ANCGain);
        mSdkAncSettings.setPassthruGain(passthruGain);
        mSdkAncSettings.setAncPassthruFilter(result);
        mSdkAncSettings.setGain(gain);
        mSdkAncSettings.setFilter(lorvevelFilter);
        return result;
    }

    /**
     * Channel and behavior are mapped to device values in doSetFindMyBuds.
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

    /**
     * Unsupported; logs only.
     */
    @Override
    public final void setFullAdaptiveAncStatus(int ancType, LorvevelFullAdaptiveAncInfo lorvevelFullAdaptiveAncInfo, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * Checked against 0 to 20 in doSetGameChatMixRatio.
     */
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

    /**
     * Checked against 0 to 100 in doSetGameMicVolume.
     */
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

    /**
     * The list is merged with the gestures last read, so a gesture read should come first for
     * gestures the caller does not name to be kept.
     */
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

    /**
     * The code bytes are sent unchanged, and the same array is echoed back on completion.
     */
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

        flowObj.setExecution(this::doSetLeAudioBroadcastCodeFlow);
        flowObj.setUpdate((resultCode, resultObj) -> performChangedResult(resultCode, resultObj));

        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The value goes to the device as one byte.
     */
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
        gLogger.e(TAG,"Not Support");
    }

    @Override
    public final void setPairingModeState(int pairingMode, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void setPureAncGain(double pureAncGain, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * The byte is sent unchanged.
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

    /**
     * Only 1 and 2 reach the device.
     */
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

    /**
     * Only 0 and 1 reach the device.
     */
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

    /**
     * Only the two paths are taken from the settings.
     */
    @Override
    public final void startAncUserTrigger(LorvevelAncUserTriggerSettings userTriggerSettings
            , @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "startAncUserTrigger-begin");
        HashMap<String, Object> inputParameters = new HashMap<>();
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

    /**
     * Stops the trigger at once through the control the SDK returns, cast to this class, and
     * queues a flow that only reports the stored outcome.
     */
    @Override
    public final void stopAncUserTrigger(@Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "stopAncUserTrigger-begin");
        AB1568DeviceControl deviceControl = (AB1568DeviceControl) mLorvevelSDK.getLorvevelDeviceControl();
        mStopAncUserTriggerResult = deviceControl.getLorvevelAncMgr().stopAncUserTrigger();

        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.STOP_ANC_USER_TRIGGER,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                deviceListener
        );

        mLorvevelSDK.addFlow(flowObj);
        gLogger.d(TAG, "stopAncUserTrigger-end");
    }

    /**
     * The completion reports true only for error code 0.
     */
    @Override
    public final void stopLeAudioBis(@Nullable LorvevelDeviceListener deviceListener) {
        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.STOP_BIS,
                LorvevelMessageID.LEAUDIO_STOP_BIS,
                deviceListener
        );

        flowObj.setExecution(this::doStopLeAudioBisFlow);
        flowObj.setUpdate((resultCode, resultObj) -> performChangedResult(resultCode, resultObj));
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void suspendDsp(boolean suspend, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * The values are echoed back in OnAncTurnOn.
     */
    @Override
    public final void updateAncUserTriggerCoef(LorvevelAncUserTriggerSettings userTriggerSettings
            , @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.d(TAG, "updateAncUserTriggerCoef-begin");
        HashMap<String, Object> inputParameters = new HashMap<>();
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
     * The message id comes from the given flow, but updateResult delivers the message to whichever
     * flow is running.
     */
    public final void updateCancelResult(FlowObj resultFlowObj, String errorMsg) {
        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(resultFlowObj.getMsgID());
        resultMsg.setMsgContent("CANCEL: " + errorMsg);
        updateResult(LorvevelStatusCode.STATUS_CANCEL, resultMsg);
    }

    public final void updateFailResult(FlowObj resultFlowObj, String errorMsg) {
        LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
        resultMsg.setMessageId(resultFlowObj.getMsgID());
        resultMsg.setMsgContent("FAIL: " + errorMsg);
        updateResult(LorvevelStatusCode.STATUS_FAIL, resultMsg);
    }

    /**
     * Only the listed message ids are pushed; others are dropped silently. A TWS_STATUS message
     * also updates the partner flag and then falls through to the push, so its content must be a
     * Boolean. Pushed messages are marked as push before onGlobalChanged.
     */
    public final void updateGlobalResult(LorvevelStatusCode resultCode, LorvevelBaseMsg resultMsg) {
        gLogger.d(TAG, "function = updateGlobalResult");

        switch (resultMsg.getMsgID()) {
            case ANC_STATUS:
            case ADVANCED_PASSTHROUGH_STATUS:
            case TOUCH_STATUS:
            case TWS_STATUS:
                if (resultMsg.getMsgID() == LorvevelMessageID.TWS_STATUS) {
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
            case LEAUDIO_BIG_INFO:
            case LEAUDIO_SET_BROADCAST_CODE:

            case ENVIRONMENT_DETECTION_STATUS:
            case WIND_DETECTION_STATUS:

            case UNKNOWN_NOTIFY_FROM_DEVICE:
                gLogger.d(TAG, "result = " + new Gson().toJson(resultMsg));
                resultMsg.setPush(true);
                this.onGlobalChanged(resultCode, resultMsg);
                break;
        }
    }

    /**
     * Same lock and thread steps as performChangedResult, but the callback type comes from
     * doCallbackByThread's switch on flow type, and runNextFlow runs in every case.
     */
    public final void updateResult(LorvevelStatusCode resultCode, LorvevelBaseMsg resultMsg) {
        gLogger.d(TAG, "function = updateResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(resultMsg));
        boolean locked = false;
        try {
            // Report to the running flow only once the flow lock is held
            locked = mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS);
            if (locked) {
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                if (resultFlowObj != null) {
                    doCallbackByThread(resultFlowObj, resultCode, resultMsg);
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

    @Override
    public final LorvevelMmiMgr getLorvevelMmiMgr() {
        return mLorvevelMmiMgr;
    }

    /**
     * The sub-group's index is narrowed to a byte when sent.
     */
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

        flowObj.setExecution(this::doPlayLeAudioBisSubGroupFlow);
        flowObj.setUpdate((resultCode, resultObj) -> performChangedResult(resultCode, resultObj));
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * A zero error code maps to success and any other code to failure.
     */
    private boolean performResult(FlowObj resultFlowObj, byte paraStatus, Object resultObj) {
        LorvevelStatusCode status = (paraStatus == 0) ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL;
        return performResult(resultFlowObj, status, resultObj);
    }

    /**
     * Device filter indices; 8 is not used. queryCustomFilter() and
     * queryLorvevelFilterAndSetSetting convert between these indices and UI ordinals.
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
     * Same handling as notifyAncStatus(byte, short), but it also caches the ANC mode byte.
     */
    @Override
    public void notifyAncStatus(byte status, short ancGain, byte ancFwd) {
        gLogger.d(TAG, "notifyAncStatus, status = " + status + ", gain = " + ancGain + ", mode = " + ancFwd);
        FlowObj runningFlowObj = mLorvevelSDK.mRunningFlow;

        if (runningFlowObj != null && runningFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setFilter(queryCustomFilter(status));
        } else {
            if (mLorvevelSDK.mRunningFlow == null) {
                gLogger.d(TAG, "state = mRunningFlow is null");
                return;
            }
            // The device reports the gain in hundredths
            double lorvevelAncGain = ((double) ancGain) / 100;
            byte lorvevelAncPassthruFilter = status;
            byte lorvevelAncMode = ancFwd;
            mSdkAncSettings.setAncGain(lorvevelAncGain);
            mSdkAncSettings.setAncPassthruFilter(lorvevelAncPassthruFilter);
            mSdkAncSettings.setAncMode(lorvevelAncMode);
        }
    }

    /**
     * Callbacks this control does not act on; they are accepted and ignored.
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
     * Converts the cached device filter index to a UI ordinal, covering the hybrid indices 5 to 7
     * as well; any other index returns 0.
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
    public void notifyWindDetectionStatus(byte status, byte wind_detection_state) {
    }

    @Override
    public void notifyWindInfo(byte status, byte[] wind_info) {
    }

    @Override
    public void notifyAdaptiveEqDetectionStatus(byte status, byte adaptive_eq_detection_state) {
    }

    @Override
    public void notifyAdaptiveEqDetectionRuntimeStatus(byte status, byte adaptive_eq_detection_runtime_state) {
    }

    @Override
    public void notifyAdaptiveEqSuspendUpdateStatus(byte status, byte adaptive_eq_suspend_update_state) {
    }

    @Override
    public void notifyAdaptiveEqStatus(byte status, byte adaptive_eq_state) {
    }

    @Override
    public void notifyAdaptiveEqIndex(AgentPartnerEnum agentPartnerEnum, byte adaptive_eq_index) {
    }

    @Override
    public void notifyAdaptiveEqOutOfEarDetectionStatus(AgentPartnerEnum agentPartnerEnum, byte ancSpeciFication) {
    }

    @Override
    public void notifyFieldTrialRelatedNV(byte role, FieldTrialRelatedNV fieldTrialRelatedNV) {

    }

    @Override
    public void notifyA2dpInfo(A2dpInfo a2dpInfo) {

    }

    @Override
    public void notifyLeAudioState(byte leAudioState) {

    }

    /**
     * The group chat and wind detection entry points do nothing here and never call the listener.
     */
    @Override
    public void setGroupChatInfoActiveSwitch(int groupId, int activeSwitch, @Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void addGroupChatInfo(int channel, int groupID, LorvevelGroupChatContextInfo LorvevelGroupChatContextInfo, @Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void setWindDetectionStatus(int status, @Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void getWindDetectionStatus(@Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void getGroupChatContextInfo(int groupId, @Nullable LorvevelDeviceListener deviceListener) {
    }


    @Override
    public void getGroupChatListInfo(@Nullable LorvevelDeviceListener deviceListener) {
    }

    @Override
    public void deleteGroupChatInfo(int index, @Nullable LorvevelDeviceListener deviceListener) {
    }

    /**
     * Audio path events are accepted and ignored.
     */
    @Override
    public void onAudioPathChanged(byte audioPath) {

    }

    @Override
    public void notifySetAudioPath(byte status) {

    }

}
