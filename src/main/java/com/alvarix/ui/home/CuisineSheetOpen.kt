package com.alvarix.ui.home

import V.Z1_2
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun cuisineSheetOpen(
    coroutineScope: CoroutineScope,
    sheetState: Z1_2,
    showCuisineSheet: MutableState<Boolean>
) {
    // The completion handler runs on normal finish, failure or cancellation, so the flag is always
    // reset.
    coroutineScope.launch {
        ShowSheetFromCuisine(
            sheetState
        )
    }.invokeOnCompletion { cuisineSheetClosed(showCuisineSheet) }
}
