/*
 * Shows either a phone or an email verification step, chosen by pageType: the value 2 selects
 * phone and any other value selects email. When the outer screen enters composition, it requests
 * the first code and starts two independent 30-second timers whose flags are handed to the steps.
 * Each step prefills the contact it asks about from shared preferences, then fetches the profile
 * and writes the returned contact details back to preferences. Typed OTP digits are stored on
 * BaseViewModel, while email validation and the email resend widget also use a RegisterViewModel.
 */
package com.alvarix.ui.verify_email

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextFieldVerify
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.OTPTextField
import com.alvarix.ui.common_widget.OtpTimeModel
import com.alvarix.ui.register.RegisterViewModel
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * pageType defaults to 1, which takes the email path. homePage is invoked only from the email
 * step's validation callback.
 */
@Composable
fun VerifyEmailScreen(
    modifier: Modifier,
    baseViewModel: BaseViewModel = hiltViewModel(),
    homePage: () -> Unit = {},
    pageType: Int = 1
) {
    // Both flags start false and are kept with remember, so they survive recomposition. They reset
    // whenever this screen re-enters composition, and the 30-second wait then starts again.
    var clickEnabledEmail by remember { mutableStateOf(false) }
    var clickEnabled by remember { mutableStateOf(false) }
    Scaffold(
        modifier = modifier.background(white)
    )
    { innerPadding ->
        LaunchedEffect(Unit) {
            // Because the key is Unit, the email code is requested once each time the screen
            // enters composition, not on every recomposition.
            if (pageType != 2) baseViewModel.callSendOtpEmail()
        }
        LaunchedEffect(Unit) {
            // Resend becomes available 30 seconds after the code was sent
            launch {
                delay(30.seconds)
                clickEnabledEmail = true
            }
        }
        LaunchedEffect(Unit) {
            // pageType 2 selects phone, matching the branch that picks PhoneVerify below. Any other
            // value gets its email code from the effect above.
            if (pageType == 2) baseViewModel.callSendOtp("phone")
        }
        // This uses the same 30-second delay as the email timer, but its flag goes to the phone
        // step. Both timers run for any pageType, though only one flag is passed to the chosen
        // step.
        LaunchedEffect(Unit) {
            launch {
                delay(30.seconds)
                clickEnabled = true
            }
        }
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            if (pageType == 2) PhoneVerify(
                baseViewModel = baseViewModel,
                modifier = modifier,
                clickEnabled = clickEnabled,
            ) else
                EmailVerify(
                    baseViewModel,
                    modifier,
                    clickEnabledEmail,
                    homePage
                )


        }
    }
}

@Composable
fun PhoneVerify(
    baseViewModel: BaseViewModel,
    modifier: Modifier,
    clickEnabled: Boolean
) {
    // The phone is read straight from preferences during each composition and is not held in
    // state. A phone saved by the profile callback below appears only once this function
    // recomposes for some other reason.
    val phone =
        baseViewModel.pref.getString(
            key = "phone",
            defaultValue = null
        )
    LaunchedEffect(Unit) {
        // When the profile call reports back, a non-null phone is copied into preferences so later
        // visits start prefilled. A null phone leaves the stored value unchanged.
        baseViewModel.callGetProfileApi {

            if (baseViewModel.userProfile.value.data?.phone != null)
                baseViewModel.pref.setPrefStringValue(
                    key = "phone",
                    value = baseViewModel.userProfile.value.data?.phone
                )
        }

    }
    CommonTextViewSize24(
        modifier = modifier.padding(top = 20.dp),
        text = stringResource(R.string.verify_phone_number),
        textSize = 20.sp,
        fontWeightValue = FontWeight.W600
    )
    // With no stored phone, the prompt asks for one and the field shows "Enter Phone Number". With
    // a stored phone, both change to asking the user to confirm that number.
    CommonTextViewSize16(
        modifier = modifier.padding(top = 10.dp),
        text = if (phone == null) {

            "What’s your phone number?"
        } else {

            "Is this your phone number?"
        },
        fontWeight = FontWeight.W500,
        fontFamily = gilroyMediumBoldFont
    )

    CommonTextFieldVerify(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = offWhite,
            ),
        label = if (phone == null) {
            "Enter Phone Number"

        } else {
            "$phone"
        },
        onValueChange = {

        }
    )
    CommonTextViewSize14(
        modifier = modifier.padding(top = 15.dp),
        text = "Verification code sent to your Phone Number.",
        color = mateBlack
    )
    // While the timer runs, the button is disabled and its label carries a fixed " (30)" suffix
    // that does not count down. After that, a click requests a new code through
    // callSendOtp("phone"), and the loader follows isCallSendCodeApi.
    AppThemeButton(
        modifier = modifier
            .fillMaxWidth(),
        text = if (clickEnabled) stringResource(id = R.string.resend) else stringResource(
            id = R.string.resend
        ) + " (30)",
        onClick = {
            baseViewModel.callSendOtp("phone")
        },
        enable = clickEnabled,
        isLoading = baseViewModel.isCallSendCodeApi,
    )
    // Each change in the OTP field is stored in baseViewModel.otp. The trailing completion
    // callback asks callOtpValidationApi to check the code against the verifyPhone url and does
    // nothing afterwards.
    OTPTextField(onValueChange = {
        baseViewModel.otp = it
    }) {
        baseViewModel.callOtpValidationApi(url = "verifyPhone") {

        }
    }
}

