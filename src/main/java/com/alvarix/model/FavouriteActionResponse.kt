/*
 * Reports a restaurant id with its nullable favourite state.
 */
package com.alvarix.model

data class FavouriteActionResponse(var restaurant_id: String? = null, var is_favourite: Boolean? = null)
