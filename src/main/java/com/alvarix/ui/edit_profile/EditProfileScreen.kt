/*
 * Renders the profile editing screen and sends its changes: a typed name and phone number, a
 * read-only e-mail, and a photo taken with the camera or picked from the gallery. The fields start
 * from the logged-in user kept in MyApp's preferences. Save validates them and sets a flag that
 * brings the update request into composition; the view model's answer is stored back into
 * preferences before the screen navigates onward. Photo removal, phone or e-mail verification and
 * password change run through dialogs switched by boolean state, and the same BaseViewModel is
 * handed to them. The helpers below turn a camera bitmap into a Uri, check the camera and
 * image-read permissions, and offer a standalone composable that runs the same update request and
 * reports the result through a callback.
 */
package com.alvarix.ui.edit_profile

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.dialog.ImagePickerDialog
import com.alvarix.model.User
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewForHeader
import com.alvarix.ui.common_widget.CommonTextViewSize24
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.HeaderViewWithBackAndSearchSButton
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.reset_password.ChangePasswordDialog
import com.alvarix.ui.theme.fredokaNormalFont
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.ui.verify_email.VerifyEmailDialog
import com.alvarix.utils.FileUtils
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.PermissionDialog
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.ComposeFileProvider
import com.alvarix.utils.showCustomToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar

/**
 * fromLogin selects between two flows. True shows a bare title and hides the photo, the Verify
 * links and the password link; after a successful save it moves on to verification, tutorial,
 * postcode or home. False shows a back header and just pops back after saving.
 */
