/*
 * Shows a referral history screen: it asks the shared view model for the referral history, copies
 * a successful result into a local list and renders each entry as a card. The card shows the
 * referred user's name and username, a status pill, the amount received and the creation date.
 * ReferralHistoryScreen starts the fetch once on first composition and watches the model's
 * referral flow. A callApi flag makes sure results are only handled after that request has been
 * issued. The flag is cleared when a SUCCESS or ERROR arrives. A loading spinner replaces the
 * content until then, and an empty result shows an empty-list message instead of the list.
 */
package com.alvarix.ui.reward

import com.alvarix.utils.ApiStatus
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.base.fullName
import com.alvarix.model.ReferredList
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.EmptyListView
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.MarginHorizontal
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.grey8f8f8a
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.formatTimestampZulu

@Composable
fun ReferralHistoryRow(item: ReferredList, modifier: Modifier = Modifier) {
    // Preferences come from the app singleton rather than a parameter, and are used here only to
    // get the currency symbol for the amount pill.
    val preferences = MyApp.ourInstance.myPreferences
    Card(
        modifier = modifier
            .padding(vertical = 8.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = white),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    ) {
        // The row's modifier parameter is applied again to the inner Column, image, texts and
        // date, so anything a caller passes in also affects those children.
        Column(
            modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = R.drawable.icon_user_black,
                    contentDescription = null,
                    modifier = modifier
                        .size(38.dp)
                        .background(grey8f8f8a.copy(alpha = 0.2f), CircleShape)
                        .padding(4.dp)
                        .clip(CircleShape)
                )
                MarginHorizontal(8)
                // With weight 1f and fill true, the name column takes all width left after the
                // avatar and status pill, which pushes the pill to the row's end.
                Column(modifier.weight(1f, true)) {
                    // Only first_name is made non-null here, and last_name goes to fullName as it
                    // is.
                    CommonTextViewSize14(
                        text = fullName(item.first_name.toNonNullString(), item.last_name),
                        fontWeight = FontWeight(600)
                    )
                    CommonTextViewSize14(
                        modifier
                            .padding(top = 4.dp)
                            .alpha(0.5f),
                        item.username.toNonNullString()
                    )
                }
                // Pending referrals are tinted orange, completed ones light blue
                val statusColor =
                    if (item.status == "Pending") R.color.orange_FF8100 else R.color.light_blue_1DD8AD
                // A Button with an empty onClick serves as a pill-shaped label, and its background
                // is the status colour at 20% alpha.
                Button(
                    onClick = {},
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(statusColor).copy(alpha = 0.2f)
                    ),
                    contentPadding = PaddingValues(25.dp, 8.dp, 25.dp, 8.dp)
                ) {
                    CommonTextViewSize14(text = item.status.toNonNullString())
                }
            }
            Row(
                modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CommonTextViewSize14(
                        modifier.padding(end = 8.dp),
                        "Received",
                        fontWeight = FontWeight(500)
                    )
                    Button(
                        onClick = {},
                        shape = RoundedCornerShape(20.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(R.color.grey_F8F8F8)
                        ),
                        contentPadding = PaddingValues(20.dp, 8.dp, 20.dp, 8.dp)
                    ) {
                        // The amount is prefixed by the stored currency symbol, so a symbol "$"
                        // and amount 25 display as "$25".
                        CommonTextViewSize14(text = "${preferences.currencySymbol()}${item.amount}")
                    }
                }
                // The creation timestamp is formatted as day/month/year, and the result goes
                // through toNonNullString before display.
                CommonTextViewSize14(
                    modifier.alpha(0.5f),
                    item.created.formatTimestampZulu("dd/MM/yyyy").toNonNullString()
                )
            }
        }
    }
}

@Composable
fun ReferralHistoryScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    model: BaseViewModel = hiltViewModel()
) {
    // This is a snapshot state list, so clear and addAll below recompose the lazy list without
    // replacing the list object.
    var referralList = remember { mutableStateListOf<ReferredList>() }
    // It starts true so the spinner shows before the first response arrives.
    var isLoading : Boolean by remember { mutableStateOf(true) }
    // It stays false until the launched effect has requested the history, so a value already held
    // by the flow is not handled before the new request is made.
    var callApi : Boolean by remember { mutableStateOf(false) }
    // collectAsState recomposes this screen on every emission of the model's referral flow.
    var result = model.referralList.collectAsState()
    //This only is called Once
    LaunchedEffect(key1 = Unit, block = {
        model.callGetReferralsHistory("1")
        callApi = true
    })
    // This block runs during composition and is re-evaluated on each recomposition while callApi
    // is true. Clearing callApi after SUCCESS or ERROR stops later recompositions from clearing
    // and refilling the list again.
    if (callApi) {
        when (result.value?.status) {
            ApiStatus.LOADING -> {
                isLoading = true
            }

            ApiStatus.SUCCESS -> {
                // The response data is cast to a list of ReferredList. If data is null, the list
                // is left empty after the clear, and the empty message is shown.
                var list = result.value?.data as ArrayList<ReferredList>?
                referralList.clear()
                if (list != null) {
                    referralList.addAll(list)
                }
                isLoading = false
                callApi = false
            }

            // An error only ends loading, and the list keeps what it held, which is empty on the
            // first load, so the empty message appears.
            ApiStatus.ERROR -> {
                isLoading = false
                callApi = false
            }

            else -> {}
        }
    }
    Scaffold(
        topBar = {
            Box(
                modifier
                    .background(white, RectangleShape)
                    .padding(horizontal = 20.dp)
            ) {
                // Back pops this screen off the navigation stack.
                HeaderViewWithCenterTitleAndBack(title = stringResource(R.string.referral_history),
                    onBackClick = { navController.popBackStack() })
            }
        },
        containerColor = offWhite
    ) { innerPadding ->
        if (isLoading) {
            LoadingUiComponent()
        } else {
            // This column exists only after loading finishes, so a LOADING status hides both the
            // list and the empty message.
            Column(
                modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(top = 12.dp)
                    .padding(horizontal = 20.dp)
            )
            {
                if (referralList.isEmpty()) {
                    EmptyListView(
                        message = "Seems like you haven't added any referrals."
                    )
                } else {
                    MarginVertical(12)
                    LazyColumn() {
                        // Entries are keyed by id so rows keep their identity when the list is
                        // refilled. Ids must be unique within the list, because a lazy list
                        // rejects duplicate keys.
                        items(referralList, key = { it.id }) { item ->
                            ReferralHistoryRow(item = item)
                        }
                    }
                }
            }
        }
    }
}
