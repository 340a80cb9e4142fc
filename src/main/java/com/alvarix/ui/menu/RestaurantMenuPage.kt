/*
 * Shows one restaurant's menu and keeps its basket bar in step with the Room cart. Restaurant
 * details, the menu for the chosen order type and today's offers come from BaseViewModel; effects
 * keyed on each result copy them into remembered state. Dish taps go through onItemClick, which
 * checks order-taking and the basket's restaurant before opening the detail sheet or setting
 * addToCart; the add and remove effects then run once, and their onDone clears the flag and calls
 * updateCheckout. Scrolling the list sets menuIndex, which scrolls the category bar, while bar
 * taps scroll the list.
 */
package com.alvarix.ui.menu

import com.alvarix.ui.login.LoginFullScreen
import com.alvarix.ui.booking.TableBookingPage1
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.collectAsState
import com.alvarix.model.RestaurantVoucher
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.base.withArgument
import com.alvarix.local.database.AppDatabase
import com.alvarix.model.CartItem
import com.alvarix.model.Menu
import com.alvarix.model.MenuItem
import com.alvarix.model.Restaurant
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.business_information.BusinessInformationScreen
import com.alvarix.ui.common_widget.CommonTextViewSize14
import com.alvarix.ui.common_widget.CommonTextViewSize16
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.menu_detail.MenuDetailBottomSheet
import com.alvarix.ui.online_basket.CartClearDialog
import com.alvarix.ui.online_basket.RestaurantCloseDialog
import com.alvarix.ui.theme.GilroySemiFont
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.grey
import com.alvarix.ui.theme.offWhite
import com.alvarix.ui.theme.white
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.format
import com.alvarix.utils.showCustomToast
import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Rows of the list above the first category; scrollToCategory counts them. */
private const val HEADER_ITEMS = 3

