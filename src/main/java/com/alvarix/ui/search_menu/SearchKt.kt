/*
 * Renders a menu search screen for one restaurant: the menu categories and the restaurant arrive
 * as JSON strings, are decoded on each recomposition, and are shown in a lazy list grouped under
 * sticky category headers and narrowed by the search text. Add and delete taps only record the
 * tapped item and raise state flags; the blocks at the end of SearchScreen react to those flags by
 * opening a dialog or the detail bottom sheet, or by calling the cart helpers. Cart changes from
 * the sheet, add and delete paths end in updateCheckout, which reads the cart summary from the
 * database and drives the basket bar at the bottom. The order restaurant saved in preferences
 * decides whether an add goes ahead or first asks to clear a cart that belongs to another
 * restaurant.
 */
package com.alvarix.ui.search_menu

import android.content.Intent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.Menu
import com.alvarix.model.MenuItem
import com.alvarix.model.Restaurant
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.HeaderViewWithCenterTitleAndBack
import com.alvarix.ui.common_widget.MarginVertical
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.menu.addItemToCart
import com.alvarix.ui.menu.decrementQuantityOrRemove
import com.alvarix.ui.menu.proceedToAddItemOrViewItem
import com.alvarix.ui.menu_detail.MenuDetailBottomSheet
import com.alvarix.ui.online_basket.CartClearDialog
import com.alvarix.ui.online_basket.RestaurantCloseDialog
import com.alvarix.ui.theme.gilroyNormalFont
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.mateBlack
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.primaryColor
import com.alvarix.ui.theme.white
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.format
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The opt-ins cover stickyHeader from foundation and rememberModalBottomSheetState from material3,
 * both marked experimental; list and restaurant are JSON strings, and selectedType is only passed
 * on into the basket route.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun SearchScreen(
    navController: NavController,
    modifier: Modifier = Modifier,
    list: String?,
    restaurant: String?,
    selectedType: String?,
    baseViewModel: BaseViewModel = viewModel()
) {

    // Search text typed by the user; it drives both the empty-result check and the per-category
    // filtering below, and clearing it brings the sticky headers back.
    var search by remember { mutableStateOf("") }
    // Holds the decoded categories, each with its own menu list; it is rebuilt from the list
    // argument on every recomposition.
    val searchList = remember { mutableStateListOf<MenuItem>() }
    // Scratch copy of one category's items, refilled for each category while the lazy list is
    // being built and then filtered by keyword.
    val menuSnapShotList = remember { mutableStateListOf<Menu>() }
    val filterList1 = remember { mutableStateListOf<Menu>() }
    val preferences = MyApp.ourInstance.myPreferences

    // A null or empty list argument gives no menu, which leaves searchList empty and shows neither
    // headers nor items.
    val menu: List<MenuItem>? = if (!list.isNullOrEmpty()) {
        Gson().fromJson(list, object : TypeToken<List<MenuItem>>() {}.type)
    } else null

    // Decoded again on every recomposition; a null or empty argument leaves it null, which the
    // add-tap checks and the basket bar have to tolerate.
    val restaurantDetails: Restaurant? = if (!restaurant.isNullOrEmpty()) {
        Gson().fromJson(restaurant, object : TypeToken<Restaurant>() {}.type)
    } else null

    // Each flag below opens one dialog, sheet or cart action in the blocks after the main Column,
    // and each is reset by that block's dismiss or completion callback.
    var showRestaurantCloseDialog by remember { mutableStateOf(false) }
    var showClearCartConfirmation by remember { mutableStateOf(false) }
    var isSearchResultEmpty by remember { mutableStateOf(false) }
    // The item last tapped for add or delete; the bottom sheet, addItemToCart,
    // decrementQuantityOrRemove and the clear-cart confirmation all read it, so it must be set
    // before any flag is raised.
    var selectedMenu by remember { mutableStateOf(Menu()) }
    var dialogTitle by remember { mutableStateOf("") }
    var dialogText by remember { mutableStateOf("") }
    var showRestaurantSheet by remember { mutableStateOf(false) }
    var addToCart by remember { mutableStateOf(false) }
    var removeFromCart by remember { mutableStateOf(false) }
    var openCheckoutDetailSheet by remember { mutableStateOf(false) }
    // cartCount and cartTotal are written only by updateCheckout and decide whether the basket bar
    // is shown and what it displays.
    var cartCount by remember { mutableIntStateOf(0) }
    var itemQuantity by remember { mutableIntStateOf(0) }
    var cartTotal by remember { mutableFloatStateOf(0f) }
    val currentHeaderState = remember { mutableStateOf<String?>(null) }

    // Clearing before refilling keeps searchList equal to the decoded argument instead of adding
    // the same categories again on each recomposition.
    searchList.clear()
    if (menu != null) {
        searchList.addAll(menu)
    }

    // skipPartiallyExpanded makes the detail sheet open straight to its full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    var categoryName by remember {
        mutableStateOf(searchList.firstOrNull()?.category_name.toNonNullString())
    }

    // Keyed on search only, so the flattened item list is recomputed when the text changes. Spaces
    // are stripped from both sides before the case-insensitive match: "Paneer Tikka" becomes
    // "paneertikka" and matches the name "Paneer Tikka Roll", seen as "PaneerTikkaRoll".
    val itemSearch = remember(search) {
        if (search.isEmpty()) {
            // With no text, every item of every category counts, and categories whose menu is null
            // add nothing.
            searchList.map { it.menu }.flatMap { it ?: emptyList() }
        } else {
            searchList.map { it.menu }.flatMap { it ?: emptyList() }.filter {
                it.menu_name.toNonNullString().trim().replace(" ", "")
                    .contains(search.trim().replace(" ", ""), true)
            }
        }
    }
    // Drives only the empty-state panel; the lazy list does its own keyword filtering below.
    isSearchResultEmpty = itemSearch.isEmpty()

    // Reads the cart summary on IO and publishes it on the main thread
    fun updateCheckout() {
        try {
            scope.launch(Dispatchers.IO) {
                // Count and total come from two separate getCartSummary calls; the !! makes a null
                // database, DAO or summary throw inside the IO coroutine.
                val count = MyApp.appDatabase?.cartDao()?.getCartSummary()!!.items
                val total = MyApp.appDatabase?.cartDao()?.getCartSummary()!!.total
                // Compose state is written back on the main dispatcher, and the CART_COUNT
                // broadcast goes out only after the new values are set, so any receiver that reads
                // the cart sees the updated state.
                scope.launch(Dispatchers.Main) {
                    cartCount = count
                    cartTotal = total
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("CART_COUNT"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The Unit key runs this once when the screen enters composition, so the basket bar reflects a
    // cart filled on earlier screens.
    LaunchedEffect(Unit) {
        updateCheckout()
    }

    // The inner Column takes weight 1f and fills the remaining height, which keeps the basket bar
    // pinned under the list.
    Column(modifier = modifier.background(white)) {
        Column(
            modifier = modifier
                .weight(1f)
                .padding(horizontal = 20.dp)
                .background(white)
        ) {
            // Back simply pops this destination; the search text and flags are remembered state
            // and are lost with it.
            HeaderViewWithCenterTitleAndBack(
                title = stringResource(R.string.search),
                textAlign = TextAlign.Start,
                onBackClick = {
                    navController.popBackStack()
                }
            )

            // Search TextField
            TextField(
                value = search,
                onValueChange = { search = it },
                modifier = modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(offWhite, RoundedCornerShape(40.dp)),
                textStyle = TextStyle(
                    color = mateBlack,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = gilroyNormalFont
                ),
                placeholder = {
                    Text(
                        text = stringResource(R.string.search_food_in_sizzler_house) + " " +
                                if (!menu.isNullOrEmpty()) menu[0].restaurant_name.toNonNullString() else "",
                        modifier = modifier.alpha(0.5f),
                        color = mateBlack,
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = gilroyNormalFont
                    )
                },
                leadingIcon = {
                    Icon(imageVector = Icons.Default.Search, contentDescription = null)
                },
                trailingIcon = {
                    if (search.isNotEmpty()) {
                        // The clear icon appears only while there is text, and tapping it empties
                        // the search, which also restores the grouped list with headers.
                        Image(
                            painter = painterResource(id = R.drawable.ic_close),
                            contentDescription = null,
                            modifier = Modifier.clickable {
                                search = ""
                            }
                        )
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(40.dp),
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = primaryColor,
                    unfocusedIndicatorColor = offWhite
                )
            )

            MarginVertical(30)

            // The empty-state panel and the LazyColumn share this Box; when nothing matches, the
            // list draws no rows, so only the panel is visible.
            Box(modifier = modifier.weight(1f)) {
                // Shown only for a non-empty query with no match at all; an empty query with an
                // empty menu shows neither panel nor rows.
                if (search.toNonNullString() != "" && isSearchResultEmpty) {
                    Box(modifier = modifier) {
                        Column(modifier = Modifier) {
                            Box(modifier = modifier.align(Alignment.CenterHorizontally)) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_shape),
                                    contentDescription = null,
                                    modifier = modifier.size(200.dp)
                                )
                                Image(
                                    painter = painterResource(id = R.drawable.ic_empty_restaurant),
                                    contentDescription = null,
                                    modifier = modifier.align(Alignment.BottomCenter)
                                )
                            }
                            CommonTextViewSize16(
                                modifier = modifier
                                    .fillMaxWidth()
                                    .padding(top = 50.dp),
                                text = "Oops! nothing found",
                                fontSize = 18.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = gilroySemiFont,
                                textAlign = TextAlign.Center
                            )
                            CommonTextViewSize16(
                                modifier = modifier
                                    .alpha(0.5f)
                                    .padding(10.dp),
                                text = "Try another search or explore our featured options.",
                                fontSize = 18.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = gilroySemiFont,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }

                // For each category the list emits an optional sticky header and then that
                // category's filtered items. Lazy list keys must be unique across the whole list,
                // so item ids must not repeat between categories.
                LazyColumn(
                    modifier = modifier.background(white),
                    state = listState
                ) {
                    searchList.forEachIndexed { index, item ->
                        if (search.isEmpty()) {
                            // Headers exist only while the search is empty, so the filtered
                            // results appear as one flat run of items; the category index serves
                            // as the header key.
                            stickyHeader(key = index, contentType = "sticky") {
                                // SideEffect runs after each successful composition of this
                                // header, so currentHeaderState holds the category of the header
                                // composed last.
                                SideEffect {
                                    currentHeaderState.value = item.category_name
                                }
                                Text(
                                    text = item.category_name.toNonNullString(),
                                    modifier = modifier
                                        .fillMaxWidth()
                                        .background(white)
                                        .padding(vertical = 10.dp),
                                    color = mateBlack,
                                    fontSize = 18.sp,
                                    fontFamily = gilroySemiFont
                                )
                            }
                        }
                        // Refilled for every category inside the list builder, so it holds only
                        // the current category's items while its filter runs.
                        menuSnapShotList.clear()
                        menuSnapShotList.addAll(item.menu ?: ArrayList())

                        val filteredMenu = if (search.isNotEmpty()) {
                            // The query is split on single spaces and every piece must occur in
                            // the name, ignoring case. "tikka roll" gives ["tikka", "roll"]:
                            // "Paneer Tikka Roll" passes, while "Chicken Tikka" fails on "roll".
                            // Repeated spaces give empty pieces, and since contains("") is true
                            // they match every name.
                            val keywords = search.split(" ").map { it.trim().replace(" ", "") }
                            // Every keyword has to appear in the menu name
                            menuSnapShotList.filter { menuData ->
                                keywords.all { keyword ->
                                    menuData.menu_name.toNonNullString()
                                        .contains(keyword.trim().replace(" ", ""), true)
                                }
                            }
                        } else {
                            // Without a query the category's own menu list is shown unchanged.
                            item.menu
                        }
                        filterList1.clear()
                        if (filteredMenu!!.size > 0) {
                            filterList1.addAll(filteredMenu)
                        }
                        // Each row shows the item name with a delete and an add action; the taps
                        // change only state, and the cart work happens in the flag blocks after
                        // the layout.
                        items(filteredMenu, key = { it.id }) { menuData ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = menuData.menu_name.toNonNullString(),
                                    modifier = Modifier.weight(1f),
                                    color = mateBlack,
                                    fontSize = 16.sp,
                                    fontFamily = gilroySemiFont
                                )
                                Icon(
                                    imageVector = Icons.Default.Delete,
                                    contentDescription = null,
                                    modifier = Modifier.clickable {
                                        // Raising removeFromCart makes the block near the end call
                                        // decrementQuantityOrRemove for this item.
                                        selectedMenu = menuData
                                        removeFromCart = true
                                    }
                                )
                                Icon(
                                    imageVector = Icons.Default.Add,
                                    contentDescription = null,
                                    modifier = Modifier.clickable {
                                        selectedMenu = menuData
                                        // The order restaurant is read at tap time, so a cart
                                        // cleared or saved since the last composition is taken
                                        // into account.
                                        val orderRestaurant = preferences.orderRestaurant
                                        when {
                                            // Checked first: if the restaurant's online_order is
                                            // "no" in any case, the tap only opens the closed
                                            // dialog. A null restaurantDetails gives a null
                                            // online_order, and equals on a null receiver returns
                                            // false, so this branch is skipped.
                                            restaurantDetails?.online_order.equals("no", true) -> {
                                                dialogTitle = menuData.menu_name.toNonNullString()
                                                showRestaurantCloseDialog = true
                                            }

                                            // The cart belongs to a different restaurant, for
                                            // example saved id 7 while this screen shows id 9, so
                                            // the user must confirm clearing it first. With no
                                            // saved restaurant this check is skipped.
                                            orderRestaurant != null && orderRestaurant.id != restaurantDetails?.id -> {
                                                dialogText = menuData.menu_name.toNonNullString()
                                                showClearCartConfirmation = true
                                            }

                                            else -> proceedToAddItemOrViewItem(menuData) { viewItem ->
                                                if (viewItem) {
                                                    showRestaurantSheet = true
                                                } else {
                                                    addToCart = true
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }

        // The basket bar needs both a non-empty cart and a saved order restaurant.
        if (cartCount > 0 && preferences.orderRestaurant != null) {
            val id = preferences.orderRestaurant!!.id

            // The bar appears only when the cart belongs to the restaurant on this screen; the !!
            // means restaurantDetails must be present whenever the cart holds items.
            if (id == restaurantDetails!!.id) {
                Box(
                    modifier = modifier
                        .background(white)
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .padding(horizontal = 30.dp, vertical = 20.dp)
                        .background(
                            if (!restaurantDetails.online_order.equals("no", true)) primaryColor else grey,
                            RoundedCornerShape(40.dp)
                        )
                        .clip(RoundedCornerShape(40.dp))
                        .clickable(enabled = !restaurantDetails.online_order.equals("no", true)) {
                            // The route is the basket route, then the selectedType argument, then
                            // "not_selected"; string concatenation turns a null selectedType into
                            // the text "null" in that segment. The bar is clickable only while
                            // online ordering is not "no".
                            scope.launch {
                                navController?.navigate(
                                    NavigationItem.ONLINE_ORDER_BASKET.route + "/" + selectedType + "/not_selected"
                                )
                            }.invokeOnCompletion { it?.printStackTrace() }
                        }
                        .padding(horizontal = 20.dp)
                ) {
                    // The badge shows cartCount on the basket icon; because the bar only renders
                    // when the count is above zero, its container is white here.
                    BadgedBox(
                        badge = {
                            Badge(
                                modifier = Modifier.padding(top = 4.dp, end = 4.dp),
                                containerColor = if (cartCount > 0) white else Color.Transparent
                            ) {
                                Text(text = cartCount.toString())
                            }
                        },
                        modifier = modifier.align(Alignment.CenterStart)
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.icon_basket_black),
                            contentDescription = "",
                            modifier = modifier.size(25.dp, 25.dp),
                            tint = white
                        )
                    }

                    CommonTextViewSize16(
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(14.dp),
                        text = "View Basket",
                        fontSize = 18.sp,
                        color = white,
                        fontFamily = gilroySemiFont,
                        textAlign = TextAlign.Center
                    )

                    // The total comes from the last cart summary read, prefixed with the currency
                    // symbol taken from preferences.
                    CommonTextViewSize16(
                        modifier = modifier.align(Alignment.CenterEnd),
                        text = preferences.currencySymbol() + cartTotal.format(),
                        fontSize = 18.sp,
                        color = white,
                        fontFamily = gilroySemiFont
                    )
                }
            }
        }
    }

    // Opened for items that proceedToAddItemOrViewItem sends to the detail view; closing the sheet
    // without a result only lowers the flag.
    if (showRestaurantSheet) {
        MenuDetailBottomSheet(
            isBottomSheetVisible = showRestaurantSheet,
            baseViewModel = baseViewModel,
            menuId = selectedMenu.id.toString(),
            menuName = selectedMenu.menu_name.toNonNullString(),
            menuDescription = selectedMenu.menu_description.toNonNullString(),
            isDineIn = false,
            sheetState = sheetState,
            navController = navController,
            onDismiss = { showRestaurantSheet = false },
            onDismissResult = {
                if (restaurantDetails != null && restaurantDetails.id > 0) {
                    preferences.saveOrderRestaurant(restaurantDetails)
                }
                updateCheckout()
            }
        )
    }

    if (addToCart) {
        // Called on each composition while addToCart is true; its callback lowers the flag, saves
        // the order restaurant, and refreshes the basket bar.
        addItemToCart(selectedMenu, MyApp.appdataBase()) {
            if (restaurantDetails != null && restaurantDetails.id > 0) {
                preferences.saveOrderRestaurant(restaurantDetails)
            }
            addToCart = false
            updateCheckout()
        }
    }

    if (removeFromCart) {
        // Same flag pattern as adding: the call repeats on each composition until its callback
        // resets removeFromCart, then the totals are reloaded.
        decrementQuantityOrRemove(selectedMenu, MyApp.appdataBase()) {
            removeFromCart = false
            updateCheckout()
        }
    }

    // Confirming does nothing, so this dialog only informs; it closes through onDismiss.
    if (showRestaurantCloseDialog) {
        RestaurantCloseDialog(
            title = dialogTitle,
            onDismiss = { showRestaurantCloseDialog = false },
            onConfirm = {}
        )
    }

    if (showClearCartConfirmation) {
        CartClearDialog(
            text = dialogText,
            onDismiss = { showClearCartConfirmation = false },
            onConfirm = {
                scope.launch {
                    // The saved order restaurant is deleted on the calling dispatcher and again on
                    // IO, and the whole cart table is then cleared. Only after that does the
                    // pending add resume, so the item lands in an empty cart.
                    preferences.deleteOrderRestaurant()
                    withContext(Dispatchers.IO) {
                        preferences.deleteOrderRestaurant()
                        MyApp.appDatabase?.cartDao()?.nukeTable()
                    }
                    // Back on the main dispatcher the item tapped earlier is routed again, to the
                    // detail sheet or straight into the cart, through the same flags as a normal
                    // add.
                    withContext(Dispatchers.Main) {
                        proceedToAddItemOrViewItem(selectedMenu) { viewItem ->
                            if (viewItem) {
                                showRestaurantSheet = true
                            } else {
                                addToCart = true
                            }
                        }
                    }
                }
            }
        )
    }
}
