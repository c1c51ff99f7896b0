package com.lorvevel.sdk;

import android.content.Context;

import com.lorvevel.libanc.LorvevelAncListener;
import com.lorvevel.libanc.LorvevelAncMgr;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.libmmi.LorvevelMmiListener;
import com.lorvevel.libmmi.LorvevelMmiMgr;
import com.lorvevel.libmmi1568.LorvevelMmiListener1568;
import com.lorvevel.libmmi1568.LorvevelMmiMgr1568;
import com.lorvevel.libmmi1568.stage.MmiStage;
import com.lorvevel.sdk.api.control.LorvevelDeviceControl;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelAncSettings;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.message.LorvevelEarCanalCompensationInfo;
import com.lorvevel.sdk.api.message.LorvevelLeAudioBroadcastSource;
import com.lorvevel.sdk.api.message.LorvevelLeAudioGroup;
import com.lorvevel.sdk.api.message.LorvevelLeAudioSubGroup;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.google.gson.Gson;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AB1568DeviceControl extends SDKBaseControl implements LorvevelDeviceControl, LorvevelMmiListener, LorvevelMmiListener1568, LorvevelAncListener {

    protected String TAG = "AB1568DeviceControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();

    private final String KEY_DEVICE_NAME = "DEVICE_NAME";
    private final String KEY_DEVICE_CHANNEL = "DEVICE_CHANNEL";
    private final String KEY_BEHAVIOR = "BEHAVIOR";
    private final String KEY_MULTI_AI = "MULTIAI";
    private final String KEY_GESTURE = "GESTURE";
    private final String KEY_GESTURE_LIST = "GESTURELIST";
    private final String KEY_RESET_GESTURE = "RESET_GESTURE";

    private final String ANC_PASSTHRU_FILTER = "ANC_PASSTHRU_FILTER";
    private final String ANC_PASSTHRU_GAIN = "ANC_PASSTHRU_GAIN";
    private final String ANC_SAVE_OR_NOT = "ANC_SAVE_OR_NOT";
    private final String ANC_FILTER_MODE = "ANC_FILTER_MODE";
    private final String ANC_SYNC_MODE = "ANC_SYNC_MODE";

    private final String KEY_AUTO_PAUSE_ONOFF = "AUTO_PAUSE_ONOFF";
    private final String KEY_AUTO_POWER_OFF_INTERVAL = "AUTO_POWER_OFF_INTERVAL";
    private final String SMART_SWITCH_STATUS = "SMART_SWITCH_STATUS";
    private final String SEND_CUSTOM_CMD = "SEND_CUSTOM_CMD";
    private final String RESP_CUSTOM_TYPE = "RESP_CUSTOM_TYPE";
    private final String SHARE_MODE_ONOFF = "SHARE_MODE_ONOFF";
    private final String TOUCH_STATUS = "TOUCH_STATUS";
    private final String ADVANCED_PASSTHROUGH_STATUS = "ADVANCED_PASSTHROUGH_STATUS";
    private final String KEY_SIDETONE_INFO = "KEY_SIDETONE_INFO";
    private final String KEY_GAME_CHAT_MIX_RATIO = "KEY_GAME_CHAT_MIX_RATIO";
    private final String KEY_GAME_MIC_VOLUME = "KEY_GAME_MIC_VOLUME";
    private final String KEY_ENVIRONMENT_DETECTION_STATUS = "KEY_ENVIRONMENT_DETECTION_STATUS";
    private final String ANC_USER_TRIGGER_INPUT_PATH = "ANC_USER_TRIGGER_INPUT_PATH";
    private final String ANC_USER_TRIGGER_OUTPUT_PATH = "ANC_USER_TRIGGER_OUTPUT_PATH";
    private final String LEFT_USER_UNAWARE_THRESHOLD = "LEFT_USER_UNAWARE_THRESHOLD";
    private final String RIGHT_USER_UNAWARE_THRESHOLD = "RIGHT_USER_UNAWARE_THRESHOLD";
    private final String LEFT_USER_TRIGGER_COEF = "LEFT_USER_TRIGGER_COEF";
    private final String RIGHT_USER_TRIGGER_COEF = "RIGHT_USER_TRIGGER_COEF";
    private final String EAR_CANAL_COMPENSATION_STATUS = "EAR_CANAL_COMPENSATION_STATUS";

    private final String KEY_ANC_STREAM_STATUS = "KEY_ANC_STREAM_STATUS";
    private final String KEY_BIS_SCAN_MODE = "KEY_BIS_SCAN_MODE";
    private final String KEY_BIS_BROADCAST_SOURCE = "KEY_BIS_BROADCAST_SOURCE";
    private final String KEY_BIS_PLAY_SBUGROUP = "KEY_BIS_PLAY_SBUGROUP";
    private final String KEY_BROADCAST_CODE = "KEY_BROADCAST_CODE";


    LorvevelSDK mLorvevelSDK;

    LorvevelConnector mLorvevelConnector;

    volatile int mFindMeChannel = 0;
    volatile int mFindMeState = 0;
    volatile boolean mIsAgentRight = false;
    volatile boolean mIsPartnerExisting = false;
    volatile boolean mIsSetPartnerMultiAi = false;

    volatile int mSetAiIndex = 0;
    volatile int mGetAiIndex = 0;
    volatile byte mAncOnOffStatus;
    volatile byte mAncIndex;
    volatile short mAncPassThruGain;

    /**
     * This field is not volatile, unlike the state fields above.
     */
    boolean mSidetoneIsOn = false;

    LorvevelDevice mLorvevelDevice;
    String mTargetAddr;

    LorvevelLeAudioGroup mLeAudioGroup;
    boolean mStopAncUserTriggerResult = false;
    AbstractHost mAbstractHost;
    LorvevelDevice mLorvevelDevicePartner;

    LorvevelAncSettings mSdkAncSettings = new LorvevelAncSettings();
    LorvevelEarCanalCompensationInfo mEarCanalCompensationInfo = new LorvevelEarCanalCompensationInfo();

    private Timer mTimerForLeAudioGroup;
    private TimerTask mTimerTaskForLeAudioGroup;

    LinkParam mLinkParam;
    LorvevelMmiMgr mLorvevelMmiMgr;
    LorvevelMmiMgr1568 mLorvevelMmiMgr1568;
    LorvevelAncMgr mLorvevelAncMgr;

    public AB1568DeviceControl(LorvevelSDK lorvevelSDK, LorvevelConnector connector) {

        mLorvevelSDK = lorvevelSDK;
        mLorvevelConnector = connector;
        mLorvevelDevice = mLorvevelConnector.getDevice();
        mTargetAddr = mLorvevelDevice.getTargetAddr();
        mAbstractHost = mLorvevelConnector.getLorvevelLinker().getHost(mTargetAddr);
        // The partner starts empty and only inherits the preferred protocol of the main device.
        mLorvevelDevicePartner = new LorvevelDevice();
        mLorvevelDevicePartner.setPreferredProtocol(mLorvevelDevice.getPreferredProtocol());

        // BLE and LE Audio both use a GATT link that carries the related device address. Every
        // other protocol falls back to SPP.
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            mLinkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            ((GattLinkParam) mLinkParam).setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
        }
        else {
            mLinkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }

        // All three managers share the same host and link parameters. They register this object
        // under TAG and stop on the first failure.
        mLorvevelMmiMgr = new LorvevelMmiMgr(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelMmiMgr.addListener(TAG, this);
        mLorvevelMmiMgr.setMgrStopWhenFail(true);

        mLorvevelMmiMgr1568 = new LorvevelMmiMgr1568(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelMmiMgr1568.addListener(TAG, this);
        mLorvevelMmiMgr1568.setMgrStopWhenFail(true);

        mLorvevelAncMgr = new LorvevelAncMgr(mTargetAddr, mAbstractHost, mLinkParam);
        mLorvevelAncMgr.addListener(TAG, this);
        mLorvevelAncMgr.setMgrStopWhenFail(true);
    }

    private void callbackPaReport() {
        // The group is taken and the field cleared before reporting, so the next report starts
        // from an empty group. If nothing was collected, the message content is null.
        LorvevelLeAudioGroup leAudioGroup = mLeAudioGroup;
        mLeAudioGroup = null;
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(LorvevelMessageID.LEAUDIO_SUBGROUP);
        result.setMsgContent(leAudioGroup);
        updateGlobalResult(LorvevelStatusCode.STATUS_SUCCESS, result);
    }

    private void doGetLeAudioBisStateCmd(FlowObj resultFlowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_GET_BIS_STATE");

        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                // The state is read as an unsigned 8-bit field and widened to int. A missing field
                // or any other exception is reported through performFailResult.
                performResult(resultFlowObj, errorCode,
                        (int) mmiStage1568.getResponseUInt8("stateType"));
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    private void doPlayLeAudioBisSubGroupCmd(FlowObj resultFlowObj, LorvevelLeAudioSubGroup subGrpInfo) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_PLAY_BIS");
        // The index is cast to byte, so values above 255 keep only their low 8 bits. For example,
        // 256 is sent as 0.
        stage.setRequestUInt8("sub_group_idx", (byte) subGrpInfo.index);
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                // The reported content is the caller's sub-group object, not a device response.
                performResult(resultFlowObj, errorCode, subGrpInfo);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    private void doResetLeAudioBisCmd(FlowObj resultFlowObj) {

        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_BIS_RESET");

        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                // The boolean content is true only when errorCode is 0. The raw errorCode is still
                // passed alongside it.
                boolean isSuccess = errorCode == 0;
                performResult(resultFlowObj, errorCode, isSuccess);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    private void doScanLeAudioBroadcastSourceBisCmd(FlowObj resultFlowObj, int mode) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_SCAN_BROADCAST_SOURCE");
        // The mode is narrowed to one byte before sending. The result reports back the requested
        // mode, not a value read from the device.
        stage.setRequestUInt8("scan_mode", (byte) mode);
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                performResult(resultFlowObj, errorCode, mode);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    private void doSelectLeAudioBroadcastSourceCmd(FlowObj resultFlowObj, LorvevelLeAudioBroadcastSource broadcastSource) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_SELECT_BROADCAST_SOURCE");
        // address bytes are sent in reverse order
        stage.setRequestUInt8("source_bd_addr_0", broadcastSource.getAddr()[5]);
        stage.setRequestUInt8("source_bd_addr_1", broadcastSource.getAddr()[4]);
        stage.setRequestUInt8("source_bd_addr_2", broadcastSource.getAddr()[3]);
        stage.setRequestUInt8("source_bd_addr_3", broadcastSource.getAddr()[2]);
        stage.setRequestUInt8("source_bd_addr_4", broadcastSource.getAddr()[1]);
        stage.setRequestUInt8("source_bd_addr_5", broadcastSource.getAddr()[0]);
        // Address type and advertising SID are narrowed to one byte, so only the low 8 bits are
        // sent. For example, 0x1FF is sent as 0xFF.
        stage.setRequestUInt8("source_addr_type", (byte) broadcastSource.getAddrType());
        stage.setRequestUInt8("source_adv_sid", (byte) broadcastSource.getAdvertisingSid());
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                // The result echoes the requested source object rather than data read back from
                // the device.
                performResult(resultFlowObj, errorCode, broadcastSource);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    private void doSetLeAudioBroadcastCodeCmd(FlowObj resultFlowObj, byte[] broadcastCode) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_SET_BROADCAST_CODE");
        // The code array is passed as given, with no length check here. The same array reference
        // is returned as the result content.
        stage.setRequestArray("data", broadcastCode);
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                performResult(resultFlowObj, errorCode, broadcastCode);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    private void doStopLeAudioBisCmd(FlowObj resultFlowObj) {
        Context context = mLorvevelConnector.getLorvevelLinker().getContext();

        MmiStage stage = new MmiStage(mLorvevelMmiMgr1568, context, "LEAUDIO_STOP_BIS");
        stage.onSendCompletion((errorCode, mmiStage1568) -> {
            try {
                // As with reset, the content is true only for errorCode 0.
                boolean isSuccess = errorCode == 0;
                performResult(resultFlowObj, errorCode, isSuccess);
            }
            catch (Exception e) {
                gLogger.e(e);
                performFailResult(resultFlowObj, e.getMessage());
            }
        });

        mLorvevelMmiMgr1568.sendCmd(stage);
    }

    private void performChangedCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode code, LorvevelBaseMsg result) {
        // Each call starts its own thread, so two consecutive change callbacks may reach listeners
        // in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The global listener is notified before the flow's own listener, which may be
                // null.
                onGlobalChanged(code, result);
                gLogger.d(TAG, "state = updateOnChanged: " + resultFlowObj.getFlowEnum());
                if (resultFlowObj.getListener() != null)
                    resultFlowObj.getListener().onChanged(code, result);
            }
        }).start();
    }

    private void performChangedResult(LorvevelStatusCode code, LorvevelBaseMsg result) {
        gLogger.d(TAG, "function = performChangedResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(result));
        try {
            // An immediate tryLock is tried first, then a wait of up to 3000 ms for the fair lock.
            // If both fail, no listener is called, but runNextFlow still runs.
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                if (resultFlowObj != null) {

                    // The callback runs on a new thread so the listener code does not block the
                    // thread that holds the lock. The flow reference is captured while the lock is
                    // held.
                    performChangedCallbackByThread(resultFlowObj, code, result);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mLorvevelSDK.gFairLocker.unlock();
        }
        // This runs after the lock is released, whether or not a flow was running or the callback
        // was dispatched.
        mLorvevelSDK.runNextFlow();
    }

    private void performReadCallbackByThread(FlowObj resultFlowObj, LorvevelStatusCode code, LorvevelBaseMsg result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                onGlobalRead(code, result);
                gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                if (resultFlowObj.getListener() != null)
                    resultFlowObj.getListener().onRead(code, result);
            }
        }).start();
    }

    private void performReadResult(LorvevelStatusCode code, LorvevelBaseMsg result) {
        gLogger.d(TAG, "function = performReadResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(result));
        try {
            // This uses the same two-step lock attempt as performChangedResult: no wait first,
            // then up to 3000 ms.
            if (mLorvevelSDK.gFairLocker.tryLock() || mLorvevelSDK.gFairLocker.tryLock(3000, TimeUnit.MILLISECONDS)) {
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                if (resultFlowObj != null) {

                    performReadCallbackByThread(resultFlowObj, code, result);
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        } finally {
            mLorvevelSDK.gFairLocker.unlock();
        }
        // The queue advances even when the lock could not be taken or no flow was running.
        mLorvevelSDK.runNextFlow();
    }

    private boolean performResult(FlowObj resultFlowObj, LorvevelStatusCode code, Object obj) {
        LorvevelBaseMsg result = new LorvevelBaseMsg();
        result.setMessageId(resultFlowObj.getMsgID());
        result.setMsgContent(obj);

        // The message id comes from the running flow, not from the command that produced the
        // result. A false return means the flow did not take the update through performUpdate.
        if (resultFlowObj.performUpdate(code, result))
            return true;
        else {
            gLogger.i(TAG, "ResultUpdate is null, it is old architecture flow.");
            return false;
        }

    }

}
