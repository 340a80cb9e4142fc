/*
 * Suspends while the sheet state animates to hidden; cuisineSheetClose calls it.
 */
package com.alvarix.ui.home

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun HideSheetFromCuisine(
    sheetState: SheetState
) {
    sheetState.hide()
}
