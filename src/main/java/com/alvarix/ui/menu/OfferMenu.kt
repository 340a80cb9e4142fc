/*
 * Shows one restaurant's menu as a scrolling list with an action row, a search header, an offers
 * pager and add and remove buttons for each dish. On entry it asks BaseViewModel for the
 * restaurant detail, the menu categories and the offers. The flags callDetails, callOffers and
 * callFavouriteApi mark request phases, and each one reacts to its observed result on later
 * recompositions. The categories are flattened into listOfMenu, which offerCoupons reads through
 * findMenuItemById to name dishes in the offer texts. Tapping a dish sets selectedMenu and raises
 * a flag that opens the detail sheet or composes a cart helper, and these paths refresh the cart
 * badge from the local database.
 */
package com.alvarix.ui.menu

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.alvarix.R
import com.alvarix.base.BaseViewModel
import com.alvarix.base.MyApp
import com.alvarix.model.AllOffers
import com.alvarix.model.Menu
import com.alvarix.utils.MyPreferences
import com.alvarix.model.MenuItem
import com.alvarix.model.Restaurant
import com.alvarix.model.RestaurantVoucher
import com.alvarix.ui.booking.TableBookingPage1
import com.alvarix.ui.business_information.BusinessInformationScreen
import com.alvarix.ui.common_widget.toNonNullString
import com.alvarix.ui.login.LoginFullScreen
import com.alvarix.ui.menu_detail.MenuDetailBottomSheet
import com.alvarix.ui.online_basket.CartClearDialog
import com.alvarix.ui.online_basket.RestaurantCloseDialog
import com.alvarix.ui.theme.offWhite
import com.alvarix.utils.currencySymbol
import com.alvarix.utils.format
import com.alvarix.utils.formatDate
import com.alvarix.utils.lazyListTabSyncs
import com.alvarix.utils.showCustomToast
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.alvarix.utils.ApiStatus as Status

