package com.alvarix.ui.home

import V.Z1_2
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun cuisineSheetOpenFromFilter(
    coroutineScope: CoroutineScope,
    sheetState: Z1_2,
    showCuisineSheet: MutableState<Boolean>
) {
    // Same as the first cuisine opener but via the separate helper; the cuisine flag is reset when
    // the job ends, however it ends.
    coroutineScope.launch {
        ShowSheetFromCuisineAgain(
            sheetState
        )
    }.invokeOnCompletion { cuisineSheetClosed(showCuisineSheet) }
}
