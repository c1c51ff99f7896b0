package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioMetadata;
import com.lorvevel.sdk.api.message.LorvevelPBPInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.AudioChannel;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Device control for the AB1568 chip. Most getters queue a flow on the shared LorvevelSDK. The
 * notify* callbacks from the MMI and ANC managers write their results into the fields below.
 */
public class AB1568DeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener , LorvevelMmiListener1568, LorvevelAncListener {

    protected String TAG = "AB1568DeviceControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelSDK mLorvevelSDK;

    /**
     * Volatile, so a value set from a manager callback is visible to reads on other threads.
     */
    volatile boolean mIsAgentRight;

    LorvevelDevice mLorvevelDevice, mLorvevelDevicePartner;
    LorvevelAncMgr mLorvevelAncMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelAncSettings mSdkAncSettings;
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;

    /**
     * Parses LE Audio metadata. Byte 7 holds the record count and records start at offset 8. Each
     * record is an id byte, a length byte, then that many bytes of length-type-value entries.
     * Input that is null, shorter than 8 bytes or has a negative count yields an empty array.
     */
    public final LorvevelLeAudioMetadata[] genMetadata(byte[] bArr) {
        if (bArr == null || bArr.length < 8 || bArr[7] < 0) {
            return new LorvevelLeAudioMetadata[0];
        }
        byte count = bArr[7];
        LorvevelLeAudioMetadata[] lorvevelLeAudioMetadataArr = new LorvevelLeAudioMetadata[count];
        int i = 8;
        for (int li = 0; li < count; li++) {
            // A record needs at least its id and length bytes. If the input runs out first, only
            // the records already parsed are returned, so the result can be shorter than the
            // count.
            if (i + 1 >= bArr.length) {
                return Arrays.copyOf(lorvevelLeAudioMetadataArr, li);
            }
            byte idVal = bArr[i];
            byte lengVal = bArr[i + 1];
            i += 2;
            HashMap hashMap = new HashMap();
            // The length is a signed byte, so 0x80..0xFF read as negative and count as no payload.
            // Then i is not advanced past any entry bytes, and the next record is read right after
            // the length byte.
            if (lengVal > 0) {
                int end = i + lengVal;
                // If a payload runs past the buffer end, the records before it are returned and
                // this one is dropped.
                if (end > bArr.length) {
                    return Arrays.copyOf(lorvevelLeAudioMetadataArr, li);
                }
                byte[] copyOfRange = Arrays.copyOfRange(bArr, i, end);
                // each entry: length (covering type and value), type, value
                int j = 0;
                while (j + 1 < copyOfRange.length) {
                    byte tempLength = copyOfRange[j];
                    byte tempType = copyOfRange[j + 1];
                    // The length byte counts the type byte plus the value. Example: 03 01 AA BB
                    // gives tempLength 3, type 0x01, value AA BB, and the next entry starts at j =
                    // 4.
                    int next = j + 1 + tempLength;
                    // A zero or negative length, or an entry that overruns the payload, ends the
                    // parse for this record. The entries already collected are kept.
                    if (tempLength < 1 || next > copyOfRange.length) {
                        break;
                    }
                    byte[] copyOfRange2 = Arrays.copyOfRange(copyOfRange, j + 2, next);
                    // A repeated type replaces the earlier value in the map.
                    hashMap.put((int) tempType, copyOfRange2);
                    LorvevelLogger gLogger = this.gLogger;
                    String str = this.TAG;
                    gLogger.d(str, "L= " + (int) tempLength);
                    gLogger.d(str, "T= " + Converter.byte2HexStr(tempType));
                    gLogger.d(str, "V= " + Converter.byte2HexStr(copyOfRange2));
                    j = next;
                }
                // The next record always starts at the end of the declared payload, even when the
                // entry loop stopped early.
                i = end;
            }
            lorvevelLeAudioMetadataArr[li] = new LorvevelLeAudioMetadata(idVal, hashMap);
        }
        return lorvevelLeAudioMetadataArr;
    }

