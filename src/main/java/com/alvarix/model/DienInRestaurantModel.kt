/*
 * Links a restaurant name with its business, customer and table records.
 */
package com.alvarix.model

data class DienInRestaurantModel(
    var restaurantName: String = "",
    var business: Business? = null,
    var eposCustomer: Customer? = null,
    var table: DienInTableModel? = null
)

data class Business(var id: Int = 0)
