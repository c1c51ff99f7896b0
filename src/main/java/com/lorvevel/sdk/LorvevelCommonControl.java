/*
 * Turns requests for a device's type, chip settings, role and NVDM version into queued flow
 * objects. When the SDK hands a flow back through execFlow, it starts the matching request on a
 * LorvevelCommonMgr built for the device's address and link type. Answers, timeouts and stops come
 * back through one listener, which wraps each one in a LorvevelBaseMsg with a status. updateResult
 * then finds the SDK's running flow under the SDK's fair lock, passes the result to the global and
 * per-flow listeners on a new thread, and asks the SDK to run the next flow.
 */
package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libcommon.LorvevelCommonListener;
import com.lorvevel.libcommon.LorvevelCommonMgr;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.DeviceType;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

public class LorvevelCommonControl extends SDKBaseControl implements CommonControl {
    /**
     * Used both as the log tag and as the key under which the listener is registered with the
     * manager.
     */
    String TAG = "LorvevelCommonControl";
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    //----------------------------------------------------------------------------------------------
    LorvevelConnector mLorvevelConnector;
    LorvevelDevice mLorvevelDevice;
    /**
     * Read once from the device in the constructor; it selects the host and names the manager's
     * target.
     */
    String mTargetAddr;
    AbstractHost mAbstractHost;
    LorvevelCommonMgr mLorvevelCommonMgr;
    LorvevelSDK mLorvevelSDK;

    //----------------------------------------------------------------------------------------------
    public LorvevelCommonControl(LorvevelSDK mLorvevelSDK, LorvevelConnector mLorvevelConnector) {
        this.mLorvevelSDK = mLorvevelSDK;
        this.mLorvevelConnector = mLorvevelConnector;
        this.mLorvevelDevice = mLorvevelConnector.getDevice();
        this.mTargetAddr = mLorvevelDevice.getTargetAddr();
        // The host is looked up by the target address, so the linker must already know this
        // address when the control is built.
        mAbstractHost = this.mLorvevelConnector.getLorvevelLinker().getHost(this.mTargetAddr);

        // SPP is the fallback: any preferred protocol other than BLE or LEA, including SPP itself,
        // gets an SppLinkParam.
        LinkParam linkParam;
        if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_SPP) {
            linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        } else if (mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                || mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            GattLinkParam gattLinkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
            // BLE and LEA links go over GATT and also carry the related device's MAC, taken from
            // the device.
            gattLinkParam.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
            linkParam = gattLinkParam;
        } else {
            linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
        }

