package com.alvarix.ui.menu

import com.alvarix.model.MenuItem
import androidx.compose.foundation.lazy.LazyListState

// Scroll to category on scrolled index
suspend fun scrollToCategory(
    listOfCategory: MutableList<MenuItem>,
    index: Int,
    listState: LazyListState,
    // Rows a category shows below its header: all its dishes unless the caller filters them.
    menuSize: (MenuItem) -> Int = { it.menu?.size ?: 0 },
) {
    val subList = listOfCategory.subList(0, index)
    val count = subList.map {
        menuSize(it)
    }.sum()
    // Earlier categories holding 2 and 3 items give 5 + 2 = 7 rows, so the target is 10.
    val currentPosLazyList = count + subList.size
    listState.animateScrollToItem(
        3 + currentPosLazyList, // Header items count
        scrollOffset = 0
    )
}
