/*
 * Callbacks receiving the BaseWorker that completed or was cancelled.
 */
package com.renmeza.qcylibrary.worker;

public interface IWorkerListener {
    void onComplete(BaseWorker worker);

    void onCancel(BaseWorker worker);
}
