/*
 * Collects the second of three partner sign-up steps: the restaurant's cuisine, number of
 * locations and delivery mode, each picked from a bottom-sheet list rather than typed.
 * BusinessDetailsScreen keeps the chosen strings in saveable state and opens one sheet at a time
 * through boolean flags. GetCuisine asks BaseViewModel for the cuisine options and hands them back
 * through a callback. CompanyTypeDialog and DeliveryTypeDialog draw the options as
 * DeliveryOptionRow items and return the confirmed string, while CustomReadOnlyTextField shows
 * each current value or its hint. Once all three are set, Next copies them into the passed
 * BecomePartner and navigates on with it serialized as JSON in the route.
 */
package com.alvarix.ui.become_partner

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseBottomSheetDialog
import com.alvarix.base.BaseViewModel
import com.alvarix.model.BecomePartner
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.BottomViewWithProgress
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.theme.Green
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.Outline_grey
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import com.alvarix.utils.ApiStatus.*
import com.google.gson.Gson

/**
 * Shows the three read-only pickers, each with an error line. Every picker's flag opens its own
 * sheet, and a sheet's choice writes back into the matching string. The becomePartner object from
 * the previous step is changed in place before it is passed forward.
 */
@Composable
fun BusinessDetailsScreen(
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel,
    navController: NavController, becomePartner: BecomePartner
) {
    var selectCompanyDialog by remember { mutableStateOf(false) }
    var selectCuisineDialog by remember { mutableStateOf(false) }
    var selectLocationDialog by remember { mutableStateOf(false) }
    var selectDeliveryDialog by remember { mutableStateOf(false) }
    var isError by remember { mutableStateOf(false) }
    // callApi and cuisineList use remember, so they are lost together if the composition state is
    // discarded, and the fetch then runs again. The picked values use rememberSaveable, so they
    // survive that case.
    var callApi by remember { mutableStateOf(true) }
    var companyType by rememberSaveable { mutableStateOf("") }
    var deliveryType by rememberSaveable { mutableStateOf("") }
    var cuisineType by rememberSaveable { mutableStateOf("") }

    var locationType by rememberSaveable { mutableStateOf("") }
    var cuisineId by rememberSaveable { mutableStateOf("") }

    val companyList = remember {
        mutableStateListOf<String>(
            "Solo Trader",
            "Partnership",
            "Limited Company",
            "Not Registered Company",
            "Other"
        )
    }
    // Fixed options "1" to "9", passed to the same picker that the cuisines use.
    val locationList = remember { (1..9).map { it.toString() } }
    var deliveryList = remember {
        mutableStateListOf<String>(
            "We provide delivery & collection",
            "We provide delivery only",
            "We provide collection only",
        )
    }
    var cuisineList = remember { mutableStateListOf<String>() }

    Scaffold(topBar = {
        Column(
            modifier = modifier
                .background(White)
        ) {
            HeaderViewWithCenterTitleAndBack(
                modifier = modifier.padding(horizontal = 12.dp),
                title = "Business Type",
                textAlign = TextAlign.Start,
                onBackClick = {
                    navController.popBackStack()
                }
            )
            // Marks this screen as page 2 of the 3-page sign-up progress bar.
            BottomViewWithProgress(showBackButton = false, currentPage = 2, totalPage = 3)
        }
    }, bottomBar = {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.white))
                .padding(top = 12.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Next is enabled only when all three values are set. The click also recomputes
            // isError, so the per-field messages below appear only after a press that finds a gap.
            // Only when nothing is missing are the fields written and navigation started.
            AppThemeButton(
                onClick = {
                    isError = cuisineType.isEmpty() || locationType.isEmpty() || deliveryType.isEmpty()
                    if (!isError) {
                        becomePartner.restaurant_cuisine = cuisineType
                        becomePartner.no_of_location = locationType
                        becomePartner.deliver = deliveryType
                        // The whole BecomePartner is carried as one route segment. Gson turns it
                        // into JSON, and Uri.encode escapes characters such as '/', '?' or quotes
                        // so the JSON cannot split the route or be read as a query.
                        navController.navigate(NavigationItem.CompanyDetailsScreen.route + "/" + Uri.encode(Gson().toJson(becomePartner)))
                    }
                },
                text = stringResource(
                    id = R.string.next
                ),
                contentPadding = PaddingValues(start = 40.dp, top = 15.dp, end = 40.dp, bottom = 15.dp),
                enable = (cuisineType.isNotEmpty() && locationType.isNotEmpty() && deliveryType.isNotEmpty())
            )
        }
    }, containerColor = OffWhite) { innerPadding ->
        // Cuisines are fetched once; the callback switches further requests off.
        if (callApi) {
            // On success the fetched names are appended to cuisineList, which the cuisine sheet
            // reads. On error callApi is still cleared, so the list stays empty and this screen
            // makes no further request.
            GetCuisine(baseViewModel = baseViewModel) { isSuccess, list ->
                callApi = false
                if (isSuccess) {
                    list?.let { cuisineList.addAll(it) }
                }
            }
        }
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
                .padding(top = 12.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // Each sheet is composed only while its flag is true. Dismissing a sheet, or
            // confirming a choice in it, clears the flag and removes the sheet.
            if (selectCuisineDialog) {
                BaseBottomSheetDialog(title = "Select Cuisines", skipPartiallyExpanded = true, onDismiss = {
                    selectCuisineDialog = false
                }) {
                    // The same picker serves cuisines and locations. No companyTypeIndex is
                    // passed, and the picker's remembered index is dropped when the sheet leaves
                    // composition. So each time the sheet opens, the first row is selected again
                    // rather than the current value.
                    CompanyTypeDialog(
                        list = cuisineList,
                        onSelectClick = { name: String, i: Int ->
                            cuisineType = name
                            selectCuisineDialog = false
                        })
                }
            }
            if (selectLocationDialog) {
                BaseBottomSheetDialog(title = "Number of locations", skipPartiallyExpanded = true, onDismiss = {
                    selectLocationDialog = false
                }) {
                    CompanyTypeDialog(
                        list = locationList,
                        onSelectClick = { name: String, index: Int ->
                            locationType = name
                            selectLocationDialog = false
                        })
                }
            }
            if (selectDeliveryDialog) {
                BaseBottomSheetDialog(title = "Do you provide delivery?", skipPartiallyExpanded = true, onDismiss = {
                    selectDeliveryDialog = false
                }) {
                    DeliveryTypeDialog(
                        list = deliveryList,
                        onSelectClick = { name: String, index: Int ->
                            deliveryType = name
                            selectDeliveryDialog = false
                        })
                }
            }
            Column(
                modifier = modifier
                    .weight(1f)
                    .padding(horizontal = 20.dp)
            ) {
                CommonTextViewSize16(
                    modifier = modifier.padding(top = 24.dp, bottom = 10.dp),
                    text = "Type of Cuisines"
                )
                // An empty value is passed through unchanged so that the field shows its hint. A
                // picked cuisine is wrapped in a label: picking "Italian" shows "Types of Cuisines
                // (Italian)".
                CustomReadOnlyTextField(
                    text = if (cuisineType.isEmpty()) cuisineType else "Types of Cuisines ($cuisineType)",
                    hint = "Select Cuisines"
                ) {
                    selectCuisineDialog = true
                }
                // The message appears only after a failed Next press, and goes away as soon as
                // this field gets a value, because both conditions must hold.
                if (isError && cuisineType.isEmpty()) {
                    ErrorTextView(text = "Please select cuisines")
                }
                CommonTextViewSize16(
                    modifier = modifier.padding(top = 24.dp, bottom = 10.dp),
                    text = "Number of Locations"
                )
                // A "0" is put before the picked digit, so choosing "3" shows "Number of location
                // (03)". Because the options stop at 9, every label has two digits.
                CustomReadOnlyTextField(
                    text = if (locationType.isEmpty()) locationType else "Number of location (0$locationType)",
                    hint = "Select number of locations"
                ) {
                    selectLocationDialog = true
                }
                if (isError && locationType.isEmpty()) {
                    ErrorTextView(text = "Please select no. of locations")
                }
                CommonTextViewSize16(
                    modifier = modifier.padding(top = 24.dp, bottom = 10.dp),
                    text = "Do you provide delivery?"
                )
                // The delivery choice is shown as the raw option text, with no wrapping label.
                CustomReadOnlyTextField(text = deliveryType, hint = "Select") {
                    selectDeliveryDialog = true
                }
                if (isError && deliveryType.isEmpty()) {
                    ErrorTextView(text = "Please Select delivers ")
                }
                Spacer(modifier = Modifier.height(50.dp))
            }
        }
    }

}

