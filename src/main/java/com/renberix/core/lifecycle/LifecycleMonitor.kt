package com.renberix.core.lifecycle

import android.app.Activity
import com.renberix.core.Registry
import com.renberix.core.config.Clock
import com.renberix.core.utils.AdvancedAPI

/**
 *  Tracks world state related to user-relative lifecycle
 */
interface LifecycleMonitor {
    fun onActivityEvent(observer: (event: ActivityEvent) -> Unit)
    fun offActivityEvent(observer: (event: ActivityEvent) -> Unit)

    /**
     *  Get the current activity (if there is one)
     */
    fun getCurrentActivity(): Activity?

    /**
     * Runs [job] with the current activity, or with the next resumed activity if there is none yet.
     * If [delay] is given, stops waiting for an activity after that many milliseconds.
     */
    fun runWithCurrentOrNextActivity(delay: Long? = null, job: (Activity) -> Unit): Clock.Cancellable? {
        // When an activity is present, job runs at once and null is returned, so there is no
        // observer or timeout for the caller to cancel.
        getCurrentActivity()?.let {
            job(it)
            // Still have the timeout object in case it's expected, but there's no observer to clean up or timeout
            return null
        }

        // Both are declared before either is assigned so each closure can reach the other: the
        // timeout removes the observer, and the observer cancels the timeout.
        var observer: ((ActivityEvent) -> Unit)? = null
        var timeout: Clock.Cancellable? = null
        // With no delay the timeout stays null and the observer waits for a resume indefinitely.
        timeout = delay?.let { maxWait ->
            Registry.clock.schedule(maxWait) {
                Registry.log.verbose("Removing postponed observer after timeout ${maxWait}ms")
                observer?.let { offActivityEvent(it) }
            }
        }

        observer = { event ->
            if (event is ActivityEvent.Resumed) {
                Registry.log.verbose("Invoking postponed observer on resume")
                job(event.activity)
                // Unregistering after the first Resumed event makes job run at most once.
                observer?.let { offActivityEvent(it) }
                timeout?.cancel()
            }
        }

        onActivityEvent(observer)

        return timeout
    }

    /**
     *  Allows manual assignment of "current activity"
     *
     *  For use around dialogs or other circumstances where SDK's auto-detection would fail
     */
    @AdvancedAPI
    fun assignCurrentActivity(activity: Activity)

    companion object {
        // Transitions are delayed briefly in case we're flipping activities.
        // It's relatively safe to assume that activities are changing
        // if the last activity finished and another started within this many milliseconds.
        const val ACTIVITY_TRANSITION_GRACE_PERIOD = 50L
    }
}
