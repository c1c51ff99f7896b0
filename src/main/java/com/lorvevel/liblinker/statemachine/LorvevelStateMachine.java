/*
 * Drives a Bluetooth link, either SPP or GATT, through connecting, connected, initializing,
 * disconnecting and waiting-to-reconnect phases on a message-driven state machine. The public
 * calls only post command messages, and the physical layer's listener callbacks post event
 * messages; whichever state is current decides what each message means. A state that wants to move
 * on stores a message ID in _exitMsgID and calls transitionTo. Its exit() then posts that ID, so
 * the next state does its entry work when that message arrives. Results go back to the caller
 * through LorvevelStateListener callbacks and the isConnected flag.
 */
package com.lorvevel.liblinker.statemachine;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Message;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.liblinker.physical.gatt.GattController;
import com.lorvevel.liblinker.physical.gatt.GattListener;
import com.lorvevel.liblinker.physical.spp.SppController;
import com.lorvevel.liblinker.physical.spp.SppListener;

public class LorvevelStateMachine extends StateMachine {
    /**
     * Commands posted by the public methods. Values 11 and up are internal events: the physical
     * layer posts some of them, and the exit() hand-off posts the others. The event IDs are
     * grouped by tens for each phase.
     */
    private static final int MSG_RESET                      = 0 ;
    private static final int MSG_CONNECT                    = 1 ;
    private static final int MSG_DISCONNECT                 = 2 ;
    private static final int MSG_INITIALIZE                 = 3 ;
    private static final int MSG_SEND_DATA                  = 4 ;
    private static final int MSG_CHECK_READY                = 5 ;

    private static final int MSG_CONNECTING                 = 11 ;
    private static final int MSG_CONNECTED                  = 12 ;

    private static final int MSG_DISCONNECTING              = 21 ;
    private static final int MSG_DISCONNECTED               = 22 ;

    private static final int MSG_INITIALIZING               = 31 ;
    private static final int MSG_INITIALIZED                = 32 ;

    private static final int MSG_CHECKING_READY             = 51 ;


    /**
     * Rewritten in the constructor for GATT links. Both listener registration and logging use this
     * value, so it must be set before the GATT listener is added.
     */
    private String TAG = "LorvevelStateMachine";

    /**
     * The link handles opening, closing, initialization, writes and the connectability check, and
     * reports back asynchronously through mSppListener or mGattListener.
     */
    private AbstractPhysical            mPhysical;
    private LorvevelStateListener         mListener;
    private LinkParam                   mLinkParam ;

    /**
     * The constructor registers all six states at top level, with no parent state, so a message a
     * state does not handle falls into its default branch and is dropped there.
     */
    private State mDisconnectedState            = new DisconnectedState() ;
    private State mConnectingState              = new ConnectingState() ;
    private State mConnectedState               = new ConnectedState() ;
    private State mInitializingState            = new InitializingState() ;
    private State mCheckReadyState              = new CheckReadyState() ;
    private State mDisconnectingState           = new DisconnectingState() ;

    /**
     * The connect loop tries open() while _retry is 0, 1, 2 and 3, which is four attempts in all.
     * The disconnect loop tries close() while _retry is 0, 1 and 2, then gives up on the next
     * pass.
     */
    private int                         mMaxRetryCount      = 2 ;

    /**
     * Volatile because callers may read it from other threads. It is set true only when
     * ConnectedState handles MSG_CONNECTED, and set false when MSG_DISCONNECTED reaches
     * DisconnectedState or InitializingState.
     */
    private volatile boolean            mIsConnected        = false ;

    public final boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Shared base that implements the exit-message hand-off. Subclasses must set _exitMsgID before
     * calling transitionTo, or the next state is entered without any entry message.
     */
    public abstract class BaseState extends  State {
        protected volatile String  _stateName = "BaseState" ;

        /**
         * Attempt counter for the connect and disconnect retry loops. It is cleared on every
         * entry, so each visit gets a fresh budget.
         */
        protected volatile int _retry = 0 ;
        /**
         * -1 means no transition is pending. While it is positive, every processMessage defers
         * incoming messages instead of handling them.
         */
        protected volatile int _exitMsgID = -1 ;


