/*
 * Bridges one Bluetooth link to the host's listeners. The constructor chooses an SPP or GATT
 * controller, installs H4 transport, builds the state machine and registers a broadcast receiver.
 * Public calls such as init, openBus, closeBus, reopen and send go to the state machine, whose
 * callbacks return through mLorvevelStateListener and are passed on to the state listeners.
 * Outgoing payloads are framed by the transport and handed to the state machine packet by packet
 * on the caller's thread. Incoming bytes are queued by onDataReceived and parsed on an
 * RxParsingThread that starts on onInitialized and stops on onDisconnected or releaseResource.
 * releaseResource is the only place that unregisters the receiver.
 */
package com.lorvevel.liblinker.host;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothLeAudio;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.gatt.GattController;
import com.lorvevel.liblinker.physical.spp.SppController;
import com.lorvevel.liblinker.statemachine.LorvevelStateListener;
import com.lorvevel.liblinker.statemachine.LorvevelStateMachine;
import com.lorvevel.liblinker.transport.AbstractTransport;
import com.lorvevel.liblogger.LorvevelLoggerMgr;

/**
 * Host for one link address. It picks an SPP or GATT physical layer from the LinkParam and always
 * uses H4 framing. It drives an LorvevelStateMachine and closes the bus on A2DP, LE Audio or adapter
 * broadcasts for that address.
 */
public class GeneralHost extends AbstractHost {
    /**
     * Not final: the constructor replaces it with a tag suffixed by the link address, so log lines
     * from several hosts can be told apart.
     */
    String TAG = "GeneralHost";
    LorvevelStateMachine mStateMachine;
    RxParsingThread mRxParsingThread;
    /**
     * Set by reopen() and cleared by init() and closeBus(). While it is true, an LE Audio
     * disconnect broadcast does not call closeBus().
     */
    boolean mIsWaitingConnectable;

    /**
     * Receives the state machine's callbacks, and the RX thread's lifetime follows them: the
     * thread is started on onInitialized and stopped on onDisconnected.
     */
    private LorvevelStateListener mLorvevelStateListener = new LorvevelStateListener() {
        @Override
        public void onConnected() {
            mHostStateListenerMgr.onHostConnected();
        }
        @Override
        public void onDisconnected() {
            // Queued scheduled sends are dropped first, then listeners hear of the disconnect,
            // then the parser stops. Data that arrives afterwards is queued but not parsed, and
            // startRxThread later discards it.
            mTxScheduler.clear();
            mHostStateListenerMgr.onHostDisconnected();
            stopRxThread();
        }
        @Override
        public void onFailed(int errCode) {
            mHostStateListenerMgr.onHostError(errCode);
        }
        @Override
        public void onInitialized() {
            // The RX thread is started before listeners are told, so packets that arrive right
            // after initialization already have a parser.
            startRxThread();
            mHostStateListenerMgr.onHostInitialized();
        }

        @Override
        public void onDataReceived(byte[] data) {
            // Only enqueues the raw chunk; RxParsingThread does the parsing.
            addRxIncome(data);
        }

        @Override
        public void onMtuChanged(int mtu) {
            // Keeps the smaller of the current limit and mtu - 3, so the limit can only shrink.
            // With a limit of 512, mtu 247 sets it to 244, and a later mtu 517 (giving 514) leaves
            // it at 244.
            int availableLength = mtu - 3;
            if (availableLength < mMaxPacketLength) {
                mMaxPacketLength = availableLength;
            }
        }

        @Override
        public void onWaitingConnectable() {
            mHostStateListenerMgr.onHostWaitingConnectable();
        }
    };

    public GeneralHost(Context ctx, LinkParam linkParam) {
        super(ctx);

        mLinkParam = linkParam;
        // The LinkParam MTU is the starting packet limit; onMtuChanged may lower it later.
        mMaxPacketLength = mLinkParam.getMtu();
        gLogger = LorvevelLoggerMgr.getInstance().getLogger(mLinkParam.getLinkAddress());
        mHostStateListenerMgr.setLogger(gLogger);
        mHostDataListenerMgr.setLogger(gLogger);
        mTxScheduler.setLogger(gLogger);
        gLogger.d(TAG, "variable = bdAddr: " + mLinkParam.getLinkAddress() + "; " + "linkType: " + linkParam.getLinkType());
        // The debug line above is still logged under the plain tag.
        TAG = "GeneralHost_" + mLinkParam.getLinkAddress();
        gLogger.d(TAG, "rename TAG");

        // switch physical
        switch (mLinkParam.getLinkType()) {
            case SPP:
                mPhysical = new SppController(mCtx);
                break;
            case GATT_LE:
                mPhysical = new GattController(mCtx);
                break;
            default:
                break;
        }

        // always use h4
        changeTransport(AbstractTransport.Type.H4);
        mTransport.setLogger(gLogger);

        // init state machine
        mStateMachine = new LorvevelStateMachine(mLinkParam.getLinkAddress(), mPhysical, mLorvevelStateListener);
        mStateMachine.setLogger(gLogger);

        // listen to status
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothLeAudio.ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mCtx.registerReceiver(mPhoneStateListener, intentFilter);
    }

