package com.lorvevel.sdk;

import android.content.Context;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libmmi158x.Utility.KeyActionUtility;
import com.lorvevel.libmmi158x.model.KeyActionInfo;
import com.lorvevel.libmmi158x.stage.MmiStage;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.utils.DeviceType;
import java.util.List;

/**
 * Device control for the 158x family. It turns each FlowObj request into commands for the MMI,
 * 1568, 158x or ANC manager, and it is registered as the listener for all of them.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {

    protected String TAG = "AB158xDeviceControl";

    LorvevelLogger gLogger = LorvevelLogger.getInstance();


    LorvevelSDK mLorvevelSDK;

    LorvevelConnector mLorvevelConnector;

    LorvevelMmiMgr mLorvevelMmiMgr;

    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;

    LorvevelMmiMgr158x mLorvevelMmiMgr158x;

    LorvevelAncMgr mLorvevelAncMgr;

    /**
     * Volatile because the partner flag, the multi-AI flag and the AI index are written here and
     * may be read from listener callbacks on other threads.
     */
    volatile boolean mIsPartnerExisting;

    volatile boolean mIsSetPartnerMultiAi;

    volatile int mSetAiIndex;

    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;

    /**
     * The merged gesture list sent to both dynamic L/R NV keys. It is rebuilt on every
     * doSetDynamicLRGestureStatusFlow call.
     */
    List<LorvevelGestureInfo> mToSetDynamicLRGestureSetting;

    /**
     * The last gesture list read from the device. Entries the caller leaves out are copied from
     * here so they are kept.
     */
    List<LorvevelGestureInfo> mGotDynamicLRGestureSetting;


    public final void doSetGroupChatInfoActiveSwitchFlow(FlowObj flowObj) {

        gLogger.d(
                TAG,
                "doSetGroupChatInfoActiveSwitch-begin"
                );

        // A missing key throws NullPointerException here, because a null Integer is unboxed into
        // int. The same holds for the other int and byte parameter reads.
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
     * Only "value" carries the caller's level, as an unsigned 32-bit field. Every other field is a
     * fixed constant sent as-is. The result is handled in the completion callback, not after
     * sendCmd returns.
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
                _lambda$doSetConversationDenoisingPtGainLevelCmd$8(flowObj, level, isSendSuc, stage2));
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

    public final void doSetConversationDenoisingSwitchOnCmd(
            final FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context,
                "DSP_REALTIME_ANC");

        // These fixed bytes are sent unchanged as the ANC dynamic parameter array.
        byte anc_dynamic_param[] = {0, 10, 1, 11, 2};
        stage.setRequestArray("anc_dynamic_param", anc_dynamic_param);

        stage.onSendCompletion((isSendSuc, stage2) ->
                _lambda$doSetConversationDenoisingSwitchOnCmd$7(flowObj, isSendSuc, stage2));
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

    public final void doSetEnvironmentDetectionStatus(final FlowObj flowObj) {
        gLogger.d(
                TAG,
                "function = " + "doSetEnvironmentDetectionStatus" + "-begin"
                );

        int setting = (Integer) flowObj.getParameter()
                .get("KEY_ENVIRONMENT_DETECTION_STATUS");
        // Values other than 0 and 1 send nothing and report no cancel, so the flow gets no result
        // from this method.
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

    public final void doSetFullAdaptiveAncStatus(final FlowObj flowObj) {
        gLogger.d(
                TAG,
                "doSetFullAdaptiveAncStatus-begin"
                );

        int setting = (Integer) flowObj.getParameter()
                .get("KEY_FULL_ADAPTIVE_ANC_INDEX");
        // Converts a UI filter ordinal to a device index from 1 to 4. A value that matches no
        // ordinal is kept unchanged. It still passes the range check below if it already lies
        // between 1 and 4.
        if (setting == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
            setting = 1;
        } else if (setting == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
            setting = 2;
        } else if (setting == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
            setting = 3;
        } else if (setting == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
            setting = 4;
        }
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

        // The checks run in order: index, mode, running mode, freeze mode. Only the first failure
        // is reported. The active rate, passive rate and coefficient update time are never
        // range-checked.
        if (setting <= 4 && setting >= 1) {
            if (mode <= 2 && mode >= 0) {
                if (runningMode <= 2 && runningMode >= 0) {
                    if (freezeMode <= 3 && freezeMode >= 0) {

                        // Maps the API mode to the device value, for example mode 1 gives 10. The
                        // default branch cannot run after the 0..2 check above.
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
                        // Firmware that reports ANC sync-mode support gets compensation mode 2.
                        // All other firmware gets 1.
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

    public final void doSetEarCanalCompensationStatus(final FlowObj flowObj) {
        gLogger.d(
                TAG,
                "doSetEarCanalCompensationStatus" + "-begin"
                );

        // Only the on/off flag is copied from the request into the cached info. Its other fields
        // stay as they were.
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

    public final void doSetDynamicLGestureStatusCmd(final FlowObj flowObj, AgentPartnerEnum partnerAgentSide) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context,
                "UPDATE_NVKEY_RESP_NVID", partnerAgentSide);
        stage.setRequestUInt16("nvkey_id", (short)0xF2EF);

        // setParam is static shared state and selects the layout genKeyStruct builds. It must be
        // set immediately before each genKeyStruct call: (false, false) here for key 0xF2EF,
        // (false, true) in the R variant for 0xF2D6.
        KeyActionUtility.setParam(false, false);

        byte[] uartKeyStruct = KeyActionUtility.genKeyStruct(mToSetDynamicLRGestureSetting);

        stage.setRequestArray("payload", uartKeyStruct);
        stage.onSendCompletion((isSendSuc, stage2) ->
                _lambda$doSetDynamicLGestureStatusCmd$2(flowObj, isSendSuc, stage2));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    public final void doSetDynamicLRGestureStatusFlow(final FlowObj flowObj) {

        gLogger.d(
                TAG,
                "doSetDynamicLRGestureStatusFlow-begin"
                );

        // The pending list is replaced before the partner check. A cancelled request therefore
        // still leaves the caller's gestures in mToSetDynamicLRGestureSetting.
        mToSetDynamicLRGestureSetting.clear();

        List<LorvevelGestureSettings> gestureList =
                (List<LorvevelGestureSettings>) flowObj.getParameter()
                .get("KEY_DYNAMIC_LR_GESTURE_LIST");

        gLogger.d(TAG, "variable = From API: gesture info: " + getGestureInfoListString(ConvertToGestureInfo(gestureList)));
        gLogger.d(TAG, "variable = Got Before: gesture info: " +
                getGestureInfoListString(mGotDynamicLRGestureSetting));

        mToSetDynamicLRGestureSetting = ConvertToGestureInfo(gestureList);

        if (!mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "error = " + "SetDynamicLRGestureStatus to partner; but partner does not exist.");
            performCancelResult(flowObj, "SetDynamicLRGestureStatus to partner; but partner does not exist.");
            return;
        }

        // Appends every previously read gesture whose id is absent from the API list. Caller
        // entries win on a matching id. For example, read ids {1,2,3} plus request {2} gives the
        // request's 2, then 1 and 3.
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

        // The same merged list goes to partner, then agent, for L and then R. After that, each
        // written key is reloaded on both sides. Only the final reload passes true.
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
     * Same as the L command, but it writes NV key 0xF2D6 with the R layout selected by setParam.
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
                _lambda$doSetDynamicRGestureStatusCmd$3(flowObj, isSendSuc, stage2));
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

    public final void doSetDynamicLRStatusCmd(final FlowObj flowObj, int onoff) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context,
                "SET_DYNAMIC_LR_STATUS");
        // The int is cut to its low byte, so any value above 255 is sent as its low 8 bits.
        stage.setRequestUInt8("onoff", (byte)onoff);

        stage.onSendCompletion((isSendSuc, stage2) ->
                _lambda$doSetDynamicLRStatusCmd$5(flowObj, onoff, isSendSuc, stage2));

        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    public final void doSetGameMicVolume(final FlowObj flowObj) {
        gLogger.d(TAG, "function = " +
                "doSetGameMicVolume" + "-begin");
        Integer volumeLevel =
                (Integer) flowObj.getParameter()
                .get("KEY_GAME_MIC_VOLUME");
        // The accepted range is 0 to 100 inclusive. Out-of-range values cancel the flow and send
        // nothing.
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

    public final void doSetGameChatMixRatio(final FlowObj flowObj) {
        gLogger.d(
                TAG,
                "function = " + "doSetGameChatMixRatio" + "-begin"
                );

        Integer mixRatio =
                (Integer) flowObj.getParameter()
                .get("KEY_GAME_CHAT_MIX_RATIO");
        // The accepted range is 0 to 20 inclusive. Out-of-range values cancel the flow.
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
        // Channel 0 and channel 3 both give side 2, channel 1 gives side 1, and any other channel
        // gives 0.
        if (deviceChannel == 0) {
            side = 2;
        } else if (deviceChannel == 1) {
            side = 1;
        } else if (deviceChannel == 3) {
            side = 2;
        } else {
            side = 0;
        }

        // Behavior 1 turns on vibration only, 2 the buzzer only, and 3 both. Any other value turns
        // both off. For example, behavior 3 on channel 1 calls findMe(1, 1, 1).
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

            byte[] broadcastCode = (byte[]) flowObj.getParameter()
                    .get("KEY_BROADCAST_CODE");
            doSetLeAudioBroadcastCodeCmd(flowObj, broadcastCode);
            gLogger.d(
                    TAG,
                    "doSetLeAudioBroadcastCode-end"
                    );
        }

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

        // Cancels only when the partner is missing and the gestures also target a channel that is
        // not present. Gestures for an existing channel are still sent without a partner.
        if (!mIsPartnerExisting && !IsSetGestureToExistChannel(KeyActionInfo.getToSetGestureSetting())) {
            gLogger.d(TAG, "error = " + "SetGestureStatus" + ": " +
                    "SetGestureInfo to partner; but partner does not exist.");
            updateCancelResult(flowObj, "SetGestureInfo to partner; but partner does not exist.");
            return;
        }

        // Same merge as the dynamic L/R flow, but it works on the static KeyActionInfo lists
        // instead of this object's fields.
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

    public final void doSetDeviceName(final FlowObj flowObj) {
        gLogger.d(TAG, "function = " +
                "setDeviceName" + "-begin");
        // Only earbuds require a partner. Other device types send the name and pass the partner
        // flag through.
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

    public final void doSetMultiAiStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = " +
                "doSetMultiAiStatus" + "-begin");

        // Stored in a field before the partner check, so a cancelled request still leaves the new
        // index in mSetAiIndex.
        mSetAiIndex = (Integer) flowObj.getParameter().get("MULTIAI");
        gLogger.d(TAG, "variable = Ai index: " + mSetAiIndex);
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = " +
                    "doSetMultiAiStatus" + ": " + "Partner is not found.");
        } else {
            // Cleared before sending, so the flag is false at the start of every accepted request.
            // The index is cast to a byte, keeping only its low 8 bits.
            mIsSetPartnerMultiAi = false;
            mLorvevelMmiMgr.setVaIndex((byte) mSetAiIndex, mIsPartnerExisting);
        }
        gLogger.d(TAG, "function = " +
                "doSetMultiAiStatus" + "-end");
    }
}
