/*
 * Maps an OfferText to its offer_name; the restaurant card joins offer names with it.
 */
package com.alvarix.ui.home

import com.alvarix.model.OfferText

internal val offerNameSelector = object : (OfferText) -> CharSequence {

    override fun invoke(it: OfferText): CharSequence {
        return it.offer_name!!
    }

}
