/*
 * Shows an orders screen with Active and Completed tabs and lets a completed order be copied back
 * into the basket. A re-order request from the completed list stores the chosen order and raises a
 * flag. On the next composition the code checks the restaurant's availability and which restaurant
 * the basket already belongs to. It then shows a closed-restaurant dialog, asks to clear the
 * basket, or goes straight to the add step. AddItemToCart empties the cart table, inserts the
 * order's priced lines, records the restaurant as the basket owner, and its callback opens that
 * restaurant's menu.
 */
package com.alvarix.ui.order_history

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.alvarix.R
import com.alvarix.base.MyApp
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.model.OrderHistory
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.LoadingUiComponent
import com.alvarix.ui.online_basket.CartClearDialog
import com.alvarix.ui.online_basket.RestaurantCloseDialog
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.debounceClickable
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Draws no UI and does its work in a LaunchedEffect keyed by the order, so the copy runs once per
 * distinct order while this stays in composition. It requires a non-null database and a non-null
 * cart_view. Otherwise a `!!` throws, the catch below swallows the error and itemAdded is not
 * called.
 */
@Composable
fun AddItemToCart(
    orderHistory: OrderHistory,
    appDatabase: AppDatabase?,
    itemAdded: (isAdded: Boolean) -> Unit
){
    // Remembered so the background insert coroutines can flip it. Nothing in this file sets it
    // back to false.
    val isItemAdded = remember {
        mutableStateOf(false)
    }
    val itemList = arrayListOf<CartItem>()
    LaunchedEffect(key1 = orderHistory){
        try {
            // The wipe is awaited on IO before any insert starts. Whatever the basket held before,
            // from any restaurant, is replaced by this order's lines.
            withContext(Dispatchers.IO){
                appDatabase?.cartDao()!!.nukeTable()
            }
            // Only lines with a positive total are copied. For example, lines totalling 12.5, 0.0
            // and 4.0 give two cart rows.
            orderHistory.cart_view!!.forEach {cartViewItem ->
                if (cartViewItem.total_price > 0.0f){
                    // Copies the order line field by field into a new cart row. menu_type is set
                    // only when restaurant_menu is present and otherwise keeps the CartItem
                    // default.
                    val cartItem = CartItem().apply {
                        menu_id = cartViewItem.menu_id
                        addon_name = cartViewItem.subaddons_name
                        menu_name = cartViewItem.menu_name
                        res_id = cartViewItem.restaurant_id
                        menu_price = cartViewItem.menu_price
                        quantity = cartViewItem.quantity
                        total = cartViewItem.total_price
                        image_url = cartViewItem.menu_image
                        cartViewItem.restaurant_menu?.let {
                            menu_type = it.menu_type
                        }
                    }
                    itemList.add(cartItem)
                    // Each row is inserted in its own GlobalScope coroutine, which is not tied to
                    // this composable and keeps running after it leaves composition. Saving the
                    // order restaurant is repeated after every insert with the same value.
                    GlobalScope.launch(Dispatchers.IO) {
                        appDatabase?.cartDao()!!.insertAll(cartItem)
                        withContext(Dispatchers.Main){
                            MyApp.ourInstance.myPreferences.saveOrderRestaurant(orderHistory.restaurant)
                            isItemAdded.value = true
                        }
                    }
                }
            }
            // This runs right after the loop and does not wait for the inserts above, so the flag
            // passed here is read before any of them has set it. The caller navigates, which must
            // happen on the main thread (a test's effect dispatcher resumes on the IO thread).
            withContext(Dispatchers.Main) { itemAdded.invoke(isItemAdded.value) }
        }catch (ex: Exception){
            // Catches any exception from the effect, including a null-assertion failure. In that
            // case the callback is skipped, so no navigation happens.
            ex.printStackTrace()
        }
    }
}

/**
 * Draws a full-size white box with two stacked images above a half-transparent centered message.
 * The one modifier parameter is reused for the outer box, the inner box, the images and the text,
 * so anything the caller passes applies to all of them.
 */
@Composable
fun EmptyOrderListView(modifier: Modifier = Modifier, message: String = "Seems like you don't have any orders.") {
    Box(
        modifier = modifier
            .background(white, RectangleShape)
            .fillMaxSize(), contentAlignment = Alignment.Center
    ) {
        Column {
            // Centered content
            Box(modifier = modifier.align(Alignment.CenterHorizontally)) {
                Image(painter = painterResource(id = R.drawable.ic_shape), contentDescription = null, modifier = modifier.size(200.dp))
                // Drawn over the 200dp image and aligned to its bottom centre.
                Image(painter = painterResource(id = R.drawable.ic_favourite_empty), contentDescription = null, modifier = modifier.align(
                    Alignment.BottomCenter))
            }
            // Centered text horizontally
            CommonTextViewSize16(
                modifier = modifier
                    .alpha(0.5f)
                    .padding(50.dp),
                text = message,
                fontWeight = FontWeight(600),
                textAlign = TextAlign.Center
            )

        }
    }
}


