package com.alvarix.ui.menu

import androidx.compose.foundation.lazy.LazyListState
import com.alvarix.model.MenuItem

/**
 * index2 must lie in 0..listOfCategory.size. Menus of 3 and 2 entries with index2 2 give 5+2+2=9.
 */
suspend fun scrollToCategoryItem(
    listOfCategory: List<MenuItem>,
    index2: Int,
    listState: LazyListState
) {
    // Each preceding category takes one header row plus one row per menu entry; 2 leading rows come before them.
    val targetIndex = listOfCategory.subList(0, index2).map { it.menu?.size }.sumOf { it ?: 0 } +
            listOfCategory.subList(0, index2).size + 2
    val scrollValue = listState.firstVisibleItemScrollOffset
    listState.scrollToItem(targetIndex, scrollValue)
}
