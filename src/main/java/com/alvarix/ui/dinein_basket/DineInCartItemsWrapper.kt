/*
 * Wraps the cart quantity button in a composable lambda that sends add and remove taps, with this
 * item, to the given callbacks and shows selectedQty as the count.
 */
package com.alvarix.ui.dinein_basket

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import com.alvarix.model.OrderItem
import com.alvarix.ui.common_widget.AnimatedCartButton

fun dineInCartItemsWrapper(
    item: OrderItem,
    selectedQty: MutableIntState,
    onAddItemClick: (OrderItem) -> Unit,
    onRemoveItemClick: (OrderItem) -> Unit
): @Composable () -> Unit {
    return {
        // Reading selectedQty.intValue inside the lambda means the button recomposes whenever that
        // state changes.
        AnimatedCartButton(
            true,
            onAddToCart = { onAddItemClick(item) }, onRemoveToCart = {
                onRemoveItemClick(item)
            }, mCount = selectedQty.intValue,
        )

    }
}
