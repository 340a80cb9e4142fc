/*
 * Writes a cart count and total into the two state holders, count first.
 */
package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState

private suspend fun updateCheckoutState(
    count: Int,
    total: Float,
    cartCount: MutableState<Int>,
    cartTotal: MutableState<Float>
) {
    cartCount.value = count
    cartTotal.value = total
}
