package com.alvarix.ui.dine_in_history

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack

/** Dine-in orders of the scanned restaurant, in an upcoming and a past tab. */
@Composable
fun DineInHistoryScreen(
    navController: NavController? = null,
    viewModel: DineInHistoryViewModel = hiltViewModel(),
) {
    val uiState = viewModel.uiState.value
    Column(modifier = Modifier.fillMaxSize()) {
        HeaderViewWithCenterTitleAndBack(title = "Dine In", onBackClick = { navController?.popBackStack() })
        TabRow(selectedTabIndex = uiState.activeTab) {
            listOf("Upcoming", "Past").forEachIndexed { index, title ->
                Tab(
                    selected = uiState.activeTab == index,
                    onClick = { viewModel.onEvent(StateEvent.SetActiveTab(index)) },
                    text = { Text(title) })
            }
        }
        if (uiState.showLoading) {
            CircularProgressIndicator(modifier = Modifier.padding(16.dp))
        } else {
            LazyColumn {
                items(if (uiState.activeTab == 0) uiState.upcomingOrders else uiState.pastOrder) { order ->
                    CommonTextViewSize16(
                        modifier = Modifier.fillMaxWidth().padding(16.dp),
                        text = "Order status ${order.orderStatusId}"
                    )
                }
            }
        }
    }
}