        /**
         * Clears what the previous visit to this state left behind, so stale values cannot block
         * or redirect messages.
         */
        @Override
        public final void enter() {
            _exitMsgID = -1;
            _retry = 0;
        }

        /**
         * The message is posted normally rather than deferred. It is therefore handled by
         * whichever state the machine has moved to.
         */
        @Override
        public final void exit() {
            // forward the pending exit message to the next state
            if ( _exitMsgID >= 0 )  {
                sendMessage(obtainMessage(_exitMsgID));
            }

        }

        @Override
        public abstract boolean processMessage(Message msg);

    }

    /**
     * The idle state and the initial state. It leaves either to connect or to wait until the
     * device can be reached again.
     */
    public class DisconnectedState extends BaseState {
        public DisconnectedState() {
            super() ;
            _stateName = "DisconnectedState" ;
        }

        @Override
        public final boolean processMessage(Message msg) {
            // A transition has already been requested, so the message is kept and handled in the
            // next state.
            if ( _exitMsgID > 0 ) {
                deferMessage(msg);
                return true ;
            }
            switch (msg.what) {
                // The forwarded MSG_CONNECTING makes ConnectingState call open() with mLinkParam,
                // so connect() must have set that parameter first.
                case MSG_CONNECT :
                    _exitMsgID = MSG_CONNECTING ;
                    transitionTo(mConnectingState);
                    break ;
                // This is how the state is entered after a failure or a disconnect. It stops any
                // connectability check and tells the listener once.
                case MSG_DISCONNECTED :
                    mIsConnected = false ;
                    mPhysical.stopCheckConnectable();
                    mListener.onDisconnected();
                    break ;
                // Posted by reconnect(). CheckReadyState then receives MSG_CHECKING_READY and
                // starts polling for the device.
                case MSG_CHECK_READY :
                    _exitMsgID = MSG_CHECKING_READY ;
                    transitionTo(mCheckReadyState);
                    break ;
                default :
                    break;
            }
            return true;

        }

    }

    /**
     * Calls open() and waits for the physical layer to report MSG_CONNECTED or MSG_DISCONNECTED.
     * Failed opens are retried on the state machine's own thread.
     */
    public class ConnectingState extends BaseState {
        public ConnectingState() {
            super() ;
            _stateName = "ConnectingState" ;
        }

        @Override
        public final boolean processMessage(Message msg) {
            if ( _exitMsgID > 0 ) {
                deferMessage(msg);
                return true ;
            }
            switch (msg.what) {
                case MSG_DISCONNECT :
                    _exitMsgID = MSG_DISCONNECTING;
                    transitionTo(mDisconnectingState);
                    break ;
                case MSG_CONNECTED :
                    _exitMsgID = MSG_CONNECTED ;
                    transitionTo(mConnectedState);
                    break ;
                case MSG_DISCONNECTED :
                    _exitMsgID = MSG_DISCONNECTED ;
                    transitionTo(mDisconnectedState);
                    break ;
                // Each attempt runs when this message arrives, whether it was forwarded by exit()
                // or re-posted by the retry branch below.
                case MSG_CONNECTING :
                    gLogger.d(TAG, "state = mPhysical.open() type: " + mLinkParam.getLinkType().toString());
                    //open if it is opened, gatt will return GATT_ALREADY_CONNECTED
                    int ret = mPhysical.open(mLinkParam) ;

                    // A return of 0 only means the open request was issued. The state moves on
                    // when the connected callback posts MSG_CONNECTED.
                    gLogger.d(TAG, "state = ret: " + ret);
                    // Pause before each retry, in milliseconds.
                    int timeout = 500;

                    // A result of 3003 is treated as already connected, as the log line says, and
                    // MSG_CONNECTED is posted locally because no connected callback will arrive.
                    if (ret == 0) {
                        //success, do nothing
                    } else if ( ret == 3003 ) {
                        gLogger.d(TAG, "state = GATT_ALREADY_CONNECTED");
                        sendMessage(obtainMessage(MSG_CONNECTED));
                    } else if ( _retry > mMaxRetryCount ) {
                        //fail
                        gLogger.d(TAG, "error = out of retry limit");
                        // Gives up when a failure happens after _retry has passed mMaxRetryCount.
                        // DisconnectedState then handles MSG_DISCONNECTED and reports
                        // onDisconnected.
                        _exitMsgID = MSG_DISCONNECTED ;
                        transitionTo(mDisconnectedState);
                    } else {
                        //fail and retry
                        gLogger.d(TAG, "state = retry connect");
                        _retry ++;

                        // sleep 500ms before retry
                        try {
                            // Sleeps on the handler thread, so no other message for this machine
                            // is processed during the 500 ms pause.
                            Thread.sleep(timeout);
                        } catch (Exception e) { gLogger.e(e);}

                        // Re-posting instead of looping lets messages that arrive in between, such
                        // as MSG_DISCONNECT, be handled before the next attempt.
                        sendMessage(obtainMessage(MSG_CONNECTING));
                    }
                    break ;
                default :
                    break;
            }
            return true;
            
        }

    }

