/*
 * Drives the collapsing top app bar from a scroll state: the scroll position is the offset, and
 * the visible collapsible height is the expanded height minus that offset, floored at zero.
 */
package com.alvarix.compose_collapsing_app_bar

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollapsingTopAppBarColumnState(
    coroutineScope: CoroutineScope,
    internal val scrollState: CustomScrollState
) : BaseCollapsingTopAppBarState(coroutineScope) {

    override fun expand(animationSpec: AnimationSpec<Float>) {
        coroutineScope.launch {
            scrollState.animateScrollTo(0, animationSpec)
        }
    }

    override fun collapse(animationSpec: AnimationSpec<Float>) {
        coroutineScope.launch {
            // Scrolling by exactly the expanded collapsible height brings collapsibleHeightPx to
            // zero.
            scrollState.animateScrollTo(barCollapsibleContentExpandedHeightPx, animationSpec)
        }
    }

    override val scrollingOffsetPx: Float
        get() = scrollState.value.toFloat()

    /**
     * For example, with an expanded height of 200 px, a scroll of 150 gives 50 and a scroll of 260
     * gives 0.
     */
    override val collapsibleHeightPx: State<Int>
        get() = derivedStateOf {
            (barCollapsibleContentExpandedHeightPx - scrollingOffsetPx.toInt()).coerceAtLeast(0)
        }
}
