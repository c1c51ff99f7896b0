package com.lorvevel.sdk;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.model.KeyActionInfo;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.message.LorvevelNvkeyInfo;
import com.lorvevel.sdk.api.message.LorvevelSealingInfo;
import com.lorvevel.sdk.api.message.LorvevelShareModeInfo;
import com.lorvevel.sdk.api.message.LorvevelSidetoneInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns device-library callbacks (MMI and ANC) into LorvevelBaseMsg results. Most callbacks do
 * nothing when mLorvevelSDK.mRunningFlow is null, so a reply that comes with no flow running is
 * dropped.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener,
        LorvevelMmiListener1568, LorvevelMmiListener158x, LorvevelAncListener {
    protected String TAG = "AB158xDeviceControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    /**
     * True when the agent is the right earbud. It decides how agent and partner replies map to
     * left and right.
     */
    volatile boolean mIsAgentRight;
    volatile boolean mIsPartnerExisting;
    /**
     * Set when the partner's reply in the multi-AI set flow succeeds. The agent's reply checks it.
     */
    volatile boolean mIsSetPartnerMultiAi;
    /**
     * The index reported back when the multi-AI set flow succeeds.
     */
    volatile int mSetAiIndex;
    /**
     * The agent's last reported AI index, compared against the partner's.
     */
    volatile int mGetAiIndex;
    /**
     * The last sidetone state reported by the device.
     */
    boolean mSidetoneIsOn;
    LorvevelAncSettings mSdkAncSettings;

    LorvevelSDK mLorvevelSDK;

    @Override
    public final void notifyIrOnOff(byte status) {
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.AUTO_PAUSE);

        // 0xFF marks a failed query. Any other non-zero value means on.
        if (status == (byte) 0xFF) {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelMsg);
            return;
        }

        boolean irOnOff = status != (byte) 0x00;
        lorvevelMsg.setMsgContent(irOnOff);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    @Override
    public final void notifyTouchOnOff(byte status) {
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.TOUCH_STATUS);
        lorvevelMsg.setMsgContent((int)status);

        // Only 0 and 1 are valid states. The raw value is still attached when reporting failure.
        if(status == 0x00 || status == 0x01) {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelMsg);
        }
    }

    @Override
    public final void notifyQueryVpLanguage(List<String> list) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    @Override
    public final void notifyReadAncNv(byte[] data) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // mSdkAncSettings must already be set. This only stores the raw data and reports nothing.
        mSdkAncSettings.setAncData(data);
    }

    @Override
    public final void notifyLeakageDetectionStatus(byte role, byte status, byte[] data, AgentPartnerEnum partner) {
        gLogger.d(TAG, "function = notifyLeakageDetectionStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // Any non-zero status fails the running flow before the data is looked at.
        if (status != (byte) 0x00) {
            String errorInfo = "Status is wrong: " + status;
            gLogger.d(TAG, "error = notifyLeakageDetectionStatus: " + errorInfo);
            updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);

            return;
        }

        // Responses with a non-zero role are ignored.
        if (role == 0x00) {
            if (data != null) {
                // Only a three-byte response that starts with 0x01 is reported. Any other non-null
                // shape gives no result at all. Byte 1 is the agent's value and byte 2 is the
                // partner's. mIsAgentRight maps them to right or left.
                if (data[0] == 0x01 && data.length == 3) {
                    LorvevelSealingInfo lorvevelSealingInfo = new LorvevelSealingInfo();

                    if (mIsAgentRight) {
                        lorvevelSealingInfo.setRightSealing((data[1] == (byte)0x00) ? 0 : data[1]);
                        lorvevelSealingInfo.setLeftSealing((data[2] == (byte)0x00) ? 0 : data[2]);
                    } else {
                        lorvevelSealingInfo.setLeftSealing((data[1] == (byte)0x00) ? 0 : data[1]);
                        lorvevelSealingInfo.setRightSealing((data[2] == (byte)0x00) ? 0 : data[2]);
                    }
                    LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
                    lorvevelMsg.setMessageId(LorvevelMessageID.SEALING_STATUS);
                    lorvevelMsg.setMsgContent(lorvevelSealingInfo);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
                }
            } else {
                gLogger.d(TAG, "error = notifyLeakageDetectionStatus: " + "Response data is invalid.");
                updateFailResult(mLorvevelSDK.mRunningFlow, "Response data is invalid.");
            }
        }
    }

    @Override
    public void notifyNvkeyInfo(byte role, byte status, short nvID, byte[] nvBuffer) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.NVKEY_RESP_NVID);

        // This is true exactly when the replying earbud is the left one. The agent gives true when
        // it is not right, and the partner gives true when the agent is right.
        boolean isLocal = role == AgentPartnerEnum.AGENT.getId() ?
                !mIsAgentRight : mIsAgentRight;
        LorvevelNvkeyInfo lorvevelNvkeyInfo = new LorvevelNvkeyInfo(isLocal, nvID, nvBuffer);

        msg.setMsgContent(lorvevelNvkeyInfo);
        // A status of 0 means success, and any other value means failure. The key info is attached
        // in both cases.
        updateResult(status == (byte) 0x00 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, msg);
    }

    @Override
    public final void notifyPartnerIsExisting(boolean isPartnerExisting) {
        gLogger.d(TAG, "function = notifyPartnerIsExisting");
        mIsPartnerExisting = isPartnerExisting;
        // Partner presence is recorded, both here and in the SDK, before the flow check. This
        // keeps it current even when no flow is running.
        mLorvevelSDK.setIsPartnerExisting(mIsPartnerExisting);

        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
        if (runningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // It is reported as a result only for the connect-status query flow.
        if (runningFlow != null &&
                runningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_TWS_CONNECT_STATUS) {
            LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
            lorvevelMsg.setMessageId(LorvevelMessageID.TWS_STATUS);
            lorvevelMsg.setMsgContent(mIsPartnerExisting);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
        }
    }

    @Override
    public final void notifyReloadNv(byte role, boolean success) {
        gLogger.d(TAG, "function = notifyReloadNv");

        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;

        if (runningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        if (runningFlow != null &&
                (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_GESTURE_STATUS
                || mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.RESET_GESTURE_STATUS)) {
            gLogger.d(TAG, "function = notifyReloadNv: " + "SetGestureInfo status: " + success
                    + "; role: " + Converter.byte2HexStr(role));
            // A result is produced only on the final reply. That is the agent's reply when there
            // is no partner, or otherwise the partner's reply. An agent reply while a partner
            // exists is ignored here.
            if (role == AgentPartnerEnum.AGENT.getId() ? !mIsPartnerExisting :
                    role == AgentPartnerEnum.PARTNER.getId()) {
                if (!success) {
                    String errorInfo = "SetGestureInfo has wrong status:" + success;
                    gLogger.d(TAG, "error = notifySetGestureInfo: " + errorInfo);
                    updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);
                } else {
                    // The pending gesture setting is kept as the current one only after the device
                    // confirms the reload.
                    KeyActionInfo.setGotGestureSetting(KeyActionInfo.getToSetGestureSetting());

                    LorvevelGestureMsg msg = new LorvevelGestureMsg(
                            ConvertToGestureSettings(KeyActionInfo.getToSetGestureSetting()));
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                }
            }
        } else if (runningFlow != null &&
                mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_MULTI_AI_STATUS) {
            // A partner success only sets a flag. The flow then finishes on the agent's success,
            // but only if there is no partner or the partner has already succeeded. So with a
            // partner present, the partner's reply must come before the agent's. Any other order
            // or any failure fails the flow.
            if (role == AgentPartnerEnum.PARTNER.getId() && success) {
                mIsSetPartnerMultiAi = true;
            } else if (role == AgentPartnerEnum.AGENT.getId() && success
                    && (!mIsPartnerExisting || mIsSetPartnerMultiAi)) {
                LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
                lorvevelMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                lorvevelMsg.setMsgContent(mSetAiIndex);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
            } else {
                gLogger.d(TAG, "error = notifyReloadNv: " + "Set AI setting then reload Nv failed.");
                updateFailResult(mLorvevelSDK.mRunningFlow, "Set AI setting then reload Nv failed.");
            }
        }
    }

    @Override
    public void notifyResumeDsp(byte role, byte status) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.DSP_RESUME);
        boolean isLocal = role == AgentPartnerEnum.AGENT.getId() ?
                !mIsAgentRight : mIsAgentRight;
        lorvevelMsg.setMsgContent(isLocal);
        updateResult(status == (byte) 0x00 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, lorvevelMsg);
    }

    @Override
    public void notifySuspendDsp(byte role, byte status) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.DSP_SUSPEND);
        boolean isLocal = role == AgentPartnerEnum.AGENT.getId() ?
                !mIsAgentRight : mIsAgentRight;
        lorvevelMsg.setMsgContent(isLocal);
        updateResult(status == (byte) 0x00 ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, lorvevelMsg);
    }

    @Override
    public final void notifySdkVersion(String s) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.SDK_INFO);
        lorvevelMsg.setMsgContent(s);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    @Override
    public final void notifySetAncPassThruGain(short gain) {
        gLogger.d(TAG, "function = notifySetAncPassThruGain");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // When the settings are marked for saving, this callback reports nothing.
        if (!mSdkAncSettings.getSaveOrNot()) {
            List<LorvevelAncSettings> ancList = new LinkedList<>();
            ancList.add(mSdkAncSettings);
            LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(ancList);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
        }
    }

    @Override
    public void notifySetAncPassThruPureGainOnly(short gain) {
        gLogger.d(TAG, "function = notifySetAncPassThruPureGainOnly");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.PURE_ANC_GAIN);
        lorvevelMsg.setMsgContent(gain);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    @Override
    public final void notifyGetPassThruGain(short gain) {
        gLogger.d(TAG, "function = notifyGetPassThruGain");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // The device reports gain in hundredths. For example, 250 becomes 2.5.
        double passThruGain = (double) gain / 100.0;
        mSdkAncSettings.setPassthruGain(passThruGain);
        // The filter index and its gain are looked up and stored before publishing, so the result
        // carries the gain that matches the active filter.
        int index = queryCustomFilter();
        double ancGain = mSdkAncSettings.queryGain(index);
        mSdkAncSettings.setFilter(index);
        mSdkAncSettings.setGain(ancGain);
        List<LorvevelAncSettings> ancList = new LinkedList<>();
        ancList.add(mSdkAncSettings);
        LorvevelAncStatusMsg ancStatusMsgForGetGain = new LorvevelAncStatusMsg(ancList);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsgForGetGain);
    }

    @Override
    public final void notifyShareModeState(byte state) {
        gLogger.d(TAG, "function = notifyShareModeState: " + Converter.byte2HexStr(state));
        LorvevelShareModeInfo lorvevelShareModeInfo = new LorvevelShareModeInfo(state);
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
        lorvevelMsg.setMsgContent(lorvevelShareModeInfo);

        // Share-mode state is still delivered through the global result when no flow is running,
        // rather than dropped.
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "error = mRunningFlow is null");
            updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
        } else {
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
        }
    }

    @Override
    public final void notifySetShareModeStatus(byte status) {
        gLogger.d(TAG, "function = notifySetShareModeStatus: " + Converter.byte2HexStr(status));
        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;

        if (runningFlow == null) {
            gLogger.d(TAG, "error = mRunningFlow is null");
            return;
        }

        if (status != (byte) 0x00) {
            updateFailResult(runningFlow, "Failed to set share mode: status= " +
                    Converter.byte2HexStr(status));
            return;
        }

        LorvevelShareModeInfo lorvevelShareModeInfo = new LorvevelShareModeInfo(LorvevelShareModeInfo.ShareModeState.STATE_SET_SUCCESS);
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.SHARE_MODE_STATE);
        lorvevelMsg.setMsgContent(lorvevelShareModeInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    @Override
    public final void notifySetVaIndex(byte role, boolean success) {
        gLogger.d(TAG, "function = notifySetVaIndex");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    @Override
    public final void notifySetVpIndex(boolean success) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    @Override
    public final void notifySetKeyMap(byte role, boolean success) {
        gLogger.d(TAG, "function = notifySetKeyMap");

        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;
        if (runningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
    }

    @Override
    public final void notifySetAutoPowerOffStatus(byte role) {
        gLogger.d(TAG, "function = notifySetAutoPowerOffStatus");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "error = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.AUTO_POWER_OFF);

        Object parameter = mLorvevelSDK.mRunningFlow.getParameter().get("AUTO_POWER_OFF_INTERVAL");
        // Unboxing cast. The running flow must hold an Integer under "AUTO_POWER_OFF_INTERVAL". A
        // missing entry throws NullPointerException, and any other type throws ClassCastException.
        int timeInMinute = (int) parameter;
        lorvevelMsg.setMsgContent(Integer.valueOf(timeInMinute));
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }

    @Override
    public final void notifySetDeviceName(byte role, boolean success) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    @Override
    public final void notifyGetVaIndex(byte role, boolean hasAiSetting, byte index) {
        gLogger.d(TAG, "function = notifyGetVaIndex");

        FlowObj runningFlow = mLorvevelSDK.mRunningFlow;

        if (runningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        // The agent replies first. Its index is stored in mGetAiIndex so the partner's reply can
        // be checked against it. If there is no partner, the agent's reply alone finishes the
        // flow.
        if (role == AgentPartnerEnum.AGENT.getId()) {
            if (!hasAiSetting) {
                String errorInfo = "Agent doesn't exist AI setting.";
                gLogger.d(TAG, "error = notifyGetVaIndex: " + errorInfo);

                // A missing agent setting fails the flow only when there is no partner. With a
                // partner, the flow waits for the partner's reply.
                if (!mIsPartnerExisting) {
                    updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);
                    return;
                }
            }

            if (!mIsPartnerExisting) {
                LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
                lorvevelMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                lorvevelMsg.setMsgContent((int)index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
            }

            mGetAiIndex = index;
        } else if (role == AgentPartnerEnum.PARTNER.getId()) {
            if (!hasAiSetting) {
                String errorInfo = "Partner doesn't exist AI setting.";
                gLogger.d(TAG, "error = notifyGetVaIndex: " + errorInfo);
                updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);
                return;
            }

            // The flow succeeds only when both earbuds report the same index. A differing index
            // fails the flow.
            if (index == mGetAiIndex) {
                LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
                lorvevelMsg.setMessageId(LorvevelMessageID.MULTI_AI_STATUS);
                lorvevelMsg.setMsgContent((int)index);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
            } else {
                String errorInfo = "Agent and Partner have the different AI setting.";
                gLogger.d(TAG, "error = notifyGetVaIndex: " + errorInfo);
                updateFailResult(mLorvevelSDK.mRunningFlow, errorInfo);
            }
        }
    }

    @Override
    public final void notifyGetVpIndex(byte role) {
        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = mRunningFlow is null");
        }
    }

    @Override
    public final void notifySidetoneState(byte state) {
        gLogger.d(TAG, "function = notifySidetoneState");
        // Cached for notifySidetoneLevel, which reports the last state seen. The state must arrive
        // before the level, or the level is paired with a stale state.
        mSidetoneIsOn = state != (byte) 0x00;
    }

    @Override
    public final void notifySidetoneLevel(short levelInDb) {
        gLogger.d(TAG, "function = notifySidetoneLevel");
        // Unlike most callbacks here, this reports even when no flow is running.
        LorvevelSidetoneInfo lorvevelSidetoneInfo = new LorvevelSidetoneInfo(mSidetoneIsOn, levelInDb);
        LorvevelBaseMsg lorvevelMsg = new LorvevelBaseMsg();
        lorvevelMsg.setMessageId(LorvevelMessageID.SIDETONE_STATUS);
        lorvevelMsg.setMsgContent(lorvevelSidetoneInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelMsg);
    }
}
