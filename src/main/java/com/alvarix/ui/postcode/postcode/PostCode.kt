/*
 * Lets the user set a current postcode by typing one or by using the device location, then saves
 * it and opens the home page. A typed value enables a Search button once isValid accepts it. The
 * location path checks or requests the fine-location permission, calls enableGPS, and then an
 * effect reads the location and starts the same view-model search. Emissions from
 * baseViewModel.getPostCode are acted on only while isCallSearchPostCodeApi is set. On success the
 * postcode is saved to preferences and the app navigates to the home page; a failure or missing
 * data shows an error dialog. PostCodeList draws one tappable row for a PostCodeModel, and
 * searchPostcode is a separate helper that fetches once and reports the outcome through a
 * callback.
 */
package com.alvarix.ui.postcode.postcode

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.PostCodeModel
import com.alvarix.model.Postcode
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonBackButton
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.ErrorDialog
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.postCodeList
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.my_addresses.enableGPS
import com.alvarix.ui.theme.black
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.MyLocation
import com.alvarix.utils.PermissionDialog
import com.alvarix.utils.debounceClickable
import com.alvarix.utils.keyboardController
import java.util.regex.Pattern

/**
 * Holds all screen state locally and reads results from the shared BaseViewModel flow;
 * navController may be null, and most navigation here is skipped when it is.
 */
