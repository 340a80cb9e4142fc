package com.alvarix.compose_collapsing_app_bar

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope

/** A collapsing top bar's state: the heights of its collapsible and static parts, and how far the content under it has scrolled. */
abstract class BaseCollapsingTopAppBarState(val coroutineScope: CoroutineScope) {

    /** Height in px of the collapsible part when fully expanded. */
    var barCollapsibleContentExpandedHeightPx by mutableIntStateOf(0)

    /** Height in px of the part that stays when collapsed. */
    var barStaticContentHeightPx by mutableIntStateOf(0)

    abstract fun expand(animationSpec: AnimationSpec<Float>)

    abstract fun collapse(animationSpec: AnimationSpec<Float>)

    abstract val scrollingOffsetPx: Float

    /** The collapsible part's current height in px. */
    abstract val collapsibleHeightPx: State<Int>
}
