/*
 * Switches the order to pickup when no cart item fails the pickup check. Otherwise it puts the
 * failing items into listCartItem and raises the remove-item and change-order-type flags.
 */
package com.alvarix.ui.online_basket

import androidx.compose.runtime.MutableState
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.ui.menu.getAllInvalidCartItems
import androidx.compose.runtime.snapshots.SnapshotStateList

suspend fun pickupOrderCheck(
    appDatabase: AppDatabase?,
    listCartItem: SnapshotStateList<CartItem>,
    viewModel: CartViewModel,
    removeItemDialog: MutableState<Boolean>,
    isChangeOrderType: MutableState<Boolean>,
    fetchCheckoutMessage: MutableState<Boolean>,
    fetchOfferCheck: MutableState<Boolean>,
) {
    // Asks getAllInvalidCartItems which stored cart items are invalid for the "pickup" type.
    val listAllItem = getAllInvalidCartItems(appDatabase, "pickup")
    if (listAllItem.isNotEmpty()) {
        removeItemDialog.value = true
        isChangeOrderType.value = true
        listCartItem.clear()
        listCartItem.addAll(listAllItem)
    } else {
        // Only an empty invalid list selects collection, sets the order type and raises the
        // checkout-message and offer-check flags.
        viewModel.collectionClicked.value = true
        viewModel.deliveryClicked.value = false
        viewModel.orderType.value = "pickup"
        fetchCheckoutMessage.value = true
        fetchOfferCheck.value = true
    }
}