    /**
     * Builds the 12-byte ANC write-back block from mSdkAncSettings, which must be set. Byte 0
     * flags a nonzero filter and byte 1 holds the filter's low byte. Bytes 2-3 stay zero. Bytes
     * 4-5 are ANC gain, 6-7 passthrough gain and 8-11 the mode, in the byte order of Converter.
     */
    public final byte[] generateWriteBackAncData() {
        byte[] wantData = new byte[12];
        byte[] b2s;
        int filter = (int) mSdkAncSettings.getAncPassthruFilter();
        double gain = mSdkAncSettings.getAncGain();
        double ptgain = mSdkAncSettings.getPassthruGain();
        int mode = mSdkAncSettings.getAncMode();
        if (filter != 0) {
            wantData[0] = 1;
        } else {
            wantData[0] = 0;
        }
        wantData[1] = (byte) filter;
        //gain
        b2s = Converter.shortToBytes((short) (gain * 100));
        wantData[4] = b2s[0];
        wantData[5] = b2s[1];
        //ptgain
        b2s = Converter.shortToBytes((short) (ptgain * 100));
        wantData[6] = b2s[0];
        wantData[7] = b2s[1];
        //mode
        wantData[8] = Converter.intToByteArray(mode)[0];
        wantData[9] = Converter.intToByteArray(mode)[1];
        wantData[10] = Converter.intToByteArray(mode)[2];
        wantData[11] = Converter.intToByteArray(mode)[3];
        return wantData;
    }

    /**
     * Unsupported on this chip. Methods like this one only log an error and never call the
     * listener back.
     */
    @Override
    public final void getAdaptiveEqDetectionRuntimeStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqOutOfEarDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdaptiveEqSuspendUpdateStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAdvancedPassthroughStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        // Getters like this one only build a FlowObj from a flow type, a message ID and the
        // listener, and pass it to addFlow. Nothing is written to the device here.
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ADVANCED_PASSTHROUGH_STATUS, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    public final LorvevelAncMgr getLorvevelAncMgr() {
        return this.mLorvevelAncMgr;
    }

    public final LorvevelMmiMgr1568 getLorvevelMmiMgr1568() {
        return this.mLorvevelMmiMgr1568;
    }

    @Override
    public final void getAncSetting(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getAncSetting-begin");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
        this.gLogger.d(TAG, "function = getAncSetting-end");
    }

    @Override
    public final void getAudioFeatureCapability(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getAutoPlayPauseStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getAutoPlayPauseStatus");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getAutoPowerOffStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getAutoPowerOffStatus");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_AUTO_POWER_OFF_STATUS, LorvevelMessageID.AUTO_POWER_OFF, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getBatteryInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_BATTERY_INFO, LorvevelMessageID.BATTERY_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public void getConversationDenoisingSetting(@Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    public final LorvevelDevice getDevice() {
        return this.mLorvevelDevice;
    }

    @Override
    public final void getDeviceInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_DEVICE_INFO, LorvevelMessageID.DEVICE_INFO, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public void getDynamicLRGestureStatus(int gestureID, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.e(this.TAG, "error = Not support");
    }

    @Override
    public void getDynamicLRStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.e(this.TAG, "error = Not Support");
    }

    /**
     * Maps an environment-detection status byte to a user hint. Any value outside 1..4 gives
     * "unknown error".
     */
    public final String getEDErrorMsg(byte status) {
        switch (status) {
            case 1:
                return "Please turn on ANC.";
            case 2:
                return "Please check partner status.";
            case 3:
                return "Please check feature enable status.";
            case 4:
                return "Please turn off PassThrough.";
            default:
                return "unknown error";
        }
    }

