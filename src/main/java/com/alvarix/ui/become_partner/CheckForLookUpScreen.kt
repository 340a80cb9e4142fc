/*
 * Collects step 1 of a partner application: the restaurant name, the building number, an address
 * found through the shared BaseViewModel's postcode look-up, and the owner's name, email and
 * phone. Typed values live in saveable state, and the looked-up postcode record goes straight into
 * a BecomePartner object. A lookUp flag links each Find address tap to the next SUCCESS or ERROR
 * read from getPostCode. Next validates every field, copies the trimmed values into the object and
 * navigates to the business details route with the object as encoded JSON.
 */
package com.alvarix.ui.become_partner

import android.net.Uri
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.model.BecomePartner
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.BottomViewWithProgress
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.ErrorTextView
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.isEmail
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.White
import com.alvarix.utils.ApiStatus
import com.google.gson.Gson

/**
 * Become a partner, step 1: the restaurant (its name, and its address looked up by postcode) and
 * the owner's contact details. "Next" opens the business details with what was entered.
 */
@Composable
fun CheckForLookUpScreen(modifier: Modifier = Modifier, navController: NavController, baseViewModel: BaseViewModel) {
    // Stored as Gson JSON text, because rememberSaveable can only put savable values such as a
    // String into saved state. This keeps the looked-up postcode record across activity
    // recreation.
    val becomePartner = rememberSaveable(
        saver = Saver<BecomePartner, String>(
            save = { Gson().toJson(it) },
            restore = { Gson().fromJson(it, BecomePartner::class.java) }
        )
    ) { BecomePartner() }
    var restaurantName by rememberSaveable { mutableStateOf("") }
    var buildingNo by rememberSaveable { mutableStateOf("") }
    var postcode by rememberSaveable { mutableStateOf("") }
    var street by rememberSaveable { mutableStateOf("") }
    var firstName by rememberSaveable { mutableStateOf("") }
    var surname by rememberSaveable { mutableStateOf("") }
    var email by rememberSaveable { mutableStateOf("") }
    var phone by rememberSaveable { mutableStateOf("") }
    // These three use plain remember, so after recreation no errors show and no look-up is
    // awaited.
    var isError by remember { mutableStateOf(false) }
    var lookUp by remember { mutableStateOf(false) }
    var lookUpError by remember { mutableStateOf("") }
    // getPostCode is shared by every screen using this BaseViewModel, including the company
    // details step. It may therefore hold a result this screen never asked for, which is why the
    // lookUp flag gates it.
    val postCodeState = baseViewModel.getPostCode.collectAsState().value

    // Only the answer to this screen's own look-up is taken; both outcomes end it.
    if (lookUp) {
        // A null state or any other status, such as a load still in progress, leaves lookUp true,
        // so the result is taken on a later recomposition.
        when (postCodeState?.status) {
            ApiStatus.SUCCESS -> {
                lookUp = false
                becomePartner.postcode = postCodeState.data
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

    Scaffold(topBar = {
        Column(modifier = modifier.background(White)) {
            HeaderViewWithCenterTitleAndBack(
                modifier = modifier.padding(horizontal = 12.dp),
                title = "Restaurant Details",
                textAlign = TextAlign.Start,
                onBackClick = { navController.popBackStack() }
            )
            BottomViewWithProgress(showBackButton = false, currentPage = 1, totalPage = 3)
        }
    }, bottomBar = {
        Row(
            modifier = modifier.fillMaxWidth().background(White).padding(top = 12.dp, bottom = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty street means no address was found. Only a successful look-up fills street,
            // while an error or any postcode edit clears it. So Next cannot pass with an address
            // found before the last postcode change.
            AppThemeButton(
                onClick = {
                    isError = restaurantName.isBlank() || buildingNo.isBlank() || street.isEmpty() || firstName.isBlank() ||
                        surname.isBlank() || !email.trim().isEmail() || phone.isBlank()
                    if (!isError) {
                        becomePartner.restaurant_name = restaurantName.trim()
                        becomePartner.building_no = buildingNo.trim()
                        // Taken from the look-up record, not the typed text. Validation passing
                        // means a successful look-up with data has filled becomePartner.postcode.
                        becomePartner.restaurant_postcode = becomePartner.postcode?.post_code
                        becomePartner.first_name = firstName.trim()
                        becomePartner.surname = surname.trim()
                        becomePartner.email = email.trim()
                        becomePartner.phone = phone.trim()
                        // Uri.encode escapes the JSON's braces, quotes, colons and slashes, so the
                        // whole object travels as one path segment. For example, {"a":1} becomes
                        // %7B%22a%22%3A1%7D.
                        navController.navigate(NavigationItem.BusinessDetailsScreen.route + "/" + Uri.encode(Gson().toJson(becomePartner)))
                    }
                },
                text = stringResource(id = R.string.next),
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
            PartnerTextField("Restaurant name", restaurantName, isError, "Please enter the restaurant name") { restaurantName = it }
            PartnerTextField("Building number", buildingNo, isError, "Please enter the building number") { buildingNo = it }
            // Passes false because a missing postcode is reported by the missing-address message
            // below. Editing clears street so an old address cannot stand for a new postcode.
            PartnerTextField("Postcode", postcode, false, "") { postcode = it; street = "" }
            Row(modifier = modifier.fillMaxWidth().padding(top = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                CommonTextViewSize14(modifier = modifier.weight(1f), text = street, textAlign = TextAlign.Start)
                // lookUp is set before the call so the result handling above is already waiting
                // when getPostCode changes.
                AppThemeButton(
                    onClick = {
                        lookUp = true
                        baseViewModel.getPostCodeListApi(postcode.trim())
                    },
                    text = "Find address"
                )
            }
            // A look-up error replaces the missing-address message, so only one of the two shows.
            if (lookUpError.isNotEmpty()) ErrorTextView(text = lookUpError)
            else if (isError && street.isEmpty()) ErrorTextView(text = "Please find the restaurant's address")
            PartnerTextField("First name", firstName, isError, "Please enter your first name") { firstName = it }
            PartnerTextField("Surname", surname, isError, "Please enter your surname") { surname = it }
            // Passes false and checks below instead, since a non-blank email can still be invalid.
            // The same trimmed isEmail test used by Next decides.
            PartnerTextField("Email", email, false, "") { email = it }
            if (isError && !email.trim().isEmail()) ErrorTextView(text = "Please enter a valid email address")
            PartnerTextField("Phone number", phone, isError, "Please enter your phone number") { phone = it }
            Spacer(modifier = Modifier.height(50.dp))
        }
    }
}

/** A titled text field of the become-a-partner steps; [error] shows under it while [isError] and it is empty. */
@Composable
fun PartnerTextField(title: String, value: String, isError: Boolean, error: String, onValueChange: (String) -> Unit) {
    // The hint lower-cases the title, so "Building number" gives "Enter building number".
    CommonTextViewSize16(modifier = Modifier.padding(top = 20.dp, bottom = 10.dp), text = title)
    CommonTextField(modifier = Modifier.fillMaxWidth(), hint = "Enter ${title.lowercase()}", value = value, singleLine = true, onValueChange = onValueChange)
    // Shows only for blank values, so the single isError flag from Next serves every field. After
    // a failed Next, filling a field hides its message at once.
    if (isError && value.isBlank()) ErrorTextView(text = error)
}
