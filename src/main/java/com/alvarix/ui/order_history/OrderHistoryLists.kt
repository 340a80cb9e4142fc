/*
 * Shows the completed orders and the running orders as two paged lists. Each list collects its own
 * paging flow from OrderHistoryViewModel and hands it to one shared private OrderList with its own
 * empty text and action label. OrderList shows the empty text only after a finished load that
 * returned no items; otherwise it draws one card per loaded order. Tapping a card always opens the
 * receipt for that order's id. The action text runs the callback the caller supplied: the previous
 * list reports type 1, and the upcoming list opens tracking.
 */
package com.alvarix.ui.order_history

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.alvarix.base.MyApp
import com.alvarix.model.OrderHistory
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.debounceClickable
import com.alvarix.utils.format
import com.alvarix.utils.formatTimestampZulu

/** The completed orders, page by page; "Re-order" reports type 1, a tap on the card opens the receipt. */
@Composable
fun PreviousOrderList(
    navController: NavController,
    onAction: (type: Int, item: OrderHistory) -> Unit,
    viewModel: OrderHistoryViewModel = hiltViewModel(),
) {
    // Pages are requested as the LazyColumn reaches them, not all at once.
    val orders = viewModel.previousOrders.collectAsLazyPagingItems()
    // Type 1 is the only action code this list sends to onAction.
    OrderList(orders, "Seems like you don't have any previous orders.", navController, "Re-order") { onAction(1, it) }
}

/** The orders still running, page by page; "Track order" opens the tracking, a tap on the card the receipt. */
@Composable
fun UpcomingOrderList(
    navController: NavController,
    onLoadingChange: (Boolean) -> Unit,
    viewModel: OrderHistoryViewModel = hiltViewModel(),
) {
    val orders = viewModel.upcomingOrders.collectAsLazyPagingItems()
    // This is true only while the first load or a full refresh runs; appends of later pages are
    // not counted.
    val loading = orders.loadState.refresh is LoadState.Loading
    // Keyed on the flag, so onLoadingChange fires once per change, for example true at the start
    // and false when the first page arrives, not on every recomposition.
    LaunchedEffect(loading) { onLoadingChange(loading) }
    OrderList(orders, "Seems like you don't have any upcoming orders.", navController, "Track order") {
        // The tracking route carries the order id as a path segment.
        navController.navigate("${NavigationItem.TRACK_ORDER.route}/${it.id}")
    }
}

@Composable
private fun OrderList(
    orders: LazyPagingItems<OrderHistory>,
    emptyMessage: String,
    navController: NavController,
    actionText: String,
    onActionClick: (OrderHistory) -> Unit,
) {
    // Both checks are needed. During the first load itemCount is 0 but the refresh state is
    // Loading, so the empty text does not flash. A failed refresh is not NotLoading, so it shows
    // an empty list instead of the message.
    if (orders.loadState.refresh is LoadState.NotLoading && orders.itemCount == 0) {
        EmptyOrderListView(message = emptyMessage)
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // A paging item can be null while its page is not loaded yet; let skips such slots, so no
        // card is drawn for them.
        items(orders.itemCount) { index ->
            orders[index]?.let { order -> OrderHistoryCard(order, actionText, { navController.navigate("${NavigationItem.RECEIPT.route}/${order.id}") }) { onActionClick(order) } }
        }
    }
}

@Composable
private fun OrderHistoryCard(order: OrderHistory, actionText: String, onClick: () -> Unit, onActionClick: () -> Unit) {
    // The card and its action text have separate debounced click handlers; a tap on the action
    // text runs the action instead of opening the receipt.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(white, RoundedCornerShape(12.dp))
            .debounceClickable(onClick = onClick)
            .padding(16.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            CommonTextViewSize16(text = order.restaurant?.restaurant_name.toNonNullString(), fontWeight = FontWeight(600), textAlign = TextAlign.Start)
            // The app-wide currency symbol is placed in front of the formatted grand total.
            CommonTextViewSize16(text = MyApp.currencySymbol + order.order_grand_total.format(), fontWeight = FontWeight(600))
        }
        // The item count adds up quantities, not lines: 2 burgers and 1 fries show "3 items". A
        // null cart shows 0.
        CommonTextViewSize14(
            text = "#${order.order_number.toNonNullString()} · ${order.cart_view?.sumOf { it.quantity } ?: 0} items · ${order.created.formatTimestampZulu("dd MMM yyyy").toNonNullString()}",
            color = grey,
            textAlign = TextAlign.Start
        )
        // Only the first character is upper-cased, so "delivered" shows as "Delivered".
        CommonTextViewSize14(text = order.status.toNonNullString().replaceFirstChar { it.uppercase() }, textAlign = TextAlign.Start)
        CommonTextViewSize14(
            modifier = Modifier
                .padding(top = 8.dp)
                .debounceClickable(onClick = onActionClick),
            text = actionText,
            color = primaryColor,
            fontWeight = FontWeight(600)
        )
    }
}
