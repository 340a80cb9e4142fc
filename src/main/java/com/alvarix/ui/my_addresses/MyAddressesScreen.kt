/*
 * Renders the saved-addresses screen and the parts it uses. MyAddressesScreen shows a
 * current-location card, the saved address list from BaseViewModel, an add button and add/edit
 * dialogs. AddressRow draws one address with edit and delete actions, and two small observers turn
 * an ApiResponse status into a callback. Data flows from the view model's getAddressList and
 * deleteAddress state into local Compose state, which the layout then reads. The list is fetched
 * on entry, after a dialog reports a result and after a delete succeeds. Location flows through a
 * permission request, a GPS-enable step and a MyLocation callback that reverse-geocodes
 * coordinates into the one-line currentAddress text.
 */
package com.alvarix.ui.my_addresses

import androidx.compose.material3.ExperimentalMaterial3Api
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.location.Location
import android.util.Log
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.dialog.DeleteItemDialog
import com.alvarix.model.AddressModel
import com.alvarix.ui.common_widget.ButtonWithIcon
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.White
import com.alvarix.utils.MyLocation
import com.alvarix.utils.getAddressByLocation
import com.alvarix.utils.showCustomToast
import com.alvarix.utils.stringAppender
import com.alvarix.utils.ApiResponse
import com.alvarix.utils.ApiStatus as Status

