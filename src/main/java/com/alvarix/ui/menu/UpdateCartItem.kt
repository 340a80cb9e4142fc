/*
 * Writes a changed cart row back via the DAO; a null database skips it.
 */
package com.alvarix.ui.menu

import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem

suspend fun updateCartItem(it: AppDatabase?, dbCartItem: CartItem) {
    it?.cartDao()?.update(dbCartItem)
}
