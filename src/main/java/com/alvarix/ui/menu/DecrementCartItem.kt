/*
 * Takes one unit of a menu item out of the cart. If the item has several rows, its last row is
 * deleted; if it has one row, its quantity drops by one or the row is deleted. The new cart count
 * is then passed to notifyItemRemoved on the main dispatcher.
 */
package com.alvarix.ui.menu

import android.util.Log
import com.alvarix.base.MyApp
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.model.Menu
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch


suspend fun decrementCartItem(
    appDatabase: AppDatabase?,
    menuItem: Menu,
    scope: CoroutineScope,
    itemRemoved: (Boolean) -> Unit
) {
    val cartItems = appDatabase?.cartDao()?.getMenuVariantItem(menuItem.id) as ArrayList<CartItem>
    if (cartItems.isNotEmpty()) {
        val size = cartItems.size
        if (size > 1) {
            appDatabase?.cartDao()!!.delete(cartItems.last())
            Log.e("TAG", "decrementQuantityOrRemove ${MyApp.ourInstance.myPreferences == null}")
        } else {
            if (cartItems[0].quantity <= 1)
                appDatabase?.cartDao()!!.delete(cartItems[0])
            else {
                // Quantity 3 becomes 2; with menu_price 5 and addon_price 1 the total is
                // recomputed as 2 * 6 = 12.
                cartItems[0].quantity--
                cartItems[0].total =
                    cartItems[0].quantity * (cartItems[0].menu_price + cartItems[0].addon_price)
                appDatabase?.cartDao()!!.update(cartItems[0])
            }
        }
        // Read after the change, so emptying the cart reports zero.
        val cartSize = appDatabase?.cartDao()?.getCartSummary()!!.items
        scope.launch(Dispatchers.Main) {
            notifyItemRemoved(itemRemoved, cartSize)
        }
    }
}
