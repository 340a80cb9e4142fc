/*
 * Builds the dine-in menu from two JSON route arguments and a Hilt view model. On first
 * composition it loads the categories and, when an order was passed, fetches that order and keeps
 * polling it. Row taps change quantities through addItem and removeItem. Each first moves the row
 * count in the view model, then writes either to the running order (createdOrder), through
 * updateOrderAndRestartFetching, or to the basket kept in preferences. The customise sheet
 * produces one OrderItem that goes through the same addItem, and the bottom button serializes the
 * basket, restaurant and order into the basket route.
 */
package com.alvarix.ui.dinein_menu

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.alvarix.base.CurrencyFormat
import com.alvarix.base.MyApp
import com.alvarix.model.DienInRestaurantModel
import com.alvarix.model.DineInMenus
import com.alvarix.model.Order
import com.alvarix.model.OrderItem
import com.alvarix.ui.app_navigation.BottomNavigationRoute
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.edit_dinein_product.AddonIngredientBottomSheet
import com.alvarix.utils.format
import com.google.gson.Gson

/**
 * Dine-in menu of the restaurant at the table: the dine-in categories as chips, the dishes of the
 * chosen one with their quantity, and a dish's options and ingredients sheet on a tap on its name.
 * Without a placed order the chosen items are kept in preferences and the basket button opens the
 * dine-in basket; with one, its state is polled and a change of quantity updates it on the server.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DineInMenuScreen(
    restaurantJson: String?,
    orderJson: String?,
    navController: NavController? = null,
    viewModel: DineInMenuViewModel = hiltViewModel(),
) {
    // Gson returns null for a null JSON string, so restaurant and order are null when not passed;
    // both are parsed again on each recomposition.
    val restaurant = Gson().fromJson(restaurantJson, DienInRestaurantModel::class.java)
    val order = Gson().fromJson(orderJson, Order::class.java)
    val uiState by viewModel.uiState.collectAsState()
    val preferences = viewModel.preferences
    var customiseMenu by remember { mutableStateOf<DineInMenus?>(null) }
    // Runs once when the screen enters composition: categories are always loaded, and an order
    // passed in is fetched and then polled.
    LaunchedEffect(Unit) {
        viewModel.getDineInCategory()
        if (order != null) {
            viewModel.getCreatedOrder(order.id.toString())
            viewModel.startFetchingCreatedOrder()
        }
    }
    // Read from the current state; the helpers below close over this value, so they act on the
    // order as of the last recomposition.
    val createdOrder = uiState.createdOrder

    // Adds [item] (one more of [menu]): to the running order on the server, or to the saved basket.
    fun addItem(menu: DineInMenus, item: OrderItem) {
        // The row count in the view model moves first, whichever store then receives the item.
        viewModel.updateMenuQuantity(menu, 1)
        if (createdOrder != null) {
            val items = ArrayList(createdOrder.order_items.orEmpty())
            val index = items.indexOfFirst { it.product_id == item.product_id && item.order_item_addons.isNullOrEmpty() && it.order_item_addons.isNullOrEmpty() }
            if (index != -1) items[index] = items[index].copy(quantity = items[index].quantity + 1) else items.add(item)
            // The whole changed order is sent, and polling restarts.
            viewModel.updateOrderAndRestartFetching(createdOrder.copy(order_items = items))
        } else {
            val saved = preferences.selectedOrderItemList.toMutableList()
            val index = saved.indexOfFirst { it.product_id == item.product_id && item.order_item_addons.isNullOrEmpty() && it.order_item_addons.isNullOrEmpty() }
            // A merge rewrites the whole saved list; a new line is appended through addOrderItem
            // instead.
            if (index != -1) {
                saved[index] = saved[index].copy(quantity = saved[index].quantity + 1)
                preferences.saveSelectOrderItem(saved)
            } else preferences.addOrderItem(item)
        }
    }

    // Takes one of [menu] off the running order or the saved basket; a line at 0 is dropped.
    fun removeItem(menu: DineInMenus) {
        viewModel.updateMenuQuantity(menu, -1)
        val items = createdOrder?.order_items ?: preferences.selectedOrderItemList
        // The last line of the dish is chosen, whatever its add-ons: with lines [A x1 plain, A x2
        // with add-ons], the second becomes x1.
        val index = items.indexOfLast { it.product_id == menu.id.toString() }
        // With no line of this dish, neither the order nor the saved basket changes.
        if (index == -1) return
        val changed = items.toMutableList()
        changed[index] = changed[index].copy(quantity = changed[index].quantity - 1)
        // Lines at zero or below are dropped before saving, so a line that was at 1 disappears.
        val kept = ArrayList(changed.filter { it.quantity > 0 })
        if (createdOrder != null) viewModel.updateOrderAndRestartFetching(createdOrder.copy(order_items = kept))
        else preferences.saveSelectOrderItem(kept)
    }

    // Builds a one-unit draft line for the dish; unique_id is the current time in milliseconds and
    // updater_id is the eposCustomer id, or null.
    fun newItem(menu: DineInMenus) = OrderItem(
        quantity = 1, multiplier = 1, product_id = menu.id.toString(), product_name = menu.name,
        unique_id = System.currentTimeMillis().toString(), updater_id = MyApp.ourInstance.eposCustomer?.id?.toString(),
        menu_item = menu.copy(quantity = 1)
    )

    // The sheet is shown while a dish is set, and remember(menu) keeps one draft per dish across
    // recompositions. On dismiss a null item adds nothing; any other item goes through addItem.
    // The business id falls back to the one saved in preferences.
    customiseMenu?.let { menu ->
        AddonIngredientBottomSheet(
            product = menu,
            orderItem = remember(menu) { newItem(menu) },
            businessId = (restaurant?.business?.id ?: preferences.businessModel?.id).toString(),
            onDismiss = { item ->
                customiseMenu = null
                if (item != null) addItem(menu, item)
            })
    }

    Column(modifier = Modifier.fillMaxSize()) {
        HeaderViewWithCenterTitleAndBack(
            title = restaurant?.restaurantName.orEmpty(),
            onBackClick = { navController?.popBackStack() })
        restaurant?.table?.let {
            CommonTextViewSize14(modifier = Modifier.fillMaxWidth(), text = "Table ${it.number.orEmpty()} · ${it.totalGuest} guests")
        }
        // Shown only for a running order: its id, status, total and amount paid, each joined with
        // the app's currency symbol.
        if (createdOrder != null) {
            CommonTextViewSize14(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                text = "Order #${createdOrder.id} · ${createdOrder.order_status.orEmpty()} · Total ${CurrencyFormat.join(CurrencyFormat.symbol(MyApp.Companion), createdOrder.total.format())}" +
                        " · Paid ${CurrencyFormat.join(CurrencyFormat.symbol(MyApp.Companion), createdOrder.total_paid.format())}"
            )
        }
        // Once the order is completed, name taps and both quantity buttons are disabled and the
        // basket button is hidden.
        if (uiState.orderCompleted) {
            CommonTextViewSize16(modifier = Modifier.fillMaxWidth().padding(16.dp), text = "Order completed", fontWeight = FontWeight.W600)
        }
        LazyRow(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A chip is selected when its id as a string equals selectCategoryId; a tap hands that
            // id to the view model.
            items(uiState.listOfCategory) { category ->
                FilterChip(
                    selected = category.id.toString() == uiState.selectCategoryId,
                    onClick = { viewModel.onCategorySelected(category.id.toString()) },
                    label = { Text(category.name.orEmpty()) })
            }
        }
        // The spinner replaces the list while the menu of the chosen category loads.
        if (uiState.loadingMenu) {
            CircularProgressIndicator(modifier = Modifier.padding(16.dp).align(Alignment.CenterHorizontally))
        } else {
            LazyColumn(modifier = Modifier.weight(1f)) {
                items(uiState.listOfMenu) { menu ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // Tapping the name or price opens the options sheet for that dish.
                        Column(modifier = Modifier.weight(1f).clickable(enabled = !uiState.orderCompleted) { customiseMenu = menu }) {
                            CommonTextViewSize16(text = menu.name.orEmpty())
                            CommonTextViewSize14(text = CurrencyFormat.join(CurrencyFormat.symbol(MyApp.Companion), menu.price.format()))
                        }
                        // Minus does nothing at 0, so this button never takes the count below
                        // zero.
                        TextButton(enabled = !uiState.orderCompleted, onClick = { if (menu.quantity > 0) removeItem(menu) }) { Text("-") }
                        Text(menu.quantity.toString())
                        TextButton(enabled = !uiState.orderCompleted, onClick = { addItem(menu, newItem(menu)) }) { Text("+") }
                    }
                }
            }
        }
        // Read from preferences on each recomposition; the button shows for a running order or for
        // a non-empty saved basket.
        val saved = preferences.selectedOrderItemList
        if (!uiState.orderCompleted && (createdOrder != null || saved.isNotEmpty())) {
            // The route carries four segments: the saved basket, the restaurant and the order as
            // URI-encoded JSON, plus whether an order exists. The label counts units rather than
            // lines: for example, lines of 2 and 1 give "View basket (3)".
            AppThemeButton(
                onClick = {
                    navController?.navigate(
                        BottomNavigationRoute.DINEIN_BASKET.route + "/" + Uri.encode(Gson().toJson(saved)) + "/" +
                                Uri.encode(Gson().toJson(restaurant)) + "/" + (createdOrder != null) + "/" + Uri.encode(Gson().toJson(createdOrder))
                    )
                },
                text = if (createdOrder != null) "Pay for the order" else "View basket (${saved.sumOf { it.quantity }})",
                modifier = Modifier.fillMaxWidth().padding(16.dp)
            )
        }
    }
}
