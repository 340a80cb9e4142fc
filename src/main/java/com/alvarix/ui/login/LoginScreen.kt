/*
 * Draws the sign-in screen and runs email/password and Google sign-in through flags that are read
 * again on each recomposition. A tap calls a BaseViewModel API and sets a flag such as doLogin or
 * doGoogleLogin. While that flag is set, later compositions read the collected result state and
 * branch on its status ordinal to show a loader, show a toast or navigate. A successful login
 * saves the user into MyPreferences, then goes to profile edit, verification or
 * checkPostCodeAndOpenMainActivity, which picks the tutorial, the postcode instruction or home and
 * pops the login route. A separate branch copies fetched cart items into the local database while
 * fetchCart is set.
 */
package com.alvarix.ui.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.CartItem
import com.alvarix.model.FetchCartItems
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewForHeader
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.ImageViewCommon
import com.alvarix.ui.common_widget.MultiStyleText
import com.alvarix.ui.common_widget.asteriskVisualTransformation
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.fredokaNormalFont
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.red
import com.alvarix.ui.theme.white
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.ProgressAnimateValue
import com.alvarix.utils.keyboardController
import com.alvarix.utils.showCustomToast
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class, DelicateCoroutinesApi::class)
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController? = null,
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    onDismiss: () -> Unit = {},
    baseViewModel: BaseViewModel = hiltViewModel(),
) {
    // Preferences come from the app singleton, so every branch below reads and writes the same
    // stored user, settings and flags.
    val myPreferences = MyApp.ourInstance.myPreferences
    var emailAddress by remember { mutableStateOf("") }
    var socialEmailAddress by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var isError by remember { mutableStateOf(false) }
    // Result handling below runs only while this is true, so a login result already held by the
    // view model is ignored until the user taps sign in.
    var doLogin by remember { mutableStateOf(false) }
    var name by remember { mutableStateOf("") }
    var socialId by remember { mutableStateOf("") }
    var doGoogleLogin by remember { mutableStateOf(false) }
    var doSocialLogin by remember { mutableStateOf(false) }
    var showLoginLoader by remember { mutableStateOf(false) }
    var passwordVisible by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    var isSheetVisible by remember { mutableStateOf(false) }
    // Set by the Skip click. checkPostCodeAndOpenMainActivity is composable and cannot run inside
    // a click lambda, so the click sets this flag and the next composition does the navigation.
    var nextMove by remember { mutableStateOf(false) }
    var fetchCart by remember { mutableStateOf(false) }
    var isRedirected by remember { mutableStateOf(false) }
    val forgotPassSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val activity = LocalContext.current as? Activity
    // collectAsState and observeAsState make the screen recompose when a result arrives, and that
    // recomposition is what runs the when-blocks below.
    val loginDataObserver by baseViewModel.userLogin.collectAsState()
    val cartDataObserver by baseViewModel.getCart.observeAsState()
    val socialLoginListener by baseViewModel.socialLogin.collectAsState()

    // Asks Google sign-in for an ID token for the client id in resources, plus the email address.
    // Unlike the remembered state above, the options and client are built again on every
    // recomposition.
    val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(MyApp.context.getString(R.string.default_web_client_id))
        .requestEmail()
        .build()
    val mGoogleSignInClient = GoogleSignIn.getClient(LocalContext.current, googleSignInOptions)
    val keyboardController = keyboardController()

    // The launcher is registered once by Compose. Each tap on the Google icon starts
    // AuthResultContract, and the task it returns arrives in this callback.
    val authResultLauncher =
        rememberLauncherForActivityResult(contract = AuthResultContract()) { task ->
            try {
                // getResult throws ApiException when the sign-in task failed, which sends control
                // to the catch block. A null task leaves account null, so nothing happens.
                val account = task?.getResult(ApiException::class.java)
                scope.launch {
                    if (account != null) {
                        name = account.displayName.toNonNullString()
                        socialEmailAddress = account.email.toNonNullString()
                        socialId = account.id.toNonNullString()
                        // Signs out of the Google client after the account fields are read, so the
                        // next tap starts a new sign-in instead of reusing the cached account.
                        mGoogleSignInClient.signOut()
                        baseViewModel.socialLoginApiCall(
                            name,
                            socialEmailAddress,
                            socialId,
                            myPreferences.getUserFCMToken().toNonNullString()
                        )
                        // Set after the API call so the social-login when-block further down
                        // starts reading socialLoginListener.
                        doGoogleLogin = true
                    }
                }
            } catch (e: ApiException) {
                // A failed sign-in also signs the client out and is only logged. The screen shows
                // no message for it.
                mGoogleSignInClient.signOut()
                e.printStackTrace()
                Log.e("TAG", "GOOGLE_ERROR: ${e.printStackTrace()}")
            }
        }
    // Reset right after the call so later compositions do not call it again.
    // checkPostCodeAndOpenMainActivity also guards itself with its own remembered flag.
    if (nextMove) {
        checkPostCodeAndOpenMainActivity(myPreferences, navController, NavigationItem.Login.route)
        nextMove = false
    }

    // Result status ordinals: 0 = loading, 1 = success, 2 = error
    if (fetchCart && cartDataObserver != null) {
        // Runs only while fetchCart is true and a cart result exists. Loading (ordinal 0) and
        // unknown statuses do nothing and wait for the next update.
        when (cartDataObserver?.status?.ordinal) {
            0 -> {
            }

            1 -> {
                // Cleared first so the success branch does not copy the cart again on the next
                // recomposition.
                fetchCart = false
                val listCartItem = arrayListOf<FetchCartItems>()
                listCartItem.addAll(cartDataObserver?.data!!)
                listCartItem.forEach {
                    // Each fetched item is mapped to a local CartItem. Size and type are left
                    // empty and the add-on price is 0, so total is quantity times menu price. For
                    // example, quantity 2 at menu_price 4.5 gives (4.5 + 0) × 2 = 9.0.
                    val cartItem = CartItem()
                    cartItem.quantity = it.quantity
                    cartItem.menu_price = it.menu_price
                    cartItem.menu_id = it.menu_id
                    cartItem.id = it.id
                    cartItem.menu_name = it.menu_name
                    cartItem.menu_size = ""
                    cartItem.res_id = it.restaurant_id
                    cartItem.menu_type = ""
                    cartItem.addon_name = it.subaddons_name
                    cartItem.addon_price = 0f
                    cartItem.image_url = it.menu_image
                    cartItem.total = cartItem.quantity * (cartItem.menu_price + cartItem.addon_price)
                    // One IO coroutine per item in GlobalScope, not tied to this screen, so the
                    // inserts keep running after navigation away. The order of inserts is not
                    // fixed.
                    GlobalScope.launch(Dispatchers.IO) {
                        MyApp.appdataBase()?.cartDao()!!.insertAll(cartItem)
                    }
                }
                // Navigation starts right after the inserts are launched, without waiting for them
                // to finish.
                checkPostCodeAndOpenMainActivity(myPreferences, navController, NavigationItem.Login.route)
            }

            // A cart error still moves on to the next screen, so a failed cart fetch does not
            // block login. The toast text is taken from the login result.
            2 -> {
                checkPostCodeAndOpenMainActivity(myPreferences, navController, NavigationItem.Login.route)
                LocalContext.current.showCustomToast(loginDataObserver?.message.toNonNullString())
                fetchCart = false
            }

            else -> {

            }
        }
    }
    // The whole form scrolls vertically, so small screens and an open keyboard can still reach the
    // sign-up link at the bottom.
    Column(
        modifier = modifier
            .background(white)
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, end = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CommonTextViewSize14(
                modifier = modifier.padding(start = 16.dp, top = 20.dp),
                text = stringResource(R.string.sign_in),
                fontSize = 24.sp,
                color = mateBlack,
                fontFamily = gilroySemiFont
            )
            // Modifier order matters here. The border is drawn, then the content is clipped to the
            // pill, so the click ripple stays inside it. The padding comes after clickable, so the
            // tap area covers the full pill.
            CommonTextViewSize14(
                modifier = modifier
                    .padding(top = 20.dp)
                    .border(1.dp, colorResource(R.color.grey_BBBBBB), RoundedCornerShape(40.dp))
                    .clip(RoundedCornerShape(40.dp))
                    .clickable {
                        keyboardController?.hide()
                        // Stores that login was skipped before navigating. Both login result
                        // branches set this back to false on success.
                        myPreferences.login_skipped(true)
                        nextMove = true
                    }
                    .padding(horizontal = 20.dp, vertical = 6.dp),
                text = "Skip",
                fontFamily = gilroyMediumBoldFont
            )
        }
        ImageViewCommon(
            modifier.padding(top = 15.dp),
            R.drawable.ic_login_,
            ContentScale.Inside
        )
        CommonTextViewForHeader(
            text = stringResource(R.string.email_address),
            fontWeight = FontWeight(500),
            color = colorResource(R.color.black_1C1C1C),
            fontFamily = gilroyMediumBoldFont
        )
        Spacer(modifier = modifier.padding(top = 10.dp))
        // Email input. The Next IME action only moves focus. Validation happens when the sign-in
        // button is pressed.
        CommonTextField(
            modifier = modifier
                .fillMaxWidth()
                .background(offWhite, RoundedCornerShape(40.dp)),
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
        // isError is set only by the sign-in button. This message hides as soon as the field has
        // text, even though isError stays true until the next tap.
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
        // Password input uses the plain Material TextField instead of CommonTextField so it can
        // have a visibility toggle and a custom visual transformation.
        TextField(
            value = password,
            onValueChange = { password = it },
            modifier = modifier
                .fillMaxWidth()
                .background(offWhite, RoundedCornerShape(40.dp)),
            textStyle = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = gilroyMediumBoldFont,
                letterSpacing = 2.sp
            ),
            placeholder = {
                Text(
                    text = stringResource(R.string.enter_password),
                    modifier = modifier.alpha(0.5f),
                    color = mateBlack,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = gilroyNormalFont
                )
            },
            trailingIcon = {
                if (passwordVisible) {
                    // Both icons flip the same passwordVisible state. When it is false, the text
                    // is masked with asteriskVisualTransformation, and when it is true no
                    // transformation is applied.
                    Image(
                        painter = painterResource(R.drawable.ic_show_password),
                        contentDescription = "",
                        modifier = modifier.clickable { passwordVisible = !passwordVisible }
                    )
                } else {
                    Image(
                        painter = painterResource(R.drawable.ic_hide_password),
                        contentDescription = "",
                        modifier = modifier.clickable { passwordVisible = !passwordVisible }
                    )
                }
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
        // Same rule as the email message: shown only after a failed sign-in tap and only while the
        // password is still empty.
        if (isError && password.isEmpty()) {
            ErrorTextView(stringResource(R.string.please_password))
        }

        Text(
            text = stringResource(R.string.forget_password),
            modifier = modifier
                .padding(top = 19.dp)
                .align(Alignment.CenterHorizontally)
                .clickable(interactionSource = null, indication = null) {
                    // show and expand run in separate coroutines, so they are not ordered with
                    // each other. The navigation below does not wait for either of them.
                    scope.launch {
                        forgotPassSheetState.show()
                    }
                    scope.launch {
                        forgotPassSheetState.expand()
                    }
                    keyboardController?.hide()
                    // Opens the forget-password destination with the trailing path argument
                    // "false".
                    navController?.navigate(NavigationItem.FORGETPASSWORD.route + "/false")
                },
            color = red,
            fontSize = 14.sp,
            fontWeight = FontWeight(400),
            fontFamily = gilroyMediumBoldFont,
            textDecoration = TextDecoration.Underline,
            textAlign = TextAlign.Center
        )

        // Validation only checks that both fields are non-empty. If either is empty, isError turns
        // on both error messages and no request is sent.
        Button(
            onClick = {
                isError = emailAddress.isEmpty() || password.isEmpty()
                if (!isError) {
                    keyboardController?.hide()
                    baseViewModel.loginApiCall(
                        emailAddress,
                        password,
                        myPreferences.getUserFCMToken().toNonNullString()
                    )
                    // Setting doLogin after the call lets the result block below react to the
                    // response of this request.
                    doLogin = true
                }
            },
            modifier = modifier
                .padding(top = 20.dp)
                .fillMaxWidth()
                .height(50.dp)
                .background(primaryColor, RoundedCornerShape(40.dp))
        ) {
            // While a login is loading, the button label is replaced by a 20 dp white spinner
            // whose progress value comes from ProgressAnimateValue.
            if (showLoginLoader) {
                CircularProgressIndicator(
                    progress = ProgressAnimateValue(LocalContext.current),
                    modifier = modifier
                        .size(20.dp)
                        .padding(top = 5.dp)
                        .fillMaxHeight()
                        .align(Alignment.CenterVertically),
                    color = Color.White,
                    strokeWidth = 4.dp
                )
            } else {
                CommonTextViewSize14(
                    text = stringResource(R.string.sign_in),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(500),
                    color = white,
                    fontFamily = fredokaNormalFont
                )
            }
        }
        // Handles the login result only while a tap is pending and the inputs were valid. The
        // status ordinal picks the branch, as described above the cart block.
        if (!isError && doLogin && loginDataObserver != null) {
            when (loginDataObserver?.status?.ordinal) {
                0 -> {
                    // Loading only shows the spinner. doLogin stays true so the final status is
                    // still handled.
                    showLoginLoader = true
                }

                // doLogin is cleared first so this success branch runs once. If data is null, the
                // user is left on this screen with no message.
                1 -> {
                    showLoginLoader = false
                    doLogin = false
                    myPreferences.login_skipped(false)
                    if (loginDataObserver?.data != null) {
                        // A deleted_status of "N", compared ignoring case, marks a usable account.
                        // Any other value, including null, shows the blocked toast and saves
                        // nothing.
                        if (loginDataObserver?.data?.deleted_status.equals("N", true)) {
                            // The user is saved and then read back from preferences, so the checks
                            // below use the stored copy.
                            myPreferences.saveLoggedInUser(loginDataObserver?.data)
                            val loggedInUser = myPreferences.getLoggedInUser()
                            // A missing or empty first name sends the user to complete the profile
                            // first, with the path argument "true", before any verification check.
                            if (loggedInUser?.first_name.toNonNullString() == "") {
                                navController?.navigate(NavigationItem.PROFILE_EDIT.route + "/true") {
                                    launchSingleTop = true
                                }
                            } else if ((myPreferences.getSiteSetting()?.signup_verify_type.equals("phone")
                                        && myPreferences.getLoggedInUser()?.phone_verify.equals("false", true))
                                || (myPreferences.getSiteSetting()?.signup_verify_type.equals("mail")
                                        && myPreferences.getLoggedInUser()?.email_verify.equals("false", true))
                                || (myPreferences.getSiteSetting()?.signup_verify_type.equals("both")
                                        && (myPreferences.getLoggedInUser()?.email_verify.equals("false", true)
                                        || myPreferences.getLoggedInUser()?.phone_verify.equals("false", true)))
                            ) {
                                // Opens the verification screen with the path arguments "2", the
                                // stored phone number and "true".
                                navController?.navigate(
                                    "${NavigationItem.VERIFY_EMAIL.route}/2/${myPreferences.getLoggedInUser()?.phone_number}/true"
                                )
                            } else {
                                // A complete and verified user continues to the tutorial, postcode
                                // or home check.
                                checkPostCodeAndOpenMainActivity(
                                    myPreferences, navController, NavigationItem.Login.route
                                )
                            }
                        } else {
                            LocalContext.current.showCustomToast(
                                "Sorry, this account is blocked, Please login with another account"
                            )
                        }
                    }
                }

                // On error, the server message is shown and both the spinner and doLogin are
                // reset, so the user can try again.
                2 -> {
                    LocalContext.current.showCustomToast(loginDataObserver?.message.toNonNullString())
                    showLoginLoader = false
                    doLogin = false
                }

                else -> {
                }
            }
        }
        // The divider weights are 1, 0.3 and 1, so the "or" label takes about 0.3 / 2.3 ≈ 13% of
        // the row width.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 27.dp, top = 25.dp, end = 27.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Divider(
                modifier = modifier.weight(1f),
                thickness = 1.dp,
                color = grey
            )
            Text(
                text = stringResource(R.string.or),
                modifier = modifier
                    .weight(0.3f)
                    .alpha(0.5f),
                color = mateBlack,
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = gilroyNormalFont,
                textAlign = TextAlign.Center
            )
            Divider(
                modifier = modifier.weight(1f),
                thickness = 1.dp,
                color = grey
            )
        }

        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 27.dp, top = 25.dp, end = 27.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The Google button appears only when site settings are stored and google_login equals
            // "y", ignoring case.
            if (myPreferences!!.getSiteSetting() != null
                && myPreferences.getSiteSetting()!!.google_login.equals("y", true)
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_google),
                    contentDescription = "",
                    modifier = modifier.clickable(interactionSource = null, indication = null) {
                        // Starts the Google sign-in contract. The outcome comes back in the
                        // authResultLauncher callback at the top of this function.
                        authResultLauncher.launch(11)
                    }
                )
            }
        }

        // Handles the social-login result while a Google or social login is pending. The rules
        // differ from email login: it checks the phone number and uses signup_verify instead of
        // signup_verify_type.
        if ((doGoogleLogin || doSocialLogin) && socialLoginListener != null) {
            when (socialLoginListener?.status?.ordinal) {
                0 -> {
                }

                1 -> {
                    // The pending flags are cleared only when data is present. A success with null
                    // data keeps the flags set and does nothing else.
                    if (socialLoginListener?.data != null) {
                        doGoogleLogin = false
                        doSocialLogin = false
                        showLoginLoader = false
                        myPreferences.login_skipped(false)
                        if (socialLoginListener?.data?.deleted_status.equals("N", true)) {
                            myPreferences.saveLoggedInUser(socialLoginListener?.data)
                            val loggedInUser = myPreferences.getLoggedInUser()
                            // A social profile counts as complete only with a non-empty first name
                            // and a phone number that is neither empty nor "0". For example, phone
                            // "0" goes to profile edit.
                            if (loggedInUser?.first_name.toNonNullString() != ""
                                && myPreferences.getLoggedInUser()?.phone_number.toNonNullString() != ""
                                && myPreferences.getLoggedInUser()?.phone_number.toNonNullString() != "0"
                            ) {
                                // Phone verification is required only when signup_verify is
                                // exactly "1" and phone_verify is "false", ignoring case.
                                if (myPreferences.getSiteSetting()?.signup_verify.equals("1")
                                    && myPreferences.getLoggedInUser()?.phone_verify.equals("false", true)
                                ) {
                                    navController?.navigate(
                                        "${NavigationItem.VERIFY_EMAIL.route}/2/${myPreferences.getLoggedInUser()?.phone_number}/true"
                                    ) {
                                        launchSingleTop = true
                                    }
                                } else {
                                    checkPostCodeAndOpenMainActivity(
                                        myPreferences, navController, NavigationItem.Login.route
                                    )
                                }
                            } else {
                                navController?.navigate(NavigationItem.PROFILE_EDIT.route + "/true") {
                                    launchSingleTop = true
                                }
                            }
                        } else {
                            LocalContext.current.showCustomToast(
                                "Sorry, this account is blocked, Please login with another account"
                            )
                        }
                    }
                }

                // An error shows the server message and clears every social flag, so a later
                // Google tap starts clean.
                2 -> {
                    LocalContext.current.showCustomToast(socialLoginListener?.message.toNonNullString())
                    doGoogleLogin = false
                    doSocialLogin = false
                    showLoginLoader = false
                }

                else -> {
                    doGoogleLogin = false
                    doSocialLogin = false
                    showLoginLoader = false
                }
            }
        }

        // Tapping anywhere on the combined text opens sign-up with the path argument "false".
        MultiStyleText(
            modifier = modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 30.dp, bottom = 20.dp)
                .clickable {
                    navController?.navigate(NavigationItem.SIGNUP.route + "/false")
                },
            text1 = stringResource(R.string.don_have_an_account),
            color1 = colorResource(R.color.black_1C1C1C).copy(alpha = 0.5f),
            text2 = " " + stringResource(R.string.sign_up),
            color2 = primaryColor,
            fontFamily = gilroyNormalFont
        )
        // Uses a fresh Modifier, unlike the children above that are built on the caller's
        // modifier, so caller modifiers do not change this bottom gap.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * callProcess is remembered at each call site, so one call position navigates at most once while
 * it stays in the composition. Every navigation pops the given route inclusively, which removes
 * the login screen from the back stack.
 */
