package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.libha.LorvevelHaMgr;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.control.HAControl;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelHaAudiogramInfo;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ChipType;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements HAControl by queuing each request as a FlowObj on mLorvevelSDK instead of talking to
 * the device directly. A flow's execution method checks device capabilities and then issues
 * commands, and its update hook reports the result to listeners.
 */
public class LorvevelHaControl extends SDKBaseControl implements HAControl {
    /**
     * Owns the flow queue, the currently running flow and the fair lock shared by all result
     * paths. It must be set before any flow or result method runs.
     */
    LorvevelSDK mLorvevelSDK;
    String TAG = LorvevelHaControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelHaMgr mLorvevelHaMgr;

    /*
     * Private functions
     * */

    private void performChangedCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode result, LorvevelBaseMsg lorvevelBaseMsg) {
        // Callbacks run on a new thread so the caller of performChangedResult is not blocked by
        // listener code and the lock is released promptly. The global listener is notified before
        // the per-flow listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onGlobalChanged(result, lorvevelBaseMsg);
                gLogger.d(TAG, "state = " + "updateOnChanged: " + resultFlowObj.getFlowEnum());
                // The per-flow listener is optional because the public APIs accept a null
                // listener. Only global listeners hear about the change in that case.
                if (resultFlowObj.getListener() != null) {
                    resultFlowObj.getListener().onChanged(result, lorvevelBaseMsg);
                }
            }
        }).start();
    }

    /**
     * Reports a change result for the running flow and then advances the queue. runNextFlow is
     * called even when the lock was not obtained or no flow was running, so the queue keeps
     * moving.
     */
    private void performChangedResult(LorvevelStatusCode result, LorvevelBaseMsg lorvevelBaseMsg) {
        gLogger.d(TAG, "function = " + "performChangedResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(lorvevelBaseMsg));
        try {
            // The first tryLock is a non-blocking attempt. Only if it fails does the call wait up
            // to 3000 ms for the lock.
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                if (mLorvevelSDK.mRunningFlow != null) {
                    // The running flow is captured while the lock is held, so the callback thread
                    // reports against this flow even if the queue moves on afterwards.
                    FlowObj obj = mLorvevelSDK.mRunningFlow;
                    performChangedCallbackByThread(obj, result, lorvevelBaseMsg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mLorvevelSDK.gFairLocker.unlock();
        }
        // This must stay after the lock section. Running the next flow earlier could replace
        // mRunningFlow before the result is bound to the finished flow.
        mLorvevelSDK.runNextFlow();
    }

    /**
     * This is the read counterpart of performChangedCallbackByThread. It calls onGlobalRead first,
     * then the flow's listener onRead if a listener is set.
     */
    private void performReadCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode result, LorvevelBaseMsg obj) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onGlobalRead(result, obj);
                gLogger.d(TAG, "state = " + "updateOnRead: " + resultFlowObj.getFlowEnum());
                if (resultFlowObj.getListener() != null) {
                    resultFlowObj.getListener().onRead(result, obj);
                }
            }
        }).start();
    }

    /**
     * Same locking and queue-advance rules as performChangedResult, but the result is delivered
     * through onRead. runNextFlow is called whether or not a callback fired.
     */
    private void performReadResult(LorvevelStatusCode result, LorvevelBaseMsg lorvevelBaseMsg) {
        gLogger.d(TAG, "function = " + "performReadResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(lorvevelBaseMsg));
        try {
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                if (mLorvevelSDK.mRunningFlow != null) {
                    FlowObj obj = mLorvevelSDK.mRunningFlow;
                    performReadCallbackByThread(obj, result, lorvevelBaseMsg);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mLorvevelSDK.gFairLocker.unlock();
        }
        mLorvevelSDK.runNextFlow();
    }

    /**
     * Wraps raw command content in an LorvevelBaseMsg tagged with the flow's message ID. It returns
     * false when the flow has no update handler, and the caller must then report the result some
     * other way.
     */
    private boolean performResult(FlowObj obj, LorvevelStatusCode result, Object lorvevelBaseMsg) {
        LorvevelBaseMsg lorvevelBaseMsg1 = new LorvevelBaseMsg();
        lorvevelBaseMsg1.setMessageId(obj.getMsgID());
        lorvevelBaseMsg1.setMsgContent((lorvevelBaseMsg));
        if (obj.performUpdate(result, lorvevelBaseMsg1)) {
            return true;
        } else {
            gLogger.i(TAG, "ResultUpdate is null, it is old architecture flow.");
            return false;
        }
    }

    /**
     * Queues the compensation calculation rather than running it now. The result comes back
     * through performReadResult, so listeners get onRead and not onChanged.
     */
    @Override
    public final void calculateHearingAidCompensation(LorvevelHaAudiogramInfo audiogramInfo, @Nullable LorvevelDeviceListener lorvevelDeviceListener) {
        HashMap<String, Object> parameter = new HashMap<>();
        // doCalHaCompensationInfoCmd expects the audiogram under this exact key.
        parameter.put("KEY_HA_AUDIOGRAM_INFO", audiogramInfo);

        FlowObj flowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.CAL_HA_COMPENSATION, LorvevelMessageID.HA_COMPENSATION_INFO, parameter, lorvevelDeviceListener);
        flowObj.setExecution(this::doCalHaCompensationInfoFlow);
        flowObj.setUpdate(this::performReadResult);
        mLorvevelSDK.addFlow(flowObj);
    }

    /**
     * Runs synchronously on the manager and bypasses the flow queue, capability checks and
     * listeners entirely.
     */
    @Override
    public int[][] calculateHlcWithFakePrescription(int[] signalSmoothingTableForAp, double[] adaptiveScaleFactor) {
        return mLorvevelHaMgr.calculateHlcWithFakePrescription(signalSmoothingTableForAp, adaptiveScaleFactor);
    }

    /**
     * Every HA flow below follows the same pattern. A device with neither HA nor PSAP support is
     * cancelled before any command is sent. Either feature alone is enough to pass.
     */
    public final void doCalHaCompensationInfoFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doCalHaCompensationInfo-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doCalHaCompensationInfoCmd(obj);
        gLogger.d(TAG, "function = " + "doCalHaCompensationInfo-end");
    }

    public final void doGetAeaSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetAeaSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetAeaSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetAeaSetting-end");
    }

    public final void doGetAfcSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetAfcSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetAfcSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetAfcSetting-end");
    }

    public final void doGetBeamformingSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetBeamformingSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetBeamformingSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetBeamformingSetting-end");
    }

    /**
     * Issues the partner commands only when a partner exists. The agent audiogram is always
     * requested, so a single-device setup still gets a result.
     */
    public final void doGetHaAudiogramInfoFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHaAudiogramInfo-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        if (!mLorvevelSDK.isPartnerExisting()) {
            gLogger.d(TAG, "doGetHaAudiogramInfo: partner does not exist.");
        }
        if (mLorvevelSDK.isPartnerExisting()) {
            // When a partner exists, its commands are issued before the agent command. Callers
            // combining the replies should expect that order.
            doGetAvaDstCmd(obj);
            doGetAudiogramCmd(obj, AgentPartnerEnum.PARTNER);
        }
        doGetAudiogramCmd(obj, AgentPartnerEnum.AGENT);
        gLogger.d(TAG, "function = " + "doGetHaAudiogramInfo-end");
    }

    /**
     * This issues the same gain-then-switch pair as doGetHaUserEQSettingFlow. Any difference
     * between the two lies in the message ID and listener of the flow.
     */
    public final void doGetHaCoarseUserEQSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHaCoarseUserEQSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetUserEQGainCmd(obj);
        doGetUserEQSwitchCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHaCoarseUserEQSetting-end");
    }

    public final void doGetHaUserEQSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHaUserEQSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetUserEQGainCmd(obj);
        doGetUserEQSwitchCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHaUserEQSetting-end");
    }

    /**
     * This flow has no capability gate, so its command is sent whatever HA or PSAP support the
     * device reports.
     */
    public final void doGetHearThroughModeFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHearThroughMode-begin");
        doGetHearThroughModeCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHearThroughMode-end");
    }

    /**
     * This flow has no capability gate, unlike most flows in this class.
     */
    public final void doGetHearThroughSwitchOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHearThroughSwitchOnOff-begin");
        doGetHearThroughSwitchOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHearThroughSwitchOnOff-end");
    }

    public final void doGetHearingTestModeSwitchOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHearingTestModeSwitchOnOff-begin");
        // The chip check comes first, so AB159x devices are cancelled with a chip-specific message
        // even when they report HA or PSAP support.
        if(mLorvevelSDK.getChipType() == ChipType.AB159x){
            performCancelResult(obj, "AB159x does not support this API.");
            return;
        }
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetHearingTestModeOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHearingTestModeSwitchOnOff-end");
    }

    public final void doGetHowlingDetectionSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetHowlingDetectionSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetHowlingDetectionSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetHowlingDetectionSetting-end");
    }

    public final void doGetInEarDetectionOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetInEarDetectionOnOff-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetInearDetectionOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetInEarDetectionOnOff-end");
    }

    public final void doGetInrSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetInrSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetInrSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetInrSetting-end");
    }

    public final void doGetMicControlChannelFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetMicControlChannel-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetMicControlChannelCmd(obj);
        gLogger.d(TAG, "function = " + "doGetMicControlChannel-end");
    }

    public final void doGetMixModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetMixModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetMixModeSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetMixModeSetting-end");
    }

    public final void doGetMpoAdjustmentFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetMpoAdjustment-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetMpoAdjustmentSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetMpoAdjustment-end");
    }

    public final void doGetPuretoneGeneratorFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetPuretoneGenerator-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetPuretoneGeneratorCmd(obj);
        gLogger.d(TAG, "function = " + "doGetPuretoneGenerator-end");
    }

    /**
     * This issues the same max-count-then-index pair as doGetSpecificModeSettingFlow.
     */
    public final void doGetRunningSpecificModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetRunningSpecificModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetLevelModeMaxCountCmd(obj);
        doGetModeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetRunningSpecificModeSetting-end");
    }

    /**
     * The sidetone flows are gated only by sidetone-with-beamforming support. HA and PSAP support
     * are not considered.
     */
    public final void doGetSidetoneAfcSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneAfcSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneAfcSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneAfcSetting-end");
    }

    public final void doGetSidetoneBeamformingSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneBeamformingSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneBeamformingSettingCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneBeamformingSetting-end");
    }

    public final void doGetSidetoneRunningSpecificModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneRunningSpecificModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneLevelModeMaxCountCmd(obj);
        doGetSidetoneModeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneRunningSpecificModeSetting-end");
    }

    public final void doGetSidetoneSpecificModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneSpecificModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneLevelModeMaxCountCmd(obj);
        doGetSidetoneModeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneSpecificModeSetting-end");
    }

    /**
     * This flow has no capability gate, unlike the other sidetone flows.
     */
    public final void doGetSidetoneSwitchOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneSwitchOnOff-begin");
        doGetSidetoneSwitchOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneSwitchOnOff-end");
    }

    /**
     * Five commands are issued in sequence, and the max count is read first. Callers receive the
     * level and volume values along with their sync switches.
     */
    public final void doGetSidetoneVolumeLevelSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneVolumeLevelSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneLevelModeMaxCountCmd(obj);
        doGetSidetoneLevelSyncSwitchCmd(obj);
        doGetSidetoneLevelIndexCmd(obj);
        doGetSidetoneVolumeSyncSwitchCmd(obj);
        doGetSidetoneVolumeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneVolumeLevelSetting-end");
    }

    public final void doGetSidetoneWnrOnOffFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSidetoneWnrOnOff-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isSidetoneWithBfSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSidetoneWnrOnOffCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSidetoneWnrOnOff-end");
    }

    public final void doGetSpeakerRefTableFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSpeakerRefTable-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetSpeakerRefTableCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSpeakerRefTable-end");
    }

    public final void doGetSpecificModeNameFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSpecificModeName-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        // The mode index must have been stored under this key as an Integer. A missing key throws
        // NullPointerException on unboxing, and any other type throws ClassCastException.
        int modeNameIndex = (int) obj.getParameter().get("KEY_HA_MODE_NAME_INDEX");
        doGetSpecificModeNameCmd(obj, modeNameIndex);
        gLogger.d(TAG, "function = " + "doGetSpecificModeName-end");
    }

    public final void doGetSpecificModeSettingFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetSpecificModeSetting-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetLevelModeMaxCountCmd(obj);
        doGetModeIndexCmd(obj);
        gLogger.d(TAG, "function = " + "doGetSpecificModeSetting-end");
    }

    public final void doGetTestModeStatusFlow(FlowObj obj) {
        gLogger.d(TAG, "function = " + "doGetTestModeStatus-begin");
        if (!mLorvevelSDK.getAudioFeatureCapabilities().isHaSupport() && !mLorvevelSDK.getAudioFeatureCapabilities().isPsapSupport()) {
            performCancelResult(obj, "Device does not support this API.");
            return;
        }
        doGetTestModeStatusCmd(obj);
        gLogger.d(TAG, "function = " + "doGetTestModeStatus-end");
    }

}
