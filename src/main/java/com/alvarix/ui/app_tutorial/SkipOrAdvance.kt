package com.alvarix.ui.app_tutorial

import androidx.compose.foundation.pager.PagerState
import androidx.navigation.NavController

import com.alvarix.base.MyApp
import com.alvarix.ui.app_navigation.NavigationItem

// From the fourth page on, leaves the tutorial; otherwise moves to the next page.
suspend fun skipOrAdvance(pagerState: PagerState, navController: NavController) {
    // Index is zero-based, so 3 is the fourth page.
    if (pagerState.currentPage >= 3) {

        // Preference is stored before leaving the pager.
        MyApp.ourInstance.myPreferences.skipIntro(true)
        navController.navigate(NavigationItem.POST_CODE_INSTRUCTION.route) { }
    } else {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
