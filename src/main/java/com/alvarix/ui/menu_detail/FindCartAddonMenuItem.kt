/*
 * Returns the addon cart row matching this menu item's id and the Ref's current variant name, or
 * null.
 */
package com.alvarix.ui.menu_detail

import com.alvarix.base.MyApp
import com.alvarix.model.CartItem
import com.alvarix.model.Menu
import kotlin.jvm.internal.Ref

fun findCartAddonMenuItem(
    menuItem: Menu,
    variantName: Ref.ObjectRef<String>,
): CartItem? =
    MyApp.appdataBase()?.cartDao()
        ?.getCartAddonMenuItem(menuItem.id, variantName.element)
