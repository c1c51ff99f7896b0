package com.realsil.sdk.bbpro.hg

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

/** Short name of kotlinx.coroutines' SupervisorJob(). */
object d2 {
    @JvmStatic
    fun b(): CompletableJob = SupervisorJob()
}