    /**
     * The working state. Data is written only here, and initialization starts from here.
     */
    public class ConnectedState extends BaseState {
        public ConnectedState() {
            super() ;
            _stateName = "ConnectedState" ;
        }

        @Override
        public final boolean processMessage(Message msg) {
            if ( _exitMsgID > 0 ) {
                deferMessage(msg);
                return true ;
            }
            switch (msg.what) {
                // Comes from the exit() of ConnectingState or the physical layer. Each arrival
                // sets the flag and calls onConnected.
                case MSG_CONNECTED :
                    mIsConnected = true ;
                    mListener.onConnected();
                    break;
                // The payload is the byte array placed in msg.obj by send(). In every other state
                // this message hits the default branch and is discarded, unless a transition is
                // pending.
                case MSG_SEND_DATA :
                    mPhysical.write((byte[]) msg.obj);
                    break;
                case MSG_INITIALIZE :
                    _exitMsgID = MSG_INITIALIZING ;
                    // The command is deferred along with the transition, so it is not lost. The
                    // actual init() call is driven by the forwarded MSG_INITIALIZING.
                    deferMessage(msg);
                    transitionTo(mInitializingState);
                    break ;
                // Reached through the exit() of InitializingState after the physical layer reports
                // that initialization has finished.
                case MSG_INITIALIZED:
                    mListener.onInitialized();
                    break;
                case MSG_DISCONNECT :
                    _exitMsgID = MSG_DISCONNECTING ;
                    transitionTo(mDisconnectingState);
                    break ;
                case MSG_DISCONNECTED :
                    _exitMsgID = MSG_DISCONNECTED ;
                    transitionTo(mDisconnectedState);
                    break ;
                default :
                    break ;
            }
            return true;
            
        }

    }

    /**
     * Runs the physical init() and waits for an initialized callback. The state stays open to
     * disconnect commands and to loss of the link.
     */
    public class InitializingState extends BaseState {
        public InitializingState() {
            super() ;
            _stateName = "InitializingState" ;
        }

        @Override
        public final boolean processMessage(Message msg) {
            if ( _exitMsgID > 0 ) {
                deferMessage(msg);
                return true ;
            }
            switch (msg.what) {
                // When the link drops during initialization, the machine does not go back to idle.
                // It starts waiting until the device can be reached again, so a reconnect can
                // follow.
                case MSG_DISCONNECTED :
                    //connection is broken, cannot do disconnect
                    mIsConnected = false ;
                    mListener.onDisconnected();
                    _exitMsgID = MSG_CHECKING_READY ;
                    // Go to CheckReadyState, not DisconnectingState. The forwarded
                    // MSG_CHECKING_READY starts the connectability check there.
                    transitionTo(mCheckReadyState);
                    break ;
                case MSG_DISCONNECT :
                    _exitMsgID = MSG_DISCONNECTING ;
                    transitionTo(mDisconnectingState);
                    break ;
                case MSG_INITIALIZING :
                    // Any nonzero result is reported through onFailed. The machine then returns to
                    // ConnectedState without an exit message, so onInitialized is not called.
                    int ret = mPhysical.init();
                    if ( ret != 0 ) {
                        mListener.onFailed(ret) ;
                        transitionTo(mConnectedState);
                    }
                    break;
                case MSG_INITIALIZED :
                    _exitMsgID = MSG_INITIALIZED ;
                    transitionTo(mConnectedState);
                    break;
                default :
                    break ;
            }
            return true;
            
        }

    }

