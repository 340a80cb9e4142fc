/*
 * Runs a verification screen where a signed-in user confirms a phone number, an email address or
 * both with six-digit codes. Which of these it shows depends on the site's signup verify type and
 * the stored user's verify flags. Boolean state flags act as request triggers: setting one
 * composes a block at the end of the Scaffold, which launches a view-model call once and reads the
 * matching StateFlow until a terminal status clears the flag. A phone code is sent only after a
 * profile update saves the number, while an email code is sent directly. Each successful code
 * check saves the returned user and bumps a counter; at 2 the screen navigates on and clears the
 * back stack.
 */
package com.alvarix.ui.verify_email

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.User
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextField1
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.OTPTextField
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.Cyan
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.Red
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.keyboardController
import com.alvarix.utils.showCustomToast
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.alvarix.utils.ApiStatus as Status

@Composable
fun VerifyCode() {
}

/**
 * Holds all screen state in remembered variables and reads the user and site settings from the
 * global preferences on every recomposition, so the saved user decides which sections are shown.
 */
@Composable
fun VerifyEmailScreen(
    navController: NavController? = null,
    modifier: Modifier = Modifier,
    pageType: Int = 0,
    phoneNumber: String,
    isFromScreen: String,
    baseViewModel: BaseViewModel = viewModel<BaseViewModel>()
) {
    val myPreferences = MyApp.ourInstance.myPreferences
    // Only arrivals from "create_account" get a custom back handler; any other value keeps the
    // default back behaviour.
    if (isFromScreen.toNonNullString() == "create_account") {
        BackHandler {
            Log.e("VerifyEmailScreen", "BackHandler ")
            // Clears the stored session before popping, the same order the "Back to Sign in" link
            // uses.
            myPreferences.logout()
            navController?.popBackStack()
        }
    }
    var isError by remember { mutableStateOf(false) }
    var isEmailError by remember { mutableStateOf(false) }
    var isCodeError by remember { mutableStateOf(false) }
    // Starts from the stored user's username, or an empty string when there is no user.
    var emailText by remember { mutableStateOf(myPreferences.loggedInUser?.username.toNonNullString()) }
    var phoneText by remember { mutableStateOf(phoneNumber) }
    var verificationCode by remember { mutableStateOf("") }
    var verificationCodeEmail by remember { mutableStateOf("") }
    var isEnableEmailButton by remember { mutableStateOf(false) }
    var isEnablePhoneButton by remember { mutableStateOf(false) }
    // These two flags are triggers: while one is true, its block below the Column stays composed
    // and runs its request; every terminal status resets it.
    var sendOtp by remember { mutableStateOf(false) }
    var sendEmailOtp by remember { mutableStateOf(false) }
    // While true, callUpdateUserProfile is composed with the typed number, and its non-null result
    // sets sendOtp, so the phone send follows a saved number.
    var updatePhoneNumber by remember { mutableStateOf(false) }
    // Both verify buttons share this flag, so both show loading while either check is in flight
    // and a single response block handles both types.
    var callVerifyOtp by remember { mutableStateOf(false) }
    var callVerifyOtpEmail by remember { mutableStateOf(false) }
    // False while a send is pending and, after success, until the 30 second re-enable coroutine
    // runs; the flips also restart the countdown effects.
    var clickEnabled by remember { mutableStateOf(true) }
    var clickEnabledEmail by remember { mutableStateOf(true) }
    var openNextScreen by remember { mutableStateOf(false) }
    // Selects the red label text in labelMessage; the handlers in this function only ever set it
    // to false.
    var showError by remember { mutableStateOf(false) }
    var isVerifiedPhone by remember { mutableStateOf(false) }
    var isVerifiedEmail by remember { mutableStateOf(false) }
    // collectAsState yields the latest value held by each view-model flow, which may be an answer
    // to an earlier request; the send blocks compare against a snapshot for that reason.
    val sendVerifyOtp by baseViewModel.sendOtpApi.collectAsState()
    val sendVerifyOtpEmail by baseViewModel.sendOtpApiEmail.collectAsState()
    val focusRequester = remember { FocusRequester() }
    // One flow carries the result for both phone and email checks; verificationType tells them
    // apart.
    val verifyCodeResponse by baseViewModel.verifyForgotPasswordCode.collectAsState()
    val keyboardController = keyboardController()
    // Seconds shown on the disabled send buttons; each restart of a countdown effect resets it to
    // 30.
    var timeLeft by remember { mutableIntStateOf(30) }
    var timeLeftEmail by remember { mutableIntStateOf(30) }
    // Defaults to true when the site setting or its verify type is missing.
    val isBothVerifyType =
        myPreferences.siteSetting?.signup_verify_type?.equals("both", ignoreCase = true) ?: true
    var isFirstTime by remember { mutableStateOf(true) }
    // Both flags must read "false" ignoring case; a missing user makes this false. Example: verify
    // type "both" and both flags "false" start the counter at 0, so two successes are needed; any
    // other case starts at 1, so one success reaches 2.
    val isBothNotVerified =
        myPreferences.loggedInUser?.phone_verify.equals("false", true) &&
                myPreferences.loggedInUser?.email_verify.equals("false", true)
    // Number of completed verifications; the next screen opens once it reaches 2
    var fromVerifyType by remember { mutableIntStateOf(if (isBothVerifyType && isBothNotVerified) 0 else 1) }
    // 1 = phone, 2 = email
    var verificationType by remember { mutableIntStateOf(0) }

    // Sets the shared flag before calling so the response block starts reading verifyCodeResponse,
    // and records the type for its SUCCESS branch. The user id is turned into a string, and the
    // code is passed in two argument positions.
    fun executeVerifyOtp(code: String, type: String) {
        callVerifyOtp = true
        verificationType = if (type == "phone") 1 else if (type == "email") 2 else 0
        baseViewModel.verifyForgotPasswordCode(myPreferences.loggedInUser?.id.toString(), type, code, code)
    }

    // Runs once on first composition and sends a code on each channel that has a value and still
    // needs verification; this phone send skips the profile update.
    LaunchedEffect(Unit) {
        sendOtp = phoneText.toNonNullString() != "" && isMobileNumberNotVerified()
        sendEmailOtp = emailText.toNonNullString() != "" && isEmailNotVerified()
        isFirstTime = false
    }
    // Focus is requested first, and the keyboard is shown 300 ms later.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
        delay(300L)
        keyboardController?.show()
    }
    // The key is a Boolean, so this restarts each time clickEnabled flips either way, then counts
    // 30 down to 0 at one per second. It never re-enables the phone button; the SUCCESS coroutine
    // and the ERROR and other branches do that.
    LaunchedEffect(!clickEnabled) {
        timeLeft = 30
        while (timeLeft > 0) {
            delay(1000L)
            timeLeft -= 1
        }
    }
    // Same countdown for email, but reaching 0 also re-enables the email button, which is the only
    // re-enable after an email send error.
    LaunchedEffect(!clickEnabledEmail) {
        timeLeftEmail = 30
        while (timeLeftEmail > 0) {
            delay(1000L)
            timeLeftEmail -= 1
        }
        if (timeLeftEmail == 0) {
            clickEnabledEmail = true
        }
    }
    val scope = rememberCoroutineScope()
    // Priority is showError first, then pageType 2 for the phone wording, else the email wording.
    val labelMessage = if (showError) {
        stringResource(R.string.it_seems_you_have_changed_mobile_number_after_otp_sent_please_send_otp_again_to_verify)
    } else if (pageType == 2) {
        stringResource(R.string.a_verification_code_has_been_sent_to_this_phone_number)
    } else {
        stringResource(R.string.a_verification_code_has_been_sent_to_this_email)
    }
    // Navigation happens during composition, so the flag is cleared first to keep the next
    // recomposition from navigating again. popUpTo(0) removes the whole back stack. The target is
    // the tutorial if the intro was not skipped, else the postcode instruction if no postcode is
    // stored, else the homepage.
    if (openNextScreen) {
        openNextScreen = false
        if (!myPreferences.isIntroSkipped()) {
            navController?.navigate(NavigationItem.APP_TUTORIAL.route) {
                popUpTo(0)
            }
        } else if (myPreferences.currentPostcode == null) {
            navController?.navigate(NavigationItem.POST_CODE_INSTRUCTION.route) {
                popUpTo(0)
            }
        } else {
            navController?.navigate(NavigationItem.HOMEPAGE.route) {
                popUpTo(0)
            }
        }
    }
    val context = LocalContext.current
    Scaffold(
        modifier = modifier.background(White)
    ) { paddingValues ->
        Column(
            modifier = modifier
                .padding(paddingValues)
                .fillMaxSize()
                .padding(20.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Evaluated on every recomposition. With nothing left to verify and a phone value
            // present, the flag follows the first two characters: "0123…" gives true, "0712…"
            // false, and a one-character "0" false.
            if (!isEmailNotVerified() && !isMobileNumberNotVerified() && phoneText.toNonNullString() != "") {
                openNextScreen = phoneText.take(2) == "01"
            }
            // Shown only while the stored user's phone flag is "false" under a "phone" or "both"
            // verify type.
            if (isMobileNumberNotVerified()) {
                Column {
                    CommonTextViewSize24(
                        text = stringResource(R.string.verify_phone_number),
                        fontSize = 20.sp,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Start,
                        fontFamily = gilroySemiFont
                    )
                    MarginVertical(20)
                    CommonTextViewSize16(
                        text = stringResource(R.string.phone_number),
                        fontWeight = FontWeight(500),
                        color = MateBlack,
                        fontFamily = gilroyMediumBoldFont
                    )
                    MarginVertical(10)
                    // The keyboard type is Phone only for pageType 2; other page types get the
                    // email keyboard.
                    CommonTextField1(
                        modifier = modifier
                            .fillMaxWidth(1f)
                            .wrapContentHeight()
                            .background(OffWhite, RoundedCornerShape(40.dp))
                            .padding(vertical = 0.dp),
                        placeholder = stringResource(R.string.enter_phone_number),
                        value = phoneText,
                        singleLine = true,
                        fontSize = 12.sp,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = if (pageType == 2) KeyboardType.Phone else KeyboardType.Email
                        ),
                        shape = RoundedCornerShape(40.dp),
                        onValueChange = { phoneText = it }
                    )
                    // isError is set only by the send button, so these messages appear after a
                    // send attempt.
                    if (isError && phoneText.isEmpty()) {
                        ErrorTextView(stringResource(R.string.enter_phone_number))
                    }
                    // The message covers lengths outside 8..13, while isError itself comes from
                    // the onClick check below.
                    if (isError && pageType == 2 && phoneText.isNotEmpty() && (phoneText.length < 8 || phoneText.length > 13)) {
                        ErrorTextView(stringResource(R.string.please_enter_valid_mobile_number))
                    }
                    MarginVertical(10)
                    if (isEnablePhoneButton) {
                        CommonTextViewSize14(
                            modifier = modifier.alpha(0.5f),
                            text = labelMessage,
                            color = if (showError) Red else MateBlack
                        )
                    }
                    MarginVertical(10)
                    // Validates, then starts the profile update rather than the send; a press
                    // while clickEnabled is false changes only isError.
                    AppThemeButton(
                        onClick = {
                            isError = phoneText.isEmpty() || (pageType == 2 && phoneText.length < 8)
                            if (!isError && clickEnabled) {
                                showError = false
                                verificationCode = ""
                                updatePhoneNumber = true
                            }
                        },
                        text = if (clickEnabled) stringResource(R.string.send_code) else "Send again in $timeLeft seconds",
                        modifier = modifier
                            .alpha(1f)
                            .align(Alignment.CenterHorizontally)
                            .clickable(enabled = clickEnabled) {},
                        buttonColors = Cyan,
                        isLoading = sendOtp || updatePhoneNumber,
                        enable = clickEnabled
                    )
                    // Reaching six characters submits at once; the verify button below lets the
                    // same code be resent.
                    OTPTextField(focusRequester = focusRequester) { code ->
                        verificationCode = code
                        if (code.length == 6) {
                            executeVerifyOtp(code, "phone")
                        }
                    }
                    MarginVertical(30)
                    // Enabled only for a six-character code, and a press does nothing once the
                    // phone is verified.
                    AppThemeButton(
                        onClick = {
                            if (!isVerifiedPhone) {
                                executeVerifyOtp(verificationCode, "phone")
                            }
                        },
                        text = if (isVerifiedPhone) "Verified Phone" else "Verify Phone Number",
                        modifier = modifier.align(Alignment.CenterHorizontally),
                        isLoading = callVerifyOtp,
                        enable = verificationCode.length == 6
                    )
                    MarginVertical(10)
                }
            }
            // Shown only while the stored user's email flag is "false" under a "mail" or "both"
            // verify type.
            if (isEmailNotVerified()) {
                Column {
                    CommonTextViewSize24(
                        text = stringResource(R.string.email),
                        fontSize = 20.sp,
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Start,
                        fontFamily = gilroySemiFont
                    )
                    MarginVertical(20)
                    CommonTextViewSize16(
                        text = stringResource(R.string.email),
                        fontWeight = FontWeight(500),
                        color = MateBlack,
                        fontFamily = gilroyMediumBoldFont
                    )
                    MarginVertical(10)
                    CommonTextField1(
                        modifier = modifier
                            .fillMaxWidth(1f)
                            .wrapContentHeight()
                            .background(OffWhite, RoundedCornerShape(40.dp))
                            .padding(vertical = 0.dp),
                        placeholder = stringResource(R.string.enter_email),
                        value = emailText,
                        singleLine = true,
                        fontSize = 12.sp,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        shape = RoundedCornerShape(40.dp),
                        onValueChange = { emailText = it }
                    )
                    // isEmailError is set only by the email send button, so this appears after a
                    // send attempt.
                    if (isEmailError && emailText.isEmpty()) {
                        ErrorTextView(stringResource(R.string.enter_email))
                    }
                    MarginVertical(10)
                    if (isEnableEmailButton) {
                        CommonTextViewSize14(
                            modifier = modifier.alpha(0.5f),
                            text = stringResource(R.string.a_verification_code_has_been_sent_to_this_email),
                            color = MateBlack
                        )
                    }
                    MarginVertical(10)
                    // The email send sets its trigger directly, with no profile update first.
                    AppThemeButton(
                        onClick = {
                            isEmailError = emailText.isEmpty()
                            if (!isEmailError && clickEnabledEmail) {
                                verificationCodeEmail = ""
                                sendEmailOtp = true
                            }
                        },
                        text = if (clickEnabledEmail) stringResource(R.string.send_code) else "Send again in $timeLeftEmail seconds",
                        modifier = modifier
                            .alpha(1f)
                            .align(Alignment.CenterHorizontally)
                            .clickable(enabled = clickEnabledEmail) {},
                        buttonColors = Cyan,
                        isLoading = sendEmailOtp,
                        enable = clickEnabledEmail
                    )
                    // This field passes the same focusRequester as the phone field. Reaching six
                    // characters submits the email code.
                    OTPTextField(focusRequester = focusRequester) { code ->
                        verificationCodeEmail = code
                        if (code.length == 6) {
                            executeVerifyOtp(code, "email")
                        }
                    }
                    MarginVertical(30)
                    // Enabled only for a six-character email code, and a press does nothing once
                    // the email is verified.
                    AppThemeButton(
                        onClick = {
                            if (!isVerifiedEmail) {
                                executeVerifyOtp(verificationCodeEmail, "email")
                            }
                        },
                        text = if (isVerifiedEmail) "Verified Email" else "Verify Email Address",
                        modifier = modifier.align(Alignment.CenterHorizontally),
                        isLoading = callVerifyOtp,
                        enable = verificationCodeEmail.length == 6
                    )
                    MarginVertical(10)
                }
            }
            MarginVertical(50)
            CommonTextViewSize16(
                modifier = modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(16.dp)
                    .clickable {
                        // Drops the stored session before returning, whatever screen this was
                        // opened from.
                        myPreferences.logout()
                        navController?.popBackStack()
                    },
                text = "Back to Sign in",
                color = PrimaryColor,
                fontFamily = gilroySemiFont,
                textDecoration = TextDecoration.Underline
            )
        }
        // This block stays in composition only while sendEmailOtp is true. The LaunchedEffect
        // fires the request once each time the block enters. Every terminal status clears
        // sendEmailOtp, which removes the block. An answer held from an earlier send is passed over.
        if (!isEmailError && sendEmailOtp) {
            val initialSendVerifyOtpEmail = remember { sendVerifyOtpEmail }
            // The key is sendEmailOtp, which is always true while this block is composed, so the
            // request fires once per entry into composition.
            LaunchedEffect(sendEmailOtp) {
                baseViewModel.callSendOtpApiEmail()
            }
            // Disabling here flips the email countdown key, so the 30 second count starts when the
            // send does.
            clickEnabledEmail = false
            if (sendVerifyOtpEmail != null && sendVerifyOtpEmail !== initialSendVerifyOtpEmail) {
                when (sendVerifyOtpEmail?.status) {
                    Status.LOADING -> {
                    }

                    // Clearing sendEmailOtp removes this block on the next recomposition. The
                    // re-enable runs 30000 ms later in the screen scope, independent of the
                    // countdown effect.
                    Status.SUCCESS -> {
                        isEnableEmailButton = true
                        sendEmailOtp = false
                        verificationCodeEmail = ""
                        scope.launch {
                            delay(30000L)
                            clickEnabledEmail = true
                        }
                        LocalContext.current.showCustomToast(stringResource(R.string.otp_send_successfully))
                    }

                    // The email button stays disabled here until the countdown effect reaches 0.
                    Status.ERROR -> {
                        sendEmailOtp = false
                        LocalContext.current.showCustomToast(sendVerifyOtpEmail?.message.toNonNullString())
                    }

                    else -> {
                        sendEmailOtp = false
                    }
                }
            }
        }
        // Mirrors the email block, passing pageType to the send call.
        if (!isError && sendOtp) {
            val initialSendVerifyOtp = remember { sendVerifyOtp }
            LaunchedEffect(sendOtp) {
                baseViewModel.callSendOtpApi(pageType)
            }
            // Disabling here restarts the phone countdown through its effect key.
            clickEnabled = false
            if (sendVerifyOtp != null && sendVerifyOtp !== initialSendVerifyOtp) {
                when (sendVerifyOtp?.status) {
                    Status.LOADING -> {
                    }

                    Status.SUCCESS -> {
                        isEnablePhoneButton = true
                        sendOtp = false
                        showError = false
                        verificationCode = ""
                        scope.launch {
                            delay(30000L)
                            clickEnabled = true
                        }
                        LocalContext.current.showCustomToast(stringResource(R.string.otp_send_successfully))
                    }

                    // Unlike the email error branch, the phone button is re-enabled at once.
                    Status.ERROR -> {
                        sendOtp = false
                        clickEnabled = true
                        LocalContext.current.showCustomToast(sendVerifyOtp?.message.toNonNullString())
                    }

                    else -> {
                        sendOtp = false
                        clickEnabled = true
                    }
                }
            }
        }
        // A fresh map is built on each recomposition, but callUpdateUserProfile launches once per
        // entry, using the map from its first composition.
        if (updatePhoneNumber) {
            val params = HashMap<String, String>()
            params["phone_number"] = phoneText
            // Clearing the flag first removes the update block; only a non-null user goes on to
            // trigger the phone send.
            callUpdateUserProfile(params, baseViewModel, { user ->
                updatePhoneNumber = false
                if (user != null) {
                    sendOtp = true
                }
            }, myPreferences)
        }
        // The response is evaluated whenever the shared flag is set. There is no snapshot here, so
        // the current flow value is read as the answer.
        if (callVerifyOtp && verifyCodeResponse != null) {
            when (verifyCodeResponse?.status) {
                Status.LOADING -> {
                }

                Status.SUCCESS -> {
                    if (verifyCodeResponse?.data != null) {
                        // Only types 1 and 2 mark a channel as verified and clear the flag.
                        if (verificationType == 1) {
                            isVerifiedPhone = true
                            callVerifyOtp = false
                        } else if (verificationType == 2) {
                            isVerifiedEmail = true
                            callVerifyOtp = false
                            callVerifyOtpEmail = false
                        }
                        // Example: starting at 0, a phone success gives 1 and an email success
                        // then gives 2 and navigation; starting at 1, a single success gives 2.
                        fromVerifyType += 1
                        // Saving the returned user means the two verification checks read its
                        // flags on the next recomposition.
                        myPreferences.saveLoggedInUser(verifyCodeResponse?.data)
                        if (fromVerifyType == 2) {
                            openNextScreen = true
                            callVerifyOtp = false
                            openNextScreen = true
                        }
                    }
                }

                // Clearing the flag stops this block from reading the flow until the next check is
                // submitted.
                Status.ERROR -> {
                    callVerifyOtp = false
                    LocalContext.current.showCustomToast(verifyCodeResponse?.message.toNonNullString())
                }

                else -> {
                    callVerifyOtp = false
                }
            }
        }
    }
}

