/*
 * Dismiss callback that hides the cancel-booking dialog by setting its shared visibility flag to
 * false.
 */
package com.alvarix.ui.booking_history

import androidx.compose.runtime.MutableState

internal class BookingHistoryTabHideCancelDialog(private val showCancelBookingDialog: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showCancelBookingDialog.value = false
    }
}
