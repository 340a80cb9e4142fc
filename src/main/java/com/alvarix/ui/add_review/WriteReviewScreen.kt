/*
 * Shows a modal sheet where the user picks stars and types a message for one order, then submits
 * both through baseViewModel.callSendRatings. The outcome arrives through the view model's
 * sendReview LiveData, observed as Compose state. A local sent flag ties that outcome to this
 * sheet's own submission. On success the sheet closes through backPress; on error the server's
 * message is shown and the form stays open.
 */
package com.alvarix.ui.add_review

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.base.getUser
import com.alvarix.model.OrderDetail
import com.alvarix.utils.ApiStatus
import com.smarttoolfactory.ratingbar.RatingBar

/** Rates an order (stars and a message); [backPress] closes it, also once the server accepts the review. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WriteReviewScreen(
    navController: NavController,
    orderDetail: OrderDetail,
    baseViewModel: BaseViewModel = hiltViewModel(),
    backPress: () -> Unit,
) {
    // The rating bar reports a Float. Send stays disabled at 0, and toInt truncates the value when
    // sending, so 3.5 goes as 3.
    var rating by remember { mutableFloatStateOf(0f) }
    var message by remember { mutableStateOf("") }
    // Set only once Send is pressed, so the shared sendReview result is acted on only after this
    // sheet has sent something.
    var sent by remember { mutableStateOf(false) }
    val response by baseViewModel.sendReview.observeAsState()

    // Runs during composition. The flag is cleared before backPress so that the next recomposition
    // does not close the sheet a second time.
    if (sent && response?.status == ApiStatus.SUCCESS) {
        sent = false
        backPress()
    }

    // The sheet ignores swipes and outside taps (WriteReviewScreenConfirm); Cancel or a sent review closes it.
    ModalBottomSheet(
        onDismissRequest = backPress,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true, confirmValueChange = WriteReviewScreenConfirm),
    ) {
        Column(modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 32.dp)) {
            Text("Rate your order")
            RatingBar(
                modifier = Modifier.padding(vertical = 12.dp),
                rating = rating,
                painterEmpty = painterResource(id = R.drawable.ic_star),
                painterFilled = painterResource(id = R.drawable.ic_star_filled),
                itemSize = 36.dp,
                onRatingChange = { rating = it },
            )
            OutlinedTextField(value = message, onValueChange = { message = it }, label = { Text("Review") }, modifier = Modifier.fillMaxWidth())
            // Shows the error only after this sheet's own send; a null message shows as empty
            // text.
            if (sent && response?.status == ApiStatus.ERROR) Text(response?.message.orEmpty())
            Row {
                TextButton(onClick = backPress) { Text("Cancel") }
                // The order's ids and type go as text through toString, and response is always
                // empty. sent is set once the call has been started.
                TextButton(enabled = rating > 0f, onClick = {
                    baseViewModel.callSendRatings(
                        orderId = orderDetail.id.toString(),
                        restaurantId = orderDetail.restaurant_id.toString(),
                        customerId = MyApp.getUser()?.id.toString(),
                        orderType = orderDetail.order_type.toString(),
                        rating = rating.toInt(),
                        message = message,
                        response = "",
                    )
                    sent = true
                }) { Text("Send") }
            }
        }
    }
}
