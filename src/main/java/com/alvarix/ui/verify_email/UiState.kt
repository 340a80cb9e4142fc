package com.alvarix.ui.verify_email

/** Verify-phone screen state: the entered code, the send-again countdown and both spinners. */
data class UiState(
    val buttonText: String = "",
    val isSendAgain: Boolean = true,
    val isLoadingSendOtp: Boolean = false,
    val isLoadingVerifyOtp: Boolean = false,
    val otp: String = "",
    val isOtpValid: Boolean = true,
)