@Composable
fun PostCode(
    modifier: Modifier = Modifier,
    navController: NavController? = null,
    baseViewModel: BaseViewModel = viewModel()
) {
    val preferences = MyApp.ourInstance.myPreferences
    // Holds the typed text, and the location callback overwrites it too, so the empty post_code
    // fallback below always has the searched value.
    var postcodeSearch by remember { mutableStateOf("") }
    var isShow by remember { mutableStateOf(true) }
    // Set when a search starts, from either the button or the location callback, and cleared on
    // SUCCESS or ERROR. While it is false, whatever getPostCode already holds is ignored, so an
    // old result cannot trigger navigation on entry.
    var isCallSearchPostCodeApi by remember { mutableStateOf(false) }
    val postcodeArray = remember { mutableStateListOf<PostCodeModel>() }
    var openAlertDialog by remember { mutableStateOf(false) }

    // Runs on every recomposition, not once, so the list is rebuilt from postCodeList each time
    // the screen recomposes.
    postcodeArray.clear()
    postcodeArray.addAll(postCodeList)

    var context = LocalContext.current
    // These two flags survive configuration changes through rememberSaveable, while isLoading uses
    // plain remember and starts as false again.
    var showRationalDialog by rememberSaveable { mutableStateOf(false) }
    var isCurrentLocation by rememberSaveable { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }

    // May be null; a null value falls into the else branch of the status check below and changes
    // nothing.
    val getPostCode by baseViewModel.getPostCode.collectAsState()

    val keyboardController = keyboardController()

    // Passed to enableGPS. Only a RESULT_OK from the launched resolution starts the lookup, the
    // same way the direct enableGPS callback does; any other result code leaves the state
    // unchanged.
    val resolutionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { it ->
            if (it.resultCode == Activity.RESULT_OK) {
                isLoading = true
                isCurrentLocation = true
            }
        }
    // On a grant it goes on to the same GPS step as an already-granted tap; on a denial it shows
    // the rationale dialog instead.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                context.enableGPS(resolutionLauncher) {
                    isLoading = true
                    isCurrentLocation = true
                }
            } else {
                showRationalDialog = true
            }
        }
    )

    // Handle the result of a postcode search started from this screen
    if (isCallSearchPostCodeApi) {
        when (getPostCode?.status) {
            ApiStatus.SUCCESS -> {
                isLoading = false
                // A SUCCESS with null data is treated like a bad postcode and opens the error
                // dialog.
                val postCode: Postcode? = getPostCode?.data
                if (postCode != null) {
                    // If the response comes back with an empty post_code, the searched text is
                    // stored instead; for example, a search for "SW1A 1AA" with an empty post_code
                    // is saved as "SW1A 1AA".
                    if (postCode.post_code.toNonNullString() == "") {
                        postCode.post_code = postcodeSearch
                    }
                    preferences.saveCurrentPostcode(postCode)
                    // launchSingleTop stops a second home page from being stacked when one is
                    // already on top.
                    navController?.navigate(NavigationItem.HOMEPAGE.route) {
                        launchSingleTop = true
                    }
                } else {
                    openAlertDialog = true
                }
                // Clearing the flag here matters because the flow keeps reporting SUCCESS. Without
                // it, every later recomposition would save the postcode and navigate again.
                isCallSearchPostCodeApi = false
            }
            ApiStatus.LOADING -> {
                // The flag stays set, so the SUCCESS or ERROR that follows is still handled.
                isLoading = true
            }
            ApiStatus.ERROR -> {
                isLoading = false
                openAlertDialog = true
                isCallSearchPostCodeApi = false
            }
            else -> {}
        }
    }

    if (showRationalDialog) {
        PermissionDialog(
            context = context,
            needLocation = true,
            openDialog = {
                showRationalDialog = false
            },
            header = "Location permission required",
            content = "To access your current postcode we require your location permission, Please allow to continue."
        )
    }

    // When isCurrentLocation becomes true, getLocation is called once from an effect. The callback clears
    // the flag, starts the postcode search and sets isCallSearchPostCodeApi, so the result is
    // handled above. isLoading stays true until that result arrives.
    LaunchedEffect(isCurrentLocation) { if(isCurrentLocation){
        // The callback receives a string that is used directly as the postcode search term.
        var myLocation  = MyLocation()
        myLocation.getLocation(context = context, callBack = {
            postcodeSearch = it
            baseViewModel.getPostCodeListApi(it)
            isCallSearchPostCodeApi = true
            isCurrentLocation = false
        })
    } }

    Column(
        modifier = modifier
            .background(color = white)
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Instructions are shown while the search field is empty, the search button otherwise
        isShow = postcodeSearch.isEmpty()
        // The back button needs a non-null navController.
        CommonBackButton(
            modifier = modifier.padding(top = 20.dp),
            onClick = { navController!!.popBackStack() },
        )
        Spacer(modifier = modifier.height(47.dp))
        var searchText = stringResource(R.string.search_by_postcode)
        // This is true exactly when isShow is false, and it controls only the text field's
        // trailing icon.
        var show_button: Boolean =
            postcodeSearch!!.length > 0
        CommonTextField(
            modifier = modifier
                .fillMaxWidth()
                .height(50.dp)
                .background(
                    color = offWhite,
                    shape = RoundedCornerShape(40.dp),
                ),
            hint = searchText,
            value = postcodeSearch,
            singleLine = true,
            showTralingIcon = show_button,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            onValueChange = {
                postcodeSearch = it
            }
        )
        // Opened by an ERROR status or by a SUCCESS with no data; dismissing it only clears the
        // flag.
        if (openAlertDialog) {
            ErrorDialog(
                modifier = Modifier,
                message = "Oops! That doesn't look like a valid postcode. Please check and try again.",
                false,
                onDismiss = { openAlertDialog = false }
            )
        }
        if (!isShow) {
            // Worked again on each recomposition. For example, "a b" becomes "ab", which is too
            // short, so the button is disabled, while "SW1" enables it.
            var valid = isValid(postcodeSearch)
            // Hides the keyboard, starts the search and sets the flag, so the result block above
            // processes the reply.
            Button(
                onClick = {
                    keyboardController?.hide()
                    baseViewModel.getPostCodeListApi(postcodeSearch)
                    isCallSearchPostCodeApi = true
                },
                modifier = modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 10.dp)
                    .height(50.dp)
                    .background(
                        color = primaryColor,
                        shape = RoundedCornerShape(40.dp),
                    ),
                enabled = valid,
            ) {
                Text("Search")
            }
        }
        if (isShow) {
            CommonTextViewSize14(
                modifier = modifier
                    .padding(start = 8.dp, top = 23.dp, end = 8.dp)
                    .alpha(0.5f),
                text = stringResource(R.string.post_code_inst)
            )
            Divider(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 46.dp)
                    .padding(top = 39.dp),
                thickness = 0.5.dp,
                color = grey
            )
            // The click goes through debounceClickable with a 500 ms value, and its enabled
            // argument is false while a location lookup is pending.
            Row(
                modifier = modifier
                    .padding(top = 35.dp)
                    .align(Alignment.CenterHorizontally)
                    .debounceClickable(500L, !isCurrentLocation) {
                        // When the permission is already granted, the prompt is skipped; otherwise
                        // the launcher asks for it and its onResult takes over.
                        if (ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            context.enableGPS(resolutionLauncher) {
                                isLoading = true
                                isCurrentLocation = true
                            }
                        } else {
                            launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                    }
                    .padding(5.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val painter = painterResource(id = R.drawable.ic_outline_location)
                Image(
                    painter = painter,
                    contentDescription = "",
                    colorFilter = ColorFilter.tint(primaryColor)
                )
                Text(
                    text = stringResource(id = R.string.user_current_location),
                    modifier = modifier.padding(start = 10.dp),
                    color = primaryColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = gilroyMediumBoldFont
                )
            }
        }
    }
    // Stays shown from the start of a location lookup or a LOADING status until SUCCESS or ERROR
    // clears it.
    if (isLoading) {
        LoadingUiComponent()
    }
}

