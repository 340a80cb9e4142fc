/*
 * Describes one ordered dish with quantity, multiplier, product and unique ids, special
 * instruction and menu record, plus nullable lists of add-ons and ingredients.
 */
package com.alvarix.model

data class OrderItem(
    var id: Int = 0,
    var quantity: Int = 0,
    var multiplier: Int = 0,
    var product_id: String = "",
    var product_name: String? = null,
    var special_instruction: String? = null,
    var unique_id: String = "",
    var updater_id: String? = null,
    var menu_item: DineInMenus? = null,
    var order_item_addons: ArrayList<OrderItemAddon>? = null,
    var order_item_ingredients: ArrayList<OrderItemIngredient>? = null
)
