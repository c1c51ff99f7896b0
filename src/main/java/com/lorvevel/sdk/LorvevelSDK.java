/*
 * Routes device requests through one queue and builds the controls that carry them out. init
 * creates the connector and clears the cached controls, and getters then build the chip-specific
 * device and FOTA controls and the shared EQ, common and HA controls on demand. A getter rebuilds
 * a control when that control's device address no longer matches the connector's. Requests arrive
 * as FlowObj items through addFlow and wait in a concurrent queue; runNextFlow polls one into
 * mRunningFlow, and execFlow hands it to the control that owns its FLOW_ENUM group. A fair
 * ReentrantLock guards queue advancement, init and teardown, and because it is reentrant these
 * methods can call one another while holding it.
 */
package com.lorvevel.sdk;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogdump.LorvevelDumpMgr;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.control.PEQControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelFeatureCapabilities;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.utils.ChipType;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.lorvevel.sdk.api.utils.FotaStatus;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Each instance keeps its own connector, flow queue, lock and cached controls, so the default
 * instance from getInst() and any per-device instance from getInst(device) share no running flows
 * or chip state.
 */
public class LorvevelSDK {
//    singleton pattern
    @SuppressLint("StaticFieldLeak")
    private static LorvevelSDK gSingletonInstance = new LorvevelSDK();

    /**
     * Entries are added but never removed here. Lookup relies on LorvevelDevice equality. This is a
     * plain HashMap with no locking.
     */
    static HashMap<LorvevelDevice, LorvevelSDK> mLorvevelDeviceSdkMap = new HashMap<>();

    /**
     * Returns the instance created eagerly at class load with no device attached; it has no
     * connector until init is called on it.
     */
    public static LorvevelSDK getInst(){
        return gSingletonInstance;
    }

    /**
     * Looks up the per-device instance by LorvevelDevice equality and hash code, creating and
     * caching one on first use; later calls with an equal device return that same object. The new
     * instance only records the device, so init must still be called on it before its getters
     * return controls.
     */
    public static LorvevelSDK getInst(LorvevelDevice device) {
        if (!mLorvevelDeviceSdkMap.containsKey(device)) {
            LorvevelSDK lorvevelSDK = new LorvevelSDK(device);
            mLorvevelDeviceSdkMap.put(device, lorvevelSDK);
        }

        return mLorvevelDeviceSdkMap.get(device);
    }

    /**
     * Flow kinds a FlowObj can carry. execFlow routes a few groups by name (EQ, chip and role
     * queries, HA and related audio settings) and sends every other constant to the chip-specific
     * device control. The trailing numbers equal each constant's ordinal, which follows
     * declaration order, so inserting a constant mid-list shifts every later ordinal and those
     * numbers.
     */
    public enum FLOW_ENUM {
        GET_ALL_EQ_SETTINGS,          //0
        GET_RUNNING_EQ_SETTINGS,      //1
        SET_EQ_SETTINGS,              //2
        RESET_EQ_SETTINGS,            //3
        REPLACE_EQ_SETTINGS,          //4

        GET_DEVICE_INFO,              //5
        SET_DEVICE_NAME,              //6

        GET_ANC_SETTINGS,                   //7
        SET_ANC_SETTINGS,                   //8
        SET_PURE_ANC_GAIN,                  //9
        GET_AUTO_PLAY_PAUSE_STATUS,         //10
        SET_AUTO_PLAY_PAUSE_STATUS,         //11

        GET_AUTO_POWER_OFF_STATUS,          //12
        SET_AUTO_POWER_OFF_STATUS,          //13

        GET_MULTI_AI_STATUS,                //14
        SET_MULTI_AI_STATUS,                //15
        GET_FIND_MY_BUDS,                   //16
        SET_FIND_MY_BUDS,                   //17

        GET_GESTURE_STATUS,                 //18
        SET_GESTURE_STATUS,                 //19
        RESET_GESTURE_STATUS,               //20
        GET_DYNAMIC_LR_GESTURE_STATUS,      //21

        SET_DYNAMIC_LR_GESTURE_STATUS,      //22
        GET_RUNNING_OTA_INFO,               //23
        GET_TWS_CONNECT_STATUS,             //24
        SYNC_CRC_WITH_DEVICE,               //25
        GET_SEALING_STATUS,                 //26

        GET_SEALING_STATUS_WITH_MUSIC,      //27
        GET_BATTERY_INFO,                   //28
        GET_CHIP_NAME,                      //29
        GET_NVDM_VERSION,                   //30
        GET_DEVICE_ROLE,                    //31

        GET_SMART_SWITCH_STATUS,            //32
        SET_SMART_SWITCH_STATUS,            //33
        GET_TOUCH_STATUS,                   //34
        SET_TOUCH_STATUS,                   //35
        SEND_CUSTOM_CMD,                    //36

        GET_SDK_VERSION,                    //37
        GET_SHARE_MODE_STATE,               //38
        SET_SHARE_MODE,                     //39
        GET_DEVICE_TYPE,                    //40
        GET_SIDETONE_STATUS,                //41

        SET_SIDETONE_STATUS,                //42
        GET_GAME_CHAT_MIX_RATIO,            //43
        SET_GAME_CHAT_MIX_RATIO,            //44
        GET_GAME_MIC_VOLUME,                //45
        SET_GAME_MIC_VOLUME,                //46
        GET_DYNAMIC_LR_STATUS,              //47
        SET_DYNAMIC_LR_STATUS,              //48
        GET_PAIRING_MODE_STATE,             //49
        SET_PAIRING_MODE_STATE,             //50
        GET_LINK_HISTORY,                   //51
        SET_DEVICE_LINK,                    //52
        GET_ADVANCED_PASSTHROUGH_STATUS,    //53
        SET_ADVANCED_PASSTHROUGH_STATUS,    //54
        START_ANC_USER_TRIGGER,             //55
        STOP_ANC_USER_TRIGGER,              //56
        RESTORE_ANC_USER_TRIGGER_COEF,      //57
        UPDATE_ANC_USER_TRIGGER_COEF,       //58
        GET_EAR_CANAL_COMPENSATION_STATUS,   //59
        SET_EAR_CANAL_COMPENSATION_STATUS,   //60
        GET_ENVIRONMENT_DETECTION_INFO,      //61
        GET_ENVIRONMENT_DETECTION_STATUS,    //62
        SET_ENVIRONMENT_DETECTION_STATUS,    //63
        GET_ADAPTIVE_EQ_DETECTION_STATUS,    //64
        GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS, //65
        SET_ADAPTIVE_EQ_DETECTION_STATUS,    //66
        GET_ADAPTIVE_EQ_INDEX,                 //67
        GET_FULL_ADAPTIVE_ANC_STATUS,        //68
        SET_FULL_ADAPTIVE_ANC_STATUS,        //69
        GET_FULL_ADAPTIVE_ANC_PERFORMANCE,   //70
        GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,  //71
        SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,  //72
        GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS,   //73
        SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS,   //74

