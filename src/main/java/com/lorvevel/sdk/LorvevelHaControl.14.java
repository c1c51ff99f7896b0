package com.lorvevel.sdk;

import androidx.annotation.Nullable;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.libha.stage.HaStage;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBeamformingSetting;
import com.lorvevel.sdk.api.message.LorvevelHaAfcSetting;
import com.lorvevel.sdk.api.message.LorvevelHaPuretoneSetting;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaStatus;
import com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTable;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.google.gson.Gson;
import java.util.HashMap;

public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    String TAG = LorvevelHaControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelSDK mLorvevelSDK;
    LorvevelHaMgr mLorvevelHaMgr;

    @Override
    public final void setMuteStatus(LorvevelHaStatus status, @Nullable LorvevelDeviceListener listener) {
        // The setting must not be null, because its getters are read here while building the map.
        // The listener may be null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_HA_LEFT_MUTE_STATUS", status.getLeftStatus());
        map.put("KEY_HA_RIGHT_MUTE_STATUS", status.getRightStatus());

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_MUTE_STATUS, LorvevelMessageID.HA_MUTE_STATUS, map, listener);
        // Both callbacks are attached before addFlow, so the flow is complete when it is queued.
        obj.setExecution(this::doSetMuteStatusFlow);
        // Every setter routes its result through performChangedResult.
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setPuretoneGenerator(LorvevelHaPuretoneSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        // Left and right are stored under separate keys, so each side can be set to its own
        // on/off, frequency and dBFS.
        map.put("KEY_HA_PURETONE_LEFT_ONOFF", setting.getLeftOnOff());
        map.put("KEY_HA_PURETONE_LEFT_FREQ", setting.getLeftFreq());
        map.put("KEY_HA_PURETONE_LEFT_DBFS", setting.getLeftdbFS());
        map.put("KEY_HA_PURETONE_RIGHT_ONOFF", setting.getRightOnOff());
        map.put("KEY_HA_PURETONE_RIGHT_FREQ", setting.getRightFreq());
        map.put("KEY_HA_PURETONE_RIGHT_DBFS", setting.getRightdBFS());

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_PURETONE_GENERATOR, LorvevelMessageID.HA_PURETONE, map, listener);
        obj.setExecution(this::doSetPuretoneGeneratorFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setSidetoneAfcSetting(LorvevelHaAfcSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_SIDETONE_LEFT_AFC_ONOFF", setting.getLeftAfcOnOff());
        map.put("KEY_SIDETONE_RIGHT_AFC_ONOFF", setting.getRightAfcOnOff());

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_AFC_SETTING, LorvevelMessageID.SIDETONE_AFC_SETTING, map, listener);
        obj.setExecution(this::doSetSidetoneAfcSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setSidetoneBeamformingSetting(LorvevelBeamformingSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_SIDETONE_BEAMFORMING_ONOFF", setting.getBeamformingOnOff());
        map.put("KEY_SIDETONE_BEAMFORMING_MODE_CONTROL_ONOFF", setting.getbeamformingModeControlOnOff());

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_BEAMFORMING_SETTING, LorvevelMessageID.SIDETONE_BEAMFORMING_SETTING, map, listener);
        obj.setExecution(this::doSetSidetoneBeamformingSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setSidetoneSpecificModeSetting(LorvevelHaSpecificModeSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        // The whole setting object is stored rather than its fields. A null setting is stored as
        // is, because HashMap accepts null values.
        map.put("KEY_SIDETONE_SPECIFIC_MODE_SETTING", setting);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_SPECIFIC_MODE_SETTING, LorvevelMessageID.SIDETONE_SPECIFIC_MODE_SETTING, map, listener);
        obj.setExecution(this::doSetSidetoneSpecificModeSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);

    }

    @Override
    public final void setSidetoneSwitchOnOff(int i, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        // The int is stored without range checking; whatever the caller passes reaches the flow.
        map.put("KEY_SIDETONE_SWITCH_ONOFF", i);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_SWITCH_ONOFF, LorvevelMessageID.SIDETONE_SWITCH, map, listener);
        obj.setExecution(this::doSetSidetoneSwitchOnOffFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setSidetoneVolumeLevelSetting(LorvevelHaVolumeLevelSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        // Sidetone volume uses its own KEY_SIDETONE_* keys, so its map cannot be mixed with the
        // hearing-aid one built in setVolumeLevelSetting.
        map.put("KEY_SIDETONE_LEFT_LEVEL_INDEX", setting.getLeftLevelIndex());
        map.put("KEY_SIDETONE_RIGHT_LEVEL_INDEX", setting.getRightLevelIndex());
        map.put("KEY_SIDETONE_LEFT_VOLUME_INDEX", setting.getLeftVolumeIndex());
        map.put("KEY_SIDETONE_RIGHT_VOLUME_INDEX", setting.getRightVolumeIndex());
        map.put("KEY_SIDETONE_LEVEL_SYNC_SWITCH", setting.getLevelSyncSwitchOnOff());
        map.put("KEY_SIDETONE_VOLUME_SYNC_SWITCH", setting.getVolumeSyncSwitchOnOff());

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_VOLUME_LEVEL_SETTING, LorvevelMessageID.SIDETONE_VOLUME_LEVEL_SETTING, map, listener);
        obj.setExecution(this::doSetSidetoneVolumeLevelSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setSidetoneWnrOnOff(int i, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_SIDETONE_WNR_ONOFF", i);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_WNR_ONOFF, LorvevelMessageID.SIDETONE_WNR_SWITCH, map, listener);
        obj.setExecution(this::doSetSidetoneWnrOnOffFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setSpecificModeSetting(LorvevelHaSpecificModeSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        // As with the sidetone variant, the object goes into the map unread, so it is checked no
        // earlier than in doSetSpecificModeSettingFlow.
        map.put("KEY_HA_SPECIFIC_MODE_TABLE", setting);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_SPECIFIC_MODE_SETTING, LorvevelMessageID.HA_SPECIFIC_MODE_SETTING, map, listener);
        obj.setExecution(this::doSetSpecificModeSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setTestModeStatus(int mode, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_HA_TESTMODE_STATUS", mode);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_TEST_MODE_STATUS, LorvevelMessageID.HA_TEST_MODE_STATUS, map, listener);
        obj.setExecution(this::doSetTestModeStatusFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public void setVividPtAfcSetting(int i, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_VIVID_PT_AFC_ONOFF", i);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_VIVID_PT_AFC_SETTING, LorvevelMessageID.VIVID_PT_AFC_SETTING, map, listener);
        obj.setExecution(this::doSetVividPtAfcSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public void setVividPtGainTable(LorvevelVividPtGainTable setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        // The gain table object is passed through unread; this method places no size or content
        // rule on it.
        map.put("KEY_VIVID_PT_GAIN_TABLE", setting);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_VIVID_PT_GAINTABLE, LorvevelMessageID.VIVID_PT_GAINTABLE, map, listener);
        obj.setExecution(this::doSetVividPtGainTableFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public void setVividPtLdnrSetting(int i, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_VIVID_PT_LDNR_ONOFF", i);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_VIVID_PT_LDNR_SETTING, LorvevelMessageID.VIVID_PT_LDNR_SETTING, map, listener);
        obj.setExecution(this::doSetVividPtLdnrSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public void setVividPtMode(int setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_VIVID_PT_MODE", setting);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_VIVID_PT_MODE, LorvevelMessageID.VIVID_PT_MODE, map, listener);
        obj.setExecution(this::doSetVividPtModeFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setVolumeLevelSetting(LorvevelHaVolumeLevelSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        // These KEY_HA_* keys carry the same six fields as the sidetone volume setter but under
        // separate names.
        map.put("KEY_HA_LEFT_LEVEL_INDEX", setting.getLeftLevelIndex());
        map.put("KEY_HA_RIGHT_LEVEL_INDEX", setting.getRightLevelIndex());
        map.put("KEY_HA_LEFT_VOLUME_INDEX", setting.getLeftVolumeIndex());
        map.put("KEY_HA_RIGHT_VOLUME_INDEX", setting.getRightVolumeIndex());
        map.put("KEY_HA_LEVEL_SYNC_SWITCH", setting.getLevelSyncSwitchOnOff());
        map.put("KEY_HA_VOLUME_SYNC_SWITCH", setting.getVolumeSyncSwitchOnOff());

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_VOLUME_LEVEL_SETTING, LorvevelMessageID.HA_VOLUME_LEVEL_SETTING, map, listener);
        obj.setExecution(this::doSetVolumeLevelSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setWnrOnOff(int i, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_HA_WNR_ONOFF", i);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_WNR_ONOFF, LorvevelMessageID.HA_WNR_SWITCH, map, listener);
        obj.setExecution(this::doSetWnrOnOffFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    private boolean performResult(FlowObj obj, byte status, Object result) {
        // Any nonzero device status byte counts as failure; only 0x0 maps to STATUS_SUCCESS before
        // delegating to the status-code overload.
        return performResult(obj, status == 0x0 ? LorvevelStatusCode.STATUS_SUCCESS:LorvevelStatusCode.STATUS_FAIL, result);
    }

    private void onAudiogramCmdResult(FlowObj obj, byte status, HaStage stage) {

    }

    /**
     * Only the listed message IDs are forwarded to global listeners; every other ID is dropped
     * without logging a result. msg must not be null, because its ID is read first.
     */
    public final void updateGlobalResult(LorvevelStatusCode status, LorvevelBaseMsg msg) {
        gLogger.d(TAG, "function = updateGlobalResult");
        switch (msg.getMsgID()) {
            case HEAR_THROUGH_SWITCH:
            case HA_VOLUME_LEVEL_SETTING:
            case HA_SPECIFIC_MODE_SETTING:
            case HA_AEA_SETTING:
            case HA_BEAMFORMING_SETTING:
            case HA_TUNING_MODE_STATUS:
            case HA_TEST_MODE_STATUS:
            case HA_MIC_CONTROL_CHANNEL:
                // A new Gson instance serializes the whole message on every matching call, only
                // for this debug line.
                gLogger.d(TAG, "result = " + new Gson().toJson(msg));
                // The message is marked as pushed before onGlobalChanged, so listeners receive it
                // already flagged.
                msg.setPush(true);
                onGlobalChanged(status, msg);
                break;
        }
    }

    @Override
    public byte[] transformHlcToNvKeyData(int[] nvKey, int[] hlcMap) {
        byte[] result;

        // mLorvevelHaMgr must be assigned before this is called, or this line throws
        // NullPointerException.
        int[] intResult = mLorvevelHaMgr.transformHlcToNvKeyData(nvKey, hlcMap);
        result = new byte[intResult.length];
        for(int i=0; i<intResult.length; i++) {
            // The cast keeps only the low 8 bits of each value, so 0x1FF becomes (byte) 0xFF,
            // which is -1, and 256 becomes 0. An empty int array gives an empty byte array.
            result[i]=(byte)intResult[i];
        }

        return result;
    }

    /**
     * Codes fall into blocks by high byte: 0x00xx hearing aid, 0x10xx hear-through, 0x20xx
     * VividPT, 0x30xx sidetone. Sidetone codes reuse the low byte of the matching hearing-aid
     * code, for example HA_WNR_SWITCH 0x000A and SIDETONE_WNR_SWITCH 0x300A. Codes are not
     * contiguous: 0x0016 and 0x001B have no constant.
     */
    public enum ConfigType {
        HA_LEVEL_INDEX(0x0002, "HA_LEVEL_INDEX"),
        HA_LEVEL_SYNC_SWITCH(0x0003, "HA_LEVEL_SYNC_SWITCH"),
        HA_LEVEL_MODE_MAXCOUNT(0x0004, "HA_LEVEL_MODE_MAXCOUNT"),
        HA_VOLUME_INDEX(0x0005, "HA_VOLUME_INDEX"),
        HA_VOLUME_SYNC_SWITCH(0x0006, "HA_VOLUME_SYNC_SWITCH"),
        HA_MODE_INDEX(0x0007, "HA_MODE_INDEX"),
        HA_SPECIFIC_MODE_TABLE(0x0008, "HA_SPECIFIC_MODE_TABLE"),
        HA_AEA_CONFIGURATION(0x0009, "HA_AEA_CONFIGURATION"),
        HA_WNR_SWITCH(0x000A, "HA_WNR_SWITCH"),
        BEAMFORMING_SETTINGS(0x000B, "BEAMFORMING_SETTINGS"),
        HA_AFC_CONFIG(0x000C, "HA_AFC_CONFIG"),
        HA_INR_CONFIG(0x000D, "HA_INR_CONFIG"),
        HA_USEREQ_SWITCH(0x000E, "HA_USEREQ_SWITCH"),
        HA_USEREQ_GAIN(0x000F, "HA_USEREQ_GAIN"),
        HA_SPEAKER_REFERENCE(0x0010, "HA_SPEAKER_REFERENCE"),
        HA_PURETONE_GENERATOR(0x0011, "HA_PURETONE_GENERATOR"),
        HA_MIXMODE_TOTALSETTING(0x0012, "HA_MIXMODE_TOTALSETTING"),
        HA_HEARINGTUNINGMODE_SWITCH(0x0013, "HA_HEARINGTUNINGMODE_SWITCH"),
        HA_MPTESTMODE_SWITCH(0x0014, "HA_MPTESTMODE_SWITCH"),
        HA_RESTORE_SETTING(0x0015, "HA_RESTORE_SETTING"),
        HA_MUTE(0x0017, "HA_MUTE"),
        HA_HOWLING_DETECTION(0x0018, "HA_HOWLING_DETECTION"),
        HA_MPO_ADJUSTMENT(0x0019, "HA_MPO_ADJUSTMENT"),
        HA_INEAR_DETECTION(0x001A, "HA_INEAR_DETECTION"),
        HA_MIC_CONTROL(0x001C, "HA_MIC_CONTROL"),
        HA_HEARINGTESTMODE_SWITCH(0x0020, "HA_HEARINGTESTMODE_SWITCH"),
        HA_SPECIFIC_MODE_NAME(0x0021, "HA_SPECIFIC_MODE_NAME"),

        HEAR_THROUGH_SWITCH(0x1001, "HEAR_THROUGH_SWITCH"),
        HEAR_THROUGH_MODE(0x1002, "HEAR_THROUGH_MODE"),
        VIVIDPT_AFC_SWITCH(0x2001, "VIVIDPT_AFC_SWITCH"),
        VIVIDPT_LDNR_SWITCH(0x2002, "VIVIDPT_LDNR_SWITCH"),
        VIVIDPT_MODE(0x2005, "VIVIDPT_MODE"),
        VIVIDPT_GAINTABLE_MAXCOUNT(0x2006, "VIVIDPT_GAINTABLE_MAXCOUNT"),
        VIVIDPT_GAINTABLE_INDEX(0x2007, "VIVIDPT_GAINTABLE_INDEX"),

        /*
         * Sidetone commands.
         */
        SIDETONE_SWITCH(0x3001, "SIDETONE_SWITCH"),
        SIDETONE_LEVEL_INDEX(0x3002, "SIDETONE_LEVEL_INDEX"),
        SIDETONE_LEVEL_SYNC_SWITCH(0x3003, "SIDETONE_LEVEL_SYNC_SWITCH"),
        SIDETONE_LEVEL_MODE_MAXCOUNT(0x3004, "SIDETONE_LEVEL_MODE_MAXCOUNT"),
        SIDETONE_VOLUME_INDEX(0x3005, "SIDETONE_VOLUME_INDEX"),
        SIDETONE_VOLUME_SYNC_SWITCH(0x3006, "SIDETONE_VOLUME_SYNC_SWITCH"),
        SIDETONE_MODE_INDEX(0x3007, "SIDETONE_MODE_INDEX"),
        SIDETONE_SPECIFIC_MODE_TABLE(0x3008, "SIDETONE_SPECIFIC_MODE_TABLE"),
        SIDETONE_WNR_SWITCH(0x300A, "SIDETONE_WNR_SWITCH"),
        SIDETONE_BEAMFORMING_SETTINGS(0x300B, "SIDETONE_BEAMFORMING_SETTINGS"),
        SIDETONE_AFC_CONFIG(0x300C, "SIDETONE_AFC_CONFIG"),
        SIDETONE_USEREQ_SWITCH(0x300E, "SIDETONE_USEREQ_SWITCH"),
        SIDETONE_USEREQ_GAIN(0x300F, "SIDETONE_USEREQ_GAIN"),
        SIDETONE_RESTORE_SETTING(0x3015, "SIDETONE_RESTORE_SETTING"),;

        private int mValue;
        private String mName;

        /**
         * Each name string is spelled the same as its constant, so getName returns what name()
         * would.
         */
        ConfigType(int value, String name) {
            mValue = value;
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public int getValue() {
            return mValue;
        }
    }

}
