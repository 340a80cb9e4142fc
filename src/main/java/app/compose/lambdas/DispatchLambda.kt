/*
 * Implements one single-argument function object whose body is picked by kind. The three captured
 * values mean something different in each branch. Callers build it with up to three captures and
 * invoke it later with one argument. Each branch casts that argument and its captures to the types
 * it expects, so pairing a kind with captures of the wrong type fails with ClassCastException when
 * the function is invoked. Branches used as disposable effect bodies return an object for the
 * effect to run when it is disposed. Drag-and-drop traversal branches return a boolean or a
 * TraversalAction. The remaining branches return Unit or an image state. ScrollCoroutine builds
 * kind 0 and gives it to an animation, which calls it with each frame's scroll delta.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.compose.lambdas

import activityresult.RegistryOwner
import addresselement.AddressResult
import addresselement.ResultCoroutine
import addressnavigation.AddressNavigator
import android.content.Context
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.viewinterop.AndroidViewHolder
import androidx.compose.ui.viewinterop.ViewFactoryHolder
import backhandling.BackCallback
import backstack.BackStackEntry
import bankaccount.BankAccountCollector
import bankaccount.LauncherHost
import bottomsheet.AnimateToCoroutine
import bottomsheet.CompletionLambda
import bottomsheet.SheetState
import callbacks.ResultCallback
import choices.ChoiceOption
import collections.PositionChecks
import com.stripe.android.paymentsheet.addresselement.AddressElementActivity
import contracts.ResultContract
import coroutines.CancellableJob
import coroutines.CoroutineLaunching
import coroutines.JobHandle
import dispatchers.MainDispatcher
import draganddrop.DragAndDropNode
import drawscope.DrawScope
import drawscope.Fill
import editing.EditProcessor
import effects.ActionLambda
import effects.DisposeLambda
import fragments.HostActivity
import fragments.HostFragment
import geometry.Offset
import graphics.Color
import graphics.DrawCanvas
import graphics.NativeCanvases
import graphics.Shadow
import imagerequest.NullRequestDataException
import imagestate.EmptyState
import imagestate.ErrorState
import imagestate.ImageState
import imagestate.LoadingState
import imagestate.SuccessState
import launchers.WrappedLauncher
import layout.MeasureScope
import layout.Placeable
import layout.PlacementScope
import layoutmodifiers.OffsetNode
import layoutmodifiers.OffsetPxNode
import layoutmodifiers.PaddingNode
import layoutmodifiers.PaddingValuesNode
import layoutmodifiers.RowColumnMeasurePolicy
import layoutmodifiers.RowColumnMeasureResult
import lazylayout.DisposalLambda
import lazylayout.LazyItemProvider
import lazylayout.LazyScrollState
import lazylayout.ScrollToItemCoroutine
import livedata.StateObserver
import material.DrawerState
import material.DrawerValue
import material.LayoutSpacing
import navhost.ComposeNavigator
import navinterop.DragAndDropEvent
import navinterop.EntryState
import navinterop.NavEntry
import nodes.NodeOwners
import nodes.TraversableNode
import nodes.TraversalAction
import painting.Painter
import platform.BoundFunctionReference
import platform.DragAndDropManager
import platform.UriHandler
import points.PointFactory
import runtime.DisposableEffectScope
import runtime.MutableState
import runtime.SnapshotState
import saveable.RegistryHolder
import saveable.RemovalLambda
import saveable.SaveableStateHolder
import scopes.LaunchScope
import scopes.UndeliveredElements
import selection.SelectionItem
import semantics.AccessibilityAction
import semantics.SemanticsActions
import semantics.SemanticsConfiguration
import semantics.SemanticsProperties
import semantics.SemanticsPropertyReceiver
import shapes.Rects
import shapes.Sizes
import snapshots.SnapshotList
import text.AnnotatedRange
import text.AnnotatedString
import text.MultiParagraph
import text.TextLayoutResult
import text.TextRange
import textfield.ConsumerLambda
import textfield.TextFieldState
import textfield.ValueChangeCallback
import textinput.OffsetMapping
import textinput.TextFieldValue
import textinput.TextInputSession
import textoverflow.TextOverflows
import textstyle.TextDecoration
import textstyle.UnspecifiedForeground
import transitions.EnterExitTransitions
import unit.IntOffset
import viewbinding.Binding
import viewtree.ViewGroups
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.reflect.KProperty0

// One class for many captured lambdas; kind selects the body and first/second/third are its captures.
class DispatchLambda(val first: Any?, val second: Any?, val third: Any?, val kind: Int) :
    kotlin.jvm.internal.Lambda<Any?>(1), (Any?) -> Any? {

    /**
     * Dispatches on kind. Any value not matched by an explicit branch, including negatives and
     * anything above 28, falls to the else branch, which expects a traversal node as its argument.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 takes an animation delta in pixels. first is the BringIntoViewNode,
                // second the ScrollScope that performs the scroll, third the job to cancel when
                // scrolling stalls.
                val offset = (o as Number).toFloat()
                // reverseDirection false flips the sign. A delta of 10 becomes a scroll of -10,
                // and the consumed amount is multiplied by -1 again so it can be compared with the
                // delta in the delta's own sign.
                val direction = if ((first as BringIntoViewNode).reverseDirection) 1.0F else -1.0F
                val scrollPixels = direction * offset
                val consumed = (second as ScrollScope).scrollBy(scrollPixels) * direction
                // If the scroll took less than it was given, for example 4 of 10 pixels because
                // the content reached its edge, the job in third is cancelled with this message.
                // The delta is still consumed in part, but the animation is stopped.
                if (abs(consumed) < abs(offset)) {
                    val cause = CancellationException(
                        "Scroll animation cancelled because scroll was not consumed ($consumed < $offset)"
                    )
                    // Sets the cause to null explicitly. Any later initCause call on this
                    // exception then throws IllegalStateException.
                    cause.initCause(null)
                    val ce = cause
                    (third as CancellableJob).cancel(ce)
                }
                return Unit
            }
            1 -> {
                // Kind 1 routes an image state to the callback captured for it: first for loading,
                // second for success, third for error. A null callback or an empty state calls
                // nothing.
                val result = o as ImageState
                if (result is LoadingState) {
                    val c = first as ((Any?) -> Any?)?
                    if (c != null) c.invoke(result)
                } else if (result is SuccessState) {
                    val c = second as ((Any?) -> Any?)?
                    if (c != null) c.invoke(result)
                } else if (result is ErrorState) {
                    val c = third as ((Any?) -> Any?)?
                    if (c != null) c.invoke(result)
                } else result is EmptyState
                return Unit
            }
            2 -> {
                // Kind 2 replaces the painter inside an image state. A loading state gets the
                // painter in first. Error states are handled below. Success and empty states, and
                // any case whose captured painter is null, return the incoming state unchanged.
                val box = o as ImageState
                if (box is LoadingState) {
                    val parent = first as Painter?
                    if (parent != null) return LoadingState(parent)
                    return box
                }
                if (box is ErrorState) {
                    // The original error result is reused, so only the painter differs from the
                    // incoming state.
                    val errorResult = box.result
                    val throwable = errorResult.throwable
                    // A missing request gets the fallback painter, any other failure the error painter.
                    if (throwable is NullRequestDataException) {
                        val node = second as Painter?
                        return if (node != null) ErrorState(node, errorResult) else box
                    }
                    val prev = third as Painter?
                    return if (prev != null) ErrorState(prev, errorResult) else box
                }
                return box
            }
            3 -> {
                // Kind 3 places the measured child at the node's x and y, each rounded from
                // density units to whole pixels. rtlAware picks placeRelative, which mirrors x in
                // right-to-left layouts; otherwise place keeps x as given.
                val w = o as PlacementScope
                val el = first as OffsetNode
                val original = el.rtlAware
                val density = third as MeasureScope
                val state = second as Placeable
                if (original) {
                    PlacementScope.placeRelative(w, state, density.roundToPx(el.x), density.roundToPx(el.y))
                } else {
                    PlacementScope.place(w, state, density.roundToPx(el.x), density.roundToPx(el.y))
                }
                return Unit
            }
            4 -> {
                val w = o as PlacementScope
                val el = first as OffsetPxNode
                // Kind 4 calls the node's offset function with the measure scope, so the offset is
                // computed at placement time rather than captured.
                val original = el.offset
                val size = original.invoke(second as MeasureScope) as IntOffset
                val rawPacked = size.packedValue
                val state = third as Placeable
                // The packed Long holds x in its upper 32 bits and y in its lower 32. For x = 3
                // and y = 5, shr 32 gives 3 and the mask gives 5. A negative y such as -1 is
                // stored as 0xFFFFFFFF, and toInt turns it back into -1.
                val iw = (rawPacked shr 32).toInt()
                val ih = (0xFFFFFFFFL and rawPacked).toInt()
                if (el.rtlAware) {
                    PlacementScope.placeRelativeWithLayer(w, state, iw, ih)
                } else {
                    PlacementScope.placeWithLayer(w, state, iw, ih, null, 12)
                }
                return Unit
            }
            5 -> {
                val w = o as PlacementScope
                val el = first as PaddingNode
                val original = el.rtlAware
                val density = third as MeasureScope
                val state = second as Placeable
                if (original) {
                    PlacementScope.placeRelative(w, state, density.roundToPx(el.start), density.roundToPx(el.top))
                } else {
                    PlacementScope.place(w, state, density.roundToPx(el.start), density.roundToPx(el.top))
                }
                return Unit
            }
            6 -> {
                // Kind 6 places the child from first at the left and top padding, converted to
                // pixels.
                val w = o as PlacementScope
                val el = third as PaddingValuesNode
                val request = el.paddingValues
                val density = second as MeasureScope
                // The left padding is resolved for the current layout direction, so plain place is
                // used rather than placeRelative, which would mirror the position again.
                val newW = density.roundToPx(request.calculateLeftPadding(density.layoutDirection))
                val newH = density.roundToPx(el.paddingValues.calculateTopPadding())
                PlacementScope.place(w, first as Placeable, newW, newH)
                return Unit
            }
            7 -> {
                // Kind 7 hands placement of all row or column children to the measure policy's
                // placeHelper, passing the measure result and the scope's layout direction.
                val w = o as PlacementScope
                val layoutDirection = (third as MeasureScope).layoutDirection
                val density = second as RowColumnMeasureResult
                val node = first as RowColumnMeasurePolicy
                node.placeHelper(w, density, 0, layoutDirection)
                return Unit
            }
            8 -> {
                // Kind 8 scrolls a lazy layout to an index. The item provider is read through the
                // property reference on every call, so the check uses the current item count.
                val index = (o as Number).toInt()
                val provider = first as KProperty0<*>
                val info = provider.invoke() as LazyItemProvider
                if (index < 0 || index >= info.itemCount()) {
                    throw IllegalArgumentException(
                        "Can't scroll to index $index, it is out of bounds [0, ${info.itemCount()})"
                    )
                }
                // Valid indices are 0 until itemCount; with 5 items, index 5 throws before
                // anything launches. The scroll runs in a new coroutine in the scope from second,
                // and true is returned at once without waiting for it.
                val animateStep = ScrollToItemCoroutine(third as LazyScrollState, index, null)
                CoroutineLaunching.launch(second as LaunchScope, null, 0, animateStep, 3)
                return true
            }
            9 -> {
                // Kind 9 handles a text field edit. The full value, including selection and
                // composition, is always stored in second. The callback in first receives only the
                // plain string, and only when that string changed.
                val newVal = o as TextFieldValue
                val tfVal = second as MutableState
                tfVal.value = newVal
                val lastState = third as MutableState
                // The comparison is made before lastState is overwritten. Moving the cursor
                // without typing leaves the text equal, so the callback is skipped, while the
                // selection change is still stored.
                val equal = (lastState.value as String?) == newVal.annotatedString.text
                val lastVal = newVal.annotatedString.text
                lastState.value = lastVal
                if (!equal) {
                    val onValueChange = first as (Any?) -> Any?
                    onValueChange.invoke(lastVal)
                }
                return Unit
            }
            10 -> {
                // Kind 10 draws a text field: first the selection highlight, then the text.
                // Nothing is drawn until the field state has a layout result.
                val e = o as DrawScope
                val state = first as TextFieldState
                val result = state.layoutResult() ?: return Unit
                val canvas = e.drawContext().canvas()
                val sel = second as TextFieldValue
                val range = sel.selection
                val textLayoutResult = result.value
                // A collapsed range, where start equals end, is only a cursor and gets no
                // highlight.
                if (!TextRange.collapsed(range)) {
                    val start = TextRange.min(range)
                    val filter = third as OffsetMapping
                    // The selection is stored as offsets in the original text. Both ends are
                    // mapped through the OffsetMapping into the displayed, transformed text before
                    // the path is requested. If both ends map to the same offset, no path is
                    // drawn.
                    val os = filter.originalToTransformed(start)
                    val oe = filter.originalToTransformed(TextRange.max(range))
                    if (os != oe) {
                        val hlPath = textLayoutResult.pathForRange(os, oe)
                        val color = state.selectionPaint
                        canvas.drawPath(hlPath, color)
                    }
                }
                // size packs the layout width in the upper 32 bits and the height in the lower 32,
                // the same layout as the IntOffset in kind 4.
                val textLayout = textLayoutResult.size
                val paragraph = textLayoutResult.multiParagraph
                // The text overflows when the laid-out paragraph is wider or taller than the
                // layout size, or when it exceeded its maximum line count. For example, a
                // paragraph 120 wide in a 100-wide layout counts as overflowing.
                val overflowed = (textLayout shr 32).toInt() < paragraph.width || paragraph.didExceedMaxLines || (textLayout and 0xFFFFFFFFL).toInt() < paragraph.height
                val layoutInput = textLayoutResult.layoutInput
                // Overflowing text is clipped to the layout bounds unless overflow mode 3 is set.
                val needRecording = overflowed && !TextOverflows.same(layoutInput.overflow, 3)
                // Each save is paired with the restore in the finally block, so the clip does not
                // carry over to later drawing even if painting throws.
                if (needRecording) {
                    val clip = Rects.fromOffsetAndSize(Offset.ZERO, Sizes.of((textLayout shr 32).toInt(), (textLayout and 0xFFFFFFFFL).toInt()))
                    canvas.save()
                    DrawCanvas.clipRect(canvas, clip)
                }
                val paragraphStyle = layoutInput.style.spanStyle
                // A missing decoration, shadow or draw style falls back to NONE, NONE and Fill, so
                // the paint calls always get non-null values.
                val decoration = paragraphStyle.textDecoration ?: TextDecoration.NONE
                val foreground = paragraphStyle.foreground
                val shadow = paragraphStyle.shadow ?: Shadow.NONE
                val drawStyle = paragraphStyle.drawStyle ?: Fill.INSTANCE
                try {
                    // A brush foreground paints with that brush and the foreground's alpha.
                    // Otherwise the text is painted with the foreground's solid color. The
                    // unspecified foreground maps to alpha 1 or to an unspecified color.
                    val luLayout = foreground.brush()
                    if (luLayout != null) {
                        MultiParagraph.paintWithBrush(paragraph, canvas, luLayout, if (foreground !== UnspecifiedForeground.INSTANCE) foreground.alpha() else 1.0F, shadow, decoration, drawStyle)
                    } else {
                        val cu = if (foreground !== UnspecifiedForeground.INSTANCE) foreground.color() else Color.UNSPECIFIED
                        MultiParagraph.paintWithColor(paragraph, canvas, cu, shadow, decoration, drawStyle)
                    }
                } finally {
                    if (needRecording) {
                        canvas.restore()
                    }
                }
                return Unit
            }
            11 -> {
                // Kind 11 applies a batch of edit commands. The EditProcessor turns them into a
                // new value, any open input session is told about it, and the callback in second
                // then receives the same value.
                val list = o as List<*>
                // The session is read through the Ref when the batch arrives, not when this lambda
                // was built. A null session skips only the session update; the callback still
                // runs.
                val sessionRef = third as Ref.ObjectRef<*>
                val type = sessionRef.element as TextInputSession?
                val w = (first as EditProcessor).process(list)
                type?.updateState(null, w)
                val cb = second as ValueChangeCallback
                val nw: TextFieldValue = w
                cb.invoke(nw)
                return Unit
            }
            12 -> {
                // Kind 12 handles a tap on text. The tap position becomes a character offset in
                // the current layout. If the annotation found at that offset has the tag URL, its
                // string item is opened with the UriHandler. The tap is ignored when no layout
                // exists yet or no such annotation is found.
                val position = (o as Offset).packedValue
                val state = first as MutableState
                val tv = state.value as TextLayoutResult?
                if (tv != null) {
                    val pos = tv.offsetForPosition(position)
                    // Only the first annotation returned for the offset is checked. A URL
                    // annotation that comes after some other annotation at the same offset is
                    // therefore not opened.
                    val ann = (second as AnnotatedString).annotationsAt(pos, pos).firstOrNull() as AnnotatedRange?
                    if (ann != null) {
                        val type = ann.tag
                        if (type == "URL") {
                            val url = ann.item as String
                            val ut = third as UriHandler
                            ut.openUri(url)
                        }
                    }
                }
                return Unit
            }
            13 -> {
                // Kind 13 places the separator at the origin and the child to its right, after a
                // gap. The child is raised by half its height, so its vertical centre sits on y 0.
                val w = o as PlacementScope
                val child = first as Placeable
                val childWidth = child.width
                val mins = LayoutSpacing.minWidth
                val ctx = second as MeasureScope
                // If minWidth rounds to 40 px, a child wider than 80 px gets wideSpacing; any
                // narrower child, or one exactly 80 px wide, gets narrowSpacing.
                val spaceMid = if (childWidth > ctx.roundToPx(mins) * 2) LayoutSpacing.wideSpacing else LayoutSpacing.narrowSpacing
                val separator = third as Placeable
                PlacementScope.placeRelative(w, separator, 0, 0)
                val x = separator.width
                // Integer division truncates toward zero, so a child 15 px tall is shifted up by 7
                // px.
                PlacementScope.placeRelative(w, child, ctx.roundToPx(spaceMid) + x, -child.height / 2)
                return Unit
            }
            14 -> {
                // Kind 14 sets drawer semantics: the pane title from first, and a dismiss action
                // only while the drawer is open.
                val properties = o as SemanticsPropertyReceiver
                val sem = SemanticsProperties.paneTitle
                sem.setValue(properties, first as String)
                val state = second as DrawerState
                // The open check reads the anchored state's current value when semantics are
                // built. A drawer that is closed at that moment gets no dismiss action.
                val anchors = (state.anchoredState.currentValueState as SnapshotState).value as DrawerValue
                if (anchors == DrawerValue.Open) {
                    val x = ActionLambda(state, 19, third as LaunchScope)
                    (properties as SemanticsConfiguration).set(SemanticsActions.dismiss, AccessibilityAction(null, x))
                }
                return Unit
            }
            15 -> {
                // Kind 15 animates the sheet toward the given offset in a new coroutine in first's
                // scope. When that job completes, a CompletionLambda with the sheet state and the
                // function in third is attached to it.
                val targetOffset = (o as Number).toFloat()
                val anchoredDraggableState = second as SheetState
                val inner = AnimateToCoroutine(anchoredDraggableState, targetOffset, null)
                (CoroutineLaunching.launch(first as LaunchScope, null, 0, inner, 3) as JobHandle)
                    .invokeOnCompletion(CompletionLambda(anchoredDraggableState, third as Function0<*>, 1))
                return Unit
            }
            16 -> {
                // Kind 16 calls the function in first with the value in second through
                // callCatching. An exception that call returns is passed to the exception handling
                // of the context in third instead of being thrown here.
                val it = o as Throwable
                val l = UndeliveredElements.callCatching(first as (Any?) -> Any?, second, null)
                if (l != null) {
                    CoroutineLaunching.handleException(third as CoroutineContext, l)
                }
                return Unit
            }
            17 -> {
                val cause = o as Throwable
                val wv = EmptyCoroutineContext
                // Kind 17 hands the work to the main dispatcher, wrapped in A0_2 with second and
                // third, when isDispatchNeeded returns true. Otherwise it calls second's c with
                // third directly on the calling thread.
                val rec = first as MainDispatcher
                val barrier = third as androidx.lifecycle.B0_2
                val nxt = second as androidx.lifecycle.w_2
                if (rec.isDispatchNeeded(wv)) {
                    rec.dispatch(wv, androidx.lifecycle.A0_2(nxt, barrier, 0))
                } else {
                    nxt.c(barrier)
                }
                return Unit
            }
            18 -> {
                // Kind 18 is a disposable effect body. It registers the BackCallback from third
                // through first for the owner in second, and returns a DisposalLambda holding that
                // callback for the effect to run on disposal.
                val it = o as DisposableEffectScope
                val obs = first as androidx.activity.w_2
                obs.a(second as androidx.lifecycle.G_2, third as BackCallback)
                return DisposalLambda(third as BackCallback, 7)
            }
            19 -> {
                // Kind 19 handles an address result by launching ResultCoroutine in the captured
                // scope with the navigator and activity. The result is processed asynchronously
                // and this call returns at once.
                val activityResult = o as AddressResult
                val elementActivity = second as AddressNavigator
                val interop = third as AddressElementActivity
                val coroutine = ResultCoroutine(elementActivity, interop, activityResult, null)
                CoroutineLaunching.launch(first as LaunchScope, null, 0, coroutine, 3)
                return Unit
            }
            20 -> {
                // Kind 20 updates a view that was built from a binding. The binding is taken from
                // the view's tag and passed to the update function in first.
                val view = o as View
                // The view must already carry a Binding under this tag id. A missing or different
                // tag fails the cast.
                val tag = view.getTag(2131296366)
                val binding = tag as Binding
                val update = first as (Any?) -> Any?
                update.invoke(binding)
                // Each child of a view group is visited with a ConsumerLambda holding a fragment
                // manager. That manager is the captured fragment's child manager when a fragment
                // is present, otherwise the activity's manager when the context is a HostActivity,
                // otherwise null.
                val viewGroup = view as? ViewGroup
                if (viewGroup != null) {
                    val registry = second as HostFragment?
                    val resolved = registry?.childManager()
                    val owner = if (resolved != null) resolved else {
                        val ownerCtx = third as Context
                        (ownerCtx as? HostActivity)?.fragmentManager()
                    }
                    ViewGroups.forEachChild(viewGroup, ConsumerLambda(owner, 25))
                }
                return Unit
            }
            21 -> {
                // Kind 21 draws a hosted Android view onto the Compose canvas. It skips the view
                // when its visibility is 8.
                val drawScope = o as DrawScope
                val c = drawScope.drawContext().canvas()
                val holder: AndroidViewHolder = first as ViewFactoryHolder<*>
                if (holder.view.visibility != 8) {
                    // holder.I is set true just before the draw and back to false after it.
                    holder.I = true
                    val layoutNode = second as androidx.compose.ui.node.a_2
                    val composeView = layoutNode.w
                    // The draw happens only when the layout node's w is non-null. It draws onto
                    // the platform canvas unwrapped from the Compose canvas.
                    if (composeView != null) {
                        val canvas = NativeCanvases.nativeCanvas(c)
                        composeView.androidViewsHandler
                        (third as ViewFactoryHolder<*>).draw(canvas)
                    }
                    holder.I = false
                }
                return Unit
            }
            22 -> {
                // Kind 22 maps a picked option to a selection item by position. An option at index
                // 2 in first yields element 2 of second. An option missing from first gives index
                // -1, getOrNull returns null, and the callback in third is skipped.
                val choice = o as ChoiceOption
                val choices = first as ArrayList<*>
                val idx = choices.indexOf(choice)
                val encoding = (second as List<*>).getOrNull(idx) as SelectionItem?
                if (encoding != null) {
                    val onChoice = third as (Any?) -> Any?
                    onChoice.invoke(encoding)
                }
                return Unit
            }
            23 -> {
                // Kind 23 observes the live data in first for the owner in second, using a
                // StateObserver that wraps the MutableState in third. It returns a DisposeLambda
                // holding the same live data and observer.
                val e = o as DisposableEffectScope
                val c = StateObserver(third as MutableState)
                val owner = second as androidx.lifecycle.G_2
                val liveData = first as androidx.lifecycle.N_2
                liveData.d(owner, c)
                return DisposeLambda(liveData, 10, c)
            }
            24 -> {
                val it = o as DisposableEffectScope
                // Kind 24 registers a saveable state registry under the key in second. A key
                // already present in registries throws, so each key can be registered only once
                // until it is removed.
                val destroy = first as SaveableStateHolder
                val id = second
                if (destroy.registries.containsKey(id)) {
                    throw IllegalArgumentException("Key $id was used multiple times ")
                }
                // The saved state for the key is dropped before the new registry is stored, so
                // after this step the key is in registries and not in savedStates. The returned
                // RemovalLambda carries the entry, holder and key.
                destroy.savedStates.remove(id)
                val newEntry = third as RegistryHolder
                destroy.registries.put(id, newEntry)
                return RemovalLambda(newEntry, destroy, id, 0)
            }
            25 -> {
                val it = o as DisposableEffectScope
                // Kind 25 adds the back stack entry to the snapshot list while the effect is
                // active. It returns a RemovalLambda built from the navigator, the entry and the
                // list.
                val contributed = first as SnapshotList
                val info = second as BackStackEntry
                contributed.add(info)
                return RemovalLambda(third as ComposeNavigator, info, contributed, 1)
            }
            26 -> {
                // Kind 26 asks EnterExitTransitions.select for the transition of the given entry,
                // passing both captured entry states.
                val frameNum = o as NavEntry
                val inner = first as EnterExitTransitions
                val measurable = second as EntryState
                return EnterExitTransitions.select(inner, frameNum, measurable, third as EntryState)
            }
            27 -> {
                // Kind 27 registers an activity result launcher under a fixed key in the owner's
                // registry. Results are routed to the collector's handleCollectBankAccountResult
                // through a bound function reference. The wrapped launcher is stored on the
                // collector, and a DisposeLambda for the host and collector is returned.
                val scope = o as DisposableEffectScope
                // A null registry owner in second throws NullPointerException here, before
                // anything is registered.
                val context = (second as RegistryOwner?)!!
                val witness = first as BankAccountCollector
                val ref = BoundFunctionReference(1, witness, BankAccountCollector::class.java, "handleCollectBankAccountResult", "handleCollectBankAccountResult(Lcom/stripe/android/payments/bankaccount/navigation/CollectBankAccountResultInternal;)V", 0, 17)
                val activityResultLauncher = context.activityResultRegistry.register("CollectBankAccountLauncher", ResultContract(1), ResultCallback(ref, 0))
                witness.launcher = WrappedLauncher(activityResultLauncher, 15)
                return DisposeLambda(third as LauncherHost, 13, witness)
            }
            28 -> {
                // Kind 28 is called once per drag-and-drop node. The BooleanRef in first records
                // whether any node so far accepted the event.
                val node = o as DragAndDropNode
                val state = first as Ref.BooleanRef
                val wasAccepted = state.element
                val dragEvent = second as DragAndDropEvent
                // Only nodes that accept the transfer are added to the manager's interested set.
                // The else branch later considers only nodes from that set.
                val dispatcher = node.acceptTransfer(dragEvent)
                if (dispatcher) {
                    val focusOwner = NodeOwners.requireOwner(third as DragAndDropNode)
                    val dm = focusOwner.dragAndDropManager as DragAndDropManager
                    val interested = dm.interestedNodes
                    interested.add(node)
                }
                // The OR keeps the flag true once any node accepts: false, then true, then false
                // still ends as true. The branch returns true whatever this node answered.
                state.element = wasAccepted or dispatcher
                return true
            }
            else -> {
                // Any other kind looks for the drop target during a traversal. A node qualifies
                // only if it is a drag-and-drop node, is in the manager's interested set, and
                // contains the event's position. The first qualifying node is stored in the
                // ObjectRef and stops the traversal; every other node lets it continue.
                val node = o as TraversableNode
                if (node is DragAndDropNode) {
                    val nodeInterested = node as DragAndDropNode
                    val focusOwner = NodeOwners.requireOwner(second as DragAndDropNode)
                    val dm = focusOwner.dragAndDropManager as DragAndDropManager
                    val interested = dm.interestedNodes
                    if (interested.contains(nodeInterested)) {
                        val dragEvent = third as DragAndDropEvent
                        val androidEvent = dragEvent.dragEvent as DragEvent
                        // The position comes from the platform drag event's x and y, packed into
                        // an Offset for the containment check.
                        val point = PointFactory.offset(androidEvent.x, androidEvent.y)
                        if (PositionChecks.containsPosition(nodeInterested, point)) {
                            val state = first as Ref.ObjectRef<Any?>
                            state.element = node
                            return TraversalAction.CancelTraversal
                        }
                    }
                }
                return TraversalAction.ContinueTraversal
            }
        }
    }
}
