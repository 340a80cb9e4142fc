package com.alvarix.utils

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember

/** Index of the tab whose synced list item is the last one scrolled to (TabSync's selected tab). */
@Composable
fun lazyListTabSyncs(syncedIndices: List<Int>, lazyListState: LazyListState = rememberLazyListState()): Int {
    val first by remember { derivedStateOf { lazyListState.firstVisibleItemIndex } }
    return syncedIndices.indexOfLast { it <= first }.coerceAtLeast(0)
}
