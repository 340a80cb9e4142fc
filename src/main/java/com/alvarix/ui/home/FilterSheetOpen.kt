package com.alvarix.ui.home

import V.Z1_2
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun filterSheetOpen(
    coroutineScope: CoroutineScope,
    sheetState: Z1_2,
    showFilterSheet: MutableState<Boolean>
) {
    // The completion handler runs on normal finish, failure or cancellation, so the flag is always
    // reset.
    coroutineScope.launch {
        ShowSheetFromFilter(
            sheetState
        )
    }.invokeOnCompletion { filterSheetClosed(showFilterSheet) }
}
