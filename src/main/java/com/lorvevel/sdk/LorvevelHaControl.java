/*
 * Exposes the hearing-aid, hear-through, sidetone and Vivid PT settings of one connected device as
 * asynchronous get and set calls. Each public call stores its arguments in a FlowObj parameter map
 * and queues the flow on the parent SDK. When the flow runs, a doXxxFlow method checks device
 * capabilities and sends one or more HaStage commands through the shared LorvevelHaMgr; each
 * command carries a ConfigType code and packed bytes. In multi-command flows the early reply
 * handlers only fill shared cached fields, and the last handler reports through performResult,
 * which passes the message to the flow's read or changed callback and starts the next flow. Device
 * notifications arrive through the manager listener and are pushed to global listeners.
 */
package com.lorvevel.sdk;

import com.lorvevel.libha.LorvevelHaListener;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAudiogramPoint;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaUserEQSetting;
import com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting;
import java.util.LinkedList;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBeamformingSetting;
import com.lorvevel.sdk.api.message.LorvevelHaAEASetting;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeName;
import com.lorvevel.sdk.api.message.LorvevelHaStatus;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import java.nio.charset.StandardCharsets;
import android.content.Context;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libha.stage.HaStage;
import com.lorvevel.sdk.api.message.LorvevelHaAudiogramInfo;
import com.lorvevel.sdk.api.message.LorvevelHaCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelHaUserEQPayload;
import java.util.HashMap;
import com.lorvevel.libutils.Converter;
import java.util.Map;
import java.util.TreeMap;
import com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.sdk.api.message.LorvevelHaAfcSetting;
import com.lorvevel.sdk.api.message.LorvevelHaHowlingDetectionSetting;
import com.lorvevel.sdk.api.message.LorvevelHaInrSetting;
import com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaMpoAdjustmentSetting;
import com.lorvevel.sdk.api.message.LorvevelHaPuretoneSetting;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQInfo;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQPayload;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQSetting;
import com.lorvevel.sdk.api.message.LorvevelHaEQBand;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeTable;
import com.lorvevel.sdk.api.message.LorvevelHaTestSpeakerRef;
import com.lorvevel.sdk.api.message.LorvevelSpeakerRefTable;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTable;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTableMaxCount;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode;
import androidx.annotation.Nullable;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.utils.ChipType;
import com.google.gson.Gson;
import java.util.concurrent.TimeUnit;

