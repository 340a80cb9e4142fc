package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState
import com.alvarix.model.Menu

/**
 * Sets exactly one of the two flags to true and never resets either.
 */
suspend fun proceedToAddItem(
    selectedMenu: MutableState<Menu?>,
    showRestaurantSheet: MutableState<Boolean>,
    addToCart: MutableState<Boolean>,
) {
    // Continue with the selected item: either open its sheet or add it to the cart
    proceedToAddItemOrViewItem(selectedMenu.value) { showSheet ->
        if (showSheet) showRestaurantSheet.value = true else addToCart.value = true
    }
}
