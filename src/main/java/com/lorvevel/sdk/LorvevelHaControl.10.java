package com.lorvevel.sdk;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelHaCompensationInfo;
import com.lorvevel.sdk.api.utils.ChipType;
import java.util.HashMap;

/**
 * Hearing-aid and PSAP flow entry points. Each flow checks the device capability first, then reads
 * typed values from the flow parameters and issues one or more commands on that same flow.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    String TAG = "LorvevelHaControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    /**
     * Must be assigned before any flow that checks capabilities runs. Those guards dereference it,
     * so a null here throws instead of cancelling the flow.
     */
    LorvevelSDK mLorvevelSDK;

    public final void doGetTuningModeStatusFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetTuningModeStatus-begin");

        // Either HA or PSAP support is enough. When neither is present, the flow is cancelled with
        // a message and returns before any parameter is read.
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        doGetTuningModeStatusCmd(flow);

        gLogger.d(TAG, "function = doGetTuningModeStatus-end");
    }

    /**
     * There is no capability check here, so the command is issued on every device.
     */
    public final void doGetVividPtGainTableFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetVividPtGainTable-begin");

        doGetVividPtGainTableCmd(flow);

        gLogger.d(TAG, "function = doGetVividPtGainTable-end");
    }

    public final void doGetVividPtGainTableMaxCountFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetVividPtGainTableMaxCount-begin");

        doGetVividPtGainTableMaxCountCmd(flow);

        gLogger.d(TAG, "function = doGetVividPtGainTableMaxCount-end");
    }

    public final void doSetHaUserEQSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetHaUserEQSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        // Each cast unboxes an Object from the parameter map. A missing key throws
        // NullPointerException, and a value of the wrong boxed type throws ClassCastException.
        int leftOverall = (int) flow.getParameter().get("KEY_HA_USER_EQ_LEFT_OVERALL");
        HashMap<Integer, Integer> leftBands = (HashMap<Integer, Integer>) flow.getParameter().get("KEY_HA_USER_EQ_LEFT_BANDS");
        int rightOverall = (int) flow.getParameter().get("KEY_HA_USER_EQ_RIGHT_OVERALL");
        HashMap<Integer, Integer> rightBands = (HashMap<Integer, Integer>) flow.getParameter().get("KEY_HA_USER_EQ_RIGHT_BANDS");
        boolean leftOnOff = (boolean) flow.getParameter().get("KEY_HA_USER_EQ_LEFT_ONOFF");
        boolean rightOnOff = (boolean) flow.getParameter().get("KEY_HA_USER_EQ_RIGHT_ONOFF");

        // Both commands go on the same flow, with the gain sent before the on/off switch.
        doSetUserEQGainCmd(flow, leftOverall, leftBands, rightOverall, rightBands);
        doSetUserEQSwitchCmd(flow, leftOnOff, rightOnOff);

        gLogger.d(TAG, "function = doSetHaUserEQSetting-end");
    }

    /**
     * Reads the same parameter keys and issues the same two commands as the non-coarse user EQ
     * flow.
     */
    public final void doSetHaCoarseUserEQSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetHaCoarseUserEQSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        int leftOverall = (int) flow.getParameter().get("KEY_HA_USER_EQ_LEFT_OVERALL");
        HashMap<Integer, Integer> leftBands = (HashMap<Integer, Integer>) flow.getParameter().get("KEY_HA_USER_EQ_LEFT_BANDS");
        int rightOverall = (int) flow.getParameter().get("KEY_HA_USER_EQ_RIGHT_OVERALL");
        HashMap<Integer, Integer> rightBands = (HashMap<Integer, Integer>) flow.getParameter().get("KEY_HA_USER_EQ_RIGHT_BANDS");
        boolean leftOnOff = (boolean) flow.getParameter().get("KEY_HA_USER_EQ_LEFT_ONOFF");
        boolean rightOnOff = (boolean) flow.getParameter().get("KEY_HA_USER_EQ_RIGHT_ONOFF");

        doSetUserEQGainCmd(flow, leftOverall, leftBands, rightOverall, rightBands);
        doSetUserEQSwitchCmd(flow, leftOnOff, rightOnOff);

        gLogger.d(TAG, "function = doSetHaCoarseUserEQSetting-end");
    }

    public final void doSetBeamformingSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetBeamformingSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        // The ambient flag comes from the mode-control key, not from a key named for ambient.
        boolean beamformingOnOff = (boolean) flow.getParameter().get("KEY_HA_BEAMFORMING_ONOFF");
        boolean ambientOnOff = (boolean) flow.getParameter().get("KEY_HA_BEAMFORMING_MODE_CONTROL_ONOFF");

        doSetBeamformingSettingCmd(flow, beamformingOnOff, ambientOnOff);

        gLogger.d(TAG, "function = doSetBeamformingSetting-end");
    }

    /**
     * There is no capability check here. The mode value is passed through unvalidated.
     */
    public final void doSetHearThroughModeFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetHearThroughMode-begin");

        int mode = (int) flow.getParameter().get("KEY_HEAR_THROUGH_MODE");
        doSetHearThroughModeCmd(flow, mode);

        gLogger.d(TAG, "function = doSetHearThroughMode-end");
    }

    public final void doSetMicControlChannelFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetMicControlChannel-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        int channel = (int) flow.getParameter().get("KEY_HA_MIC_CONTROL_CHANNEL");
        doSetMicControlChannelCmd(flow, channel);

        gLogger.d(TAG, "function = doSetMicControlChannel-end");
    }

    public final void doSetInrSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetInrSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        boolean leftOnOff = (boolean) flow.getParameter().get("KEY_HA_LEFT_INR_ONOFF");
        int leftSensitivity = (int) flow.getParameter().get("KEY_HA_LEFT_INR_SENSITIVITY");
        int leftIntensity = (int) flow.getParameter().get("KEY_HA_LEFT_INR_INTENSITY");
        boolean rightOnOff = (boolean) flow.getParameter().get("KEY_HA_RIGHT_INR_ONOFF");
        int rightSensitivity = (int) flow.getParameter().get("KEY_HA_RIGHT_INR_SENSITIVITY");
        int rightIntensity = (int) flow.getParameter().get("KEY_HA_RIGHT_INR_INTENSITY");

        doSetInrSettingCmd(flow, leftOnOff, leftSensitivity, leftIntensity,
                rightOnOff, rightSensitivity, rightIntensity);

        gLogger.d(TAG, "function = doSetInrSetting-end");
    }

    public final void doGetVolumeLevelSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetVolumeLevelSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        // Five reads are issued on one flow in this order, starting with the level-mode max count.
        doGetLevelModeMaxCountCmd(flow);
        doGetLevelSyncSwitchCmd(flow);
        doGetLevelIndexCmd(flow);
        doGetVolumeSyncSwitchCmd(flow);
        doGetVolumeIndexCmd(flow);

        gLogger.d(TAG, "function = doGetVolumeLevelSetting-end");
    }

    public final void doGetWnrOnOffFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetWnrOnOff-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        doGetWnrOnOffCmd(flow);

        gLogger.d(TAG, "function = doGetWnrOnOff-end");
    }

    public final void doGetVividPtModeFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetVividPtMode-begin");

        doGetVividPtModeCmd(flow);

        gLogger.d(TAG, "function = doGetVividPtMode-end");
    }

    public final void doGetVividPtAfcSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetVividPtAfcSetting-begin");

        // This flow is gated on Vivid PT support only, not on HA or PSAP support.
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isVividPtSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        doGetVividPtAfcSettingCmd(flow);

        gLogger.d(TAG, "function = doGetVividPtAfcSetting-end");
    }

    public final void doGetVividPtLdnrSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetVividPtLdnrSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isVividPtSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        doGetVividPtLdnrSettingCmd(flow);

        gLogger.d(TAG, "function = doGetVividPtLdnrSetting-end");
    }

    public final void doSetInEarDetectionOnOffFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetInEarDetectionOnOff-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        // The on/off value arrives as an Integer, not a Boolean. Passing a Boolean under this key
        // fails the cast.
        int onOff = (int) flow.getParameter().get("KEY_HA_INEAR_DETECTION_ONOFF");
        doSetInearDetectionOnOffCmd(flow, onOff);

        gLogger.d(TAG, "function = doSetInEarDetectionOnOff-end");
    }

    public final void doRestoreSidetoneSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doRestoreSidetoneSetting-begin");

        // This flow is gated on sidetone-with-beamforming support rather than on HA or PSAP
        // support.
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        int type = (int) flow.getParameter().get("KEY_SIDETONE_RESTORE_TYPE");

        doRestoreSidetoneSettingCmd(flow, type);

        gLogger.d(TAG, "function = doRestoreSidetoneSetting-end");
    }

    public final void doSetAfcSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetAfcSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        boolean leftOnOff = (boolean) flow.getParameter().get("KEY_HA_LEFT_AFC_ONOFF");
        boolean rightOnOff = (boolean) flow.getParameter().get("KEY_HA_RIGHT_AFC_ONOFF");
        doSetAfcSettingCmd(flow, leftOnOff, rightOnOff);

        gLogger.d(TAG, "function = doSetAfcSetting-end");
    }

    public final void doSetAeaSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetAeaSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        boolean onOff = (boolean) flow.getParameter().get("KEY_HA_AEA_ONOFF");
        boolean nrOnOff = (boolean) flow.getParameter().get("KEY_HA_AEA_NR_ONOFF");
        int nrLevel = (int) flow.getParameter().get("KEY_HA_AEA_NR_LEVEL");
        int detectionPeriod = (int) flow.getParameter().get("KEY_HA_AEA_DETECTION_PERIOD");

        doSetAeaSettingCmd(flow, onOff, nrOnOff, nrLevel, detectionPeriod);

        gLogger.d(TAG, "function = doSetAeaSetting-end");
    }

    public final void doRestoreHaSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doRestoreHaSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        int restoreType = (int)flow.getParameter().get("KEY_HA_RESTORE_TYPE");

        doRestoreSettingCmd(flow, restoreType);

        gLogger.d(TAG, "function = doRestoreHaSetting-end");
    }

    public final void doSaveHaCompensationInfoFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSaveHaCompensationInfo-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        // A missing partner is only logged here and does not stop the flow. The partner steps are
        // skipped further down.
        if (!mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "doGetHaAudiogramInfo: partner does not exist.");
        }

        LorvevelHaCompensationInfo compensationInfo = (LorvevelHaCompensationInfo) flow.getParameter().get("KEY_HA_COMPENSATION_INFO");
        // Audiogram points are keyed by frequency cast to int. Two points with the same int
        // frequency collapse into one entry, and the later point's level wins. An empty audiogram
        // yields an empty map.
        HashMap<Integer, Integer> leftMap = new HashMap<>();
        for (int i = 0; i < compensationInfo.getLeftAudiogram().length; i++) {
            leftMap.put((int) compensationInfo.getLeftAudiogram()[i].getFreq(), (int) compensationInfo.getLeftAudiogram()[i].getLevel());
        }

        HashMap<Integer, Integer> rightMap = new HashMap<>();
        for (int i = 0; i < compensationInfo.getRightAudiogram().length; i++) {
            rightMap.put((int) compensationInfo.getRightAudiogram()[i].getFreq(), (int) compensationInfo.getRightAudiogram()[i].getLevel());
        }

        HashMap<Integer, Integer> agentMap = null;
        HashMap<Integer, Integer> partnerMap = null;
        // Ear maps are assigned by device role. If the agent is the right-side device, the right
        // audiogram goes to the agent and the left audiogram goes to the partner. Otherwise the
        // left audiogram goes to the agent.
        if (mLorvevelSDK.isAgentRightSideDevice()) {
            agentMap = rightMap;
            partnerMap = leftMap;
        } else {
            agentMap = leftMap;
            partnerMap = rightMap;
        }

		// The numbered steps are issued on the same flow in this order. The partner audiogram is
		// only sent after the ava dst query, and both are skipped entirely when no partner exists.
		// The agent audiogram and the later steps are always sent.
		if (mLorvevelSDK.isPartnerExisting()) {
			// 1. get ava dst
            doGetAvaDstCmd(flow);
            // 2. set partner audiogram
            doSetAudiogramCmd(flow, partnerMap, AgentPartnerEnum.PARTNER);
		}

        // 3. set agent audiogram
        doSetAudiogramCmd(flow, agentMap, AgentPartnerEnum.AGENT);

        // 4. set level index
        doSetLevelIndexCmd(flow, compensationInfo.getLeftIndex(), compensationInfo.getRightIndex());

        // 5. set user EQ gain
        doSetUserEQGainCmd(flow, compensationInfo.getUserEQ().getLeftBand().getOverall(),
                compensationInfo.getUserEQ().getLeftBand().getBands(),
                compensationInfo.getUserEQ().getRightBand().getOverall(),
                compensationInfo.getUserEQ().getRightBand().getBands()
                );

        // 6. set user EQ on/off
        doSetUserEQSwitchCmd(flow, compensationInfo.getUserEQ().getLeftOnOff(), compensationInfo.getUserEQ().getRightOnOff());

        gLogger.d(TAG, "function = doSaveHaCompensationInfo-end");
    }

    public final void doSetHearingTestModeSwitchOnOffFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetHearingTestModeSwitchOnOff-begin");

        // AB159x chips are rejected before the capability check, so they receive their own cancel
        // message even if HA or PSAP is supported.
        if (mLorvevelSDK.getChipType() == ChipType.AB159x) {
            performCancelResult(flow, "AB159x does not support this API.");
            return;
        }

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        int onOff = (int) flow.getParameter().get("KEY_HEARING_TEST_MODE_ONOFF");
        doSetHearingTestModeOnOffCmd(flow, onOff);

        gLogger.d(TAG, "function = doSetHearingTestModeSwitchOnOff-end");
    }

    public final void doSetHearThroughSwitchOnOffFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetHearThroughSwitchOnOff-begin");

        // There is no capability check here. The on/off value is read as an Integer.
        int onOff = (int) flow.getParameter().get("KEY_HEAR_THROUGH_SWITCH_ONOFF");
        doSetHearThroughSwitchOnOffCmd(flow, onOff);

        gLogger.d(TAG, "function = doSetHearThroughSwitchOnOff-end");
    }

    public final void doSetHowlingDetectionSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetHowlingDetectionSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        boolean onOff = (boolean) flow.getParameter().get("KEY_HA_HOWLING_DETECTION_ONOFF");
        // The value read from the frame-size key is passed to the command as its mode argument.
        int mode = (int) flow.getParameter().get("KEY_HA_HOWLING_DETECTION_FRAME_SIZE");
        doSetHowlingDetectionSettingCmd(flow, onOff, mode);

        gLogger.d(TAG, "function = doSetHowlingDetectionSetting-end");
    }
}
