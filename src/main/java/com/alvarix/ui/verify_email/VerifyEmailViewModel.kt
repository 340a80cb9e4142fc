/*
 * Drives a phone verification screen that sends a one-time code, counts down before a resend and
 * checks a six-character code. Field and button state live in Compose state objects, and one-off
 * messages go out through a shared flow. On creation it sends a code at once when the site setting
 * asks for "phone" or "both" verification and the stored user's phone_verify is "false". onEvent
 * is the public entry point. A send request with a number different from the last one sent first
 * updates the profile, saves the returned user and then sends the code, and each successful send
 * starts a 30-second countdown.
 */
package com.alvarix.ui.verify_email

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alvarix.data.repo.UserManagementRepo
import com.alvarix.model.User
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.MyPreferences
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class VerifyEmailViewModel @Inject constructor(
    mContext: Context,
    private val preferences: MyPreferences,
    private val userManagementRepo: UserManagementRepo,
    savedStateHandle: SavedStateHandle
) : ViewModel() {
    private var _emailField =
        mutableStateOf(TextFieldValue(label = "Email", placeholder = "Enter Email"))
    val emailField: State<TextFieldValue> = _emailField

    /**
     * Prefilled with the stored user's phone number, so sending without editing it skips the
     * profile update.
     */
    private var _phoneNumberField =
        mutableStateOf(
            TextFieldValue(
                label = "Mobile Number",
                placeholder = "Enter Mobile Number",
                value = preferences.loggedInUser?.phone_number.toNonNullString()
            )
        )
    val phoneNumberField: State<TextFieldValue> = _phoneNumberField
    /**
     * Holds the number the last code was sent for; OnSendCodeClick compares against it. It reads
     * phoneNumberField, so it must stay below that declaration because property initializers run
     * in order.
     */
    private var oldNumber = phoneNumberField.value.value

    private var _uiState = mutableStateOf(UiState(buttonText = "Send Code"))
    val uiState: State<UiState> = _uiState

    /**
     * Created with no replay or buffer, so emit waits for active collectors and a message emitted
     * while nothing collects is lost.
     */
    private var _state = MutableSharedFlow<StateEvent>()
    val state = _state.asSharedFlow()

    init {
        // Both checks compare case-insensitively, and a missing setting or user becomes an empty
        // string, which matches neither.
        val isVerifyPhone = "phone".equals(
            preferences.siteSetting?.signup_verify_type?.toNonNullString() ?: "",
            true
        ) && "false".equals(preferences.loggedInUser?.phone_verify ?: "", true)
        val isBothVerify = "both".equals(
            preferences.siteSetting?.signup_verify_type?.toNonNullString() ?: "",
            true
        )
                && "false".equals(preferences.loggedInUser?.phone_verify ?: "", true)
        // Either condition sends a code; when both are false the user must press the send button.
        if (isVerifyPhone || isBothVerify) {
            executeSendCodeCall()
        }
    }

    private fun executeSendCodeCall() {
        // Recorded before the request, so even a failed send marks this number as the last one
        // used.
        oldNumber = phoneNumberField.value.value
        _uiState.value = uiState.value.copy(
            isLoadingSendOtp = true
        )
        viewModelScope.launch {
            val response = userManagementRepo.sendOtpApi("phone")
            when (response.status) {
                ApiStatus.SUCCESS -> {
                    _state.emit(
                        StateEvent.OnMessage(
                            "OTP send successfully!"
                        )
                    )
                    _uiState.value = uiState.value.copy(
                        isLoadingSendOtp = false
                    )
                    // The countdown starts only after a successful send.
                    startTimer()
                }

                ApiStatus.ERROR -> {
                    _uiState.value = uiState.value.copy(
                        isLoadingSendOtp = false
                    )
                }

                ApiStatus.LOADING -> TODO()
            }
        }
    }

    private fun executeUpdateProfile() {
        // Only the phone number is sent in the profile update.
        val params = hashMapOf<String, String>().apply {
            put("phone_number", phoneNumberField.value.value)
        }
        viewModelScope.launch {
            // Reuses the send-code loading flag, so on success it stays true into
            // executeSendCodeCall, which clears it after the send finishes.
            _uiState.value = uiState.value.copy(
                isLoadingSendOtp = true
            )
            val response = userManagementRepo.updateProfile(params)
            when (response.status) {
                ApiStatus.SUCCESS -> {
                    // The saved user replaces the stored one before the new code is requested.
                    val result = response.data as User?
                    preferences.saveLoggedInUser(result)
                    executeSendCodeCall()
                }

                ApiStatus.ERROR -> {
                    _uiState.value = uiState.value.copy(
                        isLoadingSendOtp = false
                    )
                }

                ApiStatus.LOADING -> {}
            }
        }
    }

    private fun executeVerifyCode(verifyType: String) {
        viewModelScope.launch {
            _uiState.value = uiState.value.copy(
                isLoadingVerifyOtp = true
            )
            // A missing stored user makes the id the text "null", because toString on a null
            // receiver returns that.
            val response = userManagementRepo.verifyForgotPasswordCode(
                preferences.loggedInUser?.id.toString(),
                verifyType,
                uiState.value.otp,
                uiState.value.otp
            )
            when (response.status) {
                ApiStatus.SUCCESS -> {
                    _uiState.value = uiState.value.copy(
                        isLoadingVerifyOtp = false
                    )
                    // The success message is the phone_verify text of the returned user, or its
                    // non-null form when absent.
                    val result = response.data as User?
                    _state.emit(
                        StateEvent.OnMessage(
                            result?.phone_verify.toNonNullString()
                        )
                    )
                }

                ApiStatus.ERROR -> {
                    _uiState.value = uiState.value.copy(
                        isLoadingVerifyOtp = false
                    )
                    _state.emit(
                        StateEvent.OnMessage(
                            (response.message).toNonNullString()
                        )
                    )
                }

                ApiStatus.LOADING -> TODO()
            }
        }
    }

    /**
     * Tracks the running countdown; null or completed means a new one may start.
     */
    private var timerJob: Job? = null

    // Counts down 30 seconds before a new code may be requested.
    private fun startTimer() {
        // Stops a second successful send from starting an overlapping countdown; the running one
        // keeps its own count.
        if (timerJob == null || timerJob?.isCompleted == true) {
            timerJob = viewModelScope.launch {
                // Counts from 30 down to 1, so the label reads "Send again in 30 seconds" first
                // and the button re-enables about 30 seconds later.
                for (i in 30 downTo 1) {
                    _uiState.value = _uiState.value.copy(
                        isSendAgain = false,
                        buttonText = "Send again in $i seconds"
                    )
                    delay(1.seconds)
                }
                _uiState.value = _uiState.value.copy(
                    isSendAgain = true,
                    buttonText = "Send Code"
                )
                // Clearing the reference lets the next successful send start a fresh countdown.
                timerJob = null
            }
        }
    }

    fun onEvent(event: UiStateEvent) {
        when (event) {
            is UiStateEvent.OnPhoneValueChange -> {
                // Typing clears any earlier validation error but keeps its text.
                _phoneNumberField.value = phoneNumberField.value.copy(
                    value = event.value,
                    isError = false
                )
            }

            is UiStateEvent.OnOtpSubmit -> {
                // The code is stored first because executeVerifyCode reads it from uiState.
                _uiState.value = _uiState.value.copy(
                    otp = event.otp
                )
                // Only exactly six characters verify: "12345" sets isOtpValid false, "123456"
                // starts verification.
                if (uiState.value.otp.length != 6) {
                    _uiState.value = _uiState.value.copy(
                        isLoadingVerifyOtp = false,
                        isOtpValid = false
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoadingVerifyOtp = false,
                        isOtpValid = true
                    )
                    executeVerifyCode("phone")
                }
            }

            is UiStateEvent.OnVerifyCodeClick -> {
                // Uses the code already stored by OnOtpSubmit and does nothing, not even flag an
                // error, when it is not six characters.
                if (uiState.value.otp.length == 6) {
                    executeVerifyCode("phone")
                }
            }

            is UiStateEvent.OnSendCodeClick -> {
                val phoneNumber = phoneNumberField.value.value
                // Checks run in order: empty, then length from 8 to 13 inclusive, so 7 characters
                // fail and 13 pass, then a changed number, then a plain resend.
                if (phoneNumber.isEmpty()) {
                    _phoneNumberField.value = phoneNumberField.value.copy(
                        error = "Please enter mobile number",
                        isError = true
                    )
                } else if (phoneNumber.length !in 8..13) {
                    _phoneNumberField.value = phoneNumberField.value.copy(
                        error = "Please enter valid mobile number",
                        isError = true
                    )
                } else if (phoneNumber != oldNumber) {
                    executeUpdateProfile()
                } else {
                    executeSendCodeCall()
                }
            }
        }
    }
}
