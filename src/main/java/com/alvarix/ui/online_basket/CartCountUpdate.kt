/*
 * Stores the new cart count; a positive total also becomes the subtotal and, for a logged-in user,
 * starts the offer-check API call.
 */
package com.alvarix.ui.online_basket

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alvarix.base.BaseViewModel
import com.alvarix.utils.MyPreferences

fun updateCartCountAndSubtotal(
    count: Int,
    total: Float,
    viewModel: CartViewModel,
    myPreferences: MyPreferences,
    baseViewModel: BaseViewModel,
    cartCount: MutableIntState,
    fetchOfferCheck: MutableState<Boolean>,
) {
    cartCount.intValue = count

    // A zero or negative total leaves the subtotal and offer check untouched.
    if (total > 0f) {
        viewModel.cartSubtotal.value = total
        if (myPreferences.loggedInUser != null) {
            fetchOfferCheck.value = true
            baseViewModel.callOfferCheckApi(generateOfferCheckParams(viewModel))
        }
    }
}
