/*
 * Jumps the pager to page index 0 without animation, suspending until done, so it must be called
 * from a coroutine.
 */
package com.alvarix.ui.explore

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToFirstPage(pagerState: PagerState){
    pagerState.scrollToPage(0)
}
