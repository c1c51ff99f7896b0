/*
 * Holds the state of a suspended call: the resume result, a label and two Placeholder slots.
 * ContinuationImpl links it to the caller's completion. On resume it stores the result, sets the
 * top bit of label, then throws NullPointerException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.realsil.sdk.core.channel

import com.realsil.sdk.bbpro.stub.Placeholder
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ReceiveContinuation(
  channel: Placeholder?,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  @JvmField var channel: Placeholder? = null
  @JvmField var result: Any? = null
  @JvmField var otherChannel: Placeholder? = null
  /**
   * Setting Int.MIN_VALUE turns on bit 31, so 0 becomes -2147483648 and 1 becomes -2147483647; the
   * value turns negative and the low bits keep the state number.
   */
  @JvmField var label: Int = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    // Marks the continuation as resumed
    label = label or Int.MIN_VALUE
    throw NullPointerException()
  }
}
