/*
 * Marks the cuisine sheet hidden by setting its Compose flag false.
 */
package com.alvarix.ui.home

import androidx.compose.runtime.MutableState

internal fun cuisineSheetClosed(
    showCuisineSheet: MutableState<Boolean>
) {
    showCuisineSheet.value = false
}
