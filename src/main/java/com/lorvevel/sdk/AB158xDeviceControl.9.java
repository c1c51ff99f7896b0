package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libanc.model.AncUserTriggerSettings;
import com.lorvevel.libanc.model.EnvironmentDetectionInfo;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAdaptiveEqInfo;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelFeatureCapabilities;
import com.lorvevel.sdk.api.message.LorvevelPBPInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.AudioChannel;
import com.lorvevel.sdk.api.utils.DeviceType;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Queues request flows on the SDK and turns manager notifications into the result of the SDK's
 * running flow. Most handlers drop a notification when no flow is running.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    protected String TAG = AB158xDeviceControl.class.getSimpleName();

    volatile boolean mIsAgentRight = false;
    int mAgentAdaptiveEqIndex;
    byte _adaptive_eq_status;

    LorvevelAncSettings mSdkAncSettings;
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;
    LorvevelSDK mLorvevelSDK;
    LorvevelDevice mLorvevelDevice;
    LorvevelDevice mLorvevelDevicePartner;
    LorvevelMmiMgr158x mLorvevelMmiMgr158x;
    LorvevelAncMgr mLorvevelAncMgr;
    public final LorvevelPBPInfo getPBPInfo(byte[] byteArrayData) {
        LorvevelPBPInfo pbpInfo = new LorvevelPBPInfo();
        // A null input, or one shorter than a length byte plus a type byte, returns an info object
        // with no fields set.
        if (byteArrayData == null || byteArrayData.length < 2) {
            return pbpInfo;
        }
        // The first entry's length sits at index 0 and its type at index 1, so i starts on the
        // type byte. The value spans i+1 up to i+Llen. For example, {0x03, 0x30, 'A', 'B'} yields
        // the name "AB", and i then moves to 4, which ends the loop.
        byte Llen = byteArrayData[0], Ltype = byteArrayData[1];

        // Length-type-value entries; the length counts the type byte and the value
        int i = 1;
        while (i < byteArrayData.length) {
            // Llen is a signed byte, so any length above 127 reads as negative and stops parsing
            // here, just like an entry that runs past the end. Fields already filled are kept.
            if (Llen < 1 || i + Llen > byteArrayData.length) {
                gLogger.e(TAG, "error = invalid length: " + Llen);
                break;
            }
            byte[] Lvalue = Arrays.copyOfRange(byteArrayData, i + 1, i + Llen);
            gLogger.d(TAG, "L= " + Llen);
            gLogger.d(TAG, "T= " + Converter.byte2HexStr(Ltype));
            gLogger.d(TAG, "V= " + Converter.byte2HexStr(Lvalue));

            i = i + Llen;

            switch (Ltype) {
                case (byte) 0x16:
                    if (Lvalue.length < 2) {
                        break;
                    }
                    // Accepted only when the entry is exactly six bytes long, which leaves a
                    // five-byte value. The three id bytes are stored in the reverse of their order
                    // on the wire.
                    if (Lvalue[0] == (byte) 0x52 && Lvalue[1] == 0x18 && Llen == 6 && Lvalue.length >= 5) {
                        pbpInfo.id = new byte[]{Lvalue[4], Lvalue[3], Lvalue[2]};
                        gLogger.d(TAG, "pbpInfo.id= "+Converter.byte2HexStr(pbpInfo.id));
                    }
                    else if (Lvalue[0] == (byte) 0x56 && Lvalue[1] == 0x18 && Lvalue.length >= 3) {
                        // Only bit 0 of the third value byte is read. The other bits are ignored.
                        pbpInfo.encrypted = (Lvalue[2] & 0x01) != 0x00;
                        gLogger.d(TAG, "pbpInfo.encrypted= "+pbpInfo.encrypted);
                    }
                    break;
                case (byte) 0x30:
                    //Device Name TL
                    pbpInfo.name = new String(Lvalue, StandardCharsets.UTF_8);
                    break;
                default:
                    break;
            }
            if (Lvalue != null && i < byteArrayData.length) {
                // A lone trailing length byte with no type byte after it ends parsing, so the loop
                // never reads past the end.
                if (i + 1 >= byteArrayData.length) {
                    break;
                }
                Llen = byteArrayData[i];

                i++;
                Ltype = byteArrayData[i];
            }
        }

        return pbpInfo;
    }

    @Override
    public final void getPairingModeState(@Nullable LorvevelDeviceListener listener) {
        // The listener is never called, so a caller waiting on it gets no result.
        gLogger.e(TAG, "error = Not Support");
    }

    /**
     * Each getter only queues a flow. The flow's message id ties later notifications to that
     * request.
     */
    @Override
    public final void getRunningOTAInfo(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_RUNNING_OTA_INFO, LorvevelMessageID.FOTA_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSealingStatus(@Nullable LorvevelDeviceListener listener) { //业务触发类型，异步处理，结果会在回调函数中返回
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SEALING_STATUS, LorvevelMessageID.SEALING_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSealingStatusWithMusic(String wavPath, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> parameter = new HashMap<>();
        // The path travels as a flow parameter under "SEALING_MUSIC_PATH". This call shares the
        // sealing-status message id with the plain call and is told apart only by its flow type.
        parameter.put("SEALING_MUSIC_PATH", wavPath);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SEALING_STATUS_WITH_MUSIC, LorvevelMessageID.SEALING_STATUS, parameter, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getShareModeState(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SHARE_MODE_STATE, LorvevelMessageID.SHARE_MODE_STATE, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSidetoneState(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getSidetoneStatus");
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SIDETONE_STATUS, LorvevelMessageID.SIDETONE_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getSmartSwitchStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_SMART_SWITCH_STATUS, LorvevelMessageID.SMART_SWITCH_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getTouchStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TOUCH_STATUS, LorvevelMessageID.TOUCH_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getTwsConnectStatus(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_TWS_CONNECT_STATUS, LorvevelMessageID.TWS_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public void getWindDetectionStatus(@Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = getWindDetectionStatus");
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_WIND_DETECTION_STATUS, LorvevelMessageID.WIND_DETECTION_STATUS, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void getWindInfo(@Nullable LorvevelDeviceListener listener) {
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_WIND_INFO, LorvevelMessageID.WIND_INFO, listener);
        mLorvevelSDK.addFlow(flowObj);
    }

    @Override
    public final void notifyAdaptiveEqDetectionRuntimeStatus(byte status, byte progress) {
        gLogger.d(TAG, "notifyAdaptiveEqDetectionRuntimeStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS);

        if (status == 0) {
            lorvevelBaseMsg.setMsgContent((int) progress);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    @Override
    public final void notifyAdaptiveEqDetectionStatus(byte status, byte content) {
        gLogger.d(TAG, "notifyAdaptiveEqDetectionStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_DETECTION_STATUS);

        if (status == 0) {
            lorvevelBaseMsg.setMsgContent((int) content);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ADAPTIVE_EQ_DETECTION_STATUS) {
                // The error text is attached only for the set flow. Other flows get a bare
                // failure.
                lorvevelBaseMsg.setMsgContent(getAdaptiveEqErrorMsg(status));
            }
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    @Override
    public final void notifyAdaptiveEqIndex(AgentPartnerEnum device, byte content) {
        gLogger.d(TAG, "notifyAdaptiveEqIndex");

        FlowObj mRunningFlow = mLorvevelSDK.mRunningFlow;
        if (mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // The running flow must carry a Boolean under "PARTNER_EXIST". A missing value fails when
        // it is unboxed.
        boolean partnerExist = (Boolean) mRunningFlow.getParameter().get("PARTNER_EXIST");
        if (device == AgentPartnerEnum.AGENT) {
            if (LorvevelSDK.getInst().getDeviceType() == DeviceType.HEADSET) {
                // A headset packs both sides into one byte: the low nibble is left and the high
                // nibble is right. For example, 0x21 gives left 1 and right 2. The mask keeps the
                // sign of the byte from leaking into the right value.
                int mAdaptiveEqIndexLeft = content & 0x0F;
                int mAdaptiveEqIndexRight = (content & 0xF0) >> 4;
                LorvevelAdaptiveEqInfo info = new LorvevelAdaptiveEqInfo(mAdaptiveEqIndexLeft, mAdaptiveEqIndexRight);
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
                lorvevelBaseMsg.setMsgContent(info);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            } else if (!partnerExist) {
                // With no partner, only the agent's side is reported, and the other side is set to
                // -1.
                int mAdaptiveEqIndexLeft = mIsAgentRight ? -1 : content;
                int mAdaptiveEqIndexRight = mIsAgentRight ? content : -1;
                LorvevelAdaptiveEqInfo info = new LorvevelAdaptiveEqInfo(mAdaptiveEqIndexLeft, mAdaptiveEqIndexRight);
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
                lorvevelBaseMsg.setMsgContent(info);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            }
            // The agent's index is stored even after it has been reported, so that a later partner
            // report can be paired with it.
            mAgentAdaptiveEqIndex = content;
        } else if (device == AgentPartnerEnum.PARTNER) {
            // The partner's report completes the pair using the last stored agent index. If the
            // agent has not reported during this flow, that value is stale, or 0 at first.
            int mAdaptiveEqIndexLeft = mIsAgentRight ? content : mAgentAdaptiveEqIndex;
            int mAdaptiveEqIndexRight = mIsAgentRight ? mAgentAdaptiveEqIndex : content;
            LorvevelAdaptiveEqInfo info = new LorvevelAdaptiveEqInfo(mAdaptiveEqIndexLeft, mAdaptiveEqIndexRight);
            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_INDEX);
            lorvevelBaseMsg.setMsgContent(info);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    @Override
    public final void notifyAdaptiveEqOutOfEarDetectionStatus(AgentPartnerEnum device, byte status) {
        gLogger.d(TAG, "notifyAdaptiveEqOutOfEarDetectionStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS);

        if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS) {
            // During a set, only the partner's report completes the flow, and the agent's report
            // is ignored. During a get, the first report from either side completes it.
            if (device == AgentPartnerEnum.PARTNER) {
                lorvevelBaseMsg.setMsgContent((int) status);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
            }
        } else if (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS) {
            lorvevelBaseMsg.setMsgContent((int) status);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        }
    }

    @Override
    public final void notifyAdaptiveEqStatus(byte status, byte content) {
        gLogger.d(TAG, "notifyAdaptiveEqStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // A failed status is dropped without a result, and no result is sent on success either.
        // The value is only cached.
        if (status != 0) {
            return;
        }

        _adaptive_eq_status = content;
        if (_adaptive_eq_status != 0x01) {
            gLogger.e(TAG, "warning = adaptive EQ status is not on (0x01).");
        }
    }

    @Override
    public final void notifyAdaptiveEqSuspendUpdateStatus(byte status, byte content) {
        gLogger.d(TAG, "notifyAdaptiveEqSuspendUpdateStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADAPTIVE_EQ_SUSPENDED_UPDATE_STATUS);

        if (status == 0) {
            lorvevelBaseMsg.setMsgContent((int) content);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS) {
                lorvevelBaseMsg.setMsgContent(getAdaptiveEqErrorMsg(status));
            }
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    @Override
    public final void notifyAdvancedPassthroughOnOff(byte onoff) {
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS);
        lorvevelBaseMsg.setMsgContent((int) onoff);

        // There is no running-flow check. Only 0 and 1 count as success. Any other value is
        // reported as a failure, with the raw value still in the content.
        if (onoff == 0x00 || onoff == 0x01) {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
        }
    }

    @Override
    public final void notifyAgentIsRight(boolean right) {
        gLogger.d(TAG, "function = notifyAgentIsRight: " + right);
        // The side is recorded in every holder before the running-flow check, so it is kept even
        // when no flow is active. Channels are only reassigned while a flow runs.
        mIsAgentRight = right;
        mLorvevelMmiMgr158x.setAgentIsRight(right);

        mLorvevelSDK.gIsAgentRightSideDevice = right;

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (right == true) {
            // The partner always takes the opposite stereo channel to the agent. The partner
            // device must already exist here.
            mLorvevelDevice.setChannel(AudioChannel.STEREO_RIGHT);
            mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_LEFT);
        } else {
            mLorvevelDevice.setChannel(AudioChannel.STEREO_LEFT);
            mLorvevelDevicePartner.setChannel(AudioChannel.STEREO_RIGHT);
        }

    }

    @Override
    public final void notifyAncStatus(byte filter, short gain) {

        gLogger.d(TAG, "notifyAncStatus");

        FlowObj mRunningFlow = mLorvevelSDK.mRunningFlow;
        // During ear canal compensation only the filter is taken, and the gain is ignored.
        if (mRunningFlow != null && mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setFilter(queryCustomFilter(filter));
            return;
        }

        gLogger.d(TAG, "function = notifyAncStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // The gain arrives in hundredths. For example, -250 becomes -2.5. mSdkAncSettings must
        // already exist before an ANC status arrives.
        mSdkAncSettings.setAncGain((gain / 100.0));

        mSdkAncSettings.setAncPassthruFilter(filter);
    }

    @Override
    public final void notifyAncUserTriggerResult(AncUserTriggerSettings settings) {

        FlowObj mRunningFlow = mLorvevelSDK.mRunningFlow;
        // Results that arrive outside a user-trigger flow are dropped.
        if (mRunningFlow != null && mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.START_ANC_USER_TRIGGER) {

            LorvevelAncUserTriggerSettings setting = new LorvevelAncUserTriggerSettings();
            setting.setStatus(settings.getStatus());
            setting.setFilter(settings.getFilter());
            setting.setLeftAncOffset(settings.getLeftAncOffset());
            setting.setLeftAncData(settings.getLeftAncData());
            setting.setRightAncOffset(settings.getRightAncOffset());
            setting.setRightAncData(settings.getRightAncData());

            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
            lorvevelBaseMsg.setMsgContent(setting);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);

            // After the result is reported, fixed environment detection values go to module 300,
            // whatever the trigger returned. Both gains come out as 0.0.
            double LeftSceneDetectionGain = (Converter.bytesToShort((byte) 0x00, (byte) 0x00) / 100.0);
            double RightSceneDetectionGain = (Converter.bytesToShort((byte) 0x00, (byte) 0x00) / 100.0);
            short LeftSceneDetectionOffset = Converter.bytesToShort((byte) 0x00, (byte) 0x00);
            short RightSceneDetectionOffset = Converter.bytesToShort((byte) 0x20, (byte) 0xAC);
            EnvironmentDetectionInfo environmentDetectionInfo = new EnvironmentDetectionInfo(0x00, LeftSceneDetectionGain, RightSceneDetectionGain, LeftSceneDetectionOffset, RightSceneDetectionOffset);
            gLogger.d(TAG, "notifyUpdateDeviceData: module id = 300");
            mLorvevelAncMgr.gLorvevelAncListenerMgr.notifyUpdateDeviceData(300, environmentDetectionInfo);
        }
    }

    @Override
    public final void notifyAudioFeatureCapability(byte[] lorvevelFeatureCapabilitie) {

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelFeatureCapabilities mLorvevelFeatureCapabilities = new LorvevelFeatureCapabilities(lorvevelFeatureCapabilitie);
        // The capabilities are cached on the SDK before the result is reported, so code that runs
        // on completion can read them.
        mLorvevelSDK.gFeatureCapabilities = mLorvevelFeatureCapabilities;
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.LORVEVEL_FEATURE_CAPABILITIES);
        lorvevelBaseMsg.setMsgContent(mLorvevelFeatureCapabilities);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    @Override
    public final void notifyAutoPowerOffStatus(byte enable, int sec) {
        gLogger.d(TAG, "function = notifyAutoPowerOffStatus");

        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);
        // Seconds are turned into whole minutes by integer division. For example, 90 gives 1. The
        // enable flag is not passed on.
        lorvevelBaseMsg.setMsgContent(sec / 60);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    @Override
    public final void notifyCustomResp(byte[] data) {

        // There is no running-flow check. The raw response bytes are passed on unchanged as the
        // content.
        LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
        lorvevelBaseMsg.setMessageId(LorvevelMessageID.SEND_CUSTOM_CMD);
        lorvevelBaseMsg.setMsgContent(data);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);
    }

    @Override
    public final void notifyDeviceAddr(byte tmp_role, boolean support_dual, String addr) {
        gLogger.d(TAG, "function = notifyDeviceAddr: role: " + tmp_role + "; deviceAddr:" + addr);
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    @Override
    public final void notifyDeviceName(byte tmp_role, boolean support_double_device, boolean support_name_device, String deviceName) {
        gLogger.d(TAG, "function = notifyDeviceName: role: " + tmp_role + "; deviceName: " + deviceName + "; isDefault: " + support_name_device);

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // An empty name is skipped only when the flag is false. When the flag is true, an empty
        // name overwrites the stored one. The name must be non-null.
        if ((deviceName.length() == 0) && !support_name_device) {
            return;
        }

        // Any role other than the agent's id is treated as the partner.
        if (tmp_role == AgentPartnerEnum.AGENT.getId()) {
            mLorvevelDevice.setDeviceName(deviceName);
        } else {
            mLorvevelDevicePartner.setDeviceName(deviceName);
        }
    }

    @Override
    public void notifyDynamicLRStatus(byte enable) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.DYNAMIC_LR_STATUS);
        // The byte is passed on as an int, so values above 127 become negative.
        msg.setMsgContent((int) enable);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

}
