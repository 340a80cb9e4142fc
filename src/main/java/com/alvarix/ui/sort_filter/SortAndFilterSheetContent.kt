/*
 * Renders the sheet's card and hands all fourteen captured values unchanged to
 * SortAndFilterSheetBody. The snapshot lists and mutable states are passed by reference, so edits
 * the body makes to them are seen by whoever created them. The Ref.ObjectRef box is not snapshot
 * state, so changing it does not trigger recomposition.
 */
package com.alvarix.ui.sort_filter

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.alvarix.model.Category
import com.alvarix.model.Filter
import com.alvarix.model.FilterHomeModel
import kotlin.jvm.internal.Ref

/**
 * Content of the sort-and-filter sheet: a raised card around the body. Everything comes from the
 * captured fields; the sheet's column scope is not read.
 */
internal class SortAndFilterSheetContent(
    private val modifier: Modifier,
    private val onDismiss: () -> Unit,
    private val listOfSortItems: SnapshotStateList<Filter>,
    private val selectedFilterIndex: MutableIntState,
    private val currentFilter: Ref.ObjectRef<FilterHomeModel>,
    private val selectedFilter: MutableState<Filter?>,
    private val listOfFilters: SnapshotStateList<Category>,
    private val filterHomeModel: FilterHomeModel,
    private val arrayFilterId: SnapshotStateList<Int>,
    private val rating: MutableFloatState,
    private val listOfDistance: SnapshotStateList<Category>,
    private val selectedDistanceIndex: MutableIntState,
    private val selectedDistance: MutableState<Category?>,
    private val onDialogDismiss: (FilterHomeModel) -> Unit,
) {
    /**
     * Declared as an operator so an instance can be called like a function, matching a content
     * lambda that receives a ColumnScope.
     */
    @Composable
    operator fun invoke(
        it: ColumnScope,
    ) {
        // cardElevation is itself composable, so the elevation has to be built here during
        // composition rather than stored as a field.
        val elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
        Card(
            modifier = modifier.fillMaxWidth(),
            elevation = elevation,
        ) {
                // The arguments must follow the body's parameter order. The modifier given to the
                // card is passed here again, so anything chained on it applies at both levels.
                SortAndFilterSheetBody(
                    modifier,
                    onDismiss,
                    listOfSortItems,
                    selectedFilterIndex,
                    currentFilter,
                    selectedFilter,
                    listOfFilters,
                    filterHomeModel,
                    arrayFilterId,
                    rating,
                    listOfDistance,
                    selectedDistanceIndex,
                    selectedDistance,
                    onDialogDismiss,
                )
        }
    }
}
