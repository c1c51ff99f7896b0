/*
 * Adapts a pausable countdown timer to a LinearTimer.TimerListener. Each tick forwards the time
 * left and records the elapsed time. At the finish it reports zero, unless the state set through
 * setState equals the paused status.
 */
package com.evsaza.jlab.widget.timer.lineartimer;

public class CountdownTimer extends com.realsil.sdk.bbpro.vd.PausableCountDownTimer {

    public LinearTimer.TimerListener listener;
    public long elapsed = 0, totalMillis = 0;
    public int state;

    public CountdownTimer(long millisInFuture, long countDownInterval, LinearTimer.TimerListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
        totalMillis = millisInFuture;
    }

    // Called when the countdown has finished.
    @Override
    public void onFinish() {
        if (state != LinearTimerStates.PAUSED.getStatus() && listener != null) {
            listener.onTimerTick(0);
        }
    }

    // Called on every countdown tick with the time left.
    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed time is derived from the duration given to the constructor, not from summing
        // intervals; for example, 10000 total with 7500 left gives 2500.
        elapsed = totalMillis - millisUntilFinished;
        if (listener != null) {
            listener.onTimerTick(millisUntilFinished);
        }
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setState(int state) {
        this.state = state;
    }
}
