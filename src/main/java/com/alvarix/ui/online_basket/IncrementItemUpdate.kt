/*
 * Writes the changed cart item back through the DAO's update and does nothing without a database.
 */
package com.alvarix.ui.online_basket

import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem

fun incrementItemUpdate(
    appDatabase: AppDatabase?,
    cartItem: CartItem,
) {
    appDatabase?.cartDao()?.run {
        update(cartItem)
    }
}
