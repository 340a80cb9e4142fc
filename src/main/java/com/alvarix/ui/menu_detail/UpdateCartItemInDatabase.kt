/*
 * Saves an edited cart row, then dismisses the menu dialog on the main thread.
 */
package com.alvarix.ui.menu_detail

import com.alvarix.base.MyApp
import com.alvarix.model.CartItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun updateCartItemInDatabase(
    dbCartItem: CartItem,
    onDissmissMenuDialog: (Boolean) -> Unit,
) {
    // A null database or DAO makes !! throw here, so the dialog stays open.
    MyApp.appdataBase()?.cartDao()!!.update(dbCartItem)
    withContext(Dispatchers.Main) {
        dismissMenuDialog(onDissmissMenuDialog)
    }
}
