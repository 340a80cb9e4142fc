/*
 * Empties the cart table, then stores the cart summary's item count in the given Compose state.
 */
package com.alvarix.ui.home

import androidx.compose.runtime.MutableIntState
import com.alvarix.base.MyApp

private suspend fun CartClearCoroutine(cartCount: MutableIntState) {
    MyApp.appdataBase()?.cartDao()?.nukeTable()
    cartCount.intValue = MyApp.appdataBase()?.cartDao()?.getCartSummary()?.items!!
}
