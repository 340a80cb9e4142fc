/*
 * Records one payment toward an order; the amount and every id are kept as nullable strings.
 */
package com.alvarix.model

data class OrderPayment(
    var orderId: String? = null,
    var paymentMethodId: String? = null,
    var paymentMethodName: String? = null,
    var updaterId: String? = null,
    var amount: String? = null,
    var voucherId: String? = null,
    var voucherCode: String? = null
)
