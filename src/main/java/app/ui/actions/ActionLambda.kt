/*
 * Packs eight unrelated zero-argument actions into one function object: the integer `selector`
 * picks a branch and the three captured values are cast to whatever types that branch needs. The
 * branches build a lazy-list item provider, run a child placement pass, detach pooling listeners,
 * build pager content, compute a bring-into-view rectangle, open a tapped link, request a sheet
 * expansion and finish a mandate address form. State is read at each `invoke`, not at
 * construction, so repeated calls see current values. A caller that pairs a selector with the
 * wrong argument types gets a `ClassCastException` only when `invoke` runs.
 */
package app.ui.actions

import analytics.CompletedEvent
import analytics.ReportTask
import androidx.compose.ui.node.a_2
import androidx.compose.ui.platform.AbstractComposeView
import app.payment.TextLinkController
import coordinates.NodeCoordinates
import coroutines.Builders
import forms.FieldEntry
import functions.ContentFunction
import functions.NoArgFunction
import functions.OneArgFunction
import geometry.Offsets
import identifiers.MandateText
import indexing.KeyIndexMap
import kotlin.jvm.internal.Lambda
import layout.Coordinator
import layout.LayoutDelegate
import layout.LookaheadMeasurable
import layout.PassDelegate
import links.ClickableLink
import links.Link
import links.LinkRange
import links.UrlLink
import mandate.Completed
import mandate.ContactDetails
import mandate.EditDistance
import mandate.MandateViewModel
import models.Address
import pager.PagerContent
import platform.AttachListener
import platform.PoolingListener
import platform.UriOpener
import pooling.PoolingContainers
import ranges.IndexRange
import relocation.RelocationNode
import scopes.TaskScope
import sheets.ExpandTask
import sheets.SheetState
import sheets.SheetValue
import sizes.PackedSize
import state.DerivedState
import state.MutableStateFlow
import vectors.VectorList

/**
 * Any selector outside 0 to 6 falls through to the final mandate branch, so there is no failure
 * for an unknown selector.
 */
class ActionLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val selector: Int
) : Lambda<Any?>(0), NoArgFunction {

    /**
     * Fixes the selector at 4 and casts `rectProvider` to `Lambda`, so a `NoArgFunction` that is
     * not a `Lambda` fails here rather than in `invoke`.
     */
    constructor(node: RelocationNode, coordinates: NodeCoordinates, rectProvider: NoArgFunction) :
        this(node, coordinates, rectProvider as Lambda<*>, 4)

    override fun invoke(): Any? = when (selector) {
        0 -> {
            // The derived value is read once and shared by the provider and the key map, so both
            // are built from the same interval content.
            val f = (first as DerivedState<*>).value as IntervalContent
            ItemProvider(
                second as LazyListState,
                f,
                third as ItemScope,
                KeyIndexMap(
                    (second as LazyListState).position.nearestRange.value as IndexRange,
                    f
                )
            )
        }
        1 -> {
            // Placement pass: reset every child's order, run `placeChildren`, then mark as not
            // placed any child whose order was not assigned during this run.
            val delegate = first as PassDelegate
            val layoutDelegate = delegate.layoutDelegate
            // Restarting the counter at 0 lets placements during `placeChildren` receive fresh
            // increasing orders.
            layoutDelegate.childPlaceOrder = 0
            val children = layoutDelegate.node.t()
            val childCount = children.size
            if (childCount > 0) {
                val content = children.content
                var index = 0
                do {
                    val child = (content[index] as a_2).L.passDelegate!!
                    // The old order is kept so that, after placement, a child that was placed last
                    // time but not this time can be detected.
                    child.previousPlaceOrder = child.placeOrder
                    // Int.MAX_VALUE marks a child that has not been placed in this pass
                    child.placeOrder = Int.MAX_VALUE
                    if (child.usage == 2) {
                        child.usage = 3
                    }
                    index += 1
                } while (index < childCount)
            }
            val currentLayoutDelegate = delegate.layoutDelegate
            val currentChildren = currentLayoutDelegate.node.t()
            val currentCount = currentChildren.size
            if (currentCount > 0) {
                val content = currentChildren.content
                var index = 0
                do {
                    (content[index] as a_2).L.passDelegate!!.alignmentLines.usedInLayout = false
                    index += 1
                } while (index < currentCount)
            }
            val lookahead = delegate.innerCoordinator().lookahead
            val parentDelegate = third as LayoutDelegate
            // The parent's `placingForAlignment` flag is copied onto every child lookahead before
            // placement; children with no lookahead are skipped.
            if (lookahead != null) {
                val placingForAlignment = lookahead.placingForAlignment
                val nodes = parentDelegate.node.m() as VectorList<*>
                val count = nodes.vector.size
                for (i in 0 until count) {
                    val childLookahead = ((nodes[i] as a_2).K.d as Coordinator).lookaheadOrNull()
                    childLookahead?.placingForAlignment = placingForAlignment
                }
            }
            (second as LookaheadMeasurable).measureResult().placeChildren()
            // The flag is set back to false after placement so it does not stay on the children
            // beyond this pass.
            if (delegate.innerCoordinator().lookahead != null) {
                val nodes = parentDelegate.node.m() as VectorList<*>
                val count = nodes.vector.size
                for (i in 0 until count) {
                    val childLookahead = ((nodes[i] as a_2).K.d as Coordinator).lookaheadOrNull()
                    childLookahead?.placingForAlignment = false
                }
            }
            val node = currentLayoutDelegate.node
            val placedChildren = node.t()
            val placedCount = placedChildren.size
            if (placedCount > 0) {
                val content = placedChildren.content
                var index = 0
                do {
                    val child = (content[index] as a_2).L.passDelegate!!
                    val previousOrder = child.previousPlaceOrder
                    val order = child.placeOrder
                    // Example: previous order 3 and current order `Int.MAX_VALUE` means the child
                    // was skipped this time, so it is marked not placed. A child that was already
                    // at `Int.MAX_VALUE` before the pass has equal orders and is skipped, so
                    // `markNotPlaced` runs only when that change happens.
                    if (previousOrder != order && order == Int.MAX_VALUE) {
                        child.markNotPlaced()
                    }
                    index += 1
                } while (index < placedCount)
            }
            val lastChildren = node.t()
            val lastCount = lastChildren.size
            if (lastCount > 0) {
                val content = lastChildren.content
                var index = 0
                do {
                    val lines = (content[index] as a_2).L.passDelegate!!.alignmentLines
                    // Saving this pass's usage lets the next pass compare against it.
                    lines.previouslyUsedInLayout = lines.usedInLayout
                    index += 1
                } while (index < lastCount)
            }
            Unit
        }
        2 -> {
            // Undoes the pooling attach by removing the attach-state listener from the view and
            // the pooling listener from the view's holder.
            val view = first as AbstractComposeView
            view.removeOnAttachStateChangeListener(second as AttachListener)
            val listener = third as PoolingListener
            PoolingContainers.holderOf(view).listeners.remove(listener)
            Unit
        }
        // The page count comes from calling the provider now, and `toInt` truncates any wider or
        // fractional number it returns.
        3 -> PagerContent(
            (first as MutableStateFlow<*>).value as ContentFunction,
            (second as MutableStateFlow<*>).value as OneArgFunction,
            ((third as NoArgFunction).invoke() as Number).toInt()
        )
        4 -> {
            val coordinates = second as NodeCoordinates
            val provider = third as Lambda<*>
            val node = first as RelocationNode
            // A null local rectangle makes this branch return null without consulting the
            // responder.
            val bounds = RelocationNode.localRect(node, coordinates, provider)
            if (bounds != null) {
                val responder = node.responder
                // A packed viewport size of 0 means the parents have not been placed yet, so
                // relocation cannot be computed and the call fails.
                if (PackedSize.equalsPacked(responder.viewportSize, 0L)) {
                    throw IllegalStateException("Expected BringIntoViewRequester to not be used before parents are placed.")
                }
                // The returned offset is negated and applied to the bounds, giving the rectangle
                // moved by the opposite of the responder's relocation offset.
                bounds.translate(Offsets.negate(responder.relocationOffset(bounds, responder.viewportSize)))
            } else
                null
        }
        5 -> {
            val link = (second as LinkRange<*>).item as Link
            val opener = third as UriOpener
            first as TextLinkController
            // Only URL links are opened, and an `IllegalArgumentException` from the opener is
            // swallowed so a URL it rejects does not end the click handling.
            if (link is UrlLink) {
                try {
                    opener.open(link.url)
                } catch (e: IllegalArgumentException) {
                }
            } else {
                link is ClickableLink
            }
            Unit
        }
        6 -> {
            // The sheet's value-change check has to accept `Expanded` before the expand task is
            // launched; the branch returns true either way.
            if ((first as SheetState).draggable.confirmValueChange.invoke(SheetValue.Expanded) as Boolean) {
                val sheet = third as SheetState
                Builders.launch(
                    second as TaskScope,
                    block = ExpandTask(
                        sheet,
                        null
                    )
                )
            }
            true
        }
        else -> {
            // A null field map leaves every extracted text null, so the contact details are still
            // built, with empty values.
            val fields = (second as MutableStateFlow<*>).value as Map<*, *>?
            val isAdded = (third as MutableStateFlow<*>).value as Boolean
            val viewModel = first as MandateViewModel
            viewModel._mandateApprovedEvent.update(null, false)
            // Each field's text is looked up by its key, and a missing entry gives null rather
            // than an error.
            val name = (fields?.get(MandateText.NAME) as FieldEntry?)?.text
            val city = (fields?.get(MandateText.CITY) as FieldEntry?)?.text
            val country = (fields?.get(MandateText.COUNTRY) as FieldEntry?)?.text
            val line1 = (fields?.get(MandateText.LINE1) as FieldEntry?)?.text
            val line2 = (fields?.get(MandateText.LINE2) as FieldEntry?)?.text
            val postalCode = (fields?.get(MandateText.POSTAL_CODE) as FieldEntry?)?.text
            val state = (fields?.get(MandateText.STATE) as FieldEntry?)?.text
            val address = Address(city, country, line1, line2, postalCode, state)
            val phone = (fields?.get(MandateText.PHONE) as FieldEntry?)?.text
            val details = ContactDetails(name, address, phone, isAdded)
            // The completion event is reported only when a country was entered, because the
            // country is needed both for the event and for the distance sum.
            if (country != null) {
                val viewItems = viewModel._mandateApprovedViewItems
                // `hasLine1` describes the previously shown address, not the newly entered one.
                val hasLine1 = (viewItems.value as ContactDetails?)?.address?.line1 != null
                val previous = (viewItems.value as ContactDetails?)?.address
                // Total edit distance between the entered address and the previously shown one
                val distance = EditDistance.compute(city ?: "", previous?.city ?: "") +
                    EditDistance.compute(country, previous?.country ?: "") +
                    EditDistance.compute(line1 ?: "", previous?.line1 ?: "") +
                    EditDistance.compute(line2 ?: "", previous?.line2 ?: "") +
                    EditDistance.compute(postalCode ?: "", previous?.postalCode ?: "") +
                    EditDistance.compute(state ?: "", previous?.state ?: "")
                val reporter = viewModel.reporter
                val event = CompletedEvent(distance, country, hasLine1)
                // Reporting runs as a separate launched task in the reporter's own context, so the
                // navigation below does not wait for it.
                Builders.launch(Builders.scopeOf(reporter.context), block = ReportTask(reporter, event, null))
            }
            val result = Completed(details)
            val navigator = viewModel.navigator
            // Navigation receives the completed details whether or not an event was reported; if
            // no callback is set, nothing is delivered.
            navigator.callback?.invoke(
                result
            )
            Unit
        }
    }
}
