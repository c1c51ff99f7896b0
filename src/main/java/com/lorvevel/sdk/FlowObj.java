/*
 * Carries one request through the SDK: flow kind, message id, optional parameters and the caller's
 * listener, fixed at construction and read through final getters. The code that runs the flow and
 * the code that takes its result are plugged in later with setExecution and setUpdate.
 * performExecution and performUpdate call them and return false when none is set, so the setters
 * must be called first. The partner flag is the only other state that can change after
 * construction.
 */
package com.lorvevel.sdk;

import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelMessageID;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;

import java.util.HashMap;

public class FlowObj<T> {
    private LorvevelSDK.FLOW_ENUM FlowEnum;
    private LorvevelMessageID MsgID;
    private HashMap<String, Object> Parameter;
    // transient: the Gson dump that execFlow logs skips the listener (a named one holding a scope or view threw there and the flow was dropped)
    private transient LorvevelDeviceListener Listener;
    private boolean IsPartnerExisting;

    /**
     * Leaves Parameter null, so getParameter returns null for flows built this way.
     */
    public FlowObj(LorvevelSDK.FLOW_ENUM FlowEnum, LorvevelMessageID MsgID, LorvevelDeviceListener Listener) {
        this.FlowEnum = FlowEnum;
        this.MsgID = MsgID;
        this.Listener = Listener;
    }

    public FlowObj(LorvevelSDK.FLOW_ENUM FlowEnum, LorvevelMessageID MsgID, java.util.Map<String, Object> Parameter, LorvevelDeviceListener Listener) {
        this.FlowEnum = FlowEnum;
        this.MsgID = MsgID;
        this.Listener = Listener;
        // A HashMap or null keeps the caller's reference, so later edits by the caller show
        // through getParameter. Any other Map is copied: a two-entry TreeMap becomes a new
        // two-entry HashMap.
        this.Parameter = Parameter instanceof HashMap || Parameter == null ? (HashMap<String, Object>) Parameter : new HashMap<>(Parameter);
    }

    private FlowExecution mExecution;

    public Boolean performExecution() {
        Boolean result = false;
        if (null != mExecution) {
            // Passes this object, so the execution reads the message id, parameters and listener
            // from it.
            mExecution.execute(this);
            result = true;
        }
        return result;
    }

    public void setExecution(FlowExecution mExecution) {
        this.mExecution = mExecution;
    }

    private ResultUpdate mUpdate;

    /**
     * A false result means no ResultUpdate was set and the result was dropped.
     */
    public boolean performUpdate(LorvevelStatusCode code, LorvevelBaseMsg msg) {
        boolean result = false;
        if (null != mUpdate) {
            mUpdate.update(code, msg);
            result = true;

        }
        return result;
    }

    public void setUpdate(ResultUpdate mUpdate) {
        this.mUpdate = mUpdate;
    }

    public final HashMap<String, Object> getParameter() {
        return Parameter;
    }

    public final LorvevelDeviceListener getListener() {
        return Listener;
    }

    public final LorvevelMessageID getMsgID() {
        return MsgID;
    }

    public interface ResultUpdate {
        void update(LorvevelStatusCode code, LorvevelBaseMsg msg);
    }

    public interface FlowExecution {
        void execute(FlowObj flowObj);
    }

    public final boolean isPartnerExisting() {
        return IsPartnerExisting;
    }

    public final void setPartnerExisting(boolean IsPartnerExisting) {
        this.IsPartnerExisting = IsPartnerExisting;
    }

    public final LorvevelSDK.FLOW_ENUM getFlowEnum() {
        return FlowEnum;
    }
}