@Composable
fun EmailVerify(
    baseViewModel: BaseViewModel,
    modifier: Modifier,
    clickEnabledEmail: Boolean,
    homePage: () -> Unit
) {
    // hiltViewModel returns the RegisterViewModel for the nearest ViewModelStoreOwner, so later
    // compositions reuse the same instance. That instance runs email validation and is passed to
    // OtpTimeModel.
    val model: RegisterViewModel = hiltViewModel()
    // The email is kept in remembered state so the profile callback can replace it and redraw the
    // field. Its first value is whatever preferences held, which may be null.
    var email by remember {
        mutableStateOf<String?>(
            baseViewModel.pref.getString(
                key = "email",
                defaultValue = null
            )
        )
    }
    LaunchedEffect(Unit) {
        // A non-null profile email is saved to preferences and also put into the email state. A
        // non-null phone is saved as well, so a later phone step can start prefilled.
        baseViewModel.callGetProfileApi {

            if (baseViewModel.userProfile.value.data?.email != null)
                baseViewModel.pref.setPrefStringValue(
                    key = "email",
                    value = baseViewModel.userProfile.value.data?.email
                )
            if (baseViewModel.userProfile.value.data?.email != null)
                email = baseViewModel.userProfile.value.data?.email
            if (baseViewModel.userProfile.value.data?.phone != null)
                baseViewModel.pref.setPrefStringValue(
                    key = "phone",
                    value = baseViewModel.userProfile.value.data?.phone
                )


        }
    }

    CommonTextViewSize24(
        modifier = modifier.padding(top = 20.dp),
        text = stringResource(R.string.verify_email),
        textSize = 20.sp,
        fontWeightValue = FontWeight.W600
    )
    CommonTextViewSize16(
        modifier = modifier.padding(top = 10.dp),
        text = "Is this your email ?",
        fontWeight = FontWeight.W500,
        fontFamily = gilroyMediumBoldFont
    )

    // orEmpty keeps a missing email from being shown as the word null.
    CommonTextFieldVerify(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = offWhite,
            ),
        label = email.orEmpty(),
        onValueChange = {

        }
    )
    CommonTextViewSize14(
        modifier = modifier.padding(top = 15.dp),
        text = "Verification code sent to your email.",
        color = mateBlack
    )
    OTPTextField(
        onValueChange = {
            baseViewModel.otp = it
        },
        onCompleteClick = {
            if (baseViewModel.otp.isEmpty()) {
                // An empty OTP leaves the completion callback without sending a request. Any other
                // value goes to RegisterViewModel with register = false, and its onClick callback
                // then calls homePage.
                return@OTPTextField
            }
            model.callOtpValidationApi(
                register = false, onClick = {
                    homePage()
                }
            )

        }
    )
    // The OTP entered through this screen is stored on baseViewModel, but validation above goes
    // through model, which is also the view model handed to this timer widget.
    OtpTimeModel(
        viewModel = model,
        title = "Resend Code",
        otpCallApi = {
            baseViewModel.callSendOtpEmail()
        },
        {
            // This lambda and otpCallApi both request a new email code through baseViewModel.
            // Whichever one OtpTimeModel calls, the resend goes the same way.
            baseViewModel.callSendOtpEmail()
        }
    )
}
