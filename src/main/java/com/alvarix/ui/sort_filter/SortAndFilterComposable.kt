/*
 * Wraps the SortAndFilter composable in a class whose invoke passes the six constructor values on
 * in declared order, so callers build the arguments once and render them with a plain call.
 */
package com.alvarix.ui.sort_filter

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.alvarix.model.FilterHomeModel

@OptIn(ExperimentalMaterial3Api::class)
internal class SortAndFilterComposable(
    private val modifier: Modifier,
    private val isBottomSheetVisible: Boolean,
    private val sheetState: SheetState,
    private val filterHomeModel: FilterHomeModel,
    private val onDismiss: () -> Unit,
    private val onDialogDismiss: (FilterHomeModel) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // The arguments are positional, so their order must match SortAndFilter's parameter list.
        SortAndFilter(
            modifier,
            isBottomSheetVisible,
            sheetState,
            filterHomeModel,
            onDismiss,
            onDialogDismiss,
        )
    }
}
