/*
 * Reads the stored cart row matching the selected item's cartItemId; a null database yields null.
 */
package com.alvarix.ui.online_basket

import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem

fun loadIncrementCartItem(
    appDatabase: AppDatabase?,
    selectedCartItem: CartItem,
): CartItem? {
    return appDatabase?.cartDao()?.getCartItem(selectedCartItem.cartItemId)
}
