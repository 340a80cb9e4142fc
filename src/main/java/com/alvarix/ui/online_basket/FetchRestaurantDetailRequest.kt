/*
 * Calls the restaurant detail API with the logged-in user's id as a string, or an empty id when no
 * user is stored; null coordinates are sent as empty strings.
 */
package com.alvarix.ui.online_basket

import com.alvarix.base.BaseViewModel
import com.alvarix.utils.MyPreferences

fun fetchRestaurantDetailRequest(
    restaurantResponse: BaseViewModel,
    restaurantId: String,
    myPreferences: MyPreferences,
    lat: String?,
    long: String?,
) {
    val userId =
        if (myPreferences.getLoggedInUser() != null) myPreferences.getLoggedInUser()?.id!!
            .toString() else ""

    restaurantResponse.fetchRestaurantDetailApi(
        restaurantId,
        userId,
        lat.orEmpty(),
        long.orEmpty(),
    )
}