@Composable
fun EditProfileScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    baseViewModel: BaseViewModel = hiltViewModel(),
    fromLogin: Boolean,
) {
    // The stored user is read here for the initial state and again in the effect below. Name,
    // e-mail and phone are seeded only from this first read, because remember keeps them for the
    // life of this composition.
    val preferences = MyApp.ourInstance.myPreferences
    var userModel by remember { mutableStateOf(preferences.getLoggedInUser()) }
    // Runs once per entry into composition and refreshes userModel, which drives the photo, the
    // Verify links and the remove option, without touching the text fields.
    LaunchedEffect(Unit) {
        userModel = preferences.getLoggedInUser()
    }

    var name by remember { mutableStateOf(toNonNullString(userModel?.first_name)) }
    var emailAddress by remember { mutableStateOf(toNonNullString(userModel?.username)) }
    var inputText by remember { mutableStateOf("") }
    var phoneNumber by remember { mutableStateOf(toNonNullString(userModel?.phone_number)) }
    var showPopup by remember { mutableStateOf(false) }

    var showVerifyPhone by remember { mutableStateOf(false) }
    var showChangePass by remember { mutableStateOf(false) }
    var showImagePickerDialog by remember { mutableStateOf(false) }
    // Set when a removal request has been sent; it stays true until the observed removal state
    // leaves LOADING, and the outcome block below clears it.
    var removePhoto by remember { mutableStateOf(false) }
    // rememberSaveable keeps the permission rationale across configuration changes, unlike the
    // other dialog flags held with plain remember.
    var showRationalDialog by rememberSaveable { mutableStateOf(false) }

    // Raised only by a Save attempt, so the field errors below stay hidden until the user first
    // presses Save.
    var isError by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    var updateProfile by remember { mutableStateOf(false) }
    // Picks the verification dialog's mode: 1 for e-mail and 2 for phone, set by the Verify links
    // just before the dialog opens.
    var type by remember { mutableIntStateOf(0) }

    // Holds the newly captured or picked photo; while non-null it takes precedence over the stored
    // image URL in the avatar and is the source of the file sent with the update.
    var images by remember { mutableStateOf<Uri?>(null) }
    val context = LocalContext.current
    // Recomputed from the current images value on every recomposition, so the update effect picks
    // up the file for the latest photo when it starts.
    val userImageFile = FileUtils.from(context, images)

    // TakePicturePreview hands back a Bitmap rather than a file, so it is saved through
    // getImageUri; a cancelled capture gives a null bitmap and clears any photo chosen earlier.
    val cameraLauncher1 = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicturePreview()
    ) { bitmap ->
        images = if (bitmap != null) getImageUri(context, bitmap) else null
    }

    // Handles the camera and image-read permissions requested together. The read permission looked
    // up depends on the API level, matching the set sent from the edit icon, and a missing key
    // counts as denied. For example, camera granted but READ_MEDIA_IMAGES denied on Android 13
    // shows the rationale dialog instead of the picker.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val readGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions[Manifest.permission.READ_MEDIA_IMAGES] ?: false
        } else {
            permissions[Manifest.permission.READ_EXTERNAL_STORAGE] ?: false
        }
        val cameraGranted = permissions[Manifest.permission.CAMERA] ?: false
        if (!readGranted || !cameraGranted) {
            showRationalDialog = true
        } else {
            showImagePickerDialog = true
        }
    }

    // GetContent gives null when the user backs out, which also clears a photo chosen before.
    val galleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        images = uri
    }

    // The request lives inside this branch. Setting updateProfile to true enters it and starts the
    // effect, and the ERROR and SUCCESS answers set it back to false. Leaving the branch means the
    // next Save starts a fresh effect and remembers a fresh earlier answer.
    if (updateProfile) {
        val updateProfileState = baseViewModel.updateProfileDetail.collectAsState().value
        // The answer that the activity's view model still holds from an earlier Save is not this Save's.
        val earlierAnswer = remember { baseViewModel.updateProfileDetail.value }
        // Keyed on a constant, so the request fires once per entry into the branch. The stored
        // user is the base object, so fields this screen does not edit keep their stored values in
        // what is handed to the view model; with no stored user a blank User with id 0 is used.
        LaunchedEffect(true) {
            val user = MyApp.ourInstance.myPreferences.getLoggedInUser() ?: User()
            user.first_name = name
            user.username = emailAddress
            user.phone_number = phoneNumber
            user.id = userModel?.id ?: 0
            baseViewModel.callUpdateProfileDetail(user, userImageFile)
        }

        // The check is by reference, so only an answer object emitted after this Save is acted on.
        // Statuses other than the three handled leave updateProfile set and wait for a later
        // answer.
        updateProfileState?.takeIf { it !== earlierAnswer }?.let {
            when (it.status) {
                ApiStatus.LOADING -> {
                    isLoading = true
                }
                ApiStatus.ERROR -> {
                    context.showCustomToast(toNonNullString(it.message))
                    isLoading = false
                    updateProfile = false
                }
                ApiStatus.SUCCESS -> {
                    // The returned user replaces the stored one before anything else reads it, so
                    // the verification checks below see the server's fresh flags.
                    preferences.saveLoggedInUser(it.data)
                    userModel = preferences.getLoggedInUser()
                    isLoading = false
                    if (fromLogin) {
                        val siteSetting = preferences.getSiteSetting()
                        val user = preferences.getLoggedInUser()
                        // Users who still have to verify their phone or e-mail go to the verification screen first.
                        val shouldVerify = when {
                            // Worked case: with signup_verify_type "both", email_verify "FALSE"
                            // and phone_verify "true", the third branch matches because the flag
                            // comparison ignores case. A null flag or a null setting never
                            // matches.
                            siteSetting?.signup_verify_type.equals("phone") &&
                                    user?.phone_verify.equals(false.toString(), true) -> true
                            siteSetting?.signup_verify_type.equals("mail") &&
                                    user?.email_verify.equals(false.toString(), true) -> true
                            siteSetting?.signup_verify_type.equals("both") &&
                                    (user?.email_verify.equals(false.toString(), true) ||
                                            user?.phone_verify.equals(false.toString(), true)) -> true
                            else -> false
                        }
                        when {
                            shouldVerify -> {
                                // The route carries type 2, the phone number and true as path
                                // segments, in that order.
                                navController.navigate(
                                    "${NavigationItem.VERIFY_EMAIL.route}/${2}/${user?.phone_number}/${true}"
                                ) { }
                            }
                            // Each later step runs only when the earlier ones are done:
                            // verification first, then the tutorial until it is skipped, then the
                            // postcode instructions until a postcode is stored, and only then
                            // home.
                            !preferences.isIntroSkipped() -> {
                                navController.navigate(NavigationItem.APP_TUTORIAL.route) { }
                            }
                            preferences.getCurrentPostcode() == null -> {
                                navController.navigate(NavigationItem.POST_CODE_INSTRUCTION.route) { }
                            }
                            else -> {
                                navController.navigate(NavigationItem.HOMEPAGE.route) { }
                            }
                        }
                    } else {
                        // When the screen was opened from elsewhere in the app, a save simply
                        // returns to the previous screen.
                        navController.popBackStack()
                    }
                    // Clearing the flag removes the branch together with its remembered earlier
                    // answer, so the next Save starts clean.
                    updateProfile = false
                }
                else -> {}
            }
        }
    }

    // The removal's answer is observed only after Remove was chosen; the stored user loses its photo on success.
    val removePhotoState by baseViewModel.removePhoto.observeAsState()
    // Waiting ends on any status other than LOADING. The flag is cleared first so the outcome is
    // handled once, and anything but SUCCESS shows the state's message as a toast.
    if (removePhoto && removePhotoState?.status != ApiStatus.LOADING) {
        removePhoto = false
        if (removePhotoState?.status == ApiStatus.SUCCESS) {
            // image_url is cleared on the stored copy and saved back, and the pending images Uri
            // is dropped. The avatar then falls back to the placeholder, and the picker gets a
            // null onRemove next time.
            preferences.saveLoggedInUser(preferences.getLoggedInUser()?.apply { image_url = null })
            userModel = preferences.getLoggedInUser()
            images = null
        } else context.showCustomToast(toNonNullString(removePhotoState?.message))
    }

    val scrollState = rememberScrollState()
    Scaffold(containerColor = offWhite) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {
            if (showImagePickerDialog) {
                // onRemove is null when the stored user has no image URL. Otherwise it sends the
                // removal with the user's id as text and starts the wait handled above.
                ImagePickerDialog(
                    onDismiss = { showImagePickerDialog = false },
                    onRemove = if (toNonNullString(userModel?.image_url) == "") null else {
                        {
                            baseViewModel.callProfileRemoveApi(userModel?.id.toString())
                            removePhoto = true
                        }
                    }
                ) { isCamera ->
                    if (isCamera) {
                        // TakePicturePreview takes no input, so null is passed.
                        cameraLauncher1.launch(null)
                    } else {
                        galleryLauncher.launch("image/*")
                    }
                }
            }
            if (showRationalDialog) {
                PermissionDialog(
                    context = context,
                    needLocation = false,
                    openDialog = { showRationalDialog = false },
                    header = "Some permission required",
                    content = "To access your photo we require storage and camera permission, Please allow to continue."
                )
            }
            if (showVerifyPhone) {
                // On dismiss the stored user is read again and phone and e-mail are reset from it,
                // so a value changed inside the dialog replaces what was typed here. The name
                // field keeps what was typed.
                VerifyEmailDialog(
                    onDismiss = {
                        userModel = preferences.getLoggedInUser()
                        phoneNumber = toNonNullString(userModel?.phone_number)
                        emailAddress = toNonNullString(userModel?.username)
                        showVerifyPhone = false
                    },
                    type = type,
                    value = if (type == 2) phoneNumber else emailAddress,
                    baseViewModel = baseViewModel,
                    navController = navController
                )
            }
            if (showChangePass) {
                ChangePasswordDialog(
                    model = baseViewModel,
                    userId = userModel?.id.toString(),
                    onDismiss = { showChangePass = false }
                )
            }
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .background(color = white)
                    .padding(horizontal = 20.dp)
            ) {
                if (fromLogin) {
                    MarginVertical(28)
                    CommonTextViewSize24(
                        modifier = modifier.padding(vertical = 28.dp),
                        text = "Edit Profile",
                        textAlign = TextAlign.Start,
                        fontFamily = fredokaNormalFont
                    )
                } else {
                    HeaderViewWithBackAndSearchSButton(
                        title = "Edit Profile",
                        showSearch = false,
                        onbackButtonClicked = {
                            navController.popBackStack()
                        }
                    )
                }
            }
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .padding(top = 12.dp)
                    .verticalScroll(scrollState)
                    .background(color = white)
                    .padding(start = 20.dp, top = 24.dp, end = 20.dp)
            ) {
                // The avatar and its edit control appear only outside the signup flow.
                if (!fromLogin) {
                    Box(
                        modifier = modifier
                            .size(84.dp)
                            .align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.Center
                    ) {
                        // A freshly chosen Uri is shown before it is uploaded; otherwise the
                        // stored URL is used, and a failed load shows the placeholder.
                        val imageModel = images ?: userModel?.image_url
                        AsyncImage(
                            model = imageModel,
                            contentDescription = null,
                            modifier = modifier
                                .background(color = white, shape = CircleShape)
                                .clip(CircleShape)
                                .size(84.dp),
                            error = painterResource(id = R.drawable.user_profile_image_placeholder),
                            placeholder = painterResource(id = R.drawable.user_profile_image_placeholder),
                            contentScale = ContentScale.Crop
                        )
                        Image(
                            painter = painterResource(id = R.drawable.ic_edit),
                            contentDescription = null,
                            modifier = modifier
                                .background(color = white, shape = CircleShape)
                                .clip(CircleShape)
                                .border(1.dp, colorResource(id = R.color.red_FC353A), CircleShape)
                                .align(Alignment.BottomEnd)
                                .clickable {
                                    // With both permissions already held the picker opens at once.
                                    // Otherwise the request goes out, and the permission
                                    // launcher's result chooses between the picker and the
                                    // rationale dialog.
                                    if (isPermissionGranted(context)) {
                                        showImagePickerDialog = true
                                    } else {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            launcher.launch(
                                                arrayOf(
                                                    Manifest.permission.READ_MEDIA_IMAGES,
                                                    Manifest.permission.CAMERA
                                                )
                                            )
                                        } else {
                                            launcher.launch(
                                                arrayOf(
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.CAMERA
                                                )
                                            )
                                        }
                                    }
                                }
                                .padding(10.dp)
                        )
                    }
                }
                CommonTextViewForHeader(
                    text = stringResource(id = R.string.name),
                    modifier = modifier.padding(top = 24.dp),
                    fontWeight = FontWeight(500),
                    fontFamily = gilroyMediumBoldFont
                )
                Spacer(modifier = modifier.padding(top = 10.dp))
                CommonTextField(
                    modifier = modifier
                        .fillMaxWidth()
                        .background(color = offWhite, shape = RoundedCornerShape(40.dp)),
                    hint = stringResource(id = R.string.enter_your_name),
                    value = name,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    onValueChange = { value -> name = value }
                )
                // The checks here mirror Save's, so each faulty field shows its own message even
                // though Save stops at the first failing check.
                if (isError && name.length==0) {
                    ErrorTextView(text = "Please enter name")
                }
                Spacer(modifier = modifier.padding(top = 24.dp))
                CommonTextViewForHeader(
                    text = stringResource(id = R.string.email_address),
                    fontWeight = FontWeight(500),
                    color = colorResource(id = R.color.black_1C1C1C),
                    fontFamily = gilroyMediumBoldFont,
                )
                Spacer(modifier = modifier.padding(top = 10.dp))
                // Read-only, so the e-mail cannot be typed over; it changes only when the
                // verification dialog's dismiss reloads it from the stored user.
                TextField(
                    value = emailAddress,
                    shape = RoundedCornerShape(40.dp),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email,
                        imeAction = ImeAction.Next
                    ),
                    textStyle = TextStyle(
                        color = mateBlack,
                        fontWeight = FontWeight(400),
                        fontFamily = gilroyMediumBoldFont
                    ),
                    colors = TextFieldDefaults.colors(
                        focusedIndicatorColor = primaryColor,
                        unfocusedIndicatorColor = offWhite
                    ),
                    modifier = modifier
                        .fillMaxWidth()
                        .background(color = offWhite, shape = RoundedCornerShape(40.dp)),
                    onValueChange = { value -> emailAddress = value },
                    readOnly = true,
                    singleLine = true,
                    placeholder = {
                        Text(
                            text = stringResource(id = R.string.email_address),
                            modifier = modifier
                        )
                    },
                    trailingIcon = {
                        if (!fromLogin && userModel?.email_verify.equals(false.toString(), true)) {
                            // Shown only outside signup and only when email_verify reads "false"
                            // in any letter case; a tap opens the dialog in e-mail mode.
                            Text(
                                text = "Verify",
                                modifier = modifier.clickable {
                                    type = 1
                                    showVerifyPhone = true
                                }
                            )
                        }
                    }
                )
                Spacer(modifier = modifier.padding(top = 24.dp))
                CommonTextViewForHeader(
                    text = stringResource(id = R.string.mobile_number),
                    fontWeight = FontWeight(500),
                    color = colorResource(id = R.color.black_1C1C1C),
                    fontFamily = gilroyMediumBoldFont
                )
                Spacer(modifier = modifier.padding(top = 10.dp))
                TextField(
                    value = phoneNumber,
                    shape = RoundedCornerShape(40.dp),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone,
                        imeAction = ImeAction.Next
                    ),
                    textStyle = TextStyle(
                        color = mateBlack,
                        fontWeight = FontWeight(400),
                        fontFamily = gilroyMediumBoldFont
                    ),
                    colors = TextFieldDefaults.colors(
                        focusedIndicatorColor = primaryColor,
                        unfocusedIndicatorColor = offWhite
                    ),
                    modifier = modifier
                        .fillMaxWidth()
                        .background(color = offWhite, shape = RoundedCornerShape(40.dp)),
                    onValueChange = { value -> phoneNumber = value },
                    singleLine = true,
                    placeholder = {
                        Text(
                            text = stringResource(id = R.string.mobile_number),
                            modifier = modifier
                        )
                    },
                    trailingIcon = {
                        if (!fromLogin && userModel?.phone_verify.equals(false.toString(), true)) {
                            // Same rule for the phone: phone_verify must read "false" in any case,
                            // and a tap opens the dialog in phone mode with the typed number.
                            Text(
                                text = "Verify",
                                modifier = modifier.clickable {
                                    type = 2
                                    showVerifyPhone = true
                                }
                            )
                        }
                    }
                )
                if (isError && phoneNumber.length==0) {
                    ErrorTextView(text = "Please enter mobile number")
                }
                if (isError && phoneNumber.length>0) {
                    // Lengths 1 to 7 and above 13 are rejected. "1234567" (7) fails, "12345678"
                    // (8) and any 13-character value pass, and 14 characters fail. Every character
                    // counts, including spaces and plus signs.
                    if (phoneNumber.length in (1..7) || phoneNumber.length > 13) {
                        ErrorTextView(text = stringResource(id = R.string.please_enter_valid_mobile_number))
                    }
                }
                Spacer(modifier = modifier.padding(top = 24.dp))
                MarginVertical(32)
                // Save resets isError, then runs the checks in order and stops at the first
                // failure. Only when all of them pass does updateProfile enter the request branch
                // above.
                AppThemeButton(
                    onClick = {
                        isError = false
                        when {
                            name.isEmpty() -> {
                                isError = true
                            }
                            phoneNumber.isEmpty() -> {
                                isError = true
                            }
                            phoneNumber.length in (1..7) || phoneNumber.length > 13 -> {
                                isError= true
                            }
                            else -> {
                                updateProfile = true
                            }
                        }
                    },
                    text = "Save Details",
                    modifier = modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(vertical = 15.dp),
                    isLoading = isLoading
                )
                MarginVertical(32)
                if (!fromLogin) {
                    // Offered only when the stored user's social_id gives an empty string through
                    // toNonNullString. The value is read from preferences on each recomposition.
                    if (toNonNullString(preferences.getLoggedInUser()?.social_id) == "") {
                        Text(
                            text = "Change Password",
                            modifier = modifier
                                .align(Alignment.CenterHorizontally)
                                .clickable { showChangePass = true },
                            style = TextStyle(
                                color = colorResource(id = R.color.red_FC353A),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(600),
                                fontFamily = gilroyNormalFont,
                                textDecoration = TextDecoration.Underline
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * This saves the bitmap as a new shared gallery image. The current epoch millis is used as its
 * title, so each capture gets a distinct name. The returned content string is parsed into a Uri.
 * Where the gallery refuses the image (insertImage gives null), the JPEG goes to a file of the
 * app's ComposeFileProvider instead.
 */
fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
    // The JPEG at quality 100 is encoded before the gallery insert is tried, and the buffer is
    // written out only on the fallback path.
    val bytes = ByteArrayOutputStream()
    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
    return (
        MediaStore.Images.Media.insertImage(
            inContext.contentResolver, inImage, Calendar.getInstance().timeInMillis.toString(), null
        )
    )?.let { Uri.parse(it) } ?: ComposeFileProvider.getImageUri(inContext).also { uri ->
        inContext.contentResolver.openOutputStream(uri)?.use { bytes.writeTo(it) }
    }
}

/**
 * Checks the same pair the edit icon requests: camera plus READ_MEDIA_IMAGES from API 33
 * (TIRAMISU), and camera plus READ_EXTERNAL_STORAGE below it. Both must be granted, so holding
 * only one gives false.
 */
fun isPermissionGranted(context: Context): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED &&
                (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_MEDIA_IMAGES
                ) == PackageManager.PERMISSION_GRANTED)
    } else {
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED &&
                (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED)
    }
}

