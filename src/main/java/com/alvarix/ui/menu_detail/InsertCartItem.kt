/*
 * Inserts a cart item through the passed database's cart DAO, then reports true to the callback on
 * the main dispatcher.
 */
package com.alvarix.ui.menu_detail

import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertCartItem(
   database: AppDatabase?,
    cartItem: CartItem,
    onDissmissMenuDialog: (status: Boolean) -> Unit
) {
    // A null database throws here, so the callback never runs.
    val cartDao = database?.cartDao()!!
    cartDao.insertAll(cartItem)

withContext(Dispatchers.Main){
    onDissmissMenuDialog(true)
}

}
