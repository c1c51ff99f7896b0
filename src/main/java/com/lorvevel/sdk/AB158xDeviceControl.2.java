package com.lorvevel.sdk;

import android.content.Context;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libmmi158x.Utility.KeyActionUtility;
import com.lorvevel.libmmi158x.stage.MmiStage;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.message.LorvevelConversationDenoisingSetting;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.ArrayList;
import java.util.List;

/**
 * Device control for 158x chips. Each doXxxCmd builds an MmiStage named after the device command,
 * fills in its request fields, registers a completion callback and sends it. Each callback turns
 * any exception into a failure result carrying the exception message.
 */
public class AB158xDeviceControl extends SDKBaseControl
        implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {

    protected String TAG = "AB158xDeviceControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    LorvevelConnector mLorvevelConnector;
    LorvevelMmiMgr158x mLorvevelMmiMgr158x;
    LorvevelSDK mLorvevelSDK;

    /**
     * Gesture settings collected from the left and right reads, or copied from the last applied
     * set.
     */
    List<LorvevelGestureInfo> mGotDynamicLRGestureSetting;
    /**
     * Settings requested by a set, copied into the collected list once the reload completes.
     */
    List<LorvevelGestureInfo> mToSetDynamicLRGestureSetting;

    private void doGetGroupChatContextInfoCmd(FlowObj obj, int groupIndex) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "GROUP_CHAT_GET_GROUP_CONTEXT");
        // The cast keeps only the low 8 bits, so group index 256 is sent as 0.
        stage.setRequestUInt8("group_index", (byte) groupIndex);
        stage.onSendCompletion((status, stage1) -> _lambda$doGetGroupChatContextInfoCmd$19(groupIndex, obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doGetGroupChatListInfoCmd(FlowObj obj) {
        // The shortened response timeout applies to every command sent through this manager until
        // the completion callback below restores it.
        mLorvevelMmiMgr158x.setRespTimeout(500);
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "GROUP_CHAT_CAPABILITY");
        stage.onSendCompletion((status, stage1) -> _lambda$doGetGroupChatListInfoCmd$18(obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doGetLeAudioBisStateCmd(FlowObj obj) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_GET_BIS_STATE");
        stage.onSendCompletion((status, stage1) -> _lambda$doGetLeAudioBisStateCmd$16(obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doPlayLeAudioBisIndexCmd(FlowObj obj, int index) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_PLAY_BIS_BY_INDEX");
        // The index goes out as a full 32-bit field, with no narrowing.
        stage.setRequestUInt32("bis_index", index);
        stage.onSendCompletion((status, stage1) -> _lambda$doPlayLeAudioBisIndexCmd$13(obj, index, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doPlayLeAudioBisSubGroupCmd(FlowObj obj, LorvevelLeAudioSubGroup subGroup) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_PLAY_BIS");
        stage.setRequestUInt8("sub_group_idx", (byte) subGroup.index);
        stage.onSendCompletion((status, stage1) -> _lambda$doPlayLeAudioBisSubGroupCmd$12(obj, subGroup, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doResetLeAudioBisCmd(FlowObj obj) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_BIS_RESET");
        stage.onSendCompletion((status, stage1) -> _lambda$doResetLeAudioBisCmd$15(obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doScanLeAudioBroadcastSourceBisCmd(FlowObj obj, int mode) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_SCAN_BROADCAST_SOURCE");
        stage.setRequestUInt8("scan_mode", (byte) mode);
        stage.onSendCompletion((status, stage1) -> _lambda$doScanLeAudioBroadcastSourceBisCmd$10(obj, mode, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doSelectLeAudioBroadcastSourceCmd(FlowObj obj, LorvevelLeAudioBroadcastSource source) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_SELECT_BROADCAST_SOURCE");
        // the device expects the address bytes in reverse order
        stage.setRequestUInt8("source_bd_addr_0", source.getAddr()[5]);
        stage.setRequestUInt8("source_bd_addr_1", source.getAddr()[4]);
        stage.setRequestUInt8("source_bd_addr_2", source.getAddr()[3]);
        stage.setRequestUInt8("source_bd_addr_3", source.getAddr()[2]);
        stage.setRequestUInt8("source_bd_addr_4", source.getAddr()[1]);
        stage.setRequestUInt8("source_bd_addr_5", source.getAddr()[0]);
        // The casts keep only the low 8 bits, so 0x1FF goes out as 0xFF.
        stage.setRequestUInt8("source_addr_type", (byte) source.getAddrType());
        stage.setRequestUInt8("source_adv_sid", (byte) source.getAdvertisingSid());
        stage.onSendCompletion((status, stage1) -> _lambda$doSelectLeAudioBroadcastSourceCmd$11(obj, source, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doSetGroupChatInfoActiveSwitchCmd(FlowObj obj, int groupIndex, int switchVal) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "GROUP_CHAT_SET_ACTIVE");
        stage.setRequestUInt8("group_index", (byte) groupIndex);
        stage.setRequestUInt8("active", (byte) switchVal);
        stage.onSendCompletion((status, stage1) -> _lambda$doSetGroupChatInfoActiveSwitchCmd$21(obj, groupIndex, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doSetLeAudioBroadcastCodeCmd(FlowObj obj, byte[] code) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_SET_BROADCAST_CODE");
        // The code bytes are sent exactly as given, and their length is not checked here.
        stage.setRequestArray("data", code);
        stage.onSendCompletion((status, stage1) -> _lambda$doSetLeAudioBroadcastCodeCmd$17(obj, code, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    private void doStopLeAudioBisCmd(FlowObj obj) {
        Context con = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, con, "LEAUDIO_STOP_BIS");
        stage.onSendCompletion((status, stage1) -> _lambda$doStopLeAudioBisCmd$14(obj, status, stage1));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    /**
     * Maps device status codes 1 to 4 to user hints. Any other value, including 0, gives "unknown
     * error".
     */
    private String getAdaptiveEqErrorMsg(byte status) {
        String errorMsg = "";
        switch (status) {
            case 1:
                errorMsg = "Please turn on Adaptive EQ.";
                break;

            case 2:
                errorMsg = "Please turn off ANC.";
                break;
            case 3:
                errorMsg = "Please check partner status.";
                break;

            case 4:
                errorMsg = "Please check feature enable status.";
                break;

            default:
                errorMsg = "unknown error";
                break;
        }

        return errorMsg;
    }

    /**
     * Only status 0 gives true; the raw status goes along with the flag.
     */
    private void _lambda$doAddGroupChatInfoCmd$20(FlowObj obj, byte status, MmiStage stage) {
        Boolean result = false;
        if (status == 0x00) {
            result = true;
        }
        try {
            performResult(obj, status, result);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * The requested group index is echoed back as the result; nothing is read from the response.
     */
    private void _lambda$doDeleteGroupChatInfoCmd$22(FlowObj obj, int groupIndex, byte status, MmiStage stage) {
        try {
            performResult(obj, status, groupIndex);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doGetConversationDenoisingSettingCmd$6(FlowObj obj, byte status, MmiStage stage) {
        try {
            // The response must hold at least 3 bytes: [0] is the switch (only 0x01 means on), [1]
            // is a status separate from the command status, and [2] is the level. A shorter array
            // throws, and the error is reported as a failure.
            byte[] ConversationDenoisingSetting = stage.getResponseArray("dsp_realtime_ambient_ctrl_dynamic_resp");

            boolean switchOn = (ConversationDenoisingSetting[0] == 0x01);
            byte status1 = ConversationDenoisingSetting[1];
            byte level = ConversationDenoisingSetting[2];

            LorvevelConversationDenoisingSetting lorvevelConversationDenoisingSetting = new LorvevelConversationDenoisingSetting(switchOn, status1, level);
            performResult(obj, status, lorvevelConversationDenoisingSetting);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * Left-side callback. It only appends the parsed gestures to mGotDynamicLRGestureSetting and
     * reports no result; the right-side callback finishes the request using the combined list.
     */
    private void _lambda$doGetDynamicLGestureStatusCmd$0(FlowObj obj, byte status, MmiStage stage) {
        try {
            byte[] payload = stage.getResponseArray("payload");

            // Set the parameters before generating the default or parsed list, since both are
            // produced right after.
            KeyActionUtility.setParam(false, false);

            List<LorvevelGestureInfo> result = new ArrayList<>();

            // An empty payload yields the default gesture list instead of a parsed one.
            if (payload.length == 0) {
                result = KeyActionUtility.genDefaultResult();
            } else {
                result = KeyActionUtility.parseKeyMap(Converter.bytes2HexStrWithoutSeparator(payload));
            }

            // These callbacks only append to the list and never clear it.
            for (LorvevelGestureInfo gestureInfo : result) {
                mGotDynamicLRGestureSetting.add(gestureInfo);
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doGetDynamicRGestureStatusCmd$1(FlowObj obj, byte status, MmiStage stage) {
        try {
            byte[] payload = stage.getResponseArray("payload");

            KeyActionUtility.setParam(false, true);

            List<LorvevelGestureInfo> result = new ArrayList<>();

            if (payload.length == 0) {
                result = KeyActionUtility.genDefaultResult();
            } else {
                result = KeyActionUtility.parseKeyMap(Converter.bytes2HexStrWithoutSeparator(payload));
            }

            for (LorvevelGestureInfo gestureInfo : result) {
                mGotDynamicLRGestureSetting.add(gestureInfo);
            }

            // The flow must carry KEY_DYNAMIC_LR_GESTURE as an Integer; if it is missing, unboxing
            // throws and the request fails through the catch below.
            int checkLRGestureValue = (Integer) mLorvevelSDK.mRunningFlow.getParameter().get("KEY_DYNAMIC_LR_GESTURE");
            List<LorvevelGestureInfo> slectedGestureSetting = new ArrayList<>();
            // This placeholder is replaced on every path that reaches the update below. Paths that
            // find no match return early.
            LorvevelGestureMsg lorvevelGestureMsg = new LorvevelGestureMsg(null);
            // 255: all gestures, 254: even gesture ids, 253: odd gesture ids, otherwise a single gesture id
            if (checkLRGestureValue == 255) {
                gLogger.d(TAG, "state = GetDynamicLRGestureInfo: return all gesture info: " + getGestureInfoListString(mGotDynamicLRGestureSetting));
                lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(mGotDynamicLRGestureSetting));
            } else if (checkLRGestureValue == 254 || checkLRGestureValue == 253) {
                boolean matchEven = checkLRGestureValue == 254;
                for (LorvevelGestureInfo gestureInfo : mGotDynamicLRGestureSetting) {
                    if (gestureInfo.getGestureId() % 2 == ((matchEven) ? 0 : 1)) {
                        // Only the gesture and action ids are copied into new objects, so stored
                        // entries are never returned.
                        LorvevelGestureInfo newGesture = new LorvevelGestureInfo();
                        newGesture.setGestureId(gestureInfo.getGestureId());
                        newGesture.setActionId(gestureInfo.getActionId());
                        slectedGestureSetting.add(newGesture);
                    }
                }

                // An empty even or odd selection is a failure, not an empty success.
                if (slectedGestureSetting.size() > 0) {
                    gLogger.d(TAG, "state = GetDynamicLRGestureInfo: total gesture info: " +
                                   getGestureInfoListString(mGotDynamicLRGestureSetting));
                    gLogger.d(TAG, "state = GetDynamicLRGestureInfo: returned gesture info: " +
                                   getGestureInfoListString(slectedGestureSetting));
                    lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(slectedGestureSetting));
                } else {
                    String errorMsg = "It can't get corresponding dynamic LR gesture action id.";
                    gLogger.d(TAG, "error = " + errorMsg);
                    performFailResult(obj, errorMsg);
                    return;
                }
            } else {
                boolean isFound = false;
                for (LorvevelGestureInfo gestureInfo : mGotDynamicLRGestureSetting) {
                    // Only the first entry with a matching id is returned; later duplicates are
                    // ignored.
                    if (gestureInfo.getGestureId() == checkLRGestureValue) {
                        isFound = true;
                        LorvevelGestureInfo newGesture = new LorvevelGestureInfo();
                        newGesture.setGestureId(gestureInfo.getGestureId());
                        newGesture.setActionId(gestureInfo.getActionId());
                        slectedGestureSetting.add(newGesture);
                        gLogger.d(TAG, "state = GetDynamicLRGestureInfo: total gesture info: " +
                                       getGestureInfoListString(mGotDynamicLRGestureSetting));
                        gLogger.d(TAG, "state = GetDynamicLRGestureInfo: returned gesture info: " +
                                       getGestureInfoListString(slectedGestureSetting));
                        lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(slectedGestureSetting));
                        break;
                    }
                }
                if (!isFound) {
                    String errorMsg = "It can't get corresponding gesture action id.";
                    gLogger.d(TAG, "error = " + errorMsg);
                    performFailResult(obj, errorMsg);
                    return;
                }
            }

            lorvevelGestureMsg.setMessageId(LorvevelMessageID.DYNAMIC_LR_GESTURE_STATUS);
            // A false return means no update receiver is attached. It is only logged and not
            // treated as a failure.
            if (!obj.performUpdate(LorvevelStatusCode.STATUS_SUCCESS, lorvevelGestureMsg)) {
                gLogger.i(TAG, "ResultUpdate is null, it is old architecture flow.");
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * All context fields are read from the response by name. A missing field throws and is
     * reported as a failure.
     */
    private void _lambda$doGetGroupChatContextInfoCmd$19(int groupIndex, FlowObj obj, byte status, MmiStage stage) {
        try {
            short idaType = stage.getResponseUInt8("context_group_ida_type");
            byte[] ida = stage.getResponseArray("context_group_ida");
            byte[] giv = stage.getResponseArray("context_giv");
            byte[] gskd = stage.getResponseArray("context_gskd");
            byte[] gatIRK = stage.getResponseArray("context_group_irk");
            byte[] gatGroupKey = stage.getResponseArray("context_group_key");
            long aaPrime = stage.getResponseUInt32("context_aa_prime");
            byte[] name = stage.getResponseArray("context_group_name");
            // aaPrime is read unsigned into a long and then cast to int, so the bits survive but
            // values above 0x7FFFFFFF turn negative; 0xFFFFFFFF becomes -1.
            LorvevelGroupChatContextInfo result = new LorvevelGroupChatContextInfo(groupIndex, idaType, ida, giv, gskd, gatIRK, gatGroupKey, (int) aaPrime, name);
            performResult(obj, status, result);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doGetGroupChatListInfoCmd$18(FlowObj obj, byte status, MmiStage stage) {
        // The default timeout is restored first, before anything that could throw, so the
        // shortened value never outlives this command.
        mLorvevelMmiMgr158x.setRespTimeout(LorvevelMmiMgr158x.TIMEOUT_RACE_CMD_NOT_RSP);
        // Only status 0 counts as enabled; any other status reports false, and the raw status is
        // still passed on.
        Boolean isGroupChatEnabled = status == 0x00;
        try {
            performResult(obj, status, isGroupChatEnabled);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * The BIS state is read as an unsigned byte, in the range 0 to 255.
     */
    private void _lambda$doGetLeAudioBisStateCmd$16(FlowObj obj, byte status, MmiStage stage) {
        try {
            int stateType = stage.getResponseUInt8("stateType");
            performResult(obj, status, stateType);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doPlayLeAudioBisIndexCmd$13(FlowObj obj, int index, byte status, MmiStage stage) {
        try {
            performResult(obj, status, index);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doPlayLeAudioBisSubGroupCmd$12(FlowObj obj, LorvevelLeAudioSubGroup subGroup, byte status,
            MmiStage stage) {
        try {
            performResult(obj, status, subGroup);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * Runs after a reload. Only when isSetState is true does it replace the stored settings with
     * the requested ones and report those requested values. The device is not read back and the
     * status is not consulted. When isSetState is false, nothing is reported here.
     */
    private void _lambda$doReloadDynamicGestureStatusCmd$4(boolean isSetState, FlowObj obj, byte status, MmiStage stage) {
        try {
            if (isSetState) {
                mGotDynamicLRGestureSetting.clear();

                // Clearing first makes this a replacement of the stored list, not an append.
                for (int i = 0; i < mToSetDynamicLRGestureSetting.size(); i++) {
                    mGotDynamicLRGestureSetting.add(mToSetDynamicLRGestureSetting.get(i));
                }
                LorvevelGestureMsg lorvevelGestureMsg = new LorvevelGestureMsg(ConvertToGestureSettings(mToSetDynamicLRGestureSetting));
                lorvevelGestureMsg.setMessageId(LorvevelMessageID.DYNAMIC_LR_GESTURE_STATUS);
                if (!obj.performUpdate(LorvevelStatusCode.STATUS_SUCCESS, lorvevelGestureMsg)) {
                    gLogger.i(TAG, "ResultUpdate is null, it is old architecture flow.");
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doResetLeAudioBisCmd$15(FlowObj obj, byte status, MmiStage stage) {
        // Only status 0 gives true.
        Boolean isLastBisUsed = status == 0x00;
        try {
            performResult(obj, status, isLastBisUsed);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doScanLeAudioBroadcastSourceBisCmd$10(FlowObj obj, int mode, byte status, MmiStage stage) {
        try {
            performResult(obj, status, mode);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doSelectLeAudioBroadcastSourceCmd$11(FlowObj obj, LorvevelLeAudioBroadcastSource source, byte status,
            MmiStage stage) {
        try {
            performResult(obj, status, source);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doSetConversationDenoisingEqModeCmd$9(FlowObj obj, int eqMode, byte status, MmiStage stage) {
        try {
            performResult(obj, status, eqMode);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doSetConversationDenoisingPtGainLevelCmd$8(FlowObj obj, int gainLevel, byte status, MmiStage stage) {
        try {
            performResult(obj, status, gainLevel);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    /**
     * The result is always true; success or failure is carried by the status.
     */
    private void _lambda$doSetConversationDenoisingSwitchOnCmd$7(FlowObj obj, byte status, MmiStage stage) {
        try {
            performResult(obj, status, true);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doSetDynamicLRStatusCmd$5(FlowObj obj, int enable, byte status, MmiStage stage) {
        try {
            performResult(obj, status, enable);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doSetGroupChatInfoActiveSwitchCmd$21(FlowObj obj, int groupIndex, byte status, MmiStage stage) {
        try {
            performResult(obj, status, groupIndex);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doSetLeAudioBroadcastCodeCmd$17(FlowObj obj, byte[] code, byte status, MmiStage stage) {
        try {
            performResult(obj, status, code);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }

    private void _lambda$doStopLeAudioBisCmd$14(FlowObj obj, byte status, MmiStage stage) {
        // Only status 0 gives true.
        Boolean isStopSuccess = status == 0x00;
        try {
            performResult(obj, status, isStopSuccess);
        } catch (Exception e) {
            gLogger.e(e);
            performFailResult(obj, e.getMessage());
        }
    }
}
