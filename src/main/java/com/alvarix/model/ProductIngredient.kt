/*
 * Holds a dish ingredient with quantity, price and price_without values, and an isAlreadyRemoved
 * flag.
 */
package com.alvarix.model

data class ProductIngredient(
    var id: Int = 0,
    var ingredient_id: Int = 0,
    var ingredient_name: String? = null,
    var quantity: Int = 0,
    var price: Float = 0f,
    var price_without: Float = 0f,
    var isAlreadyRemoved: Boolean = false
)
