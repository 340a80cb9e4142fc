/*
 * Shows one favourite restaurant as a popular-restaurant row in favourites mode, inside 6 dp of
 * vertical padding; a tap navigates to the menu route with the restaurant's id appended, and the
 * heart hands the restaurant back to the caller.
 */
package com.alvarix.ui.my_favourite

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.compose.foundation.layout.Box
import com.alvarix.model.Restaurant
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.restaurant_list.PopularRestaurantRow

/** One favourite restaurant: a tap opens its menu, the heart calls [favIconClick]. */
@Composable
fun RestaurantView(
    modifier: Modifier,
    restaurant: Restaurant?,
    favouriteRestaurant: List<Int>,
    navController: NavController,
    favIconClick: (Restaurant) -> Unit,
) {
    // A null restaurant draws nothing at all, not even the padded box.
    restaurant ?: return
    Box(modifier.padding(vertical = 6.dp)) {
        // The row's second click argument is dropped; only the restaurant reaches favIconClick.
        PopularRestaurantRow(
            restaurantModel = restaurant,
            favoriteRestaurants = favouriteRestaurant,
            fromFav = true,
            cuisineList = restaurant.cuisines,
            onItemClick = { navController.navigate(NavigationItem.RESTAURANT_MENU.route + "/${restaurant.id}") },
            onFavouriteClick = { rst, _ -> favIconClick(rst) },
        )
    }
}
