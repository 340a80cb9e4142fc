/*
 * A sign-up form usable as a full screen or inside a dialog. Field values live in local Compose
 * state, and the submit button checks only that the required fields are not empty. A valid press
 * calls userSignUpApiCall. The result then comes back through the userSignUp LiveData, which the
 * body reads on each recomposition. On success the user is saved to preferences, then control goes
 * to onDoneClick if given, else to verification or the post-code check.
 */
package com.alvarix.ui.create_account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.login.checkPostCodeAndOpenMainActivity
import com.alvarix.ui.reset_password.PasswordTextField
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.alvarix.ui.verify_email.isEmailNotVerified
import com.alvarix.ui.verify_email.isMobileNumberNotVerified
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.keyboardController
import com.alvarix.utils.showCustomToast

/** Sign-up: creates the account, then verifies it (VERIFY_EMAIL/.../create_account) or opens the app. */
@Composable
fun CreateAccountScreen(
    navController: NavController?,
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel = hiltViewModel(),
    onDismiss: (() -> Unit)? = null,
    onDoneClick: (() -> Unit)? = null
) {
    // One app-wide preferences object. It is written here on success and read for the FCM token.
    val myPreferences = MyApp.ourInstance.myPreferences
    var name by remember { mutableStateOf("") }
    var emailAddress by remember { mutableStateOf("") }
    var mobileNumber by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var referralCode by remember { mutableStateOf("") }
    var isError by remember { mutableStateOf(false) }
    // Set only by a valid Sign Up press and cleared on SUCCESS or ERROR, so a result is acted on
    // once and later recompositions skip it. It also drives the button's loading state.
    var doSignUp by remember { mutableStateOf(false) }
    val signUpObserver by baseViewModel.userSignUp.observeAsState()
    val keyboardController = keyboardController()
    val context = LocalContext.current

    // This runs in the composable body, not in an effect. Each branch clears doSignUp first so the
    // navigation or toast is not repeated on the next recomposition.
    if (doSignUp && signUpObserver != null) {
        when (signUpObserver?.status) {
            ApiStatus.SUCCESS -> {
                doSignUp = false
                // The skipped-login flag is reset before the new user is stored, so the app treats
                // the session as a real login.
                myPreferences.login_skipped(false)
                myPreferences.saveLoggedInUser(signUpObserver?.data)
                // onDoneClick takes precedence. In dialog use the caller decides what follows, and
                // the verification and post-code routes are not taken.
                if (onDoneClick != null) {
                    onDoneClick()
                } else if (isEmailNotVerified() || isMobileNumberNotVerified()) {
                    navController?.navigate(
                        "${NavigationItem.VERIFY_EMAIL.route}/2/${signUpObserver?.data?.phone_number}/create_account"
                    )
                } else {
                    checkPostCodeAndOpenMainActivity(myPreferences, navController, NavigationItem.Login.route)
                }
            }

            // Clearing the flag re-enables the button for another try. A null message becomes an
            // empty string through toNonNullString.
            ApiStatus.ERROR -> {
                doSignUp = false
                context.showCustomToast(signUpObserver?.message.toNonNullString())
            }

            else -> {}
        }
    }

    Column(
        modifier = modifier
            .background(white)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, end = 20.dp)
    ) {
        HeaderViewWithCenterTitleAndBack(
            title = stringResource(R.string.sign_up),
            onBackClick = { if (onDismiss != null) onDismiss() else navController?.popBackStack() },
            fontSize = 24.sp
        )
        // Built from the screen's modifier and shared by the four plain text fields. Each gets a
        // 20dp top gap, full width and the rounded off-white background.
        val fieldModifier = modifier
            .padding(top = 20.dp)
            .fillMaxWidth()
            .background(offWhite, RoundedCornerShape(40.dp))
        CommonTextField(
            modifier = fieldModifier,
            hint = stringResource(R.string.enter_your_name),
            value = name,
            isError = isError,
            singleLine = true,
            onValueChange = { name = it }
        )
        // Error text appears only for fields that are both empty and checked since the last press.
        // isError itself goes to every field, so all fields are styled as errors at once.
        if (isError && name.isEmpty()) {
            ErrorTextView(stringResource(R.string.enter_your_name))
        }
        CommonTextField(
            modifier = fieldModifier,
            hint = stringResource(R.string.enter_email_address),
            value = emailAddress,
            isError = isError,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            onValueChange = { emailAddress = it }
        )
        if (isError && emailAddress.isEmpty()) {
            ErrorTextView(stringResource(R.string.please_email_address))
        }
        CommonTextField(
            modifier = fieldModifier,
            hint = stringResource(R.string.enter_phone_number),
            value = mobileNumber,
            isError = isError,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            onValueChange = { mobileNumber = it }
        )
        if (isError && mobileNumber.isEmpty()) {
            ErrorTextView(stringResource(R.string.enter_phone_number))
        }
        PasswordTextField(
            modifier = modifier.padding(top = 20.dp),
            hint = stringResource(R.string.enter_password),
            value = password,
            isError = isError,
            onValueChange = { password = it }
        )
        if (isError && password.isEmpty()) {
            ErrorTextView(stringResource(R.string.please_password))
        }
        // The referral code is not validated and is sent even when empty.
        CommonTextField(
            modifier = fieldModifier,
            hint = "Referral code (optional)",
            value = referralCode,
            singleLine = true,
            onValueChange = { referralCode = it }
        )
        // isError is recomputed on each press. For example, with name "A" and an empty email,
        // isError becomes true and only the email message shows. No format check is made beyond
        // emptiness.
        AppThemeButton(
            onClick = {
                isError = name.isEmpty() || emailAddress.isEmpty() || mobileNumber.isEmpty() || password.isEmpty()
                if (!isError) {
                    keyboardController?.hide()
                    doSignUp = true
                    // The arguments run name, email, password, mobile, referral, token, with
                    // password before mobile unlike the on-screen order. They must match the
                    // parameter order of userSignUpApiCall. A null FCM token is sent as an empty
                    // string.
                    baseViewModel.userSignUpApiCall(
                        name,
                        emailAddress,
                        password,
                        mobileNumber,
                        referralCode,
                        myPreferences.getUserFCMToken().toNonNullString()
                    )
                }
            },
            text = stringResource(R.string.sign_up),
            modifier = modifier
                .padding(top = 32.dp, bottom = 20.dp)
                .fillMaxWidth(),
            fontSize = 16.sp,
            isLoading = doSignUp
        )
    }
}

/** Sign-up over the login sheet: [onDoneClick] once the account exists, [onDismiss] on back. */
@Composable
fun CreateAccountDialog(onDoneClick: () -> Unit, onDismiss: () -> Unit) {
    // usePlatformDefaultWidth is false so the screen can span the full window width. The back
    // arrow uses onDismiss because navController is null here.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        CreateAccountScreen(navController = null, onDismiss = onDismiss, onDoneClick = onDoneClick)
    }
}
