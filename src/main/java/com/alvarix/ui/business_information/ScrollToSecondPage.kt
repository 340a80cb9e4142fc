/*
 * Animates the pager to page 1, the second page; it must be called from a coroutine.
 */
package com.alvarix.ui.business_information

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
private suspend fun PagerState.scrollToSecondPage() {
    animateScrollToPage(1)
}
