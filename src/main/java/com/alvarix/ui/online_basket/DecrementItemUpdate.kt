package com.alvarix.ui.online_basket

import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import kotlin.jvm.internal.Ref

/**
 * Does nothing when the database or DAO is null. The caller picks delete or update through the
 * flag.
 */
fun decrementItemUpdate(
    appDatabase: AppDatabase?,
    deleteOrUpdate: Ref.IntRef,
    cartItem: CartItem,
) {
    // 1 removes the row, anything else stores the changed quantity
    appDatabase?.cartDao()?.run {
        if (deleteOrUpdate.element == 1) {
            delete(cartItem)
        } else update(cartItem)
    }
}
