package com.realsil.sdk.bbpro.i4;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener for repeated taps: each tap that follows the one before within the interval adds
 * to the run, a slower tap starts a new run. a(view, count) reports each tap short of the target;
 * the target-th tap calls b(view) and starts over.
 */
public abstract class e implements View.OnClickListener {
    private final int target;
    private final long interval;
    private int count;
    private long lastTap;

    public e(int target, long interval) {
        this.target = target;
        this.interval = interval;
    }

    @Override
    public final void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        count = count > 0 && now - lastTap <= interval ? count + 1 : 1;
        lastTap = now;
        if (count >= target) {
            count = 0;
            b(view);
        } else {
            a(view, count);
        }
    }

    public abstract void b(View view);

    public abstract void a(View view, int count);
}
