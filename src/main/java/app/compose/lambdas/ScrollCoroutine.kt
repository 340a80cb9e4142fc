/*
 * Runs a bring-into-view scroll animation inside a ScrollScope. Each invoke creates a fresh copy
 * holding the scope. invokeSuspend then sets the animation target from the node and animates it,
 * feeding each frame's delta to a kind-0 DispatchLambda, which scrolls and cancels animationJob
 * when a delta is not fully consumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.compose.lambdas

import coroutines.CancellableJob
import scrolling.AfterFrameLambda
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class ScrollCoroutine(
    val node: BringIntoViewNode,
    val animationJob: CancellableJob,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    var label: Int = 0
    var value: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val newCoroutine = ScrollCoroutine(node, animationJob, completion as Continuation<Any?>)
        newCoroutine.value = value
        return newCoroutine as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as ScrollScope, p2 as Continuation<*>) as ScrollCoroutine).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        // label 0 is the first run. label 1 is a resume after the animation suspended; it only
        // checks the result and finishes. Any other value throws.
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            android.support.v4.media.session.a_2.R(result.value)
        } else {
            android.support.v4.media.session.a_2.R(result.value)
            val delta = this.value as ScrollScope
            val scrollState = node
            // The target is set before animating, so the animation heads toward the node's current
            // computed target.
            scrollState.animationState.targetValue = BringIntoViewNode.computeTarget(scrollState)
            val dispatch = DispatchLambda(scrollState, delta, animationJob, 0)
            val afterFrame = AfterFrameLambda(scrollState, 7)
            // label is set before animate, so a suspended call resumes in the label 1 branch.
            label = 1
            if (scrollState.animationState.animate(dispatch, afterFrame, this) == suspended) {
                return suspended
            }
        }
        return Unit
    }
}
