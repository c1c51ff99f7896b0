/*
 * Launches blocks on a new main-thread coroutine scope, either right away or after a delay. Only
 * launchDelayed keeps its job, in pendingJob.
 */
package com.evsaza.jlab.platform.lorvevel

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LifecycleUtils {
    private var pendingJob: Job? = null

    fun runOnUIThread(doYourStuff: () -> Unit): Job = MainScope().launch {
        doYourStuff()
    }

    fun launchDelayed(delayMillis: Long?, doYourStuff: () -> Unit) {
        pendingJob = MainScope().launch {
            // A null delay falls back to 100 ms here, while startUIJob falls back to 0.
            delay(delayMillis ?: 100)
            doYourStuff()
        }
    }

    fun startUIJob(uiThings: (suspend () -> Unit)?, delayMillis: Long?): Job =
        MainScope().launch {
            delay(delayMillis ?: 0)
            uiThings?.invoke()
        }
}