        GET_WIND_INFO,                       //75
        GET_WIND_DETECTION_STATUS,           //76
        SET_WIND_DETECTION_STATUS,            //77
        GET_CONVERSATION_DENOISING_SETTING,     //78
        SET_CONVERSATION_DENOISING_SWITCH,   //79
        SET_CONVERSATION_DENOISING_PT_GAIN_LEVEL,              //80
        SET_CONVERSATION_DENOISING_EQ_MODE,     //81

        // HA
        GET_HEAR_THROUGH_SWITCH_ONOFF,           //82
        SET_HEAR_THROUGH_SWITCH_ONOFF,           //83
        GET_HA_VOLUME_LEVEL_SETTING,             //84
        SET_HA_VOLUME_LEVEL_SETTING,             //85
        GET_HA_RUNNING_SPECIFIC_MODE_SETTING,    //86
        GET_HA_SPECIFIC_MODE_SETTING,            //87
        SET_HA_SPECIFIC_MODE_SETTING,            //88
        GET_HA_AEA_SETTING,                      //89
        SET_HA_AEA_SETTING,                      //90
        GET_HA_WNR_ONOFF,                        //91
        SET_HA_WNR_ONOFF,                        //92
        GET_HA_BEAMFORMING_SETTING,              //93
        SET_HA_BEAMFORMING_SETTING,              //94
        GET_HA_AFC_SETTING,                      //95
        SET_HA_AFC_SETTING,                      //96
        GET_HA_INR_SETTING,                      //97
        SET_HA_INR_SETTING,                      //98
        GET_HA_USER_EQ_SETTING,                  //99
        SET_HA_USER_EQ_SETTING,                  //100
        GET_HA_COARSE_USER_EQ_SETTING,           //101
        SET_HA_COARSE_USER_EQ_SETTING,           //102
        GET_HA_SPEAKER_REF_TABLE,                 //103
        GET_PURETONE_GENERATOR,                  //104
        SET_PURETONE_GENERATOR,                  //105
        GET_HA_MIX_MODE_SETTING,                 //106
        SET_HA_MIX_MODE_SETTING,                 //107
        GET_HA_TUNING_MODE_STATUS,               //108
        SET_HA_TUNING_MODE_STATUS,               //109
        GET_HA_TEST_MODE_STATUS,                 //110
        SET_HA_TEST_MODE_STATUS,                 //111
        RESTORE_HA_SETTING,                      //112
        SET_HA_MUTE_STATUS,                      // 113

        GET_HOWLING_DETECTION_SETTING,          //114
        SET_HOWLING_DETECTION_SETTING,         //115

        GET_MPO_ADJUSTMENT,                    //116
        SET_MPO_ADJUSTMENT,                    //117

        GET_HA_INEAR_DETECTION_ONOFF,    // 118
        SET_HA_INEAR_DETECTION_ONOFF,    // 119

        GET_HA_MIC_CONTROL_CHANNEL,          // 120
        SET_HA_MIC_CONTROL_CHANNEL,          // 121

        CAL_HA_COMPENSATION,    // 122
        SAVE_HA_COMPENSATION,   // 123
        GET_AUDIOGRAM_INFO, // 124
        // LEA
        SCAN_BROADCAST_SOURCE_BIS, //125
        SELECT_BROADCAST_SOURCE_BIS, // 126
        PLAY_SUBGROUP_BIS, //127
        STOP_BIS,          //128
        RESET_BIS,          //129
        GET_BIS_STATE,      //130
        SET_BROADCAST_CODE, //131
        GET_GROUP_CHAT_LIST_INFO, // 132
        GET_GROUP_CHAT_CONTEXT_INFO, // 133
        ADD_GROUP_CHAT_INFO, // 134
        SET_GROUP_CHAT_ACTIVE_SWITCH, // 135
        DELETE_GROUP_CHAT_INFO, // 136
        GET_AUDIO_FEATURE_CAPABILITY, // 137

        // HA
        GET_HEAR_THROUGH_MODE, // 138
        SET_HEAR_THROUGH_MODE, // 139
        /**
         * This one is not among execFlow's HA cases, so it reaches the device control through the
         * default branch rather than the HA control.
         */
        GET_HA_SPECIFIC_MODE_NAME, //140
        //VIVID_PT
        GET_VIVID_PT_AFC_SETTING,             //141
        SET_VIVID_PT_AFC_SETTING,             //142
        GET_VIVID_PT_LDNR_SETTING,            //143
        SET_VIVID_PT_LDNR_SETTING,            //144
        GET_VIVID_PT_MODE,                    //145
        SET_VIVID_PT_MODE,                    //146
        GET_VIVID_PT_GAINTABLE_MAXCOUNT,      //147
        GET_VIVID_PT_GAINTABLE,               //148
        SET_VIVID_PT_GAINTABLE,               //149
        //SIDETONE
        GET_SIDETONE_SWITCH_ONOFF,                  //150
        SET_SIDETONE_SWITCH_ONOFF,                  //151
        GET_SIDETONE_VOLUME_LEVEL_SETTING,          //152
        SET_SIDETONE_VOLUME_LEVEL_SETTING,          //153
        GET_SIDETONE_RUNNING_SPECIFIC_MODE_SETTING, //154
        GET_SIDETONE_SPECIFIC_MODE_SETTING,         //155
        SET_SIDETONE_SPECIFIC_MODE_SETTING,         //156
        GET_SIDETONE_WNR_ONOFF,                     //157
        SET_SIDETONE_WNR_ONOFF,                     //158
        GET_SIDETONE_BEAMFORMING_SETTING,           //159
        SET_SIDETONE_BEAMFORMING_SETTING,           //160
        GET_SIDETONE_AFC_SETTING,                   //161
        SET_SIDETONE_AFC_SETTING,                   //162
        GET_SIDETONE_USER_EQ_SETTING,               //163
        SET_SIDETONE_USER_EQ_SETTING,               //164
        GET_SIDETONE_COARSE_USER_EQ_SETTING,        //165
        SET_SIDETONE_COARSE_USER_EQ_SETTING,        //166
        RESTORE_SIDETONE_SETTING,     //167
        /**
         * The NVKEY and DSP suspend and resume flows are likewise not named in execFlow and go to
         * the chip-specific device control.
         */
        SET_NVKEY_RESP_NVID,           //168
        GET_NVKEY_RESP_NVID,           //169
        SUSPEND_DSP,                   //170
        RESUME_DSP,                    //171

