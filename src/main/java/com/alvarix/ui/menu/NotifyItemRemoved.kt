/*
 * Signals a removal, and clears the stored order restaurant when the cart count is zero.
 */
package com.alvarix.ui.menu

import com.alvarix.base.MyApp

suspend fun notifyItemRemoved(itemRemoved: (Boolean) -> Unit, cartSize: Int) {
    itemRemoved(true)
    if (cartSize == 0) {
        MyApp.ourInstance.myPreferences.deleteOrderRestaurant()
    }
}
