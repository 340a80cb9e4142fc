package com.alvarix.ui.verify_email

/** One-shot events VerifyEmailViewModel emits to its screen. */
sealed class StateEvent {
    data class OnMessage(val message: String) : StateEvent()
}
