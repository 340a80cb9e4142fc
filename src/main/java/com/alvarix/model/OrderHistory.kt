/*
 * Summarises a past order with restaurant, status, payment method, grand total and cart lines,
 * plus a selection flag.
 */
package com.alvarix.model

data class OrderHistory(
    var id: Int = 0,
    var restaurant: Restaurant? = null,
    var order_number: String? = null,
    var created: String? = null,
    var modified: String? = null,
    var status: String? = null,
    var payment_method: String? = null,
    var order_grand_total: Float = 0f,
    var cart_view: List<HistoryCart>? = null,
    var selected: Boolean = false
)
