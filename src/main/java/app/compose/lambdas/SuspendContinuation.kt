/*
 * Holds the state of a suspended FloatSuspend.run call; resuming stores the result, sets the top
 * bit of flags and calls run again with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose.lambdas

import suspendfunctions.FloatSuspend
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation state for FloatSuspend.run.
class SuspendContinuation protected constructor() : ContinuationImpl(null) {

    var state: kotlin.jvm.internal.u_2? = null
    var result: Any? = null
    var flags: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.flags = this.flags or Integer.MIN_VALUE
        return FloatSuspend.run(null, 0.0F, null, this)
    }
}
