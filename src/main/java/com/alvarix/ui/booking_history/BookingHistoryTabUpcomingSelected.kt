/*
 * Callback that receives whether the upcoming tab is selected. It fetches upcoming bookings only
 * when the value is true and does nothing when it is false. Unlike the click handler, it never
 * changes the tab flags.
 */
package com.alvarix.ui.booking_history

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alvarix.base.BaseViewModel

internal class BookingHistoryTabUpcomingSelected(
    private val baseViewModel: BaseViewModel,
    private val upcomingPage: MutableIntState,
    private val fetchUpcoming: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(upcomingSelected: Boolean) {
        if (upcomingSelected) bookingHistoryTabFetch(
            baseViewModel = baseViewModel,
            upcomingPage = upcomingPage,
            fetchUpcoming = fetchUpcoming
        )
    }
}
