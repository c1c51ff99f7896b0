// Stand-in for AgentWeb's IndicatorController (com.just.agentweb): drives the loading bar above the page.
package com.just.agentweb;

import android.view.View;
import android.widget.ProgressBar;

public class IndicatorController {
    private final ProgressBar bar;

    IndicatorController(ProgressBar bar) {
        this.bar = bar;
    }

    /** 0..100; the bar hides once the page is complete. */
    public void setProgress(int progress) {
        bar.setProgress(progress);
        bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
