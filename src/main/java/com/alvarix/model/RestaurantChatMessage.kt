/*
 * Links a restaurant to a chat's creation time and unread count.
 */
package com.alvarix.model

data class RestaurantChatMessage(
    var restaurant: Restaurant? = null,
    var created: String? = null,
    var unread_count_restaurant: Int = 0
)
