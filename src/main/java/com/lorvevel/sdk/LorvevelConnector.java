/*
 * Manages one Bluetooth link to a device and reports its progress as integer status codes to a set
 * of listeners. A connect call builds GATT parameters for BLE/LEA or SPP parameters otherwise and
 * hands them to the linker, registering mHostStateListener under TAG. Host callbacks then run a
 * chain of asynchronous reads: chip settings, then the NVDM version for some chips, then the
 * device type, then the device role for BLE/LEA earbuds. Each step stores its result in shared
 * fields of LorvevelSDK. Only when the chain succeeds is CONNECTED reported; a failed step reports
 * a failure code and calls disconnect().
 */
package com.lorvevel.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorvevel.liblinker.LorvevelLinker;
import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.host.HostStateListener;
import com.lorvevel.liblinker.model.GattLinkParam;
import com.lorvevel.liblinker.model.SppLinkParam;
import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.message.LorvevelBaseMsg;
import com.lorvevel.sdk.api.utils.LorvevelStatusCode;
import com.lorvevel.sdk.api.utils.ChipType;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.ConnectionUUID;
import com.lorvevel.sdk.api.utils.DeviceType;

import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LorvevelConnector {
    /**
     * Callback for connection progress; this class itself only ever calls onStatusChanged, passing
     * one of the status constants below.
     */
    public interface LorvevelConnectionListener {
        void onStatusChanged(int status);
        void onDataReceived(LorvevelBaseMsg msg);
    }

    /**
     * Status codes are offsets from 1000 grouped by tens, so WAITING_CONNECTABLE is 1001,
     * CONNECTING 1011, CONNECTED 1012, DISCONNECTING 1021, DISCONNECTED 1022 and the failure codes
     * run from 1031 to 1033.
     */
    public static final int CONNECTION_STATUS_BASE = 1000;
    public static final int WAITING_CONNECTABLE = CONNECTION_STATUS_BASE + 1;
    public static final int CONNECTING = CONNECTION_STATUS_BASE + 11;
    public static final int CONNECTED = CONNECTION_STATUS_BASE + 12;
    public static final int DISCONNECTING = CONNECTION_STATUS_BASE + 21;
    public static final int DISCONNECTED = CONNECTION_STATUS_BASE + 22;
    public static final int CONNECTION_ERROR = CONNECTION_STATUS_BASE + 31;
    public static final int INITIALIZATION_FAILED = CONNECTION_STATUS_BASE + 32;
    public static final int CONNECTED_WRONG_ROLE = CONNECTION_STATUS_BASE + 33;

    /**
     * Also used as the key under which mHostStateListener is registered with the linker and later
     * removed in onHostDisconnected.
     */
    String TAG = "LorvevelConnector";

    /**
     * Written only by notifyConnectionStatus; onHostError reads it to decide whether a role check
     * is worthwhile.
     */
    int mCurrentStatus = DISCONNECTED;
    /**
     * Bit mask built from ConnectionProtocol values and tested by isProtocolSupported.
     */
    int mSupportedProtocols;
    LorvevelSDK mLorvevelSDK;
    LorvevelLogger gLogger = LorvevelLogger.getInstance();
    LorvevelDevice mLorvevelDevice;
    /**
     * Single listener set by the connect overloads that take one; it is notified after every
     * queued listener.
     */
    LorvevelConnectionListener mLorvevelConnectionListener;
    /**
     * Besides holding registered listeners, this queue is the lock object for all the synchronized
     * blocks in this class.
     */
    ConcurrentLinkedQueue<LorvevelConnectionListener> mConnectionListenerQueue;
    LorvevelLinker mLorvevelLinker;
    /**
     * Decides whether a host disconnect reopens the same host or tears down the SDK managers.
     */
    boolean mReopenFlag = false;

    private HostStateListener mHostStateListener = new HostStateListener() {
        @Override
        public void onHostConnected() {
            // The SDK control and flow queue are created before the link is initialised, because
            // onHostInitialized immediately uses getLorvevelCommonControl().
            mLorvevelSDK.initControl();
            mLorvevelSDK.initFlowQueue();
            mLorvevelLinker.init(mLorvevelDevice.getTargetAddr());
        }

        @Override
        public void onHostInitialized() {
            gLogger.d(TAG, "function = onHostInitialized");
            // Starts the identification chain; the result arrives in mGetChipNameListener.
            mLorvevelSDK.getLorvevelCommonControl().getChipSettings(mGetChipNameListener);
        }

        @Override
        public void onHostWaitingConnectable() {
            notifyConnectionStatus(WAITING_CONNECTABLE);
        }

        @Override
        public void onHostDisconnected() {
            notifyConnectionStatus(DISCONNECTED);
            // With the reopen flag set, the SDK managers and the host listener are kept for the
            // reopened link; otherwise the managers are destroyed and this connector's listener is
            // detached by TAG, guarded because getHost may return null.
            if(mReopenFlag) mLorvevelLinker.getHost(mLorvevelDevice.getTargetAddr()).reopen();
            else{
                mLorvevelSDK.destroyMgr();
                if(mLorvevelLinker.getHost(mLorvevelDevice.getTargetAddr()) != null){
                    mLorvevelLinker.getHost(mLorvevelDevice.getTargetAddr()).removeHostStateListener(TAG);
                }
            }
        }

        @Override
        public void onHostError(int errorCode) {
            gLogger.e(TAG, "function = onHostError: " + errorCode);
            // For LEA earbuds, error code 3031 does not report CONNECTION_ERROR; it triggers a
            // role check instead, and while the status is WAITING_CONNECTABLE it is only logged,
            // so listeners hear nothing.
            if(mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA && mLorvevelSDK.mDeviceType == DeviceType.EARBUDS && errorCode == 3031){
                if(mCurrentStatus != WAITING_CONNECTABLE) {
                    gLogger.d(TAG, "state = check device role");
                    mLorvevelSDK.getLorvevelCommonControl().getDeviceRole(mCheckDeviceRoleListener);
                }else{
                    gLogger.d(TAG, "variable = mCurrentStatus is WAITING_CONNECTABLE");
                }
            }else {
                notifyConnectionStatus(CONNECTION_ERROR);
            }
        }
    };

    /**
     * Maps the reported chip name to a ChipType, then continues with either the NVDM version read
     * or the device type read.
     */
    LorvevelDeviceListener mGetChipNameListener = new LorvevelDeviceListener() {
        @Override
        public void onRead(LorvevelStatusCode status, LorvevelBaseMsg param) {
            if(status == LorvevelStatusCode.STATUS_SUCCESS){
                // Upper-casing makes every test below case-insensitive; the name is also stored as
                // the product category, which mGetDeviceTypeListener later searches for SPEAKER
                // and DONGLE.
                String chipName = ((String) param.getMsgContent()).toUpperCase();
                mLorvevelSDK.mProductCategory = chipName;
                gLogger.d(TAG, String.format("variable = ChipName = %s", chipName));

                // AB1562E has to be tested before AB1562, since any name containing "AB1562E" also
                // contains "AB1562".
                if(chipName.contains("AB1562E")){
                    mLorvevelSDK.mChipType = ChipType.AB1562E;
                }else if(chipName.contains("AB1562")){
                    mLorvevelSDK.mChipType = ChipType.AB1562;
                }else if(chipName.startsWith("AB158") || chipName.startsWith("MT283")){
                    if(chipName.contains("DUAL_CHIP")){
                        mLorvevelSDK.mChipType = ChipType.AB158x_DUAL;
                    }else {
                        mLorvevelSDK.mChipType = ChipType.AB158x;
                    }
                }else if(chipName.startsWith("MT2851")){
                    mLorvevelSDK.mChipType = ChipType.AB159x;
                }
                else {
                    // This family needs the NVDM version, so the method returns early and
                    // mGetNvdmVersionListener issues the device type read. For example
                    // "AB1565_DUAL_CHIP" gives AB1565_DUAL, "AB1568_DUAL_CHIP" gives AB1568_DUAL,
                    // and any other name here, such as "AB1565" without DUAL_CHIP, gives AB1568.
                    if(chipName.contains("AB1565") || chipName.contains("AB1568") || chipName.startsWith("MT")){
                        if(chipName.contains("AB1565") && chipName.contains("DUAL_CHIP")){
                            mLorvevelSDK.mChipType = ChipType.AB1565_DUAL;
                        }else if(chipName.contains("AB1568") && chipName.contains("DUAL_CHIP")){
                            mLorvevelSDK.mChipType = ChipType.AB1568_DUAL;
                        }else{
                            mLorvevelSDK.mChipType = ChipType.AB1568;
                        }
                        mLorvevelSDK.getLorvevelCommonControl().getNvdmVersion(mGetNvdmVersionListener);
                        return;
                    }else if(chipName.startsWith("AB157")){
                        if(chipName.contains("DUAL_CHIP")){
                            mLorvevelSDK.mChipType = ChipType.AB157x_DUAL;
                        }else{
                            mLorvevelSDK.mChipType = ChipType.AB157x;
                        }
                    }else if(chipName.startsWith("AB159")){
                        mLorvevelSDK.mChipType = ChipType.AB159x;
                    }
                    else {
                        // Any name not matched above ends up as AB155x.
                        mLorvevelSDK.mChipType = ChipType.AB155x;
                    }
                }
                mLorvevelSDK.getLorvevelCommonControl().getDeviceType(mGetDeviceTypeListener);
            }else{
                // A failed chip read ends the attempt: listeners get INITIALIZATION_FAILED and
                // then DISCONNECTING from disconnect().
                notifyConnectionStatus(INITIALIZATION_FAILED);
                disconnect();
            }
        }
        @Override
        public void onChanged(LorvevelStatusCode status, LorvevelBaseMsg param) {
        }
    };

    /**
     * Updates the SDK's partner flag only on success; a failed read leaves the previous value in
     * place.
     */
    LorvevelDeviceListener mGetTwsStatusListener = new LorvevelDeviceListener() {
        @Override
        public void onRead(LorvevelStatusCode status, LorvevelBaseMsg param) {
            if(status == LorvevelStatusCode.STATUS_SUCCESS){
                Boolean isTwsExisting = (Boolean)param.getMsgContent();
                mLorvevelSDK.setIsPartnerExisting(isTwsExisting);
            }
        }
        @Override
        public void onChanged(LorvevelStatusCode status, LorvevelBaseMsg param) {
        }
    };

    LorvevelDeviceListener mGetDeviceTypeListener = new LorvevelDeviceListener() {
        @Override
        public void onRead(LorvevelStatusCode status, LorvevelBaseMsg param) {
            if(status == LorvevelStatusCode.STATUS_SUCCESS){
                // A product category containing SPEAKER or DONGLE overrides the type the device
                // reports; only otherwise is the message content used.
                if(mLorvevelSDK.mProductCategory.toUpperCase().contains("SPEAKER")){
                    mLorvevelSDK.mDeviceType = DeviceType.SPEAKER;
                }else if(mLorvevelSDK.mProductCategory.toUpperCase().contains("DONGLE")){
                    mLorvevelSDK.mDeviceType = DeviceType.DONGLE;
                }else{
                    mLorvevelSDK.mDeviceType = (DeviceType)param.getMsgContent();
                }
                gLogger.d(TAG, String.format("variable = ChipType = %s; DeviceType = %s",
                        mLorvevelSDK.getChipType().getName(), mLorvevelSDK.getDeviceType().getName()));

                // BLE and LEA earbuds must pass a role check before being reported connected, so
                // the chain continues in mGetDeviceRoleListener and this method returns.
                if(mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA ||
                        mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE){
                    if(mLorvevelSDK.mDeviceType == DeviceType.EARBUDS){
                        mLorvevelSDK.getLorvevelCommonControl().getDeviceRole(mGetDeviceRoleListener);
                        return;
                    }
                }

                // The chip is marked initialised and CONNECTED is sent before the follow-up reads,
                // so listeners learn of the connection without waiting for them.
                mLorvevelSDK.gIsChipInitialized = true;
                notifyConnectionStatus(CONNECTED);
                if(mLorvevelSDK.getLorvevelDeviceControl() != null){
                    // Only the listed chip types are asked for audio feature capability, with a
                    // null listener; every other type skips straight to the TWS status read.
                    switch (mLorvevelSDK.mChipType){
                        case AB1568_V3:
                        case AB1565_DUAL_V3:
                        case AB1568_DUAL_V3:
                        case AB157x:
                        case AB157x_DUAL:
                        case AB158x:
                        case AB158x_DUAL:
                        case AB159x:
                            mLorvevelSDK.getLorvevelDeviceControl().getAudioFeatureCapability(null);
                    }
                    mLorvevelSDK.getLorvevelDeviceControl().getTwsConnectStatus(mGetTwsStatusListener);
                }
            }else{
                notifyConnectionStatus(INITIALIZATION_FAILED);
                disconnect();
            }
        }
        @Override
        public void onChanged(LorvevelStatusCode status, LorvevelBaseMsg param) {
        }
    };

    /**
     * Final step for BLE/LEA earbuds: only role value 64 completes the connection, and any other
     * value or a failed read reports CONNECTED_WRONG_ROLE and disconnects.
     */
    LorvevelDeviceListener mGetDeviceRoleListener = new LorvevelDeviceListener() {
        @Override
        public void onRead(LorvevelStatusCode status, LorvevelBaseMsg param) {
            if(status == LorvevelStatusCode.STATUS_SUCCESS){
                byte role = (byte)param.getMsgContent();
                gLogger.d(TAG, String.format("variable = Role (%d)", role));
                // The role is stored before it is checked, so the SDK holds it even when the
                // connection is refused.
                mLorvevelSDK.setDeviceRoleIndex(role);
                if(role == 64){
                    mLorvevelSDK.gIsChipInitialized = true;
                    notifyConnectionStatus(CONNECTED);

                    if(mLorvevelSDK.getLorvevelDeviceControl() != null){
                        switch (mLorvevelSDK.mChipType){
                            case AB1568_V3:
                            case AB1565_DUAL_V3:
                            case AB1568_DUAL_V3:
                            case AB157x:
                            case AB157x_DUAL:
                            case AB158x:
                            case AB158x_DUAL:
                            case AB159x:
                                mLorvevelSDK.getLorvevelDeviceControl().getAudioFeatureCapability(null);
                        }
                        mLorvevelSDK.getLorvevelDeviceControl().getTwsConnectStatus(mGetTwsStatusListener);
                    }
                }else{
                    notifyConnectionStatus(CONNECTED_WRONG_ROLE);
                    disconnect();
                }
            }else{
                notifyConnectionStatus(CONNECTED_WRONG_ROLE);
                disconnect();
            }
        }
        @Override
        public void onChanged(LorvevelStatusCode status, LorvevelBaseMsg param) {
        }
    };

    /**
     * Re-checks the role of a link that may already be connected; a matching role changes nothing,
     * while a mismatch or failed read reports CONNECTED_WRONG_ROLE and disconnects.
     */
    LorvevelDeviceListener mCheckDeviceRoleListener = new LorvevelDeviceListener() {
        @Override
        public void onRead(LorvevelStatusCode status, LorvevelBaseMsg param) {
            if(status == LorvevelStatusCode.STATUS_SUCCESS){
                byte role = (byte)param.getMsgContent();
                gLogger.d(TAG, String.format("variable = Role (%d)", role));
                mLorvevelSDK.setDeviceRoleIndex(role);
                if(role != 64) {
                    notifyConnectionStatus(CONNECTED_WRONG_ROLE);
                    disconnect();
                }
            }else{
                notifyConnectionStatus(CONNECTED_WRONG_ROLE);
                disconnect();
            }
        }
        @Override
        public void onChanged(LorvevelStatusCode status, LorvevelBaseMsg param) {
        }
    };

    LorvevelDeviceListener mGetNvdmVersionListener = new LorvevelDeviceListener() {
        @Override
        public void onRead(LorvevelStatusCode status, LorvevelBaseMsg param) {
            if(status == LorvevelStatusCode.STATUS_SUCCESS){
                // The value is a signed byte, so any version above 1 upgrades the chip type to its
                // V3 variant; for example AB1568_DUAL with version 2 becomes AB1568_DUAL_V3, while
                // version 1 leaves it as it is.
                byte nvdm_version = (byte)param.getMsgContent();
                gLogger.d(TAG, String.format("variable = NvdmVersion: %s", nvdm_version));
                if(nvdm_version > 1 ){
                    if(mLorvevelSDK.mChipType == ChipType.AB1568){
                        mLorvevelSDK.mChipType = ChipType.AB1568_V3;
                    }else if(mLorvevelSDK.mChipType == ChipType.AB1565_DUAL){
                        mLorvevelSDK.mChipType = ChipType.AB1565_DUAL_V3;
                    }else if(mLorvevelSDK.mChipType == ChipType.AB1568_DUAL){
                        mLorvevelSDK.mChipType = ChipType.AB1568_DUAL_V3;
                    }
                }
                // Runs after every successful NVDM read, upgraded or not, continuing the chain as
                // the chip name listener does for other chips.
                mLorvevelSDK.getLorvevelCommonControl().getDeviceType(mGetDeviceTypeListener);
            }else{
                notifyConnectionStatus(INITIALIZATION_FAILED);
                disconnect();
            }
        }
        @Override
        public void onChanged(LorvevelStatusCode status, LorvevelBaseMsg param) {
        }
    };

    /**
     * Records the status and sends it to every registered listener, then to the single listener
     * given to connect.
     */
    private void notifyConnectionStatus(int status){
        gLogger.d(TAG, "function = notifyConnectionStatus: " + status);
        // Stored before any callback runs, so a listener that triggers onHostError already sees
        // the new value.
        mCurrentStatus = status;
        synchronized (mConnectionListenerQueue){
            // The loop variable shadows the field only inside the loop; the null check after it
            // tests the field.
            for(LorvevelConnectionListener mLorvevelConnectionListener : mConnectionListenerQueue){
                mLorvevelConnectionListener.onStatusChanged(status);
            }
            if(mLorvevelConnectionListener != null){
                mLorvevelConnectionListener.onStatusChanged(status);
            }
        }
    }

    /**
     * Protocol support is fixed here, and the linker is created once per connector from the given
     * context.
     */
    public LorvevelConnector(LorvevelSDK LorvevelSDK, @NonNull Context mContext){
        mLorvevelSDK = LorvevelSDK;
        mLorvevelLinker = new LorvevelLinker(mContext);
        // All three protocols are enabled, so isProtocolSupported returns true for BLE, SPP and
        // LEA.
        mSupportedProtocols = ConnectionProtocol.PROTOCOL_BLE.getValue() | ConnectionProtocol.PROTOCOL_SPP.getValue() | ConnectionProtocol.PROTOCOL_LEA.getValue();
        mConnectionListenerQueue = new ConcurrentLinkedQueue<>();
    }

    public final LorvevelLinker getLorvevelLinker(){
        return mLorvevelLinker;
    }

    public final void setReopenFlag(boolean flag){
        mReopenFlag = flag;
    }


    // Device Info
    public final LorvevelDevice getDevice(){ return mLorvevelDevice; }

    public final int getSupportedProtocols(){ return mSupportedProtocols; }

    /**
     * True when the protocol's bit is in the mask; for example SPP passes because its value was
     * OR-ed in by the constructor.
     */
    public final boolean isProtocolSupported(@NonNull ConnectionProtocol protocol){ return (protocol.getValue() & mSupportedProtocols) != 0; }

    public final void registerConnectionListener(@NonNull LorvevelConnectionListener LorvevelConnectionListener){
        gLogger.d(TAG, "function = registerConnectionListener()");
        synchronized (mConnectionListenerQueue){
            // Adding the same listener twice has no effect, so each listener is notified once per
            // status.
            if(!mConnectionListenerQueue.contains(LorvevelConnectionListener)){
                mConnectionListenerQueue.add(LorvevelConnectionListener);
            }
        }
    }

    public final void unregisterConnectionListener(@NonNull LorvevelConnectionListener LorvevelConnectionListener){
        gLogger.d(TAG, "function = unregisterConnectionListener()");
        synchronized (mConnectionListenerQueue){
            // Removing a listener that was never registered is a no-op.
            if(mConnectionListenerQueue.contains(LorvevelConnectionListener)){
                mConnectionListenerQueue.remove(LorvevelConnectionListener);
            }
        }
    }

    /**
     * Drops both kinds of listeners before releasing the linker, so no further status reports
     * reach the caller.
     */
    public final void destroy(){
        gLogger.d(TAG, "function = destroy()");
        mLorvevelConnectionListener = null;
        synchronized (mConnectionListenerQueue){
            mConnectionListenerQueue.clear();
        }
        mLorvevelLinker.releaseAllResource();
    }

    /**
     * Connects with the linker's default UUIDs; BLE and LEA share the GATT path and everything
     * else goes over SPP.
     */
    public final void connect(@NonNull LorvevelDevice LorvevelDevice){
        gLogger.d(TAG, "function = connect(): " + LorvevelDevice.getTargetAddr());
        synchronized (mConnectionListenerQueue){
            // CONNECTING is reported before the device is stored; the rest of the sequence is
            // driven by mHostStateListener callbacks.
            notifyConnectionStatus(CONNECTING);
            this.mLorvevelDevice = LorvevelDevice;
            HashMap<String, HostStateListener> listener = new HashMap<>();
            listener.put(TAG, mHostStateListener);
            AbstractHost host = null;
            if(LorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || LorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
                gLogger.d(TAG, "state = " + LorvevelDevice.getPreferredProtocol().getName());
                GattLinkParam linkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr());
                // The device's related MAC address is passed along with the GATT target address.
                linkParam.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
                host = mLorvevelLinker.connect(linkParam, listener);
            } else {
                gLogger.d(TAG, "state = PROTOCOL_SPP");
                SppLinkParam linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr());
                host = mLorvevelLinker.connect(linkParam, listener);
            }
            if(host != null){
                // The host's own reopen flag is cleared on every new connection; whether a later
                // disconnect reopens is decided by mReopenFlag in onHostDisconnected.
                host.setReopenFlag(false);
            }
        }
    }

    /**
     * Same as the plain connect but with caller-supplied UUIDs, which are checked before any link
     * is opened.
     */
    public final void connect(@NonNull LorvevelDevice LorvevelDevice, @NonNull ConnectionUUID uuid){
        gLogger.d(TAG, "function = connect(): " + LorvevelDevice.getTargetAddr());
        synchronized (mConnectionListenerQueue){
            notifyConnectionStatus(CONNECTING);
            this.mLorvevelDevice = LorvevelDevice;
            HashMap<String, HostStateListener> listener = new HashMap<>();
            listener.put(TAG, mHostStateListener);
            AbstractHost host = null;
            if(LorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE || LorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
                gLogger.d(TAG, "state = " + LorvevelDevice.getPreferredProtocol().getName());
                // A missing service, Tx or Rx UUID returns after logging, so no link is attempted.
                if(uuid.getBleServiceUUID() == null) {
                    gLogger.d(TAG, "error = BLE Service UUID is null");
                    return;
                }
                if(uuid.getBleTxUUID() == null){
                    gLogger.d(TAG, "error = BLE Tx UUID is null");
                    return;
                }
                if(uuid.getBleRxUUID() == null){
                    gLogger.d(TAG, "error = BLE Rx UUID is null");
                    return;
                }
                GattLinkParam linkParam = new GattLinkParam(mLorvevelDevice.getTargetAddr(), uuid.getBleServiceUUID(), uuid.getBleTxUUID(), uuid.getBleRxUUID());
                linkParam.setRelatedAddress(mLorvevelDevice.getRelatedDeviceMAC());
                host = mLorvevelLinker.connect(linkParam, listener);
            } else {
                gLogger.d(TAG, "state = PROTOCOL_SPP");
                if(uuid.getSppUUID() == null) {
                    gLogger.d(TAG, "error = SPP UUID is null");
                    return;
                }
                SppLinkParam linkParam = new SppLinkParam(mLorvevelDevice.getTargetAddr(), uuid.getSppUUID());
                host = mLorvevelLinker.connect(linkParam, listener);
            }
            if(host != null){
                host.setReopenFlag(false);
            }
        }
    }

    /**
     * Sets the single listener before delegating, so it also receives CONNECTING; the nested lock
     * on the same queue is reentrant.
     */
    public final void connect(@NonNull LorvevelDevice LorvevelDevice, @NonNull LorvevelConnectionListener LorvevelConnectionListener){
        gLogger.d(TAG, "function = connect(): " + LorvevelDevice.getTargetAddr());
        synchronized (mConnectionListenerQueue){
            this.mLorvevelConnectionListener = LorvevelConnectionListener;
            connect(LorvevelDevice);
        }
    }

    public final void connect(@NonNull LorvevelDevice LorvevelDevice, @NonNull ConnectionUUID uuid, @NonNull LorvevelConnectionListener LorvevelConnectionListener){
        gLogger.d(TAG, "function = connect(): " + LorvevelDevice.getTargetAddr());
        synchronized (mConnectionListenerQueue){
            this.mLorvevelConnectionListener = LorvevelConnectionListener;
            connect(LorvevelDevice, uuid);
        }
    }

    /**
     * Reports DISCONNECTING and asks the linker to drop the link; DISCONNECTED follows later
     * through onHostDisconnected. Without a stored device it only logs.
     */
    public final void disconnect(){
        gLogger.d(TAG, "function = disconnect()");
        synchronized (mConnectionListenerQueue){
            if(mLorvevelDevice != null){
                notifyConnectionStatus(DISCONNECTING);
                mLorvevelLinker.disconnect(mLorvevelDevice.getTargetAddr());
                return;
            }
            gLogger.d(TAG, "state = mLorvevelDevice is null");
        }
    }

    /**
     * Unlike the error path, this check covers BLE as well as LEA earbuds; it dereferences
     * mLorvevelDevice, so it needs an earlier connect call.
     */
    public void checkDeviceRole(){
        gLogger.e(TAG, "function = checkDeviceRole");
        if((mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA ||
                mLorvevelDevice.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE) &&
                mLorvevelSDK.mDeviceType == DeviceType.EARBUDS){
            gLogger.d(TAG, "state = check device role");
            mLorvevelSDK.getLorvevelCommonControl().getDeviceRole(mCheckDeviceRoleListener);
        }
    }
}
