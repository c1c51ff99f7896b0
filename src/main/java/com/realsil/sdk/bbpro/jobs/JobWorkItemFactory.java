package com.realsil.sdk.bbpro.jobs;

import android.app.job.JobWorkItem;
import android.content.Intent;

/**
 * Wraps the intent in a new JobWorkItem and sets nothing else.
 */
public final class JobWorkItemFactory {
    /**
     * Creates a new JobWorkItem wrapping the given intent.
     */
    public static JobWorkItem createJobWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }
}
