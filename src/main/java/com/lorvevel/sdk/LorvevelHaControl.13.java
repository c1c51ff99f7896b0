package com.lorvevel.sdk;

import androidx.annotation.Nullable;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelBeamformingSetting;
import com.lorvevel.sdk.api.message.LorvevelHaAEASetting;
import com.lorvevel.sdk.api.message.LorvevelHaAfcSetting;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQInfo;
import com.lorvevel.sdk.api.message.LorvevelHaCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelHaEQBand;
import com.lorvevel.sdk.api.message.LorvevelHaHowlingDetectionSetting;
import com.lorvevel.sdk.api.message.LorvevelHaInrSetting;
import com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaMpoAdjustmentSetting;
import com.lorvevel.sdk.api.message.LorvevelHaStatus;
import com.lorvevel.sdk.api.message.LorvevelHaUserEQSetting;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.HashMap;

/**
 * Every setter follows the same pattern. It packs its arguments into a string-keyed map, wraps
 * them in a FlowObj with a flow type and message ID, and then queues it with addFlow. Each flow's
 * execution method reads these keys, so a key name has to stay identical on both sides.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl
{
    String TAG = "LorvevelHaControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelSDK mLorvevelSDK;
	LorvevelHaMgr mLorvevelHaMgr;

    /**
     * Reports the flow with STATUS_TIMEOUT and prefixes the message. For example, "no response"
     * becomes "TIMEOUT: no response".
     */
    public final boolean performTimeoutResult(FlowObj flowObj, String errorMessage) {
        errorMessage = "TIMEOUT: " + errorMessage;
        return performResult(flowObj, LorvevelStatusCode.STATUS_TIMEOUT,
                errorMessage);
    }
    @Override
    public final void restoreHearingAidSetting(int restore, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        // The restore type is passed through without validation and is interpreted when the flow
        // executes.
        flowArgs.put("KEY_HA_RESTORE_TYPE", restore);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESTORE_HA_SETTING, LorvevelMessageID.HA_RESTORE_SETTING, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doRestoreHaSettingFlow);
        // The update callback reports a completed change through performChangedResult. All setters
        // in this class share this callback.
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void restoreSidetoneSetting(int restore, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        // The restore type is handled the same way as in restoreHearingAidSetting, but under its
        // own key and message ID.
        flowArgs.put("KEY_SIDETONE_RESTORE_TYPE", restore);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESTORE_SIDETONE_SETTING, LorvevelMessageID.SIDETONE_RESTORE_SETTING, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doRestoreSidetoneSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void saveHearingAidCompensation(LorvevelHaCompensationInfo compensation, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        // The compensation object itself is stored, not its fields. A null argument is not
        // rejected here and only surfaces when the flow executes.
        flowArgs.put("KEY_HA_COMPENSATION_INFO", compensation);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SAVE_HA_COMPENSATION, LorvevelMessageID.HA_COMPENSATION_INFO, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSaveHaCompensationInfoFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setAEASetting(LorvevelHaAEASetting lorvevelHaAEASetting, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        // Field values are read from the setting when the call is made. Changing the setting
        // object afterwards does not alter the queued flow, and a null setting throws before
        // anything is queued.
        flowArgs.put("KEY_HA_AEA_ONOFF", lorvevelHaAEASetting.getAeaOnOff());
        flowArgs.put("KEY_HA_AEA_NR_ONOFF", lorvevelHaAEASetting.getAeaNrOnOff());
        flowArgs.put("KEY_HA_AEA_NR_LEVEL", lorvevelHaAEASetting.getAeaNrLevel());
        flowArgs.put("KEY_HA_AEA_DETECTION_PERIOD", lorvevelHaAEASetting.getAeaDetectionPeriod());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_AEA_SETTING, LorvevelMessageID.HA_AEA_SETTING, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetAeaSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setAfcSetting(LorvevelHaAfcSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        // Left and right are stored under separate keys, so both sides are always sent together in
        // one flow.
        flowArgs.put("KEY_HA_LEFT_AFC_ONOFF", setting.getLeftAfcOnOff());
        flowArgs.put("KEY_HA_RIGHT_AFC_ONOFF", setting.getRightAfcOnOff());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_AFC_SETTING, LorvevelMessageID.HA_AFC_SETTING, flowArgs, listener);
        flowObj.setExecution(this::doSetAfcSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setBeamformingSetting(LorvevelBeamformingSetting settings, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        // The getter for the mode-control flag is spelled getbeamformingModeControlOnOff on the
        // setting type.
        flowArgs.put("KEY_HA_BEAMFORMING_ONOFF", settings.getBeamformingOnOff());
        flowArgs.put("KEY_HA_BEAMFORMING_MODE_CONTROL_ONOFF", settings.getbeamformingModeControlOnOff());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_BEAMFORMING_SETTING, LorvevelMessageID.HA_BEAMFORMING_SETTING, flowArgs, listener);
        flowObj.setExecution(this::doSetBeamformingSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHaCoarseUserEQInfo(LorvevelHaCoarseUserEQInfo coarseUserEQSetting, @Nullable LorvevelDeviceListener listener) {
        // Both sides are read before any validation, so a null coarse EQ or a null left or right
        // band throws here on the caller's thread and nothing is queued.
        LorvevelHaEQBand[] leftBands = coarseUserEQSetting.getCoarseUserEQ().getLeftBand().getBands();
        LorvevelHaEQBand[] rightBands = coarseUserEQSetting.getCoarseUserEQ().getRightBand().getBands();

        HashMap<Integer, Integer> leftFreqGainMap = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> rightFreqGainMap = new HashMap<Integer, Integer>();

        // the coarse user EQ always carries 16 bands per side
        for (int i = 0; i < 16; i++) {
            // Each side must carry at least 16 bands, or this throws. Frequency and gain are
            // truncated to int, so 1000.7 Hz with gain 3.9 is stored as 1000 -> 3. Two bands that
            // truncate to the same frequency collapse into one entry, and the later band wins.
            leftFreqGainMap.put((int) leftBands[i].getFreq(), (int) leftBands[i].getGain());
            rightFreqGainMap.put((int) rightBands[i].getFreq(), (int) rightBands[i].getGain());
        }

        //Convert Gain to 50 steps
        leftFreqGainMap = mLorvevelHaMgr.convertGain16to50(leftFreqGainMap);
        // Gains go to the HA library as a frequency-to-gain map. A null return from either side is
        // handled below.
        rightFreqGainMap = mLorvevelHaMgr.convertGain16to50(rightFreqGainMap);

        // When either conversion fails, no flow is created or queued. The cancel is reported
        // against whatever flow is currently running, and the listener passed to this call is
        // never used on this path.
        if (leftFreqGainMap == null || rightFreqGainMap == null) {
            gLogger.d(TAG, "error = " + "coarseUserEQSetting: HA EQ Lib convertGain16to50 fail.");
            performCancelResult(mLorvevelSDK.mRunningFlow, "coarseUserEQSetting: HA EQ Lib convertGain16to50 fail.");
            return;
        }

        // Unlike setHaUserEQSetting, the BANDS keys here hold the converted HashMap<Integer,
        // Integer> rather than a band array. The same key carries different value types depending
        // on the flow.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_USER_EQ_LEFT_ONOFF", coarseUserEQSetting.getCoarseUserEQ().getLeftOnOff());
        flowArgs.put("KEY_HA_USER_EQ_LEFT_OVERALL", coarseUserEQSetting.getCoarseUserEQ().getLeftBand().getOverall());
        flowArgs.put("KEY_HA_USER_EQ_LEFT_BANDS", leftFreqGainMap);
        flowArgs.put("KEY_HA_USER_EQ_RIGHT_ONOFF", coarseUserEQSetting.getCoarseUserEQ().getRightOnOff());
        flowArgs.put("KEY_HA_USER_EQ_RIGHT_OVERALL", coarseUserEQSetting.getCoarseUserEQ().getRightBand().getOverall());
        flowArgs.put("KEY_HA_USER_EQ_RIGHT_BANDS", rightFreqGainMap);

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_COARSE_USER_EQ_SETTING, LorvevelMessageID.HA_COARSE_EQ_INFO, flowArgs, listener);
        flowObj.setExecution(this::doSetHaCoarseUserEQSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

	@Override
    public final void setHaEQUtilsFreqs(final double[] leftFreqs, final double[] rightFreqs) {
        // This call is applied directly on the HA manager instead of being queued as a flow. It
        // therefore takes effect immediately, ahead of any flows still waiting, and it reports no
        // result to a listener.
        mLorvevelHaMgr.setHaEQUtilsFreqs(leftFreqs, rightFreqs);
    }
    @Override
    public final void setHaMicControlChannel(int channel, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        // The channel value is not range-checked in this class.
        flowArgs.put("KEY_HA_MIC_CONTROL_CHANNEL", channel);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_MIC_CONTROL_CHANNEL, LorvevelMessageID.HA_MIC_CONTROL_CHANNEL, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetMicControlChannelFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHaUserEQSetting(LorvevelHaUserEQSetting userEQSetting, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_USER_EQ_LEFT_ONOFF", userEQSetting.getLeftOnOff());
        flowArgs.put("KEY_HA_USER_EQ_LEFT_OVERALL", userEQSetting.getLeftBand().getOverall());
        // The band arrays are stored as returned by getBands(), with no conversion to 50 steps.
        // This differs from the coarse path.
        flowArgs.put("KEY_HA_USER_EQ_LEFT_BANDS", userEQSetting.getLeftBand().getBands());
        flowArgs.put("KEY_HA_USER_EQ_RIGHT_ONOFF", userEQSetting.getRightOnOff());
        flowArgs.put("KEY_HA_USER_EQ_RIGHT_OVERALL", userEQSetting.getRightBand().getOverall());
        flowArgs.put("KEY_HA_USER_EQ_RIGHT_BANDS", userEQSetting.getRightBand().getBands());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_USER_EQ_SETTING, LorvevelMessageID.HA_EQ_INFO, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetHaUserEQSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHearThroughMode(int mode, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        // The mode value is stored as given and is interpreted when the flow executes.
        flowArgs.put("KEY_HEAR_THROUGH_MODE", mode);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HEAR_THROUGH_MODE, LorvevelMessageID.HEAR_THROUGH_MODE, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetHearThroughModeFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHearThroughSwitchOnOff(int onoff, @Nullable LorvevelDeviceListener lorvevelDeviceListener){
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HEAR_THROUGH_SWITCH_ONOFF", onoff);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HEAR_THROUGH_SWITCH_ONOFF, LorvevelMessageID.HEAR_THROUGH_SWITCH, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetHearThroughSwitchOnOffFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setHearingTestModeSwitchOnOff(int onoff, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HEARING_TEST_MODE_ONOFF", onoff);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HEARING_TEST_MODE, LorvevelMessageID.HA_HEARINGTESTMODE_SWITCH, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetHearingTestModeSwitchOnOffFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHearingTuningModeStatus(LorvevelHaStatus status, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        // The status object itself is stored, not its fields. A null argument is accepted here and
        // passed on unchanged to the flow.
        flowArgs.put("KEY_HA_TUNINGMODE_STATUS", status);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_TUNING_MODE_STATUS, LorvevelMessageID.HA_TUNING_MODE_STATUS, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetTuningModeStatusFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHowlingDetectionSetting(LorvevelHaHowlingDetectionSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_HOWLING_DETECTION_ONOFF", setting.getEnable());
        // The frame size is passed through without a range check in this class.
        flowArgs.put("KEY_HA_HOWLING_DETECTION_FRAME_SIZE", setting.getSuppressionFrameSize());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HOWLING_DETECTION_SETTING, LorvevelMessageID.HA_HOWLING_DETECTION_STATUS, flowArgs, listener);
        flowObj.setExecution(this::doSetHowlingDetectionSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setInearDetectionOnOff(int onOff, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_INEAR_DETECTION_ONOFF", onOff);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_INEAR_DETECTION_ONOFF, LorvevelMessageID.HA_INEAR_DETECTION_SWITCH, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetInEarDetectionOnOffFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setInrSetting(LorvevelHaInrSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_LEFT_INR_ONOFF", setting.getLeftInrOnOff());
        flowArgs.put("KEY_HA_LEFT_INR_SENSITIVITY", setting.getLeftInrSensitivity());
        flowArgs.put("KEY_HA_LEFT_INR_INTENSITY", setting.getLeftInrIntensity());
        flowArgs.put("KEY_HA_RIGHT_INR_ONOFF", setting.getRightInrOnOff());
        flowArgs.put("KEY_HA_RIGHT_INR_SENSITIVITY", setting.getRightInrSensitivity());
        flowArgs.put("KEY_HA_RIGHT_INR_INTENSITY", setting.getRightInrIntensity());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_INR_SETTING, LorvevelMessageID.HA_INR_SETTING, flowArgs, listener);
        flowObj.setExecution(this::doSetInrSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setMixModeSetting(LorvevelHaMixModeSetting setting, @Nullable LorvevelDeviceListener listener) {
        // There are three groups of seven keys each: A2DP, SCO and VP. Each group has an on/off,
        // left and right DRC, left and right MFA, and left and right gain. Any parameter group
        // that is null throws before the flow is queued.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_MIXMODE_A2DP_ONOFF", setting.getA2dpParam().getOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_LEFT_DRC_ONOFF", setting.getA2dpParam().getLeftDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_RIGHT_DRC_ONOFF", setting.getA2dpParam().getRightDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_LEFT_MFA_ONOFF", setting.getA2dpParam().getLeftMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_RIGHT_MFA_ONOFF", setting.getA2dpParam().getRightMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_LEFT_GAIN", setting.getA2dpParam().getLeftGain());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_RIGHT_GAIN", setting.getA2dpParam().getRightGain());

        // The SCO group mirrors the A2DP key layout with an SCO prefix.
        flowArgs.put("KEY_HA_MIXMODE_SCO_ONOFF", setting.getScoParam().getOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_LEFT_DRC_ONOFF", setting.getScoParam().getLeftDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_RIGHT_DRC_ONOFF", setting.getScoParam().getRightDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_LEFT_MFA_ONOFF", setting.getScoParam().getLeftMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_RIGHT_MFA_ONOFF", setting.getScoParam().getRightMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_LEFT_GAIN", setting.getScoParam().getLeftGain());
        flowArgs.put("KEY_HA_MIXMODE_SCO_RIGHT_GAIN", setting.getScoParam().getRightGain());

        // The VP group mirrors the same layout with a VP prefix.
        flowArgs.put("KEY_HA_MIXMODE_VP_ONOFF", setting.getVpParam().getOnOff());
        flowArgs.put("KEY_HA_MIXMODE_VP_LEFT_DRC_ONOFF", setting.getVpParam().getLeftDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_VP_RIGHT_DRC_ONOFF", setting.getVpParam().getRightDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_VP_LEFT_MFA_ONOFF", setting.getVpParam().getLeftMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_VP_RIGHT_MFA_ONOFF", setting.getVpParam().getRightMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_VP_LEFT_GAIN", setting.getVpParam().getLeftGain());
        flowArgs.put("KEY_HA_MIXMODE_VP_RIGHT_GAIN", setting.getVpParam().getRightGain());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_MIX_MODE_SETTING, LorvevelMessageID.HA_MIX_MODE_SETTING, flowArgs, listener);
        flowObj.setExecution(this::doSetMixModeSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setMpoAdjustment(LorvevelHaMpoAdjustmentSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_MPO_ADJUSTMENT_ONOFF", setting.getOnOff());
        // The adjustment value is passed through unchecked. The on/off flag and the value travel
        // together in one flow.
        flowArgs.put("KEY_HA_MPO_ADJUSTMENT_VALUE", setting.getAdjustmentValue());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_MPO_ADJUSTMENT, LorvevelMessageID.HA_MPO_ADJUSTMENT_STATUS, flowArgs, listener);
        flowObj.setExecution(this::doSetMpoAdjustmentFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }
}
