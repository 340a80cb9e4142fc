/*
 * Groups a category's menu entries with the restaurant name and untyped offers.
 */
package com.alvarix.model

data class MenuItem(
    var id: Int = 0,
    var category_name: String? = null,
    var restaurant_name: String? = null,
    var menu: List<Menu>? = null,
    var offers: List<Any>? = null
)
