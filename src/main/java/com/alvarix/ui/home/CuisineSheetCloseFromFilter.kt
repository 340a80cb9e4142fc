package com.alvarix.ui.home

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
private fun cuisineSheetCloseFromFilter(
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
    showCuisineSheet: MutableState<Boolean>
) {
    // Same as cuisineSheetClose but via the separate helper; the cuisine flag is reset when
    // the job ends, however it ends.
    coroutineScope.launch {
        HideSheetFromCuisineAgain(
            sheetState
        )
    }.invokeOnCompletion { cuisineSheetClosed(showCuisineSheet) }
}
