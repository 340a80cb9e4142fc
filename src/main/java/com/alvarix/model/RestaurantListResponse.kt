/*
 * Bundles restaurant, popular restaurant and cuisine lists, each nullable when absent.
 */
package com.alvarix.model

data class RestaurantListResponse(
    var restaurants: List<Restaurant>? = null,
    var popular_restaurants: List<Restaurant>? = null,
    var cuisines: List<Cuisine>? = null
)
