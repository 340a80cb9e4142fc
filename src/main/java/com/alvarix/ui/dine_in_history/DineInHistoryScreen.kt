package com.alvarix.ui.dine_in_history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.base.MyApp
import com.alvarix.base.currencyOf
import com.alvarix.base.priceWithCurrency
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.white
import com.alvarix.utils.format
import com.alvarix.utils.formatTimestampZulu

/** Dine-in orders of the signed-in user at the scanned restaurant, in an upcoming and a past tab. */
@Composable
fun DineInHistoryScreen(
    navController: NavController? = null,
    viewModel: DineInHistoryViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState.value
    Column(modifier = Modifier.fillMaxSize()) {
        HeaderViewWithCenterTitleAndBack(title = "Dine In Orders", onBackClick = { navController?.popBackStack() })
        TabRow(selectedTabIndex = uiState.activeTab) {
            listOf("Upcoming", "Past").forEachIndexed { index, title ->
                Tab(
                    selected = uiState.activeTab == index,
                    onClick = { viewModel.onEvent(StateEvent.SetActiveTab(index)) },
                    text = { Text(title) })
            }
        }
        val orders = if (uiState.activeTab == 0) uiState.upcomingOrders else uiState.pastOrder
        if (uiState.showLoading) {
            CircularProgressIndicator(modifier = Modifier.padding(16.dp).align(Alignment.CenterHorizontally))
        } else if (orders.isEmpty()) {
            CommonTextViewSize16(modifier = Modifier.fillMaxWidth().padding(32.dp), text = "No orders here yet")
        } else {
            LazyColumn {
                items(orders) { order ->
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = white),
                        elevation = CardDefaults.cardElevation()
                    ) {
                        Column(modifier = Modifier.padding(16.dp)) {
                            CommonTextViewSize16(text = "Order #${order.id.orEmpty()} · ${priceWithCurrency(currencyOf(MyApp), order.total.format())}", fontWeight = FontWeight.W600)
                            CommonTextViewSize14(text = order.restaurantName.orEmpty(), textAlign = TextAlign.Start)
                            CommonTextViewSize14(text = order.created_at.formatTimestampZulu("dd MMM yyyy, hh:mm a").orEmpty(), color = Grey, textAlign = TextAlign.Start)
                        }
                    }
                }
            }
        }
    }
}
