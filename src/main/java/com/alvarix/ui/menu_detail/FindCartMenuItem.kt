/*
 * Looks up the cart row for the menu item's id and current variant name, or null if none.
 */
package com.alvarix.ui.menu_detail

import com.alvarix.base.MyApp
import com.alvarix.model.CartItem
import com.alvarix.model.Menu
import kotlin.jvm.internal.Ref

fun findCartMenuItem(
    menuItem: Menu,
    variantName: Ref.ObjectRef<String>,
): CartItem? = MyApp.appdataBase()?.cartDao()?.getCartMenuItem(menuItem.id, variantName.element)
