/*
 * Click handler for a FavouriteRst that toggles the shared boolean holder on each call and logs
 * the new value at error level.
 */
package com.alvarix.ui.restaurant_list

import android.util.Log

import com.alvarix.model.FavouriteRst

import kotlin.jvm.internal.Ref

class PopularRestaurantRowFavouriteClickAlt (
    val isFavoriteImage: Ref.BooleanRef,
    val onFavouriteClick: (FavouriteRst, Boolean) -> Unit,
    val restaurantModel: FavouriteRst
) : () -> Unit {
    override fun invoke() {
        isFavoriteImage.element = !isFavoriteImage.element
        Log.e("Favclicked::","${isFavoriteImage.element}")
        // The order matters because the callback sees the toggled value, not the one from before
        // the click.
        onFavouriteClick(restaurantModel, isFavoriteImage.element)
    }

}
