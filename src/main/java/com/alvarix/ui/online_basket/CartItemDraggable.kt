/*
 * Builds a swipeable cart row from an anchored drag state with three stops: 80 dp left, centre and
 * 80 dp right. The state is kept across recompositions and passed to DraggableItem with a content
 * slot and a background slot. Both slots use the same cart item and the shared selection and
 * quantity states.
 */
package com.alvarix.ui.online_basket

import androidx.compose.animation.core.exponentialDecay
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.alvarix.model.CartItem

@Composable
fun LazyItemScope.CartItemDraggable(
    cartItems: List<CartItem>,
    itemNo: Int,
    modifier: Modifier,
    incrementQuantity: MutableState<Boolean>,
    selectedCartItem: MutableState<CartItem?>,
    decrementQuantity: MutableState<Boolean>,
) {
    // itemNo must be a valid index into cartItems, or this throws.
    val item = cartItems[itemNo]
    val density = LocalDensity.current
    val dragAmount = 80f
    with(density) { (2 * dragAmount).dp.toPx() }
    // Converts the 80 dp anchor offset to pixels for the current density; for example, 80 dp at
    // density 2.0 gives 160 px.
    val dragAmountPx = with(density) { dragAmount.dp.toPx() }
    val state =
        remember {
            AnchoredDraggableState(
                initialValue = DragAnchors.Center,
                anchors = DraggableAnchors {
                    DragAnchors.Start at -dragAmountPx
                    DragAnchors.Center at 0f
                    DragAnchors.End at dragAmountPx
                },
                positionalThreshold = { distance: Float -> distance * 0.5f },
                velocityThreshold = { with(density) { 100.dp.toPx() } },
                snapAnimationSpec = tween(),
                decayAnimationSpec = exponentialDecay(),
            )
        }

    DraggableItem(
        state = state,
        content = { progress ->
            DraggableCartItemContent(
                item,
                modifier,
                incrementQuantity,
                selectedCartItem,
                decrementQuantity,
            )
        },
        background = {
            DraggableCartItemBackground(
                item,
                selectedCartItem,
                decrementQuantity,
            )
        },
    )
}
