package com.lorvevel.sdk;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libmmi158x.LorvevelMmiListener158x;
import com.lorvevel.libmmi158x.LorvevelMmiMgr158x;
import com.lorvevel.libmmi158x.stage.MmiStage;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGroupChatContextInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.DeviceRole;
import com.lorvevel.sdk.api.utils.DeviceType;
import java.util.HashMap;
import java.util.List;

/**
 * Device control for this chip family, routing each flow to the MMI, 1568, 158x or ANC manager and
 * reporting results through the flow listener.
 */
public class AB158xDeviceControl extends SDKBaseControl implements LorvevelDeviceControl,
        LorvevelMmiListener,
        LorvevelMmiListener1568,
        LorvevelMmiListener158x,
        LorvevelAncListener {
    protected String TAG = "AB158xDeviceControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    private final String SEND_CUSTOM_CMD;
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelMmiMgr158x mLorvevelMmiMgr158x;
    LorvevelAncMgr mLorvevelAncMgr;
    LorvevelSDK mLorvevelSDK;
    LorvevelDevice mLorvevelDevice, mLorvevelDevicePartner;
    LorvevelConnector mLorvevelConnector;
    /**
     * These fields are volatile, so a value written on one thread is seen by flow code running on
     * another.
     */
    volatile boolean mIsPartnerExisting;
    volatile int mFindMeChannel;
    volatile int mFindMeState;
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;
    /**
     * Holds the gesture settings collected by the left and right dynamic gesture reads.
     */
    List<LorvevelGestureInfo> mGotDynamicLRGestureSetting;

    @Override
    public void deleteGroupChatInfo(int groupIndex, @Nullable LorvevelDeviceListener listener) {
        // The group index travels to doDeleteGroupChatInfoFlow through this parameter map under a
        // fixed key.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("KEY_GROUP_CHAT_DELETE_INFO_GROUP_INDEX", groupIndex);
        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.DELETE_GROUP_CHAT_INFO,
                LorvevelMessageID.GROUP_CHAT_DELETE_INFO,
                paramMap,
                listener);
        // The execution step sends the command, and the update step reports the outcome as a
        // change; the flow runs when the SDK dequeues it.
        flowObj.setExecution(this::doDeleteGroupChatInfoFlow);
        flowObj.setUpdate(this::performChangedResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    public final void doAddGroupChatInfoFlow(final FlowObj flowObj) {
        gLogger.d(TAG, "doAddGroupChatInfo-begin");
        // The casts unbox values put in the parameter map by the caller; a missing key throws
        // NullPointerException and a non-Integer value throws ClassCastException.
        int type = (int) flowObj.getParameter().get("KEY_GROUP_CHAT_ADD_INFO_ACTIVE");
        int role = (int) flowObj.getParameter().get("KEY_GROUP_CHAT_ADD_INFO_ROLE");
        LorvevelGroupChatContextInfo info = (LorvevelGroupChatContextInfo) flowObj.getParameter().get("KEY_GROUP_CHAT_ADD_INFO_CONTEXT_INFO");
        // A group name longer than 32 bytes cancels the flow before any command is sent.
        if (info.getGroupName().length > 32) {
            performCancelResult(flowObj, "The length of the Group Name exceeds the maximum length of 31 bytes.");
            return;
        }
        doAddGroupChatInfoCmd(flowObj, type, role, info);
        gLogger.d(TAG, "doAddGroupChatInfo-end");
    }

    public final void doCallbackByThread(final FlowObj resultFlowObj, LorvevelStatusCode status, LorvevelBaseMsg msg) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // GET flows report through onRead and SET-type flows through onChanged; a flow
                    // enum listed in neither group produces no callback at all.
                    switch (resultFlowObj.getFlowEnum()) {

                        case GET_DEVICE_INFO:
                        case GET_ANC_SETTINGS:
                        case GET_AUTO_PLAY_PAUSE_STATUS:
                        case GET_AUTO_POWER_OFF_STATUS:
                        case GET_MULTI_AI_STATUS:
                        case GET_FIND_MY_BUDS:
                        case GET_GESTURE_STATUS:
                        case GET_RUNNING_OTA_INFO:
                        case GET_TWS_CONNECT_STATUS:
                        case GET_SEALING_STATUS:
                        case GET_SEALING_STATUS_WITH_MUSIC:
                        case GET_BATTERY_INFO:
                        case GET_SMART_SWITCH_STATUS:
                        case GET_TOUCH_STATUS:
                        case SEND_CUSTOM_CMD:
                        case GET_SDK_VERSION:
                        case GET_SHARE_MODE_STATE:
                        case GET_SIDETONE_STATUS:
                        case GET_GAME_CHAT_MIX_RATIO:
                        case GET_GAME_MIC_VOLUME:
                        case GET_DYNAMIC_LR_STATUS:
                        case GET_ADVANCED_PASSTHROUGH_STATUS:
                        case GET_ENVIRONMENT_DETECTION_INFO:
                        case GET_ENVIRONMENT_DETECTION_STATUS:
                        case GET_EAR_CANAL_COMPENSATION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                        case GET_ADAPTIVE_EQ_INDEX:
                        case GET_FULL_ADAPTIVE_ANC_STATUS:
                        case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                        case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                        case GET_WIND_INFO:
                        case GET_AUDIO_FEATURE_CAPABILITY:
                        case GET_NVKEY_RESP_NVID:
                        case GET_WIND_DETECTION_STATUS:
                            // The global read notification fires before the flow's own listener,
                            // on the same thread.
                            onGlobalRead(status, msg);
                            gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                            if (resultFlowObj.getListener() != null) {
                                resultFlowObj.getListener().onRead(status, msg);
                            }
                            break;

                        case SET_DEVICE_NAME:
                        case SET_ANC_SETTINGS:
                        case SET_AUTO_PLAY_PAUSE_STATUS:
                        case SET_AUTO_POWER_OFF_STATUS:
                        case SET_MULTI_AI_STATUS:
                        case SET_FIND_MY_BUDS:
                        case SET_GESTURE_STATUS:
                        case RESET_GESTURE_STATUS:
                        case SYNC_CRC_WITH_DEVICE:
                        case SET_SMART_SWITCH_STATUS:
                        case SET_TOUCH_STATUS:
                        case SET_SHARE_MODE:
                        case SET_SIDETONE_STATUS:
                        case SET_GAME_CHAT_MIX_RATIO:
                        case SET_GAME_MIC_VOLUME:
                        case SET_ADVANCED_PASSTHROUGH_STATUS:
                        case START_ANC_USER_TRIGGER:
                        case STOP_ANC_USER_TRIGGER:
                        case RESTORE_ANC_USER_TRIGGER_COEF:
                        case UPDATE_ANC_USER_TRIGGER_COEF:
                        case SET_ENVIRONMENT_DETECTION_STATUS:
                        case SET_EAR_CANAL_COMPENSATION_STATUS:
                        case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                        case SET_FULL_ADAPTIVE_ANC_STATUS:
                        case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                        case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:
                        case SET_NVKEY_RESP_NVID:
                        case SUSPEND_DSP:
                        case RESUME_DSP:
                        case SET_WIND_DETECTION_STATUS:
                            // The global change notification fires before the flow's own listener,
                            // on the same thread.
                            onGlobalChanged(status, msg);
                            gLogger.d(TAG, "state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                            if (resultFlowObj.getListener() != null) {
                                resultFlowObj.getListener().onChanged(status, msg);
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions from either the global handlers or the listener are logged here,
                    // so nothing escapes the callback thread.
                    gLogger.e(e);
                }
            }
        };
        // Each callback runs on its own new thread so the caller is not blocked; callbacks from
        // successive flows can therefore arrive in any order.
        new Thread(runnable).start();
    }

    public final void doDeleteGroupChatInfoFlow(final FlowObj flowObj) {
        gLogger.d(TAG, "doDeleteGroupChatInfo-begin");
        // The index must have been stored by deleteGroupChatInfo; a missing key makes the unboxing
        // cast throw.
        int groupIndex = (int) flowObj.getParameter().get("KEY_GROUP_CHAT_DELETE_INFO_GROUP_INDEX");
        doDeleteGroupChatInfoCmd(flowObj, groupIndex);
        gLogger.d(TAG, "doDeleteGroupChatInfo-end");
    }

    public final void doGetAdaptiveEqDetectionRuntimeStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqDetectionRuntimeStatus-begin");
        mLorvevelAncMgr.getAdaptiveEqDetectionRuntimeStatus();
        gLogger.d(TAG, "doGetAdaptiveEqDetectionRuntimeStatus-end");
    }

    public final void doGetAdaptiveEqDetectionStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqDetectionStatus-begin");
        mLorvevelAncMgr.getAdaptiveEqDetectionStatus();
        gLogger.d(TAG, "doGetAdaptiveEqDetectionStatus-end");
    }

    public final void doGetAdaptiveEqInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqInfo-begin");
        gLogger.d(TAG, "mIsPartnerExisting = " + mIsPartnerExisting);
        // The partner flag used for this request is recorded in the flow parameters.
        flowObj.getParameter().put("PARTNER_EXIST", mIsPartnerExisting);
        // Headsets use a separate request that takes no partner flag.
        if (LorvevelSDK.getInst().getDeviceType() == DeviceType.HEADSET) {
            mLorvevelAncMgr.getAdaptiveEqInfoForHeadset();
        } else {
            mLorvevelAncMgr.getAdaptiveEqInfo(mIsPartnerExisting);
        }
        gLogger.d(TAG, "doGetAdaptiveEqInfo-end");
    }

    public final void doGetAdaptiveEqOutOfEarDetectionStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqOutOfEarDetectionStatus-begin");
        mLorvevelAncMgr.getAdaptiveEqOutOfEarDectectionStatus();
        gLogger.d(TAG, "doGetAdaptiveEqOutOfEarDetectionStatus-end");
    }

    public final void doGetAdaptiveEqSuspendUpdateStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAdaptiveEqSuspendUpdateStatus-begin");
        mLorvevelAncMgr.getAdaptiveEqSuspendUpdateStatus();
        gLogger.d(TAG, "doGetAdaptiveEqSuspendUpdateStatus-end");
    }

    public final void doGetAdvancedPassthroughStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAdvancedPassthroughStatus-begin");
        mLorvevelMmiMgr1568.getAdvancedPassthroughStatus();
        gLogger.d(TAG, "function = doGetAdvancedPassthroughStatus-end");
    }

    public final void doGetAncSettings(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAncSettings-begin");
        // One flow issues two requests: ANC status first, then pass-through gain.
        mLorvevelMmiMgr.getAncStatus();
        mLorvevelMmiMgr.getPassThruGain();
        gLogger.d(TAG, "function = doGetAncSettings-end");
    }

    public final void doGetAudioFeatureCapability(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetAudioFeatureCapability-begin");
        mLorvevelMmiMgr158x.getAudioFeatureCapability();
        gLogger.d(TAG, "doGetAudioFeatureCapability-end");
    }

    public final void doGetAutoPlayPauseStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAutoPlayPauseStatus-begin");
        mLorvevelMmiMgr1568.getAutoPlayPauseStatus();
        gLogger.d(TAG, "function = doGetAutoPlayPauseStatus-end");
    }

    public final void doGetAutoPowerOffStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetAutoPowerOffStatus-begin");
        mLorvevelMmiMgr1568.getAutoPowerOffStatus();
        gLogger.d(TAG, "function = doGetAutoPowerOffStatus-end");
    }

    public final void doGetBatteryInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetBatteryInfo-begin");
        // The agent battery is always read; the partner battery only when the flow itself records
        // a partner, not the mIsPartnerExisting field.
        mLorvevelMmiMgr.getBattery(AgentPartnerEnum.AGENT.getId());
        if (flowObj.isPartnerExisting()) {
            mLorvevelMmiMgr.getBattery(AgentPartnerEnum.PARTNER.getId());
        }
        gLogger.d(TAG, "function = doGetBatteryInfo-end");
    }

    public final void doGetConversationDenoisingSettingFlow(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetConversationDenoisingSettingFlow-begin");
        doGetConversationDenoisingSettingCmd(flowObj);
        gLogger.d(TAG, "function = doGetConversationDenoisingSettingFlow-end");
    }

    public final void doGetDeviceInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetDeviceInfo-begin");
        // The agent channel check is sent before the name and firmware version requests.
        mLorvevelMmiMgr.checkAgentChannel();
        mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.AGENT);
        mLorvevelDevice.setDeviceMAC(mLorvevelDevice.getTargetAddr());
        mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.AGENT);
        // With a partner, the agent becomes a connectable TWS master and the partner a
        // non-connectable TWS slave carrying the same address; otherwise the agent is a plain
        // connectable master.
        if (mIsPartnerExisting) {
            mLorvevelMmiMgr.getClassicDeviceName(AgentPartnerEnum.PARTNER);
            mLorvevelMmiMgr.getFwVersion(AgentPartnerEnum.PARTNER);
            mLorvevelDevice.setRole(DeviceRole.TWS_MASTER);
            mLorvevelDevice.setConnectable(true);

            mLorvevelDevicePartner.setDeviceMAC(mLorvevelDevice.getTargetAddr());
            mLorvevelDevicePartner.setRole(DeviceRole.TWS_SLAVE);
            mLorvevelDevicePartner.setConnectable(false);
        } else {
            mLorvevelDevice.setRole(DeviceRole.MASTER);
            mLorvevelDevice.setConnectable(true);
        }
        gLogger.d(TAG, "function = doGetDeviceInfo-end");
    }

    // Reads the NVKEY holding the left-side dynamic gesture setting.
    public final void doGetDynamicLGestureStatusCmd(final FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context, "READ_NVKEY_RESP_NVID");
        // setRequestUInt16 takes a short, so the id is passed in its signed 16-bit form.
        stage.setRequestUInt16("nvkey_id", (short) -3345);
        // Asks for at most 1000 bytes of the NVKEY value.
        stage.setRequestUInt16("length_of_read_bytes", (short) 1000);
        // The completion callback gets this flow so the read result is tied to the request that
        // made it.
        stage.onSendCompletion((readCnt, mmiStage) ->
                _lambda$doGetDynamicLGestureStatusCmd$0(flowObj, readCnt, mmiStage));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    public final void doGetDynamicLRGestureStatusFlow(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetDynamicLRGestureStatusFlow-begin");
        // The list is emptied before both reads start so results from an earlier run do not mix
        // with this one.
        mGotDynamicLRGestureSetting.clear();
        // Left and right reads are sent one after the other without waiting for the first to
        // complete.
        doGetDynamicLGestureStatusCmd(flowObj);
        doGetDynamicRGestureStatusCmd(flowObj);
        gLogger.d(TAG, "doGetDynamicLRGestureStatusFlow-end");
    }

    public final void doGetDynamicLRStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetDynamicLRStatus-begin");
        mLorvevelMmiMgr158x.getDynamicLRStatus();
        gLogger.d(TAG, "function = doGetDynamicLRStatus-end");
    }

    // Reads the NVKEY holding the right-side dynamic gesture setting.
    public final void doGetDynamicRGestureStatusCmd(final FlowObj flowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();
        MmiStage stage = new MmiStage(mLorvevelMmiMgr158x, context, "READ_NVKEY_RESP_NVID");
        // setRequestUInt16 takes a short, so the id is passed in its signed 16-bit form.
        stage.setRequestUInt16("nvkey_id", (short) -3370);
        stage.setRequestUInt16("length_of_read_bytes", (short) 1000);
        // The completion callback gets this flow so the read result is tied to the request that
        // made it.
        stage.onSendCompletion((readCnt, mmiStage) ->
                _lambda$doGetDynamicRGestureStatusCmd$1(flowObj, readCnt, mmiStage));
        mLorvevelMmiMgr158x.sendCmd(stage);
    }

    public final void doGetEarCanalCompensationStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetEarCanalCompensationStatus-begin");
        // A fresh info object is created for each request so fields from a previous read are not
        // carried over.
        mEarCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();
        mLorvevelAncMgr.getEarCanalCompensationStatus(true);
        gLogger.d(TAG, "doGetEarCanalCompensationStatus-end");
    }

    public final void doGetEnvironmentDetectionInfo(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-begin");
        // Detection status is requested before detection info.
        mLorvevelAncMgr.getEnvironmentDetectionStatus();
        mLorvevelAncMgr.getEnvironmentDetectionInfo();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionInfo-end");
    }

    public final void doGetEnvironmentDetectionStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-begin");
        mLorvevelAncMgr.getEnvironmentDetectionStatus();
        gLogger.d(TAG, "function = doGetEnvironmentDetectionStatus-end");
    }

    public final void doGetFindMyBuds(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetFindMyBuds-begin");
        // Answered from the cached find-me channel and state with no device request; the result is
        // reported at once with success.
        LorvevelMyBudsInfo myBudsInfo = new LorvevelMyBudsInfo();
        myBudsInfo.setTargetDeviceChannel(mFindMeChannel);
        myBudsInfo.setBehavior(mFindMeState);
        LorvevelBaseMsg msg = new LorvevelMyBudsMsg(myBudsInfo);
        msg.setMsgContent(myBudsInfo);
        updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
        gLogger.d(TAG, "function = doGetFindMyBuds-end");
    }

    public final void doGetFullAdaptiveAncPerformance(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetFullAdaptiveAncPerformance-begin");
        int ancIndex = (int) flowObj.getParameter().get("KEY_FULL_ADAPTIVE_ANC_INDEX");
        // Map the UI filter position to the device's 1-based filter index.
        if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal()) {
            ancIndex = 1;
        } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal()) {
            ancIndex = 2;
        } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal()) {
            ancIndex = 3;
        } else if (ancIndex == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()) {
            ancIndex = 4;
        }
        gLogger.d(TAG, "mIsPartnerExisting = " + mIsPartnerExisting);
        // The partner flag used for this request is recorded in the flow parameters.
        flowObj.getParameter().put("PARTNER_EXIST", mIsPartnerExisting);
        // Out-of-range indexes cancel the flow without any device request; the partner flag has
        // already been stored in the flow parameters by then.
        if (ancIndex > 4 || ancIndex < 1) {
            String errorMsg = "Unsupported ANC index = " + ancIndex;
            gLogger.d(TAG, "error = doGetFullAdaptiveAncPerformance: " + errorMsg);
            updateCancelResult(flowObj, errorMsg);
            return;
        }
        mLorvevelAncMgr.getFullAdaptiveAncPerformanceData(ancIndex, true, mIsPartnerExisting);
        gLogger.d(TAG, "doGetFullAdaptiveAncPerformance-end");
    }

    public final void doGetFullAdaptiveAncStatus(final FlowObj flowObj) {
        gLogger.d(TAG, "doGetFullAdaptiveAncStatus-begin");
        mLorvevelAncMgr.getFullAdaptiveAncStatus();
        gLogger.d(TAG, "doGetFullAdaptiveAncStatus-end");
    }

    public final void doGetGameChatMixRatio(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGameChatMixRatio-begin");
        mLorvevelMmiMgr1568.getGameChatMixRatio();
        gLogger.d(TAG, "function = doGetGameChatMixRatio-end");
    }

    public final void doGetGameMicVolume(final FlowObj flowObj) {
        gLogger.d(TAG, "function = doGetGameMicVolume-begin");
        mLorvevelMmiMgr1568.getGameMicVolume();
        gLogger.d(TAG, "function = doGetGameMicVolume-end");
    }
}
