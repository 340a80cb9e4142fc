/*
 * Click handler for the previous-bookings tab. It requests a page of past bookings for the current
 * user and sets fetchPrevious. It then makes previous the selected tab and clears the upcoming
 * flag.
 */
package com.alvarix.ui.booking_history

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.base.getUser

internal class BookingHistoryTabPreviousClick(
    private val baseViewModel: BaseViewModel,
    private val previousPage: MutableIntState,
    private val fetchPrevious: MutableState<Boolean>,
    private val previousClicked: MutableState<Boolean>,
    private val upcomingClicked: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        baseViewModel.getPreviousBookings(
            MyApp.getUser()?.id.toString(),
            "1",
            "20",
            previousPage.intValue.toString(),
        )
        fetchPrevious.value = true
        previousClicked.value = true
        // Clearing upcomingClicked matters because BookingHistoryTabList checks upcoming first and
        // would otherwise keep showing the upcoming list.
        upcomingClicked.value = false
    }
}
