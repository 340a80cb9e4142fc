/*
 * Drives the collapsing top app bar from a LazyListState, treating item 0 as the collapsible area.
 * expand jumps back to item 0 and collapse jumps to item 1, both without animation. The height
 * shrinks only while item 0 is first visible.
 */
package com.alvarix.compose_collapsing_app_bar

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollapsingTopAppBarLazyColumnState(
    coroutineScope: CoroutineScope,
    internal val lazyListState: LazyListState
) : BaseCollapsingTopAppBarState(coroutineScope) {

    override fun expand(animationSpec: AnimationSpec<Float>) {
        coroutineScope.launch {
            lazyListState.scrollToItem(index = 0)
        }
    }

    override fun collapse(animationSpec: AnimationSpec<Float>) {
        coroutineScope.launch {
            lazyListState.scrollToItem(index = 1, scrollOffset = -barStaticContentHeightPx)
        }
    }

    /**
     * This offset is within the first visible item only, so it counts as collapse only while that
     * item is index 0.
     */
    override val scrollingOffsetPx: Float
        get() = lazyListState.firstVisibleItemScrollOffset.toFloat()

    /**
     * For example, with item 0 first, an expanded height of 200 and an offset of 80 give 120; once
     * item 1 leads, the result is 0.
     */
    override val collapsibleHeightPx: State<Int>
        get() = derivedStateOf {
            (if (lazyListState.firstVisibleItemIndex == 0) {
                // first item is visible, so return the remaining collapsible height
                (barCollapsibleContentExpandedHeightPx - scrollingOffsetPx.toInt()).coerceAtLeast(0)
            } else 0)
        }
}
