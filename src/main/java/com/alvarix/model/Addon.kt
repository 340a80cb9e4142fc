/*
 * Holds an add-on's name, price, quantity and selected price, with nested add-ons in children.
 */
package com.alvarix.model

data class Addon(
    var id: Int = 0,
    var addOn: String? = null,
    var name: String? = null,
    var price: Float = 0f,
    var quantity: Int = 0,
    var selected_price: Float = 0f,
    var children: ArrayList<Addon>? = null
)
