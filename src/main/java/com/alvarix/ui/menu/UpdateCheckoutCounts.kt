/*
 * Copies a cart item count and total into Compose state holders, so readers of that state
 * recompose, then logs the count and whether an order restaurant is stored.
 */
package com.alvarix.ui.menu

import android.util.Log
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import com.alvarix.utils.MyPreferences

suspend fun updateCheckoutCounts(
    itemCount: Int,
    total: Float,
    myPreferences: MyPreferences,
    cartCount: MutableIntState,
    cartTotal: MutableFloatState
) {
    cartCount.intValue = itemCount
    cartTotal.floatValue = total
    Log.e("TAG", "updateCheckoutCount ${cartCount.intValue}")
    Log.e("TAG", "orderRestaurant ${myPreferences.orderRestaurant == null}")
}
