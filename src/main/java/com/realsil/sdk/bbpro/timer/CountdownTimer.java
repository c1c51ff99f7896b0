/*
 * Runs a countdown on an Android Handler. start() stamps startTime and posts message 1, and each
 * handled message measures the time since startTime, calls onTick with that elapsed time and
 * reposts itself after interval until duration is reached, when stop() calls onFinish. pause()
 * removes the pending message, and resume() moves startTime forward by the paused span so the
 * pause is not counted, then posts again. The static pause fields are shared by all instances and
 * are cleared on the next tick.
 */
package com.realsil.sdk.bbpro.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    public long duration;        // 倒计时总时长ms
    public final long interval;        // 刷新间隔ms
    public long startTime;          //开始计时时间
    /**
     * Static, so this record is shared by every instance; resume() uses the instance's own pauseStartedAt.
     */
    public static long pausedDuration; //暂停的时间
    public static long resumedAt;
    public static long pausedAt;
    private long pauseStartedAt; // 本实例暂停的时间，0表示没有未恢复的暂停

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        duration = millisInFuture;
        interval = countDownInterval;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, so that
     * thread needs one.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountdownTimer.this) {
                long elapsed = (SystemClock.elapsedRealtime() - startTime);

                //清除上一次暂停的记录
                if (pausedDuration!=0){
                    pausedDuration=0;
                    pausedAt=0;
                    resumedAt=0;
                }

                if (elapsed >= duration) {
                    stop();
                } else {
                    onTick(elapsed);
                    sendMessageDelayed(obtainMessage(1), interval);

                }
            }
        }
    };

    /**
     * 暂停计时器。调用本方法后，计时器将停止触发下一个事件，但会保留当前的状态，以便于在调用resume()方法后继续执行
     */
    public void pause() {
        handler.removeMessages(1);      // 停止触发事件
        pausedAt = SystemClock.elapsedRealtime();// 记录当前时间
        pauseStartedAt = pausedAt;
    }

    /**
     * 恢复计时器。调用本方法后，计时器将恢复到pause()之前的状态，并继续执行
     */
    public void resume() {
        long now = SystemClock.elapsedRealtime();
        resumedAt = now;
        if (pauseStartedAt != 0) {
            pausedDuration = now - pauseStartedAt;
            // Example: started at 1000, paused at 3000 and resumed at 4000, startTime becomes
            // 2000, so a tick at 4500 reports 2500 elapsed.
            startTime = startTime + (now - pauseStartedAt);
            pauseStartedAt = 0;
        }
        handler.sendMessage(handler.obtainMessage(1)); //恢复计时
    }

    /**
     * 启动定时器
     */
    public void start() {
        startTime = SystemClock.elapsedRealtime();  // 记录当前时间
        handler.sendMessage(handler.obtainMessage(1));  // 开始执行事件
    }

    public void stop() {
        handler.removeMessages(1);
        onFinish();
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
