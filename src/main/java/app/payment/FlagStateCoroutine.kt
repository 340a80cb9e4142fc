/*
 * Ends the press held in the state, if any. It emits a Release when enabled or a Cancel when not,
 * then clears the state; with no press, nothing is emitted.
 */
package app.payment

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState

suspend fun endPressState(
    state: MutableState<PressInteraction.Press?>,
    enabled: Boolean,
    callback: MutableInteractionSource?,
) {
    val value = state.value
    if (value != null) {
        // Enabled marks a completed press; disabled cancels it.
        val j: Interaction = if (enabled) PressInteraction.Release(value) else PressInteraction.Cancel(value)
        if (callback != null) {
            callback.emit(j)
        }
        state.value = null
    }
}
