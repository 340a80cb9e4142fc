/*
 * Back action for the booking history header: each call pops the top entry off the navigation back
 * stack.
 */
package com.alvarix.ui.booking_history

import androidx.navigation.NavHostController

internal class BookingHistoryTabBack(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
