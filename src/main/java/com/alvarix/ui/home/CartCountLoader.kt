package com.alvarix.ui.home

import com.alvarix.base.MyApp

/**
 * Reads the current cart item count from the cart DAO's summary.
 */
private suspend fun CartCountLoader(): Int {
    return MyApp.appdataBase()?.cartDao()?.getCartSummary()?.items!!
}
