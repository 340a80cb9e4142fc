package com.alvarix.ui.dinein_menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.model.DienInRestaurantModel
import com.alvarix.model.Order
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.google.gson.Gson

/** Dine-in menu of the restaurant at the table; with a placed order its state is polled. */
@Composable
fun DineInMenuScreen(
    restaurantJson: String?,
    orderJson: String?,
    navController: NavController? = null,
    viewModel: DineInMenuViewModel = hiltViewModel(),
) {
    val restaurant = Gson().fromJson(restaurantJson, DienInRestaurantModel::class.java)
    val order = Gson().fromJson(orderJson, Order::class.java)
    val uiState by viewModel.uiState.collectAsState()
    LaunchedEffect(Unit) {
        viewModel.getDineInCategory()
        if (order != null) {
            viewModel.getCreatedOrder(order.id.toString())
            viewModel.startFetchingCreatedOrder()
        }
    }
    Column(modifier = Modifier.fillMaxSize()) {
        HeaderViewWithCenterTitleAndBack(
            title = restaurant?.restaurantName.orEmpty(),
            onBackClick = { navController?.popBackStack() })
        if (uiState.orderCompleted) {
            CommonTextViewSize16(modifier = Modifier.fillMaxWidth().padding(16.dp), text = "Order completed")
        }
        if (uiState.loadingMenu) {
            CircularProgressIndicator(modifier = Modifier.padding(16.dp).align(Alignment.CenterHorizontally))
        } else {
            LazyColumn {
                items(uiState.listOfMenu) { menu ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        CommonTextViewSize16(modifier = Modifier.weight(1f), text = "${menu.name.orEmpty()}  ${menu.price}")
                        TextButton(onClick = { if (menu.quantity > 0) viewModel.updateMenuQuantity(menu, -1) }) { Text("-") }
                        Text(menu.quantity.toString())
                        TextButton(onClick = { viewModel.updateMenuQuantity(menu, 1) }) { Text("+") }
                    }
                }
            }
        }
    }
}
