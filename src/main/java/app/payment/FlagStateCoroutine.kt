package app.payment

import interaction.Interaction
import interaction.InteractionSink
import interaction.InteractionSinkImpl
import interaction.PressCanceled
import interaction.PressReleased
import interaction.PressStarted
import runtime.MutableStateFlow

/**
 * Ends an active press, as a release when enabled and as a cancel otherwise. Without an active
 * press it does nothing.
 */
suspend fun endPressState(
    state: MutableStateFlow<PressStarted?>,
    enabled: Boolean,
    callback: InteractionSink?,
) {
    val value = state.value
    if (value != null) {
        val j: Interaction = if (enabled) PressReleased(value) else PressCanceled(value)
        if (callback != null) {
            (callback as InteractionSinkImpl).emit(j)
        }
        state.value = null
    }
}
