package app.payment

import interaction.InteractionSink
import interaction.InteractionSinkImpl
import interaction.PressCanceled
import interaction.PressStarted
import runtime.MutableStateFlow

/**
 * Ends any active press with a cancel, then starts a new one. With a null callback nothing is
 * emitted, but the state is still updated.
 */
suspend fun updatePressState(
    state: MutableStateFlow<PressStarted?>,
    amount: Long,
    callback: InteractionSink?,
) {
    // A press that is still active is ended before the new one starts.
    val value = state.value
    if (value != null) {
        val cancel = PressCanceled(value)
        if (callback != null) {
            (callback as InteractionSinkImpl).emit(cancel)
        }
        state.value = null
    }
    val press = PressStarted(amount)
    if (callback != null) {
        (callback as InteractionSinkImpl).emit(press)
    }
    state.value = press
}
