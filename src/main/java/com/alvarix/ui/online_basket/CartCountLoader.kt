/*
 * Reads the cart's item count from the DAO summary on the calling thread, then writes it to
 * cartCount on the main dispatcher.
 */
package com.alvarix.ui.online_basket

import androidx.compose.runtime.MutableIntState
import com.alvarix.local.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun loadCartCount(
    appDatabase: AppDatabase?,
    scope: CoroutineScope,
    cartCount: MutableIntState,
) {
    val cartSummary = appDatabase?.cartDao()?.getCartSummary()
    // A null database or summary throws here, before anything is launched.
    val count = cartSummary!!.items

    scope.launch(Dispatchers.Main) {
        cartCount.intValue = count
    }
}
