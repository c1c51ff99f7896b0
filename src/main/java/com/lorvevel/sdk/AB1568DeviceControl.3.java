package com.lorvevel.sdk;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.model.KeyActionInfo;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.message.LorvevelOTAInfo;
import com.lorvevel.sdk.api.message.LorvevelOTAInfoMsg;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.DeviceType;
import java.util.ArrayList;
import java.util.List;

/**
 * Device control that turns each flow step into requests on the MMI and ANC managers and listens
 * for their replies. Every do* method takes the FlowObj of the running flow.
 */
public class AB1568DeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelAncListener {

    protected String TAG = AB1568DeviceControl.class.getSimpleName();

    LorvevelSDK mLorvevelSDK;
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    LorvevelDevice mLorvevelDevice;
    LorvevelDevice mLorvevelDevicePartner;

    /**
     * These flags are volatile so that a value written on one thread is seen by the flow methods
     * when they run on another.
     */
    volatile boolean mIsAgentRight;
    volatile boolean mIsPartnerExisting;

    volatile int mFindMeState;
    volatile int mFindMeChannel;
    LorvevelMmiMgr mLorvevelMmiMgr;

    LorvevelAncSettings mSdkAncSettings;
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelAncMgr mLorvevelAncMgr;


    public final void doGetBatteryInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetBatteryInfo-begin");
        mLorvevelMmiMgr.getBattery(AgentPartnerEnum.AGENT.getId());
        if (flowObj.isPartnerExisting()) {
            mLorvevelMmiMgr.getBattery(AgentPartnerEnum.PARTNER.getId());
        }
        gLogger.d(TAG, "function = doGetBatteryInfo-end");
    }

    /**
     * Reads the partner flag from the field, while doGetBatteryInfo reads it from the FlowObj.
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
            // The partner is given the agent's target address, marked TWS_SLAVE and not
            // connectable. Only the agent stays connectable.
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
     * Starts a fresh info object on each get. doSetEarCanalCompensationStatus writes into this
     * object, so a get must run first.
     */
    public final void doGetEarCanalCompensationStatus(FlowObj flowObj) {
        gLogger.d(TAG, "doGetEarCanalCompensationStatus-begin");
        mEarCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();
        mLorvevelAncMgr.getEarCanalCompensationStatus(true);
        gLogger.d(TAG, "doGetEarCanalCompensationStatus-end");
    }

    public final void doGetEnvironmentDetectionInfo(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-begin");
        mLorvevelAncMgr.getEnvironmentDetectionStatus();
        mLorvevelAncMgr.getEnvironmentDetectionInfo();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-end");
    }

    public final void doGetEnvironmentDetectionStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-begin");
        mLorvevelAncMgr.getEnvironmentDetectionStatus();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-end");
    }

    /**
     * Answers from the cached find-me fields without asking the device, and completes the flow at
     * once with success.
     */
    public final void doGetFindMyBuds(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetFindMyBuds-begin");
        LorvevelMyBudsInfo myBudsInfo = new LorvevelMyBudsInfo();
        myBudsInfo.setTargetDeviceChannel(mFindMeChannel);
        myBudsInfo.setBehavior(mFindMeState);
        LorvevelBaseMsg obj = new LorvevelMyBudsMsg(myBudsInfo);
        obj.setMsgContent(myBudsInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, obj);
        gLogger.d(TAG, "function = doGetFindMyBuds-end");
    }

    // Requests the game mic volume from the device
    public final void doGetGameMicVolume(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGameMicVolume-begin");
        mLorvevelMmiMgr1568.getGameMicVolume();
        gLogger.d(TAG, "function = doGetGameMicVolume-end");
    }

    // Requests the game-chat mix ratio from the device
    public final void doGetGameChatMixRatio(FlowObj flowObj){
        gLogger.d(TAG, "function = doGetGameChatMixRatio-begin");
        mLorvevelMmiMgr1568.getGameChatMixRatio();
        gLogger.d(TAG, "function = doGetGameChatMixRatio-end");
    }

    // Requests the share mode state from the device
    public final void doGetShareModeState(FlowObj flowObj){
        gLogger.d(TAG, "function = doGetShareModeState-begin");
        mLorvevelMmiMgr1568.getShareModeState();
        gLogger.d(TAG, "function = doGetShareModeState-end");
    }

    public final void doGetGestureStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGestureStatus-begin");

        // The cached gesture list is cleared first so that the key-map replies fill it fresh.
        KeyActionInfo.clearGotGestureSetting();
        gLogger.d(TAG, "variable = mIsPartnerExisting: " + mIsPartnerExisting);

        mLorvevelMmiMgr.getKeyMap(true, mIsPartnerExisting);

        gLogger.d(TAG, "function = doGetGestureStatus-end");
    }

    public final void doGetLeAudioBisStateFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doGetLeAudioBisState-begin");
        doGetLeAudioBisStateCmd(flowObj);
        gLogger.d(TAG, "doGetLeAudioBisState-end");
    }

    /**
     * Earbuds need both buds present. Headsets go ahead without a partner.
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

        // Reports the SDK-wide FOTA status and does not ask the device.
        LorvevelOTAInfo info = new LorvevelOTAInfo();
        info.setFotaStatus(mLorvevelSDK.gFotaStatus);
        LorvevelOTAInfoMsg obj = new LorvevelOTAInfoMsg(info);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, obj);
        gLogger.d(TAG, "function = doGetRunningOTAInfo-end");
    }

    public final void doGetSealingStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetSealingStatus-begin");
        // The partner check runs before the headset check, so a headset without a partner is
        // cancelled with the earbuds message.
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

        // Only earbuds with a partner get this far.
        mLorvevelMmiMgr.doLeakageDetection(true);
        gLogger.d(TAG, "function = doGetSealingStatus-end");
    }

    // Requests the sidetone state and level from the device
    public final void doGetSidetoneStatus(FlowObj flowObj){
        gLogger.d(TAG, "function = doGetSidetoneStatus-begin");
        mLorvevelMmiMgr1568.getSidetoneState();
        mLorvevelMmiMgr1568.getSidetoneLevel();
        gLogger.d(TAG, "function = doGetSidetoneStatus-end");
    }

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

    public final void doGetTwsConnectStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetTwsConnectStatus-begin");
        // The agent channel is requested before the partner existence.
        mLorvevelMmiMgr.checkAgentChannel();
        mLorvevelMmiMgr.checkPartnerExistence();
        gLogger.d(TAG, "function = doGetTwsConnectStatus-end");
    }

    public final void doPlayLeAudioBisSubGroupFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doPlayLeAudioBisSubGroup-begin");
        // The parameter key is spelled "KEY_BIS_PLAY_SBUGROUP" and must match that spelling
        // exactly.
        doPlayLeAudioBisSubGroupCmd(flowObj, (LorvevelLeAudioSubGroup) flowObj.getParameter().get("KEY_BIS_PLAY_SBUGROUP"));
        gLogger.d(TAG, "doPlayLeAudioBisSubGroup-end");
    }

    /**
     * Builds the gesture list to write back from the list last read by doGetGestureStatus. If that
     * read has not filled it, the list to set comes out empty.
     */
    public final void doResetGestureStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doResetGestureStatus-begin");
        int resetId = (int) flowObj.getParameter().get("RESET_GESTURE");

        // 255 resets every gesture: the list to set is cleared and nothing from the read list is
        // kept.
        if (resetId == 255) {
            KeyActionInfo.clearToSetGestureSetting();
        } else {
            gLogger.d(TAG, "variable = mIsAgentRight: " + mIsAgentRight);
            // Without a partner, 253 is refused when the agent is right and 254 is refused when
            // the agent is left.
            if ((!mIsPartnerExisting && mIsAgentRight && resetId == 253) ||
                (!mIsPartnerExisting && !mIsAgentRight && resetId == 254)) {
                gLogger.d(TAG, "error = flowObj: " + "ResetGestureInfo to partner; but partner does not exist.");
                updateCancelResult(flowObj, "ResetGestureInfo to partner; but partner does not exist.");
                return;
            }

            // 254 drops gestures with even IDs and any other value drops odd IDs. With read IDs
            // [1,2,3,4], 254 keeps [1,3] and 253 keeps [2,4].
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
        mLorvevelMmiMgr.setKeyMap(true, mIsPartnerExisting);
        gLogger.d(TAG, "function = doResetGestureStatus-end");
    }

    public final void doResetLeAudioBisFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doResetLeAudioBis-begin");
        doResetLeAudioBisCmd(flowObj);
        gLogger.d(TAG, "doResetLeAudioBis-end");
    }

    public final void doRestoreAncUserTriggerCoef(FlowObj flowObj) {
        gLogger.d(TAG, "doRestoreAncUserTriggerCoef-begin");
        mLorvevelAncMgr.updateAncUserTriggerResultAsFactory(mIsPartnerExisting);
        gLogger.d(TAG, "doRestoreAncUserTriggerCoef-end");
    }

    public final void doScanLeAudioBroadcastSourceFlow(FlowObj flowObj){
        gLogger.d(TAG, "doScanLeAudioBroadcastSource-begin");
        doScanLeAudioBroadcastSourceBisCmd(flowObj, (int) flowObj.getParameter().get("KEY_BIS_SCAN_MODE"));
        gLogger.d(TAG, "doScanLeAudioBroadcastSource-end");
    }

    public final void doSelectLeAudioBroadcastSourceFlow(FlowObj flowObj){
        gLogger.d(TAG, "doSelectLeAudioBroadcastSource-begin");
        doSelectLeAudioBroadcastSourceCmd(flowObj, (LorvevelLeAudioBroadcastSource) flowObj.getParameter().get("KEY_BIS_BROADCAST_SOURCE"));
        gLogger.d(TAG, "doSelectLeAudioBroadcastSource-end");
    }

    public final void doSendCustomCommand(FlowObj flowObj){
        // Both values are cast straight from the map, so a missing key or a wrong boxed type
        // throws at this point.
        byte customCmd[] = (byte[])flowObj.getParameter().get("SEND_CUSTOM_CMD");
        byte respType = (byte)flowObj.getParameter().get("RESP_CUSTOM_TYPE");
        mLorvevelMmiMgr.sendCustomCommand(customCmd, respType);
    }

    public final void doSetAdvancedPassthroughStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-begin");
        int statusInt = (int)flowObj.getParameter().get("ADVANCED_PASSTHROUGH_STATUS");

        // Only 0 and 1 send a command. Any other value sends nothing.
        if (statusInt == 0) {
            mLorvevelMmiMgr1568.setAdvancedPassthroughStatus(false); //false means OFF status
        } else if (statusInt == 1) {
            mLorvevelMmiMgr1568.setAdvancedPassthroughStatus(true); //true means ON status
        }
        gLogger.d(TAG, "function = doSetAdvancedPassthroughStatus-end");
    }

    /**
     * Every parameter is unboxed from the map, so a missing key throws NullPointerException before
     * anything is sent.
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
        // Both branches give the same byte, so -1 reaches the manager as -1.
        byte wayStage = (ancMode == -1) ? (byte)-1 : (byte)ancMode;

        // a mapped filter of 0 means ANC off
        if (mappedFilter == 0) {
            mLorvevelMmiMgr.turnAncOff(wayStage);
            return;
        } else {
            // On the save path the NV settings are read before the filter and gain are applied,
            // and saved only after both are sent.
            if (saveOrNot) {
                readAncNV();
            }
            mLorvevelMmiMgr.turnAncOn((byte) mappedFilter, (byte) ancAncMode, wayStage);
            // Gain is scaled by 100 and truncated: 0.5 gives 50 and 1.237 gives 123.
            mLorvevelMmiMgr.setAncPassThruGain((short) (gain * 100), wayStage, false);
            if (saveOrNot) {
                saveAncSettingToNv();
            }
        }

        gLogger.d(TAG, "function = doSetAncSettings-end");
    }

    public final void doSetAutoPlayPauseStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-begin");

        boolean statusInt = (boolean)flowObj.getParameter().get("AUTO_PAUSE_ONOFF");
        mLorvevelMmiMgr1568.setAutoPlayPauseStatus(statusInt);

        gLogger.d(TAG, "function = doSetAutoPlayPauseStatus-end");
    }

    public final void doSetAutoPowerOffStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetAutoPowerOffStatus-begin");

        // Minutes become seconds: 5 gives 300. A value of 0 or less turns the feature off. Above
        // about 35.7 million minutes the int product overflows.
        int timeIndex = (int)flowObj.getParameter().get("AUTO_POWER_OFF_INTERVAL") * 60; //Minute conversion to second
        boolean statusInt = (timeIndex > 0) ? true : false;
        mLorvevelMmiMgr1568.setAutoPowerOffStatus(statusInt, timeIndex);

        gLogger.d(TAG, "function = doSetAutoPowerOffStatus-end");
    }

    public final void doSetDeviceName(FlowObj flowObj) {
        gLogger.d(TAG, "function = setDeviceName-begin");

        // Earbuds without a partner are cancelled. Otherwise the name is sent with the partner
        // flag, so a present partner is included.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS && !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = setDeviceName: " + "Partner is not found.");
        } else {
            String deviceName = (String) flowObj.getParameter().get("DEVICE_NAME");
            mLorvevelMmiMgr.setClassicDeviceName(deviceName, mIsPartnerExisting);
        }

        gLogger.d(TAG, "function = setDeviceName-end");
    }

    public final void doSetEarCanalCompensationStatus(FlowObj flowObj) {
        gLogger.d(TAG, "doSetEarCanalCompensationStatus-begin");
        LorvevelEarCanalCompensationInfo info = (LorvevelEarCanalCompensationInfo) flowObj.getParameter().get("EAR_CANAL_COMPENSATION_STATUS");
        // Throws NullPointerException if the get step has not created the info object yet.
        mEarCanalCompensationInfo.setEarCanalCompensationOnOff(info.getEarCanalCompensationOnOff());
        // The set path sends the same request as the get path, but with false instead of true.
        mLorvevelAncMgr.getEarCanalCompensationStatus(false);
        gLogger.d(TAG, "doSetEarCanalCompensationStatus-end");
    }

    public final void doSetEnvironmentDetectionStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetEnvironmentDetectionStatus-begin");

        int statusInt = (int)flowObj.getParameter().get("KEY_ENVIRONMENT_DETECTION_STATUS");

        // Only 0 and 1 send a command. Any other value sends nothing.
        if (statusInt == 0) {
            mLorvevelAncMgr.setEnvironmentDetectionStatus(false);
        } else if (statusInt == 1) {
            mLorvevelAncMgr.setEnvironmentDetectionStatus(true);
        }

        gLogger.d(TAG, "function = doSetEnvironmentDetectionStatus-end");
    }

    public final void doSetFindMyBuds(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetFindMyBuds-begin");

        // Channel maps to side: 0 gives 2, 1 gives 1, 2 gives 0, and 3 gives 2. Any other value
        // leaves the side at 0.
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

        // Behavior 1 sends soundOrLight 0 with onoff 1, 2 sends 1 with 0, and 3 sends 1 with 1.
        // Any other value sends 0 with 0.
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
}
