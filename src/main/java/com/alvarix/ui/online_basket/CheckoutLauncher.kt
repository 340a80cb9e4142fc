/*
 * Runs the checkout action in a coroutine. It asks a logged-out user to log in. For a logged-in
 * user it checks the order with isValidOrder, then opens checkout once an offer-check result
 * exists, or sets fetchOfferCheck instead. The constructor holds the dialog and fetch flags that
 * isValidOrder and the screen share.
 */
package com.alvarix.ui.online_basket

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavController
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.utils.MyPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CheckoutLauncher(
    private val myPreferences: MyPreferences,
    private val viewModel: CartViewModel,
    private val navController: NavController?,
    private val scope: CoroutineScope,
    private val context: Context,
    private val currency: String,
    private val appDatabase: AppDatabase?,
    private val listCartItem: SnapshotStateList<CartItem>,
    private val restaurantCloseMessage: MutableState<Boolean>,
    private val showRestaurantIsClosedDialog: MutableState<Boolean>,
    private val removeItemDialog: MutableState<Boolean>,
    private val isChangeOrderType: MutableState<Boolean>,
    private val showFreeProductDialog: MutableState<Boolean>,
    private val fetchOfferCheck: MutableState<Boolean>,
    private val showLoginDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // This result is only logged; the branch below calls isValidOrder again to decide what
            // to do.
            val isValid =
                isValidOrder(
                    viewModel,
                    context,
                    currency,
                    appDatabase,
                    listCartItem,
                    restaurantCloseMessage,
                    showRestaurantIsClosedDialog,
                    removeItemDialog,
                    isChangeOrderType,
                    showFreeProductDialog,
                )
            Log.e("TAG", "OnlineOrderBasket: $isValid")
            // A logged-out user gets the login dialog, and the offer-check flag is cleared.
            if (myPreferences.loggedInUser == null) {
                showLoginDialog.value = true
                fetchOfferCheck.value = false
            } else {
                if (isValidOrder(
                        viewModel,
                        context,
                        currency,
                        appDatabase,
                        listCartItem,
                        restaurantCloseMessage,
                        showRestaurantIsClosedDialog,
                        removeItemDialog,
                        isChangeOrderType,
                        showFreeProductDialog,
                    )
                ) {
                    // A non-null offerCheckOrder is the condition for opening checkout; without
                    // it, fetchOfferCheck is set and no navigation happens.
                    if (viewModel.offerCheckOrder.value != null) {
                        // A null navController makes this a no-op.
                        navController?.navigate(
                            NavigationItem.CARTCHECKOUT.route,
                        )
                    } else {
                        fetchOfferCheck.value = true
                    }
                }
            }
        }.invokeOnCompletion { }
    }
}