        /**
         * Hearing test mode flows are routed together with the HA group to the HA control.
         */
        GET_HEARING_TEST_MODE,            //172
        SET_HEARING_TEST_MODE,            //173
    }

    /**
     * Device this instance was created for by getInst(device); it stays null on the default
     * instance. The getters compare addresses against the connector's device, not against this
     * field.
     */
    private LorvevelDevice mLorvevelDevice = null;

//    libs
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

//    locker
    ReentrantLock gFairLocker = new ReentrantLock(true);

//    mgrs
    private LorvevelCommonControl mLorvevelCommonControl;
    /**
     * These control fields are created lazily by their getters and cached; a getter replaces its
     * cached control when isNewDevice reports that the control's device address differs from the
     * connector's current one.
     */
    private LorvevelPEQControl mLorvevelEQControl;
    /**
     * The FOTA controls are held apart from the device controls: initControl leaves them in place,
     * and only init or destroy clears them.
     */
    private AB155xFotaControl mAB155xFotaControl;
    private AB1562FotaControl mAB1562FotaControl;
    private AB1568FotaControl mAB1568FotaControl;
    private AB1568RelayFotaControl mAB1568RelayFotaControl;
    private AB155xDeviceControl mAB155xDeviceControl;
    private AB1562DeviceControl mAB1562DeviceControl;
    private AB1568DeviceControl mAB1568DeviceControl;
    private AB158xDeviceControl mAB158xDeviceControl;
    private LorvevelHaControl mLorvevelHaControl;

//    connector
    private LorvevelConnector mLorvevelConnector;

//    libs
    private LorvevelDumpMgr mLorvevelDumpMgr;

//    ctx
    private Context mCtx;

//    public enums
    public ChipType mChipType = ChipType.UNKNOWN;
    /**
     * mChipType above selects which device and FOTA control classes the getters build and is
     * written by name into the EQ, common and HA managers; init sets it and initControl resets it
     * to UNKNOWN. Both fields are public, so code outside the package can overwrite them directly.
     */
    public DeviceType mDeviceType = DeviceType.UNKNOWN;

    /**
     * Flow currently handed to a control; null means the queue is idle, which addFlow checks
     * before starting processing. runNextFlow sets it, and it is cleared when a flow is rejected
     * or throws, when the queue is found empty, or by initFlowQueue.
     */
    FlowObj mRunningFlow = null;

    String TAG = "LorvevelSDK";
    String mProductCategory = "";

    /**
     * The status and flags below are read back by the public getters (getFotaStatus,
     * isFotaRunning, isRoleSwitching, isPartnerExisting, isAgentRightSideDevice); they are
     * package-private, so other classes in this package can write them directly.
     */
    FotaStatus gFotaStatus = FotaStatus.STATUS_UNKNOWN;
    boolean gIsFotaRunning = false;
    boolean gIsRoleSwitching = false;
    boolean gIsPartnerExisting = false;
    /**
     * Gate for the device, EQ, FOTA and HA getters, which return null while it is false;
     * initControl clears it.
     */
    boolean gIsChipInitialized = false;

    boolean gIsAgentRightSideDevice = false;

    /**
     * Holds -1 until setDeviceRoleIndex is called; that setter also forwards the value to the LEA
     * FOTA state machine when one exists.
     */
    int gDeviceRoleIndex = -1;

    /**
     * getLorvevelHaControl copies this holder's sidetone-with-beamforming flag into a new HA
     * manager, and does so only when it creates one.
     */
    LorvevelFeatureCapabilities gFeatureCapabilities = new LorvevelFeatureCapabilities(new byte[0]);

    /**
     * A lock-free concurrent queue is used because addFlow enqueues before taking gFairLocker, so
     * threads can add while another thread polls under the lock.
     */
    ConcurrentLinkedQueue<FlowObj> mFlowQueue = new ConcurrentLinkedQueue<>();