/**
 * One restaurant's menu: its header (information, allergens, search), the delivery / pickup
 * switch, the in-menu filter, the categories under sticky headers with the category bar that
 * scrolls to them, and the basket bar with the count and total of the app's Room cart.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun RestaurantMenuPage(
    modifier: Modifier = Modifier,
    navController: NavHostController?,
    baseViewModel: BaseViewModel,
    restaurantId: String,
) {
    val myPreferences = MyApp.ourInstance.myPreferences
    val appDatabase = MyApp.appdataBase()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Categories from the last successful menu fetch; each success replaces them whole.
    val listOfCategory = remember { mutableStateListOf<MenuItem>() }
    // Cart rows filled by loadDeliveryCartItems or loadPickupCartItems; RemoveItemsDialog lists
    // them, and confirming deletes each one.
    val listCartItem = remember { mutableStateListOf<CartItem>() }
    var restaurant by remember { mutableStateOf(Restaurant()) }
    // 0 selects the Delivery chip and 1 the Pickup chip; orderType holds the matching string that
    // the menu fetch uses.
    val selectOption = remember { mutableIntStateOf(0) }
    val orderType = remember { mutableStateOf("delivery") }
    // Index of the category that the bar highlights, set from the list's scroll position.
    val menuIndex = remember { mutableIntStateOf(0) }
    // Count and total shown on the basket bar; updateCheckout and deleteCartItem are the only
    // calls here given these states.
    val cartCount = remember { mutableIntStateOf(0) }
    val cartTotal = remember { mutableFloatStateOf(0f) }
    // The dish last tapped; the clear-cart text, the detail sheet and the add and remove effects
    // all read it.
    val selectedMenu = remember { mutableStateOf<Menu?>(null) }
    val showRestaurantSheet = remember { mutableStateOf(false) }
    // While true, addItemToCart stays in composition; its onDone sets the flag back to false.
    val addToCart = remember { mutableStateOf(false) }
    val removeItemDialog = remember { mutableStateOf(false) }
    val dialogBusinessInfo = remember { mutableStateOf(false) }
    var removeFromCart by remember { mutableStateOf(false) }
    var showAllergenDialog by remember { mutableStateOf(false) }
    var showBookingSheet by remember { mutableStateOf(false) }
    var showLoginDialog by remember { mutableStateOf(false) }
    // What a guest's tap asked for goes on once they have signed in.
    var afterLogin by remember { mutableStateOf({}) }
    val listOfCoupons = remember { mutableStateListOf<RestaurantVoucher>() }
    // The page count is a lambda, so the pager follows the coupon list as it is refilled.
    val pagerState = rememberPagerState(pageCount = { listOfCoupons.size })
    var showClearCartConfirmation by remember { mutableStateOf(false) }
    var showRestaurantCloseDialog by remember { mutableStateOf(false) }
    // Dish filter text; an empty string shows every dish.
    var filter by remember { mutableStateOf("") }
    val listState = rememberLazyListState()
    val categoryBarState = rememberLazyListState()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val currency = myPreferences.currencySymbol()
    // Any value other than no, in any case, counts as taking orders; this gates adding dishes and
    // the basket bar's tap and colour.
    val isTakingOrders = !restaurant.online_order.equals("no", true)

    // Rebuilt on every composition; call it after each cart change so the basket bar's count and
    // total are read again.
    fun updateCheckout() = restaurantMenuPageUpdateCheckout(scope, appDatabase, myPreferences, cartCount, cartTotal)

    // The heart flips at once, and the server is told the new state.
    fun toggleFavourite() {
        // Replacing restaurant with a copy, rather than changing a field, is what Compose notices;
        // the server call then gets the flipped value.
        restaurant = restaurant.copy(is_favourite = if (restaurant.is_favourite == 1) 0 else 1)
        callFavouriteAction(baseViewModel, restaurant, myPreferences)
    }

    // With a basket of another restaurant's dishes it asks first; otherwise the dish opens or goes
    // into the cart.
    fun onItemClick(menu: Menu) {
        // Set before the checks so the closed and clear-cart dialogs can name the dish.
        selectedMenu.value = menu
        val orderRestaurant = myPreferences.orderRestaurant
        if (!isTakingOrders) {
            showRestaurantCloseDialog = true
            return
        }
        scope.launch {
            val items = withContext(Dispatchers.IO) { appDatabase?.cartDao()?.getCartSummary()?.items ?: 0 }
            // A basket of 2 dishes saved for restaurant 4 while this page shows restaurant 9 asks
            // first; an empty cart, or no saved order restaurant, goes straight on.
            if (items > 0 && orderRestaurant != null && orderRestaurant.id != restaurant.id) {
                showClearCartConfirmation = true
            } else {
                proceedToAddItem(selectedMenu, showRestaurantSheet, addToCart)
            }
        }
    }

    val restaurantDetail by baseViewModel.fetchRestaurantDetail.observeAsState(null)
    LaunchedEffect(Unit) {
        baseViewModel.fetchRestaurantDetailApi(
            restaurantId,
            myPreferences.loggedInUser?.id.toString(),
            myPreferences.currentPostcode?.latitude.toNonNullString(),
            myPreferences.currentPostcode?.longitude.toNonNullString(),
        )
    }
    LaunchedEffect(restaurantDetail) {
        if (restaurantDetail?.status == ApiStatus.SUCCESS) {
            // A success carrying no data falls back to an empty Restaurant().
            restaurant = restaurantDetail?.data ?: Restaurant()
            // A dish added before the details came in is this restaurant's: its basket is kept for it now.
            val items = withContext(Dispatchers.IO) { appDatabase?.cartDao()?.getCartSummary()?.items ?: 0 }
            if (items > 0 && myPreferences.orderRestaurant == null && restaurant.id > 0) myPreferences.saveOrderRestaurant(restaurant)
            updateCheckout()
        }
    }
    // The menu is asked for the chosen order type, so dishes that it does not allow are left out.
    val menuCategory by baseViewModel.menuCategory.observeAsState()
    // Keyed on the order type, so every switch fetches the menu again.
    LaunchedEffect(orderType.value) {
        baseViewModel.callRestaurantMenuDetails(restaurantId, orderType.value)
    }
    LaunchedEffect(menuCategory) {
        // Success replaces the categories; an error shows its message as a toast and keeps the old
        // list; loading and other statuses change nothing.
        when (menuCategory?.status) {
            ApiStatus.SUCCESS -> {
                listOfCategory.clear()
                listOfCategory.addAll(menuCategory?.data ?: ArrayList())
            }
            ApiStatus.ERROR -> context.showCustomToast(menuCategory?.message.toNonNullString())
            else -> {}
        }
    }
    // Today's offers of this restaurant, for the pager under its header; they name its dishes once the menu is in.
    val allOffersResult by baseViewModel.allOffers.collectAsState()
    LaunchedEffect(Unit) { baseViewModel.callGetAllOffer(restaurantId) }
    // Also keyed on the restaurant and the category count, so offers that arrive early are rebuilt
    // once the details and the menu come in.
    LaunchedEffect(allOffersResult, restaurant, listOfCategory.size) {
        // Waits until the loaded restaurant's id matches the route's id, so no other restaurant's
        // state gets these coupons.
        if (allOffersResult?.status != ApiStatus.SUCCESS || restaurant.id.toString() != restaurantId) return@LaunchedEffect
        listOfCoupons.clear()
        // The lookup searches every category's dishes and takes the first with the given id, or
        // null.
        listOfCoupons.addAll(offerCoupons(restaurant, allOffersResult?.data, myPreferences) { id -> listOfCategory.flatMap { it.menu.orEmpty() }.firstOrNull { it.id == id } })
    }
    // The category under the pinned sticky header is the one the bar shows as selected.
    LaunchedEffect(listState) {
        // Emits the first visible row whenever scrolling changes it; the collector turns that into
        // menuIndex.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.firstOrNull() }
            .collect(RestaurantMenuPageMenuIndexCollector(menuIndex))
    }
    LaunchedEffect(menuIndex.intValue) {
        // Skips indices at or past the category count, such as 5 with 4 categories, so the bar is
        // never scrolled out of range.
        if (menuIndex.intValue < listOfCategory.size) scrollToIndex(categoryBarState, menuIndex.intValue)
    }

    // Opens only when a navController is present.
    if (dialogBusinessInfo.value && navController != null) {
        BusinessInformationScreen(
            navController = navController,
            restaurant = restaurant,
            onDismiss = { dialogBusinessInfo.value = false },
        )
    }
    if (showBookingSheet) {
        TableBookingPage1(navController = navController, baseViewModel = baseViewModel, restaurantId = restaurantId, restaurantName = restaurant.restaurant_name, onDismiss = { showBookingSheet = false })
    }
    // A guest signs in first; the booking sheet or the favourite then follows without a second tap.
    if (showLoginDialog) {
        LoginFullScreen(baseViewModel = baseViewModel, onDialogResult = { afterLogin() }, onDismiss = { showLoginDialog = false })
    }
    if (showAllergenDialog) {
        AllergenInfoDialog(
            onDismiss = { showAllergenDialog = false },
            contactNumber = restaurant.contact_phone.toNonNullString(),
            allergyMessage = restaurant.allergy_message.toNonNullString(),
        )
    }
    if (showRestaurantCloseDialog) {
        RestaurantCloseDialog(
            title = "${restaurant.restaurant_name} is not taking orders now.",
            onDismiss = { showRestaurantCloseDialog = false },
            onConfirm = {},
        )
    }
    // Confirming empties the other restaurant's basket, then goes on with the chosen dish.
    if (showClearCartConfirmation) {
        CartClearDialog(
            text = "Your basket holds dishes from ${myPreferences.orderRestaurant?.restaurant_name.toNonNullString()}. " +
                "Start a new basket with ${selectedMenu.value?.menu_name.toNonNullString()} from ${restaurant.restaurant_name}?",
            onDismiss = { showClearCartConfirmation = false },
            onConfirm = {
                scope.launch {
                    // updateCheckout runs only after proceedCheckout returns, so the bar reads the
                    // cart as proceedCheckout left it.
                    proceedCheckout(myPreferences, appDatabase, selectedMenu, showRestaurantSheet, addToCart)
                    updateCheckout()
                }
            },
        )
    }
    // The dishes that the new order type does not allow leave the cart, then the type switches.
    if (removeItemDialog.value) {
        // The dialog always concerns a switch from the current type to the other one.
        val target = if (orderType.value == "delivery") "pickup" else "delivery"
        RemoveItemsDialog(
            items = listCartItem,
            orderType = target,
            onDismiss = { removeItemDialog.value = false },
            onConfirm = {
                removeItemDialog.value = false
                scope.launch {
                    // Iterates a copy so the loop covers a fixed set of rows while the suspending
                    // deletes run; each delete gets its own IO switch.
                    listCartItem.toList().forEach {
                        withContext(Dispatchers.IO) {
                            deleteCartItem(appDatabase, it, scope, myPreferences, cartCount, cartTotal)
                        }
                    }
                    // Afterwards the items for the new type load exactly as a chip tap would load
                    // them.
                    if (target == "pickup") {
                        loadPickupCartItems(appDatabase, listCartItem, removeItemDialog, selectOption, orderType)
                    } else {
                        loadDeliveryCartItems(appDatabase, listCartItem, removeItemDialog, selectOption, orderType)
                    }
                }
            },
        )
    }

    Column(modifier = modifier.fillMaxSize().background(offWhite)) {
        // The category bar; tapping a name scrolls the menu list to that category.
        LazyRow(state = categoryBarState, modifier = Modifier.fillMaxWidth().background(white)) {
            itemsIndexed(listOfCategory) { index, category ->
                val selected = index == menuIndex.intValue
                Text(
                    text = category.category_name.toNonNullString(),
                    modifier = Modifier
                        .clickable { scope.launch { scrollToCategory(listOfCategory, index, listState) { filteredMenu(it, filter).size } } }
                        .padding(horizontal = 14.dp, vertical = 10.dp),
                    color = if (selected) PrimaryColor else grey,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
        // Weight 1 gives the list the remaining height, so the basket bar below stays on screen.
        LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
            // The restaurant, order_type and filter items are the rows before the first category,
            // and HEADER_ITEMS must stay equal to their count.
            item(key = "restaurant") {
                Column {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        IconButton(onClick = { navController?.popBackStack() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                        }
                        Column(modifier = Modifier.weight(1f)) {
                            CommonTextViewSize16(text = restaurant.restaurant_name, fontSize = 20.sp, fontFamily = GilroySemiFont)
                            // The rating opens the business information too, where the reviews are.
                            CommonTextViewSize14(
                                modifier = Modifier.clickable { scope.launch { dialogBusinessInfo.showBusinessInfoDialog() } },
                                text = "${restaurant.average_rating ?: 0f} (${restaurant.total_reviews.toNonNullString()} reviews)",
                                color = grey,
                            )
                        }
                        IconButton(onClick = { scope.launch { setDialogBusinessInfo(dialogBusinessInfo) } }) {
                            Icon(Icons.Default.Info, contentDescription = "Business information")
                        }
                        // A guest's tap stores the booking as afterLogin and opens sign-in first.
                        IconButton(onClick = {
                            if (myPreferences.loggedInUser == null) {
                                afterLogin = { showBookingSheet = true }
                                showLoginDialog = true
                            } else showBookingSheet = true
                        }) {
                            Icon(Icons.Default.DateRange, contentDescription = "Book a table")
                        }
                        // Same pattern for the favourite: a guest signs in first, and the toggle
                        // runs from afterLogin.
                        IconButton(onClick = {
                            if (myPreferences.loggedInUser == null) {
                                afterLogin = { toggleFavourite() }
                                showLoginDialog = true
                            } else toggleFavourite()
                        }) {
                            Icon(
                                if (restaurant.is_favourite == 1) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                contentDescription = if (restaurant.is_favourite == 1) "Remove from favourites" else "Add to favourites",
                            )
                        }
                        IconButton(onClick = { showAllergenDialog = true }) {
                            Icon(Icons.Default.Warning, contentDescription = "Allergen information")
                        }
                        // Nests withArgument twice, first with the categories as JSON and then
                        // with the restaurant as JSON, then adds the order type after a slash.
                        IconButton(onClick = {
                            navController?.navigate(
                                withArgument(
                                    withArgument(NavigationItem.SEARCH_MENU.route, "/", Gson().toJson(listOfCategory.toList())),
                                    "/", Gson().toJson(restaurant),
                                ) + "/" + orderType.value
                            )
                        }) {
                            Icon(Icons.Default.Search, contentDescription = "Search menu")
                        }
                    }
                    // Today's offers, one card a page (OfferMenu's coupons).
                    if (listOfCoupons.isNotEmpty()) {
                        // One page per coupon; the pager is left out while there are none.
                        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
                            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).background(white, RoundedCornerShape(12.dp)).padding(12.dp)) {
                                CommonTextViewSize16(text = listOfCoupons[page].title.toNonNullString(), fontFamily = GilroySemiFont)
                                CommonTextViewSize14(text = listOfCoupons[page].description.toNonNullString(), color = grey)
                            }
                        }
                    }
                }
            }
            item(key = "order_type") {
                Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OrderTypeChip("Delivery", selectOption.intValue == 0) {
                        // The Delivery chip is always present; both chips hand the cart list, the
                        // dialog flag and both order-type states to their loader.
                        scope.launch { loadDeliveryCartItems(appDatabase, listCartItem, removeItemDialog, selectOption, orderType) }
                    }
                    // The Pickup chip is hidden only when restaurant_pickup is no, in any case.
                    if (!restaurant.restaurant_pickup.equals("no", true)) {
                        OrderTypeChip("Pickup", selectOption.intValue == 1) {
                            scope.launch { loadPickupCartItems(appDatabase, listCartItem, removeItemDialog, selectOption, orderType) }
                        }
                    }
                }
            }
            item(key = "filter") {
                OutlinedTextField(
                    value = filter,
                    onValueChange = { filter = it },
                    placeholder = { Text("Filter dishes") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                )
            }
            // The filter matches a dish's name, type or add-on text, ignoring case.
            listOfCategory.forEachIndexed { index, category ->
                val list = filteredMenu(category, filter)
                // A category whose dishes all fail the filter still shows its header with no rows
                // under it; the header's key is the category index.
                stickyHeader(key = index) {
                    Text(
                        text = category.category_name.toNonNullString(),
                        modifier = Modifier.fillMaxWidth().background(offWhite).padding(horizontal = 16.dp, vertical = 10.dp),
                        fontSize = 18.sp,
                        fontFamily = GilroySemiFont,
                    )
                }
                // The cart count and total are passed so that each row re-reads its own quantity
                // after any cart change.
                items(list, key = menuIdSelector) { menu ->
                    MenuItems(
                        itemViewState = menu,
                        currencySymbol = currency,
                        isTakingOrders = isTakingOrders,
                        appDatabase = appDatabase,
                        cartCount = cartCount.intValue,
                        cartTotal = cartTotal.floatValue,
                        onItemClick = { onItemClick(it) },
                        onRemoveItemClick = {
                            selectedMenu.value = it
                            removeFromCart = true
                        },
                    )
                }
            }
        }
        // The basket bar shows while the cart holds dishes of this restaurant.
        if (cartCount.intValue > 0 && myPreferences.orderRestaurant?.id == restaurant.id) {
            // When the restaurant is not taking orders the bar turns grey and ignores taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 30.dp, vertical = 16.dp)
                    .background(if (isTakingOrders) PrimaryColor else grey, RoundedCornerShape(40.dp))
                    .clickable(enabled = isTakingOrders) { scope.launch { navigateToOrderBasket(navController, orderType) } }
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CommonTextViewSize16(text = cartCount.intValue.toString(), color = white, fontFamily = GilroySemiFont)
                CommonTextViewSize16(modifier = Modifier.weight(1f), text = "View Basket", color = white, fontFamily = GilroySemiFont)
                CommonTextViewSize16(text = currency + cartTotal.floatValue.format(), color = white, fontFamily = GilroySemiFont)
            }
        }
    }

    // onDismissResult saves this restaurant as the order restaurant when its id is positive, then
    // updates the bar; a plain onDismiss only hides the sheet.
    if (showRestaurantSheet.value) {
        MenuDetailBottomSheet(
            isBottomSheetVisible = showRestaurantSheet.value,
            baseViewModel = baseViewModel,
            menuId = selectedMenu.value?.id.toString(),
            menuName = selectedMenu.value?.menu_name.toNonNullString(),
            menuDescription = selectedMenu.value?.menu_description.toNonNullString(),
            isDineIn = false,
            sheetState = sheetState,
            navController = navController,
            onDismiss = { showRestaurantSheet.value = false },
            onDismissResult = {
                if (restaurant.id > 0) myPreferences.saveOrderRestaurant(restaurant)
                updateCheckout()
            },
        )
    }
    if (addToCart.value) {
        // Menu() is the fallback when no dish is selected; onDone clears addToCart, which removes
        // this effect, so the next tap starts a fresh one even for the same dish.
        addItemToCart(selectedMenu.value ?: Menu(), appDatabase) {
            if (restaurant.id > 0) myPreferences.saveOrderRestaurant(restaurant)
            addToCart.value = false
            updateCheckout()
        }
    }
    if (removeFromCart) {
        // Same lifecycle as the add effect, cleared through removeFromCart.
        decrementQuantityOrRemove(selectedMenu.value ?: Menu(), appDatabase) {
            removeFromCart = false
            updateCheckout()
        }
    }
}

/** One dish of the menu list, with its price, description and the add / remove button. */
@Composable
fun MenuItems(
    itemViewState: Menu,
    currencySymbol: String,
    isTakingOrders: Boolean,
    appDatabase: AppDatabase?,
    cartCount: Int,
    cartTotal: Float,
    onItemClick: (Menu) -> Unit,
    onRemoveItemClick: (Menu) -> Unit,
) {
    // Opens a dialog with the dish's name and description.
    val showDialog = remember { mutableStateOf(false) }
    // How many of this dish the cart holds, as menuItemsLoadCartCount sets it.
    val selectedQty = remember { mutableStateOf(0) }
    // New holders on every composition, handed to MenuItemsCardContent.
    val price = Ref.ObjectRef<String?>()
    val originalPrice = Ref.ObjectRef<String?>()
    // The row's count is read again whenever the cart's count or total changes.
    LaunchedEffect(itemViewState, cartCount, cartTotal) {
        menuItemsLoadCartCount(itemViewState, appDatabase, selectedQty)
    }
    if (showDialog.value) {
        // Dismissing and the Close button run the same action built from showDialog.
        AlertDialog(
            onDismissRequest = MenuItemsDismissAction(showDialog),
            title = { Text(itemViewState.menu_name.toNonNullString()) },
            text = { Text(itemViewState.menu_description.toNonNullString()) },
            confirmButton = { TextButton(onClick = MenuItemsDismissAction(showDialog)) { Text("Close") } },
        )
    }
    // Each card is tagged with its dish id, such as menu_42, so tests can find it.
    Card(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).testTag("menu_${itemViewState.id}")) {
        Column {
            MenuItemsCardContent(
                itemViewState = itemViewState,
                modifier = Modifier,
                price = price,
                originalPrice = originalPrice,
                currencySymbol = currencySymbol,
                showDialog = showDialog,
                isTakingOrders = isTakingOrders,
                onItemClick = onItemClick,
                onRemoveItemClick = onRemoveItemClick,
                selectedQty = selectedQty,
            )
        }
    }
}

