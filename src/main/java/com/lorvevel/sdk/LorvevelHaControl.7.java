package com.lorvevel.sdk;

import android.content.Context;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.libha.stage.HaStage;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQInfo;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQPayload;
import com.lorvevel.sdk.api.message.LorvevelHaCoarseUserEQSetting;
import com.lorvevel.sdk.api.message.LorvevelHaCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelHaEQBand;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeName;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeTable;
import com.lorvevel.sdk.api.message.LorvevelHaStatus;
import com.lorvevel.sdk.api.message.LorvevelHaTestSpeakerRef;
import com.lorvevel.sdk.api.message.LorvevelHaUserEQPayload;
import com.lorvevel.sdk.api.message.LorvevelHaUserEQSetting;
import com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting;
import com.lorvevel.sdk.api.message.LorvevelSpeakerRefTable;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTable;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTableMaxCount;
import com.lorvevel.sdk.api.message.LorvevelVividPtGainTableNode;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Response handlers for the hearing-aid and sidetone commands. Some commands span several
 * responses that share state through these fields. The gain response builds the EQ setting and the
 * switch response completes it. The mode-index response resets the mode list and the table
 * responses append to it. Every handler catches all exceptions; those given a FlowObj report a
 * failure, and the others only log it.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    private LorvevelHaUserEQSetting mLorvevelHaUserEQSetting;
    String TAG = "LorvevelHaControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    private LorvevelHaVolumeLevelSetting mLorvevelHaVolumeLevelSetting;
    private LinkedList<LorvevelHaSpecificModeSetting> mLorvevelHaSpecificModeSettingList;
    private int mModeMaxCount;
    private int mRunningModeIndex;
    private LorvevelHaVolumeLevelSetting mLorvevelSidetoneVolumeLevelSetting;
    private LinkedList<LorvevelHaSpecificModeSetting> mLorvevelSidetoneSpecificModeSettingList;
    private int mSidetoneModeMaxCount;
    private int mSidetoneRunningModeIndex;
    LorvevelHaMgr mLorvevelHaMgr;

    private void _lambda$doGetUserEQSwitchCmd$26(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            // Bit 0 is the left switch and bit 1 the right switch. For example, 0x02 means left
            // off and right on.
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
                // The 50-band gains are converted to 16 bands; a null map means the conversion
                // failed. A map with more than 16 entries overflows the arrays below and is caught
                // as a failure. A map with fewer entries leaves trailing null bands.
                HashMap<Integer, Integer> leftBands16 = mLorvevelHaMgr.convertGain50to16(mLorvevelHaUserEQSetting.getLeftBand().getBands());
                HashMap<Integer, Integer> rightBands16 = mLorvevelHaMgr.convertGain50to16(mLorvevelHaUserEQSetting.getRightBand().getBands());

                if (leftBands16 == null || rightBands16 == null) {
                    gLogger.d(TAG, "error = " + "coarseUserEQSetting: HA EQ Lib convertGain50to16 fail.");
                    performFailResult(flowObj, "coarseUserEQSetting: HA EQ Lib convertGain50to16 fail.");
                } else {
                    LorvevelHaEQBand[] leftBands = new LorvevelHaEQBand[16];
                    LorvevelHaEQBand[] rightBands = new LorvevelHaEQBand[16];

                    int cnt = 0;
                    // HashMap iteration order is unspecified, so the bands are copied into a
                    // TreeMap to fill the array in ascending key order.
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
                // This payload comes from the flow parameters, not from the response. The response
                // only updates the shared on/off flags.
                performResult(flowObj, seqNo, (LorvevelHaCompensationInfo) flowObj.getParameter().get("KEY_HA_COMPENSATION_INFO"));
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetUserEQGainCmd$25(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte[] gainBuffer;

            gainBuffer = data;
            int pos = 0;

            // 50 bands per side; left gains follow byte 0, right gains follow byte 51
            HashMap<Integer, Integer> leftMap = new HashMap<>();
            HashMap<Integer, Integer> rightMap = new HashMap<>();
            // The loop runs 50 times, with keys 0, 250, ..., 12250. Because pos is
            // pre-incremented, key 0 reads left byte 1 and right byte 52, and key 12250 reads
            // bytes 50 and 101. The response needs at least 102 bytes; a shorter one throws an
            // index error, which is caught below and reported as a failure.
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

    private void _lambda$doGetWnrOnOffCmd$17(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            // The byte is sign-extended, so values from 0x80 to 0xFF come out negative. The AFC,
            // LDNR, mode, test-mode and sidetone switch handlers behave the same way.
            int wnrOnOff = (int) data[0];
            performResult(flowObj, seqNo, wnrOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetVolumeIndexCmd$6(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte volumeIndex = data[0];
            // Byte 1 is passed to the setting unchanged, together with the volume index.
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
     * There is no FlowObj here, so a failure is only logged and the caller gets no failure result.
     */
    private void _lambda$doGetVolumeSyncSwitchCmd$5(byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte levelSyncSwitchOnOff = data[0];

             mLorvevelHaVolumeLevelSetting.setVolumeSyncSwitchOnOff((levelSyncSwitchOnOff != 0x00));

        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    private void _lambda$doGetSidetoneLevelModeMaxCountCmd$67(byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte data0 = data[0];
            // The count is a signed byte, so a value above 127 becomes negative. It is stored
            // because the all-modes request uses it as the number of tables to wait for.
            byte modeMaxCount = data[1];
            byte data2 = data[2];

            mSidetoneModeMaxCount = modeMaxCount;
            // This creates the sidetone setting object that the sync-switch and volume-index
            // handlers modify. Those handlers fail while it is still null.
            mLorvevelSidetoneVolumeLevelSetting = new LorvevelHaVolumeLevelSetting(data0, modeMaxCount, data2);
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    private void _lambda$doGetSidetoneLevelSyncSwitchCmd$68(byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte levelSyncSwitchOnOff = data[0];

            // This handler only logs when mLorvevelSidetoneVolumeLevelSetting is still null.
            mLorvevelSidetoneVolumeLevelSetting.setLevelSyncSwitchOnOff((levelSyncSwitchOnOff != 0x00));
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    private void _lambda$doGetSidetoneVolumeIndexCmd$71(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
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

    private void _lambda$doGetSidetoneVolumeSyncSwitchCmd$70(byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte levelSyncSwitchOnOff = data[0];

             mLorvevelSidetoneVolumeLevelSetting.setVolumeSyncSwitchOnOff((levelSyncSwitchOnOff != 0x00));

        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    private void _lambda$doGetTestModeStatusCmd$36(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int testModeState = (int) data[0];

            performResult(flowObj, seqNo, testModeState);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetTuningModeStatusCmd$34(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte onOffBit = data[0];
            // Bit 0 sets the first flag and bit 1 the second, each given as 1 or 0.
            final int isOnEnabled = (onOffBit & 0x01) > 0 ? 1 : 0;
            final int isOffEnabled = (onOffBit & 0x02) > 0 ? 1 : 0;

            LorvevelHaStatus haStatus = new LorvevelHaStatus(isOnEnabled, isOffEnabled);
            performResult(flowObj, seqNo, haStatus);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetSidetoneWnrOnOffCmd$80(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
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
     * This stores the running sidetone mode and starts a fresh list, which the table responses
     * then append to. The list must be replaced before any table request is sent, or old entries
     * would count toward the expected total.
     */
    private void _lambda$doGetSidetoneModeIndexCmd$76(FlowObj flowObj, Context context, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte modeIndex = data[0];

            mSidetoneRunningModeIndex = modeIndex;
            mLorvevelSidetoneSpecificModeSettingList = new LinkedList<LorvevelHaSpecificModeSetting>();

            if (flowObj.getMsgID() == LorvevelMessageID.SIDETONE_SPECIFIC_MODE_SETTING) {
                Object objIndex = flowObj.getParameter().get("KEY_SIDETONE_MODE_INDEX");

                if(objIndex != null) {
                    // Masking keeps only the low 8 bits, so both -1 and 255 select all modes.
                    int index = ((Integer) objIndex) & 0xFF;
                    // 255 requests the tables of all modes
                    if(index == 255) {
                        // The result is reported only after mSidetoneModeMaxCount tables have
                        // arrived. If that count is zero or negative, no request is sent and
                        // nothing is reported.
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

    private void _lambda$doGetSidetoneSwitchOnOffCmd$65(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int sidetoneOnOff = (int) data[0];

            performResult(flowObj, seqNo, sidetoneOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetSidetoneSpecificModeTableCmd$77(int index, FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte mode0 = data[0];
            byte mode1 = data[1];

            // Shifting sign-extends mode0, but masking with 0x01 after each shift still isolates
            // one bit. For example, (byte) 0x85 enables bits 0, 2 and 7.
            boolean bit0Enabled = (mode0 & 0x01) > 0;
            boolean bit1Enabled = ((mode0 >> 1) & 0x01) > 0;
            boolean bit2Enabled = ((mode0 >> 2) & 0x01) > 0;
            boolean bit3Enabled = ((mode0 >> 3) & 0x01) > 0;
            boolean bit4Enabled = ((mode0 >> 4) & 0x01) > 0;
            boolean bit5Enabled = ((mode0 >> 5) & 0x01) > 0;
            boolean bit6Enabled = ((mode0 >> 6) & 0x01) > 0;
            boolean bit7Enabled = ((mode0 >> 7) & 0x01) > 0;

            int acmask = (int) mode1 & 0xFF;

            // The constructor takes bits 0 to 4, then acmask, then bits 5 to 7.
            LorvevelHaSpecificModeTable specificModeTable = new LorvevelHaSpecificModeTable(index, bit0Enabled, bit1Enabled, bit2Enabled, bit3Enabled, bit4Enabled, acmask, bit5Enabled, bit6Enabled, bit7Enabled);

            // A mode is marked as used only if it matches the index stored by the latest
            // mode-index response.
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

    private void _lambda$doRestoreSidetoneSettingCmd$86(FlowObj flowObj, int index, byte seqNo, HaStage stageStatus) {
        try {

            // The result is the index passed in; the response payload is not read.
            performResult(flowObj, seqNo, index);

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetSpecificModeTableCmd$12(int index, FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            byte mode0 = data[0];
            byte mode1 = data[1];

            // This uses the same bit layout as the sidetone table: bits 0 to 7 of byte 0 are
            // flags, and byte 1 is read as an unsigned mask from 0 to 255.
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

            int isUsed = index == mRunningModeIndex ? 1 : 0;
            LorvevelHaSpecificModeSetting modeSetting = new LorvevelHaSpecificModeSetting(index, specificModeTable, isUsed);

            // This appends to a list created elsewhere; if the list is null, the exception is
            // caught and reported as a failure.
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

    private void _lambda$doRestoreSettingCmd$38(FlowObj flowObj, int index, byte seqNo, HaStage stageStatus) {
        try {

            // As with the sidetone restore, only the requested index is reported back.
            performResult(flowObj, seqNo, index);

        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetVividPtAfcSettingCmd$56(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int afcOnOff = (int) data[0];

            performResult(flowObj, seqNo, afcOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetVividPtModeCmd$60(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int modeCode = (int) data[0];

            performResult(flowObj, seqNo, modeCode);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetVividPtLdnrSettingCmd$58(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");
            int ldnrOnOff = (int) data[0];

            performResult(flowObj, seqNo, ldnrOnOff);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetSpecificModeNameCmd$55(int index, FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        // The timeout is reset before parsing, so it changes even when decoding fails.
        mLorvevelHaMgr.setRespTimeout(LorvevelHaMgr.TIMEOUT_RACE_CMD_NOT_RSP);
        try {
            byte[] data = stageStatus.getResponseArray("data");
            // Malformed UTF-8 sequences become replacement characters. Trailing zero bytes stay in
            // the string as NUL characters.
            String ret = new String(data, StandardCharsets.UTF_8);
            gLogger.d(TAG, "utf8 encoding mode name: " + ret);

            performResult(flowObj, seqNo, new LorvevelHaSpecificModeName(index, ret));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowObj, e.getMessage());
        }
    }

    private void _lambda$doGetVividPtGainTableMaxCountCmd$62(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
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

    private void _lambda$doGetVividPtGainTableCmd$63(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] array = stageStatus.getResponseArray("data");

            LorvevelVividPtGainTableNode level0 = null;
            LorvevelVividPtGainTableNode level1 = null;
            LorvevelVividPtGainTableNode level2 = null;

            // each node takes 4 bytes: level index followed by three values
            for(int i=0;i*4 < array.length;i++) {
                byte index = array[i*4];
                LorvevelVividPtGainTableNode node = new LorvevelVividPtGainTableNode(array[i*4+1], array[i*4+2], array[i*4+3]);
                // Index 1 maps to level0, index 2 to level1, and any other index to level2. A
                // later node with the same index replaces an earlier one, and levels that never
                // appear stay null.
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

    private void _lambda$doGetSpeakerRefTableCmd$29(FlowObj flowObj, byte seqNo, HaStage stageStatus) {
        try {
            byte[] data = stageStatus.getResponseArray("data");

            int dataCount = 10;
            HashMap<Integer, Integer> leftRef = new HashMap<>();
            HashMap<Integer, Integer> rightRef = new HashMap<>();

            // Left references are bytes 0 to 9 and right references are bytes 10 to 19, each read
            // unsigned from 0 to 255. The response needs at least 20 bytes.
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
}
