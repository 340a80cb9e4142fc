/*
 * Shows a chat thread as message bubbles in a lazy list, plus two small helpers for the chat
 * screen. chatMessages joins the view model's thread with the screen's own prompts and drops
 * entries with nothing to show. It places each remaining entry left or right by sender and draws
 * its picture, text and orders. An order prompt's link asks the view model for more orders and
 * scrolls the list.
 */
package com.alvarix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.alvarix.R
import com.alvarix.dialog.RecentOrderRow
import com.alvarix.model.Message
import com.alvarix.model.state.ChatState
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.debounceClickable
import com.alvarix.viewmodel.ChatViewmodel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The chat's bubbles in order: the thread the view model holds (sent and polled), then the prompts
 * added on this screen. The user's own messages (admin 0) sit on the right, support's on the left;
 * a picture (is_attach 1) shows the picture, an order prompt (is_attach 4) its orders and a way to
 * load more of them.
 */
fun LazyListScope.chatMessages(
    value: ChatState,
    messageList: SnapshotStateList<Message>,
    scope: CoroutineScope,
    msgText: String,
    callSendMsg: Boolean,
    msgType: String,
    callGetOrderApi: Boolean,
    scrollState: LazyListState,
    viewmodel: ChatViewmodel,
    callGetOrderQuestionApi: Boolean,
) {
    // The view model's messages come first and the local prompts after them. An entry stays only
    // if it has non-blank text, a picture (is_attach 1) or at least one order. For example, an
    // is_attach 4 prompt with blank text and an empty orderhistory is dropped.
    val all = (value.listOfMessages + messageList).filter {
        it.message.toNonNullString().isNotBlank() || it.is_attach == 1 || !it.orderhistory.isNullOrEmpty()
    }
    // The items are given no keys, so Compose identifies each bubble by its position in the joined
    // list.
    items(all.size) { index ->
        val message = all[index]
        // Only admin 0 counts as the user's own message; every other value is drawn as support's
        // message.
        val mine = message.admin == 0
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start
        ) {
            // clip comes before background so the fill gets rounded corners. The padding comes
            // last, so it sits inside the coloured area.
            Column(
                modifier = Modifier
                    .widthIn(max = 280.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(if (mine) primaryColor else colorResource(id = R.color.grey_F8F8F8))
                    .padding(12.dp)
            ) {
                // These three checks are independent, so one message can show a picture, its text
                // and its orders together.
                if (message.is_attach == 1) {
                    AsyncImage(model = message.attach_url, contentDescription = "Photo", modifier = Modifier.size(160.dp))
                }
                if (message.message.toNonNullString().isNotBlank()) {
                    CommonTextViewSize14(
                        text = message.message.toNonNullString(),
                        color = if (mine) white else colorResource(id = R.color.black_1C1C1C),
                        textAlign = TextAlign.Start
                    )
                }
                if (message.is_attach == 4) {
                    // The order rows are given an empty click handler, so tapping them does
                    // nothing.
                    message.orderhistory?.forEach { order -> RecentOrderRow(modifier = Modifier.padding(top = 8.dp), model = order, onClick = {}) }
                    CommonTextViewSize14(
                        modifier = Modifier.debounceClickable {
                            // getOrderList is not a suspend call. The scroll is therefore launched
                            // straight away and does not wait for the order list's answer.
                            viewmodel.getOrderList()
                            scope.launch { scrollToLastMessage(scrollState, messageList) }
                        },
                        text = "Show more orders",
                        color = primaryColor
                    )
                }
            }
        }
    }
}

/** Gives a question bubble just added a moment to be laid out before the list scrolls to it. */
suspend fun postQuestion() {
    // This only suspends the calling coroutine, so it has an effect only when it is awaited before
    // the scroll.
    delay(300)
}

/** Leaves the chat. */
fun onBack(navController: NavController) {
    // The Boolean that popBackStack returns is ignored.
    navController.popBackStack()
}
