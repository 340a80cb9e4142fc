package com.alvarix.ui.dine_in

import com.alvarix.model.Customer
import com.alvarix.model.DienInRestaurantModel
import com.alvarix.model.DienInTableModel
import com.alvarix.model.DineInPaymentMethods
import com.alvarix.model.DineInSiteSettings
import com.alvarix.model.FloorWiseTableModel

/** Screen state of the dine-in flow: the entered code, the restaurant found and the table choice. */
data class DienInState(
    val code: String = "",
    val isLoading: Boolean = false,
    val restaurantModel: DienInRestaurantModel = DienInRestaurantModel(),
    val tableModel: List<DienInTableModel> = emptyList(),
    val florList: List<FloorWiseTableModel> = emptyList(),
    val tableList: List<DienInTableModel> = emptyList(),
    val tableNumber: String? = null,
    val totalGuest: String = "1",
    val siteSettings: List<DineInSiteSettings> = emptyList(),
    val paymentMethods: List<DineInPaymentMethods> = emptyList(),
    val customers: List<Customer> = emptyList(),
)
