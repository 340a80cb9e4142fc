package com.alvarix.ui.app_tutorial

import androidx.compose.foundation.pager.PagerState

// Moves the pager one page back from the current one.
suspend fun scrollToPreviousPage(pagerState: PagerState) {
    // Target index is the current index minus one, e.g. page 2 gives 1.
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
