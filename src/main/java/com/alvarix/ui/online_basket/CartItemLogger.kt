/*
 * Logs the view model's whole cart list as JSON on every call, then returns the passed item's
 * cartItemId.
 */
package com.alvarix.ui.online_basket

import android.util.Log
import com.alvarix.model.CartItem
import com.google.gson.Gson

class CartItemLogger(
    private val viewModel: CartViewModel,
) : (CartItem) -> Any? {
    override fun invoke(cartItem: CartItem): Any {
        Log.e("TAG", "viewModel.cartItems: ${Gson().toJson(viewModel.cartItems)}")
        return cartItem.cartItemId
    }
}
