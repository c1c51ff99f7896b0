package com.lorvevel.sdk;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libanc.model.EnvironmentDetectionInfo;
import com.lorvevel.libanc.model.FullAdaptiveAncInfo;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.model.FieldTrialRelatedNV;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libmmi158x.model.KeyActionInfo;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelDeviceInfoMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelEnvironmentDetectionInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncInfo;
import com.lorvevel.sdk.api.message.LorvevelFullAdaptiveAncPerformanceInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives MMI and ANC callbacks for a device pair and turns each into an SDK result through
 * updateResult. Most callbacks first check mLorvevelSDK.mRunningFlow, so a reply that arrives while
 * no matching flow runs is dropped.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl,
        LorvevelMmiListener, LorvevelMmiListener1568,LorvevelMmiListener158x,
        LorvevelAncListener {
    protected String TAG = "AB158xDeviceControl";

    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    /**
     * Volatile so that a change made on one thread is seen by the callback threads. When true, the
     * agent's data goes into the right-side slots of each result and the partner's into the other
     * side.
     */
    volatile boolean mIsAgentRight;
    volatile boolean mIsPartnerExisting;
    /**
     * These buffers are filled across several packets and read only once the last packet arrives.
     * They are never cleared, so a missing packet leaves data from an earlier run in place.
     */
    byte[] _agent_iir_ui_data;
    /**
     * Must be allocated with at least 1200 bytes before packets arrive: 640 bytes from offset 1
     * plus 560 from offset 2 give 300 coefficients of 4 bytes each.
     */
    byte[] _agent_fir_coef_data;
    byte[] _partner_iir_ui_data;
    byte[] _partner_fir_coef_data;
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;
    LorvevelSDK mLorvevelSDK;
    LorvevelDevice mLorvevelDevice;
    LorvevelDevice mLorvevelDevicePartner;
    LorvevelMmiMgr158x mLorvevelMmiMgr158x;
    LorvevelAncMgr mLorvevelAncMgr;

    @Override
    public final void notifyEarCanalCompensationStatus(byte ecc_status, byte ecc_filter_id, byte default_filter_id) {
        gLogger.d(TAG, "notifyEarCanalCompensationStatus");

        if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setEarCanalCompensationStatus(ecc_status);

            // The filter ids are resolved through queryCustomFilter before they are stored.
            mEarCanalCompensationInfo.setEarCanalCompensationFilter(queryCustomFilter(ecc_filter_id));
            mEarCanalCompensationInfo.setDefaultFilter(queryCustomFilter(default_filter_id));

            // On is reported only when the active filter matches the compensation filter and the
            // status is 1. Every other case reports off.
            if (mEarCanalCompensationInfo.getFilter() == queryCustomFilter(ecc_filter_id)
                    && ecc_status == 1) {
                mEarCanalCompensationInfo.setEarCanalCompensationOnOff(1);
            } else {
                mEarCanalCompensationInfo.setEarCanalCompensationOnOff(0);
            }

            LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
            lorvevelBaseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
            lorvevelBaseMsg.setMsgContent(mEarCanalCompensationInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, lorvevelBaseMsg);

        } else if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS) {
            mEarCanalCompensationInfo.setEarCanalCompensationStatus(ecc_status);
            mEarCanalCompensationInfo.setEarCanalCompensationFilter(queryCustomFilter(ecc_filter_id));

            mEarCanalCompensationInfo.setDefaultFilter(queryCustomFilter(default_filter_id));

            // In the set flow, the on/off value was stored earlier from the request. Asking for on
            // while the status is not 1 fails with a prompt to run the test first.
            if (mEarCanalCompensationInfo.getEarCanalCompensationOnOff() == 1 &&  ecc_status != 1) {
                LorvevelBaseMsg lorvevelBaseMsg = new LorvevelBaseMsg();
                lorvevelBaseMsg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
                lorvevelBaseMsg.setMsgContent("Please do ear canal testing first.");
                updateResult(LorvevelStatusCode.STATUS_FAIL, lorvevelBaseMsg);
            }else{

                // On this path only the filter change is sent to the device. This method reports
                // no result here.
                if (mEarCanalCompensationInfo.getEarCanalCompensationOnOff() == 1) {
                    mLorvevelAncMgr.setAncFilter(ecc_filter_id);
                } else {
                    mLorvevelAncMgr.setAncFilter(default_filter_id);
                }
            }
        }
    }

    @Override
    public final void notifyEnvironmentDetectionInfo(
            EnvironmentDetectionInfo environmentDetectionInfo) {
        gLogger.d(TAG, "function = notifyEnvironmentDetectionInfo");

        FlowObj flowObj = mLorvevelSDK.mRunningFlow;
        if (flowObj == null || flowObj.getFlowEnum() != LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
            return;
        }

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
        LorvevelEnvironmentDetectionInfo lorvevelEnvironmentDetectionInfo = null;
        if (mIsAgentRight) {
            // The stationary-noise values are swapped so that their order follows left and right
            // rather than agent and partner, matching the rule of mIsAgentRight.
            lorvevelEnvironmentDetectionInfo = new LorvevelEnvironmentDetectionInfo(environmentDetectionInfo.getLevel(),
                    environmentDetectionInfo.getFFGain(), environmentDetectionInfo.getFBGain(),
                    environmentDetectionInfo.getPartnerStationaryNoise(),
                    environmentDetectionInfo.getAgentStationaryNoise());
        } else {
            lorvevelEnvironmentDetectionInfo = new LorvevelEnvironmentDetectionInfo(environmentDetectionInfo.getLevel(),
                    environmentDetectionInfo.getFFGain(), environmentDetectionInfo.getFBGain(),
                    environmentDetectionInfo.getAgentStationaryNoise(),
                    environmentDetectionInfo.getPartnerStationaryNoise());
        }
        msg.setMsgContent(lorvevelEnvironmentDetectionInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void notifyEnvironmentDetectionStatus(byte ed_status, byte on_off) {
        if (mLorvevelSDK.mRunningFlow != null && (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_STATUS
                || mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ENVIRONMENT_DETECTION_STATUS)) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);
            if (ed_status == 0) {
                // A byte is signed, so a raw 0x80 would be reported as -128.
                msg.setMsgContent((int) on_off);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            } else {
                msg.setMsgContent(getEDErrorMsg(ed_status));
                updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
            }
        } else if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_ENVIRONMENT_DETECTION_INFO) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_INFO);
            // In the info flow only a failure is reported here. A success waits for
            // notifyEnvironmentDetectionInfo.
            if (ed_status != 0) {
                msg.setMsgContent(getEDErrorMsg(ed_status));
                updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
            }
        }
    }

    @Override
    public void notifyFieldTrialRelatedNV(byte role, FieldTrialRelatedNV fieldTrialRelatedNV) {

    }

    @Override
    public final void notifyFullAdaptiveAncPerformanceData(AgentPartnerEnum agentPartnerEnum, byte offset, byte[] data) {
        gLogger.d(TAG, "notifyFullAdaptiveAncPerformanceData");

        // Needs a running flow that carries both parameters. Casting a missing one unboxes null
        // and throws.
        int ancMode = (int) mLorvevelSDK.mRunningFlow.getParameter().get("KEY_FULL_ADAPTIVE_ANC_INDEX");
        boolean isPartnerExisting = (boolean) mLorvevelSDK.mRunningFlow.getParameter().get("PARTNER_EXIST");
        // Maps UI filter ordinals ANC1..ANC4 to slots 0..3. Any other value is left unchanged and
        // used directly as the slot index.
        if (ancMode == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
            ancMode = 0;
        } else if (ancMode == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
            ancMode = 1;
        } else if (ancMode == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
            ancMode = 2;
        } else if (ancMode == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
            ancMode = 3;
        }

        boolean isAllData = false;

        // offset 0 carries the IIR UI data, offsets 1 and 2 carry the two halves of the FIR coefficients
        if (agentPartnerEnum == AgentPartnerEnum.AGENT) {
            if (offset == 0) {
                // Each mode's slot is 103 bytes long, and 100 bytes are taken from byte 7 of the
                // slot. For example, ancMode 2 takes bytes 213..312. copyOfRange pads with zeros
                // past the end of data and throws if the start lies beyond it.
                _agent_iir_ui_data = Arrays.copyOfRange(data, 7 + ancMode * 103, 107 + ancMode * 103);

            } else if (offset == 1) {
                // Skips a 4-byte header. A short packet is padded with zeros rather than rejected.
                byte[] data32Bit = Arrays.copyOfRange(data, 4, 4 + 640);
                System.arraycopy(data32Bit, 0, _agent_fir_coef_data, 0, 640);

            } else if (offset == 2) {
                byte[] data32Bit = Arrays.copyOfRange(data, 4, 4 + 640);
                // Offset 2 fills the rest of the buffer: only 560 of the 640 copied bytes are
                // used, ending at byte 1200.
                System.arraycopy(data32Bit, 0, _agent_fir_coef_data, 640, 560);


                // Without a partner, the agent's offset 2 completes the set. With a partner, only
                // the partner's offset 2 does, so the partner's last packet must come after all
                // agent packets.
                if(!isPartnerExisting) {
                    isAllData = true;
                }
            }

        } else if (agentPartnerEnum == AgentPartnerEnum.PARTNER) {
            if (offset == 0) {
                _partner_iir_ui_data = Arrays.copyOfRange(data, 7 + ancMode * 103, 107 + ancMode * 103);

            } else if (offset == 1) {
                byte[] data32Bit = Arrays.copyOfRange(data, 4, 4 + 640);
                System.arraycopy(data32Bit, 0, _partner_fir_coef_data, 0, 640);

            } else if (offset == 2) {
                byte[] data32Bit = Arrays.copyOfRange(data, 4, 4 + 640);
                System.arraycopy(data32Bit, 0, _partner_fir_coef_data, 640, 560);


                isAllData = true;
            }
        }

        if (isAllData) {

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.FULL_ADAPTIVE_ANC_PERFORMANCE);

            byte[] agentIIRData = this._agent_iir_ui_data ;
            double[] agentFIRGroup = new double[300];
            for(int counter = 0; counter < agentFIRGroup.length; counter++){
                byte[] firData = this._agent_fir_coef_data;
                // The four bytes are passed in reverse order of their position. For example,
                // coefficient 5 reads bytes 20..23, with byte 23 passed first.
                agentFIRGroup[counter] = Converter.bytesToInt32BE(
                        firData[counter * 4 + 3],firData[counter * 4 + 2],firData[counter * 4 + 1],firData[counter * 4]) ;
            }
            Object[] rt_agent = mLorvevelAncMgr.calculateFullAdaptiveAncPerformance(agentIIRData, agentFIRGroup) ;

            LorvevelFullAdaptiveAncPerformanceInfo performanceInfo;
            if(isPartnerExisting) {

                byte[] partnerIIRData = this._partner_iir_ui_data;
                double[] partnerFIRGroup = new double[300];
                for (int counter = 0; counter < partnerFIRGroup.length; counter++) {
                    byte[] firData = this._partner_fir_coef_data;
                    partnerFIRGroup[counter] = Converter.bytesToInt32BE(
                            firData[counter * 4 + 3], firData[counter * 4 + 2], firData[counter * 4 + 1], firData[counter * 4]);
                }
                Object[] rt_partner = mLorvevelAncMgr.calculateFullAdaptiveAncPerformance(partnerIIRData, partnerFIRGroup);

                if(mIsAgentRight){
                    // The first triple is filled from the side that is not right and the second
                    // from the right side. Within each triple, the calculation results are passed
                    // from index 2 down to 0.
                    performanceInfo = new LorvevelFullAdaptiveAncPerformanceInfo(
                            true,
                            (double[]) rt_partner[2],
                            (double[]) rt_partner[1],
                            (double[]) rt_partner[0],
                            (double[]) rt_agent[2],
                            (double[]) rt_agent[1],
                            (double[]) rt_agent[0]);
                }else{
                    performanceInfo = new LorvevelFullAdaptiveAncPerformanceInfo(
                            true,
                            (double[]) rt_agent[2],
                            (double[]) rt_agent[1],
                            (double[]) rt_agent[0],
                            (double[]) rt_partner[2],
                            (double[]) rt_partner[1],
                            (double[]) rt_partner[0]);
                }
            }else{
                if(mIsAgentRight){
                    // With no partner, only the agent's side is filled and the other triple stays
                    // null.
                    performanceInfo = new LorvevelFullAdaptiveAncPerformanceInfo(
                            false,
                            null,
                            null,
                            null,
                            (double[]) rt_agent[2],
                            (double[]) rt_agent[1],
                            (double[]) rt_agent[0]);
                }else{
                    performanceInfo = new LorvevelFullAdaptiveAncPerformanceInfo(
                            false,
                            (double[]) rt_agent[2],
                            (double[]) rt_agent[1],
                            (double[]) rt_agent[0],
                            null,
                            null,
                            null);
                }
            }
            msg.setMsgContent(performanceInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);

        }
    }

    @Override
    public final void notifyFullAdaptiveAncStatus(byte status, FullAdaptiveAncInfo fullAdaptiveAncInfo) {
        gLogger.d(TAG, "notifyFullAdaptiveAncStatus");

        if (mLorvevelSDK.mRunningFlow != null && (mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_FULL_ADAPTIVE_ANC_STATUS
                || mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_FULL_ADAPTIVE_ANC_STATUS)) {
            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.FULL_ADAPTIVE_ANC_STATUS);
            if (status == 0) {

                // map the device's mode id to the SDK's mode id
                byte mode = fullAdaptiveAncInfo.getMode() ;
                // Device modes 10, 11 and 12 become 1, 2 and 0. Any other value is passed through
                // unchanged.
                switch (mode){
                    case 10:{
                        mode = 1;
                        break;
                    }
                    case 11:{
                        mode = 2;
                        break;
                    }
                    case 12:{
                        mode = 0;
                        break;
                    }
                }

                LorvevelFullAdaptiveAncInfo info = new LorvevelFullAdaptiveAncInfo(
                        mode,
                        fullAdaptiveAncInfo.getPowerSavingMode(),
                        fullAdaptiveAncInfo.getActiveRate(),
                        fullAdaptiveAncInfo.getPassiveRate(),
                        fullAdaptiveAncInfo.getFreezeEngineeringMode(),
                        fullAdaptiveAncInfo.getCoefficientUpdateTime());
                msg.setMsgContent(info);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            } else {
                // A failure is reported without content.
                updateResult(LorvevelStatusCode.STATUS_FAIL, msg);
            }
        }
    }

    @Override
    public final void notifyFwInfo(byte role, String vid, String pid) {

        gLogger.d(TAG, "function = notifyFwInfo: role: " + role);

        // The agent's reply sends a result only when there is no partner. Otherwise the partner's
        // reply sends one list holding both devices, agent first.
        if (role == AgentPartnerEnum.AGENT.getId()) {
            mLorvevelDevice.setDeviceVid(vid);
            mLorvevelDevice.setDevicePid(pid);
            // The mid is set to the same value as the pid.
            mLorvevelDevice.setDeviceMid(pid);

            if (!mIsPartnerExisting) {
                LinkedList<LorvevelDevice> deviceInfoList = new LinkedList<LorvevelDevice>();
                deviceInfoList.add(mLorvevelDevice);
                LorvevelDeviceInfoMsg msg = new LorvevelDeviceInfoMsg(deviceInfoList);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }
        } else {
            mLorvevelDevicePartner.setDeviceVid(vid);
            mLorvevelDevicePartner.setDevicePid(pid);
            mLorvevelDevicePartner.setDeviceMid(pid);

            LinkedList<LorvevelDevice> deviceInfoList = new LinkedList<LorvevelDevice>();
            deviceInfoList.add(mLorvevelDevice);
            deviceInfoList.add(mLorvevelDevicePartner);
            LorvevelDeviceInfoMsg msg = new LorvevelDeviceInfoMsg(deviceInfoList);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        }
    }

    @Override
    public final void notifyFwVersion(byte role, String version) {

        gLogger.d(TAG, "function = notifyFwVersion: role: " + role + "; version: " + version);

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = " + "mRunningFlow is null");
            return;
        }

        // Version replies start the info requests. With a partner, the agent's version is only
        // stored, and the partner's version triggers info requests for both sides.
        if (role == AgentPartnerEnum.AGENT.getId()) {
            mLorvevelDevice.setFirmwareVer(version);
            if ((!mIsPartnerExisting)) {
                mLorvevelMmiMgr158x.getFwInfo(AgentPartnerEnum.AGENT);
            }
        } else {
            mLorvevelDevicePartner.setFirmwareVer(version);

            if(mIsPartnerExisting) {
                mLorvevelMmiMgr158x.getFwInfo(AgentPartnerEnum.AGENT);
                mLorvevelMmiMgr158x.getFwInfo(AgentPartnerEnum.PARTNER);
            }
        }
    }

    @Override
    public void notifyGameChatMixRatio(byte chat_volume) {
        gLogger.d(TAG, "function = notifyGameChatMixRatio");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.GAME_CHAT_MIX_RATIO);
        // The byte is sign-extended, so values above 127 arrive negative. For example, 0xC8
        // becomes -56.
        msg.setMsgContent((int) chat_volume);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public void notifyGameMicVolume(byte mic_volume) {
        gLogger.d(TAG, "function = notifyGameMicVolume");

        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.GAME_MIC_VOLUME);
        msg.setMsgContent((int) mic_volume);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void notifyGameModeState(byte state) {

        gLogger.d(TAG, "function = notifyGameModeState");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = " + "mRunningFlow is null");
            return;
        }


        LorvevelBaseMsg msg = new LorvevelBaseMsg();
        msg.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        // The byte is widened to int before adding, so state 0 is reported as 1.
        msg.setMsgContent(state+1);

        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
    }

    @Override
    public final void notifyGetKeyMap(byte role, boolean status, List<LorvevelGestureInfo> gestureInfoList) {
        gLogger.d(TAG, "function = notifyGetKeyMap");

        if (mLorvevelSDK.mRunningFlow == null) {
            gLogger.d(TAG, "state = " + "mRunningFlow is null");
            return;
        }

        if (mLorvevelSDK.mRunningFlow != null && mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_GESTURE_STATUS) {
            boolean isRightRole = false;

            // With a partner, only the partner's reply counts. The agent's reply counts only when
            // it is alone. A reply that does not count falls through and reports nothing.
            if (role == AgentPartnerEnum.AGENT.getId() && !mIsPartnerExisting) {
                isRightRole = true;
            } else if (role == AgentPartnerEnum.PARTNER.getId()) {
                isRightRole = true;
            }


            if (isRightRole && !status) {
                String errMsg = "GetGestureInfo has wrong status: " + status;
                gLogger.d(TAG, "error = notifyGetGestureInfo: " + errMsg);
                updateFailResult(mLorvevelSDK.mRunningFlow, errMsg);
                return;
            } else {

                // The flow must carry a GESTURE parameter, or the unboxing throws.
                int gestureId = (int) mLorvevelSDK.mRunningFlow.getParameter().get("GESTURE");

                List<LorvevelGestureInfo> currentActionIdList = new ArrayList<LorvevelGestureInfo>();
                // 0xFF asks for all gestures, 0xFE and 0xFD for the even or odd gesture ids
                if (gestureId == 0xFF) {
                    if (isRightRole) {
                        // Results come from the settings stored in KeyActionInfo, not from the
                        // gestureInfoList argument.
                        gLogger.d(TAG, "state = GetGestureInfo: return all gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                        LorvevelGestureMsg msg = new LorvevelGestureMsg(ConvertToGestureSettings(KeyActionInfo.getGotGestureSetting()));
                        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                    }

                } else if (gestureId == 0xFE || gestureId == 0xFD) {
                    if (isRightRole) {
                        boolean isRightLeg = gestureId == 0xFE;
                        for (LorvevelGestureInfo item : KeyActionInfo.getGotGestureSetting()) {
                            if (item.getGestureId() % 2 == (isRightLeg ? 0 : 1)) {
                                // New items are built so the result does not share objects with
                                // the stored settings.
                                LorvevelGestureInfo copyItem = new LorvevelGestureInfo();
                                copyItem.setGestureId(item.getGestureId());
                                copyItem.setActionId(item.getActionId());

                                currentActionIdList.add(copyItem);
                            }
                        }

                        // An empty selection is reported as a failure rather than as an empty
                        // success.
                        if (currentActionIdList.size() > 0) {
                            gLogger.d(TAG, "state = GetGestureInfo: total gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                            gLogger.d(TAG, "state = GetGestureInfo: returned gesture info: " + getGestureInfoListString(currentActionIdList));
                            LorvevelGestureMsg msg = new LorvevelGestureMsg(ConvertToGestureSettings(currentActionIdList));
                            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                        } else {
                            String errMsg = "It can't get corresponding gesture action id.";
                            gLogger.d(TAG, "error = notifyGetGestureInfo: " + errMsg);
                            updateFailResult(mLorvevelSDK.mRunningFlow, errMsg);
                        }
                    }

                } else {
                    if (isRightRole) {
                        boolean hasFound = false;
                        // Only the first item with a matching id is returned.
                        for (LorvevelGestureInfo item : KeyActionInfo.getGotGestureSetting()) {
                            if (item.getGestureId() == gestureId) {
                                LorvevelGestureInfo copyItem = new LorvevelGestureInfo();
                                copyItem.setGestureId(item.getGestureId());
                                copyItem.setActionId(item.getActionId());

                                currentActionIdList.add(copyItem);
                                hasFound = true;
                                break;
                            }
                        }

                        if (hasFound) {
                            gLogger.d(TAG, "state = GetGestureInfo: total gesture info: " + getGestureInfoListString(KeyActionInfo.getGotGestureSetting()));
                            gLogger.d(TAG, "state = GetGestureInfo: returned gesture info: " + getGestureInfoListString(currentActionIdList));
                            LorvevelGestureMsg msg = new LorvevelGestureMsg(ConvertToGestureSettings(currentActionIdList));
                            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                        } else {
                            String errMsg = "It can't get corresponding gesture action id.";
                            gLogger.d(TAG, "error = notifyGetGestureInfo: " + errMsg);
                            updateFailResult(mLorvevelSDK.mRunningFlow, errMsg);
                        }

                    }
                }
            }
        }
    }
}
