/*
 * Resets the pending order before acting on a chosen menu: preferences and cart are cleared on the
 * IO dispatcher, then proceedSelectedMenu runs on Main.
 */
package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.Menu
import com.alvarix.utils.MyPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun resetOrderAndCart(
    myPreferences: MyPreferences,
    appDatabase: AppDatabase?,
    selectedMenu: MutableState<Menu?>,
    showRestaurantSheet: MutableState<Boolean>,
    addToCart: MutableState<Boolean>
) {
    myPreferences.deleteOrderRestaurant()
    // Clear the cart off the main thread, then continue on the main thread
    withContext(Dispatchers.IO) {
        clearCart(myPreferences, appDatabase)
    }
    // The flags are set on Main and only once the cart is already empty.
    withContext(Dispatchers.Main) {
        proceedSelectedMenu(selectedMenu, showRestaurantSheet, addToCart)
    }
}
