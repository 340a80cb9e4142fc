/*
 * Replaces the view model's cart suggestions with the contents of the given list.
 */
package com.alvarix.ui.online_basket

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.alvarix.model.CartItem

fun updateCartSuggestions(
    suggestionArray: SnapshotStateList<CartItem>,
    viewModel: CartViewModel,
) {
    // Both branches clear first, so no earlier suggestion remains, and an empty list leaves none.
    if (suggestionArray.size > 0) {
        viewModel.cartSuggestions.clear()
        viewModel.cartSuggestions.addAll(
            suggestionArray,
        )
    } else {
        viewModel.cartSuggestions.clear()
    }
}