    /**
     * Polls the physical layer until the device is reachable again. A ready-to-reconnect callback
     * posts MSG_CONNECT, which ends the wait by starting a connect.
     */
    public class CheckReadyState extends BaseState {
        public CheckReadyState() {
            super() ;
            _stateName = "CheckReadyState" ;
        }

        @Override
        public final boolean processMessage(Message msg) {
            if ( _exitMsgID > 0 ) {
                deferMessage(msg);
                return true ;
            }
            switch (msg.what) {
                // Forwarded on entry, either from DisconnectedState after reconnect() or from
                // InitializingState after the link was lost.
                case MSG_CHECKING_READY :
                    mPhysical.startCheckConnectable();
                    break ;
                // The check is stopped before connecting, so polling and open() do not run
                // together.
                case MSG_CONNECT :
                    mPhysical.stopCheckConnectable();
                    _exitMsgID = MSG_CONNECTING ;
                    transitionTo(mConnectingState) ;
                    break ;
                // Posted by the error callbacks only while this state is current. The listener's
                // onFailed tells the caller, so no onDisconnected follows.
                case MSG_RESET :
                    mPhysical.stopCheckConnectable();
                    transitionTo(mDisconnectedState);  //no exit message, so DisconnectedState is entered silently
                    break ;
                // MSG_DISCONNECTED is forwarded instead of MSG_DISCONNECTING, because there is no
                // open link to close. DisconnectedState reports onDisconnected.
                case MSG_DISCONNECT :
                    mPhysical.stopCheckConnectable();
                    _exitMsgID = MSG_DISCONNECTED ;
                    transitionTo(mDisconnectedState);
                    break ;
                default :
                    break ;
            }
            return true;

        }

    }
    
    /**
     * Closes the link with retries and waits for the physical layer to confirm with
     * MSG_DISCONNECTED.
     */
    public class DisconnectingState extends BaseState {
        public DisconnectingState() {
            super() ;
            _stateName = "DisconnectingState" ;
        }

