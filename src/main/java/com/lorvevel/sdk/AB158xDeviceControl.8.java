package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelGroupChatInfo;
import com.lorvevel.sdk.api.message.LorvevelGroupChatListInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioMetadata;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The get methods that take a callback queue a FlowObj on mLorvevelSDK and return at once, except
 * getLinkHistory. None of them returns a result; the callback is handed to the flow. The class
 * also implements the MMI and ANC listener interfaces.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl,
        LorvevelMmiListener,
        LorvevelMmiListener1568,
        LorvevelMmiListener158x,
        LorvevelAncListener {

    protected String TAG = "AB158xDeviceControl";

    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    /**
     * Volatile so that a write from another thread is seen by the next read in getAdaptiveEqInfo
     * without locking.
     */
    volatile boolean mIsPartnerExisting;
    LorvevelAncSettings mSdkAncSettings;
    LorvevelSDK mLorvevelSDK;
    LorvevelDevice mLorvevelDevice;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelMmiMgr158x mLorvevelMmiMgr158x;
    LorvevelAncMgr mLorvevelAncMgr;

    public final LorvevelMmiMgr1568 getLorvevelMmiMgr1568() {
        return this.mLorvevelMmiMgr1568;
    }

    public final LorvevelMmiMgr158x getLorvevelMmiMgr158x() {
        return this.mLorvevelMmiMgr158x;
    }

    public final LorvevelAncMgr getLorvevelAncMgr() {
        return this.mLorvevelAncMgr;
    }

    /**
     * Parses a group chat list reply into header counts plus one LorvevelGroupChatInfo per 49-byte
     * record.
     */
    public final LorvevelGroupChatListInfo genGroupChatListInfo(byte[] msgData) {

        LorvevelGroupChatListInfo groupChatListInfo = new LorvevelGroupChatListInfo();

        try {
            byte[] msgDataPayload = msgData;
            // Bytes 0 to 5 are skipped. maxGroupNum is at offset 6 and currentGroupNum at offset
            // 7.
            int msgDataPayloadIndex = 6;

            byte maxGroupNum = msgDataPayload[msgDataPayloadIndex++];
            gLogger.d(TAG, "maxGroupNum = " + maxGroupNum);

            byte currentGroupNum = msgDataPayload[msgDataPayloadIndex++];
            gLogger.d(TAG, "currentGroupNum = " + currentGroupNum);

            List<LorvevelGroupChatInfo> groupChatInfoList = new ArrayList<>();
            // Each record is 49 bytes: role, groupIndex, packed and state (1 byte each), localGcid
            // and gchGcid (4 each), maxSpeaker (1), reserved (4), name (32). The header takes
            // offsets 6 and 7, so records start at 8, 57, 106 and so on. The loop checks only
            // where a record starts, so a short tail either throws on a single-byte read or is
            // zero-filled by copyOfRange.
            while (msgDataPayloadIndex < msgData.length) {
                byte role = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "role = " + role);

                byte groupIndex = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "groupIndex = " + groupIndex);

                byte packed = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "packed = " + packed);

                byte state = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "state = " + state);

                // The third argument is evaluated after the second, so this copies bytes [i, i+4)
                // and leaves the index at i+4. copyOfRange fills any part of that range past the
                // end with zeros instead of throwing.
                int localGcid = Converter.bytesToInt32(Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex+=4));
                gLogger.d(TAG, "localGcid = " +localGcid);

                int gchGcid = Converter.bytesToInt32(Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex+=4));
                gLogger.d(TAG, "gchGcid = " +gchGcid);

                byte maxSpeaker = msgDataPayload[msgDataPayloadIndex++];
                gLogger.d(TAG, "maxSpeaker = " + maxSpeaker);

                byte[] reservedByteArray = Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex+=4);
                String reservedHex = Converter.bytes2HexStrWithoutSeparator(reservedByteArray);
                gLogger.d(TAG, "reservedHex = " + reservedHex);

                byte[] groupNameHexByteArray = Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex+=32);
                String groupNameHex = Converter.bytes2HexStrWithoutSeparator(groupNameHexByteArray);
                gLogger.d(TAG, "groupNameHex = " + groupNameHex);
                // All 32 bytes are decoded, so zero padding stays in the string as NUL characters.
                // The string is only logged; the raw bytes go into the info object.
                String groupNameString = new String(groupNameHexByteArray, StandardCharsets.UTF_8);
                gLogger.d(TAG, "groupNameString = " + groupNameString);

                LorvevelGroupChatInfo groupChatInfo = new LorvevelGroupChatInfo(
                        role,
                        groupIndex,
                        packed,
                        state,
                        localGcid,
                        gchGcid,
                        maxSpeaker,
                        reservedByteArray,
                        groupNameHexByteArray);

                groupChatInfoList.add(groupChatInfo);
            }

            groupChatListInfo = new LorvevelGroupChatListInfo(maxGroupNum, currentGroupNum, groupChatInfoList);
        } catch (Exception e) {
            gLogger.e(e);
        }
        return groupChatListInfo;
    }

    /**
     * Parses LE Audio metadata entries starting at offset 7 into one LorvevelLeAudioMetadata per
     * entry.
     */
    public final LorvevelLeAudioMetadata[] genMetadata(byte[] msgData) {
        byte[] msgDataPayload = msgData;
        int msgDataPayloadIndex = 7;

        // Null input, or input too short to hold the count at offset 7, yields an empty array,
        // never null.
        if (msgDataPayload == null || msgDataPayload.length <= msgDataPayloadIndex) {
            return new LorvevelLeAudioMetadata[0];
        }

        // The entry count is an unsigned byte, 0 to 255. For example, 0x02 at offset 7 means two
        // entries follow, each laid out as groupEventId, dataLength, then dataLength bytes.
        int length = msgDataPayload[msgDataPayloadIndex++] & 0xFF;
        LorvevelLeAudioMetadata[] metadataArray = new LorvevelLeAudioMetadata[length];

        for (int i = 0; i < length; i++) {
            // A truncated entry header or body returns only the entries completed so far, so the
            // result can be shorter than the count.
            if (msgDataPayloadIndex + 2 > msgDataPayload.length) {
                return Arrays.copyOf(metadataArray, i);
            }
            byte groupEventId = msgDataPayload[msgDataPayloadIndex++];
            int dataLength = msgDataPayload[msgDataPayloadIndex++] & 0xFF;
            if (msgDataPayloadIndex + dataLength > msgDataPayload.length) {
                return Arrays.copyOf(metadataArray, i);
            }
            HashMap<Integer, byte[]> valueMap = new HashMap<>();
            if (dataLength > 0) {
                // The += moves the outer index past the whole entry here, so the next entry stays
                // aligned even if the inner loop below stops early.
                byte[] dataArray = Arrays.copyOfRange(msgDataPayload, msgDataPayloadIndex, msgDataPayloadIndex += dataLength);
                // The inner data is a list of L, T, V items. For example, 03 02 AA BB gives L=3,
                // T=0x02 and V={AA, BB}, stored under key 2. The loop needs at least two bytes
                // left to read L and T.
                for (int index = 0; index + 1 < dataArray.length; ) {
                    int l = dataArray[index++] & 0xFF;
                    byte t = dataArray[index++];
                    // An L of 0, or one that runs past the data, ends parsing of this entry. Items
                    // already read stay in the map.
                    if (l < 1 || index + l - 1 > dataArray.length) {
                        break;
                    }
                    // L counts the type byte, so the value holds L - 1 bytes
                    byte[] v = Arrays.copyOfRange(dataArray, index, index += l - 1);

                    // T is signed, so types 0x80 and above become negative keys; for example, 0x90
                    // becomes -112. A repeated type overwrites the earlier value.
                    valueMap.put((int) t, v);
                    gLogger.d(TAG, "L= " + l);
                    gLogger.d(TAG, "T= " + Converter.byte2HexStr(t));
                    gLogger.d(TAG, "V= " + Converter.byte2HexStr(v));
                }
            }
            LorvevelLeAudioMetadata metadata = new LorvevelLeAudioMetadata(groupEventId, valueMap);
            metadataArray[i] = metadata;
        }
        return metadataArray;
    }

    /**
     * Builds the 12-byte ANC write-back block from mSdkAncSettings, which must be set before this
     * call. Bytes 2 and 3 are always zero.
     */
    public final byte[] generateWriteBackAncData() {
        byte[] msgPost = new byte[12];

        int ancFilter = mSdkAncSettings.getAncPassthruFilter();
        double ancGain = mSdkAncSettings.getAncGain();
        double passThruGain = mSdkAncSettings.getPassthruGain();
        int mode = mSdkAncSettings.getAncMode();

        // Byte 0 flags whether any filter is selected. Byte 1 keeps only the low 8 bits of the
        // filter, so 256 is sent as 0 while the flag is still 1.
        if (ancFilter != 0)
            msgPost[0] = 0x01;
        else
            msgPost[0] = 0x00;
        msgPost[1] = (byte) (ancFilter);
        // Gains are sent in hundredths, truncated toward zero: 1.5 becomes 150 and -2.257 becomes
        // -225. The short cast wraps outside -327.68 to 327.67; for example, 400.0 gives -25536.
        msgPost[4] = Converter.shortToBytes((short) (ancGain * 100))[0];
        msgPost[5] = Converter.shortToBytes((short) (ancGain * 100))[1];
        msgPost[6] = Converter.shortToBytes((short) (passThruGain * 100))[0];
        msgPost[7] = Converter.shortToBytes((short) (passThruGain * 100))[1];
        // The mode is written as all four bytes, in the order intToByteArray returns them.
        msgPost[8] = Converter.intToByteArray(mode)[0];
        msgPost[9] = Converter.intToByteArray(mode)[1];
        msgPost[10] = Converter.intToByteArray(mode)[2];
        msgPost[11] = Converter.intToByteArray(mode)[3];
        return msgPost;
    }

    @Override
    public final void getAdaptiveEqDetectionRuntimeStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAdaptiveEqDetectionRuntimeStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqDetectionRuntimeStatusFlowObj);
    }

    @Override
    public final void getAdaptiveEqDetectionStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAdaptiveEqDetectionStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_DETECTION_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqDetectionStatusFlowObj);
    }

    @Override
    public final void getAdaptiveEqInfo(@Nullable LorvevelDeviceListener callback) {
        HashMap hashMap = new HashMap();
        // The partner flag is read once and boxed into the map when the flow is queued, so a
        // change after this call does not affect this request.
        hashMap.put("PARTNER_EXIST", mIsPartnerExisting);

        FlowObj getAdaptiveEqInfoFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_INDEX,
                LorvevelMessageID.ADAPTIVE_EQ_INDEX,
                hashMap,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqInfoFlowObj);
    }

    @Override
    public final void getAdaptiveEqOutOfEarDetectionStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAdaptiveEqOutOfEarDetectionStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqOutOfEarDetectionStatusFlowObj);

    }

    @Override
    public final void getAdaptiveEqSuspendUpdateStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAdaptiveEqSuspendUpdateStatusObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS,
                LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS,
                callback);
        mLorvevelSDK.addFlow(getAdaptiveEqSuspendUpdateStatusObj);
    }

    @Override
    public final void getAdvancedPassthroughStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj flowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ADVANCED_PASSTHROUGH_STATUS,
                LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS,
                callback
        );
        mLorvevelSDK.addFlow(flowObj);

    }

    @Override
    public final void getAncSetting(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getAncSetting-begin");
        FlowObj getAncSettingFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ANC_SETTINGS,
                LorvevelMessageID.ANC_STATUS,
                callback);

        mLorvevelSDK.addFlow(getAncSettingFlowObj);
        gLogger.d(TAG, "function = getAncSetting-end");
    }

    @Override
    public final void getAudioFeatureCapability(@Nullable LorvevelDeviceListener callback) {
        FlowObj getAudioFeatureCapabilityFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_AUDIO_FEATURE_CAPABILITY,
                LorvevelMessageID.LORVEVEL_FEATURE_CAPABILITIES,
                callback);
        mLorvevelSDK.addFlow(getAudioFeatureCapabilityFlowObj);
    }

    @Override
    public final void getAutoPlayPauseStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getAutoPlayPauseStatus");
        FlowObj getAutoPlayPauseStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_AUTO_PLAY_PAUSE_STATUS,
                LorvevelMessageID.AUTO_PAUSE,
                callback);

        mLorvevelSDK.addFlow(getAutoPlayPauseStatusFlowObj);
    }

    @Override
    public final void getAutoPowerOffStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getAutoPowerOffStatus");
        FlowObj getAutoPowerOffStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_AUTO_POWER_OFF_STATUS,
                LorvevelMessageID.AUTO_POWER_OFF,
                callback);

        mLorvevelSDK.addFlow(getAutoPowerOffStatusFlowObj);
    }

    @Override
    public final void getBatteryInfo(@Nullable LorvevelDeviceListener callback) {
        FlowObj getBatteryInfoFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_BATTERY_INFO,
                LorvevelMessageID.BATTERY_STATUS,
                callback);
        mLorvevelSDK.addFlow(getBatteryInfoFlowObj);
    }

    @Override
    public void getConversationDenoisingSetting(@Nullable LorvevelDeviceListener callback) {

        FlowObj<Object> flowObjGetConversationDenoisingSetting = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_CONVERSATION_DENOISING_SETTING,
                LorvevelMessageID.CONVERSATION_DENOISING_SETTING,
                callback);
        // Unlike the plain getters, this flow carries its own execution step and passes every
        // status update to performReadResult.
        flowObjGetConversationDenoisingSetting.setExecution(this::doGetConversationDenoisingSettingFlow);
        flowObjGetConversationDenoisingSetting.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(flowObjGetConversationDenoisingSetting);
    }

    public final LorvevelDevice getDevice() {
        return this.mLorvevelDevice;
    }

    @Override
    public final void getDeviceInfo(@Nullable LorvevelDeviceListener callback) {
        FlowObj getDeviceInfoFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_DEVICE_INFO,
                LorvevelMessageID.DEVICE_INFO,
                callback);
        mLorvevelSDK.addFlow(getDeviceInfoFlowObj);
    }

    @Override
    public void getDynamicLRGestureStatus(int packId, @Nullable LorvevelDeviceListener callback) {

        HashMap hashMap = new HashMap();
        hashMap.put("KEY_DYNAMIC_LR_GESTURE", packId);
        FlowObj<Object> getDynamicLRGestureStatusFlowObj = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_DYNAMIC_LR_GESTURE_STATUS,
                LorvevelMessageID.DYNAMIC_LR_GESTURE_STATUS,
                hashMap,
                callback);
        // Same pattern as the other flows with an execution step. packId goes into the map as a
        // boxed Integer under this key.
        getDynamicLRGestureStatusFlowObj.setExecution(this::doGetDynamicLRGestureStatusFlow);
        getDynamicLRGestureStatusFlowObj.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(getDynamicLRGestureStatusFlowObj);
    }

    @Override
    public void getDynamicLRStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getDynamicLRStatus");
        FlowObj getDynamicLRStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_DYNAMIC_LR_STATUS,
                LorvevelMessageID.DYNAMIC_LR_STATUS,
                callback);

        mLorvevelSDK.addFlow(getDynamicLRStatusFlowObj);
    }

    /**
     * Maps error codes 1 to 4 to user hints. Any other code, including 0 and negative values,
     * gives "unknown error".
     */
    public final String getEDErrorMsg(byte errorCode) {
        String errorMsg = "unknown error";
        switch (errorCode) {
            case 1:
                errorMsg = "Please turn on ANC.";
                break;
            case 2:
                errorMsg = "Please check partner status.";
                break;
            case 3:
                errorMsg = "Please check feature enable status.";
                break;
            case 4:
                errorMsg = "Please turn off PassThrough.";
                break;
            default:
                errorMsg = "unknown error";
        }
        return errorMsg;
    }

    @Override
    public final void getEarCanalCompensationStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "getEarCanalCompensationStatus-begin");
        FlowObj getEarCanalCompensationStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS,
                LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                callback);

        mLorvevelSDK.addFlow(getEarCanalCompensationStatusFlowObj);
        gLogger.d(TAG, "getEarCanalCompensationStatus-end");
    }

    @Override
    public final void getEnvironmentDetectionInfo(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getEnvironmentDetectionInfo");
        FlowObj getEnvironmentDetectionInfoFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO,
                LorvevelMessageID.ENVIRONMENT_DETECTION_INFO,
                callback);

        mLorvevelSDK.addFlow(getEnvironmentDetectionInfoFlowObj);
    }

    @Override
    public final void getEnvironmentDetectionStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getEnvironmentDetectionStatus");
        FlowObj getEnvironmentDetectionStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS,
                LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS,
                callback);

        mLorvevelSDK.addFlow(getEnvironmentDetectionStatusFlowObj);
    }

    @Override
    public final void getFindMyBuds(@Nullable LorvevelDeviceListener callback) {
        FlowObj getFindMyBudsFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_FIND_MY_BUDS,
                LorvevelMessageID.FIND_ME_STATUS,
                callback);
        mLorvevelSDK.addFlow(getFindMyBudsFlowObj);
    }

    @Override
    public final void getFullAdaptiveAncPerformance(int featureMask, @Nullable LorvevelDeviceListener callback) {
        HashMap fullAdaptiveAncInfo = new HashMap();
        fullAdaptiveAncInfo.put("KEY_FULL_ADAPTIVE_ANC_INDEX", featureMask);

        FlowObj getFullAdaptiveAncPerformanceFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_FULL_ADAPTIVE_ANC_PERFORMANCE,
                LorvevelMessageID.FULL_ADAPTIVE_ANC_PERFORMANCE,
                fullAdaptiveAncInfo,
                callback);
        mLorvevelSDK.addFlow(getFullAdaptiveAncPerformanceFlowObj);
    }

    @Override
    public final void getFullAdaptiveAncStatus(@Nullable LorvevelDeviceListener callback) {
        FlowObj getFullAdaptiveAncStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_FULL_ADAPTIVE_ANC_STATUS,
                LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS,
                callback);
        mLorvevelSDK.addFlow(getFullAdaptiveAncStatusFlowObj);

    }

    @Override
    public void getGameChatMixRatio(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getGameChatMixRatio");
        FlowObj getGameChatMixRatioFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_GAME_CHAT_MIX_RATIO,
                LorvevelMessageID.GAME_CHAT_MIX_RATIO,
                callback);

        mLorvevelSDK.addFlow(getGameChatMixRatioFlowObj);
    }

    @Override
    public void getGameMicVolume(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getGameMicVolume");
        FlowObj getGameMicVolumeFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_GAME_MIC_VOLUME,
                LorvevelMessageID.GAME_MIC_VOLUME,
                callback);

        mLorvevelSDK.addFlow(getGameMicVolumeFlowObj);
    }

    /**
     * Builds a log string such as "<GestureID,ActionID> <1,2> <3,4> ", with a trailing space. A
     * null or empty list returns the text "null", not a null reference.
     */
    public final String getGestureInfoListString(List<LorvevelGestureInfo> gestureInfoList) {
        if (gestureInfoList == null || gestureInfoList.size() == 0) {
            return "null";
        }
        String gestureInfoListString = "";
        gestureInfoListString += "<GestureID,ActionID> ";
        for (LorvevelGestureInfo lorvevelGestureInfo : gestureInfoList) {
            gestureInfoListString += "<" + lorvevelGestureInfo.getGestureId() + "," + lorvevelGestureInfo.getActionId() + "> ";
        }

        return gestureInfoListString;
    }

    @Override
    public final void getGestureStatus(int deviceRole, @Nullable LorvevelDeviceListener callback) {
        HashMap hashMap = new HashMap();
        hashMap.put("GESTURE", deviceRole);
        FlowObj getGestureStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS,
                LorvevelMessageID.GESTURE_STATUS,
                hashMap,
                callback);
        mLorvevelSDK.addFlow(getGestureStatusFlowObj);
    }

    @Override
    public void getGroupChatContextInfo(int groupChatIndex, @Nullable LorvevelDeviceListener callback) {

        HashMap hashMap = new HashMap();
        hashMap.put("KEY_GROUP_CHAT_GET_CONTEXT_INFO_GROUP_INDEX", groupChatIndex);
        FlowObj<Object> flowObjGetGroupChatContextInfo = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_GROUP_CHAT_CONTEXT_INFO,
                LorvevelMessageID.GROUP_CHAT_GET_CONTEXT_INFO,
                hashMap,
                callback);
        // The group index goes into the map as a boxed Integer, and the execution step reads the
        // request from this flow.
        flowObjGetGroupChatContextInfo.setExecution(this::doGetGroupChatContextInfoFlow);
        flowObjGetGroupChatContextInfo.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(flowObjGetGroupChatContextInfo);
    }

    @Override
    public void getGroupChatListInfo(@Nullable LorvevelDeviceListener callback) {
        FlowObj<Object> flowObjGetGroupChatListInfo = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_GROUP_CHAT_LIST_INFO,
                LorvevelMessageID.GROUP_CHAT_GET_LIST_INFO,
                callback);
        flowObjGetGroupChatListInfo.setExecution(this::doGetGroupChatListInfoFlow);
        flowObjGetGroupChatListInfo.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(flowObjGetGroupChatListInfo);
    }

    @Override
    public void getLeAudioBisState(@Nullable LorvevelDeviceListener callback) {

        FlowObj<Object> flowObjGetLeAudioBisState = new FlowObj<>(
                LorvevelSDK.FLOW_ENUM.GET_BIS_STATE,
                LorvevelMessageID.LEAUDIO_GET_BIS_STATE,
                callback);
        flowObjGetLeAudioBisState.setExecution(this::doGetLeAudioBisStateFlow);
        flowObjGetLeAudioBisState.setUpdate((flowStatus, flowObj) -> {
            performReadResult(flowStatus, flowObj);
        });
        mLorvevelSDK.addFlow(flowObjGetLeAudioBisState);
    }

    @Override
    public final void getLinkHistory(@Nullable LorvevelDeviceListener callback) {
        // No flow is queued and the callback is never invoked, so a caller waiting on it receives
        // nothing.
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void getMultiAIStatus(@Nullable LorvevelDeviceListener callback) {
        gLogger.d(TAG, "function = getMultiAIStatus-begin");
        FlowObj getMultiAIStatusFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_MULTI_AI_STATUS,
                LorvevelMessageID.MULTI_AI_STATUS,
                callback);

        mLorvevelSDK.addFlow(getMultiAIStatusFlowObj);
        gLogger.d(TAG, "function = getMultiAIStatus-end");
    }

    @Override
    public final void getNvkeyInfo(boolean leftRole, short nvKeyId, @Nullable LorvevelDeviceListener callback) {
        // nvKeyId is stored as a boxed Short and leftRole as a boxed Boolean, so whoever reads
        // these keys must cast to those types, not Integer.
        HashMap map = new HashMap();
        map.put("KEY_NVKEY_RESP_NVID_LEFT_ROLE", leftRole);
        map.put("KEY_NVKEY_RESP_NVID_ID", nvKeyId);
        FlowObj getNvkeyRespNvidFlowObj = new FlowObj(
                LorvevelSDK.FLOW_ENUM.GET_NVKEY_RESP_NVID,
                LorvevelMessageID.NVKEY_RESP_NVID,
                map,
                callback
        );
        mLorvevelSDK.addFlow(getNvkeyRespNvidFlowObj);
    }

}