/**
 * Each request starts from a LaunchedEffect keyed on Unit when the screen enters composition.
 * Results come back as observed state and are handled in the body on the recompositions they
 * trigger. restaurantId names the restaurant for all three requests and for the booking sheet.
 * navController must be non-null before the business-info dialog opens, because that call unwraps
 * it.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun OfferMenu(
    modifier: Modifier = Modifier,
    navController: NavHostController? = null,
    baseViewModel: BaseViewModel,
    restaurantId: String = "",
) {
    // myPreferences supplies the saved order restaurant, the signed-in user, the current postcode
    // and the referral settings. database gives access to the cart dao used by updateCheckout and
    // the cart helpers.
    val myPreferences = MyApp.ourInstance.myPreferences
    val database = MyApp.appdataBase()
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.loading_menu))
    // listOfCategory holds the categories from the menu request, each with its own dishes.
    // listOfMenu is derived from it further down.
    val listOfCategory = remember {
        mutableStateListOf<MenuItem>()
    }
    val listOfSearchMenu = remember {
        mutableStateListOf<Menu>()
    }
    val listOfMenu = remember {
        mutableStateListOf<Menu>()
    }
    // restaurant stays an empty Restaurant until the detail arrives. updateCheckout, offerCoupons
    // and the dialogs read whatever value it holds when they run.
    var restaurant by remember {
        mutableStateOf(Restaurant())
    }
    var selectedTab by remember {
        mutableStateOf(0)
    }
    var selectOption by remember {
        mutableIntStateOf(0)
    }
    var menuIndex by remember {
        mutableIntStateOf(0)
    }
    var customTipPercentage by remember {
        mutableStateOf("")
    }
    // Set by a SideEffect in each non-empty category header, so it holds the category that was
    // composed last.
    val currentHeaderState = remember {
        mutableStateOf<MenuItem?>(null)
    }
    var showRestaurantSheet by remember {
        mutableStateOf(false)
    }
    var showSearchBar by remember {
        mutableStateOf(false)
    }
    var search by remember {
        mutableStateOf("")
    }
    // addToCart and removeFromCart are one-shot triggers. Setting one composes the matching cart
    // helper near the end of the body, and that helper's callback clears the flag.
    var addToCart by remember {
        mutableStateOf(false)
    }
    var removeFromCart by remember {
        mutableStateOf(false)
    }
    var isDineIn by remember {
        mutableStateOf(false)
    }
    var showRestaurantCloseDialog by remember {
        mutableStateOf(false)
    }
    var showClearCartConfirmation by remember {
        mutableStateOf(false)
    }
    var updateItem by remember {
        mutableStateOf(false)
    }
    var isLoading by remember {
        mutableStateOf(true)
    }
    var showAllergenDialog by remember {
        mutableStateOf(false)
    }
    var showDetailsDialog by remember {
        mutableStateOf(false)
    }
    var callFavouriteApi by remember {
        mutableStateOf(false)
    }
    // The dish that the detail sheet and the cart helpers act on. Each tap sets it before raising
    // a flag.
    var selectedMenu by remember {
        mutableStateOf(Menu())
    }
    var dialogTitle by remember {
        mutableStateOf("")
    }
    var dialogText by remember {
        mutableStateOf("")
    }
    // cartCount and cartTotal are written only by updateCheckout, and they keep 0 and 0F until a
    // matching cart is read.
    var cartCount by remember {
        mutableStateOf(0)
    }
    var cartTotal by remember {
        mutableStateOf(0F)
    }
    var currentId by remember {
        mutableIntStateOf(0)
    }
    // Starts true so the offers request is composed on the first pass. It turns false once a
    // finished offers result arrives.
    var callOffers by remember {
        mutableStateOf(true)
    }
    rememberLazyListState()
    lazyListTabSyncs(listOfCategory.indices.toList())
    // skipPartiallyExpanded makes the detail sheet open straight to its expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val context = LocalContext.current
    // Raised by the booking and favourite buttons when nobody is signed in.
    var showLoginDialog by remember {
        mutableStateOf(false)
    }
    val scope = rememberCoroutineScope()

    // Finds a dish in listOfMenu by calling indexOf with a probe Menu whose only set field is id,
    // so a match depends on how Menu defines equals. An id of -1, an empty list or no match
    // returns null, and any exception is printed and also gives null. offerCoupons receives this
    // as a function reference, so it sees listOfMenu as it is at call time.
    fun findMenuItemById(id: Int): Menu? {
        var item: Menu? = null
        if (id != -1) {
            try {
                val menu = Menu()
                menu.id = id
                Log.e("menu_size find menu", "" + listOfMenu.size)
                if (listOfMenu.size > 0) {
                    val itemIndex = listOfMenu.indexOf(menu)
                    if (itemIndex != -1) {
                        item = listOfMenu[itemIndex]
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return item
    }

    // Refreshes the cart badge when the cart belongs to the restaurant shown here
    fun updateCheckout() {
        try {
            // The cart is read only when a saved order restaurant exists and its id equals this
            // restaurant's id. Otherwise count and total keep their last values.
            if (myPreferences.orderRestaurant != null && myPreferences.orderRestaurant!!.id == restaurant.id) {
                scope.launch(Dispatchers.IO) {
                    // The summary is read on the IO dispatcher and the two values are written back
                    // on Main, because they are Compose state. launch returns before this body
                    // runs, so a failure here surfaces in the coroutine and not in the surrounding
                    // try.
                    val lastItems = database?.cartDao()?.getCartSummary()!!.items
                    val lastTotal = database?.cartDao()?.getCartSummary()!!.total
                    scope.launch(Dispatchers.Main) {
                        cartCount = lastItems
                        cartTotal = lastTotal
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Runs on every recomposition. It rebuilds listOfMenu as every category's dishes in category
    // order, so categories with 3 and 2 dishes give 5 entries. While listOfCategory is empty,
    // listOfMenu keeps its current contents.
    if (listOfCategory.isNotEmpty()) {
        listOfMenu.clear()
        for (menuItem in listOfCategory) {
            menuItem.menu?.let { listOfMenu.addAll(it) }
        }
    }
    // The offers block waits until this value is non-null and no longer LOADING.
    val allOffersResult by baseViewModel.allOffers.collectAsState()
    var showBookingSheet by remember {
        mutableStateOf(false)
    }
    var callDetails by remember {
        mutableStateOf(false)
    }
    var dialogBusinessInfo by remember {
        mutableStateOf(false)
    }
    val listOfCoupons = remember {
        mutableStateListOf<RestaurantVoucher>()
    }
    // pageCount is a lambda that reads listOfCoupons.size, so the number of pages follows the list
    // as coupons are added.
    val pagerState = rememberPagerState(pageCount = { listOfCoupons.size })
    var allOffers by remember {
        mutableStateOf<AllOffers?>(null)
    }
    val listState = rememberLazyListState()
    // Each dialog and sheet below is composed only while its flag is true, and its onDismiss
    // clears that flag. The booking sheet takes the restaurant name as it stands at that moment.
    if (showBookingSheet) {
        TableBookingPage1(navController = navController, baseViewModel = baseViewModel, restaurantId = restaurantId, restaurantName = restaurant.restaurant_name, onDismiss = { showBookingSheet = false })
    }
    // onDialogResult starts the favourite request, whichever of the booking or favourite buttons
    // opened the dialog.
    if (showLoginDialog) {
        LoginFullScreen(
            baseViewModel = baseViewModel,
            onDialogResult = { callFavouriteApi = true },
            onDismiss = { showLoginDialog = false },
        )
    }
    // navController!! throws if the screen was built without a controller.
    if (dialogBusinessInfo) {
        BusinessInformationScreen(
            navController = navController!!,
            restaurant = restaurant,
            onDismiss = { dialogBusinessInfo = false },
        )
    }
    if (showAllergenDialog) {
        AllergenInfoDialog(
            onDismiss = { showAllergenDialog = false },
            contactNumber = restaurant.contact_phone.toString(),
            allergyMessage = restaurant.allergy_message.toNonNullString(),
        )
    }
    if (showRestaurantCloseDialog) {
        RestaurantCloseDialog(
            title = dialogTitle,
            onDismiss = { showRestaurantCloseDialog = false },
            onConfirm = { },
        )
    }
    if (showClearCartConfirmation) {
        CartClearDialog(
            text = dialogText,
            onDismiss = { showClearCartConfirmation = false },
            onConfirm = {
                scope.launch {
                    withContext(Dispatchers.IO) { database?.cartDao()?.nukeTable() }
                    if (selectedMenu.menu_addon.isNullOrEmpty()) {
                        addToCart = true
                    } else {
                        showRestaurantSheet = true
                    }
                }
            },
        )
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(offWhite),
    ) {
        val restaurantDetail by baseViewModel.fetchRestaurantDetail.observeAsState(null)
        // Needs a saved postcode with a latitude and a longitude, because the !! throws otherwise.
        // When nobody is signed in, the customer id is the string "null", since toString runs on a
        // null id.
        LaunchedEffect(Unit) {
            baseViewModel.fetchRestaurantDetailApi(
                restaurantId,
                myPreferences.loggedInUser?.id.toString(),
                myPreferences.currentPostcode?.latitude!!,
                myPreferences.currentPostcode?.longitude!!,
            )
        }
        // This runs on every recomposition while the observed status is SUCCESS. Each time,
        // restaurant is reassigned and updateCheckout starts a new cart read. ERROR only ends the
        // loading state.
        if (restaurantDetail != null) {
            when (restaurantDetail?.status) {
                Status.SUCCESS -> {
                    restaurant = restaurantDetail?.data!!
                    updateCheckout()
                    isLoading = false
                }

                Status.ERROR -> isLoading = false
                else -> {}
            }
        }
        val menuCategory by baseViewModel.menuCategory.observeAsState()
        // callDetails is set right after the request is issued, so the block below starts watching
        // menuCategory from the next recomposition.
        LaunchedEffect(Unit) {
            baseViewModel.callRestaurantMenuDetails(restaurantId, "delivery")
            callDetails = true
        }
        // The offers request names the restaurant that this screen shows.
        if (callOffers) {
            LaunchedEffect(Unit) {
                baseViewModel.callGetAllOffer(restaurantId)
            }
            // A finished result ends the request phase on this recomposition; LOADING waits for
            // it. The effect above then leaves composition with the enclosing if.
            if (allOffersResult != null && allOffersResult?.status != Status.LOADING) {
                callOffers = false
                when (allOffersResult?.status) {
                    Status.LOADING -> {}
                    Status.SUCCESS -> {
                        if (allOffersResult != null) {
                            if (allOffersResult!!.data != null) {
                                // The pager list is cleared here but refilled in a coroutine
                                // posted to Main, so the coupons appear on a later frame.
                                // offerCoupons reads restaurant and listOfMenu as they are when
                                // that coroutine runs, and any dish not found there reads "Item".
                                listOfCoupons.clear()
                                allOffers = allOffersResult!!.data
                                try {
                                    // Builds the coupons shown in the offers pager
                                    scope.launch(Dispatchers.Main) {
                                        listOfCoupons.addAll(offerCoupons(restaurant, allOffers, myPreferences, ::findMenuItemById))
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    Status.ERROR -> callOffers = false
                    else -> callOffers = false
                }
            }
        }
        // Checked on each recomposition while callDetails is true, and a null or LOADING status
        // keeps waiting. SUCCESS replaces the categories, with null data giving an empty list.
        // ERROR shows the server message as a toast. Both outcomes end the phase.
        if (callDetails) {
            when (menuCategory?.status) {
                Status.SUCCESS -> {
                    val data = menuCategory!!.data
                    listOfCategory.clear()
                    listOfCategory.addAll(data ?: ArrayList())
                    callDetails = false
                }

                Status.ERROR -> {
                    context.showCustomToast(menuCategory?.message.toNonNullString())
                    callDetails = false
                }

                else -> {}
            }
        }
        val favouriteRestaurant by baseViewModel.favouriteRestaurant.observeAsState(null)
        // The effect starts once each time callFavouriteApi turns true, because it leaves
        // composition when the flag clears. SUCCESS ends the phase. ERROR only shows a toast and
        // leaves the flag true, so further taps set the same value and send nothing new.
        if (callFavouriteApi) {
            LaunchedEffect(Unit) {
                callFavouriteAction(baseViewModel, restaurant, myPreferences)
            }
            if (favouriteRestaurant != null) {
                when (favouriteRestaurant?.status) {
                    Status.SUCCESS -> callFavouriteApi = false
                    Status.ERROR -> context.showCustomToast(favouriteRestaurant?.message.toNonNullString())
                    else -> {}
                }
            }
        }
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(offWhite),
        ) {
            Column(
                modifier = modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
            }
        }
        // Item order is the action row, the pinned search header and the offers pager. After
        // those, each category adds a header spacer, an optional star and its dishes.
        LazyColumn(state = listState) {
            item {
                Row(
                    modifier = modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                ) {
                    IconButton(onClick = { dialogBusinessInfo = true }) {
                        Icon(imageVector = Icons.Default.Info, contentDescription = null)
                    }
                    // Booking needs a signed-in user. Without one, the login dialog opens instead.
                    IconButton(onClick = { if (myPreferences.loggedInUser == null) showLoginDialog = true else showBookingSheet = true }) {
                        Icon(imageVector = Icons.Default.DateRange, contentDescription = "Book a table")
                    }
                    IconButton(onClick = { showAllergenDialog = true }) {
                        Icon(imageVector = Icons.Default.Warning, contentDescription = null)
                    }
                    IconButton(onClick = {
                        if (myPreferences.loggedInUser == null) {
                            showLoginDialog = true
                        } else {
                            callFavouriteApi = true
                        }
                    }) {
                        // The icon shows restaurant.is_favourite as loaded with the detail: 1
                        // gives the filled heart and any other value gives the outline.
                        Icon(
                            imageVector = if (restaurant.is_favourite == 1) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                            contentDescription = null,
                        )
                    }
                }
            }
            // stickyHeader keeps the search toggle pinned while the list scrolls. Hiding the field
            // does not clear search, so the filter stays applied.
            stickyHeader {
                Column(
                    modifier = modifier
                        .fillMaxWidth()
                        .background(offWhite),
                ) {
                    IconButton(onClick = { showSearchBar = !showSearchBar }) {
                        Icon(imageVector = Icons.Default.Search, contentDescription = null)
                    }
                    if (showSearchBar) {
                        OutlinedTextField(
                            value = search,
                            onValueChange = { search = it },
                            modifier = modifier.fillMaxWidth(),
                        )
                    }
                }
            }
            item {
                // The pager is left out until coupons exist. Pages index into listOfCoupons within
                // the page count the lambda reports.
                if (listOfCoupons.isNotEmpty()) {
                    HorizontalPager(state = pagerState, modifier = modifier.fillMaxWidth()) { page ->
                        val voucher = listOfCoupons[page]
                        Column {
                            Text(text = voucher.title.toNonNullString())
                            Text(text = voucher.description.toNonNullString())
                        }
                    }
                }
            }
            // Categories are emitted in list order. A search keeps dishes whose name, type or
            // add-on text contains it in any case, so "veg" matches a dish named "Veggie Burger".
            // While a search is active, category.menu must be non-null, because the !! throws
            // otherwise.
            listOfCategory.forEachIndexed { index, category ->
                val list = if (search.isNotEmpty()) {
                    category.menu!!.filter { menu ->
                        menu.menu_name.toNonNullString().contains(search, true) ||
                            menu.menu_type.toNonNullString().contains(search, true) ||
                            menu.menu_addon.toNonNullString().contains(search, true)
                    }
                } else {
                    category.menu ?: ArrayList()
                }
                // The header keeps its key even when filtering empties the category, but it then
                // draws nothing. Keys must be unique within a LazyColumn, and this list uses both
                // category ids and dish ids as keys.
                item(key = category.id) {
                    if (list.isNotEmpty()) {
                        // SideEffect runs after each successful composition of this item, so the
                        // most recently composed non-empty category becomes currentHeaderState.
                        SideEffect {
                            currentHeaderState.value = category
                        }
                        Spacer(modifier = modifier.height(8.dp))
                    }
                }
                // A star item follows the header only for categories whose offers value is
                // non-null.
                if (category.offers != null) {
                    item {
                        Icon(imageVector = Icons.Default.Star, contentDescription = null, modifier = modifier)
                    }
                }
                // Rows are keyed by dish id, so each row keeps its item identity when the search
                // filter changes the list.
                items(list, key = { it.id }) { menu ->
                    Row(
                        modifier = modifier
                            .fillMaxWidth()
                            .clickable {
                                // Tapping the row opens the detail sheet for this dish. The
                                // buttons beside it go to the cart helpers instead.
                                selectedMenu = menu
                                showRestaurantSheet = true
                            },
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(text = menu.menu_name.toNonNullString())
                            Text(text = menu.menu_description.toNonNullString())
                        }
                        // Both buttons set selectedMenu before their flag, so the helper composed
                        // on the next pass acts on this dish.
                        IconButton(onClick = {
                            selectedMenu = menu
                            removeFromCart = true
                        }) {
                            Icon(imageVector = Icons.Default.Delete, contentDescription = null)
                        }
                        IconButton(onClick = {
                            selectedMenu = menu
                            addToCart = true
                        }) {
                            Icon(imageVector = Icons.Default.Add, contentDescription = null)
                        }
                    }
                }
            }
        }
        if (showRestaurantSheet) {
            // The sheet receives the selected dish's id, name and description. onDismissResult
            // records this restaurant as the order restaurant when its id is positive, marks
            // updateItem and then refreshes the badge through updateCheckout.
            MenuDetailBottomSheet(
                isBottomSheetVisible = showRestaurantSheet,
                menuId = selectedMenu.id.toString(),
                menuName = selectedMenu.menu_name.toNonNullString(),
                menuDescription = selectedMenu.menu_description.toNonNullString(),
                isDineIn = isDineIn,
                sheetState = sheetState,
                navController = navController,
                onDismiss = { showRestaurantSheet = false },
                onDismissResult = {
                    if (restaurant != null && restaurant.id > 0) {
                        myPreferences.saveOrderRestaurant(restaurant)
                    }
                    updateItem = true
                    updateCheckout()
                },
            )
        }
        if (addToCart) {
            // Composed on every pass while addToCart is true, with the selected dish and the
            // database. Its callback saves the order restaurant when the id is positive and clears
            // the flag. This path does not call updateCheckout.
            addItemToCart(selectedMenu, database) {
                if (restaurant != null && restaurant.id > 0) {
                    myPreferences.saveOrderRestaurant(restaurant)
                    updateItem = true
                }
                addToCart = false
            }
        }
        if (removeFromCart) {
            // The remove path refreshes the badge in its callback before clearing the flag.
            decrementQuantityOrRemove(selectedMenu, database) {
                updateItem = true
                updateCheckout()
                removeFromCart = false
            }
        }
    }
}

/**
 * The coupons of a restaurant's offers pager, built from today's offers. [findMenuItemById] names
 * the dishes of the product offers; an unknown one reads "Item".
 */
