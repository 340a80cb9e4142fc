package com.alvarix.base

import androidx.compose.ui.unit.LayoutDirection

const val ORDER_SCREEN = "order_screen"
const val HOME_SCREEN = "home_screen"

/** Screen values that MainActivity records for the rest of the app. */
object Constants {
    var density: Float = 1f
    var rootDirection: LayoutDirection = LayoutDirection.Ltr
}
