/*
 * Applies the result of a quantity decrease. A null item sets the flags to reload items and amount
 * and to show suggestions. A non-null item replaces its match in the view model's list and, for a
 * logged-in user, queues an upload of the whole cart. In both cases the total flag is set at the
 * end.
 */
package com.alvarix.ui.online_basket

import android.util.Log
import androidx.compose.runtime.MutableState
import com.alvarix.model.CartItem
import com.alvarix.model.UploadCartItems
import com.google.gson.Gson

class OnlineOrderBasketDecrement(
    private val viewModel: CartViewModel,
    private val decrementQuantity: MutableState<Boolean>,
    private val updateCartItemAndAmount: MutableState<Boolean>,
    private val showSuggestions: MutableState<Boolean>,
    private val callUploadCartOnline: MutableState<Boolean>,
    private val updateCartTotal: MutableState<Boolean>,
) : (CartItem?) -> Unit {
    override fun invoke(item: CartItem?) {
        decrementQuantity.value = false
        if (item == null) {
            updateCartItemAndAmount.value = true
            showSuggestions.value = true
        } else {
            Log.e("DcartBefore::", Gson().toJson(viewModel.cartItems))
            if (viewModel.cartItems.size > 0) {
                // Swaps in the updated item by cartItemId; for example, ids 3 and 7 with a changed
                // item 7 keep 3 and replace 7.
                viewModel.cartItems.replaceAll {
                    if (it.cartItemId != item.cartItemId) it else item
                }
            }
            if (viewModel.loggedInUser != null) {
                // The callback replaces cartAddRqItem with a single upload request, then sets
                // callUploadCartOnline.
                genrateUploadCartArray(
                    viewModel.cartItems,
                    viewModel.loggedInUser?.id!!,
                ) { value ->
                    viewModel.cartAddRqItem.clear()
                    viewModel.cartAddRqItem.add(value as UploadCartItems)
                    callUploadCartOnline.value = true
                }
            }
        }
        updateCartTotal.value = true
    }
}
