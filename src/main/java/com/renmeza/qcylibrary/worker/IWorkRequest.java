/*
 * A unit of work processed with a listener, or cancelled.
 */
package com.renmeza.qcylibrary.worker;

public interface IWorkRequest {
    void process(IWorkerListener listener);

    void cancel();
}
