package com.lorvevel.sdk;

import android.content.Context;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.libha.stage.HaStage;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.HAControl;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds hearing-aid config commands as HaStage requests and sends them through mLorvevelHaMgr. Each
 * request is handled asynchronously in its own completion callback, and the parameters it was
 * built from are passed along with the result.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    LorvevelHaMgr mLorvevelHaMgr;
    LorvevelConnector mLorvevelConnector;

    /**
     * Read requests all follow one pattern: GET_HA_CONFIG with a 16-bit config_type and no data.
     * The response is handled in the completion callback with the same flowObj.
     */
    private void doGetSidetoneWnrOnOffCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_WNR_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetSidetoneWnrOnOffCmd$80(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetSpeakerRefTableCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_SPEAKER_REFERENCE.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetSpeakerRefTableCmd$29(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The response timeout is set on the shared manager, not on this stage, and nothing here
     * restores the earlier value.
     */
    private void doGetSpecificModeNameCmd(FlowObj flowObj, int index) {
        mLorvevelHaMgr.setRespTimeout(500);
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_SPECIFIC_MODE_TABLE");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_SPECIFIC_MODE_NAME.getValue());
        // The mode index is cast to one byte, so only indices 0-255 reach the device unchanged.
        stage.setRequestUInt8("mode_index", (byte) index);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetSpecificModeNameCmd$55(index, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Unlike the other requests, this one uses the caller's context instead of taking it from the
     * linker.
     */
    private void doGetSpecificModeTableCmd(FlowObj flowObj, Context context, int index) {
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_SPECIFIC_MODE_TABLE");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_SPECIFIC_MODE_TABLE.getValue());
        stage.setRequestUInt8("mode_index", (byte) index);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetSpecificModeTableCmd$12(index, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetTestModeStatusCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_MPTESTMODE_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetTestModeStatusCmd$36(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetTuningModeStatusCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_HEARINGTUNINGMODE_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetTuningModeStatusCmd$34(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetUserEQGainCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_USEREQ_GAIN.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetUserEQGainCmd$25(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetUserEQSwitchCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_USEREQ_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetUserEQSwitchCmd$26(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetVividPtAfcSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_AFC_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetVividPtAfcSettingCmd$56(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetVividPtGainTableCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_GAINTABLE_INDEX.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetVividPtGainTableCmd$63(flowObj, result, stage1);

        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetVividPtGainTableMaxCountCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_GAINTABLE_MAXCOUNT.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetVividPtGainTableMaxCountCmd$62(flowObj, result, stage1);

        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetVividPtLdnrSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_LDNR_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetVividPtLdnrSettingCmd$58(flowObj, result, stage1);

        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetVividPtModeCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_MODE.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetVividPtModeCmd$60(flowObj, result, stage1);

        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetVolumeIndexCmd(FlowObj flowObj) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_VOLUME_INDEX.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetVolumeIndexCmd$6(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The completion handler for this request receives no flowObj, unlike the other read requests.
     */
    private void doGetVolumeSyncSwitchCmd(FlowObj flowObj) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_VOLUME_SYNC_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetVolumeSyncSwitchCmd$5(result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    private void doGetWnrOnOffCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_WNR_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doGetWnrOnOffCmd$17(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Only the low 8 bits of sdkQuestion are sent, as the single data byte. The value is also
     * passed to the completion handler.
     */
    private void doRestoreSettingCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_RESTORE_SETTING.getValue());
        byte[] data = {(byte) sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doRestoreSettingCmd$38(flowObj, sdkQuestion, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Same one-byte layout as doRestoreSettingCmd, but under the sidetone restore config type.
     */
    private void doRestoreSidetoneSettingCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_RESTORE_SETTING.getValue());
        byte[] data = {(byte) sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doRestoreSidetoneSettingCmd$86(flowObj, sdkQuestion, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Packs the AEA settings into three bytes: flags and mode, acuteness, and a trailing zero.
     */
    private void doSetAeaSettingCmd(FlowObj flowObj, boolean enable, boolean continuousMode, int activeMode, int acuteness) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_AEA_CONFIGURATION.getValue());
        byte[] data = new byte[3];
        data[0] = (byte) (data[0] | (enable ? (byte)0x01 : (byte)0x00)); // b0: enable
        data[0] = (byte) (data[0] | (continuousMode ? (byte)0x02 : (byte)0x00)); // b1: continuous mode
        // Only six bits hold the mode, so activeMode must be 0-63; higher bits are dropped
        // silently. For example, enable=true, continuous=false, activeMode=3 gives 0x01 | 0x0C =
        // 0x0D.
        data[0] = (byte) (data[0] | ((activeMode << 2) & 0xfc)); // b2-7: active mode
        // Only the low byte of acuteness is sent, so 256 arrives as 0.
        data[1] = (byte)(acuteness & 0xff);
        data[2] = 0;
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetAeaSettingCmd$16(enable, continuousMode, activeMode, acuteness, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Flags are OR-ed into a zero-filled byte, so the result is always 0-3. Bits 2-7 are never
     * set.
     */
    private void doSetAfcSettingCmd(FlowObj flowObj, boolean enable, boolean powerSaving) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_AFC_CONFIG.getValue());
        byte[] data = new byte[1];
        data[0] = (byte) (data[0] | (enable ? (byte)0x01 : (byte)0x00)); // b0: enable
        data[0] = (byte) (data[0] | (powerSaving ? (byte)0x02 : (byte)0x00)); // b1: powersaving
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetAfcSettingCmd$22(enable, powerSaving, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Writes the audiogram as one NV key update for the side given by partnerEnum. Each map entry
     * becomes a 7-byte record, so the payload is size * 7 bytes. An empty map sends a zero-length
     * payload.
     */
    private void doSetAudiogramCmd(FlowObj flowObj, HashMap<Integer, Integer> status, AgentPartnerEnum partnerEnum) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "UPDATE_NVKEY_RESP_NVID", partnerEnum);
        stage.setRequestUInt16("nvkey_id", (short)0xef60);

        // The TreeMap orders the records by ascending frequency key, whatever order the HashMap
        // iterates in. Equal keys cannot occur, so each frequency appears once.
        TreeMap<Integer, Integer> treeMap = new TreeMap<>();
        treeMap.putAll(status);

        int index=0;
        int recordSize = 7;
        byte[] data = new byte[treeMap.size()*recordSize];
        for (Map.Entry<Integer, Integer> entry : treeMap.entrySet()) {
            // Frequency and threshold are both scaled by 100 before encoding. For example, entry
            // 1000 -> 25 becomes frequency 100000 in four bytes and threshold 2500 in two bytes.
            byte[] tempFreq = Converter.intToBytes(entry.getKey()*100);
            // The scaled threshold is cast to short, so values above 327 or below -327 wrap around
            // instead of failing.
            byte[] tempThreshold = Converter.shortToBytes((short) (entry.getValue()*100));
            // Every record starts with the constant 0x01, then frequency bytes 0-3 and threshold
            // bytes 0-1, in the order Converter returns them.
            data[index*recordSize] = 0x01;
            data[index*recordSize+1] = tempFreq[0];
            data[index*recordSize+2] = tempFreq[1];
            data[index*recordSize+3] = tempFreq[2];
            data[index*recordSize+4] = tempFreq[3];
            data[index*recordSize+5] = tempThreshold[0];
            data[index*recordSize+6] = tempThreshold[1];
            index++;
        }
        stage.setRequestArray("payload", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetAudiogramCmd$51(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Same one-byte flag layout as the AFC setting, under the beamforming config type.
     */
    private void doSetBeamformingSettingCmd(FlowObj flowObj, boolean enable, boolean powerSaving) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.BEAMFORMING_SETTINGS.getValue());
        byte[] data = new byte[1];
        data[0] = (byte) (data[0] | (enable ? (byte)0x01 : (byte)0x00)); // b0: enable
        data[0] = (byte) (data[0] | (powerSaving ? (byte)0x02 : (byte)0x00)); // b1: powersaving
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetBeamformingSettingCmd$20(enable, powerSaving, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The payload is five bytes: the low byte of mode, then four zero bytes.
     */
    private void doSetHearThroughModeCmd(FlowObj flowObj, int mode) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HEAR_THROUGH_MODE.getValue());

        byte[] data = new byte[5];
        data[0] = (byte) mode;
        data[1] = 0x00;
        data[2] = 0x00;
        data[3] = 0x00;
        data[4] = 0x00;
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetHearThroughModeCmd$54(flowObj, mode, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Sends one byte holding the low 8 bits of sdkQuestion as the switch value.
     */
    private void doSetHearThroughSwitchOnOffCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HEAR_THROUGH_SWITCH.getValue());
        byte[] data = {(byte) sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetHearThroughSwitchOnOffCmd$1(flowObj, sdkQuestion, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Sends one byte holding the low 8 bits of sdkQuestion as the switch value.
     */
    private void doSetHearingTestModeOnOffCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short)ConfigType.HA_HEARINGTESTMODE_SWITCH.getValue());
        byte[] data = new byte[]{(byte)sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetHearingTestModeOnOffCmd$49(flowObj, sdkQuestion, result, stage1);
        });
        this.mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The threshold is sent as a 16-bit value, low byte first, so 300 is sent as 0x2C, 0x01.
     * Values outside 0-65535 lose their upper bits.
     */
    private void doSetHowlingDetectionSettingCmd(FlowObj flowObj, boolean enable, int threshold) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short)ConfigType.HA_HOWLING_DETECTION.getValue());
        // The two branches differ only in the first byte, 1 for enabled and 0 for disabled. The
        // threshold is sent either way.
        if (enable) {
            byte[] data = new byte[]{1, (byte)(threshold & 0xff), (byte)((threshold >> 8) & 0xff)};
            stage.setRequestArray("data", data);
        } else {
            byte[] data = new byte[]{0, (byte)(threshold & 0xff), (byte)((threshold >> 8) & 0xff)};
            stage.setRequestArray("data", data);
        }

        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetHowlingDetectionSettingCmd$41(enable, threshold, flowObj, result, stage1);
        });
        this.mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Sends one byte holding the low 8 bits of sdkQuestion as the switch value.
     */
    private void doSetInearDetectionOnOffCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short)ConfigType.HA_INEAR_DETECTION.getValue());
        byte[] data = new byte[]{(byte)sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetInearDetectionOnOffCmd$45(flowObj, sdkQuestion, result, stage1);
        });
        this.mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Builds two 2-byte groups with the same layout: bytes 0-1 are the IN settings, bytes 2-3 the
     * OUT settings.
     */
    private void doSetInrSettingCmd(FlowObj flowObj, boolean INenable, int INthreshold, int INfreq, boolean OUTenable, int OUTthreshold, int OUTfreq) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_INR_CONFIG.getValue());
        byte[] data = new byte[4];
        data[0] = (byte) (data[0] | (INenable ? (byte)0x01 : (byte)0x00)); // b0: enable
        // Thresholds fit in four bits (0-15), and anything wider is masked off. For example,
        // enabled with threshold 5 gives 0x01 | 0x0A = 0x0B.
        data[0] = (byte) (data[0] | ((INthreshold << 1) & 0x1e)); // b1-4: threshold
        // Frequency keeps only two bits (0-3); the rest of the byte stays zero.
        data[1] = (byte) (data[1] | (INfreq & 0x03)); // b0-1: freq

        data[2] = (byte) (data[2] | (OUTenable ? (byte)0x01 : (byte)0x00)); // b0: enable
        data[2] = (byte) (data[2] | ((OUTthreshold << 1) & 0x1e)); // b1-4: threshold
        data[3] = (byte) (data[3] | (OUTfreq & 0x03)); // b0-1: freq
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetInrSettingCmd$24(INenable, INthreshold, INfreq, OUTenable, OUTthreshold, OUTfreq, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Left comes first, then right, each cut to one byte. The original ints are passed to the
     * completion handler.
     */
    private void doSetLevelIndexCmd(FlowObj flowObj, int left, int right) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_LEVEL_INDEX.getValue());
        stage.setRequestArray("data", new byte[]{(byte) left, (byte) right});
        stage.onSendCompletion((result, stage1) -> {
            _lambda$doSetLevelIndexCmd$8(left, right, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

}
