/*
 * Acts as a click handler that flips a shared boolean holder and reports the change for one
 * Restaurant.
 */
package com.alvarix.ui.restaurant_list

import android.util.Log

import com.alvarix.model.Restaurant

import kotlin.jvm.internal.Ref

class PopularRestaurantRowFavouriteClick (
    val isFavoriteImage: Ref.BooleanRef,
    val onFavouriteClick: (Restaurant, Boolean) -> Unit,
    val restaurantModel: Restaurant
) :
    () -> Unit {
    override fun invoke() {
        isFavoriteImage.element = !isFavoriteImage.element
        Log.e("Favclicked::","${isFavoriteImage.element}")
        // The callback receives the value after the flip, so false becomes true before the call.
        onFavouriteClick(restaurantModel, isFavoriteImage.element)
    }

}
