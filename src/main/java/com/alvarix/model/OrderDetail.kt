/*
 * Holds one order's detail: number, restaurant, status, type, cart lines, address and payment
 * method, with sub-total, delivery charge, voucher amount, tip and grand total kept as separate
 * floats.
 */
package com.alvarix.model

data class OrderDetail(
    var id: Int = 0,
    var order_number: String? = null,
    var created: String? = null,
    var restaurant_id: Int = 0,
    var status: String? = null,
    var order_type: String? = null,
    var preparation: String? = null,
    var cart_view: List<HistoryCart>? = null,
    var sub_total: Float = 0f,
    var delivery_charge: Float = 0f,
    var voucher_code: String? = null,
    var voucher_amount: Float = 0f,
    var tip: Float = 0f,
    var order_grand_total: Float = 0f,
    var payment_method: String? = null,
    var address: AddressModel? = null
)