/**
 * An empty filter keeps every dish, and a null menu gives an empty list; otherwise a filter of chi
 * keeps Chicken Tikka, since matching ignores case.
 */
private fun filteredMenu(category: MenuItem, filter: String): List<Menu> =
    (category.menu ?: ArrayList()).filter { menu ->
        filter.isEmpty() ||
            menu.menu_name.toNonNullString().contains(filter, true) ||
            menu.menu_type.toNonNullString().contains(filter, true) ||
            menu.menu_addon.toNonNullString().contains(filter, true)
    }

@Composable
private fun OrderTypeChip(text: String, selected: Boolean, onClick: () -> Unit) {
    // The selected chip is filled with the primary colour and its text turns white.
    Box(
        modifier = Modifier
            .background(if (selected) PrimaryColor else white, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Text(text = text, color = if (selected) white else grey)
    }
}

/** Lists the cart's dishes that [orderType] does not allow; confirming takes them out. */
@Composable
fun RemoveItemsDialog(items: List<CartItem>, orderType: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // The message lists one dish name per line under a heading, for example Not available for
    // pickup followed by Soup and Bread.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Remove items?") },
        text = {
            Text("Not available for $orderType:\n" + items.joinToString("\n") { it.menu_name.toNonNullString() })
        },
        confirmButton = { TextButton(onClick = onConfirm) { Text("Remove") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
