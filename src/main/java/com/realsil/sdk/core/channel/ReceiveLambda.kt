/*
 * A suspend lambda of arity 2 that holds an enabled flag and runs a state machine keyed by label.
 * invoke builds a fresh instance and starts it with a Unit success result. State 0 and state 1
 * each call Placeholder.check(null), and call it again when ClosedReceiveChannelException is
 * caught. Any other label throws IllegalStateException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.realsil.sdk.core.channel

import com.realsil.sdk.bbpro.stub.Placeholder
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure
import kotlinx.coroutines.channels.ClosedReceiveChannelException

class ReceiveLambda(
  @JvmField val enabled: Boolean,
  channel: Placeholder?,
  completion: Continuation<Any?>?
) : SuspendLambda(2, completion), (Any?, Continuation<Any?>) -> Any? {
  @JvmField var label: Int = 0
  @JvmField var channel: Placeholder? = null

  @Suppress("UNCHECKED_CAST")
  override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
    // The new instance carries over only enabled; the value argument is dropped and channel starts
    // null.
    return ReceiveLambda(enabled, null, completion as Continuation<Any?>) as Continuation<Unit>
  }

  override fun invoke(p1: Any?, p2: Continuation<Any?>): Any? {
    // A fresh instance has label 0, so this first run takes the state 0 branch.
    return ReceiveLambda(enabled, null, p2).invokeSuspend(Result.success(Unit))
  }

  // Every path ends by throwing
  override fun invokeSuspend(result: Result<Any?>): Any? {
    when (label) {
      0 -> {
        // In state 0 a failed result is rethrown before the try, so the catch below never sees it.
        result.throwOnFailure()
        try {
          if (enabled) {
            Placeholder.check(null)
          } else {
            Placeholder.check(null)
          }
        } catch (e: ClosedReceiveChannelException) {
          Placeholder.check(null)
          throw NullPointerException()
        }
        throw NullPointerException()
      }
      1 -> {
        try {
          // Here the rethrow sits inside the try, so a ClosedReceiveChannelException carried in
          // the result reaches the catch.
          result.throwOnFailure()
          Placeholder.check(null)
        } catch (e: ClosedReceiveChannelException) {
          Placeholder.check(null)
          throw NullPointerException()
        }
        throw NullPointerException()
      }
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
  }
}
