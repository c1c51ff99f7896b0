package com.lorvevel.sdk;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.model.AncUserTriggerUtils;
import com.lorvevel.libbase.constant.AgentPartnerEnum;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi.stage.MmiStageFindMe;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceName;
import com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceNameRelay;
import com.lorvevel.libmmi.stage.MmiStage_WriteNV;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelAncStatusMsg;
import com.lorvevel.sdk.api.message.LorvevelAncUserTriggerSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelBatteryInfo;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelGestureSettings;
import com.lorvevel.sdk.api.message.LorvevelMyBudsInfo;
import com.lorvevel.sdk.api.message.LorvevelMyBudsMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles device callbacks for this chip. Each listener method checks mLorvevelSDK.mRunningFlow to
 * decide whether the event answers the running request, and passes any answer on through
 * updateResult.
 */
public class AB1568DeviceControl extends SDKBaseControl implements
        LorvevelDeviceControl,
        LorvevelMmiListener,
        LorvevelMmiListener1568,
        LorvevelAncListener
        {

    protected String TAG = AB1568DeviceControl.class.getSimpleName();
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    private final String SEND_CUSTOM_CMD;

    //////////////////////////////////////////////////////////////
    //-----------------SDK Object
    LorvevelSDK mLorvevelSDK;
    LorvevelDevice mLorvevelDevice;
    LorvevelDevice mLorvevelDevicePartner;
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    //////////////////////////////////////////////////////////////
    //-----------------Object member
    volatile int mFindMeChannel;
    volatile int mFindMeState;
    /**
     * mIsAgentRight sets the parity rule in IsSetGestureToExistChannel. mIsPartnerExisting picks
     * which name stage OnRespSuccess answers. OnBattery instead asks the flow whether a partner
     * exists.
     */
    volatile boolean mIsAgentRight;
    volatile boolean mIsPartnerExisting;

    //-----------------
    LorvevelAncSettings mSdkAncSettings;
    private Timer mTimerForLeAudioGroup;
    private TimerTask mTimerTaskForLeAudioGroup;
    /**
     * The last on/off byte received by OnAncTurnOn or OnPassThrough.
     */
    volatile byte mAncOnOffStatus;
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo;

    /**
     * A one-shot task. The private constructor keeps creation inside this class.
     */
    public class TimerTaskForLeAudioGroup extends TimerTask {
        private TimerTaskForLeAudioGroup() {
        }

        @Override
        public void run() {
            // Runs on the Timer's background thread, not on the thread that started the timer.
            callbackPaReport();
        }
    }

    /**
     * Maps a device mode index to a UI_ANC_FILTER ordinal. 0 to 4 give OFF and ANC1 to ANC4, and 9
     * to 11 give PassThrough1 to PassThrough3. Any other index, such as 5 to 8 or a negative one,
     * returns 0. The result follows the declaration order of the enum, so reordering its constants
     * changes these numbers.
     */
    private int queryCustomFilter(int modeIndex) {
        int ret = 0;
        switch (modeIndex) {
            case 0:
                ret = LorvevelAncSettings.UI_ANC_FILTER.OFF.ordinal();
                break;
            case 1:
                ret = LorvevelAncSettings.UI_ANC_FILTER.ANC1.ordinal();
                break;
            case 2:
                ret = LorvevelAncSettings.UI_ANC_FILTER.ANC2.ordinal();
                break;
            case 3:
                ret = LorvevelAncSettings.UI_ANC_FILTER.ANC3.ordinal();
                break;
            case 4:
                ret = LorvevelAncSettings.UI_ANC_FILTER.ANC4.ordinal();
                break;
            //=============PassThru modes -start =================================
            case 9:
                ret = LorvevelAncSettings.UI_ANC_FILTER.PassThrough1.ordinal();
                break;
            case 10:
                ret = LorvevelAncSettings.UI_ANC_FILTER.PassThrough2.ordinal();
                break;
            case 11:
                ret = LorvevelAncSettings.UI_ANC_FILTER.PassThrough3.ordinal();
                break;
            // =============PassThru modes =  end ==================================
        }
        return ret;
    }

    /**
     * Stops any earlier timer first, so at most one report is pending. The new one fires once,
     * after 500 ms.
     */
    private void startTimerForLeAudioGroup() {
        stopTimerForLeAudioGroup();
        mTimerForLeAudioGroup = new Timer();
        mTimerTaskForLeAudioGroup = new TimerTaskForLeAudioGroup();
        mTimerForLeAudioGroup.schedule(mTimerTaskForLeAudioGroup, 500);
    }

    /**
     * Cancels both the timer and the task and clears them. With nothing scheduled it does nothing,
     * so it can be called repeatedly.
     */
    private void stopTimerForLeAudioGroup() {
        if (mTimerForLeAudioGroup != null) {
            mTimerForLeAudioGroup.cancel();
            mTimerForLeAudioGroup = null;
        }
        if(mTimerTaskForLeAudioGroup != null){
            mTimerTaskForLeAudioGroup.cancel();
            mTimerTaskForLeAudioGroup = null;
        }
    }

    //Support friendly UI
    public final  List<LorvevelGestureInfo> ConvertToGestureInfo(List<LorvevelGestureSettings> gestureSettings){
        List<LorvevelGestureInfo> 	gestureInfos	= 	new ArrayList<LorvevelGestureInfo>();
        for(int i=0;i< gestureSettings.size();i++){
            gestureInfos.add(
                    new LorvevelGestureInfo(
                            gestureSettings.get(i).getGestureId(),
                            gestureSettings.get(i).getActionId()
                    )
            );
        }
        return gestureInfos;
    }
    /**
     * The reverse of ConvertToGestureInfo, with the same order and the same empty-list result.
     */
    public final  List<LorvevelGestureSettings> ConvertToGestureSettings(List<LorvevelGestureInfo> gestureInfos){
        List<LorvevelGestureSettings> 	gestureSettings	= 	new ArrayList<LorvevelGestureSettings>();
        for(int i=0;i< gestureInfos.size();i++){
            gestureSettings.add(
                    new LorvevelGestureSettings(
                            gestureInfos.get(i).getGestureId(),gestureInfos.get(i).getActionId()
                    )
            );
        }
        return gestureSettings;
    }

    /**
     * With the agent on the right, every gesture id must be even; otherwise every id must be odd.
     * One id of the wrong parity returns false, and an empty list returns true. Java's % keeps the
     * sign, so a negative odd id gives -1 and passes both loops.
     */
    public final boolean IsSetGestureToExistChannel(List<LorvevelGestureInfo> LorvevelGestureInfos){
        if(mIsAgentRight){
            for(int i=0;i<LorvevelGestureInfos.size();i++){
                if(LorvevelGestureInfos.get(i).getGestureId() % 2 == 1){
                    return false;
                }
            }
            return true;
        }
        for(int i=0;i<LorvevelGestureInfos.size();i++){
            if(LorvevelGestureInfos.get(i).getGestureId() % 2 == 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Answers only when the flow's ANC_PASSTHRU_FILTER is 0, and then sends the cached
     * mSdkAncSettings rather than the received byte. The parameter must be present, since a
     * missing key fails unboxing. Unlike OnAncTurnOn and OnPassThrough, this callback leaves
     * mAncOnOffStatus untouched.
     */
    @Override
    public final void OnAncTurnOff(byte nfb_onoff)
    {
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
            return;
        }else {
            int ancFilter = ((Integer)resultFlowObj.getParameter().get("ANC_PASSTHRU_FILTER")).intValue();
            if(ancFilter  == 0) {
                LinkedList<LorvevelAncSettings> ancInfoList = new LinkedList<LorvevelAncSettings>();
                ancInfoList.add(mSdkAncSettings);

                LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(ancInfoList);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
            }
        }
        return;
    }

    /**
     * Checks three flows in turn, answers the first that matches and returns. Only when none
     * matches is nfb_onoff stored, so during those flows mAncOnOffStatus keeps its previous value.
     */
    @Override
    public final void OnAncTurnOn(byte nfb_onoff)
    {
        gLogger.d(TAG,"OnAncTurnOn");
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj != null) {
            if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.RESTORE_ANC_USER_TRIGGER_COEF) {
                LorvevelAncUserTriggerSettings settings = new LorvevelAncUserTriggerSettings();
                // Restore reports status 1. The update flow below reports 0 together with the new
                // offsets and coefficients.
                settings.setStatus(1);
                settings.setFilter(AncUserTriggerUtils.gAncUserTriggerFilterIndex);

                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
                msg.setMsgContent(settings);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                return;
            }
        }
        resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj != null) {
            if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.UPDATE_ANC_USER_TRIGGER_COEF) {
                LorvevelAncUserTriggerSettings settings = new LorvevelAncUserTriggerSettings();
                settings.setStatus(0);
                settings.setFilter(AncUserTriggerUtils.gAncUserTriggerFilterIndex);
                // These four parameters must be in the flow. A missing threshold fails unboxing
                // with a NullPointerException.
                settings.setLeftAncOffset(((Integer)mLorvevelSDK.mRunningFlow.getParameter().get("LEFT_USER_UNAWARE_THRESHOLD")).intValue());
                settings.setRightAncOffset(((Integer)mLorvevelSDK.mRunningFlow.getParameter().get("RIGHT_USER_UNAWARE_THRESHOLD")).intValue());
                settings.setLeftAncData((byte[])(mLorvevelSDK.mRunningFlow.getParameter().get("LEFT_USER_TRIGGER_COEF")));
                settings.setRightAncData((byte[])(mLorvevelSDK.mRunningFlow.getParameter().get("RIGHT_USER_TRIGGER_COEF")));

                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.ANC_USER_TRIGGER_STATUS);
                msg.setMsgContent(settings);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                return;
            }
        }
        resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj != null) {
            if (resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_EAR_CANAL_COMPENSATION_STATUS) {
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.EAR_CANAL_COMPENSATION_STATUS);
                int filter;
                // An on/off value of 1 picks the compensation filter, and any other value picks
                // the default filter. The chosen filter is written into the same object that is
                // sent, so mEarCanalCompensationInfo must be set before this flow runs.
                if(mEarCanalCompensationInfo.getEarCanalCompensationOnOff() == 1) {
                    filter = mEarCanalCompensationInfo.getEarCanalCompensationFilter();
                }
                else {
                    filter= mEarCanalCompensationInfo.getDefaultFilter();
                }
                mEarCanalCompensationInfo.setFilter(filter);
                msg.setMsgContent(mEarCanalCompensationInfo);
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
                return;
            }
        }

        // Stored even when no flow is running.
        mAncOnOffStatus = nfb_onoff;
        resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
        }
    }

    /**
     * Keeps the latest level of each bud and answers a GET_BATTERY_INFO flow only once both levels
     * are known. With a partner, the agent reports 80, which is stored with no answer; the partner
     * then reports 70, and the answer carries master 80 and slave 70. Without a partner, the agent
     * report alone answers, with a slave level of -1. A role that is neither agent nor partner
     * leaves isUpdate at 0 but still lands in the partner branch below.
     */
    @Override
    public final void OnBattery(byte role, byte percent)
    {
        int isUpdate = 0;
        gLogger.d(TAG,"function = OnBattery: role: " + role + "; level: " + percent);
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
            return;
        }

        // with a partner, the agent's report waits for the partner's one
        if (role == AgentPartnerEnum.AGENT.getId())
            isUpdate = ((resultFlowObj.isPartnerExisting()) ?  0 : 1 );
        else if(role == AgentPartnerEnum.PARTNER.getId())
            isUpdate = 1;

        if (role == AgentPartnerEnum.AGENT.getId()){
            mLorvevelDevice.setBatteryInfo(percent);
            if(isUpdate == 1){
                // -1 replaces any earlier partner level, so the answer shows no partner reading.
                mLorvevelDevicePartner.setBatteryInfo(-1);
            }
        }else{
            mLorvevelDevicePartner.setBatteryInfo(percent);
        }

        // Levels are stored whatever flow is running, but only GET_BATTERY_INFO gets an answer.
        if(  isUpdate == 1 &&  resultFlowObj.getFlowEnum() == LorvevelSDK.FLOW_ENUM.GET_BATTERY_INFO){

            LorvevelBatteryInfo batteryInfo = new LorvevelBatteryInfo();
            batteryInfo.setMasterLevel(mLorvevelDevice.getBatteryInfo());
            batteryInfo.setSlaveLevel(mLorvevelDevicePartner.getBatteryInfo());

            LorvevelBaseMsg msg = new LorvevelBaseMsg();
            msg.setMessageId(LorvevelMessageID.BATTERY_STATUS);
            msg.setMsgContent(batteryInfo);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);

        }
    }

    /**
     * Only logs. The state byte is neither stored nor reported.
     */
    @Override
    public final void OnFindMeState(byte state)
    {
        gLogger.d(TAG,"function = OnFindMeState");
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
            return;
        }
    }

    /**
     * Stores the byte before checking for a flow, so it is kept even when none runs. Nothing is
     * reported to the caller.
     */
    @Override
    public final void OnPassThrough(byte nfb_onoff)
    {
        mAncOnOffStatus =  nfb_onoff;
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
            return;
        }

    }
    /**
     * Dispatches on the simple class name of the stage that succeeded. Which name stage answers
     * depends on mIsPartnerExisting: without a partner only MmiStageSetClassicDeviceName answers,
     * and with one only the relay stage does. A success of the other stage is passed over
     * silently.
     */
    @Override
    public final void  OnRespSuccess(String stageName){
        FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
        if(resultFlowObj == null){
            gLogger.d(TAG,"state = mRunningFlow is null");
        }else{
            if( stageName.equals(MmiStageFindMe.class.getSimpleName()) ){
                gLogger.d(TAG,"state = OnRespSuccess - MmiStageFindMe");
                LorvevelMyBudsInfo buds = new LorvevelMyBudsInfo();
                if(resultFlowObj != null){
                    // The channel and behavior are kept in fields as well as sent. Both parameters
                    // must be present or unboxing throws.
                    mFindMeChannel = ((Integer)resultFlowObj.getParameter().get("DEVICE_CHANNEL"));
                    mFindMeState = ((Integer)mLorvevelSDK.mRunningFlow.getParameter().get("BEHAVIOR"));
                    buds.setTargetDeviceChannel(mFindMeChannel);
                    buds.setBehavior(mFindMeState);
                }
                LorvevelMyBudsMsg msg = new LorvevelMyBudsMsg(buds);

                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }else if(!mIsPartnerExisting  &&  stageName.equals(MmiStageSetClassicDeviceName.class.getSimpleName()) ){
                gLogger.d(TAG,"state = OnRespSuccess - SetClassicDeviceName");
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                if(resultFlowObj != null){
                    msg.setMsgContent((String) resultFlowObj.getParameter().get("DEVICE_NAME"));
                }
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }else if(mIsPartnerExisting  &&  stageName.equals(MmiStageSetClassicDeviceNameRelay.class.getSimpleName()) ){
                gLogger.d(TAG,"state = OnRespSuccess - SetClassicDeviceNameRelay");
                LorvevelBaseMsg msg = new LorvevelBaseMsg();
                msg.setMessageId(LorvevelMessageID.DEVICE_NAME);
                if(resultFlowObj != null){
                    msg.setMsgContent((String) resultFlowObj.getParameter().get("DEVICE_NAME"));
                }
                updateResult(LorvevelStatusCode.STATUS_SUCCESS, msg);
            }else if( stageName.equals(MmiStage_WriteNV.class.getSimpleName()) ){
                gLogger.d(TAG,"state = OnRespSuccess - MmiStage_WriteNV");
                // A WriteNV success answers only a SET_ANC_SETTINGS flow, with the cached
                // mSdkAncSettings. For any other flow it produces nothing here.
                if(mLorvevelSDK.mRunningFlow.getFlowEnum() == LorvevelSDK.FLOW_ENUM.SET_ANC_SETTINGS){
                    LinkedList<LorvevelAncSettings> ancInfoList = new LinkedList<LorvevelAncSettings>();
                    ancInfoList.add(mSdkAncSettings);

                    LorvevelAncStatusMsg ancStatusMsg = new LorvevelAncStatusMsg(ancInfoList);
                    updateResult(LorvevelStatusCode.STATUS_SUCCESS, ancStatusMsg);
                }
            }
        }

    }

    /**
     * Starts a new thread for each call and returns at once, so answers from two calls may reach
     * listeners in either order. For each flow, global listeners hear first, then the flow's own
     * listener if it has one. GET flows and SEND_CUSTOM_CMD go to onRead, and the rest go to
     * onChanged. A flow type not listed here gets no callback at all.
     */
    public final void doCallbackByThread(final FlowObj resultFlowObj , final LorvevelStatusCode code, final LorvevelBaseMsg msg ) {

        final Thread mAppThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                // A null flow or a null flow type throws here and ends in the catch below.
                switch (resultFlowObj.getFlowEnum()) {
                    case GET_DEVICE_INFO:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_DEVICE_NAME: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case SET_ANC_SETTINGS: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_ANC_SETTINGS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_AUTO_PLAY_PAUSE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case SET_AUTO_POWER_OFF_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case SET_MULTI_AI_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case SET_FIND_MY_BUDS: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_GESTURE_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_GESTURE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case RESET_GESTURE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_RUNNING_OTA_INFO:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_TWS_CONNECT_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_AUTO_PLAY_PAUSE_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_AUTO_POWER_OFF_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_MULTI_AI_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_FIND_MY_BUDS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SYNC_CRC_WITH_DEVICE:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_SEALING_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_SEALING_STATUS_WITH_MUSIC:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_BATTERY_INFO:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_SMART_SWITCH_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_SMART_SWITCH_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_TOUCH_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_TOUCH_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case SEND_CUSTOM_CMD:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_SDK_VERSION:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_SHARE_MODE:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_SHARE_MODE_STATE:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_SIDETONE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_SIDETONE_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case GET_GAME_CHAT_MIX_RATIO:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }

                    case SET_GAME_CHAT_MIX_RATIO:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_GAME_MIC_VOLUME:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }

                    case SET_GAME_MIC_VOLUME:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_ADVANCED_PASSTHROUGH_STATUS : {
                        onGlobalRead(code, msg);
                        gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if (resultFlowObj.getListener() != null) {
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }

                    case SET_ADVANCED_PASSTHROUGH_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }


                    case START_ANC_USER_TRIGGER: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case STOP_ANC_USER_TRIGGER: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case RESTORE_ANC_USER_TRIGGER_COEF: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case UPDATE_ANC_USER_TRIGGER_COEF: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_FULL_ADAPTIVE_ANC_PERFORMANCE:
                    case GET_WIND_INFO:
                    case GET_AUDIO_FEATURE_CAPABILITY:
                    case GET_FULL_ADAPTIVE_ANC_STATUS:
                    case GET_ADAPTIVE_EQ_INDEX:
                    case GET_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS:
                    case GET_ADAPTIVE_EQ_DETECTION_STATUS:
                    case GET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                    case GET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS: {
                        onGlobalRead(code, msg);
                        gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if (resultFlowObj.getListener() != null) {
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_FULL_ADAPTIVE_ANC_STATUS:
                    case SET_ADAPTIVE_EQ_DETECTION_STATUS:
                    case SET_ADAPTIVE_EQ_OUT_OF_EAR_DETECTION_STATUS:
                    case SET_ADAPTIVE_EQ_SUSPEND_UPDATE_STATUS:{
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                    case GET_ENVIRONMENT_DETECTION_INFO:
                    case GET_ENVIRONMENT_DETECTION_STATUS:
                    case GET_EAR_CANAL_COMPENSATION_STATUS:{
                        onGlobalRead(code, msg);
                        gLogger.d(TAG,"state = updateOnRead: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onRead(code, msg);
                        }
                        break;
                    }
                    case SET_ENVIRONMENT_DETECTION_STATUS:
                    case SET_EAR_CANAL_COMPENSATION_STATUS: {
                        onGlobalChanged(code, msg);
                        gLogger.d(TAG,"state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                        if(resultFlowObj.getListener() != null){
                            resultFlowObj.getListener().onChanged(code, msg);
                        }
                        break;
                    }
                }
            }catch(Exception e){
                    // An exception from a listener is logged and dropped. It skips the rest of
                    // that case but never reaches the thread that called this method.
                    gLogger.e(e);
                }
            }

        });
        mAppThread.start();
    }

    /*****************************************************
     [RACE 1568 GET]
     *****************************************************/
    public final void doGetAdvancedPassthroughStatus(FlowObj resultFlowObj) {
        gLogger.d(TAG,"function = doGetAdvancedPassthroughStatus-begin");
        mLorvevelMmiMgr1568.getAdvancedPassthroughStatus();
        gLogger.d(TAG,"function = doGetAdvancedPassthroughStatus-end");
    }

    /**
     * Sends both requests back to back without waiting. The method returns before any answer
     * arrives, so results are not returned here.
     */
    public final void doGetAncSettings(FlowObj resultFlowObj) {
        gLogger.d(TAG,"function = doGetAncSettings-begin");

        //取得 ANC 的 ON/OFF
        mLorvevelMmiMgr.getAncStatus();
        //取得 getPassThruGain
        mLorvevelMmiMgr.getPassThruGain();
        gLogger.d(TAG,"function = doGetAncSettings-end");
    }

    /**
     * Queries for this chip go through mLorvevelMmiMgr1568, while the ANC queries above go through
     * mLorvevelMmiMgr.
     */
    public final void doGetAutoPlayPauseStatus(FlowObj resultFlowObj) {
        gLogger.d(TAG,"function = doGetAutoPlayPauseStatus-begin");
        mLorvevelMmiMgr1568.getAutoPlayPauseStatus();
        gLogger.d(TAG,"function = doGetAutoPlayPauseStatus-end");
    }

    public final void doGetAutoPowerOffStatus(FlowObj resultFlowObj) {
        gLogger.d(TAG,"function = doGetAutoPowerOffStatus-begin");
        mLorvevelMmiMgr1568.getAutoPowerOffStatus();
        gLogger.d(TAG,"function = doGetAutoPowerOffStatus-end");
    }


}
