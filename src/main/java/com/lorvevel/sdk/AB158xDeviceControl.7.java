package com.lorvevel.sdk;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.libanc.model.AncUserTriggerUtils;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelCodecConfig;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroupBisInfo;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.google.gson.Gson;
import java.util.Arrays;

/**
 * Device control that routes FlowObj requests to the MMI and ANC managers and parses LE Audio
 * broadcast payloads received as raw bytes.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {
    protected String TAG = "AB158xDeviceControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    /**
     * volatile so a write from another thread is seen without locking by execFlow and the
     * left/right role mappings.
     */
    volatile boolean mIsAgentRight;
    volatile boolean mIsPartnerExisting;

    private final String SEND_CUSTOM_CMD;
    boolean mStopAncUserTriggerResult;

    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelMmiMgr158x mLorvevelMmiMgr158x;
    LorvevelAncMgr mLorvevelAncMgr;
    LorvevelSDK mLorvevelSDK;

    @Override
    public final boolean execFlow(FlowObj obj){
        gLogger.d(TAG, "function = execFlow");
        gLogger.d(TAG, "execFlow: " + obj.getFlowEnum());
        obj.setPartnerExisting(mIsPartnerExisting);
        gLogger.d(TAG, "variable = " + new Gson().toJson(obj));
        // A flow that runs its own execution returns here, and only when performExecution is false
        // does the switch below run. Partner state is set first so either path sees it.
        if (obj.performExecution()) {
            return true;
        } else {
            gLogger.i(TAG, "FlowExecution is null, it is old architecture flow.");
        }
        switch (obj.getFlowEnum()) {
            case GET_DEVICE_INFO:
                doGetDeviceInfo(obj);
                break;
            case GET_ANC_SETTINGS:
                doGetAncSettings(obj);
                break;
            case GET_AUTO_PLAY_PAUSE_STATUS:
                doGetAutoPlayPauseStatus(obj);
                break;
            case GET_AUTO_POWER_OFF_STATUS:
                doGetAutoPowerOffStatus(obj);
                break;
            case GET_MULTI_AI_STATUS:
                doGetMultiAiStatus(obj);
                break;
            case GET_FIND_MY_BUDS:
                doGetFindMyBuds(obj);
                break;
            case GET_GESTURE_STATUS:
                doGetGestureStatus(obj);
                break;
            case GET_RUNNING_OTA_INFO:
                doGetRunningOTAInfo(obj);
                break;
            case GET_TWS_CONNECT_STATUS:
                doGetTwsConnectStatus(obj);
                break;
            case GET_SEALING_STATUS:
                doGetSealingStatus(obj);
                break;
            case GET_SEALING_STATUS_WITH_MUSIC:
                doGetSealingStatusWithMusic(obj);
                break;
            case GET_BATTERY_INFO:
                doGetBatteryInfo(obj);
                break;
            case GET_SMART_SWITCH_STATUS:
                doGetSmartSwitchStatus(obj);
                break;
            case GET_TOUCH_STATUS:
                doGetTouchStatus(obj);
                break;
            // In an enum switch, case labels name enum constants, so this is the flow enum's
            // SEND_CUSTOM_CMD, not the String field of the same name.
            case SEND_CUSTOM_CMD:
                doSendCustomCommand(obj);
                break;
            case GET_SHARE_MODE_STATE:
                doGetShareModeState(obj);
                break;
            case GET_SIDETONE_STATUS:
                doGetSidetoneStatus(obj);
                break;
            case GET_GAME_CHAT_MIX_RATIO:
                doGetGameChatMixRatio(obj);
                break;
            case GET_GAME_MIC_VOLUME:
                doGetGameMicVolume(obj);
                break;
            case GET_DYNAMIC_LR_STATUS:
                doGetDynamicLRStatus(obj);
                break;
            case GET_ADVANCED_PASSTHROUGH_STATUS:
                doGetAdvancedPassthroughStatus(obj);
                break;
            case GET_ENVIRONMENT_DETECTION_INFO:
                doGetEnvironmentDetectionInfo(obj);
                break;
            case GET_ENVIRONMENT_DETECTION_STATUS:
                doGetEnvironmentDetectionStatus(obj);
                break;
            case GET_EAR_CANAL_COMPENSATION_STATUS:
                doGetEarCanalCompensationStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                doGetAdaptiveEqDetectionStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                doGetAdaptiveEqDetectionRuntimeStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_INDEX:
                doGetAdaptiveEqInfo(obj);
                break;
            case GET_FULL_ADAPTIVE_ANC_STATUS:
                doGetFullAdaptiveAncStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                doGetAdaptiveEqOutOfEarDetectionStatus(obj);
                break;
            case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                doGetAdaptiveEqSuspendUpdateStatus(obj);
                break;
            case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                doGetFullAdaptiveAncPerformance(obj);
                break;
            case GET_WIND_INFO:
                doGetWindInfo(obj);
                break;
            case GET_AUDIO_FEATURE_CAPABILITY:
                doGetAudioFeatureCapability(obj);
                break;
            case GET_NVKEY_RESP_NVID:
                doGetNvkeyInfo(obj);
                break;
            case GET_WIND_DETECTION_STATUS:
                doGetWindDetectionStatus(obj);
                break;
            case SET_DEVICE_NAME:
                doSetDeviceName(obj);
                break;
            case SET_ANC_SETTINGS:
                doSetAncSettings(obj);
                break;
            case SET_AUTO_PLAY_PAUSE_STATUS:
                doSetAutoPlayPauseStatus(obj);
                break;
            case SET_AUTO_POWER_OFF_STATUS:
                doSetAutoPowerOffStatus(obj);
                break;
            case SET_MULTI_AI_STATUS:
                doSetMultiAiStatus(obj);
                break;
            case SET_FIND_MY_BUDS:
                doSetFindMyBuds(obj);
                break;
            case SET_GESTURE_STATUS:
                doSetGestureStatus(obj);
                break;
            case RESET_GESTURE_STATUS:
                doResetGestureStatus(obj);
                break;
            case SET_SMART_SWITCH_STATUS:
                doSetSmartSwitchStatus(obj);
                break;
            case SET_TOUCH_STATUS:
                doSetTouchStatus(obj);
                break;
            case SET_SHARE_MODE:
                doSetShareMode(obj);
                break;
            case SET_SIDETONE_STATUS:
                doSetSidetoneStatus(obj);
                break;
            case SET_GAME_CHAT_MIX_RATIO:
                doSetGameChatMixRatio(obj);
                break;
            case SET_GAME_MIC_VOLUME:
                doSetGameMicVolume(obj);
                break;
            case SET_ADVANCED_PASSTHROUGH_STATUS:
                doSetAdvancedPassthroughStatus(obj);
                break;
            case START_ANC_USER_TRIGGER:
                doStartAncUserTrigger(obj);
                break;
            case STOP_ANC_USER_TRIGGER:
                doStopAncUserTrigger(obj);
                break;
            case RESTORE_ANC_USER_TRIGGER_COEF:
                doRestoreAncUserTriggerCoef(obj);
                break;
            case UPDATE_ANC_USER_TRIGGER_COEF:
                doUpdateAncUserTriggerCoef(obj);
                break;
            case SET_ENVIRONMENT_DETECTION_STATUS:
                doSetEnvironmentDetectionStatus(obj);
                break;
            case SET_EAR_CANAL_COMPENSATION_STATUS:
                doSetEarCanalCompensationStatus(obj);
                break;
            case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                doSetAdaptiveEqDetectionStatus(obj);
                break;
            case SET_FULL_ADAPTIVE_ANC_STATUS:
                doSetFullAdaptiveAncStatus(obj);
                break;
            case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                doSetAdaptiveEqOutOfEarDetectionStatus(obj);
                break;
            case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                doSetAdaptiveEqSuspendUpdateStatus(obj);
                break;
            case SET_NVKEY_RESP_NVID:
                doSetNvkeyInfo(obj);
                break;
            case SUSPEND_DSP:
                doSuspendDsp(obj);
                break;
            case RESUME_DSP:
                doResumeDsp(obj);
                break;
            case SET_WIND_DETECTION_STATUS:
                doSetWindDetectionStatus(obj);
                break;
            case SET_PURE_ANC_GAIN:
                doSetPureAncGain(obj);
                break;
            // Unlisted flows do nothing, and the method still returns true.
            default:
                break;
        }

        return true;
    }

    public final LorvevelLeAudioBroadcastSource genBisBroadcastSource(byte[] data) {
        LorvevelLeAudioBroadcastSource src = new LorvevelLeAudioBroadcastSource();
        try {
            // Fixed layout: 6 scan status, 7 address type, 8..13 address, 14 SID, 15 RSSI, 16 info
            // length, 17 onward info.
            byte status = data[6];
            byte type = data[7];
            byte[] address = Arrays.copyOfRange(data, 8, 14);
            // The address is stored reversed, and that reversed order is what gets formatted as
            // colon-separated hex.
            reverse(address);
            src.scanStatus = status;
            gLogger.d(TAG, "scanStatus= " + src.scanStatus);
            src.addrType = type;
            gLogger.d(TAG, "addrType= " + src.addrType);
            src.addr = address;
            src.addrStr = Converter.byte2HexStr(src.addr, ":");
            gLogger.d(TAG, "addrStr= " + src.addrStr);
            byte sid = data[14];
            src.advertisingSid = sid;
            gLogger.d(TAG, "advertisingSid= " + src.advertisingSid);

            byte rssi = data[15];
            src.rssi = rssi;
            gLogger.d(TAG, "rssi= " + src.rssi);

            byte length = data[16];
            gLogger.d(TAG, "data length= " + length);
            // length is signed, so 0 or anything from 0x80 up leaves pbpInfo null. The copy takes
            // every byte from offset 17 to the end of the array, not just length bytes.
            if (length > 0) {
                byte[] infoData = Arrays.copyOfRange(data, 17, data.length);
                gLogger.d(TAG, "data= " + Converter.byte2HexStr(infoData));
                src.pbpInfo = getPBPInfo(infoData);
            } else {
                src.pbpInfo = null;
            }
        } catch (Exception e) {
            gLogger.e(e);
        }

        return src;
    }

    public final LorvevelCodecConfig genBisCodecConfig(byte[] codec) {
        LorvevelCodecConfig cc = new LorvevelCodecConfig();
        int length = codec[0];
        byte type = codec[1];
        // Walks length/type/value entries. codec[0] and codec[1] are the first entry's length and
        // type. Each value is consumed by a fixed width for its type (1, 1 or 2 bytes), and then
        // the next length/type pair follows. Example {2,1,3, 2,2,1, 3,4,0x28,0x00}: samplingRate
        // 3, frameDuration 1, frameSize from the last two bytes, and i ends at 10.
        for (int i = 2; i < codec.length; ) {
            byte[] value = null;
            switch (type) {
                case 1:
                    value = Arrays.copyOfRange(codec, i, i + 1);
                    cc.samplingRate = value[0];
                    i++;
                    break;
                case 2:
                    value = Arrays.copyOfRange(codec, i, i + 1);
                    cc.frameDuration = value[0];
                    i++;
                    break;
                case 4:
                    value = Arrays.copyOfRange(codec, i, i + 2);
                    // The second byte is handed to bytesToU16 first. Arrays.copyOfRange pads with
                    // a zero if only one byte is left.
                    cc.frameSize = Converter.bytesToU16(value[1], value[0]);
                    i += 2;
                    break;
                default:
                    // An unknown type pushes i past the end, so that entry and every later one are
                    // skipped.
                    i = i + codec.length;
                    break;
            }
            // A new header is read only while bytes remain. If i sits on the last index, codec[i +
            // 1] throws ArrayIndexOutOfBoundsException, which is not caught in this method;
            // genBisGroup catches it.
            if (value != null && i < codec.length) {
                length = codec[i];
                type = codec[i + 1];
                i += 2;
            }
        }
        return cc;
    }

    public final LorvevelLeAudioGroup genBisGroup(byte[] data) {
        LorvevelLeAudioGroup g = new LorvevelLeAudioGroup();
        try {
            byte status = data[6];
            g.syncStatus = status;
            byte index = data[7];
            // Counts are signed bytes, so values 0x80 and above are negative and the array
            // creation throws. The catch then returns g as built so far, and subgroups not reached
            // stay null in the array.
            g.subGroups = new LorvevelLeAudioSubGroup[index];
            // Each subgroup from offset 8: index byte, 5-byte codec id, codec config length and
            // bytes, metadata length, then the optional BIS block (count, then index, length and
            // data for each BIS).
            for (int i = 0, pos = 8; i < index; i++) {
                LorvevelLeAudioSubGroup sg = new LorvevelLeAudioSubGroup();
                byte sgIndex = data[pos];
                sg.index = sgIndex;
                byte codec_id[] = Arrays.copyOfRange(data, pos + 1, pos + 6);
                sg.codecId = codec_id;
                byte cc_length = data[pos + 6];
                pos = pos + 7;
                if (cc_length > 0) {
                    byte[] ccData = Arrays.copyOfRange(data, pos, pos + cc_length);
                    sg.codecConfig = genBisCodecConfig(ccData);
                    pos = pos + cc_length;
                }
                // pos advances past this byte alone, and the byte after it is taken as the BIS
                // count.
                byte metadata_length = data[pos];
                pos = pos + 1;
                // BIS entries are only parsed when this byte is non-zero
                if (metadata_length > 0) {
                    byte biSubGroupCount = data[pos];
                    pos = pos + 1;
                    sg.bisInfos = new LorvevelLeAudioSubGroupBisInfo[biSubGroupCount];
                    for (int j = 0; j < biSubGroupCount; j++) {
                        LorvevelLeAudioSubGroupBisInfo bi = new LorvevelLeAudioSubGroupBisInfo();
                        byte biIndex = data[pos];
                        bi.index = biIndex;
                        byte cc_l = data[pos + 1];
                        pos = pos + 2;
                        if (cc_l > 0) {
                            byte[] infoData = Arrays.copyOfRange(data, pos, pos + cc_l);
                            bi.channelCodecData = infoData;
                            pos = pos + cc_l;
                        }
                        sg.bisInfos[j] = bi;
                    }
                }
                g.subGroups[i] = sg;
            }
        } catch (Exception e) {
            gLogger.e(e);
        }

        return g;
    }

    public final void doSetNvkeyInfo(FlowObj flowObj) {
        gLogger.d(TAG, "doSetNvkey-begin");
        LorvevelNvkeyInfo nvkeyInfo = (LorvevelNvkeyInfo) flowObj.getParameter().get("KEY_NVKEY_RESP_NVID_INFO");
        // Maps a left/right request onto agent or partner: the agent is picked only when the
        // requested side is the agent's side. Left requested with the agent on the right (true ==
        // true) gives PARTNER; left requested with the agent on the left (true == false) gives
        // AGENT.
        AgentPartnerEnum agentPartnerEnum = nvkeyInfo.getIsLeftRole() == mIsAgentRight ? AgentPartnerEnum.PARTNER : AgentPartnerEnum.AGENT;
        mLorvevelMmiMgr158x.setNvkeyInfo(agentPartnerEnum, nvkeyInfo.getNvkeyId(), nvkeyInfo.getPayload());
        gLogger.d(TAG, "doSetNvkey-end");
    }

    public final void doSetPureAncGain(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetPureAncGain-begin");
        // These casts unbox the stored Object: the map must hold a Double for the gain and an
        // Integer for the sync mode, or a ClassCastException is thrown. The gain goes out in
        // hundredths of a dB, truncated toward zero: -3.456 dB becomes -345. Values beyond about
        // ±327.67 dB wrap in the short.
        double db = (double) (flowObj.getParameter().get("ANC_PASSTHRU_GAIN"));
        int byteSyncOnOff = (int) (flowObj.getParameter().get("ANC_SYNC_MODE"));
        // -1 goes out as byte 0xFF; any other value is cut to its low 8 bits.
        if (byteSyncOnOff != -1) {
            mLorvevelMmiMgr.setAncPassThruGain((short) (db * 100), (byte) byteSyncOnOff, true);
        } else {
            mLorvevelMmiMgr.setAncPassThruGain((short) (db * 100), (byte) -1, true);
        }
        gLogger.d(TAG, "function = doSetPureAncGain-end");
    }

    public final void doSetShareMode(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetShareMode-begin");
        // The map must hold a Byte under this key for the cast to succeed.
        byte byteOnOff = (byte) (flowObj.getParameter().get("SHARE_MODE_ONOFF"));
        mLorvevelMmiMgr1568.setShareMode(byteOnOff);
        gLogger.d(TAG, "function = doSetShareMode-end");
    }

    public final void doSetSidetoneStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSidetoneStatus-begin");
        LorvevelSidetoneInfo info = (LorvevelSidetoneInfo) flowObj.getParameter().get("KEY_SIDETONE_INFO");
        // State and level go out as two separate commands, state first.
        mLorvevelMmiMgr1568.setSidetoneState(info.isOn());
        mLorvevelMmiMgr1568.setSidetoneLevel(info.getLevel());
        gLogger.d(TAG, "function = doSetSidetoneStatus-end");
    }

    public final void doSetSmartSwitchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetSmartSwitchStatus-begin");
        int switchStatus = (int) (flowObj.getParameter().get("SMART_SWITCH_STATUS"));
        // 1 turns game mode off and 2 turns it on; any other value sends nothing.
        if (switchStatus == 0x01) {
            mLorvevelMmiMgr.setGameModeState(false);
        } else if (switchStatus == 0x02) {
            mLorvevelMmiMgr.setGameModeState(true);
        }
        gLogger.d(TAG, "function = doSetSmartSwitchStatus-end");
    }

    public final void doSetTouchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetTouchStatus-begin");
        int touchStatus = (int) (flowObj.getParameter().get("TOUCH_STATUS"));
        // Only 0 and 1 send a command; other values are ignored.
        if (touchStatus == 0x00) {
            mLorvevelMmiMgr1568.setTouchStatus(false);
        } else if (touchStatus == 0x01) {
            mLorvevelMmiMgr1568.setTouchStatus(true);
        }
        gLogger.d(TAG, "function = doSetTouchStatus-end");
    }

    public final void doSetWindDetectionStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = doSetWindDetectionStatus-begin");
        int windDetectionStatus = (int) flowObj.getParameter().get("KEY_WIND_DETECTION_STATUS");
        // Only 0 and 1 send a command; other values are ignored.
        if (windDetectionStatus == 0x00) {
            mLorvevelAncMgr.setWindDetectionStatus(false);
        } else if (windDetectionStatus == 0x01) {
            mLorvevelAncMgr.setWindDetectionStatus(true);
        }
        gLogger.d(TAG, "function = doSetWindDetectionStatus-end");
    }

    public final void doStartAncUserTrigger(FlowObj flowObj) {
        gLogger.d(TAG, "doStartAncUserTrigger-begin");
        String input_path = (String) flowObj.getParameter().get("ANC_USER_TRIGGER_INPUT_PATH");
        String output_path = (String) flowObj.getParameter().get("ANC_USER_TRIGGER_OUTPUT_PATH");

        // The checks run in order, and each failure cancels the flow and returns before
        // startAncUserTrigger. Partner presence is checked first, and only when the ANC manager
        // asks for it; then file init, then the parameter file check.
        if (getLorvevelAncMgr().checkPartnerStatusBeforeAncUserTrigger() && !mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "StartAncUserTrigger: " + "ANC user trigger init fail, please check partner is connected.");
            updateCancelResult(flowObj, "ANC user trigger init fail, please check partner is connected.");
            return;
        } else {
            if (AncUserTriggerUtils.init(input_path, output_path) == false) {
                StringBuilder sb = new StringBuilder();
                sb.append("ANC user trigger init fail, ");
                sb.append(AncUserTriggerUtils.gAncUserTriggerErrorMsg);
                gLogger.d(TAG, "StartAncUserTrigger: " + sb.toString());
                updateCancelResult(flowObj, sb.toString());
                return;
            } else {
                // The library version is only logged.
                int result = AncUserTriggerUtils.getLibVersion();
                gLogger.d(TAG, "lib_version = " + result);
                result = AncUserTriggerUtils.checkInputParaFile();
                gLogger.d(TAG, "check_file_status = " + result);
                // 1 means bad parameters and 2 a version mismatch in the parameter file; any other
                // value continues to the start.
                if (result == 1) {
                    updateCancelResult(flowObj, "ANC user trigger init fail, parameters error in ut_para.txt file.");
                    return;
                } else if (result == 2) {
                    updateCancelResult(flowObj, "ANC user trigger init fail, version error in ut_para.txt file.");
                    return;
                }
            }
        }

        mLorvevelAncMgr.startAncUserTrigger(mIsPartnerExisting, mIsAgentRight);
        gLogger.d(TAG, "doStartAncUserTrigger-end");
    }

    public final void doStopAncUserTrigger(FlowObj flowObj) {
        gLogger.d(TAG, "doStopAncUserTrigger-begin");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);

        // No stop command is sent here. The outcome comes from mStopAncUserTriggerResult, which
        // this method reads but does not change.
        if (mStopAncUserTriggerResult) {
            msg.setMsgContent(true);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        } else {
            updateCancelResult(flowObj, "ANC user trigger isn't running.");
        }

        gLogger.d(TAG, "doStopAncUserTrigger-end");
    }

    public final void doStopLeAudioBisFlow(FlowObj flowObj){
        gLogger.d(TAG, "doStopLeAudioBis-begin");
        doStopLeAudioBisCmd(flowObj);
        gLogger.d(TAG, "doStopLeAudioBis-end");
    }


    public final void doSuspendDsp(FlowObj flowObj) {
        gLogger.d(TAG, "doSuspendDsp-begin");
        boolean isLeftRole = (boolean) flowObj.getParameter().get("KEY_DSP_SUSPEND_LEFT_ROLE");
        // Same left/right to agent/partner mapping as doSetNvkeyInfo: the agent is picked only
        // when the requested side is the agent's side.
        AgentPartnerEnum agentPartnerEnum = isLeftRole == mIsAgentRight ? AgentPartnerEnum.PARTNER : AgentPartnerEnum.AGENT;
        mLorvevelMmiMgr158x.suspendDsp(agentPartnerEnum);
        gLogger.d(TAG, "doSuspendDsp-end");
    }

    public final void doUpdateAncUserTriggerCoef(FlowObj flowObj) {
        gLogger.d(TAG, "doUpdateAncUserTriggerCoef-begin");

        AncUserTriggerSettings ancUserTriggerSettings = new AncUserTriggerSettings();
        // The unaware-threshold keys feed the ANC offsets. The map values must be Integer for
        // these and byte[] for the coefficients.
        ancUserTriggerSettings.setLeftAncOffset((int) flowObj.getParameter().get("LEFT_USER_UNAWARE_THRESHOLD"));
        ancUserTriggerSettings.setRightAncOffset((int) flowObj.getParameter().get("RIGHT_USER_UNAWARE_THRESHOLD"));
        ancUserTriggerSettings.setLeftAncData((byte[]) flowObj.getParameter().get("LEFT_USER_TRIGGER_COEF"));
        ancUserTriggerSettings.setRightAncData((byte[]) flowObj.getParameter().get("RIGHT_USER_TRIGGER_COEF"));

        mLorvevelAncMgr.updateAncUserTriggerCoef(mIsPartnerExisting, ancUserTriggerSettings);

        gLogger.d(TAG, "doUpdateAncUserTriggerCoef-end");
    }

}
