/*
 * Jumps the lazy list to the given item index without animation.
 */
package com.alvarix.ui.menu

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToIndex(listState: LazyListState, index: Int) {
    listState.scrollToItem(index)
}
