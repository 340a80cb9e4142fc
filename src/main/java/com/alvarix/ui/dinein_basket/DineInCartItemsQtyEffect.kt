/*
 * Builds a coroutine block, shaped for LaunchedEffect, that copies the item's quantity into
 * selectedQty and prints any exception instead of rethrowing it.
 */
package com.alvarix.ui.dinein_basket

import androidx.compose.runtime.MutableIntState
import com.alvarix.model.OrderItem
import kotlinx.coroutines.CoroutineScope

fun dineInCartItemsQtyEffect(
    item: OrderItem,
    selectedQty: MutableIntState,
): suspend CoroutineScope.() -> Unit {
    return {
        try {
            selectedQty.intValue = item.quantity
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
