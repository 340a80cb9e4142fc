package com.alvarix.compose_collapsing_app_bar

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.ScrollableState

/** The scroll state of a column under a collapsing top bar: a [ScrollState] by another name. */
class CustomScrollState(private val state: ScrollState = ScrollState(0)) : ScrollableState by state {

    /** Scroll position in px. */
    val value: Int
        get() = state.value

    suspend fun animateScrollTo(value: Int, animationSpec: AnimationSpec<Float>) = state.animateScrollTo(value, animationSpec)
}
