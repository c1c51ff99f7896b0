/*
 * Queues outgoing data by high, middle and low priority and hands one item at a time to a
 * listener. The queue is picked by weights that grow while a queue is kept waiting. scheduleData
 * enqueues and calls process, which sends the chosen item through onScheduleUpdated under
 * mFlowLock. A high or middle item then stays in mCurrentTxData and blocks further sends until
 * notifyScheduleComplete gets its locker key or a 20-second TimeoutTask fires. When nothing is in
 * flight but data remains, process starts an ExecuteNextProcess thread to continue.
 */
package com.lorvevel.liblinker.host;

import android.content.Context;

import com.lorvevel.liblinker.constant.TxSchedulePriority;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TxScheduler
{
    private final String        TAG                    = "LorvevelTxScheduler";

    public TxScheduler(Context context, TxScheduleListener txScheduler)
    {
        mCtx = context;
        mTxScheduleListener = txScheduler;
    }
    // callback    
    public interface TxScheduleListener
    {
        /**
         * Both callbacks run while mFlowLock is held; Java monitors are reentrant, so the listener
         * may call back into this scheduler on the same thread.
         */
        public void onScheduleUpdated(byte[] data);
        /**
         * Called only for a high or middle item whose lock timer ran out; the item is then dropped
         * and the next one processed.
         */
        public void onScheduleTimeout(ITxScheduledData txData);
    }
    /**
     * getPriority picks the queue, getData gives the bytes sent (null means the item is
     * discarded), and getLockerKey is compared with equals to match completions and high-priority
     * releases.
     */
    public interface ITxScheduledData
    {
        public TxSchedulePriority getPriority();
        public byte[] getData();
        public String getLockerKey();
    }

    /**
     * Timeout for one locked item: the fields below capture the current item and timer when
     * startLockTimer builds the task, so a task left from an earlier item or timer finds them
     * changed and does nothing.
     */
    public class TimeoutTask extends TimerTask
    {
        private final ITxScheduledData mTxData = mCurrentTxData;
        private final Timer mTimer = mLockTimer;

        private TimeoutTask() {}

        @Override
        public final void run() {
            gLogger.d(TAG, "state = TimeoutTask()");
            synchronized (mFlowLock) {
                if (mLockTimer != mTimer || mCurrentTxData != mTxData) {
                    return;
                }
                mTxScheduleListener.onScheduleTimeout(mTxData);
                mCurrentTxData = null;
            }

            // Runs after leaving the lock; process takes mFlowLock itself.
            process();
        }
    };
    /**
     * Continues the queue on a new thread so the next pick happens after the caller has released
     * the lock; a failed sleep is only logged and process still runs.
     */
    public class ExecuteNextProcess extends Thread
    {
        @Override
        public final void run()
        {
            try
            {
                Thread.sleep(1);
            }
            catch (Exception e)
            {
                gLogger.e(e);
            }

            process();
        }
    }

    // for tx data queue
    ITxScheduledData                    mCurrentTxData;
    /**
     * Filled by scheduleData; ConcurrentLinkedQueue allows these adds to happen outside mFlowLock.
     */
    private ConcurrentLinkedQueue<ITxScheduledData> mTxQueueHigh       = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<ITxScheduledData> mTxQueueMiddle     = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<ITxScheduledData> mTxQueueLow        = new ConcurrentLinkedQueue<>();
    
    // control flow
    TxScheduleListener                  mTxScheduleListener;
    protected Context                   mCtx;   
    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();
    /**
     * How long a high or middle item may hold the slot, 20 s, before TimeoutTask releases it.
     */
    private final int           LOCKER_TIMEOUT_MS      = 20000; // milli-seconds
    Timer                       mLockTimer;    
    /**
     * The chosen queue returns to its default weight, while waiting non-empty queues gain 5 (high)
     * or 1 (middle, low) per send from another queue.
     */
    final           int           DEFAULT_WEIGHT_HIGH = 10;
    final           int           DEFAULT_WEIGHT_MIDDLE = 5;
    final           int           DEFAULT_WEIGHT_LOW = 1;
    private int                 mWeightTxHigh       = DEFAULT_WEIGHT_HIGH;
    private int                 mWeightTxMiddle     = DEFAULT_WEIGHT_MIDDLE;
    private int                 mWeightTxLow        = DEFAULT_WEIGHT_LOW;    
    /**
     * Guards the in-flight slot, weights and timer; process, clear, notifyScheduleComplete and the
     * High path of scheduleData take it.
     */
    Object                        mFlowLock = new Object();

    private void process() {
        synchronized (mFlowLock) {
            if (mCurrentTxData != null) {
                gLogger.d(TAG, "state = mCurrentTxData is not null");
                return;
            }

            boolean isDequeue = false;
            // High wins ties. Example with high and middle always queued and low empty: each high
            // send keeps high at 10 and raises middle by one, so after six high sends middle is
            // 11, the seventh pick goes to middle, high rises to 15 and middle resets to 5.
            if (!mTxQueueHigh.isEmpty() && mWeightTxHigh >= mWeightTxMiddle && mWeightTxHigh >= mWeightTxLow) {
                mCurrentTxData = mTxQueueHigh.poll();
                mWeightTxHigh = DEFAULT_WEIGHT_HIGH;
                addMiddleWeight();
                addLowWeight();
                isDequeue = true;
            }

            if (!isDequeue) {
                // Middle is taken whenever the low queue is empty, otherwise only when its weight
                // is at least both others.
                if (!mTxQueueMiddle.isEmpty() && (mTxQueueLow.isEmpty() || (mWeightTxMiddle >= mWeightTxHigh && mWeightTxMiddle >= mWeightTxLow))) {
                    mCurrentTxData = mTxQueueMiddle.poll();
                    addHighWeight();
                    mWeightTxMiddle = DEFAULT_WEIGHT_MIDDLE;
                    addLowWeight();
                    isDequeue = true;
                }
            }

            if (!isDequeue) {
                // Low is the fallback and needs no weight test.
                if (!mTxQueueLow.isEmpty()) {
                    mCurrentTxData = mTxQueueLow.poll();
                    addHighWeight();
                    addMiddleWeight();
                    mWeightTxLow = DEFAULT_WEIGHT_LOW;
                    isDequeue = true;
                }
            }

            if (mCurrentTxData != null) {
                byte[] data = mCurrentTxData.getData();
                if (data != null) {
                    mTxScheduleListener.onScheduleUpdated(data);

                    // low priority data is not locked waiting for completion
                    if (mCurrentTxData.getPriority() == TxSchedulePriority.Low) {
                        mCurrentTxData = null;
                    }
                    else {
                        // High and middle items keep the slot until notifyScheduleComplete, a High
                        // release or TimeoutTask clears it.
                        startLockTimer(LOCKER_TIMEOUT_MS);
                    }
                }
                else
                {
                    gLogger.d(TAG, "state = txData is null");
                    // An item with null data is dropped without any callback.
                    mCurrentTxData = null;
                }
            }

            // Nothing is in flight but work remains, as after a low send or a null-data item, so
            // the next pick runs on a new thread after a 1 ms sleep.
            if (mCurrentTxData == null && (!mTxQueueHigh.isEmpty() || !mTxQueueMiddle.isEmpty() || !mTxQueueLow.isEmpty())) {
                new ExecuteNextProcess().start();
            }
        }
    }

    /**
     * Cancels any previous Timer, discarding its pending task, and creates a new timer thread for
     * each locked item.
     */
    private void startLockTimer(int timeoutMs) {
        stopLockTimer();
        mLockTimer = new Timer();
        mLockTimer.schedule(new TimeoutTask(), timeoutMs);
    }

    private void stopLockTimer() {
        if(mLockTimer != null)
            mLockTimer.cancel();
    }
    
    /**
     * Called by process for queues not chosen; an empty queue's weight stays put, so weight builds
     * only while data waits.
     */
    public final void addHighWeight()
    {
        if(!mTxQueueHigh.isEmpty())
        {
            mWeightTxHigh += 5;
        }
    }
    
    public final void addLowWeight()
    {
        if(!mTxQueueLow.isEmpty())
        {
            mWeightTxLow += 1;
        }
    }
    
    public final void addMiddleWeight()
    {
        if(!mTxQueueMiddle.isEmpty())
        {
            mWeightTxMiddle += 1;
        }
    }
    
    /**
     * Drops the in-flight item and all queued data without callbacks and restores the default
     * weights.
     */
    public final void clear()
    {
        gLogger.d(TAG, "function = clear()");
        synchronized (mFlowLock) {
            try
            {
                stopLockTimer();
                mCurrentTxData = null;
                mTxQueueHigh.clear();
                mTxQueueMiddle.clear();
                mTxQueueLow.clear();
                mWeightTxHigh = DEFAULT_WEIGHT_HIGH;
                mWeightTxMiddle = DEFAULT_WEIGHT_MIDDLE;
                mWeightTxLow = DEFAULT_WEIGHT_LOW;
            }
            catch (Exception e)
            {
                gLogger.e(e);
            }
        }
    }

    /**
     * A key that doesn't match the in-flight item is ignored, so a late completion cannot release
     * a newer item; on a match the next item is processed while the lock is still held.
     */
    public final void notifyScheduleComplete(String lockerKey) {
        synchronized (mFlowLock) {
            if (mCurrentTxData != null) {
                if (mCurrentTxData.getLockerKey().equals(lockerKey)) {
                    stopLockTimer();
                    mCurrentTxData = null;
                    process();
                }
            }
            else
            {
                gLogger.d(TAG, "state = mCurrentTxData is null");
            }
        }
    }

    /**
     * The item is enqueued before process runs; a priority outside the three cases enqueues
     * nothing but still triggers process.
     */
    public final void scheduleData(ITxScheduledData txData) {
        switch (txData.getPriority()) {
            case High:
                mTxQueueHigh.add(txData);

                // When high priority data comes with the running one's locker key, release the running one.
                synchronized (mFlowLock) {
                    // The released item gets no timeout or completion callback, and process then
                    // picks the next item by weight.
                    if (mCurrentTxData != null && mCurrentTxData.getLockerKey().equals(txData.getLockerKey())) {
                        stopLockTimer();
                        mCurrentTxData = null;
                    }
                }
                break;

            case Middle:
                mTxQueueMiddle.add(txData);
                break;

            case Low:
                mTxQueueLow.add(txData);
                break;

            default:
                break;
        }

        process();
    }
    
    public final void setLogger(LorvevelLogger log)
    {
        gLogger = log;
    }
}
