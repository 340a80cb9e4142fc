/*
 * Shows a bottom sheet in which the user enters or edits a delivery address, fills it from a
 * postcode lookup or the device location, and saves it through BaseViewModel. Event handlers only
 * raise trigger flags such as isCallApi or callSearchPostcode. On the next composition the dialog
 * sees the flag, issues the view-model call, clears the flag and raises a matching check flag.
 * Each check block then reads its StateFlow on every recomposition and acts only once the value
 * differs from the one remembered when the request began, handling LOADING, SUCCESS and ERROR. A
 * new address saved for a restaurant is checked for delivery before the sheet closes, while
 * AddAddressCall and AddressRow are small helpers beside the dialog.
 */
package com.alvarix.ui.my_addresses

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.AddressModel
import com.alvarix.model.Postcode
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewForHeader
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.CustomModalBottomSheet
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndRoundIcon
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.GilroyMediumBoldFont
import com.alvarix.ui.theme.GilroyNormalFont
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.tranparent
import com.alvarix.ui.theme.white
import com.alvarix.utils.MyLocation
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.showCustomToast
import java.util.regex.Pattern
import com.alvarix.utils.ApiStatus as Status

/**
 * Reacts to the shared addAddressList flow outside the dialog. On SUCCESS it stores the returned
 * address as the current one and passes it on, and on ERROR it passes null. While the value is
 * null or loading it does nothing. It runs during composition and marks nothing as handled, so
 * every recomposition that still sees the same SUCCESS or ERROR value calls onApiResult again.
 */
@Composable
fun AddAddressCall(baseViewModel: BaseViewModel, onApiResult: (AddressModel?) -> Unit) {
    val addAddressList = baseViewModel.addAddressList.collectAsState().value
    when (addAddressList?.status) {
        Status.SUCCESS -> {
            MyApp.ourInstance.myPreferences.apply {
                this.saveCurrentAddress(addAddressList.data)
            }
            onApiResult(addAddressList.data)
        }

        Status.ERROR -> {
            onApiResult(null)
        }

        else -> {}
    }
}

