package com.alvarix.model

/** A saved card as chosen for payment. */
data class PaymentMethod(
    var id: Int = 0,
    var card_number: String? = null,
    var card_id: String? = null,
    var stripe_customer_id: String? = null,
    var stripe_token_id: String? = null,
    var card_brand: String? = null,
    var masked_card_number: String? = null,
    var exp_month: Int = 0,
    var exp_year: Int = 0,
    var isSelected: Boolean = false,
    var icon: Int? = null,
    var type: String? = null,
    var customer_id: Int = 0,
    var customer_name: String? = null
)
