/*
 * Wraps an add-on with its selected count and minimum and maximum quantity.
 */
package com.alvarix.model

data class ProductAddon(
    var selectedQuantity: Int = 0,
    var min_quantity: Int = 0,
    var max_quantity: Int = 0,
    var addon: Addon? = null
)
