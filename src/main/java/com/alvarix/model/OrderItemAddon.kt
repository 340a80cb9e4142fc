/*
 * Holds an add-on on an ordered dish with price, quantity, total and add-on record.
 */
package com.alvarix.model

data class OrderItemAddon(
    var addon_id: Int = 0,
    var addon_name: String? = null,
    var price: Float = 0f,
    var quantity: Int = 0,
    var total: Float = 0f,
    var updater_id: String? = null,
    var addon: Addon? = null
)
