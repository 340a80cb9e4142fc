/*
 * Shows the chat about one order: a header with the order number, the message thread, and a box
 * that sends a new message. The order comes from detailViewmodel, or is decoded from the route's
 * JSON. If neither gives one, SelectOrderDialog is shown and nothing else is composed until an
 * order is chosen. Once an order exists, the thread for the customer and order is fetched, and
 * each successful response replaces a local snapshot list drawn as bubbles. Sending sets a local
 * flag and calls callSendMessageOrder. A later composition that sees a finished send response
 * clears the flag, and on success empties the box and fetches the thread again.
 */
package com.alvarix.ui.order_help

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.dialog.SelectOrderDialog
import com.alvarix.model.Message
import com.alvarix.model.OrderHistory
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextField
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.ApiStatus
import com.alvarix.viewmodel.HelpOrderDetailViewmodel
import com.alvarix.viewmodel.OrderHelpInputViewmodel
import com.google.gson.Gson

/**
 * The chat about one order (route OrderHelpChat, optional ORDER_HISTORY={json}): the thread of
 * callGetAllMessages for the order and the user, and a message box that sends through
 * callSendMessageOrder. Without an order in the route, SelectOrderDialog asks for one first.
 */
@Composable
fun OrderHelpChatScreen(
    navController: NavController,
    orderHistoryJson: String?,
    baseViewModel: BaseViewModel = hiltViewModel(),
    detailViewmodel: HelpOrderDetailViewmodel = hiltViewModel(),
    inputViewmodel: OrderHelpInputViewmodel = hiltViewModel(),
) {
    // The order is delegated to state held by the view model, so assigning it here, including from
    // the dialog, recomposes the screen.
    var order by detailViewmodel.order
    // The route JSON is decoded only while no order is held, so an order that was already decoded
    // or chosen is not replaced on each recomposition. For example, ORDER_HISTORY={"id":5,...}
    // becomes an OrderHistory whose id is 5.
    if (order == null && !orderHistoryJson.isNullOrEmpty()) order = Gson().fromJson(orderHistoryJson, OrderHistory::class.java)
    var message by inputViewmodel.message
    // For a missing user, toString on the null id gives the text "null", and that text is what the
    // fetch and send calls receive as customer_id.
    val customerId = MyApp.ourInstance.myPreferences.loggedInUser?.id.toString()
    // The thread lives only in this composition and is filled only from successful fetch
    // responses.
    val thread = remember { mutableStateListOf<Message>() }
    var sending by remember { mutableStateOf(false) }
    // Both observed values stay null until their LiveData first emits.
    val messages by baseViewModel.getAllChatRestaurantResponse.observeAsState()
    val sent by baseViewModel.sendOrderChatResponse.observeAsState()

    // Copying the delegated property into a local val lets the compiler smart-cast it to non-null
    // below; a delegated var cannot be smart-cast.
    val current = order
    if (current == null) {
        // Choosing an order assigns it, and the next composition passes the null check. Dismissing
        // pops the screen. The return keeps the effects below from running with no order.
        SelectOrderDialog(baseViewModel = baseViewModel, onDismiss = { navController.popBackStack() }, onSelectOrder = { order = it })
        return
    }
    // Keyed on the order id, so the thread is fetched once per order rather than on every
    // recomposition.
    LaunchedEffect(current.id) {
        // The same two keys are sent again after a successful send, so both fetches ask for the
        // same thread.
        baseViewModel.callGetAllMessages(hashMapOf("customer_id" to customerId, "order_id" to current.id.toString()))
    }
    // Keyed on the response value, so each new emission is checked once. Loading and error values
    // leave the thread as it was.
    LaunchedEffect(messages) {
        if (messages?.status == ApiStatus.SUCCESS) {
            thread.clear()
            // The data is written to JSON and read back as an Array<Message>, which turns whatever
            // object Gson can serialize into Message objects. A null data becomes JSON null, Gson
            // reads that as a null array, and orEmpty turns it into an empty thread.
            thread.addAll(Gson().fromJson(Gson().toJson(messages?.data), Array<Message>::class.java).orEmpty())
        }
    }
    // Once the message is stored, the thread is fetched again, with any answer to it.
    if (sending && sent?.status != ApiStatus.LOADING && sent != null) {
        // The flag is cleared whatever the outcome, so Send is enabled again after an error as
        // well as after a success.
        sending = false
        if (sent?.status == ApiStatus.SUCCESS) {
            // The box is emptied only on success, so text from a failed send stays for another
            // try.
            message = ""
            baseViewModel.callGetAllMessages(hashMapOf("customer_id" to customerId, "order_id" to current.id.toString()))
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(offWhite)) {
        Box(modifier = Modifier.background(white).padding(horizontal = 20.dp)) {
            HeaderViewWithCenterTitleAndBack(
                title = "Order #${current.order_number.toNonNullString()}",
                textAlign = TextAlign.Start,
                onBackClick = { navController.popBackStack() }
            )
        }
        CommonTextViewSize14(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            text = "${current.restaurant?.restaurant_name.toNonNullString()} · Tell us what went wrong with this order.",
            fontWeight = FontWeight(500),
            textAlign = TextAlign.Start
        )
        // weight(1f) gives the thread all the height left between the description and the input
        // row.
        LazyColumn(modifier = Modifier.weight(1f).padding(horizontal = 20.dp)) {
            items(thread.size) { index ->
                val item = thread[index]
                // A message whose admin value is 0 counts as the customer's own: it is aligned to
                // the end and drawn in the primary colour. Any other value is drawn on the start
                // side in grey.
                val mine = item.admin == 0
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
                    CommonTextViewSize14(
                        modifier = Modifier
                            .widthIn(max = 280.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (mine) primaryColor else colorResource(id = R.color.grey_F8F8F8))
                            .padding(12.dp),
                        text = item.message.toNonNullString(),
                        color = if (mine) white else colorResource(id = R.color.black_1C1C1C),
                        textAlign = TextAlign.Start
                    )
                }
            }
        }
        // The error text belongs to the last send response, so it stays visible until another send
        // replaces it.
        if (sent?.status == ApiStatus.ERROR) {
            CommonTextViewSize14(modifier = Modifier.padding(horizontal = 20.dp), text = sent?.message.toNonNullString(), color = colorResource(id = R.color.red_FC353A))
        }
        Row(modifier = Modifier.padding(20.dp)) {
            CommonTextField(modifier = Modifier.weight(1f), hint = "Type your message", value = message, onValueChange = { message = it })
            // Send is enabled only for non-blank text while no send is pending, and the click
            // checks the same condition again before acting.
            AppThemeButton(
                modifier = Modifier.padding(start = 8.dp),
                text = "Send",
                enable = message.isNotBlank() && !sending,
                onClick = {
                    if (message.isNotBlank() && !sending) {
                        sending = true
                        // The text is trimmed before sending, so "  hi " is sent as "hi". A
                        // missing restaurant becomes the text "null" through toString.
                        baseViewModel.callSendMessageOrder(customerId, current.id.toString(), current.restaurant?.id.toString(), "0", message.trim(), "0", "1", null)
                    }
                }
            )
        }
    }
}