        @Override
        public final boolean processMessage(Message msg) {
            if ( _exitMsgID > 0 ) {
                deferMessage(msg);
                return true ;
            }
            switch (msg.what) {
                // If close() returns 0, the state waits for the disconnected callback. If it fails
                // three times, the state falls back to DisconnectedState on its own.
                case MSG_DISCONNECTING :
                    // The budget is checked before close() is called. After three failed closes,
                    // the fourth pass leaves without trying again.
                    if ( _retry > mMaxRetryCount ) {
                        //fail
                        _exitMsgID = MSG_DISCONNECTED;
                        transitionTo(mDisconnectedState);
                    } else if ( ! ( mPhysical.close() == 0 ) ) {
                        //fail and retry
                        gLogger.d(TAG, "state = retry disconnect");
                        _retry ++;

                        //sleep 500ms before retry
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) { gLogger.e(e); }

                        sendMessage(obtainMessage(MSG_DISCONNECTING));
                    }
                    break ;
                case MSG_DISCONNECTED :
                    _exitMsgID = MSG_DISCONNECTED ;
                    transitionTo(mDisconnectedState);
                    break ;
                default :
                    break ;
            }
            return true;
        }

    }


    /*================================= LorvevelStateMachine Method =================================*/
    public LorvevelStateMachine(String name, AbstractPhysical physical, LorvevelStateListener listener) {
        // The state objects and both listener fields are created by field initializers, which run
        // before the rest of this constructor. They are therefore ready for addState and
        // registration.
        super(name);
        mPhysical = physical;
        mListener = listener;
        addState(mDisconnectedState, null);
        addState(mConnectingState, null);
        addState(mConnectedState, null);
        addState(mInitializingState, null);
        addState(mDisconnectingState, null);
        addState(mCheckReadyState, null);
        // The machine starts idle, and the link parameters are supplied later through connect() or
        // setLinkParam().
        setInitialState(mDisconnectedState);

        // Only SPP and GATT controllers get a listener. Any other AbstractPhysical sends no events
        // back to the machine.
        if (SppController.class.isInstance(physical)) {
            ((SppController) physical).addSppStateListener(TAG, mSppListener);
        } else if ( GattController.class.isInstance(physical)) {
            // The name is added to the tag so that several GATT machines register under different
            // listener keys and can be told apart in logs.
            TAG = "LorvevelStateMachine_" + name ;
            gLogger.d( TAG, "rename TAG" );
            ((GattController) physical).addGattStateListener(TAG, mGattListener);
        }
        // start() comes last because every state and the listener registration must exist before
        // messages are processed.
        start();
    }

    /**
     * Returns true as soon as the command is queued. The real outcome arrives later through the
     * listener.
     */
    public final boolean connect ( LinkParam linkParam ) {
        gLogger.d(TAG, "function = connect()");
        mLinkParam = linkParam ;
        sendMessage(MSG_CONNECT);
        return true ;
    }

    /**
     * Handled only in DisconnectedState, where it starts the connectability wait. In other states
     * it is ignored.
     */
    public final boolean reconnect() {
        gLogger.d(TAG, "function = reconnect()");
        sendMessage( MSG_CHECK_READY );
        return  true ;
    }

    public final boolean disconnect() {
        gLogger.d(TAG, "function = disconnect()");
        sendMessage(obtainMessage(MSG_DISCONNECT));
        return true ;
    }

    public final boolean init() {
        gLogger.d(TAG, "function = init()");
        sendMessage( MSG_INITIALIZE );
        return true ;
    }

    /**
     * The data travels in msg.obj and is written only if the machine is in ConnectedState when the
     * message is processed.
     */
    public final boolean send(byte[] data) {
        Message msg = new Message();
        msg.what = MSG_SEND_DATA;
        msg.obj = data;
        sendMessage(msg);

        return true;
    }

    /**
     * Releases the physical layer only. The state machine itself is not quit here.
     */
    public final void destroy() {
        gLogger.d(TAG, "function = destroy()");
        if (mPhysical != null) {
            mPhysical.destroy();
        }
        gLogger.d(TAG, "state = destroy() done");
    }

    public final LinkParam getLinkParam() {
        return mLinkParam;
    }

    /**
     * Replaces the parameters used by the next open() without posting any message.
     */
    public final void setLinkParam(LinkParam link_param ) {
        gLogger.d(TAG, "function = setLinkParam()");
        mLinkParam = link_param ;
    }

    /**
     * Hook called when the machine halts. It wakes every thread waiting on this object's monitor.
     */
    @Override
    public final void onHalting()
    {
        gLogger.d(TAG, "function = halting");
        synchronized (this) {
            notifyAll();
        }
    }
    
    /*================================= LorvevelSppListener Method =================================*/

    public SppListener mSppListener = new SppListener() {
        

        // Each SPP callback is turned into a message, so state changes happen only on the
        // machine's thread. Data and waiting notices go straight to the caller's listener.
        @Override
        public void onSppConnected() {
            gLogger.d(TAG, "function = onSppConnected");
            sendMessage(obtainMessage(MSG_CONNECTED));
        }

        @Override
        public void onSppDisconnected() {
            gLogger.d(TAG, "function = onSppDisconnected");
            sendMessage(obtainMessage(MSG_DISCONNECTED));
        }

        @Override
        public void onSppError(int error) {
            gLogger.d(TAG, "function = onSppError: " + error);
            // The check matches the current state's name against "CheckReadyState". Outside that
            // state, the error is only passed to onFailed.
            if ( getCurrentState().getName().equals("CheckReadyState") ) {
                sendMessage ( obtainMessage (MSG_RESET) );
            }

            mListener.onFailed(error);
        }

        @Override
        public void onSppWaitingReady() {
            gLogger.d(TAG, "function = onSppWaitingReady");
            mListener.onWaitingConnectable() ;
        }

        // Only CheckReadyState acts on this MSG_CONNECT. It stops polling and starts a new connect
        // with the current mLinkParam.
        @Override
        public void onSppReadyToReconnect() {
            gLogger.d(TAG, "function = onSppReadyToReconnect");
            sendMessage(obtainMessage(MSG_CONNECT));
        }

        @Override
        public void onSppDataReceived(byte[] data) {
            mListener.onDataReceived(data);
        }


        @Override
        public void onSppInitialized() {
            gLogger.d(TAG, "function = onSppInitialized");
            sendMessage(obtainMessage(MSG_INITIALIZED));
        }

    };

    /*================================= LorvevelGattListener Method =================================*/

    public GattListener mGattListener = new GattListener() {

        // Mirrors the SPP listener for GATT links. The connect, disconnect and initialize events
        // become messages, and data, MTU and failure reports go straight to the listener.
        @Override
        public void onGattConnected(BluetoothGatt bluetoothGatt) {
            gLogger.d(TAG, "function = onGattConnected");
            sendMessage(obtainMessage(MSG_CONNECTED));
        }


        @Override
        public void onGattWaitingReady() {
            gLogger.d(TAG, "function = onGattWaitingReady");


            mListener.onWaitingConnectable();

        }

        @Override
        public void onGattServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
            gLogger.d(TAG, "function = onGattServicesDiscovered");

        }

        // Completing the TX/RX setup counts as initialized, which ends InitializingState.
        @Override
        public void onGattTxRxInitialized(BluetoothGatt bluetoothGatt) {
            gLogger.d(TAG, "function = onGattTxRxInitialized");
            sendMessage(MSG_INITIALIZED);
        }

        @Override
        public void onGattDisconnected(BluetoothGatt bluetoothGatt) {
            gLogger.d(TAG, "function = onGattDisconnected");
            sendMessage(obtainMessage(MSG_DISCONNECTED));
        }

        // Uses the same reset rule as onSppError: while the machine is waiting to reconnect, an
        // error returns it silently to DisconnectedState.
        @Override
        public void onGattFailed(BluetoothGatt bluetoothGatt, String message, int error) {
            gLogger.d(TAG, "function = onGattFailed: " + error);
            if ( getCurrentState().getName().equals("CheckReadyState") ) {
                sendMessage ( obtainMessage (MSG_RESET) );
            }
            
            mListener.onFailed(error);
        }

        // Reports a fixed code through onFailed and does not change the state.
        @Override
        public void onGattTaskTimeout(BluetoothGatt bluetoothGatt, String message, int error) {
            gLogger.d(TAG, "function = onGattTaskTimeout: " + message);
            mListener.onFailed(3020);
        }

        @Override
        public void onGattCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            gLogger.d(TAG, "function = onGattCharacteristicChanged");

            mListener.onDataReceived(characteristic.getValue());
        }

        @Override
        public void onGattNotificationStateChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean isEnable, int status) {

        }

        // The device may come back at a different address. mLinkParam is updated before
        // MSG_CONNECT is posted, so the next open() targets cur_address.
        @Override
        public void onGattReadyToReconnect(String cur_address) {
            gLogger.d(TAG, "function = onGattReadyToReconnect");

            gLogger.d(TAG, "variable = mLinkParam.getLinkAddress(): " + mLinkParam.getLinkAddress());
            gLogger.d(TAG, "variable = bdAddr: " + cur_address);


            // The comparison ignores case. When the addresses differ, the old one is kept as the
            // related address before it is replaced.
            if( ! mLinkParam.getLinkAddress().equalsIgnoreCase( cur_address ) ) {
                mLinkParam.setRelatedAddress(mLinkParam.getLinkAddress());
                mLinkParam.updateLinkAddress(cur_address);
            } else {
                mLinkParam.updateLinkAddress(cur_address);
            }
            
            sendMessage(obtainMessage(MSG_CONNECT));
        }

        @Override
        public void onGattReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {

        }

        // Only reported to the listener. Writes from send() are passed to the link unchanged.
        @Override
        public void onGattMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            gLogger.d(TAG, "function = onGattMtuChanged: " + mtu);

            mListener.onMtuChanged(mtu);
        }

    };


}
