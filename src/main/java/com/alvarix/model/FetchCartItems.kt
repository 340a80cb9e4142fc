/*
 * Holds one fetched cart line: dish, price, quantity, restaurant, sub add-on names and image.
 */
package com.alvarix.model

data class FetchCartItems(
    var id: Int = 0,
    var menu_id: Int = 0,
    var menu_name: String? = null,
    var menu_price: Float = 0f,
    var quantity: Int = 0,
    var restaurant_id: Int = 0,
    var subaddons_name: String? = null,
    var menu_image: String? = null
)