/**
 * Screen entry point. All flags below are plain remember state and are lost on recreation, except
 * showRationalDialog and isCurrentLocation, which use rememberSaveable. The modifier parameter is
 * chained into most nested elements as well as the top bar box, so a caller's modifier applies to
 * each of them and not only to the root.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyAddressesScreen(
     modifier: Modifier = Modifier,
     navController: NavController,
     baseViewModel: BaseViewModel = hiltViewModel(),
) {
     // Opens AddAddressDialog in add mode. It is a separate flag from editAddress, so the add and
     // edit dialogs are toggled independently.
     var showAddAddressDialog by remember { mutableStateOf(false) }
     // Opens AddAddressDialog with editAddressModel. The row's edit action sets this flag together
     // with editAddressModel.
     var editAddress by remember { mutableStateOf(false) }
     // Triggers the initial fetch of the saved address list
     var fetchAddresses by remember { mutableStateOf(true) }
     // Drives the LoadingUiComponent overlay. The fetch, delete and location paths all write it,
     // and any of them setting it false hides the overlay.
     var showLoading by remember { mutableStateOf(false) }
     // Gates handling of the deleteAddress response. The when block below reads that response only
     // while this is true, and both SUCCESS and ERROR reset it.
     var deleteAddressCall by remember {
          mutableStateOf(false)
     }
     // Set true only by a fetch ERROR and cleared by a fetch SUCCESS. It swaps the LazyColumn for
     // the empty-state box.
     var showEmptyView by remember { mutableStateOf(false) }
     // While true, the Lottie loader replaces the address text. The second location effect's
     // callback resets it.
     var isSearchingLocation by remember { mutableStateOf(false) }
     val loadingComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loader))
     // Preferences holder. Its logged-in user id becomes the second argument of every address
     // fetch. With no user, id.toString() on the null id yields the text "null".
     val myPreferences = MyApp.ourInstance.myPreferences
     // Latest list response from the view model. It is null until the first emission, and the
     // status handling below is skipped while it is null.
     val getAddressList by baseViewModel.getAddressList.collectAsState()
     // Latest delete response. It is read only while deleteAddressCall is true.
     val deleteAddress by baseViewModel.deleteAddress.collectAsState()

     // Records the address chosen for deletion when a row's delete is confirmed.
     var deleteAddressModel by remember {
          mutableStateOf<AddressModel?>(null)
     }
     // The address handed to the edit dialog. Both a row tap and the edit button write it, but
     // only the edit button opens the dialog.
     var editAddressModel by remember {
          mutableStateOf<AddressModel?>(null)
     }

     // Snapshot list backing the LazyColumn. Each SUCCESS response clears and refills it instead
     // of replacing it, so the same list instance is kept across recompositions.
     val list = remember {
          mutableStateListOf<AddressModel>()
     }
     // Text shown under Current Location. It starts empty, then takes one of three values: the
     // permission message, whatever isEnableGPS passes back, or a geocoded address of at least
     // three characters.
     var currentAddress by remember {
          mutableStateOf("")
     }
     val context = LocalContext.current
     // Set when the permission request is denied. It is saveable, so it survives recreation.
     var showRationalDialog by rememberSaveable { mutableStateOf(false) }
     // Key for the second location effect. Because it is saveable, a true value still pending at
     // recreation restarts the request.
     var isCurrentLocation by rememberSaveable { mutableStateOf(false) }

     // Runs once when the screen enters composition. With fine location granted, isEnableGPS
     // writes currentAddress; otherwise a fixed message is written. A MyLocation request is
     // started in both cases.
     LaunchedEffect(Unit) {
          try {
               if (ContextCompat.checkSelfPermission(
                         context,
                         Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
               ) {
                    context.isEnableGPS {
                         currentAddress = it
                    }
               } else {
                    currentAddress = "Location permission not enabled"
               }
               val location = MyLocation()
               // A null location in the callback changes nothing. Unlike the second effect, this
               // callback touches no loading flags.
               location.getLocation(context, object : MyLocation.LocationResult() {
                    override fun gotLocation(location: Location?) {
                         location?.let { it ->
                              try {
                                   // Reverse-geocodes the fix. A null result leaves currentAddress
                                   // as it was.
                                   val address = context.getAddressByLocation(
                                        latitude = it.latitude,
                                        longitude = it.longitude
                                   )
                                   address?.let {
                                        val addressStr = buildString {
                                             it.getAddressLine(0)
                                                  .toNonNullString()
                                                  .takeIf {
                                                       it.isNotEmpty()
                                                  }?.let {
                                                       append(it)
                                                       append(", ")
                                                  }
                                             it.postalCode.toNonNullString()
                                                  .takeIf {
                                                       it.isNotEmpty()
                                                  }?.let {
                                                       append(it)
                                                  }
                                        }
                                        // Strips leading and trailing commas and spaces, so "1
                                        // Main Rd, " becomes "1 Main Rd".
                                        val text = addressStr.trim(',', ' ')
                                        // Accepts only text of three or more characters. A
                                        // two-character result such as "A1" is dropped, and the
                                        // earlier currentAddress stays on screen.
                                        if (
                                             text.toNonNullString() != "" && text.length >= 3
                                        )
                                             currentAddress = text
                                   }
                              } catch (e: Exception) {
                                   // Geocoding failures are only printed, and currentAddress keeps
                                   // its previous value.
                                   e.printStackTrace()
                              }
                         }
                    }
               })
          } catch (e: Exception) {
               // Covers failures while checking the permission or starting MyLocation. The screen
               // then shows whatever currentAddress already holds.
               e.printStackTrace()
          }
     }
     // Receives the result of the intent sender passed to enableGPS. Only RESULT_OK starts the
     // location lookup; any other result leaves all flags unchanged.
     val gpsResolutionLauncher =
          rememberLauncherForActivityResult(
               contract =
               ActivityResultContracts.StartIntentSenderForResult(),
          ) { result ->
               if (result.resultCode == Activity.RESULT_OK) {
                    showLoading = true
                    isCurrentLocation = true
               }
          }

     // Asks for ACCESS_FINE_LOCATION when the card is tapped without it. On grant, it goes through
     // the same enableGPS path as the already-granted case.
     val permissionLauncher =
          rememberLauncherForActivityResult(
               ActivityResultContracts.RequestPermission(),
          ) { isGranted: Boolean ->
               if (isGranted) {
                    // Do current location stuff
                    context.enableGPS(
                         resolutionLauncher = gpsResolutionLauncher
                    ) {
                         // Same pair of writes as the GPS result and the card tap: show the
                         // overlay, then flip the key of the location effect.
                         showLoading = true
                         isCurrentLocation = true
                    }
               } else {
                    // Show Rational popup dialog
                    showRationalDialog = true
               }
          }

     // When isCurrentLocation becomes true, one MyLocation request is started from an effect; the
     // callback sets the flag back to false.
     LaunchedEffect(isCurrentLocation) { if (isCurrentLocation) {
          // A fresh MyLocation is created per request. The effect body returns at once, and the
          // work continues in the callback.
          val location = MyLocation()
          location.getLocation(context, object : MyLocation.LocationResult() {
               override fun gotLocation(location: Location?) {
                    try {
                         // A null location skips the address update but still reaches the flag
                         // resets below.
                         location?.let { it ->
                              val address = context.getAddressByLocation(
                                   latitude = it.latitude,
                                   longitude = it.longitude
                              )
                              address?.let {
                                   val addressStr = buildString {
                                        it.getAddressLine(0).toNonNullString()
                                             .takeIf {
                                                  it.isNotEmpty()
                                             }?.let {
                                                  append(it)
                                                  append(", ")
                                             }
                                        it.postalCode.toNonNullString()
                                             .takeIf {
                                                  it.isNotEmpty()
                                             }?.let {
                                                  append(it)
                                             }
                                   }
                                   // Uses the same trimming and three-character rule as the first
                                   // effect.
                                   val text = addressStr.trim(',', ' ')
                                   if (
                                        text.toNonNullString() != "" && text.length >= 3
                                   )
                                        currentAddress = text
                              }
                         }
                         // Clearing isCurrentLocation restarts the effect with false, which does
                         // nothing. A later tap can then set it true again and start a new
                         // request.
                         showLoading = false
                         isCurrentLocation = false
                         isSearchingLocation = false
                    } catch (e: Exception) {
                         // Resets the same three flags on failure, so the overlay does not stay
                         // up.
                         showLoading = false
                         isCurrentLocation = false
                         isSearchingLocation = false
                    }
               }
          })

     } }

     // Add mode, so no addressModel is passed. onDismissResult refetches the list for the
     // logged-in user, and the new data arrives through getAddressList.
     if (showAddAddressDialog) {
          AddAddressDialog(
               onDismiss = {
                    showAddAddressDialog = false
               },
               onDismissResult = {
                    baseViewModel.callFetchAddressApi(
                         "0",
                         myPreferences.getLoggedInUser()?.id.toString(),
                    )
               },
               baseViewModel = baseViewModel,
          )
     }
     // Edit mode reuses the same dialog with editAddressModel and the same refetch on result.
     if (editAddress) {
          AddAddressDialog(
               onDismiss = {
                    editAddress = false
               },
               onDismissResult = {
                    baseViewModel.callFetchAddressApi(
                         "0",
                         myPreferences.getLoggedInUser()?.id.toString(),
                    )
               },
               baseViewModel = baseViewModel,
               addressModel = editAddressModel,
          )
     }
     // Initial fetch. The effect runs once while fetchAddresses is true. The first SUCCESS or
     // ERROR sets it false, which removes the effect from composition.
     if (fetchAddresses) {
          LaunchedEffect(Unit) {
               baseViewModel.callFetchAddressApi(
                    "0",
                    myPreferences.getLoggedInUser()?.id.toString(),
               )
          }
     }

     // Maps the list response to screen state. This runs in composition, so it repeats on every
     // recomposition while the same response is held. Each repeat makes the SUCCESS branch clear
     // and refill list with the same data.
     getAddressList?.let { response ->
          when (response.status) {
               Status.LOADING -> {
                    showLoading = true
               }

               Status.SUCCESS -> {
                    // Clears first so rows from an earlier result are not kept. Null or empty data
                    // leaves the list empty.
                    list.clear()
                    response.data?.let {
                         if (it.isNotEmpty()) {
                              list.addAll(it)
                         }
                    }
                    // Null data, but not an empty list, also clears the saved current address in
                    // preferences.
                    if (response.data == null) {
                         MyApp.ourInstance.myPreferences.saveCurrentAddress(null)
                    }
                    showLoading = false
                    fetchAddresses = false
                    // A success with an empty list keeps showEmptyView false, so the LazyColumn is
                    // shown with no rows.
                    showEmptyView = false
               }

               // Any error is handled as no addresses: the list and the saved current address are
               // cleared, and the empty-state box is shown.
               Status.ERROR -> {
                    list.clear()
                    MyApp.ourInstance.myPreferences.saveCurrentAddress(null)
                    showLoading = false
                    fetchAddresses = false
                    showEmptyView = true
               }
          }

     }

     // Delete responses are only handled after a row requested a delete. While deleteAddressCall
     // is false, they are ignored.
     if (deleteAddressCall) {
          deleteAddress?.let { apiResponse ->
               when (apiResponse.status) {
                    Status.LOADING -> {
                         showLoading = true
                    }
                    // Refetches so the removed row drops out through the list SUCCESS path.
                    // deleteAddressCall is then cleared, so recomposition does not handle this
                    // response and refetch again.
                    Status.SUCCESS -> {
                         baseViewModel.callFetchAddressApi(
                              "0",
                              myPreferences.getLoggedInUser()?.id.toString(),
                         )
                         showLoading = false
                         deleteAddressCall = false
                    }
                    Status.ERROR -> {
                         showLoading = false
                         deleteAddressCall = false
                         // Shows the error message from the delete response as a toast.
                         LocalContext.current.showCustomToast(
                              apiResponse.message.toNonNullString()
                         )
                    }
               }
          }
     }

     // The top bar holds the back header. The content column stacks the current-location card, the
     // saved list or empty state, and the add button, and the loading overlay is emitted after it.
     Scaffold(
          topBar = {
               Box(
                    modifier = modifier
                         .background(White)
                         .padding(horizontal = 20.dp)
               ) {
                    HeaderViewWithCenterTitleAndBack(
                         title = stringResource(R.string.my_addresses),
                         textAlign = TextAlign.Start,
                         onBackClick = {
                              navController.popBackStack()
                         })
               }
          },
          containerColor = OffWhite

     ) { paddingValues: PaddingValues ->
          Column(
               modifier = modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                    .padding(top = 12.dp)
                    .padding(horizontal = 20.dp),
          ) {
               MarginVertical(margin = 10)

               // Current-location card. Each tap checks the permission again: when granted it goes
               // straight to enableGPS, otherwise it asks through permissionLauncher.
               Row(
                    modifier = modifier
                         .shadow(2.dp, RoundedCornerShape(16.dp))
                         .background(White, RoundedCornerShape(16.dp))
                         .clickable {
                              if (ContextCompat.checkSelfPermission(
                                        context,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                   ) == PackageManager.PERMISSION_GRANTED
                              ) {
                                   context.enableGPS(
                                        resolutionLauncher = gpsResolutionLauncher
                                   ) {
                                        showLoading = true
                                        isCurrentLocation = true
                                   }
                              } else {
                                   permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                              }
                         }
                         .fillMaxWidth(),
               ) {
                    Row(
                         modifier = modifier.padding(vertical = 16.dp),
                         verticalAlignment = Alignment.CenterVertically
                    ) {
                         MarginHorizontal(margin = 16)
                         Icon(
                              painter = painterResource(R.drawable.ic_current_location),
                              contentDescription = null,
                              modifier = modifier
                                   .background(OffWhite, CircleShape)
                                   .size(35.dp)
                                   .padding(8.dp),
                              tint = colorResource(R.color.red_FC353A)
                         )

                         // Spacer
                         MarginHorizontal(margin = 12)

                         // weight(1f) gives the text column the remaining width, so a long address
                         // wraps up to five lines inside the card.
                         Column(
                              modifier = modifier
                                   .weight(1f)
                                   .padding(end = 16.dp)
                         ) {
                              CommonTextViewSize16(
                                   text = "Current Location",
                                   fontWeight = FontWeight.SemiBold
                              )
                              if (isSearchingLocation) {
                                   LottieAnimation(
                                        composition = loadingComposition,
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
                                        fontWeight = FontWeight.Medium,
                                        maxLines = 5,
                                   )
                              }
                         }
                    }
               }

               CommonTextViewSize16(
                    modifier = modifier.padding(top = 20.dp, bottom = 14.dp),
                    text = "Saved Addresses",
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
               )

               // Either the saved list or the empty-state box takes the remaining height through
               // weight(1f), which keeps the add button below it.
               if (!showEmptyView) {
                    LazyColumn(
                         modifier = modifier.weight(1f)
                    ) {
                         // Row callbacks. A tap only records editAddressModel, and edit also opens
                         // the edit dialog. A confirmed delete records the address, arms
                         // deleteAddressCall, then calls the delete API with the address id. The
                         // Boolean that AddressRow passes is ignored here.
                         items(list) { item ->
                              AddressRow(
                                   addressModel = item,
                                   baseViewModel = baseViewModel,
                                   modifier = Modifier,
                                   onItemClick = { editAddressModel = it},
                                   onEditItem = {
                                        editAddressModel = it
                                        editAddress = true
                                   },
                                   onDeleteItem = {_,address ->
                                        deleteAddressModel = address
                                        deleteAddressCall = true
                                        baseViewModel.callDeleteAddressApi(address.id.toString())
                                   }
                              )
                         }
                    }
               } else {
                    Box (
                         modifier = modifier
                              .weight(1f)
                              .background(White)
                              .fillMaxSize(),
                         contentAlignment = Alignment.Center
                    ) {
                         Column {
                              Icon(
                                   painter = painterResource(R.drawable.ic_info),
                                   contentDescription = null,
                                   modifier = modifier
                                        .size(50.dp)
                                        .alpha(0.2f)
                                        .align(Alignment.CenterHorizontally),
                                   tint = colorResource(R.color.black_1C1C1C)
                              )
                              CommonTextViewSize16(
                                   modifier = modifier
                                        .alpha(0.5f)
                                        .padding(30.dp),
                                   text = "Seems like you don't have any address.",
                                   fontWeight = FontWeight.SemiBold,
                                   textAlign = TextAlign.Center
                              )
                         }
                    }
               }

               MarginVertical(margin = 10)
               // Opens the add dialog. The list refresh happens through that dialog's
               // onDismissResult.
               Button(
                    onClick = {
                         showAddAddressDialog = true
                    },
                    modifier = modifier
                         .align(Alignment.CenterHorizontally)
                         .padding(vertical = 35.dp),
                    shape = RoundedCornerShape(40.dp),
                    colors = ButtonDefaults.buttonColors(
                         containerColor = colorResource(R.color.primary_color)
                    ),
                    contentPadding = PaddingValues(24.dp, 15.dp, 24.dp, 15.dp)
               ) {
                    Text(text = "Add New Address")
               }
          }
          // Emitted after the Column in the content slot, so it is drawn after the screen content
          // while showLoading is true.
          if (showLoading) {
               LoadingUiComponent()
          }

     }

}

/**
 * Requests deletion of addressId once when it enters composition, then reports the outcome.
 * SUCCESS passes the response data to onSuccess and ERROR passes null; LOADING and a null response
 * do nothing. The status check runs on every recomposition, so onSuccess is called again each time
 * while the held status is SUCCESS or ERROR.
 */
