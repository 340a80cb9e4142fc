/*
 * Shows the receipt for one order. On first composition it asks the shared view model to fetch the
 * order and watches its track-order state. A successful result is copied into local orderDetail
 * state, which drives the header image, the detail list and the action buttons. Re-order runs as a
 * chain of flags: the button sets reOrderItem, and the next recomposition checks the first cart's
 * restaurant and the saved basket restaurant. It then raises at most one of the closed-restaurant
 * dialog, the clear-basket dialog or the add-to-cart step, which ends on that restaurant's menu.
 */
package com.alvarix.ui.order_receipt

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import coil.compose.rememberImagePainter
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.OrderDetail
import com.alvarix.ui.add_review.WriteReviewScreen
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.online_basket.CartClearDialog
import com.alvarix.ui.online_basket.RestaurantCloseDialog
import com.alvarix.ui.order_history.AddItemToCart
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.alvarix.ui.track_order.toOrderHistory
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.debounceClickable
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * orderId is passed unchanged to callTrackOrder. Back navigation and the menu navigation after
 * adding items use safe calls on navController, so they do nothing when it is null.
 */
@Composable
fun OrderReceiptScreen(
    modifier: Modifier = Modifier,
    navController: NavController? = null,
    baseViewModel: BaseViewModel = viewModel(),
    orderId: String = "",
) {
    // Starts as an empty OrderDetail and is replaced only in the SUCCESS branch below when the
    // response carries data, so until then every section renders from default fields.
    var orderDetail: OrderDetail by remember {
        mutableStateOf(OrderDetail())
    }

    val myPreferences = MyApp.ourInstance.myPreferences
    val currency = myPreferences.currencySymbol()
    // Read on every recomposition, but its status is acted on only while fetchOrderDetails is
    // true, so later emissions from the shared view model do not replace the order already shown.
    val trackOrderResult = baseViewModel.trackOrder.collectAsState().value
    // Horizontal padding of the button row in dp; marginBetween is both the gap after a button and
    // the vertical padding inside each one.
    val paddingMargin = 20
    val marginBetween = 10
    var isLoading by remember {
        mutableStateOf(false)
    }
    val scope = rememberCoroutineScope()
    var isShowCartItem by remember { mutableStateOf(false) }
    var reOrderItem by remember { mutableStateOf(false) }
    var showReviewScreen by remember {
        mutableStateOf(false)
    }
    // The first cart entry supplies the restaurant shown and checked on this screen; the re-order
    // checks below read the same entry again through cart_view.
    var firstCart = orderDetail.cart_view?.get(0)

    // Built from the first cart's restaurant image URL, which changes once the fetched order
    // replaces the empty default.
    val painter: Painter =
        rememberImagePainter(
            firstCart?.restaurant?.image_url,
            builder = {},
        )
    // Raised right after the fetch is requested and cleared on ERROR or SUCCESS; while it is
    // false, status changes are ignored.
    var fetchOrderDetails by remember {
        mutableStateOf(false)
    }
    var showRestaurantCloseDialog by remember {
        mutableStateOf(false)
    }
    var showClearCartConfirmation by remember {
        mutableStateOf(false)
    }
    // Shared by both dialogs: the closed-restaurant dialog shows dialogTitle and the clear-basket
    // dialog shows dialogText; their confirm actions reset both to empty.
    var dialogTitle by remember {
        mutableStateOf("")
    }
    var dialogText by remember {
        mutableStateOf("")
    }
    var showAddItemToCart by remember {
        mutableStateOf(false)
    }
    // One-shot request from the Re-order button, handled during composition and cleared at the end
    // of this block, so the checks run once per tap.
    if (reOrderItem) {
        // When the first cart has no restaurant, nothing is shown, and the request is still
        // cleared below.
        if (orderDetail.cart_view?.get(0)?.restaurant != null) {
            // Comparisons ignore case, so online_order "No" or "NO" also shows the closed dialog.
            if (orderDetail.cart_view?.get(0)?.restaurant!!
                    .online_order.equals("no", ignoreCase = true)
            ) {
                val restaurantName = orderDetail.cart_view?.get(0)?.restaurant!!
                    .restaurant_name
                dialogTitle = "Unfortunately, $restaurantName is currently not accepting online orders"
                dialogText = ""
                showRestaurantCloseDialog = true
            } else if (orderDetail.cart_view?.get(0)?.restaurant!!.restaurant_delivery.equals(
                    "no",
                    ignoreCase = true
                ) && orderDetail.cart_view?.get(0)?.restaurant!!.restaurant_pickup.equals(
                    "no",
                    ignoreCase = true
                ) && orderDetail.cart_view?.get(0)?.restaurant!!.restaurant_status.equals(
                    "close",
                    ignoreCase = true
                )
            ) {
                // Reached only when delivery and pickup are both "no" and status is "close"; if
                // any one of the three differs, re-order moves on to the basket check.
                val restaurantName = orderDetail.cart_view?.get(0)?.restaurant!!
                    .restaurant_name
                dialogTitle = "Unfortunately, $restaurantName is currently not accepting online orders"
                dialogText = ""
                showRestaurantCloseDialog = true
            } else {
                // The saved order restaurant is the one the current basket belongs to. A different
                // id asks to clear the basket first, while the same id, or no saved restaurant,
                // adds the items straight away.
                if (myPreferences.getOrderRestaurant() != null) {
                    if (myPreferences.getOrderRestaurant()!!.id != orderDetail.cart_view?.get(
                            0
                        )?.restaurant!!.id
                    ) {
                        dialogTitle = "Start new basket?"
                        dialogText =
                            "Your basket already contains items from ${myPreferences.getOrderRestaurant()!!.restaurant_name}. Do you wish to clear the basket and add this item instead?"
                        showClearCartConfirmation = true
                    } else {
                        showAddItemToCart = true
                    }
                } else {
                    showAddItemToCart = true
                }
            }
        }
        reOrderItem = false
    }
    // Receives the order in order-history form and the app database. Its itemAdded callback opens
    // the first cart restaurant's menu, and launchSingleTop avoids stacking a second copy if that
    // route is already on top.
    if (showAddItemToCart) {

        AddItemToCart(
            orderDetail.toOrderHistory(),
            MyApp.appdataBase(),
            itemAdded = {
                Log.e(
                    "TAG",
                    "OrderHistory: " + Gson().toJson(MyApp.ourInstance.myPreferences.getOrderRestaurant())
                )
                navController?.navigate(
                    "${NavigationItem.RESTAURANT_MENU.route}/${orderDetail.cart_view?.get(0)?.restaurant?.id}"
                ) {
                    launchSingleTop = true
                }
            }
        )
    }

    // Only informs the user: dismiss and confirm both hide it, and confirm also clears the shared
    // texts, so the re-order ends here.
    if (showRestaurantCloseDialog) {
        RestaurantCloseDialog(
            title = dialogTitle,
            onDismiss = {
                showRestaurantCloseDialog = false
            },
            onConfirm = {
                dialogText = ""
                dialogTitle = ""
                showRestaurantCloseDialog = false
            },
        )
    }

    // Confirming forgets the saved basket restaurant and hides the dialog, then empties the cart
    // table on the IO dispatcher. If appdataBase() returns null, the wipe is skipped but adding
    // still proceeds.
    if (showClearCartConfirmation) {
        CartClearDialog(
            text = dialogText,
            onDismiss = {
                showClearCartConfirmation = false
            },
            onConfirm = {
                dialogText = ""
                dialogTitle = ""
                myPreferences.deleteOrderRestaurant()
                showClearCartConfirmation = false
                scope.launch(Dispatchers.IO) {
                    MyApp.appdataBase()
                        ?.cartDao()
                        ?.nukeTable()
                    // Set only after nukeTable returns, so the old items are gone before the
                    // reordered ones are added.
                    showAddItemToCart = true
                }
            },
        )
    }

    // Gets the loaded order; backPress clears showReviewScreen to close it again.
    if (showReviewScreen) {
        WriteReviewScreen(
            navController = navController!!,
            orderDetail = orderDetail,
            backPress = {
                showReviewScreen = false
            })
    }

    // Keyed on Unit, so the fetch is requested once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        baseViewModel.callTrackOrder(orderId)
        fetchOrderDetails = true
    }
    if (fetchOrderDetails) {
        // A null result or any other status leaves the flag set, so handling waits for a later
        // emission.
        when (trackOrderResult?.status) {
            ApiStatus.LOADING -> {
                isLoading = true
            }

            ApiStatus.ERROR -> {
                // On error the loader is hidden and the current order, empty at first, stays on
                // screen; no retry is made.
                fetchOrderDetails = false
                isLoading = false
            }

            ApiStatus.SUCCESS -> {
                // trackOrderResult is non-null here because its status matched. Null data keeps
                // the current order but still ends loading.
                val result = trackOrderResult!!.data
                if (result != null) {
                    orderDetail = result
                }
                isLoading = false
                fetchOrderDetails = false
            }

            else -> {}
        }
    }
    // A flat white header card comes first, then either the loader or the detail list, followed by
    // the action row.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(color = offWhite),
        verticalArrangement = Arrangement.Top,
    )
    {
        Card(
            shape = RoundedCornerShape(0.dp),
            modifier = modifier
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = white),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            HeaderViewWithCenterTitleAndBack(
                modifier = modifier
                    .padding(horizontal = 8.dp),
                title = stringResource(
                    id = R.string.receipt,
                ),
                textAlign = TextAlign.Start,
                onBackClick = {
                    navController?.popBackStack()
                })

        }

        if (isLoading) {
            LoadingUiComponent()
        } else {
            // weight(1f) gives the list only the height left after the header and button row, so
            // the buttons stay visible below it.
            LazyColumn(
                modifier = modifier
                    .fillMaxSize()
                    .weight(1f)
            ) {
                item {
                    // Cart-item expansion is held in this screen: OrderDetailsContent reports a
                    // new value through the trailing lambda and receives it back as
                    // isShowCartItem.
                    OrderDetailsContent(
                        modifier = modifier,
                        painter = painter,
                        navController = navController,
                        orderDetail = orderDetail,
                        currency = currency,
                        isShowCartItem = isShowCartItem
                    ) {
                        isShowCartItem = it
                    }
                }
            }
            MarginVertical(16)
            Row(
                modifier = modifier.padding(
                    horizontal = paddingMargin.dp,
                    vertical = marginBetween.dp,
                ),
                horizontalArrangement = Arrangement.SpaceAround
            ) {
                // Re-order is offered only once the order has finished, successfully or not
                val isOrderCompleted =
                    orderDetail.status.equals("delivered", ignoreCase = true) ||
                        orderDetail.status.equals("failed", ignoreCase = true)
                // Re-order is a filled primary pill. Its tap only sets reOrderItem, and the checks
                // at the top of this function run on the next recomposition.
                if (isOrderCompleted) {
                    val primaryColor = colorResource(
                        id = R.color.primary_color,
                    )
                    Box(
                        modifier = modifier
                            .padding(end = marginBetween.dp)
                            .weight(1f)
                            .background(primaryColor, RoundedCornerShape(40.dp))
                            .clip(RoundedCornerShape(40.dp))
                            .debounceClickable(800L) {
                                reOrderItem = true
                            }
                            .padding(vertical = marginBetween.dp)
                    ) {
                        CommonTextViewSize14(
                            modifier = modifier.align(Alignment.Center),
                            text = stringResource(
                                id = R.string.re_order,
                            ),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500),
                            color = colorResource(
                                id = R.color.white,
                            ),
                            fontFamily = gilroyMediumBoldFont,
                        )
                    }
                }
                // Used by the outlined Rate and Help buttons. Rating also accepts "collected"
                // orders, so a picked-up order shows Rate order but not Re-order.
                val primaryColor = colorResource(
                    id = R.color.primary_color,
                )
                // A finished order can be rated; the review sheet above opens over the receipt.
                if (isOrderCompleted || orderDetail.status.equals("collected", ignoreCase = true)) {
                    Box(
                        modifier = modifier
                            .padding(end = marginBetween.dp)
                            .weight(1f)
                            .border(1.dp, primaryColor, RoundedCornerShape(40.dp))
                            .clip(RoundedCornerShape(40.dp))
                            .clickable { showReviewScreen = true }
                            .padding(vertical = marginBetween.dp)
                    ) {
                        CommonTextViewSize14(
                            modifier = modifier.align(Alignment.Center),
                            text = "Rate order",
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500),
                            color = primaryColor,
                            fontFamily = gilroyMediumBoldFont,
                        )
                    }
                }
                // Help is always present, so the row holds one to three equal-weight buttons. For
                // example, a "delivered" order shows all three, a "collected" one shows two, and
                // any other status shows only Help.
                Box(
                    modifier = modifier
                        .padding()
                        .weight(1f)
                        .border(1.dp, primaryColor, RoundedCornerShape(40.dp))
                        .clip(RoundedCornerShape(40.dp))
                        .clickable {
                            // The order is converted to order-history form, serialized with Gson
                            // and URI-encoded, so the JSON can travel safely as the ORDER_HISTORY
                            // query argument of the help chat route.
                            val encodedOrderHistory =
                                Uri.encode(Gson().toJson(orderDetail.toOrderHistory()))

                            navController!!.navigate("${NavigationItem.OrderHelpChat.route}?ORDER_HISTORY=$encodedOrderHistory")
                        }
                        .padding(vertical = marginBetween.dp)
                ) {
                    CommonTextViewSize14(
                        modifier = modifier.align(Alignment.Center),
                        text = stringResource(
                            id = R.string.help,
                        ),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(500),
                        color = colorResource(
                            id = R.color.primary_color,
                        ),
                        fontFamily = gilroyMediumBoldFont,
                    )
                }
            }
        }
    }
}
