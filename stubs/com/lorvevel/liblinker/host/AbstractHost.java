// Stand-in for the Lorvevel SDK's host base (liblinker.host): the state GeneralHost builds on
// (physical link, transport, TX scheduler, listener managers) and the income queue of raw RX data.
package com.lorvevel.liblinker.host;

import android.content.Context;

import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.liblinker.physical.AbstractPhysical;
import com.lorvevel.liblinker.transport.AbstractTransport;
import com.lorvevel.liblinker.transport.BypassTransport;
import com.lorvevel.liblinker.transport.H4Transport;
import com.lorvevel.liblinker.transport.NmeaTransport;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class AbstractHost implements TxScheduler.TxScheduleListener {
    protected Context mCtx;
    protected LinkParam mLinkParam;
    protected int mMaxPacketLength;
    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();
    protected AbstractPhysical mPhysical;
    protected AbstractTransport mTransport;
    protected HostStateListenerMgr mHostStateListenerMgr = new HostStateListenerMgr();
    protected HostDataListenerMgr mHostDataListenerMgr = new HostDataListenerMgr();
    protected TxScheduler mTxScheduler;
    private final ConcurrentLinkedQueue<byte[]> mRxIncome = new ConcurrentLinkedQueue<>();
    private volatile boolean mReopenFlag;

    public AbstractHost(Context ctx) {
        mCtx = ctx;
        mTxScheduler = new TxScheduler(ctx, this);
    }

    public abstract boolean init();

    public abstract boolean openBus();

    public abstract boolean closeBus();

    public abstract boolean reopen();

    public abstract boolean isOpened();

    public abstract boolean send(byte[] packet);

    public abstract void sendToScheduler(TxScheduler.ITxScheduledData data);

    public abstract void unlockScheduler(String linkAddress);

    public abstract void releaseResource();

    @Override
    public void onScheduleUpdated(byte[] data) {
        send(data);
    }

    @Override
    public void onScheduleTimeout(TxScheduler.ITxScheduledData txData) {
        mHostDataListenerMgr.onHostScheduleTimeout(txData);
    }

    public final Context getContext() {
        return mCtx;
    }

    public final LinkParam getLinkParam() {
        return mLinkParam;
    }

    public final void changeTransport(AbstractTransport.Type type) {
        switch (type) {
            case Nmea:
                mTransport = new NmeaTransport();
                break;
            case Bypass:
                mTransport = new BypassTransport();
                break;
            default:
                mTransport = new H4Transport();
                break;
        }
    }

    public final void addHostStateListener(String name, HostStateListener l) {
        mHostStateListenerMgr.addListener(name, l);
    }

    public final void removeHostStateListener(String name) {
        mHostStateListenerMgr.removeListener(name);
    }

    public final void addHostDataListener(String name, HostDataListener l) {
        mHostDataListenerMgr.addListener(name, l);
    }

    public final void removeHostDataListener(String name) {
        mHostDataListenerMgr.removeListener(name);
    }

    public final boolean getReopenFlag() {
        return mReopenFlag;
    }

    public final void setReopenFlag(boolean flag) {
        mReopenFlag = flag;
    }

    protected final void addRxIncome(byte[] data) {
        mRxIncome.offer(data);
    }

    protected final int getRxIncomeQueueSize() {
        return mRxIncome.size();
    }

    protected final byte[] getRxIncomeFront() {
        return mRxIncome.peek();
    }

    protected final void popRxIncomeFront() {
        mRxIncome.poll();
    }

    protected final void clearRxIncome() {
        mRxIncome.clear();
    }

    protected final void clearTxIncome() {
        mTxScheduler.clear();
    }
}
