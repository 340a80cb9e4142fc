package com.alvarix.ui.online_basket

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.alvarix.model.CartItem
import com.alvarix.model.OfferCheckOrder
import com.alvarix.model.OfferProduct
import com.alvarix.model.UploadCartItems
import com.alvarix.model.User
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** State of the online basket screens, shared with the coupon sheet. */
@HiltViewModel
class CartViewModel @Inject constructor() : ViewModel() {
    val cartItems = mutableStateListOf<CartItem>()
    val cartSuggestions = mutableStateListOf<CartItem>()
    val cartAddRqItem = ArrayList<UploadCartItems>()
    val cartSubtotal = mutableStateOf(0f)
    val collectionClicked = mutableStateOf(false)
    val deliveryClicked = mutableStateOf(false)
    val orderType = mutableStateOf("")
    val offerCheckOrder = mutableStateOf<OfferCheckOrder?>(null)
    val freeItems = mutableStateListOf<OfferProduct>()
    val res_id = mutableStateOf(0)
    val firstDate = mutableStateOf<String?>(null)
    var loggedInUser: User? = null
}
