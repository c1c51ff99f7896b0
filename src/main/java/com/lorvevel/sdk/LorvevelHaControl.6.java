package com.lorvevel.sdk;

import android.content.Context;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libbase.relay.Dst;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.libha.stage.HaStage;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelAudiogramPoint;
import com.lorvevel.sdk.api.message.LorvevelBeamformingSetting;
import com.lorvevel.sdk.api.message.LorvevelHaAEASetting;
import com.lorvevel.sdk.api.message.LorvevelHaAfcSetting;
import com.lorvevel.sdk.api.message.LorvevelHaAudiogramInfo;
import com.lorvevel.sdk.api.message.LorvevelHaHowlingDetectionSetting;
import com.lorvevel.sdk.api.message.LorvevelHaInrSetting;
import com.lorvevel.sdk.api.message.LorvevelHaMixModeParameter;
import com.lorvevel.sdk.api.message.LorvevelHaMixModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaMpoAdjustmentSetting;
import com.lorvevel.sdk.api.message.LorvevelHaPuretoneSetting;
import com.lorvevel.sdk.api.message.LorvevelHaSpecificModeSetting;
import com.lorvevel.sdk.api.message.LorvevelHaVolumeLevelSetting;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Hearing-aid control over SET_HA_CONFIG and get commands. Each set command sends a uint16
 * config_type plus a byte array, and its completion callback gets the same arguments. Get handlers
 * either finish a FlowObj or only refresh cached state here.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
	LorvevelLogger gLogger = LorvevelLogger.getInstance();
	String TAG = "LorvevelHaControl";

    LorvevelConnector mLorvevelConnector;
    LorvevelSDK mLorvevelSDK;
    LorvevelHaMgr mLorvevelHaMgr;
    private LorvevelHaVolumeLevelSetting mLorvevelHaVolumeLevelSetting;
    private LorvevelHaVolumeLevelSetting mLorvevelSidetoneVolumeLevelSetting;
    private int mModeMaxCount;
    private int mRunningModeIndex;
    private LinkedList<LorvevelHaSpecificModeSetting> mLorvevelHaSpecificModeSettingList;
    /**
     * Filled by the partner's audiogram response and read when the agent's response arrives. It
     * stays null or keeps the previous partner's points until the partner reply is handled.
     */
    private LorvevelAudiogramPoint[] mPartnerAudiogramPoints;

    /**
     * The volume index comes before the role here, while the gain table command puts the role
     * first. Each int is cast to byte, so only the low 8 bits are sent (300 becomes 0x2C).
     */
    private void doSetVolumeIndexCmd(FlowObj flowobj, int volumeIndex, int agentPartnerRole) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.HA_VOLUME_INDEX.getValue());
		stage.setRequestArray("data",new byte[]{(byte)volumeIndex,(byte)agentPartnerRole});
		stage.onSendCompletion((resultCode, stage1) -> _lambda$doSetVolumeIndexCmd$10(volumeIndex, agentPartnerRole, flowobj, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

    private void doSetWnrOnOffCmd(FlowObj flowobj, int wnrswitch) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.HA_WNR_SWITCH.getValue());
		stage.setRequestArray("data",new byte[]{(byte)wnrswitch});
		stage.onSendCompletion((resultCode, stage1) -> _lambda$doSetWnrOnOffCmd$18(flowobj, wnrswitch, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

    private void doSetVolumeSyncSwitchCmd(FlowObj flowobj, boolean syncSwitchOnOff) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.HA_VOLUME_SYNC_SWITCH.getValue());
		stage.setRequestArray("data",new byte[]{syncSwitchOnOff ? (byte)0x01 : (byte)0x00});
		stage.onSendCompletion((resultCode, stage1) -> _lambda$doSetVolumeSyncSwitchCmd$9(syncSwitchOnOff, flowobj, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

    private void doSetUserEQSwitchCmd(FlowObj flowobj, boolean common, boolean preset) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.HA_USEREQ_SWITCH.getValue());
		byte[] data = new byte[1];
		// bit 0: common switch, bit 1: preset switch
		byte common1=1;
		// Worked values: common only gives 0x01, preset only 0x02, and both give 0x03. The masks
		// keep each flag in its own bit.
		data[0]=(byte)(((common? common1:0x00)&common1)|(((preset? common1:0x00)<<1)&(common1<<1)));
		stage.setRequestArray("data",data);
		stage.onSendCompletion((resultCode, stage1) -> _lambda$doSetUserEQSwitchCmd$28(common, preset, flowobj, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

	private void doSetVividPtModeCmd(FlowObj flowobj, int vprtmode) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.VIVIDPT_MODE.getValue());
		stage.setRequestArray("data",new byte[]{(byte)vprtmode});
		stage.onSendCompletion((resultCode, stage1) -> _lambda$doSetVividPtModeCmd$61(flowobj, vprtmode, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

	/**
	 * Byte order on the wire is role, left table, right table, then WNR switch.
	 */
	private void doSetVividPtGainTableCmd(FlowObj flowobj, int agentPartnerRole,int leftGainTable,int rightGainTable, int wnrswitch) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.VIVIDPT_GAINTABLE_INDEX.getValue());
		stage.setRequestArray("data",new byte[]{(byte)agentPartnerRole,(byte)leftGainTable,(byte)rightGainTable,(byte)wnrswitch});
		stage.onSendCompletion((resultCode, stage1) -> _lambda$doSetVividPtGainTableCmd$64(leftGainTable, rightGainTable, wnrswitch, agentPartnerRole, flowobj, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

	private void doSetVividPtLdnrSettingCmd(FlowObj flowobj, int restorToggle) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.VIVIDPT_LDNR_SWITCH.getValue());
		stage.setRequestArray("data",new byte[]{(byte)restorToggle});
		stage.onSendCompletion((resultCode, stage1) -> _lambda$doSetVividPtLdnrSettingCmd$59(flowobj, restorToggle, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

	private void doSetVividPtAfcSettingCmd(FlowObj flowobj, int afcswitch) {
		Context context = this.mLorvevelConnector.getLorvevelLinker().getContext();
		HaStage stage = new HaStage(mLorvevelHaMgr,context,"SET_HA_CONFIG");
		stage.setRequestUInt16("config_type",(short)ConfigType.VIVIDPT_AFC_SWITCH.getValue());
		stage.setRequestArray("data",new byte[]{(byte)afcswitch});
		stage.onSendCompletion((resultCode, stage1) -> _lambda$doSetVividPtAfcSettingCmd$57(flowobj, afcswitch, resultCode, stage1) );
		this.mLorvevelHaMgr.sendCmd(stage);
	}

    /**
     * Flag byte: bit 0 is the first switch, bit 1 the second, and bits 2-3 the level (0..3). For
     * example, 0x0D gives true, false, 3. data[1] is read unsigned (0..255).
     */
    private void _lambda$doGetAeaSettingCmd$15(FlowObj flowobj, byte resultCode, HaStage stage) {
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

    private void _lambda$doGetAfcSettingCmd$21(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte flags = stage.getResponseArray("data")[0];
            performResult(flowobj, resultCode, new LorvevelHaAfcSetting((flags & 1) > 0, (flags >> 1 & 1) > 0));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetAudiogramCmd$52(AgentPartnerEnum agentPartner, FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] payload = stage.getResponseArray("payload");
            // A payload shorter than 49 bytes (7 points x 7) throws here and fails the flow. Byte
            // 0 of each point is never read.
            LorvevelAudiogramPoint[] points = new LorvevelAudiogramPoint[7];
            // each point takes 7 bytes: a little-endian int32 at offset 1 and an int16 at offset 5
            for (int index = 0; index < 7; index++) {
                // For index 3 the offset is 21, so the frequency comes from bytes 22..25 and the
                // level from bytes 26..27.
                int offset = index * 7;
                // Raw values are scaled by 100 with integer division, so 100050 becomes 1000 and
                // the remainder is dropped.
                int frequency = Converter.bytesToInt32BE(payload[offset + 4], payload[offset + 3], payload[offset + 2],
                        payload[offset + 1]) / 100;
                int level = Converter.bytesToShort(payload[offset + 6], payload[offset + 5]) / 100;
                points[index] = new LorvevelAudiogramPoint(frequency, level);
            }
            // The partner reply only caches its points. The flow is completed only on the agent
            // reply, so the partner must be queried first.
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

    private void _lambda$doGetAvaDstCmd$50(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] typeList = stage.getResponseArray("type_list");
            List<Dst> dstList = new ArrayList<>();
            // Entries are (Type, Id) byte pairs. A trailing odd byte is ignored because the loop
            // stops at length - 1.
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
                // The first type-5 entry wins, and later ones are ignored.
                if (dst.Type == 5) {
                    peerDst = dst;
                    break;
                }
            }
            if (peerDst == null) {
                gLogger.d(TAG, "partner not existing");
            }
            // Called even when no peer was found, so a null is passed on. On success this handler
            // does not call performResult; only exceptions fail the flow.
            mLorvevelHaMgr.setAwsPeerDst(peerDst);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetBeamformingSettingCmd$19(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte flags = stage.getResponseArray("data")[0];
            performResult(flowobj, resultCode, new LorvevelBeamformingSetting((flags & 1) > 0, (flags >> 1 & 1) > 0));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetHearThroughModeCmd$53(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            // The byte is signed, so 0xFF is reported as -1.
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetHearThroughSwitchOnOffCmd$0(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetHearingTestModeOnOffCmd$48(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetHowlingDetectionSettingCmd$40(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            boolean onOff = data[0] != 0;
            // data[1..2] is a little-endian unsigned 16-bit value. Any nonzero data[0] counts as
            // on.
            int value = Converter.bytesToU16(data[2], data[1]);
            performResult(flowobj, resultCode, new LorvevelHaHowlingDetectionSetting(onOff, value));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetInearDetectionOnOffCmd$44(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetInrSettingCmd$23(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            // Two 2-byte groups. The flag byte holds the switch in bit 0 and the level in bits 1-4
            // (0..15); the following byte's low 2 bits are the mode (0..3).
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
    private void _lambda$doGetLevelIndexCmd$4(byte resultCode, HaStage stage) {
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
     * This creates the cached volume setting and mModeMaxCount. The level index and sync switch
     * handlers dereference that object, so this reply must be handled first.
     */
    private void _lambda$doGetLevelModeMaxCountCmd$2(byte resultCode, HaStage stage) {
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
     * Same ordering rule as the level index handler: it depends on the object created by the max
     * count reply.
     */
    private void _lambda$doGetLevelSyncSwitchCmd$3(byte resultCode, HaStage stage) {
        try {
            byte syncSwitch = stage.getResponseArray("data")[0];
            mLorvevelHaVolumeLevelSetting.setLevelSyncSwitchOnOff(syncSwitch != 0);
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    private void _lambda$doGetMicControlChannelCmd$46(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            performResult(flowobj, resultCode, Integer.valueOf(stage.getResponseArray("data")[0]));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetMixModeSettingCmd$32(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            LorvevelHaMixModeParameter[] parameters = new LorvevelHaMixModeParameter[3];
            // three 3-byte entries; the first entry uses a different bit layout in its flag byte
            for (int index = 0; index < 3; index++) {
                if (index == 0) {
                    int offset = index * 3;
                    byte flags = data[offset];
                    boolean flag0 = (flags & 1) > 0;
                    // In the first entry, flags 1..4 come from bits 3..6, and bits 1-2 are not
                    // read.
                    boolean flag1 = (flags >> 3 & 1) > 0;
                    boolean flag2 = (flags >> 4 & 1) > 0;
                    boolean flag3 = (flags >> 5 & 1) > 0;
                    boolean flag4 = (flags >> 6 & 1) > 0;
                    byte firstValue = data[offset + 1];
                    offset += 2;
                    byte secondValue = data[offset];
                    // The argument order places flag3 before firstValue and flag2 after it. The
                    // else branch uses the same order, so both branches must be kept in step.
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
     * Failures here are only logged, and the flow gets no fail result. The setting list is
     * replaced before any table request goes out, so the replies fill a fresh list.
     */
    private void _lambda$doGetModeIndexCmd$11(FlowObj flowobj, Context context, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            int modeIndex = 0;
            mRunningModeIndex = data[0];
            mLorvevelHaSpecificModeSettingList = new LinkedList<>();
            if (flowobj.getMsgID() == LorvevelMessageID.HA_SPECIFIC_MODE_SETTING) {
                Object requested = flowobj.getParameter().get("KEY_HA_MODE_INDEX");
                if (requested != null) {
                    // Masked to 0..255 so that a negative Integer still compares against 255.
                    int requestedIndex = ((Integer) requested).intValue() & 0xff;
                    // 255 requests every mode
                    if (requestedIndex == 255) {
                        // Depends on mModeMaxCount from an earlier max count reply. With 0, no
                        // table request is sent.
                        for (; modeIndex < mModeMaxCount; modeIndex++) {
                            doGetSpecificModeTableCmd(flowobj, context, modeIndex);
                        }
                    } else {
                        // If KEY_HA_MODE_INDEX is absent, no table request is sent at all.
                        doGetSpecificModeTableCmd(flowobj, context, requestedIndex);
                    }
                }
            } else if (flowobj.getMsgID() == LorvevelMessageID.HA_RUNNING_SPECIFIC_MODE_SETTING) {
                // mRunningModeIndex comes from a signed byte, so 0x80 and above become negative
                // indexes.
                doGetSpecificModeTableCmd(flowobj, context, mRunningModeIndex);
            }
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

    private void _lambda$doGetMpoAdjustmentSettingCmd$42(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte flags = stage.getResponseArray("data")[0];
            performResult(flowobj, resultCode, new LorvevelHaMpoAdjustmentSetting((flags & 1) > 0, flags >> 1));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetPuretoneGeneratorCmd$30(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            byte flags = data[0];
            boolean firstSwitch = (flags & 1) > 0;
            boolean secondSwitch = (flags >> 1 & 1) > 0;
            // Layout: flags, first frequency as little-endian u16 in bytes 1-2, first level, then
            // the second frequency in bytes 4-5 and the second level in byte 6.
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

    private void _lambda$doGetSidetoneAfcSettingCmd$84(FlowObj flowobj, byte resultCode, HaStage stage) {
        try {
            byte flags = stage.getResponseArray("data")[0];
            performResult(flowobj, resultCode, new LorvevelHaAfcSetting((flags & 1) > 0, (flags >> 1 & 1) > 0));
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(flowobj, e.getMessage());
        }
    }

    private void _lambda$doGetSidetoneBeamformingSettingCmd$82(FlowObj flowobj, byte resultCode, HaStage stage) {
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
    private void _lambda$doGetSidetoneLevelIndexCmd$69(byte resultCode, HaStage stage) {
        try {
            byte[] data = stage.getResponseArray("data");
            byte firstIndex = data[0];
            byte secondIndex = data[1];
            mLorvevelSidetoneVolumeLevelSetting.setLevelIndex(firstIndex, secondIndex);
        } catch (Exception e) {
            gLogger.e(e);
        }
    }

}
