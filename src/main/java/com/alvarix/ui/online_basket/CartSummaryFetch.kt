/*
 * Returns the DAO's cart summary, or null when the database is null.
 */
package com.alvarix.ui.online_basket

import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartSummary

suspend fun fetchCartSummary(appDatabase: AppDatabase?): CartSummary? {
    return appDatabase?.cartDao()?.getCartSummary()
}
