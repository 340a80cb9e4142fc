/*
 * Nests dine-in order history: the model holds an order history, and that holds a list of entries
 * with status id, restaurant, total and creation time.
 */
package com.alvarix.model

data class DienInHistoryModel(var orderHistory: DienInOrderHistory? = null)

data class DienInOrderHistory(var orderHistoryData: List<DienInHistoryData>? = null)

data class DienInHistoryData(
    var orderStatusId: Int = 0,
    var id: String? = null,
    var restaurantName: String? = null,
    var total: Float = 0f,
    var created_at: String? = null,
)
