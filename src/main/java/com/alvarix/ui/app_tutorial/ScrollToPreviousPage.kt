package com.alvarix.ui.app_tutorial

import J.F_2

import X.a0_2

// Moves the pager one page back from the current one.
suspend fun scrollToPreviousPage(pagerState: F_2) {
    // Target index is the current index minus one, e.g. page 2 gives 1.
    F_2.b(pagerState, (pagerState.e.d as a0_2).n() - 1)
}