/**
 * Standalone form of the screen's save. It sends the given user and optional photo once on
 * entering composition and reports the outcome through onApiResult, storing the returned user
 * first on success. While it stays in composition, the matching branch runs again on each
 * recomposition that sees the same answer.
 */
@Composable
fun EditProfileApiCall(
    user: User,
    baseViewModel: BaseViewModel,
    onApiResult: (Boolean) -> Unit,
    myPreferences: MyPreferences,
    profileImage: File? = null,
) {
    val updateProfileDetail = baseViewModel.updateProfileDetail.collectAsState().value
    // The answer that the shared view model still holds from an earlier request is not this one's.
    val earlierAnswer = remember { baseViewModel.updateProfileDetail.value }
    LaunchedEffect(Unit) {
        baseViewModel.callUpdateProfileDetail(user, profileImage)
    }
    // LOADING calls nothing and waits. ERROR and any status beyond the three named report false,
    // and only SUCCESS reports true.
    updateProfileDetail?.takeIf { it !== earlierAnswer }?.let {
        when (it.status) {
            ApiStatus.LOADING -> {}
            ApiStatus.ERROR -> {
                onApiResult(false)
                // The toast's context comes from LocalContext, which can only be read during
                // composition, so the toast is raised here rather than inside a callback.
                LocalContext.current.showCustomToast(toNonNullString(it.message))
            }
            ApiStatus.SUCCESS -> {
                // The returned user is saved before onApiResult runs, so a caller reading
                // preferences in the callback already sees the updated profile.
                myPreferences.saveLoggedInUser(it.data)
                onApiResult(true)
            }

            else -> {
                onApiResult(false)
            }
        }
    }
}
