/*
 * Keeps the listener passed to process so that onComplete and cancel can report back to it. Before
 * process runs, both calls do nothing.
 */
package com.renmeza.qcylibrary.worker;

import android.util.Log;

public abstract class BaseWorker implements IWorkRequest {

    private IWorkerListener listener;

    @Override
    public void process(IWorkerListener listener) {
        this.listener = listener;
        Log.e("synchroized","process");
    }

    public void onComplete(){
        if (listener != null){
            listener.onComplete(this);
        }
    }

    @Override
    public void cancel() {
        if (listener != null){
            listener.onCancel(this);
        }
    }

}
