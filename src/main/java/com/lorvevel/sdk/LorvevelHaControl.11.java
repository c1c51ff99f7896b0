package com.lorvevel.sdk;

import androidx.annotation.Nullable;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaStatus;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTable;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.google.gson.Gson;

/**
 * Runs hearing-aid, PSAP, sidetone and vivid passthrough flows. Each do*Flow reads its typed
 * parameters from the flow's parameter map, cancels when the device lacks the feature, and
 * otherwise issues device commands through the inherited do*Cmd methods.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    String TAG = "LorvevelHaControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelSDK mLorvevelSDK;

    public final void doSetVolumeLevelSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetVolumeLevelSetting-begin");

        // Either HA or PSAP support is enough. Without both, the flow is cancelled before any
        // parameter is read, so callers on unsupported devices get a cancel result instead of an
        // exception from a missing key.
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            // Each cast unboxes the map value. A missing key throws NullPointerException and a
            // value of another type throws ClassCastException, so every key must be present with
            // the exact boxed type before this flow runs.
            boolean levelSyncSwitch = (boolean) flowObj.getParameter().get("KEY_HA_LEVEL_SYNC_SWITCH");
            int leftLevelIndex = (int) flowObj.getParameter().get("KEY_HA_LEFT_LEVEL_INDEX");
            int rightLevelIndex = (int) flowObj.getParameter().get("KEY_HA_RIGHT_LEVEL_INDEX");
            boolean volumeSyncSwitch = (boolean) flowObj.getParameter().get("KEY_HA_VOLUME_SYNC_SWITCH");
            int leftVolumeIndex = (int) flowObj.getParameter().get("KEY_HA_LEFT_VOLUME_INDEX");
            int rightVolumeIndex = (int) flowObj.getParameter().get("KEY_HA_RIGHT_VOLUME_INDEX");

            // Left and right indexes must be either both -1 or both set
            if (((leftLevelIndex != -1) && (rightLevelIndex == -1)) ||
                    ((leftLevelIndex == -1) && (rightLevelIndex != -1)) ||
                    ((leftVolumeIndex != -1) && (rightVolumeIndex == -1)) ||
                    ((leftVolumeIndex == -1) && (rightVolumeIndex != -1))) {
                gLogger.d(TAG, "error = SetVolumeLevelSetting: " + "doSetVolumeLevelSetting: invalid value of index.");
                performCancelResult(flowObj, "doSetVolumeLevelSetting: invalid value of index.");
            } else {
                // Reached only when each left/right pair passed the check above. A pair of -1
                // values passes, and those -1 values are still forwarded to the index commands.
                // The sync switch command is issued before the matching index command, level
                // before volume.
                doSetLevelSyncSwitchCmd(flowObj, levelSyncSwitch);
                doSetLevelIndexCmd(flowObj, leftLevelIndex, rightLevelIndex);
                doSetVolumeSyncSwitchCmd(flowObj, volumeSyncSwitch);
                doSetVolumeIndexCmd(flowObj, leftVolumeIndex, rightVolumeIndex);
            }
        }

        gLogger.d(TAG, "function = doSetVolumeLevelSetting-end");
    }

    public final void doSetSpecificModeSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSpecificModeSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            // The setting object must be present. A null value throws on getTable() before any
            // command is issued.
            LorvevelHaSpecificModeSetting haSpecificModeSetting = (LorvevelHaSpecificModeSetting) flowObj.getParameter().get("KEY_HA_SPECIFIC_MODE_TABLE");

            // With no table, only the mode index is written. With a table, the device's max
            // level/mode count and current mode index are requested first, then the table is
            // written. The mode index is written between those steps only when getStatus() is
            // exactly 0x1; any other status leaves it untouched.
            if (haSpecificModeSetting.getTable() == null) {
                doSetModeIndexCmd(flowObj, haSpecificModeSetting);
            } else {
                doGetLevelModeMaxCountCmd(flowObj);
                doGetModeIndexCmd(flowObj);
                if (haSpecificModeSetting.getStatus() == (byte) 0x1) {
                    doSetModeIndexCmd(flowObj, haSpecificModeSetting);
                }
                doSetSpecificModeTableCmd(flowObj, haSpecificModeSetting);
            }
        }

        gLogger.d(TAG, "function = doSetSpecificModeSetting-end");
    }

    public final void doSetMixModeSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetMixModeSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            boolean a2dp_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_A2DP_ONOFF");
            boolean a2dp_left_drc_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_A2DP_LEFT_DRC_ONOFF");
            boolean a2dp_right_drc_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_A2DP_RIGHT_DRC_ONOFF");
            boolean a2dp_left_mfa_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_A2DP_LEFT_MFA_ONOFF");
            boolean a2dp_right_mfa_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_A2DP_RIGHT_MFA_ONOFF");
            int a2dp_left_gain = (int) flowObj.getParameter().get("KEY_HA_MIXMODE_A2DP_LEFT_GAIN");
            int a2dp_right_gain = (int) flowObj.getParameter().get("KEY_HA_MIXMODE_A2DP_RIGHT_GAIN");
            boolean sco_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_SCO_ONOFF");
            boolean sco_left_drc_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_SCO_LEFT_DRC_ONOFF");
            boolean sco_right_drc_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_SCO_RIGHT_DRC_ONOFF");
            boolean sco_left_mfa_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_SCO_LEFT_MFA_ONOFF");
            boolean sco_right_mfa_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_SCO_RIGHT_MFA_ONOFF");
            int sco_left_gain = (int) flowObj.getParameter().get("KEY_HA_MIXMODE_SCO_LEFT_GAIN");
            int sco_right_gain = (int) flowObj.getParameter().get("KEY_HA_MIXMODE_SCO_RIGHT_GAIN");
            boolean vp_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_VP_ONOFF");
            boolean vp_left_drc_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_VP_LEFT_DRC_ONOFF");
            boolean vp_right_drc_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_VP_RIGHT_DRC_ONOFF");
            boolean vp_left_mfa_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_VP_LEFT_MFA_ONOFF");
            boolean vp_right_mfa_onoff = (boolean) flowObj.getParameter().get("KEY_HA_MIXMODE_VP_RIGHT_MFA_ONOFF");
            int vp_left_gain = (int) flowObj.getParameter().get("KEY_HA_MIXMODE_VP_LEFT_GAIN");
            int vp_right_gain = (int) flowObj.getParameter().get("KEY_HA_MIXMODE_VP_RIGHT_GAIN");
            // Slot 0 is A2DP, 1 is SCO and 2 is VP, matching the argument order of
            // doSetMixModeSettingCmd. The constructor takes on/off, then left DRC, left MFA, left
            // gain, then right DRC, right MFA, right gain. That differs from the order the keys
            // are read above, so match by name when editing.
            LorvevelHaMixModeParameter[] haMixModeParameter = new LorvevelHaMixModeParameter[3];
            haMixModeParameter[0] = new LorvevelHaMixModeParameter(a2dp_onoff,
                    a2dp_left_drc_onoff, a2dp_left_mfa_onoff, a2dp_left_gain,
                    a2dp_right_drc_onoff, a2dp_right_mfa_onoff, a2dp_right_gain);
            haMixModeParameter[1] = new LorvevelHaMixModeParameter(sco_onoff,
                    sco_left_drc_onoff, sco_left_mfa_onoff, sco_left_gain,
                    sco_right_drc_onoff, sco_right_mfa_onoff, sco_right_gain);
            haMixModeParameter[2] = new LorvevelHaMixModeParameter(vp_onoff,
                    vp_left_drc_onoff, vp_left_mfa_onoff, vp_left_gain,
                    vp_right_drc_onoff, vp_right_mfa_onoff, vp_right_gain);
            doSetMixModeSettingCmd(flowObj, haMixModeParameter[0], haMixModeParameter[1], haMixModeParameter[2]);
        }

        gLogger.d(TAG, "function = doSetMixModeSetting-end");
    }

    public final void doSetWnrOnOffFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetWnrOnOff-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            // The int is forwarded unchanged; no range check is made here.
            int wnrOnOff = (int) flowObj.getParameter().get("KEY_HA_WNR_ONOFF");

            doSetWnrOnOffCmd(flowObj, wnrOnOff);
        }

        gLogger.d(TAG, "function = doSetWnrOnOff-end");
    }

    public final void doSetSidetoneVolumeLevelSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneVolumeLevelSetting-begin");

        // Sidetone flows gate on sidetone-with-beamforming support rather than HA/PSAP support.
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            boolean levelSyncSwitch = (boolean) flowObj.getParameter().get("KEY_SIDETONE_LEVEL_SYNC_SWITCH");
            int leftLevelIndex = (int) flowObj.getParameter().get("KEY_SIDETONE_LEFT_LEVEL_INDEX");
            int rightLevelIndex = (int) flowObj.getParameter().get("KEY_SIDETONE_RIGHT_LEVEL_INDEX");
            boolean volumeSyncSwitch = (boolean) flowObj.getParameter().get("KEY_SIDETONE_VOLUME_SYNC_SWITCH");
            int leftVolumeIndex = (int) flowObj.getParameter().get("KEY_SIDETONE_LEFT_VOLUME_INDEX");
            int rightVolumeIndex = (int) flowObj.getParameter().get("KEY_SIDETONE_RIGHT_VOLUME_INDEX");

            // Left and right indexes must be either both -1 or both set
            if (((leftLevelIndex != -1) && (rightLevelIndex == -1)) ||
                    ((leftLevelIndex == -1) && (rightLevelIndex != -1)) ||
                    ((leftVolumeIndex != -1) && (rightVolumeIndex == -1)) ||
                    ((leftVolumeIndex == -1) && (rightVolumeIndex != -1))) {
                gLogger.d(TAG, "error = SetSidetoneVolumeLevelSetting: " + "doSetSidetoneVolumeLevelSetting: invalid value of index.");
                performCancelResult(flowObj, "doSetSidetoneVolumeLevelSetting: invalid value of index.");
            } else {
                doSetSidetoneLevelSyncSwitchCmd(flowObj, levelSyncSwitch);
                doSetSidetoneLevelIndexCmd(flowObj, leftLevelIndex, rightLevelIndex);
                doSetSidetoneVolumeSyncSwitchCmd(flowObj, volumeSyncSwitch);
                doSetSidetoneVolumeIndexCmd(flowObj, leftVolumeIndex, rightVolumeIndex);
            }
        }

        gLogger.d(TAG, "function = doSetSidetoneVolumeLevelSetting-end");
    }

    public final void doSetSidetoneSpecificModeSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneSpecificModeSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            LorvevelHaSpecificModeSetting haSpecificModeSetting = (LorvevelHaSpecificModeSetting) flowObj.getParameter().get("KEY_SIDETONE_SPECIFIC_MODE_SETTING");

            // Same rule as the HA specific-mode flow, using the sidetone commands. A null table
            // writes only the mode index. Otherwise the max count and current mode index are
            // requested first, the index is written only when status is 0x1, and the table is
            // written last.
            if (haSpecificModeSetting.getTable() == null) {
                doSetSidetoneModeIndexCmd(flowObj, haSpecificModeSetting);
            } else {
                doGetSidetoneLevelModeMaxCountCmd(flowObj);
                doGetSidetoneModeIndexCmd(flowObj);
                if (haSpecificModeSetting.getStatus() == (byte) 0x1) {
                    doSetSidetoneModeIndexCmd(flowObj, haSpecificModeSetting);
                }
                doSetSidetoneSpecificModeTableCmd(flowObj, haSpecificModeSetting);
            }
        }

        gLogger.d(TAG, "function = doSetSidetoneSpecificModeSetting-end");
    }


    /**
     * Unlike the other sidetone flows, this one has no capability check. The switch value is read
     * and the command issued on any device.
     */
    public final void doSetSidetoneSwitchOnOffFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneSwitchOnOff-begin");

        {
            int sidetoneSwOnOff = (int) flowObj.getParameter().get("KEY_SIDETONE_SWITCH_ONOFF");

            doSetSidetoneSwitchOnOffCmd(flowObj, sidetoneSwOnOff);
        }

        gLogger.d(TAG, "function = doSetSidetoneSwitchOnOff-end");
    }

    public final void doSetSidetoneWnrOnOffFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneWnrOnOff-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            int sidetoneWnrOnOff = (int) flowObj.getParameter().get("KEY_SIDETONE_WNR_ONOFF");

            doSetSidetoneWnrOnOffCmd(flowObj, sidetoneWnrOnOff);
        }

        gLogger.d(TAG, "function = doSetSidetoneWnrOnOff-end");
    }

    public final void doSetSidetoneBeamformingSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneBeamformingSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            boolean sidetoneBfOnOff = (boolean) flowObj.getParameter().get("KEY_SIDETONE_BEAMFORMING_ONOFF");
            boolean sidetoneBfModeControlOnOff = (boolean) flowObj.getParameter().get("KEY_SIDETONE_BEAMFORMING_MODE_CONTROL_ONOFF");

            doSetSidetoneBeamformingSettingCmd(flowObj, sidetoneBfOnOff, sidetoneBfModeControlOnOff);
        }

        gLogger.d(TAG, "function = doSetSidetoneBeamformingSetting-end");
    }

    public final void doSetSidetoneAfcSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneAfcSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            boolean sidetoneLeftAfcOnOff = (boolean) flowObj.getParameter().get("KEY_SIDETONE_LEFT_AFC_ONOFF");
            boolean sidetoneRightAfcOnOff = (boolean) flowObj.getParameter().get("KEY_SIDETONE_RIGHT_AFC_ONOFF");

            doSetSidetoneAfcSettingCmd(flowObj, sidetoneLeftAfcOnOff,  sidetoneRightAfcOnOff);
        }

        gLogger.d(TAG, "function = doSetSidetoneAfcSetting-end");
    }

    public final void doSetMpoAdjustmentFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetMpoAdjustment-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            boolean mpoOnOff = (boolean) flowObj.getParameter().get("KEY_HA_MPO_ADJUSTMENT_ONOFF");
            // The value is read and forwarded even when mpoOnOff is false.
            int mpoValue = (int) flowObj.getParameter().get("KEY_HA_MPO_ADJUSTMENT_VALUE");

            doSetMpoAdjustmentSettingCmd(flowObj, mpoOnOff, mpoValue);
        }

        gLogger.d(TAG, "function = doSetMpoAdjustment-end");
    }

    public final void doSetMuteStatusFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doRestoreHaSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            // Both sides are always sent together, even if only one side changes.
            int leftMuteStatus = (int) flowObj.getParameter().get("KEY_HA_LEFT_MUTE_STATUS");
            int rightMuteStatus = (int) flowObj.getParameter().get("KEY_HA_RIGHT_MUTE_STATUS");

            doSetMuteStatusCmd(flowObj, leftMuteStatus, rightMuteStatus);
        }

        gLogger.d(TAG, "function = doRestoreHaSetting-end");
    }

    public final void doSetPuretoneGeneratorFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetPuretoneGenerator-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            boolean puretone_left_onoff = (boolean) flowObj.getParameter().get("KEY_HA_PURETONE_LEFT_ONOFF");
            int puretone_left_freq = (int) flowObj.getParameter().get("KEY_HA_PURETONE_LEFT_FREQ");
            int puretone_left_dbfs = (int) flowObj.getParameter().get("KEY_HA_PURETONE_LEFT_DBFS");

            boolean puretone_right_onoff = (boolean) flowObj.getParameter().get("KEY_HA_PURETONE_RIGHT_ONOFF");
            int puretone_right_freq = (int) flowObj.getParameter().get("KEY_HA_PURETONE_RIGHT_FREQ");
            int puretone_right_dbfs = (int) flowObj.getParameter().get("KEY_HA_PURETONE_RIGHT_DBFS");

            doSetPuretoneGeneratorCmd(flowObj, puretone_left_onoff, puretone_left_freq, puretone_left_dbfs,
                    puretone_right_onoff, puretone_right_freq, puretone_right_dbfs);
        }

        gLogger.d(TAG, "function = doSetPuretoneGenerator-end");
    }

    public final void doSetTuningModeStatusFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetTuningModeStatus-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            // A null status throws before the command; left and right status are sent together in
            // one call.
            LorvevelHaStatus status = (LorvevelHaStatus) flowObj.getParameter().get("KEY_HA_TUNINGMODE_STATUS");

            doSetTuningModeStatusCmd(flowObj, status.getLeftStatus(), status.getRightStatus());
        }

        gLogger.d(TAG, "function = doSetTuningModeStatus-end");
    }

    public final void doSetTestModeStatusFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetTestModeStatus-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            int testMode = (int) flowObj.getParameter().get("KEY_HA_TESTMODE_STATUS");

            doSetTestModeStatusCmd(flowObj, testMode);
        }

        gLogger.d(TAG, "function = doSetTestModeStatus-end");
    }

    /**
     * No capability check here, unlike the LDNR and AFC vivid passthrough flows. The mode value is
     * forwarded as given.
     */
    public final void doSetVividPtModeFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetVividPtMode-begin");

        {
            int vividPtMode = (int) flowObj.getParameter().get("KEY_VIVID_PT_MODE");

            doSetVividPtModeCmd(flowObj, vividPtMode);
        }

        gLogger.d(TAG, "function = doSetVividPtMode-end");
    }

    public final void doSetVividPtLdnrSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetVividPtLdnrSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isVividPtSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            int vividPtLndrSetting = (int) flowObj.getParameter().get("KEY_VIVID_PT_LDNR_ONOFF");

            doSetVividPtLdnrSettingCmd(flowObj, vividPtLndrSetting);
        }

        gLogger.d(TAG, "function = doSetVividPtLdnrSetting-end");
    }

    public final void doSetVividPtAfcSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetVividPtAfcSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isVividPtSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            int vividPtAfcSetting = (int) flowObj.getParameter().get("KEY_VIVID_PT_AFC_ONOFF");

            doSetVividPtAfcSettingCmd(flowObj, vividPtAfcSetting);
        }

        gLogger.d(TAG, "function = doSetVividPtAfcSetting-end");
    }

    /**
     * No capability check here. The gain table object must be present, or getMode1Node() throws on
     * null.
     */
    public final void doSetVividPtGainTableFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetVividPtGainTable-begin");

        {
            LorvevelVividPtGainTable vividPtGainTable = (LorvevelVividPtGainTable) flowObj.getParameter().get("KEY_VIVID_PT_GAIN_TABLE");
            // These defaults are what gets sent when none of the three mode nodes is set: mode 0
            // with overall, left and right gain indexes all 0. The flow never cancels on an empty
            // table.
            int mode = 0;
            LorvevelVividPtGainTableNode gainTableNode = new LorvevelVividPtGainTableNode(0, 0, 0);

            // Only the first non-null node is used, checked in the order 1, 2, 3. For example, if
            // both mode 2 and mode 3 nodes are set, mode 0x2 is sent with the mode 2 indexes and
            // the mode 3 node is ignored.
            if (vividPtGainTable.getMode1Node() != null) {
                mode = 0x1;
                gainTableNode = vividPtGainTable.getMode1Node();
            } else if (vividPtGainTable.getMode2Node() != null) {
                mode = 0x2;
                gainTableNode = vividPtGainTable.getMode2Node();
            } else if (vividPtGainTable.getMode3Node() != null) {
                mode = 0x3;
                gainTableNode = vividPtGainTable.getMode3Node();
            }

            doSetVividPtGainTableCmd(flowObj, mode, gainTableNode.getOverallGainIndex(),
                    gainTableNode.getLeftBalanceGainIndex(), gainTableNode.getRightBalanceGainIndex());
        }

        gLogger.d(TAG, "function = doSetVividPtGainTable-end");
    }

    @Override
    public final boolean execFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = execFlow");
        gLogger.d(TAG, "execFlow: " + flowObj.getFlowEnum());
        // Serializes the whole flow object for the debug log on every call, including its
        // parameter map.
        Gson gson = new Gson();
        gLogger.d(TAG, "variable = " + gson.toJson(flowObj));

        // A true result means the flow's execution callback handled it. On false, the switch below
        // has only a default branch, so the method reports false and nothing is run.
        if (flowObj.performExecution()) {
            return true;
        }

        gLogger.i(TAG, "FlowExecution is null, it is old architecture flow.");

        switch (flowObj.getFlowEnum()) {
            default:
                break;
        }

        return false;
    }

    @Override
    public final void getAEASetting(@Nullable LorvevelDeviceListener input_callback) {
        // The flow is tagged with the AEA setting message ID. doGetAeaSettingFlow runs it and
        // performReadResult handles its update. The callback may be null.
        FlowObj fcmd = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_AEA_SETTING,
                LorvevelMessageID.HA_AEA_SETTING, input_callback);

        fcmd.setExecution(this::doGetAeaSettingFlow);
        fcmd.setUpdate(this::performReadResult);

        // The flow is handed to the SDK here; nothing is executed directly in this method.
        mLorvevelSDK.addFlow(fcmd);
    }

}