/**
 * Tapping the row navigates to the home page without saving anything. Both texts show
 * getPostcode(), one at 16sp and the other at 12sp with half opacity.
 */
@SuppressLint("NewApi")
@Composable
fun PostCodeList(navController: NavController, itemViewState: PostCodeModel, modifier: Modifier = Modifier) {

    Box(
        modifier = modifier
            .padding(start = 15.dp, top = 24.dp, end = 15.dp)
            .clickable {
                navController.navigate(NavigationItem.HOMEPAGE.route) {
                    launchSingleTop = true
                }
            }
    ) {
        var image_res = R.drawable.ic_location_pin
        Row(modifier = modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(id = image_res),
                contentDescription = "",
                modifier = modifier
                    .width(13.dp)
                    .height(16.dp),
                colorFilter = ColorFilter.tint(black)
            )
            // Padding on an empty Spacer gives a 13dp horizontal gap between the icon and the
            // text.
            Spacer(modifier = modifier.padding(start = 13.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = itemViewState.getPostcode(),
                    color = mateBlack,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = gilroyMediumBoldFont
                )
                Text(
                    text = itemViewState.getPostcode(),
                    modifier = modifier
                        .alpha(0.5f)
                        .padding(top = 3.dp),
                    color = mateBlack,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = gilroyNormalFont
                )
            }
        }
    }
}

/**
 * Strips every whitespace run with the regex, then trims any remaining characters at or below ' ',
 * and requires at least three characters. For example, " s w 1 " becomes "sw1" and passes, while
 * "ab" fails; the isNotEmpty check is already implied by the length check.
 */
fun isValid(s: String?): Boolean {
    val result = s.toNonNullString()
    val sb = Pattern.compile("\\s+").matcher(result).replaceAll("")
    val valid: Boolean = sb!!.trim { it <= ' ' }.isNotEmpty() && sb.trim { it <= ' ' }.length >= 3
    return valid
}

/**
 * Calls fetchPostCodeListApi rather than the getPostCodeListApi used by PostCode, yet it observes
 * the same getPostCode flow. onApiResult gets the data on SUCCESS and null on ERROR, and it runs
 * again on every recomposition while that status lasts. A null response or a LOADING status calls
 * nothing.
 */
@Composable
fun searchPostcode(
    postcodeSearch: String,
    baseViewModel: BaseViewModel,
    onApiResult: (Postcode?) -> Unit
) {
    val response by baseViewModel.getPostCode.collectAsState()

    // Keyed on Unit, so the fetch runs once when this enters composition; a later change to
    // postcodeSearch does not fetch again.
    LaunchedEffect(Unit) {
        baseViewModel.fetchPostCodeListApi(postcodeSearch)
    }

    if (response != null) {
        when (response?.status) {
            ApiStatus.SUCCESS -> {
                val data = response?.data
                onApiResult(data)
            }
            ApiStatus.ERROR -> {
                onApiResult(null)
            }
            else -> {}
        }
    }
}