/**
 * Hosts the tab row and the order lists, and drives the re-order flow through the state flags
 * below. Each dialog or step is shown by setting its flag, and each clears its own flag when it
 * closes.
 */
@Composable
fun OrderHistoryTab(
    modifier: Modifier = Modifier,
    navController: NavController? = null
) {

    // Held in rememberSaveable so the chosen tab survives recreation. Both start false, so no list
    // shows until a tab is tapped. Tapping one tab sets its flag and clears the other.
    var upcomingClicked by rememberSaveable {
        mutableStateOf(false)
    }
    var previousClicked by rememberSaveable {
        mutableStateOf(false)
    }
    // These dialog and flow flags use plain remember, so they are lost when the screen is
    // recreated.
    var showRestaurantCloseDialog by remember { mutableStateOf(false) }
    val showEmptyView by remember { mutableStateOf(false) }
    var showClearCartConfirmation by remember { mutableStateOf(false) }
    var showAddItem by remember { mutableStateOf(false) }
    var dialogTitle by remember { mutableStateOf("") }
    var dialogText by remember { mutableStateOf("") }
    var reOrderItem by remember {
        mutableStateOf(false)
    }
    var selectedOrder by remember {
        mutableStateOf(OrderHistory())
    }
    val preferences = MyApp.ourInstance.myPreferences
    // Set only by UpcomingOrderList's callback. It shows the loading overlay drawn after the
    // column.
    var isLoading by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Decide whether the selected order can be re-added to the basket
    if (reOrderItem) {
        // This runs during composition rather than in an effect, and it writes state directly. If
        // the order has no restaurant, no dialog or add step starts, but the request flag is still
        // cleared.
        val res = selectedOrder.restaurant
        if (res != null) {
            // Compared ignoring case, so "No" or "NO" also count as closed to online orders.
            if (res.online_order.equals("no", true)) {
                dialogTitle = "Unfortunately, ${res.restaurant_name} is currently not accepting online orders"
                dialogText = ""
                showRestaurantCloseDialog = true
            } else if (res.restaurant_delivery.equals("no", true)
                && res.restaurant_pickup.equals("no", true)
                && res.restaurant_status.equals("close", true)) {
                // Reached only when delivery and pickup are both "no" and the status is "close".
                // For example, delivery "no", pickup "yes" and status "close" skip this and go to
                // the basket check.
                dialogTitle = "Unfortunately, ${res.restaurant_name} is currently not accepting online orders"
                dialogText = ""
                showRestaurantCloseDialog = true
            } else {
                // With no stored basket restaurant, or one with the same id, the order is added
                // directly. A different id asks the user before the basket is cleared.
                if (MyApp.ourInstance.myPreferences.orderRestaurant != null) {
                    if (MyApp.ourInstance.myPreferences.orderRestaurant?.id != res.id) {
                        dialogTitle = "Start new basket?"
                        dialogText = "Your basket already contains items from ${MyApp.ourInstance.myPreferences.orderRestaurant?.restaurant_name}. Do you wish to clear the basket and add this item instead?"
                        showClearCartConfirmation = true
                    } else {
                        showAddItem = true
                    }
                } else {
                    showAddItem = true
                }
            }
        }
        // Cleared in the same pass, so the decision above is not recomputed on the next
        // recomposition.
        reOrderItem = false
    }
    if (showRestaurantCloseDialog) {
        RestaurantCloseDialog(
            onDismiss = { showRestaurantCloseDialog = false },
            title = dialogTitle,
            onConfirm = {
                dialogText = ""
                dialogTitle = ""
                showRestaurantCloseDialog = false
            }
        )
    }
    if (showClearCartConfirmation) {
        // On confirm, the stored basket restaurant is removed and a cart wipe is launched on IO
        // without waiting. Then the add step starts, and AddItemToCart wipes the table itself
        // before inserting.
        CartClearDialog(
            onDismiss = { showClearCartConfirmation = false },
            text = dialogText,
            onConfirm = {
                dialogText = ""
                dialogTitle = ""
                preferences.deleteOrderRestaurant()
                scope.launch(Dispatchers.IO) {
                    MyApp.appdataBase()?.cartDao()?.nukeTable()
                }
                showClearCartConfirmation = false
                showAddItem = true
            }
        )
    }
    if (showAddItem) {
        // The isAdded value is ignored. The callback always navigates to the menu route with the
        // restaurant id appended, and launchSingleTop stops a duplicate entry when that menu is
        // already on top.
        AddItemToCart(selectedOrder, MyApp.appdataBase()) { isAdded ->
            Log.e("TAG", "OrderHistory: ${Gson().toJson(MyApp.ourInstance.myPreferences.orderRestaurant)}")
            navController?.navigate("${NavigationItem.RESTAURANT_MENU.route}/${selectedOrder.restaurant?.id ?: null}") {
                launchSingleTop = true
            }
        }
    }

    // Lays out the header card, then the tab row, then the empty view, then whichever order list
    // is selected.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(offWhite, RectangleShape)
    ) {
        Card(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(
                bottomEnd = 0.dp,
                bottomStart = 0.dp
            ),
            colors = CardDefaults.cardColors(containerColor = white),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            HeaderViewWithCenterTitleAndBack(
                modifier = modifier.padding(horizontal = 8.dp),
                title = "Orders",
                textAlign = TextAlign.Start,
                onBackClick = { navController?.popBackStack() }
            )
        }
        Spacer(modifier = modifier.height(16.dp))
        Row(
            modifier = modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 16.dp)
        ) {
            // weight(1f) on both tab columns splits the row evenly between Active and Completed.
            // Clicks go through debounceClickable.
            Column(
                modifier = modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .weight(1f)
                    .debounceClickable(onClick = {
                        upcomingClicked = true
                        previousClicked = false
                    }),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A selected tab uses weight 600, the primary colour and the semibold font. An
                // unselected tab uses weight 500, grey and the normal font.
                CommonTextViewSize16(
                    text = "Active",
                    fontWeight = FontWeight(if (upcomingClicked) 600 else 500),
                    color = if (upcomingClicked) primaryColor else grey,
                    fontFamily = if (upcomingClicked) gilroySemiFont else gilroyNormalFont
                )
                Divider(
                    modifier = if (upcomingClicked) modifier.padding(top = 8.dp) else modifier.padding(top = 8.dp),
                    thickness = 5.dp,
                    color = if (upcomingClicked) primaryColor else grey
                )
            }
            Column(
                modifier = modifier
                    .padding(vertical = 8.dp)
                    .fillMaxWidth()
                    .weight(1f)
                    .debounceClickable(onClick = {
                        previousClicked = true
                        upcomingClicked = false
                    }),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CommonTextViewSize16(
                    text = "Completed",
                    fontWeight = FontWeight(if (previousClicked) 600 else 500),
                    color = if (previousClicked) primaryColor else grey,
                    fontFamily = if (previousClicked) gilroySemiFont else gilroyNormalFont
                )
                Divider(
                    modifier = if (previousClicked) modifier.padding(top = 8.dp) else modifier.padding(top = 8.dp),
                    thickness = 5.dp,
                    color = if (previousClicked) primaryColor else grey
                )
            }
        }
        if (showEmptyView) {
            Box(
                modifier = modifier
                    .weight(1f)
                    .background(white, RectangleShape)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column {
                    Box(modifier = modifier.align(Alignment.CenterHorizontally)) {
                        Image(painter = painterResource(id = R.drawable.ic_shape), contentDescription = null, modifier = modifier.size(200.dp))
                        Image(painter = painterResource(id = R.drawable.ic_favourite_empty), contentDescription = null, modifier = modifier.align(
                            Alignment.BottomCenter))
                    }
                    // The message follows the selected tab and falls back to a generic line when
                    // neither tab is selected.
                    CommonTextViewSize16(
                        modifier = modifier
                            .alpha(0.5f)
                            .padding(50.dp),
                        text = if (upcomingClicked) "Seems like you don't have any upcoming orders."
                        else if (previousClicked) "Seems like you don't have any previous orders."
                        else "Seems like you don't have any orders.",
                        fontWeight = FontWeight(600),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
        if (previousClicked) {
            // Uses `!!` on navController, so a selected tab needs a non-null controller. The
            // default of null would throw here.
            PreviousOrderList(
                navController = navController!!,
                onAction = { type, item ->
                    if (type == 1) {
                        reOrderItem = true
                        selectedOrder = item
                    } else if (type == 2) {
                        selectedOrder = item
                    }
                })
        }
        if (upcomingClicked) {
            // Passes its loading state up so this screen can draw the overlay. Like the completed
            // list, it needs a non-null navController.
            UpcomingOrderList(
                navController = navController!!,
                onLoadingChange = { loading -> isLoading = loading }
            )
        }
    }
    // Emitted after the column in the same parent, so where it appears depends on the caller's
    // layout.
    if (isLoading) {
        LoadingUiComponent()
    }
}
