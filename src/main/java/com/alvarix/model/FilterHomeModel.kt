/*
 * Keeps the selected filter, filter ids, chosen distance category and rating.
 */
package com.alvarix.model

data class FilterHomeModel(
    var selectedFilter: Filter? = null,
    var arrayFilterId: List<Int> = emptyList(),
    var selectedDistance: Category? = null,
    var rating: Float = 0f
)
