/*
 * Inserts a cart item through the cart DAO of MyApp.appdataBase() rather than a passed database.
 */
package com.alvarix.ui.menu_detail

import com.alvarix.base.MyApp
import com.alvarix.model.CartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertCartItemFromApp(
    cartItem: CartItem,
    onDissmissMenuDialog: (status: Boolean) -> Unit
) {
    val db = MyApp.appdataBase()
    // A null result from appdataBase() throws here, so the callback never runs.
    val cartDao = db?.cartDao()!!
    cartDao.insertAll(cartItem)

withContext(Dispatchers.Main){
    onDissmissMenuDialog(true)
}

}
