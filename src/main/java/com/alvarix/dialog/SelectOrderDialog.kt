/*
 * Shows a bottom sheet where the user picks one of their recent orders. SelectOrderDialog keeps
 * GetOrderList composed while fetchOrders is set. GetOrderList starts the request through
 * BaseViewModel and passes the getOrder result back through a callback. That callback fills a
 * snapshot list, clears the loading flag and removes GetOrderList from composition. RecentOrderRow
 * draws each order, a tap marks one order selected and clears the rest, and the Select button
 * hands the first selected order to onSelectOrder.
 */
package com.alvarix.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alvarix.R
import com.alvarix.base.BaseBottomSheetDialog
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.OrderHistory
import com.alvarix.model.OrderHistoryResponse
import com.alvarix.ui.common_widget.CommonTextFieldImage
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.AppThemeButton
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.utils.ProgressAnimateValue
import com.alvarix.utils.formatTimestampZulu
import com.alvarix.utils.showCustomToast
import com.alvarix.utils.ApiStatus

/**
 * Starts one request for page "1" of the logged-in user's orders and reports the outcome by
 * reading getOrder on each composition. Because onResponse runs during composition rather than in
 * an effect, it fires on every recomposition while the status stays SUCCESS or ERROR, so the
 * caller must stop composing this function once it has an answer. The status is whatever the flow
 * currently holds, including a result left from an earlier request.
 */
@Composable
fun GetOrderList(
    baseViewModel: BaseViewModel,
    perPage: String = "20",
    onResponse: (isSuccess: Boolean, ordersList: OrderHistoryResponse?) -> Unit,
) {
    val data = baseViewModel.getOrder.collectAsState()
    val preferences = MyApp.ourInstance.myPreferences
    // Keyed on Unit, the request is sent once each time this function enters composition, not on
    // recompositions; removing it and composing it again sends a new request.
    LaunchedEffect(key1 = Unit) {
        // With no logged-in user the ?. operator yields null, which toString turns into the text
        // "null".
        baseViewModel.callGetLastOrders(perPage, "1", preferences.loggedInUser?.id.toString())
    }
    when (data.value?.status) {
        ApiStatus.SUCCESS -> {
            // The cast accepts a null payload; a payload of another type throws
            // ClassCastException.
            val ordersList = data.value?.data as OrderHistoryResponse?
            onResponse.invoke(true, ordersList)
        }

        // Errors report no list. A loading or null status falls to the empty branch, so nothing is
        // reported and the caller keeps waiting.
        ApiStatus.ERROR -> {
            onResponse.invoke(false, null)
        }

        else -> {}
    }
}

/**
 * Draws one order as a rounded card. The border colour is the only visual sign of model.selected,
 * and a tap passes the same model back to onClick without changing it here.
 */
@Composable
fun RecentOrderRow(
    modifier: Modifier = Modifier,
    model: OrderHistory,
    onClick: (model: OrderHistory) -> Unit,
) {
    // Unselected cards use the dark colour at 20% alpha through copy(0.2f).
    val borderColor = if (model.selected) colorResource(id = R.color.primary_color)
    else colorResource(id = R.color.black_1C1C1C).copy(0.2f)

    // The bottom padding sits outside the border to space cards apart. Clip comes before clickable
    // to keep the ripple inside the rounded corners. The final 16dp padding insets the content
    // while leaving the whole card tappable.
    Box(
        modifier = modifier
            .padding(bottom = 12.dp)
            .border(1.dp, color = borderColor, shape = RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .clickable {
                onClick.invoke(model)
            }
            .padding(16.dp),
    ) {

        Column(modifier = modifier.fillMaxWidth()) {
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                CommonTextViewSize16(
                    text = model.restaurant?.restaurant_name.toNonNullString(),
                    fontWeight = FontWeight(600),
                )
                // The symbol and total are joined by plain string concatenation, with no number
                // formatting here.
                CommonTextViewSize16(
                    text = MyApp.currencySymbol + model.order_grand_total,
                    fontWeight = FontWeight(600),
                )
            }
            CommonTextViewSize14(
                modifier = modifier
                    .alpha(0.5f)
                    .padding(vertical = 6.dp),
                text = "Order #${model.id}",
                fontWeight = FontWeight(600),
            )

            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Maps the stored method key to a label. "credit" and "wallet" both read "Credit",
                // and any other value, including null or an unlisted key such as "upi", shows
                // "Cash on delivery".
                val paymentMethod = when (model.payment_method) {
                    "credit" -> "Credit"
                    "wallet" -> "Credit"
                    "stripe" -> "Credit/Debit Card"
                    "paypal" -> "PayPal"
                    else -> "Cash on delivery"
                }
                CommonTextViewSize14(
                    modifier = modifier.alpha(0.5f),
                    text = paymentMethod,
                    fontWeight = FontWeight(500),
                )

                CommonTextViewSize14(
                    modifier = modifier.alpha(0.5f),
                    text = model.modified.formatTimestampZulu("dd/MM/yyyy").toNonNullString(),
                    fontWeight = FontWeight(500),
                )
            }
        }
    }
}


