package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.model.EnvironmentDetectionInfo;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelAdaptiveEqInfo;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioMetadata;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelWindInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.DeviceType;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Translates MMI and ANC library callbacks into SDK messages. Unsolicited device notifications go
 * out through updateGlobalResult; replies to the flow that is running go out through updateResult.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {

    protected String TAG = AB158xDeviceControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelSDK mLorvevelSDK;
    LorvevelAncSettings mSdkAncSettings = null;
    /**
     * Volatile so a role change written on one thread is seen by the notification callbacks that
     * read it, without locking. It decides whether agent and partner values are swapped.
     */
    volatile boolean mIsAgentRight;
    /**
     * Holds a broadcast group from its 8705 notification until the matching 8714 metadata arrives,
     * so the metadata can be merged before anything is reported.
     */
    LorvevelLeAudioGroup mLeAudioGroup;

    @Override
    public final void notifyUpdateDeviceData(int notifyModuleId, Object updateInfo) {
        if(notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            // Assumes at least 4 bytes: b[0] is the filter and b[3] the ANC mode. A shorter array
            // throws rather than returning early like the other branches.
            byte[] b = (byte[])updateInfo;
            // mSdkAncSettings starts null, so it must be assigned before the first ANC
            // notification arrives.
            mSdkAncSettings.setAncPassthruFilter(b[0]);
            int sdkFilter = queryCustomFilter();
            List<LorvevelAncSettings> rList = new LinkedList<>();
            LorvevelAncSettings settings = new LorvevelAncSettings();
            settings.setFilter(sdkFilter);
            settings.setAncMode(b[3]);
            // The reported gain depends on the filter family: ANC filters report the ANC gain,
            // every pass-through variant reports the pass-through gain, and any other filter
            // reports 0.0.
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
            byte[] b = (byte[])updateInfo;

            // A payload under 2 bytes is dropped silently, and no message is sent.
            if (b.length < 2) {
                return;
            }
            LorvevelAdaptiveEqInfo info;

            // A headset is a single device, so the two bytes keep their order without checking the
            // agent side.
            if (LorvevelSDK.getInst().getDeviceType() == DeviceType.HEADSET) {
                info = new LorvevelAdaptiveEqInfo(b[0], b[1]);
            } else {
                if (!mIsAgentRight) {
                    info = new LorvevelAdaptiveEqInfo(b[0], b[1]);
                } else {
                    // The payload lists the agent first. When the agent is the right earbud the
                    // bytes are swapped, the same way the environment detection branch swaps its
                    // stationary noise values.
                    info = new LorvevelAdaptiveEqInfo(b[1], b[0]);
                }
            }

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
            msg.setMsgContent(info);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        else if (notifyModuleId == LorvevelNotifyModuleId.NOTIFY_WIND_INFO.getValue()) {
            byte[] b = (byte[])updateInfo;

            // A payload needs 3 bytes, two for speed and one for level. Anything shorter is
            // ignored.
            if (b.length < 3) {
                return;
            }

            // b[1] is passed as the first byte and b[0] as the second. Java's short is signed, so
            // a raw value above 32767 becomes a negative speed.
            short speed = Converter.bytesToShort(b[1], b[0]);
            // The speed arrives in hundredths, so a raw value of 272 becomes 2.72.
            double speedInKph = speed / 100.0;
            byte level = b[2];

            LorvevelWindInfo info = new LorvevelWindInfo(speedInKph, level);

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.WIND_INFO);
            msg.setMsgContent(info);

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        // LE audio broadcast source
        else if (notifyModuleId == 8704) {
            byte[] data = (byte[]) updateInfo;

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_BROADCAST_SOURCE);
            msg.setMsgContent(genBisBroadcastSource(data));

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        // LE audio broadcast group; its metadata follows in a later notification
        else if (notifyModuleId == 8705) {
            byte[] data = (byte[]) updateInfo;

            // This is only stored, not reported. The report comes from the 8714 branch once
            // metadata arrives.
            mLeAudioGroup = genBisGroup(data);

            // Time limit for the metadata. The 8714 branch stops this timer before merging.
            startTimerForLeAudioGroup();
        }
        // LE audio sub group metadata
        else if (notifyModuleId == 8714) {
            // Metadata with no pending group is ignored.
            if (mLeAudioGroup == null) {
                return;
            }

            stopTimerForLeAudioGroup();

            byte[] data = (byte[]) updateInfo;

            LorvevelLeAudioMetadata[] metadata = genMetadata(data);

            // The timer is already stopped at this point. Returning here reports nothing for the
            // pending group.
            if (metadata == null || mLeAudioGroup.subGroups == null) {
                return;
            }

            // Metadata and sub groups are paired by position, up to the shorter of the two arrays.
            // A pair is merged only when the sub group index equals the metadata's sub group ID.
            // Sub groups that don't match keep their old metadata, and the report still goes out.
            for (int i=0; i<metadata.length && i<mLeAudioGroup.subGroups.length; i++) {
                LorvevelLeAudioSubGroup sg = mLeAudioGroup.subGroups[i];
                if (sg.index == metadata[i].subGroupId) {
                    sg.metadata = metadata[i].metadata;
                }
            }

            callbackPaReport();
        }
        // LE audio BIG sync
        else if (notifyModuleId == 8706) {
            byte[] data = (byte[]) updateInfo;

            // A null payload or one shorter than 8 bytes is ignored. The value sits at offset 7.
            if (data == null || data.length < 8) {
                return;
            }

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_SYNC);
            // The cast sign-extends, so a byte above 127 is reported as a negative int.
            msg.setMsgContent((int) data[7]);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        // LE audio BIS terminated
        else if (notifyModuleId == 8707) {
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
            byte[] data = (byte[]) updateInfo;

            if (data == null || data.length < 7) {
                return;
            }

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.LEAUDIO_BIG_INFO);
            // Any nonzero byte at offset 6 counts as true.
            msg.setMsgContent(data[6] != 0);
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
        // group chat list info
        else if (notifyModuleId == 8965) {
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

    @Override
    public final void notifyUpdateDeviceStatus(int notifyModuleId, int updateStatus) {
        if(notifyModuleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            // Here the int itself is the filter. Unlike the payload path, no ANC mode is set on
            // the reported settings.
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
            // -1 marks the levels this notification does not carry. Only the agent level is real
            // here.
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
            // Any nonzero state is reported as connected.
            baseMsg.setMsgContent( updateStatus != 0 );

            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, baseMsg);

            // Refreshes the TWS connection status with no listener, so only global listeners see
            // that result.
            getTwsConnectStatus(null);

            // The role check runs only for a state of exactly 1, not for every nonzero value.
            if (updateStatus == 1) {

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

    @Override
    public final void notifyWindDetectionStatus(byte code, byte info) {
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        // Results are reported under the environment detection status ID. A code of 0 means
        // success and the info byte is the value; any other code becomes an error message.
        msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);

        if (code == 0) {
            msg.setMsgContent((int) info);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            msg.setMsgContent(getEDErrorMsg(code));
            updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
        }
    }

    @Override
    public final void notifyWindInfo(byte code, byte[] info) {
        gLogger.d(TAG, "notifyWindInfo");
        // Without a running flow there is nobody to answer, so the result is dropped.
        if (this.mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.WIND_INFO);

        if (code == 0) {
            // Unlike the notification path, info is not length-checked here. A success reply needs
            // at least 3 bytes.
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

    @Override
    public final void onResponseTimeout() {

        // The running flow is captured once, so the check and the handler below work on the same
        // object.
        FlowObj currentFlowObj = mLorvevelSDK.mRunningFlow;
        if (currentFlowObj == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // The text passed is the flow enum name, so the result reads "TIMEOUT: " followed by that
        // name. A false return means the flow had no handler of its own, and the generic timeout
        // below is sent.
        if (!performTimeoutResult(currentFlowObj, "" + mLorvevelSDK.mRunningFlow.getFlowEnum())) {

            LorvevelBaseMsg msg = null;
            // The field is read again here. If it has been cleared by then, the timeout goes out
            // with a null message.
            if (mLorvevelSDK.mRunningFlow != null) {
                gLogger.d(TAG, "error = onResponseTimeout: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
                msg = new LorvevelBaseMsg();
                msg.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                msg.setMsgContent("TIMEOUT: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
            }

            updateResult(LorvevelStatusCode.STATUS_TIMEOUT, msg);
        }
    }

    @Override
    public final void onStopped(String error) {

        gLogger.d(TAG, "function = onStopped: " + error);

        FlowObj currentFlowObj = mLorvevelSDK.mRunningFlow;
        if (currentFlowObj == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // A false return means the flow had no handler of its own, so the generic failure below is
        // sent. It goes out with a null message if the running flow has been cleared by then.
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
     * These wrappers only add a status word in front of the text, so an error "X" becomes "CANCEL:
     * X", "FAIL: X" or "TIMEOUT: X".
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

    @Override
    public final void playLeAudioBisSubGroup(LorvevelLeAudioSubGroup subGroup, @Nullable LorvevelDeviceListener listenerCallback) {
        Map<String, Object> parames = new HashMap<>();
        // The execution step has to read the sub group back using exactly this key spelling.
        parames.put("KEY_BIS_PLAY_SBUGROUP", subGroup);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.PLAY_SUBGROUP_BIS, LorvevelMessageID.LEAUDIO_PLAY_BIS, parames, listenerCallback);
        flow.setExecution( (f) -> doPlayLeAudioBisSubGroupFlow(f) );
        flow.setUpdate( (code, msg) -> performChangedResult(code, msg) );
        // The flow is queued, not run here. doPlayLeAudioBisSubGroupFlow runs when the SDK starts
        // it, and its result comes back through performChangedResult.
        mLorvevelSDK.addFlow(flow);
    }
}
