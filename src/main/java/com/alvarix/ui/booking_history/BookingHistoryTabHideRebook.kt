/*
 * Close callback that hides the rebook table by setting the shared openRebookTable flag to false.
 */
package com.alvarix.ui.booking_history

import androidx.compose.runtime.MutableState

internal class BookingHistoryTabHideRebook(
    private val openRebookTable: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openRebookTable.value = false
    }
}