    @Override
    public final boolean init() {
        gLogger.d(TAG, "function = init()");

        // Clearing the flag means an LE Audio disconnect will again close the bus.
        mIsWaitingConnectable = false;
        return mStateMachine.init();
    }

    @Override
    public final boolean openBus() {
        gLogger.d(TAG, "function = openBus()");
        // Same as connect(): a failure comes back as false plus onHostError(2002).
        return connect();
    }

    @Override
    public final boolean closeBus() {
        gLogger.d(TAG, "function = closeBus()");

        // Cleared before disconnecting, so later LE Audio disconnect broadcasts close the bus
        // again.
        mIsWaitingConnectable = false;
        return mStateMachine.disconnect();
    }

    @Override
    public final boolean reopen() {
        gLogger.d(TAG, "function = reopen()");

        // Set before reconnecting, so an LE Audio disconnect broadcast that arrives during the
        // reconnect does not trigger closeBus(). A2DP and adapter broadcasts still do.
        mIsWaitingConnectable = true;
        return mStateMachine.reconnect();
    }

    @Override
    public final boolean isOpened() {
        if (mStateMachine == null || mPhysical == null) {
            gLogger.d(TAG, "state = mStateMachine or mPhysical is null");
            return false;
        }

        if (mStateMachine.isConnected()) {
            return true;
        }

        // When not connected, the current state and link type are only logged; the result stays
        // false.
        String currentState = mStateMachine.getCurrentState().getName();
        gLogger.d(TAG, "variable = currentState getLinkType: " + mStateMachine.getLinkParam().getLinkType());
        gLogger.d(TAG, "variable = currentState is " + currentState);
        return false;
    }

    @Override
    public final boolean send(byte[] packet) {
        // Refuses unless the state machine reports connected, so nothing is framed or queued while
        // the link is down.
        if (!isOpened()) {
            gLogger.e(TAG, "error = bus is not opened");
            return false;
        }

        // The transport frames the payload, with mMaxPacketLength as the limit, into its TX queue.
        // A false result ends the call before anything is sent.
        if (!mTransport.parseTxDataToPacket(packet, mMaxPacketLength)) {
            gLogger.e(TAG, "error = failed in parseTxDataToPacket");
            return false;
        }

        // Drains the queue in order on the caller's thread: read the front packet, hand it to the
        // state machine, then pop it. The state machine's result is not checked, so true means
        // every packet was handed over.
        while (mTransport.getTxPacketQueueSize() > 0) {
            byte[] frontPacket = mTransport.getTxPacketFront();
            mStateMachine.send(frontPacket);
            mTransport.popTxPacketFront();
        }
        return true;
    }

    /**
     * Unlike send(), this does no isOpened() check. Ordering is left to mTxScheduler, which
     * unlockScheduler() notifies for a link address.
     */
    @Override
    public final void sendToScheduler(TxScheduler.ITxScheduledData data) {
        mTxScheduler.scheduleData(data);
    }

    @Override
    public final void unlockScheduler(String linkAddress) {
        mTxScheduler.notifyScheduleComplete(linkAddress);
    }

    public final boolean connect() {
        gLogger.d(TAG, "function = connect()");
        // Any exception from the state machine is logged and turned into onHostError(2002) and a
        // false result. True only means the call returned without throwing.
        try {
            mStateMachine.connect(mLinkParam);
        } catch (Exception e) {
            gLogger.e(e);
            mHostStateListenerMgr.onHostError(2002);
            return false;
        }
        return true;
    }

    public final void setLinkParam(LinkParam linkParam) {
        gLogger.d(TAG, "function = setLinkParam()");

        // The host and the state machine both get the new param. mMaxPacketLength and the physical
        // controller keep their current values.
        mLinkParam = linkParam;
        mStateMachine.setLinkParam(linkParam);
    }

    @Override
    public final void releaseResource() {
        // The steps run in order inside one try, so an exception in one step skips the later steps
        // and is ignored.
        try {
            stopRxThread();
            mTxScheduler.clear();
            mStateMachine.destroy();
            mCtx.unregisterReceiver(mPhoneStateListener);
        } catch (Exception ignored) {
        }
    }

    public final void startRxThread() {
        // Stops any previous parser first. It then empties both income queues and the transport's
        // RX buffer and packet queue, so bytes from an earlier session are not parsed into the new
        // one.
        stopRxThread();

        clearTxIncome();
        clearRxIncome();
        mTransport.clearRxBuffer();
        mTransport.clearRxPacketQueue();

        gLogger.d(TAG, "state = startRxThread()");
        mRxParsingThread = new RxParsingThread();
        mRxParsingThread.start();
    }

