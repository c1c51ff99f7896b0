package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelCmdSettings;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelNotifyModuleId;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Device control for AB1568. API calls become FlowObj entries queued on mLorvevelSDK, and MMI and
 * ANC callbacks are turned into result updates.
 */
public class AB1568DeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelAncListener {
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    /**
     * volatile so that a write from a callback thread is seen by saveAncSettingToNv.
     */
    volatile  boolean mIsPartnerExisting;
    LorvevelSDK mLorvevelSDK;
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    /**
     * Cached ANC state, shared by queryLorvevelFilterAndSetSetting and the ANC status notification.
     * It must be set before either runs.
     */
    LorvevelAncSettings mSdkAncSettings;

    protected String TAG = "AB1568DeviceControl";



    @Override
    public final void setAutoPowerOffStatus(int autoPowerOff, @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAutoPowerOffStatus: autoPowerOff: " + autoPowerOff);
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("AUTO_POWER_OFF_INTERVAL", autoPowerOff);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_AUTO_POWER_OFF_STATUS, LorvevelMessageID.AUTO_POWER_OFF,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }

    @Override
    public final void setAdvancedPassthroughStatus(int enable, @Nullable LorvevelDeviceListener listener){
        HashMap<String, Object> data = new HashMap<>();
        data.put("ADVANCED_PASSTHROUGH_STATUS", enable);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ADVANCED_PASSTHROUGH_STATUS, LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS,
                data, listener);
        mLorvevelSDK.addFlow(flow);
    }


    @Override
    public final void setAutoPlayPauseStatus(boolean enableOrNot, @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "function = setAutoPlayPauseStatus: enableOrNot: " + enableOrNot);
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("AUTO_PAUSE_ONOFF", enableOrNot);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_AUTO_PLAY_PAUSE_STATUS, LorvevelMessageID.AUTO_PAUSE,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }


    @Override
    public final void setEarCanalCompensationStatus(LorvevelEarCanalCompensationInfo coefInfo,
                                              @Nullable LorvevelDeviceListener listener) {
        gLogger.d(TAG, "setEarCanalCompensationStatus-begin");
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("EAR_CANAL_COMPENSATION_STATUS", coefInfo);
        // Shares the ANC_USER_TRIGGER_STATUS message ID with restoreAncUserTriggerCoef; the two
        // flows are told apart by their flow enum.
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS, LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
        gLogger.d(TAG, "setEarCanalCompensationStatus-end");
    }


    @Override
    public final void restoreAncUserTriggerCoef(@Nullable LorvevelDeviceListener listener){
        gLogger.d(TAG, "restoreAncUserTriggerCoef-begin");
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.RESTORE_ANC_USER_TRIGGER_COEF, LorvevelMessageID.ANC_USER_TRIGGER_STATUS,
                 listener);
        mLorvevelSDK.addFlow(flow);
        gLogger.d(TAG, "restoreAncUserTriggerCoef-end");
    }

    @Override
    public final void setEnvironmentDetectionStatus(int enable, @Nullable LorvevelDeviceListener listener){
        gLogger.d(TAG, "function = setEnvironmentDetectionStatus");
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("KEY_ENVIRONMENT_DETECTION_STATUS", enable);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ENVIRONMENT_DETECTION_STATUS, LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }


    @Override
    public final void setAncSetting(LorvevelAncSettings ancSetting, boolean saveOrNot, @Nullable LorvevelDeviceListener listener) {

        // Both branches send the same keys. saveOrNot only changes the value carried in
        // ANC_SAVE_OR_NOT. A null ancSetting throws NullPointerException before anything is
        // queued.
        if(saveOrNot){
            gLogger.d(TAG, "function = setAncSetting-begin");
            HashMap<String, Object> dataToGo = new HashMap<>();
            dataToGo.put("ANC_PASSTHRU_FILTER", ancSetting.getFilter());
            dataToGo.put("ANC_PASSTHRU_GAIN", ancSetting.getGain());
            dataToGo.put("ANC_SAVE_OR_NOT", saveOrNot);
            dataToGo.put("ANC_FILTER_MODE", ancSetting.getAncMode());
            dataToGo.put("ANC_SYNC_MODE", ancSetting.getSyncMode());

            FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS,
                    dataToGo, listener);

            mLorvevelSDK.addFlow(flow);
            gLogger.d(TAG, "function = setAncSetting-end");
        }else{
            gLogger.d(TAG, "function = setAncSetting-begin");
            HashMap<String, Object> dataToGo = new HashMap<>();
            dataToGo.put("ANC_PASSTHRU_FILTER", ancSetting.getFilter());
            dataToGo.put("ANC_PASSTHRU_GAIN", ancSetting.getGain());
            dataToGo.put("ANC_SAVE_OR_NOT", saveOrNot);
            dataToGo.put("ANC_FILTER_MODE", ancSetting.getAncMode());
            dataToGo.put("ANC_SYNC_MODE", ancSetting.getSyncMode());


            FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS, LorvevelMessageID.ANC_STATUS,
                    dataToGo, listener);
            mLorvevelSDK.addFlow(flow);
            gLogger.d(TAG, "function = setAncSetting-end");

        }
    }




    @Override
    public void setConversationDenoisingEqMode(int mode, @Nullable LorvevelDeviceListener listener){
        // Unsupported on this device; only an error is logged and the listener is never called.
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingPtGainLevel(int level, @Nullable LorvevelDeviceListener listener){
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setConversationDenoisingSwitchOn(@Nullable LorvevelDeviceListener listener){
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public void setDynamicLRGestureStatus(List<LorvevelGestureSettings> list, @Nullable LorvevelDeviceListener listener) {
        // Only logs; the listener is never called and the list is not read.
        gLogger.e(TAG, "error = Not support");
    }

    @Override
    public void setDynamicLRStatus(int isEnabled, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void scanLeAudioBroadcastSource(int broadcastSourceScanModeBitMask, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("KEY_BIS_SCAN_MODE", broadcastSourceScanModeBitMask);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SCAN_BROADCAST_SOURCE_BIS, LorvevelMessageID.LEAUDIO_SCAN_BROADCAST_SOURCE,
                dataToGo, listener);
        // Unlike most setters, the LE Audio flows set their own execution step and route updates
        // through performChangedResult.
        flow.setExecution(this::doScanLeAudioBroadcastSourceFlow);
        flow.setUpdate( (type, msg) -> performChangedResult(type, msg));
        mLorvevelSDK.addFlow(flow);
    }

    @Override
    public final void selectLeAudioBroadcastSource(LorvevelLeAudioBroadcastSource lorvevelLeAudioBroadcastSource, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("KEY_BIS_BROADCAST_SOURCE", lorvevelLeAudioBroadcastSource);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SELECT_BROADCAST_SOURCE_BIS, LorvevelMessageID.LEAUDIO_SELECT_BROADCAST_SOURCE,
                dataToGo, listener);
        flow.setExecution(this::doSelectLeAudioBroadcastSourceFlow);
        flow.setUpdate(((statusCode, lorvevelBaseMsg) -> performChangedResult(statusCode, lorvevelBaseMsg)));
        mLorvevelSDK.addFlow(flow);
    }

    @Override
    public final void resetLeAudioBis(@Nullable LorvevelDeviceListener listener) {
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_BIS, LorvevelMessageID.LEAUDIO_BIS_RESET,
                listener);
        flow.setExecution(this::doResetLeAudioBisFlow);
        flow.setUpdate((statusCode, lorvevelBaseMsg) -> performChangedResult(statusCode, lorvevelBaseMsg));
        mLorvevelSDK.addFlow(flow);
    }

    /**
     * The listener is never called, and nothing is logged.
     */
    @Override
    public void playLeAudioBisSubGroup(int bisSubGroup, @Nullable LorvevelDeviceListener listener) {
        // nothing to do on this device
    }

    @Override
    public void resumeDsp(boolean enableOrNot, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqDetectionStatus(int isEnabled, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqSuspendedUpdateStatus(int isEnabled, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setAdaptiveEqOutOfEarDetectionStatus(int isEnabled, @Nullable LorvevelDeviceListener listener) {
        gLogger.e(TAG, "Not Support");
    }

    @Override
    public final void setDeviceLink(byte[] addrInfo, int enableOrNot, @Nullable LorvevelDeviceListener listener) {
        // Only logs; addrInfo is not read and the listener is never called.
        gLogger.e(TAG, "error = Not Support");
    }

    @Override
    public final void setDeviceName(String deviceName, @Nullable LorvevelDeviceListener listener){
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("DEVICE_NAME", deviceName);
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SET_DEVICE_NAME, LorvevelMessageID.DEVICE_NAME,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }

    @Override
    public final void sendCustomCommand(LorvevelCmdSettings commmand, @Nullable LorvevelDeviceListener listener){
        HashMap<String, Object> dataToGo = new HashMap<>();
        // commmand must be non-null; its command and response type are read at call time.
        dataToGo.put("SEND_CUSTOM_CMD", commmand.getCommand());
        dataToGo.put("RESP_CUSTOM_TYPE", commmand.getRespType());
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.SEND_CUSTOM_CMD, LorvevelMessageID.SEND_CUSTOM_CMD,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }

    @Override
    public final void resetGestureStatus(int enable, @Nullable LorvevelDeviceListener listener) {
        HashMap<String, Object> dataToGo = new HashMap<>();
        dataToGo.put("RESET_GESTURE", enable);
        // Uses the GESTURE_STATUS message ID even though this is a reset flow.
        FlowObj flow = new FlowObj(LorvevelSDK.FLOW_ENUM.RESET_GESTURE_STATUS, LorvevelMessageID.GESTURE_STATUS,
                dataToGo, listener);
        mLorvevelSDK.addFlow(flow);
    }






    @Override
    public final void notifyUpdateDeviceStatus(int moduleId, int value) {
        if (moduleId == LorvevelNotifyModuleId.NOTIFY_ANC_STATUS.getValue()) {
            // The raw notification value is stored as the device filter before queryCustomFilter
            // runs, so the UI filter reported below is derived from this new value.
            mSdkAncSettings.setAncPassthruFilter(value);
            int lorvevelFilter = queryCustomFilter();
            LinkedList<LorvevelAncSettings> ancSettingsList = new LinkedList<>();
            LorvevelAncSettings newSetting = new LorvevelAncSettings();
            newSetting.setFilter(lorvevelFilter);

            // The reported gain comes from the cache by filter family. Any filter other than
            // ANC1-4 or PassThrough1-3, including the hybrid passthrough ones, reports 0.0.
            if (lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal() ||
                lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal() ||
                lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal() ||
                lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal()
            ){
                newSetting.setGain(mSdkAncSettings.getAncGain());
            }else if (lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal() ||
                    lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal() ||
                    lorvevelFilter == LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal()
            ){
                newSetting.setGain(mSdkAncSettings.getPassthruGain());
            }else{
                newSetting.setGain(0.0);
            }

            ancSettingsList.add(newSetting);
            LorvevelAncStatusMsg ancMsg = new LorvevelAncStatusMsg(ancSettingsList);
            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    ancMsg
            );
        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AGENT_BATTERY.getValue()) {

            LorvevelBatteryInfo info = new LorvevelBatteryInfo();
            info.setMasterLevel(value);
            // -1 marks the sides that this notification does not report, so only the agent level
            // is meaningful.
            info.setSlaveLevel(-1);
            info.setBoxLevel(-1);

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            mDefaultMgr.setMsgContent(info);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_PARTNER_BATTERY.getValue()) {

            LorvevelBatteryInfo info = new LorvevelBatteryInfo();
            // Only the partner level is reported; the agent and box are set to -1.
            info.setMasterLevel(-1);
            info.setSlaveLevel(value);
            info.setBoxLevel(-1);

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            mDefaultMgr.setMsgContent(info);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        }else if (moduleId == LorvevelNotifyModuleId.NOTIFY_BOX_BATTERY.getValue()) {

            LorvevelBatteryInfo info = new LorvevelBatteryInfo();
            // Only the box level is reported; the agent and partner are set to -1.
            info.setMasterLevel(-1);
            info.setSlaveLevel(-1);
            info.setBoxLevel(value);

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            mDefaultMgr.setMsgContent(info);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_AWS_STATE.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.TWS_STATUS);
            // Any nonzero value is reported as true. Only a value of exactly 1 triggers the role
            // check below.
            mDefaultMgr.setMsgContent(value != 0);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

            // Queries the TWS status again with no listener, so only global updates see the
            // result.
            getTwsConnectStatus(null);
            if(value == 1){
                mLorvevelSDK.getLorvevelDeviceConnector().checkDeviceRole();
            }

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_TOUCH_STATE.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.TOUCH_STATUS);
            mDefaultMgr.setMsgContent(value);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ADVANCED_PASSTHROUGH.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.ADVANCED_PASSTHROUGH_STATUS);
            mDefaultMgr.setMsgContent(value);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        }else if (moduleId == LorvevelNotifyModuleId.NOTIFY_ENVIRONMENT_DETECTION_STATUS.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.ENVIRONMENT_DETECTION_STATUS);
            mDefaultMgr.setMsgContent(value);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        } else if (moduleId == LorvevelNotifyModuleId.NOTIFY_WIND_DETECTION_STATUS.getValue()) {

            LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
            mDefaultMgr.setMessageId(LorvevelMessageID.WIND_DETECTION_STATUS);
            mDefaultMgr.setMsgContent(value);

            updateGlobalResult(
                    LorvevelStatusCode.STATUS_SUCCESS,
                    mDefaultMgr
            );

        }

    }


    @Override
    public final void onGameModeStateChanged(boolean isGameModeEnable) {
        gLogger.d(TAG, "function = onGameModeStateChanged");
        // With no running flow, the game mode change is dropped and nothing is reported.
        if(mLorvevelSDK.mRunningFlow == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }

        LorvevelBaseMsg mDefaultMgr = new LorvevelBaseMsg();
        mDefaultMgr.setMessageId(LorvevelMessageID.SMART_SWITCH_STATUS);
        mDefaultMgr.setMsgContent(!isGameModeEnable ? 1 : 2); // 2: game mode on, 1: off

        updateResult(
                LorvevelStatusCode.STATUS_SUCCESS,
                mDefaultMgr
        );
    }


    /**
     * Reverses the array in place; empty and one-element arrays are left unchanged. A null array
     * throws NullPointerException.
     */
    public final void reverse(byte[] data) {
        int left = 0;
        int right = data.length - 1;
        while (left < right) {
            byte temp = data[left];
            data[left] = data[right];
            data[right] = temp;
            left++;
            right--;
        }
    }

    /**
     * Writes through mLorvevelMmiMgr, while readAncNV reads through mLorvevelMmiMgr1568. The partner
     * flag is read at call time.
     */
    public final void saveAncSettingToNv(){
        gLogger.d(TAG, "function = saveAncSettingToNv");
        byte[] ancData = generateWriteBackAncData();
        mLorvevelMmiMgr.saveAncData(ancData, mIsPartnerExisting, 0xe1e0);
    }

    @Override
    public final void onStopped(String LastOpcode) {
        gLogger.d(TAG, "function = onStopped: " + LastOpcode);
        FlowObj flow = mLorvevelSDK.mRunningFlow;
        if(flow == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        // performFailResult returns true when it has already reported the failure; only otherwise
        // is a generic STATUS_FAIL sent.
        if( !performFailResult(flow, LastOpcode) ) {
            LorvevelBaseMsg mDefaultMgr = null;
            // mRunningFlow is read again here. If it has been cleared since the check above,
            // updateResult receives a null message.
            if (mLorvevelSDK.mRunningFlow != null) {
                gLogger.d(TAG, "onStopped: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
                mDefaultMgr = new LorvevelBaseMsg();
                mDefaultMgr.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                mDefaultMgr.setMsgContent("FAIL: " + LastOpcode);
            }
            updateResult(
                    LorvevelStatusCode.STATUS_FAIL,
                    mDefaultMgr
            );
        }
    }

    @Override
    public final void onResponseTimeout() {
        FlowObj flow = mLorvevelSDK.mRunningFlow;
        if(flow == null){
            gLogger.d(TAG, "state = mRunningFlow is null");
            return;
        }
        // The flow enum name is passed in place of an opcode, so the message reads "TIMEOUT: <flow
        // enum>".
        if( !performTimeoutResult(flow, mLorvevelSDK.mRunningFlow.getFlowEnum() + "") ) {
            LorvevelBaseMsg mDefaultMgr = null;
            // mRunningFlow is read again here. If it has been cleared, STATUS_TIMEOUT goes out
            // with a null message.
            if (mLorvevelSDK.mRunningFlow != null) {
                gLogger.d(TAG, "error = onResponseTimeout: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
                mDefaultMgr = new LorvevelBaseMsg();
                mDefaultMgr.setMessageId(mLorvevelSDK.mRunningFlow.getMsgID());
                mDefaultMgr.setMsgContent("TIMEOUT: " + mLorvevelSDK.mRunningFlow.getFlowEnum());
            }
            updateResult(
                    LorvevelStatusCode.STATUS_TIMEOUT,
                    mDefaultMgr
            );
        }
    }

    public final boolean performFailResult(FlowObj flow, String opcode){
       return performResult(flow, LorvevelStatusCode.STATUS_FAIL, "FAIL: " + opcode);
    }

    public final boolean performTimeoutResult(FlowObj flow, String opcode){
        return performResult(flow, LorvevelStatusCode.STATUS_TIMEOUT, "TIMEOUT: " + opcode);
    }

    public final boolean performCancelResult(FlowObj flow, String opcode){
        return performResult(flow, LorvevelStatusCode.STATUS_CANCEL, "CANCEL: " + opcode);
    }

    public final void readAncNV() {
        gLogger.d(TAG, "function = readAncNV");
        mLorvevelMmiMgr1568.getAncData();
    }

    /**
     * Maps a UI filter ordinal to the device filter code and updates the cached ANC state. ANC1-4
     * give 1-4, HybridPassThrough1-3 give 5-7 and PassThrough1-3 give 9-11; 8 is never produced.
     * Any other filter gives 0 and leaves both cached gains unchanged. For example, ANC2 with gain
     * 0.5 returns 2 and sets the ANC gain to 0.5, while the passthrough gain keeps its old value.
     */
    public final int queryLorvevelFilterAndSetSetting(int lorvevelFilter, double gain) {
        int result = 0;
        // Both gains start from the cached values, so the gain family the filter does not select
        // is written back unchanged below.
        double ANCGain = mSdkAncSettings.getAncGain();
        double passthruGain = mSdkAncSettings.getPassthruGain();
        // An lorvevelFilter outside 0..values().length-1 throws ArrayIndexOutOfBoundsException here,
        // before any cached state is changed.
        switch (LorvevelAncSettings.UI_ANC_FILTER.values()[lorvevelFilter]) {
            case ANC1:{
                result = 1;
                ANCGain = gain;
                break;
            }
            case ANC2:{
                result = 2;
                ANCGain = gain;
                break;}
            case ANC3:{
                result = 3;
                ANCGain = gain;
                break;}
            case ANC4:{
                result = 4;
                ANCGain = gain;
                break;}
            case HybridPassThrough1:{
                result = 5;
                passthruGain = gain;
                break;}
            case HybridPassThrough2:{
                result = 6;
                passthruGain = gain;
                break;
            }
            case HybridPassThrough3:{
                result = 7;
                passthruGain = gain;
                break;
            }
            case PassThrough1:{
                result = 9;
                passthruGain = gain;
                break;
            }
            case PassThrough2:{
                result = 10;
                passthruGain = gain;
                break;
            }
            case PassThrough3:{
                result = 11;
                passthruGain = gain;
                break;
            }
            default:{
                result = 0;
                break;
            }
        }

        // All five fields are written on every call, including the default case, so the cache
        // always holds the last requested filter and gain.
        mSdkAncSettings.setAncGain(ANCGain);
        mSdkAncSettings.setPassthruGain(passthruGain);
        mSdkAncSettings.setAncPassthruFilter(result);
        mSdkAncSettings.setGain(gain);
        mSdkAncSettings.setFilter(lorvevelFilter);
        return result;
    }

}
