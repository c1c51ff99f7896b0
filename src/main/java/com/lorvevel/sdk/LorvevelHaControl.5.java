package com.lorvevel.sdk;

import android.content.Context;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.libha.stage.HaStage;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting;
import java.util.HashMap;
import java.util.Map;

public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    LorvevelConnector mLorvevelConnector;
    LorvevelHaMgr mLorvevelHaMgr;

    private void doSetLevelSyncSwitchCmd(FlowObj flowObj, final boolean enable) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_LEVEL_SYNC_SWITCH.getValue());
        byte[] main = {};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetLevelSyncSwitchCmd$7(enable, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetMicControlChannelCmd(FlowObj flowObj, int index) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MIC_CONTROL.getValue());
        byte[] data = {(byte) index};
        aStage.setRequestArray("data", data);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetMicControlChannelCmd$47(flowObj, index, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetMixModeSettingCmd(FlowObj flowObj, LorvevelHaMixModeParameter normalparam, LorvevelHaMixModeParameter phoneParam, LorvevelHaMixModeParameter transparentParam) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MIXMODE_TOTALSETTING.getValue());
        int index = 3;
        LorvevelHaMixModeParameter[] params = {normalparam, phoneParam, transparentParam};
        byte[] contentByteArray = new byte[3 * index];
        for (int i = 0; i < index; i++) {
            // the first mode packs its flags at different bit positions than the others
            if (i == 0) {
                contentByteArray[i * 3] = 0x00;
                contentByteArray[i * 3] = (byte) (params[i].getOnOff() ? contentByteArray[i * 3] | (byte) 0x01 : contentByteArray[i * 3]);
                contentByteArray[i * 3] = (byte) (params[i].getLeftDrcOnOff() ? contentByteArray[i * 3] | (byte) 0x08 : contentByteArray[i * 3]);
                contentByteArray[i * 3] = (byte) (params[i].getRightDrcOnOff() ? contentByteArray[i * 3] | (byte) 0x10 : contentByteArray[i * 3]);
                contentByteArray[i * 3] = (byte) (params[i].getLeftMfaOnOff() ? contentByteArray[i * 3] | (byte) 0x20 : contentByteArray[i * 3]);
                contentByteArray[i * 3] = (byte) (params[i].getRightMfaOnOff() ? contentByteArray[i * 3] | (byte) 0x40 : contentByteArray[i * 3]);
                contentByteArray[i * 3 + 1] = (byte) (params[i].getLeftGain() & 0xFF);
                contentByteArray[i * 3 + 2] = (byte) (params[i].getRightGain() & 0xFF);
            } else {
                contentByteArray[i * 3] = 0x00;
                contentByteArray[i * 3] = (byte) (params[i].getOnOff() ? contentByteArray[i * 3] | (byte) 0x01 : contentByteArray[i * 3]);
                contentByteArray[i * 3] = (byte) (params[i].getLeftDrcOnOff() ? contentByteArray[i * 3] | (byte) 0x02 : contentByteArray[i * 3]);
                contentByteArray[i * 3] = (byte) (params[i].getRightDrcOnOff() ? contentByteArray[i * 3] | (byte) 0x04 : contentByteArray[i * 3]);
                contentByteArray[i * 3] = (byte) (params[i].getLeftMfaOnOff() ? contentByteArray[i * 3] | (byte) 0x08 : contentByteArray[i * 3]);
                contentByteArray[i * 3] = (byte) (params[i].getRightMfaOnOff() ? contentByteArray[i * 3] | (byte) 0x10 : contentByteArray[i * 3]);
                contentByteArray[i * 3 + 1] = (byte) (params[i].getLeftGain() & 0xFF);
                contentByteArray[i * 3 + 2] = (byte) (params[i].getRightGain() & 0xFF);
            }
        }

        aStage.setRequestArray("data", contentByteArray);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetMixModeSettingCmd$33(params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetModeIndexCmd(FlowObj flowObj, LorvevelHaSpecificModeSetting params) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MODE_INDEX.getValue());
        byte[] index = {(byte) params.getIndex()};
        aStage.setRequestArray("data", index);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetModeIndexCmd$13(params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetMpoAdjustmentSettingCmd(FlowObj flowObj, final boolean enable, final int offset) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MPO_ADJUSTMENT.getValue());
        byte[] main = {0x00};
        main[0] = (byte) (enable ? main[0] | (byte) 0x01 : main[0]);
        main[0] = (byte) (main[0] | (byte) ((offset << 1) & 0xFE));
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetMpoAdjustmentSettingCmd$43(enable, offset, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetMuteStatusCmd(FlowObj flowObj, final int left, final int right) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MUTE.getValue());
        byte[] main = {(byte) left, (byte) right};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetMuteStatusCmd$39(left, right, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetPuretoneGeneratorCmd(FlowObj flowObj, final boolean enable, final int frequency, final int volume, final boolean sweepStatus, final int sweepTime, final int sweepStep) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_PURETONE_GENERATOR.getValue());
        byte[] data = new byte[7];
        data[0] = 0x00;
        data[0] = (byte) (enable ? data[0] | 0x01 : data[0]);
        data[0] = (byte) (sweepStatus ? data[0] | (byte) (0x01 << 1) : data[0]);
        data[1] = (byte) (frequency & 0xFF);
        data[2] = (byte) ((frequency >> 8) & 0xFF);
        data[3] = (byte) (volume & 0xFF);
        data[4] = (byte) (sweepTime & 0xFF);
        data[5] = (byte) ((sweepTime >> 8) & 0xFF);
        data[6] = (byte) (sweepStep & 0xFF);
        aStage.setRequestArray("data", data);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetPuretoneGeneratorCmd$31(enable, frequency, volume, sweepStatus, sweepTime, sweepStep, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneAfcSettingCmd(FlowObj flowObj, final boolean enable, final boolean refInput) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_AFC_CONFIG.getValue());
        byte[] main = {0x00};
        main[0] = (byte) (enable ? main[0] | 0x01 : main[0]);
        main[0] = (byte) (refInput ? main[0] | (byte) (0x01 << 1) : main[0]);
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneAfcSettingCmd$85(enable, refInput, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneBeamformingSettingCmd(FlowObj flowObj, final boolean enable, final boolean adapt) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_BEAMFORMING_SETTINGS.getValue());
        byte[] main = {0x00};
        main[0] = (byte) (enable ? main[0] | 0x01 : main[0]);
        main[0] = (byte) (adapt ? main[0] | (byte) (0x01 << 1) : main[0]);
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneBeamformingSettingCmd$83(enable, adapt, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneLevelIndexCmd(FlowObj flowObj, final int left, final int right) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_LEVEL_INDEX.getValue());
        byte[] main = {(byte) left, (byte) right};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneLevelIndexCmd$73(left, right, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneLevelSyncSwitchCmd(FlowObj flowObj, final boolean enable) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_LEVEL_SYNC_SWITCH.getValue());
        byte[] main = {};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneLevelSyncSwitchCmd$72(enable, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneModeIndexCmd(FlowObj flowObj, LorvevelHaSpecificModeSetting params) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_MODE_INDEX.getValue());
        byte[] index = {(byte) params.getIndex()};
        aStage.setRequestArray("data", index);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneModeIndexCmd$78(params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneSpecificModeTableCmd(FlowObj flowObj, LorvevelHaSpecificModeSetting params) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_SPECIFIC_MODE_TABLE.getValue());
        byte[] main = new byte[4];
        int modeIndex = params.getIndex();
        main[0] = (byte) modeIndex;
        main[1] = 0x00;
        main[1] = (byte) (params.getTable().getLeftMFAOnOff() ? main[1] | (byte) (0x01 << 0) : main[1]);
        main[1] = (byte) (params.getTable().getRightMFAOnOff() ? main[1] | (byte) (0x01 << 1) : main[1]);
        main[1] = (byte) (params.getTable().getLeftLowCutOnOff() ? main[1] | (byte) (0x01 << 2) : main[1]);
        main[1] = (byte) (params.getTable().getRightLowCutOnOff() ? main[1] | (byte) (0x01 << 3) : main[1]);
        main[1] = (byte) (params.getTable().getNROnOff() ? main[1] | (byte) (0x01 << 4) : main[1]);
        main[1] = (byte) (params.getTable().getBeamformingOnOff() ? main[1] | (byte) (0x01 << 5) : main[1]);
        main[1] = (byte) (params.getTable().getLeftInrOnOff() ? main[1] | (byte) (0x01 << 6) : main[1]);
        main[1] = (byte) (params.getTable().getRightInrOnOff() ? main[1] | (byte) (0x01 << 7) : main[1]);
        main[2] = (byte) (params.getTable().getNRLevel() & 0xFF);
        main[3] = 0x00;
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneSpecificModeTableCmd$79(modeIndex, params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneSwitchOnOffCmd(FlowObj flowObj, final int enableInt) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_SWITCH.getValue());
        byte[] main = {(byte) enableInt};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneSwitchOnOffCmd$66(flowObj, enableInt, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneVolumeIndexCmd(FlowObj flowObj, final int left, final int right) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_VOLUME_INDEX.getValue());
        byte[] main = {(byte) left, (byte) right};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneVolumeIndexCmd$75(left, right, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneVolumeSyncSwitchCmd(FlowObj flowObj, final boolean enable) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_VOLUME_SYNC_SWITCH.getValue());
        byte[] main = {};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneVolumeSyncSwitchCmd$74(enable, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSidetoneWnrOnOffCmd(FlowObj flowObj, final int enabledInt) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_WNR_SWITCH.getValue());
        byte[] main = {(byte) enabledInt};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSidetoneWnrOnOffCmd$81(flowObj, enabledInt, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetSpecificModeTableCmd(FlowObj flowObj, LorvevelHaSpecificModeSetting params) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_SPECIFIC_MODE_TABLE.getValue());
        byte[] main = new byte[4];
        int modeIndex = params.getIndex();
        main[0] = (byte) modeIndex;
        main[1] = 0x00;
        main[1] = (byte) (params.getTable().getLeftMFAOnOff() ? main[1] | (byte) (0x01 << 0) : main[1]);
        main[1] = (byte) (params.getTable().getRightMFAOnOff() ? main[1] | (byte) (0x01 << 1) : main[1]);
        main[1] = (byte) (params.getTable().getLeftLowCutOnOff() ? main[1] | (byte) (0x01 << 2) : main[1]);
        main[1] = (byte) (params.getTable().getRightLowCutOnOff() ? main[1] | (byte) (0x01 << 3) : main[1]);
        main[1] = (byte) (params.getTable().getNROnOff() ? main[1] | (byte) (0x01 << 4) : main[1]);
        main[1] = (byte) (params.getTable().getBeamformingOnOff() ? main[1] | (byte) (0x01 << 5) : main[1]);
        main[1] = (byte) (params.getTable().getLeftInrOnOff() ? main[1] | (byte) (0x01 << 6) : main[1]);
        main[1] = (byte) (params.getTable().getRightInrOnOff() ? main[1] | (byte) (0x01 << 7) : main[1]);
        main[2] = (byte) (params.getTable().getNRLevel() & 0xFF);
        main[3] = 0x00;
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetSpecificModeTableCmd$14(modeIndex, params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetTestModeStatusCmd(FlowObj flowObj, final int enabledInt) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MPTESTMODE_SWITCH.getValue());
        byte[] main = {(byte) enabledInt};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetTestModeStatusCmd$37(flowObj, enabledInt, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetTuningModeStatusCmd(FlowObj flowObj, final int left, final int right) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_HEARINGTUNINGMODE_SWITCH.getValue());
        byte[] main = {0x00};
        main[0] = (byte) ((left == 0) ? (main[0] | 0x00) : (main[0] | 0x01));
        main[0] = (byte) ((right == 0) ? (main[0] | 0x00) : (main[0] | (byte) (0x01 << 1)));
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetTuningModeStatusCmd$35(left, right, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    private void doSetUserEQGainCmd(FlowObj flowObj, final int left_status, HashMap<Integer, Integer> leftGainList, final int right_status, HashMap<Integer, Integer> rightGainList) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_USEREQ_GAIN.getValue());
        // each side: one status byte followed by 50 gain slots, slot chosen by key / 250
        byte[] main = new byte[51 * 2];
        main[0] = (byte) left_status;
        for (Map.Entry<Integer, Integer> item : leftGainList.entrySet()) {
            int index = item.getKey().intValue() / 250;
            main[index + 1] = item.getValue().byteValue();
        }
        main[51] = (byte) right_status;
        for (Map.Entry<Integer, Integer> item : rightGainList.entrySet()) {
            int index = item.getKey().intValue() / 250;
            main[index + 51 + 1] = item.getValue().byteValue();
        }
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> _lambda$doSetUserEQGainCmd$27(left_status, leftGainList, right_status, rightGainList, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }
}
