package com.evsaza.jlab.widget.timer.lineartimer;

/** States of a LinearTimer; getStatus() is the number CountdownTimer and TickScheduler keep. */
public enum LinearTimerStates {
    INITIALIZED(0),
    ACTIVE(1),
    PAUSED(2),
    FINISHED(3);

    private final int status;

    LinearTimerStates(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