/**
 * Single-choice picker. It lists the strings as tickable rows and returns both the string and its
 * position when the user confirms.
 */
@Composable
fun CompanyTypeDialog(
    list: List<String>,
    companyTypeIndex: Int = 0,
    onSelectClick: (String, Int) -> Unit
) {
    // The selection starts at companyTypeIndex, which defaults to 0, so the first row shows as
    // ticked before any tap. Pressing Confirm without tapping returns that row. With an empty list,
    // as when the cuisines could not be fetched, Confirm does nothing.
    var index by remember { mutableIntStateOf(companyTypeIndex) }
    Column(modifier = Modifier.fillMaxWidth()) {
        LazyColumn(content = {
            itemsIndexed(list) { i, item ->
                DeliveryOptionRow(subject = item, isSelected = index == i) {
                    index = i
                }
            }
        })

        AppThemeButton(
            onClick = {
                list.getOrNull(index)?.let { onSelectClick(it, index) }
            },
            text = stringResource(id = R.string.confirm),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 32.dp),
            contentPadding = PaddingValues(start = 50.dp, top = 15.dp, end = 50.dp, bottom = 15.dp)
        )
    }
}

/**
 * Looks like a text field but accepts no typing: the whole row works as a button that opens a
 * picker. An empty text shows the hint at half opacity; otherwise the text is shown at weight 500.
 */
