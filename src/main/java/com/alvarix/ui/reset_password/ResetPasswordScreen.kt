/*
 * Sets a new password at the end of the forgot-password flow. Submit checks the two fields, then
 * calls the view model's changePassword for userId with an empty current password, and the screen
 * watches the LiveData that call posts to during composition. The doReset flag links these steps:
 * it marks the request as pending, makes the button spin, and gates the reaction to the response
 * so that it runs once. PasswordTextField is the shared masked input with its own show/hide
 * toggle, and ChangePasswordDialog uses it as well.
 */
package com.alvarix.ui.reset_password

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.asteriskVisualTransformation
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.showCustomToast

/** Last forgot-password step: sets a new password for [userId], then returns to the login (or, [fromBasket], to the page before the forgot-password screen). */
@Composable
fun ResetPasswordScreen(
    navController: NavController,
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel = hiltViewModel(),
    userId: String,
    fromBasket: Boolean = false
) {
    var password by remember { mutableStateOf("") }
    var confirmPassword by remember { mutableStateOf("") }
    var isError by remember { mutableStateOf(false) }
    // True from a valid Submit until a success or error arrives. It drives the button's loading
    // spinner and keeps the screen from reacting to a response held before the request.
    var doReset by remember { mutableStateOf(false) }
    val changePasswordObserver by baseViewModel.changePassword.observeAsState()
    val context = LocalContext.current

    // Any status other than success or error leaves doReset set, so the button keeps loading until
    // the outcome arrives.
    if (doReset && changePasswordObserver != null) {
        when (changePasswordObserver?.status) {
            ApiStatus.SUCCESS -> {
                doReset = false
                context.showCustomToast("Password changed successfully")
                // When the user came from the basket, the forgot-password destination, matched by
                // its route pattern, is popped inclusively so the user lands on the page that
                // opened it. Otherwise everything above Login is popped and Login stays on top.
                if (fromBasket) navController.popBackStack(NavigationItem.FORGETPASSWORD.route + "/{fromBasket}", true)
                else navController.popBackStack(NavigationItem.Login.route, false)
            }

            ApiStatus.ERROR -> {
                // Clearing doReset stops the spinner and lets the user submit again after the
                // toast.
                doReset = false
                context.showCustomToast(changePasswordObserver?.message.toNonNullString())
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
            title = "Reset Password",
            onBackClick = { navController.popBackStack() },
            fontSize = 24.sp
        )
        PasswordTextField(
            modifier = modifier.padding(top = 40.dp),
            hint = "New password",
            value = password,
            isError = isError,
            onValueChange = { password = it }
        )
        // Only Submit sets isError, so these messages appear after a failed press. They follow the
        // current text and vanish as the user fixes it, while both fields stay outlined red until
        // the next press.
        if (isError && password.isEmpty()) {
            ErrorTextView(stringResource(R.string.please_password))
        }
        PasswordTextField(
            modifier = modifier.padding(top = 20.dp),
            hint = "Confirm password",
            value = confirmPassword,
            isError = isError,
            onValueChange = { confirmPassword = it }
        )
        if (isError && password != confirmPassword) {
            ErrorTextView("Passwords do not match")
        }
        AppThemeButton(
            onClick = {
                isError = password.isEmpty() || password != confirmPassword
                if (!isError) {
                    doReset = true
                    // The current password goes as an empty string; ChangePasswordDialog passes
                    // the user's entry in this place instead.
                    baseViewModel.changePassword(userId, password, "")
                }
            },
            text = stringResource(R.string.submit),
            modifier = modifier
                .padding(top = 32.dp)
                .fillMaxWidth(),
            fontSize = 16.sp,
            isLoading = doReset
        )
    }
}

/** Password input with the show/hide toggle, in the login screen's style. */
@Composable
fun PasswordTextField(
    modifier: Modifier = Modifier,
    hint: String,
    value: String,
    isError: Boolean = false,
    onValueChange: (String) -> Unit
) {
    // Each field remembers its own visibility, starting hidden, so the new and confirm fields
    // toggle independently. The icon flips it, and the transformation masks the text with
    // asterisks while it is hidden.
    var passwordVisible by remember { mutableStateOf(false) }
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .background(offWhite, RoundedCornerShape(40.dp)),
        textStyle = TextStyle(fontSize = 14.sp, fontFamily = gilroyMediumBoldFont, letterSpacing = 2.sp),
        placeholder = {
            Text(
                text = hint,
                modifier = Modifier.alpha(0.5f),
                color = mateBlack,
                fontSize = 14.sp,
                fontFamily = gilroyNormalFont
            )
        },
        trailingIcon = {
            Image(
                painter = painterResource(if (passwordVisible) R.drawable.ic_show_password else R.drawable.ic_hide_password),
                contentDescription = "",
                modifier = Modifier.clickable { passwordVisible = !passwordVisible }
            )
        },
        isError = isError,
        visualTransformation = if (!passwordVisible) asteriskVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        singleLine = true,
        shape = RoundedCornerShape(40.dp),
        colors = TextFieldDefaults.colors(
            focusedIndicatorColor = primaryColor,
            unfocusedIndicatorColor = offWhite
        )
    )
}
