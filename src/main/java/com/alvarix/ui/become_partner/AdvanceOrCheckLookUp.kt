package com.alvarix.ui.become_partner

import androidx.compose.foundation.pager.PagerState

import androidx.navigation.NavController

import com.alvarix.ui.app_navigation.NavigationItem

/**
 * On the fourth page opens the look-up check screen; otherwise moves to the next page.
 */
suspend fun advanceOrCheckLookUp(
    pager: PagerState,
    navController: NavController?,
) {
    // Exact match on index 3; any other index advances.
    if (pager.currentPage == (3)) {
        // With a null controller, nothing happens on this page.
        navController?.navigate(NavigationItem.CheckForLookUpScreen.route)
    } else {
        pager.animateScrollToPage(pager.currentPage + 1)
    }
}
