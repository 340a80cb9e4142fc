/*
 * Fills a lazy list scope with booking history cards. It first copies the selected tab's
 * reservations into feed, then emits one card per entry, or sets showEmptyView when feed is empty.
 * Every input is a shared Compose state holder, so the cards write the user's choices straight
 * into the screen's state. These choices are the selected reservation, booking id, restaurant
 * name, dialog and rebook flags, and favourite status.
 */
package com.alvarix.ui.booking_history

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.alvarix.base.BaseViewModel
import com.alvarix.model.FavouriteRst

internal class BookingHistoryTabList(
    private val upcomingArray: SnapshotStateList<StoredReservation?>,
    private val feed: SnapshotStateList<StoredReservation?>,
    private val previousArray: SnapshotStateList<StoredReservation?>,
    private val upcomingClicked: MutableState<Boolean>,
    private val previousClicked: MutableState<Boolean>,
    private val modifier: Modifier,
    private val navController: NavHostController,
    private val listOfFavRestaurants: SnapshotStateList<FavouriteRst?>,
    private val selectedReservation: MutableState<StoredReservation?>,
    private val showCancelBookingDialog: MutableState<Boolean>,
    private val bookingId: MutableState<String>,
    private val restaurantName: MutableState<String>,
    private val openRebookTable: MutableState<Boolean>,
    private val isResFavourite: MutableState<Boolean>,
    private val selectedRestaurantId: MutableState<Int>,
    private val baseViewModel: BaseViewModel,
    private val isCallFavouriteApi: MutableState<Boolean>,
    private val showEmptyView: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Upcoming wins when both flags are true. feed is replaced with the selected tab's list,
        // even when that list is empty.
        if (upcomingClicked.value) {
            // Clearing before adding keeps feed an exact copy of the chosen list; without clear,
            // switching tabs would append the new entries after the old ones.
            feed.run {
                clear()
                addAll(upcomingArray)
            }
        } else if (previousClicked.value) {
            feed.run {
                clear()
                addAll(previousArray)
            }
        }
        // When neither flag is true, feed keeps its earlier contents. For example, with
        // upcomingClicked true and three upcoming entries, three cards are emitted. Only an empty
        // feed touches showEmptyView; a non-empty feed leaves that flag as it was.
        if (feed.size > 0) {
            lazyListScope.items(feed) { reservation ->
                bookingHistoryTabCard(
                    reservation = reservation,
                    modifier = modifier,
                    navController = navController,
                    listOfFavRestaurants = listOfFavRestaurants,
                    isUpcoming = upcomingClicked.value,
                    selectedReservation = selectedReservation,
                    showCancelBookingDialog = showCancelBookingDialog,
                    setBookingId = bookingId,
                    setRestaurantName = restaurantName,
                    setOpenRebookTable = openRebookTable,
                    isFavourite = isResFavourite,
                    setSelectedRestaurantId = selectedRestaurantId,
                    baseViewModel = baseViewModel,
                    setCallApi = isCallFavouriteApi,
                )
            }
        } else {
            showEmptyView.value = true
        }
    }
}