@Composable
fun CustomReadOnlyTextField(
    modifier: Modifier = Modifier,
    text: String,
    hint: String,
    leadIconId: Int = R.drawable.ic_arrow_right,
    onClick: () -> Unit
) {
    // clickable comes after padding(16.dp), so only the area inside that padding reacts to taps.
    // The rounded white background still covers the full row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.white), RoundedCornerShape(40))
            .padding(16.dp)
            .clickable { onClick.invoke() },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (text.isEmpty()) {
            CommonTextViewSize14(
                text = hint, modifier =
                modifier.alpha(0.5f).weight(1f), textAlign = TextAlign.Start
            )

        } else {
            CommonTextViewSize14(
                text = text, modifier =
                modifier.weight(1f), fontWeight = FontWeight(500), textAlign = TextAlign.Start
            )
        }
        // The icon is drawn after the text at the end of the row. It has a null content
        // description, so accessibility services treat it as decorative.
        Image(painterResource(leadIconId), null)
    }
}

/**
 * One selectable row: a bordered tick box followed by the label. The row only reports taps; the
 * caller decides which row counts as selected.
 */
@Composable
fun DeliveryOptionRow(
    modifier: Modifier = Modifier,
    subject: String,
    isSelected: Boolean = false,
    onItemClick: () -> Unit
) {
    // The bottom padding lies outside the clickable area, so the gap between rows ignores taps,
    // while the horizontal padding lies inside it.
    Row(
        modifier = modifier
            .padding(bottom = 12.dp)
            .fillMaxWidth()
            .clickable { onItemClick.invoke() }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = modifier
                .border(1.dp, Outline_grey, shape = RoundedCornerShape(4))
        ) {
            // The tick is always drawn, and only its tint changes: transparent when unselected.
            // This keeps the box the same size in both states.
            Icon(
                painterResource(id = R.drawable.icon_tick),
                null,
                modifier = modifier
                    .align(Alignment.Center)
                    .padding(5.dp),
                tint = if (isSelected) Green else Tranparent
            )
        }
        MarginHorizontal(margin = 10)
        CommonTextViewSize16(
            text = subject,
            fontWeight = FontWeight(400),
            modifier = modifier
                .weight(1f)
                .padding(vertical = 10.dp),
            textAlign = TextAlign.Start
        )
    }
}

/**
 * Works like CompanyTypeDialog but adds a note above the options. Confirm reads list[index]
 * directly, so the list must not be empty. The three fixed delivery options passed by
 * BusinessDetailsScreen meet that.
 */
@Composable
fun DeliveryTypeDialog(
    list: List<String>,
    companyTypeIndex: Int = 0,
    onSelectClick: (String, Int) -> Unit
) {
    var index by remember { mutableIntStateOf(companyTypeIndex) }
    Column(modifier = Modifier.fillMaxWidth()) {
        CommonTextViewSize14(
            text = stringResource(id = R.string.please_note_we_currently_do_not_offer_delivery_drivers_any_deliveries_would_have_to_be_arranged_yourself),
            color = MateBlack.copy(.5f),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, bottom = 10.dp)
        )
        LazyColumn(content = {
            itemsIndexed(list) { i, item ->
                DeliveryOptionRow(subject = item, isSelected = index == i) {
                    index = i
                }
            }
        })

        AppThemeButton(
            onClick = {
                onSelectClick(list[index], index)
            },
            text = stringResource(id = R.string.confirm),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 32.dp),
            contentPadding = PaddingValues(start = 50.dp, top = 15.dp, end = 50.dp, bottom = 15.dp)
        )
    }
}

/**
 * Starts the cuisine request and reports the result to onResponse during composition. It has no
 * state of its own, so the caller must stop composing it, as BusinessDetailsScreen does by
 * clearing callApi, or each recomposition that sees a SUCCESS result reports it again.
 */
@Composable
fun GetCuisine(baseViewModel: BaseViewModel, onResponse: (Boolean, List<String>?) -> Unit) {
    val response = baseViewModel.getCuisineList.collectAsState()
    // The Unit key makes the request run once each time GetCuisine enters composition, not on
    // every recomposition.
    LaunchedEffect(key1 = Unit, block = {
        baseViewModel.callFetchCuisineApi()
    })
    // A null value means no result has been emitted yet, and LOADING is ignored, so the callback
    // runs only for SUCCESS or ERROR.
    response.value?.let {
        when (it.status) {
            SUCCESS -> {
                onResponse(true, response.value?.data)
            }

            ERROR -> {
                onResponse(false, null)
            }

            LOADING -> {
            }
        }
    }

}
