package com.alvarix.ui.app_tutorial

import J.F_2

import X.a0_2

import com.alvarix.base.MyApp
import com.alvarix.ui.app_navigation.NavigationItem

import g2.p_2

// From the fourth page on, leaves the tutorial; otherwise moves to the next page.
suspend fun skipOrAdvance(pagerState: F_2, navController: p_2) {
    // Index is zero-based, so 3 is the fourth page.
    if ((pagerState.e.d as a0_2).n() >= 3) {

        // Preference is stored before leaving the pager.
        MyApp.ourInstance.myPreferences.skipIntro(true)
        navController.m({ }, NavigationItem.POST_CODE_INSTRUCTION.route)
    } else {
        F_2.n(pagerState, (pagerState.e.d as a0_2).n() + 1)
    }
}
