package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState
import com.alvarix.model.Menu

suspend fun proceedSelectedMenu(
    selectedMenu: MutableState<Menu?>,
    showRestaurantSheet: MutableState<Boolean>,
    addToCart: MutableState<Boolean>
) {
    // The callback flag decides whether the sheet is shown or the item is added to the cart.
    proceedToAddItemOrViewItem(selectedMenu.value) { showSheet ->
        if (showSheet) {
            showRestaurantSheet.value = true
        } else {
            addToCart.value = true
        }
    }
}