    /**
     * Queues the flow, then starts processing only if nothing is running; otherwise the flow waits
     * until a later runNextFlow call reaches it. Because the item is queued before locking, it
     * stays queued even when the lock cannot be taken, and a later runNextFlow picks it up.
     */
    public final void addFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = addFlow-begin");
        if (flowObj == null) {
            gLogger.d(TAG, "state = flowObj is null");
            return;
        }
        gLogger.d(TAG, "state = addFlow: " + flowObj.getFlowEnum());
        mFlowQueue.add(flowObj);
        try {
            // Lock idiom used throughout: the untimed tryLock() takes a free lock at once even on
            // a fair lock, and otherwise the timed call waits up to 3000 ms in fairness order. If
            // both fail the body is skipped silently; an interrupt during the wait surfaces as
            // InterruptedException and is logged by the catch.
            if (gFairLocker.tryLock() || gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                if (mRunningFlow == null) {
                    // Runs synchronously on this thread: runNextFlow polls the head of the queue,
                    // which is not this flowObj if others were already waiting, and executes it
                    // while the reentrant lock is still held.
                    runNextFlow();
                } else {
                    gLogger.d(TAG, "state = mRunningFlow: " + mRunningFlow.getFlowEnum());
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            // Unlocks only if this thread holds the lock, which avoids
            // IllegalMonitorStateException after a failed tryLock; under reentrant nesting each
            // level releases exactly the one hold it took.
            if (gFairLocker.isHeldByCurrentThread()) gFairLocker.unlock();
        }

        gLogger.d(TAG, "function = addFlow-end");
    }

    /**
     * Tears down the managers, every FOTA control, the dump manager and the connector. init must
     * have run first, because mLorvevelConnector is dereferenced without a null check. Device, EQ,
     * common and HA control fields keep their references until initControl or init clears them.
     */
    public final void destroy() {
        gLogger.d(TAG, "function = destroy()");
        try {
            if (gFairLocker.tryLock() || gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                // destroyMgr takes the same lock again; this works because the lock is reentrant,
                // and the hold count drops back to one when it returns.
                destroyMgr();
                // Each FOTA control is destroyed and its field nulled, so the next
                // getLorvevelFotaControl builds a fresh one.
                if (mAB155xFotaControl != null) {
                    mAB155xFotaControl.destroy();
                    mAB155xFotaControl = null;
                }
                if (mAB1562FotaControl != null) {
                    mAB1562FotaControl.destroy();
                    mAB1562FotaControl = null;
                }
                if (mAB1568FotaControl != null) {
                    mAB1568FotaControl.destroy();
                    mAB1568FotaControl = null;
                }
                if (mAB1568RelayFotaControl != null) {
                    mAB1568RelayFotaControl.destroy();
                    mAB1568RelayFotaControl = null;
                }

                if (mLorvevelDumpMgr != null) {
                    mLorvevelDumpMgr.destroy();
                    mLorvevelDumpMgr = null;
                }
                mLorvevelConnector.destroy();
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (gFairLocker.isHeldByCurrentThread()) gFairLocker.unlock();
        }
    }

    /**
     * Releases the managers owned by every cached device, EQ, common and HA control and the dump
     * manager, but keeps the control references; initControl nulls those fields afterwards. A chip
     * family's control can own several managers, each destroyed individually: one for AB155x, two
     * for AB1562, and three each for AB1568 and AB158x.
     */
    public final void destroyMgr() {
        gLogger.d(TAG, "function = destroyMgr-begin");
        try {
            if (gFairLocker.tryLock() || gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                if (mAB155xDeviceControl != null) {
                    mAB155xDeviceControl.getLorvevelMmiMgr().destroy();
                }
                if (mAB1562DeviceControl != null) {
                    mAB1562DeviceControl.getLorvevelMmiMgr().destroy();
                    mAB1562DeviceControl.getLorvevelAncMgr().destroy();
                }
                if (mAB1568DeviceControl != null) {
                    mAB1568DeviceControl.getLorvevelMmiMgr1568().destroy();
                    mAB1568DeviceControl.getLorvevelMmiMgr().destroy();
                    mAB1568DeviceControl.getLorvevelAncMgr().destroy();
                }
                if (mAB158xDeviceControl != null) {
                    mAB158xDeviceControl.getLorvevelMmiMgr158x().destroy();
                    mAB158xDeviceControl.getLorvevelMmiMgr().destroy();
                    mAB158xDeviceControl.getLorvevelAncMgr().destroy();
                }
                if (mLorvevelEQControl != null) {
                    mLorvevelEQControl.getLorvevelPeqMgr().destroy();
                }
                if (mLorvevelCommonControl != null) {
                    mLorvevelCommonControl.getLorvevelCommonMgr().destroy();
                }
                if (mLorvevelHaControl != null) {
                    mLorvevelHaControl.getLorvevelHaMgr().destroy();
                }
                if (mLorvevelDumpMgr != null) {
                    mLorvevelDumpMgr.destroy();
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (gFairLocker.isHeldByCurrentThread()) gFairLocker.unlock();
        }
        gLogger.d(TAG, "function = destroyMgr-end");
    }

    /**
     * Dispatches one flow to the control that owns its group and, when that control returns false,
     * drops it and immediately moves on to the next queued flow. A true return leaves mRunningFlow
     * set, so later addFlow calls only queue until runNextFlow is invoked again. The EQ, common
     * and HA handlers are read straight from their fields; when called from runNextFlow, any
     * exception from the dispatch is caught there and that flow is skipped.
     */
    public final void execFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = execFlow-begin");
        boolean ret = false;
        switch (flowObj.getFlowEnum()) {
            case GET_ALL_EQ_SETTINGS:
            case GET_RUNNING_EQ_SETTINGS:
            case SET_EQ_SETTINGS:
            case RESET_EQ_SETTINGS:
            case REPLACE_EQ_SETTINGS:
                ret = mLorvevelEQControl.execFlow(flowObj);
                break;

            case GET_CHIP_NAME:
            case GET_NVDM_VERSION:
            case GET_DEVICE_ROLE:
            case GET_DEVICE_TYPE: {
                // Chip name, NVDM version, role and device type go to the common control, the only
                // control whose getter does not require gIsChipInitialized.
                ret = mLorvevelCommonControl.execFlow(flowObj);
                break;
            }

                // HA
            case GET_HEAR_THROUGH_SWITCH_ONOFF:
            case SET_HEAR_THROUGH_SWITCH_ONOFF:
            case GET_HA_VOLUME_LEVEL_SETTING:
            case SET_HA_VOLUME_LEVEL_SETTING:
            case GET_HA_RUNNING_SPECIFIC_MODE_SETTING:
            case GET_HA_SPECIFIC_MODE_SETTING:
            case SET_HA_SPECIFIC_MODE_SETTING:
            case GET_HA_AEA_SETTING:
            case SET_HA_AEA_SETTING:
            case GET_HA_WNR_ONOFF:
            case SET_HA_WNR_ONOFF:
            case GET_HA_BEAMFORMING_SETTING:
            case SET_HA_BEAMFORMING_SETTING:
            case GET_HA_AFC_SETTING:
            case SET_HA_AFC_SETTING:
            case GET_HA_INR_SETTING:
            case SET_HA_INR_SETTING:
            case GET_HA_USER_EQ_SETTING:
            case SET_HA_USER_EQ_SETTING:
            case GET_HA_COARSE_USER_EQ_SETTING:
            case SET_HA_COARSE_USER_EQ_SETTING:
            case GET_HA_SPEAKER_REF_TABLE:
            case GET_PURETONE_GENERATOR:
            case SET_PURETONE_GENERATOR:
            case GET_HA_MIX_MODE_SETTING:
            case SET_HA_MIX_MODE_SETTING:
            case GET_HA_TUNING_MODE_STATUS:
            case SET_HA_TUNING_MODE_STATUS:
            case GET_HA_TEST_MODE_STATUS:
            case SET_HA_TEST_MODE_STATUS:
            case RESTORE_HA_SETTING:
            case SET_HA_MUTE_STATUS:
            case GET_HOWLING_DETECTION_SETTING:
            case SET_HOWLING_DETECTION_SETTING:
            case GET_MPO_ADJUSTMENT:
            case SET_MPO_ADJUSTMENT:
            case GET_HA_INEAR_DETECTION_ONOFF:
            case SET_HA_INEAR_DETECTION_ONOFF:
            case GET_HA_MIC_CONTROL_CHANNEL:
            case SET_HA_MIC_CONTROL_CHANNEL:
            case CAL_HA_COMPENSATION:
            case SAVE_HA_COMPENSATION:
            case GET_AUDIOGRAM_INFO:

                // HearThrough
            case GET_HEAR_THROUGH_MODE:
            case SET_HEAR_THROUGH_MODE:

                // VIVID_PT
            case GET_VIVID_PT_AFC_SETTING:
            case SET_VIVID_PT_AFC_SETTING:
            case GET_VIVID_PT_LDNR_SETTING:
            case SET_VIVID_PT_LDNR_SETTING:
            case GET_VIVID_PT_MODE:
            case SET_VIVID_PT_MODE:
            case GET_VIVID_PT_GAINTABLE_MAXCOUNT:
            case GET_VIVID_PT_GAINTABLE:
            case SET_VIVID_PT_GAINTABLE:

                // SIDETONE
            case GET_SIDETONE_SWITCH_ONOFF:
            case SET_SIDETONE_SWITCH_ONOFF:
            case GET_SIDETONE_VOLUME_LEVEL_SETTING:
            case SET_SIDETONE_VOLUME_LEVEL_SETTING:
            case GET_SIDETONE_RUNNING_SPECIFIC_MODE_SETTING:
            case GET_SIDETONE_SPECIFIC_MODE_SETTING:
            case SET_SIDETONE_SPECIFIC_MODE_SETTING:
            case GET_SIDETONE_WNR_ONOFF:
            case SET_SIDETONE_WNR_ONOFF:
            case GET_SIDETONE_BEAMFORMING_SETTING:
            case SET_SIDETONE_BEAMFORMING_SETTING:
            case GET_SIDETONE_AFC_SETTING:
            case SET_SIDETONE_AFC_SETTING:
            case GET_SIDETONE_USER_EQ_SETTING:
            case SET_SIDETONE_USER_EQ_SETTING:
            case GET_SIDETONE_COARSE_USER_EQ_SETTING:
            case SET_SIDETONE_COARSE_USER_EQ_SETTING:
            case RESTORE_SIDETONE_SETTING:

            case GET_HEARING_TEST_MODE:
            case SET_HEARING_TEST_MODE:
            {
                // All HA, hear-through, VIVID_PT, sidetone and hearing-test flows share this one
                // HA control regardless of chip type.
                ret = mLorvevelHaControl.execFlow(flowObj);
                break;
            }

            default:
                // Everything not named above, including GET_DEVICE_INFO, ANC and OTA-info flows,
                // goes through getBaseDeviceControl, which may build or rebuild the chip-specific
                // control first. That getter returns null without a connector, before chip
                // initialization, or for an unlisted chip type such as UNKNOWN.
                ret = getBaseDeviceControl().execFlow(flowObj);
                break;
        }
        // Example: with queue [A, B], runNextFlow polls A; if A's handler returns false,
        // mRunningFlow is cleared and the nested runNextFlow polls B at once, still inside the
        // same lock holds.
        if (!ret) {
            gLogger.d(TAG, "state = ret is false");
            mRunningFlow = null;
            runNextFlow();
        }
        gLogger.d(TAG, "function = execFlow-end");
    }

    /**
     * Lazily builds the common control; unlike the other control getters it needs only a
     * connector, not gIsChipInitialized. The chip type name is written into its manager on every
     * call, so a later change to mChipType reaches an existing common control the next time this
     * getter runs.
     */
    public final CommonControl getLorvevelCommonControl() {
        if (mLorvevelConnector == null) {
            gLogger.d(TAG, "error = mLorvevelConnector is null");
            return null;
        }

        if (mLorvevelCommonControl == null) {
            gLogger.d(TAG, "state = create LorvevelCommonControl");
            mLorvevelCommonControl = new LorvevelCommonControl(this, getLorvevelDeviceConnector());
        } else if (isNewDevice(mLorvevelCommonControl.getDevice())) {
            // Example: the control was built while the connector held address A, and the connector
            // now holds B; isNewDevice returns true, the old manager is destroyed, and a new
            // control is created against the current connector.
            mLorvevelCommonControl.getLorvevelCommonMgr().destroy();
            gLogger.d(TAG, "state = create another LorvevelCommonControl");
            mLorvevelCommonControl = new LorvevelCommonControl(this, getLorvevelDeviceConnector());
        }
        mLorvevelCommonControl.getLorvevelCommonMgr().setChipType(mChipType.getName());
        return mLorvevelCommonControl;
    }

    public final LorvevelConnector getLorvevelDeviceConnector() {
        return mLorvevelConnector;
    }

    /**
     * Returns the device control class that matches mChipType, creating or rebuilding it on
     * demand; returns null without a connector, before chip initialization, or for a chip type not
     * listed in the switch, such as UNKNOWN.
     */
    public final LorvevelDeviceControl getLorvevelDeviceControl() {
        if (mLorvevelConnector == null) {
            gLogger.d(TAG, "error = mLorvevelConnector is null");
            return null;
        } else  if (!gIsChipInitialized) {
            gLogger.d(TAG, "error = chip not initialized");
            return null;
        }

        switch (mChipType) {
            // AB1568, AB1568_DUAL and AB1565_DUAL share one control class; AB1568_V3 and the V3
            // dual types fall under the AB158x class further down.
            case AB1568:
            case AB1568_DUAL:
            case AB1565_DUAL:
                if (mAB1568DeviceControl == null) {
                    gLogger.d(TAG, "state = create AB1568DeviceControl");
                    mAB1568DeviceControl = new AB1568DeviceControl(this, getLorvevelDeviceConnector());
                } else if (isNewDevice(mAB1568DeviceControl.getDevice())) {
                    // Before rebuilding, all three managers owned by the old control are
                    // destroyed, matching what destroyMgr releases for this family.
                    mAB1568DeviceControl.getLorvevelMmiMgr1568().destroy();
                    mAB1568DeviceControl.getLorvevelMmiMgr().destroy();
                    mAB1568DeviceControl.getLorvevelAncMgr().destroy();
                    gLogger.d(TAG, "state = create another AB1568DeviceControl");
                    mAB1568DeviceControl = new AB1568DeviceControl(this, getLorvevelDeviceConnector());
                }
                return mAB1568DeviceControl;
            case AB1562:
            case AB1562E:
                if (mAB1562DeviceControl == null) {
                    gLogger.d(TAG, "state = create AB1562DeviceControl");
                    mAB1562DeviceControl = new AB1562DeviceControl(this, getLorvevelDeviceConnector());
                } else if (isNewDevice(mAB1562DeviceControl.getDevice())) {
                    mAB1562DeviceControl.getLorvevelMmiMgr().destroy();
                    mAB1562DeviceControl.getLorvevelAncMgr().destroy();
                    gLogger.d(TAG, "state = create another AB1562DeviceControl");
                    mAB1562DeviceControl = new AB1562DeviceControl(this, getLorvevelDeviceConnector());
                }
                return mAB1562DeviceControl;
            case AB155x:
                if (mAB155xDeviceControl == null) {
                    gLogger.d(TAG, "state = create AB155xDeviceControl");
                    mAB155xDeviceControl = new AB155xDeviceControl(this, getLorvevelDeviceConnector());
                } else if (isNewDevice(mAB155xDeviceControl.getDevice())) {
                    mAB155xDeviceControl.getLorvevelMmiMgr().destroy();
                    gLogger.d(TAG, "state = create another AB155xDeviceControl");
                    mAB155xDeviceControl = new AB155xDeviceControl(this, getLorvevelDeviceConnector());
                }
                return mAB155xDeviceControl;
            // The V3 variants, single and dual AB158x and AB157x, and AB159x all use the AB158x
            // control.
            case AB1565_DUAL_V3:
            case AB1568_DUAL_V3:
            case AB1568_V3:
            case AB158x_DUAL:
            case AB158x:
            case AB157x_DUAL:
            case AB157x:
            case AB159x:
                if (mAB158xDeviceControl == null) {
                    gLogger.d(TAG, "state = create AB158xDeviceControl");
                    mAB158xDeviceControl = new AB158xDeviceControl(this, getLorvevelDeviceConnector());
                } else if (isNewDevice(mAB158xDeviceControl.getDevice())) {
                    mAB158xDeviceControl.getLorvevelMmiMgr158x().destroy();
                    mAB158xDeviceControl.getLorvevelMmiMgr().destroy();
                    mAB158xDeviceControl.getLorvevelAncMgr().destroy();
                    gLogger.d(TAG, "state = create another AB158xDeviceControl");
                    mAB158xDeviceControl = new AB158xDeviceControl(this, getLorvevelDeviceConnector());
                }
                return mAB158xDeviceControl;
            default:
                break;
        }
        return null;
    }

    /**
     * Uses the same lazy build and address check as the other getters and is gated on chip
     * initialization; the chip type name is written into the PEQ manager on every call, not only
     * at creation.
     */
    public final PEQControl getLorvevelEQControl() {
        if (mLorvevelConnector == null) {
            gLogger.d(TAG, "error = mLorvevelConnector is null");
            return null;
        } else if (!gIsChipInitialized) {
            gLogger.d(TAG, "error = chip not initialized");
            return null;
        }

        if (mLorvevelEQControl == null) {
            gLogger.d(TAG, "state = create LorvevelPEQControl");
            mLorvevelEQControl = new LorvevelPEQControl(this, getLorvevelDeviceConnector());
        } else if (isNewDevice(mLorvevelEQControl.getDevice())) {
            mLorvevelEQControl.getLorvevelPeqMgr().destroy();
            gLogger.d(TAG, "state = create another LorvevelPEQControl");
            mLorvevelEQControl = new LorvevelPEQControl(this, getLorvevelDeviceConnector());
        }

        mLorvevelEQControl.getLorvevelPeqMgr().setChipType(mChipType.getName());
        return mLorvevelEQControl;
    }

    /**
     * Maps mChipType to a FOTA control class, and this grouping differs from the device-control
     * one: AB1568_V3 gets the AB1568 FOTA control built without the extra argument even though its
     * device control is the AB158x class, and the V3 dual types use the relay control. Unlisted
     * chip types, including UNKNOWN, yield null.
     */
    public final LorvevelFOTAControl getLorvevelFotaControl() {
        if (mLorvevelConnector == null) {
            gLogger.d(TAG, "error = mLorvevelConnector is null");
            return null;
        } else if (!gIsChipInitialized) {
            gLogger.d(TAG, "error = chip not initialized");
            return null;
        }

        switch (mChipType) {
            case AB155x:
                if (mAB155xFotaControl == null) {
                    gLogger.d(TAG, "state = create AB155xFotaControl");
                    mAB155xFotaControl = new AB155xFotaControl(this, mLorvevelConnector);
                } else if (isNewDevice(mAB155xFotaControl.getDevice())) {
                    mAB155xFotaControl.destroy();
                    gLogger.d(TAG, "state = create another AB155xFotaControl");
                    mAB155xFotaControl = new AB155xFotaControl(this, mLorvevelConnector);
                }
                return mAB155xFotaControl;
            case AB1562:
            case AB1562E:
                if (mAB1562FotaControl == null) {
                    gLogger.d(TAG, "state = create AB1562FotaControl");
                    mAB1562FotaControl = new AB1562FotaControl(this, mLorvevelConnector);
                } else if (isNewDevice(mAB1562FotaControl.getDevice())) {
                    mAB1562FotaControl.destroy();
                    gLogger.d(TAG, "state = create another AB1562FotaControl");
                    mAB1562FotaControl = new AB1562FotaControl(this, mLorvevelConnector);
                }
                return mAB1562FotaControl;
            case AB1568:
            case AB1568_V3:
                if (mAB1568FotaControl == null) {
                    gLogger.d(TAG, "state = create AB1568FotaControl");
                    mAB1568FotaControl = new AB1568FotaControl(this, mLorvevelConnector);
                } else if (isNewDevice(mAB1568FotaControl.getDevice())) {
                    mAB1568FotaControl.destroy();
                    gLogger.d(TAG, "state = create another AB1568FotaControl");
                    mAB1568FotaControl = new AB1568FotaControl(this, mLorvevelConnector);
                }
                return mAB1568FotaControl;
            case AB1565_DUAL:
            case AB1568_DUAL:
            case AB1565_DUAL_V3:
            case AB1568_DUAL_V3:
                if (mAB1568RelayFotaControl == null) {
                    gLogger.d(TAG, "state = create AB1568RelayFotaControl");
                    mAB1568RelayFotaControl = new AB1568RelayFotaControl(this, mLorvevelConnector);
                } else if (isNewDevice(mAB1568RelayFotaControl.getDevice())) {
                    mAB1568RelayFotaControl.destroy();
                    gLogger.d(TAG, "state = create another AB1568RelayFotaControl");
                    mAB1568RelayFotaControl = new AB1568RelayFotaControl(this, mLorvevelConnector);
                }
                return mAB1568RelayFotaControl;
            // AB158x, AB157x and AB159x reuse the AB1568 FOTA control class with an extra
            // constructor argument of 2. The field is shared with the AB1568 branch, so an
            // instance built by one branch is returned unchanged by the other until the device
            // address changes or init or destroy clears it.
            case AB158x:
            case AB157x:
            case AB159x:
                if (mAB1568FotaControl == null) {
                    gLogger.d(TAG, "state = create AB1568FotaControl");
                    mAB1568FotaControl = new AB1568FotaControl(this, mLorvevelConnector, 2);
                } else if (isNewDevice(mAB1568FotaControl.getDevice())) {
                    mAB1568FotaControl.destroy();
                    gLogger.d(TAG, "state = create another AB1568FotaControl");
                    mAB1568FotaControl = new AB1568FotaControl(this, mLorvevelConnector, 2);
                }
                return mAB1568FotaControl;
            // Dual AB158x and AB157x use the relay control with the same argument of 2; as in the
            // single case, the field is shared with the other relay branch.
            case AB158x_DUAL:
            case AB157x_DUAL: {
                if (mAB1568RelayFotaControl == null) {
                    gLogger.d(TAG, "state = create AB1568RelayFotaControl:2 pages");
                    mAB1568RelayFotaControl = new AB1568RelayFotaControl(this, mLorvevelConnector, 2);
                } else if (isNewDevice(mAB1568RelayFotaControl.getDevice())) {
                    mAB1568RelayFotaControl.destroy();
                    gLogger.d(TAG, "state = create another AB1568RelayFotaControl:2 pages");
                    mAB1568RelayFotaControl = new AB1568RelayFotaControl(this, mLorvevelConnector, 2);
                }
                return mAB1568RelayFotaControl;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Builds the HA control on demand. The chip type and the sidetone-with-beamforming capability
     * are written into its manager only when a control is created, so later changes to mChipType
     * or gFeatureCapabilities reach it only after a rebuild for a new device, or after init or
     * initControl clears the field.
     */
    public final HAControl getLorvevelHaControl() {
        if (mLorvevelConnector == null) {
            gLogger.d(TAG, "error = mLorvevelConnector is null");
            return null;
        } else if (!gIsChipInitialized) {
            gLogger.d(TAG, "error = chip not initialized");
            return null;
        }

        if (mLorvevelHaControl == null) {
            gLogger.d(TAG, "state = create LorvevelHaControl");
            mLorvevelHaControl = new LorvevelHaControl(this, getLorvevelDeviceConnector());
            mLorvevelHaControl.getLorvevelHaMgr().setChipType(mChipType.getName());
            mLorvevelHaControl.getLorvevelHaMgr().setIsSidetoneWithBfSupport(gFeatureCapabilities.isSidetoneWithBfSupport());
        } else if (isNewDevice(mLorvevelHaControl.getDevice())) {
            mLorvevelHaControl.getLorvevelHaMgr().destroy();
            gLogger.d(TAG, "state = create another LorvevelHaControl");
            mLorvevelHaControl = new LorvevelHaControl(this, getLorvevelDeviceConnector());
            mLorvevelHaControl.getLorvevelHaMgr().setChipType(mChipType.getName());
            mLorvevelHaControl.getLorvevelHaMgr().setIsSidetoneWithBfSupport(gFeatureCapabilities.isSidetoneWithBfSupport());
        }

        return mLorvevelHaControl;
    }

    /**
     * Lazily creates the log dump manager for the connected device.
     * @return the cached log dump manager of this SDK instance
     */
    public final LorvevelDumpMgr getLorvevelLogDumpMgr() {
        // Requires a connector with a current device, because the target address keys both the SPP
        // link parameter and the host lookup on the linker. Unlike the control getters it makes no
        // isNewDevice check, so the cached manager stays bound to the first address until init,
        // initControl or destroy clears the field.
        if (mLorvevelDumpMgr == null) {
            gLogger.d(TAG, "state = create LorvevelLogDumpMgr");
            String address = getLorvevelDeviceConnector().getDevice().getTargetAddr();
            SppLinkParam sppLinkParam = new SppLinkParam(address);
            mLorvevelDumpMgr = new LorvevelDumpMgr(
                address,
                getLorvevelDeviceConnector().getLorvevelLinker().getHost(address),
                sppLinkParam, mCtx);
        }
        return mLorvevelDumpMgr;
    }

    public final LorvevelFeatureCapabilities getAudioFeatureCapabilities() {
        return gFeatureCapabilities;
    }

    /**
     * Casts the chip-specific control to SDKBaseControl so execFlow can call execFlow on it; every
     * class that getLorvevelDeviceControl returns must be an SDKBaseControl, or the cast throws
     * ClassCastException.
     */
    public final SDKBaseControl getBaseDeviceControl() {
        LorvevelDeviceControl control = getLorvevelDeviceControl();
        if (control == null) {
            return null;
        }
        return (SDKBaseControl) control;
    }

    public final ChipType getChipType() {
        return mChipType;
    }

    /**
     * Reads the preferred protocol from the connector's current device, so init must already have
     * created the connector.
     */
    public final ConnectionProtocol getConnectionProtocol() {
        return mLorvevelConnector.getDevice().getPreferredProtocol();
    }

    public final DeviceType getDeviceType() {
        return mDeviceType;
    }

    public final FotaStatus getFotaStatus() {
        return gFotaStatus;
    }

    /**
     * With ChipType.UNKNOWN, getLorvevelDeviceControl and getLorvevelFotaControl return null until
     * mChipType is set to a listed chip type.
     */
    public final void init(Context ctx) {
        gLogger.d(TAG, "function = init()");
        init(ctx, ChipType.UNKNOWN);
    }

    /**
     * Resets chip-dependent state: managers are destroyed, the device, EQ, common, HA and dump
     * references are cleared, mChipType goes back to UNKNOWN, and gIsChipInitialized is cleared.
     * The connector and the FOTA controls are kept.
     */
    public final void initControl() {
        gLogger.d(TAG, "function = initMgr-begin");
        try {
            if (gFairLocker.tryLock() || gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                // destroyMgr reacquires the lock reentrantly, and it must run before the fields
                // are nulled because it reaches each manager through them.
                destroyMgr();
                mLorvevelCommonControl = null;
                mLorvevelEQControl = null;
                mAB155xDeviceControl = null;
                mAB1562DeviceControl = null;
                mAB1568DeviceControl = null;
                mAB158xDeviceControl = null;
                mLorvevelHaControl = null;
                mLorvevelDumpMgr = null;

                mChipType = ChipType.UNKNOWN;
                gIsChipInitialized = false;
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (gFairLocker.isHeldByCurrentThread()) gFairLocker.unlock();
        }

        gLogger.d(TAG, "function = initMgr-end");
    }

    /**
     * Discards all pending flows and marks nothing as running, so the next addFlow starts
     * processing immediately. For a flow already handed to a control, only this object's reference
     * to it is dropped.
     */
    public final void initFlowQueue() {
        gLogger.d(TAG, "function = initFlowQueue-begin");
        try {
            if (gFairLocker.tryLock() || gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                mFlowQueue.clear();
                mRunningFlow = null;
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (gFairLocker.isHeldByCurrentThread()) gFairLocker.unlock();
        }

        gLogger.d(TAG, "function = initFlowQueue-end");
    }

    public final boolean isAgentRightSideDevice() {
        return gIsAgentRightSideDevice;
    }

    public final boolean isFotaRunning() {
        return gIsFotaRunning;
    }

    /**
     * Compares target address strings only, so two LorvevelDevice objects with the same address
     * count as the same device. It needs a connector with a current device and a non-null
     * argument; the getters pass the device stored in a cached control.
     */
    public final boolean isNewDevice(LorvevelDevice device) {
        LorvevelDevice lorvevelDevice = mLorvevelConnector.getDevice();
        return !device.getTargetAddr().equals(lorvevelDevice.getTargetAddr());
    }

    public final boolean isPartnerExisting() {
        return gIsPartnerExisting;
    }

    public final boolean isRoleSwitching() {
        return gIsRoleSwitching;
    }

    /**
     * Polls the next flow and runs it on the calling thread while holding the lock. An empty queue
     * clears mRunningFlow and returns early; the finally block still unlocks on that path, but the
     * end log line is skipped.
     */
    public final void runNextFlow() {
        gLogger.d(TAG, "function = runNextFlow-begin");
        try {
            if (gFairLocker.tryLock() || gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                if (mFlowQueue.isEmpty()) {
                    mRunningFlow = null;
                    gLogger.d(TAG, "state = mFlowQueue-isEmpty");
                    return;
                } else {
                    mRunningFlow = mFlowQueue.poll();
                }

                if (mRunningFlow != null) {
                    execFlow(mRunningFlow);
                } else {
                    gLogger.d(TAG, "state = mRunningFlow is null");
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception from execFlow or its handler skips that flow: mRunningFlow is cleared,
            // and the method recurses to try the next queued item while still holding the lock.
            gLogger.e(e);
            mRunningFlow = null;
            runNextFlow();
        } finally {
            if (gFairLocker.isHeldByCurrentThread()) gFairLocker.unlock();
        }
        gLogger.d(TAG, "function = runNextFlow-end");
    }

    /**
     * Stores the role index, then forwards it to the LEA FOTA state machine of the AB1568 FOTA
     * control if both exist; the relay FOTA control is not updated here. Because the value is
     * stored first, it is kept even when forwarding is skipped.
     */
    public final void setDeviceRoleIndex(int deviceRoleIndex) {
        gDeviceRoleIndex = deviceRoleIndex;
        gLogger.d(TAG, "gDeviceRoleIndex = " + gDeviceRoleIndex);
        if (mAB1568FotaControl == null) {
            return;
        }

        if (mAB1568FotaControl.getLeaFotaStateMachine() == null) {
            return;
        }
        mAB1568FotaControl.getLeaFotaStateMachine().setConnectedDeviceRole(gDeviceRoleIndex);
    }

    /**
     * Follows the same store-then-forward pattern as setDeviceRoleIndex, this time for the
     * partner-present flag.
     */
    public final void setIsPartnerExisting(boolean isPartnerExisting) {
        gIsPartnerExisting = isPartnerExisting;
        gLogger.d(TAG, "gIsPartnerExisting = " + gIsPartnerExisting);
        if (mAB1568FotaControl == null) {
            return;
        }

        if (mAB1568FotaControl.getLeaFotaStateMachine() == null) {
            return;
        }
        mAB1568FotaControl.getLeaFotaStateMachine().setIsPartnerExisting(gIsPartnerExisting);
    }

    /**
     * Reached only through getInst(device); it stores the device and nothing else, so the
     * connector stays null until init runs.
     */
    private LorvevelSDK(LorvevelDevice lorvevelDevice) {
        mLorvevelDevice = lorvevelDevice;
    }

    /**
     * Used once, for the eager default instance.
     */
    private LorvevelSDK() {}

    /**
     * Must run before any getter. It builds a new connector and clears the controls listed below
     * so they are rebuilt against it. It sets mChipType from the argument but leaves
     * gIsChipInitialized as it is.
     */
    public final void init(Context ctx, ChipType chipType) {
        gLogger.d(TAG, "function = init(): " + chipType);
        try {
            if (gFairLocker.tryLock() || gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                // Keeps the application context rather than the caller's, because this object is
                // held by static fields and must not pin an Activity.
                mCtx = ctx.getApplicationContext();
                mChipType = chipType;

                mLorvevelConnector = new LorvevelConnector(this, mCtx);

                // The FOTA controls are cleared here as well, unlike in initControl, so every
                // getter rebuilds against the new connector.
                mLorvevelCommonControl = null;
                mLorvevelEQControl = null;
                mAB155xFotaControl = null;
                mAB1562FotaControl = null;
                mAB1568FotaControl = null;
                mAB1568RelayFotaControl = null;
                mAB155xDeviceControl = null;
                mAB1562DeviceControl = null;
                mAB1568DeviceControl = null;
                mAB158xDeviceControl = null;
                mLorvevelHaControl = null;
                mLorvevelDumpMgr = null;
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            if (gFairLocker.isHeldByCurrentThread()) gFairLocker.unlock();
        }
    }

}
