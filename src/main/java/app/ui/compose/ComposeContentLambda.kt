/*
 * Packs several unrelated two-argument bodies into one lambda class, chosen by caseIndex and fed
 * by up to three captured receivers. Each case casts those receivers to the types it expects. Case
 * 0 is a measuring step: given a Density and Constraints, it splits the padded width into fixed
 * columns and returns their sizes and positions as GridSlots. Every other case is a composable
 * body taking a Composer and a changed-bits int. It either skips to the group end or emits its UI,
 * and returns UnitResult.INSTANCE. Receivers stored in an order the selected case does not expect
 * make its casts throw ClassCastException.
 */
package app.ui.compose

import address.AddressContentLambda
import address.AddressFunctionReference
import address.AddressNavigator
import androidx.compose.ui.platform.AndroidComposeView
import animations.AnimatedContentLambda
import base.UnitResult
import bottomsheet.SheetState
import cardui.CardFormState
import cardui.CardUiLambdas
import cardui.SavedCard
import collections.Lists
import com.stripe.android.paymentsheet.addresselement.AddressElementActivity
import content.ModifierContentLambda
import dimens.TextFieldSizes
import draw.BorderDrawLambda
import functions.TwoArgFunction
import geometry.SizeValue
import graphics.ColorValue
import icons.TrailingContentLambda
import java.util.ArrayList
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Lambda
import lambdas.ComposableLambda
import lambdas.ComposableLambdas
import layout.Arrangements
import layout.BoxLayout
import layout.HorizontalArrangement
import layout.LayoutCallbacks
import layout.LayoutDefaults
import layout.LayoutModifierLambda
import layout.Padding
import layout.RowLayout
import layout.RowScopeImpl
import link.LinkState
import material.ContentColor
import material.MaterialContentLambda
import material.TextFields
import measure.BoxLayoutScope
import navigation.NavigationController
import node.NodeFields
import platform.LocalDensityKey
import platform.PlatformOwner
import runtime.ComposeNode
import runtime.ComposeUtils
import runtime.Composer
import runtime.ComposerImpl
import runtime.MutableStateFlow
import sheet.SheetHost
import stripeui.StripeColors
import tokens.Sizes
import ui.Alignments
import ui.EmptyModifier
import ui.ModifierComposition
import ui.UiModifier
import unit.Constraints
import unit.Density
import unit.LayoutDirection
import util.ComposeHelpers

/**
 * Two-argument lambda whose body is selected by [caseIndex].
 */
