/*
 * One wallet entry from callGetWalletHistory: store, details, type, amount and created text.
 */
package com.alvarix.model

data class WalletHistory(
    var store_name: String? = null,
    var transaction_details: String? = null,
    var transaction_type: String? = null,
    var amount: Float = 0f,
    var created: String? = null
)
