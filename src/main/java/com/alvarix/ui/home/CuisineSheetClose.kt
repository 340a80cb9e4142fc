/*
 * Hides the cuisine sheet in a coroutine on the given scope, then clears showCuisineSheet once
 * that job ends.
 */
package com.alvarix.ui.home

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal fun cuisineSheetClose(
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
    showCuisineSheet: MutableState<Boolean>
) {
    // invokeOnCompletion fires on success, failure or cancellation alike, so the flag is reset
    // even if hiding is interrupted.
    coroutineScope.launch {
        HideSheetFromCuisine(
            sheetState
        )
    }.invokeOnCompletion { cuisineSheetClosed(showCuisineSheet) }
}
