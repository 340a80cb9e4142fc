package com.alvarix.ui.notification

/** One-shot results of saving the notification settings. */
sealed class UiObserver {
    object OnSuccessResponse : UiObserver()
    data class OnErrorResponse(val error: String) : UiObserver()
}