/**
 * Launches the profile update once each time it enters composition. The caller keeps it composed
 * only while its flag is set, so clearing the flag in onApiResult allows a later call to start a
 * new request. SUCCESS stores the returned user before reporting it; ERROR and any other status
 * report null. An answer already held when this entered composition belongs to an earlier
 * request and is not reported.
 */
@Composable
fun callUpdateUserProfile(
    params: HashMap<String, String>,
    baseViewModel: BaseViewModel,
    onApiResult: (User?) -> Unit,
    myPreferences: MyPreferences
) {
    // The flow is read on every recomposition while the caller keeps this composed.
    val updateProfile by baseViewModel.updateProfile.collectAsState()
    val initialUpdateProfile = remember { updateProfile }
    // The Unit key ties the request to the params from the first composition; later maps passed in
    // are not sent.
    LaunchedEffect(Unit) {
        baseViewModel.callUpdateProfile(params)
    }
    if (updateProfile != null && updateProfile !== initialUpdateProfile) {
        when (updateProfile?.status) {
            Status.LOADING -> {
            }

            Status.SUCCESS -> {
                myPreferences.saveLoggedInUser(updateProfile?.data)
                onApiResult.invoke(updateProfile?.data)
            }

            Status.ERROR -> {
                onApiResult.invoke(null)
                LocalContext.current.showCustomToast(updateProfile?.message.toNonNullString())
            }

            else -> {
                onApiResult.invoke(null)
            }
        }
    }
}

