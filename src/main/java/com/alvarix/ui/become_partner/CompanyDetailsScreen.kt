/*
 * Collects step 3 of a partner application: the company's type, name, building number and
 * looked-up address, plus an optional logo and menu pictures. It then sends the BecomePartner
 * object received from the earlier steps. Two flags tie clicks to the shared BaseViewModel's
 * results: lookUp to the getPostCode flow, as on step 1, and submit to the becomePartner LiveData.
 * A successful submit sets submitted, which swaps the form for a thank-you text and turns the
 * button into Done, and Done pops back to the settings screen. All state uses plain remember, so
 * it is not kept across activity recreation.
 */
package com.alvarix.ui.become_partner

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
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
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.White
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.FileUtils
import java.io.File

/**
 * These are the choices in the company type sheet; the chosen name itself is stored in
 * company_type.
 */
private val companyTypes = listOf("Solo Trader", "Partnership", "Limited Company", "Not Registered Company", "Other")

/**
 * Become a partner, step 3: the company (its type, name and address looked up by postcode), the
 * logo and the menu pictures; "Submit" sends the whole application with callBecomePartnerApi.
 */
@Composable
fun CompanyDetailsScreen(modifier: Modifier = Modifier, navController: NavController, baseViewModel: BaseViewModel, becomePartner: BecomePartner) {
    val context = LocalContext.current
    var companyType by remember { mutableStateOf("") }
    var selectCompanyDialog by remember { mutableStateOf(false) }
    var companyName by remember { mutableStateOf("") }
    var buildingNo by remember { mutableStateOf("") }
    var postcode by remember { mutableStateOf("") }
    var street by remember { mutableStateOf("") }
    // Optional, since validation does not check it. If no logo was picked, it is passed to
    // callBecomePartnerApi as null.
    var logo by remember { mutableStateOf<File?>(null) }
    val menuImages = remember { mutableStateListOf<File>() }
    var isError by remember { mutableStateOf(false) }
    var lookUp by remember { mutableStateOf(false) }
    var lookUpError by remember { mutableStateOf("") }
    var submit by remember { mutableStateOf(false) }
    var submitted by remember { mutableStateOf(false) }
    var submitError by remember { mutableStateOf("") }
    val postCodeState = baseViewModel.getPostCode.collectAsState().value
    // The submit result arrives as LiveData and is observed into state, like the postcode flow.
    val partnerState = baseViewModel.becomePartner.observeAsState().value

    // GetContent gives a null Uri when the picker is cancelled. Only a non-null File from
    // FileUtils.from replaces the logo, so cancelling keeps the previous pick.
    val logoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        FileUtils.from(context, uri)?.let { logo = it }
    }
    // Picks are added to the existing list, never replacing it: choosing 2 pictures and then 3
    // more gives 5. Any uri that FileUtils.from cannot turn into a File is dropped.
    val menuLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris: List<Uri> ->
        uris.mapNotNull { FileUtils.from(context, it) }.let { menuImages.addAll(it) }
    }

    if (lookUp) {
        when (postCodeState?.status) {
            ApiStatus.SUCCESS -> {
                lookUp = false
                // A success without data keeps the earlier company postcode. street then becomes
                // empty, so validation still asks for an address.
                becomePartner.comapnyPostcode = postCodeState.data ?: becomePartner.comapnyPostcode
                street = postCodeState.data?.street.orEmpty()
                lookUpError = ""
            }
            ApiStatus.ERROR -> {
                lookUp = false
                street = ""
                lookUpError = postCodeState.message ?: "We couldn't find that postcode."
            }
            else -> {}
        }
    }
    if (submit) {
        when (partnerState?.status) {
            // submitted stays true for the rest of this screen's life; nothing in this code sets
            // it back.
            ApiStatus.SUCCESS -> { submit = false; submitted = true }
            // Clearing submit removes the loading indicator. A null message gives empty text,
            // which shows no error line.
            ApiStatus.ERROR -> { submit = false; submitError = partnerState.message.orEmpty() }
            else -> {}
        }
    }

    Scaffold(topBar = {
        Column(modifier = modifier.background(White)) {
            HeaderViewWithCenterTitleAndBack(
                modifier = modifier.padding(horizontal = 12.dp),
                title = "Company Details",
                textAlign = TextAlign.Start,
                onBackClick = { navController.popBackStack() }
            )
            BottomViewWithProgress(showBackButton = false, currentPage = 3, totalPage = 3)
        }
    }, bottomBar = {
        Row(
            modifier = modifier.fillMaxWidth().background(White).padding(top = 12.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            AppThemeButton(
                onClick = {
                    if (submitted) {
                        // Pops every screen above the settings route, leaving settings on top. The
                        // return skips validation and a second submit.
                        navController.popBackStack(NavigationItem.SettingScreen.route, inclusive = false)
                        return@AppThemeButton
                    }
                    isError = companyType.isEmpty() || companyName.isBlank() || buildingNo.isBlank() || street.isEmpty()
                    if (!isError) {
                        becomePartner.company_type = companyType
                        becomePartner.company_name = companyName.trim()
                        becomePartner.company_buldingno = buildingNo.trim()
                        // Taken from the looked-up record, not the typed postcode text.
                        becomePartner.company_postcode = becomePartner.comapnyPostcode.post_code
                        submitError = ""
                        // submit is set before the call so the result branch above is ready before
                        // the LiveData can change.
                        submit = true
                        // toList passes a copy of the picked files, so later changes to the state
                        // list do not reach the request.
                        baseViewModel.callBecomePartnerApi(becomePartner, logo, menuImages.toList())
                    }
                },
                text = if (submitted) "Done" else "Submit",
                contentPadding = PaddingValues(start = 40.dp, top = 15.dp, end = 40.dp, bottom = 15.dp)
            )
        }
    }, containerColor = OffWhite) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
        ) {
            // After a successful submit, only the thank-you text shows. Returning from the Column
            // lambda skips the whole form, including the dialog.
            if (submitted) {
                CommonTextViewSize16(
                    modifier = modifier.fillMaxWidth().padding(top = 40.dp),
                    text = "Thank you! We have your application and will be in touch soon."
                )
                return@Column
            }
            if (selectCompanyDialog) {
                BaseBottomSheetDialog(title = "Company type", skipPartiallyExpanded = true, onDismiss = { selectCompanyDialog = false }) {
                    // The index given with the name is ignored; only the name is kept.
                    CompanyTypeDialog(list = companyTypes, onSelectClick = { name: String, _: Int ->
                        companyType = name
                        selectCompanyDialog = false
                    })
                }
            }
            CommonTextViewSize16(modifier = modifier.padding(top = 24.dp, bottom = 10.dp), text = "Company Type")
            // A read-only field: a tap opens the company type sheet instead of accepting typed
            // text.
            CustomReadOnlyTextField(text = companyType, hint = "Select company type") { selectCompanyDialog = true }
            if (isError && companyType.isEmpty()) ErrorTextView(text = "Please select the company type")
            PartnerTextField("Company name", companyName, isError, "Please enter the company name") { companyName = it }
            PartnerTextField("Company building number", buildingNo, isError, "Please enter the building number") { buildingNo = it }
            // Editing the postcode clears street, so the address must be found again before Submit
            // passes.
            PartnerTextField("Company postcode", postcode, false, "") { postcode = it; street = "" }
            Row(modifier = modifier.fillMaxWidth().padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                CommonTextViewSize14(modifier = modifier.weight(1f), text = street, textAlign = TextAlign.Start)
                AppThemeButton(onClick = { lookUp = true; baseViewModel.getPostCodeListApi(postcode.trim()) }, text = "Find address")
            }
            if (lookUpError.isNotEmpty()) ErrorTextView(text = lookUpError)
            else if (isError && street.isEmpty()) ErrorTextView(text = "Please find the company's address")
            CommonTextViewSize16(modifier = modifier.padding(top = 24.dp, bottom = 10.dp), text = "Logo")
            // Shows a fixed "Logo chosen" once a file is picked, and empty text otherwise.
            CustomReadOnlyTextField(text = logo?.let { "Logo chosen" }.orEmpty(), hint = "Upload your logo") { logoLauncher.launch("image/*") }
            CommonTextViewSize16(modifier = modifier.padding(top = 24.dp, bottom = 10.dp), text = "Menu")
            // With three pictures the text reads "3 menu picture(s) chosen"; with none it is
            // empty.
            CustomReadOnlyTextField(
                text = if (menuImages.isEmpty()) "" else "${menuImages.size} menu picture(s) chosen",
                hint = "Upload your menu"
            ) { menuLauncher.launch("image/*") }
            if (submitError.isNotEmpty()) ErrorTextView(text = submitError)
            Spacer(modifier = Modifier.height(50.dp))
        }
    }
    // Emitted after the Scaffold while submit is true, that is, from the Submit tap until a
    // SUCCESS or ERROR arrives.
    if (submit) LoadingUiComponent()
}
