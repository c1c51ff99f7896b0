/*
 * Counts down a fixed duration on a single background thread. The time left is measured against an
 * end time on the monotonic clock, so late ticks do not make the countdown drift. start fixes the
 * end time, reports the full duration and schedules tick. Each tick then reports the time left, or
 * at zero clears running and reports the finish. The volatile fields are written by callers on one
 * thread and read by tick on the executor thread, where the listener calls from tick also arrive.
 */
package com.evsaza.jlab.widget.timer.lineartimer;

import android.os.SystemClock;

import com.blankj.utilcode.util.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TickScheduler {
    public final long intervalMillis;
    public final LinearTimer.TimerListener listener;

    // 内部状态
    public volatile boolean running;
    public volatile int state;
    public volatile long remainingMillis;
    public volatile long endTime;      // 目标结束时间 = start + totalMillis
    public long totalMillis;
    public long lastTickTime;

    public ScheduledExecutorService executor;

    public TickScheduler(long totalMillis, long intervalMillis, LinearTimer.TimerListener listener) {
        this.totalMillis = totalMillis;
        this.remainingMillis = totalMillis;
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    public void start() {
        // A second start while running is ignored, so it never creates a second executor.
        if (running) return;

        running = true;
        long now = SystemClock.elapsedRealtime();
        endTime = now + totalMillis;
        lastTickTime = now;

        listener.onTimerTick(totalMillis);

        LogUtils.v("Timer started: totalMillis=" + (totalMillis));

        executor = Executors.newSingleThreadScheduledExecutor();
        // With a fixed delay, each tick waits intervalMillis after the previous one ends; the
        // first tick comes 800 ms after start.
        executor.scheduleWithFixedDelay(this::tick, 800, intervalMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        running = false;
        executor.shutdownNow();

    }

    public long getRemainingMillis() {
        return remainingMillis;
    }

    public final void tick() {
        // Once running is cleared, by stop or by the finish, a queued tick shuts the executor down
        // instead of reporting.
        if (!running) {
            executor.shutdown();

            return;
        }

        long now = SystemClock.elapsedRealtime();

        long remaining = endTime - now;

        // 检测丢帧/卡顿
        long delta = now - lastTickTime;

        // This check only logs. With a 1000 ms interval, a 1600 ms gap exceeds 1500, so lost is
        // 600, which the integer division logs as 0 sec.
        if (delta > intervalMillis * 1.5) {
            long lost = delta - intervalMillis;
            LogUtils.v("Timer lost time! approx lost=" + (lost / 1000) + " sec");
        }

        lastTickTime = now;

        if (remaining <= 0) {
            running = false;
            notifyFinished();
            executor.shutdown();

        } else {
            notifyTick(remaining);
        }
    }

    public void notifyFinished() {
        if (state != LinearTimerStates.PAUSED.getStatus()) {
            listener.onTimerTick(0);
        }
    }

    public void notifyTick(long remainingMillis) {
        this.remainingMillis = remainingMillis;
        listener.onTimerTick(remainingMillis);

        LogUtils.d("Tick: remainingMillis=" + (remainingMillis / 1000) + " sec");
    }

    public void reset(long newTotalMillis) {
        totalMillis = newTotalMillis;

        remainingMillis = newTotalMillis;
        // The end time is reset from now, so on a running scheduler the next tick counts down the
        // new total without restarting the executor.
        endTime = SystemClock.elapsedRealtime() + newTotalMillis;

        listener.onTimerReset(newTotalMillis);
    }

    public void setState(int state) {
        this.state = state;
    }
}
