/*
 * An add-on choice: its name, price and a selected flag.
 */
package com.alvarix.model

data class SubAddOn(
    var subaddons_name: String? = null,
    var subaddons_price: Float = 0f,
    var selected: Boolean = false
)