    public final void stopRxThread() {
        try {
            // Locks on a local copy of the field. Inside the lock the field is checked again,
            // because another caller may have cleared it.
            RxParsingThread thread = mRxParsingThread;
            if (thread != null) {
                synchronized (thread) {
                    if (mRxParsingThread != null) {
                        gLogger.d(TAG, "state = stopRxThread");
                        // interrupt() is overridden to only clear isRunning, so the loop ends at
                        // its next check; join waits at most 1000 ms for that.
                        mRxParsingThread.interrupt();
                        mRxParsingThread.join(1000);
                    }
                }
            }
        } catch (Exception e) {
            gLogger.e(e);
        }
        // Cleared even if stopping threw or the join timed out.
        mRxParsingThread = null;
    }

    /**
     * The two profile branches act only on events whose device address matches the link address,
     * compared ignoring case. A null device or LinkParam makes them ignore the event. The adapter
     * branch applies to any address.
     */
    public BroadcastReceiver mPhoneStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing EXTRA_STATE defaults to 0, which equals
                // BluetoothProfile.STATE_DISCONNECTED, so such an event is treated as a
                // disconnect.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                gLogger.d(TAG, "variable = mA2dpListener: ACTION_CONNECTION_STATE_CHANGED");
                gLogger.d(TAG, "variable = state: " + state);

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && mLinkParam != null) {
                    gLogger.d(TAG, "variable = BDA: " + device.getAddress());
                    if (!device.getAddress().equalsIgnoreCase(mLinkParam.getLinkAddress())) {
                        return;
                    }
                    // An A2DP disconnect closes the bus even while mIsWaitingConnectable is set,
                    // unlike the LE Audio branch.
                    if (state == BluetoothA2dp.STATE_DISCONNECTED) {
                        gLogger.d(TAG, "state = BluetoothA2dp STATE_DISCONNECTED");
                        closeBus();
                    }
                }
            } else if (action.equals(BluetoothLeAudio.ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                gLogger.d(TAG, "variable = mLeaListener: ACTION_LE_AUDIO_CONNECTION_STATE_CHANGED");
                gLogger.d(TAG, "variable = state: " + state);

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && mLinkParam != null) {
                    gLogger.d(TAG, "variable = BDA: " + device.getAddress());
                    if (!device.getAddress().equalsIgnoreCase(mLinkParam.getLinkAddress())) {
                        return;
                    }
                    // Skipped while reopen() is in progress; init() or closeBus() turns it back
                    // on.
                    if (state == BluetoothLeAudio.STATE_DISCONNECTED && !mIsWaitingConnectable) {
                        gLogger.d(TAG, "state = BluetoothLeAudio STATE_DISCONNECTED");
                        closeBus();
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Defaults to STATE_OFF, so an intent without the extra closes the bus.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                switch (state) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        gLogger.d(TAG, "state = BluetoothAdapter STATE_TURNING_ON");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        gLogger.d(TAG, "state = BluetoothAdapter STATE_ON");
                        break;
                    // The bus is closed on both TURNING_OFF and OFF, so closeBus() can run twice.
                    // Turning on only logs and does not reopen.
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        gLogger.d(TAG, "state = BluetoothAdapter STATE_TURNING_OFF");
                        closeBus();
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        gLogger.d(TAG, "state = BluetoothAdapter STATE_OFF");
                        closeBus();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * A polling consumer of the income queue that onDataReceived fills. It is stopped through the
     * isRunning flag, not through thread interruption.
     */
    public class RxParsingThread extends Thread {
        /**
         * Volatile, so the write made in interrupt() from another thread is seen by the loop.
         */
        private volatile boolean isRunning = true;

        @Override
        public final void run() {
            gLogger.d(TAG, "state = RxParsingThread is running");
            while (isRunning) {
                // With nothing queued, it sleeps 1 ms and checks again, polling rather than
                // blocking.
                if (getRxIncomeQueueSize() == 0) {
                    try {
                        sleep(1);
                    } catch (Exception e) {
                        gLogger.e(e);
                    }
                    continue;
                }

                // Drains the income queue until it is empty, isRunning turns false, or the parser
                // rejects a chunk.
                while(isRunning) {
                    try {
                        if (getRxIncomeQueueSize() == 0) {
                            break;
                        }

                        // The chunk is popped before parsing, so a chunk the parser rejects is
                        // dropped, not retried.
                        byte[] frontIncome = getRxIncomeFront();
                        popRxIncomeFront();

                        boolean isOk = mTransport.parseRxDataToPacket(frontIncome);
                        if (!isOk) {
                            break;
                        }

                        // Each complete packet is popped before it goes to the data listeners, so
                        // a listener that throws does not get the same packet again.
                        while(mTransport.getRxPacketQueueSize() > 0) {
                            byte[] frontPacket = mTransport.getRxPacketFront();
                            mTransport.popRxPacketFront();
                            mHostDataListenerMgr.onHostPacketReceived(frontPacket);
                        }
                    }
                    catch (Exception e) {
                        // Any exception is logged and the inner loop carries on with the next
                        // chunk.
                        gLogger.e(e);
                    }
                }
            }
            gLogger.d(TAG, "state = RxParsingThread is stopped");
        }

        @Override
        public final void interrupt() {
            gLogger.d(TAG, "state = RxParsingThread: interrupt");

            isRunning = false;
        }
    }
}
