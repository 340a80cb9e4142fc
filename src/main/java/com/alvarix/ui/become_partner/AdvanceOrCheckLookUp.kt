package com.alvarix.ui.become_partner

import J.F_2

import X.a0_2

import com.alvarix.ui.app_navigation.NavigationItem

import g2.p_2

/**
 * On the fourth page opens the look-up check screen; otherwise moves to the next page.
 */
suspend fun advanceOrCheckLookUp(
    pager: F_2,
    navController: p_2?,
) {
    // Exact match on index 3; any other index advances.
    if ((pager.e.d as a0_2).n() == (3)) {
        // With a null controller, nothing happens on this page.
        navController?.m({ }, NavigationItem.CheckForLookUpScreen.route)
    } else {
        F_2.b(pager, (pager.e.d as a0_2).n() + 1)
    }
}
