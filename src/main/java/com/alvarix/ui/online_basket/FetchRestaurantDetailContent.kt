/*
 * Composable wrapper that forwards its view model, restaurant id, preferences and result callback
 * unchanged to FetchRestaurantDetail.
 */
package com.alvarix.ui.online_basket

import androidx.compose.runtime.Composable
import com.alvarix.base.BaseViewModel
import com.alvarix.utils.MyPreferences

@Composable
fun FetchRestaurantDetailContent(
    restaurantResponse: BaseViewModel,
    restaurantId: String,
    myPreferences: MyPreferences,
    onApiResult: (Any?) -> Unit,
) {
    // Adds no state or effects of its own.
    FetchRestaurantDetail(
        restaurantResponse,
        restaurantId,
        myPreferences,
        onApiResult,
    )
}
