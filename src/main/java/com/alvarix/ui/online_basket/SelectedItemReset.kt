/*
 * Zeroes the item's quantity, selects it and raises the decrement flag.
 */
package com.alvarix.ui.online_basket

import androidx.compose.runtime.MutableState
import com.alvarix.model.CartItem

fun resetSelectedItem(
    item: CartItem,
    selectedCartItem: MutableState<CartItem?>,
    decrementQuantity: MutableState<Boolean>,
) {
    // The passed object itself is changed, so every holder of it sees quantity 0.
    item.quantity = 0
    selectedCartItem.value = item
    decrementQuantity.value = true
}
