/*
 * Verification-code screen for the forgot-password flow, plus a helper composable that runs the
 * same code check from elsewhere. The screen keeps a six-character code typed into the OTP field
 * and sends it to the BaseViewModel's verifyForgotPasswordCode on Continue. It reacts to the
 * resulting state by navigating to the reset-password route or showing a toast. Resend calls
 * callForgotPassword and watches the forgotPassword state. Boolean flags gate each of those two
 * state readers, so results only drive UI after this screen has started a request.
 */
package com.alvarix.ui.verify_code

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.OTPTextField
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.fredokaNormalFont
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.keyboardController
import com.alvarix.utils.showCustomToast

@Composable
fun VerifyCode(
    navController: NavController,
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel = hiltViewModel(),
    emailAddress: String,
    userId: String,
    fromBasket: Boolean
) {
    // Set on Continue and cleared after SUCCESS or ERROR, so verify results are acted on only
    // after this screen asks for them.
    val callVerificationCodeApi = remember { mutableStateOf(false) }
    // Set by the resend click and cleared once the forgot-password state reaches SUCCESS or ERROR,
    // so each resend shows one toast.
    val resendOtp = remember { mutableStateOf(false) }
    // Holds either the empty string or a full six-character code, because the OTP field callback
    // stores nothing shorter.
    val emailOTP = remember { mutableStateOf("") }
    val isError = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    val keyboardController = keyboardController()
    val context = LocalContext.current
    val interactionSource = remember { MutableInteractionSource() }
    // Both StateFlows are read on every recomposition, and the when blocks below run inside
    // composition rather than in an effect.
    val forgotPasswordState = baseViewModel.forgotPassword.collectAsState()
    val verifyForgotPasswordCodeState = baseViewModel.verifyForgotPasswordCode.collectAsState()

    if (resendOtp.value) {
        // LOADING does nothing here because resend has no loading indicator; null or other
        // statuses also fall through.
        when (forgotPasswordState.value?.status) {
            ApiStatus.LOADING -> {

            }
            ApiStatus.SUCCESS -> {
                context.showCustomToast(stringResource(R.string.otp_is_sent_to_your_email))
                resendOtp.value = false
            }
            ApiStatus.ERROR -> {
                val result = forgotPasswordState.value?.message.toNonNullString()
                context.showCustomToast(result)
                resendOtp.value = false
            }
            else -> {}
        }
    }

    // Drives the Continue button's spinner through isLoading and resets the flag after a final
    // status, so a later recomposition does not navigate again.
    if (callVerificationCodeApi.value) {
        when (verifyForgotPasswordCodeState.value?.status) {
            ApiStatus.LOADING -> {
                isLoading.value = true
            }
            ApiStatus.SUCCESS -> {
                isLoading.value = false
                // The route is built from path segments; for example, userId "42" with fromBasket
                // true gives RESETPASSWORD.route + "/42/true".
                navController.navigate(NavigationItem.RESETPASSWORD.route + "/" + userId + "/" + fromBasket) {
                }
                callVerificationCodeApi.value = false
            }
            ApiStatus.ERROR -> {
                isLoading.value = false
                val result = verifyForgotPasswordCodeState.value?.message.toNonNullString()
                context.showCustomToast(result)
                callVerificationCodeApi.value = false
            }
            else -> {}
        }
    }

    Column(
        modifier = modifier
            .background(white)
            .fillMaxSize()
            .padding(
                start = 20.dp, end = 20.dp
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HeaderViewWithCenterTitleAndBack(
            title = stringResource(R.string.verify_password),
            showCloseIcon = false,
            showTralingIcon = true,
            onBackClick = {
                navController.popBackStack()
            },
            fontSize = 24.sp
        )
        CommonTextViewSize14(
            modifier = modifier
                .padding(top = 100.dp)
                .padding(horizontal = 4.dp)
                .alpha(0.5f),
            text = stringResource(R.string.verification_instructions),
            color = mateBlack
        )

        OTPTextField(
            onOtpSubmit = {
                if (it.length == 6) {
                    // A partial entry leaves the last complete code in place, so editing down from
                    // six characters does not clear it.
                    emailOTP.value = it
                }
            }
        )

        AppThemeButton(
            onClick = {
                isError.value = emailOTP.value.toNonNullString() == "" && emailOTP.value.length < 6
                if (!isError.value) {
                    // The keyboard is hidden before the request so the loading state on the button
                    // is visible.
                    keyboardController?.hide()
                    callVerificationCodeApi.value = true
                    // The code goes in the emailOtp slot, with "email" as the type and an empty
                    // phone otp.
                    baseViewModel.verifyForgotPasswordCode(userId,"email","",emailOTP.value)
                }
            },
            text = stringResource(R.string._continue),
            modifier = modifier
                .padding(top = 32.dp)
                .fillMaxWidth(),
            fontSize = 16.sp,
            isLoading = isLoading.value,
            fontFamily = fredokaNormalFont,
        )

        CommonTextViewSize14(
            modifier = modifier
                .padding(top = 32.dp)
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = {
                        resendOtp.value = true
                        baseViewModel.callForgotPassword(emailAddress)
                    }
                )
                .fillMaxWidth(),
            text = stringResource(R.string.re_send_code),
            color = primaryColor,
            fontFamily = gilroyMediumBoldFont
        )
    }
    // Show here a custom toast to show error message
    if (isError.value) {
        // The flag is cleared right after the toast so the message appears once per failed
        // Continue click.
        context.showCustomToast(stringResource(R.string.please_enter_verification_code))
        isError.value = false
    }
}

/**
 * Starts a verification once when it enters composition, passing an empty userId. It reports the
 * outcome through onApiResult, calling it on every recomposition while the state holds a final
 * status.
 */
@Composable
fun verifyOtp(
    verifyType: String,
    otp: String = "",
    emailOtp: String = "",
    baseViewModel: BaseViewModel,
    onApiResult: (Boolean) -> Unit,
) {
    val verifyForgotPasswordCodeState = baseViewModel.verifyForgotPasswordCode.collectAsState()
    val context = LocalContext.current

    // The Unit key means the request is not repeated if verifyType or the OTP values change while
    // this stays composed.
    LaunchedEffect(Unit) {
        baseViewModel.verifyForgotPasswordCode("",verifyType,otp,emailOtp)
    }

    // A null state means no request has produced a result yet, so nothing is reported.
    if (verifyForgotPasswordCodeState.value != null) {
        when (verifyForgotPasswordCodeState.value?.status) {
            ApiStatus.LOADING -> {
                // Handle loading state if necessary
            }
            ApiStatus.SUCCESS -> {
                onApiResult(true)
            }
            ApiStatus.ERROR -> {
                // Failure is reported before the toast, and the toast text falls back through
                // toNonNullString when the message is null.
                onApiResult(false)
                val result = verifyForgotPasswordCodeState.value?.message.toNonNullString()
                context.showCustomToast(result)
            }
            else -> {
                // Any status outside LOADING, SUCCESS and ERROR counts as a failed verification.
                onApiResult(false) // Default case
            }
        }
    }
}
