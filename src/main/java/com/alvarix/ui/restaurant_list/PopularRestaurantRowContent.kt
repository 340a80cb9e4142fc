/*
 * Stores a Restaurant row's arguments at construction, and invoke later passes them to
 * PopularRestaurantRow from within composition.
 */
package com.alvarix.ui.restaurant_list

import androidx.compose.runtime.Composable

import com.alvarix.model.Cuisine
import com.alvarix.model.Restaurant

// Recomposes the row with the captured arguments.
class PopularRestaurantRowContent(
    val restaurantModel: Restaurant,
    val favoriteRestaurants: List<Int>,
    val fromFav: Boolean,
    val cuisineList: List<Cuisine>,
    val onItemClick: () -> Unit,
    val onFavouriteClick: (Restaurant, Boolean) -> Unit

) {
    @Composable
    fun invoke( ) {
        // The arguments pass unchanged and in constructor order, and none of them is read or
        // altered here.
        PopularRestaurantRow(restaurantModel,favoriteRestaurants,fromFav,cuisineList,onItemClick,onFavouriteClick)
    }
}
