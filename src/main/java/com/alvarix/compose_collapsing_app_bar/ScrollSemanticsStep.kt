package com.alvarix.compose_collapsing_app_bar

import androidx.compose.foundation.gestures.scrollBy

// Scrolls the state by the offset along its orientation
internal suspend fun scrollSemanticsStep(
    isVertical: Boolean,
    state: CustomScrollState,
    y: Float,
    x: Float
) {
    // Only the offset on the orientation's axis is applied; the other one is ignored.
    if (isVertical) {
        state.scrollBy(y)
    } else {
        state.scrollBy(x)
    }
}
