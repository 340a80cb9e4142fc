/*
 * Retry entry point that renders BookingHistoryTab again with the same modifier, navigation
 * controller and view model it received.
 */
package com.alvarix.ui.booking_history

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.alvarix.base.BaseViewModel

@Composable
internal fun BookingHistoryTabRetry(
    modifier: Modifier,
    navController: NavHostController,
    baseViewModel: BaseViewModel,
) {
    BookingHistoryTab(
        modifier = modifier,
        navController = navController,
        baseViewModel = baseViewModel,
    )
}