/**
 * Holds the search text, the fetched orders and two flags in remembered state. loadingUi shows the
 * spinner until the first answer arrives, whether it succeeded or not.
 */
@Composable
fun SelectOrderDialog(
    modifier: Modifier = Modifier,
    baseViewModel: BaseViewModel = viewModel(),
    onDismiss: () -> Unit,
    onSelectOrder: (order: OrderHistory) -> Unit,
) {
    val context = LocalContext.current
    var search by remember { mutableStateOf("") }
    // The order list is requested only while this is still set
    var fetchOrders by remember { mutableStateOf(true) }
    // A snapshot list, so clearing and refilling it recomposes the LazyColumn. The selection lives
    // in each OrderHistory's selected property, not in the list's structure.
    val list = remember { mutableStateListOf<OrderHistory?>() }
    var loadingUi by remember { mutableStateOf(true) }
    // GetOrderList stays composed until its answer has filled the list.
    if (fetchOrders) {
        // The callback clears before adding, so a repeated answer cannot duplicate rows. On
        // failure the list stays empty and the sheet shows no rows rather than an error message.
        // Setting fetchOrders to false removes GetOrderList, which stops further callbacks.
        GetOrderList(baseViewModel, onResponse = { isSuccess, ordersList ->
            list.clear()
            if (isSuccess && ordersList != null) {
                list.addAll(ordersList?.orderhistory!!)
            }
            loadingUi = false
            fetchOrders = false
        })
    }

    BaseBottomSheetDialog(
        title = "Select Order",
        onDismiss = onDismiss
    ) {
        Column(
            modifier = modifier.padding(),
        ) {
            CommonTextViewSize14(
                modifier = modifier
                    .alpha(0.5f)
                    .padding(bottom = 32.dp),
                text = "Select the recent order you wish to raise an issue about",
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Start,
            )

            CommonTextFieldImage(
                modifier = modifier
                    .fillMaxWidth()
                    .background(
                        color = colorResource(id = R.color.grey_F8F8F8),
                        shape = RoundedCornerShape(40.dp)
                    ),
                hint = "Search for Orders",
                value = search,
                singleLine = true,
                onValueChange = {
                    search = it
                },
                showTralingIcon = true,
                tralingIcon = R.drawable.ic_search,
            )
        }
        Column {
            CommonTextViewSize16(
                modifier = modifier.padding(top = 32.dp, bottom = 24.dp),
                text = "Recent Orders",
                fontWeight = FontWeight(600),
            )
            if (loadingUi) {
                Box(
                    modifier = modifier
                        .height(80.dp)
                        .fillMaxWidth(),

                    ) {
                    CircularProgressIndicator(
                        progress = ProgressAnimateValue(LocalContext.current),
                        modifier = modifier
                            .size(40.dp)
                            .padding(top = 5.dp)
                            .align(Alignment.Center),
                        color = MaterialTheme.colorScheme.secondary,
                        trackColor = colorResource(id = R.color.primary_color)
                    )
                }
            } else {
                // weight(1f, true) lets the list take the height left in the Column, so the Select
                // button below keeps its place.
                LazyColumn(
                    modifier = modifier.weight(1f, true)
                ) {
                    // Filtering runs on every recomposition against the order id as text. An empty
                    // search keeps all orders, and "12" keeps ids 12, 112 and 1203. Restaurant
                    // names and totals are not searched.
                    items(list.filter { it?.id.toString().contains(search) }) { order ->
                        if (order != null) {
                            // Only one order is selected at a time: each item's flag is set to
                            // whether it equals the clicked order, so clicking order 7 after order
                            // 3 leaves only 7 selected. Rows hidden by the search are cleared too,
                            // since the loop walks the full list.
                            RecentOrderRow(model = order, onClick = { clicked ->
                                list.forEach { item -> item?.selected = item == clicked }
                            })
                        }
                    }
                }

            }
            Box(
                modifier = modifier
                    .fillMaxWidth()
            ) {
                // The first selected order in the full list goes to onSelectOrder, and the sheet
                // is not dismissed here. With nothing selected, a toast asks the user to pick one.
                AppThemeButton(
                    onClick = {
                        val selectedOrder = list.firstOrNull { it?.selected!! }
                        if (selectedOrder != null) {
                            onSelectOrder.invoke(selectedOrder)
                        } else {
                            context.showCustomToast("Please select order")
                        }
                    },
                    text = "Select",
                    modifier = modifier.align(Alignment.Center),
                    contentPadding = PaddingValues(horizontal = 24.dp, vertical = 15.dp),
                )
            }
        }
    }
}
