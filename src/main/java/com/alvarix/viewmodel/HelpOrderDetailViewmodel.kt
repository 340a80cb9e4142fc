package com.alvarix.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.alvarix.model.OrderHistory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The order an order-help chat is about: the route's ORDER_HISTORY argument, or the one picked in SelectOrderDialog. */
@HiltViewModel
class HelpOrderDetailViewmodel @Inject constructor() : ViewModel() {
    val order = mutableStateOf<OrderHistory?>(null)
}
