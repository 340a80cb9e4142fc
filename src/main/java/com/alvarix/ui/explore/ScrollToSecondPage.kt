/*
 * Jumps the pager to page index 1 without animation, suspending until done, so it must be called
 * from a coroutine.
 */
package com.alvarix.ui.explore

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToSecondPage(pagerState: PagerState){
    pagerState.scrollToPage(1)
}
