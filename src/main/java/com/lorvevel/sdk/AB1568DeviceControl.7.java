package com.lorvevel.sdk;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.model.EnvironmentDetectionInfo;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.model.KeyActionInfo;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelLeAudioGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioMetadata;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns device notifications into SDK results. Most handlers drop the event when mLorvevelSDK has no
 * running flow. Device-pushed updates in notifyUpdateDeviceData go to the global listener instead.
 */
public class AB1568DeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelAncListener {
    LorvevelSDK mLorvevelSDK;

    protected String TAG = "AB1568DeviceControl";

    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    boolean mSidetoneIsOn;

    LorvevelAncSettings mSdkAncSettings;
    /**
     * These fields are volatile because device callbacks write them and other threads read them.
     */
    volatile boolean mIsPartnerExisting;
    volatile boolean mIsSetPartnerMultiAi;
    volatile boolean mIsAgentRight;

    volatile int mSetAiIndex;

    LorvevelLeAudioGroup mLeAudioGroup;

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
                // A role byte that matches neither agent nor partner is ignored, so the gesture
                // flow stays open.
                if(role == AgentPartnerEnum.AGENT.getId()){
                    if(!mIsPartnerExisting){
                        isPartnerEvent = true;
                    }
                }else if(role == AgentPartnerEnum.PARTNER.getId()){
                    isPartnerEvent = true;
                }