@Composable
fun DeleteAddressObserver(
     baseViewModel: BaseViewModel,
     addressId: String,
     onSuccess: (AddressModel?) -> Unit
) {
     LaunchedEffect(key1 = Unit) {
          baseViewModel.callDeleteAddressApi(
               addressId = addressId
          )
     }
     val apiResponse = baseViewModel
          .deleteAddress
          .collectAsState()
     when (apiResponse.value?.status) {

          Status.LOADING -> {
          }

          Status.SUCCESS -> {

               onSuccess(apiResponse.value?.data)
          }

          Status.ERROR -> {
               onSuccess(null)
          }

          else -> {
          }
     }
}

/**
 * Reports a list response that the caller already collected. SUCCESS passes its data and ERROR
 * passes null. Every status, including null, is logged at error level under the tag "TAG". Like
 * DeleteAddressObserver, it reacts again on every recomposition.
 */
@Composable
fun GetAddressObserver(
     baseViewModel: BaseViewModel,
     restaurantList: ApiResponse<List<AddressModel>>?,
     onSuccess: (List<AddressModel>?) -> Unit
) {
     when (restaurantList?.status) {

          Status.LOADING -> {
               Log.e("TAG", "LOADING: " + restaurantList?.status)
          }

          Status.SUCCESS -> {
               Log.e("TAG", "SUCCESS: " + restaurantList?.status)
               onSuccess(restaurantList?.data)
          }

          Status.ERROR -> {
               Log.e("TAG", "ERROR: " + restaurantList?.status)
               onSuccess(null)
          }

          else -> {
               Log.e("TAG", "else: " + restaurantList?.status)
          }
     }
}

