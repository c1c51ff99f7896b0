package com.realsil.sdk.bbpro.hg

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Short name of kotlinx.coroutines' launch and withContext. */
object h {
    fun d(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    suspend fun <T> g(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContext(context, block)
}
