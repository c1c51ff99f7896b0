package com.realsil.sdk.bbpro.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Fires {@link #onTriggerClick} on the {@code triggerCount}-th click in a row, where each click
 * follows the one before within {@code intervalMillis}; a slower click starts the count again.
 */
public abstract class TriggerClickListener implements View.OnClickListener {

    private final int triggerCount;
    private final long intervalMillis;
    private int count;
    private long lastClickTime;

    public TriggerClickListener(int triggerCount, long intervalMillis) {
        this.triggerCount = triggerCount;
        this.intervalMillis = intervalMillis;
    }

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        count = count > 0 && now - lastClickTime <= intervalMillis ? count + 1 : 1;
        lastClickTime = now;
        if (count >= triggerCount) {
            count = 0;
            onTriggerClick(view);
        } else {
            onBeforeTriggerClick(view, triggerCount - count);
        }
    }

    public abstract void onBeforeTriggerClick(View view, int remainingCountUntilTrigger);

    public abstract void onTriggerClick(View view);
}
