/*
 * Holds an id, cuisine id, name, status and image for one listing.
 */
package com.alvarix.model

data class RestaurantNCuisineModel(
    var id: Int = 0,
    var cuisineId: Int = 0,
    var name: String = "",
    var current_status: String? = null,
    var image_url: String? = null
)
