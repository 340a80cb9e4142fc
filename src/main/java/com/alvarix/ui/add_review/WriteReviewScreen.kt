package com.alvarix.ui.add_review

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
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
@Composable
fun WriteReviewScreen(
    navController: NavController,
    orderDetail: OrderDetail,
    baseViewModel: BaseViewModel = hiltViewModel(),
    backPress: () -> Unit,
) {
    var rating by remember { mutableFloatStateOf(0f) }
    var message by remember { mutableStateOf("") }
    var sent by remember { mutableStateOf(false) }
    val response by baseViewModel.sendReview.observeAsState()

    if (sent && response?.status == ApiStatus.SUCCESS) {
        sent = false
        backPress()
    }

    AlertDialog(
        onDismissRequest = backPress,
        title = { Text("Rate your order") },
        text = {
            Column {
                RatingBar(
                    rating = rating,
                    painterEmpty = painterResource(id = R.drawable.ic_star),
                    painterFilled = painterResource(id = R.drawable.ic_star_filled),
                    onRatingChange = { rating = it },
                )
                OutlinedTextField(value = message, onValueChange = { message = it }, label = { Text("Review") })
            }
        },
        confirmButton = {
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
        },
        dismissButton = { TextButton(onClick = backPress) { Text("Cancel") } },
    )
}
