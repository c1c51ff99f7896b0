package com.realsil.sdk.bbpro.i4;

import android.os.SystemClock;
import android.view.View;

/** Click listener that ignores a click coming within 500 ms of the last one it passed on. */
public abstract class SingleClickListener implements View.OnClickListener {
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) return;
        lastClickTime = now;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