@Composable
fun checkPostCodeAndOpenMainActivity(
    myPreferences: MyPreferences,
    navController: NavController?,
    route: String
) {
    var callProcess by remember { mutableStateOf(true) }
    try {
        if (callProcess) {
            callProcess = false
            // The checks run in a fixed order: the tutorial first, if the intro has not been
            // skipped, then the postcode instruction if no postcode is stored, and otherwise home.
            if (!myPreferences.isIntroSkipped()) {
                navController?.navigate(NavigationItem.APP_TUTORIAL.route) {
                    popUpTo(route) { inclusive = true }
                }
            } else {
                if (myPreferences.getCurrentPostcode() == null) {
                    navController?.navigate(NavigationItem.POST_CODE_INSTRUCTION.route) {
                        popUpTo(route) { inclusive = true }
                    }
                } else {
                    navController?.navigate(NavigationItem.HOMEPAGE.route) {
                        popUpTo(route) { inclusive = true }
                    }
                }
            }
        }
    } catch (e: Exception) {
        // Any exception thrown while navigating is printed and dropped. Because callProcess is
        // already false, this call site does not try again.
        e.printStackTrace()
    }
}

/**
 * Builds a Google sign-in client that asks only for the email address. Unlike the options built
 * inside LoginScreen, it requests no ID token.
 */
fun getGoogleSignInClient(context: Context): GoogleSignInClient {
    val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build()
    return GoogleSignIn.getClient(context, googleSignInOptions)
}
