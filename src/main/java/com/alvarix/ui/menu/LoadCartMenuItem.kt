/*
 * Fetches the cart row for a menu item id and the ref's variant name; a null database gives null.
 */
package com.alvarix.ui.menu

import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.model.Menu
import kotlin.jvm.internal.Ref

suspend fun loadCartMenuItem(it: AppDatabase?, menuItem: Menu, variantName: Ref.ObjectRef<String>): CartItem? {
    return it?.cartDao()?.getCartMenuItem(menuItem.id, variantName.element)
}
