/*
 * Draws the booking history header: a start-aligned "Reservation" title with a back button whose
 * click pops the navigation back stack through BookingHistoryTabBack.
 */
package com.alvarix.ui.booking_history

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack

@Composable
internal fun ColumnScope.BookingHistoryTabCardContent(
    modifier: Modifier,
    navController: NavHostController,
) {
    HeaderViewWithCenterTitleAndBack(
        modifier = modifier.padding(horizontal = 8.dp),
        title = "Reservation",
        textAlign = TextAlign.Start,
        onBackClick = BookingHistoryTabBack(navController),
    )
}
