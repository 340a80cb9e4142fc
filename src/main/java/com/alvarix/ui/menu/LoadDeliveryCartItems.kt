/*
 * Checks whether delivery can be selected: cart items the database reports as invalid for delivery
 * fill the removal dialog list, otherwise delivery becomes option 0.
 */
package com.alvarix.ui.menu

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem

suspend fun loadDeliveryCartItems(
    appDatabase: AppDatabase?,
    listCartItem: MutableList<CartItem>,
    removeItemDialog: MutableState<Boolean>,
    selectOption: MutableIntState,
    orderType: MutableState<String>,
) {
    val data = appDatabase.getAllInvalidCartItems("delivery")
    if (data.isNotEmpty()) {
        removeItemDialog.value = true
        // Clearing first keeps items from an earlier check out of the dialog list.
        listCartItem.clear()
        listCartItem.addAll(data)
    } else {
        selectOption.intValue = 0
        orderType.value = "delivery"
    }
}
