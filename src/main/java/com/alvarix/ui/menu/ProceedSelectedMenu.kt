package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState
import com.alvarix.model.Menu

suspend fun proceedSelectedMenu(
    selectedMenu: MutableState<Menu?>,
    showRestaurantSheet: MutableState<Boolean>,
    addToCart: MutableState<Boolean>
) {
    // Both flags are set together in the callback, so the sheet and add-to-cart change as one.
    proceedToAddItemOrViewItem(selectedMenu.value) {
        showRestaurantSheet.value = true
        addToCart.value = true
    }
}
