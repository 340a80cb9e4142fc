/*
 * Clears the saved order restaurant, then wipes the cart table when a database exists.
 */
package com.alvarix.ui.menu

import com.alvarix.local.database.AppDatabase
import com.alvarix.utils.MyPreferences

suspend fun clearCart(myPreferences: MyPreferences, appDatabase: AppDatabase?) {
    myPreferences.deleteOrderRestaurant()
    appDatabase?.cartDao()?.nukeTable()
}
