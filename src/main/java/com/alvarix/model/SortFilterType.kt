/*
 * Holds the five sort-choice labels as compile-time string constants.
 */
package com.alvarix.model

object SortFilterType {
    const val POPULAR = "Popular"
    const val RATING = "Rating"
    const val CHEAPESTDELIVERY = "Cheapest Delivery"
    const val DISTANCE = "Distance"
    const val LOWESTORDER = "Lowest Order"
}
