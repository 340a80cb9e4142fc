/*
 * Animates the pager to page 0, the first page; it must be called from a coroutine.
 */
package com.alvarix.ui.business_information

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerState

@OptIn(ExperimentalPagerApi::class)
private suspend fun PagerState.scrollToFirstPage() {
    animateScrollToPage(0)
}
