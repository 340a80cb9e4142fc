/*
 * Renders the order-tracking screen and its parts: a step timeline, rows for ordered items, and
 * helpers that turn server time strings into readable waits or late flags. TrackOrderScreen asks
 * the BaseViewModel for the order on first composition, on pull-to-refresh and on each
 * "pushNotification" local broadcast. It then reads the collected trackOrder state while its fetch
 * flag is set. A successful result fills the step labels from the order type and maps the order
 * status to a step index, which each TimelineItem compares with its own index to pick its tick,
 * colours and dotted connector. The item rows pass add-on text to TruncateMoreText and open a
 * dialog with the full list when its "more" annotation is tapped.
 */
package com.alvarix.ui.track_order

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.DashPathEffect
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import com.google.android.gms.maps.model.MapStyleOptions
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.HistoryCart
import com.alvarix.model.OrderDetail
import com.alvarix.model.OrderHistory
import com.alvarix.model.Restaurant
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import com.alvarix.ui.add_review.WriteReviewScreen
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.common_widget.TruncateMoreText
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.coupon.KnowMoreVoucherDialog
import com.alvarix.ui.theme.Black
import com.alvarix.ui.theme.Grey
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.Tranparent
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroyMediumBoldFont
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.utils.MyPreferences
import com.alvarix.utils.convertStringDateToDate
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.currentDate
import com.alvarix.utils.format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import com.alvarix.utils.ApiStatus as Status

/**
 * Shows one ordered item as a quantity badge, its name and optional add-ons, and its price on the
 * right; the middle column takes all the width that the badge and price leave.
 */
