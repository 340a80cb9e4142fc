/*
 * Runs the email step of password recovery in two composables. The screen checks the email, calls
 * callForgotPassword and reacts to the forgotPassword state flow, switching to VerifyCode once a
 * user id comes back. ForgetPasswordDialog hosts this screen and the reset step in a private
 * NavHost inside a full-width dialog, and closes when that back stack empties. Two saveable values
 * set the order of steps: sendCode marks a request in flight, and userId marks the code step.
 */
package com.alvarix.ui.forget_password

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.reset_password.ResetPasswordScreen
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.alvarix.ui.verify_code.VerifyCode
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.keyboardController
import com.alvarix.utils.showCustomToast

/** Forgot password: asks for the email, sends the code, then shows the code step ([VerifyCode]). */
@Composable
fun ForgetPasswordScreen(
    navController: NavController,
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel = hiltViewModel(),
    fromBasket: Boolean
) {
    // rememberSaveable keeps the email, flags and user id across configuration changes, so the
    // code step survives a rotation.
    var emailAddress by rememberSaveable { mutableStateOf("") }
    var isError by rememberSaveable { mutableStateOf(false) }
    var sendCode by rememberSaveable { mutableStateOf(false) }
    var userId by rememberSaveable { mutableStateOf("") }
    val forgotPasswordState by baseViewModel.forgotPassword.collectAsState()
    val keyboardController = keyboardController()
    val context = LocalContext.current

    // Once a user id is known the email form is no longer drawn; VerifyCode gets the same view
    // model and email.
    if (userId != "") {
        VerifyCode(
            navController = navController,
            modifier = modifier,
            baseViewModel = baseViewModel,
            emailAddress = emailAddress,
            userId = userId,
            fromBasket = fromBasket
        )
        return
    }

    // The state is only read while a request from this screen is in flight.
    if (sendCode) {
        when (forgotPasswordState?.status) {
            // sendCode is cleared first so the toast shows once; the returned data id, as a
            // string, becomes userId and brings up the code step on the next composition.
            ApiStatus.SUCCESS -> {
                sendCode = false
                context.showCustomToast(stringResource(R.string.otp_is_sent_to_your_email))
                userId = forgotPasswordState?.data?.id.toString()
            }

            // The server message is toasted and the button stops loading; the email stays for
            // another try.
            ApiStatus.ERROR -> {
                sendCode = false
                context.showCustomToast(forgotPasswordState?.message.toNonNullString())
            }

            else -> {}
        }
    }

    Column(
        modifier = modifier
            .background(white)
            .fillMaxSize()
            .padding(start = 20.dp, end = 20.dp)
    ) {
        HeaderViewWithCenterTitleAndBack(
            title = stringResource(R.string.forget_password),
            onBackClick = { navController.popBackStack() },
            fontSize = 24.sp
        )
        CommonTextField(
            modifier = modifier
                .padding(top = 40.dp)
                .fillMaxWidth()
                .background(offWhite, RoundedCornerShape(40.dp)),
            hint = stringResource(R.string.enter_email_address),
            value = emailAddress,
            isError = isError,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            onValueChange = { emailAddress = it }
        )
        // Only an empty email is rejected, and then nothing is sent.
        if (isError) {
            ErrorTextView(stringResource(R.string.please_email_address))
        }
        AppThemeButton(
            onClick = {
                isError = emailAddress.isEmpty()
                if (!isError) {
                    keyboardController?.hide()
                    // sendCode is set before the call and also drives the button's loading state.
                    sendCode = true
                    baseViewModel.callForgotPassword(emailAddress)
                }
            },
            text = stringResource(R.string.send_code),
            modifier = modifier
                .padding(top = 32.dp)
                .fillMaxWidth(),
            fontSize = 16.sp,
            isLoading = sendCode
        )
    }
}

/** Forgot password over the login sheet: the same steps in the dialog's own back stack; closes when it empties. */
@Composable
fun ForgetPasswordDialog(onDismissRequest: () -> Unit) {
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val dialogNavController = rememberNavController()
        val currentEntry by dialogNavController.currentBackStackEntryAsState()
        // currentEntry is null before the NavHost sets its start destination, so started records
        // that an entry has been seen. A null entry after that means the last screen was popped,
        // and the effect then closes the dialog once.
        var started by remember { mutableStateOf(false) }
        if (currentEntry != null) started = true
        else if (started) LaunchedEffect(Unit) { onDismissRequest() }
        // The start route keeps its {fromBasket} placeholder, and the argument's default "true"
        // fills it.
        NavHost(dialogNavController, startDestination = NavigationItem.FORGETPASSWORD.route + "/{fromBasket}") {
            composable(
                NavigationItem.FORGETPASSWORD.route + "/{fromBasket}",
                arguments = listOf(navArgument("fromBasket") { defaultValue = "true" })
            ) {
                // Inside the dialog fromBasket is always true.
                ForgetPasswordScreen(navController = dialogNavController, fromBasket = true)
            }
            // Reached when the code step navigates with a user id; a missing id becomes an empty
            // string.
            composable(NavigationItem.RESETPASSWORD.route + "/{userId}/{fromBasket}") {
                ResetPasswordScreen(
                    navController = dialogNavController,
                    userId = it.arguments?.getString("userId").orEmpty(),
                    fromBasket = true
                )
            }
        }
    }
}
