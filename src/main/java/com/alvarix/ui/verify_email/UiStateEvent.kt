package com.alvarix.ui.verify_email

/** User actions sent to VerifyEmailViewModel.onEvent. */
sealed class UiStateEvent {
    data class OnPhoneValueChange(val value: String) : UiStateEvent()
    data class OnOtpSubmit(val otp: String) : UiStateEvent()
    object OnVerifyCodeClick : UiStateEvent()
    object OnSendCodeClick : UiStateEvent()
}