@Composable
fun OrderBasketItemNew(
    modifier: Modifier = Modifier,
    item: HistoryCart
) {
    var message by remember { mutableStateOf("") }
    // The dialog is drawn only while this flag is true; the "more" tap sets it and the dialog's
    // dismiss clears it, and each row keeps its own flag.
    var showDialog by remember { mutableStateOf(false) }

    if (showDialog) {
        // The dialog gets the item's full add-on text and its menu name straight from the item.
        KnowMoreVoucherDialog(modifier, item.subaddons_name.toNonNullString(),
            item.menu_name.toNonNullString(),
            onDismiss = {
                showDialog = false
            }
        )

    }
    Row(
        modifier = modifier
            .padding(vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
        // The quantity badge is pinned to the top of the row, while the row centres its other
        // children vertically.
        CommonTextViewSize14(
            modifier = modifier
                .background(
                    colorResource(id = R.color.grey_E1E1E1), RoundedCornerShape(5.dp)
                )
                .padding(2.dp)
                .align(Alignment.Top)
                .padding(horizontal = 8.dp),
            text = item.quantity.toString(),
            fontWeight = FontWeight(500),
            fontFamily = gilroyMediumBoldFont,
        )
        Column(
            modifier = modifier
                .weight(1f, true)
                .padding(horizontal = 19.dp)
        ) {
            Text(
                text = item.menu_name.toNonNullString(),
                modifier = modifier,
                fontSize = 14.sp,
                color = MateBlack,
                fontWeight = FontWeight(500),
                fontFamily = gilroyMediumBoldFont,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // Add-ons appear only when the text is non-empty after toNonNullString, so an item
            // without any gets no add-ons label.
            if (item.subaddons_name.toNonNullString() != "") {
                CommonTextViewSize14(
                    modifier = modifier,
                    text = stringResource(id = R.string.addons),
                    fontSize = 12.sp,
                    fontWeight = FontWeight(700)
                )
                // The add-on text is handed to TruncateMoreText with 45 as its limit; the click
                // handler below looks for a "more" annotation in what it returns.
                val annotatedText = TruncateMoreText(item.subaddons_name.toNonNullString(), 45)
                ClickableText(
                    text = annotatedText,
                    modifier = modifier,
                    style = TextStyle(
                        color = Grey,
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = gilroyNormalFont,
                        textAlign = TextAlign.Start
                    ),
                    maxLines = 2,
                    onClick = {
                        // Open the full add-on list when the "more" annotation is tapped.
                        val annotation = annotatedText.getStringAnnotations(
                            tag = "more",
                            start = it,
                            end = it
                        )
                        if (annotation.isNotEmpty()) {
                            message = item.subaddons_name.toNonNullString()
                            showDialog = true
                        }
                    }
                )

            }
        }

        // A total price of zero prints "Free"; any other value is the stored currency symbol
        // followed by the formatted price.
        CommonTextViewSize14(
            modifier = modifier.align(Alignment.Top),
            text = if (item.total_price != 0f && item.total_price != 0.0f) MyApp.ourInstance.myPreferences.currencySymbol() +
                item.total_price.format() else "Free",
            fontWeight = FontWeight(500),
            fontFamily = gilroyMediumBoldFont,
        )
    }
}


/**
 * Shows one ordered item in a column: the name and a quantity-and-price group share the first row
 * in a 0.6 to 0.4 width split, and add-ons go on the lines below; the "more" dialog works as in
 * OrderBasketItemNew.
 */
@Composable
fun OrderBasketItems(item: HistoryCart, modifier: Modifier = Modifier) {
    var message by remember { mutableStateOf("") }
    var showDialog by remember { mutableStateOf(false) }

    if (showDialog) {
        KnowMoreVoucherDialog(modifier, item.subaddons_name.toNonNullString(),
            item.menu_name.toNonNullString(),
            onDismiss = {
                showDialog = false
            }
        )

    }
    Column(
        modifier = modifier
            .padding(vertical = 4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Row(
                modifier = modifier
                    .weight(0.6f, true)
            ) {
                Text(
                    text = item.menu_name.toNonNullString(), modifier = modifier, fontFamily = gilroySemiFont, fontSize = 16.sp,
                    color = MateBlack, maxLines = 2, overflow = TextOverflow.Ellipsis
                )
            }
            Row(
                modifier = modifier
                    .weight(0.4f, true)
                    .padding(start = 6.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Quantities below 10 get a leading zero, so 7 shows as "07" while 12 stays "12".
                CommonTextViewSize16(
                    text = if (item.quantity < 10) "0" + item.quantity else item.quantity.toString(),
                    fontWeight = FontWeight(600),
                    color = Black,
                    fontFamily = gilroyNormalFont,
                    textAlign = TextAlign.Start
                )
                CommonTextViewSize16(
                    modifier = modifier.padding(start = 6.dp),
                    text = if (item.total_price != 0f && item.total_price != 0.0f) MyApp.ourInstance.myPreferences.currencySymbol() +
                        item.total_price.format() else "Free",
                    fontWeight = FontWeight(600),
                    fontFamily = gilroyNormalFont
                )
            }
        }
        // Same emptiness test as in OrderBasketItemNew; here the add-on text is drawn at half
        // alpha with 60 dp kept clear on the right.
        if (item.subaddons_name.toNonNullString() != "") {
            CommonTextViewSize14(
                modifier = modifier.padding(top = 6.dp),
                text = stringResource(id = R.string.addons),
                fontSize = 12.sp,
                fontWeight = FontWeight(700)
            )
            val annotatedText = TruncateMoreText(item.subaddons_name.toNonNullString(), 45)
            ClickableText(text = annotatedText,
                modifier = modifier
                    .alpha(0.5f)
                    .padding(top = 6.dp, end = 60.dp),
                style = TextStyle(
                    color = Grey,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = gilroyNormalFont,
                    textAlign = TextAlign.Start
                ),
                maxLines = 2,
                onClick = {
                    // Open the full add-on list when the "more" annotation is tapped.
                    val annotation = annotatedText.getStringAnnotations(
                        tag = "more",
                        start = it,
                        end = it
                    )
                    if (annotation.isNotEmpty()) {
                        message = item.subaddons_name.toNonNullString()
                        showDialog = true
                    }
                }
            )

        }
    }
}

/**
 * Draws one step of the order timeline: a tick circle with a dotted connector beneath it, a step
 * image, and the step label above a fixed description. A step counts as reached when itemIndex is
 * at most currentStatus. With currentStatus 1, the first two steps get the filled primary circle
 * and white tick, and the rest stay grey. itemIndex must lie in 0..3 because it indexes the
 * four-entry image and description lists.
 */
@Composable
fun TimelineItem(
    indicatorItems: String, currentStatus: Int, itemIndex: Int, isLastItem: Boolean
) {
    val circleColor = if (itemIndex <= currentStatus) Color(0xA1FC353A) else Grey
    val lineColor = if (itemIndex >= currentStatus && !isLastItem) Grey else Color(0xA1FC353A)
    // Fills the circle with the primary colour when the step is reached, and leaves it transparent
    // otherwise.
    val backgroundColor = if (itemIndex <= currentStatus) PrimaryColor else Tranparent
    val textColor = if (itemIndex <= currentStatus) MateBlack else Grey

    val orderImages = listOf(
        R.mipmap.img_order_recived,
        R.mipmap.img_order_accept,
        R.mipmap.img_on_way,
        R.mipmap.img_delivered
    )

    val orderDescription = listOf(
        "Please wait for the restaurant to confirm & accept your order.",
        "Your order has been accepted and is now being prepared.",
        "Your order has been packed & has left the restaurant.",
        "Your order has been delivered, enjoy your food and don\u2019t forget to leave a review!"
    )
    Row(modifier = Modifier.fillMaxWidth()) {
        // Column 1: Tick circle and dotted connector
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The circle border follows the same reached test as its fill: primary when reached,
            // light grey otherwise.
            Box(
                modifier = Modifier
                    .padding(vertical = 5.dp)
                    .size(18.dp)
                    .clip(CircleShape)
                    .border(
                        1.dp,
                        if (itemIndex <= currentStatus) PrimaryColor else colorResource(id = R.color.grey_D9D9D9),
                        CircleShape
                    )
                    .background(backgroundColor)
            ) {
                if (itemIndex <= currentStatus) {
                    Icon(
                        painter = painterResource(id = R.drawable.icon_tick),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(4.dp)
                            .align(Alignment.Center),
                        tint = White
                    )
                }
            }

            DashPathEffect(floatArrayOf(10f, 10f), 0f)

            // The last step draws no connector, so its column ends with the circle.
            if (!isLastItem) {
                repeat(8) {
                    // Each of the eight dots is primary only when the next step has also been
                    // reached (itemIndex at most currentStatus - 1). With currentStatus 1, step
                    // 0's dots are primary and step 1's are grey.
                    Box(
                        modifier = Modifier
                            .padding(vertical = 3.dp)
                            .background(
                                if (itemIndex <= currentStatus - 1) PrimaryColor else colorResource(
                                    id = R.color.grey_D9D9D9
                                ),
                                CircleShape
                            )
                            .size(4.dp)
                    )
                }
            }
        }

        // Column 2: Image
        AsyncImage(
            model = orderImages[itemIndex],
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 11.dp)
                .size(30.dp)
        )

        // Column 3: Text content
        Column {
            CommonTextViewSize16(
                text = indicatorItems,
                fontWeight = FontWeight(500),
                color = MateBlack,
                fontFamily = gilroySemiFont,
                textAlign = TextAlign.Start
            )

            // The description is picked by position alone, so a pickup order's third label is
            // shown over the third delivery text.
            CommonTextViewSize14(
                modifier = Modifier,
                text = orderDescription[itemIndex],
                fontSize = 12.sp,
                color = colorResource(id = R.color.grey_8F8F8A),
                fontFamily = gilroyMediumBoldFont,
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Top-level tracking screen whose state lives in remembered values. fetchOrderDetails marks that a
 * result from the view model is awaited, isLoading stays true only until the first success or
 * error, and isRefreshing drives the pull indicator. Each fetch path calls callTrackOrder and then
 * sets fetchOrderDetails. The block after the effects reads trackOrder only while that flag holds,
 * and clears it on success or error.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TrackOrderScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController? = null,
    baseViewModel: BaseViewModel = hiltViewModel(),
    orderId: String = ""
) {
    var fetchOrderDetails by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(true) }
    var showReviewScreen by remember { mutableStateOf(false) }
    var isRefreshing by remember { mutableStateOf(false) }
    var fetchProfile by remember { mutableStateOf(false) }
    var isShowCartItem by remember { mutableStateOf(false) }
    // Holds the step labels for the timeline; it starts empty and is refilled on success only when
    // order_type is "delivery" or "pickup", ignoring case.
    val timeLineIndicatorList = remember { mutableStateListOf<String>() }
    var orderDetail by remember { mutableStateOf(OrderDetail()) }
    var preparationTime by remember { mutableStateOf("") }
    val myPreferences: MyPreferences = MyApp.ourInstance.myPreferences
    val currency = myPreferences.currencySymbol()


    val imageUrl = orderDetail.cart_view?.getOrNull(0)?.restaurant?.image_url
    val painter = rememberAsyncImagePainter(imageUrl)
    // Timeline step index taken from the order status; it stays 0 until a successful result maps
    // it.
    var currentStatus by remember { mutableIntStateOf(0) }
    val mapStyleOptions = remember {
        MapStyleOptions.loadRawResourceStyle(
            MyApp.context, R.raw.map_style
        )
    }

    val context = LocalContext.current
    var isNotificationReceived by remember { mutableStateOf(false) }

    // The four delivery labels match the four images and descriptions that TimelineItem indexes;
    // the pickup list has three, so its last step uses index 2.
    val deliveryStatusList = arrayOf("Order Received", "Preparing Order", "On the way", "Delivered")
    val pickupStatusList = arrayOf("Order placed", "Your order has been accepted", "Order is Collected")

    // A pull starts a new request in the same way as the first load; isRefreshing itself is
    // switched on only when the state reads LOADING.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, onRefresh = {
        baseViewModel.callTrackOrder(orderId)
        fetchOrderDetails = true
    })

    // Collected as state, so each new value from the view model recomposes the screen and reaches
    // the when block below while a fetch is awaited.
    val trackOrder = baseViewModel.trackOrder.collectAsState()

    // Flags a reload whenever a push notification is broadcast
    val broadcastReceiver = remember {
        // The receiver only raises a flag; the request is made on the next composition, which this
        // state change triggers.
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                isNotificationReceived = true
            }
        }
    }

    // Keyed on the context, so a new context unregisters the old receiver and registers it again,
    // and leaving the screen unregisters it.
    DisposableEffect(context) {
        val filter = IntentFilter("pushNotification")
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter)

        // remove the broadcast receiver when the composable is disposed of
        onDispose {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
        }
    }

    // Clearing the flag in the same pass keeps one broadcast from starting more than one request.
    if (isNotificationReceived) {
        baseViewModel.callTrackOrder(orderId)
        fetchOrderDetails = true
        isNotificationReceived = false
    }

    // Use LaunchedEffect to call the function when the composable is first composed
    LaunchedEffect(Unit) {
        baseViewModel.callTrackOrder(orderId)
        fetchOrderDetails = true
    }

    // Results are read only while a fetch is awaited; once SUCCESS or ERROR clears the flag, later
    // recompositions leave orderDetail and the timeline as they are.
    if (fetchOrderDetails) {
        when (trackOrder.value?.status) {
            // On error the current details stay on screen; only the loading and refresh flags are
            // dropped.
            Status.ERROR -> {
                fetchOrderDetails = false
                isRefreshing = false
                isLoading = false
            }

            Status.SUCCESS -> {
                val detail = trackOrder.value?.data
                if (detail != null) {
                    // When the tracked order is the one stored as the last order in preferences,
                    // deleteOrderRestaurant runs on every successful result for it; an empty
                    // stored id never matches.
                    if (myPreferences.lastOrderId.toNonNullString() != "" && orderId == myPreferences.lastOrderId) {
                        myPreferences.deleteOrderRestaurant()
                    }
                    orderDetail = detail
                    // The preparation text is converted only when present. An unparseable value
                    // is shown as it came.
                    preparationTime = if (orderDetail.preparation.toNonNullString() != "") {
                        calculateDeliveryTime(orderDetail.preparation)
                    } else {
                        ""
                    }
                    // An order type other than delivery or pickup leaves the previous labels in
                    // place, which on the first load means an empty timeline.
                    if (orderDetail.order_type.equals("delivery", true)) {
                        timeLineIndicatorList.clear()
                        timeLineIndicatorList.addAll(deliveryStatusList)
                    } else if (orderDetail.order_type.equals("pickup", true)) {
                        timeLineIndicatorList.clear()
                        timeLineIndicatorList.addAll(pickupStatusList)
                    }
                    // Map the order status to the timeline step
                    if (detail.status.equals("pending", true)) {
                        currentStatus = 0
                    } else if (detail.status.equals("accepted", true)) {
                        currentStatus = 1
                    } else if (detail.status.equals("waiting", true) || detail.status.equals("driver accepted", true)) {
                        currentStatus = 2
                    } else if (detail.status.equals("delivered", true)) {
                        // A delivered delivery order maps to 5 and a delivered pickup order to 3;
                        // both are at or above the last index of their label list (3 and 2), so
                        // every step shows as reached.
                        currentStatus = if (detail.order_type.equals("delivery", true)) 5 else 3
                    } else if (detail.status.equals("collected", true)) {
                        // Collected maps to 4, above the pickup list's last index 2, so all pickup
                        // steps show as reached.
                        currentStatus = 4
                    } else if (detail.status.equals("Failed", true)) {
                        // -1 is below every timeline index, so a failed order draws no step as
                        // reached. A status not listed here keeps the previous currentStatus.
                        currentStatus = -1
                    }
                }
                // A SUCCESS with null data still ends the fetch and keeps the earlier details.
                fetchOrderDetails = false
                isLoading = false
                isRefreshing = false
            }

            // LOADING only shows the pull indicator; the fetch flag stays set, so the final state
            // is still read.
            Status.LOADING -> {
                isRefreshing = true
            }

            else -> {}
        }
    }

    if (showReviewScreen) {
        WriteReviewScreen(
            navController = navController!!, orderDetail = orderDetail
        ) {
            showReviewScreen = false
        }
    }

    Box {
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(OffWhite)
        ) {
            Card(
                modifier = modifier.fillMaxWidth(),
                shape = RoundedCornerShape(0.dp),
                colors = CardDefaults.cardColors(containerColor = White),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
            ) {
                HeaderViewWithCenterTitleAndBack(
                    modifier = modifier.padding(horizontal = 8.dp),
                    title = stringResource(id = R.string.track_order),
                    textAlign = TextAlign.Start,
                    onBackClick = {
                        navController?.popBackStack()
                    }
                )
            }
            Spacer(modifier = modifier.height(16.dp))
            // The full-screen loader shows only while a fetch is awaited and no result has come in
            // yet; later refreshes keep the timeline and show the pull indicator instead.
            if (fetchOrderDetails && isLoading) {
                LoadingUiComponent()
            } else {
                Box(modifier = modifier.pullRefresh(pullRefreshState)) {
                    LazyColumn(modifier = modifier.fillMaxSize()) {
                        item {
                            Column(modifier = modifier) {
                                // An empty label list draws nothing here; isLastItem is true only
                                // for the final label, which suppresses its connector.
                                timeLineIndicatorList.forEachIndexed { index, indicatorItem ->
                                    TimelineItem(
                                        indicatorItems = indicatorItem,
                                        currentStatus = currentStatus,
                                        itemIndex = index,
                                        isLastItem = index == timeLineIndicatorList.lastIndex
                                    )
                                }
                                if (isShowCartItem) {
                                    orderDetail.cart_view?.forEach { cart ->
                                        OrderBasketItemNew(modifier = modifier, item = cart)
                                    }
                                }
                            }
                        }
                    }
                    // Drawn last inside the Box, so it sits on top of the list at the top centre.
                    PullRefreshIndicator(
                        isRefreshing, pullRefreshState, Modifier.align(
                            Alignment.TopCenter
                        )
                    )
                }
            }
        }
    }
}

