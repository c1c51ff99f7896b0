// Stand-in for the Lorvevel SDK's FOTA step (libfota1562.stage).
package com.lorvevel.libfota1562.stage;

public interface ILorvevelFotaStage {
    /** Runs the step against the device; false stops the queue. */
    boolean run();
}
