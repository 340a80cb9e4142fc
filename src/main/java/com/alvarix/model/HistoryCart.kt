/*
 * Holds a dish line from a past order with price, quantity and line total, plus nested menu and
 * restaurant records; RestaurantMenu carries only the menu type.
 */
package com.alvarix.model

data class HistoryCart(
    var menu_id: Int = 0,
    var menu_name: String? = null,
    var menu_price: Float = 0f,
    var menu_image: String? = null,
    var subaddons_name: String? = null,
    var quantity: Int = 0,
    var total_price: Float = 0f,
    var restaurant_id: Int = 0,
    var restaurant_menu: RestaurantMenu? = null,
    var restaurant: Restaurant? = null
)

data class RestaurantMenu(var menu_type: String? = null)