fun offerCoupons(restaurant: Restaurant, allOffers: AllOffers?, myPreferences: MyPreferences, findMenuItemById: (Int) -> Menu?): List<RestaurantVoucher> {
    // Coupons are added in a fixed order: loyalty, referral, day offers, day product offers, day
    // price offers, dated offers, product offers and price offers. allOffers must be non-null,
    // because its !! throws otherwise. Every voucher_code is empty.
    val listOfCoupons = ArrayList<RestaurantVoucher>()

    // dayFormat gives the full weekday name in the default locale. It is compared with each day
    // offer's offer_day ignoring case, so "Monday" matches "monday".
    val dayFormat: DateFormat = SimpleDateFormat("EEEE")
    val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
    val date = Date()
    val today = dayFormat.format(date)
    // Formatting and then parsing drops the time of day, so currentDate is today at midnight.
    // Offer dates are parsed with the same pattern, which makes both ends of an offer window
    // inclusive: an offer whose offer_to is today is not "after" and still shows.
    val currentDate = dateFormat.parse(dateFormat.format(date))
    // A reward_option of "yes", in any case, adds the loyalty coupon.
    if (restaurant.reward_option.equals("yes", true)) {
        listOfCoupons.add(
            RestaurantVoucher(
                voucher_code = "",
                description = "Earn loyalty points on your order",
                title = "Earn loyalty points",
            )
        )
    }
    // The referral coupon needs a saved referral whose referral_option is "yes". invite_amount is
    // placed into the text as it is.
    if (myPreferences.savedReferral != null) {
        if (myPreferences.savedReferral?.referral_option.equals("yes", true)) {
            listOfCoupons.add(
                RestaurantVoucher(
                    voucher_code = "",
                    description = "Receive ${myPreferences.savedReferral?.invite_amount} reward points when you recommend a friend and they place an order with us",
                    title = "Recommend a friend",
                )
            )
        }
    }
    // A day offer counts only on its own weekday and only when its status is true.
    if (allOffers!!.day_offers != null) {
        for (dayOffer in allOffers!!.day_offers!!) {
            if (!today.equals(dayOffer.offer_day, true) || !dayOffer.status) {
                continue
            }
            val title = StringBuilder()
            val description = StringBuilder()
            // A discount_type of "1" gives a percentage title, so discount 10 reads "10%OFF ". Any
            // other value gives a flat title: "Flat " plus the currency symbol plus "10OFF".
            if (dayOffer.discount_type.equals("1", true)) {
                title.append(dayOffer.discount)
                title.append("%OFF ")
            } else {
                title.append("Flat ")
                title.append(myPreferences.currencySymbol())
                title.append(dayOffer.discount)
                title.append("OFF")
            }
            description.append(myPreferences.currencySymbol())
            description.append(dayOffer.discount)
            description.append(" OFF on your next purchase, Offer applicable on minimum purchase of ")
            description.append(myPreferences.currencySymbol())
            description.append(dayOffer.minimum_price.format())
            // Each enabled order type appends its own phrase, in the order delivery, pickup,
            // dine-in. With none enabled, the text ends at the price.
            if (dayOffer.delivery_type) {
                description.append(" and delivery orders")
            }
            if (dayOffer.pickup_type) {
                description.append(" and pickup orders")
            }
            if (dayOffer.dinein_type) {
                description.append(" and dine-in orders")
            }
            listOfCoupons.add(
                RestaurantVoucher(
                    voucher_code = "",
                    description = description.toString(),
                    title = title.toString(),
                )
            )
        }
    }
    // The title names the free dish by offer_id, so offer_qty 2 and a dish called "Naan" give "Get
    // 2 FREE Naan". The description names the same dish after product_qty.
    if (allOffers!!.day_product_offers != null) {
        for (dayProductOffer in allOffers!!.day_product_offers!!) {
            if (!today.equals(dayProductOffer.offer_day, true) || !dayProductOffer.status) {
                continue
            }
            val title = StringBuilder("Get ")
            val description = StringBuilder()
            // offerTitle is the same builder as title, because append returns its receiver.
            val offerTitle = title.append(dayProductOffer.offer_qty).append(" FREE ")
                .append(
                    if (findMenuItemById(dayProductOffer.offer_id)?.menu_name != null) {
                        findMenuItemById(dayProductOffer.offer_id)?.menu_name
                    } else {
                        "Item"
                    }
                )
            description.append("Offer applicable on minimum purchase of ")
            description.append(dayProductOffer.product_qty)
            description.append(" ")
            description.append(
                if (findMenuItemById(dayProductOffer.offer_id)?.menu_name != null) {
                    findMenuItemById(dayProductOffer.offer_id)?.menu_name
                } else {
                    "Item"
                }
            )
            if (dayProductOffer.delivery_type) {
                description.append(" and delivery orders")
            }
            if (dayProductOffer.pickup_type) {
                description.append(" and pickup orders")
            }
            if (dayProductOffer.dinein_type) {
                description.append(" and dine-in orders")
            }
            listOfCoupons.add(
                RestaurantVoucher(
                    voucher_code = "",
                    description = description.toString(),
                    title = offerTitle.toString(),
                )
            )
        }
    }
    // The title follows the same rule as the day product offers, but the minimum is purchase_price
    // with the currency symbol.
    if (allOffers!!.day_price_offers != null) {
        for (dayPriceOffer in allOffers!!.day_price_offers!!) {
            if (!today.equals(dayPriceOffer.offer_day, true) || !dayPriceOffer.status) {
                continue
            }
            val title = StringBuilder("Get ")
            val description = StringBuilder()
            val offerTitle = title.append(dayPriceOffer.offer_qty).append(" FREE ")
                .append(
                    if (findMenuItemById(dayPriceOffer.offer_id)?.menu_name != null) {
                        findMenuItemById(dayPriceOffer.offer_id)?.menu_name
                    } else {
                        "Item"
                    }
                )
            description.append("Offer applicable on minimum purchase of ")
            description.append(myPreferences.currencySymbol())
            description.append(dayPriceOffer.purchase_price.format())
            if (dayPriceOffer.delivery_type) {
                description.append(" and delivery orders")
            }
            if (dayPriceOffer.pickup_type) {
                description.append(" and pickup orders")
            }
            if (dayPriceOffer.dinein_type) {
                description.append(" and dine-in orders")
            }
            listOfCoupons.add(
                RestaurantVoucher(
                    voucher_code = "",
                    description = description.toString(),
                    title = offerTitle.toString(),
                )
            )
        }
    }
    // Dated offers have no status check. An offer is skipped when today is after offer_to or
    // before offer_from. A ParseException is printed and the offer falls through, so unreadable
    // dates do not exclude it.
    if (allOffers!!.offers != null) {
        for (offer in allOffers!!.offers!!) {
            try {
                val offerFrom = dateFormat.parse(offer.offer_from)
                val offerTo = dateFormat.parse(offer.offer_to)
                // currentDate!! relies on today's reformatted date parsing back successfully.
                if (currentDate!!.after(offerTo)) {
                    continue
                }
                if (currentDate.before(offerFrom)) {
                    continue
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            val title = StringBuilder()
            val description = StringBuilder()
            // The first-user coupon needs the offer's first_user to be "y" and a signed-in user
            // whose first_user is "yes", both ignoring case. Otherwise only the normal branch can
            // add a coupon.
            if (offer.first_user.equals("y", true)) {
                if (myPreferences.loggedInUser != null) {
                    if (myPreferences.loggedInUser?.first_user != null) {
                        if (myPreferences.loggedInUser?.first_user.equals("yes", true)) {
                            title.append("FLAT ")
                            // DecimalFormat "#.##" prints at most two decimals and no trailing
                            // zeros: 10.0 gives "10", 12.5 gives "12.5" and 7.456 gives "7.46".
                            title.append(DecimalFormat("#.##").format(offer.free_percentage))
                            title.append("% OFF ")
                            description.append("Get ")
                            description.append(DecimalFormat("#.##").format(offer.free_percentage))
                            description.append("% OFF  on your next purchase. Offer applicable on minimum purchase of ")
                            description.append(myPreferences.currencySymbol())
                            description.append(offer.free_price.format())
                            if (offer.delivery_type) {
                                description.append(" and delivery orders")
                            }
                            if (offer.pickup_type) {
                                description.append(" and pickup orders")
                            }
                            if (offer.dinein_type) {
                                description.append(" and dine-in orders")
                            }
                            description.append(" and for first user only and Valid till ")
                            description.append(offer.offer_to.formatDate("dd-MM-yyyy"))
                            listOfCoupons.add(
                                RestaurantVoucher(
                                    voucher_code = "",
                                    description = description.toString(),
                                    title = title.toString(),
                                )
                            )
                        }
                    }
                }
            }
            // A normal value of "y" adds a coupon built from normal_percentage and normal_price,
            // continuing the same title and description builders.
            if (offer.normal.equals("y", true)) {
                val normalTitle = title.append("FLAT ")
                    .append(DecimalFormat("#.##").format(offer.normal_percentage))
                    .append("% OFF ")
                description.append("Get ")
                description.append(DecimalFormat("#.##").format(offer.normal_percentage))
                description.append("% OFF  on your next purchase. Offer applicable on minimum purchase of ")
                description.append(myPreferences.currencySymbol())
                description.append(offer.normal_price.format())
                if (offer.delivery_type) {
                    description.append(" and delivery orders")
                }
                if (offer.pickup_type) {
                    description.append(" and pickup orders")
                }
                if (offer.dinein_type) {
                    description.append(" and dine-in orders")
                }
                val normalDescription = description.append(" and Valid till ")
                    .append(offer.offer_to.formatDate("dd-MM-yyyy"))
                listOfCoupons.add(
                    RestaurantVoucher(
                        voucher_code = "",
                        description = normalDescription.toString(),
                        title = normalTitle.toString(),
                    )
                )
            }
        }
    }
    // Product offers check the date window first and then status. The description names the
    // required dish by menu_id, while the title names the free dish by offer_id.
    if (allOffers!!.product_offers != null) {
        for (productOffer in allOffers!!.product_offers!!) {
            try {
                val offerFrom = dateFormat.parse(productOffer.offer_from)
                val offerTo = dateFormat.parse(productOffer.offer_to)
                if (currentDate!!.after(offerTo)) {
                    continue
                }
                if (currentDate.before(offerFrom)) {
                    continue
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (!productOffer.status) {
                continue
            }
            val title = StringBuilder("Get ")
            val description = StringBuilder()
            val offerTitle = title.append(productOffer.offer_qty).append(" FREE ")
                .append(
                    if (findMenuItemById(productOffer.offer_id)?.menu_name != null) {
                        findMenuItemById(productOffer.offer_id)?.menu_name
                    } else {
                        "Item"
                    }
                )
            description.append("Offer applicable on minimum purchase of ")
            description.append(productOffer.product_qty)
            description.append(" ")
            description.append(
                if (findMenuItemById(productOffer.menu_id)?.menu_name != null) {
                    findMenuItemById(productOffer.menu_id)?.menu_name
                } else {
                    "Item"
                }
            )
            if (productOffer.delivery_type) {
                description.append(" and delivery orders")
            }
            if (productOffer.pickup_type) {
                description.append(" and pickup orders")
            }
            if (productOffer.dinein_type) {
                description.append(" and dine-in orders")
            }
            listOfCoupons.add(
                RestaurantVoucher(
                    voucher_code = "",
                    description = description.toString(),
                    title = offerTitle.toString(),
                )
            )
        }
    }
    // Price offers use the same window and status checks, with purchase_price and the currency
    // symbol as the minimum.
    if (allOffers!!.price_offers != null) {
        for (priceOffer in allOffers!!.price_offers!!) {
            try {
                val offerFrom = dateFormat.parse(priceOffer.offer_from)
                val offerTo = dateFormat.parse(priceOffer.offer_to)
                if (currentDate!!.after(offerTo)) {
                    continue
                }
                if (currentDate.before(offerFrom)) {
                    continue
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            if (!priceOffer.status) {
                continue
            }
            val title = StringBuilder("Get ")
            val description = StringBuilder()
            val offerTitle = title.append(priceOffer.offer_qty).append(" FREE ")
                .append(
                    if (findMenuItemById(priceOffer.offer_id)?.menu_name != null) {
                        findMenuItemById(priceOffer.offer_id)?.menu_name
                    } else {
                        "Item"
                    }
                )
            description.append("Offer applicable on minimum purchase of ")
            description.append(myPreferences.currencySymbol())
            description.append(priceOffer.purchase_price.format())
            if (priceOffer.delivery_type) {
                description.append(" and delivery orders")
            }
            if (priceOffer.pickup_type) {
                description.append(" and pickup orders")
            }
            if (priceOffer.dinein_type) {
                description.append(" and dine-in orders")
            }
            listOfCoupons.add(
                RestaurantVoucher(
                    voucher_code = "",
                    description = description.toString(),
                    title = offerTitle.toString(),
                )
            )
        }
    }
    return listOfCoupons
}

/** Tells the server the restaurant's is_favourite as it stands on [restaurant], for the signed-in user. */
fun callFavouriteAction(baseViewModel: BaseViewModel, restaurant: Restaurant, myPreferences: MyPreferences) {
    // customer_id is "null" when nobody is signed in, since toString runs on a null id.
    // is_favourite sends "1" only for the value 1, and any other value sends "0".
    val map = HashMap<String, String>()
    map["restaurant_id"] = restaurant.id.toString()
    map["customer_id"] = myPreferences.loggedInUser?.id.toString()
    map["is_favourite"] = if (restaurant.is_favourite == 1) "1" else "0"
    baseViewModel.callFavouriteActionApi(map)
}
