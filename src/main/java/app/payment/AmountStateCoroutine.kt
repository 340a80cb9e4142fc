/*
 * Replaces the press held in the state with a new one built directly from the Long amount. If a
 * press is still active, a Cancel for it is emitted first. The new Press is emitted to the
 * interaction source, when one is given, before the state is set.
 */
package app.payment

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

suspend fun updatePressState(
    state: MutableState<PressInteraction.Press?>,
    amount: Long,
    callback: MutableInteractionSource?,
) {
    // A press that is still active is ended before the new one starts.
    val value = state.value
    if (value != null) {
        val cancel = PressInteraction.Cancel(value)
        if (callback != null) {
            callback.emit(cancel)
        }
        state.value = null
    }
    // The Long goes straight into the Offset constructor rather than being used as one coordinate.
    val press = PressInteraction.Press(Offset(amount))
    if (callback != null) {
        callback.emit(press)
    }
    state.value = press
}
