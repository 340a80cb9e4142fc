/*
 * Works on the IO dispatcher. The confirmation message decides whether it deletes only the saved
 * last order or wipes the order restaurant and the cart table. It then reloads the cart count. For
 * a logged-in user it raises the API flags, and for a guest it clears the local order list.
 */
package com.alvarix.ui.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.alvarix.base.MyApp
import com.alvarix.utils.MyPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomePageClearOrders(
    myPreferences: MyPreferences,
    confirmationMessage: MutableState<String>,
    listOfOrder: SnapshotStateList<*>,
    callLastOrderApi: MutableState<Boolean>,
    cartCount: MutableIntState,
    callDeleteCartApi: MutableState<Boolean>
) {
    myPreferences.run {
        withContext(Dispatchers.IO) {
            // Only the single-order prompt, matched ignoring case, takes the narrow path; every
            // other message, an empty one included, wipes the cart.
            if (confirmationMessage.value.equals("Are you sure you want to remove this order?", ignoreCase = true)) {
                myPreferences.deleteLastOrder()
            } else {
                deleteOrderRestaurant()
                MyApp.appdataBase()?.cartDao()?.nukeTable()
            }
            cartCount.intValue = MyApp.appdataBase()?.cartDao()?.getCartSummary()?.items!!
            val loggedInUser = getLoggedInUser()
            if (loggedInUser != null) {
                callLastOrderApi.value = true
                // Same test as above, so the delete-cart flag is raised only when the cart was
                // wiped, never for a single-order removal.
                if (!confirmationMessage.value.equals("Are you sure you want to remove this order?", ignoreCase = true)) {
                    callDeleteCartApi.value = true
                }
            } else {
                listOfOrder.clear()
            }
        }
    }
}
