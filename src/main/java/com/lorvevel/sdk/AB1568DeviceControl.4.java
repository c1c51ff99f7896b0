package com.lorvevel.sdk;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.libanc.model.AncUserTriggerUtils;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.model.KeyActionInfo;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelCodecConfig;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroupBisInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.google.gson.Gson;
import java.util.Arrays;
import java.util.List;

public class AB1568DeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelAncListener {
    protected String TAG = AB1568DeviceControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelSDK mLorvevelSDK;
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelAncMgr mLorvevelAncMgr;
    /**
     * These volatile flags are written and read from different threads, such as the flow caller
     * and listener callbacks.
     */
    volatile boolean mIsAgentRight;

    volatile boolean mIsPartnerExisting;
    volatile boolean mIsSetPartnerMultiAi;
    volatile int mSetAiIndex;
    boolean mStopAncUserTriggerResult;

    @Override
    public final boolean execFlow(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "execFlow");
        gLogger.d(TAG, "execFlow: " + flowObj.getFlowEnum());
        flowObj.setPartnerExisting(mIsPartnerExisting);
        gLogger.d(TAG, "variable = " + new Gson().toJson(flowObj));
        if (flowObj.performExecution()) return true;

        gLogger.i(TAG, "FlowExecution is null, it is old architecture flow.");
        // Flows not listed here fall through the default and do nothing, yet execFlow still
        // returns true.
        switch (flowObj.getFlowEnum()) {
            case GET_DEVICE_INFO:
                doGetDeviceInfo(flowObj);
                break;
            case GET_ANC_SETTINGS:
                doGetAncSettings(flowObj);
                break;
            case GET_AUTO_PLAY_PAUSE_STATUS:
                doGetAutoPlayPauseStatus(flowObj);
                break;
            case GET_AUTO_POWER_OFF_STATUS:
                doGetAutoPowerOffStatus(flowObj);
                break;
            case GET_MULTI_AI_STATUS:
                doGetMultiAiStatus(flowObj);
                break;
            case GET_FIND_MY_BUDS:
                doGetFindMyBuds(flowObj);
                break;
            case GET_GESTURE_STATUS:
                doGetGestureStatus(flowObj);
                break;
            case GET_RUNNING_OTA_INFO:
                doGetRunningOTAInfo(flowObj);
                break;
            case GET_TWS_CONNECT_STATUS:
                doGetTwsConnectStatus(flowObj);
                break;
            case GET_SEALING_STATUS:
                doGetSealingStatus(flowObj);
                break;
            case GET_BATTERY_INFO:
                doGetBatteryInfo(flowObj);
                break;
            case GET_SMART_SWITCH_STATUS:
                doGetSmartSwitchStatus(flowObj);
                break;
            case GET_TOUCH_STATUS:
                doGetTouchStatus(flowObj);
                break;
            case SEND_CUSTOM_CMD:
                doSendCustomCommand(flowObj);
                break;
            case GET_SHARE_MODE_STATE:
                doGetShareModeState(flowObj);
                break;
            case GET_SIDETONE_STATUS:
                doGetSidetoneStatus(flowObj);
                break;
            case GET_GAME_CHAT_MIX_RATIO:
                doGetGameChatMixRatio(flowObj);
                break;
            case GET_GAME_MIC_VOLUME:
                doGetGameMicVolume(flowObj);
                break;
            case GET_ADVANCED_PASSTHROUGH_STATUS:
                doGetAdvancedPassthroughStatus(flowObj);
                break;
            case GET_ENVIRONMENT_DETECTION_INFO:
                doGetEnvironmentDetectionInfo(flowObj);
                break;
            case GET_ENVIRONMENT_DETECTION_STATUS:
                doGetEnvironmentDetectionStatus(flowObj);
                break;
            case GET_EAR_CANAL_COMPENSATION_STATUS:
                doGetEarCanalCompensationStatus(flowObj);
                break;

            case SET_DEVICE_NAME:
                doSetDeviceName(flowObj);
                break;
            case SET_ANC_SETTINGS:
                doSetAncSettings(flowObj);
                break;
            case SET_AUTO_PLAY_PAUSE_STATUS:
                doSetAutoPlayPauseStatus(flowObj);
                break;
            case SET_AUTO_POWER_OFF_STATUS:
                doSetAutoPowerOffStatus(flowObj);
                break;
            case SET_MULTI_AI_STATUS:
                doSetMultiAiStatus(flowObj);
                break;
            case SET_FIND_MY_BUDS:
                doSetFindMyBuds(flowObj);
                break;
            case SET_GESTURE_STATUS:
                doSetGestureStatus(flowObj);
                break;
            case RESET_GESTURE_STATUS:
                doResetGestureStatus(flowObj);
                break;
            case SET_SMART_SWITCH_STATUS:
                doSetSmartSwitchStatus(flowObj);
                break;
            case SET_TOUCH_STATUS:
                doSetTouchStatus(flowObj);
                break;
            case SET_SHARE_MODE:
                doSetShareMode(flowObj);
                break;
            case SET_SIDETONE_STATUS:
                doSetSidetoneStatus(flowObj);
                break;
            case SET_GAME_CHAT_MIX_RATIO:
                doSetGameChatMixRatio(flowObj);
                break;
            case SET_GAME_MIC_VOLUME:
                doSetGameMicVolume(flowObj);
                break;
            case SET_ADVANCED_PASSTHROUGH_STATUS:
                doSetAdvancedPassthroughStatus(flowObj);
                break;
            case START_ANC_USER_TRIGGER:
                doStartAncUserTrigger(flowObj);
                break;
            case STOP_ANC_USER_TRIGGER:
                doStopAncUserTrigger(flowObj);
                break;
            case RESTORE_ANC_USER_TRIGGER_COEF:
                doRestoreAncUserTriggerCoef(flowObj);
                break;
            case UPDATE_ANC_USER_TRIGGER_COEF:
                doUpdateAncUserTriggerCoef(flowObj);
                break;
            case SET_ENVIRONMENT_DETECTION_STATUS:
                doSetEnvironmentDetectionStatus(flowObj);
                break;
            case SET_EAR_CANAL_COMPENSATION_STATUS:
                doSetEarCanalCompensationStatus(flowObj);
                break;
            default:
                break;
        }
        return true;
    }
    private final String SEND_CUSTOM_CMD;

    public final void doSetGestureStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetGestureStatus-begin");
        final List<LorvevelGestureSettings> gestureSettings = (List) flowObj.getParameter().get("GESTURELIST");
        gLogger.d(TAG, "state = " + "From API: gesture info: " + getGestureInfoListString(ConvertToGestureInfo(gestureSettings)));
        gLogger.d(TAG, "state = " + "Got Before: gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));

        // KeyActionInfo is shared static state. The requested gestures are staged first, then
        // merged with the last read table before setKeyMap sends it.
        KeyActionInfo.setToSetGestureSetting(ConvertToGestureInfo(gestureSettings));
        // Without a partner, the request is cancelled when the check on the staged list fails.
        if (!mIsPartnerExisting && !IsSetGestureToExistChannel(KeyActionInfo.getToSetGestureSetting())) {
            gLogger.d(TAG, "error = " + "SetGestureStatus: SetGestureInfo to partner; but partner does not exist.");
            updateCancelResult(flowObj, "SetGestureInfo to partner; but partner does not exist.");
            return;
        }

        // keep the previously read gestures that the caller did not override
        for (int i = 0; i < KeyActionInfo.getGotGestureSetting().size(); i++) {
            boolean contains = false;
            for (int j = 0; j < gestureSettings.size(); j++) {
                if (gestureSettings.get(j).getGestureId() == KeyActionInfo.getGotGestureSetting().get(i).getGestureId()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                KeyActionInfo.addToSetGestureSetting(KeyActionInfo.getGotGestureSetting().get(i));
            }
        }
        gLogger.d(TAG, "state = " + "To set after Combined: gesture info: " + getGestureInfoListString(KeyActionInfo.getToSetGestureSetting()));
        gLogger.d(TAG, "state = " + "mIsPartnerExisting: " + mIsPartnerExisting);
        mLorvevelMmiMgr.setKeyMap(true, mIsPartnerExisting);
        gLogger.d(TAG, "function = " + "doSetGestureStatus-end");
    }

    public final void doSetTouchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetTouchStatus-begin");
        int status = (int) flowObj.getParameter().get("TOUCH_STATUS");
        // Only 0 and 1 are acted on. Any other value sends nothing and reports nothing here.
        switch (status) {
            case 0:
                mLorvevelMmiMgr1568.setTouchStatus(false);
                break;
            case 1:
                mLorvevelMmiMgr1568.setTouchStatus(true);
                break;
        }
        gLogger.d(TAG, "function = " + "doSetTouchStatus-end");

    }

    public final void doSetShareMode(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetShareMode-begin");
        // The parameter must be a boxed Byte; an Integer here throws ClassCastException.
        byte status = (byte) flowObj.getParameter().get("SHARE_MODE_ONOFF");
        mLorvevelMmiMgr1568.setShareMode(status);
        gLogger.d(TAG, "function = " + "doSetShareMode-end");

    }

    public final void doSetGameChatMixRatio(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetGameChatMixRatio-begin");
        int ratio = (int) flowObj.getParameter().get("KEY_GAME_CHAT_MIX_RATIO");
        // Accepts 0..20 inclusive; 21 or -1 cancels the flow with the value in the message.
        if ((ratio > 20) || (ratio < 0)) {
            String errorMsg = String.format("SetGameChatMixRatio: invalid value = %d.", ratio);
            gLogger.d(TAG, "error = " + errorMsg);
            updateCancelResult(flowObj, errorMsg);
            return;
        }
        mLorvevelMmiMgr1568.setGameChatMixRatio(ratio);
        gLogger.d(TAG, "function = " + "doSetGameChatMixRatio-end");
    }

    public final void doSetGameMicVolume(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetGameMicVolume-begin");
        int vol = (int) flowObj.getParameter().get("KEY_GAME_MIC_VOLUME");
        // Accepts 0..100 inclusive; anything outside cancels before any command is sent.
        if ((vol > 100) || (vol < 0)) {
            String errorMsg = String.format("SetGameMicVolume: invalid value = %d.", vol);
            gLogger.d(TAG, "error = " + errorMsg);
            updateCancelResult(flowObj, errorMsg);
            return;
        }
        mLorvevelMmiMgr1568.setGameMicVolume(vol);
        gLogger.d(TAG, "function = " + "doSetGameMicVolume-end");
    }


    public final void doSetSmartSwitchStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetSmartSwitchStatus-begin");
        int status = (int) flowObj.getParameter().get("SMART_SWITCH_STATUS");

        // 1 turns game mode off and 2 turns it on. Other values send nothing.
        if (status == 1) {
            mLorvevelMmiMgr.setGameModeState(false);
        } else if (status == 2) {
            mLorvevelMmiMgr.setGameModeState(true);
        }

        gLogger.d(TAG, "function = " + "doSetSmartSwitchStatus-end");
    }



    public final void doStartAncUserTrigger(FlowObj flowObj) {
        gLogger.d(TAG, "doStartAncUserTrigger-begin");
        String inputParaPath = (String) flowObj.getParameter().get("ANC_USER_TRIGGER_INPUT_PATH");
        String outDataPath = (String) flowObj.getParameter().get("ANC_USER_TRIGGER_OUTPUT_PATH");

        // The partner check runs before init, so a missing partner cancels before the input and
        // output paths are touched.
        if (getLorvevelAncMgr().checkPartnerStatusBeforeAncUserTrigger() && !mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "StartAncUserTrigger: ANC user trigger init fail, please check partner is connected.");
            updateCancelResult(flowObj, "ANC user trigger init fail, please check partner is connected.");
            return;
        }
        boolean init_result = AncUserTriggerUtils.init(inputParaPath, outDataPath);
        if (!init_result) {
            String errorMsg = "ANC user trigger init fail, " + AncUserTriggerUtils.gAncUserTriggerErrorMsg;
            gLogger.d(TAG, "StartAncUserTrigger: " + errorMsg);
            updateCancelResult(flowObj, errorMsg);
            return;
        }
        int version = AncUserTriggerUtils.getLibVersion();
        gLogger.d(TAG, "lib_version = " + version);
        int check_file_status = AncUserTriggerUtils.checkInputParaFile();
        gLogger.d(TAG, "check_file_status = " + check_file_status);
        // Status 1 means a parameter error and 2 a version error in ut_para.txt. Any other status
        // goes on to start the trigger.
        if (check_file_status == 1) {
            updateCancelResult(flowObj, "ANC user trigger init fail, parameters error in ut_para.txt file.");
            return;
        } else if (check_file_status == 2) {
            updateCancelResult(flowObj, "ANC user trigger init fail, version error in ut_para.txt file.");
            return;
        }
        // The agent side is passed along with the partner flag so the manager can address each
        // earbud.
        mLorvevelAncMgr.startAncUserTrigger(mIsPartnerExisting, mIsAgentRight);
        gLogger.d(TAG, "doStartAncUserTrigger-end");
    }

    public final void doUpdateAncUserTriggerCoef(FlowObj flowObj) {
        gLogger.d(TAG, "doUpdateAncUserTriggerCoef-begin");
        // All four keys must be present. Unboxing a missing threshold throws NullPointerException.
        AncUserTriggerSettings settings = new AncUserTriggerSettings();
        settings.setLeftAncOffset((int) flowObj.getParameter().get("LEFT_USER_UNAWARE_THRESHOLD"));
        settings.setRightAncOffset((int) flowObj.getParameter().get("RIGHT_USER_UNAWARE_THRESHOLD"));
        settings.setLeftAncData((byte[]) flowObj.getParameter().get("LEFT_USER_TRIGGER_COEF"));
        settings.setRightAncData((byte[]) flowObj.getParameter().get("RIGHT_USER_TRIGGER_COEF"));
        mLorvevelAncMgr.updateAncUserTriggerCoef(mIsPartnerExisting, settings);
        gLogger.d(TAG, "doUpdateAncUserTriggerCoef-end");
    }

    public final void doStopAncUserTrigger(FlowObj flowObj) {
        gLogger.d(TAG, "doStopAncUserTrigger-begin");

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
        // Nothing is sent to the device here. The result reflects only the flag's current value.
        if (mStopAncUserTriggerResult) {
            lorvevelBaseMsg.setMsgContent(true);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            updateCancelResult(flowObj, "ANC user trigger isn't running.");
        }
        gLogger.d(TAG, "doStopAncUserTrigger-end");
    }


    public final void doSetMultiAiStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetMultiAiStatus-begin");
        // Stored in a volatile field so listener callbacks on another thread see this index. It is
        // later narrowed to a byte, so 256 is sent as 0.
        mSetAiIndex = (int) flowObj.getParameter().get("MULTIAI");  //set ai index
        gLogger.d(TAG, "variable = " + "Ai index: " + mSetAiIndex);
        // Only earbuds need a partner; other device types go ahead without one.
        if (mLorvevelSDK.getDeviceType() == DeviceType.EARBUDS &&
                !mIsPartnerExisting) {
            updateCancelResult(flowObj, "Partner is not found.");
            gLogger.d(TAG, "error = " + "doSetMultiAiStatus: Partner is not found.");
            gLogger.d(TAG, "function = " + "doSetMultiAiStatus-end");
            return;
        }

        // Cleared before sending, so a true left from an earlier request is not mistaken for this
        // one.
        mIsSetPartnerMultiAi = false;
        this.mLorvevelMmiMgr.setVaIndex((byte) mSetAiIndex, mIsPartnerExisting);
        gLogger.d(TAG, "function = " + "doSetMultiAiStatus-end");
    }

    public final void doSetSidetoneStatus(FlowObj flowObj) {
        gLogger.d(TAG, "function = " + "doSetSidetoneStatus-begin");
        LorvevelSidetoneInfo sidetoneInfo = (LorvevelSidetoneInfo) flowObj.getParameter().get("KEY_SIDETONE_INFO");
        // State and level go out as two separate commands, state first. A null info throws before
        // either is sent.
        mLorvevelMmiMgr1568.setSidetoneState(sidetoneInfo.isOn());
        mLorvevelMmiMgr1568.setSidetoneLevel(sidetoneInfo.getLevel());
        gLogger.d(TAG, "function = " + "doSetSidetoneStatus-end");
    }

    public final void doSetLeAudioBroadcastCodeFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doSetLeAudioBroadcastCode-begin");
        byte[] codeBytes = (byte[]) flowObj.getParameter().get("KEY_BROADCAST_CODE");
        doSetLeAudioBroadcastCodeCmd(flowObj, codeBytes);
        gLogger.d(TAG, "doSetLeAudioBroadcastCode-end");
    }

    public final void doStopLeAudioBisFlow(FlowObj flowObj) {
        gLogger.d(TAG, "doStopLeAudioBis-begin");
        doStopLeAudioBisCmd(flowObj);
        gLogger.d(TAG, "doStopLeAudioBis-end");
    }

    /**
     * Reads a scan report whose fields start at offset 6; the first six bytes are not read here.
     * Errors are logged and the partly filled source is returned.
     */
    public final LorvevelLeAudioBroadcastSource genBisBroadcastSource(byte[] data) {
        LorvevelLeAudioBroadcastSource broadcastSource = new LorvevelLeAudioBroadcastSource();
        try {
            byte status = data[6];
            byte addrType = data[7];
            // The six address bytes arrive least significant first. They are reversed so addrStr
            // prints most significant first, colon separated.
            byte[] addrByte = Arrays.copyOfRange(data, 8, 14);//reverse
            reverse(addrByte);
            broadcastSource.scanStatus = status;
            gLogger.d(TAG, "scanStatus= " + broadcastSource.scanStatus);
            broadcastSource.addrType = addrType;
            gLogger.d(TAG, "addrType= " + broadcastSource.addrType);
            broadcastSource.addr = addrByte;
            broadcastSource.addrStr = Converter.byte2HexStr(addrByte, ":");
            gLogger.d(TAG, "addrStr= " + broadcastSource.addrStr);
            byte sid = data[14];
            broadcastSource.advertisingSid = sid;
            gLogger.d(TAG, "advertisingSid= " + broadcastSource.advertisingSid);
            // rssi is kept as a signed byte, so readings of 0x80 and above come out negative.
            byte rssi = data[15];
            broadcastSource.rssi = rssi;
            gLogger.d(TAG, "rssi= " + broadcastSource.rssi);
            int len1 = data[16];
            gLogger.d(TAG, "data length= " + len1);
            // A positive length only gates parsing. Everything from offset 17 to the end of the
            // array goes to getPBPInfo, not just len1 bytes.
            if (len1 > 0) {
                byte[] pbpData = Arrays.copyOfRange(data, 17, data.length);
                gLogger.d(TAG, "data= " + Converter.byte2HexStr(pbpData));
                broadcastSource.pbpInfo = getPBPInfo(pbpData);
            } else {
                broadcastSource.pbpInfo = null;
            }
        } catch (Exception e) {
            gLogger.e(e);
        }
        return broadcastSource;
    }


    /**
     * Layout from offset 6: sync status, subgroup count, then for each subgroup an index byte, a
     * 5-byte codec id, a config length, the config bytes, a metadata length and, if that length is
     * nonzero, a BIS list. Any read past the end or negative size lands in the catch, and the
     * partly filled group is still returned.
     */
    public final LorvevelLeAudioGroup genBisGroup(byte[] data) {
        LorvevelLeAudioGroup group = new LorvevelLeAudioGroup();
        try {
            byte status = data[6];
            group.syncStatus = status;
            byte subGroupCnt = data[7];
            group.subGroups = new LorvevelLeAudioSubGroup[subGroupCnt];
            int idx = 8;
            for (int i = 0; i < subGroupCnt; i++) {
                LorvevelLeAudioSubGroup subGroup = new LorvevelLeAudioSubGroup();
                byte bisIdx = data[idx];
                subGroup.index = bisIdx;
                // With idx = 8 and a config length of 6, the codec id is bytes 9..13, the length
                // is at 14, the config is 15..20 and the metadata length is at 21.
                subGroup.codecId = Arrays.copyOfRange(data, idx + 1, idx + 6);
                byte cfgLen = data[idx + 6];
                idx += 7;
                if (cfgLen > 0) {
                    subGroup.codecConfig = genBisCodecConfig(Arrays.copyOfRange(data, idx, idx + cfgLen));
                    idx += cfgLen;
                }
                byte metaDataLen = data[idx];
                idx += 1;

                // The metadata length only decides whether a BIS list follows. idx advances by the
                // entries actually parsed, not by this length.
                if (metaDataLen > 0) {
                    byte bisCnt = data[idx];
                    idx += 1;
                    subGroup.bisInfos = new LorvevelLeAudioSubGroupBisInfo[bisCnt];
                    // Each BIS entry is an index byte, a length byte, and that many codec bytes. A
                    // zero length leaves channelCodecData unset.
                    for (int j = 0; j < bisCnt; j++) {
                        LorvevelLeAudioSubGroupBisInfo bisInfo = new LorvevelLeAudioSubGroupBisInfo();
                        bisInfo.index = data[idx];
                        byte bisDataLen = data[idx + 1];
                        idx += 2;
                        if (bisDataLen > 0) {
                            bisInfo.channelCodecData = Arrays.copyOfRange(data, idx, idx + bisDataLen);
                            idx += bisDataLen;
                        }
                        subGroup.bisInfos[j] = bisInfo;
                    }
                }
                group.subGroups[i] = subGroup;
            }

        } catch (Exception e) {
            gLogger.e(e);
        }
        return group;

    }

    /**
     * Parses a run of codec-config entries, each a length byte, a type byte and a value. The
     * length byte is never read; the value width is fixed by type (1 byte for types 1 and 2, 2
     * bytes for type 4). For example, {02,01,08, 02,02,01} gives samplingRate 0x08 and
     * frameDuration 0x01, and the loop ends at i = 6.
     */
    public final LorvevelCodecConfig genBisCodecConfig(byte[] data) {
        LorvevelCodecConfig codecConfig = new LorvevelCodecConfig();

        // each entry is a length byte, a type byte and the value
        int type = data[1];
        // i always points at the value of the current entry. After a known type, the next type
        // sits at i + 1 because the length byte at i is skipped.
        for (int i = 2; i < data.length; ) {
            byte[] byteArry = null;
            switch (type) {
                case 1://Sampling Rate
                    byteArry = Arrays.copyOfRange(data, i, i + 1);
                    codecConfig.samplingRate = byteArry[0];
                    i = i + 1;
                    break;
                case 2: //Frame Duration
                    byteArry = Arrays.copyOfRange(data, i, i + 1);
                    codecConfig.frameDuration = byteArry[0];
                    i = i + 1;
                    break;
                case 4://Frame Size
                    byteArry = Arrays.copyOfRange(data, i, i + 2);
                    // The second byte is passed first, so the two value bytes are swapped before
                    // being combined.
                    codecConfig.frameSize = Converter.bytesToU16(byteArry[1], byteArry[0]);
                    i = i + 2;
                    break;
                default:
                    // An unknown type moves i past the end. This stops parsing, and any entries
                    // after it are dropped.
                    i = i + data.length;
                    break;
            }
            if (byteArry != null) {
                // The next type is read only when bytes remain after the current value, so the
                // last entry ends the loop cleanly.
                if (i < data.length) {
                    type = data[i + 1];
                    i = i + 2;
                }
            }
        }
        return codecConfig;
    }

}
