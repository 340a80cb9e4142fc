/*
 * Removes one cart item from the local database, then passes the cart count and total states to
 * the checkout refresh.
 */
package com.alvarix.ui.menu

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.utils.MyPreferences
import kotlinx.coroutines.CoroutineScope

suspend fun deleteCartItem(
    appDatabase: AppDatabase?,
    item: CartItem,
    scope: CoroutineScope,
    myPreferences: MyPreferences,
    cartCount: MutableIntState,
    cartTotal: MutableFloatState,
) {
    // With a null database the delete is skipped, but the refresh still runs.
    appDatabase?.cartDao()?.delete(item)
    restaurantMenuPageUpdateCheckout(scope, appDatabase, myPreferences, cartCount, cartTotal)
}