    @Override
    public final void getEarCanalCompensationStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.d(TAG, "getEarCanalCompensationStatus-begin");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS, LorvevelMessageID.ANC_USER_TRIGGER_STATUS, lorvevelDeviceListener);
        mLorvevelSDK.addFlow(lorvevelFlow);
        gLogger.d(TAG, "getEarCanalCompensationStatus-end");
    }

    @Override
    public final void getEnvironmentDetectionInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getEnvironmentDetectionInfo");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO, LorvevelMessageID.ENVIRONMENT_DETECTION_INFO, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getEnvironmentDetectionStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getEnvironmentDetectionStatus");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getFindMyBuds(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_FIND_MY_BUDS, LorvevelMessageID.FIND_ME_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getFullAdaptiveAncPerformance(int test, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void getFullAdaptiveAncStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void getGameChatMixRatio(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getGameChatMixRatio");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_GAME_CHAT_MIX_RATIO, LorvevelMessageID.GAME_CHAT_MIX_RATIO, listener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public void getGameMicVolume(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getGameMicVolume");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_GAME_MIC_VOLUME, LorvevelMessageID.GAME_MIC_VOLUME, listener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    /**
     * A null or empty list returns the literal text "null", not a null reference.
     */
    public final String getGestureInfoListString(List<LorvevelGestureInfo> gestureInfoList) {
        String gestureInfoString = "";
        if (gestureInfoList == null || gestureInfoList.size() == 0)
            return "null";

        gestureInfoString += "<GestureID,ActionID> ";
        for (LorvevelGestureInfo gestureInfo : gestureInfoList) {
            int gestureId = gestureInfo.getGestureId();
            int actionId = gestureInfo.getActionId();
            gestureInfoString += "<" + gestureId + "," + actionId + "> ";
        }

        return gestureInfoString;
    }

    @Override
    public final void getGestureStatus(int i, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The gesture ID travels to the flow under the key "GESTURE".
        hashMap.put("GESTURE", i);
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS, hashMap, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
        return;
    }

    @Override
    public void getLeAudioBisState(@Nullable LorvevelDeviceListener listener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_BIS_STATE, LorvevelMessageID.LEAUDIO_GET_BIS_STATE, listener);
        // Unlike the other getters, this flow has its own execution and its own result handler.
        lorvevelFlow.setExecution(this::doGetLeAudioBisStateFlow);
        lorvevelFlow.setUpdate(this::performReadResult);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getLinkHistory(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void getMultiAIStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getMultiAIStatus-begin");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_MULTI_AI_STATUS, LorvevelMessageID.MULTI_AI_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
        this.gLogger.d(TAG, "function = getMultiAIStatus-end");
    }

    @Override
    public void getNvkeyInfo(boolean z, short s, @Nullable LorvevelDeviceListener deviceListener) {
        gLogger.e(TAG, "Not Support");
    }

    /**
     * Reads the PBP fields out of length-type-value metadata. Input under 2 bytes returns an empty
     * LorvevelPBPInfo.
     */
    public final LorvevelPBPInfo getPBPInfo(byte[] metadata) {
        LorvevelPBPInfo lorvevelPBPInfo = new LorvevelPBPInfo();
        if (metadata == null || metadata.length < 2) {
            return lorvevelPBPInfo;
        }
        byte leng = metadata[0];
        byte type = metadata[1];
        // nextIdx points at the type byte of the current entry; leng covers type and value
        int nextIdx = 1;
        byte[] v;
        // Each pass handles one entry. Afterwards nextIdx sits on the next entry's length byte.
        // Example: 03 30 41 42 has valueStart 2, nextIdx 4, value 41 42.
        while (nextIdx < metadata.length) {
            // A zero or negative length, meaning 0x80 or above unsigned, ends parsing.
            if (leng < 1) {
                break;
            }
            int valueStart = nextIdx + 1;
            nextIdx += leng;
            // A value that runs past the end of the buffer is cut short at the end, not rejected.
            v = Arrays.copyOfRange(metadata, valueStart, Math.min(nextIdx, metadata.length));
            LorvevelLogger gLogger = this.gLogger;
            String str1 = this.TAG;
            gLogger.d(str1, "L= " + ((int) leng));
            gLogger.d(str1, "T= " + Converter.byte2HexStr(type));
            gLogger.d(str1, "V= " + Converter.byte2HexStr(v));
            switch (type) {
                case 22:
                    if (v.length < 2) {
                        break;
                    }
                    // The id is taken only when the entry length is exactly 6. Its three bytes are
                    // stored in reverse order: v[4], v[3], v[2].
                    if (v[0] == 82 && v[1] == 24 && leng == 6 && v.length >= 5) {
                        lorvevelPBPInfo.id = new byte[]{v[4], v[3], v[2]};
                        gLogger.d(str1, "pbpInfo.id= " + Converter.byte2HexStr(lorvevelPBPInfo.id));
                    } else if (v[0] == 86 && v[1] == 24 && v.length >= 3) {
                        // Only the lowest bit of v[2] sets the encrypted flag.
                        lorvevelPBPInfo.encrypted = (v[2] & (byte) 0x01) != 0;
                        gLogger.d(str1, "pbpInfo.encrypted= " + lorvevelPBPInfo.encrypted);
                    }
                    break;
                case 48:
                    // The value bytes are decoded as UTF-8 with no length check, so an empty value
                    // gives an empty name.
                    lorvevelPBPInfo.name = new String(v, StandardCharsets.UTF_8);
                    break;
            }
            // Both a length byte and a type byte must remain for another entry. Otherwise parsing
            // stops.
            if(v!= null && nextIdx + 1 < metadata.length){
                leng = metadata[nextIdx];
                nextIdx++;
                type = metadata[nextIdx];
            } else {
                break;
            }
        }
        return lorvevelPBPInfo;
    }

    @Override
    public final void getPairingModeState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void getRunningOTAInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_RUNNING_OTA_INFO, LorvevelMessageID.FOTA_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getSealingStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SEALING_STATUS, LorvevelMessageID.SEALING_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getSealingStatusWithMusic(String musicName, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void getShareModeState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SHARE_MODE_STATE, LorvevelMessageID.SHARE_MODE_STATE, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getSidetoneState(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        this.gLogger.d(TAG, "function = getSidetoneStatus");
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getSmartSwitchStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getTouchStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getTwsConnectStatus(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        FlowObj lorvevelFlow = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TWS_CONNECT_STATUS, LorvevelMessageID.TWS_STATUS, lorvevelDeviceListener);
        this.mLorvevelSDK.addFlow(lorvevelFlow);
    }

    @Override
    public final void getWindInfo(@Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void notifyAdvancedPassthroughOnOff(byte status) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS);
        lorvevelBaseMsg.setMsgContent((int) status);

        // Only 0 and 1 count as success. Any other value still goes to the listener as the message
        // content, but with STATUS_FAIL.
        if (status == 0x00 || status == 0x01) {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    @Override
    public final void notifyAgentIsRight(boolean isRight) {
        gLogger.d(TAG, "function = notifyAgentIsRight: " + isRight);
        this.mIsAgentRight = isRight;
        // The side is stored both locally and on the SDK, so code that reads either copy sees the
        // same value.
        this.mLorvevelSDK.gIsAgentRightSideDevice = isRight;
        // Channels are assigned only while a flow is running. When one is, both mLorvevelDevice and
        // mLorvevelDevicePartner must be set.
        if (this.mLorvevelSDK.mRunningFlow == null) {
            this.gLogger.d(TAG, "state = mRunningFlow is null");
        } else if (isRight) {
            // The partner always gets the opposite stereo side from the agent.
            this.mLorvevelDevice.setChannel(AudioChannel.STEREO_RIGHT);
            this.mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_LEFT);
        } else {
            this.mLorvevelDevice.setChannel(AudioChannel.STEREO_LEFT);
            this.mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_RIGHT);
        }
    }

    @Override
    public final void notifyAncStatus(byte noise, short volume) {
        gLogger.d(TAG, "notifyAncStatus");
        // During the ear-canal compensation flow, the noise byte is a filter index resolved
        // through queryCustomFilter, and the ANC settings are left untouched.
        if (this.mLorvevelSDK.mRunningFlow != null && this.mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setFilter(queryCustomFilter((int) noise));
        } else {
            this.gLogger.d(this.TAG, "function = notifyAncStatus");
            if (this.mLorvevelSDK.mRunningFlow == null) {
                this.gLogger.d(this.TAG, "state = mRunningFlow is null");
            } else {
                // The volume arrives in hundredths, the inverse of generateWriteBackAncData. For
                // example, 150 becomes a gain of 1.5. With no running flow, the update is dropped.
                this.mSdkAncSettings.setAncGain(((double) volume) / 100.0d);
                this.mSdkAncSettings.setAncPassthruFilter(noise);
            }
        }
    }
}