/**
 * Turns a server time of day in "hh:mm aa" form into a wait from now. Today's date is put in front
 * and the result is parsed, and null or unparseable input counts as now. Integer division cuts the
 * difference into whole hours and leftover minutes. At 14:00, "04:30 PM" gives 2 hours 30 minutes
 * and returns "2 hours", "03:20 PM" returns "1 hour and 20 minutes", and "02:40 PM" returns "40
 * minutes". Past times, waits of one minute or less, and unparseable text return the input
 * unchanged, and null returns "N/A".
 */
fun calculateDeliveryTime(deliveryTime: String?): String {
    var etaTime: String? = deliveryTime
    // The server's "hh:mm aa" time, in English AM/PM markers, is read as a time of today.
    val timeFormat =
        SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH) // Use "HH:mm" for 24-hour format

    // Get the current time
    val currentTime = Calendar.getInstance().time

    // Parse the delivery time to a Date; an unparseable one counts as now
    val estimatedTime = deliveryTime?.let {
        // The date prefix ends in a space so the joined text fits the parse pattern; runCatching
        // turns a parse failure into null, which the elvis then replaces with the current time.
        runCatching { timeFormat.parse(SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH).format(currentTime) + it) }.getOrNull()
    } ?: currentTime

    // Calculate the difference in minutes and hours
    val differenceInMillis = estimatedTime.time - currentTime.time
    // The modulo keeps minutes within one hour; a target on the same day is always less than 24
    // hours away, so the hours value is never wrapped.
    val minutesLeft = (differenceInMillis / (60 * 1000) % 60)
    val hoursLeft = (differenceInMillis / (60 * 60 * 1000) % 24)


    // More than one hour drops the minutes, and exactly one hour keeps them.
    if (hoursLeft > 1) {
        etaTime = "$hoursLeft hours"
    } else if (hoursLeft == 1L) {
        etaTime = "$hoursLeft hour and $minutesLeft minutes"
    } else {
        etaTime = if (minutesLeft > 1) {
            "$minutesLeft minutes"
        } else {
            // Reached for zero, one or negative minutes, so the caller gets the raw time text
            // back.
            deliveryTime ?: "N/A"
        }
    }
    return etaTime
}



