/*
 * Renders a phone verification form whose changing values all come from a VerifyEmailViewModel.
 * Every user action on it goes back to that view model as a UiStateEvent through onEvent. Apart
 * from the scroll position, the screen keeps no state of its own. The view model holds the phone
 * text, its error, the send button's label, enabled and loading flags, and the typed OTP. One-off
 * messages arrive on a separate state flow and appear as toasts rather than in the layout.
 */
package com.alvarix.ui.verify_email

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.alvarix.R
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextField1
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.OTPTextField
import com.alvarix.ui.theme.cyan
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.alvarix.utils.showCustomToast

/**
 * The view model defaults to the Hilt instance for the nearest ViewModelStoreOwner, so callers
 * usually pass only a modifier.
 */
@Composable
fun VerifyCodeScreen(
    modifier: Modifier = Modifier,
    viewModel: VerifyEmailViewModel = hiltViewModel(),
) {
    val phoneTextField = viewModel.phoneNumberField.value
    val uiState = viewModel.uiState.value
    val context = LocalContext.current
    // The constant key starts this collector once when the screen enters composition and cancels
    // it when the screen leaves, so recompositions don't stack up duplicate collectors. Any event
    // other than OnMessage is ignored here.
    LaunchedEffect(key1 = true) {
        viewModel.state.collect {
            when (it) {
                is StateEvent.OnMessage -> {
                    context.showCustomToast(it.message)
                }
                else -> {}
            }
        }
    }
    Scaffold(
        modifier = modifier.background(white),
    ) { paddingValues ->
        Column(
            modifier = modifier
                .padding(paddingValues)
                .fillMaxSize()
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommonTextViewSize24(
                modifier = modifier.padding(bottom = 20.dp),
                text = stringResource(R.string.verify_phone_number),
                fontSize = 20.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Start,
                fontFamily = gilroySemiFont
            )

            CommonTextViewSize16(
                modifier = modifier.padding(bottom = 10.dp),
                text = phoneTextField.label,
                fontWeight = FontWeight.W500,
                color = mateBlack,
                fontFamily = gilroyMediumBoldFont
            )
            // The field shows whatever value the view model holds, and each keystroke is sent back
            // as OnPhoneValueChange. Text typed here appears only after the view model stores it.
            CommonTextField1(
                modifier = modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(
                        color = offWhite,
                        shape = RoundedCornerShape(40.dp)
                    )
                    .padding(vertical = 0.dp),
                placeholder = phoneTextField.placeholder,
                value = phoneTextField.value,
                singleLine = true,
                fontSize = 12.sp,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                shape = RoundedCornerShape(40.dp),
                onValueChange = { viewModel.onEvent(UiStateEvent.OnPhoneValueChange(it)) }
            )
            // The error line takes up space only while the field is flagged, so the controls below
            // move down when validation fails.
            if (phoneTextField.isError) {
                ErrorTextView(text = phoneTextField.error)
            }
            CommonTextViewSize14(
                modifier = modifier
                    .alpha(0.5f)
                    .padding(vertical = 15.dp),
                text = "Verification code sent to your Phone Number.",
                color = mateBlack,
                textAlign = TextAlign.Start
            )
            // Both the label and the enabled flag come from uiState. The view model alone decides
            // when a send or resend is allowed and when to show the spinner through
            // isLoadingSendOtp.
            AppThemeButton(
                modifier = modifier
                    .alpha(1f)
                    .align(Alignment.CenterHorizontally),
                text = uiState.buttonText,
                onClick = { viewModel.onEvent(UiStateEvent.OnSendCodeClick) },
                buttonColors = cyan,
                enable = uiState.isSendAgain,
                isLoading = uiState.isLoadingSendOtp,
            )
            // The value passed to the OTP field's trailing callback is forwarded as OnOtpSubmit.
            // This is the only way a code typed on this screen reaches the view model.
            OTPTextField { viewModel.onEvent(UiStateEvent.OnOtpSubmit(it)) }
            MarginVertical(margin = 30)
            // This button is enabled only when uiState.otp has exactly six characters. With five
            // it stays disabled and with six it becomes active.
            AppThemeButton(
                modifier = modifier
                    .align(Alignment.CenterHorizontally),
                text = "Verify Phone Number",
                onClick = { viewModel.onEvent(UiStateEvent.OnVerifyCodeClick) },
                enable = uiState.otp.length == 6,
                isLoading = uiState.isLoadingVerifyOtp,
            )
        }
    }
}
