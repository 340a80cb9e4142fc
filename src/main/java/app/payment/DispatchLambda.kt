/*
 * Groups many small one-argument callbacks into a single class. Each instance holds a target and a
 * kind number, and invoke picks a branch by that kind. Each branch casts both the argument and the
 * target to the types it expects, so a mismatched pairing fails with a ClassCastException. Most
 * branches act on the target and return Unit. Others return a value, such as the applied delta, a
 * lookup result, a map view or a starter. Kind 12 registers another callback of this family to run
 * when the runner's job finishes.
 */
package app.payment

import activityresult.ActivityOutcome
import address.AddressAction
import address.AddressQueryTask
import address.AddressScreenContent
import address.AddressViewModel
import address.CountryArgumentSpec
import android.content.Context
import android.graphics.BitmapFactory
import android.webkit.WebView
import androidx.fragment.app.FragmentContainerView
import auth.AuthStarter
import auth.AuthStarterFactory
import bounds.BoundsHolder
import checkout.IntentHandler
import collections.ValueSet
import com.google.android.gms.maps.MapView
import com.stripe.android.paymentsheet.addresselement.AddressElementActivity
import com.stripe.android.view.AddPaymentMethodFpxView
import com.stripe.android.view.AddPaymentMethodNetbankingView
import com.stripe.android.view.PaymentAuthWebViewActivity
import composition.ComposableContent
import effects.Disposer
import entries.Entry
import font.FontRequest
import font.FontResolver
import fragments.PanelManager
import fragments.PanelTransaction
import geometry.Point
import graphics.TransformMatrix
import host.AuthHost
import inject.ValueProvider
import input.FrameListener
import input.ResultCallback
import input.TapAction
import java.io.InputStream
import java.util.concurrent.CancellationException
import jobs.launch
import kotlin.jvm.internal.Lambda
import launchers.LauncherRegistry
import layout.Coordinates
import layout.rootBoundsOf
import layout.rootOf
import lookup.find
import navargs.namedArgument
import navcompose.addDestination
import navgraph.GraphBuilder
import registry.Registry
import runtime.ChangeRecorder
import runtime.FrameTicker
import runtime.IntState
import runtime.IntStateImpl
import runtime.RecompositionRunner
import runtime.RunnerState
import semantics.SemanticsHolder
import semantics.SemanticsReceiver
import semantics.assign
import sheet.OutcomeCanceled
import sheet.OutcomeCompleted
import sheet.OutcomeFailed
import sheet.SheetResult
import sheet.SheetResultCanceled
import sheet.SheetResultCompleted
import sheet.SheetResultFailed
import starter.Starter
import starter.StarterSource
import streams.StreamHandle
import units.DensityScale
import units.IntPair
import widgets.ClickAction

/**
 * The kind and the target must be chosen together, because the target is cast to a different type
 * in each branch.
 */
