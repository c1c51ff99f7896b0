/*
 * Tracks the number of consecutive failed requests and the earliest time the next request may go
 * out. The instance lock guards both. recordStatus sorts each HTTP-style status code: success
 * codes clear the count, and any other code raises it and sets a deadline from getBackoffMillis.
 * canRequest checks that deadline.
 */
package com.realsil.sdk.bbpro.retry;

import androidx.annotation.GuardedBy;

import com.realsil.sdk.bbpro.time.Clock;

import java.util.concurrent.TimeUnit;

public class Backoff {

    public static final long defaultBackoffMillis = TimeUnit.HOURS.toMillis(24);

    public static final long maxBackoffMillis = TimeUnit.MINUTES.toMillis(30);

    public final Clock clock = Clock.getInstance();

    @GuardedBy("this")
    public int failureCount = 0;

    @GuardedBy("this")
    public long nextAllowedTimeMillis = 0;

    public static boolean isRetryableStatus(int statusCode) {
        // 429 and every 5xx code count as retryable.
        return (statusCode == 429) || (statusCode >= 500 && statusCode < 600);
    }

    public static boolean isSuccessStatus(int statusCode) {
        // 401 and 404 are handled like 2xx codes and reset the failure count.
        return (statusCode >= 200 && statusCode < 300) || (statusCode == 401) || (statusCode == 404);
    }

    public final synchronized long getBackoffMillis(int statusCode) {
        if (!isRetryableStatus(statusCode)) {
            // Failures that cannot be retried block requests for 24 hours.
            return defaultBackoffMillis;
        } else {
            // Uses 2 to the power failureCount plus the clock's jitter, capped at 30 minutes. For
            // example, the third failure gives 8 plus jitter.
            double nextRetryInterval = Math.pow(2, failureCount) + clock.randomJitterMillis();
            return (long) Math.min(nextRetryInterval, maxBackoffMillis);
        }
    }

    public synchronized boolean canRequest() {
        // With no recorded failures a request is always allowed. Otherwise it is allowed only
        // after the deadline has passed.
        return failureCount == 0 || clock.currentTimeMillis() > nextAllowedTimeMillis;
    }

    public final synchronized void resetFailures() {
        // The old deadline stays set, but canRequest ignores it while the count is zero.
        failureCount = 0;
    }

    public synchronized void recordStatus(int statusCode) {
        if (isSuccessStatus(statusCode)) {
            resetFailures();
            return;
        } else {
            failureCount++;
            long backoffMillis = getBackoffMillis(statusCode);
            nextAllowedTimeMillis = clock.currentTimeMillis() + backoffMillis;
        }
    }
}
