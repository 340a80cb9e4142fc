/*
 * Builds the home feed from two view models. On first composition it asks BaseViewModel for the
 * home data, unread notifications and last orders, and reads the Room cart count on IO. Effects
 * keyed on each observed result then copy cuisines, restaurants and favourites into
 * HomePageViewModel and the app-wide preferences. The visible list is derived on every composition
 * from those restaurants, the selected cuisine and the FilterHomeModel that the sort-and-filter
 * sheet hands back. Boolean states such as callLastOrderApi act as triggers: an effect keyed on
 * the flag runs when it turns true and sets it back to false.
 */
package com.alvarix.ui.home

import android.net.Uri
import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alvarix.model.OrderHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.Cuisine
import com.alvarix.model.FilterHomeModel
import com.alvarix.model.Restaurant
import com.alvarix.ui.app_navigation.NavigationItem
import com.alvarix.ui.common_widget.filters
import com.alvarix.ui.restaurant_list.PopularRestaurantRow
import com.alvarix.ui.sort_filter.SortAndFilter
import com.alvarix.ui.theme.MateBlack
import com.alvarix.ui.theme.OffWhite
import com.alvarix.ui.theme.PrimaryColor
import com.alvarix.ui.theme.White
import com.alvarix.ui.theme.gilroySemiFont
import com.alvarix.utils.ApiStatus
import com.alvarix.utils.FILTER_DELIVERY_LOW_HIGH
import com.alvarix.utils.FILTER_DISTANCE_LOW_HIGH
import com.alvarix.utils.FILTER_MIN_ORDER_LOW_HIGH
import com.alvarix.utils.FILTER_RATING_HIGH_LOW
import com.google.gson.Gson