/**
 * A non-null addressModel switches the sheet to edit mode: prefilled fields, the "Edit Address"
 * title and the update call. A non-empty restaurantId adds the delivery check after a new save.
 * onDismiss closes the sheet, and onDismissResult receives the saved address or null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddAddressDialog(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    restaurantId: String? = "",
    onDismissResult: (AddressModel?) -> Unit,
    sheetState: SheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    ),
    baseViewModel: BaseViewModel,
    addressModel: AddressModel? = null
) {
    // The three text fields start from the edited address, with null fields turned into strings by
    // toNonNullString. remember has no keys here, so a later change of addressModel does not reset
    // them.
    var searchPostCode by remember {
        mutableStateOf(addressModel?.zipcode.toNonNullString())
    }
    var addressLine by remember {
        mutableStateOf(addressModel?.address.toNonNullString())
    }
    var houseName by remember {
        mutableStateOf(addressModel?.flatNo.toNonNullString())
    }
    // Keeps the address returned by the save call so that the checkout response can be matched to
    // it by id.
    var savedAddress by remember { mutableStateOf<AddressModel?>(null) }
    // Each check flag marks an outstanding request of that kind. Its block below stays active
    // through LOADING until it sees SUCCESS or ERROR, and then lowers the flag.
    var checkPostCode by remember { mutableStateOf(false) }
    var checkSaveAddress by remember { mutableStateOf(false) }
    var checkCheckoutAddress by remember { mutableStateOf(false) }
    var checkEditAddress by remember { mutableStateOf(false) }
    var isCheckedShowAlert by remember { mutableStateOf(false) }
    // Turns on once Save is pressed, and from then on lets the per-field messages under the inputs
    // appear.
    var isError by remember { mutableStateOf(false) }
    var isButtonEnable by remember { mutableStateOf(false) }
    // True only after a lookup accepted the current postcode text. Any edit of the postcode field
    // resets it, so the next Save looks the postcode up again.
    var isValidPostCode by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) }
    var postCodeLoading by remember { mutableStateOf(false) }
    var isLoadingButton by remember { mutableStateOf(false) }
    // Holds the Postcode record from the last accepted lookup. Its latitude and longitude go into
    // the save and update calls, and it is also stored in preferences.
    var currentLocation by remember { mutableStateOf<Postcode?>(null) }
    // The answer that each flow still held when this dialog's request started: it is not this request's.
    var earlierSave by remember { mutableStateOf<Any?>(null) }
    var earlierCheckout by remember { mutableStateOf<Any?>(null) }
    var earlierEdit by remember { mutableStateOf<Any?>(null) }
    var earlierPostCode by remember { mutableStateOf<Any?>(null) }

    // state values
    val data = baseViewModel.addAddressList.collectAsState().value
    // Collecting the four flows here means any new value recomposes the dialog and re-runs the
    // check blocks. data is the save response, and the others belong to the delivery check, the
    // update and the postcode lookup.
    val checkOutAddress = baseViewModel.getCheckOutAddressApi.collectAsState().value
    val editAddress = baseViewModel.editAddress.collectAsState().value
    val postCode = baseViewModel.getPostCode.collectAsState().value

    // Text shown under "Current Location": either the address from the location lookup or a
    // message when permission is missing.
    var currentAddress by remember { mutableStateOf("") }
    var isSearchingLocation by remember { mutableStateOf(false) }
    val rawComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loader))
    // These location flags use rememberSaveable, so they survive a configuration change while the
    // other state here does not. isCurrentLocation turning true is what fires the location effect
    // below.
    var isCurrentLocation by rememberSaveable { mutableStateOf(false) }
    var isFromCurrentLocation by rememberSaveable { mutableStateOf(false) }
    var isFetchOnlyLocation by rememberSaveable { mutableStateOf(false) }
    var showRationalDialog by rememberSaveable { mutableStateOf(false) }
    // showLoading and postCodeLoading each raise the overlay drawn at the end of the Box.
    var showLoading by remember { mutableStateOf(false) }

    val context = LocalContext.current

    // Result of the system dialog that asks the user to turn on location services
    val resolutionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Location services were switched on from the system prompt, so a full fetch follows:
            // the address and also the postcode lookup, not only the displayed text.
            showLoading = true
            isFetchOnlyLocation = false
            isCurrentLocation = true
        }
    }
    // Runs once, on first composition, and first checks the permission. With permission granted,
    // the four values passed to the isEnableGPS callback are copied into the searching,
    // fetch-only, fetch-trigger and address state, so a true locationEnable starts the location
    // effect.
    LaunchedEffect(Unit) {
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            context.isEnableGPS { status, locationEnable, locationNotEnable, address ->
                isSearchingLocation = status
                isFetchOnlyLocation = locationNotEnable
                isCurrentLocation = locationEnable
                currentAddress = address
            }

        } else {
            // Without permission nothing is requested here, and this text simply appears under the
            // Current Location row.
            currentAddress = "Location permission not enabled"
        }
    }
    // Permission request launched from the Current Location row. On grant it continues exactly
    // like the granted branch of that row, through enableGPS with resolutionLauncher. On denial it
    // only sets showRationalDialog.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            context.enableGPS(resolutionLauncher) {
                showLoading = true
                isFetchOnlyLocation = false
                isCurrentLocation = true
            }
        } else {
            showRationalDialog = true
        }
    }
    val myPreferences: MyPreferences = MyApp.ourInstance.myPreferences
    // homeType is remembered but is cleared and refilled on every composition below, so whenever
    // it is read it holds exactly Home, Work and Other in that order. selectedHomeType indexes
    // into it, with 0 meaning Home.
    val homeType = remember { ArrayList<String>() }
    var selectedHomeType by remember { mutableIntStateOf(0) }
    // Marks that Save was pressed while the postcode was still unchecked, so that a successful
    // lookup goes straight on to the save or update.
    var hasNextMove by remember { mutableStateOf(false) }
    // isCallApi, callSearchPostcode and isCallEditAddressApi are one-shot triggers. A click or a
    // response sets them, and the next composition consumes and clears them, so each request is
    // issued once.
    var isCallApi by remember { mutableStateOf(false) }
    var callSearchPostcode by remember { mutableStateOf(false) }
    var isCallEditAddressApi by remember { mutableStateOf(false) }

    // Keeps Save enabled only while all three text fields are non-empty. For example, a postcode
    // and a house name with an empty address line leave it disabled.
    LaunchedEffect(searchPostCode, addressLine, houseName) {
        if (searchPostCode.isNotEmpty() && addressLine.isNotEmpty() && houseName.isNotEmpty()) {
            isButtonEnable = true
        } else {
            isButtonEnable = false
        }
    }
    homeType.clear()
    homeType.add("Home")
    homeType.add("Work")
    homeType.add("Other")
    // Save request for a new address. The current save response is remembered first, so the check
    // block ignores that older value.
    if (isCallApi) {
        earlierSave = data
        // The form maps onto the call: countryId gets the logged-in user's id, title gets the
        // house name field, type gets the selected chip, and lat and lng come from the last
        // accepted lookup.
        baseViewModel.callSaveAddressApi(
            address = addressLine,
            countryId = myPreferences.loggedInUser?.id.toString(),
            title = houseName,
            type = homeType[selectedHomeType],
            postcode = searchPostCode,
            lat = currentLocation?.latitude.toString(),
            lng = currentLocation?.longitude.toString()
        )
        // Raising checkSaveAddress after the call makes the response block watch data from the
        // next composition onward.
        checkSaveAddress = true
        isCallApi = false
    }
    // The MyLocation callback clears isCurrentLocation. With isFetchOnlyLocation it only fills the
    // shown address; otherwise it also looks up the postcode, and the checkPostCode block handles
    // the result. One request is started, from an effect, each time isCurrentLocation turns true.
    LaunchedEffect(isCurrentLocation) { if (isCurrentLocation) {
        MyLocation().getLocation(context) { address, postcode ->
            isCurrentLocation = false
            isSearchingLocation = false
            currentAddress = address.toNonNullString()
            if (isFetchOnlyLocation) {
                showLoading = false
            } else {
                // On this path the postcode found for the location goes straight to the lookup,
                // and the typed field text is not used.
                baseViewModel.getPostCodeListApi(postcode.toNonNullString())
                checkPostCode = true
            }
        }
    } }
    // Manual postcode lookup, triggered from the field's arrow or from Save. The previous lookup
    // value is stored first, so an older result is not taken for this one.
    if (callSearchPostcode) {
        earlierPostCode = postCode
        baseViewModel.getPostCodeListApi(searchPostCode)
        checkPostCode = true
        callSearchPostcode = false
    }
    // Update path for an existing address. addressModel's id names the record, and the other
    // fields are sent as in the save call.
    if (isCallEditAddressApi) {
        earlierEdit = editAddress
        baseViewModel.callUpdateAddressApi(
            addressId = addressModel?.id.toString(),
            address = addressLine,
            countryId = myPreferences.loggedInUser?.id.toString(),
            title = houseName,
            type = homeType[selectedHomeType],
            postcode = searchPostCode,
            lat = currentLocation?.latitude.toString(),
            lng = currentLocation?.longitude.toString()
        )
        checkEditAddress = true
        isCallEditAddressApi = false
    }
    // Handles the save response. It runs in composition, so the state writes here cause another
    // pass, and the flag stays up until SUCCESS or ERROR arrives.
    if (checkSaveAddress && data !== earlierSave) {
        when (data?.status) {
            Status.LOADING -> {
                isLoading = true
            }

            Status.SUCCESS -> {
                if (data?.data != null) {
                    savedAddress = data?.data!!
                    // With a restaurant, the new address must be checked for delivery first
                    if (restaurantId.toNonNullString() != "") {
                        checkCheckoutAddress = true
                        // Requests the checkout list for the restaurant and the logged-in user.
                        // The current checkout value is noted first, so only a newer response is
                        // handled.
                        val userId = myPreferences.loggedInUser?.id.toString()
                        earlierCheckout = checkOutAddress
                        baseViewModel.callGetCheckOutAddressApi(restaurantId!!.toNonNullString(), userId)
                    } else {
                        isLoading = false
                        MyApp.ourInstance.myPreferences.apply {
                            this.saveCurrentAddress(data?.data)
                        }
                        onDismiss()
                        data?.data?.let { onDismissResult(it) }
                    }
                } else {
                    // A SUCCESS that carries no address only stops the spinner, and the sheet
                    // stays open.
                    isLoading = false
                }
                // Lowering the flag in the SUCCESS branch stops the same response from being
                // handled again on the next recomposition.
                checkSaveAddress = false
            }

            // On failure the server message is shown as a toast and the form stays open for
            // another try.
            Status.ERROR -> {
                isLoading = false
                context.showCustomToast(data?.message.toNonNullString())
                checkSaveAddress = false
            }

            else -> {}
        }
    }
    // Delivery check after a save: the list returned by the checkout call is searched for the
    // saved address's id.
    if (checkCheckoutAddress && checkOutAddress !== earlierCheckout) {
        when (checkOutAddress?.status) {
            Status.LOADING -> {
                isLoading = true
            }

            Status.SUCCESS -> {
                if (checkOutAddress?.data != null) {
                    val addressList = ArrayList<AddressModel>()
                    addressList.addAll(checkOutAddress?.data!!)
                    for (address in addressList) {
                        if (savedAddress != null && address.id == savedAddress!!.id) {
                            // The status match ignores case, so "Delivery_Available" also counts.
                            // Any other status shows a toast and returns null. What is stored and
                            // returned is the save response, data.data, not the entry from the
                            // checkout list.
                            if (address.delivery_status.equals("delivery_available", true)) {
                                MyApp.ourInstance.myPreferences.apply {
                                    this.saveCurrentAddress(data?.data)
                                }
                                onDismiss()
                                data?.data?.let { onDismissResult(it) }
                            } else {
                                context.showCustomToast("Sorry, entered address is not deliverable")
                                onDismiss()
                                onDismissResult(null)
                            }
                        }
                    }
                }
                // After SUCCESS the sheet is dismissed even when no list entry matched
                // savedAddress, and in that case onDismissResult is not called here.
                onDismiss()
                isLoading = false
                checkCheckoutAddress = false
            }

            Status.ERROR -> {
                isLoading = false
                context.showCustomToast(checkOutAddress?.message.toNonNullString())
                checkCheckoutAddress = false
            }

            else -> {}
        }
    }
    // Handles the update response. SUCCESS closes the sheet and returns the updated address when
    // there is one. Unlike the save path, there is no delivery check and no write to preferences.
    if (checkEditAddress && editAddress !== earlierEdit) {
        when (editAddress?.status) {
            Status.LOADING -> {
                isLoading = true
            }

            Status.SUCCESS -> {
                onDismiss()
                editAddress?.data?.let { onDismissResult(it) }
                isLoading = false
                checkEditAddress = false
            }

            Status.ERROR -> {
                isLoading = false
                context.showCustomToast(editAddress?.message.toNonNullString())
                checkEditAddress = false
            }

            else -> {}
        }
    }
    // Handles the postcode lookup from all three sources: the search arrow, Save with an unchecked
    // postcode, and the location effect. On SUCCESS the postcode text is replaced by the server's
    // post_code, and the record is kept and saved as the current postcode.
    if (checkPostCode && postCode !== earlierPostCode) {
        when (postCode?.status) {
            Status.LOADING -> {
                postCodeLoading = true
            }

            Status.SUCCESS -> {
                val postcode = postCode!!.data
                if (postcode != null) {
                    searchPostCode = postcode.post_code.toString()
                    currentLocation = postcode
                    MyApp.ourInstance.myPreferences.saveCurrentPostcode(currentLocation)
                    val builder = StringBuilder()
                    // The address line is the street, followed by ",locality" and ",town" when
                    // those are non-empty. For example, street "Street A", an empty locality and
                    // town "Town B" give "Street A,Town B". From the location row the line is
                    // built even with an empty street, so locality "L" alone gives ",L", which the
                    // Address Line check below flags.
                    if (isFromCurrentLocation) {
                        builder.append(postcode.street.toNonNullString())
                        if (postcode.dependent_locality.toNonNullString() != "") {
                            builder.append(",")
                            builder.append(postcode.dependent_locality)
                        }
                        if (postcode.post_town.toNonNullString() != "") {
                            builder.append(",")
                            builder.append(postcode.post_town)
                        }
                    } else if (postcode.street.toNonNullString() != "") {
                        builder.append(postcode.street.toNonNullString())
                        if (postcode.dependent_locality.toNonNullString() != "") {
                            builder.append(",")
                            builder.append(postcode.dependent_locality)
                        }
                        if (postcode.post_town.toNonNullString() != "") {
                            builder.append(",")
                            builder.append(postcode.post_town)
                        }
                    } else {
                        // A typed postcode with no street counts as invalid: the toast shows, the
                        // line stays empty and any pending save does not go ahead.
                        context.showCustomToast("Please enter valid postcode")
                    }
                    // A lookup is valid when it came from the location row or returned a street.
                    isValidPostCode = isFromCurrentLocation || postcode.street.toNonNullString() != ""
                    // Continue with the save that was waiting for the postcode lookup
                    if (hasNextMove && isValidPostCode) {
                        if (addressModel != null) {
                            isCallEditAddressApi = true
                        } else {
                            isCallApi = true
                        }
                    }
                    // The address line is written after the pending save was triggered. The save
                    // call itself runs on the next composition, so it sends this new line.
                    addressLine = builder.toString()
                } else {
                    // A SUCCESS without data clears all three fields, which also disables Save
                    // through the effect above.
                    context.showCustomToast("Please enter valid postcode")
                    isValidPostCode = false
                    searchPostCode = ""
                    addressLine = ""
                    houseName = ""
                }
                // Each SUCCESS or ERROR clears the pending-save mark and the lookup state, so a
                // later lookup does not save on its own.
                hasNextMove = false
                checkPostCode = false
                postCodeLoading = false
            }

            Status.ERROR -> {
                isValidPostCode = false
                context.showCustomToast("Please enter valid postcode")
                hasNextMove = false
                checkPostCode = false
                postCodeLoading = false
            }

            else -> {}
        }
    }
    // Closing the sheet by gesture or an outside tap only calls onDismiss, and onDismissResult is
    // not called.
    CustomModalBottomSheet(onDismissRequest = {
        onDismiss()
    }, sheetState = sheetState, containerColor = tranparent, modifier = modifier.fillMaxSize()) {
        // imePadding lifts the content above the keyboard, and BottomCenter keeps the white card
        // at the bottom of the transparent sheet.
        Box(
            modifier = modifier
                .background(tranparent)
                .fillMaxSize()
                .imePadding(),
            contentAlignment = Alignment.BottomCenter
        ) {
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .background(white, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                    .padding(horizontal = 20.dp),
            ) {
                HeaderViewWithCenterTitleAndRoundIcon(
                    backButtonImage = R.drawable.ic_close,
                    titleText = if (addressModel != null) "Edit Address" else "New Address",
                    onbackButtonClicked = {
                        onDismiss()
                    },
                    fontFamily = GilroyMediumBoldFont,
                )
                // Tapping the row marks the next lookup as coming from the location, which lets a
                // result without a street count as valid. With permission it goes to enableGPS,
                // and without it to the permission launcher.
                Row(modifier = modifier
                    .padding(top = 10.dp, bottom = 8.dp)
                    .clickable {
                        isFromCurrentLocation = true
                        if (ContextCompat.checkSelfPermission(
                                context, Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            context.enableGPS(resolutionLauncher) {
                                showLoading = true
                                isFetchOnlyLocation = false
                                isCurrentLocation = true
                            }
                        } else {
                            launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                        }
                    }
                    .fillMaxWidth()) {
                    Row(
                        modifier = modifier.padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        MarginHorizontal(4)
                        Icon(
                            painter = painterResource(id = R.drawable.ic_current_location),
                            contentDescription = null,
                            modifier = modifier
                                .background(offWhite, CircleShape)
                                .size(35.dp)
                                .padding(8.dp),
                            tint = colorResource(id = R.color.red_FC353A)
                        )
                        MarginHorizontal(8)
                        Column(modifier = modifier.weight(1f)) {
                            CommonTextViewSize16(
                                text = "Current Location",
                                fontWeight = FontWeight(600),
                            )
                            // While a search runs, a looping Lottie loader replaces the address
                            // text.
                            if (isSearchingLocation) {
                                LottieAnimation(
                                    composition = rawComposition,
                                    modifier = modifier
                                        .height(30.dp)
                                        .width(60.dp),
                                    iterations = LottieConstants.IterateForever
                                )
                            } else {
                                CommonTextViewSize14(
                                    modifier = modifier.alpha(0.5f),
                                    text = currentAddress,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(500),
                                    maxLines = 5
                                )
                            }
                        }
                        Icon(
                            painter = painterResource(id = R.drawable.ic_arrow_right),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                }
                CommonTextViewForHeader(
                    modifier = modifier.padding(top = 10.dp, bottom = 10.dp),
                    text = "Post Code",
                    fontSize = 16.sp,
                    fontWeight = FontWeight(500)
                )
                // Every edit of the postcode marks it unchecked, so Save has to look it up again.
                TextField(
                    value = searchPostCode,
                    onValueChange = { data ->
                        searchPostCode = data
                        isValidPostCode = false
                    },
                    modifier = modifier
                        .fillMaxWidth()
                        .height(50.dp),
                    textStyle = TextStyle(
                        color = mateBlack,
                        fontWeight = FontWeight(500),
                        fontFamily = GilroyNormalFont
                    ),
                    placeholder = {
                        Text(text = "Enter Post Code")
                    },
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.Search, contentDescription = null)
                    },
                    trailingIcon = {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_arrow_right),
                            contentDescription = null,
                            modifier = modifier
                                .size(16.dp)
                                .clickable {
                                    // The arrow starts a lookup only for non-empty text and marks
                                    // the lookup as typed, so the street rule applies.
                                    if (searchPostCode.isNotEmpty()) {
                                        isFromCurrentLocation = false
                                        callSearchPostcode = true
                                    } else {
                                        context.showCustomToast("Please enter postcode")
                                    }
                                }
                        )
                    },
                    keyboardOptions = KeyboardOptions(),
                    singleLine = true,
                    shape = RoundedCornerShape(40.dp),
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = offWhite,
                        unfocusedContainerColor = offWhite,
                        cursorColor = primaryColor,
                        focusedIndicatorColor = primaryColor,
                        unfocusedPlaceholderColor = mateBlack.copy(alpha = 0.5f)
                    )
                )
                // Field messages appear only after Save has been pressed once, and only for a
                // field that is still empty.
                if (isError) {
                    if (searchPostCode.isEmpty()) {
                        ErrorTextView(text = "Please enter postcode")
                    }
                }
                CommonTextViewForHeader(
                    modifier = modifier.padding(top = 24.dp, bottom = 10.dp),
                    text = "House No./Name",
                    fontSize = 16.sp,
                    fontWeight = FontWeight(500)
                )
                CommonTextField(
                    value = houseName,
                    onValueChange = { data ->
                        houseName = data
                    },
                    hint = "Enter House No./Name",
                    singleLine = true,
                    modifier = modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(offWhite, RoundedCornerShape(40.dp))
                )
                if (isError) {
                    if (houseName.isEmpty()) {
                        ErrorTextView(text = "Please enter house no./name")
                    }
                }

                CommonTextViewForHeader(
                    modifier = modifier.padding(top = 24.dp, bottom = 10.dp),
                    text = "Address Line 1",
                    fontSize = 16.sp,
                    fontWeight = FontWeight(500)
                )

                CommonTextField(
                    value = addressLine,
                    onValueChange = { data ->
                        addressLine = data
                    },
                    hint = "Enter Address",
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
                    modifier = modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(offWhite, RoundedCornerShape(40.dp))
                )
                // One message covers several cases: an empty line, a line starting with a comma,
                // fewer than three non-space characters, or a line made only of characters other
                // than letters, digits and space. For example, " a b " strips to "ab", which is
                // two characters, so it errors. "#&*" has three characters but matches the pattern
                // as a whole, so it errors too, while "12 Main Rd" passes. These checks only show
                // text, because Save depends on the non-empty test alone.
                if (isError) {
                    if (addressLine.isEmpty()) {
                        ErrorTextView(text = "Please enter address")
                    } else if (!addressLine.startsWith(",")) {
                        val whiteSpacePattern = Pattern.compile("\\s+")
                        val matcher = whiteSpacePattern.matcher(addressLine)
                        val result = matcher.replaceAll("")
                        if (result.trim().length < 3) {
                            ErrorTextView(text = "Please enter address")
                        } else {
                            val pattern: Pattern = Pattern.compile("[^a-zA-Z0-9 ]+")
                            // matches() needs the whole trimmed line to consist of such
                            // characters, so "Flat #2" passes because it contains letters and a
                            // digit.
                            if (pattern.matcher(addressLine.trim()).matches()) {
                                ErrorTextView(text = "Please enter address")
                            }
                        }
                    } else {
                        ErrorTextView(text = "Please enter address")
                    }
                }
                CommonTextViewForHeader(
                    modifier = modifier.padding(top = 24.dp, bottom = 10.dp),
                    text = "Address Title",
                    fontSize = 16.sp,
                    fontWeight = FontWeight(500)
                )
                // Shows one chip per home type. Tapping a chip stores its index in
                // selectedHomeType, and the name passed back is ignored.
                LazyRow(contentPadding = PaddingValues(bottom = 32.dp)) {
                    items(homeType.size) {
                        AddressRow(
                            name = homeType[it],
                            isSelect = selectedHomeType == it,
                            onItemClick = { _ ->
                                selectedHomeType = it
                            }
                        )
                    }
                }

                // Sets isError first so the field messages can show, then continues only if all
                // three fields are filled. A checked postcode sends the save or update at once,
                // and an unchecked one is looked up first.
                AppThemeButton(
                    onClick = {
                        isError = true
                        if (searchPostCode.isNotEmpty() && houseName.isNotEmpty() && addressLine.isNotEmpty()) {
                            if (isValidPostCode) {
                                if (addressModel != null) {
                                    isCallEditAddressApi = true
                                } else {
                                    isCallApi = true
                                }
                            } else {
                                // Look the postcode up first, then save
                                hasNextMove = true
                                callSearchPostcode = true
                            }
                        }
                    },
                    text = if (addressModel != null) "Save Changes" else "Save Address",
                    modifier = modifier.align(Alignment.CenterHorizontally),
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 15.dp),
                    isLoading = isLoading,
                    enable = isButtonEnable
                )
                MarginVertical(50)
            }
            // The overlay is drawn last inside the Box, so it lies over the form while a lookup or
            // location fetch runs.
            if (postCodeLoading || showLoading) LoadingUiComponent()
        }
    }
}

/**
 * Draws one selectable title chip. When selected, its text, border and fill switch to the primary
 * colour, with the fill at 10% alpha.
 */
@Composable
fun AddressRow(
    name: String,
    modifier: Modifier = Modifier,
    isSelect: Boolean = false,
    onItemClick: (String) -> Unit,

    ) {
    val color = if (isSelect) colorResource(id = R.color.primary_color)
    else colorResource(id = R.color.black_1C1C1C)
    val background = if (isSelect) colorResource(id = R.color.primary_color).copy(alpha = 0.1f)
    else colorResource(id = R.color.white)
    val borderColor = if (isSelect) colorResource(id = R.color.primary_color)
    else colorResource(id = R.color.grey_BBBBBB)
    CommonTextViewSize14(
        modifier = modifier
            .padding(end = 10.dp)
            .border(width = 0.5.dp, color = borderColor, shape = RoundedCornerShape(20.dp))
            .background(background, RoundedCornerShape(20.dp))
            .clickable {
                // The click reports the chip's own name, and the caller decides what selecting it
                // means.
                onItemClick(name)
            }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        text = name,
        fontWeight = FontWeight(600),
        color = color
    )
}