class DispatchLambda(
    val target: Any?,
    val kind: Int,
) : Lambda<Any?>(1),
    (Any?) -> Any? {

    // The options are not used; only the stream is kept so it can be closed.
    constructor(options: BitmapFactory.Options, stream: InputStream) : this(stream, 18)

    @Override
    override fun invoke(p1: Any?): Any? {
        // Kinds 0 through 28 have their own branches; any other kind falls to the else branch,
        // which expects a PaymentAuthWebViewActivity target.
        return when (kind) {
            0 -> {
                val matrix = (p1 as TransformMatrix).values
                val coordinates = target as Coordinates
                // The root transforms from these coordinates into the matrix's values array.
                rootOf(coordinates).transformFrom(coordinates, matrix)
                Unit
            }
            1 -> {
                // Keeps the offset within 0..limit and returns the change actually applied.
                var delta = (p1 as Number).toFloat()
                val range = target as OffsetBounds
                val next = range.offset.floatValue + delta
                val limit = range.limit
                val max = limit.floatValue
                val offset = range.offset
                // Example: offset 8, limit 10, delta 5 gives next 13, which is over 10, so delta
                // becomes 2 and the offset ends at 10. Delta -12 gives next -4, so delta becomes
                // -8 and the offset ends at 0.
                if (next > max) {
                    delta = limit.floatValue - offset.floatValue
                } else if (next < 0.0f) {
                    delta = -offset.floatValue
                }
                offset.floatValue = offset.floatValue + delta
                delta
            }
            2 -> {
                assign(p1 as SemanticsReceiver, (target as SemanticsHolder).value)
                Unit
            }
            3 -> {
                val result = p1 as ActivityOutcome
                val data = result.data
                // An outcome without data is ignored, so the handler only runs when data came
                // back.
                if (data != null) {
                    (target as IntentHandler).invoke(data)
                }
                Unit
            }
            4 -> {
                // The context is only cast-checked; the branch returns the target MapView itself.
                p1 as Context
                target as MapView
            }
            5 -> {
                val entry = p1 as Entry
                find((target as Registry).source, entry)
            }
            // Kinds 6 and 7 read the point only through the cast and ignore its position, then run
            // the action with no arguments.
            6 -> {
                (p1 as Point).packedValue
                (target as TapAction).invoke()
                Unit
            }
            7 -> {
                (p1 as Point).packedValue
                (target as ClickAction).invoke()
                Unit
            }
            8 -> {
                val request = p1 as FontRequest
                // Copies the request with its first field set to null, keeping weight, style,
                // synthesis and cache key, and returns the resolved value for that copy.
                val copy = FontRequest(null, request.weight, request.style, request.synthesis, request.cacheKey)
                (target as FontResolver).resolve(copy).value
            }
            // Example: a packed value of (5 shl 32) or 3 sets the state to 5; the lower half is
            // dropped.
            9 -> {
                // The upper 32 bits hold the first component.
                val first = ((p1 as IntPair).packedValue shr 32).toInt()
                (target as IntState as IntStateImpl).intValue = first
                Unit
            }
            10 -> {
                // The cause, null or not, is ignored, and the disposer is released in every case.
                p1 as Throwable?
                (target as Disposer).release()
                Unit
            }
            11 -> {
                // The listener is unregistered from the shared choreographer whatever the cause.
                p1 as Throwable?
                FrameTicker.choreographer.removeFrameCallback(target as FrameListener)
                Unit
            }
            12 -> {
                // The completion cause, possibly null, becomes the cause of the new
                // CancellationException, so it travels with the cancellation.
                val cause = p1 as Throwable?
                val error = CancellationException("Recomposer effect job completed")
                error.initCause(cause)
                val runner = target as RecompositionRunner
                // Reading the job and updating the state under the runner's lock keeps the two
                // consistent with other code holding that lock.
                synchronized(runner.stateLock) {
                    val job = runner.runnerJob
                    // With a job, the runner moves to ShuttingDown, cancels that job with the
                    // error, drops the pending continuation and waits for the job to finish.
                    // Without a job, it records the error as the close cause and goes straight to
                    // ShutDown.
                    if (job != null) {
                        runner.stateFlow.updateState(null, RunnerState.ShuttingDown)
                        job.cancel(error)
                        runner.pendingContinuation = null
                        job.invokeOnCompletion(PairDispatchLambda(runner, 26, cause))
                    } else {
                        runner.closeCause = error
                        runner.stateFlow.updateState(null, RunnerState.ShutDown)
                    }
                }
                Unit
            }
            13 -> {
                (target as ChangeRecorder).record(p1)
                Unit
            }
            14 -> {
                (target as ValueSet).add(p1)
                Unit
            }
            15 -> {
                val host = p1 as AuthHost
                val launcher = (target as AuthStarterFactory).launcher
                // A launcher set on the factory takes precedence; the host is used only when the
                // launcher is null.
                if (launcher != null) AuthStarter(launcher) else AuthStarter(host)
            }
            16 -> {
                val host = p1 as AuthHost
                // The source is only cast-checked; the starter is always built from the host.
                target as StarterSource
                Starter(host)
            }
            17 -> {
                val host = p1 as AuthHost
                // The provider is queried each time this runs, and a non-null launcher from the
                // registry wins over the host.
                val launcher = ((target as ValueProvider<*>).get() as LauncherRegistry).launcher
                if (launcher != null) Starter(launcher) else Starter(host)
            }
            18 -> {
                p1 as Throwable?
                val stream = target as InputStream
                // A failure while closing is caught and passed to a separate handler, so it does
                // not leave this completion callback.
                try {
                    stream.close()
                } catch (closeError: Throwable) {
                    android.support.v4.media.session.a_2.n(closeError)
                }
                Unit
            }
            19 -> {
                val result = p1 as SheetResult
                val callback = target as ResultCallback
                // Maps each sheet result type to its matching outcome and passes the error through
                // for failures. A result of any other type invokes nothing.
                if (result is SheetResultCanceled) {
                    callback.invoke(OutcomeCanceled)
                } else if (result is SheetResultFailed) {
                    callback.invoke(OutcomeFailed(result.error))
                } else if (result is SheetResultCompleted) {
                    callback.invoke(OutcomeCompleted)
                }
                Unit
            }
            20 -> {
                val coordinates = p1 as Coordinates
                // Replaces the stored bounds with this node's bounds measured in root coordinates,
                // each time the callback fires.
                val rect = rootBoundsOf(coordinates)
                (target as BoundsHolder).bounds = rect
                Unit
            }
            21 -> {
                // The cause is ignored, and the stream handle is cancelled in every case.
                p1 as Throwable?
                (target as StreamHandle).cancel()
                Unit
            }
            22 -> {
                val builder = p1 as GraphBuilder
                val activity = target as AddressElementActivity
                // Registers two destinations: the address input, and an autocomplete route whose
                // optional country query argument is declared below. Their contents differ only in
                // the index passed to AddressScreenContent.
                builder.addDestination(
                    "InputAddress",
                    content = ComposableContent(-1917639746, AddressScreenContent(activity, 0), true),
                )
                val arguments = listOf(namedArgument(CountryArgumentSpec, "country"))
                builder.addDestination(
                    "Autocomplete?country={country}",
                    arguments,
                    content = ComposableContent(-1844306059, AddressScreenContent(activity, 1), true),
                )
                Unit
            }
            23 -> {
                val query = p1 as String
                val viewModel = target as AddressViewModel
                // Each query string launches a new AddressQueryTask with the view model and that
                // string.
                androidx.lifecycle.l0_2.j(viewModel).launch(block = AddressQueryTask(viewModel, query, null))
                Unit
            }
            // The number is converted and then discarded; the action runs with no arguments.
            24 -> {
                (p1 as Number).toInt()
                (target as AddressAction).invoke()
                Unit
            }
            25 -> {
                // Removes the fragment shown in the container unless the state is already saved.
                val view = p1 as FragmentContainerView
                val manager = target as PanelManager?
                val fragment = manager?.findById(view.id)
                // manager!! cannot fail here, because fragment is non-null only when manager was
                // non-null.
                if (fragment != null && !manager!!.isStateSaved()) {
                    val transaction = PanelTransaction(manager)
                    transaction.remove(fragment)
                    // The removal is refused with an exception when the transaction is already
                    // flagged for the back stack.
                    if (transaction.addToBackStack) {
                        throw IllegalStateException("This transaction is already being added to the back stack")
                    }
                    transaction.manager.execute(transaction, false)
                }
                Unit
            }
            26 -> {
                val density = p1 as DensityScale
                (target as androidx.compose.ui.node.a_2).V(density)
                Unit
            }
            27 -> {
                // Kinds 27 and 28 accept any Number and truncate it with toInt before storing it
                // as the selected value.
                val selected = (p1 as Number).toInt()
                AddPaymentMethodFpxView.a(target as AddPaymentMethodFpxView).d = selected
                Unit
            }
            28 -> {
                val selected = (p1 as Number).toInt()
                (target as AddPaymentMethodNetbankingView).o = selected
                Unit
            }
            else -> {
                // The argument is only cast-checked. The web view goes back one page when it has
                // history; otherwise j is called on the activity.
                p1 as androidx.activity.o_2
                val activity = target as PaymentAuthWebViewActivity
                if ((activity.l().d as WebView).canGoBack()) {
                    (activity.l().d as WebView).goBack()
                } else {
                    activity.j()
                }
                Unit
            }
        }
    }
}
