package com.lorvevel.sdk;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.libha.stage.HaStage;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelBeamformingSetting;
import com.lorvevel.sdk.api.message.LorvevelHaAEASetting;
import com.lorvevel.sdk.api.message.LorvevelHaAfcSetting;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQInfo;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQPayload;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQSetting;
import com.lorvevel.sdk.api.message.LorvevelHaCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelHaEQBand;
import com.lorvevel.sdk.api.message.LorvevelHaHowlingDetectionSetting;
import com.lorvevel.sdk.api.message.LorvevelHaInrSetting;
import com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter;
import com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaMpoAdjustmentSetting;
import com.lorvevel.sdk.api.message.LorvevelHaPuretoneSetting;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaStatus;
import com.lorvevel.sdk.api.message.LorvevelHaUserEQPayload;
import com.lorvevel.sdk.api.message.LorvevelHaUserEQSetting;
import com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTable;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Handlers for hearing-aid replies. Each one wraps its work in try/catch, so any exception
 * (including a null cached setting) is logged and reported through performFailResult with the
 * exception message instead of propagating. haStage is never read by these handlers.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    String TAG = "LorvevelHaControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelHaMgr mLorvevelHaMgr;
    /**
     * Running mode index for the main path, written by the mode-index handler and compared against
     * by the specific-mode-table handler. The mode-index reply must be handled first, or the table
     * handler compares against a stale value.
     */
    private int mRunningModeIndex;
    private LorvevelHaVolumeLevelSetting mLorvevelHaVolumeLevelSetting;
    private LorvevelHaUserEQSetting mLorvevelHaUserEQSetting;

    /**
     * Sidetone counterpart of mRunningModeIndex. The two paths never share an index or a cached
     * volume setting.
     */
    private int mSidetoneRunningModeIndex;
    private LorvevelHaVolumeLevelSetting mLorvevelSidetoneVolumeLevelSetting;

    private void _lambda$doSetAeaSettingCmd$16(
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

    private void _lambda$doSetAfcSettingCmd$22(
            boolean afcOnOff, boolean lookAheadSwitchOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            LorvevelHaAfcSetting afcSetting = new LorvevelHaAfcSetting(afcOnOff, lookAheadSwitchOnOff);
            performResult(flowObj, eventCode, afcSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetBeamformingSettingCmd$20(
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
     * The int argument is passed straight through as the result value. The other handlers with
     * this shape below follow the same pattern.
     */
    private void _lambda$doSetHearThroughModeCmd$54(
            FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetHearThroughSwitchOnOffCmd$1(FlowObj flowObj, int btAddress,  byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetHearingTestModeOnOffCmd$49(
            FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetHowlingDetectionSettingCmd$41(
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

    private void _lambda$doSetInearDetectionOnOffCmd$45(
            FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetInrSettingCmd$24(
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
     * Updates only the cached main volume setting and reports no result on success. The
     * volume-index handler reports later, and its snapshot includes the level indexes only if this
     * handler ran first. If the cache is null, the exception path reports failure.
     */
    private void _lambda$doSetLevelIndexCmd$8(int leftLevelIndex, int rightLevelIndex, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelHaVolumeLevelSetting.setLevelIndex(leftLevelIndex, rightLevelIndex);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Cache-only update, like the level-index handler. It produces no result unless it fails.
     */
    private void _lambda$doSetLevelSyncSwitchCmd$7(boolean leftAndRightOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelHaVolumeLevelSetting.setLevelSyncSwitchOnOff(leftAndRightOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetMicControlChannelCmd$47(FlowObj flowObj, int btAddress,  byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Expects at least three parameters. A shorter array throws ArrayIndexOutOfBoundsException,
     * which is reported as a failure. Entries after the third are ignored.
     */
    private void _lambda$doSetMixModeSettingCmd$33(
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
     * Always records the running index. A result is sent here only when the setting has no table.
     * When it has a table, the reply is expected to be reported by the specific-mode-table
     * handler, which uses this index.
     */
    private void _lambda$doSetModeIndexCmd$13(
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
     * mpoAjustmenetLevel is passed unchanged to the setting constructor.
     */
    private void _lambda$doSetMpoAdjustmentSettingCmd$43(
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

    private void _lambda$doSetMuteStatusCmd$39(
            int eq_mute_state_left,
            int eq_mute_state_right, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, new LorvevelHaStatus(eq_mute_state_left, eq_mute_state_right));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetPuretoneGeneratorCmd$31(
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
     * The left and right switches fill the same two constructor slots that the main AFC handler
     * fills with afcOnOff and lookAheadSwitchOnOff.
     */
    private void _lambda$doSetSidetoneAfcSettingCmd$85(boolean leftSwitchOnOff, boolean rightSwitchOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, new LorvevelHaAfcSetting(leftSwitchOnOff, rightSwitchOnOff));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Reuses the main beamforming type. The left and right switches take the slots used for
     * beamformingOnOff and nlsOnOff.
     */
    private void _lambda$doSetSidetoneBeamformingSettingCmd$83(boolean leftSwitchOnOff, boolean rightSwitchOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, new LorvevelBeamformingSetting(leftSwitchOnOff, rightSwitchOnOff));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetSidetoneLevelIndexCmd$73(int leftIndex, int rightIndex,
                                      FlowObj flowObj, byte eventCode, HaStage haStage) {
        // Sidetone cache-only update. It reports nothing on success, and a later sidetone
        // volume-index reply carries it.
        try {
            mLorvevelSidetoneVolumeLevelSetting.setLevelIndex(leftIndex, rightIndex);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetSidetoneLevelSyncSwitchCmd$72(boolean isSync, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelSidetoneVolumeLevelSetting.setLevelSyncSwitchOnOff(isSync);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Sidetone version of the mode-index handler. It must run before the sidetone table handler so
     * the running flag is computed correctly.
     */
    private void _lambda$doSetSidetoneModeIndexCmd$78(LorvevelHaSpecificModeSetting modeSetting, FlowObj flowObj, byte eventCode, HaStage haStage) {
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
     * The third argument is 1 only when this table is the running sidetone mode. For example, with
     * tableIndex 2 and running index 2, it is 1. With tableIndex 3, it is 0.
     */
    private void _lambda$doSetSidetoneSpecificModeTableCmd$79(int tableIndex, LorvevelHaSpecificModeSetting modeSetting, FlowObj flowObj, byte eventCode, HaStage haStage) {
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

    private void _lambda$doSetSidetoneSwitchOnOffCmd$66(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Writes the new volume indexes into the cache, then reports a fresh copy rather than the
     * cached instance. Later cache updates therefore do not change an object already handed out.
     */
    private void _lambda$doSetSidetoneVolumeIndexCmd$75(int leftLevelIndex, int rightLevelIndex, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelSidetoneVolumeLevelSetting.setVolumeIndex(leftLevelIndex, rightLevelIndex);
            // All four reported values are overwritten from the cache by the setters below.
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
     * Sidetone cache-only update. It produces no result unless it fails.
     */
    private void _lambda$doSetSidetoneVolumeSyncSwitchCmd$74(boolean leftAndRightOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelSidetoneVolumeLevelSetting.setVolumeSyncSwitchOnOff(leftAndRightOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetSidetoneWnrOnOffCmd$81(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * The flag is 1 only when tableIndex equals the running main mode index recorded by the
     * mode-index handler. Otherwise it is 0.
     */
    private void _lambda$doSetSpecificModeTableCmd$14(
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

    private void _lambda$doSetTestModeStatusCmd$37(
            FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetTuningModeStatusCmd$35(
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
     * Replaces the cached EQ setting with both switches false and reports nothing. The switch
     * handler must follow, because it sets the switches on this cached object and sends the
     * result.
     */
    private void _lambda$doSetUserEQGainCmd$27(int leftOverallGain, HashMap leftEqGainMap,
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
    private void _lambda$doSetUserEQSwitchCmd$28(boolean leftOnoff, boolean rightOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelHaUserEQSetting.setLeftOnOff(leftOnoff);
            mLorvevelHaUserEQSetting.setRightOnOff(rightOnOff);
            // Fine-grained EQ request: report the cached setting itself, with the switches just
            // applied.
            if(flowObj.getMsgID() == LorvevelMessageID.HA_EQ_INFO)
                performResult(flowObj, eventCode, mLorvevelHaUserEQSetting);
            else if(flowObj.getMsgID() == LorvevelMessageID.HA_COARSE_EQ_INFO) {
                // Coarse request: the band gains are converted to a 16-entry form. A null from
                // either side aborts with a failure message, and no partial result is sent.
                HashMap<Integer,Integer> leftGain16Map = mLorvevelHaMgr.convertGain50to16(mLorvevelHaUserEQSetting.getLeftBand().getBands());
                HashMap<Integer,Integer> rightGain16Map = mLorvevelHaMgr.convertGain50to16(mLorvevelHaUserEQSetting.getRightBand().getBands());
                if(leftGain16Map==null||rightGain16Map==null){
                    gLogger.d(TAG, "error = " + "coarseUserEQSetting: HA EQ Lib convertGain50to16 fail.");
                    performFailResult(flowObj, "coarseUserEQSetting: HA EQ Lib convertGain50to16 fail.");
                    return;
                }
                // Fixed at 16 slots. A conversion with more than 16 entries throws
                // ArrayIndexOutOfBoundsException and is reported as a failure. A conversion with
                // fewer leaves the trailing slots null.
                LorvevelHaEQBand[] leftBands = new LorvevelHaEQBand[16];
                LorvevelHaEQBand[] rightBands = new LorvevelHaEQBand[16];
                // Copying into a TreeMap orders the bands by ascending key. Filling straight from
                // the HashMap would follow hash order.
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
                // The overall gain is carried over unchanged from the fine-grained payload. Only
                // the per-band gains are converted.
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

    private void _lambda$doSetVividPtAfcSettingCmd$57(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * btAddress2 chooses which slot of the table receives the single node. A value of 1 selects
     * left, 2 selects right, and any other value selects alone. Exactly one of the three is
     * non-null in the result.
     */
    private void _lambda$doSetVividPtGainTableCmd$64(int leftGainTable, int rightGainTable,
                                              int btAddress, int btAddress2,
                                              FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            // The node is always built from both gain tables and btAddress, then moved to the
            // chosen slot.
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

    private void _lambda$doSetVividPtLdnrSettingCmd$59(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doSetVividPtModeCmd$61(FlowObj flowObj, int btAddress, byte eventCode, HaStage haStage) {
        try {
            performResult(flowObj, eventCode, btAddress);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    /**
     * Same snapshot pattern as the sidetone volume-index handler, using the main cache. The level
     * and sync values in the snapshot are whatever the earlier cache-only handlers stored.
     */
    private void _lambda$doSetVolumeIndexCmd$10(int leftLevelIndex, int rightLevelIndex,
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
     * Cache-only update of the main volume sync switch. It produces no result unless it fails.
     */
    private void _lambda$doSetVolumeSyncSwitchCmd$9(boolean leftAndRightOnOff, FlowObj flowObj, byte eventCode, HaStage haStage) {
        try {
            mLorvevelHaVolumeLevelSetting.setVolumeSyncSwitchOnOff(leftAndRightOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }
}
