/*
 * Turns a Cuisine into its cuisine_name text as a reusable function object.
 */
package com.alvarix.ui.restaurant_list

import com.alvarix.model.Cuisine

object PopularRestaurantRowCuisineName : (Cuisine) -> CharSequence {
    override fun invoke(p1: Cuisine) :CharSequence{
        return  "${ p1.cuisine_name}"
    }

}