/**
 * Every reply handler reads or writes the same instance fields: the volume caches, mode lists,
 * user EQ, partner audiogram and running indexes. Results therefore stay consistent only while one
 * flow's commands are in progress at a time. A flow sends its commands back to back without
 * waiting for replies, and later handlers depend on state left by earlier ones, so the replies
 * must be handled in the order the commands were sent.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    /**
     * Log tag, and also the key under which the constructor registers the listener with the
     * manager.
     */
    String TAG = "LorvevelHaControl";
    /**
     * User EQ cache. The gain-read handler or the gain-write handler builds it with both switches
     * off; the matching switch handler then sets the two switches and reports from it. It stays
     * null until one of those gain handlers has run, so a switch reply handled first fails through
     * its catch block.
     */
    private LorvevelHaUserEQSetting mLorvevelHaUserEQSetting;
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    /**
     * Parent SDK. It is used for capability checks, for the running flow, the flow queue and the
     * fair lock taken while reporting, and to tell which side the agent device is on.
     */
    LorvevelSDK mLorvevelSDK;
    /**
     * Supplies the device and the linker. Every doXxxCmd method gets the Android Context for its
     * HaStage from that linker.
     */
    LorvevelConnector mLorvevelConnector;
    //-------------------------------------------------------------------------------------------------------
    LorvevelDevice mLorvevelDevice;

    /**
     * Address of the connected device. It is used to look up the host and is passed to the manager
     * and to the link parameters.
     */
    String mTargetAddr;
    /**
     * Host found by address through the connector's linker. It is handed to the manager and not
     * used elsewhere in this class.
     */
    AbstractHost mAbstractHost;
    //-------------------------------------------------------------------------------------------------------
    /**
     * The lorvevel ha mgr.
     */
    LorvevelHaMgr mLorvevelHaMgr;


    //client setting key
    //HEAR_THROUGH for setting keys
    private final String KEY_HEAR_THROUGH_SWITCH_ONOFF = "KEY_HEAR_THROUGH_SWITCH_ONOFF";
    /**
     * Parameter-map keys for flows. The public setters and the doXxxFlow readers use the same
     * string literals directly instead of these fields, so renaming a key means changing the
     * literal in the setter and in the flow method that reads it.
     */
    private final String KEY_HA_LEFT_LEVEL_INDEX = "KEY_HA_LEFT_LEVEL_INDEX";
    private final String KEY_HA_RIGHT_LEVEL_INDEX = "KEY_HA_RIGHT_LEVEL_INDEX";
    private final String KEY_HA_LEFT_VOLUME_INDEX = "KEY_HA_LEFT_VOLUME_INDEX";
    private final String KEY_HA_RIGHT_VOLUME_INDEX = "KEY_HA_RIGHT_VOLUME_INDEX";
    private final String KEY_HA_LEVEL_SYNC_SWITCH = "KEY_HA_LEVEL_SYNC_SWITCH";
    private final String KEY_HA_VOLUME_SYNC_SWITCH = "KEY_HA_VOLUME_SYNC_SWITCH";
    private final String KEY_HA_MODE_INDEX = "KEY_HA_MODE_INDEX";
    /**
     * The field name differs from its value. The value is the literal that setSpecificModeSetting
     * stores and doSetSpecificModeSettingFlow reads back.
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

    /**
     * These key fields are final and are assigned in the constructor instead of at declaration;
     * each holds the same text as its own name.
     */
    private final String KEY_HA_HOWLING_DETECTION_ONOFF;
    private final String KEY_HA_HOWLING_DETECTION_FRAME_SIZE;
    private final String KEY_HA_MPO_ADJUSTMENT_ONOFF;
    private final String KEY_HA_MPO_ADJUSTMENT_VALUE;
    private final String KEY_HA_INEAR_DETECTION_ONOFF;
    private final String KEY_HA_MIC_CONTROL_CHANNEL;
    /**
     * Key of the audiogram that calculateHearingAidCompensation stores. doCalHaCompensationInfoCmd
     * reads it back by the same literal.
     */
    private final String KEY_HA_AUDIOGRAM_INFO = "KEY_HA_AUDIOGRAM_INFO";
    private final String KEY_HA_COMPENSATION_INFO;

    //for client setting key
    private final String KEY_HEAR_THROUGH_MODE;
    /**
     * Key of the mode index that getSpecificModeName stores. doGetSpecificModeNameFlow unboxes it
     * as an int.
     */
    private final String KEY_HA_MODE_NAME_INDEX;

    //Vivid PT
    private final String KEY_VIVID_PT_AFC_ONOFF;
    /**
     * Vivid PT keys. The setters store ints under the switch and mode keys and a
     * LorvevelVividPtGainTable object under the gain table key.
     */
    private final String KEY_VIVID_PT_LDNR_ONOFF;
    private final String KEY_VIVID_PT_MODE;
    private final String KEY_VIVID_PT_GAIN_TABLE;

    /**
     * Key for the hearing test switch. The setter stores an int, which is sent as a single byte.
     */
    private final String KEY_HEARING_TEST_MODE_ONOFF;


    //For Sidetone
    private final String KEY_SIDETONE_SWITCH_ONOFF;
    /**
     * Sidetone keys. They mirror the HA volume, mode, WNR, beamforming, AFC and restore keys and
     * are read by the sidetone flow methods under the same literals.
     */
    private final String KEY_SIDETONE_LEFT_LEVEL_INDEX;
    private final String KEY_SIDETONE_RIGHT_LEVEL_INDEX;
    private final String KEY_SIDETONE_LEFT_VOLUME_INDEX;
    private final String KEY_SIDETONE_RIGHT_VOLUME_INDEX;
    private final String KEY_SIDETONE_LEVEL_SYNC_SWITCH;
    private final String KEY_SIDETONE_VOLUME_SYNC_SWITCH;
    private final String KEY_SIDETONE_MODE_INDEX;
    private final String KEY_SIDETONE_SPECIFIC_MODE_SETTING;
    private final String KEY_SIDETONE_WNR_ONOFF;
    private final String KEY_SIDETONE_BEAMFORMING_ONOFF;
    private final String KEY_SIDETONE_BEAMFORMING_MODE_CONTROL_ONOFF;
    private final String KEY_SIDETONE_LEFT_AFC_ONOFF;
    private final String KEY_SIDETONE_RIGHT_AFC_ONOFF;
    private final String KEY_SIDETONE_RESTORE_TYPE;
    /**
     * Partner's seven audiogram points from the last partner read. An agent read pairs them with
     * its own points in a single result. The field keeps whatever the last partner read stored,
     * which is the empty array from the constructor if no partner has been read.
     */
    private LorvevelAudiogramPoint[] mPartnerAudiogramPoints;//Current device info

    /**
     * HA volume and level state, assembled across the several replies of a get-volume flow and
     * updated by the set handlers. The max-count reply and getVolumeLevelSetting each replace it
     * with a new object.
     */
    private LorvevelHaVolumeLevelSetting mLorvevelHaVolumeLevelSetting;
    /**
     * HA mode tables collected by the table replies. Each mode-index reply starts a new list, and
     * the list is reported once it holds the expected number of tables.
     */
    private LinkedList<LorvevelHaSpecificModeSetting> mLorvevelHaSpecificModeSettingList;
    /**
     * Mode count from the last HA max-count reply. It is the number of table requests, and the
     * number of replies to wait for, when a caller asks for every mode with index 255.
     */
    private int mModeMaxCount;
    /**
     * HA running mode index, taken from the last mode-index reply or the last set-index
     * completion. Each reported table is marked in use (1) exactly when its index equals this
     * value.
     */
    private int mRunningModeIndex;
    /**
     * Sidetone volume and level cache. It is handled the same way as the HA cache above, by the
     * sidetone handlers and by getSidetoneVolumeLevelSetting.
     */
    private LorvevelHaVolumeLevelSetting mLorvevelSidetoneVolumeLevelSetting;
    /**
     * Sidetone mode tables collected by the sidetone table replies. Each sidetone mode-index reply
     * resets the list.
     */
    private LinkedList<LorvevelHaSpecificModeSetting> mLorvevelSidetoneSpecificModeSettingList;
    /**
     * Sidetone mode count. It plays the same role for sidetone as mModeMaxCount does for HA when
     * index 255 is requested.
     */
    private int mSidetoneModeMaxCount;
    /**
     * Sidetone running mode index. It sets the in-use flag of each reported sidetone table.
     */
    private int mSidetoneRunningModeIndex;


    /**
     * Receives device notifications, response timeouts and stop events from the manager. It is
     * created in the constructor and registered once the manager exists.
     */
    private LorvevelHaListener mLorvevelHaListener;

    /**
     * Builds the manager for the connector's device. The final key fields are assigned first. The
     * caches then start empty, with counts and running indexes at 0, so a request for every mode
     * made before any count reply asks for no tables.
     */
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

        mLorvevelHaVolumeLevelSetting = new LorvevelHaVolumeLevelSetting();
        mLorvevelHaSpecificModeSettingList = new LinkedList<>();
        mModeMaxCount = 0;
        mRunningModeIndex = 0;
        // An empty array rather than null, so an agent-only audiogram result still has a partner
        // array to carry.
        mPartnerAudiogramPoints = new LorvevelAudiogramPoint[]{};
        mLorvevelSidetoneVolumeLevelSetting = new LorvevelHaVolumeLevelSetting();
        mLorvevelSidetoneSpecificModeSettingList = new LinkedList<>();
        mSidetoneModeMaxCount = 0;
        mSidetoneRunningModeIndex = 0;

        mLorvevelHaListener = new LorvevelHaListener() {
            // Turns raw device notifications into the message types the get flows report and
            // pushes them to global listeners through updateGlobalResult. These messages belong to
            // no flow, and none of the caches is updated from them.
            @Override
            public void notifyUpdateDeviceData(int notifyId, Object contentData) {
                // Only these ten notification IDs are handled; any other ID returns before the
                // payload is touched. Each branch below checks the payload length it needs and
                // returns without reporting when the payload is shorter.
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
                    // The payload must be a byte array, because this cast throws for any other
                    // type. A throw here escapes the callback, since nothing in it catches
                    // exceptions.
                    byte[] data = (byte[]) contentData;
                    if(notifyId == LorvevelNotifyModuleId.NOTIFY_HEAR_THROUGH_SWITCH.getValue()){
                        if(data.length < 1){
                            return;
                        }
                        notifyMsg.setMessageId(LorvevelMessageID.HEAR_THROUGH_SWITCH);
                        // The switch byte is sign-extended, so 0xFF arrives as -1.
                        notifyMsg.setMsgContent((int)data[0]);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_LEVEL_INDEX.getValue()){
                        if(data.length < 2){
                            return;
                        }
                        LorvevelHaVolumeLevelSetting levelSetting = new LorvevelHaVolumeLevelSetting();
                        // Only the two level indexes are filled in. The other fields of the fresh
                        // setting keep their defaults, so listeners must not read volume values
                        // from this message.
                        levelSetting.setLevelIndex(data[0], data[1]);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_VOLUME_LEVEL_SETTING);
                        notifyMsg.setMsgContent(levelSetting);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_VOLUME_INDEX.getValue()){
                        if(data.length < 2){
                            return;
                        }
                        LorvevelHaVolumeLevelSetting volumeLevelSetting = new LorvevelHaVolumeLevelSetting();
                        // Carries only the two volume indexes. The level fields keep the defaults
                        // of a new setting, just as in the level branch above.
                        volumeLevelSetting.setVolumeIndex(data[0], data[1]);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_VOLUME_LEVEL_SETTING);
                        notifyMsg.setMsgContent(volumeLevelSetting);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_MODE_INDEX.getValue()){
                        if(data.length < 1){
                            return;
                        }
                        // A mode change carries no table. The third argument 0x01 marks the mode
                        // as in use, as the table handlers do for the running mode.
                        LorvevelHaSpecificModeSetting setting = new LorvevelHaSpecificModeSetting(data[0], null, 0x01);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_SPECIFIC_MODE_SETTING);
                        notifyMsg.setMsgContent(setting);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_AEA_CONFIGURATION.getValue()){
                        if(data.length < 2){
                            return;
                        }
                        // Bit 0 is on/off, bit 1 is noise reduction and bits 2-3 are the level.
                        // Byte 1 is read unsigned. For example, bytes 0x0B 0xC8 give on, NR on,
                        // level 2 and period 200.
                        byte bitmap = data[0];
                        boolean onoff = (bitmap & 0x01) > 0;
                        boolean noiseReduction = (bitmap >> (1) & 0x01) > 0;
                        int level = (bitmap >> 2 & 0x03);
                        int detectionPeroid = data[1] & 0xFF;
                        LorvevelHaAEASetting setting = new LorvevelHaAEASetting(onoff, noiseReduction, level, detectionPeroid);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_AEA_SETTING);
                        notifyMsg.setMsgContent(setting);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_BEAMFORMING_SETTING.getValue()) {
                        if(data.length < 1){
                            return;
                        }
                        // Bit 0 is on/off and bit 1 is follow mode; higher bits are ignored. For
                        // example, 0x02 gives off with follow mode on.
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
                        // Bit 0 is reported as the tuning switch and bit 1 as the hearing-test
                        // switch, each as 0 or 1. For example, 0x03 gives (1, 1).
                        byte bitmap = data[0];
                        int tuningModeOnoff = (bitmap & 0x01) > 0 ? 1: 0;
                        int hearingTestOnoff = (bitmap & 0x02) > 0 ? 1: 0;
                        LorvevelHaStatus haStatus = new LorvevelHaStatus(tuningModeOnoff, hearingTestOnoff);
                        notifyMsg.setMessageId(LorvevelMessageID.HA_TUNING_MODE_STATUS);
                        notifyMsg.setMsgContent(haStatus);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_TEST_MODE_SWITCH.getValue()){
                        if(data.length < 1){
                            return;
                        }
                        // The raw test-mode byte is passed on sign-extended, without any decoding.
                        notifyMsg.setMessageId(LorvevelMessageID.HA_TEST_MODE_STATUS);
                        notifyMsg.setMsgContent((int)data[0]);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_MIC_CONTROL_CNANNEL.getValue()){
                        if(data.length < 1){
                            return;
                        }
                        notifyMsg.setMessageId(LorvevelMessageID.HA_MIC_CONTROL_CHANNEL);
                        notifyMsg.setMsgContent((int)data[0]);
                    } else if(notifyId == LorvevelNotifyModuleId.NOTIFY_HA_SPECIFIC_MODE_NAME.getValue()){
                        // Needs at least 41 bytes: byte 0 is the index and the rest is the name.
                        // Every byte after byte 0 is decoded as UTF-8, including any trailing zero
                        // bytes, so zero padding ends up as NUL characters in the name string.
                        if(data.length < 41){
                            return;
                        }
                        // The index is sign-extended here and cast back to a byte for the name
                        // object, so its bit pattern is unchanged.
                        int index = data[0];
                        byte[] nameBuf = new byte[data.length-1];
                        System.arraycopy(data, 1, nameBuf, 0, nameBuf.length);
                        String nStr = new String(nameBuf, StandardCharsets.UTF_8);
                        gLogger.d(TAG, "utf8 encoding mode name: " + nStr);
                        LorvevelHaSpecificModeName name = new LorvevelHaSpecificModeName((byte)index, nStr);

                        notifyMsg.setMessageId(LorvevelMessageID.HA_SPECIFIC_MODE_NAME);
                        notifyMsg.setMsgContent(name);
                    }
                    // Every handled notification is reported as a success. updateGlobalResult then
                    // pushes only the message IDs it lists.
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
                // A response timeout fails whichever flow is running at that moment, not
                // necessarily the flow whose command timed out. The result text is TIMEOUT:
                // followed by the flow enum name. With no running flow it only logs.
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
                // A manager stop fails the running flow with the stop reason, prefixed FAIL:. With
                // no running flow the stop is only logged.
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

        // The device, its address and its host are all resolved once, so this object stays bound
        // to one device address for its lifetime.
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mTargetAddr = mLorvevelDevice.getTargetAddr();
        mAbstractHost = mLorvevelConnector.getLorvevelLinker().getHost(mTargetAddr);

        LinkParam linkParam;
        // BLE and LE Audio links use GATT parameters and also carry the related device's address;
        // every other protocol gets SPP parameters with the target address only.
        if(mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            linkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            linkParam.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        } else {
            linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }

        mLorvevelHaMgr = new LorvevelHaMgr(mTargetAddr, mAbstractHost, linkParam);
        // The listener is registered under TAG; the next line passes true to setMgrStopWhenFail
        // for the manager's whole lifetime.
        mLorvevelHaMgr.addListener(TAG , mLorvevelHaListener);
        mLorvevelHaMgr.setMgrStopWhenFail(true);
    }

    /**
     * Last read of the sidetone volume flow. Its handler reports the whole cached sidetone
     * setting, so it must be sent after the max-count, sync and level-index reads. Like every get
     * command, it builds a GET_HA_CONFIG stage with a 16-bit config_type code, binds the flow into
     * the completion lambda and queues the stage with sendCmd.
     */
    private void doGetSidetoneVolumeIndexCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_VOLUME_INDEX.getValue());
        haStage.onSendCompletion((status, stage) -> onGetSidetoneVolumeIndexCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    /**
     * Fills only the cached sidetone setting. Its handler receives no flow and reports nothing,
     * because the later volume-index reply reports for the whole flow.
     */
    private void doGetSidetoneVolumeSyncSwitchCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_VOLUME_SYNC_SWITCH.getValue());

        haStage.onSendCompletion((status, stage) -> onGetSidetoneVolumeSyncSwitchCmdCompleted(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    /**
     * Updates only the cached sidetone level indexes. Its handler needs
     * mLorvevelSidetoneVolumeLevelSetting to exist.
     */
    private void doGetSidetoneLevelIndexCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_LEVEL_INDEX.getValue());

        haStage.onSendCompletion((status, stage) -> onGetSidetoneLevelIndexCmdCompleted(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    /**
     * Its reply replaces the cached sidetone setting with a new object and stores the sidetone
     * mode count. It must therefore come before every other sidetone read that writes into that
     * object or needs the count.
     */
    private void doGetSidetoneLevelModeMaxCountCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_LEVEL_MODE_MAXCOUNT.getValue());

        haStage.onSendCompletion((status, stage) -> onGetSidetoneLevelModeMaxCountCmdCompleted(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Fills the level sync flag of the cached sidetone setting. Nothing is reported from its
     * reply.
     */
    private void doGetSidetoneLevelSyncSwitchCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_LEVEL_SYNC_SWITCH.getValue());

        haStage.onSendCompletion((status, stage) -> onGetSidetoneLevelSyncSwitchCmdCompleted(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Passes the context on to its handler, which sends the per-mode table reads chosen by the
     * flow's message ID.
     */
    private void doGetSidetoneModeIndexCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_MODE_INDEX.getValue());

        haStage.onSendCompletion((status, stage) -> onGetSidetoneModeIndexCmdCompleted(flowObj, context, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    /**
     * Reads one sidetone mode table, with the index sent as an unsigned byte in mode_index. The
     * reply starts with flag bits rather than the index, so the lambda carries modeIndex through
     * to the handler.
     */
    private void doGetSidetoneSpecificModeTableCmd(FlowObj flowObj, Context context, int modeIndex) {

        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_SPECIFIC_MODE_TABLE");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_SPECIFIC_MODE_TABLE.getValue());
        haStage.setRequestUInt8("mode_index", (byte)modeIndex);

        haStage.onSendCompletion((status, stage) -> onGetSidetoneSpecificModeTableCmdCompleted(modeIndex, flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Reads the sidetone switch. Its handler reports the raw byte as an int.
     */
    private void doGetSidetoneSwitchOnOffCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_SWITCH.getValue());

        haStage.onSendCompletion((status, stage) -> onGetSidetoneSwitchOnOffCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Reads the sidetone AFC bits. The handler decodes bit 0 and bit 1 into a
     * LorvevelHaAfcSetting.
     */
    private void doGetSidetoneAfcSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_AFC_CONFIG.getValue());

        haStage.onSendCompletion((status, stage) -> onGetSidetoneAfcSettingCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Reads the sidetone beamforming bits. The handler decodes bit 0 and bit 1 into a
     * LorvevelBeamformingSetting.
     */
    private void doGetSidetoneBeamformingSettingCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.SIDETONE_BEAMFORMING_SETTINGS.getValue());

        haStage.onSendCompletion((status, stage) -> onGetSidetoneBeamformingSettingCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Updates only the cached HA level indexes. Its reply is handled without a flow, so it never
     * reports.
     */
    private void doGetLevelIndexCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_LEVEL_INDEX.getValue());

        haStage.onSendCompletion((status, stage) -> onGetLevelIndexCmdCompleted(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Passes the context so its handler can send the table reads. Whether any table is read, and
     * which, depends on the flow's message ID and parameters.
     */
    private void doGetModeIndexCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_MODE_INDEX.getValue());

        haStage.onSendCompletion((status, stage) -> onGetModeIndexCmdCompleted(flowObj, context, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Fills the cached HA level sync flag. Nothing is reported from its reply.
     */
    private void doGetLevelSyncSwitchCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_LEVEL_SYNC_SWITCH.getValue());

        haStage.onSendCompletion((status, stage) -> onGetLevelSyncSwitchCmdCompleted(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }


    /**
     * Its reply creates the cached HA volume setting and stores the mode count, which the later
     * replies of the same flow depend on. It is therefore the first command in every flow that
     * sends it.
     */
    private void doGetLevelModeMaxCountCmd(FlowObj flowObj){

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_LEVEL_MODE_MAXCOUNT.getValue());

        haStage.onSendCompletion((status, stage) -> onGetLevelModeMaxCountCmdCompleted(status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Reads both INR groups in one reply; the handler decodes them into one LorvevelHaInrSetting.
     */
    private void doGetInrSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_INR_CONFIG.getValue());

        haStage.onSendCompletion((status, stage) -> onGetInrSettingCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Reads the HA AFC bits; the handler decodes bit 0 and bit 1.
     */
    private void doGetAfcSettingCmd(FlowObj flowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_AFC_CONFIG.getValue());

        haStage.onSendCompletion((status, stage) -> onGetAfcSettingCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Reads the hearing-test switch; its handler reports the raw first byte as an int.
     */
    private void doGetHearingTestModeOnOffCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_HEARINGTESTMODE_SWITCH.getValue());

        haStage.onSendCompletion((status, stage) -> onGetHearingTestModeOnOffCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Reads the hear-through mode; its handler reports the raw first byte as an int.
     */
    private void doGetHearThroughModeCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HEAR_THROUGH_MODE.getValue());

        haStage.onSendCompletion((status, stage) -> onGetHearThroughModeCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Reads the hear-through switch; its handler reports the raw first byte as an int.
     */
    private void doGetHearThroughSwitchOnOffCmd(FlowObj flowObj) {
            Context context = mLorvevelConnector.getLorvevelLinker().getContext();
            HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

            haStage.setRequestUInt16("config_type", (short)ConfigType.HEAR_THROUGH_SWITCH.getValue());

            haStage.onSendCompletion((status, stage) -> onGetHearThroughSwitchOnOffCmdCompleted(flowObj, status, stage));

            mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Computes compensation locally, without any device command. Each side's audiogram levels go
     * through the manager's gain calculation and 50-band expansion, and the result is reported at
     * once as a LorvevelHaCompensationInfo.
     */
    private void doCalHaCompensationInfoCmd(FlowObj flowObj) {
        // The info must be present in the parameter map, and both audiograms and both fog values
        // must be non-null, or the flow is cancelled with an invalid-input message.
        LorvevelHaAudiogramInfo audiogramInfo = (LorvevelHaAudiogramInfo) flowObj.getParameter().get("KEY_HA_AUDIOGRAM_INFO");
        if (audiogramInfo.getLeftAudiogram() != null
                && audiogramInfo.getRightAudiogram() != null && audiogramInfo.getLeftFog() != null
                && audiogramInfo.getRightFog() != null) {
            int total_gain = 0;
            int MPO = 0;
            double[] left_gain7 = new double[0];
            // Levels are truncated to int before the library call. Element 0 of the result is read
            // as an Integer and element 1 as a double[] of gains; any other shape throws
            // ClassCastException.
            int audiogramLength = audiogramInfo.getLeftAudiogram().length;
            int left_audiogram_7[] = new int[audiogramLength];
            if(audiogramLength > 0) {
                for(int j = 0; j < audiogramLength; j++) {
                    left_audiogram_7[j] = (int)audiogramInfo.getLeftAudiogram()[j].getLevel();
                }
                Object[] left_result = mLorvevelHaMgr.calHaCompensationInfo(audiogramInfo.getLeftFog(), left_audiogram_7);
                // The left call's element 0 becomes total_gain and the right call's element 0
                // becomes MPO. An empty audiogram skips that side's call, leaving its value at 0
                // and its gains empty.
                total_gain = (Integer) left_result[0];
                left_gain7 = (double[]) left_result[1];
            }

            double[] right_gain7 = new double[0];
            audiogramLength = audiogramInfo.getRightAudiogram().length;
            int right_audiogram_7[] = new int[audiogramLength];
            if(audiogramLength > 0) {
                for(int j = 0; j < audiogramLength; j++) {
                    right_audiogram_7[j] = (int)audiogramInfo.getRightAudiogram()[j].getLevel();
                }
                Object[] right_result = mLorvevelHaMgr.calHaCompensationInfo(audiogramInfo.getRightFog(), right_audiogram_7);
                MPO = (Integer) right_result[0];
                right_gain7 = (double[]) right_result[1];
            }

            // Each gain is keyed by the audiogram frequency at the same position, so the library's
            // gain array must not be longer than the audiogram. For example, frequency 1000 with
            // gain 12.7 stores 1000 → 12, because the cast truncates.
            HashMap<Integer, Integer> left_gain = new HashMap<>();
            for (int j = 0; j < left_gain7.length; j++) {
                left_gain.put((int) audiogramInfo.getLeftAudiogram()[j].getFreq(), (int) left_gain7[j]);
            }
            HashMap<Integer, Integer> right_gain = new HashMap<>();
            for (int j = 0; j < right_gain7.length; j++) {
                right_gain.put((int) audiogramInfo.getRightAudiogram()[j].getFreq(), (int) right_gain7[j]);
            }

            // Each side is expanded to 50 bands by the manager. A null result from either side
            // makes this method cancel instead of reporting.
            HashMap<Integer, Integer> user_defined_setting_left = mLorvevelHaMgr.convertGain7to50(left_gain);
            HashMap<Integer, Integer> user_defined_setting_right = mLorvevelHaMgr.convertGain7to50(right_gain);

            if (user_defined_setting_left != null && user_defined_setting_right != null) {


                // Both payloads carry overall gain 0, and both switches are set on. Nothing is
                // written to the device here; saveHearingAidCompensation must be called to store
                // it.
                LorvevelHaUserEQPayload leftPaylod = new LorvevelHaUserEQPayload(0, user_defined_setting_left);
                LorvevelHaUserEQPayload rightPaylod = new LorvevelHaUserEQPayload(0, user_defined_setting_right);

                LorvevelHaUserEQSetting coarseUserEQSetting = new LorvevelHaUserEQSetting(true, leftPaylod, true, rightPaylod);
                LorvevelHaCompensationInfo compensationInfo = new LorvevelHaCompensationInfo(audiogramInfo.getLeftAudiogram(), audiogramInfo.getRightAudiogram(), total_gain, MPO, coarseUserEQSetting);
                performResult(flowObj, LorvevelStatusCode.STATUS_SUCCESS, compensationInfo);
            } else {
                String error_message = "coarseUserEQSetting: HA EQ Lib convertGain7to50 fail.";
                gLogger.d(TAG, "error = " + error_message);
                // This cancel is sent to the SDK's running flow, while the invalid-input cancel
                // below is sent to flowObj.
                performCancelResult(mLorvevelSDK.mRunningFlow, error_message);
            }
        } else {
            String error_message = "doCalHaCompensationInfo: invalid input.";
            gLogger.d(TAG, "error = " + error_message);
            performCancelResult(flowObj, error_message);
        }
    }

    /**
     * do get microphone control channel
     *
     * @param flowObj
     */
    private void doGetMicControlChannelCmd(FlowObj flowObj){
        // The reply is a single byte, reported as a sign-extended int.
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_MIC_CONTROL.getValue());

        haStage.onSendCompletion((status, stage) -> onGetMicControlChannelCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * do get in-ear detection switch
     *
     * @param flowObj
     */
    private void doGetInearDetectionOnOffCmd(FlowObj flowObj){
        // Sends the in-ear detection config type; the reply is a single byte, reported as a
        // sign-extended int.
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_INEAR_DETECTION.getValue());

        haStage.onSendCompletion((status, stage) -> onGetInearDetectionOnOffCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * query the relay id from the agent
     *
     * @param flowObj
     */
    private void doGetAvaDstCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        // Sent to the agent with no config_type and no payload. Its handler stores the peer
        // destination on the manager through setAwsPeerDst and reports nothing.
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "QUERY_RELAY_ID", AgentPartnerEnum.AGENT, false);

        haStage.onSendCompletion((status, stage) -> onGetAvaDstCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * read the audiogram NVKey
     *
     * @param flowObj
     * @param remoteDirection agent or partner to read from
     */
    private void doGetAudiogramCmd(FlowObj flowObj, AgentPartnerEnum remoteDirection){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        // Reads a fixed NV key from the given side. The lambda passes the side on, so the handler
        // can cache a partner reply and report an agent reply.
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "READ_NVKEY_RESP_NVID", remoteDirection);

        // doSetAudiogramCmd writes this same key id, so the reply holds records in the 7-byte
        // layout that method packs.
        haStage.setRequestUInt16("nvkey_id", (short)0xEF60);
        haStage.setRequestUInt16("length_of_read_bytes", (short)0x3E8);
        haStage.onSendCompletion((status, stage) -> onGetAudiogramCmdCompleted(remoteDirection, flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * do get Mix Mode setting data
     *
     * @param flowObj
     */
    private void doGetMixModeSettingCmd(FlowObj flowObj){

        // One reply holds all three mix-mode entries; the handler decodes them into one setting.
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context,  "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_MIXMODE_TOTALSETTING.getValue());

        haStage.onSendCompletion((status, stage) -> onGetMixModeSettingCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * do get puretone information
     *
     * @param flowObj
     */
    private void doGetPuretoneGeneratorCmd(FlowObj flowObj){
        // One reply holds both tones; the handler decodes the seven bytes.
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_PURETONE_GENERATOR.getValue());

        haStage.onSendCompletion((status, stage) -> onGetPuretoneGeneratorCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * The reply has a switch byte and a 16-bit value; the handler decodes them.
     */
    private void doGetHowlingDetectionSettingCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_HOWLING_DETECTION.getValue());

        haStage.onSendCompletion((status, stage) -> onGetHowlingDetectionSettingCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * The reply is one byte with the switch in bit 0 and the offset in bits 1-7.
     */
    private void doGetMpoAdjustmentSettingCmd(FlowObj flowObj){
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_MPO_ADJUSTMENT.getValue());

        haStage.onSendCompletion((status, stage) -> onGetMpoAdjustmentSettingCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * do get Beam Forming information
     *
     * @param flowObj
     */
    private void doGetBeamformingSettingCmd(FlowObj flowObj){

        // The reply's first byte holds the two beamforming switches in bits 0 and 1.
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.BEAMFORMING_SETTINGS.getValue());

        haStage.onSendCompletion((status, stage) -> onGetBeamformingSettingCmdCompleted(flowObj, status, stage));

        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * The reply has the AEA flag byte and a detection byte, decoded the same way as the AEA
     * notification.
     */
    private void doGetAeaSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage haStage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");

        haStage.setRequestUInt16("config_type", (short)ConfigType.HA_AEA_CONFIGURATION.getValue());

        haStage.onSendCompletion((status, stage) -> onGetAeaSettingCmdCompleted(flowObj, status, stage));
        mLorvevelHaMgr.sendCmd(haStage);
    }

    /**
     * Reads the sidetone WNR switch; its handler reports the raw byte as an int.
     */
    private void doGetSidetoneWnrOnOffCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_WNR_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetSidetoneWnrOnOffCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The reply holds ten unsigned reference values per side, twenty bytes in all.
     */
    private void doGetSpeakerRefTableCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_SPEAKER_REFERENCE.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetSpeakerRefTableCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Lowers the shared manager's response timeout to 500 ms for this read; the completion handler
     * sets it back to TIMEOUT_RACE_CMD_NOT_RSP. The read uses the specific-mode-table stage with
     * the mode-name config type.
     */
    private void doGetSpecificModeNameCmd(FlowObj flowObj, int index) {
        mLorvevelHaMgr.setRespTimeout(500);
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_SPECIFIC_MODE_TABLE");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_SPECIFIC_MODE_NAME.getValue());
        stage.setRequestUInt8("mode_index", (byte) index);
        stage.onSendCompletion((result, stage1) -> {
            onGetSpecificModeNameCmdCompleted(index, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Reads one HA mode table. The index travels through the lambda because the reply starts with
     * flag bits, not the index.
     */
    private void doGetSpecificModeTableCmd(FlowObj flowObj, Context context, int index) {
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_SPECIFIC_MODE_TABLE");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_SPECIFIC_MODE_TABLE.getValue());
        stage.setRequestUInt8("mode_index", (byte) index);
        stage.onSendCompletion((result, stage1) -> {
            onGetSpecificModeTableCmdCompleted(index, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Reads the test-mode switch; its handler reports the raw byte as an int.
     */
    private void doGetTestModeStatusCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_MPTESTMODE_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetTestModeStatusCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Reads the tuning byte; its handler turns bits 0 and 1 into a two-value status.
     */
    private void doGetTuningModeStatusCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_HEARINGTUNINGMODE_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetTuningModeStatusCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The reply carries 102 bytes of user EQ gain, and its handler rebuilds the user EQ cache from
     * them. It must come before the switch read in the same flow.
     */
    private void doGetUserEQGainCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_USEREQ_GAIN.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetUserEQGainCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The reply carries both switches. Its handler sets them on the cache and reports, so it must
     * come after the gain read.
     */
    private void doGetUserEQSwitchCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_USEREQ_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetUserEQSwitchCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Reads the Vivid PT AFC switch; its handler reports the raw byte as an int.
     */
    private void doGetVividPtAfcSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_AFC_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetVividPtAfcSettingCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The reply holds 4-byte gain nodes; the handler sorts them into three slots.
     */
    private void doGetVividPtGainTableCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_GAINTABLE_INDEX.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetVividPtGainTableCmdCompleted(flowObj, result, stage1);

        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The reply holds a mode count and a level count as signed bytes.
     */
    private void doGetVividPtGainTableMaxCountCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_GAINTABLE_MAXCOUNT.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetVividPtGainTableMaxCountCmdCompleted(flowObj, result, stage1);

        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Reads the Vivid PT LDNR switch; its handler reports the raw byte as an int.
     */
    private void doGetVividPtLdnrSettingCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_LDNR_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetVividPtLdnrSettingCmdCompleted(flowObj, result, stage1);

        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Reads the Vivid PT mode; its handler reports the raw byte as an int.
     */
    private void doGetVividPtModeCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.VIVIDPT_MODE.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetVividPtModeCmdCompleted(flowObj, result, stage1);

        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Final read of the HA volume flow. Its handler reports the cached setting, filled in by the
     * four replies before it.
     */
    private void doGetVolumeIndexCmd(FlowObj flowObj) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_VOLUME_INDEX.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetVolumeIndexCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Fills only the cached volume sync flag. The lambda deliberately passes no flow.
     */
    private void doGetVolumeSyncSwitchCmd(FlowObj flowObj) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_VOLUME_SYNC_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetVolumeSyncSwitchCmdCompleted(result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Reads the WNR switch; its handler reports the raw byte as an int.
     */
    private void doGetWnrOnOffCmd(FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "GET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_WNR_SWITCH.getValue());
        stage.onSendCompletion((result, stage1) -> {
            onGetWnrOnOffCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Like every set command, this builds a SET_HA_CONFIG stage whose data array is the packed
     * payload. The restore type goes out as a single byte, and the handler reports the same type
     * back.
     */
    private void doRestoreSettingCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_RESTORE_SETTING.getValue());
        byte[] data = {(byte) sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            onRestoreSettingCmdCompleted(flowObj, sdkQuestion, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Sidetone counterpart of the HA restore. The type goes out as a single byte and is echoed
     * back as the result.
     */
    private void doRestoreSidetoneSettingCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_RESTORE_SETTING.getValue());
        byte[] data = {(byte) sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            onRestoreSidetoneSettingCmdCompleted(flowObj, sdkQuestion, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * doSetAeaSettingFlow passes the NR switch, NR level and detection period as continuousMode,
     * activeMode and acuteness. activeMode fills bits 2-7, and acuteness is cut to its low byte,
     * so 300 is sent as 44. For example, (true, true, 2, 200) gives bytes 0x0B 0xC8 0x00. The get
     * handler reads back only bits 2-3 as the level.
     */
    private void doSetAeaSettingCmd(FlowObj flowObj, boolean enable, boolean continuousMode, int activeMode, int acuteness) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_AEA_CONFIGURATION.getValue());
        byte[] data = new byte[3];
        data[0] = (byte) (data[0] | (enable ? (byte)0x01 : (byte)0x00)); // b0: enable
        data[0] = (byte) (data[0] | (continuousMode ? (byte)0x02 : (byte)0x00)); // b1: continuous mode
        data[0] = (byte) (data[0] | ((activeMode << 2) & 0xfc)); // b2-7: active mode
        data[1] = (byte)(acuteness & 0xff);
        data[2] = 0;
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            onSetAeaSettingCmdCompleted(enable, continuousMode, activeMode, acuteness, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * setAfcSetting's left and right switches arrive here as enable and powerSaving and are packed
     * into bits 0 and 1. For example, (false, true) sends 0x02.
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
            onSetAfcSettingCmdCompleted(enable, powerSaving, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Writes one side's audiogram map to the fixed NV key on the given side. The handler does
     * nothing, so this step never reports on its own.
     */
    private void doSetAudiogramCmd(FlowObj flowObj, HashMap<Integer, Integer> status, AgentPartnerEnum partnerEnum) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "UPDATE_NVKEY_RESP_NVID", partnerEnum);
        stage.setRequestUInt16("nvkey_id", (short)0xef60);

        // The TreeMap sorts the points by frequency, so records are written in ascending frequency
        // whatever order the HashMap held.
        TreeMap<Integer, Integer> treeMap = new TreeMap<>();
        treeMap.putAll(status);

        int index=0;
        int recordSize = 7;
        // Each point takes seven bytes: a lead byte of 0x01, the frequency times 100 in four
        // bytes, and the level times 100 in two bytes. For example, 1000 Hz at level 40 becomes
        // 100000 and 4000. Levels above 327 or below -327 overflow the short cast. An empty map
        // sends an empty payload.
        byte[] data = new byte[treeMap.size()*recordSize];
        for (Map.Entry<Integer, Integer> entry : treeMap.entrySet()) {
            byte[] tempFreq = Converter.intToBytes(entry.getKey()*100);
            byte[] tempThreshold = Converter.shortToBytes((short) (entry.getValue()*100));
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
            onSetAudiogramCmdCompleted(flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * setBeamformingSetting's beamforming and mode-control switches arrive here as enable and
     * powerSaving and are packed into bits 0 and 1. For example, (true, true) sends 0x03.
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
            onSetBeamformingSettingCmdCompleted(enable, powerSaving, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The payload is five bytes: the mode in byte 0 and four zero bytes. The mode is cut to its
     * low 8 bits.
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
            onSetHearThroughModeCmdCompleted(flowObj, mode, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The switch value goes out as one byte and is reported back unchanged.
     */
    private void doSetHearThroughSwitchOnOffCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HEAR_THROUGH_SWITCH.getValue());
        byte[] data = {(byte) sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            onSetHearThroughSwitchOnOffCmdCompleted(flowObj, sdkQuestion, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The switch value goes out as one byte and is reported back unchanged.
     */
    private void doSetHearingTestModeOnOffCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short)ConfigType.HA_HEARINGTESTMODE_SWITCH.getValue());
        byte[] data = new byte[]{(byte)sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            onSetHearingTestModeOnOffCmdCompleted(flowObj, sdkQuestion, result, stage1);
        });
        this.mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The payload is [switch, value low byte, value high byte], and the two branches differ only
     * in byte 0. For example, enable with 300 sends 0x01 0x2C 0x01. Values above 65535 lose their
     * upper bits.
     */
    private void doSetHowlingDetectionSettingCmd(FlowObj flowObj, boolean enable, int threshold) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short)ConfigType.HA_HOWLING_DETECTION.getValue());
        if (enable) {
            byte[] data = new byte[]{1, (byte)(threshold & 0xff), (byte)((threshold >> 8) & 0xff)};
            stage.setRequestArray("data", data);
        } else {
            byte[] data = new byte[]{0, (byte)(threshold & 0xff), (byte)((threshold >> 8) & 0xff)};
            stage.setRequestArray("data", data);
        }

        stage.onSendCompletion((result, stage1) -> {
            onSetHowlingDetectionSettingCmdCompleted(enable, threshold, flowObj, result, stage1);
        });
        this.mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The detection value goes out as one byte and is reported back unchanged.
     */
    private void doSetInearDetectionOnOffCmd(FlowObj flowObj, int sdkQuestion) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short)ConfigType.HA_INEAR_DETECTION.getValue());
        byte[] data = new byte[]{(byte)sdkQuestion};
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            onSetInearDetectionOnOffCmdCompleted(flowObj, sdkQuestion, result, stage1);
        });
        this.mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Two 2-byte groups are sent, left then right. The threshold keeps four bits at positions 1-4,
     * so 16 is sent as 0 and 17 as 1; the frequency keeps its low two bits. For example, enabled
     * with threshold 5 and frequency 2 gives 0x0B 0x02.
     */
    private void doSetInrSettingCmd(FlowObj flowObj, boolean INenable, int INthreshold, int INfreq, boolean OUTenable, int OUTthreshold, int OUTfreq) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_INR_CONFIG.getValue());
        byte[] data = new byte[4];
        data[0] = (byte) (data[0] | (INenable ? (byte)0x01 : (byte)0x00)); // b0: enable
        data[0] = (byte) (data[0] | ((INthreshold << 1) & 0x1e)); // b1-4: threshold
        data[1] = (byte) (data[1] | (INfreq & 0x03)); // b0-1: freq

        data[2] = (byte) (data[2] | (OUTenable ? (byte)0x01 : (byte)0x00)); // b0: enable
        data[2] = (byte) (data[2] | ((OUTthreshold << 1) & 0x1e)); // b1-4: threshold
        data[3] = (byte) (data[3] | (OUTfreq & 0x03)); // b0-1: freq
        stage.setRequestArray("data", data);
        stage.onSendCompletion((result, stage1) -> {
            onSetInrSettingCmdCompleted(INenable, INthreshold, INfreq, OUTenable, OUTthreshold, OUTfreq, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * Both indexes go out as signed bytes, so -1 is sent as 0xFF. The handler only updates the
     * cache and reports nothing.
     */
    private void doSetLevelIndexCmd(FlowObj flowObj, int left, int right) {
        Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage stage = new HaStage(this.mLorvevelHaMgr, context, "SET_HA_CONFIG");
        stage.setRequestUInt16("config_type", (short) ConfigType.HA_LEVEL_INDEX.getValue());
        stage.setRequestArray("data", new byte[]{(byte) left, (byte) right});
        stage.onSendCompletion((result, stage1) -> {
            onSetLevelIndexCmdCompleted(left, right, flowObj, result, stage1);
        });
        mLorvevelHaMgr.sendCmd(stage);
    }

    /**
     * The sync switch goes out as 0x01 or 0x00. The handler only updates the cache.
     */
    private void doSetLevelSyncSwitchCmd(FlowObj flowObj, final boolean enable) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_LEVEL_SYNC_SWITCH.getValue());
        byte[] main = {enable ? (byte) 0x01 : (byte) 0x00};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetLevelSyncSwitchCmdCompleted(enable, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * The channel goes out as one byte and is reported back unchanged.
     */
    private void doSetMicControlChannelCmd(FlowObj flowObj, int index) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MIC_CONTROL.getValue());
        byte[] data = {(byte) index};
        aStage.setRequestArray("data", data);
        aStage.onSendCompletion((sendStatus, command) -> onSetMicControlChannelCmdCompleted(flowObj, index, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Packs three 3-byte entries, in the A2DP, SCO, VP order that doSetMixModeSettingFlow passes
     * them: a flag byte, then the left gain and the right gain as low bytes. With every flag on,
     * the first entry's flag byte is 0x79 and the others' is 0x1F.
     */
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
        aStage.onSendCompletion((sendStatus, command) -> onSetMixModeSettingCmdCompleted(params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Sends only the index byte. The handler updates mRunningModeIndex and reports only when the
     * setting has no table.
     */
    private void doSetModeIndexCmd(FlowObj flowObj, LorvevelHaSpecificModeSetting params) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MODE_INDEX.getValue());
        byte[] index = {(byte) params.getIndex()};
        aStage.setRequestArray("data", index);
        aStage.onSendCompletion((sendStatus, command) -> onSetModeIndexCmdCompleted(params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Bit 0 is the switch and bits 1-7 are the offset. For example, enabled with offset 10 sends
     * 0x15. The get handler shifts a signed byte, so offsets of 64 or more are read back negative:
     * 64 is sent as 0x80 and read back as -64.
     */
    private void doSetMpoAdjustmentSettingCmd(FlowObj flowObj, final boolean enable, final int offset) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MPO_ADJUSTMENT.getValue());
        byte[] main = {0x00};
        main[0] = (byte) (enable ? main[0] | (byte) 0x01 : main[0]);
        main[0] = (byte) (main[0] | (byte) ((offset << 1) & 0xFE));
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetMpoAdjustmentSettingCmdCompleted(enable, offset, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Both values go out as signed bytes. The handler reports them back as a LorvevelHaStatus.
     */
    private void doSetMuteStatusCmd(FlowObj flowObj, final int left, final int right) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MUTE.getValue());
        byte[] main = {(byte) left, (byte) right};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetMuteStatusCmdCompleted(left, right, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * doSetPuretoneGeneratorFlow passes the left tone as enable, frequency, volume and the right
     * tone as sweepStatus, sweepTime, sweepStep. The seven bytes are both switches in bits 0-1,
     * then the first frequency (low byte first) and level, then the second frequency and level.
     * For example, a left tone of 1000 at 10 fills bytes 1-3 with 0xE8 0x03 0x0A.
     */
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
        aStage.onSendCompletion((sendStatus, command) -> onSetPuretoneGeneratorCmdCompleted(enable, frequency, volume, sweepStatus, sweepTime, sweepStep, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * The two sidetone AFC switches from setSidetoneAfcSetting arrive as enable and refInput and
     * are packed into bits 0 and 1.
     */
    private void doSetSidetoneAfcSettingCmd(FlowObj flowObj, final boolean enable, final boolean refInput) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_AFC_CONFIG.getValue());
        byte[] main = {0x00};
        main[0] = (byte) (enable ? main[0] | 0x01 : main[0]);
        main[0] = (byte) (refInput ? main[0] | (byte) (0x01 << 1) : main[0]);
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneAfcSettingCmdCompleted(enable, refInput, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * The two sidetone beamforming switches arrive as enable and adapt and are packed into bits 0
     * and 1.
     */
    private void doSetSidetoneBeamformingSettingCmd(FlowObj flowObj, final boolean enable, final boolean adapt) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_BEAMFORMING_SETTINGS.getValue());
        byte[] main = {0x00};
        main[0] = (byte) (enable ? main[0] | 0x01 : main[0]);
        main[0] = (byte) (adapt ? main[0] | (byte) (0x01 << 1) : main[0]);
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneBeamformingSettingCmdCompleted(enable, adapt, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Both indexes go out as signed bytes. The handler only updates the sidetone cache.
     */
    private void doSetSidetoneLevelIndexCmd(FlowObj flowObj, final int left, final int right) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_LEVEL_INDEX.getValue());
        byte[] main = {(byte) left, (byte) right};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneLevelIndexCmdCompleted(left, right, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * The sync switch goes out as 0x01 or 0x00, and the sidetone cache is updated on completion.
     */
    private void doSetSidetoneLevelSyncSwitchCmd(FlowObj flowObj, final boolean enable) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_LEVEL_SYNC_SWITCH.getValue());
        byte[] main = {enable ? (byte) 0x01 : (byte) 0x00};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneLevelSyncSwitchCmdCompleted(enable, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Sends only the index byte. The handler updates mSidetoneRunningModeIndex and reports only
     * for index-only settings.
     */
    private void doSetSidetoneModeIndexCmd(FlowObj flowObj, LorvevelHaSpecificModeSetting params) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_MODE_INDEX.getValue());
        byte[] index = {(byte) params.getIndex()};
        aStage.setRequestArray("data", index);
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneModeIndexCmdCompleted(params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Uses the same 4-byte layout as the HA table command. The reported in-use flag comes from
     * mSidetoneRunningModeIndex when the reply arrives.
     */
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
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneSpecificModeTableCmdCompleted(modeIndex, params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * The switch value goes out as one byte and is reported back unchanged.
     */
    private void doSetSidetoneSwitchOnOffCmd(FlowObj flowObj, final int enableInt) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_SWITCH.getValue());
        byte[] main = {(byte) enableInt};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneSwitchOnOffCmdCompleted(flowObj, enableInt, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Both volume indexes go out as bytes. The handler reports a copy of the whole sidetone cache.
     */
    private void doSetSidetoneVolumeIndexCmd(FlowObj flowObj, final int left, final int right) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_VOLUME_INDEX.getValue());
        byte[] main = {(byte) left, (byte) right};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneVolumeIndexCmdCompleted(left, right, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * The sync switch goes out as 0x01 or 0x00. Only the sidetone cache is updated on completion.
     */
    private void doSetSidetoneVolumeSyncSwitchCmd(FlowObj flowObj, final boolean enable) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_VOLUME_SYNC_SWITCH.getValue());
        byte[] main = {enable ? (byte) 0x01 : (byte) 0x00};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneVolumeSyncSwitchCmdCompleted(enable, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * The WNR value goes out as one byte and is reported back unchanged.
     */
    private void doSetSidetoneWnrOnOffCmd(FlowObj flowObj, final int enabledInt) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.SIDETONE_WNR_SWITCH.getValue());
        byte[] main = {(byte) enabledInt};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetSidetoneWnrOnOffCmdCompleted(flowObj, enabledInt, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Four bytes: index, flag byte, NR level, 0. Flag bits 0-7 are left MFA, right MFA, left
     * low-cut, right low-cut, NR, beamforming, left INR and right INR. For example, a table with
     * only NR and beamforming on sends a flag byte of 0x30. getTable() must be non-null here.
     */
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
        aStage.onSendCompletion((sendStatus, command) -> onSetSpecificModeTableCmdCompleted(modeIndex, params, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * The mode goes out as one byte and is reported back unchanged.
     */
    private void doSetTestModeStatusCmd(FlowObj flowObj, final int enabledInt) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_MPTESTMODE_SWITCH.getValue());
        byte[] main = {(byte) enabledInt};
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetTestModeStatusCmdCompleted(flowObj, enabledInt, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Only zero versus nonzero is sent: a nonzero left sets bit 0 and a nonzero right sets bit 1.
     * For example, (0, 5) sends 0x02.
     */
    private void doSetTuningModeStatusCmd(FlowObj flowObj, final int left, final int right) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        HaStage aStage = new HaStage(mLorvevelHaMgr, context, "SET_HA_CONFIG");
        aStage.setRequestUInt16("config_type", (short) ConfigType.HA_HEARINGTUNINGMODE_SWITCH.getValue());
        byte[] main = {0x00};
        main[0] = (byte) ((left == 0) ? (main[0] | 0x00) : (main[0] | 0x01));
        main[0] = (byte) ((right == 0) ? (main[0] | 0x00) : (main[0] | (byte) (0x01 << 1)));
        aStage.setRequestArray("data", main);
        aStage.onSendCompletion((sendStatus, command) -> onSetTuningModeStatusCmdCompleted(left, right, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * Frequency keys fall into 250-wide slots. For example, key 1000 goes to main[5] on the left
     * and main[56] on the right. Keys 0-12499 stay on their own side; larger keys spill over, or
     * throw ArrayIndexOutOfBoundsException before the stage is sent. Slots with no key stay 0, and
     * each gain keeps its low byte, so 200 is sent as -56.
     */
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
        aStage.onSendCompletion((sendStatus, command) -> onSetUserEQGainCmdCompleted(left_status, leftGainList, right_status, rightGainList, flowObj, sendStatus, command));
        mLorvevelHaMgr.sendCmd(aStage);
    }

    /**
     * The volume flows pass the left and right volume indexes as volumeIndex and agentPartnerRole.
     * Both go out as bytes, in that order, and the handler stores them as the left and right
     * volume indexes.
     */
    private void doSetVolumeIndexCmd(FlowObj flowobj, int volumeIndex, int agentPartnerRole) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.HA_VOLUME_INDEX.getValue());
		stage.setRequestArray("data",new byte[]{(byte)volumeIndex,(byte)agentPartnerRole});
		stage.onSendCompletion((resultCode, stage1) -> onSetVolumeIndexCmdCompleted(volumeIndex, agentPartnerRole, flowobj, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

    /**
     * The WNR value goes out as one byte and is reported back unchanged.
     */
    private void doSetWnrOnOffCmd(FlowObj flowobj, int wnrswitch) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.HA_WNR_SWITCH.getValue());
		stage.setRequestArray("data",new byte[]{(byte)wnrswitch});
		stage.onSendCompletion((resultCode, stage1) -> onSetWnrOnOffCmdCompleted(flowobj, wnrswitch, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

    /**
     * The sync switch goes out as 0x01 or 0x00. Only the cache is updated on completion.
     */
    private void doSetVolumeSyncSwitchCmd(FlowObj flowobj, boolean syncSwitchOnOff) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.HA_VOLUME_SYNC_SWITCH.getValue());
		stage.setRequestArray("data",new byte[]{syncSwitchOnOff ? (byte)0x01 : (byte)0x00});
		stage.onSendCompletion((resultCode, stage1) -> onSetVolumeSyncSwitchCmdCompleted(syncSwitchOnOff, flowobj, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

    /**
     * The user EQ flows pass the left switch as common and the right switch as preset. For
     * example, (true, false) sends 0x01 and (false, true) sends 0x02.
     */
    private void doSetUserEQSwitchCmd(FlowObj flowobj, boolean common, boolean preset) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.HA_USEREQ_SWITCH.getValue());
		byte[] data = new byte[1];
		// bit 0: common switch, bit 1: preset switch
		byte common1=1;
		data[0]=(byte)(((common? common1:0x00)&common1)|(((preset? common1:0x00)<<1)&(common1<<1)));
		stage.setRequestArray("data",data);
		stage.onSendCompletion((resultCode, stage1) -> onSetUserEQSwitchCmdCompleted(common, preset, flowobj, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

	/**
	 * The mode goes out as one byte and is reported back unchanged.
	 */
	private void doSetVividPtModeCmd(FlowObj flowobj, int vprtmode) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.VIVIDPT_MODE.getValue());
		stage.setRequestArray("data",new byte[]{(byte)vprtmode});
		stage.onSendCompletion((resultCode, stage1) -> onSetVividPtModeCmdCompleted(flowobj, vprtmode, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

	/**
	 * doSetVividPtGainTableFlow passes the mode, overall, left balance and right balance in these
	 * four parameters, and they are sent in that order. The completion lambda reorders them as
	 * node values first and mode last.
	 */
	private void doSetVividPtGainTableCmd(FlowObj flowobj, int agentPartnerRole,int leftGainTable,int rightGainTable, int wnrswitch) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.VIVIDPT_GAINTABLE_INDEX.getValue());
		stage.setRequestArray("data",new byte[]{(byte)agentPartnerRole,(byte)leftGainTable,(byte)rightGainTable,(byte)wnrswitch});
		stage.onSendCompletion((resultCode, stage1) -> onSetVividPtGainTableCmdCompleted(leftGainTable, rightGainTable, wnrswitch, agentPartnerRole, flowobj, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

	/**
	 * The LDNR value goes out as one byte and is reported back unchanged.
	 */
	private void doSetVividPtLdnrSettingCmd(FlowObj flowobj, int restorToggle) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.VIVIDPT_LDNR_SWITCH.getValue());
		stage.setRequestArray("data",new byte[]{(byte)restorToggle});
		stage.onSendCompletion((resultCode, stage1) -> onSetVividPtLdnrSettingCmdCompleted(flowobj, restorToggle, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

	/**
	 * The AFC value goes out as one byte and is reported back unchanged.
	 */
	private void doSetVividPtAfcSettingCmd(FlowObj flowobj, int afcswitch) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.VIVIDPT_AFC_SWITCH.getValue());
		stage.setRequestArray("data",new byte[]{(byte)afcswitch});
		stage.onSendCompletion((resultCode, stage1) -> onSetVividPtAfcSettingCmdCompleted(flowobj, afcswitch, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

    /**
     * Decodes the same bit layout as the AEA notification: bit 0, bit 1, bits 2-3, then an
     * unsigned detection byte. A reply shorter than two bytes throws and is reported as a failure.
     */
    private void onGetAeaSettingCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            byte flags = data[0];
            boolean firstSwitch = (flags & 1) > 0;
            boolean secondSwitch = (flags >> 1 & 1) > 0;
            int level = flags >> 2 & 3;
            int value = data[1] & 0xff;
            performResult(flowobj, resultCode, new LorvevelHaAEASetting(firstSwitch, secondSwitch, level, value));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Bit 0 becomes the first switch and bit 1 the second. The reply status decides success or
     * failure through the byte overload of performResult.
     */
    private void onGetAfcSettingCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte flags = stage.getResponseArray("data")[0];
            performResult(flowobj, resultCode, new LorvevelHaAfcSetting((flags & 1) > 0, (flags >> 1 & 1) > 0));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Decodes seven records. Frequency and level are divided by 100 with integer truncation, so
     * 100050 becomes 1000. A partner reply only fills the cache. An agent reply reports both
     * sides, using the cached partner points as the left audiogram when the agent is the right
     * side and as the right audiogram otherwise. A payload under 49 bytes throws.
     */
    private void onGetAudiogramCmdCompleted(AgentPartnerEnum agentPartner, FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] payload = stage.getResponseArray("payload");
            LorvevelAudiogramPoint[] points = new LorvevelAudiogramPoint[7];
            // each point takes 7 bytes: a little-endian int32 at offset 1 and an int16 at offset 5
            for (int index = 0; index < 7; index++) {
                int offset = index * 7;
                int frequency = Converter.bytesToInt32BE(payload[offset + 4], payload[offset + 3], payload[offset + 2],
                        payload[offset + 1]) / 100;
                int level = Converter.bytesToShort(payload[offset + 6], payload[offset + 5]) / 100;
                points[index] = new LorvevelAudiogramPoint(frequency, level);
            }
            if (agentPartner == AgentPartnerEnum.PARTNER) {
                mPartnerAudiogramPoints = points;
            } else if (agentPartner == AgentPartnerEnum.AGENT) {
                performResult(flowobj, resultCode,
                        mLorvevelSDK.isAgentRightSideDevice() ? new LorvevelHaAudiogramInfo(mPartnerAudiogramPoints, points)
                        : new LorvevelHaAudiogramInfo(points, mPartnerAudiogramPoints));
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Splits the list into (type, id) byte pairs and ignores an odd final byte. For example, 05 03
     * 01 00 yields types 5 and 1. When no pair matches, null is stored. Success reports nothing;
     * the flow's later command reports.
     */
    private void onGetAvaDstCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] typeList = stage.getResponseArray("type_list");
            List<Dst> dstList = new ArrayList<>();
            for (int index = 0; index < typeList.length - 1; index += 2) {
                Dst dst = new Dst();
                dst.Type = typeList[index];
                dst.Id = typeList[index + 1];
                dstList.add(dst);
            }
            // the entry of type 5 is the AWS peer (partner)
            Iterator<Dst> iterator = dstList.iterator();
            Dst peerDst = null;
            while (iterator.hasNext()) {
                Dst dst = iterator.next();
                if (dst.Type == 5) {
                    peerDst = dst;
                    break;
                }
            }
            if (peerDst == null) {
                gLogger.d(TAG, "partner not existing");
            }
            mLorvevelHaMgr.setAwsPeerDst(peerDst);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Bit 0 becomes the beamforming switch and bit 1 the mode-control switch.
     */
    private void onGetBeamformingSettingCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte flags = stage.getResponseArray("data")[0];
            performResult(flowobj, resultCode, new LorvevelBeamformingSetting((flags & 1) > 0, (flags >> 1 & 1) > 0));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * The raw first byte is reported, sign-extended to an Integer.
     */
    private void onGetHearThroughModeCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * The raw first byte is reported, sign-extended to an Integer.
     */
    private void onGetHearThroughSwitchOnOffCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * The raw first byte is reported, sign-extended to an Integer.
     */
    private void onGetHearingTestModeOnOffCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * A nonzero byte 0 means on. Bytes 2 and 1 go to Converter.bytesToU16 in that order, mirroring
     * the low-then-high order the set command writes. For example, 0x2C 0x01 reads as 300.
     */
    private void onGetHowlingDetectionSettingCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            boolean onOff = data[0] != 0;
            int value = Converter.bytesToU16(data[2], data[1]);
            performResult(flowobj, resultCode, new LorvevelHaHowlingDetectionSetting(onOff, value));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * The raw first byte is reported, sign-extended to an Integer.
     */
    private void onGetInearDetectionOnOffCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Two groups with the same layout as the set command: bit 0 switch, bits 1-4 level, then the
     * next byte's bits 0-1 as mode. For example, 0x0B 0x02 gives on, level 5, mode 2.
     */
    private void onGetInrSettingCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            byte firstFlags = data[0];
            boolean firstSwitch = (firstFlags & 1) > 0;
            int firstLevel = firstFlags >> 1 & 0xf;
            int firstMode = data[1] & 3;
            byte secondFlags = data[2];
            boolean secondSwitch = (secondFlags & 1) > 0;
            int secondLevel = secondFlags >> 1 & 0xf;
            int secondMode = data[3] & 3;
            performResult(flowobj, resultCode, new LorvevelHaInrSetting(firstSwitch, firstLevel, firstMode, secondSwitch, secondLevel, secondMode));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * No FlowObj: this only updates the cached volume setting. mLorvevelHaVolumeLevelSetting must
     * already exist (from the mode max count reply), or the exception is only logged.
     */
    private void onGetLevelIndexCmdCompleted(byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            byte firstIndex = data[0];
            byte secondIndex = data[1];
            mLorvevelHaVolumeLevelSetting.setLevelIndex(firstIndex, secondIndex);
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * Byte 1 is the mode count. Bytes 0, 1 and 2 build a new cached setting, discarding earlier
     * values, so this reply must arrive before the sync and index replies of the same flow.
     * Failures are logged, not reported.
     */
    private void onGetLevelModeMaxCountCmdCompleted(byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            byte first = data[0];
            byte modeMaxCount = data[1];
            byte third = data[2];
            mModeMaxCount = modeMaxCount;
            mLorvevelHaVolumeLevelSetting = new LorvevelHaVolumeLevelSetting(first, modeMaxCount, third);
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * A nonzero byte turns the cached level sync on. It needs the cache created by the max-count
     * reply or by getVolumeLevelSetting.
     */
    private void onGetLevelSyncSwitchCmdCompleted(byte resultCode, HaStage stage) {
        try {
            byte syncSwitch = stage.getResponseArray("data")[0];
            mLorvevelHaVolumeLevelSetting.setLevelSyncSwitchOnOff(syncSwitch != 0);
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * The raw channel byte is reported as an Integer.
     */
    private void onGetMicControlChannelCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void onGetMixModeSettingCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            LorvevelHaMixModeParameter[] parameters = new LorvevelHaMixModeParameter[3];
            // three 3-byte entries; the first entry uses a different bit layout in its flag byte
            for (int index = 0; index < 3; index++) {
                if (index == 0) {
                    int offset = index * 3;
                    byte flags = data[offset];
                    boolean flag0 = (flags & 1) > 0;
                    boolean flag1 = (flags >> 3 & 1) > 0;
                    boolean flag2 = (flags >> 4 & 1) > 0;
                    boolean flag3 = (flags >> 5 & 1) > 0;
                    boolean flag4 = (flags >> 6 & 1) > 0;
                    byte firstValue = data[offset + 1];
                    offset += 2;
                    byte secondValue = data[offset];
                    // The constructor order is on/off, left DRC, left MFA, left gain, right DRC,
                    // right MFA, right gain. That is why flag3 comes before flag2 here, in both
                    // branches.
                    parameters[index] = new LorvevelHaMixModeParameter(flag0, flag1, flag3, firstValue, flag2, flag4, secondValue);
                } else {
                    int offset = index * 3;
                    byte flags = data[offset];
                    boolean flag0 = (flags & 1) > 0;
                    boolean flag1 = (flags >> 1 & 1) > 0;
                    boolean flag2 = (flags >> 2 & 1) > 0;
                    boolean flag3 = (flags >> 3 & 1) > 0;
                    boolean flag4 = (flags >> 4 & 1) > 0;
                    byte firstValue = data[offset + 1];
                    offset += 2;
                    byte secondValue = data[offset];
                    parameters[index] = new LorvevelHaMixModeParameter(flag0, flag1, flag3, firstValue, flag2, flag4, secondValue);
                }
            }
            performResult(flowobj, resultCode, new LorvevelHaMixModeSetting(parameters[0], parameters[1], parameters[2]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Stores the running index and starts a fresh list before any table request, so tables from
     * earlier flows are dropped. HA_SPECIFIC_MODE_SETTING flows read KEY_HA_MODE_INDEX: 255
     * requests indexes 0 to count-1, any other value requests that index only, and no key requests
     * nothing. HA_RUNNING_SPECIFIC_MODE_SETTING requests the running mode only. Failures are only
     * logged.
     */
    private void onGetModeIndexCmdCompleted(FlowObj flowobj, Context context, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            int modeIndex = 0;
            mRunningModeIndex = data[0];
            mLorvevelHaSpecificModeSettingList = new LinkedList<>();
            if (flowobj.getMsgID() == LorvevelMessageID.HA_SPECIFIC_MODE_SETTING) {
                Object requested = flowobj.getParameter().get("KEY_HA_MODE_INDEX");
                if (requested != null) {
                    // Masking with 0xff makes -1 equal 255, so -1 also asks for every mode.
                    int requestedIndex = ((Integer) requested).intValue() & 0xff;
                    // 255 requests every mode
                    if (requestedIndex == 255) {
                        for (; modeIndex < mModeMaxCount; modeIndex++) {
                            doGetSpecificModeTableCmd(flowobj, context, modeIndex);
                        }
                    } else {
                        doGetSpecificModeTableCmd(flowobj, context, requestedIndex);
                    }
                }
            } else if (flowobj.getMsgID() == LorvevelMessageID.HA_RUNNING_SPECIFIC_MODE_SETTING) {
                doGetSpecificModeTableCmd(flowobj, context, mRunningModeIndex);
            }
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * Bit 0 is the switch. The rest is an arithmetic shift of a signed byte, so 0x15 gives offset
     * 10 and 0x80 gives -64.
     */
    private void onGetMpoAdjustmentSettingCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte flags = stage.getResponseArray("data")[0];
            performResult(flowobj, resultCode, new LorvevelHaMpoAdjustmentSetting((flags & 1) > 0, flags >> 1));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Seven bytes: switch bits, then frequency (byte 1 low, byte 2 high) and level for the first
     * tone, then bytes 4-6 for the second. For example, 0x01 E8 03 0A ... gives first tone on at
     * 1000, level 10.
     */
    private void onGetPuretoneGeneratorCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            byte flags = data[0];
            boolean firstSwitch = (flags & 1) > 0;
            boolean secondSwitch = (flags >> 1 & 1) > 0;
            int firstFrequency = Converter.bytesToU16(data[2], data[1]);
            byte firstLevel = data[3];
            int secondFrequency = Converter.bytesToU16(data[5], data[4]);
            byte secondLevel = data[6];
            performResult(flowobj, resultCode, new LorvevelHaPuretoneSetting(firstSwitch, firstFrequency, firstLevel, secondSwitch, secondFrequency, secondLevel));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Same two-bit decode as the HA AFC reply, applied to the sidetone config.
     */
    private void onGetSidetoneAfcSettingCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte flags = stage.getResponseArray("data")[0];
            performResult(flowobj, resultCode, new LorvevelHaAfcSetting((flags & 1) > 0, (flags >> 1 & 1) > 0));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Same two-bit decode as the HA beamforming reply, applied to the sidetone config.
     */
    private void onGetSidetoneBeamformingSettingCmdCompleted(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte flags = stage.getResponseArray("data")[0];
            performResult(flowobj, resultCode, new LorvevelBeamformingSetting((flags & 1) > 0, (flags >> 1 & 1) > 0));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    /**
     * Like the HA level index handler, this needs mLorvevelSidetoneVolumeLevelSetting to be
     * non-null. Otherwise the exception is only logged.
     */
    private void onGetSidetoneLevelIndexCmdCompleted(byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            byte firstIndex = data[0];
            byte secondIndex = data[1];
            mLorvevelSidetoneVolumeLevelSetting.setLevelIndex(firstIndex, secondIndex);
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * Sets both switches on the cache built by the gain reply, then reports according to the
     * message ID: HA_EQ_INFO reports the cache itself, HA_COARSE_EQ_INFO a 16-band view of it, and
     * HA_COMPENSATION_INFO the info stored in the flow parameters. Other IDs report nothing.
     */
    private void onGetUserEQSwitchCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte onOffBit = data[0];
            byte leftOnOff = (byte)(onOffBit & 0x01);
            byte rightOnOff = (byte)((onOffBit >> 1) & 0x01);

            mLorvevelHaUserEQSetting.setLeftOnOff((leftOnOff != 0x00));
            mLorvevelHaUserEQSetting.setRightOnOff((rightOnOff != 0x00));

            if (flowObj.getMsgID() == LorvevelMessageID.HA_EQ_INFO) {
                LorvevelHaUserEQSetting userEQSetting = mLorvevelHaUserEQSetting;
                performResult(flowObj, seqNo, userEQSetting);
            }
            else if (flowObj.getMsgID() == LorvevelMessageID.HA_COARSE_EQ_INFO) {
                // The manager converts the 50 bands down to 16. A null from either side fails the
                // flow with the library message.
                HashMap<Integer, Integer> leftBands16 = mLorvevelHaMgr.convertGain50to16(mLorvevelHaUserEQSetting.getLeftBand().getBands());
                HashMap<Integer, Integer> rightBands16 = mLorvevelHaMgr.convertGain50to16(mLorvevelHaUserEQSetting.getRightBand().getBands());

                if (leftBands16 == null || rightBands16 == null) {
                    gLogger.d(TAG, "error = " + "coarseUserEQSetting: HA EQ Lib convertGain50to16 fail.");
                    performFailResult(flowObj, "coarseUserEQSetting: HA EQ Lib convertGain50to16 fail.");
                } else {
                    // Bands are sorted by frequency through a TreeMap. The arrays have 16 slots,
                    // so more than 16 entries throw and fewer leave null slots.
                    LorvevelHaEQBand[] leftBands = new LorvevelHaEQBand[16];
                    LorvevelHaEQBand[] rightBands = new LorvevelHaEQBand[16];

                    int cnt = 0;
                    Map<Integer, Integer> map = new TreeMap<Integer, Integer>();
                    map.putAll(leftBands16);
                    for (Map.Entry<Integer, Integer> entrySet : map.entrySet()) {
                        LorvevelHaEQBand eqBand = new LorvevelHaEQBand(entrySet.getKey(), entrySet.getValue());
                        leftBands[cnt++] = eqBand;
                    }

                    cnt = 0;
                    map = new TreeMap<Integer, Integer>();
                    map.putAll(rightBands16);
                    for (Map.Entry<Integer, Integer> entrySet : map.entrySet()) {
                        LorvevelHaEQBand eqBand = new LorvevelHaEQBand(entrySet.getKey(), entrySet.getValue());
                        rightBands[cnt++] = eqBand;
                    }

                    LorvevelHaCoarseUserEQPayload leftUserEQPayload = new LorvevelHaCoarseUserEQPayload(mLorvevelHaUserEQSetting.getLeftBand().getOverall(), leftBands);
                    LorvevelHaCoarseUserEQPayload rightUserEQPayload = new LorvevelHaCoarseUserEQPayload(mLorvevelHaUserEQSetting.getRightBand().getOverall(), rightBands);
                    LorvevelHaCoarseUserEQSetting coarseUserEQSetting = new LorvevelHaCoarseUserEQSetting(mLorvevelHaUserEQSetting.getLeftOnOff(), leftUserEQPayload, mLorvevelHaUserEQSetting.getRightOnOff(), rightUserEQPayload);
                    performResult(flowObj, seqNo, new LorvevelHaCoarseUserEQInfo(coarseUserEQSetting));
                }
            } else if (flowObj.getMsgID() == LorvevelMessageID.HA_COMPENSATION_INFO) {
                performResult(flowObj, seqNo, (LorvevelHaCompensationInfo) flowObj.getParameter().get("KEY_HA_COMPENSATION_INFO"));
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Needs at least 102 bytes. The loop runs 50 times for keys 0, 250, ... 12250. For example,
     * key 0 reads the left gain from byte 1 and the right gain from byte 52. Gains stay signed,
     * and bytes 0 and 51 become the overall values.
     */
    private void onGetUserEQGainCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte[] gainBuffer;

            gainBuffer = data;
            int pos = 0;

            // 50 bands per side; left gains follow byte 0, right gains follow byte 51
            HashMap<Integer, Integer> leftMap = new HashMap<>();
            HashMap<Integer, Integer> rightMap = new HashMap<>();
            for(int sampleRate = 0; sampleRate < 12500; sampleRate+=250) {
                leftMap.put(sampleRate, (int) gainBuffer[++pos]);
                rightMap.put(sampleRate, (int) gainBuffer[pos + 51]);
            }

            LorvevelHaUserEQPayload leftBand = new LorvevelHaUserEQPayload(gainBuffer[0],leftMap);
            LorvevelHaUserEQPayload rightBand = new LorvevelHaUserEQPayload(gainBuffer[51],rightMap);

            // Both on/off flags start as false, and no result is reported here. The switch
            // response later sets both flags on this object and reports it. Until this gain
            // response has been handled, mLorvevelHaUserEQSetting is null and the switch handler
            // fails when it touches it.
            mLorvevelHaUserEQSetting = new LorvevelHaUserEQSetting(false, leftBand, false, rightBand);

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The raw WNR byte is reported, sign-extended.
     */
    private void onGetWnrOnOffCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int wnrOnOff = (int) data[0];
            performResult(flowObj, seqNo, wnrOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Byte 0 and byte 1 are stored as the left and right volume indexes. The cache object itself
     * is then reported, with every field the earlier replies of this flow filled in.
     */
    private void onGetVolumeIndexCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte volumeIndex = data[0];
            byte levelSyncSwitchOnOff = data[1];

             // This requires mLorvevelHaVolumeLevelSetting to exist; if it is null, the exception is
             // reported as a failure.
             mLorvevelHaVolumeLevelSetting.setVolumeIndex(volumeIndex, levelSyncSwitchOnOff);

            performResult(flowObj, seqNo, mLorvevelHaVolumeLevelSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * A nonzero byte turns the cached volume sync on. This handler has no flow, so failures are
     * only logged.
     */
    private void onGetVolumeSyncSwitchCmdCompleted(byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte levelSyncSwitchOnOff = data[0];

             mLorvevelHaVolumeLevelSetting.setVolumeSyncSwitchOnOff((levelSyncSwitchOnOff != 0x00));

        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * Sidetone counterpart of the HA max-count handler. It replaces the sidetone cache and stores
     * the sidetone mode count.
     */
    private void onGetSidetoneLevelModeMaxCountCmdCompleted(byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte data0 = data[0];
            byte modeMaxCount = data[1];
            byte data2 = data[2];

            mSidetoneModeMaxCount = modeMaxCount;
            mLorvevelSidetoneVolumeLevelSetting = new LorvevelHaVolumeLevelSetting(data0, modeMaxCount, data2);
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * A nonzero byte turns the sidetone level sync on in the cache.
     */
    private void onGetSidetoneLevelSyncSwitchCmdCompleted(byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte levelSyncSwitchOnOff = data[0];

            // This handler only logs when mLorvevelSidetoneVolumeLevelSetting is still null.
            mLorvevelSidetoneVolumeLevelSetting.setLevelSyncSwitchOnOff((levelSyncSwitchOnOff != 0x00));
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * Last reply of the sidetone volume flow. It stores both volume indexes and reports the cache
     * object itself.
     */
    private void onGetSidetoneVolumeIndexCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte volumeIndex = data[0];
            byte levelSyncSwitchOnOff = data[1];

            mLorvevelSidetoneVolumeLevelSetting.setVolumeIndex(volumeIndex, levelSyncSwitchOnOff);

            performResult(flowObj, seqNo, mLorvevelSidetoneVolumeLevelSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * A nonzero byte turns the sidetone volume sync on. No flow is passed in, so failures are only
     * logged.
     */
    private void onGetSidetoneVolumeSyncSwitchCmdCompleted(byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte levelSyncSwitchOnOff = data[0];

             mLorvevelSidetoneVolumeLevelSetting.setVolumeSyncSwitchOnOff((levelSyncSwitchOnOff != 0x00));

        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * The raw test-mode byte is reported, sign-extended.
     */
    private void onGetTestModeStatusCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int testModeState = (int) data[0];

            performResult(flowObj, seqNo, testModeState);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Bit 0 and bit 1 each become 0 or 1 in the reported status. For example, 0x01 gives (1, 0).
     */
    private void onGetTuningModeStatusCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte onOffBit = data[0];
            final int isOnEnabled = (onOffBit & 0x01) > 0 ? 1 : 0;
            final int isOffEnabled = (onOffBit & 0x02) > 0 ? 1 : 0;

            LorvevelHaStatus haStatus = new LorvevelHaStatus(isOnEnabled, isOffEnabled);
            performResult(flowObj, seqNo, haStatus);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The raw sidetone WNR byte is reported, sign-extended.
     */
    private void onGetSidetoneWnrOnOffCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int wnrOnOff = (int) data[0];
            performResult(flowObj, seqNo, wnrOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Sidetone counterpart of the HA mode-index handler. It resets the sidetone list, then
     * requests every mode when KEY_SIDETONE_MODE_INDEX masks to 255, one mode for any other value,
     * or the running mode for running-mode flows. Failures are only logged.
     */
    private void onGetSidetoneModeIndexCmdCompleted(FlowObj flowObj, Context context, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte modeIndex = data[0];

            mSidetoneRunningModeIndex = modeIndex;
            mLorvevelSidetoneSpecificModeSettingList = new LinkedList<LorvevelHaSpecificModeSetting>();

            if (flowObj.getMsgID() == LorvevelMessageID.SIDETONE_SPECIFIC_MODE_SETTING) {
                Object objIndex = flowObj.getParameter().get("KEY_SIDETONE_MODE_INDEX");

                if(objIndex != null) {
                    int index = ((Integer) objIndex) & 0xFF;
                    // 255 requests the tables of all modes
                    if(index == 255) {
                        for (int i = 0; i < mSidetoneModeMaxCount; i++) {
                            doGetSidetoneSpecificModeTableCmd(flowObj, context, i);
                        }
                    } else {
                        doGetSidetoneSpecificModeTableCmd(flowObj, context, index);
                    }
                }
            }
            else if (flowObj.getMsgID() == LorvevelMessageID.SIDETONE_RUNNING_SPECIFIC_MODE_SETTING) {
                doGetSidetoneSpecificModeTableCmd(flowObj, context, mSidetoneRunningModeIndex);
            }

        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    /**
     * The raw sidetone switch byte is reported, sign-extended.
     */
    private void onGetSidetoneSwitchOnOffCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int sidetoneOnOff = (int) data[0];

            performResult(flowObj, seqNo, sidetoneOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Byte 0 holds eight flags, and byte 1, read unsigned, is passed to the table constructor
     * between the fifth and sixth flags. The result is appended, and it is reported only once the
     * list is complete when all modes were requested.
     */
    private void onGetSidetoneSpecificModeTableCmdCompleted(int index, FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte mode0 = data[0];
            byte mode1 = data[1];

            boolean bit0Enabled = (mode0 & 0x01) > 0;
            boolean bit1Enabled = ((mode0 >> 1) & 0x01) > 0;
            boolean bit2Enabled = ((mode0 >> 2) & 0x01) > 0;
            boolean bit3Enabled = ((mode0 >> 3) & 0x01) > 0;
            boolean bit4Enabled = ((mode0 >> 4) & 0x01) > 0;
            boolean bit5Enabled = ((mode0 >> 5) & 0x01) > 0;
            boolean bit6Enabled = ((mode0 >> 6) & 0x01) > 0;
            boolean bit7Enabled = ((mode0 >> 7) & 0x01) > 0;

            int acmask = (int) mode1 & 0xFF;

            LorvevelHaSpecificModeTable specificModeTable = new LorvevelHaSpecificModeTable(index, bit0Enabled, bit1Enabled, bit2Enabled, bit3Enabled, bit4Enabled, acmask, bit5Enabled, bit6Enabled, bit7Enabled);

            // The in-use flag compares the index with the running index stored by the mode-index
            // reply.
            int isUsed = index == mSidetoneRunningModeIndex ? 1 : 0;
            LorvevelHaSpecificModeSetting modeSetting = new LorvevelHaSpecificModeSetting(index, specificModeTable, isUsed);

            mLorvevelSidetoneSpecificModeSettingList.add(modeSetting);

            if (flowObj.getMsgID() == LorvevelMessageID.SIDETONE_SPECIFIC_MODE_SETTING) {
                Object objIndex = flowObj.getParameter().get("KEY_SIDETONE_MODE_INDEX");
                // when all modes were requested, wait until every table has arrived
                if (objIndex != null && (((Integer) objIndex) & 0xFF) == 255
                        && mLorvevelSidetoneSpecificModeSettingList.size() != mSidetoneModeMaxCount) {
                    return;
                }
            }
            performResult(flowObj, seqNo, mLorvevelSidetoneSpecificModeSettingList);

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The restore type that was sent is reported back.
     */
    private void onRestoreSidetoneSettingCmdCompleted(FlowObj flowObj, int index, byte seqNo, HaStage stageStatus) {
        try {

            performResult(flowObj, seqNo, index);

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Decodes one HA table the same way as the sidetone handler. Tables are appended in reply
     * order. For a one-mode request, the list reported holds that single table.
     */
    private void onGetSpecificModeTableCmdCompleted(int index, FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte mode0 = data[0];
            byte mode1 = data[1];

            boolean bit0Enabled = (mode0 & 0x01) > 0;
            boolean bit1Enabled = ((mode0 >> 1) & 0x01) > 0;
            boolean bit2Enabled = ((mode0 >> 2) & 0x01) > 0;
            boolean bit3Enabled = ((mode0 >> 3) & 0x01) > 0;
            boolean bit4Enabled = ((mode0 >> 4) & 0x01) > 0;
            boolean bit5Enabled = ((mode0 >> 5) & 0x01) > 0;
            boolean bit6Enabled = ((mode0 >> 6) & 0x01) > 0;
            boolean bit7Enabled = ((mode0 >> 7) & 0x01) > 0;

            int acmask = (int) mode1 & 0xFF;

            LorvevelHaSpecificModeTable specificModeTable = new LorvevelHaSpecificModeTable(index, bit0Enabled, bit1Enabled, bit2Enabled, bit3Enabled, bit4Enabled, acmask, bit5Enabled, bit6Enabled, bit7Enabled);

            // The in-use flag compares the index with mRunningModeIndex as set by the preceding
            // mode-index reply.
            int isUsed = index == mRunningModeIndex ? 1 : 0;
            LorvevelHaSpecificModeSetting modeSetting = new LorvevelHaSpecificModeSetting(index, specificModeTable, isUsed);

            mLorvevelHaSpecificModeSettingList.add(modeSetting);

            if (flowObj.getMsgID() == LorvevelMessageID.HA_SPECIFIC_MODE_SETTING) {
                Object objIndex = flowObj.getParameter().get("KEY_HA_MODE_INDEX");
                // when all modes were requested, wait until every table has arrived
                if (objIndex != null && (((Integer) objIndex) & 0xFF) == 255
                        && mLorvevelHaSpecificModeSettingList.size() != mModeMaxCount) {
                    return;
                }
            }
            performResult(flowObj, seqNo, mLorvevelHaSpecificModeSettingList);

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The restore type that was sent is reported back.
     */
    private void onRestoreSettingCmdCompleted(FlowObj flowObj, int index, byte seqNo, HaStage stageStatus) {
        try {

            performResult(flowObj, seqNo, index);

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The raw AFC byte is reported, sign-extended.
     */
    private void onGetVividPtAfcSettingCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int afcOnOff = (int) data[0];

            performResult(flowObj, seqNo, afcOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The raw mode byte is reported, sign-extended.
     */
    private void onGetVividPtModeCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int modeCode = (int) data[0];

            performResult(flowObj, seqNo, modeCode);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The raw LDNR byte is reported, sign-extended.
     */
    private void onGetVividPtLdnrSettingCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int ldnrOnOff = (int) data[0];

            performResult(flowObj, seqNo, ldnrOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void onGetSpecificModeNameCmdCompleted(int index, FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        // The timeout is restored before parsing, so it is restored even when decoding throws.
        // Unlike the notification, the whole reply is decoded as the name, with no index byte
        // skipped.
        mLorvevelHaMgr.setRespTimeout(LorvevelHaMgr.TIMEOUT_RACE_CMD_NOT_RSP);
        try {
            byte[] data = stageStatus.getResponseArray("data");
            String ret = new String(data, StandardCharsets.UTF_8);
            gLogger.d(TAG, "utf8 encoding mode name: " + ret);

            performResult(flowObj, seqNo, new LorvevelHaSpecificModeName(index, ret));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Byte 0 is the mode count and byte 1 the level count, both kept as signed bytes.
     */
    private void onGetVividPtGainTableMaxCountCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte modeCount = data[0];
            byte levelCount = data[1];

            performResult(flowObj, seqNo, new LorvevelVividPtGainTableMaxCount(modeCount, levelCount));

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Reads consecutive 4-byte nodes, and a trailing group shorter than four bytes throws. Index 1
     * goes to the first slot, 2 to the second, and anything else to the third; a later node with
     * the same index replaces an earlier one. Slots with no node stay null.
     */
    private void onGetVividPtGainTableCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] array = stageStatus.getResponseArray("data");

            LorvevelVividPtGainTableNode level0 = null;
            LorvevelVividPtGainTableNode level1 = null;
            LorvevelVividPtGainTableNode level2 = null;

            // each node takes 4 bytes: level index followed by three values
            for(int i=0;i*4 < array.length;i++) {
                byte index = array[i*4];
                LorvevelVividPtGainTableNode node = new LorvevelVividPtGainTableNode(array[i*4+1], array[i*4+2], array[i*4+3]);
                if (index == 0x01) {
                    level0 = node;
                }
                else if (index == 0x02) {
                    level1 = node;
                }
                else {
                    level2 = node;
                }
            }

            performResult(flowObj, seqNo, new LorvevelVividPtGainTable(level0, level1, level2));

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Twenty bytes: left values for the ten listed frequencies, then the right values, each
     * unsigned. For example, data[4] is the left value at 1000 and data[14] the right value at
     * 1000.
     */
    private void onGetSpeakerRefTableCmdCompleted(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");

            int dataCount = 10;
            HashMap<Integer, Integer> leftRef = new HashMap<>();
            HashMap<Integer, Integer> rightRef = new HashMap<>();

            int[] frequencies = new int[]{64, 125, 250, 500, 1000, 2000, 4000, 6000, 8000, 12000};
            for (int i = 0; i < dataCount; i++) {
                int freqKey = frequencies[i];
                leftRef.put(freqKey, ((int) data[i]) & 0xFF);
                rightRef.put(freqKey, ((int) data[i + dataCount]) & 0xFF);
            }

            LorvevelHaTestSpeakerRef leftSpeakerRef = new LorvevelHaTestSpeakerRef(leftRef);
            LorvevelHaTestSpeakerRef rightSpeakerRef = new LorvevelHaTestSpeakerRef(rightRef);

            performResult(flowObj, seqNo, new LorvevelSpeakerRefTable(leftSpeakerRef, rightSpeakerRef));

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Set handlers report the values that were sent, not values read back from the reply; the
     * reply status still decides success or failure. Here the four AEA arguments are echoed in the
     * order they were packed.
     */
    private void onSetAeaSettingCmdCompleted(
            boolean isAeaOn, boolean isEffectOnChange, int initGainLevel,
            int initMpoLevel, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelHaAEASetting lorvevelHaAEASetting =
                    new LorvevelHaAEASetting(isAeaOn, isEffectOnChange, initGainLevel, initMpoLevel);
            performResult(flowObj, eventCode, lorvevelHaAEASetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the two AFC switches that were sent.
     */
    private void onSetAfcSettingCmdCompleted(
            boolean afcOnOff, boolean lookAheadSwitchOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelHaAfcSetting afcSetting = new LorvevelHaAfcSetting(afcOnOff, lookAheadSwitchOnOff);
            performResult(flowObj, eventCode, afcSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the two beamforming switches that were sent.
     */
    private void onSetBeamformingSettingCmdCompleted(
            boolean beamformingOnOff, boolean nlsOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelBeamformingSetting beamformingSetting = new LorvevelBeamformingSetting(beamformingOnOff, nlsOnOff);
            performResult(flowObj, eventCode, beamformingSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The int parameter holds the mode that was sent, and it is reported back unchanged.
     */
    private void onSetHearThroughModeCmdCompleted(
            FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the switch value that was sent.
     */
    private void onSetHearThroughSwitchOnOffCmdCompleted(FlowObj flowObj, int btAddress,  byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the switch value that was sent.
     */
    private void onSetHearingTestModeOnOffCmdCompleted(
            FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the switch and the 16-bit value that were sent, before any byte truncation.
     */
    private void onSetHowlingDetectionSettingCmdCompleted(
            boolean freqSuppressSwitchOnOff, int trinityLevel, FlowObj flowObj,
            byte eventCode, HaStage haStage) {
        try {
            LorvevelHaHowlingDetectionSetting howlingDetectionSetting = new LorvevelHaHowlingDetectionSetting(freqSuppressSwitchOnOff, trinityLevel);
            performResult(flowObj, eventCode, howlingDetectionSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the detection value that was sent.
     */
    private void onSetInearDetectionOnOffCmdCompleted(
            FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes all six INR values, including threshold bits that the packing masked off.
     */
    private void onSetInrSettingCmdCompleted(
            boolean inrOnOff, int initALevel, int initGLevel,
            boolean suppressionOnOff, int normalNfLevel, int mddNfLevel,
            FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelHaInrSetting inrSetting = new LorvevelHaInrSetting(
                    inrOnOff, initALevel, initGLevel,
                    suppressionOnOff, normalNfLevel, mddNfLevel);
            performResult(flowObj, eventCode, inrSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Only updates the cache. Reporting is left to the last command of the flow, so a success here
     * sends nothing.
     */
    private void onSetLevelIndexCmdCompleted(int leftLevelIndex, int rightLevelIndex, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelHaVolumeLevelSetting.setLevelIndex(leftLevelIndex, rightLevelIndex);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Only updates the level sync flag in the cache.
     */
    private void onSetLevelSyncSwitchCmdCompleted(boolean leftAndRightOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelHaVolumeLevelSetting.setLevelSyncSwitchOnOff(leftAndRightOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the channel that was sent.
     */
    private void onSetMicControlChannelCmdCompleted(FlowObj flowObj, int btAddress,  byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Rebuilds the setting from the three entries that were sent, in A2DP, SCO, VP order.
     */
    private void onSetMixModeSettingCmdCompleted(
            LorvevelHaMixModeParameter[] lorvevelHaMixModeParameter,
            FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelHaMixModeSetting haMixModeSetting = new LorvevelHaMixModeSetting(
                    lorvevelHaMixModeParameter[0],
                    lorvevelHaMixModeParameter[1],
                    lorvevelHaMixModeParameter[2]);
            performResult(flowObj, eventCode, haMixModeSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Updates the running index. For index-only settings it reports a one-item list. For table
     * settings it reports nothing, because the table command that follows reports.
     */
    private void onSetModeIndexCmdCompleted(
            LorvevelHaSpecificModeSetting modeSetting, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mRunningModeIndex = modeSetting.getIndex();
            if (modeSetting.getTable() == null) {
                List<LorvevelHaSpecificModeSetting> list = new LinkedList<>();
                list.add(modeSetting);
                performResult(flowObj, eventCode, list);
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the switch and offset as given, not as masked into bits 1-7.
     */
    private void onSetMpoAdjustmentSettingCmdCompleted(
            boolean switchOnOff,
            int mpoAjustmenetLevel, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelHaMpoAdjustmentSetting haMpoAdjustmentSetting =
                    new LorvevelHaMpoAdjustmentSetting(
                            switchOnOff, mpoAjustmenetLevel);
            performResult(flowObj, eventCode, haMpoAdjustmentSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the two mute values as a LorvevelHaStatus.
     */
    private void onSetMuteStatusCmdCompleted(
            int eq_mute_state_left,
            int eq_mute_state_right, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, new LorvevelHaStatus(eq_mute_state_left, eq_mute_state_right));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes both tones in the left-then-right order the flow passed them.
     */
    private void onSetPuretoneGeneratorCmdCompleted(
            boolean leftOnOff,
            int leftFrequency,
            int leftLevel,
            boolean rightOnOff,
            int rightFrequency,
            int rightLevel,
            FlowObj flowObj,
            byte eventCode,
            HaStage haStage) {
        try {
            performResult(flowObj, eventCode, new LorvevelHaPuretoneSetting(
                    leftOnOff, leftFrequency, leftLevel,
                    rightOnOff, rightFrequency, rightLevel));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the two sidetone AFC switches.
     */
    private void onSetSidetoneAfcSettingCmdCompleted(boolean leftSwitchOnOff, boolean rightSwitchOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, new LorvevelHaAfcSetting(leftSwitchOnOff, rightSwitchOnOff));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the two sidetone beamforming switches.
     */
    private void onSetSidetoneBeamformingSettingCmdCompleted(boolean leftSwitchOnOff, boolean rightSwitchOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, new LorvevelBeamformingSetting(leftSwitchOnOff, rightSwitchOnOff));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Only updates the sidetone level indexes in the cache.
     */
    private void onSetSidetoneLevelIndexCmdCompleted(int leftIndex, int rightIndex,
                                      FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelSidetoneVolumeLevelSetting.setLevelIndex(leftIndex, rightIndex);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Only updates the sidetone level sync flag in the cache.
     */
    private void onSetSidetoneLevelSyncSwitchCmdCompleted(boolean isSync, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelSidetoneVolumeLevelSetting.setLevelSyncSwitchOnOff(isSync);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Sidetone counterpart of the HA set-index handler: it reports only when the setting has no
     * table.
     */
    private void onSetSidetoneModeIndexCmdCompleted(LorvevelHaSpecificModeSetting modeSetting, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mSidetoneRunningModeIndex = modeSetting.getIndex();
            if (modeSetting.getTable() == null) {
                List<LorvevelHaSpecificModeSetting> list = new LinkedList<>();
                list.add(modeSetting);
                performResult(flowObj, eventCode, list);
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Reports a one-item list built from the sent table, marked in use when tableIndex equals the
     * running sidetone index at reply time.
     */
    private void onSetSidetoneSpecificModeTableCmdCompleted(int tableIndex, LorvevelHaSpecificModeSetting modeSetting, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelHaSpecificModeSetting lorvevelHaSpecificModeSetting =
                    new LorvevelHaSpecificModeSetting(
                            tableIndex, modeSetting.getTable(), tableIndex == mSidetoneRunningModeIndex ? 1 : 0);
            List<LorvevelHaSpecificModeSetting> list = new LinkedList<>();
            list.add(lorvevelHaSpecificModeSetting);
            performResult(flowObj, eventCode, list);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the sidetone switch value.
     */
    private void onSetSidetoneSwitchOnOffCmdCompleted(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Stores the new volume indexes, then reports a fresh copy built from the cache rather than
     * the cache object. The copy starts from (-1, -1, -1), and every field is then copied across.
     */
    private void onSetSidetoneVolumeIndexCmdCompleted(int leftLevelIndex, int rightLevelIndex, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelSidetoneVolumeLevelSetting.setVolumeIndex(leftLevelIndex, rightLevelIndex);
            LorvevelHaVolumeLevelSetting lorvevelHaVolumeLevelSetting =
                    new LorvevelHaVolumeLevelSetting(-1, -1, -1);
            lorvevelHaVolumeLevelSetting.setLevelIndex(
                    mLorvevelSidetoneVolumeLevelSetting.getLeftLevelIndex(),
                    mLorvevelSidetoneVolumeLevelSetting.getRightLevelIndex());
            lorvevelHaVolumeLevelSetting.setVolumeIndex(
                    mLorvevelSidetoneVolumeLevelSetting.getLeftVolumeIndex(),
                    mLorvevelSidetoneVolumeLevelSetting.getRightVolumeIndex());
            lorvevelHaVolumeLevelSetting.setLevelSyncSwitchOnOff(
                    mLorvevelSidetoneVolumeLevelSetting.getLevelSyncSwitchOnOff());
            lorvevelHaVolumeLevelSetting.setVolumeSyncSwitchOnOff(
                    mLorvevelSidetoneVolumeLevelSetting.getVolumeSyncSwitchOnOff());
            performResult(flowObj, eventCode, lorvevelHaVolumeLevelSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Only updates the sidetone volume sync flag in the cache.
     */
    private void onSetSidetoneVolumeSyncSwitchCmdCompleted(boolean leftAndRightOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelSidetoneVolumeLevelSetting.setVolumeSyncSwitchOnOff(leftAndRightOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the WNR value that was sent.
     */
    private void onSetWnrOnOffCmdCompleted(FlowObj flowObj, int wnrSwitch, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, wnrSwitch);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * A middle step of doSaveHaCompensationInfo: the flow's result comes from its last step.
     */
    private void onSetAudiogramCmdCompleted(FlowObj flowObj, byte eventCode, HaStage haStage) {
    }

    /**
     * Echoes the sidetone WNR value.
     */
    private void onSetSidetoneWnrOnOffCmdCompleted(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Reports a one-item list holding the table that was sent, marked in use when tableIndex
     * equals mRunningModeIndex.
     */
    private void onSetSpecificModeTableCmdCompleted(
            int tableIndex, LorvevelHaSpecificModeSetting modeSetting, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelHaSpecificModeSetting lorvevelHaSpecificModeSetting =
                    new LorvevelHaSpecificModeSetting(
                            tableIndex, modeSetting.getTable(), tableIndex == mRunningModeIndex ? 1 : 0);
            List<LorvevelHaSpecificModeSetting> list = new LinkedList<>();
            list.add(lorvevelHaSpecificModeSetting);
            performResult(flowObj, eventCode, list);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the test-mode value.
     */
    private void onSetTestModeStatusCmdCompleted(
            FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Reports the left and right values as given, although the device received only whether each
     * was zero.
     */
    private void onSetTuningModeStatusCmdCompleted(
            int mTestModeStatus,
            int mEqMuteState, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, new LorvevelHaStatus(mTestModeStatus, mEqMuteState));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Rebuilds the user EQ cache from the sent gains with both switches off. The switch handler
     * that follows sets them and reports.
     */
    private void onSetUserEQGainCmdCompleted(int leftOverallGain, HashMap leftEqGainMap,
                                        int rightOverallGain, HashMap rightEqGainMap,
                                        FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelHaUserEQPayload leftEQPayload = new LorvevelHaUserEQPayload(
                    leftOverallGain, leftEqGainMap);
            LorvevelHaUserEQPayload rightEQPayload = new LorvevelHaUserEQPayload(
                    rightOverallGain, rightEqGainMap);
            mLorvevelHaUserEQSetting = new LorvevelHaUserEQSetting(
                    false, leftEQPayload, false, rightEQPayload);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Requires the gain handler to have run first. Otherwise mLorvevelHaUserEQSetting is null and
     * the call fails through the catch block. The message ID decides what is reported. For any ID
     * other than the three tested, the switches are stored and no result or failure is sent.
     */
    private void onSetUserEQSwitchCmdCompleted(boolean leftOnoff, boolean rightOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        // For HA_COARSE_EQ_INFO, the 50-band gains just sent are converted back to 16 bands, so
        // listeners receive the conversion's output rather than the caller's original 16 bands.
        try {
            mLorvevelHaUserEQSetting.setLeftOnOff(leftOnoff);
            mLorvevelHaUserEQSetting.setRightOnOff(rightOnOff);
            if(flowObj.getMsgID() == LorvevelMessageID.HA_EQ_INFO)
                performResult(flowObj, eventCode, mLorvevelHaUserEQSetting);
            else if(flowObj.getMsgID() == LorvevelMessageID.HA_COARSE_EQ_INFO) {
                HashMap<Integer,Integer> leftGain16Map = mLorvevelHaMgr.convertGain50to16(mLorvevelHaUserEQSetting.getLeftBand().getBands());
                HashMap<Integer,Integer> rightGain16Map = mLorvevelHaMgr.convertGain50to16(mLorvevelHaUserEQSetting.getRightBand().getBands());
                if(leftGain16Map==null||rightGain16Map==null){
                    gLogger.d(TAG, "error = " + "coarseUserEQSetting: HA EQ Lib convertGain50to16 fail.");
                    performFailResult(flowObj, "coarseUserEQSetting: HA EQ Lib convertGain50to16 fail.");
                    return;
                }
                LorvevelHaEQBand[] leftBands = new LorvevelHaEQBand[16];
                LorvevelHaEQBand[] rightBands = new LorvevelHaEQBand[16];
                TreeMap<Integer, Integer> sortedLeftGain16Map = new TreeMap<>();
                sortedLeftGain16Map.putAll(leftGain16Map);
                TreeMap<Integer, Integer> sortedRightGain16Map = new TreeMap<>();
                sortedRightGain16Map.putAll(rightGain16Map);
                int left_i = 0, right_i = 0;
                for (Map.Entry<Integer, Integer> entry : sortedLeftGain16Map.entrySet()) {
                    leftBands[left_i] = new LorvevelHaEQBand(entry.getKey(), entry.getValue());
                    left_i++;
                }
                for (Map.Entry<Integer, Integer> entry : sortedRightGain16Map.entrySet()) {
                    rightBands[right_i] = new LorvevelHaEQBand(entry.getKey(), entry.getValue());
                    right_i++;
                }
                LorvevelHaCoarseUserEQPayload leftCoarseUserEQPayload = new LorvevelHaCoarseUserEQPayload(mLorvevelHaUserEQSetting.getLeftBand().getOverall(), leftBands);
                LorvevelHaCoarseUserEQPayload rightCoarseUserEQPayload = new LorvevelHaCoarseUserEQPayload(mLorvevelHaUserEQSetting.getRightBand().getOverall(), rightBands);
                LorvevelHaCoarseUserEQSetting coarseUserEQSetting = new LorvevelHaCoarseUserEQSetting(mLorvevelHaUserEQSetting.getLeftOnOff(), leftCoarseUserEQPayload, mLorvevelHaUserEQSetting.getRightOnOff(), rightCoarseUserEQPayload);
                performResult(flowObj, eventCode, new LorvevelHaCoarseUserEQInfo(coarseUserEQSetting));
            }
            else if(flowObj.getMsgID() == LorvevelMessageID.HA_COMPENSATION_INFO)
                performResult(flowObj,eventCode, (LorvevelHaCompensationInfo)flowObj.getParameter().get("KEY_HA_COMPENSATION_INFO"));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the AFC value that was sent.
     */
    private void onSetVividPtAfcSettingCmdCompleted(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The node is built from the overall and the two balance values. The mode in btAddress2 picks
     * its slot: 1 the first, 2 the second, anything else the third, mirroring how the get handler
     * files nodes by index.
     */
    private void onSetVividPtGainTableCmdCompleted(int leftGainTable, int rightGainTable,
                                              int btAddress, int btAddress2,
                                              FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelVividPtGainTableNode left = new LorvevelVividPtGainTableNode(leftGainTable, rightGainTable, btAddress);
            LorvevelVividPtGainTableNode right;
            LorvevelVividPtGainTableNode alone;
            if (btAddress2 == 1) {
                right = null;
                alone = null;
            } else if (btAddress2 == 2) {
                right = left;
                left = null;
                alone = null;

            } else {
                right = null;
                alone = left;
                left = null;
            }
            performResult(flowObj, eventCode, new LorvevelVividPtGainTable(left, right, alone));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the LDNR value that was sent.
     */
    private void onSetVividPtLdnrSettingCmdCompleted(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Echoes the mode that was sent.
     */
    private void onSetVividPtModeCmdCompleted(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Stores the volume indexes, then reports a copy of the whole cache, with level and sync
     * fields included, as the volume flow's result.
     */
    private void onSetVolumeIndexCmdCompleted(int leftLevelIndex, int rightLevelIndex,
                                         FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelHaVolumeLevelSetting.setVolumeIndex(leftLevelIndex, rightLevelIndex);
            LorvevelHaVolumeLevelSetting lorvevelHaVolumeLevelSetting =
                    new LorvevelHaVolumeLevelSetting(-1, -1, -1);
            lorvevelHaVolumeLevelSetting.setLevelIndex(
                    mLorvevelHaVolumeLevelSetting.getLeftLevelIndex(),
                    mLorvevelHaVolumeLevelSetting.getRightLevelIndex());
            lorvevelHaVolumeLevelSetting.setVolumeIndex(
                    mLorvevelHaVolumeLevelSetting.getLeftVolumeIndex(),
                    mLorvevelHaVolumeLevelSetting.getRightVolumeIndex());
            lorvevelHaVolumeLevelSetting.setLevelSyncSwitchOnOff(
                    mLorvevelHaVolumeLevelSetting.getLevelSyncSwitchOnOff());
            lorvevelHaVolumeLevelSetting.setVolumeSyncSwitchOnOff(
                    mLorvevelHaVolumeLevelSetting.getVolumeSyncSwitchOnOff());
            performResult(flowObj, eventCode, lorvevelHaVolumeLevelSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Only updates the volume sync flag in the cache.
     */
    private void onSetVolumeSyncSwitchCmdCompleted(boolean leftAndRightOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelHaVolumeLevelSetting.setVolumeSyncSwitchOnOff(leftAndRightOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /*
     * Private functions
     * */

    private void performChangedCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode result, LorvevelBaseMsg lorvevelBaseMsg) {
        // Runs the global callback and then the flow's own listener on a new thread. Listener code
        // therefore never runs on the calling thread and may run after the next flow has started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onGlobalChanged(result, lorvevelBaseMsg);
                gLogger.d(TAG, "state = " + "updateOnChanged: " + resultFlowObj.getFlowEnum());
                if (resultFlowObj.getListener() != null) {
                    resultFlowObj.getListener().onChanged(result, lorvevelBaseMsg);
                }
            }
        }).start();
    }

    /**
     * Reports to whatever flow is running now. It tries the SDK's fair lock at once, then waits up
     * to 3000 ms; if the lock isn't taken, or no flow is running, nothing is delivered.
     */
    private void performChangedResult(LorvevelStatusCode result, LorvevelBaseMsg lorvevelBaseMsg) {
        gLogger.d(TAG, "function = " + "performChangedResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(lorvevelBaseMsg));
        boolean locked = false;
        try {
            locked = mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS);
            if (locked) {
                if (mLorvevelSDK.mRunningFlow != null) {
                    FlowObj obj = mLorvevelSDK.mRunningFlow;
                    performChangedCallbackByThread(obj, result, lorvevelBaseMsg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (locked) {
                mLorvevelSDK.gFairLocker.unlock();
            }
        }
        // Called in every case, after the lock is released, so the queue keeps moving even when
        // delivery was skipped.
        mLorvevelSDK.runNextFlow();
    }

    /**
     * Read counterpart of performChangedCallbackByThread: onGlobalRead, then the listener's
     * onRead, on a new thread.
     */
    private void performReadCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode result, LorvevelBaseMsg obj) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onGlobalRead(result, obj);
                gLogger.d(TAG, "state = " + "updateOnRead: " + resultFlowObj.getFlowEnum());
                if (resultFlowObj.getListener() != null) {
                    resultFlowObj.getListener().onRead(result, obj);
                }
            }
        }).start();
    }

    /**
     * Same locking and queue advance as performChangedResult, but it delivers through the read
     * callbacks. Get flows use it as their update.
     */
    private void performReadResult(LorvevelStatusCode result, LorvevelBaseMsg lorvevelBaseMsg) {
        gLogger.d(TAG, "function = " + "performReadResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(lorvevelBaseMsg));
        boolean locked = false;
        try {
            locked = mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS);
            if (locked) {
                if (mLorvevelSDK.mRunningFlow != null) {
                    FlowObj obj = mLorvevelSDK.mRunningFlow;
                    performReadCallbackByThread(obj, result, lorvevelBaseMsg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (locked) {
                mLorvevelSDK.gFairLocker.unlock();
            }
        }
        mLorvevelSDK.runNextFlow();
    }

    /**
     * Wraps raw command content in an LorvevelBaseMsg tagged with the flow's message ID. It returns
     * false when the flow has no update handler, and the caller must then report the result some
     * other way.
     */
    private boolean performResult(FlowObj obj, LorvevelStatusCode result, Object lorvevelBaseMsg) {
        LorvevelBaseMsg lorvevelBaseMsg1 = new LorvevelBaseMsg();
        lorvevelBaseMsg1.setMessageId(obj.getMsgID());
        lorvevelBaseMsg1.setMsgContent((lorvevelBaseMsg));
        if (obj.performUpdate(result, lorvevelBaseMsg1)) {
            return true;
        } else {
            gLogger.i(TAG, "ResultUpdate is null, it is old architecture flow.");
            return false;
        }
    }

    /**
     * Performs no device command, but still runs as a queued flow and reports through
     * performReadResult.
     */
    @Override
    public final void calculateHearingAidCompensation(LorvevelHaAudiogramInfo audiogramInfo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("KEY_HA_AUDIOGRAM_INFO", audiogramInfo);

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.CAL_HA_COMPENSATION, LorvevelMessageID.HA_COMPENSATION_INFO, parameter, lorvevelDeviceListener);
        flowObj.setExecution(this::doCalHaCompensationInfoFlow);
        flowObj.setUpdate(this::performReadResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Runs at once on the caller's thread, outside the flow queue, and returns the manager's
     * table.
     */
    @Override
    public int[][] calculateHlcWithFakePrescription(int[] signalSmoothingTableForAp, double[] adaptiveScaleFactor) {
        return mLorvevelHaMgr.calculateHlcWithFakePrescription(signalSmoothingTableForAp, adaptiveScaleFactor);
    }

    /**
     * Shows the capability gate most flows share: either HA or PSAP support lets it through;
     * otherwise the flow is cancelled and no command goes out.
     */
    public final void doCalHaCompensationInfoFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doCalHaCompensationInfo-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doCalHaCompensationInfoCmd(obj);
        gLogger.d(TAG, "function = " + "doCalHaCompensationInfo-end");
    }

    /**
     * Gate, then one read; the AEA handler reports.
     */
    public final void doGetAeaSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetAeaSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetAeaSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetAeaSetting-end");
    }

    public final void doGetAfcSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetAfcSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetAfcSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetAfcSetting-end");
    }

    public final void doGetBeamformingSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetBeamformingSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetBeamformingSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetBeamformingSetting-end");
    }

    /**
     * With a partner, three commands are sent in order: the relay query, the partner read and the
     * agent read; only the agent read reports. Without a partner only the agent read is sent, and
     * the partner half of the result is whatever is cached.
     */
    public final void doGetHaAudiogramInfoFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHaAudiogramInfo-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        if (!mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "doGetHaAudiogramInfo: partner does not exist.");
        }
        if (mLorvevelSDK.isPartnerExisting()) {
            doGetAvaDstCmd(obj);
            doGetAudiogramCmd(obj, AgentPartnerEnum.PARTNER);
        }
        doGetAudiogramCmd(obj, AgentPartnerEnum.AGENT);
        gLogger.d(TAG, "function = " + "doGetHaAudiogramInfo-end");
    }

    /**
     * Sends the same two reads as doGetHaUserEQSettingFlow. The flow's HA_COARSE_EQ_INFO ID makes
     * the switch handler report the 16-band form.
     */
    public final void doGetHaCoarseUserEQSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHaCoarseUserEQSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetUserEQGainCmd(obj);
        doGetUserEQSwitchCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHaCoarseUserEQSetting-end");
    }

    /**
     * Gain before switch: the gain reply builds the cache that the switch reply completes and
     * reports.
     */
    public final void doGetHaUserEQSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHaUserEQSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetUserEQGainCmd(obj);
        doGetUserEQSwitchCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHaUserEQSetting-end");
    }

    /**
     * No capability check; the read is sent unconditionally.
     */
    public final void doGetHearThroughModeFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHearThroughMode-begin");
        doGetHearThroughModeCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHearThroughMode-end");
    }

    /**
     * No capability check; the read is sent unconditionally.
     */
    public final void doGetHearThroughSwitchOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHearThroughSwitchOnOff-begin");
        doGetHearThroughSwitchOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHearThroughSwitchOnOff-end");
    }

    public final void doGetHearingTestModeSwitchOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHearingTestModeSwitchOnOff-begin");
        // One chip type is rejected before the general capability check, with its own cancel
        // message.
        if(mLorvevelSDK.getChipType() == ChipType.AB159x){
            performCancelResult(obj, "AB159x does not support this API.");
            return;
        }
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetHearingTestModeOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHearingTestModeSwitchOnOff-end");
    }

    public final void doGetHowlingDetectionSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHowlingDetectionSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetHowlingDetectionSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHowlingDetectionSetting-end");
    }

    public final void doGetInEarDetectionOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetInEarDetectionOnOff-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetInearDetectionOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetInEarDetectionOnOff-end");
    }

    public final void doGetInrSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetInrSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetInrSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetInrSetting-end");
    }

    public final void doGetMicControlChannelFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetMicControlChannel-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetMicControlChannelCmd(obj);
        gLogger.d(TAG, "function = " + "doGetMicControlChannel-end");
    }

    public final void doGetMixModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetMixModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetMixModeSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetMixModeSetting-end");
    }

    public final void doGetMpoAdjustmentFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetMpoAdjustment-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetMpoAdjustmentSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetMpoAdjustment-end");
    }

    public final void doGetPuretoneGeneratorFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetPuretoneGenerator-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetPuretoneGeneratorCmd(obj);
        gLogger.d(TAG, "function = " + "doGetPuretoneGenerator-end");
    }

    /**
     * Count before index, because the index handler reads the count when every mode is requested.
     * The running-mode message ID makes it request only the running mode's table.
     */
    public final void doGetRunningSpecificModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetRunningSpecificModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetLevelModeMaxCountCmd(obj);
        doGetModeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetRunningSpecificModeSetting-end");
    }

    /**
     * Sidetone flows are gated on sidetone-with-beamforming support instead of HA or PSAP.
     */
    public final void doGetSidetoneAfcSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneAfcSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneAfcSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneAfcSetting-end");
    }

    public final void doGetSidetoneBeamformingSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneBeamformingSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneBeamformingSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneBeamformingSetting-end");
    }

    /**
     * Same count-then-index sequence as the HA version, using the sidetone caches and the sidetone
     * running-mode message ID.
     */
    public final void doGetSidetoneRunningSpecificModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneRunningSpecificModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneLevelModeMaxCountCmd(obj);
        doGetSidetoneModeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneRunningSpecificModeSetting-end");
    }

    /**
     * The index handler reads KEY_SIDETONE_MODE_INDEX from this flow to choose the tables.
     */
    public final void doGetSidetoneSpecificModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneSpecificModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneLevelModeMaxCountCmd(obj);
        doGetSidetoneModeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneSpecificModeSetting-end");
    }

    /**
     * No capability check for the sidetone switch.
     */
    public final void doGetSidetoneSwitchOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneSwitchOnOff-begin");
        doGetSidetoneSwitchOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneSwitchOnOff-end");
    }

    /**
     * Five reads in dependency order: the count reply creates the sidetone cache, three replies
     * fill it, and the volume-index reply reports it.
     */
    public final void doGetSidetoneVolumeLevelSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneVolumeLevelSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneLevelModeMaxCountCmd(obj);
        doGetSidetoneLevelSyncSwitchCmd(obj);
        doGetSidetoneLevelIndexCmd(obj);
        doGetSidetoneVolumeSyncSwitchCmd(obj);
        doGetSidetoneVolumeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneVolumeLevelSetting-end");
    }

    public final void doGetSidetoneWnrOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneWnrOnOff-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneWnrOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneWnrOnOff-end");
    }

    public final void doGetSpeakerRefTableFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSpeakerRefTable-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSpeakerRefTableCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSpeakerRefTable-end");
    }

    public final void doGetSpecificModeNameFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSpecificModeName-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        // The index is unboxed from the parameter map; an absent key throws NullPointerException.
        int modeNameIndex = (int) obj.getParameter().get("KEY_HA_MODE_NAME_INDEX");
        doGetSpecificModeNameCmd(obj, modeNameIndex);
        gLogger.d(TAG, "function = " + "doGetSpecificModeName-end");
    }

    public final void doGetSpecificModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSpecificModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        // Count then index; the index handler chooses the tables from KEY_HA_MODE_INDEX.
        doGetLevelModeMaxCountCmd(obj);
        doGetModeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSpecificModeSetting-end");
    }

    public final void doGetTestModeStatusFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetTestModeStatus-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetTestModeStatusCmd(obj);
        gLogger.d(TAG, "function = " + "doGetTestModeStatus-end");
    }

    public final void doGetTuningModeStatusFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetTuningModeStatus-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        doGetTuningModeStatusCmd(flow);

        gLogger.d(TAG, "function = doGetTuningModeStatus-end");
    }

    /**
     * No capability check for the Vivid PT gain table.
     */
    public final void doGetVividPtGainTableFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetVividPtGainTable-begin");

        doGetVividPtGainTableCmd(flow);

        gLogger.d(TAG, "function = doGetVividPtGainTable-end");
    }

    /**
     * No capability check for the Vivid PT max count.
     */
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

        // The band maps must be keyed by frequency in 250 steps below 12500, as doSetUserEQGainCmd
        // expects. Absent keys throw while unboxing.
        int leftOverall = (int) flow.getParameter().get("KEY_HA_USER_EQ_LEFT_OVERALL");
        HashMap<Integer, Integer> leftBands = (HashMap<Integer, Integer>) flow.getParameter().get("KEY_HA_USER_EQ_LEFT_BANDS");
        int rightOverall = (int) flow.getParameter().get("KEY_HA_USER_EQ_RIGHT_OVERALL");
        HashMap<Integer, Integer> rightBands = (HashMap<Integer, Integer>) flow.getParameter().get("KEY_HA_USER_EQ_RIGHT_BANDS");
        boolean leftOnOff = (boolean) flow.getParameter().get("KEY_HA_USER_EQ_LEFT_ONOFF");
        boolean rightOnOff = (boolean) flow.getParameter().get("KEY_HA_USER_EQ_RIGHT_ONOFF");

        // Gain before switch, so the switch handler finds the cache the gain handler rebuilt and
        // reports it.
        doSetUserEQGainCmd(flow, leftOverall, leftBands, rightOverall, rightBands);
        doSetUserEQSwitchCmd(flow, leftOnOff, rightOnOff);

        gLogger.d(TAG, "function = doSetHaUserEQSetting-end");
    }

    public final void doSetHaCoarseUserEQSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetHaCoarseUserEQSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        // These maps already hold 50 bands, converted from 16 in setHaCoarseUserEQInfo.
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

        // Mode control travels in the command's powerSaving bit.
        boolean beamformingOnOff = (boolean) flow.getParameter().get("KEY_HA_BEAMFORMING_ONOFF");
        boolean ambientOnOff = (boolean) flow.getParameter().get("KEY_HA_BEAMFORMING_MODE_CONTROL_ONOFF");

        doSetBeamformingSettingCmd(flow, beamformingOnOff, ambientOnOff);

        gLogger.d(TAG, "function = doSetBeamformingSetting-end");
    }

    /**
     * No capability check for the hear-through mode.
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

        // Sensitivity is packed as the 4-bit threshold and intensity as the 2-bit frequency field.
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

        // Five reads in dependency order: the count reply creates the cache, three replies fill
        // it, and the volume-index reply reports.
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

    /**
     * No capability check for the Vivid PT mode.
     */
    public final void doGetVividPtModeFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetVividPtMode-begin");

        doGetVividPtModeCmd(flow);

        gLogger.d(TAG, "function = doGetVividPtMode-end");
    }

    public final void doGetVividPtAfcSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doGetVividPtAfcSetting-begin");

        // Vivid PT settings are gated on Vivid PT support only.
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

        // Unboxed as an int and sent as one byte.
        int onOff = (int) flow.getParameter().get("KEY_HA_INEAR_DETECTION_ONOFF");
        doSetInearDetectionOnOffCmd(flow, onOff);

        gLogger.d(TAG, "function = doSetInEarDetectionOnOff-end");
    }

    public final void doRestoreSidetoneSettingFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doRestoreSidetoneSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        // Unboxed as an int and sent as one byte.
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

        // Left goes into bit 0 and right into bit 1 of the AFC byte.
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

        // These four values become the enable bit, the continuous bit, the active-mode bits and
        // the acuteness byte.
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

        // Unboxed as an int and sent as one byte.
        int restoreType = (int)flow.getParameter().get("KEY_HA_RESTORE_TYPE");

        doRestoreSettingCmd(flow, restoreType);

        gLogger.d(TAG, "function = doRestoreHaSetting-end");
    }

    /**
     * Writes a whole compensation in one flow. Only the last command reports, because for
     * HA_COMPENSATION_INFO flows the switch handler returns the compensation stored in the flow
     * parameters. A missing partner is only logged, and the flow continues for the agent alone.
     */
    public final void doSaveHaCompensationInfoFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSaveHaCompensationInfo-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flow, "Device does not support this API.");
            return;
        }

        if (!mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "doGetHaAudiogramInfo: partner does not exist.");
        }

        LorvevelHaCompensationInfo compensationInfo = (LorvevelHaCompensationInfo) flow.getParameter().get("KEY_HA_COMPENSATION_INFO");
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
        // The agent gets the audiogram of its own side: the right audiogram when the agent is the
        // right-side device, the left one otherwise.
        if (mLorvevelSDK.isAgentRightSideDevice()) {
            agentMap = rightMap;
            partnerMap = leftMap;
        } else {
            agentMap = leftMap;
            partnerMap = rightMap;
        }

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

    /**
     * The same chip type and capability gates as the get flow.
     */
    public final void doSetHearingTestModeSwitchOnOffFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetHearingTestModeSwitchOnOff-begin");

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

    /**
     * No capability check for the hear-through switch.
     */
    public final void doSetHearThroughSwitchOnOffFlow(FlowObj flow) {
        gLogger.d(TAG, "function = doSetHearThroughSwitchOnOff-begin");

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

        // The frame size is sent as the 16-bit value that follows the switch byte.
        boolean onOff = (boolean) flow.getParameter().get("KEY_HA_HOWLING_DETECTION_ONOFF");
        int mode = (int) flow.getParameter().get("KEY_HA_HOWLING_DETECTION_FRAME_SIZE");
        doSetHowlingDetectionSettingCmd(flow, onOff, mode);

        gLogger.d(TAG, "function = doSetHowlingDetectionSetting-end");
    }

    /**
     * Within the level pair and within the volume pair, both values must be -1 or neither may be;
     * a mixed pair cancels the flow. When both are -1, the commands still go out with 0xFF bytes.
     * The four commands run sync, index, sync, index, and only the last reports.
     */
    public final void doSetVolumeLevelSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetVolumeLevelSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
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
                doSetLevelSyncSwitchCmd(flowObj, levelSyncSwitch);
                doSetLevelIndexCmd(flowObj, leftLevelIndex, rightLevelIndex);
                doSetVolumeSyncSwitchCmd(flowObj, volumeSyncSwitch);
                doSetVolumeIndexCmd(flowObj, leftVolumeIndex, rightVolumeIndex);
            }
        }

        gLogger.d(TAG, "function = doSetVolumeLevelSetting-end");
    }

    /**
     * A null table only sets the index. Otherwise it reads the count and index, because this flow
     * has no KEY_HA_MODE_INDEX key and that read refreshes only mRunningModeIndex. It sets the
     * index when the status is 1, then writes the table, whose handler reports.
     */
    public final void doSetSpecificModeSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSpecificModeSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() &&
                !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            LorvevelHaSpecificModeSetting haSpecificModeSetting = (LorvevelHaSpecificModeSetting) flowObj.getParameter().get("KEY_HA_SPECIFIC_MODE_TABLE");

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

    /**
     * All 21 values must be present; each is unboxed and an absent key throws. They are regrouped
     * into the three parameter objects in A2DP, SCO, VP order.
     */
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
            // Unboxed as an int and sent as one byte.
            int wnrOnOff = (int) flowObj.getParameter().get("KEY_HA_WNR_ONOFF");

            doSetWnrOnOffCmd(flowObj, wnrOnOff);
        }

        gLogger.d(TAG, "function = doSetWnrOnOff-end");
    }

    /**
     * Same pairing rule and four-command order as the HA version, applied to the sidetone keys and
     * commands.
     */
    public final void doSetSidetoneVolumeLevelSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneVolumeLevelSetting-begin");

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

    /**
     * Same branching as the HA version. The sidetone index read refreshes only
     * mSidetoneRunningModeIndex, because this flow has no KEY_SIDETONE_MODE_INDEX key.
     */
    public final void doSetSidetoneSpecificModeSettingFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneSpecificModeSetting-begin");

        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(flowObj, "Device does not support this API.");
            return;
        }

        {
            LorvevelHaSpecificModeSetting haSpecificModeSetting = (LorvevelHaSpecificModeSetting) flowObj.getParameter().get("KEY_SIDETONE_SPECIFIC_MODE_SETTING");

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
     * No capability check for the sidetone switch.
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
            // Unboxed as an int and sent as one byte.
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
            // Mode control goes into bit 1 of the sidetone beamforming byte.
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
            // Left goes into bit 0 and right into bit 1.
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
            // The value fills bits 1-7 beside the switch bit.
            boolean mpoOnOff = (boolean) flowObj.getParameter().get("KEY_HA_MPO_ADJUSTMENT_ONOFF");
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
            // Both values are unboxed and sent as signed bytes.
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
            // The right-side values go into the command's sweep parameters, and so fill bytes 4-6
            // of the payload.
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
            // The status object must be present, since its getters are called unguarded.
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
            // Unboxed as an int and sent as one byte.
            int testMode = (int) flowObj.getParameter().get("KEY_HA_TESTMODE_STATUS");

            doSetTestModeStatusCmd(flowObj, testMode);
        }

        gLogger.d(TAG, "function = doSetTestModeStatus-end");
    }

    /**
     * No capability check for the Vivid PT mode.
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
            // Unboxed as an int and sent as one byte.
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
            // Unboxed as an int and sent as one byte.
            int vividPtAfcSetting = (int) flowObj.getParameter().get("KEY_VIVID_PT_AFC_ONOFF");

            doSetVividPtAfcSettingCmd(flowObj, vividPtAfcSetting);
        }

        gLogger.d(TAG, "function = doSetVividPtAfcSetting-end");
    }

    public final void doSetVividPtGainTableFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetVividPtGainTable-begin");

        {
            // The first non-null node among modes 1, 2 and 3 is sent with its mode number. With
            // none, mode 0 goes out with a zero node, and the handler files that under the third
            // slot.
            LorvevelVividPtGainTable vividPtGainTable = (LorvevelVividPtGainTable) flowObj.getParameter().get("KEY_VIVID_PT_GAIN_TABLE");
            int mode = 0;
            LorvevelVividPtGainTableNode gainTableNode = new LorvevelVividPtGainTableNode(0, 0, 0);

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
        // Runs the execution method set on the flow. Every flow built in this class sets one, so
        // the switch below is reached only by flows without it.
        gLogger.d(TAG, "function = execFlow");
        gLogger.d(TAG, "execFlow: " + flowObj.getFlowEnum());
        // Serializes the whole FlowObj with Gson for the debug log on every run.
        Gson gson = new Gson();
        gLogger.d(TAG, "variable = " + gson.toJson(flowObj));

        if (flowObj.performExecution()) {
            return true;
        }

        gLogger.i(TAG, "FlowExecution is null, it is old architecture flow.");

        // The switch has no cases, so a flow without an execution method returns false.
        switch (flowObj.getFlowEnum()) {
            default:
                break;
        }

        return false;
    }

    /**
     * Public getters only queue a flow. The execution runs when the SDK dequeues it, and the
     * result reaches the listener through performReadResult's onRead.
     */
    @Override
    public final void getAEASetting(@Nullable LorvevelDeviceListener input_callback) {
        FlowObj fcmd = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_AEA_SETTING,
                LorvevelMessageID.HA_AEA_SETTING, input_callback);

        fcmd.setExecution(this::doGetAeaSettingFlow);
        fcmd.setUpdate(this::performReadResult);

        mLorvevelSDK.addFlow(fcmd);
    }

//======================getXXXX======================
    /**
     * Gets wnr on off.
     *
     * @param callback the callback
     */
    @Override
    public final void getWnrOnOff( @Nullable LorvevelDeviceListener callback){
        // Queues the WNR read; the handler reports the raw byte.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_WNR_ONOFF, LorvevelMessageID.HA_WNR_SWITCH, callback);
        flowObj.setExecution(this::doGetWnrOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getMpoAdjustment( @Nullable LorvevelDeviceListener callback){
        // Queues the MPO read; the handler reports a LorvevelHaMpoAdjustmentSetting.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_MPO_ADJUSTMENT, LorvevelMessageID.HA_MPO_ADJUSTMENT_STATUS, callback);
        flowObj.setExecution(this::doGetMpoAdjustmentFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getVolumeLevelSetting( @Nullable LorvevelDeviceListener callback){
        // Resets the cache now, when the flow is queued, not when it runs. Queuing another volume
        // get while one is in progress replaces the object its handlers write to.
        mLorvevelHaVolumeLevelSetting = new LorvevelHaVolumeLevelSetting();
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_VOLUME_LEVEL_SETTING, LorvevelMessageID.HA_VOLUME_LEVEL_SETTING, callback);
        flowObj.setExecution(this::doGetVolumeLevelSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets hear through mode.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHearThroughMode( @Nullable LorvevelDeviceListener callback){
        // Queues the hear-through mode read with no capability gate.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HEAR_THROUGH_MODE,
                LorvevelMessageID.HEAR_THROUGH_MODE, callback);
        flowObj.setExecution(this::doGetHearThroughModeFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets hear through switch on off.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHearThroughSwitchOnOff( @Nullable LorvevelDeviceListener callback){
        // Queues the hear-through switch read with no capability gate.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HEAR_THROUGH_SWITCH_ONOFF,
                LorvevelMessageID.HEAR_THROUGH_SWITCH, callback);
        flowObj.setExecution(this::doGetHearThroughSwitchOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets mix mode setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getMixModeSetting( @Nullable LorvevelDeviceListener callback){
        // Queues the mix-mode read; the result holds three parameter objects.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_MIX_MODE_SETTING, LorvevelMessageID.HA_MIX_MODE_SETTING, callback);
        flowObj.setExecution(this::doGetMixModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public void getHearingTestModeSwitchOnOff(@Nullable LorvevelDeviceListener callback) {
        // Queues the hearing-test read; the flow itself applies the chip and capability gates.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HEARING_TEST_MODE, LorvevelMessageID.HA_HEARINGTESTMODE_SWITCH, callback);
        flowObj.setExecution(this::doGetHearingTestModeSwitchOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets user eq setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHaUserEQSetting( @Nullable LorvevelDeviceListener callback){
        // Queues the two-read user EQ flow under the message ID that selects the 50-band result.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_USER_EQ_SETTING, LorvevelMessageID.HA_EQ_INFO, callback);
        flowObj.setExecution(this::doGetHaUserEQSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets coarse user eq info.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHaCoarseUserEQInfo( @Nullable LorvevelDeviceListener callback){
        // Same reads as getHaUserEQSetting, but the message ID makes the switch handler report 16
        // bands.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_COARSE_USER_EQ_SETTING, LorvevelMessageID.HA_COARSE_EQ_INFO, callback);
        flowObj.setExecution(this::doGetHaCoarseUserEQSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets afc setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getAfcSetting( @Nullable LorvevelDeviceListener callback){
        // Queues the AFC read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_AFC_SETTING, LorvevelMessageID.HA_AFC_SETTING, callback);
        flowObj.setExecution(this::doGetAfcSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getHaMicControlChannel( @Nullable LorvevelDeviceListener callback){
        // Queues the mic-channel read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_MIC_CONTROL_CHANNEL, LorvevelMessageID.HA_MIC_CONTROL_CHANNEL, callback);
        flowObj.setExecution(this::doGetMicControlChannelFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getSpeakerRefTable( @Nullable LorvevelDeviceListener callback){
        // Queues the speaker reference read; the result maps ten frequencies per side.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_SPEAKER_REF_TABLE, LorvevelMessageID.HA_SPEAKER_REF_TABLE, callback);
        flowObj.setExecution(this::doGetSpeakerRefTableFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets in-ear detection on off.
     *
     * @param  callback the callback
     */
    @Override
    public final void getInearDetectionOnOff( @Nullable LorvevelDeviceListener callback){
        // Queues the in-ear detection read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_INEAR_DETECTION_ONOFF, LorvevelMessageID.HA_INEAR_DETECTION_SWITCH, callback);
        flowObj.setExecution(this::doGetInEarDetectionOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets ha beamforming setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getBeamformingSetting( @Nullable LorvevelDeviceListener callback){
        // Queues the beamforming read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_BEAMFORMING_SETTING, LorvevelMessageID.HA_BEAMFORMING_SETTING, callback);
        flowObj.setExecution(this::doGetBeamformingSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets audiogram info.
     *
     * @param  callback the callback
     */
    @Override
    public final void getAudiogramInfo( @Nullable LorvevelDeviceListener callback){
        // Queues the audiogram flow, which reads the partner first when one exists.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_AUDIOGRAM_INFO, LorvevelMessageID.HA_AUDIOGRAM_INFO, callback);
        flowObj.setExecution(this::doGetHaAudiogramInfoFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets ha running specific mode setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getRunningSpecificModeSetting( @Nullable LorvevelDeviceListener callback){
        // Queues a count-then-index read that reports only the running mode's table.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_RUNNING_SPECIFIC_MODE_SETTING, LorvevelMessageID.HA_RUNNING_SPECIFIC_MODE_SETTING, callback);
        flowObj.setExecution(this::doGetRunningSpecificModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets specific mode settings.
     *
     * @param  index the mode index
     * @param  callback the callback
     */
    @Override
    public final void getSpecificModeSetting(int index, @Nullable LorvevelDeviceListener callback){
        // An index of 255, or -1 after masking, asks for every mode, up to the count the device
        // returns.
        FlowObj flowObj;
        HashMap<String, Object> specificModeIndex = new HashMap<>();
        specificModeIndex.put("KEY_HA_MODE_INDEX", index);

        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_SPECIFIC_MODE_SETTING, LorvevelMessageID.HA_SPECIFIC_MODE_SETTING, specificModeIndex, callback);
        flowObj.setExecution(this::doGetSpecificModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets ha inr setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getInrSetting( @Nullable LorvevelDeviceListener callback){
        // Queues the INR read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_INR_SETTING, LorvevelMessageID.HA_INR_SETTING, callback);
        flowObj.setExecution(this::doGetInrSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets puretone generator.
     *
     * @param  callback the callback
     */
    @Override
    public final void getPuretoneGenerator( @Nullable LorvevelDeviceListener callback){
        // Queues the pure-tone read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_PURETONE_GENERATOR, LorvevelMessageID.HA_PURETONE, callback);
        flowObj.setExecution(this::doGetPuretoneGeneratorFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets howling detection setting.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHowlingDetectionSetting( @Nullable LorvevelDeviceListener callback){
        // Queues the howling-detection read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HOWLING_DETECTION_SETTING, LorvevelMessageID.HA_HOWLING_DETECTION_STATUS, callback);
        flowObj.setExecution(this::doGetHowlingDetectionSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets ha tuning mode status.
     *
     * @param  callback the callback
     */
    @Override
    public final void getHearingTuningModeStatus( @Nullable LorvevelDeviceListener callback){
        // Queues the tuning-mode read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_TUNING_MODE_STATUS, LorvevelMessageID.HA_TUNING_MODE_STATUS, callback);
        flowObj.setExecution(this::doGetTuningModeStatusFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public final void getTestModeStatus( @Nullable LorvevelDeviceListener callback){
        // Queues the test-mode read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_TEST_MODE_STATUS, LorvevelMessageID.HA_TEST_MODE_STATUS, callback);
        flowObj.setExecution(this::doGetTestModeStatusFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }


    @Override
    public final void getSidetoneVolumeLevelSetting(@Nullable LorvevelDeviceListener callback) {
        // Resets the sidetone cache at queue time, as getVolumeLevelSetting does for HA.
        mLorvevelSidetoneVolumeLevelSetting = new LorvevelHaVolumeLevelSetting();

        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_VOLUME_LEVEL_SETTING, LorvevelMessageID.SIDETONE_VOLUME_LEVEL_SETTING, callback);
        flowObj.setExecution(this::doGetSidetoneVolumeLevelSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneWnrOnOff(@Nullable LorvevelDeviceListener callback) {
        // Queues the sidetone WNR read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_WNR_ONOFF, LorvevelMessageID.SIDETONE_WNR_SWITCH, callback);
        flowObj.setExecution(this::doGetSidetoneWnrOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneSwitchOnOff(@Nullable LorvevelDeviceListener callback) {
        // Queues the sidetone switch read with no capability gate.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_SWITCH_ONOFF, LorvevelMessageID.SIDETONE_SWITCH, callback);
        flowObj.setExecution(this::doGetSidetoneSwitchOnOffFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneBeamformingSetting(@Nullable LorvevelDeviceListener callback) {
        // Queues the sidetone beamforming read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_BEAMFORMING_SETTING, LorvevelMessageID.SIDETONE_BEAMFORMING_SETTING, callback);
        flowObj.setExecution(this::doGetSidetoneBeamformingSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneAfcSetting(@Nullable LorvevelDeviceListener callback) {
        // Queues the sidetone AFC read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_AFC_SETTING, LorvevelMessageID.SIDETONE_AFC_SETTING, callback);
        flowObj.setExecution(this::doGetSidetoneAfcSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneRunningSpecificModeSetting(@Nullable LorvevelDeviceListener callback) {
        // Queues the sidetone count-then-index read for the running mode only.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_RUNNING_SPECIFIC_MODE_SETTING, LorvevelMessageID.SIDETONE_RUNNING_SPECIFIC_MODE_SETTING, callback);
        flowObj.setExecution(this::doGetSidetoneRunningSpecificModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    @Override
    public final void getSidetoneSpecificModeSetting(int index, @Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj;
        // As with HA, 255 asks for every sidetone mode.
        HashMap<String, Object> specificModeIndex = new HashMap<>();
        specificModeIndex.put("KEY_SIDETONE_MODE_INDEX", index);

        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_SPECIFIC_MODE_SETTING,
                LorvevelMessageID.SIDETONE_SPECIFIC_MODE_SETTING, specificModeIndex, callback);
        flowObj.setExecution(this::doGetSidetoneSpecificModeSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);// Stack flows.
    }

    /**
     * Gets specific mode name.
     *
     * @param  index the mode index
     * @param  callback the callback
     */
    @Override
    public void getSpecificModeName(int index, @Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj;
        // The index is stored boxed; the flow unboxes it and sends it as one byte.
        HashMap<String, Object> specificModeNameIndex = new HashMap<>();
        specificModeNameIndex.put("KEY_HA_MODE_NAME_INDEX", index);

        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_HA_SPECIFIC_MODE_NAME, LorvevelMessageID.HA_SPECIFIC_MODE_NAME, specificModeNameIndex, callback);
        flowObj.setExecution(this::doGetSpecificModeNameFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }


    //[START][Vivid Pt Get APIs]
    @Override
    public void getVividPtAfcSetting(@Nullable final LorvevelDeviceListener callback) {
        // Queues the Vivid PT AFC read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_AFC_SETTING, LorvevelMessageID.VIVID_PT_AFC_SETTING, callback);
        flowObj.setExecution(this::doGetVividPtAfcSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public void getVividPtGainTableMaxCount(@Nullable final LorvevelDeviceListener callback) {
        // Queues the Vivid PT max-count read with no capability gate.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_GAINTABLE_MAXCOUNT, LorvevelMessageID.VIVID_PT_GAINTABLE_MAXCOUNT, callback);
        flowObj.setExecution(this::doGetVividPtGainTableMaxCountFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    /**
     * Gets Vivid Pt gain table.
     *
     * @param callback LorvevelDeviceListener
     */
    @Override
    public void getVividPtGainTable(@Nullable final LorvevelDeviceListener callback) {
        // Queues the Vivid PT gain table read with no capability gate.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_GAINTABLE, LorvevelMessageID.VIVID_PT_GAINTABLE, callback);
        flowObj.setExecution(this::doGetVividPtGainTableFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }


    @Override
    public void getVividPtLdnrSetting(@Nullable final LorvevelDeviceListener callback) {
        // Queues the Vivid PT LDNR read.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_LDNR_SETTING, LorvevelMessageID.VIVID_PT_LDNR_SETTING, callback);
        flowObj.setExecution(this::doGetVividPtLdnrSettingFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }

    @Override
    public void getVividPtMode(@Nullable final LorvevelDeviceListener callback) {
        // Queues the Vivid PT mode read with no capability gate.
        FlowObj flowObj;
        flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_VIVID_PT_MODE, LorvevelMessageID.VIVID_PT_MODE, callback);
        flowObj.setExecution(this::doGetVividPtModeFlow);
        flowObj.setUpdate((statusCode, info) -> this.performReadResult(statusCode, info));
        mLorvevelSDK.addFlow(flowObj);//Stack flows.
    }
    //[END][Vivid Pt Get APIs]

//===============================================================
    /**
     * Gets lorvevel ha mgr.
     *
     * @return the lorvevel ha mgr
     */
    @Override
    public final LorvevelHaMgr getLorvevelHaMgr() {
        // Returns the manager built in the constructor.
        return mLorvevelHaMgr;
    }

//===============================================================
    public final LorvevelDevice getDevice() {
        return mLorvevelDevice;
    }

    /**
     * Reports through the flow's update callback with a FAIL: text; it returns false when the flow
     * has no update callback.
     */
    public final boolean performFailResult(FlowObj flowObj, String info){

        return performResult(flowObj, LorvevelStatusCode.STATUS_FAIL, "FAIL: "+info);
    }
    /**
     * Same as the failure helper, but with STATUS_CANCEL and a CANCEL: prefix.
     */
    public final boolean performCancelResult(FlowObj flowObj, String info){

        return performResult(flowObj, LorvevelStatusCode.STATUS_CANCEL, "CANCEL: "+info);
    }

    /**
     * Same as the failure helper, but with STATUS_TIMEOUT and a TIMEOUT: prefix.
     */
    public final boolean performTimeoutResult(FlowObj flowObj, String errorMessage) {
        errorMessage = "TIMEOUT: " + errorMessage;
        return performResult(flowObj, LorvevelStatusCode.STATUS_TIMEOUT,
                errorMessage);
    }
    /**
     * Setters queue flows whose result goes through performChangedResult, reaching the listener's
     * onChanged. The restore type is stored boxed and sent as one byte.
     */
    @Override
    public final void restoreHearingAidSetting(int restore, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_RESTORE_TYPE", restore);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESTORE_HA_SETTING, LorvevelMessageID.HA_RESTORE_SETTING, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doRestoreHaSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The sidetone restore type is stored boxed and sent as one byte.
     */
    @Override
    public final void restoreSidetoneSetting(int restore, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_SIDETONE_RESTORE_TYPE", restore);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.RESTORE_SIDETONE_SETTING, LorvevelMessageID.SIDETONE_RESTORE_SETTING, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doRestoreSidetoneSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Queues the multi-step save. Its final switch handler reports this same compensation object
     * back.
     */
    @Override
    public final void saveHearingAidCompensation(LorvevelHaCompensationInfo compensation, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_COMPENSATION_INFO", compensation);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SAVE_HA_COMPENSATION, LorvevelMessageID.HA_COMPENSATION_INFO, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSaveHaCompensationInfoFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The four AEA getters fill the keys doSetAeaSettingFlow reads.
     */
    @Override
    public final void setAEASetting(LorvevelHaAEASetting lorvevelHaAEASetting, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_AEA_ONOFF", lorvevelHaAEASetting.getAeaOnOff());
        flowArgs.put("KEY_HA_AEA_NR_ONOFF", lorvevelHaAEASetting.getAeaNrOnOff());
        flowArgs.put("KEY_HA_AEA_NR_LEVEL", lorvevelHaAEASetting.getAeaNrLevel());
        flowArgs.put("KEY_HA_AEA_DETECTION_PERIOD", lorvevelHaAEASetting.getAeaDetectionPeriod());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_AEA_SETTING, LorvevelMessageID.HA_AEA_SETTING, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetAeaSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The left and right AFC switches end up in bits 0 and 1.
     */
    @Override
    public final void setAfcSetting(LorvevelHaAfcSetting setting, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_LEFT_AFC_ONOFF", setting.getLeftAfcOnOff());
        flowArgs.put("KEY_HA_RIGHT_AFC_ONOFF", setting.getRightAfcOnOff());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_AFC_SETTING, LorvevelMessageID.HA_AFC_SETTING, flowArgs, listener);
        flowObj.setExecution(this::doSetAfcSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * The two beamforming switches end up in bits 0 and 1.
     */
    @Override
    public final void setBeamformingSetting(LorvevelBeamformingSetting settings, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_BEAMFORMING_ONOFF", settings.getBeamformingOnOff());
        flowArgs.put("KEY_HA_BEAMFORMING_MODE_CONTROL_ONOFF", settings.getbeamformingModeControlOnOff());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_BEAMFORMING_SETTING, LorvevelMessageID.HA_BEAMFORMING_SETTING, flowArgs, listener);
        flowObj.setExecution(this::doSetBeamformingSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHaCoarseUserEQInfo(LorvevelHaCoarseUserEQInfo coarseUserEQSetting, @Nullable LorvevelDeviceListener listener) {
        // Expects at least 16 bands per side; fewer throw ArrayIndexOutOfBoundsException before
        // anything is queued.
        LorvevelHaEQBand[] leftBands = coarseUserEQSetting.getCoarseUserEQ().getLeftBand().getBands();
        LorvevelHaEQBand[] rightBands = coarseUserEQSetting.getCoarseUserEQ().getRightBand().getBands();

        HashMap<Integer, Integer> leftFreqGainMap = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> rightFreqGainMap = new HashMap<Integer, Integer>();

        // the coarse user EQ always carries 16 bands per side
        for (int i = 0; i < 16; i++) {
            leftFreqGainMap.put((int) leftBands[i].getFreq(), (int) leftBands[i].getGain());
            rightFreqGainMap.put((int) rightBands[i].getFreq(), (int) rightBands[i].getGain());
        }

        //Convert Gain to 50 steps
        leftFreqGainMap = mLorvevelHaMgr.convertGain16to50(leftFreqGainMap);
        // The 16-to-50 conversion runs on the caller's thread, before any flow exists.
        rightFreqGainMap = mLorvevelHaMgr.convertGain16to50(rightFreqGainMap);

        // When either conversion fails, no flow is created or queued. The cancel is reported to
        // the listener passed to this call, if any.
        if (leftFreqGainMap == null || rightFreqGainMap == null) {
            gLogger.d(TAG, "error = " + "coarseUserEQSetting: HA EQ Lib convertGain16to50 fail.");
            LorvevelBaseMsg cancelMsg = new LorvevelBaseMsg();
            cancelMsg.setMessageId(LorvevelMessageID.HA_COARSE_EQ_INFO);
            cancelMsg.setMsgContent("CANCEL: coarseUserEQSetting: HA EQ Lib convertGain16to50 fail.");
            if (listener != null) {
                listener.onChanged(LorvevelStatusCode.STATUS_CANCEL, cancelMsg);
            }
            return;
        }

        // The converted 50-band maps are stored, so the flow sends them exactly as the HA user EQ
        // setter does.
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
        // Passes the frequencies straight to the manager; no flow is queued.
        mLorvevelHaMgr.setHaEQUtilsFreqs(leftFreqs, rightFreqs);
    }
    @Override
    public final void setHaMicControlChannel(int channel, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // The channel is stored boxed and sent as one byte.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_MIC_CONTROL_CHANNEL", channel);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_MIC_CONTROL_CHANNEL, LorvevelMessageID.HA_MIC_CONTROL_CHANNEL, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetMicControlChannelFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHaUserEQSetting(LorvevelHaUserEQSetting userEQSetting, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // The band maps are stored as given and must be keyed as doSetUserEQGainCmd expects.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_USER_EQ_LEFT_ONOFF", userEQSetting.getLeftOnOff());
        flowArgs.put("KEY_HA_USER_EQ_LEFT_OVERALL", userEQSetting.getLeftBand().getOverall());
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
        // The mode is stored boxed and sent as the first of five bytes.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HEAR_THROUGH_MODE", mode);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HEAR_THROUGH_MODE, LorvevelMessageID.HEAR_THROUGH_MODE, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetHearThroughModeFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHearThroughSwitchOnOff(int onoff, @Nullable LorvevelDeviceListener lorvevelDeviceListener){
        // The switch is stored boxed and sent as one byte.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HEAR_THROUGH_SWITCH_ONOFF", onoff);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HEAR_THROUGH_SWITCH_ONOFF, LorvevelMessageID.HEAR_THROUGH_SWITCH, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetHearThroughSwitchOnOffFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void setHearingTestModeSwitchOnOff(int onoff, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // The switch is stored boxed; the flow applies the chip gate before sending it.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HEARING_TEST_MODE_ONOFF", onoff);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HEARING_TEST_MODE, LorvevelMessageID.HA_HEARINGTESTMODE_SWITCH, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetHearingTestModeSwitchOnOffFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHearingTuningModeStatus(LorvevelHaStatus status, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // The status object is stored whole; the flow reads its left and right values.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_TUNINGMODE_STATUS", status);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_TUNING_MODE_STATUS, LorvevelMessageID.HA_TUNING_MODE_STATUS, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetTuningModeStatusFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setHowlingDetectionSetting(LorvevelHaHowlingDetectionSetting setting, @Nullable LorvevelDeviceListener listener) {
        // The suppression frame size is stored under the key the flow sends as the 16-bit value.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_HOWLING_DETECTION_ONOFF", setting.getEnable());
        flowArgs.put("KEY_HA_HOWLING_DETECTION_FRAME_SIZE", setting.getSuppressionFrameSize());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HOWLING_DETECTION_SETTING, LorvevelMessageID.HA_HOWLING_DETECTION_STATUS, flowArgs, listener);
        flowObj.setExecution(this::doSetHowlingDetectionSettingFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setInearDetectionOnOff(int onOff, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // The value is stored boxed and sent as one byte.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_INEAR_DETECTION_ONOFF", onOff);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_INEAR_DETECTION_ONOFF, LorvevelMessageID.HA_INEAR_DETECTION_SWITCH, flowArgs, lorvevelDeviceListener);
        flowObj.setExecution(this::doSetInEarDetectionOnOffFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setInrSetting(LorvevelHaInrSetting setting, @Nullable LorvevelDeviceListener listener) {
        // The sensitivity and intensity getters feed the threshold and frequency fields of each
        // INR group.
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
        // Flattens the three parameter objects into 21 keys, which the flow regroups in the same
        // A2DP, SCO, VP order.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_MIXMODE_A2DP_ONOFF", setting.getA2dpParam().getOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_LEFT_DRC_ONOFF", setting.getA2dpParam().getLeftDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_RIGHT_DRC_ONOFF", setting.getA2dpParam().getRightDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_LEFT_MFA_ONOFF", setting.getA2dpParam().getLeftMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_RIGHT_MFA_ONOFF", setting.getA2dpParam().getRightMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_LEFT_GAIN", setting.getA2dpParam().getLeftGain());
        flowArgs.put("KEY_HA_MIXMODE_A2DP_RIGHT_GAIN", setting.getA2dpParam().getRightGain());

        flowArgs.put("KEY_HA_MIXMODE_SCO_ONOFF", setting.getScoParam().getOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_LEFT_DRC_ONOFF", setting.getScoParam().getLeftDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_RIGHT_DRC_ONOFF", setting.getScoParam().getRightDrcOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_LEFT_MFA_ONOFF", setting.getScoParam().getLeftMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_RIGHT_MFA_ONOFF", setting.getScoParam().getRightMfaOnOff());
        flowArgs.put("KEY_HA_MIXMODE_SCO_LEFT_GAIN", setting.getScoParam().getLeftGain());
        flowArgs.put("KEY_HA_MIXMODE_SCO_RIGHT_GAIN", setting.getScoParam().getRightGain());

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
        // The value is later packed into bits 1-7.
        HashMap<String, Object> flowArgs = new HashMap<>();
        flowArgs.put("KEY_HA_MPO_ADJUSTMENT_ONOFF", setting.getOnOff());
        flowArgs.put("KEY_HA_MPO_ADJUSTMENT_VALUE", setting.getAdjustmentValue());

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_MPO_ADJUSTMENT, LorvevelMessageID.HA_MPO_ADJUSTMENT_STATUS, flowArgs, listener);
        flowObj.setExecution(this::doSetMpoAdjustmentFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void setMuteStatus(LorvevelHaStatus status, @Nullable LorvevelDeviceListener listener) {
        // Both mute values are stored boxed and sent as two bytes.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_HA_LEFT_MUTE_STATUS", status.getLeftStatus());
        map.put("KEY_HA_RIGHT_MUTE_STATUS", status.getRightStatus());

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_MUTE_STATUS, LorvevelMessageID.HA_MUTE_STATUS, map, listener);
        obj.setExecution(this::doSetMuteStatusFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setPuretoneGenerator(LorvevelHaPuretoneSetting setting, @Nullable LorvevelDeviceListener listener) {
        // The left values fill bytes 1-3 and the right values bytes 4-6 once the flow packs them.
        HashMap<String, Object> map = new HashMap<>();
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
        // The two sidetone AFC switches, stored for bits 0 and 1.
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
        // The two sidetone beamforming switches, stored for bits 0 and 1.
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
        // The whole setting is stored; the flow branches on whether its table is null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_SIDETONE_SPECIFIC_MODE_SETTING", setting);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_SPECIFIC_MODE_SETTING, LorvevelMessageID.SIDETONE_SPECIFIC_MODE_SETTING, map, listener);
        obj.setExecution(this::doSetSidetoneSpecificModeSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);

    }

    @Override
    public final void setSidetoneSwitchOnOff(int onOff, @Nullable LorvevelDeviceListener listener) {
        // The switch is stored boxed and sent as one byte.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_SIDETONE_SWITCH_ONOFF", onOff);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_SWITCH_ONOFF, LorvevelMessageID.SIDETONE_SWITCH, map, listener);
        obj.setExecution(this::doSetSidetoneSwitchOnOffFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setSidetoneVolumeLevelSetting(LorvevelHaVolumeLevelSetting setting, @Nullable LorvevelDeviceListener listener) {
        // Sidetone indexes follow the same both-or-neither -1 rule as the HA volume setting.
        HashMap<String, Object> map = new HashMap<>();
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
    public final void setSidetoneWnrOnOff(int onOff, @Nullable LorvevelDeviceListener listener) {
        // The value is stored boxed and sent as one byte.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_SIDETONE_WNR_ONOFF", onOff);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_SIDETONE_WNR_ONOFF, LorvevelMessageID.SIDETONE_WNR_SWITCH, map, listener);
        obj.setExecution(this::doSetSidetoneWnrOnOffFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setSpecificModeSetting(LorvevelHaSpecificModeSetting setting, @Nullable LorvevelDeviceListener listener) {
        // The whole setting is stored under the table key that doSetSpecificModeSettingFlow reads.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_HA_SPECIFIC_MODE_TABLE", setting);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_SPECIFIC_MODE_SETTING, LorvevelMessageID.HA_SPECIFIC_MODE_SETTING, map, listener);
        obj.setExecution(this::doSetSpecificModeSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setTestModeStatus(int mode, @Nullable LorvevelDeviceListener listener) {
        // The mode is stored boxed and sent as one byte.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_HA_TESTMODE_STATUS", mode);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_TEST_MODE_STATUS, LorvevelMessageID.HA_TEST_MODE_STATUS, map, listener);
        obj.setExecution(this::doSetTestModeStatusFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public void setVividPtAfcSetting(int onOff, @Nullable LorvevelDeviceListener listener) {
        // The value is stored boxed and sent as one byte.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_VIVID_PT_AFC_ONOFF", onOff);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_VIVID_PT_AFC_SETTING, LorvevelMessageID.VIVID_PT_AFC_SETTING, map, listener);
        obj.setExecution(this::doSetVividPtAfcSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public void setVividPtGainTable(LorvevelVividPtGainTable setting, @Nullable LorvevelDeviceListener listener) {
        // The table object is stored whole; the flow sends only its first non-null node.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_VIVID_PT_GAIN_TABLE", setting);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_VIVID_PT_GAINTABLE, LorvevelMessageID.VIVID_PT_GAINTABLE, map, listener);
        obj.setExecution(this::doSetVividPtGainTableFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public void setVividPtLdnrSetting(int onOff, @Nullable LorvevelDeviceListener listener) {
        // The value is stored boxed and sent as one byte.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_VIVID_PT_LDNR_ONOFF", onOff);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_VIVID_PT_LDNR_SETTING, LorvevelMessageID.VIVID_PT_LDNR_SETTING, map, listener);
        obj.setExecution(this::doSetVividPtLdnrSettingFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public void setVividPtMode(int setting, @Nullable LorvevelDeviceListener listener) {
        // The mode is stored boxed and sent as one byte.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_VIVID_PT_MODE", setting);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_VIVID_PT_MODE, LorvevelMessageID.VIVID_PT_MODE, map, listener);
        obj.setExecution(this::doSetVividPtModeFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    @Override
    public final void setVolumeLevelSetting(LorvevelHaVolumeLevelSetting setting, @Nullable LorvevelDeviceListener listener) {
        // -1 in a pair marks that pair as not set, and the flow cancels when only one side of a
        // pair is -1.
        HashMap<String, Object> map = new HashMap<>();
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
    public final void setWnrOnOff(int onOff, @Nullable LorvevelDeviceListener listener) {
        // The value is stored boxed and sent as one byte.
        HashMap<String, Object> map = new HashMap<>();
        map.put("KEY_HA_WNR_ONOFF", onOff);

        FlowObj obj = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_HA_WNR_ONOFF, LorvevelMessageID.HA_WNR_SWITCH, map, listener);
        obj.setExecution(this::doSetWnrOnOffFlow);
        obj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(obj);
    }

    /**
     * A reply status of 0 becomes STATUS_SUCCESS and any other value STATUS_FAIL, with the same
     * content, so a failed set still carries the values that were sent.
     */
    private boolean performResult(FlowObj obj, byte status, Object result) {
        return performResult(obj, status == 0x0 ? LorvevelStatusCode.STATUS_SUCCESS:LorvevelStatusCode.STATUS_FAIL, result);
    }

    private void onAudiogramCmdResult(FlowObj obj, byte status, HaStage stage) {

    }

    /**
     * Pushes only the listed message IDs, all of which the notification listener produces; any
     * other ID is dropped without logging. The push flag is set before onGlobalChanged.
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
            case HA_SPECIFIC_MODE_NAME:
                gLogger.d(TAG, "result = " + new Gson().toJson(msg));
                msg.setPush(true);
                onGlobalChanged(status, msg);
                break;
        }
    }

    /**
     * Each int is narrowed to its low 8 bits, so 300 becomes 44 and -1 becomes 0xFF.
     */
    @Override
    public byte[] transformHlcToNvKeyData(int[] nvKey, int[] hlcMap) {
        byte[] result;

        // mLorvevelHaMgr must be assigned before this is called, or this line throws
        // NullPointerException.
        int[] intResult = mLorvevelHaMgr.transformHlcToNvKeyData(nvKey, hlcMap);
        result = new byte[intResult.length];
        for(int i=0; i<intResult.length; i++) {
            result[i]=(byte)intResult[i];
        }

        return result;
    }

    /**
     * Codes sent as the 16-bit config_type: HA codes in 0x00xx, hear-through in 0x10xx, Vivid PT
     * in 0x20xx and sidetone in 0x30xx. Every sidetone code except the switch shares its low byte
     * with the HA code of the matching name, as 0x3002 does with 0x0002.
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
         * The stored name repeats the constant's own name, so getName and name() return the same
         * text.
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