/**
 * Draws one saved address as a card. isSelect controls the shadow, border colour, background tint
 * and icon colours, and title picks the icon. Edit and delete buttons appear only for ids other
 * than -1. Deletion goes through a confirmation dialog before onDeleteItem is called with false
 * and the address.
 */
@Composable
fun AddressRow(
     modifier: Modifier = Modifier,
     refresh: Boolean = false,
     addressModel: AddressModel,
     baseViewModel: BaseViewModel,
     fromBasket: Boolean = false,
     borderWidth: Dp = 1.dp,
     onDeleteItem: (Boolean, AddressModel) -> Unit =  {_, _ ->  },
     onEditItem: (AddressModel) -> Unit = {},
     onItemClick: (AddressModel) -> Unit = {}
) {
     // Each row owns its own confirmation flag, so each row has its own dialog.
     var showDeleteItemDialog by remember { mutableStateOf(false) }

     // The ", " separators are added only for a non-empty address and zipcode, so a missing part
     // adds an empty string and no extra comma. flatNo is passed as it is.
     val addressStr = stringAppender(
          addressModel.flatNo,
          if (addressModel.address.isNotEmpty()) {
               ", " + addressModel.address
          } else {
               ""
          },
          if (addressModel.zipcode.isNotEmpty()) {
               ", " + addressModel.zipcode
          } else {
               ""
          }
     )
     // Only onDismiss clears showDeleteItemDialog here. onConfirm just forwards the address to
     // onDeleteItem.
     if (showDeleteItemDialog) {
          DeleteItemDialog(
               title = "Are you sure you want to delete this address?",
               onDismiss = {
                    showDeleteItemDialog = false
               },
               onConfirm = {
                    onDeleteItem(false, addressModel)
               }
          )
     }
     // Exact, case-sensitive match on title. "Home" and "Work" get their own icons, and any other
     // title, including "home", gets the pin.
     val icon = when (addressModel.title) {
          "Home" -> {
               R.drawable.ic_home
          }

          "Work" -> {
               R.drawable.ic_work
          }

          else -> {
               R.drawable.ic_location_pin
          }
     }
     // A selected row drops the shadow to 0.dp and uses a primary-coloured border and a 10%
     // primary background. Other rows keep a 2.dp shadow with a white border and background.
     Box(
          modifier = modifier
               .padding(vertical = 6.dp)
               .shadow(
                    if (addressModel.isSelect) 0.dp else 2.dp,
                    RoundedCornerShape(16.dp)
               )
               .border(
                    borderWidth,
                    if (addressModel.isSelect) colorResource(R.color.primary_color) else White,
                    RoundedCornerShape(16.dp)
               )
               .background(
                    if (addressModel.isSelect) {
                         colorResource(R.color.primary_color).copy(alpha = 0.1f)
                    } else {
                         White
                    },
                    RoundedCornerShape(16.dp)
               )
               .clickable {
                    onItemClick(addressModel)
               }
               .fillMaxWidth()
     ) {
          Row(
               modifier = modifier.padding(vertical = 12.dp)
          ) {
               MarginHorizontal(margin = 16)
               // The icon circle inverts on selection: a primary background with white tint,
               // otherwise a grey background with MateBlack tint.
               Icon(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = modifier
                         .background(
                              if (addressModel.isSelect) {
                                   colorResource(R.color.primary_color)
                              } else {
                                   colorResource(R.color.grey_E1E1E1)
                              },
                              CircleShape
                         )
                         .size(35.dp)
                         .padding(8.dp),
                    tint = if (addressModel.isSelect) White else MateBlack
               )
               MarginHorizontal(margin = 12)
               Column {
                    CommonTextViewSize16(
                         text = addressModel.title,
                         fontWeight = FontWeight.SemiBold
                    )
                    MarginVertical(margin = 8)
                    CommonTextViewSize14(
                         modifier = modifier.alpha(0.5f),
                         text = addressStr,
                         fontWeight = FontWeight.Medium,
                         maxLines = 5,
                    )
                    // Rows with id -1 show no edit or delete buttons, so onEditItem and
                    // onDeleteItem cannot be reached from them.
                    if(addressModel.id != -1)
                    {
                         MarginVertical(margin = 8)
                         Row {
                              ButtonWithIcon(
                                   text = "Edit",
                                   icon = R.drawable.ic_edit,
                                   buttonClick = {
                                        onEditItem(addressModel)
                                   }
                              )
                              MarginHorizontal(margin = 12)
                              // Delete opens the row's confirmation dialog instead of calling
                              // onDeleteItem directly.
                              ButtonWithIcon(
                                   text = "Delete",
                                   icon = R.drawable.ic_delete,
                                   buttonClick = {
                                        showDeleteItemDialog = true
                                   }
                              )
                         }
                    }
               }
          }
     }


}
