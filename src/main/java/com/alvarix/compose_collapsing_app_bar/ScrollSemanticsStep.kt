package com.alvarix.compose_collapsing_app_bar

import F3.k

// Scrolls the state by the offset along its orientation
internal suspend fun scrollSemanticsStep(
    isVertical: Boolean,
    state: CustomScrollState,
    y: Float,
    x: Float
) {
    // Only the offset on the orientation's axis is applied; the other one is ignored.
    if (isVertical) {
        state.k(y)
    } else {
        state.k(x)
    }
}
