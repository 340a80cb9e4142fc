/*
 * Inserts a cart row via the DAO; a null database skips it.
 */
package com.alvarix.ui.menu

import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem

suspend fun insertCartItem(it: AppDatabase?, cartItem: CartItem) {
    it?.cartDao()?.insertAll(cartItem)
}
