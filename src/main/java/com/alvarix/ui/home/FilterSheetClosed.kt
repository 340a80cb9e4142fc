/*
 * Marks the filter sheet hidden by setting its Compose flag false.
 */
package com.alvarix.ui.home

import androidx.compose.runtime.MutableState

internal fun filterSheetClosed(
    showFilterSheet: MutableState<Boolean>
) {
    showFilterSheet.value = false
}