                if(isPartnerEvent){
                    if (status == true) {
                        // The requested gesture setting becomes the cached device setting only
                        // after the device confirms the reload.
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
                // For a multi-AI flow, a partner success only records mIsSetPartnerMultiAi and
                // sends no result. An agent success finishes the flow only if no partner exists or
                // the partner already reported success. Every other combination fails the flow,
                // including any false status and an agent event that arrives before the partner's
                // while a partner exists.
                if(role == AgentPartnerEnum.PARTNER.getId() && status == true){
                    mIsSetPartnerMultiAi = true;


                }else if(role == AgentPartnerEnum.AGENT.getId() && status == true && (!mIsPartnerExisting || mIsSetPartnerMultiAi)){
                    LorvevelBaseMsg msg = new  LorvevelBaseMsg();
                    msg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                    // The reply carries mSetAiIndex, the value kept on this object, not anything
                    // taken from the reload event.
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

    @Override
    public final void notifySetDeviceName(byte role, boolean deviceNameRole){
        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    @Override
    public final void notifyReadAncNv(byte[] readData) {
        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){
            // The ANC data is stored only while a flow runs, and no result is sent here.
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

            // The reply echoes the interval stored in the flow parameters and does not read the
            // status byte. The parameter must be present as an Integer, or the unboxing throws.
            int pwOffTime = (Integer) mLorvevelSDK.mRunningFlow.getParameter().get("AUTO_POWER_OFF_INTERVAL");
            timeMsg.setMsgContent(pwOffTime);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, timeMsg);
        }
    }

    @Override
    public final void notifyShareModeState(byte state) {
        gLogger.d(TAG, "function = notifyShareModeState: " + Converter.byte2HexStr(state));

        LorvevelShareModeInfo lorvevelShareModeInfo = new LorvevelShareModeInfo(state);

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
        lorvevelBaseMsg.setMsgContent(lorvevelShareModeInfo);

        // With no flow running, the state is treated as unsolicited and goes to the global
        // listener instead of being dropped.
        if(mLorvevelSDK.mRunningFlow == null){
            gLogger.d(TAG, "error = mRunningFlow is null");
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }else{
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    @Override
    public final void notifySetShareModeStatus(byte status){
        gLogger.d(TAG, "function = notifySetShareModeStatus: " + Converter.byte2HexStr(status));

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;


        // With no flow running, a set-status event is only logged and is not forwarded.
        if(flowObj == null){
            gLogger.d(TAG, "error = mRunningFlow is null");
        }else{
            // Zero is the only success status.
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

    @Override
    public final void notifySidetoneState(byte state) {
        gLogger.d(TAG, "function = notifySidetoneState");

        // The state is only cached here. The sidetone result is sent when the level arrives, so
        // the state must be reported before the level.
        if(state == 0){
            mSidetoneIsOn = false;
        }else{
            mSidetoneIsOn = true;
        }
    }

    @Override
    public final void notifySidetoneLevel(short level) {
        gLogger.d(TAG, "function = notifySidetoneLevel");

        // If no state notification has arrived yet, the field's default of false is reported.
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

    @Override
    public final void notifyTouchOnOff(byte state) {
        LorvevelBaseMsg touchMsg = new  LorvevelBaseMsg();
        touchMsg.setMessageId(LorvevelMessageID.TOUCH_STATUS);
        touchMsg.setMsgContent((int) state);

        // Only 0 and 1 are valid touch states. Any other value is still reported, with its raw
        // number, but as a failure. No running-flow check is made here.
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

    @Override
    public final void notifyPartnerIsExisting(boolean status){
        gLogger.d(TAG, "function = notifyPartnerIsExisting");

        // The partner flag is cached before the flow check, so later gesture and multi-AI
        // decisions see it even when no flow was running.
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

    @Override
    public final void notifySetAncPassThruGain(short ancPassTruGain){
        gLogger.d(TAG, "function = notifySetAncPassThruGain");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){
            // When the settings are marked to be saved, no result is sent from this handler.
            if(mSdkAncSettings.getSaveOrNot() == false) {
                List<LorvevelAncSettings> berList = new LinkedList<>();
                berList.add(mSdkAncSettings);

                LorvevelAncStatusMsg lorvevelAncMsg = new LorvevelAncStatusMsg(berList);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelAncMsg);
            }
        }
    }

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

    @Override
    public final void notifyLeakageDetectionStatus(byte subCode, byte status, byte[] data, AgentPartnerEnum role) {
        gLogger.d(TAG, "function = notifyLeakageDetectionStatus");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if(flowObj == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }else if(flowObj != null){
            // Any nonzero status fails the flow before the payload is looked at.
            if(status != (byte) 0x00){
                String strFailMsg = "Status is wrong: " + status;
                gLogger.d(TAG, "error = notifyLeakageDetectionStatus: " + strFailMsg);

                updateFailResult(mLorvevelSDK.mRunningFlow, strFailMsg);

                return;
            }

            // Sub-codes other than 0x00 are ignored once the status check has passed.
            if(subCode == (byte)0x00){
                if(data != null){
                    // Only a 3-byte payload whose first byte is 0x01 produces a result. Any other
                    // non-null payload sends neither a result nor a failure, so the flow is left
                    // running.
                    if(data.length == 3 && data[0] == (byte)0x01){
                        LorvevelSealingInfo lorvevelSealingInfo = new LorvevelSealingInfo();

                        // data[1] is the agent's value and data[2] the partner's, so the ear they
                        // map to depends on which side the agent is. For example, with the agent
                        // on the right, {0x01, 5, 9} gives right 5 and left 9.
                        if(mIsAgentRight){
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

    @Override
    public final void notifyUpdateDeviceData(int updateID, Object data) {
        // Device-pushed updates are reported through updateGlobalResult, whether or not a flow is
        // running.
        if (updateID == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_INFO.getValue()) {
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);

            EnvironmentDetectionInfo environmentDetectionInfo = (EnvironmentDetectionInfo) data;
            LorvevelEnvironmentDetectionInfo lorvevelEnvInfo = null;

            // The two stationary-noise arguments are swapped by side, so the same argument
            // positions mean the same ear whichever side is the agent.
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

            // The group report is held, not sent. Only a metadata report (8714) stops this timer
            // and delivers the combined group.
            mLeAudioGroup = this.genBisGroup(eventData);
            this.startTimerForLeAudioGroup();
        }else if(updateID == 8714){
            // LE Audio metadata report
            if(mLeAudioGroup == null){
                return;
            }

            this.stopTimerForLeAudioGroup();
            byte[] eventData = (byte[])data;

            LorvevelLeAudioMetadata[] metadatas = this.genMetadata(eventData);
            // Metadata is paired with subgroups by array position, up to the shorter array. An
            // entry whose subGroupId differs from the subgroup index at the same position is
            // skipped rather than searched for.
            for(int i=0; i < metadatas.length && i < mLeAudioGroup.subGroups.length; ++i){
                LorvevelLeAudioSubGroup subGroup = mLeAudioGroup.subGroups[i];
                if(subGroup.index == metadatas[i].subGroupId){
                    subGroup.metadata = metadatas[i].metadata;
                }
            }

            this.callbackPaReport();
        }else if(updateID == 8706){
            // LE Audio BIG sync
            byte[] eventData = (byte[])data;
            // Byte 7 is read, so the event needs at least 8 bytes. Null or shorter events are
            // dropped without any callback.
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
            // Byte 6 is read, so the event needs at least 7 bytes. Null or shorter events are
            // dropped.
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
            // Any nonzero byte counts as encryption supported.
            if(eventData[6] == 0){
                isSupportEncryption = false;
            }else{
                isSupportEncryption = true;
            }

            leaudioMsg.setMsgContent(isSupportEncryption);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, leaudioMsg);

        }else if(updateID == LorvevelNotifyModuleId.NOTIFY_UNKNOWN.getValue()){
            // Unrecognised notifications are forwarded as raw bytes so that callers can decode
            // them.
            byte[] eventData = (byte[])data;

            LorvevelBaseMsg leaudioMsg = new LorvevelBaseMsg();
            leaudioMsg.setMessageId(LorvevelMessageID.UNKNOWN_NOTIFY_FROM_DEVICE);
            leaudioMsg.setMsgContent(eventData);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, leaudioMsg);
        }
    }
}
