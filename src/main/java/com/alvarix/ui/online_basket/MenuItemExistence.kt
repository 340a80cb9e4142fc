/*
 * Sets existingItem to true only when the DAO counts zero cart rows for the menu item; a null
 * database gives false.
 */
package com.alvarix.ui.online_basket

import com.alvarix.local.database.AppDatabase
import com.alvarix.model.Menu
import kotlin.jvm.internal.Ref

fun updateMenuItemExistence(
    existingItem: Ref.BooleanRef,
    appDatabase: AppDatabase?,
    menuItem: Menu,
) {
    existingItem.element = appDatabase?.cartDao()?.getMenuItemCartCounts(menuItem.id) == 0
}