/**
 * Reports whether the moment formed by the date in orderTime and the time of day in status is
 * before the current moment. With an empty status the result is always false: a non-empty
 * orderTime returns at once, and an empty one fails to parse. Otherwise "orderTime status" is
 * parsed as "yyyy-MM-dd hh:mm a" and compared with currentDate for that pattern, converted back
 * through convertStringDateToDate. So status "10:15 AM" counts as late once that moment has
 * passed. Any exception prints its stack trace and gives false.
 */
fun isOrderRunningLate(orderTime: String?,status:String?): Boolean {
    try {
        if (status.toNonNullString() == ""){
            if (orderTime.toNonNullString() != "")
            return false
        }
        val dateFormatWithTime = "${orderTime.toNonNullString()} ${status.toNonNullString()}"
        val simpleDateFormat = if (status.toNonNullString() == "") {
            "yyyy-MM-dd "
        } else {
            "yyyy-MM-dd hh:mm a"
        }
        // The default locale means the AM/PM marker must be in the device language's form, unlike
        // calculateDeliveryTime, which parses English markers.
        val sdf = SimpleDateFormat(simpleDateFormat, Locale.getDefault())
        val orderDateWithTime= sdf.parse(if (status.toNonNullString() != "") dateFormatWithTime else orderTime.toNonNullString())
        val currentDate = currentDate(simpleDateFormat)
        // A null parse result counts as not late.
        return orderDateWithTime?.before(currentDate.convertStringDateToDate(simpleDateFormat)) ?: false
    }catch (e:Exception){
        e.printStackTrace()
    }
    return false
}

/**
 * Builds a minimal OrderHistory from an order's details: id, order_number, created and cart_view
 * are carried over, and the restaurant is a new Restaurant whose only assigned field is its id,
 * taken from restaurant_id.
 */
fun OrderDetail.toOrderHistory(): OrderHistory {
    val orderHistory = OrderHistory()
    val r = Restaurant()
    r.id = this.restaurant_id
    orderHistory.id=this.id
    orderHistory.restaurant = r
    orderHistory.order_number = this.order_number
    orderHistory.created =this.created
    orderHistory.cart_view = this.cart_view
    return orderHistory
}
