package com.evsaza.jlab.widget.timer.lineartimer;

/**
 * A countdown of a set duration that reports each tick (and 0 at the end) to its TimerListener, and
 * fills its LinearTimerView, when it has one, as the time runs out.
 */
public class LinearTimer {

    public interface TimerListener {
        void onTimerStart();

        void onTimeUpdate(long duration);

        /** Time left; 0 when the countdown is over. */
        void onTimerTick(long duration);

        default void onTimerReset(long newTotalMillis) {
        }
    }

    public final LinearTimerView view;
    public final TimerListener listener;
    public final long interval;
    public long duration;
    public CountdownTimer countdown;
    public LinearTimerStates state = LinearTimerStates.INITIALIZED;

    LinearTimer(LinearTimerBuilder builder) {
        view = builder.view;
        listener = builder.listener;
        duration = builder.duration;
        interval = builder.interval;
    }

    public LinearTimerStates getState() {
        return state;
    }

    /** Makes a fresh countdown of the whole duration, ready to start. */
    public void prepareTimer() {
        if (countdown != null) countdown.cancel();
        countdown = new CountdownTimer(duration, interval, new TimerListener() {
            @Override
            public void onTimerStart() {
            }

            @Override
            public void onTimeUpdate(long left) {
            }

            @Override
            public void onTimerTick(long left) {
                // The time left is read from the countdown itself.
                long shown = countdown.getMillisLeft();
                if (view != null && duration > 0) {
                    view.setPreFillAngle(360f * (duration - shown) / duration);
                    view.invalidate();
                }
                listener.onTimerTick(shown);
            }
        });
    }

    public void startTimer() {
        if (countdown == null) prepareTimer();
        state = LinearTimerStates.ACTIVE;
        countdown.setState(state.getStatus());
        listener.onTimerStart();
        countdown.start();
    }

    public void restartTimer() {
        prepareTimer();
        startTimer();
    }

    public void pauseTimer() {
        if (state != LinearTimerStates.ACTIVE) return;
        state = LinearTimerStates.PAUSED;
        countdown.setState(state.getStatus());
        countdown.pause();
    }

    public void resumeTimer() {
        if (state != LinearTimerStates.PAUSED) return;
        state = LinearTimerStates.ACTIVE;
        countdown.setState(state.getStatus());
        countdown.start();
    }

    /** Stops the countdown; it starts again from the whole duration. */
    public void resetTimer() {
        if (countdown != null) countdown.cancel();
        countdown = null;
        state = LinearTimerStates.INITIALIZED;
        listener.onTimerReset(duration);
    }

    public void stopTimer() {
        if (countdown != null) countdown.cancel();
        state = LinearTimerStates.FINISHED;
    }

    public void destroyTimer() {
        if (countdown != null) countdown.cancel();
        countdown = null;
        state = LinearTimerStates.INITIALIZED;
    }

    /** Lengthens the running phase by millis. */
    public void addTime(long millis) {
        duration += millis;
        if (countdown != null) {
            countdown.totalMillis += millis;
            countdown.add(millis);
            listener.onTimeUpdate(countdown.getMillisLeft());
        }
    }

    public static class LinearTimerBuilder {
        LinearTimerView view;
        TimerListener listener;
        long duration;
        long interval = 1000;
        int type;

        public LinearTimerBuilder linearTimerView(LinearTimerView view) {
            this.view = view;
            return this;
        }

        public LinearTimerBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public LinearTimerBuilder timerListener(TimerListener listener) {
            this.listener = listener;
            return this;
        }

        /** The countdown type and its tick interval in ms. */
        public LinearTimerBuilder timerType(int type, long interval) {
            this.type = type;
            this.interval = interval;
            return this;
        }

        public LinearTimer build() {
            return new LinearTimer(this);
        }
    }
}
