/*
 * Gives an OfferText's offer_name as text, and a null name throws NullPointerException.
 */
package com.alvarix.ui.restaurant_list

import com.alvarix.model.OfferText

object PopularRestaurantRowOfferName : (OfferText) -> CharSequence {
    override fun invoke(p1: OfferText): CharSequence {
        return p1.offer_name!!
    }

}
