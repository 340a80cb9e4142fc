/*
 * Updates a cart item through the cart DAO of MyApp.appdataBase(), then reports true to the
 * callback.
 */
package com.alvarix.ui.menu_detail

import com.alvarix.base.MyApp
import com.alvarix.model.CartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateCartItem(
    dbCartItem: CartItem,
    onDissmissMenuDialog: (status: Boolean) -> Unit
) {
    val db = MyApp.appdataBase()
    val cartDao = db?.cartDao()!!
    cartDao.update(dbCartItem)

// This is reached only if update returns without throwing.
withContext(Dispatchers.Main){
    onDissmissMenuDialog(true)
}

}
