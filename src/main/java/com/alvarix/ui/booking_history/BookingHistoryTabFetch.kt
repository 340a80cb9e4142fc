/*
 * Asks the view model for a page of upcoming bookings for the current user, then sets the
 * fetchUpcoming flag.
 */
package com.alvarix.ui.booking_history

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.base.getUser

internal fun bookingHistoryTabFetch(
    baseViewModel: BaseViewModel,
    upcomingPage: MutableIntState,
    fetchUpcoming: MutableState<Boolean>,
) {
    baseViewModel.getUpcomingBookings(
        MyApp.getUser()?.id.toString(),
        "1",
        "20",
        upcomingPage.intValue.toString(),
    )
    fetchUpcoming.value = true
}
