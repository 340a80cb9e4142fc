/*
 * Describes a voucher with code, texts, offer mode and value, voucher amount, minimum value and
 * order type id; AllOffers uses it for both user and restaurant vouchers.
 */
package com.alvarix.model

data class RestaurantVoucher(
    var id: Int = 0,
    var voucher_code: String? = null,
    var voucher_message: String? = null,
    var title: String? = null,
    var description: String? = null,
    var offer_mode: String? = null,
    var offer_value: Float = 0f,
    var voucher_amount: Float = 0f,
    var minimum_value: Float = 0f,
    var order_type_id: String? = null
)
