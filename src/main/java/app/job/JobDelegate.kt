/*
 * Presents a CompletableJob and a StateFlow together as one Deferred. Every job-state query and
 * operation forwards to job cast to JobSupport, so job must be a JobSupport or each call throws
 * ClassCastException. The coroutine-context operators treat job as the element, through
 * ElementDefaults. Completion state therefore comes from job, while awaitResult takes its value
 * from channel; nothing here ties the two together.
 */
package app.job

import contextdefaults.ElementDefaults
import coroutinecontext.ContextElement
import coroutinecontext.ContextKey
import coroutinecontext.CoroutineContextSource
import coroutines.ChildHandle
import coroutines.CompletableJob
import coroutines.Deferred
import coroutines.DisposableHandle
import coroutines.Job
import coroutines.JobKey
import coroutines.JobSupport
import flowops.FlowTransform
import flows.FlowOperators
import flows.StateFlow
import functions.Function2
import functions.OneArgFunction
import java.util.concurrent.CancellationException

internal class JobDelegate(
    @JvmField val job: CompletableJob,
    @JvmField val channel: StateFlow
) : Deferred {
    override val isCompleted: Boolean
        get() = (job as JobSupport).isCompleted
    override val cancellationException: CancellationException
        get() = (job as JobSupport).cancellationException
    override val key: ContextKey
        get() = JobKey
    override val parent: Job?
        get() = (job as JobSupport).parent
    override val isActive: Boolean
        get() = (job as JobSupport).isActive
    override val completed: Any?
        get() = (job as JobSupport).getCompletedInternal()

    override fun start(): Boolean = (job as JobSupport).start()
    override suspend fun join() = (job as JobSupport).join()
    override fun cancel(cause: CancellationException?) = (job as JobSupport).cancel(cause)
    override fun attachChild(child: JobSupport): ChildHandle = (job as JobSupport).attachChild(child)
    /**
     * The plain overload fixes onCancelling to false and invokeImmediately to true before
     * forwarding.
     */
    override fun invokeOnCompletion(handler: OneArgFunction): DisposableHandle =
        (job as JobSupport).invokeOnCompletionWithOptions(false, true, handler)
    override fun invokeOnCompletionWithOptions(
        onCancelling: Boolean,
        invokeImmediately: Boolean,
        handler: OneArgFunction
    ): DisposableHandle = (job as JobSupport).invokeOnCompletionWithOptions(
        onCancelling,
        invokeImmediately,
        handler
    )
    override operator fun plus(context: CoroutineContextSource): CoroutineContextSource =
        ElementDefaults.plus(job, context)
    override operator fun get(key: ContextKey): ContextElement? =
        ElementDefaults.get(job, key)
    override operator fun minusKey(key: ContextKey): CoroutineContextSource =
        ElementDefaults.minusKey(job, key)
    /**
     * job is treated as the only element, so operation runs once, on initial and job.
     */
    override fun <R> fold(
        initial: R,
        operation: Function2<R, ContextElement, R>
    ): R = operation.invoke(initial, job)
    /**
     * This suspends until the FlowTransform built over channel yields a first value, and returns
     * that value instead of anything read from job.
     */
    override suspend fun awaitResult(): Any? = FlowOperators.first(FlowTransform(channel, 6))
}