        mLorvevelCommonMgr = new LorvevelCommonMgr(this.mTargetAddr, mAbstractHost, linkParam);
        // The listener is registered before any request can start, because every result path goes
        // through it.
        mLorvevelCommonMgr.addListener(TAG, mLorvevelCommonListener);
        mLorvevelCommonMgr.setMgrStopWhenFail(true);
    }

    @Override
    public final void getDeviceType(@Nullable LorvevelDeviceListener listener) {
        // Requests are only queued here. execFlow sends them later when the SDK runs this flow,
        // and the answer arrives through mLorvevelCommonListener.
        FlowObj mFlowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_DEVICE_TYPE, LorvevelMessageID.DEVICE_TYPE, listener);
        LorvevelSDK.getInst().addFlow(mFlowObj);
    }

    @Override
    public final void getChipSettings(@Nullable LorvevelDeviceListener listener) {
        // The flow is labelled GET_CHIP_NAME but carries GET_CHIP_SETTING, the same ID that
        // onNotifyReadChipName sets on its result.
        FlowObj mFlowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_CHIP_NAME, LorvevelMessageID.GET_CHIP_SETTING, listener);
        LorvevelSDK.getInst().addFlow(mFlowObj);
    }

    @Override
    public void getDeviceRole(@Nullable LorvevelDeviceListener listener) {
        FlowObj mFlowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_DEVICE_ROLE, LorvevelMessageID.DEVICE_ROLE, listener);
        LorvevelSDK.getInst().addFlow(mFlowObj);
    }

    @Override
    public final void getNvdmVersion(@Nullable LorvevelDeviceListener listener) {
        FlowObj mFlowObj = new FlowObj(LorvevelSDK.FLOW_ENUM.GET_NVDM_VERSION, LorvevelMessageID.NVDM_VERSION, listener);
        LorvevelSDK.getInst().addFlow(mFlowObj);
    }

    /**
     * Gets device.
     *
     * @return the device
     */
    public final LorvevelDevice getDevice() {
        return this.mLorvevelDevice;
    }

    //----------------------------------------------------------------------------------------------

    @Override
    public final LorvevelCommonMgr getLorvevelCommonMgr() {
        return this.mLorvevelCommonMgr;
    }

    @Override
    public final boolean execFlow(FlowObj mFlowObj) {
        gLogger.d(TAG, "function = execFlow");
        gLogger.d(TAG, "variable = " + new Gson().toJson(mFlowObj));
        // Returns false for any flow kind outside the four reads handled here, so the caller can
        // tell that the flow was not for this control.
        boolean isFlowObjForMe = true;
        switch (mFlowObj.getFlowEnum()) {
            case GET_DEVICE_TYPE: {
                doGetDeviceType(mFlowObj);
                break;
            }
            case GET_CHIP_NAME: {
                doGetChipName(mFlowObj);
                break;
            }
            case GET_NVDM_VERSION: {
                doGetNvdmVersion(mFlowObj);
                break;
            }
            case GET_DEVICE_ROLE: {
                doGetDeviceRole(mFlowObj);
                break;
            }
            default: {
                isFlowObjForMe = false;
                break;
            }
        }
        return isFlowObjForMe;
    }

    /**
     * Only starts the manager request and does not read the flow argument; the result is matched
     * back through the SDK's running flow in updateResult.
     */
    public final void doGetDeviceType(FlowObj mFlowObj) {
        gLogger.d(TAG, "function = doGetDeviceType-begin");
        this.mLorvevelCommonMgr.getDeviceType();
        gLogger.d(TAG, "function = doGetDeviceType-end");
    }

    public final void doGetChipName(FlowObj mFlowObj) {
        gLogger.d(TAG, "function = doGetChipName-begin");
        this.mLorvevelCommonMgr.readChipName();
        gLogger.d(TAG, "function = doGetChipName-end");
    }

    public final void doGetNvdmVersion(FlowObj mFlowObj) {
        gLogger.d(TAG, "function = doGetNvdmVersion-begin");
        this.mLorvevelCommonMgr.getNvdmVersion();
        gLogger.d(TAG, "function = doGetNvdmVersion-end");
    }

    public final void doGetDeviceRole(FlowObj mFlowObj) {
        gLogger.d(TAG, "function = doGetDeviceRole-begin");
        this.mLorvevelCommonMgr.getDeviceRole();
        gLogger.d(TAG, "function = doGetDeviceRole-end");
    }

    //----------------------------------------------------------------------------------------------
    LorvevelCommonListener mLorvevelCommonListener = new LorvevelCommonListener() {
        // Successful requests are reported by the read-specific callbacks below, so nothing is
        // done here.
        @Override
        public void OnRespSuccess(String reqName) {
        }

        @Override
        public void onResponseTimeout() {
            // The message ID comes from the SDK's running flow. If none is running, the ID stays
            // unset, and updateResult then delivers nothing but still moves on to the next flow.
            LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj != null) {
                resultMsg.setMessageId(resultFlowObj.getMsgID());
            }
            updateResult(LorvevelStatusCode.STATUS_TIMEOUT, resultMsg);
        }

        @Override
        public void onStopped(String reason) {
            // Treated as a failure of the running flow, with the same message ID rule as a
            // timeout.
            LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
            FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
            if (resultFlowObj != null) {
                resultMsg.setMessageId(resultFlowObj.getMsgID());
            }
            updateResult(LorvevelStatusCode.STATUS_FAIL, resultMsg);
        }

        @Override
        public void onNotifyReadChipName(boolean isSuccess, final String chipName) {
            LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
            resultMsg.setMessageId(LorvevelMessageID.GET_CHIP_SETTING);
            resultMsg.setMsgContent(chipName);
            updateResult(isSuccess ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, resultMsg);
        }

        @Override
        public void onNotifyReadDeviceType(byte btClassicRole, byte deviceVariant) {
            LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
            resultMsg.setMessageId(LorvevelMessageID.DEVICE_TYPE);
            // Earbuds need a nonzero classic role and a variant of 0 or 2. For example, role 1
            // with variant 2 gives EARBUDS, while role 0 with variant 0, or role 1 with variant 1,
            // gives HEADSET.
            if (btClassicRole != 0 && (deviceVariant == 0 || deviceVariant == 2)) {
                resultMsg.setMsgContent(DeviceType.EARBUDS);
            } else {
                resultMsg.setMsgContent(DeviceType.HEADSET);
            }
            // This read is always reported as a success, because the callback carries no success
            // flag.
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, resultMsg);
        }

        @Override
        public void onNotifyReadNvdmVersion(boolean isSuccess, byte version) {
            LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
            resultMsg.setMessageId(LorvevelMessageID.NVDM_VERSION);
            resultMsg.setMsgContent(version);
            updateResult(isSuccess ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, resultMsg);
        }

        @Override
        public void onNotifyReadDeviceRole(boolean isSuccess, byte deviceRole) {
            LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
            resultMsg.setMessageId(LorvevelMessageID.DEVICE_ROLE);
            resultMsg.setMsgContent(deviceRole);
            updateResult(isSuccess ? LorvevelStatusCode.STATUS_SUCCESS : LorvevelStatusCode.STATUS_FAIL, resultMsg);
        }

        // Reported with AVAILABLE_DST_ID but delivered to whichever flow is running; the role
        // argument is not used.
        @Override
        public void onNotifyAvailableDstId(byte role, byte dstId) {
            LorvevelBaseMsg resultMsg = new LorvevelBaseMsg();
            resultMsg.setMessageId(LorvevelMessageID.AVAILABLE_DST_ID);
            resultMsg.setMsgContent(dstId);
            updateResult(LorvevelStatusCode.STATUS_SUCCESS, resultMsg);
        }
    };

    private void updateResult(LorvevelStatusCode status, LorvevelBaseMsg resultMsg) {
        gLogger.d(TAG, "function = updateResult");
        gLogger.d(TAG, "result = " + new Gson().toJson(resultMsg));

        boolean isLocked = false;
        try {
            // A plain tryLock is tried first. If another thread holds the lock, a second attempt
            // waits up to 3000 ms, and if both fail, no callback is made.
            if (mLorvevelSDK.gFairLocker.tryLock()
                    || mLorvevelSDK.gFairLocker.tryLock(3000L, TimeUnit.MILLISECONDS)
            ) {
                isLocked = true;
                FlowObj resultFlowObj = mLorvevelSDK.mRunningFlow;
                if (resultFlowObj != null) {
                    // Only starts the callback thread, so the lock is released without waiting for
                    // the listeners to run.
                    doCallbackByThread(resultFlowObj, status, resultMsg);
                }
            }
        } catch (Exception e) {
            // An interrupt during the timed wait, or any exception during dispatch, is logged
            // instead of thrown, so the queue still advances.
            gLogger.e(e);
        } finally {
            // Unlocking only when the lock was taken keeps a failed tryLock from leading to an
            // unlock of a lock this thread does not hold.
            if (isLocked) {
                mLorvevelSDK.gFairLocker.unlock();
            }
        }
        // Runs whether or not the lock was taken or a result delivered, so a lost result does not
        // stall later flows.
        LorvevelSDK.getInst().runNextFlow();
    }

    private void doCallbackByThread(final FlowObj resultFlowObj, final LorvevelStatusCode status, final LorvevelBaseMsg resultMsg) {
        // Listeners run on their own thread, off the thread that delivered the response.
        Thread resultThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    switch (resultFlowObj.getFlowEnum()) {
                        case GET_CHIP_NAME:
                        case GET_DEVICE_TYPE:
                        case GET_NVDM_VERSION:
                        case GET_DEVICE_ROLE: {
                            // onGlobalRead runs first, then the flow's own listener; any exception
                            // from either is caught and logged on this thread.
                            LorvevelCommonControl.this.onGlobalRead(status, resultMsg);
                            gLogger.d(TAG, "state = updateOnRead: " + resultFlowObj.getFlowEnum());
                            resultFlowObj.getListener().onRead(status, resultMsg);
                            break;
                        }
                        // Other flow kinds get no callback here.
                        default: {
                            break;
                        }
                    }
                } catch (Exception e) {
                    gLogger.e(e);
                }
            }
        });
        resultThread.start();
    }
}
