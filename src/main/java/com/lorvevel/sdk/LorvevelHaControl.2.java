package com.lorvevel.sdk;
import com.lorvevel.libha.LorvevelHaListener;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelAudiogramPoint;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBeamformingSetting;
import com.lorvevel.sdk.api.message.LorvevelHaAEASetting;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeName;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaStatus;
import com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;

import java.nio.charset.StandardCharsets;
import java.util.LinkedList;

/**
 * Hearing-aid control for one device. It builds an LorvevelHaMgr on the link chosen by the device's
 * preferred protocol, and turns the manager's device notifications into LorvevelBaseMsg results for
 * the SDK.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    /**
     * This string is both the log tag and the key the listener is registered under with the
     * manager, so changing it changes that registration key.
     */
    String TAG = "LorvevelHaControl";

    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    private final String KEY_HEAR_THROUGH_SWITCH_ONOFF = "KEY_HEAR_THROUGH_SWITCH_ONOFF";
    private final String KEY_HA_LEFT_LEVEL_INDEX = "KEY_HA_LEFT_LEVEL_INDEX";
    private final String KEY_HA_RIGHT_LEVEL_INDEX = "KEY_HA_RIGHT_LEVEL_INDEX";
    private final String KEY_HA_LEFT_VOLUME_INDEX = "KEY_HA_LEFT_VOLUME_INDEX";
    private final String KEY_HA_RIGHT_VOLUME_INDEX = "KEY_HA_RIGHT_VOLUME_INDEX";
    private final String KEY_HA_LEVEL_SYNC_SWITCH = "KEY_HA_LEVEL_SYNC_SWITCH";
    private final String KEY_HA_VOLUME_SYNC_SWITCH = "KEY_HA_VOLUME_SYNC_SWITCH";
    private final String KEY_HA_MODE_INDEX = "KEY_HA_MODE_INDEX";
    /**
     * The stored key string ends in _TABLE, not _SETTING. Anything that matches on the string must
     * use the _TABLE spelling.
     */
    private final String KEY_HA_SPECIFIC_MODE_SETTING = "KEY_HA_SPECIFIC_MODE_TABLE";
    private final String KEY_HA_AEA_ONOFF = "KEY_HA_AEA_ONOFF";
    private final String KEY_HA_AEA_NR_ONOFF = "KEY_HA_AEA_NR_ONOFF";
    private final String KEY_HA_AEA_NR_LEVEL = "KEY_HA_AEA_NR_LEVEL";
    private final String KEY_HA_AEA_DETECTION_PERIOD = "KEY_HA_AEA_DETECTION_PERIOD";
    private final String KEY_HA_WNR_ONOFF = "KEY_HA_WNR_ONOFF";
    private final String KEY_HA_BEAMFORMING_ONOFF = "KEY_HA_BEAMFORMING_ONOFF";
    private final String KEY_HA_BEAMFORMING_MODE_CONTROL_ONOFF = "KEY_HA_BEAMFORMING_MODE_CONTROL_ONOFF";
    private final String KEY_HA_LEFT_AFC_ONOFF = "KEY_HA_LEFT_AFC_ONOFF";
    private final String KEY_HA_RIGHT_AFC_ONOFF = "KEY_HA_RIGHT_AFC_ONOFF";
    private final String KEY_HA_LEFT_INR_ONOFF = "KEY_HA_LEFT_INR_ONOFF";
    private final String KEY_HA_LEFT_INR_SENSITIVITY = "KEY_HA_LEFT_INR_SENSITIVITY";
    private final String KEY_HA_LEFT_INR_INTENSITY = "KEY_HA_LEFT_INR_INTENSITY";
    private final String KEY_HA_RIGHT_INR_ONOFF = "KEY_HA_RIGHT_INR_ONOFF";
    private final String KEY_HA_RIGHT_INR_SENSITIVITY = "KEY_HA_RIGHT_INR_SENSITIVITY";
    private final String KEY_HA_RIGHT_INR_INTENSITY = "KEY_HA_RIGHT_INR_INTENSITY";
    private final String KEY_HA_USER_EQ_LEFT_ONOFF = "KEY_HA_USER_EQ_LEFT_ONOFF";
    private final String KEY_HA_USER_EQ_LEFT_OVERALL = "KEY_HA_USER_EQ_LEFT_OVERALL";
    private final String KEY_HA_USER_EQ_LEFT_BANDS = "KEY_HA_USER_EQ_LEFT_BANDS";
    private final String KEY_HA_USER_EQ_RIGHT_ONOFF = "KEY_HA_USER_EQ_RIGHT_ONOFF";
    private final String KEY_HA_USER_EQ_RIGHT_OVERALL = "KEY_HA_USER_EQ_RIGHT_OVERALL";
    private final String KEY_HA_USER_EQ_RIGHT_BANDS = "KEY_HA_USER_EQ_RIGHT_BANDS";
    private final String KEY_HA_COARSE_USER_EQ_INFO = "KEY_HA_COARSE_USER_EQ_INFO";
    private final String KEY_HA_PURETONE_LEFT_ONOFF = "KEY_HA_PURETONE_LEFT_ONOFF";
    private final String KEY_HA_PURETONE_LEFT_FREQ = "KEY_HA_PURETONE_LEFT_FREQ";
    private final String KEY_HA_PURETONE_LEFT_DBFS = "KEY_HA_PURETONE_LEFT_DBFS";
    private final String KEY_HA_PURETONE_RIGHT_ONOFF = "KEY_HA_PURETONE_RIGHT_ONOFF";
    private final String KEY_HA_PURETONE_RIGHT_FREQ = "KEY_HA_PURETONE_RIGHT_FREQ";
    private final String KEY_HA_PURETONE_RIGHT_DBFS = "KEY_HA_PURETONE_RIGHT_DBFS";
    private final String KEY_HA_MIXMODE_A2DP_ONOFF = "KEY_HA_MIXMODE_A2DP_ONOFF";
    private final String KEY_HA_MIXMODE_A2DP_LEFT_DRC_ONOFF = "KEY_HA_MIXMODE_A2DP_LEFT_DRC_ONOFF";
    private final String KEY_HA_MIXMODE_A2DP_RIGHT_DRC_ONOFF = "KEY_HA_MIXMODE_A2DP_RIGHT_DRC_ONOFF";
    private final String KEY_HA_MIXMODE_A2DP_LEFT_MFA_ONOFF = "KEY_HA_MIXMODE_A2DP_LEFT_MFA_ONOFF";
    private final String KEY_HA_MIXMODE_A2DP_RIGHT_MFA_ONOFF = "KEY_HA_MIXMODE_A2DP_RIGHT_MFA_ONOFF";
    private final String KEY_HA_MIXMODE_A2DP_LEFT_GAIN = "KEY_HA_MIXMODE_A2DP_LEFT_GAIN";
    private final String KEY_HA_MIXMODE_A2DP_RIGHT_GAIN = "KEY_HA_MIXMODE_A2DP_RIGHT_GAIN";
    private final String KEY_HA_MIXMODE_SCO_ONOFF = "KEY_HA_MIXMODE_SCO_ONOFF";
    private final String KEY_HA_MIXMODE_SCO_LEFT_DRC_ONOFF = "KEY_HA_MIXMODE_SCO_LEFT_DRC_ONOFF";
    private final String KEY_HA_MIXMODE_SCO_RIGHT_DRC_ONOFF = "KEY_HA_MIXMODE_SCO_RIGHT_DRC_ONOFF";
    private final String KEY_HA_MIXMODE_SCO_LEFT_MFA_ONOFF = "KEY_HA_MIXMODE_SCO_LEFT_MFA_ONOFF";
    private final String KEY_HA_MIXMODE_SCO_RIGHT_MFA_ONOFF = "KEY_HA_MIXMODE_SCO_RIGHT_MFA_ONOFF";
    private final String KEY_HA_MIXMODE_SCO_LEFT_GAIN = "KEY_HA_MIXMODE_SCO_LEFT_GAIN";
    private final String KEY_HA_MIXMODE_SCO_RIGHT_GAIN = "KEY_HA_MIXMODE_SCO_RIGHT_GAIN";
    private final String KEY_HA_MIXMODE_VP_ONOFF = "KEY_HA_MIXMODE_VP_ONOFF";
    private final String KEY_HA_MIXMODE_VP_LEFT_DRC_ONOFF = "KEY_HA_MIXMODE_VP_LEFT_DRC_ONOFF";
    private final String KEY_HA_MIXMODE_VP_RIGHT_DRC_ONOFF = "KEY_HA_MIXMODE_VP_RIGHT_DRC_ONOFF";
    private final String KEY_HA_MIXMODE_VP_LEFT_MFA_ONOFF = "KEY_HA_MIXMODE_VP_LEFT_MFA_ONOFF";
    private final String KEY_HA_MIXMODE_VP_RIGHT_MFA_ONOFF = "KEY_HA_MIXMODE_VP_RIGHT_MFA_ONOFF";
    private final String KEY_HA_MIXMODE_VP_LEFT_GAIN = "KEY_HA_MIXMODE_VP_LEFT_GAIN";
    private final String KEY_HA_MIXMODE_VP_RIGHT_GAIN = "KEY_HA_MIXMODE_VP_RIGHT_GAIN";
    private final String KEY_HA_TUNINGMODE_STATUS = "KEY_HA_TUNINGMODE_STATUS";
    private final String KEY_HA_TESTMODE_STATUS = "KEY_HA_TESTMODE_STATUS";
    private final String KEY_HA_RESTORE_TYPE = "KEY_HA_RESTORE_TYPE";
    private final String KEY_HA_LEFT_MUTE_STATUS = "KEY_HA_LEFT_MUTE_STATUS";
    private final String KEY_HA_RIGHT_MUTE_STATUS = "KEY_HA_RIGHT_MUTE_STATUS";
    private final String KEY_HA_AUDIOGRAM_INFO = "KEY_HA_AUDIOGRAM_INFO";

    public LorvevelHaControl(LorvevelSDK parent, LorvevelConnector connector) {
        KEY_HA_HOWLING_DETECTION_ONOFF = "KEY_HA_HOWLING_DETECTION_ONOFF";
        KEY_HA_HOWLING_DETECTION_FRAME_SIZE = "KEY_HA_HOWLING_DETECTION_FRAME_SIZE";
        KEY_HA_MPO_ADJUSTMENT_ONOFF = "KEY_HA_MPO_ADJUSTMENT_ONOFF";
        KEY_HA_MPO_ADJUSTMENT_VALUE = "KEY_HA_MPO_ADJUSTMENT_VALUE";
        KEY_HA_INEAR_DETECTION_ONOFF = "KEY_HA_INEAR_DETECTION_ONOFF";
        KEY_HA_MIC_CONTROL_CHANNEL = "KEY_HA_MIC_CONTROL_CHANNEL";
        KEY_HA_COMPENSATION_INFO = "KEY_HA_COMPENSATION_INFO";
        KEY_HEAR_THROUGH_MODE = "KEY_HEAR_THROUGH_MODE";
        KEY_HA_MODE_NAME_INDEX = "KEY_HA_MODE_NAME_INDEX";
        KEY_VIVID_PT_AFC_ONOFF = "KEY_VIVID_PT_AFC_ONOFF";
        KEY_VIVID_PT_LDNR_ONOFF = "KEY_VIVID_PT_LDNR_ONOFF";
        KEY_VIVID_PT_MODE = "KEY_VIVID_PT_MODE";
        KEY_VIVID_PT_GAIN_TABLE = "KEY_VIVID_PT_GAIN_TABLE";
        KEY_HEARING_TEST_MODE_ONOFF = "KEY_HEARING_TEST_MODE_ONOFF";
        KEY_SIDETONE_SWITCH_ONOFF = "KEY_SIDETONE_SWITCH_ONOFF";
        KEY_SIDETONE_LEFT_LEVEL_INDEX = "KEY_SIDETONE_LEFT_LEVEL_INDEX";
        KEY_SIDETONE_RIGHT_LEVEL_INDEX = "KEY_SIDETONE_RIGHT_LEVEL_INDEX";
        KEY_SIDETONE_LEFT_VOLUME_INDEX = "KEY_SIDETONE_LEFT_VOLUME_INDEX";
        KEY_SIDETONE_RIGHT_VOLUME_INDEX = "KEY_SIDETONE_RIGHT_VOLUME_INDEX";
        KEY_SIDETONE_LEVEL_SYNC_SWITCH = "KEY_SIDETONE_LEVEL_SYNC_SWITCH";
        KEY_SIDETONE_VOLUME_SYNC_SWITCH = "KEY_SIDETONE_VOLUME_SYNC_SWITCH";
        KEY_SIDETONE_MODE_INDEX = "KEY_SIDETONE_MODE_INDEX";
        KEY_SIDETONE_SPECIFIC_MODE_SETTING = "KEY_SIDETONE_SPECIFIC_MODE_SETTING";
        KEY_SIDETONE_WNR_ONOFF = "KEY_SIDETONE_WNR_ONOFF";
        KEY_SIDETONE_BEAMFORMING_ONOFF = "KEY_SIDETONE_BEAMFORMING_ONOFF";
        KEY_SIDETONE_BEAMFORMING_MODE_CONTROL_ONOFF = "KEY_SIDETONE_BEAMFORMING_MODE_CONTROL_ONOFF";
        KEY_SIDETONE_LEFT_AFC_ONOFF = "KEY_SIDETONE_LEFT_AFC_ONOFF";
        KEY_SIDETONE_RIGHT_AFC_ONOFF = "KEY_SIDETONE_RIGHT_AFC_ONOFF";
        KEY_SIDETONE_RESTORE_TYPE = "KEY_SIDETONE_RESTORE_TYPE";

        // Start from empty state: no modes, running index 0, and an empty audiogram array rather
        // than null.
        mLorvevelHaVolumeLevelSetting = new LorvevelHaVolumeLevelSetting();
        mLorvevelHaSpecificModeSettingList = new LinkedList<>();
        mModeMaxCount = 0;
        mRunningModeIndex = 0;
        mPartnerAudiogramPoints = new LorvevelAudiogramPoint[]{};
        mLorvevelSidetoneVolumeLevelSetting = new LorvevelHaVolumeLevelSetting();
        mLorvevelSidetoneSpecificModeSettingList = new LinkedList<>();
        mSidetoneModeMaxCount = 0;
        mSidetoneRunningModeIndex = 0;

        mLorvevelHaListener = new LorvevelHaListener() {
            @Override
            public void notifyUpdateDeviceData(int notifyId, Object contentData) {
                // Only these notification ids are handled. Any other id returns here without
                // producing a result.
                if(notifyId != LorvevelNotifyModuleId.NOTIFY_HEAR_THROUGH_SWITCH.getValue() &&
                        notifyId != LorvevelNotifyModuleId.NOTIFY_HA_LEVEL_INDEX.getValue() &&
                        notifyId != LorvevelNotifyModuleId.NOTIFY_HA_VOLUME_INDEX.getValue() &&
                        notifyId != LorvevelNotifyModuleId.NOTIFY_HA_MODE_INDEX.getValue() &&
                        notifyId != LorvevelNotifyModuleId.NOTIFY_HA_AEA_CONFIGURATION.getValue() &&
                        notifyId != LorvevelNotifyModuleId.NOTIFY_HA_BEAMFORMING_SETTING.getValue() &&
                        notifyId != LorvevelNotifyModuleId.NOTIFY_HA_TURNING_MODE_SWITCH.getValue() &&
                        notifyId != LorvevelNotifyModuleId.NOTIFY_HA_TEST_MODE_SWITCH.getValue() &&
                        notifyId != LorvevelNotifyModuleId.NOTIFY_HA_MIC_CONTROL_CNANNEL.getValue() &&
                        notifyId != LorvevelNotifyModuleId.NOTIFY_HA_SPECIFIC_MODE_NAME.getValue()){
                    return;
                } else {
                    LorvevelBaseMsg notifyMsg = new LorvevelBaseMsg();
                    // For the handled ids, contentData must be a byte[]. Each branch below returns
                    // without notifying when the payload is shorter than it needs.
                    byte[] data = (byte[]) contentData;
                    if(notifyId == LorvevelNotifyModuleId.NOTIFY_HEAR_THROUGH_SWITCH.getValue()){
                        if(data.length < 1){
                            return;
                        }
                        notifyMsg.setMessageId(LorvevelMessageID.HEAR_THROUGH_SWITCH);
                        // The byte-to-int cast sign-extends, so a payload byte of 0xFF is reported
                        // as -1.
                        notifyMsg.setMsgContent((int)data[0]);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_LEVEL_INDEX.getValue()){
                        if(data.length < 2){
                            return;
                        }
                        LorvevelHaVolumeLevelSetting levelSetting = new LorvevelHaVolumeLevelSetting();
                        // Both bytes are passed through as signed values, in payload order.
                        levelSetting.setLevelIndex(data[0], data[1]);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_VOLUME_LEVEL_SETTING);
                        notifyMsg.setMsgContent(levelSetting);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_VOLUME_INDEX.getValue()){
                        if(data.length < 2){
                            return;
                        }
                        LorvevelHaVolumeLevelSetting volumeLevelSetting = new LorvevelHaVolumeLevelSetting();
                        volumeLevelSetting.setVolumeIndex(data[0], data[1]);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_VOLUME_LEVEL_SETTING);
                        notifyMsg.setMsgContent(volumeLevelSetting);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_MODE_INDEX.getValue()){
                        if(data.length < 1){
                            return;
                        }
                        // A mode-index notification carries only the index, so the setting is
                        // built with no mode data.
                        LorvevelHaSpecificModeSetting setting = new LorvevelHaSpecificModeSetting(data[0], null, 0x01);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_SPECIFIC_MODE_SETTING);
                        notifyMsg.setMsgContent(setting);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_AEA_CONFIGURATION.getValue()){
                        if(data.length < 2){
                            return;
                        }
                        // Byte 0 is a bitmap: bit 0 is on/off, bit 1 is noise reduction, and bits
                        // 2-3 are the level (0..3). For example, 0x0D (1101b) gives on, noise
                        // reduction off, level 3.
                        byte bitmap = data[0];
                        boolean onoff = (bitmap & 0x01) > 0;
                        boolean noiseReduction = (bitmap >> (1) & 0x01) > 0;
                        int level = (bitmap >> 2 & 0x03);
                        // The mask makes the detection period unsigned, so it ranges over 0..255
                        // instead of going negative above 127.
                        int detectionPeroid = data[1] & 0xFF;
                        LorvevelHaAEASetting setting = new LorvevelHaAEASetting(onoff, noiseReduction, level, detectionPeroid);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_AEA_SETTING);
                        notifyMsg.setMsgContent(setting);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_BEAMFORMING_SETTING.getValue()) {
                        if(data.length < 1){
                            return;
                        }
                        // Bit 0 is on/off and bit 1 is follow mode. For example, 0x02 gives off
                        // with follow mode on.
                        byte bitmap = data[0];
                        boolean onoff = (bitmap & 0x01) > 0;
                        boolean followMode = (bitmap >> 1 & 0x01) > 0;
                        LorvevelBeamformingSetting setting = new LorvevelBeamformingSetting(onoff, followMode);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_BEAMFORMING_SETTING);
                        notifyMsg.setMsgContent(setting);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_TURNING_MODE_SWITCH.getValue()){
                        if(data.length < 1){
                            return;
                        }
                        byte bitmap = data[0];
                        // Bit 0 is tuning mode and bit 1 is hearing test, each reported as 1 or 0.
                        // For example, 0x03 gives (1, 1) and 0x02 gives (0, 1).
                        int tuningModeOnoff = (bitmap & 0x01) > 0 ? 1: 0;
                        int hearingTestOnoff = (bitmap & 0x02) > 0 ? 1: 0;
                        LorvevelHaStatus haStatus = new LorvevelHaStatus(tuningModeOnoff, hearingTestOnoff);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_TUNING_MODE_STATUS);
                        notifyMsg.setMsgContent(haStatus);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_TEST_MODE_SWITCH.getValue()){
                        if(data.length < 1){
                            return;
                        }
                        notifyMsg.setMessageId(LorvevelMessageID.HA_TEST_MODE_STATUS);
                        notifyMsg.setMsgContent((int)data[0]);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_MIC_CONTROL_CNANNEL.getValue()){
                        if(data.length < 1){
                            return;
                        }
                        notifyMsg.setMessageId(LorvevelMessageID.HA_MIC_CONTROL_CHANNEL);
                        notifyMsg.setMsgContent((int)data[0]);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_SPECIFIC_MODE_NAME.getValue()){
                        // At least 41 bytes are required: one index byte followed by the name
                        // bytes. Shorter payloads are dropped.
                        if(data.length < 41){
                            return;
                        }
                        int index = data[0];
                        // Every byte after the index is decoded as UTF-8, so any trailing padding
                        // in the payload ends up in the string.
                        byte[] nameBuf = new byte[data.length-1];
                        System.arraycopy(data, 1, nameBuf, 0, nameBuf.length);
                        String nStr = new String(nameBuf, StandardCharsets.UTF_8);
                        gLogger.d(TAG, "utf8 encoding mode name: " + nStr);
                        LorvevelHaSpecificModeName name = new LorvevelHaSpecificModeName((byte)index, nStr);

                        notifyMsg.setMessageId(LorvevelMessageID.HA_SPECIFIC_MODE_NAME);
                        notifyMsg.setMsgContent(name);
                    }
                    // This is reached only for a handled id whose payload passed its length check.
                    // Every such notification is reported as success.
                    updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, notifyMsg);
                }
            }

            @Override
            public void notifyUpdateDeviceStatus(int statusId, int value) {

            }

            @Override
            public void OnRespSuccess(String tid) {

            }

            @Override
            public void onResponseTimeout() {
                // A timeout with no running flow is only logged. Otherwise the running flow gets a
                // timeout result named after its flow enum.
                FlowObj fo = mLorvevelSDK.mRunningFlow;
                if(fo == null){
                    gLogger.d(TAG, "state = mRunningFlow is null");
                } else {
                    performTimeoutResult(fo, mLorvevelSDK.mRunningFlow.getFlowEnum() + "");
                }
            }

            @Override
            public void onStopped(String failReason) {
                gLogger.d(TAG, "function = onStopped: " + failReason);
                // The manager's fail reason is forwarded to the running flow. With no running flow
                // it is only logged.
                FlowObj fo = mLorvevelSDK.mRunningFlow;
                if(fo == null){
                    gLogger.d(TAG, "state = mRunningFlow is null");
                } else {
                    performFailResult(fo, failReason);
                }
            }
        };

        // The listener above reads mLorvevelSDK only when a callback fires, so assigning it after
        // the listener is built is fine.
        mLorvevelSDK = parent;
        mLorvevelConnector = connector;

        // The device must come from the connector first, because its target address selects the
        // host and the link parameters.
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mTargetAddr = mLorvevelDevice.getTargetAddr();
        mAbstractHost = mLorvevelConnector.getLorvevelLinker().getHost(mTargetAddr);

        LinkParam linkParam;
        // BLE and LEA both use a GATT link that also carries the related device address. Every
        // other protocol uses SPP.
        if(mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            linkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            linkParam.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        } else {
            linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }

        // The manager is created only after the host and link parameters are known. The listener
        // is attached right after.
        mLorvevelHaMgr = new LorvevelHaMgr(mTargetAddr, mAbstractHost, linkParam);
        mLorvevelHaMgr.addListener(TAG , mLorvevelHaListener);
        // With stop-on-fail set, a failure stops the manager, and the failure reaches this class
        // through onStopped.
        mLorvevelHaMgr.setMgrStopWhenFail(true);
    }

}
