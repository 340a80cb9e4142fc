package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.Menu
import com.alvarix.utils.MyPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Clears the stored cart, then continues with the selected item on the main thread
suspend fun proceedCheckout(
    myPreferences: MyPreferences,
    appDatabase: AppDatabase?,
    selectedMenu: MutableState<Menu?>,
    showRestaurantSheet: MutableState<Boolean>,
    addToCart: MutableState<Boolean>,
) {
    // Preference and database clearing runs off the main thread.
    withContext(Dispatchers.IO) {
        clearCart(myPreferences, appDatabase)
    }
    // Compose state is written on Main, and only after the clear has completed.
    withContext(Dispatchers.Main) {
        proceedToAddItem(selectedMenu, showRestaurantSheet, addToCart)
    }
}
