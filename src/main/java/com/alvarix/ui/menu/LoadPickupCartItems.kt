package com.alvarix.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem

// Check from ROOM if any cart data exist with delivery if we are selecting pickup
// If yes then list them in the remove items alert
suspend fun loadPickupCartItems(
    appDatabase: AppDatabase?,
    listCartItem: MutableList<CartItem>,
    removeItemDialog: MutableState<Boolean>,
    selectOption: MutableIntState,
    orderType: MutableState<String>,
) {
    val data = appDatabase.getAllInvalidCartItems("pickup")
    if (data.isNotEmpty()) {
        removeItemDialog.value = true
        // The list is replaced rather than appended, so repeated checks show no stale entries.
        listCartItem.clear()
        listCartItem.addAll(data)
    } else {
        // Option index 1 pairs with pickup, as the delivery loader pairs 0 with delivery.
        selectOption.intValue = 1
        orderType.value = "pickup"
    }
}
