/*
 * Keeps the arguments of a row for a FavouriteRst and passes them unchanged to
 * PopularRestaurantRow when invoke runs in composition.
 */
package com.alvarix.ui.restaurant_list

import androidx.compose.runtime.Composable

import com.alvarix.model.Cuisine
import com.alvarix.model.FavouriteRst

// Recomposes the row with the captured arguments.
class PopularRestaurantRowContentAlt(
    val restaurantModel: FavouriteRst,
    val favoriteRestaurants: List<Int>,
    val fromFav: Boolean,
    val cuisineList: List<Cuisine>,
    val onItemClick: () -> Unit,
    val onFavouriteClick: (FavouriteRst, Boolean) -> Unit

) {
    @Composable
    fun invoke( ) {
        // This call binds to whichever PopularRestaurantRow accepts a FavouriteRst and its
        // matching callback type.
        PopularRestaurantRow(restaurantModel,favoriteRestaurants,fromFav,cuisineList,onItemClick,onFavouriteClick)
    }
}