/**
 * Home feed for the saved postcode: cuisines, popular restaurants and all restaurants, with a
 * cuisine sheet and the sort-and-filter sheet. Reports to [baseViewModel] once the data has come.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomePage(
    navController: NavHostController,
    baseViewModel: BaseViewModel,
    showBottomBarState: Boolean,
    homePageViewModel: HomePageViewModel = hiltViewModel()
) {
    // App-wide preferences; the postcode, signed-in user, last order id and order restaurant are
    // all read from here.
    val myPreferences = MyApp.ourInstance.myPreferences
    val coroutineScope = rememberCoroutineScope()
    // One sheet state serves both the cuisine sheet and the sort-and-filter sheet; skipping the
    // half-open stop means a sheet is either fully open or hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val showCuisineSheet = remember { mutableStateOf(false) }
    val showFilterSheet = remember { mutableStateOf(false) }
    var filterHomeModel by remember { mutableStateOf(FilterHomeModel()) }
    // Null means no cuisine filter; the first chip and the sheet's first row stand for that case.
    var selectedCuisine by remember { mutableStateOf<Cuisine?>(null) }
    val homePageData by baseViewModel.fetchHomePageData.observeAsState()

    // Runs once on entering composition; a missing postcode or a guest user is sent as an empty
    // string.
    LaunchedEffect(Unit) {
        baseViewModel.fetchHomePageDataApi(
            myPreferences.currentPostcode?.post_code.orEmpty(),
            myPreferences.loggedInUser?.id?.toString().orEmpty()
        )
        baseViewModel.onCheckUnReadNotification()
    }
    // Play's in-app update check; a downloaded update asks to be installed with a restart.
    val activity = LocalContext.current as? Activity
    val popupForCompleteUpdate by homePageViewModel.popupForCompleteUpdate.observeAsState()
    var updatePopupClosed by remember { mutableStateOf(false) }
    // Checked once, and only when the composition's context is an Activity.
    LaunchedEffect(Unit) { activity?.let { homePageViewModel.checkAppUpdate(it) } }
    // updatePopupClosed is remembered, so after one dismissal the dialog stays away for this
    // composition even though the view model still reports true.
    if (popupForCompleteUpdate == true && !updatePopupClosed) {
        AlertDialog(
            onDismissRequest = { updatePopupClosed = true },
            text = { Text("An update has just been downloaded.") },
            confirmButton = { TextButton(onClick = { MyApp.appUpdateManager?.completeUpdate() }) { Text("Restart") } },
        )
    }
    LaunchedEffect(homePageData) {
        val response = homePageData ?: return@LaunchedEffect
        when (response.status) {
            // A success whose data is null changes nothing and does not report the home as
            // rendered.
            ApiStatus.SUCCESS -> response.data?.let { data ->
                homePageViewModel.setCuisines(data.cuisines.orEmpty())
                myPreferences.setCuisinesList(data.cuisines.orEmpty())
                homePageViewModel.setPopularRestaurants(data.popular_restaurants.orEmpty())
                homePageViewModel.setAllRestaurants(data.restaurants.orEmpty())
                MyApp.ourInstance.listOfAllRestaurants = data.restaurants
                // Favourites are seeded with the ids of restaurants that the server marks with
                // is_favourite 1.
                homePageViewModel.addFavouriteList(data.restaurants.orEmpty().filter { it.is_favourite == 1 }.map { it.id })
                baseViewModel.setHomeRendered(true)
            }
            // An error still reports the home as rendered; every other status is ignored.
            ApiStatus.ERROR -> baseViewModel.setHomeRendered(true)
            else -> {}
        }
    }

    // The last order placed here and the basket, each shown with a remove that asks first.
    val cartCount = remember { mutableIntStateOf(0) }
    val listOfOrder = remember { mutableStateListOf<OrderHistory>() }
    // Starts true, so the last orders are fetched on first composition; setting it true again
    // fetches them once more.
    val callLastOrderApi = remember { mutableStateOf(true) }
    val callDeleteCartApi = remember { mutableStateOf(false) }
    val confirmationMessage = remember { mutableStateOf("") }
    val lastOrders by baseViewModel.getOrder.collectAsState()
    LaunchedEffect(Unit) {
        // Read once on IO; a missing database or DAO, or no summary, counts as 0, which hides the
        // basket card.
        cartCount.intValue = withContext(Dispatchers.IO) { MyApp.appdataBase()?.cartDao()?.getCartSummary()?.items ?: 0 }
    }
    LaunchedEffect(callLastOrderApi.value) {
        if (!callLastOrderApi.value) return@LaunchedEffect
        // Cleared before the call, so the flag can be set true again to trigger another fetch;
        // guests fetch nothing.
        callLastOrderApi.value = false
        myPreferences.loggedInUser?.let { baseViewModel.callGetLastOrders("1", "1", it.id.toString()) }
    }
    LaunchedEffect(lastOrders) {
        if (lastOrders?.status != ApiStatus.SUCCESS) return@LaunchedEffect
        listOfOrder.clear()
        // Only orders whose id matches the saved last order id are kept, and the card shows just
        // the first of them.
        listOfOrder.addAll(lastOrders?.data?.orderhistory.orEmpty().filter { it.id.toString() == myPreferences.lastOrderId })
    }
    LaunchedEffect(callDeleteCartApi.value) {
        if (!callDeleteCartApi.value) return@LaunchedEffect
        // Same trigger pattern as callLastOrderApi: cleared first, so each true value deletes the
        // online cart once.
        callDeleteCartApi.value = false
        baseViewModel.deleteOnlineCart()
    }

    // Guests are sent to login instead; no request is made and the local favourite list is
    // unchanged.
    val onFavourite = { restaurant: Restaurant, favourite: Boolean ->
        if (myPreferences.loggedInUser == null) navController.navigate(NavigationItem.Login.route)
        else {
            baseViewModel.callFavouriteActionApi(
                hashMapOf(
                    "restaurant_id" to restaurant.id.toString(),
                    "customer_id" to myPreferences.loggedInUser?.id.toString(),
                    "is_favourite" to if (favourite) "1" else "0"
                )
            )
            // Drops the id, then adds it back only when favourite is true, so the list holds it at
            // most once: with [3, 7], unfavouriting 7 gives [3] and favouriting 5 gives [3, 5].
            homePageViewModel.addFavouriteList(homePageViewModel.listOfFavRestaurants.filter { it != restaurant.id } + listOfNotNull(restaurant.id.takeIf { favourite }))
        }
    }
    val openRestaurant = { restaurant: Restaurant -> navController.navigate(NavigationItem.RESTAURANT_MENU.route + "/${restaurant.id}") }
    // Recomputed on each composition: restaurants pass the cuisine, rating, feature-id and
    // distance filters in turn, then are sorted by the chosen sort type; with no sort type the
    // server's order stays.
    val restaurants = homePageViewModel.listOfRestaurants
        .filter { selectedCuisine == null || it.cuisines.any { cuisine -> cuisine.id == selectedCuisine?.id } }
        .filter { (it.average_rating?.toString()?.toFloatOrNull() ?: 0f) >= filterHomeModel.rating }
        .filter { restaurant ->
            filterHomeModel.arrayFilterId.all { id ->
                when (id) {
                    // Id 0 keeps a restaurant only if its delivery charge parses to exactly 0.0; a
                    // null or unparsable charge fails.
                    0 -> restaurant.delivery_charge?.toDoubleOrNull() == 0.0
                    1 -> restaurant.reward_option.equals("yes", true)
                    // Id 8 needs currentStatus equal to open in any case; any id other than 0, 1
                    // and 8 is looked up in filters, and that name must equal one of the
                    // restaurant's cuisine names, ignoring case.
                    8 -> restaurant.currentStatus.equals("open", true)
                    else -> restaurant.cuisines.any { cuisine -> cuisine.cuisine_name.equals(filters.firstOrNull { it.id == id }?.name, true) }
                }
            }
        }
        .filter { restaurant ->
            val miles = filterHomeModel.selectedDistance?.name?.substringBefore(" ")?.toDoubleOrNull()
            // The limit is the text before the first space of the distance option's name, so a
            // name of 5 miles gives 5.0; a restaurant 3.2 away passes, and one with no distance
            // counts as 0 and passes too. With no option, or a name not starting with a number,
            // nothing is filtered.
            miles == null || (restaurant.distance?.toDoubleOrNull() ?: 0.0) <= miles
        }
        .let { list ->
            when (filterHomeModel.selectedFilter?.type) {
                // Missing values sort as 0.0, so here unrated restaurants go last, while in the
                // ascending sorts restaurants with no charge, distance or minimum order go first.
                FILTER_RATING_HIGH_LOW -> list.sortedByDescending { it.average_rating?.toString()?.toDoubleOrNull() ?: 0.0 }
                FILTER_DELIVERY_LOW_HIGH -> list.sortedBy { it.delivery_charge?.toDoubleOrNull() ?: 0.0 }
                FILTER_DISTANCE_LOW_HIGH -> list.sortedBy { it.distance?.toString()?.toDoubleOrNull() ?: 0.0 }
                FILTER_MIN_ORDER_LOW_HIGH -> list.sortedBy { it.minimum_order?.toString()?.toDoubleOrNull() ?: 0.0 }
                else -> list
            }
        }

    Box(modifier = Modifier.fillMaxSize().background(White)) {
        // The 80dp bottom padding keeps the last row clear of the bottom bar when that bar shows.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = if (showBottomBarState) 80.dp else 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                Row(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = "Delivering to", fontSize = 12.sp, color = MateBlack)
                        Text(text = myPreferences.currentPostcode?.post_code.orEmpty(), fontSize = 16.sp, fontFamily = gilroySemiFont, color = MateBlack)
                    }
                    TextButton(onClick = { showFilterSheet.value = true }) { Text(text = "Sort & Filter", color = PrimaryColor) }
                    IconButton(onClick = {
                        navController.navigate(if (myPreferences.loggedInUser == null) NavigationItem.Login.route else NavigationItem.NotificationListScreen.route)
                    }) {
                        BadgedBox(badge = { if (baseViewModel.isNewNotification.value) Badge() }) {
                            Icon(painter = painterResource(R.drawable.ic_setting_notification), contentDescription = stringResource(R.string.notifications))
                        }
                    }
                }
            }
            item {
                Text(
                    text = stringResource(R.string.search_for_restaurants_cuisines),
                    color = MateBlack.copy(alpha = 0.5f),
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(40.dp)).background(OffWhite).clickable {
                        // Both lists go as JSON in query arguments, encoded with Uri.encode so
                        // characters such as & or ? inside names cannot split the route.
                        navController.navigate(
                            NavigationItem.SearchRestaurantOrCuisine.route +
                                "?restaurantList=${Uri.encode(Gson().toJson(homePageViewModel.listOfRestaurants.toList()))}" +
                                "&cuisineList=${Uri.encode(Gson().toJson(homePageViewModel.listOfCuisines.toList()))}"
                        )
                    }.padding(16.dp)
                )
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The first chip is selected while no cuisine is chosen and opens the sheet;
                    // the other chips pick their cuisine directly, and clearing the choice goes
                    // through the sheet's first row.
                    item { FilterChip(selected = selectedCuisine == null, onClick = { showCuisineSheet.value = true }, label = { Text(text = selectedCuisine?.cuisine_name ?: "All cuisines") }) }
                    items(homePageViewModel.listOfCuisines) { cuisine ->
                        FilterChip(selected = selectedCuisine?.id == cuisine.id, onClick = { selectedCuisine = cuisine }, label = { Text(text = cuisine.cuisine_name.orEmpty()) })
                    }
                }
            }
            // Shown only when a matching last order was loaded; its remove asks through the shared
            // confirmation dialog.
            listOfOrder.firstOrNull()?.let { order ->
                item {
                    HomeRemovableCard("Your last order", "${order.restaurant?.restaurant_name.orEmpty()} · ${order.order_number.orEmpty()}",
                        onClick = { navController.navigate(NavigationItem.TRACK_ORDER.route + "/${order.id}") },
                        onRemove = { confirmationMessage.value = "Are you sure you want to remove this order?" })
                }
            }
            if (cartCount.intValue > 0) item {
                HomeRemovableCard("Your basket", "${cartCount.intValue} items · ${myPreferences.orderRestaurant?.restaurant_name.orEmpty()}",
                    onClick = { navController.navigate(NavigationItem.ONLINE_ORDER_BASKET_Checkout.route + "/not_selected/not_selected") },
                    onRemove = { confirmationMessage.value = "Are you sure you want to clear your basket?" })
            }
            if (homePageViewModel.popularRestaurant.isNotEmpty()) {
                item { HomeTitle("Popular Restaurants") }
                item {
                    LazyRow {
                        items(homePageViewModel.popularRestaurant) { restaurant ->
                            PopularRestaurantRow(
                                restaurant, homePageViewModel.listOfFavRestaurants, false,
                                restaurant.cuisines.distinctBy(cuisineIdSelector),
                                { openRestaurant(restaurant) }, onFavourite
                            )
                        }
                    }
                }
            }
            item { HomeTitle("All Restaurants") }
            items(restaurants) { restaurant ->
                val favourite = homePageViewModel.listOfFavRestaurants.contains(restaurant.id)
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { openRestaurant(restaurant) },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = White),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    // The click reports the current favourite state, so it is inverted before
                    // onFavourite: tapping a filled heart sends an unfavourite request.
                    RestaurantCardContent(
                        modifier = Modifier,
                        restaurant = restaurant,
                        textBgColor = PrimaryColor,
                        imagebg = if (favourite) R.drawable.ic_heart_filled else R.drawable.ic_heart,
                        isFavoriteImage = favourite,
                        onFavouriteClick = { clicked, wasFavourite -> onFavourite(clicked, !wasFavourite) },
                        builder = restaurant.cuisines.distinctBy(cuisineIdSelector).joinToString(transform = cuisineNameSelector)
                    )
                }
            }
        }
        if (showCuisineSheet.value) {
            ModalBottomSheet(
                onDismissRequest = { cuisineSheetClose(coroutineScope, sheetState, showCuisineSheet) },
                sheetState = sheetState
            ) {
                // These rows come from the restaurants' own cuisines, deduplicated with
                // cuisineIdSelector, not from the chip row's list.
                val cuisines = homePageViewModel.listOfRestaurants.flatMap { it.cuisines }.distinctBy(cuisineIdSelector)
                LazyColumn(contentPadding = PaddingValues(16.dp)) {
                    item { HomeTitle("Cuisines") }
                    // A leading null row stands for all cuisines; choosing it clears the
                    // selection.
                    items(listOf<Cuisine?>(null) + cuisines) { cuisine ->
                        Text(
                            text = cuisine?.cuisine_name ?: "All cuisines",
                            modifier = Modifier.fillMaxWidth().clickable {
                                selectedCuisine = cuisine
                                cuisineSheetClose(coroutineScope, sheetState, showCuisineSheet)
                            }.padding(vertical = 12.dp)
                        )
                    }
                }
            }
        }
        if (confirmationMessage.value.isNotEmpty()) {
            AlertDialog(
                onDismissRequest = { confirmationMessage.value = "" },
                text = { Text(confirmationMessage.value) },
                confirmButton = {
                    TextButton(onClick = {
                        coroutineScope.launch {
                            // Runs for either confirmation message; the dialog closes only after
                            // HomePageClearOrders returns, and a CART_COUNT local broadcast
                            // follows.
                            HomePageClearOrders(myPreferences, confirmationMessage, listOfOrder, callLastOrderApi, cartCount, callDeleteCartApi)
                            confirmationMessage.value = ""
                            LocalBroadcastManager.getInstance(MyApp.context).sendBroadcast(Intent("CART_COUNT"))
                        }
                    }) { Text("Remove") }
                },
                dismissButton = { TextButton(onClick = { confirmationMessage.value = "" }) { Text("Cancel") } },
            )
        }
        // onDismiss only hides the sheet and keeps the old filters; onDialogDismiss stores the
        // returned model first, which re-derives the restaurant list.
        SortAndFilter(
            isBottomSheetVisible = showFilterSheet.value,
            sheetState = sheetState,
            filterHomeModel = filterHomeModel,
            onDismiss = { filterSheetClose(coroutineScope, sheetState, showFilterSheet) },
            onDialogDismiss = {
                filterHomeModel = it
                filterSheetClose(coroutineScope, sheetState, showFilterSheet)
            }
        )
    }
}

@Composable
private fun HomeRemovableCard(title: String, text: String, onClick: () -> Unit, onRemove: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = OffWhite),
    ) {
        Row(modifier = Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, fontFamily = gilroySemiFont, color = MateBlack)
                Text(text = text, fontSize = 12.sp, color = MateBlack)
            }
            TextButton(onClick = onRemove) { Text(text = "Remove", color = PrimaryColor) }
        }
    }
}

@Composable
private fun HomeTitle(text: String) {
    Text(text = text, fontSize = 18.sp, fontWeight = FontWeight(600), fontFamily = gilroySemiFont, color = MateBlack)
}