class ComposeContentLambda private constructor(
    @JvmField val caseIndex: Int,
    @JvmField val receiverA: Any?,
    @JvmField val receiverB: Any?,
    @JvmField val receiverC: Any?,
) : Lambda<Any?>(2), TwoArgFunction<Any?, Any?, Any?> {

    /**
     * Stores receiver as receiverA, padding as receiverB and content as receiverC. When the
     * arguments are statically a Padding and a TwoArgFunction, Kotlin's overload resolution picks
     * this more specific constructor over the all-Any? one below.
     */
    constructor(
        receiver: Any?,
        padding: Padding,
        content: TwoArgFunction<*, *, *>,
        index: Int,
    ) : this(index, receiver, padding, content)

    /**
     * Swaps the first two arguments: second becomes receiverA and first becomes receiverB, while
     * third stays receiverC. Callers must pass values in this order for the casts in invoke to
     * succeed.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        index: Int,
    ) : this(index, second, first, third)

    /**
     * Dispatches on caseIndex. Any index outside 0 to 6 falls into the else branch, so it runs the
     * last body instead of failing.
     */
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        // Shared starting modifier for the cases that build a modifier chain (3, 4 and 6).
        val modifier = EmptyModifier.INSTANCE
        val out = UnitResult.INSTANCE
        when (caseIndex) {
            0 -> {
                val density = p1 as Density
                val constraints = (p2 as Constraints).value
                // An unbounded width would make the even split below meaningless, so it is
                // rejected before any arithmetic.
                if (Constraints.maxWidth(constraints) == Integer.MAX_VALUE) {
                    throw IllegalArgumentException("LazyVerticalGrid's width should be bound by parent.")
                }

                val direction = LayoutDirection.Ltr
                val padding = receiverB as Padding
                val start = androidx.compose.foundation.layout.a_2.f(padding, direction)
                val horizontalPadding = androidx.compose.foundation.layout.a_2.e(padding, direction) + start
                // The rounded value held in horizontalPadding is removed from the maximum width,
                // so columns and spacing share only the inner width.
                val availableWidth = Constraints.maxWidth(constraints) - density.roundToPx(horizontalPadding)
                val spacing = receiverC as HorizontalArrangement
                val spacingPx = density.roundToPx(spacing.spacing())
                // columnCount must be positive, because zero makes the division and remainder
                // below throw ArithmeticException.
                val columnCount = (receiverA as FixedColumns).count

                // Split the width evenly; the first `remainder` columns get one extra pixel.
                val totalSpacing = spacingPx * (columnCount - 1)
                // Example: availableWidth 1000, spacingPx 10 and 3 columns give totalSpacing 20
                // and widthWithoutSpacing 980. That yields baseWidth 326 and remainder 2, so the
                // widths are 327, 327 and 326, which sum to 980. If spacing exceeds the width,
                // remainder is zero or negative and no column gets the extra pixel.
                val widthWithoutSpacing = availableWidth - totalSpacing
                val baseWidth = widthWithoutSpacing / columnCount
                val remainder = widthWithoutSpacing % columnCount

                val widths = ArrayList<Int>(columnCount)
                for (i in 0 until columnCount) {
                    val adjust = if (i < remainder) 1 else 0
                    widths.add(adjust + baseWidth)
                }
                val list = Lists.toIntArray(widths)

                // arrange writes one offset per column into positions, using the same width array
                // and direction. The two arrays therefore stay index-aligned in the returned
                // GridSlots.
                val positions = IntArray(list.size)
                spacing.arrange(density, availableWidth, list, direction, positions)
                return GridSlots(list, positions)
            }
            1 -> {
                val composer = p1 as Composer
                // The low bits of the changed int decide skipping: only when they equal 2 and the
                // composer reports it is skipping does the body skip to the group end. Otherwise
                // it re-emits its content. Cases 1, 3 and 4 mask with 0x3, and the other
                // composable cases mask with 0xb.
                var changed = (p2 as Number).toInt() and 0x3
                if (!(changed == 2 && (composer as ComposerImpl).isSkipping())) {
                    val view = receiverB as AndroidComposeView
                    val content = receiverC as ComposableLambda
                    // Hands the view, the owner from receiverA and the content lambda to
                    // provideLocals, passing 0 as the changed flags.
                    LocalDensityKey.provideLocals(
                        view,
                        receiverA as PlatformOwner,
                        content,
                        composer,
                        0,
                    )
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return out
            }
            2 -> {
                val composer = p1 as Composer
                var changed = (p2 as Number).toInt() and 0xb
                if (!(changed == 2 && (composer as ComposerImpl).isSkipping())) {
                    // Reads the current value of the state flow at composition time, unpacks the
                    // color and boxes it again. It then provides that color through
                    // ContentColor.local for the nested tree.
                    val colorState = ((receiverA as MutableStateFlow<*>).value as ColorValue).packed
                    val colorScheme = ContentColor.local.provides(ColorValue.box(colorState))
                    val content = receiverC as ComposableLambda
                    // The MaterialContentLambda holding the padding and content is wrapped as a
                    // keyed composable lambda, so it recomposes under the provided color.
                    val tree = ComposableLambdas.composableLambda(
                        composer,
                        -1699085201,
                        MaterialContentLambda(receiverB as Padding, content, 1),
                    )
                    ComposeUtils.provide(colorScheme, tree, composer, 48)
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return out
            }
            3 -> {
                val composer = p1 as Composer
                var changed = (p2 as Number).toInt() and 0x3
                if (!(changed == 2 && (composer as ComposerImpl).isSkipping())) {
                    val baseModifier = androidx.compose.foundation.layout.c_2.f(
                        modifier,
                        1f,
                    )
                    val alignment = LayoutDefaults.policy
                    // The LayoutModifierLambda over receiverA's callbacks is composed onto the
                    // base modifier. The result, TextFieldSizes.minHeight and the receiverB
                    // padding then go through further modifier steps before materialization.
                    val clickAction = LayoutModifierLambda(receiverA as LayoutCallbacks, 1)
                    val clickModifier = ModifierComposition.composed(baseModifier, clickAction)
                    val heightModifier = androidx.compose.foundation.layout.c_2.h(clickModifier, TextFieldSizes.minHeight)
                    val padded = androidx.compose.foundation.layout.a_2.j(heightModifier, receiverB as Padding)

                    val contentAlignment = Arrangements.defaultArrangement
                    val alignment2 = Alignments.rowVerticalAlignment
                    val composerImpl = composer as ComposerImpl
                    // Opens the outer group, then obtains the row measure policy from the default
                    // arrangement and row vertical alignment. A second group is opened before the
                    // node is started.
                    composerImpl.startReplaceableGroup(693286680)
                    val rowPolicy = RowLayout.rowMeasurePolicy(contentAlignment, alignment2, composerImpl, 54)
                    composerImpl.startReplaceableGroup(-1323940314)
                    val density = composerImpl.compoundKeyHash
                    val local = composerImpl.currentLocalMap()
                    val factory = NodeFields.constructor
                    val modifiedContent = BoxLayoutScope.materializerOf(padded)
                    // A new layout node is created only while inserting; on recomposition the
                    // existing node is reused. Measure policy and local map are then written
                    // through update.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    ComposeUtils.update(NodeFields.setMeasurePolicy, composerImpl, rowPolicy)
                    ComposeUtils.update(NodeFields.setLocalMap, composerImpl, local)
                    val reusable = NodeFields.setCompositeKeyHash
                    // The compound key hash, held in the variable named density, is written only
                    // when inserting or when the remembered value differs. This avoids redundant
                    // writes on recomposition.
                    if (composerImpl.inserting || !Intrinsics.areEqual(composerImpl.rememberedValue(), density)) {
                        ComposeHelpers.setKeyHash(density, composerImpl, density, reusable)
                    }
                    val flag = 0
                    // The materialized modifier is applied to the node before the content runs.
                    // The content lambda is then invoked with RowScopeImpl as its receiver and 6
                    // as its flags.
                    ComposeHelpers.applyMaterializer(flag, modifiedContent, ComposeNode(composerImpl), composerImpl, 2058660585)
                    val scope = RowScopeImpl.INSTANCE
                    (receiverC as ComposableLambda).invoke(scope, composerImpl, 6)
                    // Closes the groups and node opened above; without it the composer's group
                    // stack would be left unbalanced.
                    ComposeHelpers.endNodes(composerImpl, false, true, false, false)
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return out
            }
            4 -> {
                val composer = p1 as Composer
                var changed = (p2 as Number).toInt() and 0x3
                if (!(changed == 2 && (composer as ComposerImpl).isSkipping())) {
                    // The string "Container" is passed along with the empty modifier as the first
                    // step of this chain.
                    val idModifier = androidx.compose.ui.layout.a_2.c(modifier, "Container")
                    // The state flow's value is read as a SizeValue and its packed form is handed
                    // to the BorderDrawLambda together with the receiverB padding.
                    val colorState = ((receiverA as MutableStateFlow<*>).value as SizeValue).packed
                    val background = Sizes.base
                    val drawModifier = androidx.compose.ui.draw.a_2.c(
                        idModifier,
                        BorderDrawLambda(colorState, receiverB as Padding, 2),
                    )
                    val composerImpl = composer as ComposerImpl
                    composerImpl.startReplaceableGroup(733328855)
                    // Uses a box measure policy with the box content alignment; otherwise the node
                    // emission follows the same sequence as case 3.
                    val rowPolicy = BoxLayout.boxMeasurePolicy(
                        Alignments.boxContentAlignment,
                        true,
                        composerImpl,
                        0x30,
                    )
                    composerImpl.startReplaceableGroup(-1323940314)
                    val density = composerImpl.compoundKeyHash
                    val local = composerImpl.currentLocalMap()
                    val factory = NodeFields.constructor
                    val modifiedContent = BoxLayoutScope.materializerOf(drawModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    ComposeUtils.update(NodeFields.setMeasurePolicy, composerImpl, rowPolicy)
                    ComposeUtils.update(NodeFields.setLocalMap, composerImpl, local)
                    val reusable = NodeFields.setCompositeKeyHash
                    if (composerImpl.inserting || !Intrinsics.areEqual(composerImpl.rememberedValue(), density)) {
                        ComposeHelpers.setKeyHash(density, composerImpl, density, reusable)
                    }
                    val flag = 0
                    ComposeHelpers.applyMaterializer(
                        flag,
                        modifiedContent,
                        ComposeNode(composerImpl),
                        composerImpl,
                        2058660585,
                    )
                    (receiverC as TwoArgFunction<Any?, Any?, Any?>).invoke(composerImpl, 0)
                    // These four end calls balance the groups and node opened above, with the same
                    // flag order that case 3 passes to endNodes. Removing or reordering them would
                    // corrupt the composer's group structure.
                    composerImpl.end(false)
                    composerImpl.end(true)
                    composerImpl.end(false)
                    composerImpl.end(false)
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return out
            }
            5 -> {
                val composer = p1 as Composer
                var changed = (p2 as Number).toInt() and 0xb
                if (!(changed == 2 && (composer as ComposerImpl).isSkipping())) {
                    val host = receiverA as AddressElementActivity
                    // The navigator is read from the object returned for the host activity, so the
                    // dismiss reference below is bound to that navigator instance.
                    val viewModel = AddressElementActivity.c(host)
                    val navigatorClass = AddressNavigator::class.java
                    val navigator = viewModel.navigator
                    // A function reference to the navigator's dismiss method, identified by name
                    // and JVM signature, is passed to the sheet as its dismissal callback.
                    val function = AddressFunctionReference(
                        0,
                        navigator,
                        navigatorClass,
                        "dismiss",
                        "dismiss(Lcom/stripe/android/paymentsheet/addresselement/AddressLauncherResult;)V",
                        0,
                        0,
                    )
                    // The sheet body receives the NavigationController from receiverC and the host
                    // activity.
                    val content = AddressContentLambda(
                        receiverC as NavigationController,
                        host,
                        1,
                    )
                    val tree = ComposableLambdas.composableLambda(composer, 730537376, content)
                    // SheetHost.content receives the receiverB sheet state, a null second
                    // argument, the dismiss reference and the keyed content tree.
                    SheetHost.content(
                        receiverB as SheetState,
                        null,
                        function,
                        tree,
                        composer,
                        0xc08,
                    )
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return out
            }
            6 -> {
                val composer = p1 as Composer
                var changed = (p2 as Number).toInt() and 0xb
                if (!(changed == 2 && (composer as ComposerImpl).isSkipping())) {
                    // Text field colors are requested with false for their first argument.
                    val numberStyle = StripeColors.textFieldColors(false, composer)
                    val baseModifier = androidx.compose.foundation.layout.c_2.f(
                        modifier,
                        1f,
                    )
                    val binder = receiverB as SavedCard
                    val brands = binder.last4
                    // The displayed value is a fixed prefix concatenated with the saved card's
                    // last4. It is paired with ignoreValueChange, so edits do not alter the saved
                    // card.
                    val placeholder = ComposeHelpers.concat("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 ", brands)
                    val placeholderStyle = CardUiLambdas.ignoreValueChange
                    val content = receiverA as UiModifier
                    // The receiverA modifier feeds one composable slot, while the trailing slot
                    // gets the saved card and receiverC.
                    val tree = ComposableLambdas.composableLambda(composer, 1623512054, ModifierContentLambda(content, 23))
                    val trailingTree = ComposableLambdas.composableLambda(
                        composer,
                        1857875321,
                        TrailingContentLambda(binder, 29, receiverC),
                    )
                    // Most slots are passed as null or false, and the packed int arguments that
                    // follow the composer carry the flags for this call.
                    TextFields.textField(
                        placeholder,
                        placeholderStyle,
                        baseModifier,
                        false,
                        false,
                        null,
                        tree,
                        null,
                        null,
                        trailingTree,
                        false,
                        null,
                        null,
                        null,
                        false,
                        0,
                        0,
                        null,
                        null,
                        numberStyle,
                        composer,
                        806882736,
                        0,
                        523696,
                    )
                } else {
                    (composer as ComposerImpl).skipToGroupEnd()
                }
                return out
            }
            else -> {
                val composer = p1 as Composer
                val sig = (p2 as Number).toInt()
                // Same skip rule as the other composable cases, written with the condition in
                // direct form.
                if ((sig and 0xb) == 2 && (composer as ComposerImpl).isSkipping()) {
                    (composer as ComposerImpl).skipToGroupEnd()
                } else {
                    // The Boolean is read from the state flow on each composition, so a new value
                    // recomposes with the updated first argument below.
                    val linkLoadState = (receiverB as MutableStateFlow<*>).value as Boolean
                    val spinner = receiverC as CardFormState
                    val link = receiverA as LinkState
                    // The AnimatedContentLambda carries the link state and card form state into
                    // the content that is wrapped as a keyed composable lambda.
                    val loadingTree = AnimatedContentLambda(link, 10, spinner)
                    val content = ComposableLambdas.composableLambda(composer, -1956561375, loadingTree)
                    // Receives the Boolean and the keyed content, with null for the four arguments
                    // in between.
                    androidx.compose.animation.a_2.c(
                        linkLoadState,
                        null,
                        null,
                        null,
                        null,
                        content,
                        composer,
                        196608,
                        0x1e,
                    )
                }
                return out
            }
        }
    }
}
