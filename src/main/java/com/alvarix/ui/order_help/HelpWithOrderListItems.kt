package com.alvarix.ui.order_help

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.model.state.HelpOrderState
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.google.gson.Gson

/** Shown in place of the orders when the user has none to ask about. */
@Composable
fun emptyOrdersMessage() {
    CommonTextViewSize16(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(0.5f)
            .padding(vertical = 50.dp),
        text = "Seems like you don't have any orders.",
        fontWeight = FontWeight(600)
    )
}

/** The order at [idx] as a card; "Help with this order" opens the order's help chat with the order as its argument. */
@Composable
fun orderItem(screenState: HelpOrderState, navController: NavController, idx: Int) {
    PreviousList(history = screenState.listOfOrders[idx], onItemClick = { order, _ ->
        navController.navigate("${NavigationItem.OrderHelpChat.route}?ORDER_HISTORY=${Uri.encode(Gson().toJson(order))}")
    })
}
