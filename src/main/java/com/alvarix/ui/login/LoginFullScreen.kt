/*
 * Shows a login form inside a modal bottom sheet, with email/password sign-in, an optional Google
 * sign-in and links to the forgot-password and sign-up dialogs. The Sign In button checks that
 * both fields are filled, sets doLogin and calls performLogin. The Google launcher's callback sets
 * doGoogleLogin and calls performSocialLogin. The composable collects the view model's userLogin
 * and socialLogin states and, while the matching flag is set, reacts to LOADING, SUCCESS or ERROR
 * during composition. On a successful, non-blocked login the user is saved to MyPreferences. The
 * site settings then decide whether the verify-email dialog opens or the sheet closes through
 * onDismiss followed by onDialogResult.
 */
package com.alvarix.ui.login

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewForHeader
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.CustomModalBottomSheet
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.ImageViewCommon
import com.alvarix.ui.common_widget.MultiStyleText
import com.alvarix.ui.common_widget.asteriskVisualTransformation
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.create_account.CreateAccountDialog
import com.alvarix.ui.forget_password.ForgetPasswordDialog
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.Red
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.verify_email.VerifyEmailDialog
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.showCustomToast
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.launch
import com.alvarix.utils.ApiStatus as Status

/**
 * The caller's modifier is applied to the card Column and is also chained onto almost every child,
 * so anything passed in repeats on each element. The default sheetState skips the partially
 * expanded state, so the sheet opens fully. onDialogResult runs after a completed login, after
 * verification or after sign-up finishes. The default baseViewModel comes from viewModel(), so it
 * is shared with anything else using the same owner.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginFullScreen(
    modifier: Modifier = Modifier,
    navController: NavController? = null,
    onDialogResult: () -> Unit,
    onDismiss: () -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    baseViewModel: BaseViewModel = viewModel()
) {

    // Remembered so one instance lives across recompositions. It supplies the FCM token, the saved
    // user, the site settings and the login-skipped flag.
    val myPreferences = remember { MyPreferences(MyApp.appContext) }

    // Form text is kept with remember, not rememberSaveable, so it survives recomposition but is
    // lost if the composition is recreated.
    var emailAddress by remember {
        mutableStateOf("")
    }

    // Kept apart from emailAddress so the Google account's email never overwrites what the user
    // typed.
    var socialEmailAddress by remember {
        mutableStateOf("")
    }

    var password by remember {
        mutableStateOf("")
    }

    // Set only by the Sign In click. It drives the red field state and the empty-field messages,
    // and while true it also stops the email login response block at 421 from running.
    var isError by remember {
        mutableStateOf(false)
    }

    // Marks an email login started from this screen. The response block reacts only while it is
    // true, and SUCCESS or ERROR clear it, so each attempt's result is handled once.
    var doLogin by remember {
        mutableStateOf(false)
    }

    var name by remember {
        mutableStateOf("")
    }

    var socialId by remember {
        mutableStateOf("")
    }

    // Set when an accepted Google account is sent to the server. It opens the social response
    // block at 513, and every status except LOADING clears it.
    var doGoogleLogin by remember {
        mutableStateOf(false)
    }

    var doFacebookLogin by remember {
        mutableStateOf(false)
    }

    // While true, the Sign In button shows a spinner instead of its label. Email LOADING sets it
    // and SUCCESS or ERROR clear it.
    var showLoginLoader by remember {
        mutableStateOf(false)
    }

    var showForgotPassword by remember {
        mutableStateOf(false)
    }

    var showVerifyDialog by remember {
        mutableStateOf(false)
    }

    var showSignUpDialog by remember {
        mutableStateOf(false)
    }

    // Flips both the trailing Show/Hide label and the password field's visual transformation.
    var passwordVisible by remember {
        mutableStateOf(false)
    }

    val showSocialLoader by remember {
        mutableStateOf(false)
    }

    val showFacebookLoader by remember {
        mutableStateOf(false)
    }

    var navigateToMain by remember {
        mutableStateOf(false)
    }

    rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Tied to this composition, so coroutines launched from the Google callback are cancelled if
    // the sheet leaves composition.
    val scope = rememberCoroutineScope()

    val isActivityContext = LocalContext.current is Activity

    // Each emission of these view model states recomposes the screen. Their status, data and
    // message fields feed the response blocks further down.
    val loginResponse by baseViewModel.userLogin.collectAsState()
    val socialLoginResponse by baseViewModel.socialLogin.collectAsState()

    // The callback may get a null task, which leaves account null and does nothing. getResult
    // throws ApiException when Google sign-in failed. The catch only prints the stack trace, so
    // the sheet stays open with no message.
    val authResultLauncher = rememberLauncherForActivityResult(contract = AuthResultContract()) { task ->
        try {
            val account = task?.getResult(ApiException::class.java)
            scope.launch {
                // Display name, email and id must all be non-empty; otherwise the account is
                // silently ignored. For example, an account with an email but no display name
                // sends no request.
                if (account != null && account.displayName.toNonNullString() != "" &&
                    account.email.toNonNullString() != "" && account.id.toNonNullString() != ""
                ) {
                    name = account.displayName.toNonNullString()
                    socialEmailAddress = account.email.toNonNullString()
                    socialId = account.id.toNonNullString()
                    // Set before the request is sent, so the observer at 513 is already active
                    // when socialLogin changes.
                    doGoogleLogin = true
                    // The FCM token stored in preferences is sent with the social identity so the
                    // server can link it to the user.
                    baseViewModel.performSocialLogin(
                        name = name,
                        email = socialEmailAddress,
                        fcmToken = myPreferences.getUserFCMToken().toNonNullString(),
                        socialId = socialId
                    )
                }
            }
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    // Forgot Password Dialog
    if (showForgotPassword) {
        // Dismissing only clears the flag; the login sheet stays open underneath.
        ForgetPasswordDialog(onDismissRequest = { showForgotPassword = false })
    }

    // Verify Email Dialog
    if (showVerifyDialog) {
        // Closing this dialog also closes the sheet and reports the result, so a user who needed
        // verification finishes the same way as one who did not. The phone number comes from the
        // user just saved in preferences.
        VerifyEmailDialog(
            onDismiss = {
                showVerifyDialog = false
                onDismiss.invoke()
                onDialogResult.invoke()
            },
            type = 2,
            value = myPreferences.getLoggedInUser()?.phone_number!!,
            baseViewModel = baseViewModel
        )
    }

    // SignUp Dialog
    if (showSignUpDialog) {
        // Done closes the login flow by calling onDialogResult and then onDismiss. A plain dismiss
        // only hides the sign-up dialog.
        CreateAccountDialog(
            onDoneClick = {
                onDialogResult.invoke()
                onDismiss.invoke()
            },
            onDismiss = { showSignUpDialog = false },
        )
    }

    // Runs the navigation helper during composition and then clears the flag, so one setting of
    // the flag navigates once.
    if (navigateToMain) {

        checkPostCodeAndOpenMainActivity(
            myPreferences = myPreferences,
            navController = navController,
            route = NavigationItem.Login.route
        )

        navigateToMain = false
    }

    // The sheet container is transparent with no drag handle and a half-opaque black scrim. The
    // white rounded card inside provides the visible surface.
    CustomModalBottomSheet(
        onDismiss,
        sheetState,
        Tranparent,
        modifier = Modifier,
        dragHandle = null,
        scrimColor = Color.Black.copy(alpha = 0.5f)
    ) {
        // Fills the sheet and pads for the navigation bar and the keyboard. Bottom-center
        // alignment keeps the card pinned to the bottom edge and pushed up above the IME.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding()
                .background(Tranparent, RectangleShape),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Scrolls vertically, so when the keyboard shrinks the space the whole form can still
            // be reached. Only the top corners are rounded so the card sits flush with the bottom.
            Column(
                modifier = modifier
                    .background(White, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                    .wrapContentHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, end = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Cancel records that the user skipped login before closing the sheet. Any
                // successful login later sets the flag back to false.
                CommonTextViewSize14(
                    modifier.padding(top = 20.dp).clickable {
                        myPreferences.login_skipped(true)
                        onDismiss.invoke()
                    },
                    "Cancel",
                    fontWeight = FontWeight(600),
                    color = Red,
                    fontFamily = gilroyMediumBoldFont
                )

                CommonTextViewSize24(
                    modifier.padding(top = 20.dp).padding(horizontal = 16.dp, vertical = 10.dp),
                    "Please sign in or create an account",
                    color = MateBlack,
                    fontFamily = gilroySemiFont
                )

                // ContentScale.Inside only shrinks the image when it is larger than its bounds; it
                // never enlarges it.
                ImageViewCommon(
                    modifier.padding(top = 15.dp),
                    R.drawable.ic_login_,
                    ContentScale.Inside
                )

                // Input Fields
                CommonTextViewForHeader(
                    text = stringResource(R.string.email_address),
                    fontWeight = FontWeight(500),
                    color = colorResource(R.color.black_1C1C1C),
                    fontFamily = gilroyMediumBoldFont
                )

                Spacer(modifier = modifier.padding(top = 10.dp))

                // Email keyboard with a Next action. isError only colors the field; the message
                // below is decided separately.
                CommonTextField(
                    modifier = modifier
                        .fillMaxWidth()
                        .background(OffWhite, RoundedCornerShape(40.dp)),
                    hint = stringResource(R.string.enter_email_address),
                    value = emailAddress,
                    isError = isError,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next
                    ),
                    onValueChange = { emailAddress = it }
                )

                // The message shows only after a failed submit and only while this field is still
                // empty. Typing hides the message, but the field stays marked as an error until
                // the next submit clears isError.
                if (isError && emailAddress.isEmpty()) {
                    ErrorTextView(stringResource(R.string.please_email_address))
                }

                CommonTextViewForHeader(
                    modifier = modifier.padding(top = 24.dp),
                    text = stringResource(R.string.password),
                    color = colorResource(R.color.black_1C1C1C),
                    fontFamily = gilroyMediumBoldFont
                )

                Spacer(modifier = modifier.padding(top = 10.dp))

                // Hidden text goes through asteriskVisualTransformation. That changes only what is
                // drawn; the password state always holds the real characters.
                TextField(
                    value = password,
                    onValueChange = { password = it },
                    modifier = modifier
                        .fillMaxWidth()
                        .background(OffWhite, RoundedCornerShape(40.dp)),
                    textStyle = TextStyle(
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = gilroyMediumBoldFont,
                        letterSpacing = 2.sp
                    ),
                    placeholder = {
                        Text(text = stringResource(R.string.password), modifier = modifier)
                    },
                    trailingIcon = {
                        // Toggles between masked and plain password text
                        Text(
                            text = if (passwordVisible) "Hide" else "Show",
                            modifier = modifier.clickable { passwordVisible = !passwordVisible }
                        )
                    },
                    isError = isError,
                    visualTransformation = if (!passwordVisible) asteriskVisualTransformation() else VisualTransformation.None,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    singleLine = true,
                    shape = RoundedCornerShape(40.dp),
                    colors = TextFieldDefaults.colors(
                        cursorColor = PrimaryColor,
                        focusedContainerColor = OffWhite,
                        unfocusedContainerColor = OffWhite
                    )
                )

                // Same rule as the email message: it needs a failed submit and an empty password.
                if (isError && password.isEmpty()) {
                    ErrorTextView(stringResource(R.string.please_password))
                }

                // Forgot Password
                Text(
                    text = stringResource(R.string.forget_password),
                    modifier = modifier
                        .padding(top = 19.dp)
                        .align(Alignment.CenterHorizontally)
                        .clickable(interactionSource = null, indication = null) {
                            // Opens the forgot-password dialog on top of this sheet; the ripple is
                            // turned off by the null indication.
                            showForgotPassword = true
                        },
                    color = Red,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(500),
                    fontFamily = gilroyMediumBoldFont,
                    textDecoration = TextDecoration.Underline,
                    textAlign = TextAlign.Center
                )

                // Sign In Button
                Button(
                    onClick = {
                        if (emailAddress.isEmpty() || password.isEmpty()) {
                            // Checks only for empty strings, so whitespace counts as input. For
                            // example, a password of " " passes and is sent to the server.
                            isError = true
                        } else {
                            isError = false
                            // doLogin is set before performLogin so the response block is active
                            // for the states that follow. isError is cleared first because that
                            // block also needs it false.
                            doLogin = true
                            baseViewModel.performLogin(
                                emailAddress,
                                password,
                                myPreferences.getUserFCMToken().toNonNullString()
                            )
                        }
                    },
                    modifier = modifier
                        .padding(top = 20.dp)
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(PrimaryColor, RoundedCornerShape(40.dp))
                ) {
                    // The button stays clickable while the spinner shows, so another tap sends
                    // another performLogin.
                    if (showLoginLoader) {
                        CircularProgressIndicator(modifier = modifier.size(24.dp), color = White)
                    } else {
                        Text(text = "Sign In", color = White, modifier = modifier)
                    }
                }

                // Evaluated on every recomposition, not once per emission. LOADING only turns on
                // the spinner, while SUCCESS and ERROR clear doLogin so the same response is not
                // handled again.
                if (!isError && doLogin && loginResponse != null) {
                    when (loginResponse?.status) {
                        Status.LOADING -> {
                            showLoginLoader = true
                        }

                        Status.SUCCESS -> {
                            showLoginLoader = false
                            doLogin = false
                            // Set as soon as the server reports success, before the
                            // blocked-account check.
                            myPreferences.login_skipped(false)
                            // A SUCCESS with null data stops the spinner and ends the attempt, but
                            // the sheet stays open and no message appears.
                            if (loginResponse?.data != null) {
                                // Only a deleted_status equal to "N", ignoring case, counts as
                                // active. Any other value, including null, shows the blocked
                                // toast, saves no user and keeps the sheet open.
                                if (loginResponse?.data?.deleted_status.equals("N", true)) {
                                    myPreferences.saveLoggedInUser(loginResponse?.data)
                                    // Verification is needed only when signup_verify is exactly
                                    // "1" (case-sensitive) and the saved user's phone_verify
                                    // equals "false" ignoring case. For example, "1" with "FALSE"
                                    // opens the dialog, while "1" with a null phone_verify closes
                                    // the sheet directly.
                                    if (myPreferences.getSiteSetting()?.signup_verify.equals("1", false)) {
                                        if (myPreferences.getLoggedInUser()?.phone_verify.equals("false", true)) {
                                            showVerifyDialog = true
                                        } else {
                                            onDismiss.invoke()
                                            onDialogResult.invoke()
                                        }
                                    } else {
                                        onDismiss.invoke()
                                        onDialogResult.invoke()
                                    }
                                } else {
                                    LocalContext.current.showCustomToast(
                                        "Sorry, this account is blocked, Please login with another account"
                                    )
                                }
                            }
                        }

                        // Shows the server's message and resets both flags, so the user can edit
                        // the fields and submit again.
                        Status.ERROR -> {
                            LocalContext.current.showCustomToast(loginResponse?.message.toNonNullString())
                            showLoginLoader = false
                            doLogin = false
                        }

                        else -> {}
                    }
                }

                Row(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(start = 27.dp, top = 25.dp, end = 27.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With weights 1, 0.3 and 1, each divider gets 1/2.3 of the row's inner width
                    // and the "or" label gets 0.3/2.3. For a 230 dp inner width that is 100, 30
                    // and 100 dp.
                    HorizontalDivider(
                        modifier = modifier.weight(1f, true),
                        thickness = 0.5.dp,
                        color = Grey
                    )
                    Text(
                        text = stringResource(R.string.or),
                        modifier = modifier.weight(0.3f, true).alpha(0.5f),
                        color = MateBlack,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = gilroyNormalFont,
                        textAlign = TextAlign.Center
                    )
                    HorizontalDivider(
                        modifier = modifier.weight(1f, true),
                        thickness = 0.5.dp,
                        color = Grey
                    )
                }

                // Social Button
                Row(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(start = 27.dp, top = 25.dp, end = 27.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The Google button appears only when site settings are stored and
                    // google_login equals "y" ignoring case; otherwise the row is empty.
                    if (myPreferences.getSiteSetting() != null) {
                        val siteSetting = myPreferences.getSiteSetting()
                        if (siteSetting!!.google_login.equals("y", true)) {
                            Image(
                                painter = painterResource(R.drawable.ic_google),
                                contentDescription = "",
                                modifier = modifier.clickable(interactionSource = null, indication = null) {
                                    // Starts the custom auth contract. Its result comes back
                                    // through the callback registered at 186, not here.
                                    authResultLauncher.launch(1)
                                }
                            )
                        }
                    }
                }

                // Handles social login responses while a social flag is set. LOADING does nothing,
                // so this path shows no spinner.
                if ((doGoogleLogin || doFacebookLogin) && socialLoginResponse != null) {
                    when (socialLoginResponse?.status) {
                        Status.LOADING -> {}

                        // SUCCESS also clears the email flags, so an email attempt still pending
                        // is no longer tracked.
                        Status.SUCCESS -> {
                            doGoogleLogin = false
                            showLoginLoader = false
                            doLogin = false
                            if (socialLoginResponse?.data != null) {
                                // Unlike the email path, the skipped flag is cleared only when
                                // data is present. The active-account check and verification
                                // choice that follow match the email path.
                                myPreferences.login_skipped(false)
                                if (socialLoginResponse?.data?.deleted_status.equals("N", true)) {
                                    myPreferences.saveLoggedInUser(socialLoginResponse?.data)
                                    if (myPreferences.getSiteSetting()?.signup_verify.equals("1", false)) {
                                        if (myPreferences.getLoggedInUser()?.phone_verify.equals("false", true)) {
                                            showVerifyDialog = true
                                        } else {
                                            onDismiss.invoke()
                                            onDialogResult.invoke()
                                        }
                                    } else {
                                        onDismiss.invoke()
                                        onDialogResult.invoke()
                                    }
                                } else {
                                    LocalContext.current.showCustomToast(
                                        "Sorry, this account is blocked, Please login with another account"
                                    )
                                }
                            }
                        }

                        // Shows the server message and clears doGoogleLogin, which stops the block
                        // until another Google sign-in.
                        Status.ERROR -> {
                            LocalContext.current.showCustomToast(socialLoginResponse?.message.toNonNullString())
                            doGoogleLogin = false
                        }

                        else -> {
                            // Any other status also clears the flag, so observation ends without a
                            // message.
                            doGoogleLogin = false
                        }
                    }
                }

                // New User Section
                MultiStyleText(
                    modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 30.dp, bottom = 20.dp)
                        .clickable(interactionSource = null, indication = null) {
                            // The whole two-part text, grey prompt plus colored sign-up word
                            // joined by a space, opens the sign-up dialog over this sheet.
                            showSignUpDialog = true
                        },
                    stringResource(R.string.don_have_an_account),
                    colorResource(R.color.black_1C1C1C).copy(alpha = 0.5f),
                    " " + stringResource(R.string.sign_up),
                    PrimaryColor,
                    fontFamily = gilroyNormalFont
                )

                // Uses a fresh Modifier instead of the caller's, so the bottom gap is exactly 20
                // dp whatever modifier was passed in.
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}
