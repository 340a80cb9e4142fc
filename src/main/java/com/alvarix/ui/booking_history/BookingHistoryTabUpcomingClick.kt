/*
 * Click handler for the upcoming tab. It fetches upcoming bookings through bookingHistoryTabFetch,
 * then sets upcomingClicked and clears previousClicked.
 */
package com.alvarix.ui.booking_history

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alvarix.base.BaseViewModel

internal class BookingHistoryTabUpcomingClick(
    private val baseViewModel: BaseViewModel,
    private val upcomingPage: MutableIntState,
    private val fetchUpcoming: MutableState<Boolean>,
    private val upcomingClicked: MutableState<Boolean>,
    private val previousClicked: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        bookingHistoryTabFetch(
            baseViewModel = baseViewModel,
            upcomingPage = upcomingPage,
            fetchUpcoming = fetchUpcoming
        )
        upcomingClicked.value = true
        // Clearing previousClicked keeps only one tab flag true. This mirrors the update in
        // BookingHistoryTabPreviousClick.
        previousClicked.value = false
    }
}
