package com.alvarix.ui.menu

import androidx.compose.runtime.MutableState
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.Menu
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the cart count of [itemViewState] on the IO dispatcher and stores it in [selectedQty].
 * Errors are printed and otherwise ignored.
 */
suspend fun menuItemsLoadCartCount(
    itemViewState: Menu,
    appDatabase: AppDatabase?,
    selectedQty: MutableState<Int>
) {
    try {
        withContext(Dispatchers.IO) {
            var menuId = itemViewState.id
            val itemId = itemViewState.id.toString()
            // An id starting with -1 loses every "-1" before the lookup, so -15 queries 5; exactly
            // -1 leaves "", toInt() throws and the catch below skips the update.
            if (itemId.startsWith("-1")) {
                menuId = itemId.replace("-1", "").toInt()
            }
            // A null database counts as zero.
            val cartCount =
                appDatabase?.cartDao()?.getMenuItemCartCounts(menuId) ?: 0
            setMenuItemsSelectedQty(selectedQty, cartCount)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
