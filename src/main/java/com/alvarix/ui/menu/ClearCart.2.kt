package com.alvarix.ui.menu

import com.alvarix.local.database.AppDatabase
import com.alvarix.utils.MyPreferences

/**
 * The stored order restaurant is cleared even when the database is null.
 */
suspend fun clearCart(myPreferences: MyPreferences, appDatabase: AppDatabase?) {
    myPreferences.deleteOrderRestaurant()
    appDatabase?.cartDao()?.nukeTable()
}
