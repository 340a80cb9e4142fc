/*
 * Gives composables a looping animated fraction to drive progress indicators.
 */
package com.alvarix.utils

import android.content.Context
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

/** Progress that runs from 0 to 1 every second, for looping progress indicators. */
@Composable
fun ProgressAnimateValue(context: Context): Float {
    val transition = rememberInfiniteTransition(label = "")
    // infiniteRepeatable restarts by default, so the value jumps from 1 back to 0 instead of
    // running back down; reading value here recomposes the caller on every frame.
    return transition.animateFloat(0f, 1f, infiniteRepeatable(tween(1000)), label = "").value
}
