/*
 * Applies an increased quantity. The item replaces the entry with the same cartItemId in the view
 * model's list and suggestions are shown. For a logged-in user, the whole cart becomes one upload
 * request. The total flag is set last.
 */
package com.alvarix.ui.online_basket

import android.util.Log
import androidx.compose.runtime.MutableState
import com.alvarix.model.CartItem
import com.alvarix.model.UploadCartItems
import com.google.gson.Gson

class OnlineOrderBasketIncrement(
    private val viewModel: CartViewModel,
    private val incrementQuantity: MutableState<Boolean>,
    private val showSuggestions: MutableState<Boolean>,
    private val callUploadCartOnline: MutableState<Boolean>,
    private val updateCartTotal: MutableState<Boolean>,
) : (CartItem) -> Unit {
    override fun invoke(item: CartItem) {
        Log.e("AcartBefore::", Gson().toJson(viewModel.cartItems))
        incrementQuantity.value = false
        showSuggestions.value = true
        // An item with no matching cartItemId leaves the list unchanged.
        viewModel.cartItems.replaceAll {
            if (it.cartItemId != item.cartItemId) it else item
        }
        Log.e("AcartBefore::", Gson().toJson(viewModel.cartItems))
        if (viewModel.loggedInUser != null) {
            // cartAddRqItem is cleared before the new request is added, so after the callback it
            // holds exactly one entry.
            genrateUploadCartArray(
                viewModel.cartItems,
                viewModel.loggedInUser?.id!!,
            ) { value ->
                viewModel.cartAddRqItem.clear()
                viewModel.cartAddRqItem.add(value as UploadCartItems)
                callUploadCartOnline.value = true
            }
        }
        updateCartTotal.value = true
    }
}
