/*
 * Records an ingredient on an ordered dish with price, total and quantity, and flags for whether
 * it was removed or added.
 */
package com.alvarix.model

data class OrderItemIngredient(
    var product_ingredient_id: Int = 0,
    var ingredient_id: Int = 0,
    var ingredient_name: String? = null,
    var updater_id: String? = null,
    var price: Float = 0f,
    var total: Float = 0f,
    var quantity: Int = 0,
    var removed: Boolean = false,
    var added: Boolean = false
)
