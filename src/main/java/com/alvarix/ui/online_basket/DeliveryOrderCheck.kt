/*
 * Switches the order to delivery when no cart item fails the delivery check. Otherwise it puts the
 * failing items into listCartItem and raises the remove-item and change-order-type flags.
 */
package com.alvarix.ui.online_basket

import androidx.compose.runtime.MutableState
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.ui.menu.getAllInvalidCartItems
import androidx.compose.runtime.snapshots.SnapshotStateList

suspend fun deliveryOrderCheck(
    appDatabase: AppDatabase?,
    listCartItem: SnapshotStateList<CartItem>,
    viewModel: CartViewModel,
    removeItemDialog: MutableState<Boolean>,
    isChangeOrderType: MutableState<Boolean>,
    fetchCheckoutMessage: MutableState<Boolean>,
    fetchOfferCheck: MutableState<Boolean>,
) {
    // Asks getAllInvalidCartItems which stored cart items are invalid for the "delivery" type.
    val listAllItem = getAllInvalidCartItems(appDatabase, "delivery")
    if (listAllItem.isNotEmpty()) {
        removeItemDialog.value = true
        isChangeOrderType.value = true
        listCartItem.clear()
        listCartItem.addAll(listAllItem)
    } else {
        // Only an empty invalid list sets the checkout-message and offer-check flags and the
        // delivery selection, so a failed check leaves the order type as it was.
        fetchCheckoutMessage.value = true
        fetchOfferCheck.value = true
        viewModel.deliveryClicked.value = true
        viewModel.collectionClicked.value = false
        viewModel.orderType.value = "delivery"
    }
}
