/*
 * Runs queued workers one at a time on the Looper of the thread that built the dispatcher. Each
 * add method tries to start the head of the queue at once. When the running worker reports
 * complete or cancel, a message is posted to the Handler, and handleMessage removes and processes
 * the next worker. A worker stays current until it calls back, so the queue only advances through
 * those callbacks.
 */
package com.renmeza.qcylibrary.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class WorkerDispatcher implements IWorkerListener, Handler.Callback {

    private List<BaseWorker> mWorkRequestList = new LinkedList<BaseWorker>();

    private BaseWorker mCurrentWorkRequest;

    private static final int MSG_SCHEDULE_NEXT = 18;
    private Handler mHandler;

    public WorkerDispatcher() {
        super();
        // Looper.myLooper() is the constructing thread's looper, so the scheduling messages are
        // handled on that thread.
        mHandler = new Handler(Looper.myLooper(), this);
    }

    public synchronized boolean isHasWorker(BaseWorker worker) {
        boolean isFound = false;
        for (IWorkRequest worker1 : mWorkRequestList) {
            if (worker.equals(worker1)) {
                isFound = true;
                break;
            }
        }
        return isFound;
    }

    @Override
    public void onCancel(BaseWorker worker) {
        // Callbacks from any worker other than the current one are ignored, so they cannot start a
        // second worker.
        if (worker == mCurrentWorkRequest) {
            mCurrentWorkRequest = null;
            // Posting instead of calling directly lets the finishing worker's callback return
            // before the next worker starts.
            scheduleNextRequest(0);
        }
    }

    @Override
    public void onComplete(BaseWorker worker) {
        if (worker == mCurrentWorkRequest) {
            mCurrentWorkRequest = null;
            scheduleNextRequest(0);
        }
    }

    private synchronized void scheduleNextRequest(int delay) {
        mHandler.sendEmptyMessageDelayed(MSG_SCHEDULE_NEXT, delay);
    }

    private synchronized void scheduleNextRequest() {
        // Returning while one is current keeps at most one worker in progress. The add methods
        // call this freely and rely on this guard.
        if (mCurrentWorkRequest != null) {
            return;
        }
        if (mWorkRequestList == null || mWorkRequestList.isEmpty()) {
            return;
        }
        mCurrentWorkRequest = mWorkRequestList.remove(0);
        mCurrentWorkRequest.process(this);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_SCHEDULE_NEXT:
                scheduleNextRequest();
                break;
        }
        return false;
    }

    public synchronized void clearWorker() {
        mWorkRequestList.clear();
    }

    public synchronized void addWorkerToLast(BaseWorker worker) {
        Log.e("synchroized","addWorkerToLast");
        mWorkRequestList.add(worker);
        scheduleNextRequest();
    }

    /**
     * Moves an already queued worker to the tail instead of queuing it twice. Matching uses the
     * worker's equals.
     */
    public synchronized void addWorkerToLastCheck(BaseWorker worker) {
        if(mWorkRequestList.contains(worker))
        {
            Log.e("synchroized","addWorkerToLast remove");
            mWorkRequestList.remove(worker);
        }
        Log.e("synchroized","addWorkerToLast add");
        mWorkRequestList.add(worker);
        scheduleNextRequest();
    }

    // 加在队列前面会优先执行
    public synchronized void addWorkerToNext(BaseWorker worker) {
        Log.e("synchroized","addWorkerToNext");
        mWorkRequestList.add(0, worker);
        scheduleNextRequest();
    }

    public synchronized void addWorkerToNextCheck(BaseWorker worker) {
        Log.e("synchroized","addWorkerToNext");
        // Unlike addWorkerToLastCheck, an already queued worker keeps its place and nothing is
        // scheduled.
        if(!mWorkRequestList.contains(worker)){
            mWorkRequestList.add(0, worker);
            scheduleNextRequest();
        }
    }

    public synchronized void removeWorker(BaseWorker worker) {
        // Only queued workers are affected. The current worker was removed from the list when it
        // started.
        mWorkRequestList.remove(worker);
    }
}