/**
 * True when the verify type is "mail" or "both" and the user's email_verify is "false", all
 * ignoring case. A missing setting or user, or a flag such as "0", gives false; for example, type
 * "BOTH" with flag "False" gives true.
 */
fun isEmailNotVerified(): Boolean {
    val myPreferences = MyApp.ourInstance.myPreferences
    if (myPreferences.siteSetting?.signup_verify_type?.toNonNullString().equals("mail", true) &&
        myPreferences.loggedInUser?.email_verify.equals("false", true)
    ) {
        return true
    }
    if (myPreferences.siteSetting?.signup_verify_type?.toNonNullString().equals("both", true) &&
        myPreferences.loggedInUser?.email_verify.equals("false", true)
    ) {
        return true
    }
    return false
}

/**
 * Same rule as the email check, with "phone" in place of "mail" and phone_verify as the flag;
 * "both" counts for both checks.
 */
fun isMobileNumberNotVerified(): Boolean {
    val myPreferences = MyApp.ourInstance.myPreferences
    if (myPreferences.siteSetting?.signup_verify_type?.toNonNullString().equals("phone", true) &&
        myPreferences.loggedInUser?.phone_verify.equals("false", true)
    ) {
        return true
    }
    if (myPreferences.siteSetting?.signup_verify_type?.toNonNullString().equals("both", true) &&
        myPreferences.loggedInUser?.phone_verify.equals("false", true)
    ) {
        return true
    }
    return false
}
