package com.alvarix.ui.menu

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stores the integer value of each collected item in [menuIndex].
 */
class RestaurantMenuPageMenuIndexCollector(private val menuIndex: MutableIntState) :
    FlowCollector<LazyListItemInfo?> {
    /**
     * Null values and items whose key is not an Int (a category's sticky header) leave menuIndex
     * unchanged.
     */
    override suspend fun emit(value: LazyListItemInfo?) {
        // Check if the value is not null
        if (value != null) {
            // Read the integer value held by the item
            val index = value.key as? Int
            // Check if the index is not null
            if (index != null) {
                setRestaurantMenuPageMenuIndex(menuIndex, index)
            }
        }
    }
}
