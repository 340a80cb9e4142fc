package com.alvarix.ui.menu

import G.A_2
import G.n_2
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores the integer value of each collected item in [menuIndex].
 */
class RestaurantMenuPageMenuIndexCollector(private val menuIndex: MutableIntState) :
    FlowCollector<n_2?> {
    /**
     * A non-null value that is not A_2, or whose m is not an Int, throws; null values and a null m
     * leave menuIndex unchanged.
     */
    override suspend fun emit(value: n_2?) {
        // Check if the value is not null
        if (value != null) {
            // Read the integer value held by the item
            val index = (value as A_2).m as Int?
            // Check if the index is not null
            if (index != null) {
                setRestaurantMenuPageMenuIndex(menuIndex, index)
            }
        }
    }
}
