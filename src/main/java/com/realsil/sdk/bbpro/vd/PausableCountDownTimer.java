/*
 * While the countdown runs, its remainder is kept as an end time on the elapsed-realtime clock,
 * and while it is paused, as millisLeft. start() fixes the end time and posts tick; each tick
 * recomputes the remainder, reports it and reposts itself until the remainder reaches zero.
 * pause() freezes the remainder and removes the pending tick, so the next start() resumes from
 * there.
 */
package com.realsil.sdk.bbpro.vd;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Pausable countdown on the main looper: onTick(millisLeft) every interval, onFinish() at the end.
 * Base of lineartimer.CountdownTimer.
 */
public abstract class PausableCountDownTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private long millisLeft;
    private long endTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            millisLeft = Math.max(0, endTime - SystemClock.elapsedRealtime());
            if (millisLeft == 0) {
                running = false;
                onFinish();
                return;
            }
            onTick(millisLeft);
            // The delay never overshoots the end: with interval 1000 and 300 ms left, it waits
            // 300, and that next tick sees 0 and finishes.
            handler.postDelayed(this, Math.min(interval, millisLeft));
        }
    };

    public PausableCountDownTimer(long millisInFuture, long countDownInterval) {
        millisLeft = millisInFuture;
        interval = countDownInterval;
    }

    /** Called once the time is up. */
    public abstract void onFinish();

    /** Called on each tick with the time left. */
    public abstract void onTick(long millisUntilFinished);

    public final void start() {
        // A second start() would post a second tick chain.
        if (running) return;
        running = true;
        endTime = SystemClock.elapsedRealtime() + millisLeft;
        handler.post(tick);
    }

    public final void pause() {
        if (!running) return;
        millisLeft = Math.max(0, endTime - SystemClock.elapsedRealtime());
        running = false;
        handler.removeCallbacks(tick);
    }

    public final void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Adds time to a running or paused countdown. */
    public final void add(long millis) {
        millisLeft += millis;
        endTime += millis;
    }

    public final long getMillisLeft() {
        return running ? Math.max(0, endTime - SystemClock.elapsedRealtime()) : millisLeft;
    }
}
