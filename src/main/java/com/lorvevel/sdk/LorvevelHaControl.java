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

/**
 * Each key below is a final instance field, so every constructor must assign it exactly once, and
 * a key cannot change for the life of the object.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    String TAG = "LorvevelHaControl";
    private LorvevelHaUserEQSetting mLorvevelHaUserEQSetting;
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    LorvevelSDK mLorvevelSDK;
    LorvevelConnector mLorvevelConnector;
    LorvevelDevice mLorvevelDevice;

    String mTargetAddr;
    AbstractHost mAbstractHost;
    LorvevelHaMgr mLorvevelHaMgr;


    //client setting key
    //HEAR_THROUGH for setting keys
    private final String KEY_HEAR_THROUGH_SWITCH_ONOFF;
    /**
     * Most per-ear settings come as a LEFT and a RIGHT key, so a new per-ear setting needs both
     * keys.
     */
    private final String KEY_HA_LEFT_LEVEL_INDEX;
    private final String KEY_HA_RIGHT_LEVEL_INDEX;
    private final String KEY_HA_LEFT_VOLUME_INDEX;
    private final String KEY_HA_RIGHT_VOLUME_INDEX;
    private final String KEY_HA_LEVEL_SYNC_SWITCH;
    private final String KEY_HA_VOLUME_SYNC_SWITCH;
    private final String KEY_HA_MODE_INDEX;
    private final String KEY_HA_SPECIFIC_MODE_SETTING;
    private final String KEY_HA_AEA_ONOFF;
    private final String KEY_HA_AEA_NR_ONOFF;
    private final String KEY_HA_AEA_NR_LEVEL;
    private final String KEY_HA_AEA_DETECTION_PERIOD;
    private final String KEY_HA_WNR_ONOFF;
    private final String KEY_HA_BEAMFORMING_ONOFF;
    private final String KEY_HA_BEAMFORMING_MODE_CONTROL_ONOFF;
    private final String KEY_HA_LEFT_AFC_ONOFF;
    private final String KEY_HA_RIGHT_AFC_ONOFF;
    private final String KEY_HA_LEFT_INR_ONOFF;
    private final String KEY_HA_LEFT_INR_SENSITIVITY;
    private final String KEY_HA_LEFT_INR_INTENSITY;
    private final String KEY_HA_RIGHT_INR_ONOFF;
    private final String KEY_HA_RIGHT_INR_SENSITIVITY;
    private final String KEY_HA_RIGHT_INR_INTENSITY;
    private final String KEY_HA_USER_EQ_LEFT_ONOFF;
    private final String KEY_HA_USER_EQ_LEFT_OVERALL;
    private final String KEY_HA_USER_EQ_LEFT_BANDS;
    private final String KEY_HA_USER_EQ_RIGHT_ONOFF;
    private final String KEY_HA_USER_EQ_RIGHT_OVERALL;
    private final String KEY_HA_USER_EQ_RIGHT_BANDS;
    private final String KEY_HA_COARSE_USER_EQ_INFO;

    private final String KEY_HA_PURETONE_LEFT_ONOFF;
    private final String KEY_HA_PURETONE_LEFT_FREQ;
    private final String KEY_HA_PURETONE_LEFT_DBFS;
    private final String KEY_HA_PURETONE_RIGHT_ONOFF;
    private final String KEY_HA_PURETONE_RIGHT_FREQ;
    private final String KEY_HA_PURETONE_RIGHT_DBFS;


    private final String KEY_HA_MIXMODE_A2DP_ONOFF;
    private final String KEY_HA_MIXMODE_A2DP_LEFT_DRC_ONOFF;
    private final String KEY_HA_MIXMODE_A2DP_RIGHT_DRC_ONOFF;
    private final String KEY_HA_MIXMODE_A2DP_LEFT_MFA_ONOFF;
    private final String KEY_HA_MIXMODE_A2DP_RIGHT_MFA_ONOFF;
    private final String KEY_HA_MIXMODE_A2DP_LEFT_GAIN;
    private final String KEY_HA_MIXMODE_A2DP_RIGHT_GAIN;
    private final String KEY_HA_MIXMODE_SCO_ONOFF;
    private final String KEY_HA_MIXMODE_SCO_LEFT_DRC_ONOFF;
    private final String KEY_HA_MIXMODE_SCO_RIGHT_DRC_ONOFF;
    private final String KEY_HA_MIXMODE_SCO_LEFT_MFA_ONOFF;
    private final String KEY_HA_MIXMODE_SCO_RIGHT_MFA_ONOFF;
    private final String KEY_HA_MIXMODE_SCO_LEFT_GAIN;
    private final String KEY_HA_MIXMODE_SCO_RIGHT_GAIN;

    private final String KEY_HA_MIXMODE_VP_ONOFF;
    private final String KEY_HA_MIXMODE_VP_LEFT_DRC_ONOFF;
    private final String KEY_HA_MIXMODE_VP_RIGHT_DRC_ONOFF;
    private final String KEY_HA_MIXMODE_VP_LEFT_MFA_ONOFF;
    private final String KEY_HA_MIXMODE_VP_RIGHT_MFA_ONOFF;
    private final String KEY_HA_MIXMODE_VP_LEFT_GAIN;
    private final String KEY_HA_MIXMODE_VP_RIGHT_GAIN;


    private final String KEY_HA_TUNINGMODE_STATUS;
    private final String KEY_HA_TESTMODE_STATUS;
    private final String KEY_HA_RESTORE_TYPE;
    private final String KEY_HA_LEFT_MUTE_STATUS;
    private final String KEY_HA_RIGHT_MUTE_STATUS;

    private final String KEY_HA_HOWLING_DETECTION_ONOFF;
    private final String KEY_HA_HOWLING_DETECTION_FRAME_SIZE;
    private final String KEY_HA_MPO_ADJUSTMENT_ONOFF;
    private final String KEY_HA_MPO_ADJUSTMENT_VALUE;
    private final String KEY_HA_INEAR_DETECTION_ONOFF;
    private final String KEY_HA_MIC_CONTROL_CHANNEL;

    private final String KEY_HA_AUDIOGRAM_INFO;
    private final String KEY_HA_COMPENSATION_INFO;

    //for client setting key
    private final String KEY_HEAR_THROUGH_MODE;
    private final String KEY_HA_MODE_NAME_INDEX;

    //Vivid PT
    private final String KEY_VIVID_PT_AFC_ONOFF;
    private final String KEY_VIVID_PT_LDNR_ONOFF;
    private final String KEY_VIVID_PT_MODE;
    private final String KEY_VIVID_PT_GAIN_TABLE;

    private final String KEY_HEARING_TEST_MODE_ONOFF;


    //For Sidetone
    private final String KEY_SIDETONE_SWITCH_ONOFF;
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


    private LorvevelAudiogramPoint[] mPartnerAudiogramPoints;

    //For hearing through
    private LorvevelHaVolumeLevelSetting mLorvevelHaVolumeLevelSetting;
    /**
     * Hear-through mode state is kept in this list, the max count and the running index. The
     * sidetone group below mirrors these four fields one for one, so a change in the shape of one
     * group calls for the same change in the other.
     */
    private LinkedList<LorvevelHaSpecificModeSetting> mLorvevelHaSpecificModeSettingList;
    private int mModeMaxCount;
    private int mRunningModeIndex;

    //For side tone
    private LorvevelHaVolumeLevelSetting mLorvevelSidetoneVolumeLevelSetting;
    /**
     * Sidetone counterpart of the hear-through mode list. It is a separate list, so changes to one
     * mode group never show up in the other.
     */
    private LinkedList<LorvevelHaSpecificModeSetting> mLorvevelSidetoneSpecificModeSettingList;
    private int mSidetoneModeMaxCount;
    /**
     * Separate from mRunningModeIndex, so the sidetone and hear-through groups can each point at a
     * different mode.
     */
    private int mSidetoneRunningModeIndex;


    private LorvevelHaListener mLorvevelHaListener;


}
