/*
 * Modifier that paints a translucent grey diagonal gradient whose end point slides outward from
 * the top-left corner in a loop, and adds nothing when the flag is off.
 */
package com.alvarix.utils

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.getValue

/** Moving grey gradient while showShimmer is true. */
fun Modifier.shimmerBackground(showShimmer: Boolean): Modifier = composed {
    // Returning early creates no transition, so a hidden shimmer runs no animation.
    if (!showShimmer) return@composed this
    val x by rememberInfiniteTransition(label = "shimmer").animateFloat(
        0f, 1000f, infiniteRepeatable(tween(800), RepeatMode.Restart), label = "shimmer"
    )
    // The gradient runs from (0, 0) to (x, x) in pixels, so its end moves 1000 px along the
    // diagonal every 800 ms before restarting; past the end point the last colour fills the rest.
    background(
        Brush.linearGradient(
            listOf(Color.LightGray.copy(alpha = 0.6f), Color.LightGray.copy(alpha = 0.2f), Color.LightGray.copy(alpha = 0.6f)),
            start = Offset.Zero, end = Offset(x, x)
        )
    )
}
